package app.view

import android.view.View
import android.view.ViewGroup
import androidx.core.view.descendants

/**
 * The receiving view is yielded before the type check, so a non-group view produces exactly one
 * element.
 */
class  ViewChildrenWalker(private val view: View) {

    // 先产出视图本身，若为 ViewGroup 再依次产出其全部后代视图
    fun walk(): Sequence<View> = sequence {
        yield(view)
        if (view is ViewGroup) {
            yieldAll(view.descendants)
        }
    }
}
