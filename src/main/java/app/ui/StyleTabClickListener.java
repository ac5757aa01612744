/*
 * Colours the three style tabs through TextImageActivity.selectTab and then rebuilds the style
 * cards through populateTemplates, passing the same index to both so the highlighted tab and the
 * listed cards always agree. TextImageActivity creates one instance per tab in a loop, passing the
 * loop index as type. All three instances hold the same three tab views in display order, so only
 * type differs between them.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import com.example.miaotoolbox.TextImageActivity;

/**
 * 处理三个选项按钮的点击事件，更新按钮选中状态并刷新对应模板列表。
 *
 * @param type 选项索引，0、1 分别对应前两个按钮，其他值对应第三个按钮。
 */
public final class StyleTabClickListener implements View.OnClickListener {

    /**
     * Fixed at construction. Only 0 and 1 are separate cases, so every other value behaves exactly
     * like 2.
     */
    public final int type;

    public final TextImageActivity activity;

    public final TextView leftView;

    public final TextView centerView;

    public final TextView rightView;

    /**
     * The three views must be passed left to right, because selectTab colours them by position and
     * compares that position with the index given here.
     */
    public StyleTabClickListener(TextImageActivity activity, TextView leftView, TextView centerView, TextView rightView, int type) {
        super();
        this.type = type;
        this.activity = activity;
        this.leftView = leftView;
        this.centerView = centerView;
        this.rightView = rightView;
    }

    /**
     * 更新选项按钮样式并刷新模板列表。
     *
     * <p>该回调依据选项索引同步三个按钮的视觉状态，
     * 然后按同一索引刷新模板。</p>
     *
     * @param v 被点击的选项按钮视图。
     */
    @Override
    public void onClick(View v) {
        int mode = this.type;
        switch (mode) {
            case 0:
                // 选中第一个选项并刷新对应模板。
                TextImageActivity.selectTab(leftView, centerView, rightView, 0);
                // For indices 0 and 1 populateTemplates lists the fixed style tables; only index 2
                // reads the activity's current colours.
                activity.populateTemplates(0);
                break;
            case 1:
                // 选中第二个选项并刷新对应模板。
                TextImageActivity.selectTab(leftView, centerView, rightView, 1);
                activity.populateTemplates(1);
                break;
            // Any type other than 0 or 1 selects the third button and loads template list 2.
            default:
                // 选中第三个选项并刷新对应模板。
                TextImageActivity.selectTab(leftView, centerView, rightView, 2);
                activity.populateTemplates(2);
        }
    }
}
