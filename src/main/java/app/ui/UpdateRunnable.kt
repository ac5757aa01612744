/*
 * Runs one of two jobs, picked by constructor. Mode 0 builds dialogs and so needs the UI thread;
 * it compares a remote version with the installed one and shows either an up-to-date notice or an
 * update dialog. Mode 1 does network I/O, which Android forbids on the main thread; it downloads
 * text over HTTP, caches it under the app's files directory and posts a callback to the main
 * looper. Both constructors fill the same untyped fields, and run() casts them by mode. On success
 * onSuccess is posted and run returns early; any exception before that leads to onFail being
 * posted.
 */
package app.ui

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.example.miaotoolbox.AboutActivity
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * 显示版本提示或在线拉取文本缓存的任务
 * <p>
 * 通过 mode 字段区分两种行为：
 *  - mode=0：显示版本提示（已是最新版 / 发现新版本）
 *  - mode=1：在线拉取文本内容并缓存到内部存储
 */
class UpdateRunnable : Runnable {
    @JvmField val mode: Int

    /**
     * This field holds the release notes in mode 0 and a Context in mode 1. Likewise, callback
     * holds the download URL or onSuccess, and owner holds the activity or onFail.
     */
    @JvmField val context: Any
    @JvmField val callback: Any
    @JvmField val owner: Any
    /**
     * Remote version in mode 0, request URL in mode 1.
     */
    @JvmField val version: String
    /**
     * Installed version in mode 0, cache file name under filesDir in mode 1.
     */
    @JvmField val name: String

    /**
     * mode=0 构造函数
     */
    constructor(
        remoteVersion: String,
        installedVersion: String,
        activity: AboutActivity,
        releaseNotes: String,
        downloadUrl: String
    ) {
        this.mode = 0
        this.version = remoteVersion
        this.name = installedVersion
        this.owner = activity
        this.context = releaseNotes
        this.callback = downloadUrl
    }

    /**
     * mode=1 构造函数
     */
    constructor(
        url: String,
        context: Context,
        cacheFileName: String,
        onSuccess: (String) -> Any?,
        onFail: () -> Any?
    ) {
        this.mode = 1
        this.version = url
        this.context = context
        this.name = cacheFileName
        this.callback = onSuccess
        this.owner = onFail
    }
    override fun run() {
        when (mode) {
            0 -> {
                // ===== 版本提示 =====
                val activity = owner as AboutActivity
                val releaseNotes = context as String
                val downloadUrl = callback as String

                // An empty remote version matches neither branch, so no dialog is shown. Matching
                // strings, for example remote "1.2" and installed "1.2", mean up to date. The
                // comparison is plain string equality, so any difference, not only a newer
                // version, opens the update dialog.
                if (version.isNotEmpty() && version == name) {
            AlertDialog.Builder(activity)
                    .setTitle("已是最新版本 🐾")
                    .setMessage("当前版本 v$name 已经是您手机上的最新版本啦，喵喵会继续努力的！")
                    .setPositiveButton("知道了", null)
                    .setCancelable(false)
                    .create()
                    .show()
                return
        }
        if (version.isNotEmpty() && version != name) {
            // 有新版本，展示自定义更新弹窗
            val density = activity.getResources().getDisplayMetrics().density

            val layout = LinearLayout(activity)
            layout.setOrientation(LinearLayout.VERTICAL)
            // Sizes are given in dp and scaled by density. For example, 24 dp at density 2.75
            // gives 66 px after truncation.
            val padding = (24 * density).toInt()
            layout.setPadding(padding, padding, padding, padding)

            val titleTv = TextView(activity)
            titleTv.setText("发现新版本 v$version 🐾")
            titleTv.setTextSize(20f)
            titleTv.setTextColor(Color.parseColor("#222222"))
            titleTv.setTypeface(null, Typeface.BOLD)
            titleTv.setGravity(Gravity.CENTER)
            titleTv.setPadding(0, 0, 0, (16 * density).toInt())

            val contentTv = TextView(activity)
            contentTv.setText(releaseNotes)
            contentTv.setTextSize(15f)
            contentTv.setTextColor(Color.parseColor("#666666"))
            contentTv.setLineSpacing(8f, 1.0f)
            contentTv.setPadding(0, 0, 0, padding)

            val updateBtn = TextView(activity)
            updateBtn.setText("立即更新")
            updateBtn.setTextSize(15f)
            updateBtn.setTextColor(Color.WHITE)
            updateBtn.setTypeface(null, Typeface.BOLD)
            updateBtn.setGravity(Gravity.CENTER)
            val btnBg = GradientDrawable()
            btnBg.setColor(Color.parseColor("#FF5722"))
            btnBg.setCornerRadius(12 * density)
            updateBtn.setBackground(btnBg)
            val btnVPad = (12 * density).toInt()
            updateBtn.setPadding(0, btnVPad, 0, btnVPad)

            val cancelBtn = TextView(activity)
            cancelBtn.setText("取消")
            cancelBtn.setTextSize(15f)
            cancelBtn.setTextColor(Color.parseColor("#666666"))
            cancelBtn.setGravity(Gravity.CENTER)
            val cBtnBg = GradientDrawable()
            cBtnBg.setColor(Color.parseColor("#F5F5F5"))
            cBtnBg.setCornerRadius(12 * density)
            cancelBtn.setBackground(cBtnBg)
            cancelBtn.setPadding(0, btnVPad, 0, btnVPad)

            // 弹窗点击缩放
            updateBtn.setOnTouchListener(ScaleTouchListener(0))
            cancelBtn.setOnTouchListener(ScaleTouchListener(0))

            // Both buttons get zero width and weight 1, so they split the row equally. The cancel
            // button's 12 dp end margin is the gap between them, and cancel is added first so it
            // sits at the start.
            val btnParams = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    1.0f
            )
            btnParams.setMarginEnd(btnVPad)
            val paramsUpdate = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    1.0f
            )

            val btnLayout = LinearLayout(activity)
            btnLayout.setOrientation(LinearLayout.HORIZONTAL)
            btnLayout.addView(cancelBtn, btnParams)
            btnLayout.addView(updateBtn, paramsUpdate)

            layout.addView(titleTv)
            layout.addView(contentTv)
            layout.addView(btnLayout)

            // Because the dialog is not cancelable, back presses and outside taps do not close it,
            // which leaves only the two buttons.
            val updateDialog = AlertDialog.Builder(activity)
                    .setView(layout)
                    .setCancelable(false)
                    .create()

            // getWindow() can return null. When it returns a window, its background is replaced
            // with a rounded white shape so the rounded corners show.
            val window = updateDialog.getWindow()
            if (window != null) {
                val dialogBg = GradientDrawable()
                dialogBg.setColor(Color.WHITE)
                dialogBg.setCornerRadius(24 * density)
                window.setBackgroundDrawable(dialogBg)
            }

            // Both listeners get the dialog; the update listener also gets the download URL.
            updateBtn.setOnClickListener(MultiClickListener(updateDialog, activity, downloadUrl, 0))
            cancelBtn.setOnClickListener(DialogDismissListener(updateDialog, 0))

            updateDialog.show()
         }
         return
        }
            else -> {
            // ===== 在线拉取文本内容并缓存 =====
            val appContext = context as Context
            @Suppress("UNCHECKED_CAST")
            val onSuccess = callback as (String) -> Unit
            @Suppress("UNCHECKED_CAST")
            val onFail = owner as () -> Unit
        try {
            val url = URL(version)
            val conn = url.openConnection() as HttpURLConnection
            conn.requestMethod = "GET"
            // The 5 s connect and read timeouts limit the wait. A timeout throws and ends in
            // onFail.
            conn.connectTimeout = 5000
            conn.readTimeout = 5000

            // Any status other than 200 is turned into an exception so that it takes the failure
            // path.
            if (conn.responseCode != HttpURLConnection.HTTP_OK) {
                throw Exception("HTTP error code: " + conn.responseCode)
            }
            val inputStream = conn.inputStream
            // 直接读取为字符串，使用 BufferedReader 优化
            val body = inputStream.bufferedReader().use { it.readText() }

            // 获取成功后写入内部存储作为本地缓存
            val cacheFile = File(appContext.getFilesDir(), name)
            // The cache is written before the callback is posted, so a write failure sends the run
            // to onFail even though the download worked. An existing file with this name is
            // overwritten.
            cacheFile.writeText(body, Charsets.UTF_8)

            // The callback is posted to the main looper, so it runs on the UI thread after this
            // worker code has moved on.
            Handler(Looper.getMainLooper())
                    .post { onSuccess(body) }
            conn.disconnect()
            return
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // 任何失败均回调失败处理
        Handler(Looper.getMainLooper()).post { onFail() }
        }
        }
     }
}
