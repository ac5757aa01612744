/*
 * Rotates the text each frame by sin(animated value) times deg, swinging it between −deg and deg.
 */
package app.ui

import android.animation.ValueAnimator
import android.widget.TextView
import kotlin.math.sin

class SineRotationListener(val tv: TextView, val deg: Float) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(v: ValueAnimator) {
        tv.rotation = sin(v.animatedValue as Float) * deg
    }
}
