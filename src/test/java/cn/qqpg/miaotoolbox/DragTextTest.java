/*
 * Exercises the text layer editor, opened from the text-image page after TextImageFlow.reset,
 * against the static PosterSettings.items model that it edits in place. Each test acts through
 * clicks, taps and synthetic touches from FontsFlow. It then checks both the TextViews in flCanvas
 * and the TextLayer entries, whose offsets are kept in export pixels while the canvas has its own
 * pixel size. Undo depth is read before an action and compared afterwards, so a gesture must add
 * exactly one step. Leaving the editor through close or back runs PosterSettings.refreshCallbacks
 * once per exit.
 */
package cn.qqpg.miaotoolbox;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.PosterSettings;
import app.ui.TextLayer;

import com.example.miaotoolbox.DragTextActivity;
import com.google.android.material.slider.Slider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DragTextTest {
    /**
     * Rebuilt before every test from a freshly reset model.
     */
    private DragTextActivity editor;

    @Before
    public void reset() {
        TextImageFlow.reset();
        editor = (DragTextActivity) FontsFlow.open(FontsFlow.openTextImage(), R.id.btnLayerEditor);
    }

    @Test
    public void openShowsEachLayerOnACanvasInTheExportRatio() {
        // The canvas keeps the export aspect ratio to within a pixel of rounding; for example, an
        // export of 1080 × 1920 on a canvas 800 high gives 1080 × 800 / 1920 = 450 wide.
        assertEquals(editor.exportWidth * editor.canvasHeight / editor.exportHeight, editor.canvasWidth, 1);
        assertEquals(editor.canvasWidth, editor.flCanvas.getWidth());
        assertEquals(editor.canvasHeight, editor.flCanvas.getHeight());
        assertEquals(Color.parseColor("#F8F9FA"), shadowOf((GradientDrawable) editor.flCanvas.getBackground()).getLastSetColor());
        assertEquals(1, editor.textViews.size());
        // Layer views are canvas children in model order, one per item.
        assertSame(editor.textViews.get(0), editor.flCanvas.getChildAt(0));
        assertEquals(PosterSettings.items.get(0).text, editor.textViews.get(0).getText().toString());
        // There is nothing to undo yet, so the undo icon is the disabled drawable.
        assertUndoIcon(R.drawable.ic_undo_arrow_disabled);
    }

    @Test
    public void addTextInheritsTheLastLayerAndIsOutlinedRedForThreeSeconds() {
        // The last layer's colour and font path are set first, so the new layer can be seen to
        // copy them.
        PosterSettings.items.get(0).color = Color.BLUE;
        PosterSettings.items.get(0).fontPath = "/fonts/a.ttf";

        AppFlow.click(editor.tvAddText);

        assertEquals(2, PosterSettings.items.size());
        TextLayer added = PosterSettings.items.get(1);
        assertEquals(Color.BLUE, added.color);
        assertEquals("/fonts/a.ttf", added.fontPath);
        // The new layer becomes the selected one at index 1 and shows the size toolbar.
        assertEquals(1, editor.selectedLayer);
        assertEquals(View.VISIBLE, editor.llSizeToolbar.getVisibility());
        // The new layer's outline starts in one stroke colour and switches to another after 3000
        // ms of the test clock.
        assertEquals(Color.parseColor("#E53935"), strokeOf(editor.textViews.get(1)));
        FontsFlow.wait(3000);
        assertEquals(Color.parseColor("#4CAF50"), strokeOf(editor.textViews.get(1)));
        assertUndoIcon(R.drawable.ic_undo_arrow);
    }

    @Test
    public void tappingALayerSelectsItAndTheEmptyCanvasDeselects() {
        TextView layer = editor.textViews.get(0);
        // A tap at (5, 5) lands inside the layer's bounds.
        FontsFlow.tap(layer, 5, 5);

        assertEquals(0, editor.selectedLayer);
        assertEquals(View.VISIBLE, editor.llSizeToolbar.getVisibility());
        assertEquals(View.GONE, editor.tvHint.getVisibility());
        assertEquals(PosterSettings.items.get(0).textSize, editor.sliderLayerSize.getValue(), 0);
        // Selection shows as a foreground drawable on the layer and is removed on deselect.
        assertNotNull(layer.getForeground());

        // A tap on empty canvas clears the selection, hides the toolbar and brings back the hint.
        FontsFlow.tap(editor.flCanvas, 1, 1);

        assertEquals(-1, editor.selectedLayer);
        assertEquals(View.GONE, editor.llSizeToolbar.getVisibility());
        assertEquals(View.VISIBLE, editor.tvHint.getVisibility());
        assertNull(layer.getForeground());
    }

    @Test
    public void dragStaysOnTheCanvasStoresExportPixelsAndReordersByTop() {
        AppFlow.click(editor.tvAddText);
        TextView first = editor.textViews.get(0);
        int undoSteps = editor.getUndoStack().size();

        // Drags the first layer 500 px down and 10 px right. The move is clamped so the top margin
        // stops at (canvasHeight − height) / 2, for example 350 for a canvas of 800 and a layer of
        // 100.
        FontsFlow.touch(first, MotionEvent.ACTION_DOWN, 100, 100);
        FontsFlow.touch(first, MotionEvent.ACTION_MOVE, 110, 600);
        FontsFlow.touch(first, MotionEvent.ACTION_UP, 110, 600);

        int bottom = (int) ((editor.canvasHeight - first.getHeight()) / 2f);
        assertEquals(bottom, ((FrameLayout.LayoutParams) first.getLayoutParams()).topMargin);
        // Canvas pixels are scaled to export pixels per axis: the margin by exportHeight /
        // canvasHeight and the 10 px move by exportWidth / canvasWidth.
        float scale = editor.exportHeight / (float) editor.canvasHeight;
        TextLayer moved = PosterSettings.items.get(1);
        // Moving below the added layer reorders by top, so the dragged view becomes index 1 and
        // the new 新文字 layer becomes index 0.
        assertSame(first, editor.textViews.get(1));
        assertEquals(bottom * scale, moved.offsetY, 0.01);
        assertEquals(10 * editor.exportWidth / (float) editor.canvasWidth, moved.offsetX, 0.01);
        assertEquals("新文字", PosterSettings.items.get(0).text);
        // The whole drag counts as one undo step.
        assertEquals(undoSteps + 1, editor.getUndoStack().size());
    }

    @Test
    public void doubleTapOpensTheInlineEditorAndCommitWritesTheText() {
        TextView layer = editor.textViews.get(0);
        // Two quick taps on the same spot count as a double tap. It opens an EditText in the
        // canvas in place of the now invisible layer, with the keyboard up.
        FontsFlow.tap(layer, 5, 5);
        FontsFlow.tap(layer, 5, 5);

        EditText input = editor.inlineEditor;
        assertNotNull(input);
        assertSame(editor.flCanvas, input.getParent());
        assertEquals(View.INVISIBLE, layer.getVisibility());
        assertTrue(keyboard().isSoftInputVisible());
        // Typing writes through to the model at once, not only on commit.
        input.setText("你好");
        assertEquals("你好", PosterSettings.items.get(0).text);

        // Tapping empty canvas commits: the editor is removed, the layer shows the new text and
        // the keyboard hides.
        FontsFlow.tap(editor.flCanvas, 1, 1);

        assertNull(editor.inlineEditor);
        assertNull(input.getParent());
        assertEquals(View.VISIBLE, layer.getVisibility());
        assertEquals("你好", layer.getText().toString());
        assertEquals("你好", PosterSettings.items.get(0).text);
        assertFalse(keyboard().isSoftInputVisible());
    }

    @Test
    public void sizeSliderResizesTheLayerShowsABubbleAndMakesOneUndoStep() {
        TextView layer = editor.textViews.get(0);
        FontsFlow.tap(layer, 5, 5);
        // Lets the size toolbar settle before the slider is touched.
        FontsFlow.wait(100);
        Slider slider = editor.sliderLayerSize;
        int undoSteps = editor.getUndoStack().size();

        // Pressing the slider shows a bubble, whose label tracks the value as a whole number while
        // the thumb moves.
        FontsFlow.touch(slider, MotionEvent.ACTION_DOWN, slider.getWidth() * 0.2f, slider.getHeight() / 2f);
        assertTrue(editor.activePopup.isShowing());
        FontsFlow.touch(slider, MotionEvent.ACTION_MOVE, slider.getWidth() * 0.3f, slider.getHeight() / 2f);
        float value = slider.getValue();
        assertEquals(String.valueOf((int) value), editor.sizeBubbleLabel.getText().toString());
        FontsFlow.touch(slider, MotionEvent.ACTION_UP, slider.getWidth() * 0.3f, slider.getHeight() / 2f);

        // Guards against a drag that left the value within 0.5 of 100, so the checks below prove a
        // change.
        assertNotEquals(100f, value, 0.5f);
        assertEquals(value, PosterSettings.items.get(0).textSize, 0);
        // The layer shows a third of the model size, so a value of 60 gives 20 px.
        assertEquals(value / 3f, layer.getTextSize(), 0.01);
        assertEquals(String.valueOf((int) value), editor.tvLayerSizeValue.getText().toString());
        // Release drops the bubble and records one undo step for the whole drag.
        assertNull(editor.activePopup);
        assertEquals(undoSteps + 1, editor.getUndoStack().size());
    }

    // Marking a layer and select all (refreshSelectionUi's outline), leaving multi-select and
    // deleting (clearSelection), the symbol picker (all but 星星) and the colour dialog's swatches
    // all reach Color.parseColor("") on a blank literal with no source for it; no test here goes
    // there.
    @Test
    public void multiSelectStartsWithNothingMarked() {
        FontsFlow.tap(editor.textViews.get(0), 5, 5);

        AppFlow.click(editor.tvMultiSelect);

        // Entering multi-select clears the single selection and marks nothing, so Delete has
        // nothing to act on.
        assertTrue(editor.multiSelectMode);
        assertEquals("取消", editor.tvMultiSelect.getText().toString());
        assertEquals(View.VISIBLE, editor.tvSelectAll.getVisibility());
        assertEquals(View.GONE, editor.llSizeToolbar.getVisibility());
        assertEquals(-1, editor.selectedLayer);
        assertTrue(editor.getSelectedIndices().isEmpty());

        // Delete with nothing marked only shows a toast and keeps the one layer.
        AppFlow.click(editor.tvDelete);
        assertEquals("请先选择要删除的文字", ShadowToast.getTextOfLatestToast());
        assertEquals(1, PosterSettings.items.size());
    }

    @Test
    public void undoInMultiSelectForgetsTheMarkedLayers() {
        AppFlow.click(editor.tvAddText);
        AppFlow.click(editor.tvMultiSelect);
        // What a tap on the first layer records before its outline reaches the blank colour.
        editor.getSelectedIndices().add(0);

        // Undo must also clear the marked indices, so after the add is undone Delete finds no
        // marks and one layer is left.
        AppFlow.click(editor.findViewById(R.id.ivUndo));
        AppFlow.click(editor.tvDelete);

        assertEquals("请先选择要删除的文字", ShadowToast.getTextOfLatestToast());
        assertEquals(1, PosterSettings.items.size());
    }

    @Test
    public void undoRestoresThePreviousStateAndSaysSoAtTheBase() {
        ImageView undo = editor.findViewById(R.id.ivUndo);
        AppFlow.click(editor.tvAddText);

        // Undoing the add removes its model item, view and canvas child, and disables the icon
        // again.
        AppFlow.click(undo);

        assertEquals(1, PosterSettings.items.size());
        assertEquals(1, editor.textViews.size());
        assertEquals(1, editor.flCanvas.getChildCount());
        assertUndoIcon(R.drawable.ic_undo_arrow_disabled);

        // A second undo at the base state changes nothing and shows a custom toast, whose text is
        // read from the toast's own TextView.
        AppFlow.click(undo);

        assertEquals("已经退到最初啦，不能再退咯~ 🐾", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertEquals(1, PosterSettings.items.size());
    }

    @Test
    public void stackCentresTheLayersInOneColumn() {
        AppFlow.click(editor.tvAddText);
        // Waits so both layers have real heights before the stack is computed.
        FontsFlow.wait(100);
        TextView first = editor.textViews.get(0);
        TextView second = editor.textViews.get(1);
        // The 5 dp gap, converted to pixels.
        float gap = 5 * editor.getResources().getDisplayMetrics().density;
        // The stack is centred on the canvas; for example, heights of 40 and 60 with a 10 px gap
        // put the first top at −55 and the second at −55 + 40 + 10 = −5.
        float top = -(first.getHeight() + second.getHeight() + gap) / 2f;

        AppFlow.click(editor.findViewById(R.id.tvAutoLayout));

        float scale = editor.exportHeight / (float) editor.canvasHeight;
        FrameLayout.LayoutParams firstParams = (FrameLayout.LayoutParams) first.getLayoutParams();
        FrameLayout.LayoutParams secondParams = (FrameLayout.LayoutParams) second.getLayoutParams();
        assertEquals(0, firstParams.leftMargin);
        assertEquals(0, secondParams.leftMargin);
        // Margins are ints, so the float positions are truncated, while the model offsets keep the
        // fraction after scaling.
        assertEquals((int) top, firstParams.topMargin);
        assertEquals((int) (top + first.getHeight() + gap), secondParams.topMargin);
        assertEquals(top * scale, PosterSettings.items.get(0).offsetY, 0.01);
        assertEquals((top + first.getHeight() + gap) * scale, PosterSettings.items.get(1).offsetY, 0.01);
        assertEquals(0f, PosterSettings.items.get(1).offsetX, 0);
    }

    @Test
    public void closeAndBackHandTheLayersToThePosterEditor() {
        // An array, so the lambda can count refreshes.
        int[] refreshed = {0};
        PosterSettings.refreshCallbacks.add(() -> refreshed[0]++);
        AppFlow.click(editor.tvAddText);

        // Close finishes the editor, runs the refresh callback once and keeps the added layer.
        AppFlow.click(editor.findViewById(R.id.ivClose));

        assertTrue(editor.isFinishing());
        assertEquals(1, refreshed[0]);
        assertEquals(2, PosterSettings.items.size());
        assertEquals("新文字", PosterSettings.items.get(1).text);

        // Reopening starts from the model left by the first session, so a further add makes three
        // layers; the back dispatcher hands the layers back the same way.
        DragTextActivity again = (DragTextActivity) FontsFlow.open(FontsFlow.openTextImage(), R.id.btnLayerEditor);
        AppFlow.click(again.tvAddText);
        again.getOnBackPressedDispatcher().onBackPressed();

        assertTrue(again.isFinishing());
        assertEquals(2, refreshed[0]);
        assertEquals(3, PosterSettings.items.size());
    }

    private void assertUndoIcon(int drawable) {
        Drawable icon = ((ImageView) editor.findViewById(R.id.ivUndo)).getDrawable();
        // Checks the undo icon by the drawable resource it was created from.
        assertEquals(drawable, shadowOf(icon).getCreatedFromResId());
    }

    private ShadowInputMethodManager keyboard() {
        return shadowOf((InputMethodManager) editor.getSystemService(Context.INPUT_METHOD_SERVICE));
    }

    private static int strokeOf(View view) {
        // Reads the stroke colour that Robolectric records for the layer's outline drawable.
        return shadowOf((GradientDrawable) view.getForeground()).getStrokeColor();
    }
}
