/*
 * Dispatches clicks from many screens through one View.OnClickListener, choosing the behaviour by
 * an integer action id fixed at construction. Each branch casts the target and extra arguments to
 * the types it expects and then acts on them: it may delegate to an adapter, fill or read a text
 * field, start an activity, write shared preferences, update the shared PosterSettings state, or
 * build a share sheet. The id and both objects must be paired correctly by whoever creates the
 * listener, because every cast is unchecked and a wrong pairing fails with ClassCastException at
 * click time. Ids outside 0 to 13 all fall through to the Snackbar branch.
 */
package unnamed

import android.Manifest
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.edit
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import cn.qqpg.miaotoolbox.R
import com.example.miaotoolbox.AllToolsActivity
import com.example.miaotoolbox.DanmakuActivity
import com.example.miaotoolbox.DanmakuPlayActivity
import com.example.miaotoolbox.FeedbackHistoryActivity
import com.example.miaotoolbox.LocalFontActivity
import com.example.miaotoolbox.MainActivity
import com.example.miaotoolbox.PremiumActivity
import com.example.miaotoolbox.SearchActivity
import com.example.miaotoolbox.SplashActivity
import com.example.miaotoolbox.TemplateGalleryActivity
import com.example.miaotoolbox.TextImageActivity
import androidx.appcompat.app.AlertDialog
import app.ui.BottomSheetClickListener
import app.ui.InputHolder
import app.ui.PackageOrderComparator
import app.ui.PosterSettings
import app.ui.ShareTargetHandler
import app.ui.ToolAdapter
import app.ui.ToolItem
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.io.File
import kotlin.system.exitProcess
import app.ui.PostedTask
import app.ui.DotIndicatorPageCallback

/**
 * Holds no state of its own beyond the three constructor values, so one instance can be attached
 * to a view and reused for every click on it.
 */
class ClickActionListener(
    private val target: Any,
    private val actionId: Int,
    private val extra: Any?
) : View.OnClickListener {

    override fun onClick(v: View) {

        when (actionId) {

            0 -> {
                // Passes the clicked ResolveInfo back to the adapter that owns the page.
                val adapter = target as PageAdapter
                val info = extra as ResolveInfo
                adapter.onClick(info)
            }

            1 -> {
                val dialog = target as Dialog
                val activity = extra as AllToolsActivity

                // The dialog is dismissed before the system permission prompt is requested, so the
                // two do not stack. The request code 200 is what the activity receives back in its
                // permission result callback.
                dialog.dismiss()

                androidx.core.app.ActivityCompat.requestPermissions(
                    activity,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    200
                )
            }

            2 -> {
                val edit = target as EditText
                val text = extra as String

                edit.setText(text)
                // Moves the cursor to the end of the inserted text, so further typing appends to
                // it.
                edit.setSelection(edit.text.length)
            }

            3 -> {
                val edit = target as EditText
                val activity = extra as DanmakuActivity

                val text = edit.text.toString().trim()

                // The text is trimmed first, so input made only of whitespace counts as empty and
                // gets a toast instead of starting playback.
                if (text.isEmpty()) {
                    Toast.makeText(activity, "请输入弹幕内容", Toast.LENGTH_SHORT).show()
                } else {

                    // The play screen receives the text and every current display setting of the
                    // editor activity as extras, so each value is read at the moment of the click.
                    Intent(activity, DanmakuPlayActivity::class.java).apply {

                        putExtra("text", text)
                        putExtra("isRainbow", activity.isRainbow)

                        putExtra("textSize", activity.textSize)

                        putExtra("isLandscape", activity.isLandscape)

                        putExtra("isScroll", activity.isScroll)

                        putExtra("isBlink", activity.isBlink)

                        putExtra("isItalic", activity.isItalic)

                        putExtra("isMirror", activity.isMirror)

                        putExtra("blinkSpeed", activity.blinkSpeed)
                        putExtra("scrollSpeed", activity.scrollSpeed)
                        putExtra("shakeLevel", activity.shakeLevel)

                        putExtra("textColor", activity.textColor)
                        putExtra("isBgBlink", activity.isBgBlink)
                        putExtra("bgColor", activity.bgColor)

                    }.let(activity::startActivity)
                }

            }

            4 -> {
                val ctx = target as FeedbackHistoryActivity
                val suggestion = extra as String

                val clipboard = ctx.getSystemService(
                    Context.CLIPBOARD_SERVICE
                ) as ClipboardManager

                // Replaces whatever is on the system clipboard with the suggestion text.
                clipboard.setPrimaryClip(
                    ClipData.newPlainText("建议内容", suggestion)
                )

                Toast.makeText(
                    ctx,
                    "建议内容已复制",
                    Toast.LENGTH_SHORT
                ).show()
            }

            5 -> {
                val file = target as File
                val activity = extra as LocalFontActivity

                val path = file.absolutePath

                // Compares absolute paths, so clicking the font that is already applied only shows
                // a toast and changes no state. The activity finishes after either branch.
                if (PosterSettings.fontPath == path) {

                    Toast.makeText(
                        activity,
                        "当前字体已应用，请勿重复点击",
                        Toast.LENGTH_SHORT
                    ).show()

                } else {

                    Log.d("FontBadge", "clicked: ${file.absolutePath}")

                    // Resetting fontResId to 0 on the settings and on every item makes the file
                    // path the active font source. notifyRefresh runs only after all items are
                    // updated, so listeners see a consistent state.
                    PosterSettings.fontResId = 0

                    PosterSettings.fontPath = path
                    PosterSettings.items.forEach {
                        it.fontResId = 0
                        it.fontPath = path
                    }

                    PosterSettings.notifyRefresh()

                    val imported = file.name
                    val prefs = activity.applicationContext.getSharedPreferences("font_state", Context.MODE_PRIVATE)
                    // file.name is non-null, so the check only catches an empty name. In that case
                    // is_local is set to false and the stored name is removed; otherwise the name
                    // is saved as the applied local font.
                    val isEmpty = imported.isNullOrEmpty()

                    prefs.edit()
                        .apply { if (isEmpty) putBoolean("is_local", false).remove("applied_local_name") else putBoolean("is_local", true).putString("applied_local_name", imported) }
                        .apply()

                    Toast.makeText(
                        activity,
                        "字体应用成功",
                        Toast.LENGTH_SHORT
                    ).show()

                    activity.loadImportedFonts()
                }

                activity.finish()
            }

            6 -> {
                val mainActivity = target as MainActivity
                val dialog = extra as AlertDialog

                val shareIntent = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                }

                // Lists every activity that can receive a plain-text ACTION_SEND. If none exist,
                // only a toast is shown, but the calling dialog is still dismissed at the end.
                val rawTargets = mainActivity.packageManager
                    .queryIntentActivities(shareIntent, 0)

                val orderMap = mapOf(
                    "com.tencent.mm" to 0,      // 微信
                    "com.tencent.mobileqq" to 1 // QQ
                )

                // Preferred share targets come first, in the order of the map
                val shareTargets = rawTargets.sortedWith(
                    PackageOrderComparator(orderMap, 2)
                )

                if (shareTargets.isEmpty()) {
                    Toast.makeText(
                        mainActivity,
                        "未找到可分享应用",
                        Toast.LENGTH_SHORT
                    ).show()
                } else {

                    val view = mainActivity.layoutInflater
                        .inflate(R.layout.dialog_share_bottom, null)

                    view.findViewById<TextView>(R.id.tvShareTitle)
                        .text =
                            "分享APP:『${mainActivity.getString(R.string.app_name)}』到"

                    val vpTargets = view.findViewById<ViewPager2>(R.id.vpTargets)
                    val llDots = view.findViewById<LinearLayout>(R.id.llDots)

                    val bottomSheetDialog = BottomSheetDialog(mainActivity)

                    // Splits the sorted targets into pages of SHARE_PAGE_SIZE. For example, a page
                    // size of 8 turns 10 targets into pages of 8 and 2, and only the last page can
                    // be shorter.
                    val targetsList = shareTargets.chunked(PageAdapter.SHARE_PAGE_SIZE)

                    // The handler gets the bottom sheet so that picking a target can close it,
                    // together with the message text to share.
                    val adapter = PageAdapter(
                        targetsList,
                        ShareTargetHandler(
                            bottomSheetDialog,
                            mainActivity,
                            "最近在用「好喵工具箱」，挺顺手的 🐱\n" +
                                    "弹幕、点名、文字成图都有，界面也好看\n" +
                                    "有需要的可以试试 👇\n" +
                                    "https://share.example",
                            2
                        ),
                        0
                    )
                    vpTargets.apply {
                        offscreenPageLimit = 1
                        // Swiping is turned off when everything fits on one page, so the pager
                        // cannot be dragged to an empty side.
                        isUserInputEnabled = targetsList.size > 1
                        this.adapter = adapter
                    }

                    // Keeps the dot row in step with the current page as the user swipes.
                    vpTargets.registerOnPageChangeCallback(
                        DotIndicatorPageCallback(
                            targetsList,
                            llDots,
                            mainActivity,
                            2
                        )
                    )

                    view.findViewById<TextView>(R.id.tvCancel)
                        .setOnClickListener(
                            BottomSheetClickListener(bottomSheetDialog, 6)
                        )

                    // The content view is set before show(), so the sheet opens with the inflated
                    // layout.
                    bottomSheetDialog.setContentView(view)
                    bottomSheetDialog.show()

                    // Posting queues the dot setup to run later on the UI thread instead of
                    // running it inline during this click.
                    llDots.post(
                        PostedTask(
                            targetsList,
                            llDots,
                            mainActivity,
                            7
                        )
                    )
                }

                dialog.dismiss()
            }

            7 -> {
                val edit = target as EditText
                val activity = extra as PremiumActivity

                // Trimming and uppercasing make the match ignore surrounding spaces and letter
                // case.
                val code = edit.text.toString().trim().uppercase()

                // An empty code returns at once and leaves the screen open.
                if (code.isEmpty()) {
                    Toast.makeText(activity, "请输入激活码", Toast.LENGTH_SHORT).show()
                    return
                }

                // Only a code found in the accepted list sets is_vip. The edit block writes the
                // change through SharedPreferences, and the activity closes only on success.
                if (code in listOf("888")) {
                    activity.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
                        .edit {
                            putBoolean("is_vip", true)
                        }

                    Toast.makeText(activity, "解锁成功！感谢您的支持！", Toast.LENGTH_LONG).show()
                    activity.finish()
                } else {
                    Toast.makeText(activity, "激活码无效，请检查后重试", Toast.LENGTH_SHORT).show()
                }
            }

            8 -> {
                val activity = target as SearchActivity
                val query = extra as String

                activity.etSearch.apply {
                    setText(query)
                    setSelection(query.length)
                }
            }

            9 -> {
                val holder = target as InputHolder
                val adapter = extra as PageAdapter

                // Reads the position when the click happens instead of capturing it at bind time,
                // so later inserts or removals do not shift the target row.
                val position = holder.bindingAdapterPosition

                // NO_POSITION: the holder has no adapter position
                if (position != RecyclerView.NO_POSITION) {
                    adapter.onClick(position)
                }

            }

            10 -> {
                val dialog = target as AlertDialog
                val activity = extra as SplashActivity

                // Runs when the agreement is declined: the dialog closes, a toast is shown, the
                // task is removed from recents and the process ends.
                dialog.dismiss()

                Toast.makeText(
                    activity,
                    "您必须同意协议才能使用本软件",
                    Toast.LENGTH_SHORT
                ).show()

                activity.finishAndRemoveTask()
                android.os.Process.killProcess(
                    android.os.Process.myPid()
                )
                exitProcess(0)
            }

            11 -> {
                val activity = target as TemplateGalleryActivity
                val category = extra as String

                // Clicking the tab that is already selected does nothing. On a change, the old
                // selection is cleared before the tabs and templates are rendered again, so ids
                // from the previous category are not carried over.
                if (activity.selectedCategory != category) {
                    activity.selectedCategory = category
                    activity.selectedIds.clear()
                    activity.renderCategoryTabs()
                    activity.loadTemplates()
                }
            }

            12 -> {
                val dialog = target as Dialog
                val activity = extra as TextImageActivity

                // The dialog closes before the saved image is opened.
                dialog.dismiss()
                activity.openSavedImage()
            }

            13 -> {
                val adapter = target as ToolAdapter
                val tool = extra as ToolItem
                // Forwards the tool to the adapter's click callback.
                adapter.itemClickListener(tool)
            }

            else -> {
                // Runs the wrapped action listener, then dismisses the bar
                val bottomBar = target as com.google.android.material.snackbar.Snackbar
                // Every action id not matched above reaches this branch, so such listeners must be
                // built with a Snackbar as the target and a listener as the extra.
                val listener = extra as View.OnClickListener

                listener.onClick(v)

                bottomBar.dismiss()
            }
        }
    }
}
