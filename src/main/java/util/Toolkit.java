package util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.TextView;

import app.ui.BottomNavClickListener;

import cn.qqpg.miaotoolbox.R;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * App helpers shared by several screens: the bottom navigation bar of the three tab pages, the
 * recently opened tools and the search history.
 */
public final class Toolkit {
    private Toolkit() {
    }

    /**
     * Binds the bottom navigation bar of a tab page ("home", "tools" or "mine"): the current tab is
     * highlighted and each item switches to its page through BottomNavClickListener.
     */
    public static void bindBottomNav(Activity activity, String tab) {
        int[] itemIds = {R.id.navHome, R.id.navTools, R.id.navMine};
        String[] tabs = {"home", "tools", "mine"};
        for (int i = 0; i < itemIds.length; i++) {
            TextView item = activity.findViewById(itemIds[i]);
            boolean current = tabs[i].equals(tab);
            item.setSelected(current);
            item.setTextColor(Color.parseColor(current ? "#FF5722" : "#888888"));
            item.setOnClickListener(new BottomNavClickListener(tab, activity, i));
        }
    }

    /**
     * Puts the tool id first in the comma-separated list recent_tools/recent_ids that the home page
     * shows; an earlier copy of the id is dropped.
     */
    public static void recordRecentTool(Context context, String toolId) {
        SharedPreferences prefs = context.getSharedPreferences("recent_tools", Context.MODE_PRIVATE);
        String stored = prefs.getString("recent_ids", "");
        StringBuilder ids = new StringBuilder(toolId);
        for (String id : (stored == null ? "" : stored).split(",")) {
            if (!id.trim().isEmpty() && !id.equals(toolId)) {
                ids.append(',').append(id);
            }
        }
        prefs.edit().putString("recent_ids", ids.toString()).apply();
    }

    /** The stored search queries, newest first (search_history/history, a JSON array). */
    public static List<String> loadSearchHistory(Context context) {
        List<String> queries = new ArrayList<>();
        String stored = context.getSharedPreferences("search_history", Context.MODE_PRIVATE).getString("history", null);
        if (stored != null) {
            try {
                JSONArray array = new JSONArray(stored);
                for (int i = 0; i < array.length(); i++) {
                    queries.add(array.getString(i));
                }
            } catch (org.json.JSONException e) {
                // An unreadable value counts as no history.
            }
        }
        return queries;
    }

    /** Puts the trimmed query first in the search history; a blank query is not stored. */
    public static void saveSearchQuery(Context context, String query) {
        String text = query.trim();
        if (text.isEmpty()) {
            return;
        }
        List<String> queries = loadSearchHistory(context);
        queries.remove(text);
        queries.add(0, text);
        context.getSharedPreferences("search_history", Context.MODE_PRIVATE).edit().putString("history", new JSONArray(queries).toString()).apply();
    }
}
