/*
 * Looks up and keeps the views of one tool cell. Icon and name are required: a layout lacking
 * ivIcon or tvName makes the null check throw while the holder is built. Both badges may be null
 * when the layout omits them, and ToolAdapter checks for that before using them.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.qqpg.miaotoolbox.R;
import kotlin.jvm.internal.Intrinsics;
import androidx.recyclerview.widget.RecyclerView;

public final class ToolViewHolder extends RecyclerView.ViewHolder {
    public final ImageView favoriteBadge;
    public final ImageView hotBadge;
    public final ImageView icon;
    public final TextView name;

    public ToolViewHolder(View itemView) {
        super(itemView);
        View iconView = itemView.findViewById(R.id.ivIcon);
        Intrinsics.checkNotNullExpressionValue(iconView, "findViewById(...)");
        this.icon = (ImageView) iconView;
        View nameView = itemView.findViewById(R.id.tvName);
        Intrinsics.checkNotNullExpressionValue(nameView, "findViewById(...)");
        this.name = (TextView) nameView;
        // Neither badge lookup has a null check, but the cast still throws ClassCastException if
        // the id belongs to a view that is not an ImageView.
        this.hotBadge = (ImageView) itemView.findViewById(R.id.ivHotBadge);
        this.favoriteBadge = (ImageView) itemView.findViewById(R.id.ivFavoriteBadge);
    }
}
