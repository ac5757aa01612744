/*
 * Handles the two action buttons in a tool's bottom sheet on the main screen. kind 0 toggles the
 * tool's favourite status through FavoritesStore and reports the outcome. Any other kind asks the
 * launcher to pin a home-screen shortcut that opens the tool's activity. Both paths show a toast
 * and then dismiss the sheet.
 */
package app.ui;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.view.View;
import android.widget.Toast;

import com.example.miaotoolbox.MainActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import kotlin.jvm.internal.Intrinsics;

/**
 * 工具底部弹窗中动作按钮的监听：收藏 / 添加桌面快捷方式。
 * <p>
 * {@code kind} 取值：
 * <ul>
 *   <li>{@code 0}：收藏/取消收藏</li>
 *   <li>其余：添加桌面快捷方式</li>
 * </ul>
 */
public final class ToolActionClickListener implements View.OnClickListener {
    public final int   kind;
    public final MainActivity activity;
    public final ToolItem  tool;
    public final BottomSheetDialog      sheet;

    public ToolActionClickListener(MainActivity activity, ToolItem tool, BottomSheetDialog sheet, int kind) {
        this.kind     = kind;
        this.activity = activity;
        this.tool     = tool;
        this.sheet    = sheet;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0: { // 收藏/取消收藏
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(tool, "$tool");
                Intrinsics.checkNotNullParameter(sheet, "$bottomSheetDialog");
                // The returned boolean picks the toast: true shows the added message, false the
                // removed one.
                boolean added = FavoritesStore.toggleFavorite(activity, tool.id);
                Toast.makeText(activity, added ? "收藏成功！" : "已取消收藏", Toast.LENGTH_SHORT).show();
                sheet.dismiss();
                return;
            }
            default: { // 添加桌面快捷方式
                boolean supported;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(tool, "$tool");
                Intrinsics.checkNotNullParameter(sheet, "$bottomSheetDialog");
                ShortcutManager shortcutManager;
                shortcutManager = activity.getSystemService(ShortcutManager.class);
                // A missing ShortcutManager or a launcher without pin support both give the
                // not-supported toast and send no request.
                supported = shortcutManager != null && shortcutManager.isRequestPinShortcutSupported();
                String message;
                if (supported) {
                    Intent intent = new Intent(activity, tool.activityClass);
                    // MAIN with LAUNCHER, plus NEW_TASK and CLEAR_TOP, makes the shortcut start
                    // the tool like a launcher entry and clear any activities above an existing
                    // instance in its task.
                    intent.setAction("android.intent.action.MAIN");
                    intent.addCategory("android.intent.category.LAUNCHER");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Icon icon = Icon.createWithResource(activity, tool.iconRes);
                    Intrinsics.checkNotNullExpressionValue(icon, "createWithResource(...)");
                    // tool.id is the shortcut id, so pinning the same tool again uses the same id.
                    ShortcutInfo shortcut = new ShortcutInfo.Builder(activity, tool.id)
                            .setShortLabel(tool.name)
                            .setLongLabel("打开" + tool.name)
                            .setIcon(icon)
                            .setIntent(intent)
                            .build();
                    Intrinsics.checkNotNullExpressionValue(shortcut, "build(...)");
                    // When the launcher accepts the pin it sends this SHORTCUT_ADDED broadcast to
                    // BaseReceiver through the immutable PendingIntent.
                    Intent callbackIntent = new Intent(activity, BaseReceiver.class);
                    callbackIntent.setAction("com.example.miaotoolbox.SHORTCUT_ADDED");
                    shortcutManager.requestPinShortcut(shortcut,
                            PendingIntent.getBroadcast(activity, 0, callbackIntent, PendingIntent.FLAG_IMMUTABLE).getIntentSender());
                    // This message is chosen right after the request is sent, before the user or
                    // launcher answers, so it does not confirm that the shortcut exists.
                    message = "添加完成，如果桌面没有去设置打开【添加快捷方式】权限重新添加";
                } else {
                    message = "您的手机不支持添加快捷方式";
                }
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                sheet.dismiss();
                return;
            }
        }
    }
}
