/*
 * Click handler for TemplatePreviewActivity. Kind 0 flips controlsShown and calls
 * setControlsShown, and any other kind calls captureBackgroundAndFinish.
 */
package app.ui;

import android.view.View;

import com.example.miaotoolbox.TemplatePreviewActivity;
import kotlin.jvm.internal.Intrinsics;

public final class TemplatePreviewClickListener implements View.OnClickListener {
    public final int kind;
    public final TemplatePreviewActivity activity;

    public TemplatePreviewClickListener(TemplatePreviewActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        TemplatePreviewActivity templatePreviewActivity = this.activity;
        switch (kind) {
            case 0: {
                Intrinsics.checkNotNullParameter(templatePreviewActivity, "this$0");
                // The new state lives in the field; setControlsShown is passed true whatever the
                // field now holds.
                templatePreviewActivity.controlsShown = !templatePreviewActivity.controlsShown;
                templatePreviewActivity.setControlsShown(true);
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(templatePreviewActivity, "this$0");
                // Everything else, including closing the screen, happens inside the activity's own
                // method.
                templatePreviewActivity.captureBackgroundAndFinish();
                return;
            }
        }
    }
}
