/*
 * One click listener shared by three controls of the main screen, chosen by mode. Mode 0 inflates
 * dialog_motto into an AlertDialog with 分享 (share) and 关闭 (close) buttons, attaches
 * DialogShowListener, and shows the dialog. Mode 1 opens SearchActivity. Any other mode opens
 * AllToolsActivity with the boolean extra showBack set to true.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import cn.qqpg.miaotoolbox.R;

import com.example.miaotoolbox.AllToolsActivity;
import com.example.miaotoolbox.MainActivity;
import com.example.miaotoolbox.SearchActivity;
import kotlin.jvm.internal.Intrinsics;

public final class MenuClickListener implements View.OnClickListener {

    public final int mode;

    public final MainActivity activity;

    public MenuClickListener(MainActivity mainActivity, int mode) {
        this.mode = mode;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                View mottoView = this.activity.getLayoutInflater().inflate(R.layout.dialog_motto, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                builder.setView(mottoView);
                // Both buttons get null listeners here; DialogShowListener installs the real
                // handlers once the dialog is shown.
                builder.setPositiveButton("分享", null);
                builder.setNegativeButton("关闭", null);
                AlertDialog dialog = builder.create();
                // The show listener must be set before show(), or the first onShow callback is
                // missed and the buttons are never wired.
                dialog.setOnShowListener(new DialogShowListener(dialog, this.activity));
                dialog.show();
                return;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                this.activity.startActivity(new Intent(this.activity, SearchActivity.class));
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                // putExtra returns the same Intent, so chaining it is fine; the following check
                // throws if that result is ever null.
                Intent intentPutExtra = new Intent(this.activity, AllToolsActivity.class).putExtra("showBack", true);
                Intrinsics.checkNotNullExpressionValue(intentPutExtra, "putExtra(...)");
                this.activity.startActivity(intentPutExtra);
                return;
            }
        }
    }
}
