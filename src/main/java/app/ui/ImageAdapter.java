/*
 * RecyclerView adapter that shows a list of history images as center-cropped thumbnails, with a
 * mask over the selected ones. Each bind installs fresh click and long-click listeners that carry
 * the item position back to this adapter, where ImageLongClickListener passes it to
 * onItemLongClick.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import cn.qqpg.miaotoolbox.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * mode 0 lists history images as ImageItem.
 */
public final class ImageAdapter extends RecyclerView.Adapter {
    public final int mode;
    public final Object onItemClick;
    public List images;
    public Object onItemLongClick;

    // 历史图片构造
    public ImageAdapter(final List images, Function1 onItemClick, Function1 onItemLongClick) {
        this.mode = 0;
        Intrinsics.checkNotNullParameter(images, "images");
        this.images = images;
        this.onItemClick = onItemClick;
        this.onItemLongClick = onItemLongClick;
    }

    public final int getItemCount() {
        switch(mode) {
            case 1:
                // Both branches count the same list, so the item count does not depend on mode.
                return this.images.size();
            default:
                return this.images.size();
        }
    }

    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        switch(mode) {
            case 0: {
                ImageHolder holderImage = (ImageHolder) holder;
                ImageItem image = (ImageItem) this.images.get(position);
                Glide.with(holderImage.itemView.getContext()).load(image.file).centerCrop().into(holderImage.thumbnail);
                // The mask follows each item's selected flag; setting GONE as well as VISIBLE
                // matters because a recycled holder keeps the state of its earlier item.
                holderImage.mask.setVisibility(image.selected ? View.VISIBLE : View.GONE);
                // The listeners are replaced on every bind, so a recycled view reports the
                // position it now shows.
                holder.itemView.setOnClickListener(new PositionClickListener(position, 1, this));
                holder.itemView.setOnLongClickListener(new ImageLongClickListener(this, position));
                break;
            }
        }
    }

    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        switch(mode) {
            default: {
                Intrinsics.checkNotNullParameter(parent, "parent");
                // attachToRoot is false because RecyclerView attaches item views itself.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_image, parent, false);
                Intrinsics.checkNotNull(view);
                return new ImageHolder(view);
            }
        }
    }

    public final List getImages() {
        List list = this.images;
        // images is a public mutable field, so if null is assigned after construction, this
        // returns a new empty list instead of null.
        if (list == null) {
            list = new ArrayList();
        }
        return list;
    }
}
