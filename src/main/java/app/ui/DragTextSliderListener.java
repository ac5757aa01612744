/*
 * Applies a layer-size slider change to the selected text layer. It stores the value in that
 * layer's PosterSettings item, updates the size label and the layer's TextView, and refreshes the
 * size bubble while a popup is open.
 */
package app.ui;

import android.widget.TextView;

import com.example.miaotoolbox.DragTextActivity;
import com.google.android.material.slider.Slider;
import kotlin.collections.CollectionsKt;

// 图层大小滑块的数值变化回调
public final class DragTextSliderListener implements Slider.OnChangeListener {

    public final DragTextActivity activity;

    public DragTextSliderListener(DragTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onValueChange(Slider slider, float value, boolean fromUser) {
        // Only user drags are applied; values set from code pass through without changing any
        // layer.
        if (!fromUser) {

            return;
        }
        final int idx = activity.selectedLayer;
        // A negative or too-large selectedLayer skips every update.
        if (idx >= 0 && idx < PosterSettings.items.size()) {
            PosterSettings.items.get(idx).textSize = value;
            activity.tvLayerSizeValue.setText(String.valueOf((int)value));
            // 同步设置对应图层文字视图的大小（数值的 1/3）
            final TextView layerView = CollectionsKt.getOrNull(activity.textViews, idx);
            if (layerView != null) {
                // setTextSize(float) is in sp, so a slider value of 60 gives 20sp text.
                layerView.setTextSize(value / 3f);
            }

            // 如果气泡正在显示，则同步更新气泡中的大小显示和位置
            if (activity.activePopup != null) {
                // 更新大小数值显示
                if (activity.sizeBubbleLabel != null) {
                    activity.sizeBubbleLabel.setText(String.valueOf((int)value));
                }
                // 更新滑块气泡显示
                Slider sliderLayerSize = activity.sliderLayerSize;
                activity.showSliderTooltip(sliderLayerSize, value, activity.activePopup, activity.sizeBubbleLabel);
            }
        }
    }
}
