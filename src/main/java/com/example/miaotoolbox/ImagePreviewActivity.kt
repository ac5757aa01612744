/*
 * Shows one image chosen from a list of file paths passed in the launching intent, under top and
 * bottom bars that can slide away, with the file's modification time and a relative date as a
 * caption. onCreate checks the intent extras and loads only the image at the start position. It
 * then fills in the time and date labels, places the bars and a tip banner, and attaches listeners
 * to the photo, the background and the buttons. toggleBars flips barsVisible and animates
 * whichever bars it is given, while the animating flag blocks overlapping toggles.
 * setLightStatusBar keeps the status bar icon style in step with the bars. The companion helpers
 * build indicator dots and label/value rows for any caller that passes this activity.
 */
package com.example.miaotoolbox

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsetsController
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView


import cn.qqpg.miaotoolbox.R

import androidx.core.view.WindowCompat
import com.bumptech.glide.Glide
import com.luck.picture.lib.photoview.PhotoView

import androidx.appcompat.app.AppCompatActivity

import app.view.ViewAction

import app.ui.ImagePreviewClickListener
import app.ui.ScaleTouchListener
import app.ui.MultiClickListener
import app.ui.BarRunnable
import app.ui.ImagePreviewResetTask

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import app.ui.CloseOnBackCallback
import android.graphics.drawable.Drawable

class ImagePreviewActivity : AppCompatActivity() {
    /**
     * Flipped by toggleBars before its animation starts, so during an animation this holds the
     * target state rather than the current one; it starts false, meaning the bars are hidden.
     */
    var barsVisible = false
    /**
     * Set at the start of a toggle and cleared only by the end action of one of that toggle's
     * animations; while it is true, toggleBars returns at once.
     */
    var animating = false
    /**
     * Filled from the all_paths extra in onCreate; an empty list makes the activity finish before
     * any view is touched.
     */
    var paths: List<String> = emptyList()
    var startPosition = 0

    companion object {
        /**
         * Used when start_position is missing, so a launch without that extra opens the first
         * path.
         */
        const val DEFAULT_VALUE = 0
        const val classInit = 0
        // 批量生成指示点的函数
        @JvmStatic
        fun populateDots(
            layout: LinearLayout, context: ImagePreviewActivity, dotCount: Int, selectedIndex: Int
        ) {
            // Clearing old children first means repeated calls replace the dots instead of
            // appending to them.
            layout.removeAllViews()
            //指示点大小：6dp
            val dotSize = (6 * context.resources.displayMetrics.density).toInt()
            // 循环创建每个指示点
            for (dotIdx in 0 until dotCount) {
                val dot = View(context)
                // 2. 指示点间距 6dp
                val params = LinearLayout.LayoutParams(dotSize, dotSize)
                // The start margin equals the dot size, so every dot, including the first, has one
                // dot-width of gap before it; at density 2, dotSize is 12 px and 5 dots take 5 ×
                // (12 + 12) = 120 px.
                params.marginStart = dotSize
                dot.layoutParams = params
                // Only the dot whose index equals selectedIndex gets the selected drawable; an
                // index outside 0 until dotCount leaves all dots normal.
                dot.setBackgroundResource(
                    if (dotIdx == selectedIndex) R.drawable.dot_selected
                    else R.drawable.dot_normal
                )
                layout.addView(dot)
            }
            // 3. 最后显示布局
            layout.visibility = View.VISIBLE
        }
        // 添加一行信息：标签（label） + 值（value）
        @JvmStatic
        fun addInfoRow(
            context: ImagePreviewActivity, layout: LinearLayout, density: Float, label: String, value: String
        ) {
            // 创建横向布局
            val row = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    bottomMargin = (16 * density).toInt()  // 每行下边距 16dp
                }
            }
            // 左侧标签 TextView
            val tvLabel = TextView(context).apply {
                text = label  // 设置标签文本
                setTextColor(0x99FFFFFF.toInt())  // 浅灰白字体
                textSize = 15f  // 字体大小 15sp
                // density is a pixel-per-dp factor, so with density 3f the label is 240 px wide; the
                // fixed width lines up the values of stacked rows at the same x.
                layoutParams = LinearLayout.LayoutParams(
                    (80 * density).toInt(),  // 宽度固定 80dp
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            }
            // 右侧值 TextView
            val tvValue = TextView(context).apply {
                text = value  // 设置值文本
                setTextColor(Color.WHITE)  // 纯白色字体
                textSize = 15f  // 字体大小 15sp
                // A width of 0 with weight 1 gives the value all the width left over after the
                // label, and longer text wraps inside it.
                layoutParams = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    1f  // 权重 1，占满剩余空间
                )
            }
            // 组装行布局（标签 + 值）
            row.addView(tvLabel)
            row.addView(tvValue)
            // 添加到主容器
            layout.addView(row)
        }
    }
    // 设置状态栏图标颜色（true 为深色图标）
    fun setLightStatusBar(isLightStatusBar: Boolean) {
        // API 30 and above set the appearance through the window's insets controller; older
        // versions use decorView visibility flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController?.let {
                it.setSystemBarsAppearance(
                    if (isLightStatusBar) {WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS} else {0},
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                )
            }
        } else {
            // On older versions only the light-status-bar bit is ORed in or masked out, so other
            // flags already set on decorView keep their values.
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = if (isLightStatusBar) {window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR}
            else {window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()}
        }
    }
    // 切换顶部栏和底部栏显示（带动画）
    fun toggleBars(topBar: LinearLayout, bottomBar: View) {
        // Ignoring calls during an animation stops a second tap from reversing barsVisible while
        // the bars are still moving.
        if (animating) return
        animating = true
        barsVisible = !barsVisible
        if (barsVisible) {
            // 切回浅色模式：状态栏图标变黑色
            setLightStatusBar(true)
            // When showing, both bars return to translationY 0 over the same 250 ms, and only the
            // top bar's end action clears animating.
            topBar.animate().translationY(0f).setDuration(250).setInterpolator(DecelerateInterpolator())
                .withEndAction(ImagePreviewResetTask(this, 0)).start()
            bottomBar.animate().translationY(0f).setDuration(250).setInterpolator(DecelerateInterpolator()).start()
        } else {
            setLightStatusBar(false)
            // When hiding, the top bar moves up by its own height and the bottom bar moves down by
            // its height plus 150 px (a 200 px bar ends at 350). Here the bottom bar's end action
            // clears animating.
            topBar.animate().translationY(-topBar.height.toFloat()).setDuration(250).setInterpolator(AccelerateInterpolator()).start()
            bottomBar.animate().translationY(bottomBar.height + 150f).setDuration(250).setInterpolator(AccelerateInterpolator())
                .withEndAction(ImagePreviewResetTask(this, 1)).start()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Transparent system bars let the layout's own background show through where they overlap
        // it.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = android.graphics.Color.TRANSPARENT
        window.navigationBarColor = android.graphics.Color.TRANSPARENT
        setContentView(R.layout.activity_image_preview)
        paths = intent.getStringArrayListExtra("all_paths") ?: emptyList()
        startPosition = intent.getIntExtra("start_position", DEFAULT_VALUE)
        // This guard runs before any view or file access, so paths[startPosition] below is always
        // a valid index.
        if (paths.isEmpty() || startPosition !in paths.indices) {
            finish()
            return
        }
        // 绑定控件
        val photoView: PhotoView = findViewById(R.id.photoView)
        val btnInfo: View = findViewById(R.id.ivInfo)
        val btnShare: View = findViewById(R.id.ivShare)
        val btnBack: View = findViewById(R.id.ivBack)
        val llTopTip: LinearLayout = findViewById(R.id.llTopTip)
        val topBar: LinearLayout = findViewById(R.id.llTopBar)
        val bottomBar: View = findViewById(R.id.llBottomBar)
        // 加载图片
        val file = File(paths[startPosition])
        Glide.with(this).load(file).into(photoView)
        // 1、设置时间
        val lastModified = File(paths[startPosition]).lastModified()
        findViewById<TextView>(R.id.tvImageTime).text=SimpleDateFormat("HH:mm", Locale.getDefault()).format(
            Date(lastModified))
        // 2、提取日期与时间日期
        val fileDateTime = Calendar.getInstance().apply { timeInMillis = lastModified }
        val currentDateTime = Calendar.getInstance()
        val fileYear = fileDateTime.get(Calendar.YEAR)
        val currentYear = currentDateTime.get(Calendar.YEAR)
        // 3、计算日期差值
        val oneDay = 1000L * 60 * 60 * 24
        // Both calendars are cut to local midnight so the difference counts calendar days; a file
        // from 23:50 viewed at 00:10 the next day gives 1, not 0.
        val fileDate = (fileDateTime.clone() as Calendar).apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        val currentDate = (currentDateTime.clone() as Calendar).apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        // A file dated after today gives a negative value and falls through to the date formats
        // below. Rounding counts a 23- or 25-hour day across a daylight-saving change as one.
        val diffDays = Math.round((currentDate.timeInMillis - fileDate.timeInMillis).toDouble() / oneDay).toInt()
        // 4、定义结果字符串
        val text = when {
            // The day checks come before the year check, so a file from 31 December viewed on 1
            // January still shows 昨天.
            diffDays == 0 -> "今天"
            diffDays == 1 -> "昨天"
            fileYear == currentYear -> SimpleDateFormat("M月d日", Locale.getDefault()).format(Date(lastModified))
            else -> SimpleDateFormat("yyyy年M月d日", Locale.getDefault()).format(Date(lastModified))
        }
        findViewById<TextView>(R.id.tvImageDate).text=text
        val viewBgClick: View = findViewById(R.id.viewBgClick)
        // 点击切换显示/隐藏
        photoView.setOnPhotoTapListener(MultiClickListener(this, topBar, bottomBar, 5))
        viewBgClick.setOnClickListener(MultiClickListener(this, topBar, bottomBar,5))
        // 4️⃣ 初始状态
        topBar.post(BarRunnable(topBar, 1))
        bottomBar.post(ViewAction(bottomBar, 2))
        // 状态栏模式、文字颜色、布局动画&消失动画
        setLightStatusBar(false)
        llTopTip.visibility = View.VISIBLE
        // The tip starts 100 px above its place and slides down over 300 ms after a 200 ms delay.
        llTopTip.translationY = -100f
        llTopTip.animate().alpha(1f).translationY(0f).setDuration(300).setStartDelay(200)
            .withEndAction(BarRunnable(llTopTip, 2)).start()
        btnBack.setOnClickListener(ImagePreviewClickListener(this, 0))
        btnBack.setOnTouchListener(ScaleTouchListener(9))
        btnInfo.setOnClickListener(ImagePreviewClickListener(this, 1))
        btnInfo.setOnTouchListener(ScaleTouchListener(10))
        btnShare.setOnClickListener(ImagePreviewClickListener(this, 2))
        btnShare.setOnTouchListener(ScaleTouchListener(8))
         // 注册返回键回调
        onBackPressedDispatcher.addCallback(this, CloseOnBackCallback(this, 2))
    }
}
