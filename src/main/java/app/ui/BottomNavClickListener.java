package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.example.miaotoolbox.AllToolsActivity;
import com.example.miaotoolbox.MainActivity;
import com.example.miaotoolbox.MineActivity;

/**
 * 处理底部导航三个主入口的跳转，统一页面切换行为。
 *
 * <p>该监听器负责在 home、tools、mine 三个主导航之间切换，
 * 并通过当前标签避免重复跳转自身页面。</p>
 *
 * <ul>
 *   <li>以 {@code overridePendingTransition(0, 0)} 关闭转场动画。</li>
 * </ul>
 *
 * @param currentTab 当前页面标签标识，用于避免重复打开相同页面。
 * @param activity 当前页面宿主，用于启动目标页面并关闭自身。
 * @param tabIndex 目标标签序号，0 为首页，1 为工具页，其他值为我的页面。
 */
public final class BottomNavClickListener implements View.OnClickListener {

    public final int tabIndex;

    public final String currentTab;

    public final Activity activity;

    public BottomNavClickListener(String tab, Activity activity, int index) {
        super();
        this.tabIndex = index;
        this.currentTab = tab;
        this.activity = activity;
    }

    /**
     * 根据目标标签切换到对应底部导航页面。
     *
     * <p>当当前标签已经等于目标标签时不执行跳转，
     * 避免从当前页面反复启动自己。</p>
     *
     * <ul>
     *   <li>依据导航序号选择目标 Activity。</li>
     *   <li>页面切换时不使用过渡动画，并关闭当前页面。</li>
     * </ul>
     *
     * @param v 被点击的导航视图。
     */
    @Override
    public void onClick(View v) {
        // Index 0 opens home and 1 opens tools. Every other value, not just 2, opens mine.
        // currentTab must be non-null, since each branch calls equals on it.
        Class<? extends Object> target;
        switch (tabIndex) {
            case 0:
                //点击了底部导航首页
                // 首页导航只在当前不是首页时才切换标签页。
                if (!currentTab.equals("home")) {
                    target = MainActivity.class;
                    activity.startActivity(new Intent(
                            activity, target));

                    // Called right after startActivity to turn off the open animation, so tabs
                    // swap without a visible transition.
                    activity.overridePendingTransition(0, 0);
                    // Finishing the old tab keeps only one main page on the back stack. Back then
                    // leaves the app instead of cycling through tabs.
                    activity.finish();

                }
                break;
            case 1:
                //点击了底部导航工具
                // 工具入口点击后只在目标未激活时切换页面。
                if (!currentTab.equals("tools")) {
                    target = AllToolsActivity.class;
                    activity.startActivity(new Intent(
                            activity, target));

                    activity.overridePendingTransition(0, 0);
                    activity.finish();
                }
                break;
            default: {
                //点击了底部导航我的
                //我的/其他
                // 默认分支跳转到“我的”页面。
                if (!currentTab.equals("mine")) {

                    Class<MineActivity> target2 = MineActivity.class;
                    activity.startActivity(new Intent(
                            activity, target2));

                    activity.overridePendingTransition(0, 0);
                    activity.finish();
                }
            }
        }
    }
}
