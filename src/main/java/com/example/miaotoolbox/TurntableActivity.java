/*
 * Runs a wheel screen for making a choice. onCreate loads a title and named, weighted sectors from
 * SharedPreferences, turns the integer weights into fractions for TurntableView, or falls back to
 * five built-in equal sectors. onActivityResult accepts an edited set, updates the view and title,
 * and writes the names and weights back under the same preference key. sectors holds names with
 * fractions, and weights keeps the raw integers. Both are replaced together on load and on result,
 * and rotationAngle and the view's rotation are reset to 0 each time. The spin, back and customize
 * buttons share TurntableClickListener with codes 0, 1 and 2.
 */
package com.example.miaotoolbox;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.qqpg.miaotoolbox.R;

import app.ui.Sector;
import app.ui.SavedData;
import app.ui.TurntableClickListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import androidx.appcompat.app.AppCompatActivity;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class TurntableActivity extends AppCompatActivity {
    public static final int STABILITY;
    /**
     * Both start empty and are replaced in onCreate.
     */
    public List<Sector> sectors = CollectionsKt.emptyList();
    public int[] weights = new int[0];
    public float rotationAngle;
    public boolean spinning;

    public TextView resultView;
    public TurntableView turntableView;
    public TextView spinButton;
    public TextView titleView;

    static {
        STABILITY = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_turntable);

        View resultRef = findViewById(R.id.tvResult);
        Intrinsics.checkNotNullExpressionValue(resultRef, "findViewById(...)");
        resultView = (TextView) resultRef;

        View turntableRef = findViewById(R.id.turntableView);
        Intrinsics.checkNotNullExpressionValue(turntableRef, "findViewById(...)");
        turntableView = (TurntableView) turntableRef;

        View spinRef = findViewById(R.id.btnSpin);
        Intrinsics.checkNotNullExpressionValue(spinRef, "findViewById(...)");
        spinButton = (TextView) spinRef;

        View titleRef = findViewById(R.id.tvTitle);
        Intrinsics.checkNotNullExpressionValue(titleRef, "findViewById(...)");
        titleView = (TextView) titleRef;

        String savedTitle = null;
        // The same file and key are written in onActivityResult.
        String savedJson = getSharedPreferences("turntable_prefs", MODE_PRIVATE).getString("turntable_data", null);
        SavedData saved = null;

        // The expected shape is {"title": ..., "sectors": [{"name": ..., "weight": ...}]}. A
        // missing title gets the default, a missing name gets a fixed prefix plus the 1-based
        // index, and a missing weight gets 1. A parse error or an empty sector list leaves saved
        // null, and the built-in defaults below are used.
        if (savedJson != null) {
            try {
                JSONObject jsonData = new JSONObject(savedJson);
                savedTitle = jsonData.optString("title", "做个决定");
                JSONArray jsonSectors = jsonData.optJSONArray("sectors");
                if (jsonSectors != null) {
                    ArrayList names = new ArrayList();
                    ArrayList weightsList = new ArrayList();
                    int count = jsonSectors.length();
                    for (int i = 0; i < count; i++) {
                        JSONObject sector = jsonSectors.getJSONObject(i);
                        String name = sector.optString("name", "扇形" + (i + 1));
                        Intrinsics.checkNotNullExpressionValue(name, "optString(...)");
                        names.add(name);
                        weightsList.add(Integer.valueOf(sector.optInt("weight", 1)));
                    }
                    if (!names.isEmpty()) {
                        Intrinsics.checkNotNull(savedTitle);
                        saved = new SavedData(savedTitle, names, weightsList);
                    }
                }
            } catch (Exception ignored) {
            }
        }

        // Each fraction is the weight divided by the total, with the total clamped to at least 1
        // so it never divides by zero. Weights 3, 1, 0 give a total of 4 and fractions 0.75, 0.25
        // and 0. All-zero weights give a total of 1 and all fractions 0.
        if (saved != null) {
            List weightValues = saved.weights;
            Iterator iterator = weightValues.iterator();
            int sum = 0;
            while (iterator.hasNext()) {
                sum += ((Number) iterator.next()).intValue();
            }
            int total = sum < 1 ? 1 : sum;

            Iterable sectorNames = saved.names;
            // Capacity comes from the collection size, with 10 used only for non-collections.
            List<Sector> loadedSectors = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(sectorNames, 10));
            int index = 0;
            for (Object item : sectorNames) {
                int n = index + 1;
                // The index check guards against the int counter overflowing.
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }
                String sectorName = (String) item;
                loadedSectors.add(new Sector(sectorName, (float) ((Number) weightValues.get(index)).intValue() / total));
                index = n;
            }
            sectors = loadedSectors;
            this.weights = CollectionsKt.toIntArray(weightValues);

            if (titleView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvTitle");
                throw null;
            }
            String loadedTitle = saved.title;
            titleView.setText(loadedTitle);
            TurntableView turntable = turntableView;
            if (turntable == null) {
                Intrinsics.throwUninitializedPropertyAccessException("turntableView");
                throw null;
            }
            turntable.setTitle(loadedTitle);
        } else {
            // There are five defaults at 0.2 each, matching weights of 1 out of a total of 5.
            sectors = CollectionsKt.listOf(new Sector[]{
                new Sector("火锅", 0.2f),
                new Sector("烧烤", 0.2f),
                new Sector("面条", 0.2f),
                new Sector("饺子", 0.2f),
                new Sector("炒饭", 0.2f)});
            this.weights = new int[]{1, 1, 1, 1, 1};
            if (titleView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvTitle");
                throw null;
            }
            titleView.setText("做个决定");
            TurntableView turntable = turntableView;
            if (turntable == null) {
                Intrinsics.throwUninitializedPropertyAccessException("turntableView");
                throw null;
            }
            turntable.setTitle("做个决定");
        }

        // The angle and the view's rotation are reset together so the wheel starts at 0 degrees.
        rotationAngle = 0.0f;
        View turntablePreview = turntableView;
        if (turntablePreview == null) {
            Intrinsics.throwUninitializedPropertyAccessException("turntableView");
            throw null;
        }
        turntablePreview.setRotation(0.0f);

        TurntableView turntable = turntableView;
        if (turntable == null) {
            Intrinsics.throwUninitializedPropertyAccessException("turntableView");
            throw null;
        }
        turntable.setSectors(sectors);

        TextView spinActionButton = spinButton;
        if (spinActionButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnSpin");
            throw null;
        }
        spinActionButton.setOnClickListener(new TurntableClickListener(this, 0));

        ImageView back = findViewById(R.id.btnBack);
        back.setOnClickListener(new TurntableClickListener(this, 1));

        TextView customize = findViewById(R.id.btnCustomize);
        customize.setOnClickListener(new TurntableClickListener(this, 2));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Only results for request 2001 with RESULT_OK and data are handled. A missing
            // title becomes the default, but a missing names, probs or weights array drops the
            // whole result.
            if (requestCode != 2001) {
                return;
            }
            if (resultCode != RESULT_OK || data == null) {
                return;
            }

            String title = data.getStringExtra("title");
            if (title == null) {
                title = "做个决定";
            }
            String[] names = data.getStringArrayExtra("names");
            if (names == null) {
                return;
            }
            float[] probs = data.getFloatArrayExtra("probs");
            if (probs == null) {
                return;
            }
            int[] weights = data.getIntArrayExtra("weights");
            if (weights == null) {
                return;
            }

            // The fractions come straight from the probs extra and are not recomputed from
            // weights. There must be at least one probs entry per name, or indexing throws and the
            // catch below rethrows.
            ArrayList newSectors = new ArrayList(names.length);
            int probIndex = 0;
            for (String name : names) {
                String n = name;
                Intrinsics.checkNotNull(n);
                float p = probs[probIndex];
                newSectors.add(new Sector(n, p));
                probIndex++;
            }

            this.sectors = newSectors;
            // The in-memory weights keep the full array as received, even where it is longer or
            // shorter than names.
            this.weights = weights;

            TurntableView turntable = turntableView;
            if (turntable == null) {
                Intrinsics.throwUninitializedPropertyAccessException("turntableView");
                throw null;
            }
            turntable.setSectors(newSectors);

            if (turntable == null) {
                Intrinsics.throwUninitializedPropertyAccessException("turntableView");
                throw null;
            }
            turntable.setTitle(title);

            TextView titleText = titleView;
            if (titleText == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvTitle");
                throw null;
            }
            titleText.setText(title);

            rotationAngle = 0.0f;
            View turntablePreview = turntableView;
            if (turntablePreview == null) {
                Intrinsics.throwUninitializedPropertyAccessException("turntableView");
                throw null;
            }
            turntablePreview.setRotation(0.0f);

            // The size checks only change which list type is used; the contents are always names
            // in order.
            Iterable nameList;
            int length = names.length;
            if (length == 0) {
                nameList = CollectionsKt.emptyList();
            } else if (length != 1) {
                nameList = ArraysKt.toMutableList(names);
            } else {
                nameList = CollectionsKt.listOf(names[0]);
            }
            List weightList = ArraysKt.toList(weights);

            // Only names and weights are stored, not probs. After a restart, onCreate rebuilds the
            // fractions from weights, so they can differ from the probs used now.
            JSONArray jsonSectors = new JSONArray();
            int index = 0;
            for (Object item : nameList) {
                int i = index + 1;
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }
                String sectorName = (String) item;
                JSONObject sector = new JSONObject();
                sector.put("name", sectorName);
                // A name with no matching weight is saved with weight 1. For example, 3 names with
                // weights [2, 5] store 2, 5 and 1.
                int weight = (index >= 0 && index < weightList.size())
                    ? ((Number) weightList.get(index)).intValue()
                    : 1;
                sector.put("weight", weight);
                jsonSectors.put(sector);
                index = i;
            }

            JSONObject jsonData = new JSONObject();
            jsonData.put("title", title);
            jsonData.put("sectors", jsonSectors);
            // apply() writes the preferences asynchronously, so the call does not wait for the
            // disk.
            getSharedPreferences("turntable_prefs", MODE_PRIVATE).edit()
                .putString("turntable_data", jsonData.toString()).apply();
            Log.d("Turntable", "已保存: " + title + ", weights=" + ArraysKt.toList(weights));
        } catch (Throwable thrown) {
            // Any Throwable, including a checked JSONException from put, is rethrown unchanged
            // through sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception such as JSONException without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
