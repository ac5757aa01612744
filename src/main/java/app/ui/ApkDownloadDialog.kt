/*
 * Builds the download dialog in code and sizes it in dp scaled by screen density. It then starts a
 * decelerating animator that feeds ProgressUpdateListener with the percent text, track and fill.
 * The animator, the views, the dialog and a main-looper Handler all go to ApkDownloadTask, which
 * runs on its own thread.
 */
package app.ui

import android.animation.ValueAnimator
import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Shows the non-cancelable update download dialog (status text, a track with its fill, percent
 * text) and downloads the APK at url with ApkDownloadTask on a new thread. The bar creeps towards
 * 99% until the task cancels the animation and fills it.
 */
fun showApkDownloadDialog(ctx: Context, url: String) {
    val density = ctx.resources.displayMetrics.density
    // Sizes are dp times density, truncated by toInt; at density 1.5 the 24dp padding is 36px.
    val padding = (24 * density).toInt()

    val layout = LinearLayout(ctx)
    layout.setOrientation(LinearLayout.VERTICAL)
    layout.setPadding(padding, padding, padding, padding)

    val statusText = TextView(ctx)
    statusText.setText("正在下载新版本...")
    statusText.setTextSize(16f)
    statusText.setTextColor(Color.parseColor("#222222"))

    val progressContainer = FrameLayout(ctx)
    val trackBg = GradientDrawable()
    trackBg.setColor(Color.parseColor("#EEEEEE"))
    trackBg.setCornerRadius(4 * density)
    progressContainer.setBackground(trackBg)

    val progressFill = View(ctx)
    val fillBg = GradientDrawable()
    fillBg.setColor(Color.parseColor("#FF5722"))
    fillBg.setCornerRadius(4 * density)
    progressFill.setBackground(fillBg)
    // The fill starts at zero width and full track height, so the bar is empty until its width is
    // changed.
    progressContainer.addView(progressFill, FrameLayout.LayoutParams(0, FrameLayout.LayoutParams.MATCH_PARENT))

    val percentText = TextView(ctx)
    percentText.setText("0%")
    percentText.setTextSize(14f)
    percentText.setTextColor(Color.parseColor("#666666"))
    percentText.setGravity(Gravity.END)

    // The track is 8dp tall, which is 16px at density 2.
    val trackParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (8 * density).toInt())
    trackParams.topMargin = (16 * density).toInt()
    val percentParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
    percentParams.topMargin = (8 * density).toInt()
    layout.addView(statusText)
    layout.addView(progressContainer, trackParams)
    layout.addView(percentText, percentParams)

    val dialog = AlertDialog.Builder(ctx)
            .setView(layout)
            .setCancelable(false)
            .create()
    // The dialog is shown before the animator and thread start, so it is on screen when the first
    // progress update arrives.
    dialog.show()

    // The animation stops at 99, so it never shows completion on its own. With the decelerate
    // curve 1-(1-t)², the value is about 74 after 4 of the 8 seconds.
    val progressAnimator = ValueAnimator.ofInt(0, 99)
    progressAnimator.setDuration(8000L)
    progressAnimator.setInterpolator(DecelerateInterpolator())
    progressAnimator.addUpdateListener(ProgressUpdateListener(percentText, progressContainer, progressFill))
    progressAnimator.start()

    // Work posted to this Handler runs on the UI thread, the only thread allowed to touch these
    // views.
    val handler = Handler(Looper.getMainLooper())
    Thread(ApkDownloadTask(ctx, url, handler, progressAnimator, percentText, progressContainer, statusText, progressFill, dialog)).start()
}
