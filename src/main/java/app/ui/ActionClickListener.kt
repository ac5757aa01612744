/*
 * One click listener class serves three unrelated buttons, chosen by kind. It carries five untyped
 * slots (target, view, text, handler, payload) whose meaning depends on kind, and onClick casts
 * them back. Kind 0 switches the selected symbol category in DragTextActivity. Kind 1 closes a
 * bottom sheet and opens a prefilled mailto compose screen in the QQ Mail app. Every other kind
 * toggles a video's control panel and its play state. Arguments given to the generic constructor
 * must be in the slot order that onClick casts, or the click throws ClassCastException.
 */
package app.ui

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView
import com.example.miaotoolbox.DragTextActivity
import com.example.miaotoolbox.FeedbackActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlin.jvm.internal.Ref

class ActionClickListener : View.OnClickListener {
    @JvmField val kind: Int
    @JvmField val target: Any?
    @JvmField val view: KeyEvent.Callback?
    @JvmField val text: Any?
    @JvmField val handler: Any?
    @JvmField val payload: Any?

    constructor(layout: LinearLayout, videoView: VideoView, btnPlay: ImageView, videoProgressHandler: Handler, videoProgressRunnable: VideoProgressUpdater) {
        // The video constructor fixes kind 2, which falls into the else branch; layout goes to
        // view and videoView to target, matching that branch's casts.
        kind = 2
        view = layout
        target = videoView
        text = btnPlay
        handler = videoProgressHandler
        payload = videoProgressRunnable
    }

    /**
     * Used for kinds 0 and 1; the casts in the matching onClick branch define what each slot must
     * hold.
     */
    constructor(target: Any?, view: KeyEvent.Callback?, text: Any?, handler: Any?, payload: Any?, kind: Int) {
        this.kind = kind
        this.target = target
        this.view = view
        this.text = text
        this.handler = handler
        this.payload = payload
    }

    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val currentCategory = target as Ref.ObjectRef<String>
                val categoryTabs = view as LinearLayout
                val symbolContainer = text as LinearLayout
                val activity = handler as DragTextActivity
                val popupRoot = payload as View
                val tab = v as TextView
                val tag = tab.tag as String
                // Tapping the tab that is already selected skips the re-highlight and re-render.
                if (currentCategory.element == tag) return
                // The Ref is set first because both static calls read the selection from it, and
                // every listener holding the same Ref sees the new tag.
                currentCategory.element = tag
                DragTextActivity.highlightSelectedTag(categoryTabs, currentCategory)
                DragTextActivity.renderCategory(symbolContainer, activity, currentCategory, popupRoot)
            }
            1 -> {
                val bottomSheet = target as BottomSheetDialog
                val activity = view as FeedbackActivity
                val emailAddress = text as String
                val emailBody = handler as String
                val emailSubject = payload as String
                bottomSheet.dismiss()
                Toast.makeText(activity, "🐾 正在打开 QQ 邮箱...", Toast.LENGTH_SHORT).show()
                val intent = Intent(Intent.ACTION_SENDTO)
                // Body and subject pass through Uri.encode so spaces, & or ? in them cannot break
                // the mailto query; the address is inserted unencoded.
                intent.setData(Uri.parse("mailto:$emailAddress?body=${Uri.encode(emailBody)}&subject=${Uri.encode(emailSubject)}"))
                // The explicit component sends the intent only to QQ Mail's compose activity; if
                // it is absent, startActivity throws and the catch shows the manual-send toast.
                intent.setComponent(ComponentName("com.tencent.androidqqmail", "com.tencent.qqmail.launcher.third.LaunchComposeMail"))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                try {
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    Toast.makeText(activity, "未安装 QQ 邮箱，请手动发送至 $emailAddress", Toast.LENGTH_LONG).show()
                }
            }
            else -> {
                val layout = view as LinearLayout
                val videoView = target as VideoView
                val btnPlay = text as ImageView
                val videoProgressHandler = handler as Handler
                val videoProgressRunnable = payload as VideoProgressUpdater
                // The control panel toggles on every tap, whatever the play state.
                layout.visibility = if (layout.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                if (videoView.isPlaying) {
                    videoView.pause()
                    btnPlay.setImageResource(android.R.drawable.ic_media_play)
                    btnPlay.visibility = View.VISIBLE
                    // Pausing removes the progress updater so it stops firing; starting posts it
                    // again to resume updates.
                    videoProgressHandler.removeCallbacks(videoProgressRunnable)
                } else {
                    videoView.start()
                    btnPlay.visibility = View.GONE
                    videoProgressHandler.post(videoProgressRunnable)
                }
            }
        }
    }
}
