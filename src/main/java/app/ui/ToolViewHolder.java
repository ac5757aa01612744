package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.qqpg.miaotoolbox.R;

public final class ToolViewHolder extends c1.i1_2 {
    public final ImageView favoriteBadge;
    public final ImageView hotBadge;
    public final ImageView icon;
    public final TextView name;

    /**
     * Icon and name must exist in every item layout. The two badges are looked up unchecked and
     * may be null, which ToolAdapter allows for.
     */
    public ToolViewHolder(View itemView) {
        super(itemView);
        View iconView = itemView.findViewById(R.id.ivIcon);
        q4.d_2.t(iconView, "findViewById(...)");
        this.icon = (ImageView) iconView;
        View nameView = itemView.findViewById(R.id.tvName);
        q4.d_2.t(nameView, "findViewById(...)");
        this.name = (TextView) nameView;
        this.hotBadge = (ImageView) itemView.findViewById(R.id.ivHotBadge);
        this.favoriteBadge = (ImageView) itemView.findViewById(R.id.ivFavoriteBadge);
    }
}
