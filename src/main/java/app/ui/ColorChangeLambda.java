package app.ui;

import android.widget.TextView;

import com.example.miaotoolbox.DragTextActivity;

import java.util.Iterator;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

/** 拖拽文字页的文字颜色回调：给所有文字图层着色 */
public final class ColorChangeLambda extends Lambda implements Function1 {
    public final DragTextActivity activity;
    public final int index;

    public ColorChangeLambda(DragTextActivity activity, int index) {
        super(1);
        this.activity = activity;
        this.index = index;
    }

    /**
     * The undo snapshot is taken last. By then the layer models, the views and the default colour
     * all carry the colour, and layer index has been reselected.
     */
    @Override
    public Object invoke(Object arg) {
        int color = ((Number) arg).intValue();
        Iterator<TextLayer> it = PosterSettings.items.iterator();
        while (it.hasNext()) { it.next().color = color; }
        Iterator<TextView> it2 = activity.textViews.iterator();
        while (it2.hasNext()) { it2.next().setTextColor(color); }
        PosterSettings.textColor = color;
        activity.commitTextEdit();
        activity.selectLayer(index);
        activity.pushUndoSnapshot();
        return Unit.INSTANCE;
    }
}
