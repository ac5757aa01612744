/*
 * Lists the images saved under Pictures/好喵工具箱/图片 in a two-column staggered grid, with a
 * multi-select edit mode. loadImages rescans the folder and replaces the contents of items with
 * one ImageItem per accepted file. It then switches between the empty view and the grid, and
 * either creates the adapter once or notifies it. Selection is held in each ImageItem's selected
 * flag. toggleSelection flips one flag and refreshes that row and the count, and exitEditMode
 * clears every flag and restores the normal top bar.
 */
package com.example.miaotoolbox;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.ui.HistoryClickListener;
import app.ui.HistoryItemHandler;
import app.ui.FontFileFilter;
import app.ui.ImageAdapter;
import app.ui.ImageItem;

import cn.qqpg.miaotoolbox.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import androidx.appcompat.app.AppCompatActivity;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import app.view.sort.ItemOrderComparator;

public final class HistoryActivity extends AppCompatActivity {
    public static final int defaultCount = 0;
    public RecyclerView rvHistory;
    public TextView tvEmpty;
    public View llNormalTopBar;
    public View llEditTopBar;
    public TextView tvSelectCount;
    public View btnDelete;
    public View btnCancel;
    public TextView btnSelectAll;

    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place rather
     * than replaced. A notify call must follow any change.
     */
    public final ArrayList items = new ArrayList();
    public ImageAdapter adapter;
    /**
     * Set to true by code outside these methods. loadImages and exitEditMode only reset it.
     */
    public boolean editMode = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        getWindow().setStatusBarColor(Color.WHITE);

        rvHistory = findViewById(R.id.rvHistory);
        tvEmpty = findViewById(R.id.tvEmpty);
        llNormalTopBar = findViewById(R.id.llNormalTopBar);
        llEditTopBar = findViewById(R.id.llEditTopBar);
        tvSelectCount = findViewById(R.id.tvSelectCount);
        btnDelete = findViewById(R.id.btnDelete);
        btnCancel = findViewById(R.id.btnCancel);
        btnSelectAll = findViewById(R.id.btnSelectAll);

        findViewById(R.id.ivBack).setOnClickListener(new HistoryClickListener(this, 0));
        btnSelectAll.setOnClickListener(new HistoryClickListener(this, 1));
        btnDelete.setOnClickListener(new HistoryClickListener(this, 2));
        btnCancel.setOnClickListener(new HistoryClickListener(this, 3));
        // Called last, because it needs rvHistory and tvEmpty already found.
        loadImages();
    }

    public final void exitEditMode() {
        editMode = false;
        View view = llNormalTopBar;
        view.setVisibility(View.VISIBLE);
        llEditTopBar.setVisibility(View.GONE);
        // Every item is deselected, so re-entering edit mode starts with nothing selected.
        Iterator it = this.items.iterator();
        while (it.hasNext()) {
            ((ImageItem) it.next()).selected = false;
        }
        TextView textView = btnSelectAll;
        textView.setText("全选");
        // The adapter is null until the first loadImages call builds it.
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    public final void loadImages() {
        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File folder = new File(directory, "好喵工具箱/图片");
        // listFiles returns null when the folder is missing or cannot be read. The next line turns
        // that case into an empty list.
        File[] files = folder.listFiles(new FontFileFilter(0));
        final Iterable sortedFiles = files != null ? ArraysKt.sortedWith(files, new ItemOrderComparator(3)) : CollectionsKt.emptyList();
        this.items.clear();
        ArrayList itemList = this.items;
        // Uses the real size for a collection and 10 otherwise, so models is allocated once.
        int capacity = CollectionsKt.collectionSizeOrDefault(sortedFiles, 10);
        ArrayList models = new ArrayList(capacity);
        for (Object element : sortedFiles) {
            final File file = (File) element;
            Object model = new ImageItem(file);
            models.add(model);
        }
        itemList.addAll(models);

        if (this.items.isEmpty()) {
            TextView textView = this.tvEmpty;
            textView.setVisibility(View.VISIBLE);
            RecyclerView recyclerView = this.rvHistory;
            recyclerView.setVisibility(View.GONE);
            // An empty folder leaves nothing to select, so edit mode is closed rather than shown
            // with no items.
            if (this.editMode) {
                exitEditMode();
            }
        } else {
            this.tvEmpty.setVisibility(View.GONE);
            this.rvHistory.setVisibility(View.VISIBLE);
        }
        ImageAdapter localAdapter = adapter;
        // The first call builds the layout manager and adapter and returns. Later calls only
        // notify the existing adapter of the refilled list.
        if (localAdapter == null) {
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            // GAP_HANDLING_NONE stops the grid from moving items between columns to fill gaps.
            layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            this.rvHistory.setLayoutManager(layoutManager);
            this.rvHistory.setHasFixedSize(true);
            HistoryItemHandler onItemClick = new HistoryItemHandler(this, 0);
            HistoryItemHandler onItemLongClick = new HistoryItemHandler(this, 1);
            ImageAdapter newAdapter = new ImageAdapter(this.items, onItemClick, onItemLongClick);
            adapter = newAdapter;
            this.rvHistory.setAdapter(newAdapter);
            return;
        }
        localAdapter.notifyDataSetChanged();
    }

    public final void updateSelectionCount() {
        // 统计已选中的项目数
        ArrayList list = this.items;
        boolean isCollection = list instanceof Collection;
        int count = 0;
        // Counts the selected items. For example, 3 selected out of 5 shows "已选 3 项" with delete
        // at full opacity, and 0 selected dims delete to 0.5.
        if (!isCollection || !list.isEmpty()) {
            for (Object element : list) {
                ImageItem model = (ImageItem) element;
                // The count is incremented only for selected items. The overflow check fires only
                // if the count wraps past Integer.MAX_VALUE.
                if (model.selected && (count = count + 1) < 0) {
                    throw new ArithmeticException("Count overflow has happened.");
                }
            }
        }
        TextView textView = tvSelectCount;
        textView.setText("已选 " + count + " 项");
        View view = btnDelete;
        view.setAlpha(count > 0 ? 1.0F : 0.5F);
    }

    /**
     * position must be a valid index into items, and adapter must already exist, which loadImages
     * guarantees. notifyItemChanged rebinds only that row.
     */
    public static final void toggleSelection(HistoryActivity activity, int position) {
        ((ImageItem) activity.items.get(position)).selected = !((ImageItem) activity.items.get(position)).selected;
        activity.adapter.notifyItemChanged(position);
        activity.updateSelectionCount();
    }

}
