/*
 * Shows poster templates in a grid under a row of category tabs, with a multi-select mode for
 * choosing entries to delete. onCreate finds the views and gives each button the same handler
 * class with its own number. It then draws the tabs and starts a load, which clears the grid and
 * queues work on one background thread. The state those handlers work on (selectedCategory,
 * multiSelectMode, selectedIds, templates) is held in public JVM fields on the activity they
 * receive. updateSelectionUi repaints the toolbar and the existing cards from that state.
 */
package com.example.miaotoolbox

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.PosterTemplate
import app.ui.ScaleTouchListener
import app.ui.TemplateGalleryClickHandler
import app.ui.TemplateLoadTask
import cn.qqpg.miaotoolbox.R
import androidx.appcompat.app.AppCompatActivity
import unnamed.ClickActionListener
import java.util.concurrent.Executors

class TemplateGalleryActivity : AppCompatActivity() {

    companion object {
        /**
         * One map is shared by every instance for as long as the class stays loaded. It holds
         * bitmaps by string key in insertion order.
         */
        @JvmField
        val templateCache = LinkedHashMap<String, Bitmap>()
    }

    lateinit var categoryTabs: LinearLayout
    lateinit var templateGrid: GridLayout
    lateinit var emptyView: TextView
    lateinit var loadingView: TextView
    lateinit var templateCountView: TextView
    lateinit var manageView: TextView
    lateinit var multiSelectToolbar: LinearLayout
    lateinit var selectAllView: TextView
    lateinit var deleteSelectedView: TextView
    @JvmField
    var selectedCategory: String = "全部"
    @JvmField
    var multiSelectMode = false
    @JvmField
    val selectedIds = mutableSetOf<String>()
    @JvmField
    var templates = emptyList<PosterTemplate>()
    @JvmField
    var isScrolling = false

    /**
     * Holds one thread, so queued loads run one at a time in submission order. After onDestroy
     * calls shutdownNow, any further execute call throws RejectedExecutionException.
     */
    val executor = Executors.newSingleThreadExecutor()
    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * background is empty, one hex color, or two hex colors joined by '|'. Only wedding_invite
     * sets bgResId and a jsonLayout of text lines with size, color, offsets and font fields.
     * updateSelectionUi treats these ids as built-in.
     */
    @JvmField
    val builtinTemplates = listOf(
        PosterTemplate(
            id = "wedding_invite",
            name = "订婚请柬",
            category = "温馨",
            background = "",
            textColor = Color.parseColor("#F5D98D"),
            textSize = 80f,
            words = "周星星 ❤ 张美美",
            bgResId = R.drawable.bg_wedding,
            jsonLayout = """[
  {"text": "周星星 ❤ 张美美","textSize": 80,"color": -662131,"offsetX": 0,"offsetY": 80,"fontResId": 0,"fontPath": ""},
  {"text": "2024年10月1日","textSize": 50,"color": -662131,"offsetX": 0,"offsetY": 300,"fontResId": 0,"fontPath": ""},
  {"text": "(甲辰龙年八月廿九)","textSize": 20,"color": -662131,"offsetX": 0,"offsetY": 400,"fontResId": 0,"fontPath": ""},
  {"text": "欢迎参加我们的订婚宴","textSize": 50,"color": -662131,"offsetX": 0,"offsetY":580,"fontResId": 0,"fontPath": ""}
]"""
        ),
        PosterTemplate(id = "minimal_white", name = "极简白", category = "简约", background = "#F8F9FA", textColor = Color.parseColor("#333333")),
        PosterTemplate(id = "advanced_black", name = "高级黑", category = "简约", background = "#1A1A1A", textColor = Color.parseColor("#FFFFFF")),
        PosterTemplate(id = "kraft", name = "牛皮纸", category = "复古", background = "#F5DEB3", textColor = Color.parseColor("#5C4033")),
        PosterTemplate(id = "sakura", name = "樱花粉", category = "清新", background = "#FFF0F5", textColor = Color.parseColor("#FF69B4")),
        PosterTemplate(id = "mint", name = "薄荷绿", category = "清新", background = "#E8F5E9", textColor = Color.parseColor("#2E7D32")),
        PosterTemplate(id = "sky", name = "天空蓝", category = "清新", background = "#E3F2FD", textColor = Color.parseColor("#1565C0")),
        PosterTemplate(id = "cream", name = "奶油黄", category = "温馨", background = "#FFF9C4", textColor = Color.parseColor("#F57F17")),
        PosterTemplate(id = "taro", name = "香芋紫", category = "清新", background = "#F3E5F5", textColor = Color.parseColor("#6A1B9A")),
        PosterTemplate(id = "lake", name = "湖水青", category = "清新", background = "#E0F7FA", textColor = Color.parseColor("#00695C")),
        PosterTemplate(id = "almond", name = "杏仁橙", category = "温馨", background = "#FFF3E0", textColor = Color.parseColor("#E65100")),
        PosterTemplate(id = "peach_grad", name = "蜜桃粉", category = "渐变", background = "#FF9A9E|#FECFEF", textColor = Color.parseColor("#880E4F")),
        PosterTemplate(id = "purple_grad", name = "紫罗兰", category = "渐变", background = "#A18CD1|#FBC2EB", textColor = Color.parseColor("#4A148C")),
        PosterTemplate(id = "mint_grad", name = "薄荷蓝", category = "渐变", background = "#84FAB0|#8FD3F4", textColor = Color.parseColor("#004D40")),
        PosterTemplate(id = "sunset", name = "日落橘", category = "渐变", background = "#F6D365|#FDA085", textColor = Color.parseColor("#E65100")),
        PosterTemplate(id = "aurora", name = "极光蓝", category = "渐变", background = "#4FACFE|#00F2FE", textColor = Color.parseColor("#003366")),
        PosterTemplate(id = "blackgold", name = "黑金幻影", category = "渐变", background = "#1A1A1A|#434343", textColor = Color.parseColor("#F1C40F")),
        PosterTemplate(id = "cyber", name = "赛博落日", category = "渐变", background = "#FF512F|#DD2476", textColor = Color.parseColor("#FFFFFF"))
    )

    /**
     * The list order is the tab order, left to right.
     */
    val categories = listOf("全部", "我的", "简约", "清新", "渐变", "复古", "温馨")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every lateinit view must be assigned before renderCategoryTabs and loadTemplates run.
        // Reading one earlier throws UninitializedPropertyAccessException.
        setContentView(R.layout.activity_template_gallery)

        findViewById<View>(R.id.ivBack).setOnClickListener(TemplateGalleryClickHandler(this, 0))

        categoryTabs = findViewById(R.id.llCategoryTabs)
        templateGrid = findViewById(R.id.glTemplates)
        emptyView = findViewById(R.id.tvEmpty)
        loadingView = findViewById(R.id.tvLoading)
        templateCountView = findViewById(R.id.tvTemplateCount)
        manageView = findViewById(R.id.tvManage)
        multiSelectToolbar = findViewById(R.id.llMultiSelectToolbar)
        selectAllView = findViewById(R.id.tvSelectAll)
        deleteSelectedView = findViewById(R.id.tvDeleteSelected)

        manageView.setOnClickListener(TemplateGalleryClickHandler(this, 1))

        selectAllView.setOnClickListener(TemplateGalleryClickHandler(this, 2))

        deleteSelectedView.setOnClickListener(TemplateGalleryClickHandler(this, 3))

        renderCategoryTabs()
        loadTemplates()
    }

    override fun onDestroy() {
        super.onDestroy()
        executor.shutdownNow()
    }

    fun dpToPx(dp: Float) = dp * resources.displayMetrics.density
    fun dpToPxInt(dp: Int) = (dp * resources.displayMetrics.density).toInt()

    fun renderCategoryTabs() {
        // Clearing first means a repeat call after the category changes rebuilds the row instead
        // of appending a second one.
        categoryTabs.removeAllViews()
        categories.forEach { category ->
            val selected = category == selectedCategory
            val tab = TextView(this).apply {
                text = category
                textSize = 13f
                gravity = Gravity.CENTER
                setPadding(dpToPxInt(24), dpToPxInt(8), dpToPxInt(24), dpToPxInt(8))
                // The selected tab gets white text on a green fill. Other tabs get gray text on
                // white with a 1 dp light border.
                setTextColor(if (selected) Color.WHITE else 0xFF666666.toInt())
                background = GradientDrawable().apply {
                    // This radius is raw pixels, not converted through dpToPx.
                    cornerRadius = 40f
                    setColor(if (selected) 0xFF4CAF50.toInt() else Color.WHITE)
                    if (!selected) setStroke(dpToPxInt(1), 0xFFE0E0E0.toInt())
                }
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply { marginEnd = dpToPxInt(10) }
                layoutParams = params
                setOnTouchListener(ScaleTouchListener(15))
                // Each tab's listener receives the activity, the number 11 and that tab's category
                // string.
                setOnClickListener(ClickActionListener(this@TemplateGalleryActivity, 11, category))
            }
            categoryTabs.addView(tab)
        }
    }

    fun loadTemplates() {
        // The grid is emptied and hidden at alpha 0 while the loading label fades from 1 to 0.4
        // over 500 ms. Two TemplateLoadTask objects are started: number 0 runs when the fade ends,
        // number 1 runs on the background thread. Nothing here orders one before the other.
        templateGrid.removeAllViews()
        templateGrid.alpha = 0f
        emptyView.visibility = View.GONE
        templateCountView.text = "加载中..."
        loadingView.visibility = View.VISIBLE
        loadingView.alpha = 1f
        loadingView.animate().alpha(0.4f).setDuration(500).withEndAction(TemplateLoadTask(this, 0)).start()
        executor.execute(TemplateLoadTask(this, 1))
    }

    fun updateSelectionUi() {
        // The count includes every selected id, built-in or not.
        deleteSelectedView.text = "删除 (${selectedIds.size})"
        val customIds = templates.filter { it.createdAt > 0 }.map { it.id }
        // True only when there is at least one custom id and all of them are selected. With
        // customs a and b, {a} shows "全选" and {a, b} shows "取消全选". With no customs the button is
        // disabled and dimmed to 0.4.
        val allSelected = customIds.isNotEmpty() && selectedIds.containsAll(customIds)
        selectAllView.text = if (allSelected) "取消全选" else "全选"
        selectAllView.isEnabled = customIds.isNotEmpty()
        selectAllView.alpha = if (customIds.isNotEmpty()) 1f else 0.4f

        // 更新已有卡片的选择状态
        for (i in 0 until templateGrid.childCount) {
            // Every grid child must be a FrameLayout tagged with its template id, or the casts
            // throw. Child 1 is the selection overlay and child 2 is the optional check mark.
            val card = templateGrid.getChildAt(i) as FrameLayout
            val tid = card.tag as String
            val builtin = tid in builtinTemplates.map { it.id }
            val selected = tid in selectedIds
            val overlay = card.getChildAt(1)
            val checkView = card.getChildAt(2) as? ImageView
            if (overlay != null) {
                overlay.background = GradientDrawable().apply {
                    cornerRadius = dpToPx(16f)
                    // In multi-select mode a built-in card gets the darker tint even if it is
                    // selected. A selected custom card gets the lighter tint, and all others stay
                    // transparent. Outside the mode the overlay is hidden anyway.
                    setColor(when {
                        multiSelectMode && builtin -> 0x33000000
                        selected -> 0x22000000
                        else -> Color.TRANSPARENT
                    })
                }
                overlay.visibility = if (multiSelectMode) View.VISIBLE else View.GONE
            }
    // The check mark depends only on selection and built-in status, not on multiSelectMode.
    checkView?.visibility = if (builtin || !selected) View.GONE else View.VISIBLE
}
    }
}
