package app.ui;

import android.view.View;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Passes a long press at a bound position to the adapter's onItemLongClick.
 */
public final class ImageLongClickListener implements View.OnLongClickListener {
    public final ImageAdapter adapter;
    public final int position;

    public ImageLongClickListener(ImageAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public final boolean onLongClick(View it) {
        Intrinsics.checkNotNullParameter(this.adapter, "this$0");
        // onItemLongClick must be a Function1 that returns a Boolean. That value tells the view
        // whether the long press was consumed.
        return (Boolean) ((Function1) this.adapter.onItemLongClick).invoke(position);
    }
}
