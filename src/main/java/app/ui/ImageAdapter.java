package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import cn.qqpg.miaotoolbox.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * mode 0 lists history images as ImageModel. mode 1 lists album folders for a b4.a_2 host as
 * f4.b_2.
 */
public final class ImageAdapter extends RecyclerView.Adapter {
    public final int mode;
    public final Object host;
    public List images;
    public Object config;

    // 历史图片构造
    public ImageAdapter(final List images, Function1 host, Function1 config) {
        this.mode = 0;
        Intrinsics.checkNotNullParameter(images, "images");
        this.images = images;
        this.host = host;
        this.config = config;
    }

    // 文件夹构造
    public ImageAdapter(final b4.a_2 host) {
        this.mode = 1;
        this.host = host;
    }


    public final int getItemCount() {
        switch(mode) {
            case 1:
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
                // Loads the image file through Glide into thumbnail.
                File file = image.file;
                Glide.with(holderImage.itemView.getContext()).load(file).centerCrop().into(((ImageHolder)holder).thumbnail);
                ((ImageHolder)holder).mask.setVisibility(image.selected ? View.VISIBLE : View.GONE);
                // Listeners capture the position at bind time. After the list changes, notify the
                // adapter so items are rebound with current positions.
                holder.itemView.setOnClickListener(new ClockClickListener2(position, 1, this));
                holder.itemView.setOnLongClickListener(new ImageLongClickListener(this, position));
                break;
            }
            default:
                w3.a_2 holderAlbum = (w3.a_2) holder;
                f4.b_2 albumItem = (f4.b_2) this.images.get(position);
                String albumName = albumItem.b();
                int imageNum = albumItem.f;
                String bucketId = albumItem.d;
                holderAlbum.w.setVisibility(albumItem.g ? View.VISIBLE : View.INVISIBLE);
                f4.b_2 currentImage = ((b4.a_2) this.host).d0;
                // A folder is marked selected when its b matches the host's d0. With no d0, none
                // is selected.
                boolean isChecked = currentImage != null && albumItem.b == currentImage.b;
                holder.itemView.setSelected(isChecked);
                // When k4.c_2.D0 accepts albumItem.e, the audio placeholder is shown and no image
                // is loaded.
                if (k4.c_2.D0(albumItem.e)) {
                    holderAlbum.u.setImageResource(R.drawable.ps_audio_placeholder);
                } else if (((b4.a_2) this.host).b0 != null) {
                    Context context = holder.itemView.getContext();
                    Intrinsics.checkNotNullParameter(context, "context");
                    ImageView imageView = holderAlbum.u;
                    Intrinsics.checkNotNullParameter(imageView, "imageView");
                    // Loads only when the host's b0 is set and com.bumptech.glide.c_2.c allows the
                    // context. Otherwise the previous image stays.
                    if (com.bumptech.glide.c_2.c(context)) {
                        com.bumptech.glide.p requestManager = com.bumptech.glide.b_2.b(context).b(context);
                        requestManager.getClass();
                        c2.a_2 glideRequest = (com.bumptech.glide.n_2) new com.bumptech.glide.n_2(requestManager.b, requestManager, Bitmap.class, requestManager.c)
                                .t(com.bumptech.glide.p.l).y(bucketId).i(180, 180);
                        glideRequest.getClass();
                        w1.m strategy = w1.n_2.a;
                        ((com.bumptech.glide.n_2) glideRequest.q(new w1.h_2())).w(imageView);
                    }
                }
                // Formats ps_camera_roll_num with the folder name and the image count.
                String firstImagePath = holder.itemView.getContext().getString(R.string.ps_camera_roll_num, albumName, imageNum);
                holderAlbum.v.setText(firstImagePath);
                holder.itemView.setOnClickListener(new x3.c_2(this, position, albumItem, 2));
        }
    }

    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        switch(mode) {
            case 0: {
                Intrinsics.checkNotNullParameter(parent, "parent");
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_image, parent, false);
                Intrinsics.checkNotNull(view);
                return new ImageHolder(view);
            }
            default: {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ps_album_folder_item, parent, false);
                parent.getContext();
                return new w3.a_2(this, v);
            }
        }
    }

    /**
     * Returns a new empty list while images is null, so callers never get null.
     */
    public final List getImages() {
        List list = this.images;
        if (list == null) {
            list = new ArrayList();
        }
        return list;
    }
}
