/*
 * Runs as a Kotlin one-argument function on a ToolItem. Mode 0 opens the tool. It first records
 * the tool as recent. Tools with the ids text_image and video_to_audio are launched with a
 * SHOW_MARQUEE extra. On Android versions before Q without the storage permission, the class is
 * kept in the activity's pendingActivity field and a hand-built permission dialog is shown
 * instead. Any other mode opens a bottom-sheet menu for the tool, with favourite, shortcut and
 * cancel actions.
 */
package app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.qqpg.miaotoolbox.R;
import com.example.miaotoolbox.AllToolsActivity;
import unnamed.ClickActionListener;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import kotlin.text.StringsKt;

public final class ToolClickHandler extends Lambda implements Function1 {
    /**
     * The mode is fixed at construction and is only read by handleTool; invoke does the same thing
     * for every mode.
     */
    public final int mode;
    public final AllToolsActivity activity;

    public ToolClickHandler(AllToolsActivity activity, int mode) {
        super(1);
        this.mode = mode;
        this.activity = activity;
    }

    @Override // Function1
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        switch (this.mode) {
            case 0:
                handleTool((ToolItem) obj);
                return unit;
            default:
                handleTool((ToolItem) obj);
                return unit;
        }
    }

    /**
     * Both branches reject a null tool through checkNotNullParameter before using it.
     */
    public final void handleTool(ToolItem tool) {
        String iconColor = "#333333";
        AllToolsActivity allToolsActivity = activity;
        switch (mode) {
            case 0:
                Intrinsics.checkNotNullParameter(tool, "tool");
                allToolsActivity.getClass();
                String toolId = tool.id;
                // The tool is recorded as recent before any branch is taken. It counts as used
                // even if the permission dialog appears and the user never opens it.
                util.Toolkit.recordRecentTool(allToolsActivity, toolId);
                boolean isTextImage = Intrinsics.areEqual(toolId, "text_image");
                Class cls = tool.activityClass;
                // Only these two ids need the marquee extra and the permission check. Every other
                // tool starts directly.
                if (isTextImage || Intrinsics.areEqual(toolId, "video_to_audio")) {
                    Intent intent = new Intent(allToolsActivity, cls);
                    intent.putExtra("SHOW_MARQUEE", true);
                    // Storage permission is only needed before Android 10
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(allToolsActivity, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                        allToolsActivity.startActivity(intent);
                    } else {
                        // Only the target class is stored here, so code that runs after the dialog
                        // can start the tool later.
                        allToolsActivity.pendingActivity = cls;
                        Dialog dialog = new Dialog(allToolsActivity);
                        LinearLayout linearLayout = new LinearLayout(allToolsActivity);
                        // Title, message and button row stack downward.
                        linearLayout.setOrientation(LinearLayout.VERTICAL);
                        // These paddings are raw pixels. The message and button paddings below are
                        // scaled by the display density.
                        linearLayout.setPadding(80, 80, 80, 40);
                        linearLayout.setBackground(linearLayout.getResources().getDrawable(R.drawable.bg_dialog_white_round, null));
                        TextView textView = new TextView(allToolsActivity);
                        textView.setText("\u7533\u8bf7\u6743\u9650");
                        textView.setTextSize(18.0f);
                        textView.setTextColor(Color.parseColor("#333333"));
                        textView.setTypeface(null, Typeface.BOLD);
                        String message = "\u6b64\u529f\u80fd\u9700\u8981\u7533\u8bf7\u201c\u8bfb\u5199\u624b\u673a\u50a8\u5b58\u201d\u662f\u4e3a\u4e86\u80fd\u4fdd\u5b58\u6216\u8005\u9884\u89c8\u672c\u5730\u7684\u56fe\u7247/\u97f3\u9891\u6587\u4ef6\uff0c\u7533\u8bf7\u540e\u624d\u80fd\u591f\u6b63\u5e38\u4f7f\u7528";
                        SpannableString spannableString = new SpannableString(message);
                        String highlight = "\u8bfb\u5199\u624b\u673a\u50a8\u5b58";
                        // The highlight literal is a substring of message, so indexOf finds it. If
                        // the two literals ever stopped matching, it would return -1 and setSpan
                        // would throw.
                        int highlightStart = StringsKt.indexOf(message, highlight, 0, false);
                        // SPAN_EXCLUSIVE_EXCLUSIVE: text inserted at either edge does not take the
                        // colour.
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#2196F3")), highlightStart, highlight.length() + highlightStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        TextView textView2 = new TextView(allToolsActivity);
                        textView2.setText(spannableString);
                        textView2.setTextSize(15.0f);
                        textView2.setTextColor(Color.parseColor("#666666"));
                        // This adds 8 dp of extra line spacing. At a density of 2.75 that is 22
                        // px, with the multiplier left at 1.0.
                        textView2.setLineSpacing(textView2.getResources().getDisplayMetrics().density * 8.0f, 1.0f);
                        // The padding is 24 dp above and 40 dp below the message. At a density of
                        // 3.0 that is 72 px and 120 px; the int cast drops any fraction.
                        textView2.setPadding(0, (int) (24 * textView2.getResources().getDisplayMetrics().density), 0, (int) (40 * textView2.getResources().getDisplayMetrics().density));
                        LinearLayout linearLayout2 = new LinearLayout(allToolsActivity);
                        linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
                        // Gravity.END aligns the two buttons to the trailing edge.
                        linearLayout2.setGravity(Gravity.END);
                        TextView textView3 = new TextView(allToolsActivity);
                        textView3.setText("\u62d2\u7edd");
                        textView3.setTextSize(16.0f);
                        textView3.setTextColor(Color.parseColor("#666666"));
                        // The buttons get 16 dp of horizontal and 8 dp of vertical padding. At a
                        // density of 2.0 that is 32 px and 16 px.
                        textView3.setPadding((int) (textView3.getResources().getDisplayMetrics().density * 16.0f), (int) (8.0f * textView3.getResources().getDisplayMetrics().density), (int) (textView3.getResources().getDisplayMetrics().density * 16.0f), (int) (8.0f * textView3.getResources().getDisplayMetrics().density));
                        textView3.setOnClickListener(new DialogCloseListener(dialog, 0));
                        TextView textView4 = new TextView(allToolsActivity);
                        textView4.setText("\u7533\u8bf7");
                        textView4.setTextSize(16.0f);
                        textView4.setTextColor(Color.parseColor("#2196F3"));
                        textView4.setPadding((int) (textView4.getResources().getDisplayMetrics().density * 16.0f), (int) (8.0f * textView4.getResources().getDisplayMetrics().density), (int) (16.0f * textView4.getResources().getDisplayMetrics().density), (int) (8.0f * textView4.getResources().getDisplayMetrics().density));
                        textView4.setOnClickListener(new ClickActionListener(dialog, 1, allToolsActivity));
                        // The order of addView sets the visual order: textView3 sits before
                        // textView4 in the row, and the title, message and row stack top to
                        // bottom.
                        linearLayout2.addView(textView3);
                        linearLayout2.addView(textView4);
                        linearLayout.addView(textView);
                        linearLayout.addView(textView2);
                        linearLayout.addView(linearLayout2);
                        // The content view must be set before getWindow is used for sizing, and
                        // before show.
                        dialog.setContentView(linearLayout);
                        Window window = dialog.getWindow();
                        if (window != null) {
                            // A transparent window background lets the rounded drawable on
                            // linearLayout show its corners instead of the default dialog frame.
                            window.setBackgroundDrawableResource(android.R.color.transparent);
                        }
                        Window window2 = dialog.getWindow();
                        if (window2 != null) {
                            // The dialog is 85% of the screen width and wraps its content in
                            // height. On a 1080 px wide screen the width is 918 px.
                            window2.setLayout((int) (allToolsActivity.getResources().getDisplayMetrics().widthPixels * 0.85d), ViewGroup.LayoutParams.WRAP_CONTENT);
                        }
                        dialog.show();
                    }
                } else {
                    // This path starts the tool with no extra and no permission check.
                    allToolsActivity.startActivity(new Intent(allToolsActivity, cls));
                }
                return;
            default:
                Intrinsics.checkNotNullParameter(tool, "tool");
                allToolsActivity.getClass();
                // A new bottom sheet is built on every call. Nothing is reused between
                // invocations.
                BottomSheetDialog menuDialog = new BottomSheetDialog(allToolsActivity);
                View menuView = allToolsActivity.getLayoutInflater().inflate(R.layout.dialog_tool_menu, null);
                menuDialog.setContentView(menuView);
                Window window3 = menuDialog.getWindow();
                if (window3 != null) {
                    // design_bottom_sheet is the container that the Material BottomSheetDialog
                    // wraps content in. Making it transparent leaves the inflated layout's own
                    // background visible.
                    View bottomSheet = window3.findViewById(R.id.design_bottom_sheet);
                    if (bottomSheet != null) {
                        bottomSheet.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
                TextView toolNameView = menuView.findViewById(R.id.tvToolName);
                LinearLayout favoriteAction = menuView.findViewById(R.id.llActionFavorite);
                TextView actionText = menuView.findViewById(R.id.tvActionText);
                ImageView actionIcon = menuView.findViewById(R.id.ivActionIcon);
                TextView cancelView = menuView.findViewById(R.id.tvCancel);
                LinearLayout shortcutAction = menuView.findViewById(R.id.llActionShortcut);
                toolNameView.setText("\u5de5\u5177\uff1a" + tool.name);
                // The favourite state is read once, when the menu is built. The same snapshot
                // drives the label, the icon tint and the value passed to FavoriteToggleListener.
                boolean isFavorite = FavoritesStore.isFavorite(allToolsActivity, tool.id);
                if (isFavorite) {
                    actionText.setText("\u53d6\u6d88\u6536\u85cf");
                    // iconColor starts as "#333333" and switches to red only for a favourite. It
                    // tints the action icon.
                    iconColor = "#F44336";
                } else {
                    actionText.setText("\u52a0\u5165\u6536\u85cf");
                }
                actionIcon.setColorFilter(Color.parseColor(iconColor));
                // The favourite listener gets mode 0, the shortcut and cancel listeners get mode
                // 1, and each one receives menuDialog.
                favoriteAction.setOnClickListener(new FavoriteToggleListener(allToolsActivity, tool, isFavorite, menuDialog, 0));
                shortcutAction.setOnClickListener(new MultiClickListener(allToolsActivity, tool, menuDialog, 1));
                cancelView.setOnClickListener(new BottomSheetClickListener(menuDialog, 1));
                menuDialog.show();
                return;
        }
    }
}
