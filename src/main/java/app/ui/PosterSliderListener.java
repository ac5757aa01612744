/*
 * Reacts to the text-size slider. It stores the value on the activity, updates the number label
 * and the on-screen preview text, copies the size into every layer in PosterSettings.items, and
 * asks PosterSettings to refresh. The floating size bubble is only updated and moved when the user
 * dragged the slider and the bubble exists.
 */
package app.ui;

import android.widget.TextView;

import com.example.miaotoolbox.TextImageActivity;
import com.google.android.material.slider.Slider;

import java.util.Iterator;

public final class PosterSliderListener implements Slider.OnChangeListener {
   public final TextImageActivity activity;
   public final TextView sizeLabel;
   public final Slider slider;

   public PosterSliderListener(TextImageActivity activity, TextView sizeLabel, Slider slider) {
      this.activity = activity;
      this.sizeLabel = sizeLabel;
      this.slider = slider;
   }

   @Override
   public void onValueChange(Slider changedSlider, float value, boolean fromUser) {
      activity.textSize = value;
      // The label uses the truncated value, so 47.9 is shown as "47".
      int size = (int)value;
      TextView posterText = activity.posterText;
      this.sizeLabel.setText(String.valueOf(size));
      // The preview text is drawn at one third of the slider value. For example, 48 gives 16 sp.
      posterText.setTextSize(value / 3.0F);
      Iterator iterator = PosterSettings.items.iterator();

      while (iterator.hasNext()) {
         ((TextLayer)iterator.next()).textSize = value;
      }

      // The refresh runs after every layer has been updated, so the redraw sees one consistent
      // size.
      PosterSettings.notifyRefresh();
      // Values set by code (fromUser false) leave the bubble alone. The label null check lets the
      // bubble be repositioned even without a label.
      if (fromUser && activity.sizeBubble != null) {
         TextView label = activity.sizeBubbleLabel;
         if (label != null) {
            label.setText(String.valueOf(size));
         }

         activity.positionTooltip(this.slider, value, activity.sizeBubble, activity.sizeBubbleLabel);
      }

   }
}
