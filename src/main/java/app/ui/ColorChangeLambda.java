package app.ui;

import android.widget.TextView;

import b5.l_2;
import c5.f_2;
import com.example.miaotoolbox.DragTextActivity;
import q4.g_2;

import java.util.Iterator;

/** 拖拽文字页的文字颜色回调：给所有文字图层着色 */
public final class ColorChangeLambda extends f_2 implements l_2 {
    public final DragTextActivity activity;
    public final int index;

    public ColorChangeLambda(DragTextActivity activity, int index) {
        super(1);
        this.activity = activity;
        this.index = index;
    }

    /**
     * The undo snapshot is taken last. By then the layer models, the views and the default colour
     * all carry n, and layer index has been reselected.
     */
    @Override
    public Object c(Object arg) {
        int n = ((Number) arg).intValue();
        Iterator<TextLayer> it = PosterSettings.items.iterator();
        while (it.hasNext()) { it.next().color = n; }
        Iterator<TextView> it2 = activity.textViews.iterator();
        while (it2.hasNext()) { it2.next().setTextColor(n); }
        PosterSettings.textColor = n;
        activity.commitTextEdit();
        activity.selectLayer(index);
        activity.pushUndoSnapshot();
        return g_2.a;
    }
}
