package app.ui

import android.app.Dialog
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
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
 * One listener class serves every editor button. The action code picks the branch: 0 undo, 1
 * finish, 2 arrange into a column, 3 symbol picker, 4 toggle multi-select, 5 select all, 6 color
 * dialog, 7 add a layer, and any other value deletes. Each branch relies on textViews[i] being the
 * view for PosterSettings.items[i].
 */
class DragTextClickListener(val activity: DragTextActivity, val action: Int) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        when (this.action) {
            0 -> {
                val this0 = this.activity
                val size: Int = this0.undoStack.size
                // The top of undoStack is the current state, so one entry means nothing older is
                // left to restore. The stack's base entry is never popped, which is why last()
                // below cannot fail.
                if (size <= 1) {
                    val toastContainer = TextView(this0)
                    toastContainer.text = "已经退到最初啦，不能再退咯~ 🐾"
                    toastContainer.textSize = 14f
                    toastContainer.setTextColor(-0x1)
                    toastContainer.gravity = 17
                    toastContainer.setPadding(40, 20, 40, 20)
                    val toastShape = GradientDrawable()
                    toastShape.cornerRadius = 20f * toastContainer.getResources().displayMetrics.density
                    toastShape.setColor(Color.parseColor("#CC333333"))
                    toastContainer.setBackground(toastShape)
                    val toastView = Toast(this0)
                    // 0 is Toast.LENGTH_SHORT, and gravity 17 is Gravity.CENTER. Text color -0x1
                    // is opaque white.
                    toastView.duration = 0
                    toastView.view = toastContainer
                    toastView.setGravity(17, 0, 0)
                    toastView.show()
                } else {
                    this0.commitTextEdit()
                    // Drop the current state first. The new top is then the state to go back to.
                    this0.undoStack.removeAt(this0.undoStack.size - 1)
                    val last: HistorySnapshot = this0.undoStack.last()
                    val posterSettings = PosterSettings.items
                    posterSettings.clear()
                    // Restore copies so later edits don't alter the stored snapshot
                    posterSettings.addAll(last.layers.map { TextLayer.copy(it as TextLayer) })
                    PosterSettings.textColor = last.globalTextColor
                    // Every view is thrown away and rebuilt from the restored items. This keeps
                    // textViews indices in step with PosterSettings.items after the list is
                    // replaced.
                    val textViews = this0.textViews
                    for (textViewItem in textViews) {
                        this0.flCanvas.removeView(textViewItem)
                    }
                    textViews.clear()
                    // A selected index from before the undo may not exist in the restored list, so
                    // the selection, and the multi-select marks, are cleared.
                    this0.selectedLayer = -1
                    this0.selectedIndices.clear()
                    this0.llSizeToolbar.visibility = 8
                    if (posterSettings.isEmpty()) {
                        this0.tvAddText.text = "点击添加文字"
                        this0.tvMultiSelect.visibility = 8
                        this0.tvDelete.visibility = 8
                    } else {
                        this0.tvAddText.text = "+ 添加文字"
                        for (textItem in posterSettings) {
                            this0.addLayerView(textItem)
                        }
                    }
                    this0.updateUndoIcon()
                }
            }

            1 -> {
                this.activity.commitTextEdit()
                PosterSettings.notifyRefresh()
                this.activity.finish()
            }

            2 -> {
                val this1 = this.activity
                this1.commitTextEdit()
                val textViews = this1.textViews
                if (!textViews.isEmpty()) {
                    this1.selectLayer(-1)
                    val size = textViews.size
                    // Despite its name, this value is the gap between layers: 5dp in pixels, so
                    // 15px at density 3.
                    val density = this1.getResources().displayMetrics.density * 5.0f
                    val textItemHeights = ArrayList<Float>()
                    var totalHeight = 0.0f
                    for (tv in textViews) {
                        val layoutParams = tv.layoutParams as FrameLayout.LayoutParams
                        // -2 is WRAP_CONTENT. The new width only takes effect at the next layout
                        // pass, so the heights read below come from the last completed layout.
                        if (layoutParams.width != -2) {
                            layoutParams.width = -2
                            tv.layoutParams = layoutParams
                        }
                        val measuredHeight = tv.height.toFloat()
                        textItemHeights.add(measuredHeight)
                        totalHeight += measuredHeight
                    }

                    // Stack all layers vertically, centered around the canvas middle
                    var currentTopOffset: Float = -((size - 1) * density + totalHeight) / 2.0f

                    // This scale turns canvas pixels into export pixels. A canvas height of 0
                    // falls back to 1 to avoid dividing by zero. For example, canvas 800 and
                    // export 1600 give 2, so a top of -85 is stored as -170.
                    val exportScale = if (this1.canvasHeight > 0) this1.exportHeight.toFloat() / this1.canvasHeight.toFloat() else 1.0f
                    val posterLayers = PosterSettings.items

                    for (i in 0 until textViews.size) {
                        val curTextView = textViews[i]
                        curTextView.animate().cancel()
                        curTextView.gravity = 17
                        curTextView.textAlignment = 4
                        val params = curTextView.layoutParams as FrameLayout.LayoutParams
                        params.width = -2
                        params.height = -2
                        params.leftMargin = 0
                        params.topMargin = currentTopOffset.toInt()
                        curTextView.layoutParams = params
                        // This guards against the view list and the layer list differing in
                        // length. Views past the end of items are moved but have no stored offset.
                        if (i >= 0 && i < posterLayers.size) {
                            posterLayers[i].offsetX = 0f
                            posterLayers[i].offsetY = currentTopOffset * exportScale
                        }
                        currentTopOffset += (textItemHeights[i] + density)
                    }
                    // The rearranged layout becomes a new undo step.
                    this1.pushUndoSnapshot()
                }
            }

            3 -> {
                val this2 = this.activity
                // This throws if called without a view. The clicked view is needed as the popup
                // anchor.
                view!!
                this2.commitTextEdit()
                val inflateView = LayoutInflater.from(this2).inflate(
                    R.layout.layout_symbol_picker,
                    null as ViewGroup?
                )
                val ivCloseSymbol = inflateView.findViewById<ImageView>(R.id.ivCloseSymbol)
                val llCategoryTabs = inflateView.findViewById<LinearLayout>(R.id.llCategoryTabs)
                val llSymbolVerticalContainer =
                    inflateView.findViewById<LinearLayout>(R.id.llSymbolVerticalContainer)
                // The category state is wrapped in a Ref so the tab listeners and renderCategory
                // share and change one value. The initial value decides which tab starts
                // highlighted.
                val state = Ref.ObjectRef<String>()
                state.element = "心形"
                for (key in this2.categoryMap.keys) {
                    val tabTextView = TextView(this2)
                    tabTextView.text = key
                    tabTextView.textSize = 16.0f
                    tabTextView.setPadding(24, 8, 24, 8)
                    tabTextView.setTag(key)
                    llCategoryTabs.addView(tabTextView)
                }
                for (i in 0 until llCategoryTabs.childCount) {
                    // Tabs are wired in a second pass over the container's children. Any child
                    // already in llCategoryTabs from the layout also gets a listener.
                    llCategoryTabs.getChildAt(i).setOnClickListener(
                        ActionClickListener(
                            state,
                            llCategoryTabs,
                            llSymbolVerticalContainer,
                            this2,
                            inflateView,
                            0
                        )
                    )
                }
                DragTextActivity.highlightSelectedTag(llCategoryTabs, state)
                DragTextActivity.renderCategory(llSymbolVerticalContainer, this2, state, inflateView)
                // The popup is screen width minus 32dp. At 1080px and density 3 that is 1080 - 96
                // = 984px.
                val popupWidth = this2.getResources().displayMetrics.widthPixels -
                        (32 * this2.getResources().displayMetrics.density).toInt()
                // The popup is focusable, so it takes key events while shown.
                val symbolPopup = PopupWindow(inflateView, popupWidth, -2, true)
                symbolPopup.isOutsideTouchable = true
                // A transparent background is set so outside touches reach the popup's dismissal
                // logic. The visible look comes from the layout itself.
                symbolPopup.setBackgroundDrawable(ColorDrawable(0))
                symbolPopup.elevation = 15.0f
                symbolPopup.animationStyle = 16973826
                // The popup is stored as the root view's tag so code that only holds inflateView
                // can reach and dismiss it.
                inflateView.setTag(symbolPopup)
                ivCloseSymbol.setOnClickListener(TargetClickListener(3, symbolPopup))
                // Half the leftover width centers the popup on screen, for example (1080 - 984) /
                // 2 = 48px.
                val xOffset = (this2.getResources().displayMetrics.widthPixels - popupWidth) / 2
                val location = IntArray(2)
                view.getLocationOnScreen(location)
                // showAsDropDown offsets are relative to the anchor, so the anchor's screen x is
                // subtracted. With the anchor at x = 600 the offset is 48 - 600 = -552.
                symbolPopup.showAsDropDown(view, xOffset - location[0], 10)
                symbolPopup.setTouchInterceptor(TouchListener(0, symbolPopup))
            }

            4 -> {
                val this3 = this.activity
                this3.commitTextEdit()
                // Both entering and leaving multi-select start from an empty selection.
                this3.multiSelectMode = !this3.multiSelectMode
                this3.selectedIndices.clear()
                if (this3.multiSelectMode) {
                    this3.tvMultiSelect.text = "取消"
                    this3.tvMultiSelect.setTextColor(Color.parseColor("#999999"))
                    this3.tvSelectAll.visibility = 0
                    this3.tvDelete.text = "删除 (0)"
                    this3.llSizeToolbar.visibility = 8
                    this3.tvHint.visibility = 8
                    this3.selectedLayer = -1
                    for (tv in this3.textViews) {
                        // This removes any single-selection outline so only multi-select marks
                        // show.
                        tv.foreground = null
                    }
                    this3.refreshSelectionUi()
                } else {
                    this3.clearSelection()
                }
            }

            5 -> {
                val this4 = this.activity
                val selectedIndices = this4.selectedIndices
                val textViews = this4.textViews
                // This acts as a toggle: when every layer is already selected, it deselects all.
                // With no views the range 0..-1 is empty, and the selection stays empty.
                if (selectedIndices.size == textViews.size && !textViews.isEmpty()) {
                    selectedIndices.clear()
                } else {
                    selectedIndices.clear()
                    for (i in 0..textViews.size - 1) {
                        selectedIndices.add(i)
                    }
                }
                this4.refreshSelectionUi()
            }

            6 -> {
                val this5 = this.activity
                val selectedLayer = this5.selectedLayer
                // The dialog opens only for a selected layer whose index is still inside items.
                if (selectedLayer >= 0) {
                    val textSettings = PosterSettings.items
                    if (selectedLayer < textSettings.size) {
                        val initialColor = textSettings[selectedLayer].color
                        val holder = ColorChangeLambda(this5, selectedLayer)
                        val container = LinearLayout(this5)
                        container.orientation = 1
                        container.setPadding(40, 40, 40, 40)
                        container.setBackgroundColor(-1)
                        val title = TextView(this5)
                        title.text = "选择文字颜色"
                        title.textSize = 18.0f
                        title.setTextColor(-16777216)
                        title.setPadding(0, 0, 0, 20)
                        val fm = com.example.miaotoolbox.ColorWheelView(this5, null)
                        fm.setLayoutParams(
                            LinearLayout.LayoutParams(
                                -1,
                                (500 * fm.resources.displayMetrics.density).toInt()
                            )
                        )
                        fm.setColor(initialColor, true)
                        val slider = com.google.android.material.slider.Slider(this5)
                        val sliderParams = LinearLayout.LayoutParams(
                            -1,
                            (48 * slider.resources.displayMetrics.density).toInt()
                        )
                        sliderParams.topMargin = (12.0f * slider.resources.displayMetrics.density).toInt()
                        slider.setLayoutParams(sliderParams)
                        fm.setLightnessSlider(slider)
                        val preview = View(this5)
                        preview.setLayoutParams(
                            LinearLayout.LayoutParams(
                                (40.0f * preview.resources.displayMetrics.density).toInt(),
                                (40.0f * preview.resources.displayMetrics.density).toInt()
                            )
                        )
                        DanmakuActivity.paintColorDot(preview, initialColor)
                        val hexInput = EditText(this5)
                        // The alpha byte is masked off, so 0x80FF0000 shows as "#FF0000". The hex
                        // field never carries transparency.
                        val hexString = String.format("#%06X", 0xFFFFFF and initialColor)
                        hexInput.setText(hexString)
                        hexInput.setTextColor(-16777216)
                        hexInput.textSize = 16.0f
                        hexInput.maxLines = 1
                        val til = TextInputLayout(this5, null)
                        val p3 = LinearLayout.LayoutParams(0, -2, 1.0f)
                        p3.marginStart = (12.0f * til.resources.displayMetrics.density).toInt()
                        til.setLayoutParams(p3)
                        til.setBoxBackgroundMode(2)
                        til.setBoxCornerRadii(
                            12.0f * til.resources.displayMetrics.density,
                            12.0f * til.resources.displayMetrics.density,
                            12.0f * til.resources.displayMetrics.density,
                            12.0f * til.resources.displayMetrics.density
                        )
                        til.setBoxStrokeColor(Color.parseColor("#CCCCCC"))
                        til.setHint("颜色")
                        til.addView(hexInput)
                        val hexRow = LinearLayout(this5)
                        hexRow.orientation = 0
                        hexRow.gravity = 16
                        val hexRowParams = LinearLayout.LayoutParams(-1, -2)
                        hexRowParams.topMargin = (16 * hexRow.resources.displayMetrics.density).toInt()
                        hexRow.setLayoutParams(hexRowParams)
                        hexRow.addView(preview)
                        hexRow.addView(til)
                        fm.setOnColorChanged(HexColorListener(hexInput, preview, 1))
                        fm.post(ColorPickerTask(fm, initialColor, 0))
                        hexInput.addTextChangedListener(ColorInputWatcher(fm, preview, 1))
                        val recommendLabel = TextView(this5)
                        recommendLabel.text = "推荐特殊色"
                        recommendLabel.textSize = 13.0f
                        recommendLabel.setTextColor(-7829368)
                        recommendLabel.setPadding(0, 0, 0, 10)
                        val scroll = HorizontalScrollView(this5)
                        scroll.setLayoutParams(LinearLayout.LayoutParams(-1, -2))
                        scroll.setHorizontalScrollBarEnabled(false)
                        scroll.setPadding(0, 0, 0, 20)
                        val swatchRow = LinearLayout(this5)
                        swatchRow.orientation = 0
                        val categoryList = this5.colorSwatches
                        for (entry in categoryList) {
                            val hex = entry.first
                            val label = entry.second
                            val colorValue = Color.parseColor(hex)
                            val swatch = TextView(this5)
                            swatch.text = label
                            swatch.textSize = 12.0f
                            swatch.gravity = 17
                            // Dark text is used on the two light swatches, one of them white (-1).
                            // White text is used on every other swatch.
                            swatch.setTextColor(if ((colorValue == -663389) || (colorValue == -1)) -0x1000000 else -0x1)
                            val bg = GradientDrawable()
                            bg.cornerRadius = 20.0f * swatch.resources.displayMetrics.density
                            bg.setColor(colorValue)
                            bg.setStroke(this5.dpToPx(1), Color.parseColor("#CCCCCC"))
                            swatch.setBackground(bg)
                            val swatchParams = LinearLayout.LayoutParams(
                                (64 * swatch.resources.displayMetrics.density).toInt(),
                                (32 * swatch.resources.displayMetrics.density).toInt()
                            )
                            swatchParams.marginEnd = this5.dpToPx(10)
                            swatch.setLayoutParams(swatchParams)
                            swatch.setOnClickListener(ColorPickerClickListener(fm, colorValue, hexInput, preview))
                            swatchRow.addView(swatch)
                        }
                        scroll.addView(swatchRow)
                        container.addView(title)
                        container.addView(recommendLabel)
                        container.addView(scroll)
                        container.addView(fm)
                        container.addView(slider)
                        container.addView(hexRow)
                        val buttonBar = LinearLayout(this5)
                        buttonBar.orientation = 0
                        // 8388613 is Gravity.END, which right-aligns the buttons in left-to-right
                        // layouts.
                        buttonBar.gravity = 8388613
                        buttonBar.setPadding(0, 24, 0, 0)
                        val dialog = Dialog(this5)
                        val btnCancel = MaterialButton(this5, null as AttributeSet?)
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
                        btnCancel.setOnClickListener(DialogCloseListener(dialog, 4))
                        val btnConfirm = MaterialButton(this5, null as AttributeSet?)
                        btnConfirm.text = "确定"
                        btnConfirm.textSize = 15.0f
                        btnConfirm.setTextColor(-1)
                        btnConfirm.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#1d953f")))
                        btnConfirm.cornerRadius = (22.0f * btnConfirm.resources.displayMetrics.density).toInt()
                        btnConfirm.setLayoutParams(
                            LinearLayout.LayoutParams(
                                (100.0f * btnConfirm.resources.displayMetrics.density).toInt(),
                                (44.0f * btnConfirm.resources.displayMetrics.density).toInt()
                            )
                        )
                        btnConfirm.setOnClickListener(ColorPickConfirmListener(holder, fm, dialog, 1))
                        buttonBar.addView(btnCancel)
                        buttonBar.addView(btnConfirm)
                        container.addView(buttonBar)
                        dialog.setContentView(container)
                        val window = dialog.window
                        if (window != null) {
                            // The dialog is 90% of the screen width. The window can be null before
                            // attachment, hence the check.
                            window.setLayout((this5.getResources().displayMetrics.widthPixels * 0.9).toInt(), -2)
                        }
                        dialog.show()
                    }
                }
            }

            7 -> {
                val this6 = this.activity
                this6.commitTextEdit()
                val currentItems = PosterSettings.items
                val lastItem = currentItems.lastOrNull()
                // A new layer inherits color, size and font from the last layer. With no layers it
                // falls back to the PosterSettings defaults.
                val textColor = lastItem?.color ?: PosterSettings.textColor
                val fontResId = lastItem?.fontResId ?: PosterSettings.fontResId
                val fontPath = lastItem?.fontPath ?: PosterSettings.fontPath

                val existLayer = TextLayer("新文字", 100.0f, textColor, fontResId, fontPath, 0)
                currentItems.add(existLayer)
                // The layer was just appended, so its index is size - 1. The lookup in textViews
                // below assumes addLayerView appends its view at the same index.
                val newLayerIndex = currentItems.size - 1
                this6.addLayerView(existLayer)

                val newTextView = this6.textViews[newLayerIndex]
                // A random jitter in [-30, 30) px keeps repeated additions from landing exactly on
                // top of each other.
                val offsetX = (Math.random() * 60.0 - 30.0).toFloat()
                val offsetY = (Math.random() * 60.0 - 30.0).toFloat()

                val layoutParams = newTextView.layoutParams as FrameLayout.LayoutParams
                layoutParams.leftMargin = offsetX.toInt()
                layoutParams.topMargin = offsetY.toInt()
                newTextView.layoutParams = layoutParams

                // The stored offsets are the margins just applied in export pixels, as a drag
                // stores them, so the saved layer and the view agree.
                currentItems[newLayerIndex].offsetX = offsetX * (if (this6.canvasWidth > 0) this6.exportWidth.toFloat() / this6.canvasWidth else 1f)
                currentItems[newLayerIndex].offsetY = offsetY * (if (this6.canvasHeight > 0) this6.exportHeight.toFloat() / this6.canvasHeight else 1f)

                this6.selectLayer(newLayerIndex)
                val highlightOutline = GradientDrawable()
                highlightOutline.setColor(Color.TRANSPARENT)
                highlightOutline.cornerRadius = 4.0f * this6.getResources().displayMetrics.density
                highlightOutline.setStroke(2, Color.parseColor("#E53935"))
                newTextView.foreground = highlightOutline
                // The red outline marks the new layer for 3000 ms. The posted task then handles
                // clearing it.
                this6.mainHandler.postDelayed(TextHighlightRunnable(newTextView, this6, 0), 3000L)
                this6.tvAddText.text = "+ 添加文字"
                this6.pushUndoSnapshot()
            }

            else -> {
                val this7 = this.activity
                this7.commitTextEdit()
                if (this7.multiSelectMode) {
                    val selectedIndices = this7.selectedIndices
                    if (selectedIndices.isEmpty()) {
                        Toast.makeText(this7, "请先选择要删除的文字", 0).show()
                        // Returning here skips pushUndoSnapshot, so an empty delete adds no undo
                        // step.
                        return
                    } else {
                        // Remove from the highest index down so earlier removals don't shift later ones
                        val sortedIndices = selectedIndices.sortedWith(reverseOrder())
                        for (i in sortedIndices) {
                            // Indices that are out of range for items are skipped. The view, the
                            // item and the textViews entry are removed together to keep the lists
                            // aligned.
                            if (i in 0..<PosterSettings.items.size) {
                                this7.flCanvas.removeView(this7.textViews[i])
                                PosterSettings.items.removeAt(i)
                                this7.textViews.removeAt(i)
                            }
                        }
                        this7.clearSelection()
                        // The prompt text is reset to the empty-canvas wording once the last layer
                        // is gone.
                        if (PosterSettings.items.isEmpty()) {
                            this7.tvAddText.text = "点击添加文字"
                        }
                    }
                } else {
                    val totalCount = PosterSettings.items.size
                    val currentIndex = this7.selectedLayer
                    if (currentIndex in 0..<totalCount) {
                        this7.flCanvas.removeView(this7.textViews[currentIndex])
                        PosterSettings.items.removeAt(currentIndex)
                        this7.textViews.removeAt(currentIndex)
                        this7.clearSelection()
                        if (PosterSettings.items.isEmpty()) {
                            this7.tvAddText.text = "点击添加文字"
                        }
                    }
                }
                // Every path that reaches here records a snapshot, including a single-select
                // delete where no valid layer was selected.
                this7.pushUndoSnapshot()
            }
        }
    }
}
