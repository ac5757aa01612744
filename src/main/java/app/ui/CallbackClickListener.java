package app.ui;

import android.view.View;

import com.example.miaotoolbox.TextImageActivity;
import com.example.miaotoolbox.VideoToAudioActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * Runs the same callback for every value of which. which only selects the activity whose static
 * field is read first.
 */
public final class CallbackClickListener implements View.OnClickListener {
    public final int which;
    public final Function0 callback;

    public CallbackClickListener(final Function0 callback, int which) {
        this.which = which;
        this.callback = callback;
    }

    public final void onClick(final View it) {
        switch(which) {
            case 0: {
                int i = TextImageActivity.initialMode;
                // A null callback throws here before anything runs.
                Intrinsics.checkNotNullParameter(callback, "$onClick");
                callback.invoke();
                break;
            }
            default:
                int i = VideoToAudioActivity.emptyFlags;
                Intrinsics.checkNotNullParameter(callback, "$onClick");
                callback.invoke();
                break;
        }
    }
}
