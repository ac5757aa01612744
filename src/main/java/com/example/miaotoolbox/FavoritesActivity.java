/*
 * Shows the favorite tools in a three-column grid, or an empty-state view when there are none.
 * refreshFavorites reads the saved ids through FavoritesStore and keeps the ToolRegistry.tools
 * entries whose id is among them. The grid therefore follows registry order, not the order the ids
 * were saved in. It then switches visibility between the grid and llEmpty. It is public, and both
 * FavoritesToolHandler instances are given this activity.
 */
package com.example.miaotoolbox;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.FavoritesStore;
import app.ui.FavoritesToolHandler;
import app.ui.ToolItem;
import app.ui.ToolAdapter;
import app.ui.ToolRegistry;

import cn.qqpg.miaotoolbox.R;

import java.util.ArrayList;
import java.util.Set;
import androidx.appcompat.app.AppCompatActivity;
import kotlin.collections.CollectionsKt;
import app.ui.TargetClickListener;
import android.widget.ImageView;


public final class FavoritesActivity extends AppCompatActivity {
    public static final int DEFAULT_FLAG = 0;
    public LinearLayout emptyView;
    /**
     * This same list instance is given to the ToolAdapter. Clearing and refilling it in place is
     * what lets notifyDataSetChanged show new contents without building a new adapter.
     */
    public final ArrayList<ToolItem> favorites = new ArrayList<>();
    public ToolAdapter adapter;
    public RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_favorites);

        Window window = getWindow();
        window.setStatusBarColor(Color.WHITE);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        ((ImageView) findViewById(R.id.ivBack)).setOnClickListener(new TargetClickListener(4, this));

        // recyclerView and emptyView must be assigned before refreshFavorites runs, because it
        // uses both without checking.
        recyclerView = findViewById(R.id.rvFavorites);

        emptyView = findViewById(R.id.llEmpty);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        refreshFavorites();
    }

    public void refreshFavorites() {
        // Turning the loaded ids into a set collapses duplicate ids. It also makes each contains
        // check in the filter below a hash lookup.
        Set<String> ids = CollectionsKt.toSet(FavoritesStore.loadFavorites(this));
        favorites.clear();
        ArrayList filtered = new ArrayList();
        for (Object obj : ToolRegistry.tools) {
            if (ids.contains(((ToolItem) obj).id)) {
                filtered.add(obj);
            }
        }
        favorites.addAll(filtered);
        if (favorites.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            // The adapter is cleared along with the grid. This makes the next non-empty refresh
            // build a new adapter and attach it, rather than notifying one that is detached.
            adapter = null;
            recyclerView.setAdapter(null);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            if (this.adapter == null) {
                // Clicks go to a FavoritesToolHandler with code 0, and long clicks to a second one
                // with code 1.
                ToolAdapter toolAdapter = new ToolAdapter(favorites, 0, 0, false, new FavoritesToolHandler(this, 0), 14);
                toolAdapter.itemLongClickListener = new FavoritesToolHandler(this,1);
                this.adapter = toolAdapter;
                recyclerView.setAdapter(toolAdapter);
            } else {
                this.adapter.notifyDataSetChanged();
            }
        }
    }
}
