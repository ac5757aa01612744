/*
 * Handles clicks for four screens, choosing a branch by the action code fixed at construction. In
 * that branch, the four untyped fields are cast to the types it expects. Action 0 may record an
 * ignored update version. Action 1 highlights a symbol cell and then posts a delayed task. Action
 * 2 stores a feedback entry and offers to copy it. Any other value validates a custom poster size
 * and applies it.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqpg.miaotoolbox.R;

import com.example.miaotoolbox.DragTextActivity;
import com.example.miaotoolbox.FeedbackActivity;
import com.example.miaotoolbox.TextImageActivity;
import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;
import kotlin.text.StringsKt;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityManager;

/**
 * One click handler for four actions: the update dialog's later button, a symbol cell, the feedback
 * Submit button and the custom-size dialog. The action value decides how the constructor arguments
 * are cast, so a mismatched action and argument set throws ClassCastException.
 */
public final class DialogActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick. 0, 1 and 2 have their own cases, and every other value takes
     * the custom-size branch.
     */
    public final int action;
    public final TextView primaryView;
    public final Object owner;
    public final Object payload;
    public final KeyEvent.Callback target;

    public DialogActionClickListener(TextView primaryView, Object owner, Object payload, KeyEvent.Callback target, int action) {
        this.action = action;
        this.primaryView = primaryView;
        this.owner = owner;
        this.payload = payload;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                // The checkbox state is read only when the button is clicked, so toggling it
                // without clicking stores nothing.
                CheckBox checkBox = (CheckBox) this.primaryView;
                Context context = (Context) this.owner;
                String versionName = (String) this.payload;
                AlertDialog dialog = (AlertDialog) this.target;
                if (checkBox.isChecked()) {
                    // Writes the version name under the key "ignored_version", replacing any
                    // earlier ignored version.
                    context.getSharedPreferences("app_update_prefs", Context.MODE_PRIVATE).edit().putString("ignored_version", versionName).apply();
                    Toast.makeText(context, "已忽略此版本", Toast.LENGTH_SHORT).show();
                }
                // Dismisses the dialog whether or not the box is checked.
                dialog.dismiss();
                break;
            case 1:
                DragTextActivity dragTextActivity = (DragTextActivity) this.owner;
                String symbol = (String) this.payload;
                View popupRoot = (View) this.target;
                TextView primaryView = this.primaryView;
                // The highlight has a pink fill with 8 px corners and a 1 dp red stroke, and it
                // replaces the clicked cell's background.
                GradientDrawable highlight = new GradientDrawable();
                highlight.setCornerRadius(8.0f);
                highlight.setColor(Color.parseColor("#FCE4EC"));
                highlight.setStroke(dragTextActivity.dpToPx(1), Color.parseColor("#E53935"));
                view.setBackground(highlight);
                // Uses the primary view's handler to run PostedTask (kind 5) 150 ms later, so the
                // highlight is drawn before the task runs.
                primaryView.getHandler().postDelayed(new PostedTask(dragTextActivity, symbol, popupRoot, 5), 150L);
                break;
            case 2:
                EditText contentInput = (EditText) this.primaryView;
                FeedbackActivity feedbackActivity = (FeedbackActivity) this.owner;
                String emailAddress = (String) this.payload;
                EditText contactInput = (EditText) this.target;
                // Trims the text first, so input made only of spaces counts as empty.
                String content = StringsKt.trim(contentInput.getText().toString()).toString();
                if (content.length() == 0) {
                    Toast.makeText(feedbackActivity, "请先写点建议", Toast.LENGTH_SHORT).show();
                    // Shows a toast and stops without saving or clearing the fields.
                    break;
                }
                // Builds a device line such as "Maker Model · Android 14".
                String deviceInfo = Build.MANUFACTURER + " " + Build.MODEL + " · Android " + Build.VERSION.RELEASE;
                SharedPreferences sharedPreferences = feedbackActivity.getSharedPreferences("feedback_history", Context.MODE_PRIVATE);
                String storedHistory = sharedPreferences.getString("history", "");
                // Falls back to an empty history if the stored value is null.
                String history = storedHistory == null ? "" : storedHistory;
                // An entry is "timestamp|device|contact note with address|content" plus a newline.
                // It is put before the old history, so the newest entry comes first.
                String entry = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date())
                        + "|" + deviceInfo + "|联系方式:"
                        + "请手动发送到 ".concat(emailAddress) + "|" + content + "\n";
                sharedPreferences.edit().putString("history", entry + history).apply();
                String copyText = "建议内容：" + content + "\n设备信息：" + deviceInfo;
                View parentView = feedbackActivity.findViewById(android.R.id.content);
                String message = "提交成功！请将内容发至 ".concat(emailAddress);
                // The Snackbar action copies the content and device text through
                // ClipboardCopyListener (kind 1).
                ClipboardCopyListener copyListener = new ClipboardCopyListener(feedbackActivity, copyText, 1);
                int actionColor = Color.parseColor("#FFB74D");
                Snackbar.make(parentView, message, Snackbar.LENGTH_LONG).setAction("复制内容", copyListener).setActionTextColor(actionColor).show();
                // Both inputs are cleared only after a successful save.
                contentInput.getText().clear();
                contactInput.getText().clear();
                break;
            default:
                EditText widthInput = (EditText) this.primaryView;
                EditText heightInput = (EditText) this.owner;
                TextImageActivity textImageActivity = (TextImageActivity) this.payload;
                AlertDialog sizeDialog = (AlertDialog) this.target;
                // toIntOrNull returns null for empty, non-numeric or out-of-int input, and both
                // values must parse before the range check.
                Integer width = StringsKt.toIntOrNull(widthInput.getText().toString());
                Integer height = StringsKt.toIntOrNull(heightInput.getText().toString());
                String error;
                if (width != null && height != null) {
                    IntProgression widthRange = new IntRange(200, 4096);
                    int widthValue = width.intValue();
                    // The check is inclusive on both ends, 200 to 4096. For example, 200×4096
                    // passes, while 199 or 4097 in either field falls through to the range error.
                    if (200 <= widthValue && widthValue <= widthRange.getLast()) {
                        IntProgression heightRange = new IntRange(200, 4096);
                        int heightValue = height.intValue();
                        if (200 <= heightValue && heightValue <= heightRange.getLast()) {
                            // The size is written both to the activity and to the static
                            // PosterSettings, so other readers of those statics see it too.
                            textImageActivity.currentExportSizeAutoSet = true;
                            textImageActivity.currentExportSize = new ExportSize(width.intValue(), height.intValue(), "自定义");
                            PosterSettings.canvasWidth = width.intValue();
                            PosterSettings.canvasHeight = height.intValue();
                            PosterSettings.ratioLabel = "自定义";
                            ((TextView) textImageActivity.findViewById(R.id.tvCustomSizeBtn)).setText("自定义 " + width + "×" + height);
                            textImageActivity.populateExportSizes();
                            textImageActivity.renderPosterText();
                            sizeDialog.dismiss();
                            // Leaves the switch before the error toast, which only failed input
                            // reaches.
                            break;
                        }
                    }
                    error = "宽高需在 200~4096 之间";
                } else {
                    error = "请输入有效数字";
                }
                // On any failure the dialog stays open so the user can correct the values.
                Toast.makeText(textImageActivity, error, Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
