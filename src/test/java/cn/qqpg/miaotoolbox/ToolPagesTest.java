/*
 * Robolectric tests that start the home page and walk the bottom bar to the all tools, mine and
 * favourites pages, checking what each page lists, what it starts and what it writes to
 * SharedPreferences. Before each test the HomeFlow statics are reset and a new home page is
 * started. Pages are reached with tab() and favourites(), which click a view and return the
 * activity that the click started. Results are read back through the recent_tools, favorites and
 * default_page preference files. One test forces SDK_INT to 28 to reach the storage permission
 * prompt and restores the real value in a finally block.
 */
package cn.qqpg.miaotoolbox;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutManager;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.miaotoolbox.AboutActivity;
import com.example.miaotoolbox.AllToolsActivity;
import com.example.miaotoolbox.DeviceInfoActivity;
import com.example.miaotoolbox.FavoritesActivity;
import com.example.miaotoolbox.FeedbackActivity;
import com.example.miaotoolbox.FullscreenClockActivity;
import com.example.miaotoolbox.MainActivity;
import com.example.miaotoolbox.MineActivity;
import com.example.miaotoolbox.SettingsActivity;
import com.example.miaotoolbox.TextImageActivity;
import com.example.miaotoolbox.VideoToAudioActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;

import static cn.qqpg.miaotoolbox.HomeFlow.item;
import static cn.qqpg.miaotoolbox.HomeFlow.latestDialog;
import static cn.qqpg.miaotoolbox.HomeFlow.longPress;
import static cn.qqpg.miaotoolbox.HomeFlow.names;
import static cn.qqpg.miaotoolbox.HomeFlow.prefs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The all tools, mine and favourites pages, reached through the bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class ToolPagesTest {
    /**
     * The home page started fresh before each test; every test reaches the other pages from it.
     */
    private MainActivity home;

    @Before
    public void startHome() {
        // The reset runs before AppFlow.start, so the home page is built after it.
        HomeFlow.resetStatics();
        home = (MainActivity) AppFlow.start();
    }

    @Test
    public void allToolsOpenAndRecordAndAskForStorageBelowQ() {
        // The all tools page must list exactly these eight names in this order.
        AllToolsActivity tools = (AllToolsActivity) tab(home, R.id.navTools);
        RecyclerView list = tools.findViewById(R.id.rvAllTools);
        assertEquals(Arrays.asList("手持弹幕", "文字成图", "视频提取音频", "全屏时间屏幕", "设备信息", "随机点名", "做个决定", "CSV 转 Excel"), names(list));

        // Only some tools get SHOW_MARQUEE set to true; the device info start checked below
        // carries no such extra at all.
        AppFlow.click(item(list, "视频提取音频"));
        Intent started = shadowOf(tools).getNextStartedActivity();
        assertEquals(VideoToAudioActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("SHOW_MARQUEE", false));
        AppFlow.click(item(list, "设备信息"));
        started = shadowOf(tools).getNextStartedActivity();
        assertEquals(DeviceInfoActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(started.hasExtra("SHOW_MARQUEE"));
        // recent_ids is comma separated and puts the latest tool first, so device_info, opened
        // second, comes before video_to_audio.
        assertEquals("device_info,video_to_audio", prefs("recent_tools").getString("recent_ids", null));

        // The real value is kept so the finally block can put it back; otherwise later tests in
        // the process would run as API 28.
        int sdk = Build.VERSION.SDK_INT;
        // 28 is below Q (29), the range where the text image tool asks for WRITE_EXTERNAL_STORAGE
        // before it opens.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            Dialog ask = askForStorage(tools, list);
            // Refusing closes the dialog without starting the tool or requesting any permission.
            AppFlow.click(AppFlow.findText(ask.getWindow().getDecorView(), "拒绝"));
            assertFalse(ask.isShowing());
            assertNull(shadowOf(tools).getNextStartedActivity());
            assertNull(shadowOf(tools).getLastRequestedPermission());

            String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            AppFlow.click(AppFlow.findText(askForStorage(tools, list).getWindow().getDecorView(), "申请"));
            ShadowActivity.PermissionsRequest request = shadowOf(tools).getLastRequestedPermission();
            // The activity uses request code 200, and the same code is fed back to
            // onRequestPermissionsResult below.
            assertEquals(200, request.requestCode);
            assertArrayEquals(storage, request.requestedPermissions);
            // The framework's requestPermissions starts an activity with this action, so it has to
            // be taken off the queue before the next check looks for the tool.
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(tools).getNextStartedActivity().getAction());
            tools.onRequestPermissionsResult(200, storage, new int[]{PackageManager.PERMISSION_GRANTED});
            assertEquals(TextImageActivity.class.getName(), shadowOf(tools).getNextStartedActivity().getComponent().getClassName());

            AppFlow.click(AppFlow.findText(askForStorage(tools, list).getWindow().getDecorView(), "申请"));
            // This discards the permission request start, so the null check below only concerns
            // the tool itself.
            shadowOf(tools).getNextStartedActivity();
            // A denied result shows a toast and starts nothing.
            tools.onRequestPermissionsResult(200, storage, new int[]{PackageManager.PERMISSION_DENIED});
            assertEquals("需要存储权限才能保存海报哦", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(tools).getNextStartedActivity());

            // Once the permission is held, no dialog is shown and the tool opens straight away
            // with SHOW_MARQUEE.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            AppFlow.click(item(list, "文字成图"));
            assertTrue(shadowOf(tools).getNextStartedActivity().getBooleanExtra("SHOW_MARQUEE", false));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void allToolsSheetFavouritesAndPins() {
        AllToolsActivity tools = (AllToolsActivity) tab(home, R.id.navTools);
        RecyclerView list = tools.findViewById(R.id.rvAllTools);
        // A long press opens the action sheet, and its title is the tool name after a fixed
        // prefix.
        longPress(item(list, "随机点名"));
        Dialog sheet = latestDialog();
        assertEquals("工具：随机点名", ((TextView) sheet.findViewById(R.id.tvToolName)).getText().toString());
        AppFlow.click(sheet.findViewById(R.id.llActionFavorite));
        assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());
        assertFalse(sheet.isShowing());
        // Favourites are stored as a string set of tool ids, not as display names.
        assertEquals(Collections.singleton("random_call"), prefs("favorites").getStringSet("fav_ids", null));
        // The row in the open list shows the favourite badge right away, without reopening the
        // page.
        assertEquals(View.VISIBLE, item(list, "随机点名").findViewById(R.id.ivFavoriteBadge).getVisibility());

        longPress(item(list, "随机点名"));
        AppFlow.click(latestDialog().findViewById(R.id.llActionShortcut));
        // The pinned shortcut's id is the tool's id, the same one used in fav_ids.
        assertEquals("random_call", tools.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0).getId());
        assertEquals("添加完成，如果桌面没有去设置打开【添加快捷方式】权限重新添加", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mineOpensItsRowsAndStoresTheDefaultPage() {
        MineActivity mine = (MineActivity) tab(home, R.id.navMine);
        TextView current = mine.findViewById(R.id.tvCurrentDefaultPage);
        assertEquals("首页", current.getText().toString());
        // The two arrays are parallel: the row at index i must start the page at index i.
        int[] rows = {R.id.tvMyFeedback, R.id.tvFavorites, R.id.tvSettings, R.id.tvAbout};
        Class<?>[] pages = {FeedbackActivity.class, FavoritesActivity.class, SettingsActivity.class, AboutActivity.class};
        for (int i = 0; i < rows.length; i++) {
            AppFlow.click(mine.findViewById(rows[i]));
            assertEquals(pages[i].getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
        }

        AppFlow.click(mine.findViewById(R.id.tvDefaultPage));
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the choice list is the tools page, which is stored as "tools".
        shadowOf(choice).clickOnItem(1);
        assertFalse(choice.isShowing());
        assertEquals("tools", prefs("default_page").getString("page", null));
        assertEquals("工具", current.getText().toString());
        assertEquals("已设为默认：工具", ShadowToast.getTextOfLatestToast());

        // A new launch honours the stored default page and opens all tools instead of home.
        assertTrue(AppFlow.start() instanceof AllToolsActivity);
    }

    @Test
    public void favouritesListUnfavourAndEmpty() {
        Activity mine = tab(home, R.id.navMine);
        Activity favourites = favourites(mine);
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.llEmpty).getVisibility());
        assertEquals(View.GONE, favourites.findViewById(R.id.rvFavorites).getVisibility());
        AppFlow.click(favourites.findViewById(R.id.ivBack));
        // The back arrow finishes the favourites page.
        assertTrue(favourites.isFinishing());

        // Favour two hot tools on the home page, then open favourites again.
        MainActivity home = (MainActivity) tab(mine, R.id.navHome);
        RecyclerView hot = home.findViewById(R.id.rvHot);
        for (String name : new String[]{"全屏时间屏幕", "文字成图"}) {
            longPress(item(hot, name));
            AppFlow.click(latestDialog().findViewById(R.id.llActionFavorite));
        }
        favourites = favourites(tab(home, R.id.navMine));
        RecyclerView list = favourites.findViewById(R.id.rvFavorites);
        assertEquals(View.GONE, favourites.findViewById(R.id.llEmpty).getVisibility());
        // The favourites list shows the two tools in the opposite order from the order in which
        // they were favoured.
        assertEquals(Arrays.asList("文字成图", "全屏时间屏幕"), names(list));

        AppFlow.click(item(list, "全屏时间屏幕"));
        assertEquals(FullscreenClockActivity.class.getName(), shadowOf(favourites).getNextStartedActivity().getComponent().getClassName());
        // A tool opened from favourites is recorded in recents as well; it is the only id because
        // nothing else was opened in this test.
        assertEquals("fullscreen_clock", prefs("recent_tools").getString("recent_ids", null));

        longPress(item(list, "文字成图"));
        // For a tool that is already favoured, the sheet's action reads as unfavour.
        assertEquals("取消收藏", ((TextView) latestDialog().findViewById(R.id.tvActionText)).getText().toString());
        AppFlow.click(latestDialog().findViewById(R.id.llActionFavorite));
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        // The list updates in place after an unfavour.
        assertEquals(Collections.singletonList("全屏时间屏幕"), names(list));
        longPress(item(list, "全屏时间屏幕"));
        AppFlow.click(latestDialog().findViewById(R.id.llActionFavorite));
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.llEmpty).getVisibility());
        // Removing the last favourite leaves an empty set under fav_ids rather than removing the
        // key.
        assertTrue(prefs("favorites").getStringSet("fav_ids", null).isEmpty());
    }

    /** Taps a tab of the bottom bar and returns the page it starts. */
    private static Activity tab(Activity page, int tab) {
        // The click starts the page, and AppFlow.follow returns the activity that this page
        // started.
        AppFlow.click(page.findViewById(tab));
        return AppFlow.follow(page);
    }

    private static Activity favourites(Activity mine) {
        // Opens favourites from its row on the mine page and returns the started activity.
        AppFlow.click(mine.findViewById(R.id.tvFavorites));
        return AppFlow.follow(mine);
    }

    private static Dialog askForStorage(AllToolsActivity tools, RecyclerView list) {
        // Each call taps the text image tool again and so shows a new prompt dialog, which the
        // caller then answers with one of its buttons.
        AppFlow.click(item(list, "文字成图"));
        Dialog ask = latestDialog();
        assertTrue(ask.isShowing());
        assertTrue(AppFlow.findText(ask.getWindow().getDecorView(), "申请权限") != null);
        // While the prompt is up, nothing has been started yet.
        assertNull(shadowOf(tools).getNextStartedActivity());
        return ask;
    }
}
