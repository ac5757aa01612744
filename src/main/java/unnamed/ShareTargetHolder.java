/*
 * Caches the icon, name text and clickable root of one share-target item, so binding avoids
 * repeated view lookups.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import cn.qqpg.miaotoolbox.R;

public final class ShareTargetHolder extends ViewHolder {

    public final ImageView icon;
    public final TextView label;
    public final View root;

    /**
     * Looks up ivIcon and tvName once per inflated item; the casts need them to be an ImageView
     * and a TextView.
     */
    public ShareTargetHolder(View itemView) {
        super(itemView);
        this.root = itemView;
        final var icon = itemView.findViewById(R.id.ivIcon);
        this.icon = (ImageView) icon;
        final var label = itemView.findViewById(R.id.tvName);
        this.label = (TextView) label;
    }
}
