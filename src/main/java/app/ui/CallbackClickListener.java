/*
 * Adapts a Kotlin Function0 to View.OnClickListener and ignores the clicked view. Both switch
 * branches run the same null check and invoke, so which never changes the outcome.
 */
package app.ui;

import android.view.View;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import com.example.miaotoolbox.TextImageActivity;
import com.example.miaotoolbox.VideoToAudioActivity;

/**
 * Runs the same callback for every value of which.
 */
public final class CallbackClickListener implements View.OnClickListener {
    public final int which;
    public final Function0 callback;

    /**
     * The constructor stores callback unchecked, so a null fails only on the first click.
     */
    public CallbackClickListener(final Function0 callback, int which) {
        this.which = which;
        this.callback = callback;
    }

    public final void onClick(final View it) {
        switch(which) {
            case 0: {
                // A null callback throws here before anything runs.
                Intrinsics.checkNotNullParameter(callback, "$onClick");
                callback.invoke();
                break;
            }
            default:
                Intrinsics.checkNotNullParameter(callback, "$onClick");
                callback.invoke();
                break;
        }
    }
}
