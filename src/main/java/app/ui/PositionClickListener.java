/*
 * Handles a click carrying an integer value fixed at construction and sends it to one of two
 * targets, chosen by mode. Mode 0 applies the value as a color index on the fullscreen clock. Any
 * other mode passes the value, boxed, to the image adapter's item callback.
 */
package app.ui;

import android.view.View;

import kotlin.jvm.functions.Function1;

import com.example.miaotoolbox.FullscreenClockActivity;

/**
 * Mode 0 needs owner to be a FullscreenClockActivity. Any other mode needs an ImageAdapter whose
 * onItemClick is a Function1, or the cast throws.
 */
public final class PositionClickListener implements View.OnClickListener {
   public final int mode;
   public final Object owner;
   public final int value;

   public PositionClickListener(int value, int mode, Object owner) {
      this.mode = mode;
      this.owner = owner;
      this.value = value;
   }

   private static void onImageItemClick(Object owner, int value) {
      ImageAdapter adapter = (ImageAdapter)owner;
      ((Function1)adapter.onItemClick).invoke(value);
   }

   private static void onClockColorClick(FullscreenClockActivity activity, int value) {
      // While the controls are hidden, a tap only brings them back and leaves the color unchanged.
      // When they are shown, the tap stores the index, repaints, and schedules the controls to
      // hide again.
      if (!activity.controlsHidden) {
         activity.colorIndex = value;
         activity.updateColors();
         activity.scheduleHide();
      } else {
         activity.showControls();
      }
   }

   @Override
   public void onClick(View view) {
      switch (this.mode) {
         case 0:
            onClockColorClick((FullscreenClockActivity)this.owner, this.value);
            break;
         default:
            onImageItemClick(this.owner, this.value);
      }
   }
}
