/*
 * Runs a poster text editor in which each text layer in PosterSettings.items is shown by one
 * TextView in textViews, placed in flCanvas with margins scaled from export pixels to the measured
 * canvas size. A touch-down on the canvas hit-tests the views from the top down, each move
 * rewrites both the view margins and the layer offsets, and the touch-up pushes an undo snapshot
 * if the finger moved. undoStack holds copied layer lists, and its top entry stands for the
 * current state, so undoing needs at least two entries. Text is edited in an EditText laid over
 * the hidden layer view, and commitTextEdit writes it back. Every add, remove and rebuild changes
 * items and textViews at the same index, so that index i names the same layer in both lists.
 */
package com.example.miaotoolbox

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.qqpg.miaotoolbox.R

import com.google.android.material.slider.Slider

import androidx.appcompat.app.AppCompatActivity

import app.ui.HistorySnapshot
import app.ui.TextLayer
import app.ui.PosterSettings
import app.ui.DragTextClickListener
import app.ui.DragTextSliderListener
import app.ui.DragTouchListener
import app.ui.CanvasLayoutRunnable
import app.ui.TextHighlightRunnable
import app.ui.DialogActionClickListener

import java.io.File
import kotlin.jvm.internal.Ref
import app.ui.CloseOnBackCallback
import app.ui.PostedTask
import app.ui.EditorTouchListener

/**
 * Keeps the layer model, the views, selection, drag and edit state in fields that are read by the
 * listener classes passed `this` in onCreate.
 */
class DragTextActivity : AppCompatActivity() {

    lateinit var tvMultiSelect: TextView
    lateinit var tvSelectAll: TextView
    /**
     * While this is true, a canvas touch-down starts no drag, selectLayer does not run the
     * highlight pass over every view, and delete removes every index in selectedIndices.
     */
    @JvmField var multiSelectMode = false
    private lateinit var tvLayerColor: TextView
    /**
     * Time of the last canvas touch-up that counted as a tap; a second tap within 300 ms opens the
     * inline editor.
     */
    var lastTapTime = 0L
    /**
     * Position at ACTION_DOWN, compared on ACTION_UP to tell a tap from a drag. handleCanvasDown
     * sets both to zero in multi-select mode.
     */
    var touchDownX  = 0f
    var touchDownY  = 0f

    lateinit var flCanvas : FrameLayout
    lateinit var flCanvasContainer: FrameLayout
    lateinit var tvAddText    : TextView
    lateinit var tvDelete     : TextView
    lateinit var tvHint       : TextView
    lateinit var llSizeToolbar: LinearLayout
    lateinit var sliderLayerSize: Slider
    lateinit var tvLayerSizeValue: TextView
    /**
     * The open color picker, if any; it is dismissed before a new one opens and in onDestroy.
     */
    @JvmField var activePopup: PopupWindow? = null

    @JvmField var sizeBubbleLabel: TextView? = null

    /**
     * Only the first string of each pair is read in this file, as a color for Color.parseColor;
     * showColorPicker drops duplicates with distinct(), so the grid can show fewer cells than
     * there are pairs.
     */
    val colorSwatches = listOf(
        "#FFEDAB" to "",
        "" to "", "" to "",
        "" to "", "" to "",
        "" to "", "" to "",
        "" to "", "" to ""
    )

    /**
     * A linked map keeps insertion order, so the tabs appear in declaration order and the first
     * key is the tab opened first. Each tab's tag is its key, which highlightTabs compares
     * against.
     */
    val categoryMap = linkedMapOf(
        "" to listOf(
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", ""
        ),
        "" to listOf(
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", ""
        ),
        "" to listOf(
            "", "", "", "", "",
            "", "", "", "", ""
        ),
        "星星" to listOf(
            "", "", "", "", "", "", "", "", "", ""
        ),
        "" to listOf(
            "", "", "", "", "", "", "", "", "", ""
        ),
        "" to listOf(
            "", "", "", "", "", "", "", "", "", ""
        ),
        "" to listOf(
            "", "", "", "", "", "", "", "", "", ""
        ),
        "" to listOf(
            "", "", "", "", "", "", "", "", "", ""
        ),
        "" to listOf(
            "", "", "", "", "", "", "", "", "", ""
        )
    )

    /**
     * Indices into textViews and PosterSettings.items that are picked in multi-select mode. Being
     * a set, selecting all twice adds nothing.
     */
    val selectedIndices = mutableSetOf<Int>()
    /**
     * Index of the layer being dragged, set on a hit at touch-down and reset to -1 on a miss or at
     * touch-up.
     */
    var activeIndex = -1

    /**
     * Truncates toward zero; for example, 8 dp at density 2.75 is 22.0, giving 22 px, and 3 dp at
     * 1.5 gives 4.5, giving 4 px.
     */
    fun dpToPx(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    /**
     * Puts the editor back into its idle state: it leaves multi-select, hides the selection
     * buttons and the size toolbar, removes every selection stroke and shows the hint. Undo,
     * delete and auto-arrange all end with this call.
     */
    fun clearSelection() {
        multiSelectMode = false
        selectedIndices.clear()
        tvMultiSelect.visibility = View.GONE
        tvDelete.visibility = View.GONE
        tvSelectAll.visibility = View.GONE
        tvDelete.text = ""
        tvMultiSelect.text = ""
        tvMultiSelect.setTextColor(Color.parseColor(""))
        textViews.forEach { tv ->
            tv.foreground = null
        }
        tvHint.visibility = View.VISIBLE
        llSizeToolbar.visibility = View.GONE
        selectedLayer = -1
    }

    fun refreshSelectionUi() {
        // The delete label carries the live count of selected layers.
        tvDelete.text = "${selectedIndices.size})"
        // The emptiness check keeps an empty canvas, where 0 equals 0, from counting as fully
        // selected.
        if (selectedIndices.size == textViews.size && textViews.isNotEmpty()) {
            tvSelectAll.text = ""
        } else {
            tvSelectAll.text = ""
        }
        textViews.forEachIndexed { i, tv ->
            if (i in selectedIndices) {
                // A transparent fill with a 3 px stroke outlines the layer without hiding its
                // text; the corner radius is 4 dp converted to px.
                tv.foreground = GradientDrawable().apply {
                    setColor(Color.TRANSPARENT)
                    cornerRadius = 4 * resources.displayMetrics.density
                    setStroke(3, Color.parseColor(""))
                }
            } else {
                tv.foreground = null
            }
        }
    }

    // ========== 画布尺寸映射 ==========
    @JvmField var exportWidth = 1080
    /**
     * exportWidth and exportHeight are the output pixel size from the intent, 1080 by default;
     * canvasWidth and canvasHeight are the on-screen size, 0 until measured. Their ratio maps
     * layer offsets to margins; for example, a 540 px canvas for a 1080 px export gives a scale of
     * 0.5, so offsetX 200 becomes leftMargin 100.
     */
    @JvmField var exportHeight = 1080
    @JvmField var canvasWidth = 0
    @JvmField var canvasHeight = 0

    // ========== 撤销系统 ==========
    val undoStack = mutableListOf<HistorySnapshot>()

    /**
     * Records the present layers and global text color, with each layer passed through
     * TextLayer.copy. Some callers push before a change (add text, delete, color, auto-arrange)
     * and others after it (end of a drag, symbol insert).
     */
    fun pushUndoSnapshot() {
        val items = ArrayList(PosterSettings.items.map { TextLayer.copy(it) })
        undoStack.add(HistorySnapshot(items, PosterSettings.textColor))
        updateUndoIcon()
    }

    /**
     * The isInitialized check lets this run before ivUndo is bound. The icon shows as enabled only
     * when there are at least two snapshots, which is the same test the undo handler uses.
     */
    fun updateUndoIcon() {
        if (::ivUndo.isInitialized) {
            ivUndo.setImageResource(
                if (undoStack.size > 1) R.drawable.ic_undo_arrow
                else R.drawable.ic_undo_arrow_disabled
            )
        }
    }

    private lateinit var ivUndo: ImageView

    // ========== 图层管理 ==========
    @JvmField val textViews = mutableListOf<TextView>()
    /**
     * Index of the single selected layer, or -1; the delete and color handlers check it against
     * items.size before using it.
     */
    @JvmField var selectedLayer = -1

    // ========== 拖动状态 ==========
    var dragOffsetX = 0f
    /**
     * At touch-down, dragOffsetX/Y hold the touch point and startX/Y the view's margins; each move
     * sets the margin to start + (current − down). lastX/Y keep the latest move point so touch-up
     * can measure how far the finger went.
     */
    var dragOffsetY = 0f
    var lastX = 0f
    var lastY = 0f
    var startX = 0f
    var startY = 0f

    // ========== 编辑状态 ==========
    @JvmField var inlineEditor: EditText? = null
    /**
     * inlineEditor is non-null exactly while an edit is open, and editingIndex names its layer or
     * is -1; showInlineEditor sets both and commitTextEdit clears both.
     */
    @JvmField var editingIndex = -1

    /**
     * Anything posted here is cleared in onDestroy.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    // ===================================================================
    // 生命周期
    // ===================================================================

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_drag_text)

        // 绑定视图
        ivUndo = findViewById(R.id.ivUndo)
        ivUndo.setOnClickListener {
            // The top snapshot is the current state, so undo drops it and restores the one below;
            // with a single entry there is nothing earlier to go back to.
            if (undoStack.size > 1) {
                undoStack.removeAt(undoStack.size - 1)
                val snap = undoStack.lastOrNull() ?: return@setOnClickListener
                PosterSettings.items.clear()
                PosterSettings.items.addAll(snap.layers.map { TextLayer.copy(it as TextLayer) })
                PosterSettings.textColor = snap.globalTextColor
                // The model is restored at once, but the views are rebuilt from scratch in a post
                // to flCanvas, so textViews ends up aligned index for index with the restored
                // items.
                flCanvas.post {
                    textViews.forEach { flCanvas.removeView(it) }
                    textViews.clear()
                    PosterSettings.items.forEach { layer -> addLayerView(layer) }
                    selectedLayer = -1
                    clearSelection()
                }
                updateUndoIcon()
            }
        }
        flCanvas          = findViewById(R.id.flCanvas)
        flCanvasContainer = findViewById(R.id.flCanvasContainer)
        tvAddText         = findViewById(R.id.tvAddText)
        tvDelete          = findViewById(R.id.tvDelete)
        tvHint            = findViewById(R.id.tvHint)
        llSizeToolbar     = findViewById(R.id.llSizeToolbar)
        sliderLayerSize   = findViewById(R.id.sliderLayerSize)
        tvLayerSizeValue  = findViewById(R.id.tvLayerSizeValue)
        tvLayerColor      = findViewById(R.id.tvLayerColor)
        tvMultiSelect     = findViewById(R.id.tvMultiSelect)
        tvSelectAll       = findViewById(R.id.tvSelectAll)

        val tvAutoLayout    = findViewById<TextView>(R.id.tvAutoLayout)
        val tvAddSymbol     = findViewById<TextView>(R.id.tvAddSymbol)
        tvAutoLayout.setOnClickListener { autoArrangeLayers() }
        tvAddSymbol.setOnClickListener { showSymbolPanel() }

        // 多选按钮
        tvMultiSelect.setOnClickListener {
            // Leaving multi-select clears the picks and makes the layer views non-clickable again;
            // entering it drops any single selection.
            if (multiSelectMode) {
                multiSelectMode = false
                selectedIndices.clear()
                textViews.forEach { tv ->
                    tv.isClickable = false
                    tv.isLongClickable = false
                    tv.foreground = null
                }
                tvMultiSelect.text = "多选"
                tvSelectAll.visibility = View.GONE
                tvDelete.visibility = View.GONE
            } else {
                multiSelectMode = true
                tvMultiSelect.text = "取消"
                tvSelectAll.visibility = View.VISIBLE
                tvDelete.visibility = View.VISIBLE
                selectedLayer = -1
                textViews.forEach { tv ->
                    tv.isClickable = true; tv.isFocusable = false
                }
            }
        }

        tvSelectAll.setOnClickListener {
            // Toggles between all and none: if every index is selected they are all removed,
            // otherwise every index is added.
            if (selectedIndices.size == textViews.size && textViews.isNotEmpty()) {
                val allIndices = (0 until textViews.size).toSet()
                selectedIndices.removeAll(allIndices)
            } else {
                (0 until textViews.size).forEach { selectedIndices.add(it) }
            }
            refreshSelectionUi()
        }

        sliderLayerSize.addOnChangeListener(DragTextSliderListener(this))
        // Returns false for every action, so the slider still gets and handles each touch itself.
        sliderLayerSize.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_UP       -> false
                MotionEvent.ACTION_CANCEL   -> false
                else -> false
            }
        }

        tvLayerColor.setOnClickListener {
            val idx = selectedLayer
            // Guards against a stale selection after a delete or undo.
            if (idx < 0 || idx >= PosterSettings.items.size) return@setOnClickListener
            showColorPicker(idx)
        }

        // 说明文字
        val tvSizeHint = findViewById<TextView>(R.id.tvSizeHint)
        // Export size comes from the intent, defaulting to 1080 × 1080 when the extra is absent.
        exportWidth  = intent.getIntExtra("extra_export_width",  1080)
        exportHeight = intent.getIntExtra("extra_export_height", 1080)
        val sizeName = intent.getStringExtra("extra_size_label") ?: ""
        val sizeSuffix = if (sizeName.isNotEmpty()) sizeName else ""
        tvSizeHint.text = "${exportWidth}${exportHeight}$sizeSuffix"


        // ── 主 Activity 传入的背景描述 ──
        val bgDesc = intent.getStringExtra("extra_bg_desc") ?: ""
        // The background description takes one of four forms: an android.resource URI read through
        // the content resolver, an absolute path or file: path decoded from disk, two colors
        // joined by "|" (such as "#FF0000|#0000FF") for a left-to-right gradient, or a single
        // color string. A bitmap that fails to decode falls back to a plain color.
        if (bgDesc.startsWith("android.resource://")) {
            try {
                val uri = Uri.parse(bgDesc)
                val stream = contentResolver.openInputStream(uri)
                val bmp    = android.graphics.BitmapFactory.decodeStream(stream)
                stream?.close()
                if (bmp != null)
                    flCanvas.background = android.graphics.drawable.BitmapDrawable(resources, bmp)
                else
                    flCanvas.setBackgroundColor(Color.parseColor(""))
            } catch (e: Exception) {
                e.printStackTrace()
                flCanvas.setBackgroundColor(Color.parseColor(""))
            }
        } else if (bgDesc.startsWith("/") || bgDesc.startsWith("file:")) {
            // Only the literal prefix is stripped; for example, "file:/sdcard/a.png" becomes
            // "/sdcard/a.png".
            val path = if (bgDesc.startsWith("file:")) bgDesc.removePrefix("file:") else bgDesc
            val bmp  = android.graphics.BitmapFactory.decodeFile(path)
            if (bmp != null)
                flCanvas.background = android.graphics.drawable.BitmapDrawable(resources, bmp)
            else
                flCanvas.setBackgroundColor(Color.parseColor(""))
        } else {
            // Only the first two parts of a "|" split are used, and each is passed to
            // Color.parseColor.
            flCanvas.background = if (bgDesc.contains("|")) {
                val colors = bgDesc.split("|")
                android.graphics.drawable.GradientDrawable(
                    android.graphics.drawable.GradientDrawable.Orientation.LEFT_RIGHT,
                    intArrayOf(Color.parseColor(colors[0]), Color.parseColor(colors[1]))
                ).apply { cornerRadius = 8 * resources.displayMetrics.density }
            } else {
                android.graphics.drawable.GradientDrawable().apply {
                    setColor(Color.parseColor(bgDesc))
                    cornerRadius = 8 * resources.displayMetrics.density
                }
            }
        }

        // 默认图层
        if (PosterSettings.items.isEmpty()) {
            // Seeds a single large layer only when the shared list is empty; layers already in
            // PosterSettings.items are kept as they are.
            PosterSettings.items.add(
                TextLayer("开始你的创作", 100f, Color.parseColor(""), 0, null, 96)
            )
        }

        // 添加文字
        tvAddText.setOnClickListener {
            // The snapshot is taken before the new layer is added, so undo returns to the state
            // without it.
            pushUndoSnapshot()
            val layer = TextLayer(
                "开始你的创作",
                48f,
                PosterSettings.textColor, 0, null, 96
            )
            PosterSettings.items.add(layer)
            // Posted to flCanvas so the view is added, selected and opened for editing in the
            // view's message queue; the index is the last one, because the layer was just
            // appended.
            flCanvas.post {
                val idx = PosterSettings.items.size - 1
                addLayerView(PosterSettings.items[idx])
                selectLayer(idx)
                showInlineEditor(idx, null)
            }
        }

        // 删除选中
        tvDelete.setOnClickListener {
            // Any open edit is committed first, while editingIndex still names the right layer,
            // before the removals below shift the indices.
            commitTextEdit()
            if (multiSelectMode) {
                if (selectedIndices.isEmpty()) return@setOnClickListener
                pushUndoSnapshot()
                // Removing in descending order keeps the lower indices valid; for {1, 3}, index 3
                // goes first, then 1, whereas going up would remove 1 and then hit the layer that
                // used to sit at index 4.
                selectedIndices.sortedDescending().forEach { idx ->
                    flCanvas.removeView(textViews.removeAt(idx))
                    PosterSettings.items.removeAt(idx)
                }
                selectedIndices.clear()
                multiSelectMode = false
                tvMultiSelect.text = "多选"
                tvSelectAll.visibility = View.GONE
                tvDelete.visibility = View.GONE
                tvDelete.text = "删除"
                selectedLayer = -1
                clearSelection()
            } else {
                val idx = selectedLayer
                if (idx < 0 || idx >= PosterSettings.items.size) return@setOnClickListener
                pushUndoSnapshot()
                flCanvas.removeView(textViews.removeAt(idx))
                PosterSettings.items.removeAt(idx)
                selectedLayer = -1
                clearSelection()
            }
        }

        // 关闭编辑器
        findViewById<ImageView>(R.id.ivClose).setOnClickListener { finish() }

        // 画布触摸 - 拖动 + 双击编辑
        flCanvas.setOnTouchListener { _, event ->
            val x = event.x
            val y = event.y
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    touchDownX = x
                    touchDownY = y
                    handleCanvasDown(x, y)
                }
                MotionEvent.ACTION_MOVE -> handleCanvasMove(x, y)
                MotionEvent.ACTION_UP -> {
                    // 检测双击 (拖动不超过15px视为点击)
                    val moved = Math.abs(x - touchDownX) + Math.abs(y - touchDownY) > 15
                    if (!moved) {
                        val now = System.currentTimeMillis()
                        // lastTapTime is updated on every tap, so each pair of quick taps in a row
                        // fires again.
                        if (now - lastTapTime < 300) {
                            showDirectInput()
                        }
                        lastTapTime = now
                    }
                    handleCanvasUp()
                }
            }
            // Consumes every event, so MOVE and UP keep arriving after DOWN.
            true
        }

        // 按钮、画布与滑块的触摸交给各自的监听器，上面的内联监听由此被替换
        ivUndo.setOnClickListener(DragTextClickListener(this, 0))
        findViewById<ImageView>(R.id.ivClose).setOnClickListener(DragTextClickListener(this, 1))
        tvAutoLayout.setOnClickListener(DragTextClickListener(this, 2))
        tvAddSymbol.setOnClickListener(DragTextClickListener(this, 3))
        tvMultiSelect.setOnClickListener(DragTextClickListener(this, 4))
        tvSelectAll.setOnClickListener(DragTextClickListener(this, 5))
        tvLayerColor.setOnClickListener(DragTextClickListener(this, 6))
        tvAddText.setOnClickListener(DragTextClickListener(this, 7))
        tvDelete.setOnClickListener(DragTextClickListener(this, 8))
        sliderLayerSize.setOnTouchListener(DragTouchListener(this, 1))
        flCanvas.setOnTouchListener(DragTouchListener(this, 0))

        // 返回按钮
        onBackPressedDispatcher.addCallback(this, CloseOnBackCallback(this, 1))

        //测量画布尺寸
        flCanvasContainer.post(CanvasLayoutRunnable(this, 0))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing the popup keeps its window from outliving the activity, and the null token
        // clears every callback and message on mainHandler.
        activePopup?.dismiss()
        mainHandler.removeCallbacksAndMessages(null)
    }

    // ===================================================================
    // 图层视图管理
    // ===================================================================

    fun addLayerView(layer: TextLayer) {
        // The scale is canvas px per export px; with exportWidth 0 it falls back to 1, and while
        // the canvas is still unmeasured it is 0, which puts every margin at 0.
        val scaleX = if (exportWidth > 0) canvasWidth.toFloat() / exportWidth else 1f
        val scaleY = if (exportHeight > 0) canvasHeight.toFloat() / exportHeight else 1f

        val tv = TextView(this).apply {
            text = layer.text
            // Layer sizes are kept at three times the view's sp value; for example, 48 gives a 16
            // sp view.
            textSize = layer.textSize / 3f
            setTextColor(layer.color)
            typeface = resolveTypeface()
            gravity = Gravity.CENTER
            setPadding(8, 4, 8, 4)
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // With CENTER gravity inside a FrameLayout, the margins shift the view away from
                // the centered position, so a layer offset is a distance from the canvas center in
                // export pixels.
                gravity = Gravity.CENTER
                leftMargin = (layer.offsetX * scaleX).toInt()
                topMargin = (layer.offsetY * scaleY).toInt()
            }
            isClickable = false
            isLongClickable = false
            isFocusable = false
            setOnTouchListener(EditorTouchListener(this@DragTextActivity, this, 0))
        }
        // The view is appended to flCanvas and textViews together, so its index matches the
        // layer's only when the caller appended that layer to items in the same order.
        flCanvas.addView(tv)
        textViews.add(tv)
    }

    fun selectLayer(index: Int) {
        // An out-of-range index acts as a deselect: the size toolbar hides, the hint shows, and
        // outside multi-select the selection buttons hide too.
        selectedLayer = index
        if (!multiSelectMode) {
            textViews.forEach { TextHighlightRunnable(it, this, 0).run() }
        }

        if (index >= 0 && index < PosterSettings.items.size) {
            tvMultiSelect.visibility = View.VISIBLE
            tvDelete.visibility = View.VISIBLE
            if (multiSelectMode) tvSelectAll.visibility = View.VISIBLE
            else                 tvSelectAll.visibility = View.GONE
            tvHint.visibility = View.GONE
            llSizeToolbar.visibility = View.VISIBLE

            val layer = PosterSettings.items[index]
            // The slider and its label take the stored layer size, so for a size of 48 the label
            // reads "48".
            sliderLayerSize.value     = layer.textSize
            tvLayerSizeValue.text = layer.textSize.toInt().toString()
            tvLayerColor.compoundDrawablePadding = dpToPx(8)
            val dot = colorDot(layer.color)
            // The color dot has a fixed intrinsic size, which this call needs because it uses
            // intrinsic bounds.
            tvLayerColor.setCompoundDrawablesWithIntrinsicBounds(null, null, dot, null)
            tvLayerColor.text = ""
        } else {
            if (!multiSelectMode) {
                tvMultiSelect.visibility = View.GONE
                tvDelete.visibility = View.GONE
                tvSelectAll.visibility = View.GONE
            }
            llSizeToolbar.visibility = View.GONE
            tvHint.visibility = View.VISIBLE
        }
    }

    // 让数值气泡跟随滑块的拇指位置
    fun showSliderTooltip(slider: Slider, value: Float, popup: PopupWindow?, label: TextView?) {
        if (popup != null && label != null) {
            val contentView = popup.contentView
            // A popup that has not been laid out yet reports a size of zero, so it is measured
            // unbounded to get the bubble size.
            if (contentView.width == 0 || contentView.height == 0) {
                contentView.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
            }
            val bubbleWidth = contentView.measuredWidth
            val bubbleHeight = contentView.measuredHeight
            val thumbRadius = slider.thumbRadius
            val trackWidth = slider.width - slider.paddingLeft - slider.paddingRight - thumbRadius * 2
            val fraction = (value - slider.valueFrom) / (slider.valueTo - slider.valueFrom)
            // Centers the bubble over the thumb; for example, a slider 600 px wide with 20 px
            // padding on each side and a thumb radius of 10 gives a track of 540. A value of 55 on
            // a range of 10 to 100 is a fraction of 0.5, so with a bubble 60 px wide the offset is
            // 270 + 20 + 10 − 30 = 270.
            val offsetX = (trackWidth * fraction + slider.paddingLeft + thumbRadius - bubbleWidth / 2f).toInt()
            val gap = resources.displayMetrics.density * -4f
            // The y offset is measured from the slider's bottom edge: minus its height reaches the
            // top, minus the bubble height and 4 dp more sets the bubble just above it. The two -1
            // values keep the popup's current size.
            popup.update(slider, offsetX, (-slider.height - bubbleHeight + gap).toInt(), -1, -1)
        }
    }

    // 自动排版：把所有图层均匀竖排在画布中央
    private fun autoArrangeLayers() {
        val items = PosterSettings.items
        if (items.isEmpty()) return
        pushUndoSnapshot()
        // Splits the height into n + 1 gaps and centers on 0; for example, 3 layers at a height of
        // 1080 give a step of 270 and offsetY values of −270, 0 and 270, with every offsetX set to
        // 0.
        val step = exportHeight.toFloat() / (items.size + 1)
        items.forEachIndexed { i, layer ->
            layer.offsetX = 0f
            layer.offsetY = step * (i + 1) - exportHeight / 2f
        }
        // All views are rebuilt from the new offsets, which keeps the indices aligned and drops
        // any selection outline.
        textViews.forEach { flCanvas.removeView(it) }
        textViews.clear()
        items.forEach { addLayerView(it) }
        clearSelection()
    }

    // ===================================================================
    // 符号面板
    // ===================================================================

    private fun showSymbolPanel() {
        // currentCategory is one local that every tab's click handler shares, so a tap updates it
        // before the highlight and the grid are redrawn. Each call adds a new panel at the bottom
        // of flCanvasContainer.
        var currentCategory = categoryMap.keys.first()
        val tabs = LinearLayout(this).apply { orientation = LinearLayout.HORIZONTAL }
        val grid = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        val panel = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            setPadding(dpToPx(8), dpToPx(8), dpToPx(8), dpToPx(8))
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM
            )
            addView(tabs)
            addView(grid)
        }

        categoryMap.keys.forEach { name ->
            tabs.addView(TextView(this).apply {
                text = name
                tag = name
                setPadding(dpToPx(12), dpToPx(6), dpToPx(12), dpToPx(6))
                setOnClickListener {
                    currentCategory = name
                    highlightTabs(tabs, currentCategory)
                    renderSymbols(grid, currentCategory, panel)
                }
            })
        }
        highlightTabs(tabs, currentCategory)
        renderSymbols(grid, currentCategory, panel)
        flCanvasContainer.addView(panel)
    }

    // ===================================================================
    // Canvas触摸
    // ===================================================================

    private fun handleCanvasDown(x: Float, y: Float) {
        // In multi-select mode a touch-down selects nothing and starts no drag.
        if (multiSelectMode) {
            touchDownX = 0f
            touchDownY = 0f
            return
        }
        var hitIdx = -1
        // Scans from the last view to the first, because later views are drawn on top, so the
        // top-most layer under the finger wins. The bounds include translationX/Y, since a view's
        // left and top leave out translation.
        for (i in textViews.size - 1 downTo 0) {
            val tv = textViews[i]
            val tvLeft = tv.translationX + tv.left.toFloat()
            val tvTop = tv.translationY + tv.top.toFloat()
            if (x >= tvLeft && x <= tvLeft + tv.width &&
                y >= tvTop && y <= tvTop + tv.height) {
                hitIdx = i
                break
            }
        }
        if (hitIdx >= 0) {
            activeIndex = hitIdx
            touchDownX = x; touchDownY = y
            lastX = x; lastY = y
            dragOffsetX = x
            dragOffsetY = y
            // The margins at touch-down are the base that every move adds its delta to.
            val lp = textViews[hitIdx].layoutParams as FrameLayout.LayoutParams
            startX = lp.leftMargin.toFloat()
            startY = lp.topMargin.toFloat()
            selectLayer(hitIdx)
        } else {
            activeIndex = -1; dragOffsetX = 0f; dragOffsetY = 0f
        }
    }

    private fun handleCanvasMove(x: Float, y: Float) {
        if (activeIndex >= 0) {
            val idx = activeIndex
            if (idx >= 0 && idx < textViews.size) {
                val tv = textViews[idx]
                val scaleX2 = if (exportWidth > 0) canvasWidth.toFloat() / exportWidth else 1f
                val scaleY2 = if (exportHeight > 0) canvasHeight.toFloat() / exportHeight else 1f
                val lp = tv.layoutParams as FrameLayout.LayoutParams
                // The new margins are set from the base plus the finger's delta, and the offset is
                // saved in export units by dividing by the scale; for example, at a scale of 0.5 a
                // leftMargin of 100 is stored as offsetX 200.
                lp.leftMargin = (startX + x - dragOffsetX).toInt()
                lp.topMargin = (startY + y - dragOffsetY).toInt()
                lastX = x
                lastY = y
                PosterSettings.items[idx].offsetX = lp.leftMargin.toFloat() / scaleX2
                PosterSettings.items[idx].offsetY = lp.topMargin.toFloat() / scaleY2
                tv.layoutParams = lp
            }
        }
    }

    private fun handleCanvasUp() {
        if (activeIndex < 0) return
        val dx = Math.abs(lastX - dragOffsetX)
        val dy = Math.abs(lastY - dragOffsetY)
        // Only a move of more than 1 px on either axis records a snapshot, so a plain tap on a
        // layer adds no undo entry; the snapshot is taken after the move and holds the new
        // position.
        if (dx > 1 || dy > 1) {
            pushUndoSnapshot()
        }
        activeIndex = -1
    }

    // ===================================================================
    // 双击直接输入文字
    // ===================================================================

    private fun showDirectInput() {
        // Opens the inline editor on the currently selected layer, with nothing opened when no
        // layer is selected.
        val idx = selectedLayer
        if (idx >= 0 && idx < textViews.size) {
            showInlineEditor(idx, textViews[idx])
        }
    }

    // ===================================================================
    // 内联编辑器 (纯输入框，无按钮)
    // ===================================================================

    private fun showInlineEditor(index: Int, existingView: TextView?) {
        // Closes any earlier editor first, so at most one EditText is on the canvas at a time.
        commitTextEdit()
        val layer = PosterSettings.items.getOrNull(index) ?: return
        editingIndex = index

        val editText = EditText(this).apply {
            setText(layer.text)
            setTextColor(layer.color)
            setBackgroundColor(Color.TRANSPARENT)
            textSize = layer.textSize / 3f
            gravity = Gravity.CENTER
            imeOptions = EditorInfo.IME_ACTION_DONE or EditorInfo.IME_FLAG_NO_EXTRACT_UI
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
            typeface = Typeface.DEFAULT_BOLD
            setPadding(8, 4, 8, 4)
            // Both the IME Done action and a hardware Enter key-down commit the edit.
            setOnEditorActionListener { _, actionId, event ->
                val isEnter = event?.keyCode == KeyEvent.KEYCODE_ENTER &&
                              event.action == KeyEvent.ACTION_DOWN
                if (actionId == EditorInfo.IME_ACTION_DONE || isEnter) {
                    commitTextEdit()
                    true
                } else false
            }
            // The commit on focus loss is delayed by 150 ms; commitTextEdit returns at once when
            // no editor is open, so a late call after Done does nothing.
            setOnFocusChangeListener { view, hasFocus ->
                if (!hasFocus) view.postDelayed({ commitTextEdit() }, 150)
            }
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER
                // The editor copies the layer view's margins and size rules, so it sits right over
                // the text it replaces.
                if (index < textViews.size) {
                    val tvParams = textViews[index].layoutParams as FrameLayout.LayoutParams
                    leftMargin = tvParams.leftMargin
                    topMargin = tvParams.topMargin
                }
            }
        }

        inlineEditor = editText

        flCanvas.addView(editText)

        index.let { i ->
            if (i >= 0 && i < textViews.size) {
                // INVISIBLE rather than GONE keeps the hidden view's space, so the layout under
                // the editor does not shift.
                textViews[i].visibility = View.INVISIBLE
            }
        }

        // Focus and the soft keyboard are requested in a post on the new EditText, which is added
        // to flCanvas just above.
        editText.post {
            inlineEditor = editText
            editText.requestFocus()
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    fun commitTextEdit() {
        // Returns early when no edit is open, which makes repeated calls safe to make. The text is
        // written to the model and the view only if the index is still in range, but the editor is
        // always removed and the keyboard hidden.
        val ed = inlineEditor ?: return
        val idx = editingIndex
        val committed = idx >= 0 && idx < PosterSettings.items.size
        if (committed) {
            PosterSettings.items[idx].text = ed.text.toString()
            textViews.getOrNull(idx)?.text = ed.text.toString()
        }
        flCanvas.removeView(ed)
        inlineEditor = null
        editingIndex = -1
        textViews.getOrNull(idx)?.visibility = View.VISIBLE
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(ed.windowToken, 0)
    }

    // ===================================================================
    // 颜色选择面板
    // ===================================================================

    private fun showColorPicker(layerIdx: Int) {
        activePopup?.dismiss()
        val popupView = LayoutInflater.from(this).inflate(R.layout.popup_color_picker, null)
        val rvPresetColors = popupView.findViewById<RecyclerView>(R.id.rvPresetColors)

        // Each preset is a hex string; the grid has 6 columns, so 10 distinct colors fill two rows
        // of 6 and 4.
        val allColors = colorSwatches.map { it.first }.distinct()

        val initialColor = PosterSettings.items.getOrNull(layerIdx)?.color
        rvPresetColors.layoutManager = GridLayoutManager(this, 6)
        // On a pick, the undo snapshot is taken before the change, then the model, the layer view
        // and the toolbar dot are updated, and the popup closes.
        val adapter = ColorAdapter(allColors, initialColor) { hex ->
            pushUndoSnapshot()
            PosterSettings.items[layerIdx].color = Color.parseColor(hex)
            textViews[layerIdx].setTextColor(Color.parseColor(hex))
            activePopup?.dismiss()
            tvLayerColor.text = ""
            val dot = colorDot(Color.parseColor(hex))
            tvLayerColor.setCompoundDrawablesWithIntrinsicBounds(null, null, dot, null)
        }
        rvPresetColors.adapter = adapter

        // The popup spans the full width and sits at the bottom of the canvas container; it is
        // stored in activePopup so that the next opening, or onDestroy, can dismiss it.
        val popup = PopupWindow(
            popupView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            false
        ).apply {
            isFocusable = true
            elevation = 24f
        }
        activePopup = popup
        popup.showAtLocation(flCanvasContainer, Gravity.BOTTOM, 0, 0)
    }

    // 圆形色块：填充颜色并加描边
    private fun paintSwatch(view: View, color: Int) {
        // Draws an oval filled with the swatch color and a 2 px outline.
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.OVAL
        drawable.setColor(color)
        drawable.setStroke(2, Color.parseColor(""))
        view.background = drawable
    }

    // ===================================================================
    // 颜色Adapter
    // ===================================================================

    private inner class ColorAdapter(
        private val colors: List<String>,
        private val currentColor: Int?,
        private val onColorSelected: (String) -> Unit
    ) : RecyclerView.Adapter<ColorAdapter.VH>() {

        /**
         * Holds the swatch and the check mark for one grid cell.
         */
        inner class VH(view: View) : RecyclerView.ViewHolder(view) {
            val colorView: View = view.findViewById(R.id.viewColorSwatch)
            val checkView: android.widget.ImageView = view.findViewById(R.id.imgCheckColor)
        }

        override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int): VH {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_preset_color, parent, false)
            return VH(v)
        }

        /**
         * The check mark shows where the parsed color equals the layer's color when the picker
         * opened; currentColor is not updated afterward, but a pick closes the popup anyway.
         */
        override fun onBindViewHolder(holder: VH, position: Int) {
            val colorHex = colors[position]
            val color = Color.parseColor(colorHex)
            paintSwatch(holder.colorView, color)
            holder.checkView.visibility = if (color == currentColor) View.VISIBLE
                else View.GONE
            holder.itemView.setOnClickListener {
                onColorSelected(colorHex)
            }
        }

        /**
         * One cell per distinct color string.
         */
        override fun getItemCount() = colors.size
    }

    // ===================================================================
    // 字体
    // ===================================================================

    fun resolveTypeface(): Typeface {
        // Picks the font in this order: a font file at PosterSettings.fontPath if it exists and
        // loads, then PosterSettings.fontResId if it is non-zero, then bold default. addLayerView
        // calls this for each layer view it creates.
        val path = PosterSettings.fontPath
        if (!path.isNullOrEmpty()) {
            val file = File(path)
            if (file.exists()) {
                try {
                    return Typeface.createFromFile(file)
                } catch (e: Exception) {
                    Log.e("DragText", "加载本地字体失败: $path", e)
                }
            }
        }
        if (PosterSettings.fontResId != 0) {
            return ResourcesCompat.getFont(this, PosterSettings.fontResId)
                ?: Typeface.DEFAULT_BOLD
        }
        return Typeface.DEFAULT_BOLD
    }

    // 按当前分类把符号排成多行
    fun renderSymbols(grid: LinearLayout, currentCategory: String, popupRoot: View) {
        // Clears the grid and lays the category's symbols out in rows of 5 or 2, starting a new
        // row when i % perRow is 0; for example, 32 symbols at 5 per row give 7 rows, the last
        // with 2 cells.
        grid.removeAllViews()
        val symbols = categoryMap[currentCategory] ?: return
        val perRow = if (currentCategory != "" && currentCategory != "") 5 else 2
        var row: LinearLayout? = null
        symbols.forEachIndexed { i, symbol ->
            if (i % perRow == 0) {
                val newRow = LinearLayout(this).apply {
                    orientation = LinearLayout.HORIZONTAL
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply { topMargin = (4 * resources.displayMetrics.density).toInt() }
                }
                row = newRow
                grid.addView(newRow)
            }
            val symbolView = TextView(this).apply {
                text = symbol
                textSize = 24f
                gravity = Gravity.CENTER
                setTextColor(Color.parseColor(""))
                // With a width of 0 and a weight of 1, the cells in a row share its width equally,
                // so a short last row gets wider cells.
                layoutParams = LinearLayout.LayoutParams(
                    0, (48 * resources.displayMetrics.density).toInt(), 1f
                ).apply {
                    marginEnd = (resources.displayMetrics.density * 4).toInt()
                    marginStart = (4 * resources.displayMetrics.density).toInt()
                }
                background = GradientDrawable().apply {
                    cornerRadius = 8f
                    setColor(Color.TRANSPARENT)
                }
                setOnClickListener(DialogActionClickListener(this, this@DragTextActivity, symbol, popupRoot, 1))
            }
            row?.addView(symbolView)
        }
    }

    // 图层颜色圆点：填充颜色并加白色描边
    fun colorDot(color: Int) = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(color)
        setStroke(dpToPx(2), Color.parseColor("#FFFFFF"))
        // GradientDrawable has no intrinsic size unless one is set, and
        // setCompoundDrawablesWithIntrinsicBounds needs one, so the dot is fixed at 22 dp.
        setSize(dpToPx(22), dpToPx(22))
    }

    // 符号面板里点中的符号成为新图层（PostedTask kind 5）
    fun insertSymbol(symbol: String, popupRoot: View) {
        // The layer is appended and its view added right away rather than posted, so the indices
        // stay aligned. The snapshot is pushed after the insert and so records the new symbol
        // layer.
        val layer = TextLayer(symbol, 48f, PosterSettings.textColor, 0, null, 96)
        PosterSettings.items.add(layer)
        addLayerView(layer)
        selectLayer(PosterSettings.items.size - 1)
        (popupRoot.tag as? PopupWindow)?.dismiss()
        pushUndoSnapshot()
    }

    /**
     * highlightSelectedTag and renderCategory take the category in a Ref.ObjectRef and pass on its
     * current element, so a shared, changing category box can be read at click time.
     */
    companion object {
        const val NO_FLAG = 0
        const val classInit = 0

        fun highlightSelectedTag(tabs: LinearLayout, state: Ref.ObjectRef<String>) = highlightTabs(tabs, state.element)

        fun renderCategory(grid: LinearLayout, activity: DragTextActivity, state: Ref.ObjectRef<String>, popupRoot: View) =
            activity.renderSymbols(grid, state.element, popupRoot)

        // 高亮当前分类标签
        fun highlightTabs(tabs: LinearLayout, currentCategory: String) {
            // Every child of tabs must be a TextView whose tag is a category name; the tab whose
            // tag equals currentCategory gets bold text and a rounded background, and the rest are
            // reset to plain with no background.
            for (i in 0 until tabs.childCount) {
                val tab = tabs.getChildAt(i) as TextView
                val selected = tab.tag == currentCategory
                tab.setTextColor(Color.parseColor(if (selected) "" else ""))
                tab.typeface = if (selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
                tab.background = if (selected) {
                    GradientDrawable().apply {
                        cornerRadius = 16f
                        setColor(Color.parseColor(""))
                    }
                } else null
            }
        }
    }
}
