package app.ui;

import android.view.View;
import android.widget.TextView;

import collections.CollectionUtils;

import com.example.miaotoolbox.TextImageActivity;

/**
 * 处理文字与背景颜色区域的点击事件，打开调色面板并写回状态。
 *
 * <p>回调通过 {@link TextImageActivity} 打开颜色选择弹窗，
 * 选择结果交给 {@link ColorSelectListener} 处理。</p>
 *
 * @param type 点击的颜色目标，0 表示背景颜色，其他值表示文字颜色。
 * @param activity 页面宿主，负责打开颜色选择弹窗。
 * @param view 被点击的颜色预览视图。
 */
public final class TextColorClickListener implements View.OnClickListener {

    public final int type;

    public final TextView view;

    public final TextImageActivity activity;

    public TextColorClickListener(int type, TextView view, TextImageActivity activity) {
        super();
        this.type = type;
        this.view = view;
        this.activity = activity;
    }

    /**
     * 打开对应的颜色选择弹窗，并把结果交给颜色选择回调。
     *
     * <p>文字颜色的初始值优先取图层列表中图层的颜色，没有图层时取页面的文字颜色；
     * 背景颜色的初始值直接取用当前背景值。</p>
     *
     * <ul>
     *   <li>先分支判断颜色目标，再复用 {@code showColorPickerDialog} 打开弹窗。</li>
     * </ul>
     *
     * @param v 被点击的颜色预览视图。
     */
    @Override
    public void onClick(View v) {
        int target = type;
        switch (target) {
            // The codes swap here: this class uses 0 for background, but passes 1 to
            // ColorSelectListener. Text color passes 0.
            case 0: {
                // 背景颜色初值取页面当前背景颜色。
                activity.showColorPickerDialog("选择背景颜色", activity.bgColor, new ColorSelectListener(1, view, activity));
                break;
            }
            default: {
                // 字体颜色初值优先取图层的颜色，无图层时用页面的文字颜色。
                TextLayer lastLayer = CollectionUtils.lastOrNull(PosterSettings.items);
                int initialColor = lastLayer != null ? lastLayer.color : activity.textColor;
                activity.showColorPickerDialog("选择字体颜色", initialColor, new ColorSelectListener(0, view, activity));
            }
        }
    }
}
