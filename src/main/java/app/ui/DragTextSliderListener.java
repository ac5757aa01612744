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
        final DragTextActivity this$0 = activity;
        final float v = value;
        // Programmatic slider updates are ignored, so setting the slider from code never writes
        // back into the layer.
        if (!fromUser) {

            return;
        }
        final int idx = this$0.selectedLayer;
        // selectedLayer may point at no valid item, for example a negative index; then nothing
        // changes.
        if (idx >= 0 && idx < PosterSettings.items.size()) {
            ((TextLayer) PosterSettings.items.get(idx)).textSize = v;
            final TextView tvLayerSizeValue = this$0.tvLayerSizeValue;
            // The label truncates to an int, so 24.7 shows "24".
            tvLayerSizeValue.setText((CharSequence)String.valueOf((int)v));
            // 同步设置对应图层文字视图的大小（数值的 1/3）
            final TextView layerView = (TextView) CollectionsKt.getOrNull(this$0.textViews, idx);
            if (layerView != null) {
                // On-screen size is a third of the stored value, e.g. 60 becomes 20 sp. Without a
                // view, only the model is updated.
                layerView.setTextSize(v / 3f);
            }

            // 如果气泡正在显示，则同步更新气泡中的大小显示和位置
            if (this$0.activePopup != null) {
                // 更新大小数值显示
                if (this$0.sizeBubbleLabel != null) {
                    this$0.sizeBubbleLabel.setText(String.valueOf((int)v));
                }
                // 更新滑块气泡显示
                Slider sliderLayerSize = this$0.sliderLayerSize;
                // The tooltip is refreshed only while the popup exists.
                this$0.showSliderTooltip(sliderLayerSize, v, this$0.activePopup, this$0.sizeBubbleLabel);
            }
        }
    }
}
