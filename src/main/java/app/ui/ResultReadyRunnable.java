/*
 * Runs one of two UI jobs, chosen by mode. Mode 0 builds an update dialog entirely in code, with a
 * title, message, ignore checkbox and two buttons, then hands the dialog and checkbox to click
 * listeners and shows it. Any other mode treats context as a VideoToAudioActivity and writes the
 * duration and size line. It then sets the audio status text, its colour and the extract button,
 * checking first for an already extracted audio file, then the audio flag in extra, then the
 * activity's isAacAudio flag. A Throwable from either job is rethrown unchanged.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.miaotoolbox.VideoToAudioActivity;

import kotlin.jvm.internal.Ref;

import java.io.File;
import java.io.Serializable;
import kotlin.jvm.internal.Intrinsics;

/**
 * One Runnable covers two jobs, chosen by mode. Mode 0 shows the update dialog and mode 1
 * refreshes the video-to-audio screen. The type of payload and extra depends on mode; a mismatch
 * fails in run() with a ClassCastException.
 */
public final class ResultReadyRunnable implements Runnable {
    public final int mode;
    /**
     * In any mode other than 0, this must be a VideoToAudioActivity, because run() casts it
     * without a check.
     */
    public final Context context;
    /**
     * Holds the version string in mode 0, shown after "v" in the title and passed to the later
     * button; otherwise it holds the duration text.
     */
    public final String text;
    /**
     * Holds the update message in mode 0; otherwise it holds the file size text.
     */
    public final Object payload;
    /**
     * Holds the download URL String in mode 0; otherwise a Ref.BooleanRef whose element says
     * whether the video has audio.
     */
    public final Object extra;

    public ResultReadyRunnable(Context context, String text, String payloadText, Serializable extra, int mode) {
        this.mode = mode;
        this.context = context;
        this.text = text;
        this.payload = payloadText;
        this.extra = extra;
    }

    // Lets checked exceptions escape run() unchanged
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable exception) throws T {
        // The cast to the type variable is erased at run time, so the original exception object is
        // thrown as is. The RuntimeException return type only lets callers write throw
        // sneakyRethrow(...), and no value is ever returned.
        throw (T) exception;
    }

    @Override
    public final void run() {
        try {
            if (this.mode == 0) {
                final String version = this.text;
                final String message = (String) this.payload;
                final String downloadUrl = (String) this.extra;
                Intrinsics.checkNotNullParameter(context, "$context");
                // All sizes below are given in dp, multiplied by density and truncated to whole
                // pixels. At density 2.75, 24 dp gives 66 px, and 14 dp gives 38.5, cut to 38.
                final float density = context.getResources().getDisplayMetrics().density;
                TextView titleView = new TextView(context);
                titleView.setText("发现新版本 v" + version + " 🐾");
                titleView.setTextSize(20.0f);
                titleView.setTextColor(Color.parseColor("#222222"));
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                titleView.setGravity(Gravity.CENTER);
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
                ignoreBox.setGravity(Gravity.CENTER_VERTICAL);
                // The checked state is listed before the unchecked one because a ColorStateList
                // uses the first state set that matches; the negated attribute stands for
                // unchecked.
                ignoreBox.setButtonTintList(new ColorStateList(new int[][]{new int[]{android.R.attr.state_checked}, new int[]{-android.R.attr.state_checked}}, new int[]{Color.parseColor("#FF5722"), Color.parseColor("#CCCCCC")}));
                ignoreBox.setPadding(0, (int) (8 * density), 0, (int) (8 * density));
                LinearLayout ignoreRow = new LinearLayout(context);
                ignoreRow.setGravity(Gravity.CENTER);
                ignoreRow.setPadding((int) (40 * density), 0, (int) (40 * density), (int) (16 * density));
                ignoreRow.addView(ignoreBox);
                TextView updateButton = new TextView(context);
                updateButton.setText("立即更新");
                updateButton.setTextSize(16.0f);
                updateButton.setTextColor(Color.WHITE);
                updateButton.setTypeface(Typeface.DEFAULT_BOLD);
                updateButton.setGravity(Gravity.CENTER);
                GradientDrawable updateBackground = new GradientDrawable();
                updateBackground.setColor(Color.parseColor("#FF5722"));
                updateBackground.setCornerRadius(12 * density);
                updateButton.setBackground(updateBackground);
                updateButton.setPadding(0, (int) (14 * density), 0, (int) (14 * density));
                TextView laterButton = new TextView(context);
                laterButton.setText("下次再说");
                laterButton.setTextSize(16.0f);
                laterButton.setTextColor(Color.parseColor("#888888"));
                laterButton.setGravity(Gravity.CENTER);
                GradientDrawable laterBackground = new GradientDrawable();
                laterBackground.setColor(Color.parseColor("#F5F5F5"));
                laterBackground.setCornerRadius(12 * density);
                laterButton.setBackground(laterBackground);
                laterButton.setPadding(0, (int) (14 * density), 0, (int) (14 * density));
                LinearLayout buttonRow = new LinearLayout(context);
                buttonRow.setOrientation(LinearLayout.HORIZONTAL);
                buttonRow.setPadding((int) (24 * density), 0, (int) (24 * density), (int) (24 * density));
                // Zero width with weight 1 on both buttons splits the row evenly.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                // Only the first button gets an end margin, which leaves a 12 dp gap between the
                // two buttons and nothing extra at the row's edges.
                layoutParams.setMarginEnd((int) (12 * density));
                buttonRow.addView(laterButton, layoutParams);
                buttonRow.addView(updateButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                LinearLayout rootLayout = new LinearLayout(context);
                rootLayout.setOrientation(LinearLayout.VERTICAL);
                rootLayout.addView(titleView);
                rootLayout.addView(messageView);
                rootLayout.addView(ignoreRow);
                rootLayout.addView(buttonRow);
                // The dialog is not cancelable, so the back key and taps outside do not close it;
                // the dialog object is handed to both button listeners below.
                Dialog dialog = new AlertDialog.Builder(context).setView(rootLayout).setCancelable(false).create();
                Window window = dialog.getWindow();
                // getWindow() can return null, so the rounded 24 dp white background is applied
                // only when a window exists.
                if (window != null) {
                    GradientDrawable windowBackground = new GradientDrawable();
                    windowBackground.setColor(Color.WHITE);
                    windowBackground.setCornerRadius(24 * density);
                    window.setBackgroundDrawable(windowBackground);
                }
                // The update listener gets the dialog, context and URL in its mode 2. The later
                // listener gets the checkbox itself rather than its state, so the box is read at
                // click time, along with the version and the dialog.
                updateButton.setOnClickListener(new MultiClickListener(dialog, context, downloadUrl, 2));
                laterButton.setOnClickListener(new DialogActionClickListener(ignoreBox, context, version, dialog, 0));
                // The dialog is shown only after both listeners are attached, so neither button
                // can be clicked without a handler.
                dialog.show();
                return;
            }
            // Every mode other than 0 reaches here, and a context of any other type fails this
            // cast with a ClassCastException.
            VideoToAudioActivity videoToAudioActivity = (VideoToAudioActivity) this.context;
            String durationStr = this.text;
            String sizeStr = (String) this.payload;
            Ref.BooleanRef audioFound = (Ref.BooleanRef) this.extra;
            Intrinsics.checkNotNullParameter(videoToAudioActivity, "this$0");
            Intrinsics.checkNotNullParameter(durationStr, "$durationStr");
            Intrinsics.checkNotNullParameter(sizeStr, "$sizeStr");
            Intrinsics.checkNotNullParameter(audioFound, "$audioFound");
            // Each view field is read and checked again before every use, so it must be set before
            // this runs. throwUninitializedPropertyAccessException always throws, so the throw
            // null after it is never reached and only ends the branch for the compiler.
            TextView metaView = videoToAudioActivity.videoMetaView;
            if (metaView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvVideoMeta");
                throw null;
            }
            // With durationStr "01:23" and sizeStr "4.5 MB", the line reads 时长 01:23 · 大小 4.5 MB.
            metaView.setText("时长 " + durationStr + " · 大小 " + sizeStr);
            String videoName = videoToAudioActivity.videoName;
            // An audio file already extracted for this name and file size takes priority over the
            // audio check.
            File file = VideoToAudioActivity.findExistingAudio(videoToAudioActivity.fileSize, videoName);
            // A null result means no earlier extraction matched, so the status comes from the
            // video's own audio.
            if (file == null) {
                View hiddenButton;
                // Only hasAudio with isAacAudio allows extraction. Audio without isAacAudio gets the
                // unsupported warning and no audio gets the silent warning; both hide the button.
                if (audioFound.element) {
                    // Audio presence comes from extra, while the AAC check is read from the
                    // activity, so both must be settled before this runs.
                    if (videoToAudioActivity.isAacAudio) {
                        TextView supportedStatus = videoToAudioActivity.audioStatusView;
                        if (supportedStatus == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("tvAudioStatus");
                            throw null;
                        }
                        supportedStatus.setText("✓ 支持提取");
                        TextView supportedStatusColor = videoToAudioActivity.audioStatusView;
                        if (supportedStatusColor == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("tvAudioStatus");
                            throw null;
                        }
                        // The same colour value marks both positive statuses, this one and the
                        // already-extracted one.
                        supportedStatusColor.setTextColor(-11751600);
                        // Visibility, enabled state and label are all set, so the button is usable
                        // whatever state an earlier run left it in.
                        View extractView = videoToAudioActivity.extractButton;
                        if (extractView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("btnExtract");
                            throw null;
                        }
                        extractView.setVisibility(View.VISIBLE);
                        View extractEnabledView = videoToAudioActivity.extractButton;
                        if (extractEnabledView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("btnExtract");
                            throw null;
                        }
                        extractEnabledView.setEnabled(true);
                        TextView extractText = videoToAudioActivity.extractButton;
                        if (extractText == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("btnExtract");
                            throw null;
                        }
                        extractText.setText("开始提取");
                        // Returning here skips the shared hiding step below and keeps the button
                        // visible.
                        return;
                    }
                    TextView unsupportedStatus = videoToAudioActivity.audioStatusView;
                    if (unsupportedStatus == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvAudioStatus");
                        throw null;
                    }
                    unsupportedStatus.setText("⚠ 该视频暂不支持提取");
                    TextView unsupportedStatusColor = videoToAudioActivity.audioStatusView;
                    if (unsupportedStatusColor == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvAudioStatus");
                        throw null;
                    }
                    // Both warning statuses use this same colour value.
                    unsupportedStatusColor.setTextColor(-1754827);
                    // Both warning branches leave the button in hiddenButton, so the single GONE
                    // call below covers them.
                    hiddenButton = videoToAudioActivity.extractButton;
                    if (hiddenButton == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("btnExtract");
                        throw null;
                    }
                } else {
                    TextView silentStatus = videoToAudioActivity.audioStatusView;
                    if (silentStatus == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvAudioStatus");
                        throw null;
                    }
                    silentStatus.setText("⚠ 该视频没有声音，无法提取");
                    TextView silentStatusColor = videoToAudioActivity.audioStatusView;
                    if (silentStatusColor == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvAudioStatus");
                        throw null;
                    }
                    silentStatusColor.setTextColor(-1754827);
                    hiddenButton = videoToAudioActivity.extractButton;
                    if (hiddenButton == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("btnExtract");
                        throw null;
                    }
                }
                // GONE also removes the button's space from the layout.
                hiddenButton.setVisibility(View.GONE);
                return;
            }
            TextView extractedStatus = videoToAudioActivity.audioStatusView;
            if (extractedStatus == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvAudioStatus");
                throw null;
            }
            // When audio was already extracted, no new extraction is offered: the button is
            // removed and the existing file is passed to showResult.
            extractedStatus.setText("✓ 已提取过，可直接试听");
            TextView extractedStatusColor = videoToAudioActivity.audioStatusView;
            if (extractedStatusColor == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvAudioStatus");
                throw null;
            }
            extractedStatusColor.setTextColor(-11751600);
            View extractedButton = videoToAudioActivity.extractButton;
            if (extractedButton == null) {
                Intrinsics.throwUninitializedPropertyAccessException("btnExtract");
                throw null;
            }
            extractedButton.setVisibility(View.GONE);
            videoToAudioActivity.showResult(file);
        } catch (Throwable thrown) {
            // Any failure in either mode ends up here, including the unchecked casts above, and
            // leaves run() as the same exception object.
            throw sneakyRethrow(thrown);
        }
    }
}
