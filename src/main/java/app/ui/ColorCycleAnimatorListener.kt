package app.ui

import android.animation.ValueAnimator
import android.graphics.Color
import android.view.View
import androidx.core.graphics.ColorUtils
import kotlin.math.PI
import kotlin.math.sin

class ColorCycleAnimatorListener(val colors: Any, val view: View) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(anim: ValueAnimator) {
        val t = anim.animatedValue as Float
        val colors = this.colors as IntArray
        // colors must be non-empty. With 4 colors and t = 0.6, 2.4 gives index = 2 and fraction 0.4.
        val index = (t * colors.size).toInt() % colors.size
        // After the last color, the next index wraps back to colors[0].
        val color = ColorUtils.blendARGB(colors[index], colors[(index + 1) % colors.size], t * colors.size - (t * colors.size).toInt())
        // Brightness pulses between 0.3 and 1.0 twice per cycle
        val pulse = (sin(t * 4f * PI.toFloat()) + 1f) / 2
        // Hue and saturation are kept, and only the value channel is replaced.
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)
        hsv[2] = 0.3f + (0.7f * pulse)
        view.setBackgroundColor(Color.HSVToColor(hsv))
    }
}
