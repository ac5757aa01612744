/*
 * Takes the Uri a lookup hands back for TextImageActivity. A non-null Uri is stored and then
 * opened, while null clears the stored Uri and shows a dialog asking the user to save the image
 * first.
 */
package app.ui;

import android.net.Uri;

import com.example.miaotoolbox.TextImageActivity;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;


public final class ImageUriHandler extends Lambda implements Function1 {
    public final TextImageActivity activity;

    public ImageUriHandler(TextImageActivity textImageActivity) {
        super(1);
        this.activity = textImageActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        Uri uri = (Uri) obj;
        if (uri != null) {
            // The Uri is stored before openSavedImage runs so that call can read it.
            this.activity.imageUri = uri;
            this.activity.openSavedImage();
        } else {
            this.activity.imageUri = null;
            this.activity.showInfoDialog("当前内容还没有保存过哦，请先点击右侧『保存高清图片』~");
        }
        return Unit.INSTANCE;
    }
}
