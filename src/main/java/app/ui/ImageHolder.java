package app.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.qqpg.miaotoolbox.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * The item layout must contain ivImage and llMask. A missing id throws here, and ivImage must be
 * of type AppCompatImageView or the cast fails.
 */
public final class ImageHolder extends RecyclerView.ViewHolder {
    public final androidx.appcompat.widget.AppCompatImageView thumbnail;
    public final View mask;

    public ImageHolder(View itemView) {
        super(itemView);
        View findViewById = itemView.findViewById(R.id.ivImage);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        this.thumbnail = (androidx.appcompat.widget.AppCompatImageView) findViewById;
        View findViewById2 = itemView.findViewById(R.id.llMask);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        this.mask = findViewById2;
    }
}
