/*
 * Routes each ValueAnimator frame to one target chosen by kind: 0 shows the Int value as text, 1
 * slides the marquee text horizontally, and 2 rotates the turntable. The owner and the animated
 * value must match the types each branch casts to, or the cast throws; any other kind does
 * nothing.
 */
package app.ui

import android.animation.ValueAnimator
import android.widget.TextView
import com.example.miaotoolbox.TextImageActivity
import com.example.miaotoolbox.TurntableActivity

/**
 * 按 kind 分派的动画更新监听器，owner 为各分支的动画目标。
 */
class AnimatedValueListener(val kind: Int, val owner: Any) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            0 -> {
                // 将动画的整数值显示到文本上。
                val tv = owner as TextView
                val sec = animation.animatedValue as Int
                tv.text = sec.toString()
            }
            1 -> {
                // 滚动字幕动画。
                val activity = owner as TextImageActivity
                activity.marqueeText.translationX = animation.animatedValue as Float
            }
            2 -> {
                // 转盘旋转动画。
                val activity = owner as TurntableActivity
                // The angle is stored on the activity first, then read back and applied to the
                // view, so the field always holds the rotation last shown.
                activity.rotationAngle = animation.animatedValue as Float
                val angle = activity.rotationAngle
                activity.turntableView.rotation = angle
            }
        }
    }
}
