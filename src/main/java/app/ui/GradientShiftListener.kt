/*
 * Moves the text gradient left as the animator runs. A value from 0 to 1 becomes a translation of
 * 0 to minus textWidth, so 0.5 with 400 px shifts it 200 px. The view is then invalidated so it
 * redraws with the moved gradient.
 */
package app.ui

import android.animation.ValueAnimator
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.widget.TextView

class GradientShiftListener(
    private val textWidth: Float,
    private val gradient: LinearGradient,
    private val textView: TextView
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(anim: ValueAnimator) {
                val value = anim.animatedValue as Float
                val matrix = Matrix()
                matrix.setTranslate(-textWidth * value, 0f)
                gradient.setLocalMatrix(matrix)
                textView.invalidate()
            }
}
