/*
 * Runnable that acts on a layout bar according to kind. Kinds 0 and 3, and any kind above 3, set
 * the bar to GONE. Kind 1 shifts it up by its own height. Kind 2 starts a delayed fade-and-slide
 * animation whose end action posts kind 3 to hide it.
 */
package app.ui;

import android.view.View;
import android.widget.LinearLayout;

public final class BarRunnable implements Runnable{

    public final int kind;
    public final LinearLayout bar;


    public BarRunnable (LinearLayout bar, int kind){
        this.kind = kind;
        this.bar = bar;
    }

    @Override
    public final void run(){
        LinearLayout navigation = this.bar;
        switch (kind){
            case 0:// DonateActivity bottom bar
                navigation.setVisibility(View.GONE);
                break;
            case 1:// ImagePreviewActivity: move the bar above the screen
                // getHeight is 0 until the bar has been laid out, so the shift only moves it out
                // of view once it has a measured size.
                navigation.setTranslationY(-(float) navigation.getHeight());
                break;
            case 2:// ImagePreviewActivity: fade the bar out after a delay
                // After 2000 ms the bar fades to alpha 0 and rises 100 px over 300 ms. Only then
                // does a fresh kind 3 instance set it to GONE, so it stays clickable while fading.
                navigation.animate().alpha(0.0F).translationY(-100.0F).setDuration(300L).setStartDelay(2000L)
                        .withEndAction(new BarRunnable(navigation, 3)).start();
                break;
            case 3:// ImagePreviewActivity
                navigation.setVisibility(View.GONE);
                break;
            default:// SettingsActivity bottom bar
                navigation.setVisibility(View.GONE);
                break;
        }
    }
}
