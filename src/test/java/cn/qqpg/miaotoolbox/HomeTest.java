/*
 * Tests of the home screen and the screens it reaches, under Robolectric: the hot and recent tool
 * rows, the long-press sheet for favourites and pinned shortcuts, the motto dialog with its paged
 * share sheet, search, and the bottom tabs. Before each test startHome clears statics through
 * HomeFlow, starts MainActivity through AppFlow and keeps the hot list. Lists are read through
 * HomeFlow, which lays a RecyclerView out at 1000x2000 and then reads its children, so names and
 * items see only the rows that fit. Saved state is checked in named SharedPreferences files, and
 * comeBack pauses and resumes a page wherever a test expects it to show changed state.
 */
package cn.qqpg.miaotoolbox;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.ui.BaseReceiver;

import com.example.miaotoolbox.AllToolsActivity;
import com.example.miaotoolbox.CsvToExcelActivity;
import com.example.miaotoolbox.DanmakuActivity;
import com.example.miaotoolbox.FullscreenClockActivity;
import com.example.miaotoolbox.MainActivity;
import com.example.miaotoolbox.MineActivity;
import com.example.miaotoolbox.SearchActivity;
import com.example.miaotoolbox.TextImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import util.Toolkit;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;

import static cn.qqpg.miaotoolbox.HomeFlow.item;
import static cn.qqpg.miaotoolbox.HomeFlow.items;
import static cn.qqpg.miaotoolbox.HomeFlow.latestDialog;
import static cn.qqpg.miaotoolbox.HomeFlow.longPress;
import static cn.qqpg.miaotoolbox.HomeFlow.names;
import static cn.qqpg.miaotoolbox.HomeFlow.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Set in startHome before each test; the page every test starts from.
     */
    private MainActivity home;
    /**
     * The hot-tools list of the home page, found once after the start.
     */
    private RecyclerView hot;

    @Before
    public void startHome() {
        // Resetting before the start matters: the favourites cache is static, so favourites saved
        // in one test would otherwise show as badges in the next.
        HomeFlow.resetStatics();
        home = (MainActivity) AppFlow.start();
        hot = home.findViewById(R.id.rvHot);
    }

    @Test
    public void hotToolsOpenAndLeadTheRecentRow() throws Exception {
        // The hot row has a fixed order and a badge on its first item. The recent row stays hidden
        // while no tool has been opened.
        assertEquals(Arrays.asList("全屏时间屏幕", "手持弹幕", "文字成图", "视频提取音频"), names(hot));
        assertEquals(View.VISIBLE, items(hot).get(0).findViewById(R.id.ivHotBadge).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.llRecent).getVisibility());
        // With no background set, the root view of the home layout has a plain 0xFFF5F5F5 colour.
        assertEquals(0xFFF5F5F5, ((ColorDrawable) root(home).getBackground()).getColor());

        // Each click starts the tool, and getNextStartedActivity takes that start off the queue.
        AppFlow.click(item(hot, "手持弹幕"));
        assertEquals(DanmakuActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        AppFlow.click(item(hot, "文字成图"));
        // danmaku, then text_image, then danmaku again gives "danmaku,text_image": the repeat
        // moves to the front and is kept once.
        AppFlow.click(item(hot, "手持弹幕"));
        assertEquals("danmaku,text_image", prefs("recent_tools").getString("recent_ids", null));

        // A 4x4 PNG in the files directory, set under bg_home, must turn the root background into
        // a bitmap after the page resumes.
        File background = new File(RuntimeEnvironment.getApplication().getFilesDir(), "home.png");
        try (FileOutputStream out = new FileOutputStream(background)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        prefs("app_bg_settings").edit().putString("bg_home", background.getPath()).apply();
        HomeFlow.comeBack(home);
        assertTrue(root(home).getBackground() instanceof BitmapDrawable);
        RecyclerView recent = home.findViewById(R.id.rvRecent);
        assertEquals(View.VISIBLE, home.findViewById(R.id.llRecent).getVisibility());
        // After the resume the recent row shows and follows the saved order.
        assertEquals(Arrays.asList("手持弹幕", "文字成图"), names(recent));

        // Opening a tool from the recent row records it as well, so after the next resume it leads
        // the row.
        AppFlow.click(item(recent, "文字成图"));
        assertEquals(TextImageActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        HomeFlow.comeBack(home);
        assertEquals(Arrays.asList("文字成图", "手持弹幕"), names(recent));
    }

    @Test
    public void theSheetTogglesAFavouriteAndItsBadge() {
        // A long press opens the sheet with this tool's name, and its action offers to add the
        // tool as a favourite.
        longPress(item(hot, "文字成图"));
        Dialog sheet = latestDialog();
        assertEquals("工具：文字成图", text(sheet, R.id.tvToolName));
        assertEquals("加入收藏", text(sheet, R.id.tvActionText));
        // Adding saves the id in the fav_ids set, closes the sheet and badges only this tool's
        // item.
        AppFlow.click(sheet.findViewById(R.id.llActionFavorite));
        assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());
        assertFalse(sheet.isShowing());
        assertEquals(Collections.singleton("text_image"), prefs("favorites").getStringSet("fav_ids", null));
        assertEquals(View.VISIBLE, item(hot, "文字成图").findViewById(R.id.ivFavoriteBadge).getVisibility());
        assertEquals(View.GONE, item(hot, "手持弹幕").findViewById(R.id.ivFavoriteBadge).getVisibility());

        // The second press offers the opposite action. Removing keeps the saved set but leaves it
        // empty, and the badge goes away.
        longPress(item(hot, "文字成图"));
        sheet = latestDialog();
        assertEquals("取消收藏", text(sheet, R.id.tvActionText));
        AppFlow.click(sheet.findViewById(R.id.llActionFavorite));
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs("favorites").getStringSet("fav_ids", null).isEmpty());
        assertEquals(View.GONE, item(hot, "文字成图").findViewById(R.id.ivFavoriteBadge).getVisibility());

        longPress(item(hot, "手持弹幕"));
        sheet = latestDialog();
        // Cancel only closes the sheet.
        AppFlow.click(sheet.findViewById(R.id.tvCancel));
        assertFalse(sheet.isShowing());
    }

    @Test
    public void theSheetPinsAShortcutWhoseCallbackReachesTheReceiver() {
        // Picks the registered receiver that is a BaseReceiver; before any pin it holds no pending
        // result, so nothing has been delivered to it yet.
        BroadcastReceiver receiver = null;
        for (ShadowApplication.Wrapper registered : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (registered.broadcastReceiver instanceof BaseReceiver) receiver = registered.broadcastReceiver;
        }
        assertNull(shadowOf(receiver).getOriginalPendingResult());
        longPress(item(hot, "全屏时间屏幕"));
        Dialog sheet = latestDialog();
        AppFlow.click(sheet.findViewById(R.id.llActionShortcut));

        ShortcutManager shortcuts = home.getSystemService(ShortcutManager.class);
        // The one pinned shortcut carries the tool id, both labels and a main-launcher intent
        // aimed at the clock screen.
        ShortcutInfo pinned = shortcuts.getPinnedShortcuts().get(0);
        assertEquals("fullscreen_clock", pinned.getId());
        assertEquals("全屏时间屏幕", pinned.getShortLabel().toString());
        assertEquals("打开全屏时间屏幕", pinned.getLongLabel().toString());
        Intent target = pinned.getIntent();
        assertEquals(FullscreenClockActivity.class.getName(), target.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, target.getAction());
        assertTrue(target.hasCategory(Intent.CATEGORY_LAUNCHER));
        // The pin callback arrives as an explicit broadcast to BaseReceiver with the
        // SHORTCUT_ADDED action, and the assertion below shows it was delivered.
        Intent callback = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(BaseReceiver.class.getName(), callback.getComponent().getClassName());
        assertEquals("com.example.miaotoolbox.SHORTCUT_ADDED", callback.getAction());
        // Delivered: the receiver holds the broadcast's result.
        assertNotNull(shadowOf(receiver).getOriginalPendingResult());
        assertEquals("添加完成，如果桌面没有去设置打开【添加快捷方式】权限重新添加", ShadowToast.getTextOfLatestToast());
        assertFalse(sheet.isShowing());

        // Once pinning is reported as unsupported, the action only shows a toast, and the pinned
        // count stays at 1.
        shadowOf(shortcuts).setIsRequestPinShortcutSupported(false);
        longPress(item(hot, "手持弹幕"));
        AppFlow.click(latestDialog().findViewById(R.id.llActionShortcut));
        assertEquals("您的手机不支持添加快捷方式", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shortcuts.getPinnedShortcuts().size());
    }

    @Test
    public void theMottoSharesToAPagedSheetOfSendTargets() {
        AlertDialog motto = openMotto();
        // The negative button just closes the motto.
        AppFlow.click(motto.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertFalse(motto.isShowing());

        // No app takes a text: only a toast.
        motto = openMotto();
        AppFlow.click(motto.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("未找到可分享应用", ShadowToast.getTextOfLatestToast());
        assertFalse(motto.isShowing());
        // No other dialog followed, so the latest dialog is still the motto.
        assertTrue(latestDialog() == motto);

        // One page holds six targets: one dot, no swipe.
        for (int i = 1; i <= 5; i++) addShareTarget("com.example.app" + i, "应用" + i);
        addShareTarget("com.tencent.mobileqq", "QQ");
        Dialog sheet = openShareSheet();
        ViewPager2 pager = sheet.findViewById(R.id.vpTargets);
        assertEquals(1, pager.getAdapter().getItemCount());
        assertEquals(1, ((LinearLayout) sheet.findViewById(R.id.llDots)).getChildCount());
        // With a single page, swiping is turned off.
        assertFalse(pager.isUserInputEnabled());
        AppFlow.click(sheet.findViewById(R.id.tvCancel));
        assertFalse(sheet.isShowing());

        // A seventh: two pages, two dots, swiping; WeChat then QQ lead.
        addShareTarget("com.tencent.mm", "微信");
        sheet = openShareSheet();
        assertEquals("分享APP:『好喵工具箱』到", text(sheet, R.id.tvShareTitle));
        pager = sheet.findViewById(R.id.vpTargets);
        assertEquals(2, pager.getAdapter().getItemCount());
        assertEquals(2, ((LinearLayout) sheet.findViewById(R.id.llDots)).getChildCount());
        assertTrue(pager.isUserInputEnabled());
        // Each pager page is an item of the pager's inner RecyclerView that holds its own rvPage
        // grid.
        RecyclerView firstPage = items((RecyclerView) pager.getChildAt(0)).get(0).findViewById(R.id.rvPage);
        // The two packages added last are expected in front in this order, and the generic targets
        // follow in the order they were added.
        assertEquals(Arrays.asList("微信", "QQ", "应用1", "应用2", "应用3", "应用4"), names(firstPage));

        // The click sends plain text containing the share link to the component named by that
        // target's resolve info, shows a toast and closes the sheet.
        AppFlow.click(item(firstPage, "微信"));
        Intent sent = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        assertEquals("com.tencent.mm.ShareActivity", sent.getComponent().getClassName());
        assertEquals("text/plain", sent.getType());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("https://share.example"));
        assertEquals("已启动 微信", ShadowToast.getTextOfLatestToast());
        assertFalse(sheet.isShowing());

        // The system refuses the start: an error toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        sheet = openShareSheet();
        firstPage = items((RecyclerView) ((ViewPager2) sheet.findViewById(R.id.vpTargets)).getChildAt(0)).get(0).findViewById(R.id.rvPage);
        AppFlow.click(item(firstPage, "QQ"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("启动失败："));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void searchListsOpensRecordsAndKeepsTheQuery() {
        AppFlow.click(home.findViewById(R.id.ivSearch));
        SearchActivity search = (SearchActivity) AppFlow.follow(home);
        EditText box = search.findViewById(R.id.etSearch);
        RecyclerView results = search.findViewById(R.id.rvResults);
        ViewGroup history = search.findViewById(R.id.llHistory);
        assertEquals(0, history.getChildCount());

        // Results follow the text as it is typed. " csv " matches "CSV 转 Excel", so the query is
        // trimmed and the match ignores case.
        box.setText("音频");
        assertEquals(Collections.singletonList("视频提取音频"), names(results));
        box.setText(" csv ");
        assertEquals(Collections.singletonList("CSV 转 Excel"), names(results));
        // Opening a result records the tool in the recent row and stores the trimmed query as a
        // JSON array.
        AppFlow.click(item(results, "CSV 转 Excel"));
        assertEquals(CsvToExcelActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        assertEquals("csv_to_excel", prefs("recent_tools").getString("recent_ids", null));
        assertEquals("[\"csv\"]", prefs("search_history").getString("history", null));

        // The history row only appears after the page resumes, and clicking an entry puts it back
        // into the box.
        HomeFlow.comeBack(search);
        assertEquals(1, history.getChildCount());
        box.setText("");
        AppFlow.click(AppFlow.findText(history, "csv"));
        assertEquals("csv", box.getText().toString());

        // Clearing removes the history key altogether instead of saving an empty array.
        AppFlow.click(search.findViewById(R.id.tvClearHistory));
        assertEquals(0, history.getChildCount());
        assertFalse(prefs("search_history").contains("history"));
        AppFlow.click(search.findViewById(R.id.ivBack));
        assertTrue(search.isFinishing());
    }

    @Test
    public void moreAndEachTabStartTheirScreen() {
        // Reached through More, the tools page shows a back arrow that finishes it.
        AppFlow.click(home.findViewById(R.id.tvMore));
        AllToolsActivity more = (AllToolsActivity) AppFlow.follow(home);
        assertEquals(View.VISIBLE, more.findViewById(R.id.ivBack).getVisibility());
        AppFlow.click(more.findViewById(R.id.ivBack));
        assertTrue(more.isFinishing());

        // The home tab on the home page starts nothing and keeps the page.
        AppFlow.click(home.findViewById(R.id.navHome));
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(home.isFinishing());

        // Switching tabs finishes the current page with an enter animation id of 0, and the tools
        // page reached by tab hides its back arrow.
        AppFlow.click(home.findViewById(R.id.navTools));
        assertTrue(home.isFinishing());
        assertEquals(0, shadowOf(home).getPendingTransitionEnterAnimationResourceId());
        Activity tools = AppFlow.follow(home);
        assertTrue(tools instanceof AllToolsActivity);
        assertEquals(View.GONE, tools.findViewById(R.id.ivBack).getVisibility());
        AppFlow.click(tools.findViewById(R.id.navMine));
        assertTrue(tools.isFinishing());
        Activity mine = AppFlow.follow(tools);
        assertTrue(mine instanceof MineActivity);
        AppFlow.click(mine.findViewById(R.id.navHome));
        assertTrue(mine.isFinishing());
        assertTrue(AppFlow.follow(mine) instanceof MainActivity);
    }

    @Test
    public void recentToolsAndSearchHistoryKeepOneCopyNewestFirst() {
        Context context = RuntimeEnvironment.getApplication();
        // The seeded value holds an empty entry. After two records it reads
        // "csv_to_excel,decision,danmaku": the empty entry is dropped, the repeated decision moves
        // up, and each new id goes to the front.
        prefs("recent_tools").edit().putString("recent_ids", "danmaku,,decision").apply();
        Toolkit.recordRecentTool(context, "decision");
        Toolkit.recordRecentTool(context, "csv_to_excel");
        assertEquals("csv_to_excel,decision,danmaku", prefs("recent_tools").getString("recent_ids", null));
        // The row drops ids no tool has.
        Toolkit.recordRecentTool(context, "gone");
        HomeFlow.comeBack(home);
        assertEquals(Arrays.asList("CSV 转 Excel", "做个决定", "手持弹幕"), names(home.findViewById(R.id.rvRecent)));

        // The queries trim, dedupe and go to the front: [音频], then [csv,音频], then [音频,csv], and
        // the blank query is ignored.
        Toolkit.saveSearchQuery(context, " 音频 ");
        Toolkit.saveSearchQuery(context, "csv");
        Toolkit.saveSearchQuery(context, "音频");
        Toolkit.saveSearchQuery(context, "  ");
        assertEquals("[\"音频\",\"csv\"]", prefs("search_history").getString("history", null));
    }

    private AlertDialog openMotto() {
        // Opens the motto dialog and checks its two button labels before handing it back.
        AppFlow.click(home.findViewById(R.id.tvMotto));
        AlertDialog motto = (AlertDialog) latestDialog();
        assertTrue(motto.isShowing());
        assertEquals("分享", motto.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("关闭", motto.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        return motto;
    }

    private Dialog openShareSheet() {
        AlertDialog motto = openMotto();
        // Sharing from the motto closes it, and the dialog shown after it is the share sheet.
        AppFlow.click(motto.getButton(AlertDialog.BUTTON_POSITIVE));
        assertFalse(motto.isShowing());
        Dialog sheet = latestDialog();
        assertTrue(sheet.isShowing());
        return sheet;
    }

    private static void addShareTarget(String packageName, String label) {
        // Registers a target for the implicit plain-text send intent that the sheet looks up;
        // AppFlow.shareTarget builds the resolve info.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), AppFlow.shareTarget(packageName, label));
    }

    private static View root(Activity page) {
        // The first child of the content frame is the root of the page's own layout, whose
        // background the tests check.
        return ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static String text(Dialog dialog, int id) {
        // Reads the text of a view inside the dialog.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
