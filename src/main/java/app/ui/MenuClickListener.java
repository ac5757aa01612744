package app.ui;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import cn.qqpg.miaotoolbox.R;

import com.example.miaotoolbox.AllToolsActivity;
import com.example.miaotoolbox.MainActivity;
import com.example.miaotoolbox.SearchActivity;
import kotlin.jvm.internal.Intrinsics;

/**
 * mode picks the action. 0 opens the motto dialog, 1 opens search, and any other value opens the
 * full tool list.
 */
public final class MenuClickListener implements View.OnClickListener {

    public final int mode;

    public final MainActivity activity;

    public MenuClickListener(MainActivity mainActivity, int mode) {
        this.mode = mode;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        MainActivity mainActivity = this.activity;
        switch (mode) {
            case 0: {
                boolean started = MainActivity.policyRefreshStarted;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                View mottoView = mainActivity.getLayoutInflater().inflate(R.layout.dialog_motto, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                // The dialog content is the inflated motto layout. Both buttons get null handlers
                // here; DialogShowListener sets their clicks once the dialog is shown.
                builder.setView(mottoView);
                builder.setPositiveButton("分享", null);
                builder.setNegativeButton("关闭", null);
                AlertDialog dialog = builder.create();
                dialog.setOnShowListener(new DialogShowListener(dialog, mainActivity));
                dialog.show();
                return;
            }
            case 1: {
                boolean started = MainActivity.policyRefreshStarted;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                mainActivity.startActivity(new Intent(mainActivity, (Class<?>) SearchActivity.class));
                return;
            }
            default: {
                boolean started = MainActivity.policyRefreshStarted;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                // showBack=true is only set on this path; the search screen is opened with no
                // extras.
                Intent intentPutExtra = new Intent(mainActivity, (Class<?>) AllToolsActivity.class).putExtra("showBack", true);
                Intrinsics.checkNotNullExpressionValue(intentPutExtra, "putExtra(...)");
                mainActivity.startActivity(intentPutExtra);
                return;
            }
        }
    }
}
