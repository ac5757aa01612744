/*
 * Runs the home screen. It shows a fixed grid of hot tools, a horizontal row of recently opened
 * tools, and a per-tool bottom-sheet menu. `onCreate` builds the hot grid once, observes favorite
 * changes and starts two background `VersionCheckTask` threads at most once per process.
 * `onResume` reapplies the saved home background and calls `refreshRecent`, which re-reads the
 * recent ids from preferences. Both lists resolve ids against `ToolRegistry.tools`, so ids with no
 * registered tool are dropped silently.
 */
package com.example.miaotoolbox;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.qqpg.miaotoolbox.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.ui.BottomSheetClickListener;
import app.ui.FavoritesStore;
import app.ui.FunctionObserver;
import app.ui.MainActivityHandler;
import app.ui.MenuClickListener;
import app.ui.ToolItem;
import app.ui.ToolActionClickListener;
import app.ui.ToolAdapter;
import app.ui.ToolRegistry;

import app.update.VersionCheckTask;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import util.Toolkit;


public final class MainActivity extends AppCompatActivity {
    public ToolAdapter hotAdapter, recentAdapter;
    /**
     * Static, so it survives activity recreation and is cleared only when the process dies; it is
     * set before the thread starts, so a second `onCreate` skips the launch.
     */
    public static boolean policyRefreshStarted = false; // 标记是否已启动后台任务
    /** Once-per-process guard of the second version check. */
    public static boolean sUpdateCheckStarted = false;

    /**
     * Order here is the order shown in the hot grid, because `onCreate` walks this list and looks
     * each id up in the registry.
     */
    public final List hotToolIds = CollectionsKt.listOf(new String[]{"fullscreen_clock", "danmaku", "text_image", "video_to_audio"});

    /**
     * Inflates the tool menu into a bottom sheet and shows it at once. The favorite row's label
     * and icon tint come from the current `FavoritesStore` state, checked when the menu opens.
     */
    public static final void showToolMenu(final MainActivity activity, ToolItem tool) {
        BottomSheetDialog dialog = new BottomSheetDialog(activity);
        View sheetView = activity.getLayoutInflater().inflate(R.layout.dialog_tool_menu, null);
        dialog.setContentView(sheetView);

        Window window = dialog.getWindow();
        if (window != null) {
            // Clearing the sheet container's own background lets the inflated layout's shape show
            // through instead of a plain rectangle.
            View bottomSheet = window.findViewById(R.id.design_bottom_sheet);
            if (bottomSheet != null) bottomSheet.setBackgroundColor(Color.TRANSPARENT);
        }

        TextView tvToolName = sheetView.findViewById(R.id.tvToolName);
        LinearLayout llFav = sheetView.findViewById(R.id.llActionFavorite);
        ImageView ivFav = sheetView.findViewById(R.id.ivActionIcon);
        TextView tvFav = sheetView.findViewById(R.id.tvActionText);
        TextView tvCancel = sheetView.findViewById(R.id.tvCancel);
        LinearLayout llShort = sheetView.findViewById(R.id.llActionShortcut);

        tvToolName.setText("工具：" + tool.name);

        boolean isFav = FavoritesStore.isFavorite(activity, tool.id);
        if (isFav) {
            tvFav.setText("取消收藏");
            ivFav.setColorFilter(Color.parseColor("#F44336"));
        } else {
            tvFav.setText("加入收藏");
            ivFav.setColorFilter(Color.parseColor("#333333"));
        }

        // Both action rows share one listener class; the trailing int (0 favorite row, 1 shortcut
        // row) tells them apart, and the dialog is passed so the action can close it.
        llFav.setOnClickListener(new ToolActionClickListener(activity, tool, dialog, 0));
        llShort.setOnClickListener(new ToolActionClickListener(activity, tool, dialog, 1));
        tvCancel.setOnClickListener(new BottomSheetClickListener(dialog, 5));

        dialog.show();
    }

    /**
     * Rebuilds the page dots from scratch each call. Dots are 6dp square with a start margin of
     * the same size, so at density 2.0 each dot is 12px with a 12px gap. A `selected` outside
     * 0..count-1 leaves every dot normal, and count 0 leaves the container empty but still
     * visible.
     */
    public static final void buildDotIndicator(LinearLayout container, MainActivity activity, int count, int selected) {
        container.removeAllViews();
        int dotSize = (int) (6 * activity.getResources().getDisplayMetrics().density);
        for (int i = 0;
             i < count; i++) {
            View dot = new View(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
            params.setMarginStart(dotSize);
            dot.setLayoutParams(params);
            dot.setBackgroundResource(i == selected ? R.drawable.dot_selected : R.drawable.dot_normal);
            container.addView(dot);
        }
        container.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Window window = this.getWindow();
        window.setStatusBarColor(Color.parseColor("#FFFFFF"));
        // A white status bar needs the light flag so the system draws dark icons that stay
        // readable on it.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        Toolkit.bindBottomNav(this, "home");

        TextView tvMotto = findViewById(R.id.tvMotto);
        tvMotto.setOnClickListener(new MenuClickListener(this, 0));

        LinearLayout ivSearch = findViewById(R.id.ivSearch);
        ivSearch.setOnClickListener(new MenuClickListener(this, 1));

        TextView tvMore = findViewById(R.id.tvMore);
        tvMore.setOnClickListener(new MenuClickListener(this, 2));

        // 初始化热门工具
        RecyclerView rvHot = findViewById(R.id.rvHot);
        rvHot.setLayoutManager(new GridLayoutManager(this, 3));

        // Matching stops at the first tool with the id, so a duplicate registry id yields only its
        // first entry.
        ArrayList hotTools = new ArrayList();
        for (String id : (List<String>) hotToolIds) {
            for (ToolItem t : (List<ToolItem>) ToolRegistry.tools) {
                if (Intrinsics.areEqual(t.id, id)) {
                    hotTools.add(t);
                    break;
                }
            }
        }

        // Both click and long-click go back through `MainActivityHandler` with distinct codes (1
        // and 2), so one handler class serves several events.
        hotAdapter = new ToolAdapter(hotTools, R.layout.item_tool, 0, true, new MainActivityHandler(this, 1), 4);
        hotAdapter.itemLongClickListener = new MainActivityHandler(this, 2);
        rvHot.setAdapter(hotAdapter);

        // 刷新最近打开
        refreshRecent();

        // 监听收藏变化
        FavoritesStore.favoritesChanged.observe(this, new FunctionObserver(new MainActivityHandler(this, 0)));

        // 后台任务只启动一次，避免多次进入时叠加启动
        if (!policyRefreshStarted) {
            policyRefreshStarted = true;
            // The flag is guarded separately from `sUpdateCheckStarted`, so each of the two tasks
            // starts independently, once per process.
            new Thread(new VersionCheckTask(this, 2)).start();
        }

        // Same once-per-process guard, with a flag of its own.
        if (!sUpdateCheckStarted) {
            sUpdateCheckStarted = true;
            new Thread(new VersionCheckTask(this, 3)).start();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // The background is set on the first child of the content frame, which is the root of
        // `activity_main`.
        View rootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        SharedPreferences prefs = getSharedPreferences("app_bg_settings", MODE_PRIVATE);
        String bgPath = prefs.getString("bg_home", null);

        // Checking that the file exists first means a deleted image falls back to the default
        // colour; the bitmap is decoded at full size.
        if (bgPath != null && new File(bgPath).exists()) {
            Bitmap originalBitmap = BitmapFactory.decodeFile(bgPath);
            rootView.setBackground(new BitmapDrawable(getResources(), originalBitmap));
        } else {
            rootView.setBackgroundColor(Color.parseColor("#F5F5F5"));
        }

        // 刷新“最近打开”部分
        refreshRecent();
    }


    /**
     * Rebuilds the recent row from the comma-separated `recent_ids` preference. It is called from
     * both `onCreate` and `onResume`. On first launch the second call therefore takes the fast
     * refresh path, because the adapter already exists with the same count.
     */
    public final void refreshRecent() {
        LinearLayout llRecent = findViewById(R.id.llRecent);
        RecyclerView rvRecent = findViewById(R.id.rvRecent);

        SharedPreferences prefs = getSharedPreferences("recent_tools", MODE_PRIVATE);
        String idsStr = prefs.getString("recent_ids", "");

        if (idsStr == null) idsStr = "";

        // Blank pieces are dropped. For example, "a,,b," splits into "a", "", "b", "" and keeps
        // "a","b"; an empty string yields one blank piece, so the list ends up empty.
        Iterable split = StringsKt.split(idsStr, new String[]{","}, false, 0);
        ArrayList ids = new ArrayList();
        for (Object obj : split) {
            if (!StringsKt.isBlank((String) obj)) ids.add(obj);
        }

        ArrayList recentTools = new ArrayList();
        for (String id : (List<String>) ids) {
            for (ToolItem t : (List<ToolItem>) ToolRegistry.tools) {
                if (Intrinsics.areEqual(t.id, id)) {
                    recentTools.add(t);
                    break;
                }
            }
        }

        // With no resolvable tools the whole section is hidden and the adapter is cleared, so the
        // next non-empty call builds a fresh one.
        if (recentTools.isEmpty()) {
            llRecent.setVisibility(View.GONE);
            recentAdapter = null;
            rvRecent.setAdapter(null);
            return;
        }

        llRecent.setVisibility(View.VISIBLE);

        // 若 adapter 已存在且 tools 数量没变，直接 refresh
        if (recentAdapter != null && rvRecent.getAdapter() == recentAdapter && recentAdapter.getItemCount() == recentTools.size()) {
            // Same size means the existing item widths and layout manager still fit, so only the
            // data is swapped and redrawn.
            recentAdapter.tools = recentTools;
            recentAdapter.notifyDataSetChanged();
            return;
        }

        rvRecent.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        int padding = (int) (32 * getResources().getDisplayMetrics().density);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Fits three items across the screen after 32dp of side padding; for example, a 1080px
        // screen at density 3 gives (1080 - 96) / 3 = 328px per item.
        int itemWidth = (screenWidth - padding) / 3;

        // Click and long-click use handler codes 3 and 4, distinct from the hot grid's 1 and 2.
        ToolAdapter adapter = new ToolAdapter(recentTools, R.layout.item_tool_horizontal, itemWidth, false, new MainActivityHandler(this, 3), 8);
        adapter.itemLongClickListener = new MainActivityHandler(this, 4);
        recentAdapter = adapter;
        rvRecent.setAdapter(adapter);
    }
}
