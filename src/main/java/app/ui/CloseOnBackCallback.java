package app.ui;

import androidx.activity.OnBackPressedCallback;


import com.example.miaotoolbox.DragTextActivity;
import com.example.miaotoolbox.ImagePreviewActivity;
import androidx.appcompat.app.AppCompatActivity;

/**
 * The Back key of two screens, always enabled. Mode 1 closes the text editor the way its close
 * button does; mode 2 closes the image preview the way its back button does.
 */
public final class CloseOnBackCallback extends OnBackPressedCallback {
    public final AppCompatActivity activity;
    public final int mode;

    public CloseOnBackCallback(AppCompatActivity activity, int mode) {
        super(true);
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void handleOnBackPressed() {
        switch (mode) {
            case 1:
                new DragTextClickListener((DragTextActivity) activity, 1).onClick(null);
                break;
            default:
                ImagePreviewActivity preview = (ImagePreviewActivity) activity;
                new ImagePreviewClickListener(preview, 0).onClick(preview.getWindow().getDecorView());
                break;
        }
    }
}
