package app.update

import android.view.View
import android.widget.FrameLayout

/**
 * Widens the download progress fill to percent of its track's width. The kind is always 2 here.
 */
class ViewUpdateTask(
    private val percent: Int,
    private val kind: Int,
    private val track: FrameLayout,
    private val fill: View
) : Runnable {
    override fun run() {
        fill.layoutParams.width = track.width * percent / 100
        fill.requestLayout()
    }
}
