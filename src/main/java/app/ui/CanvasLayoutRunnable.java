/*
 * Runs in two phases, each posted to the canvas view. Phase 0 reads the measured container size
 * and fits a canvas with the export aspect ratio inside it. It then applies that size and a dashed
 * green border, and posts phase 1. It also records an undo snapshot whether or not sizing
 * happened. Phase 1 adds one layer view for each entry in PosterSettings.items.
 * activity.exportWidth and exportHeight must already be set when phase 0 runs.
 */
package app.ui;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.ViewGroup;

import com.example.miaotoolbox.DragTextActivity;
import android.view.View;

/**
 * 执行文字拼图画布布局与文字图层创建。
 *
 * <ul>
 *   <li>画布布局依赖测量后的容器宽高，宽高为 0 时不调整画布。</li>
 *   <li>画布调整后再 post 第二阶段，把图层列表中的文字逐个加到画布上。</li>
 * </ul>
 *
 * @param type 布局类型，0 表示初始化画布与容器，其他值表示添加文字图层。
 * @param activity 文字拼图页面宿主，负责写入画布尺寸和图层内容。
 */
public final class CanvasLayoutRunnable implements Runnable {

    public final int type;

    public final DragTextActivity activity;

    public CanvasLayoutRunnable(DragTextActivity activity, int type) {
        super();
        this.type = type;
        this.activity = activity;
    }

    /**
     * 根据容器尺寸换算画布大小，并补齐文字图层。
     *
     * <p>当容器宽高可用时才计算最终画布比例，随后写入画布的布局参数并调度添加文字图层；
     * 最后无论尺寸是否可用都记录一次撤销快照。</p>
     *
     * <ul>
     *   <li>根据导出宽高比判断应贴齐容器的宽边还是高边。</li>
     *   <li>先检查尺寸再执行布局更新，避免测量未完成导致的异常比例。</li>
     *   <li>执行完布局后调度一次第二阶段，由第二阶段完成文字图层添加。</li>
     * </ul>
     */
    @Override
    public void run() {
        switch (type) {
            case 0: {
                // 容器尺寸可用后再配置画布，避免首次布局阶段取到 0。
                View container = activity.flCanvasContainer;
                int w = container.getWidth();
                int h = container.getHeight();
                if (w > 0 && h > 0) {
                    // 根据导出宽高比决定画布应当贴齐宽边还是高边。
                    // 当导出比例更宽时优先以容器宽度为限，否则优先以高度为限。
                    float targetRatio = (float) activity.exportWidth / activity.exportHeight;
                    // For example, an export of 1080x1920 gives a ratio of 0.5625. In a 1000x1200
                    // container, the container ratio is 0.833, so the else branch runs. It sets
                    // the height to 1200 and the width to (int)(1200*0.5625)=675, which fits
                    // inside the width.
                    if (targetRatio > (float) w / h) {
                        activity.canvasWidth = w;
                        // In the width-bound case, an export of 1920x1080 (ratio 1.778) in the
                        // same 1000x1200 container gives a width of 1000. The height is
                        // (int)(1000/1.778)=562, truncated toward zero.
                        activity.canvasHeight = (int) ((float) w / targetRatio);
                    } else {
                        activity.canvasHeight = h;
                        activity.canvasWidth = (int) ((float) h * targetRatio);
                    }


                    View canvasView = activity.flCanvas;
                    ViewGroup.LayoutParams params = canvasView.getLayoutParams();
                    params.width = activity.canvasWidth;
                    params.height = activity.canvasHeight;
                    activity.flCanvas.setLayoutParams(params);
                    // 画布边框固定用虚线绿色边框提示编辑区域。
                    ShapeDrawable border = new ShapeDrawable(new RectShape());
                    border.getPaint().setStyle(Paint.Style.STROKE);
                    // The stroke is 2dp converted to pixels through the display density, so it is
                    // 6px on a density-3 screen.
                    border.getPaint().setStrokeWidth(activity.getResources().getDisplayMetrics().density * 2.0f);
                    border.getPaint().setColor(Color.parseColor("#4CAF50"));
                    border.getPaint().setPathEffect(new DashPathEffect(
                            new float[]{14.0f, 10.0f}, 0.0f));

                    activity.flCanvas.setForeground(border);

                    // 画布尺寸设置后，延后添加文字图层。
                    // Posted so layers are added after the new layout params take effect, not
                    // inside this pass.
                    activity.flCanvas.post(new CanvasLayoutRunnable(activity, 1));

                }

                // This runs even when the container is still unmeasured, so every phase-0 run
                // pushes exactly one snapshot.
                activity.pushUndoSnapshot();
                break;
            }
            default: {
                // 画布就绪后把每个图层加到画布上。
                for (TextLayer item : PosterSettings.items) {
                    activity.addLayerView(item);
                }
            }
        }
    }
}
