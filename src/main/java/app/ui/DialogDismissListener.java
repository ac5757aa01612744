/*
 * Closes the AlertDialog it was built with when the attached view is clicked. Both kind branches
 * run the same null check and dismiss, so kind only records which screen created the listener.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.internal.Intrinsics;
import com.example.miaotoolbox.AboutActivity;

/**
 * 弹窗关闭按钮的监听器。
 * <ul>
 *   <li>kind=0：关于页的弹窗</li>
 *   <li>其余：主页的弹窗</li>
 * </ul>
 */
public final class DialogDismissListener implements View.OnClickListener {
    public final int kind;
    public final AlertDialog dialog;

    public DialogDismissListener(AlertDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0: { // 关于页
                // Throws, naming the captured dialog, if the listener was constructed with a null
                // dialog; dismiss is never reached then.
                Intrinsics.checkNotNullParameter(dialog, "$dialog");
                dialog.dismiss();
                return;
            }
            default: { // 主页
                Intrinsics.checkNotNullParameter(dialog, "$dialog");
                dialog.dismiss();
                return;
            }
        }
    }
}
