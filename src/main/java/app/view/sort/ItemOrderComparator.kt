package app.view.sort

import android.view.View
import android.widget.FrameLayout

import androidx.core.view.ViewCompat

import app.ui.PairItem
import app.ui.TemplateRecord

import java.io.File
import java.util.Comparator

// One Comparator class whose ordering is selected by `kind`.
class ItemOrderComparator(val kind: Int) : Comparator<Any> {

    // Kind 0 orders views by descending Z; any other kind orders them by ascending top.
    fun compareViews(a: View, b: View): Int {
        if (kind == 0) {
            val zA = ViewCompat.getZ(a)
            val zB = ViewCompat.getZ(b)
            // Explicit comparisons rather than subtraction, so fractional Z differences are not
            // truncated; a NaN Z compares equal to anything.
            return if (zA > zB) -1 else if (zA < zB) 1 else 0
        }
        return a.top.minus(b.top)
    }

    /**
     * Unlisted kinds reach compareViews with a non-zero kind, so they sort views by ascending top.
     */
    override fun compare(o1: Any, o2: Any): Int = when (kind) {
        0 -> compareViews(o1 as View, o2 as View)
        2 -> {
            // Throws if tv is null or its params are not FrameLayout.LayoutParams.
            val marginA = (((o1 as PairItem).tv!!.layoutParams as FrameLayout.LayoutParams).topMargin).toLong()
            val marginB = (((o2 as PairItem).tv!!.layoutParams as FrameLayout.LayoutParams).topMargin).toLong()
            compareValues(marginA, marginB)
        }
        // Files and templates are ordered newest first.
        3 -> compareValues((o2 as File).lastModified(), (o1 as File).lastModified())
        4 -> compareValues((o2 as File).lastModified(), (o1 as File).lastModified())
        5 -> compareValues((o2 as TemplateRecord).createdAt, (o1 as TemplateRecord).createdAt)
        6 -> compareValues((o2 as File).lastModified(), (o1 as File).lastModified())
        else -> compareViews(o1 as View, o2 as View)
    }
}
