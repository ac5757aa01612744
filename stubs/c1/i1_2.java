package c1;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Name bridge for androidx.recyclerview.widget.RecyclerView.ViewHolder: a is itemView, d() the
 * adapter position.
 */
public abstract class i1_2 extends RecyclerView.ViewHolder {
    public final View a;

    public i1_2(View itemView) {
        super(itemView);
        this.a = itemView;
    }

    public final int d() {
        return getBindingAdapterPosition();
    }
}
