/*
 * Handles clicks for two screens, picked by which constructor built the listener: a single-choice
 * feedback vote on the about screen, and a mail button on the feedback screen. Both constructors
 * pack their arguments into the same untyped fields, and onClick casts them back by mode, so what
 * a field holds depends on mode. In vote mode a click moves the stored choice from the previous
 * item to the clicked one, animating and saving both counts in SharedPreferences. In mail mode it
 * copies the address to the clipboard, tries to launch a mail app, posts a delayed task and
 * rebinds the send and cancel buttons.
 */
package app.ui

import android.animation.ValueAnimator
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import cn.qqpg.miaotoolbox.R
import com.example.miaotoolbox.AboutActivity
import com.example.miaotoolbox.FeedbackActivity
import kotlin.jvm.internal.Ref
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * 点击事件监听器
 * <p>
 * 通过 mode 字段区分两种使用场景：
 *  - mode=0：AboutActivity 中的反馈投票项点击
 *  - mode=1：FeedbackActivity 中的邮件按钮点击
 */
class FeedbackActionListener : View.OnClickListener {
    // mode 用于区分两种使用场景：
    //  mode=0：反馈投票点击
    //  mode=1：邮件按钮点击
    @JvmField val mode: Int

    // 通用字段（所有 mode 共用）
    @JvmField val host: KeyEvent.Callback
    /**
     * Holds the SharedPreferences in mode 0 and the contact EditText in mode 1, so the casts in
     * onClick must match the constructor that was used.
     */
    @JvmField val store: Any
    @JvmField val target: Any
    @JvmField val data: Any
    @JvmField val root: View
    @JvmField val primaryView: View
    @JvmField val secondaryView: View
    /**
     * In mode 0 this holds the shared Ref.IntRef for the current item's count, and in mode 1 the
     * BottomSheetDialog.
     */
    @JvmField val sheet: Any

    /**
     * mode=0 构造函数
     */
    constructor(
            activity: AboutActivity,
            prefs: SharedPreferences,
            currentItem: FeedbackItem,
            feedbackList: List<FeedbackItem>,
            selectedLayout: LinearLayout,
            selectedName: TextView,
            currentCount: Ref.IntRef,
            currentName: TextView
    ) {
        this.mode = 0
        this.host = activity
        this.store = prefs
        this.target = currentItem
        this.data = feedbackList
        this.root = selectedLayout
        this.primaryView = selectedName
        // The count holder goes into sheet and the count TextView into secondaryView, so onClick
        // reads them back in the opposite order to the parameter list.
        this.sheet = currentCount
        this.secondaryView = currentName
    }

    /**
     * mode=1 构造函数
     */
    constructor(
            feedbackEdit: EditText,
            contactEdit: EditText,
            activity: FeedbackActivity,
            sheetView: View,
            sendButton: View,
            cancelButton: View,
            bottomSheet: BottomSheetDialog
    ) {
        this.mode = 1
        this.host = feedbackEdit
        this.store = contactEdit
        this.target = activity
        // This fixed address is both copied to the clipboard and handed to the send listener on
        // each click.
        this.data = "feedback@mail.example"
        this.root = sheetView
        this.primaryView = sendButton
        this.secondaryView = cancelButton
        this.sheet = bottomSheet
    }

    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                val activity = host as AboutActivity
                val prefs = store as SharedPreferences
                val item = target as FeedbackItem
                @Suppress("UNCHECKED_CAST")
                val feedbackList = data as List<FeedbackItem>
                val itemLayout = root as LinearLayout
                val itemName = primaryView as TextView
                val currentCount = sheet as Ref.IntRef
                val countView = secondaryView as TextView

                // clickCount lives on the activity, so it adds up across all vote items. On the
                // tenth click a toast shows and the counter goes back to 0, and the vote logic
                // below still runs.
                if (++activity.clickCount >= 10) {
                    Toast.makeText(
                            activity,
                            "喵喵已经收到啦，再点就要被玩坏啦~ (\u0e51\u2022\u0301 \u2083 \u2022\u0300\u0e51)",
                            Toast.LENGTH_SHORT
                    ).show()
                    activity.clickCount = 0
                }

                // user_choice holds the key of the item voted for. A missing value reads as empty,
                // so the first vote skips the un-vote step. Clicking the item that is already
                // chosen changes nothing.
                val choice = prefs.getString("user_choice", "") ?: ""
                val key = item.key
                if (choice != key) {
                    // 取消之前选中的项，并将其计数减一
                    if (choice.isNotEmpty()) {
                        // A stored key that matches no item in the list is ignored, and no count
                        // is lowered.
                        val previous = feedbackList.firstOrNull { it.key == choice }
                        if (previous != null) {
                            val prevLayout = activity.findViewById<LinearLayout>(previous.layoutId)
                            val prevName = activity.findViewById<TextView>(previous.nameId)
                            // The !! operators assume the previous item's views exist in this
                            // activity's layout. A missing ID throws here.
                            activity.setFeedbackSelected(prevLayout!!, prevName!!, false)
                            val prevCountView = activity.findViewById<TextView>(previous.countId)
                            val prevKey = previous.key
                            var prevCount = prefs.getInt("count_$prevKey", previous.defaultCount)
                            // A count is never taken below zero. For example, a stored 5 becomes 4
                            // and animates from 5 to 4, while a stored 0 stays 0 with no animation
                            // and no write.
                            if (prevCount > 0) {
                                prevCount--
                                val animator = ValueAnimator.ofInt(prevCount + 1, prevCount)
                                animator.setDuration(300L)
                                animator.addUpdateListener(AnimatedValueListener(0, prevCountView!!))
                                animator.start()
                                prefs.edit().putInt("count_$prevKey", prevCount).apply()
                            }
                        }
                    }

                    // 选中当前项，并将其计数加一
                    activity.setFeedbackSelected(itemLayout, itemName, true)
                    // A count that was never stored starts from the item's defaultCount. For
                    // example, defaultCount 12 gives 13, animated from 12 to 13. The new value is
                    // also kept in the shared IntRef.
                    currentCount.element = prefs.getInt("count_$key", item.defaultCount) + 1
                    val animator = ValueAnimator.ofInt(currentCount.element - 1, currentCount.element)
                    animator.setDuration(300L)
                    animator.addUpdateListener(AnimatedValueListener(0, countView))
                    animator.start()
                    prefs.edit().putInt("count_$key", currentCount.element).apply()
                    // The choice is saved in its own apply() call, after both counts have been
                    // written.
                    prefs.edit().putString("user_choice", key).apply()
                }
            }

            // case 1 为邮件按钮点击分支
            else -> {
                val feedbackEdit = host as EditText
                val contactEdit = store as EditText
                val activity = target as FeedbackActivity
                val emailAddress = data as String
                val bottomSheet = sheet as BottomSheetDialog

                // The text is trimmed at this click, and that value is what the send listener
                // bound below receives.
                val feedbackText = feedbackEdit.text.toString().trim()
                contactEdit.text.toString().trim()

                // 复制邮箱地址，并尝试打开 QQ 邮箱
                val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.setPrimaryClip(ClipData.newPlainText("邮箱", emailAddress))
                // The tip view is optional. If the sheet layout lacks it, the safe call skips it
                // and nothing is shown.
                root.findViewById<View>(R.id.tvCopiedTip)?.visibility = View.VISIBLE

                // The launch intent is null when that package is not installed, and then only the
                // copied address is left for the user. A failed start is caught and ignored, so
                // the rest of this branch still runs.
                val launchIntent = activity.packageManager
                        .getLaunchIntentForPackage("com.tencent.androidqqmail")
                if (launchIntent != null) {
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                    try {
                        activity.startActivity(launchIntent)
                    } catch (e: Exception) {
                    }
                }

                // Posts a UiTaskRunner built with code 8 and the sheet to the main thread, to run
                // 50 ms after the click.
                Handler(Looper.getMainLooper()).postDelayed(app.runner.UiTaskRunner(activity, 8, bottomSheet), 50L)
                // Both buttons are rebound on every click. The send listener captures the feedback
                // text trimmed at this moment.
                primaryView.setOnClickListener(
                        ActionClickListener(bottomSheet, activity, emailAddress, feedbackText, "好喵工具箱 - 用户建议", 1)
                )
                // Cancel gets a BottomSheetClickListener with code 3 on the same sheet.
                secondaryView.setOnClickListener(BottomSheetClickListener(bottomSheet, 3))
            }
        }
    }
}
