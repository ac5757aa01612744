/*
 * Handles three ImagePreviewActivity buttons by action: 0 closes the preview with a fade-out, 1
 * overlays an information panel for the image at startPosition, and any other value opens a paged
 * share sheet for that image. The info path reads only the image bounds, compares its aspect ratio
 * with the window's, formats size and date, and adds a full-screen overlay built in code to the
 * decor view. The share path queries apps that accept an image ACTION_SEND, sorts them, splits
 * them into pages for a ViewPager2 with a dot indicator, and hands a FileProvider Uri to the
 * targets.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.viewpager2.widget.ViewPager2
import cn.qqpg.miaotoolbox.R
import com.example.miaotoolbox.ImagePreviewActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.io.File
import java.util.Locale
import unnamed.PageAdapter

class ImagePreviewClickListener(@JvmField val activity: ImagePreviewActivity, @JvmField val action: Int) : View.OnClickListener {


    override fun onClick(v: View) {
        when (action) {
            0 -> {
                activity.finish()
                // Called after finish: 0 gives no entering animation, and the closing preview uses
                // the system fade-out.
                activity.overridePendingTransition(0, android.R.anim.fade_out)
            }

            1 -> {
                val imagePath = activity.paths[activity.startPosition]
                val file = File(imagePath)

                // 1. 获取文件真实的原始分辨率（仅解码边界信息）
                val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                // With inJustDecodeBounds no pixels are allocated; decodeFile only fills outWidth
                // and outHeight.
                BitmapFactory.decodeFile(file.absolutePath, options)

                val outW = options.outWidth
                val outH = options.outHeight
                val imgRatio = outW.toFloat() / outH.toFloat()

                // 2. 获取当前手机屏幕分辨率
                val wm = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val dm = DisplayMetrics()
                // API 30 and up read the current window bounds; older versions fall back to the
                // real display metrics.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    val bounds = wm.currentWindowMetrics.bounds
                    dm.widthPixels = bounds.width()
                    dm.heightPixels = bounds.height()
                } else {
                    // 兼容旧版安卓系统
                    @Suppress("DEPRECATION")
                    wm.defaultDisplay.getRealMetrics(dm)
                }
                val screenRatio = dm.widthPixels.toFloat() / dm.heightPixels.toFloat()

                // 3. 判定图片比例
                val ratioText = when {
                    // The screen match is checked first. On a 1080x2400 screen (0.45), a 1080x1920
                    // image (0.5625) differs by 0.1125, is not square, and equals 0.5625, so it is
                    // labelled 9:16.
                    Math.abs(imgRatio - screenRatio) < 0.01f -> "完美全屏"
                    outW == outH -> "方形 1:1"
                    imgRatio == 0.5625f -> "竖版 9:16"
                    imgRatio == 0.75f -> "竖版 3:4"
                    imgRatio == 1.7777778f -> "横版 16:9"
                    else -> "自定义比例"
                }

                // 4. 格式化数据
                val sizeInBytes = file.length()
                // Integer KB decides the unit: 3,000,000 bytes gives 2929 KB, which is over 1024,
                // and 2929/1024f prints "2.86 MB". Exactly 1,048,576 bytes gives 1024 and prints
                // "1024 KB".
                val sizeText = if (sizeInBytes / 1024 > 1024) {
                    String.format("%.2f MB", sizeInBytes / 1024 / 1024f)
                } else {
                    "${sizeInBytes / 1024} KB"
                }
                // lastModified is in epoch milliseconds, formatted in the device locale.
                val dateText = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(file.lastModified())
                val density = activity.resources.displayMetrics.density

                // 5. 利用代码构建半透明信息面板
                val dialogRoot = LinearLayout(activity).apply {
                    orientation = LinearLayout.VERTICAL
                    // Sizes are given in dp and turned into pixels by density; at density 3 the
                    // padding is 96 px per side.
                    setPadding((32 * density).toInt(), (32 * density).toInt(), (32 * density).toInt(), (32 * density).toInt())
                    background = GradientDrawable().apply {
                        cornerRadius = (24 * density).toInt().toFloat()
                        // 59332D26: 半透明深色底色
                        setColor(0x59332D26)
                    }
                }

                // 渲染具体的列表细节
                ImagePreviewActivity.addInfoRow(activity,dialogRoot, density, "文件名称", file.name)
                ImagePreviewActivity.addInfoRow(activity,dialogRoot, density, "文件时间", dateText)
                ImagePreviewActivity.addInfoRow(activity,dialogRoot, density, "导出尺寸", ratioText)
                ImagePreviewActivity.addInfoRow(activity,dialogRoot, density, "文件信息", "$sizeText   $outW * $outH")
                // The primary storage prefix is swapped for a readable label; other paths are
                // shown unchanged.
                ImagePreviewActivity.addInfoRow(activity,dialogRoot, density, "保存路径", file.absolutePath.replace("/storage/emulated/0", "手机存储"))

                // 构建透明遮罩层，拦截底层图片的点击，并放置信息面板
                val overlay = FrameLayout(activity).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    // Because the overlay fills the screen and has a click listener, taps on it
                    // never reach the image beneath.
                    setOnClickListener(TargetClickListener(6, this))
                }

                // 限制面板宽度占屏幕的 85%
                val panelParams = FrameLayout.LayoutParams(
                    (activity.resources.displayMetrics.widthPixels * 0.85).toInt(),
                    FrameLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.CENTER
                    // With CENTER gravity, the bottom margin lifts the panel; at density 3 it is
                    // 300 px.
                    bottomMargin = (100 * density).toInt() // 微微抬高一点点
                }

                overlay.addView(dialogRoot, panelParams)
                (activity.window.decorView as ViewGroup).addView(overlay)
            }
            else -> {
                val imagePath = activity.paths[activity.startPosition]

                // 构建分享意图
                val intent = Intent(Intent.ACTION_SEND).apply { type = "image/*" }
                val resolveInfos = activity.packageManager.queryIntentActivities(intent, 0)

                // The two messaging packages get ranks 0 and 1 for PackageOrderComparator.
                val order = mapOf("com.tencent.mm" to 0, "com.tencent.mobileqq" to 1)
                val sortedInfos = resolveInfos.sortedWith(PackageOrderComparator(order, 1))

                if (sortedInfos.isNotEmpty()) {
                    // 加载分享底部弹窗布局
                    val sheetView = activity.layoutInflater.inflate(R.layout.dialog_share_bottom, null)
                    sheetView.findViewById<TextView>(R.id.tvShareTitle).text = "分享图片到"

                    val bsd = BottomSheetDialog(activity)
                    // Each page holds up to SHARE_PAGE_SIZE targets; for example, 13 targets with
                    // a page size of 8 become pages of 8 and 5.
                    val transformedList = sortedInfos.chunked(PageAdapter.SHARE_PAGE_SIZE)

                    val viewPager = sheetView.findViewById<ViewPager2>(R.id.vpTargets)
                    val llDots = sheetView.findViewById<LinearLayout>(R.id.llDots)

                    viewPager.offscreenPageLimit = 1
                    // Swiping is turned off when every target fits on one page.
                    viewPager.isUserInputEnabled = transformedList.size > 1

                    // 通过 FileProvider 生成供其他应用读取的文件 Uri
                    val fileUri = FileProvider.getUriForFile(activity, "${activity.packageName}.fileprovider", File(imagePath))
                    viewPager.adapter = PageAdapter(transformedList, ShareTargetHandler(bsd, activity, fileUri, 1), 0)

                    val dotListener = DotIndicatorPageCallback(transformedList, llDots, activity, 1)
                    viewPager.registerOnPageChangeCallback(dotListener)
                    sheetView.findViewById<TextView>(R.id.tvCancel).setOnClickListener { bsd.dismiss() }

                    bsd.setContentView(sheetView)
                    bsd.show()

                    // 排版指示点
                    llDots.post(PostedTask(transformedList, llDots, activity,6))
                } else {
                    // Shown when no installed app accepts an image share.
                    Toast.makeText(activity, "未找到可分享应用", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
