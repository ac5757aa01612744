/*
 * Touch handler for the drag-text screen that, depending on mode, either ends inline text editing
 * when a touch lands outside the editor, or shows a floating size bubble while the layer-size
 * slider is pressed. Both paths share fields of the same activity: inlineEditor and
 * multiSelectMode for editing, and activePopup and sizeBubbleLabel for the bubble. ACTION_DOWN
 * creates the bubble, and ACTION_UP or ACTION_CANCEL removes it and then takes an undo snapshot.
 * onTouch returns false on every path, so the touched view still handles the event itself.
 */
package app.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.miaotoolbox.DragTextActivity;
import com.google.android.material.slider.Slider;

import kotlin.jvm.internal.Intrinsics;

public final class DragTouchListener implements View.OnTouchListener {
    /**
     * 0 selects the editing handler; any other value selects the slider handler.
     */
    public final int mode;
    public final DragTextActivity activity;

    public DragTouchListener(final DragTextActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    public final boolean onTouch(final View v, final MotionEvent event) {
        DragTextActivity activity = this.activity;
        switch (mode) {
            case 0: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Acts only on ACTION_DOWN, and not at all while multiSelectMode is on.
                if (event.getAction() == MotionEvent.ACTION_DOWN && !activity.multiSelectMode) {
                    View editor = activity.inlineEditor;
                    if (editor != null) {
                        // Compares raw screen coordinates with the editor's on-screen bounds,
                        // edges included: for an editor at (100, 200) sized 300 by 80, a touch at
                        // (400, 280) counts as inside and returns without committing, so typing is
                        // not interrupted.
                        int[] loc = new int[2];
                        editor.getLocationOnScreen(loc);
                        boolean insideX = (int) event.getRawX() >= loc[0] && (int) event.getRawX() <= loc[0] + editor.getWidth();
                        boolean insideY = (int) event.getRawY() >= loc[1] && (int) event.getRawY() <= loc[1] + editor.getHeight();
                        if (insideX && insideY) return false;
                        // A touch outside the editor first commits the edit and then falls through
                        // to clear the selection.
                        activity.commitTextEdit();
                    }
                    // -1 deselects the layer; this also runs when no editor is open.
                    activity.selectLayer(-1);
                }
                return false;
            }
            default: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Dismisses any bubble still showing from an earlier press before a new
                        // one replaces it.
                        PopupWindow popup = activity.activePopup;
                        if (popup != null) {
                            popup.dismiss();
                        }
                        Slider slider = activity.sliderLayerSize;
                        if (slider != null) {
                            // The label shows the slider value cut to an int, so 12.7 reads as 12.
                            String sizeText = String.valueOf((int) slider.getValue());
                            MultiActionLambda bubbleStyler = new MultiActionLambda(0, activity);
                            View bubble = activity.getLayoutInflater().inflate(cn.qqpg.miaotoolbox.R.layout.layout_size_bubble, null);
                            TextView bubbleText = (TextView) bubble.findViewById(cn.qqpg.miaotoolbox.R.id.tvSizeBubbleText);
                            bubbleText.setText(sizeText);
                            bubbleStyler.invoke(bubbleText);
                            // Not focusable and not outside-touchable, so the slider keeps getting
                            // the drag.
                            PopupWindow window = new PopupWindow(bubble, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            window.setOutsideTouchable(false);
                            window.setFocusable(false);
                            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            window.setElevation(8.0F);
                            // A y offset of minus the slider height minus 40 moves the popup from
                            // below the slider's bottom edge to 40 px above its top edge.
                            window.showAsDropDown(slider, 0, -slider.getHeight() - 40);
                            // Kept in activePopup so that ACTION_UP or ACTION_CANCEL can dismiss
                            // it.
                            activity.activePopup = window;
                            Slider slider2 = activity.sliderLayerSize;
                            if (slider2 != null) {
                                activity.showSliderTooltip(slider2, slider2.getValue(), activity.activePopup, activity.sizeBubbleLabel);
                                return false;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("sliderLayerSize");
                            throw null;
                        }
                        // A null sliderLayerSize throws as an uninitialized property, so the
                        // slider must be set up before a press can show the bubble.
                        Intrinsics.throwUninitializedPropertyAccessException("sliderLayerSize");
                        throw null;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        PopupWindow current = activity.activePopup;
                        if (current != null) {
                            current.dismiss();
                        }

                        // Clearing both fields means the next ACTION_DOWN finds no stale popup;
                        // every release or cancel then takes one undo snapshot, while ACTION_MOVE
                        // and other actions do nothing here.
                        activity.activePopup = null;
                        activity.sizeBubbleLabel = null;
                        activity.pushUndoSnapshot();
                }
                return false;
            }
        }
    }
}
