/*
 * Click listener for entries on MineActivity, chosen by action code. Codes 0, 2 and 3 open the
 * feedback, favorites and settings screens, and any other code opens the about screen. Code 1
 * shows a single-choice dialog for picking the default start page. That dialog preselects the
 * current choice from the default_page preferences, and FontDeleteOrDefaultPageListener handles
 * the selection.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.example.miaotoolbox.AboutActivity;
import com.example.miaotoolbox.FavoritesActivity;
import com.example.miaotoolbox.FeedbackActivity;
import com.example.miaotoolbox.MineActivity;
import com.example.miaotoolbox.SettingsActivity;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

public final class MineMenuListener implements View.OnClickListener {
    public final int action;
    public final MineActivity activity;

    public MineMenuListener(MineActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View it) {
        switch (this.action) {
            case 0: {
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                this.activity.startActivity(new Intent(this.activity, FeedbackActivity.class));
                return;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                // The two arrays are parallel: index i of pageNames is the label shown for key i
                // of pageKeys, so their order must stay in step.
                String[] pageNames = {"首页", "工具", "我的"};
                String[] pageKeys = {"home", "tools", "mine"};
                // Reads the key page from the private default_page preferences and falls back to
                // home when it is unset.
                String savedPage = this.activity.getSharedPreferences("default_page", Context.MODE_PRIVATE).getString("page", "home");
                // Maps the saved key to a row. For example, tools gives 1, while a stored value
                // that is not in pageKeys gives -1, which is then reset to 0 so home is
                // preselected.
                int checkedIndex = ArraysKt.indexOf(pageKeys, savedPage != null ? savedPage : "home");
                if (checkedIndex < 0) {
                    checkedIndex = 0;
                }
                // Cancel only closes the dialog; FontDeleteOrDefaultPageListener receives both arrays and
                // handles the selection.
                new AlertDialog.Builder(this.activity)
                        .setTitle("选择默认打开页面")
                        .setSingleChoiceItems(pageNames, checkedIndex, new FontDeleteOrDefaultPageListener(this.activity, pageKeys, pageNames, 1))
                        .setNegativeButton("取消", null)
                        .show();
                return;
            }
            case 2: {
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                this.activity.startActivity(new Intent(this.activity, FavoritesActivity.class));
                return;
            }
            case 3: {
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                this.activity.startActivity(new Intent(this.activity, SettingsActivity.class));
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                this.activity.startActivity(new Intent(this.activity, AboutActivity.class));
                return;
            }
        }
    }
}
