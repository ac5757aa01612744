/*
 * A RecyclerView holder that keeps an item's root view and its two text views, so an adapter can
 * bind rows without looking them up again.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

public final class ItemViewHolder extends RecyclerView.ViewHolder {
    public final View root;
    public final TextView nameText;
    public final TextView detailText;

    public ItemViewHolder(View itemView, TextView nameText, TextView detailText) {
        super(itemView);
        this.root = itemView;
        this.nameText = nameText;
        this.detailText = detailText;
    }
}
