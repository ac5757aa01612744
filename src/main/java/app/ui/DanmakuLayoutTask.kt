/*
 * Sizes one text view for the given string and starts its enabled effects, storing each animator
 * in a field of the activity. Horizontal mode measures the text as one line. Vertical mode puts
 * one code point on each line, leaves out spaces, and sizes the view from the widest character and
 * the line count. Each enabled flag then starts its own infinite linear animator: scrolling across
 * the given view size, alpha blinking, a rotation fed to SineRotationListener, a background cycle
 * fed to ColorCycleAnimatorListener, and a moving text shader fed to GradientShiftListener. run
 * changes views directly, so it must execute on the UI thread.
 */
package app.ui

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Color
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.TextView

import com.example.miaotoolbox.DanmakuPlayActivity

class DanmakuLayoutTask(
    private val speed: Float,
    private val viewWidth: Int,
    private val viewHeight: Int,
    private val shakeLevel: Int,
    private val backgroundColor: Int,
    private val blinkSpeed: Int,
    private val blinkPeriod: Long,
    private val background: View,
    private val textView: TextView,
    private val activity: DanmakuPlayActivity,
    private val text: String,
    private val horizontal: Boolean,
    private val scrolling: Boolean,
    private val blinking: Boolean,
    private val colorFill: Boolean,
    private val gradientText: Boolean
) : Runnable {
    override fun run() {
                    val paint = textView.paint
                    val actualTextWidth: Int
                    val actualTextHeight: Int

                    if (horizontal) {
                        // 横向模式：文字不拆分，直接水平绘制
                        textView.text = text
                        // Ascent is negative, so descent minus ascent is the full line height.
                        // Each measured size then gets 20 px added.
                        val lineHeight = paint.descent() - paint.ascent()
                        actualTextWidth = paint.measureText(text).toInt() + 20
                        actualTextHeight = lineHeight.toInt() + 20
                    } else {
                        // 纵向模式：逐字垂直排列，跳过空格
                        val chars = mutableListOf<String>()
                        // Steps by code point rather than by char, so a surrogate pair stays whole
                        // on its own line. charCount is 2 for those and 1 otherwise.
                        var i = 0
                        while (i < text.length) {
                            val codePoint = text.codePointAt(i)
                            val charCount = Character.charCount(codePoint)
                            val ch = text.substring(i, i + charCount)

                            // Only the plain space is dropped. Tabs and other whitespace still get
                            // a line of their own.
                            if (ch != " ") {
                                chars.add(ch)
                            }
                            i += charCount
                        }

                        val verticalText = chars.joinToString("\n")
                        textView.text = verticalText

                        var maxWidth = 0f
                        for (ch in chars) {
                            val w = paint.measureText(ch)
                            if (w > maxWidth) maxWidth = w
                        }

                        // Height scales with the kept characters: at 30 px per line, 4 characters
                        // give 120, then 140 after the 20 px margin. Empty or all-space text gives
                        // just 20.
                        val charHeight = (paint.descent() - paint.ascent()) * chars.size
                        actualTextHeight = charHeight.toInt() + 20
                        // Each line holds one character, so the widest single glyph sets the
                        // width.
                        actualTextWidth = maxWidth.toInt() + 20
                    }

                    // 设置 20px 内边距并动态调整 TextView 整体尺寸
                    textView.setPadding(20, 20, 20, 20)
                    // Padding is added on both sides on top of the 20 px already in the measured
                    // size. A 100 px line measures 120 and gets a 160 px layout width.
                    textView.layoutParams.width = actualTextWidth + 20 * 2
                    textView.layoutParams.height = actualTextHeight + 20 * 2
                    // The cast requires the text view's parent to be a FrameLayout; any other
                    // parent makes this throw ClassCastException.
                    val tvParams = textView.layoutParams as android.widget.FrameLayout.LayoutParams
                    if (horizontal) {
                        tvParams.gravity = android.view.Gravity.START or android.view.Gravity.CENTER_VERTICAL
                        textView.layoutParams = tvParams
                        textView.gravity = android.view.Gravity.START or android.view.Gravity.CENTER_VERTICAL
                        // Any offset left from an earlier scroll is cleared before a new animator
                        // starts from its own first value.
                        textView.translationX = 0f
                    } else {
                        tvParams.gravity = android.view.Gravity.TOP or android.view.Gravity.CENTER_HORIZONTAL
                        textView.layoutParams = tvParams
                        textView.gravity = android.view.Gravity.TOP or android.view.Gravity.CENTER_HORIZONTAL
                        textView.translationX = 0f
                        textView.translationY = 0f
                    }
                    textView.requestLayout()

                    // 滚动动画
                    if (scrolling) {
                        // Travel runs from fully off one edge to fully off the other, so it equals
                        // the view size plus the text size. A 1080 px view and 400 px text give
                        // 1480.
                        val scrollDist = if (horizontal)
                            (-actualTextWidth).toFloat().let { viewWidth - it }
                        else
                            (-actualTextHeight).toFloat().let { viewHeight - it }
                        // speed is used as pixels per second: 1480 px at 740 gives 2000 ms.
                        // Anything under 500 ms is raised to 500.
                        val scrollDuration = (scrollDist / speed * 1000).toLong()
                        val finalDuration = if (scrollDuration < 500) 500L else scrollDuration

                        if (horizontal) {
                            // With START gravity, translationX equal to viewWidth places the text
                            // just past the right edge. The animation ends at minus the text width
                            // and restarts from the first value on each repeat.
                            activity.scrollAnimator = ObjectAnimator.ofFloat(textView, "translationX", viewWidth.toFloat(), (-actualTextWidth).toFloat()).apply {
                                duration = finalDuration
                                repeatCount = ObjectAnimator.INFINITE
                                interpolator = LinearInterpolator()
                                start()
                            }
                        } else {
                            // With TOP gravity, the vertical scroll likewise starts just below the
                            // bottom edge and ends fully above the top.
                            activity.scrollAnimator = ObjectAnimator.ofFloat(textView, "translationY", viewHeight.toFloat(), (-actualTextHeight).toFloat()).apply {
                                duration = finalDuration
                                repeatCount = ObjectAnimator.INFINITE
                                interpolator = LinearInterpolator()
                                start()
                            }
                        }
                    }

                // 闪烁动画
                if (blinking) {
                    // Alpha goes 1 to 0 to 1 within one blinkPeriod, so each repeat begins and
                    // ends fully visible and the loop point does not jump.
                    activity.blinkAnimator = ObjectAnimator.ofFloat(textView, "alpha", 1f, 0f, 1f).apply {
                        duration = blinkPeriod
                        repeatCount = ObjectAnimator.INFINITE
                        interpolator = LinearInterpolator()
                        start()
                    }
                }

                // 旋转动画
                if (shakeLevel > 1) {
                    // A hardware layer lets each rotation frame reuse the rendered view instead of
                    // drawing the text again.
                    textView.setLayerType(android.view.View.LAYER_TYPE_HARDWARE, null)
                    // Scales linearly with shakeLevel, for example 50 gives 2.5. Levels 0 and 1
                    // skip the shake entirely.
                    val baseAngle = shakeLevel / 100f * 5f
                    // The value sweeps one full 0 to 2π span every 300 ms. SineRotationListener
                    // receives it together with baseAngle.
                    activity.shakeAnimator = ValueAnimator.ofFloat(0f, Math.PI.toFloat() * 2f).apply {
                        duration = 300  // 300ms：高频小幅摆动
                        repeatCount = ValueAnimator.INFINITE
                        interpolator = LinearInterpolator()
                        addUpdateListener(SineRotationListener(textView, baseAngle))
                        start()
                    }
                }

                // 色彩填充动画
                if (colorFill) {
                    val fillColors = intArrayOf(
                        Color.parseColor("#E53935"),    // 红
                        Color.parseColor("#1E88E5"),    // 蓝
                        Color.parseColor("#FECFEF"),    // 粉
                        Color.parseColor("#8E24AA"),    // 紫
                        Color.parseColor("#84FAB0"),    // 绿
                        Color.parseColor("#FB8C00")     // 橙
                    )
                    // 设置底层背景色
                    background.setBackgroundColor(backgroundColor)
                    // 构建颜色循环动画
                    activity.bgAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
                        // Only 0 and 2 have their own lengths. Any other value, including 1, uses
                        // 1500 ms.
                        val cycleMs = when (blinkSpeed) {
                            0 -> 3000L   // 慢速 3秒
                            2 -> 800L    // 狂暴闪烁 0.8秒
                            else -> 1500L // 普通 1.5秒
                        }
                        duration = cycleMs
                        // startDelay applies only before the first cycle, so the plain background
                        // colour shows for 500 ms and is not repeated on later loops.
                        startDelay = 500
                        repeatCount = ValueAnimator.INFINITE
                        interpolator = LinearInterpolator()
                        addUpdateListener(ColorCycleAnimatorListener(fillColors, background))
                        start()
                    }
                }

                // 文字渐变流动效果
                if (gradientText) {
                    val textColors = intArrayOf(
                        Color.parseColor("#FF0000"),  // 红
                        Color.parseColor("#FF7F00"),  // 橙
                        Color.parseColor("#FFFF00"),  // 黄
                        Color.parseColor("#00FF00"),  // 绿
                        Color.parseColor("#00FFFF"),  // 青
                        Color.parseColor("#0000FF"),  // 蓝
                        Color.parseColor("#8B00FF"),  // 紫
                        Color.parseColor("#FF0000")   // 循环闭合回红色
                    )
                    // 文字总宽度，无效时退回视图宽度
                    val textWidth = textView.paint.measureText(text).let { w -> if (w > 0) w else viewWidth.toFloat() }
                    // The gradient runs from x = 0 to the measured width. With CLAMP, pixels past
                    // textWidth take the last colour in the array.
                    val textGradientShader = android.graphics.LinearGradient(
                        0f, 0f, textWidth, 0f,
                        textColors, null,
                        android.graphics.Shader.TileMode.CLAMP
                    )
                    // While this shader is set on the paint, it supplies the colours the text is
                    // drawn with.
                    textView.paint.shader = textGradientShader

                    // Each 1500 ms cycle moves the shader left by one full text width before it
                    // restarts at zero.
                    activity.rainbowAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
                        duration = 1500
                        repeatCount = ValueAnimator.INFINITE
                        interpolator = LinearInterpolator()
                        addUpdateListener(GradientShiftListener(textWidth, textGradientShader, textView))
                        start()
                    }
                }
                }
}
