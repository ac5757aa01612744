/*
 * A RecyclerView adapter that shows ToolItem entries as cells with an icon and a name.
 * onCreateViewHolder inflates layoutRes into a ToolViewHolder. onBindViewHolder fills the cell,
 * attaches a ClickActionListener (number 13) and an ItemLongClickListener (mode 1) that carry the
 * tool, can force the cell width, and toggles the hot and favorite badges. Favorite state is read
 * from FavoritesStore on each bind, so a row reflects a change only after it is rebound.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.qqpg.miaotoolbox.R;

import unnamed.ClickActionListener;

import java.util.List;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ToolAdapter extends RecyclerView.Adapter {

    /**
     * Public and reassignable, and getItemCount reads it live, so after swapping it RecyclerView
     * must be notified of the change.
     */
    public List tools;

    public final int layoutRes;

    public final int itemWidth;

    public final boolean showBadge;

    public final Function1 itemClickListener;

    /**
     * Not set by the constructor, so it stays null until assigned.
     */
    public Function1 itemLongClickListener;

    // Bits 2, 4 and 8 of defaults select the default layout, width and badge setting
    public ToolAdapter(List tools, int layoutRes, int itemWidth, boolean showBadge, Function1 listener, int defaults) {
        Intrinsics.checkNotNullParameter(tools, "tools");
        this.tools = tools;
        // Example: defaults 6 selects item_tool and width 0 but keeps the showBadge argument,
        // while defaults 0 keeps all three arguments. The listener is kept whatever the bits are.
        this.layoutRes = (defaults & 2) != 0 ? R.layout.item_tool : layoutRes;
        this.itemWidth = (defaults & 4) != 0 ? 0 : itemWidth;
        this.showBadge = (defaults & 8) != 0 ? false : showBadge;
        this.itemClickListener = listener;
    }

    @Override
    public final int getItemCount() {
        return this.tools.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ToolViewHolder toolViewHolder = (ToolViewHolder) viewHolder;
        // Elements must be ToolItem; any other type throws ClassCastException here.
        ToolItem tool = (ToolItem) this.tools.get(position);
        View view = toolViewHolder.itemView;
        Context context = view.getContext();
        ImageView imageView = toolViewHolder.icon;
        int iconRes = tool.iconRes;
        imageView.setImageResource(iconRes);
        toolViewHolder.name.setText(tool.name);
        view.setOnClickListener(new ClickActionListener(this, 13, tool));
        view.setOnLongClickListener(new ItemLongClickListener(this, 1, tool));
        int width = this.itemWidth;
        // A width of zero or less keeps the width from the layout XML.
        if (width > 0) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = width;
            view.setLayoutParams(layoutParams);
        }
        ImageView hotBadge = toolViewHolder.hotBadge;
        if (hotBadge != null) {
            // Layouts without the badge view skip this step.
            hotBadge.setVisibility(this.showBadge ? View.VISIBLE : View.GONE);
        }
        Intrinsics.checkNotNull(context);
        boolean favorite = FavoritesStore.isFavorite(context, tool.id);
        ImageView favoriteBadge = toolViewHolder.favoriteBadge;
        // A layout without the favorite badge ends the bind here, so any new step added below
        // would be skipped for such layouts.
        if (favoriteBadge == null) {
            return;
        }
        favoriteBadge.setVisibility(favorite ? View.VISIBLE : View.GONE);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Passing parent with attachToRoot false applies the layout params of the XML root while
        // leaving attachment to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(this.layoutRes, parent, false);
        Intrinsics.checkNotNull(view);
        return new ToolViewHolder(view);
    }
}
