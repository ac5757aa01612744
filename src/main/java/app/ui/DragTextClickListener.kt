/*
 * Handles the taps on a text-poster editor's controls, running one of eight branches chosen by an
 * action code that is fixed when the listener is built. Every branch works on state shared with
 * DragTextActivity: the layer list in PosterSettings.items, the activity's textViews kept at the
 * same indices, the selection fields and the undo stack. Most branches first call commitTextEdit,
 * then change the layers and views. Branches that change layers finish with pushUndoSnapshot, so
 * the undo branch can step back to the previous entry.
 */
package app.ui

import android.app.Dialog
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import cn.qqpg.miaotoolbox.R
import com.example.miaotoolbox.DanmakuActivity
import com.example.miaotoolbox.DragTextActivity
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import kotlin.jvm.internal.Ref

/**
 * One instance is made per control, and action picks the branch: 0 undo, 1 finish, 2 stack and
 * centre, 3 symbol popup, 4 toggle multi-select, 5 select or clear all, 6 colour dialog, and any
 * other value deletes.
 */
class DragTextClickListener(val activity: DragTextActivity, val action: Int) :
    View.OnClickListener {
    /**
     * The clicked view is only read by action 3, which anchors its popup to it. Every other branch
     * ignores the argument.
     */
    override fun onClick(view: View?) {
        when (this.action) {
            0 -> {
                // The top of the stack is the current state, so stepping back needs at least two
                // entries. With three snapshots, the top is dropped and the second is restored.
                val size: Int = activity.undoStack.size
                if (size <= 1) {
                    val toastText = TextView(activity)
                    toastText.text = "已经退到最初啦，不能再退咯~ 🐾"
                    toastText.textSize = 14f
                    toastText.setTextColor(Color.WHITE)
                    toastText.gravity = Gravity.CENTER
                    toastText.setPadding(40, 20, 40, 20)
                    val toastShape = GradientDrawable()
                    // The corner radius is given in dp and turned into pixels: 20dp at density 3
                    // is 60px.
                    toastShape.cornerRadius = 20f * toastText.getResources().displayMetrics.density
                    toastShape.setColor(Color.parseColor("#CC333333"))
                    toastText.setBackground(toastShape)
                    val toast = Toast(activity)
                    toast.duration = Toast.LENGTH_SHORT
                    toast.view = toastText
                    toast.setGravity(Gravity.CENTER, 0, 0)
                    toast.show()
                } else {
                    // Pending text edits are committed before the stack is popped, so the edit in
                    // progress is handled before the layers are replaced.
                    activity.commitTextEdit()
                    activity.undoStack.removeAt(activity.undoStack.size - 1)
                    // After the pop, the new last entry is the state to restore. It stays on the
                    // stack as the new current state.
                    val last: HistorySnapshot = activity.undoStack.last()
                    PosterSettings.items.clear()
                    // Restore copies so later edits don't alter the stored snapshot
                    PosterSettings.items.addAll(last.layers.map { TextLayer.copy(it as TextLayer) })
                    PosterSettings.textColor = last.globalTextColor
                    val textViews = activity.textViews
                    // Every old view is taken off the canvas before the views are rebuilt from the
                    // restored items. Otherwise the old views would stay stacked under the new
                    // ones.
                    for (textViewItem in textViews) {
                        activity.flCanvas.removeView(textViewItem)
                    }
                    textViews.clear()
                    // A selected index from before the undo may not exist in the restored list, so
                    // the selection, and the multi-select marks, are cleared.
                    activity.selectedLayer = -1
                    activity.selectedIndices.clear()
                    activity.llSizeToolbar.visibility = View.GONE
                    if (PosterSettings.items.isEmpty()) {
                        activity.tvAddText.text = "点击添加文字"
                        activity.tvMultiSelect.visibility = View.GONE
                        activity.tvDelete.visibility = View.GONE
                    } else {
                        activity.tvAddText.text = "+ 添加文字"
                        for (textItem in PosterSettings.items) {
                            // addLayerView is called in item order, so textViews is rebuilt at the
                            // same indices as PosterSettings.items.
                            activity.addLayerView(textItem)
                        }
                    }
                    // The undo icon is refreshed from the shortened stack.
                    activity.updateUndoIcon()
                }
            }

            1 -> {
                this.activity.commitTextEdit()
                // The refresh is sent after the commit, so listeners see the latest text before
                // the activity closes.
                PosterSettings.notifyRefresh()
                this.activity.finish()
            }

            2 -> {
                activity.commitTextEdit()
                val textViews = activity.textViews
                if (!textViews.isEmpty()) {
                    // Selecting -1 drops any single selection before the layers are moved.
                    activity.selectLayer(-1)
                    val size = textViews.size
                    // The gap between layers: 5dp in pixels, so 15px at density 3.
                    val layerGap = activity.getResources().displayMetrics.density * 5.0f
                    // Each view's height goes into the same order as textViews, so the second loop
                    // can step down by the height of layer i.
                    val textItemHeights = ArrayList<Float>()
                    var totalHeight = 0.0f
                    for (tv in textViews) {
                        val layoutParams = tv.layoutParams as FrameLayout.LayoutParams
                        // The new width only takes effect at the next layout pass, so the heights
                        // read below come from the last completed layout.
                        if (layoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
                            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                            tv.layoutParams = layoutParams
                        }
                        val measuredHeight = tv.height.toFloat()
                        textItemHeights.add(measuredHeight)
                        totalHeight += measuredHeight
                    }

                    // Stack all layers vertically, centered around the canvas middle
                    var currentTopOffset: Float = -((size - 1) * layerGap + totalHeight) / 2.0f

                    // Canvas pixels are turned into export pixels by the ratio of export height to
                    // canvas height. For example, 1920 / 960 gives 2, and a zero canvas height
                    // falls back to 1.
                    val exportScale = if (activity.canvasHeight > 0) activity.exportHeight.toFloat() / activity.canvasHeight.toFloat() else 1.0f
                    val posterLayers = PosterSettings.items

                    // Worked example with heights 40, 60 and 50 and a 15px gap: the total is 180,
                    // so the tops are -90, -35 and 40. At scale 2 the stored offsetY values are
                    // -180, -70 and 80.
                    for (i in 0 until textViews.size) {
                        val curTextView = textViews[i]
                        // Any running animation is cancelled, so it cannot move the view after its
                        // new margins are set.
                        curTextView.animate().cancel()
                        curTextView.gravity = Gravity.CENTER
                        curTextView.textAlignment = View.TEXT_ALIGNMENT_CENTER
                        val params = curTextView.layoutParams as FrameLayout.LayoutParams
                        params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        params.leftMargin = 0
                        params.topMargin = currentTopOffset.toInt()
                        curTextView.layoutParams = params
                        // Items are only written where an item exists at that index. Views with no
                        // matching item still move, but nothing is stored for them.
                        if (i >= 0 && i < posterLayers.size) {
                            posterLayers[i].offsetX = 0f
                            posterLayers[i].offsetY = currentTopOffset * exportScale
                        }
                        currentTopOffset += (textItemHeights[i] + layerGap)
                    }
                    // The whole rearrangement is saved as one undo step, and only when there was
                    // at least one view.
                    activity.pushUndoSnapshot()
                }
            }

            3 -> {
                // The view is asserted non-null because the popup below needs an anchor.
                view!!
                activity.commitTextEdit()
                val inflateView = LayoutInflater.from(activity).inflate(
                    R.layout.layout_symbol_picker,
                    null
                )
                val ivCloseSymbol = inflateView.findViewById<ImageView>(R.id.ivCloseSymbol)
                val llCategoryTabs = inflateView.findViewById<LinearLayout>(R.id.llCategoryTabs)
                val llSymbolVerticalContainer =
                    inflateView.findViewById<LinearLayout>(R.id.llSymbolVerticalContainer)
                // A shared mutable holder stores the name of the current category. The tab
                // listeners, highlightSelectedTag and renderCategory all read it, so a tab tap can
                // change which category the other two show.
                val state = Ref.ObjectRef<String>()
                state.element = "心形"
                // One tab is added per key of categoryMap, in the map's own order. The key is
                // stored as the tab's tag.
                for (key in activity.categoryMap.keys) {
                    val tabTextView = TextView(activity)
                    tabTextView.text = key
                    tabTextView.textSize = 16.0f
                    tabTextView.setPadding(24, 8, 24, 8)
                    tabTextView.setTag(key)
                    llCategoryTabs.addView(tabTextView)
                }
                // Listeners are attached in a second pass over the tab container's children, with
                // every tab sharing the same state holder.
                for (i in 0 until llCategoryTabs.childCount) {
                    llCategoryTabs.getChildAt(i).setOnClickListener(
                        ActionClickListener(
                            state,
                            llCategoryTabs,
                            llSymbolVerticalContainer,
                            activity,
                            inflateView,
                            0
                        )
                    )
                }
                // The tabs are highlighted and the first category is drawn before the popup is
                // shown, so it opens with content.
                DragTextActivity.highlightSelectedTag(llCategoryTabs, state)
                DragTextActivity.renderCategory(llSymbolVerticalContainer, activity, state, inflateView)
                // The popup is the screen width less 32dp: 1080 − 96 = 984px at density 3.
                val popupWidth = activity.getResources().displayMetrics.widthPixels -
                        (32 * activity.getResources().displayMetrics.density).toInt()
                // The fourth argument makes the popup focusable, so it takes touch and key input
                // while it is open.
                val symbolPopup = PopupWindow(inflateView, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true)
                symbolPopup.isOutsideTouchable = true
                symbolPopup.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                symbolPopup.elevation = 15.0f
                symbolPopup.animationStyle = android.R.style.Animation_Dialog
                // The popup is stored as the inflated view's tag, so code holding only the view
                // can reach the window.
                inflateView.setTag(symbolPopup)
                ivCloseSymbol.setOnClickListener(TargetClickListener(3, symbolPopup))
                // Half the leftover width centres the popup. For example, (1080 − 984) / 2 = 48px.
                val xOffset = (activity.getResources().displayMetrics.widthPixels - popupWidth) / 2
                val location = IntArray(2)
                view.getLocationOnScreen(location)
                // showAsDropDown measures x from the anchor's left edge, so the anchor's screen x
                // is subtracted. With the anchor at x = 600, the offset is 48 − 600 = −552, which
                // puts the popup 48px from the screen's left, 10px below the anchor.
                symbolPopup.showAsDropDown(view, xOffset - location[0], 10)
                // The touch interceptor is set after the popup is shown, with the same popup
                // passed to it.
                symbolPopup.setTouchInterceptor(TouchListener(0, symbolPopup))
            }

            4 -> {
                activity.commitTextEdit()
                // The indices are cleared on both entering and leaving, so no stale marks carry
                // across modes.
                activity.multiSelectMode = !activity.multiSelectMode
                activity.selectedIndices.clear()
                if (activity.multiSelectMode) {
                    activity.tvMultiSelect.text = "取消"
                    activity.tvMultiSelect.setTextColor(Color.parseColor("#999999"))
                    activity.tvSelectAll.visibility = View.VISIBLE
                    activity.tvDelete.text = "删除 (0)"
                    activity.llSizeToolbar.visibility = View.GONE
                    activity.tvHint.visibility = View.GONE
                    activity.selectedLayer = -1
                    // Removing every foreground clears any outline left from single selection.
                    for (tv in activity.textViews) {
                        tv.foreground = null
                    }
                    activity.refreshSelectionUi()
                } else {
                    // Leaving the mode hands the UI reset to clearSelection.
                    activity.clearSelection()
                }
            }

            5 -> {
                val selectedIndices = activity.selectedIndices
                val textViews = activity.textViews
                // If everything is already selected, the tap clears the selection; otherwise it
                // selects all. With three views and two marked, all three get marked, and the next
                // tap clears them. With no views, the else branch adds nothing.
                if (selectedIndices.size == textViews.size && !textViews.isEmpty()) {
                    selectedIndices.clear()
                } else {
                    selectedIndices.clear()
                    for (i in 0..textViews.size - 1) {
                        selectedIndices.add(i)
                    }
                }
                activity.refreshSelectionUi()
            }

            6 -> {
                val selectedLayer = activity.selectedLayer
                // The dialog only opens when the selected layer lies inside the item list;
                // otherwise the tap does nothing. This branch does not call commitTextEdit.
                if (selectedLayer >= 0) {
                    if (selectedLayer < PosterSettings.items.size) {
                        val initialColor = PosterSettings.items[selectedLayer].color
                        // The callback is bound to the layer index taken when the dialog opens, so
                        // a later change of selection does not redirect it.
                        val onColorPicked = ColorChangeLambda(activity, selectedLayer)
                        val container = LinearLayout(activity)
                        container.orientation = LinearLayout.VERTICAL
                        container.setPadding(40, 40, 40, 40)
                        container.setBackgroundColor(Color.WHITE)
                        val title = TextView(activity)
                        title.text = "选择文字颜色"
                        title.textSize = 18.0f
                        title.setTextColor(Color.BLACK)
                        title.setPadding(0, 0, 0, 20)
                        // The wheel is built at 500dp tall and starts from the layer's current
                        // colour.
                        val colorPicker = com.example.miaotoolbox.ColorWheelView(activity, null)
                        colorPicker.setLayoutParams(
                            LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                (500 * colorPicker.resources.displayMetrics.density).toInt()
                            )
                        )
                        colorPicker.setColor(initialColor, true)
                        val slider = com.google.android.material.slider.Slider(activity)
                        val sliderParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            (48 * slider.resources.displayMetrics.density).toInt()
                        )
                        sliderParams.topMargin = (12.0f * slider.resources.displayMetrics.density).toInt()
                        slider.setLayoutParams(sliderParams)
                        // Attaching the slider lets the wheel and the lightness slider drive the
                        // same colour.
                        colorPicker.setLightnessSlider(slider)
                        val preview = View(activity)
                        preview.setLayoutParams(
                            LinearLayout.LayoutParams(
                                (40.0f * preview.resources.displayMetrics.density).toInt(),
                                (40.0f * preview.resources.displayMetrics.density).toInt()
                            )
                        )
                        DanmakuActivity.paintColorDot(preview, initialColor)
                        val hexInput = EditText(activity)
                        // Masking with 0xFFFFFF drops the alpha byte. For example, 0xFF1D953F is
                        // shown as "#1D953F".
                        val hexString = String.format("#%06X", 0xFFFFFF and initialColor)
                        hexInput.setText(hexString)
                        hexInput.setTextColor(Color.BLACK)
                        hexInput.textSize = 16.0f
                        hexInput.maxLines = 1
                        val til = TextInputLayout(activity, null)
                        val hexInputParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f)
                        hexInputParams.marginStart = (12.0f * til.resources.displayMetrics.density).toInt()
                        til.setLayoutParams(hexInputParams)
                        til.setBoxBackgroundMode(TextInputLayout.BOX_BACKGROUND_OUTLINE)
                        til.setBoxCornerRadii(
                            12.0f * til.resources.displayMetrics.density,
                            12.0f * til.resources.displayMetrics.density,
                            12.0f * til.resources.displayMetrics.density,
                            12.0f * til.resources.displayMetrics.density
                        )
                        til.setBoxStrokeColor(Color.parseColor("#CCCCCC"))
                        til.setHint("颜色")
                        til.addView(hexInput)
                        val hexRow = LinearLayout(activity)
                        hexRow.orientation = LinearLayout.HORIZONTAL
                        hexRow.gravity = Gravity.CENTER_VERTICAL
                        val hexRowParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        hexRowParams.topMargin = (16 * hexRow.resources.displayMetrics.density).toInt()
                        hexRow.setLayoutParams(hexRowParams)
                        hexRow.addView(preview)
                        hexRow.addView(til)
                        // Wheel changes are written to the hex field and the preview dot.
                        colorPicker.setOnColorChanged(HexColorListener(hexInput, preview, 1))
                        // The colour is set a second time from a task posted to the wheel, so it
                        // runs after the current layout work.
                        colorPicker.post(ColorPickerTask(colorPicker, initialColor, 0))
                        // Typed hex text is pushed back to the wheel and the preview. This and the
                        // wheel listener keep the two inputs in step both ways.
                        hexInput.addTextChangedListener(ColorInputWatcher(colorPicker, preview, 1))
                        val recommendLabel = TextView(activity)
                        recommendLabel.text = "推荐特殊色"
                        recommendLabel.textSize = 13.0f
                        recommendLabel.setTextColor(Color.GRAY)
                        recommendLabel.setPadding(0, 0, 0, 10)
                        val scroll = HorizontalScrollView(activity)
                        scroll.setLayoutParams(LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                        scroll.setHorizontalScrollBarEnabled(false)
                        scroll.setPadding(0, 0, 0, 20)
                        val swatchRow = LinearLayout(activity)
                        swatchRow.orientation = LinearLayout.HORIZONTAL
                        // Each swatch entry pairs a hex string, which must be a format
                        // Color.parseColor accepts, with the label shown on the chip.
                        val categoryList = activity.colorSwatches
                        for (entry in categoryList) {
                            val hex = entry.first
                            val label = entry.second
                            val colorValue = Color.parseColor(hex)
                            val swatch = TextView(activity)
                            swatch.text = label
                            swatch.textSize = 12.0f
                            swatch.gravity = Gravity.CENTER
                            // Dark text is used on the two light swatches, one of them white.
                            // White text is used on every other swatch.
                            swatch.setTextColor(if ((colorValue == -663389) || (colorValue == Color.WHITE)) Color.BLACK else Color.WHITE)
                            val bg = GradientDrawable()
                            bg.cornerRadius = 20.0f * swatch.resources.displayMetrics.density
                            bg.setColor(colorValue)
                            // The stroke outlines each chip, which keeps a chip visible against
                            // the white dialog background.
                            bg.setStroke(activity.dpToPx(1), Color.parseColor("#CCCCCC"))
                            swatch.setBackground(bg)
                            val swatchParams = LinearLayout.LayoutParams(
                                (64 * swatch.resources.displayMetrics.density).toInt(),
                                (32 * swatch.resources.displayMetrics.density).toInt()
                            )
                            swatchParams.marginEnd = activity.dpToPx(10)
                            swatch.setLayoutParams(swatchParams)
                            // Tapping a swatch hands its colour to the wheel, the hex field and
                            // the preview together.
                            swatch.setOnClickListener(ColorPickerClickListener(colorPicker, colorValue, hexInput, preview))
                            swatchRow.addView(swatch)
                        }
                        scroll.addView(swatchRow)
                        container.addView(title)
                        container.addView(recommendLabel)
                        container.addView(scroll)
                        // The children are added in display order: title, swatch label, swatch
                        // row, wheel, slider and hex row.
                        container.addView(colorPicker)
                        container.addView(slider)
                        container.addView(hexRow)
                        val buttonBar = LinearLayout(activity)
                        buttonBar.orientation = LinearLayout.HORIZONTAL
                        buttonBar.gravity = Gravity.END
                        buttonBar.setPadding(0, 24, 0, 0)
                        // The dialog is created before the buttons, because both button listeners
                        // need a reference to it.
                        val dialog = Dialog(activity)
                        val btnCancel = MaterialButton(activity, null)
                        btnCancel.text = "取消"
                        btnCancel.textSize = 15.0f
                        btnCancel.setTextColor(Color.parseColor("#2E7D32"))
                        btnCancel.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#E8F5E9")))
                        btnCancel.cornerRadius = (22.0f * btnCancel.resources.displayMetrics.density).toInt()
                        val btnParams = LinearLayout.LayoutParams(
                            (100.0f * btnCancel.resources.displayMetrics.density).toInt(),
                            (44.0f * btnCancel.resources.displayMetrics.density).toInt()
                        )
                        btnParams.marginEnd = (btnCancel.resources.displayMetrics.density * 12.0f).toInt()
                        btnCancel.setLayoutParams(btnParams)
                        // Cancel only closes the dialog, so the layer keeps its old colour.
                        btnCancel.setOnClickListener(DialogCloseListener(dialog, 4))
                        val btnConfirm = MaterialButton(activity, null)
                        btnConfirm.text = "确定"
                        btnConfirm.textSize = 15.0f
                        btnConfirm.setTextColor(Color.WHITE)
                        btnConfirm.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#1d953f")))
                        btnConfirm.cornerRadius = (22.0f * btnConfirm.resources.displayMetrics.density).toInt()
                        btnConfirm.setLayoutParams(
                            LinearLayout.LayoutParams(
                                (100.0f * btnConfirm.resources.displayMetrics.density).toInt(),
                                (44.0f * btnConfirm.resources.displayMetrics.density).toInt()
                            )
                        )
                        // Confirm reads the picked colour from the wheel and passes it to the
                        // bound callback, with the dialog passed in as well.
                        btnConfirm.setOnClickListener(ColorPickConfirmListener(onColorPicked, colorPicker, dialog, 1))
                        buttonBar.addView(btnCancel)
                        buttonBar.addView(btnConfirm)
                        container.addView(buttonBar)
                        dialog.setContentView(container)
                        val window = dialog.window
                        if (window != null) {
                            // The window is set after the content, to 90% of the screen width
                            // (1080px gives 972px) and the content's height.
                            window.setLayout((activity.getResources().displayMetrics.widthPixels * 0.9).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
                        }
                        dialog.show()
                    }
                }
            }

            7 -> {
                activity.commitTextEdit()
                val currentItems = PosterSettings.items
                val lastItem = currentItems.lastOrNull()
                // The new layer copies colour and font from the last layer, or from the
                // poster-wide defaults when no layers exist.
                val textColor = lastItem?.color ?: PosterSettings.textColor
                val fontResId = lastItem?.fontResId ?: PosterSettings.fontResId
                val fontPath = lastItem?.fontPath ?: PosterSettings.fontPath

                // The new layer starts with placeholder text at size 100.
                val newLayer = TextLayer("新文字", 100.0f, textColor, fontResId, fontPath, 0)
                currentItems.add(newLayer)
                val newLayerIndex = currentItems.size - 1
                activity.addLayerView(newLayer)

                // This assumes addLayerView appended exactly one view, so the new view's index
                // matches the new item's index.
                val newTextView = activity.textViews[newLayerIndex]
                // Each offset falls in [-30, 30) px, so added layers do not sit exactly on top of
                // each other.
                val offsetX = (Math.random() * 60.0 - 30.0).toFloat()
                val offsetY = (Math.random() * 60.0 - 30.0).toFloat()

                val layoutParams = newTextView.layoutParams as FrameLayout.LayoutParams
                layoutParams.leftMargin = offsetX.toInt()
                layoutParams.topMargin = offsetY.toInt()
                newTextView.layoutParams = layoutParams

                // The stored offsets are the margins just applied in export pixels, as a drag
                // stores them, so the saved layer and the view agree.
                currentItems[newLayerIndex].offsetX = offsetX * (if (activity.canvasWidth > 0) activity.exportWidth.toFloat() / activity.canvasWidth else 1f)
                currentItems[newLayerIndex].offsetY = offsetY * (if (activity.canvasHeight > 0) activity.exportHeight.toFloat() / activity.canvasHeight else 1f)

                // The layer is selected before the outline is set.
                activity.selectLayer(newLayerIndex)
                val highlightOutline = GradientDrawable()
                highlightOutline.setColor(Color.TRANSPARENT)
                highlightOutline.cornerRadius = 4.0f * activity.getResources().displayMetrics.density
                // The stroke width is 2px, not dp, so it looks thinner on denser screens.
                highlightOutline.setStroke(2, Color.parseColor("#E53935"))
                newTextView.foreground = highlightOutline
                // A task is posted to run on the activity's main handler after 3000 ms, with the
                // new view and the activity passed in.
                activity.mainHandler.postDelayed(TextHighlightRunnable(newTextView, activity, 0), 3000L)
                activity.tvAddText.text = "+ 添加文字"
                activity.pushUndoSnapshot()
            }

            else -> {
                activity.commitTextEdit()
                if (activity.multiSelectMode) {
                    val selectedIndices = activity.selectedIndices
                    // An empty selection shows a toast and returns before pushUndoSnapshot, so no
                    // undo entry is recorded.
                    if (selectedIndices.isEmpty()) {
                        Toast.makeText(activity, "请先选择要删除的文字", Toast.LENGTH_SHORT).show()
                        return
                    } else {
                        // Remove from the highest index down so earlier removals don't shift later ones
                        val sortedIndices = selectedIndices.sortedWith(reverseOrder())
                        for (i in sortedIndices) {
                            // Each index is bounds-checked against the items and used to remove
                            // from the canvas, the items and textViews, which keeps the three
                            // lists aligned. For example, selecting {1, 3} removes 3 first, then
                            // 1.
                            if (i in 0..<PosterSettings.items.size) {
                                activity.flCanvas.removeView(activity.textViews[i])
                                PosterSettings.items.removeAt(i)
                                activity.textViews.removeAt(i)
                            }
                        }
                        activity.clearSelection()
                        if (PosterSettings.items.isEmpty()) {
                            activity.tvAddText.text = "点击添加文字"
                        }
                    }
                } else {
                    val totalCount = PosterSettings.items.size
                    val currentIndex = activity.selectedLayer
                    // In single mode, only a selected index inside the item list is removed. With
                    // no selection, -1 fails the check and nothing is removed.
                    if (currentIndex in 0..<totalCount) {
                        activity.flCanvas.removeView(activity.textViews[currentIndex])
                        PosterSettings.items.removeAt(currentIndex)
                        activity.textViews.removeAt(currentIndex)
                        activity.clearSelection()
                        if (PosterSettings.items.isEmpty()) {
                            activity.tvAddText.text = "点击添加文字"
                        }
                    }
                }
                // The snapshot is pushed at the end of both delete paths, apart from the early
                // return on an empty multi-selection.
                activity.pushUndoSnapshot()
            }
        }
    }
}
