/*
 * Rebuilds the shared results list from ToolRegistry.tools on every edit of the search box, then
 * tells the grid adapter to redraw. The adapter holds that same list object, so search must clear
 * and refill it in place rather than assign a new list. The history tags are rebuilt from
 * Toolkit.loadSearchHistory on every resume. Each tag's click goes through ClickActionListener
 * together with its own query string.
 */
package com.example.miaotoolbox;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.MultiActionLambda;
import app.ui.SearchActionListener;
import app.ui.ToolAdapter;
import app.ui.ToolItem;
import app.ui.ToolRegistry;

import cn.qqpg.miaotoolbox.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.ClickActionListener;

import util.Toolkit;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Tool search: typing lists the tools whose name contains the text (case ignored); a result opens
 * its tool and records the query. Past queries show as tags that refill the box.
 */
public final class SearchActivity extends AppCompatActivity {
    public EditText etSearch;
    public ViewGroup historyTags;
    public ToolAdapter resultAdapter;
    /**
     * Shared with resultAdapter; changing the grid means mutating this list and then notifying the
     * adapter.
     */
    public final ArrayList<ToolItem> results = new ArrayList<>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        findViewById(R.id.ivBack).setOnClickListener(new SearchActionListener(this, 0));
        findViewById(R.id.tvClearHistory).setOnClickListener(new SearchActionListener(this, 1));
        historyTags = findViewById(R.id.llHistory);

        RecyclerView rvResults = findViewById(R.id.rvResults);
        // Shows the results three per row.
        rvResults.setLayoutManager(new GridLayoutManager(this, 3));
        resultAdapter = new ToolAdapter(results, 0, 0, false, new MultiActionLambda(2, this), 14);
        rvResults.setAdapter(resultAdapter);

        etSearch = findViewById(R.id.etSearch);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after typing, pasting or a programmatic setText alike, so filling the box
                // from a history tag also runs the search.
                search(s.toString());
            }
        });
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A query stored by a result tap shows when the screen comes back.
        loadHistory();
    }

    /** Lists the tools whose name contains the trimmed text; blank text lists none. */
    public final void search(String text) {
        // Both the query and each tool name are lowercased with Locale.ROOT, so matching does not
        // change with the device language. For example, " QR " becomes "qr" and matches a tool
        // named "qr码".
        String query = text.trim().toLowerCase(Locale.ROOT);
        results.clear();
        if (!query.isEmpty()) {
            for (ToolItem tool : (List<ToolItem>) ToolRegistry.tools) {
                if (tool.name.toLowerCase(Locale.ROOT).contains(query)) {
                    results.add(tool);
                }
            }
        }
        // Also runs for a blank query, so clearing the box empties the grid.
        resultAdapter.notifyDataSetChanged();
    }

    /** Rebuilds the history tags from the stored queries, newest first. */
    public final void loadHistory() {
        // The old tags are removed first; loadHistory runs on every resume and would otherwise add
        // duplicate tags.
        historyTags.removeAllViews();
        // Converts the dp padding to pixels. At density 3, 12 dp becomes 36 px on the sides and 6
        // dp becomes 18 px at top and bottom.
        float density = getResources().getDisplayMetrics().density;
        for (String query : Toolkit.loadSearchHistory(this)) {
            TextView tag = new TextView(this);
            tag.setText(query);
            tag.setTextColor(Color.parseColor("#333333"));
            tag.setBackgroundColor(Color.parseColor("#EEEEEE"));
            tag.setPadding((int) (12 * density), (int) (6 * density), (int) (12 * density), (int) (6 * density));
            // Each tag's listener captures its own query, so a tag keeps its text even after the
            // history is reloaded.
            tag.setOnClickListener(new ClickActionListener(this, 8, query));
            historyTags.addView(tag);
        }
    }
}
