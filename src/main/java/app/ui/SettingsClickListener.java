package app.ui;

import android.view.View;
import android.widget.Toast;

import com.example.miaotoolbox.SettingsActivity;

import java.io.File;
import kotlin.jvm.internal.Intrinsics;

/**
 * Click handler for the settings screen. Action 0 closes it. For the mine, home and tools
 * backgrounds, 1, 4 and 7 show the image, 2, 5 and 8 clear it, and 9 or any other value, 3 and 6
 * pick a new one.
 */
public final class SettingsClickListener implements View.OnClickListener {
    public final int action;
    public final SettingsActivity activity;

    public SettingsClickListener(SettingsActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        SettingsActivity st = this.activity;
        switch (action) {
            case 0: {
                int zeroFlag = SettingsActivity.ZERO_FLAG;
                Intrinsics.checkNotNullParameter(st, "this$0");
                st.finish();
                return;
            }
            case 1: {
                int zeroFlag = SettingsActivity.ZERO_FLAG;
                Intrinsics.checkNotNullParameter(st, "this$0");
                String path = st.getSharedPreferences("app_bg_settings", 0).getString("bg_mine", null);
                // The stored path may point to a file that no longer exists. In that case the tap
                // does nothing.
                if (path != null && new File(path).exists()) {
                    st.showFullscreenImage(path);
                }
                return;
            }
            case 2: {
                int zeroFlag = SettingsActivity.ZERO_FLAG;
                Intrinsics.checkNotNullParameter(st, "this$0");
                // Putting null removes the key, so the stored path is gone while the image file
                // stays in place.
                st.getSharedPreferences("app_bg_settings", 0).edit().putString("bg_mine", null).apply();
                st.refreshAllBackgroundThumbs();
                Toast.makeText(st, "已移除我的页背景", 0).show();
                return;
            }
            case 3: {
                int zeroFlag = SettingsActivity.ZERO_FLAG;
                Intrinsics.checkNotNullParameter(st, "this$0");
                // Must be set before the launch: ResultDispatcher case 1 uses this value as the
                // preference key for the picked image.
                st.pendingBackgroundKey = "bg_home";
                st.imagePickerLauncher.launch("image/*");
                return;
            }
            case 4: {
                int zeroFlag = SettingsActivity.ZERO_FLAG;
                Intrinsics.checkNotNullParameter(st, "this$0");
                String path = st.getSharedPreferences("app_bg_settings", 0).getString("bg_home", null);
                if (path != null && new File(path).exists()) {
                    st.showFullscreenImage(path);
                }
                return;
            }
            case 5: {
                int zeroFlag = SettingsActivity.ZERO_FLAG;
                Intrinsics.checkNotNullParameter(st, "this$0");
                st.getSharedPreferences("app_bg_settings", 0).edit().putString("bg_home", null).apply();
                st.refreshAllBackgroundThumbs();
                Toast.makeText(st, "已移除首页背景", 0).show();
                return;
            }
            case 6: {
                int zeroFlag = SettingsActivity.ZERO_FLAG;
                Intrinsics.checkNotNullParameter(st, "this$0");
                st.pendingBackgroundKey = "bg_tools";
                st.imagePickerLauncher.launch("image/*");
                return;
            }
            case 7: {
                int zeroFlag = SettingsActivity.ZERO_FLAG;
                Intrinsics.checkNotNullParameter(st, "this$0");
                String path = st.getSharedPreferences("app_bg_settings", 0).getString("bg_tools", null);
                if (path != null && new File(path).exists()) {
                    st.showFullscreenImage(path);
                }
                return;
            }
            case 8: {
                int zeroFlag = SettingsActivity.ZERO_FLAG;
                Intrinsics.checkNotNullParameter(st, "this$0");
                st.getSharedPreferences("app_bg_settings", 0).edit().putString("bg_tools", null).apply();
                st.refreshAllBackgroundThumbs();
                Toast.makeText(st, "已移除工具页背景", 0).show();
                return;
            }
            default: {
                int zeroFlag = SettingsActivity.ZERO_FLAG;
                Intrinsics.checkNotNullParameter(st, "this$0");
                st.pendingBackgroundKey = "bg_mine";
                st.imagePickerLauncher.launch("image/*");
                return;
            }
        }
    }
}
