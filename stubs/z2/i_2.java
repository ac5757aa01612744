package z2;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Name bridge for com.google.android.material.bottomsheet.BottomSheetDialog.
 */
public class i_2 extends BottomSheetDialog {
    public i_2(Context context) {
        super(context);
    }
}
