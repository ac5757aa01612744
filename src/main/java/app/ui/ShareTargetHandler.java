/*
 * Function1 shared by several screens, with kind choosing the behavior. For kinds 0, 1, 2 and any
 * kind above 3, the value is a ResolveInfo picked from a bottom sheet, and shareWith sends the
 * payload straight to that app with a SEND intent. For kind 3, the value is a color that is
 * applied to the poster text and to every layer. source, host and payload are untyped and mean
 * different things for each kind, so callers must pass matching types or the casts throw
 * ClassCastException.
 */
package app.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;
import android.widget.Toast;

import com.example.miaotoolbox.AboutActivity;
import com.example.miaotoolbox.ImagePreviewActivity;
import com.example.miaotoolbox.MainActivity;
import com.example.miaotoolbox.TextImageActivity;
import com.example.miaotoolbox.VideoToAudioActivity;

import java.util.Iterator;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlin.Unit;

public final class ShareTargetHandler extends Lambda implements Function1 {
    public final int kind;
    /**
     * A BottomSheetDialog for the sharing kinds, and the TextImageActivity for kind 3.
     */
    public final Object source;
    /**
     * The activity that starts the share for the sharing kinds, and an IntRef color holder for
     * kind 3.
     */
    public final Object host;
    /**
     * A text String for kinds 0 and 2, a content Uri for kind 1 and the default kind, and the
     * swatch TextView for kind 3.
     */
    public final Object payload;

    public ShareTargetHandler(Object source, Object host, Object payload, int kind) {
        super(1);
        this.kind = kind;
        this.source = source;
        this.host = host;
        this.payload = payload;
    }

    /**
     * Each branch closes the sheet, builds a SEND intent aimed at the chosen app, starts it, and
     * shows a short toast with that app's label on success or a long toast with the exception
     * message on failure.
     */
    public final void shareWith(ResolveInfo resolveInfo) {
        switch (kind) {
            case 0: {
                Intrinsics.checkNotNullParameter(resolveInfo, "info");
                ((BottomSheetDialog) source).dismiss();
                AboutActivity aboutActivity = (AboutActivity) host;
                String text = (String) payload;
                String packageName = resolveInfo.activityInfo.packageName;
                String className = resolveInfo.activityInfo.name;
                Intent intent = new Intent("android.intent.action.SEND");
                // Naming the package and activity sends the intent directly to the chosen app,
                // without the system chooser.
                intent.setComponent(new ComponentName(packageName, className));
                intent.setType("text/plain");
                intent.putExtra("android.intent.extra.TEXT", text);
                // startActivity can throw, for example ActivityNotFoundException. The catch turns
                // that into a toast so the screen does not crash.
                try {
                    aboutActivity.startActivity(intent);
                    Toast.makeText(aboutActivity, "\u5df2\u542f\u52a8 " + resolveInfo.loadLabel(aboutActivity.getPackageManager()), Toast.LENGTH_SHORT).show();
                    // The success toast is shown only if startActivity returned normally.
                    break;
                } catch (Exception e) {
                    Toast.makeText(aboutActivity, "\u542f\u52a8\u5931\u8d25\uff1a" + e.getMessage() + "\n\u8bf7\u5f00\u542f\u201c\u540e\u53f0\u5f39\u51fa\u754c\u9762\u201d\u6743\u9650", Toast.LENGTH_LONG).show();
                    break;
                }
            }
            case 1: {
                Intrinsics.checkNotNullParameter(resolveInfo, "info");
                ((BottomSheetDialog) source).dismiss();
                ImagePreviewActivity imagePreviewActivity = (ImagePreviewActivity) host;
                Uri uri = (Uri) payload;
                String packageName = resolveInfo.activityInfo.packageName;
                String className = resolveInfo.activityInfo.name;
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setComponent(new ComponentName(packageName, className));
                // A wildcard image type, because only the content Uri is sent and not the exact
                // format.
                intent.setType("image/*");
                intent.putExtra("android.intent.extra.STREAM", uri);
                // The read grant lets the receiving app open the content Uri without holding its
                // own permission. The text cases do not need it.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    imagePreviewActivity.startActivity(intent);
                    Toast.makeText(imagePreviewActivity, "\u5df2\u542f\u52a8 " + resolveInfo.loadLabel(imagePreviewActivity.getPackageManager()), Toast.LENGTH_SHORT).show();
                    break;
                } catch (Exception e) {
                    Toast.makeText(imagePreviewActivity, "\u542f\u52a8\u5931\u8d25\uff1a" + e.getMessage() + "\n\u8bf7\u5f00\u542f\u201c\u540e\u53f0\u5f39\u51fa\u754c\u9762\u201d\u6743\u9650", Toast.LENGTH_LONG).show();
                    break;
                }
            }
            case 2: {
                Intrinsics.checkNotNullParameter(resolveInfo, "info");
                ((BottomSheetDialog) source).dismiss();
                MainActivity mainActivity = (MainActivity) host;
                String text = (String) payload;
                String packageName = resolveInfo.activityInfo.packageName;
                String className = resolveInfo.activityInfo.name;
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setComponent(new ComponentName(packageName, className));
                intent.setType("text/plain");
                // Plain text goes in EXTRA_TEXT, so no Uri grant is added in this branch.
                intent.putExtra("android.intent.extra.TEXT", text);
                try {
                    mainActivity.startActivity(intent);
                    Toast.makeText(mainActivity, "\u5df2\u542f\u52a8 " + resolveInfo.loadLabel(mainActivity.getPackageManager()), Toast.LENGTH_SHORT).show();
                    break;
                } catch (Exception e) {
                    Toast.makeText(mainActivity, "\u542f\u52a8\u5931\u8d25\uff1a" + e.getMessage() + "\n\u8bf7\u5f00\u542f\u201c\u540e\u53f0\u5f39\u51fa\u754c\u9762\u201d\u6743\u9650", Toast.LENGTH_LONG).show();
                    break;
                }
            }
            // Any kind other than 0 to 2 lands here, so host must be a VideoToAudioActivity and
            // payload an audio Uri. Kind 3 never reaches shareWith through invoke.
            default: {
                Intrinsics.checkNotNullParameter(resolveInfo, "info");
                ((BottomSheetDialog) source).dismiss();
                VideoToAudioActivity videoToAudioActivity = (VideoToAudioActivity) host;
                Uri uri = (Uri) payload;
                String packageName = resolveInfo.activityInfo.packageName;
                String className = resolveInfo.activityInfo.name;
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setComponent(new ComponentName(packageName, className));
                // Same stream share as kind 1, but with an audio type so audio apps can accept it.
                intent.setType("audio/*");
                intent.putExtra("android.intent.extra.STREAM", uri);
                // The grant is needed for the same reason as in kind 1: the receiver reads the
                // audio through the Uri.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    videoToAudioActivity.startActivity(intent);
                    Toast.makeText(videoToAudioActivity, "\u5df2\u542f\u52a8 " + resolveInfo.loadLabel(videoToAudioActivity.getPackageManager()), Toast.LENGTH_SHORT).show();
                    break;
                } catch (Exception e) {
                    Toast.makeText(videoToAudioActivity, "\u542f\u52a8\u5931\u8d25\uff1a" + e.getMessage() + "\n\u8bf7\u5f00\u542f\u201c\u540e\u53f0\u5f39\u51fa\u754c\u9762\u201d\u6743\u9650", Toast.LENGTH_LONG).show();
                    break;
                }
            }
        }
    }

    @Override
    public final Object invoke(Object value) {
        // A single Unit instance is returned from every branch to meet the Function1 contract.
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            case 0:
                shareWith((ResolveInfo) value);
                return unit;
            case 1:
                shareWith((ResolveInfo) value);
                return unit;
            case 2:
                shareWith((ResolveInfo) value);
                return unit;
            case 3:
                // For kind 3 the value is a colour int. Source is the TextImageActivity, host
                // is an IntRef that keeps the colour, and payload is the swatch TextView.
                int color = ((Number) value).intValue();
                TextImageActivity textImageActivity = (TextImageActivity) this.source;
                // The color is stored both on the activity and in the shared IntRef, so the
                // caller's holder stays in sync with the chosen color.
                textImageActivity.textColor = color;
                ((Ref.IntRef) this.host).element = color;
                TextView textView = textImageActivity.posterText;
                // The text view is still null if the activity's views have not been set up, and
                // this throws the uninitialized-property error naming tvPosterText.
                if (textView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvPosterText");
                    throw null;
                }
                textView.setTextColor(color);
                // Updates the swatch TextView to show the newly chosen color.
                TextImageActivity.applyColorSwatchBlack(color, (TextView) this.payload, textImageActivity);
                // Every layer is set to the one color, replacing any colors set on individual
                // layers, before notifyRefresh redraws the poster.
                Iterator it = PosterSettings.items.iterator();
                while (it.hasNext()) {
                    ((TextLayer) it.next()).color = color;
                }
                PosterSettings.notifyRefresh();
                return unit;
            default:
                // Any kind above 3 shares through shareWith's default branch.
                shareWith((ResolveInfo) value);
                return unit;
        }
    }
}
