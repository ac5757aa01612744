/*
 * Runs one small UI action on a TextImageActivity, chosen by the action code. Code 0 starts the
 * marquee and schedules code 2 five seconds later. Code 2 fades the notice out and chains code 3
 * when the fade ends, and code 3 hides the notice and releases the marquee animator. Codes 1 and 4
 * clear isSaving, and 4 also shows a failure toast. Any other code redraws the poster and font
 * colours.
 */
package app.ui

import cn.qqpg.miaotoolbox.R

import com.example.miaotoolbox.TextImageActivity

class TextImageActionTask(
    private val activity: TextImageActivity,
    private val action: Int
) : Runnable {
    override fun run() {
        when (action) {
                0 -> {
                        // Widths stay 0 until layout has run. If either width is 0, this action
                        // does nothing and schedules no fade-out.
                        val parentFrame = activity.marqueeText.parent as android.view.View
                        val containerWidth = parentFrame.width
                        val textViewWidth = activity.marqueeText.width
                        
                        if (containerWidth > 0 && textViewWidth > 0) {
                            // 初始水平偏移：紧贴容器右边缘之外
                            activity.marqueeText.translationX = containerWidth.toFloat()
                            
                            // 计算总行进距离：宽度总和
                            val totalDistance = (containerWidth + textViewWidth).toFloat()
                            // At density 3 the speed is 240 px/s, so a 1080 px container plus 600
                            // px text (1680 px) takes 7000 ms.
                            val speed = 80f * activity.resources.displayMetrics.density // 80dp/s 滚动速度
                            val durationMs = (totalDistance / speed * 1000).toLong()
                            val safeDuration = Math.max(durationMs, 3000L) // 最低保证 3 秒钟
                            
                            // The animator only produces values. AnimatedValueListener with code 1
                            // receives each one, and translationX was set above for the first
                            // frame.
                            activity.marqueeAnimator = android.animation.ValueAnimator.ofFloat(
                                containerWidth.toFloat(), -textViewWidth.toFloat()
                            ).apply {
                                duration = safeDuration
                                repeatCount = android.animation.ValueAnimator.INFINITE
                                repeatMode = android.animation.ValueAnimator.RESTART
                                interpolator = android.view.animation.LinearInterpolator()
                                addUpdateListener(
                                    AnimatedValueListener(1, activity)
                                )
                                start()
                            }
                            
                            // 设置 5 秒后淡出隐藏拖尾 banner
                            activity.marqueeText.postDelayed(
                                TextImageActionTask(activity, 2),
                                5000
                            )
                        }
                    }

                1 -> {
                activity.isSaving = false
                }

                2 -> {
                // The fade and the 12 dp upward slide run together for 400 ms. Visibility changes
                // only after the animation ends, through code 3.
                activity.llMarqueeNotice.animate()
                    .alpha(0f)
                    .translationY(-12f * activity.resources.displayMetrics.density)
                    .setDuration(400)
                    .withEndAction(
                        TextImageActionTask(activity, 3)
                    )
                    .start()
                }

                3 -> {
                activity.llMarqueeNotice.visibility = android.view.View.GONE
                // The marquee repeats until this cancel. The safe call and the reset to null let a
                // second code-3 run pass without error.
                activity.marqueeAnimator?.cancel()
                activity.marqueeAnimator = null
                }

                4 -> {
                activity.isSaving = false
                            android.widget.Toast.makeText(activity, "保存失败：无法创建图片", android.widget.Toast.LENGTH_SHORT).show()
                        }

                else -> {
                activity.renderPosterText()
                activity.populateFontColors()
                
                val customTab = activity.findViewById<android.widget.TextView>(R.id.tvTabCustom)
                // Templates are reloaded with 2 only when the custom tab's default text colour
                // equals this parsed value. Any other colour skips the reload.
                if (customTab.textColors.defaultColor == android.graphics.Color.parseColor("#4CAF50")) {
                    activity.populateTemplates(2)
                }
                }
        }
    }
}
