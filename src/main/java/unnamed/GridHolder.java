/*
 * Holds a page view together with the nested RecyclerView found inside it, so binding can fill
 * that grid directly.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class GridHolder extends ViewHolder {

    public final RecyclerView recyclerView;

    public GridHolder(View itemView, RecyclerView recyclerView) {
        super(itemView);
        this.recyclerView = recyclerView;
    }
}
