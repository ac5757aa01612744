/*
 * Copies an integer animator's value into the progress UI. Each frame writes the value as a
 * percent label and queues a ViewUpdateTask with code 2 on the container.
 */
package app.ui

import android.animation.ValueAnimator
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import app.update.ViewUpdateTask

class ProgressUpdateListener(
    private val percentText: TextView,
    private val progressContainer: FrameLayout,
    private val progressFill: View
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
                            // The cast requires an animator built with ofInt; float values would
                            // throw ClassCastException.
                            val percent = animator.animatedValue as Int
                            percentText.text = "$percent%"
                            progressContainer.post(ViewUpdateTask(percent, 2, progressContainer, progressFill))
                        }
}
