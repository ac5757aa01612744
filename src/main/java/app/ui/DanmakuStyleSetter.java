package app.ui;

import android.view.View;
import android.widget.TextView;

import cn.qqpg.miaotoolbox.R;
import com.example.miaotoolbox.DanmakuActivity;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

/**
 * 弹幕设置页的合并回调，kind 区分：
 * <ul>
 *   <li>kind=0 / 1 / 2：记下字号 / 速度 / 抖动滑块数值气泡中的 TextView</li>
 *   <li>kind=3 / 4：应用选中的文字颜色 / 背景颜色，并刷新对应色点</li>
 * </ul>
 */
public final class DanmakuStyleSetter extends Lambda implements Function1 {
    public final int           kind;
    public final DanmakuActivity activity;

    public DanmakuStyleSetter(DanmakuActivity activity, int kind) {
        super(1);
        this.kind     = kind;
        this.activity = activity;
    }

    /**
     * arg is a TextView for kinds 0 to 2 and a Number for the others, so a mismatched arg fails
     * the cast. Every branch returns Unit.INSTANCE.
     */
    @Override
    public Object invoke(Object arg) {
        Unit unit = Unit.INSTANCE;
        switch (kind) {
            case 0: // 字号气泡
                bindValueText((TextView) arg);
                return unit;
            case 1: // 速度气泡
                bindValueText((TextView) arg);
                return unit;
            case 2: // 抖动气泡
                bindValueText((TextView) arg);
                return unit;
            case 3: // 文字颜色
                applyColor(((Number) arg).intValue());
                return unit;
            default: // 背景颜色
                applyColor(((Number) arg).intValue());
                return unit;
        }
    }

    /**
     * Only kind 3 writes textColor. Any other kind writes bgColor, so kinds 0 to 2 must not call
     * this. The matching colour dot is recoloured right after the field is set.
     */
    public void applyColor(int newColor) {
        switch (kind) {
            case 3: {
                activity.textColor = newColor;
                View viewById = activity.findViewById(R.id.viewTextColorDot);
                DanmakuActivity.setCircleFill(viewById, newColor);
                return;
            }
            default: {
                activity.bgColor = newColor;
                View viewById = activity.findViewById(R.id.viewBgColorDot);
                DanmakuActivity.setCircleFill(viewById, newColor);
                return;
            }
        }
    }

    /**
     * DanmakuSliderListener later passes the stored view to updateBubblePosition and clears it on release.
     * Any kind other than 0 or 1 stores the shake view.
     */
    public void bindValueText(TextView tv) {
        switch (kind) {
            case 0:
                Intrinsics.checkNotNullParameter(tv, "tv");
                activity.textSizeLabel = tv;
                return;
            case 1:
                Intrinsics.checkNotNullParameter(tv, "tv");
                activity.speedLabel = tv;
                return;
            default:
                Intrinsics.checkNotNullParameter(tv, "tv");
                activity.shakeLabel = tv;
                return;
        }
    }
}
