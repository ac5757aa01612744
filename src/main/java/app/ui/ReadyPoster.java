package app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.miaotoolbox.VideoToAudioActivity;
import com.flyjingfish.openimageglidelib.ImageSizeLoader;
import com.flyjingfish.openimageglidelib.ImageSizeResultTask;
import com.flyjingfish.openimagelib.photoview.PhotoSizeLoader;

import kotlin.jvm.internal.Ref;
import checks.IntrinsicsKt;
import exif.ExifHelper;
import imageload.ImageLoadCallback;
import imagesize.ImageSizeListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Serializable;

/**
 * One Runnable covers four jobs, chosen by mode. Mode 0 shows the update dialog and mode 1
 * refreshes the video-to-audio screen. Mode 2 measures an image with a sample size, and any other
 * value measures it without sampling. The type of payload and extra depends on mode; a mismatch
 * fails in run() with a ClassCastException.
 */
public final class ReadyPoster implements Runnable {
    public final int mode;
    public final Context context;
    public final String text;
    public final Object payload;
    public final Object extra;

    /**
     * Used for modes 0 and 1, where payload is a String and extra a Serializable.
     */
    public ReadyPoster(Context context, String text, String payloadText, Serializable extra, int mode) {
        this.mode = mode;
        this.context = context;
        this.text = text;
        this.payload = payloadText;
        this.extra = extra;
    }

    /**
     * Used for the image modes. run() casts the loader to ImageSizeLoader or PhotoSizeLoader, so
     * the constant passed must be one of those.
     */
    public ReadyPoster(Enum loader, Context context, String text, Object extra, int mode) {
        this.mode = mode;
        this.payload = loader;
        this.context = context;
        this.text = text;
        this.extra = extra;
    }

    // Lets checked exceptions escape run() unchanged
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable exception) throws T {
        // The cast to T is erased, so the original Throwable is thrown as is. The return type only
        // lets callers write "throw sneakyRethrow(...)"; nothing is ever returned.
        throw (T) exception;
    }

    @Override
    public final void run() {
        // Whatever any mode throws is rethrown unchanged, not wrapped.
        try {
            if (this.mode == 0) {
                Context context = this.context;
                final String version = this.text;
                final String message = (String) this.payload;
                final String downloadUrl = (String) this.extra;
                IntrinsicsKt.checkNotNullParameter(context, "$context");
                // Sizes below are in dp times density, e.g. 24 dp at density 2.75 gives 66 px
                // after truncation.
                final float density = context.getResources().getDisplayMetrics().density;
                TextView titleView = new TextView(context);
                titleView.setText("发现新版本 v" + version + " 🐾");
                titleView.setTextSize(20.0f);
                titleView.setTextColor(Color.parseColor("#222222"));
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                // 17 is Gravity.CENTER, which is 16 for vertical plus 1 for horizontal.
                titleView.setGravity(17);
                titleView.setPadding(0, (int) (24 * density), 0, (int) (16 * density));
                TextView messageView = new TextView(context);
                messageView.setText(message);
                messageView.setTextSize(15.0f);
                messageView.setTextColor(Color.parseColor("#666666"));
                messageView.setLineSpacing(8.0f, 1.0f);
                messageView.setPadding((int) (24 * density), 0, (int) (24 * density), (int) (16 * density));
                CheckBox ignoreBox = new CheckBox(context);
                ignoreBox.setText(" 忽略此版本，不再提示");
                ignoreBox.setTextSize(14.0f);
                ignoreBox.setTextColor(Color.parseColor("#888888"));
                ignoreBox.setGravity(16);
                // The first matching state set wins, so the checked entry must stay ahead of the
                // negated, unchecked one.
                ignoreBox.setButtonTintList(new ColorStateList(new int[][]{new int[]{android.R.attr.state_checked}, new int[]{-android.R.attr.state_checked}}, new int[]{Color.parseColor("#FF5722"), Color.parseColor("#CCCCCC")}));
                ignoreBox.setPadding(0, (int) (8 * density), 0, (int) (8 * density));
                LinearLayout ignoreRow = new LinearLayout(context);
                ignoreRow.setGravity(17);
                ignoreRow.setPadding((int) (40 * density), 0, (int) (40 * density), (int) (16 * density));
                ignoreRow.addView(ignoreBox);
                TextView updateButton = new TextView(context);
                updateButton.setText("立即更新");
                updateButton.setTextSize(16.0f);
                // -1 is opaque white.
                updateButton.setTextColor(-1);
                updateButton.setTypeface(Typeface.DEFAULT_BOLD);
                updateButton.setGravity(17);
                GradientDrawable updateBackground = new GradientDrawable();
                updateBackground.setColor(Color.parseColor("#FF5722"));
                updateBackground.setCornerRadius(12 * density);
                updateButton.setBackground(updateBackground);
                updateButton.setPadding(0, (int) (14 * density), 0, (int) (14 * density));
                TextView laterButton = new TextView(context);
                laterButton.setText("下次再说");
                laterButton.setTextSize(16.0f);
                laterButton.setTextColor(Color.parseColor("#888888"));
                laterButton.setGravity(17);
                GradientDrawable laterBackground = new GradientDrawable();
                laterBackground.setColor(Color.parseColor("#F5F5F5"));
                laterBackground.setCornerRadius(12 * density);
                laterButton.setBackground(laterBackground);
                laterButton.setPadding(0, (int) (14 * density), 0, (int) (14 * density));
                LinearLayout buttonRow = new LinearLayout(context);
                buttonRow.setOrientation(0);
                buttonRow.setPadding((int) (24 * density), 0, (int) (24 * density), (int) (24 * density));
                // Zero width with weight 1 on both buttons splits the row evenly; -2 is
                // WRAP_CONTENT height.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
                layoutParams.setMarginEnd((int) (12 * density));
                buttonRow.addView(laterButton, layoutParams);
                buttonRow.addView(updateButton, new LinearLayout.LayoutParams(0, -2, 1.0f));
                LinearLayout rootLayout = new LinearLayout(context);
                rootLayout.setOrientation(1);
                rootLayout.addView(titleView);
                rootLayout.addView(messageView);
                rootLayout.addView(ignoreRow);
                rootLayout.addView(buttonRow);
                // Back presses and outside touches don't close the dialog, so the two buttons are
                // the only way out.
                Dialog dialog = new AlertDialog.Builder(context).setView(rootLayout).setCancelable(false).create();
                // getWindow() can return null, so the rounded white background is applied only
                // when a window exists.
                Window window = dialog.getWindow();
                if (window != null) {
                    GradientDrawable windowBackground = new GradientDrawable();
                    windowBackground.setColor(-1);
                    windowBackground.setCornerRadius(24 * density);
                    window.setBackgroundDrawable(windowBackground);
                }
                // Listeners are attached after create() because they capture the dialog.
                updateButton.setOnClickListener(new MultiClickListener(dialog, context, downloadUrl, 2));
                // The box itself is handed over rather than its checked state, so the state at
                // click time is what the listener sees.
                laterButton.setOnClickListener(new DialogActionClickListener(ignoreBox, context, version, dialog, 0));
                dialog.show();
                return;
            }
            if (this.mode == 2) {
                ImageSizeLoader sizeLoader = (ImageSizeLoader) this.payload;
                ImageSizeListener sizeListener = (ImageSizeListener) this.extra;
                String path = this.text;
                Context context = this.context;
                // Stays 0×0 if opening or decoding throws.
                int[] bounds = new int[2];
                InputStream stream = null;
                // Read only the image bounds
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Only outWidth and outHeight are filled; no pixels are allocated.
                    options.inJustDecodeBounds = true;
                    if (!TextUtils.isEmpty(path) && path.startsWith("content://")) {
                        Uri uri = Uri.parse(path);
                        try {
                            stream = context.getContentResolver().openInputStream(uri);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                            // A content URI that can't be opened leaves the stream null, and the
                            // decode still runs.
                            stream = null;
                        }
                    } else if (!TextUtils.isEmpty(path) && path.startsWith("file:///android_asset/")) {
                        stream = context.getResources().getAssets().open(path.substring(22));
                    } else {
                        // A null or empty path throws here and lands in the catch below.
                        stream = new FileInputStream(path);
                    }
                    BitmapFactory.decodeStream(stream, null, options);
                    bounds[0] = options.outWidth;
                    bounds[1] = options.outHeight;
                } catch (Exception exception) {
                    exception.printStackTrace();
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
                int width = bounds[0];
                int height = bounds[1];
                int sampledWidth = Integer.MIN_VALUE;
                int[] sampledSize;
                // Both sides zero means the bounds couldn't be read, and both slots get MIN_VALUE
                // instead of a computed size.
                if (width == 0 && height == 0) {
                    sampledSize = new int[]{Integer.MIN_VALUE, Integer.MIN_VALUE};
                } else {
                    // Odd sides are rounded up to even before choosing the sample size
                    int evenWidth = width % 2 == 1 ? width + 1 : width;
                    int evenHeight = height % 2 == 1 ? height + 1 : height;
                    // For example, 1001×750 becomes 1002×750, so longSide is 1002 and ratio about
                    // 0.749.
                    int longSide = Math.max(evenWidth, evenHeight);
                    float ratio = (float) Math.min(evenWidth, evenHeight) / longSide;
                    int sampleSize;
                    // Near-square shapes between 9:16 (0.5625) and 1:1 are sampled by longSide.
                    // Below 1664 keeps full size and below 4990 halves. Above 4990 and below 10240
                    // quarters; anything else uses longSide / 1280, e.g. 12800 gives 10.
                    if (ratio <= 1.0f && ratio > 0.5625) {
                        if (longSide >= 1664) {
                            if (longSide < 4990) {
                                sampleSize = 2;
                            } else if (longSide > 4990 && longSide < 10240) {
                                sampleSize = 4;
                            } else {
                                sampleSize = longSide / 1280;
                            }
                        } else {
                            sampleSize = 1;
                        }
                    } else {
                        // Here ratio is at most 0.5625, since it never exceeds 1.
                        double ratioValue = ratio;
                        if (!(ratioValue <= 0.5625) || !(ratioValue > 0.5)) {
                            // For ratio at most 0.5 this equals ceil(shortSide / 1280). For
                            // example, 8000×2000 gives 8000 / 5120 = 1.5625, rounded up to 2.
                            sampleSize = (int) Math.ceil(longSide / (1280.0 / ratioValue));
                        } else {
                            // Between 0.5 and 0.5625, e.g. 3000×1600 gives 3000 / 1280 = 2. Below
                            // 1280 the integer division yields 0, raised to 1.
                            sampleSize = longSide / 1280;
                            if (sampleSize == 0) {
                                sampleSize = 1;
                            }
                        }
                    }
                    // Double the sample size until 4 bytes per pixel fit in memory, capped at 100 MB
                    long maxMemory = Runtime.getRuntime().totalMemory();
                    // totalMemory() is the heap currently reserved, not the limit; 104857600 is
                    // 100 × 1024 × 1024.
                    if (maxMemory > 104857600L) {
                        maxMemory = 104857600L;
                    }
                    boolean fits = false;
                    int sampledHeight = Integer.MIN_VALUE;
                    while (!fits) {
                        sampledWidth = width / sampleSize;
                        sampledHeight = height / sampleSize;
                        // For example, 4000×3000 at sample 2 needs 2000 × 1500 × 4 = 12,000,000
                        // bytes; above the limit the sample goes to 4.
                        if (sampledWidth * sampledHeight * 4 > maxMemory) {
                            sampleSize *= 2;
                            continue;
                        }
                        fits = true;
                    }
                    // The reported size is the sampled one, not the size stored in the file.
                    sampledSize = new int[]{sampledWidth, sampledHeight};
                }
                // A missing tag reads as 1. EXIF 3, 6 and 8 map to 180, 90 and 270 degrees; every
                // other value, mirrored ones included, gives 0.
                int attributeInt = ExifHelper.openExif(context, path).getAttributeInt("Orientation", 1);
                final int rotation = attributeInt != 3 ? attributeInt != 6 ? attributeInt != 8 ? 0 : 270 : 90 : 180;
                // Posted to the loader's handler so the listener runs on that handler's thread.
                // The trailing 0 pairs the task with an ImageSizeListener.
                sizeLoader.mainHandler.post(new ImageSizeResultTask(context, sizeListener, path, sampledSize, rotation, 0));
                return;
            }
            // Any mode other than 0, 1 and 2 reaches this branch.
            if (this.mode != 1) {
                PhotoSizeLoader photoLoader = (PhotoSizeLoader) this.payload;
                ImageLoadCallback imageLoadCallback = (ImageLoadCallback) this.extra;
                String path = this.text;
                Context context = this.context;
                // Same bounds read as mode 2, but the raw size is reported without sampling.
                int[] bounds = new int[2];
                InputStream stream = null;
                // Read only the image bounds
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    if (!TextUtils.isEmpty(path) && path.startsWith("content://")) {
                        Uri uri = Uri.parse(path);
                        try {
                            stream = context.getContentResolver().openInputStream(uri);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                            stream = null;
                        }
                    } else if (!TextUtils.isEmpty(path) && path.startsWith("file:///android_asset/")) {
                        stream = context.getResources().getAssets().open(path.substring(22));
                    } else {
                        stream = new FileInputStream(path);
                    }
                    BitmapFactory.decodeStream(stream, null, options);
                    bounds[0] = options.outWidth;
                    bounds[1] = options.outHeight;
                } catch (Exception exception) {
                    exception.printStackTrace();
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
                int attributeInt = ExifHelper.openExif(context, path).getAttributeInt("Orientation", 1);
                final int rotation = attributeInt != 3 ? attributeInt != 6 ? attributeInt != 8 ? 0 : 270 : 90 : 180;
                // The trailing 1 pairs the task with an ImageLoadCallback.
                photoLoader.mainHandler.post(new ImageSizeResultTask(context, imageLoadCallback, path, bounds, rotation, 1));
                return;
            }
            // In this mode context must be a VideoToAudioActivity.
            VideoToAudioActivity videoToAudioActivity = (VideoToAudioActivity) this.context;
            String durationStr = this.text;
            String sizeStr = (String) this.payload;
            Ref.BooleanRef audioCheckResult = (Ref.BooleanRef) this.extra;
            int flags = VideoToAudioActivity.emptyFlags;
            IntrinsicsKt.checkNotNullParameter(videoToAudioActivity, "this$0");
            IntrinsicsKt.checkNotNullParameter(durationStr, "$durationStr");
            IntrinsicsKt.checkNotNullParameter(sizeStr, "$sizeStr");
            IntrinsicsKt.checkNotNullParameter(audioCheckResult, "$audioFound");
            // Each view field is re-read and checked before every use. throwUninitializedProperty
            // throws, so "throw null" is never reached.
            TextView metaView = videoToAudioActivity.videoMetaView;
            if (metaView == null) {
                IntrinsicsKt.throwUninitializedProperty("tvVideoMeta");
                throw null;
            }
            metaView.setText("时长 " + durationStr + " · 大小 " + sizeStr);
            String videoName = videoToAudioActivity.videoName;
            // An audio file already extracted for this name and duration takes priority over the
            // audio check.
            File file = VideoToAudioActivity.findExistingAudio(videoToAudioActivity.durationMillis, videoName);
            if (file == null) {
                View hiddenButton;
                // Only hasAudio with isSeeking allows extraction. Audio without isSeeking gets the
                // unsupported warning and no audio gets the silent warning; both hide the button.
                if (audioCheckResult.element) {
                    if (videoToAudioActivity.isSeeking) {
                        TextView supportedStatus = videoToAudioActivity.audioStatusView;
                        if (supportedStatus == null) {
                            IntrinsicsKt.throwUninitializedProperty("tvAudioStatus");
                            throw null;
                        }
                        supportedStatus.setText("✓ 支持提取");
                        TextView supportedStatusColor = videoToAudioActivity.audioStatusView;
                        if (supportedStatusColor == null) {
                            IntrinsicsKt.throwUninitializedProperty("tvAudioStatus");
                            throw null;
                        }
                        // 0xFF4CAF50 green as an ARGB int.
                        supportedStatusColor.setTextColor(-11751600);
                        View extractView = videoToAudioActivity.extractButton;
                        if (extractView == null) {
                            IntrinsicsKt.throwUninitializedProperty("btnExtract");
                            throw null;
                        }
                        // 0 is View.VISIBLE.
                        extractView.setVisibility(0);
                        View extractEnabledView = videoToAudioActivity.extractButton;
                        if (extractEnabledView == null) {
                            IntrinsicsKt.throwUninitializedProperty("btnExtract");
                            throw null;
                        }
                        extractEnabledView.setEnabled(true);
                        TextView extractText = videoToAudioActivity.extractButton;
                        if (extractText == null) {
                            IntrinsicsKt.throwUninitializedProperty("btnExtract");
                            throw null;
                        }
                        extractText.setText("开始提取");
                        return;
                    }
                    TextView unsupportedStatus = videoToAudioActivity.audioStatusView;
                    if (unsupportedStatus == null) {
                        IntrinsicsKt.throwUninitializedProperty("tvAudioStatus");
                        throw null;
                    }
                    unsupportedStatus.setText("⚠ 该视频暂不支持提取");
                    TextView unsupportedStatusColor = videoToAudioActivity.audioStatusView;
                    if (unsupportedStatusColor == null) {
                        IntrinsicsKt.throwUninitializedProperty("tvAudioStatus");
                        throw null;
                    }
                    // 0xFFE53935 red as an ARGB int.
                    unsupportedStatusColor.setTextColor(-1754827);
                    hiddenButton = videoToAudioActivity.extractButton;
                    if (hiddenButton == null) {
                        IntrinsicsKt.throwUninitializedProperty("btnExtract");
                        throw null;
                    }
                } else {
                    TextView silentStatus = videoToAudioActivity.audioStatusView;
                    if (silentStatus == null) {
                        IntrinsicsKt.throwUninitializedProperty("tvAudioStatus");
                        throw null;
                    }
                    silentStatus.setText("⚠ 该视频没有声音，无法提取");
                    TextView silentStatusColor = videoToAudioActivity.audioStatusView;
                    if (silentStatusColor == null) {
                        IntrinsicsKt.throwUninitializedProperty("tvAudioStatus");
                        throw null;
                    }
                    silentStatusColor.setTextColor(-1754827);
                    hiddenButton = videoToAudioActivity.extractButton;
                    if (hiddenButton == null) {
                        IntrinsicsKt.throwUninitializedProperty("btnExtract");
                        throw null;
                    }
                }
                // 8 is View.GONE, which also removes the button's space from the layout.
                hiddenButton.setVisibility(8);
                return;
            }
            TextView extractedStatus = videoToAudioActivity.audioStatusView;
            if (extractedStatus == null) {
                IntrinsicsKt.throwUninitializedProperty("tvAudioStatus");
                throw null;
            }
            extractedStatus.setText("✓ 已提取过，可直接试听");
            TextView extractedStatusColor = videoToAudioActivity.audioStatusView;
            if (extractedStatusColor == null) {
                IntrinsicsKt.throwUninitializedProperty("tvAudioStatus");
                throw null;
            }
            extractedStatusColor.setTextColor(-11751600);
            View extractedButton = videoToAudioActivity.extractButton;
            if (extractedButton == null) {
                IntrinsicsKt.throwUninitializedProperty("btnExtract");
                throw null;
            }
            extractedButton.setVisibility(8);
            // The existing file is shown right away instead of offering extraction again.
            videoToAudioActivity.showResult(file);
        } catch (Throwable thrown) {
            throw sneakyRethrow(thrown);
        }
    }
}
