/*
 * Click handler shared by the search page's back and clear-history buttons, chosen by the type
 * fixed at construction. A type of 0 finishes the activity; any other value clears the stored
 * history and reloads the list.
 */
package app.ui;

import android.content.Context;
import android.view.View;

import com.example.miaotoolbox.SearchActivity;

/**
 * 处理搜索页面中“清空历史”与“返回”按钮的点击行为。
 *
 * <p>该监听器处理退出当前页面以及清空历史记录两种操作。</p>
 *
 * @param type 按钮类型，0 表示返回，其他值表示清空历史。
 * @param activity 搜索页面宿主。
 */
public final class SearchActionListener implements View.OnClickListener {

    public final int type;

    public final SearchActivity activity;

    public SearchActionListener(SearchActivity activity, int type) {
        super();
        this.type = type;
        this.activity = activity;
    }

    /**
     * 处理搜索页面操作按钮的点击事件。
     *
     * <p>该方法根据 type 区分“返回”和“清空历史”，其中返回直接结束当前页面；
     * 清空历史会删除本地存储的历史记录并重新加载历史列表。</p>
     *
     * @param view 被点击的按钮视图。
     */
    @Override
    public void onClick(View view) {
        int action = type;
        switch (action) {
            case 0: {
                // 返回操作只由宿主销毁当前页面完成。
                activity.finish();
                break;
            }
            default: {
                // 清空历史后重新加载历史列表。
                activity.getSharedPreferences("search_history", Context.MODE_PRIVATE).edit().remove("history").apply();
                activity.loadHistory();
            }
        }
    }
}
