package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.example.miaotoolbox.SettingsActivity;

import java.io.File;
import kotlin.jvm.internal.Intrinsics;

public final class SettingsClickListener implements View.OnClickListener {
    /**
     * Action 0 closes the screen. Actions 1, 4 and 7 view, 2, 5 and 8 remove, and 3 and 6 pick.
     * Any other value picks for bg_mine.
     */
    public final int action;
    public final SettingsActivity activity;

    public SettingsClickListener(SettingsActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.finish();
                return;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Nothing happens when no path is stored or the file no longer exists.
                String path = activity.getSharedPreferences("app_bg_settings", Context.MODE_PRIVATE).getString("bg_mine", null);
                if (path != null && new File(path).exists()) {
                    activity.showFullscreenImage(path);
                }
                return;
            }
            case 2: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Writing null through the editor removes the key, so the page then has no stored
                // background. No file is deleted here.
                activity.getSharedPreferences("app_bg_settings", Context.MODE_PRIVATE).edit().putString("bg_mine", null).apply();
                activity.refreshAllBackgroundThumbs();
                Toast.makeText(activity, "已移除我的页背景", Toast.LENGTH_SHORT).show();
                return;
            }
            case 3: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // The key must be set before launching, because the picked image is saved under
                // whichever key is pending when the result arrives.
                activity.pendingBackgroundKey = "bg_home";
                activity.imagePickerLauncher.launch("image/*");
                return;
            }
            case 4: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                String path = activity.getSharedPreferences("app_bg_settings", Context.MODE_PRIVATE).getString("bg_home", null);
                if (path != null && new File(path).exists()) {
                    activity.showFullscreenImage(path);
                }
                return;
            }
            case 5: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.getSharedPreferences("app_bg_settings", Context.MODE_PRIVATE).edit().putString("bg_home", null).apply();
                activity.refreshAllBackgroundThumbs();
                Toast.makeText(activity, "已移除首页背景", Toast.LENGTH_SHORT).show();
                return;
            }
            case 6: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.pendingBackgroundKey = "bg_tools";
                activity.imagePickerLauncher.launch("image/*");
                return;
            }
            case 7: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                String path = activity.getSharedPreferences("app_bg_settings", Context.MODE_PRIVATE).getString("bg_tools", null);
                if (path != null && new File(path).exists()) {
                    activity.showFullscreenImage(path);
                }
                return;
            }
            case 8: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.getSharedPreferences("app_bg_settings", Context.MODE_PRIVATE).edit().putString("bg_tools", null).apply();
                activity.refreshAllBackgroundThumbs();
                Toast.makeText(activity, "已移除工具页背景", Toast.LENGTH_SHORT).show();
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Any action outside 0 to 8 ends up here.
                activity.pendingBackgroundKey = "bg_mine";
                activity.imagePickerLauncher.launch("image/*");
                return;
            }
        }
    }
}
