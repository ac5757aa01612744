/*
 * Persists the user's saved templates as one JSON string in a private SharedPreferences file. load
 * and save mirror each other: save writes each record's fields under fixed keys, and load reads
 * the same keys back in the same positions of the TemplateRecord constructor. A key renamed in
 * only one of the two methods makes every stored entry fail to load.
 */
package app.ui;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's saved templates: one JSON array of TemplateRecord fields in a private preference.
 */
public final class TemplateStore {
    private static final String PREFS = "poster_templates";
    private static final String KEY = "templates";

    private TemplateStore() {
    }

    /** The stored records in their stored order; empty when nothing is stored or it can't be read. */
    public static List<TemplateRecord> load(Context context) {
        List<TemplateRecord> records = new ArrayList<>();
        // A null default separates "never saved" from a stored empty array; both end as an empty
        // list.
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null);
        if (json == null) {
            return records;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                // isNull is checked first so that a stored JSON null for fontPath comes back as a
                // Java null. fontPath is the only field written as JSON null.
                records.add(new TemplateRecord(o.getString("id"), o.getString("name"), o.getString("bgDesc"),
                        o.getInt("fontResId"), o.isNull("fontPath") ? null : o.getString("fontPath"),
                        (float) o.getDouble("textSize"), o.getInt("textColor"), o.getLong("createdAt"),
                        o.getInt("exportWidth"), o.getInt("exportHeight"), o.getString("exportLabel"),
                        o.getBoolean("isImageBg"), o.getString("layersJson")));
            }
        } catch (JSONException e) {
            // A single malformed entry or missing key discards the whole list, not just that
            // entry. Because save replaces the stored string, the next save then overwrites the
            // unreadable data.
            return new ArrayList<>();
        }
        return records;
    }

    /** Replaces the stored records with these, in this order. */
    public static void save(Context context, List<TemplateRecord> records) {
        JSONArray array = new JSONArray();
        try {
            for (TemplateRecord r : records) {
                JSONObject o = new JSONObject();
                o.put("id", r.id);
                o.put("name", r.name);
                o.put("bgDesc", r.bgDesc);
                o.put("fontResId", r.fontResId);
                o.put("fontPath", r.fontPath == null ? JSONObject.NULL : r.fontPath);
                // JSONObject has no float overload, so the value is widened to double here, and
                // load casts it back to float.
                o.put("textSize", (double) r.textSize);
                o.put("textColor", r.textColor);
                o.put("createdAt", r.createdAt);
                o.put("exportWidth", r.exportWidth);
                o.put("exportHeight", r.exportHeight);
                o.put("exportLabel", r.exportLabel);
                o.put("isImageBg", r.isImageBg);
                o.put("layersJson", r.layersJson);
                array.put(o);
            }
        } catch (JSONException e) {
            // In the Android org.json API, put throws for non-finite doubles, so a NaN or infinite
            // textSize stops the save here and nothing is written.
            throw new IllegalStateException(e);
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a load straight after this already sees the new list.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, array.toString()).apply();
    }
}
