/*
 * Routes clicks from several screens through one listener: action picks a branch, and owner, data
 * and extra are cast to the types that branch expects, so a mismatched slot fails only when
 * clicked. The secondary constructors reorder their arguments into these slots. The poster
 * branches update shared PosterSettings state and its items first, then call notifyRefresh.
 */
package app.ui

import android.app.AlertDialog
import android.app.PendingIntent
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.Icon
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.example.miaotoolbox.AboutActivity
import com.example.miaotoolbox.AllToolsActivity
import com.example.miaotoolbox.DeviceInfoActivity
import com.example.miaotoolbox.FavoritesActivity
import com.example.miaotoolbox.ImagePreviewActivity
import com.example.miaotoolbox.SplashActivity
import com.example.miaotoolbox.TextImageActivity
import androidx.appcompat.app.AlertDialog as AppCompatAlertDialog

import java.io.File
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlin.jvm.internal.Ref

// One click listener for several screens; action selects which captured handler runs.
class MultiClickListener(
    val owner: Any,
    val data: Any,
    val extra: Any,
    val action: Int
) : View.OnClickListener, com.luck.picture.lib.photoview.OnPhotoTapListener {
    // DeviceInfoActivity
    constructor(owner: DeviceInfoActivity, label: String, value: String) : this(owner, value, label, 3)

    // SplashActivity
    constructor(prefs: SharedPreferences, dialog: AppCompatAlertDialog, activity: SplashActivity) : this(dialog, prefs, activity, 6)

    // The image preview's photo tap toggles the bars as a tap on its background does (action 5).
    override fun onPhotoTap(view: ImageView, x: Float, y: Float) = onClick(view)

    override fun onClick(v: View) {
        // Any action outside 0 to 9 falls to the else branch, which applies a TemplateStyle to the
        // poster screen.
        when (action) {
            // Actions 0 and 2 differ only in the dialog class cast from owner; each closes the
            // dialog before showApkDownloadDialog runs.
            0 -> (owner as AppCompatAlertDialog).apply { dismiss(); showApkDownloadDialog(data as AboutActivity, extra as String) }
            1 -> (owner as AllToolsActivity).apply {
                val tool = data as ToolItem; val sheet = extra as BottomSheetDialog
                val shortcutManager = getSystemService(ShortcutManager::class.java)
                val msg = if (shortcutManager != null && shortcutManager.isRequestPinShortcutSupported) {
                    // ACTION_MAIN with the launcher category and NEW_TASK plus CLEAR_TOP lets the
                    // pinned shortcut start the tool's activity as its own task.
                    val launchIntent = Intent(this, tool.activityClass).apply { action = Intent.ACTION_MAIN; addCategory(Intent.CATEGORY_LAUNCHER); flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP }
                    // tool.id becomes the shortcut id, so each tool maps to one shortcut id.
                    val info = ShortcutInfo.Builder(this, tool.id).setShortLabel(tool.name).setLongLabel("打开${tool.name}").setIcon(Icon.createWithResource(this, tool.iconRes)).setIntent(launchIntent).build()
                    shortcutManager.createShortcutResultIntent(info)
                    // Once the shortcut is pinned, the immutable PendingIntent broadcasts
                    // SHORTCUT_ADDED to BaseReceiver; the toast below appears right after the
                    // request, before the launcher has confirmed anything.
                    shortcutManager.requestPinShortcut(info, PendingIntent.getBroadcast(this, 0, Intent(this, BaseReceiver::class.java).setAction("com.example.miaotoolbox.SHORTCUT_ADDED"), PendingIntent.FLAG_IMMUTABLE).intentSender)
                    "添加完成，如果桌面没有去设置打开【添加快捷方式】权限重新添加"
                } else "您的手机不支持添加快捷方式"
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show(); sheet.dismiss()
            }
            2 -> (owner as AlertDialog).apply { dismiss(); showApkDownloadDialog(data as Context, extra as String) }
            // The DeviceInfoActivity constructor puts the value in data and the label in extra;
            // the label names both the clip and the toast.
            3 -> (owner as DeviceInfoActivity).apply {
                val label = extra as String; val value = data as String
                (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText(label, value))
                Toast.makeText(this, "已复制 $label", Toast.LENGTH_SHORT).show()
            }
            // Same pinning flow as action 1, for FavoritesActivity.
            4 -> (owner as FavoritesActivity).apply {
                val tool = data as ToolItem; val sheet = extra as BottomSheetDialog
                val shortcutManager = getSystemService(ShortcutManager::class.java)
                val msg = if (shortcutManager != null && shortcutManager.isRequestPinShortcutSupported) {
                    val launchIntent = Intent(this, tool.activityClass).apply { action = Intent.ACTION_MAIN; addCategory(Intent.CATEGORY_LAUNCHER); flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP }
                    val info = ShortcutInfo.Builder(this, tool.id).setShortLabel(tool.name).setLongLabel("打开${tool.name}").setIcon(Icon.createWithResource(this, tool.iconRes)).setIntent(launchIntent).build()
                    shortcutManager.requestPinShortcut(info, PendingIntent.getBroadcast(this, 0, Intent(this, BaseReceiver::class.java).setAction("com.example.miaotoolbox.SHORTCUT_ADDED"), PendingIntent.FLAG_IMMUTABLE).intentSender)
                    "添加完成，如果桌面没有去设置打开【添加快捷方式】权限重新添加"
                } else "您的手机不支持添加快捷方式"
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show(); sheet.dismiss()
            }
            // onPhotoTap also lands here, so image taps toggle the bars.
            5 -> (owner as ImagePreviewActivity).toggleBars(data as LinearLayout, extra as View)
            // The flag is written before the dialog closes; apply() updates the in-memory
            // preferences at once, so openDefaultPage already sees it as true.
            6 -> (data as SharedPreferences).edit().putBoolean("is_privacy_agreed", true).apply().let {
                (owner as AppCompatAlertDialog).dismiss(); (extra as SplashActivity).openDefaultPage()
            }
            // The IntRef holding the current color is passed on to ShareTargetHandler, so both
            // read and write one value.
            7 -> (owner as TextImageActivity).showColorPickerDialog("选择字体颜色", (data as Ref.IntRef).element, ShareTargetHandler(owner, data, extra as TextView, 3))
            8 -> (data as TextImageActivity).apply {
                // The built-in font's resource id is the second element of the Pair in owner.
                val resId = ((owner as Pair<*, *>).second as Number).toInt()
                PosterSettings.fontResId = resId; PosterSettings.fontPath = null
                // Saving the resource id with is_local false and removing the local name keeps
                // font_state describing one font.
                applicationContext.getSharedPreferences("font_state", Context.MODE_PRIVATE).edit().putBoolean("is_local", false).putInt("applied_builtin_resid", resId).remove("applied_local_name").apply()
                posterText.typeface = extra as Typeface
                PosterSettings.items.forEach { it.fontResId = resId; it.fontPath = null }
                populateFontList(); PosterSettings.notifyRefresh()
            }
            9 -> (data as TextImageActivity).apply {
                val file = owner as File
                // The local font path takes precedence, so fontResId is reset to 0.
                PosterSettings.fontPath = file.absolutePath; PosterSettings.fontResId = 0
                val name = file.name; val editor = applicationContext.getSharedPreferences("font_state", Context.MODE_PRIVATE).edit()
                // An empty file name is saved as a built-in state rather than as an empty local
                // name.
                if (name.isNullOrEmpty()) editor.putBoolean("is_local", false).remove("applied_local_name") else editor.putBoolean("is_local", true).putString("applied_local_name", name); editor.apply()
                posterText.typeface = extra as Typeface
                PosterSettings.items.forEach { it.fontResId = 0; it.fontPath = file.absolutePath }
                populateFontList(); PosterSettings.notifyRefresh()
            }
            else -> (owner as TextImageActivity).apply {
                val checkMark = data as ImageView; val style = extra as TemplateStyle
                // Child 1 of each template frame is its check mark; hiding all before showing the
                // tapped one leaves exactly one visible. Every child must be a FrameLayout with
                // two or more children.
                templatesContainer.let { 0 until it.childCount }.forEach { (templatesContainer.getChildAt(it) as FrameLayout).getChildAt(1).visibility = View.GONE }
                checkMark.visibility = View.VISIBLE; textColor = style.textColor
                // Only a GradientDrawable copy is used as the preview background; anything else clears it
                posterPreview.background = (style.bgDrawable.constantState?.newDrawable()?.mutate() as? GradientDrawable)?.apply { cornerRadius = dpToPx(16).toFloat() }
                selectedTemplateHash = style.hashTag.hashCode(); posterText.setTextColor(style.textColor)
                backgroundSpec = style.bgDesc
                // Every item's color is overwritten, discarding per-item colors, before the
                // refresh.
                PosterSettings.items.forEach { it.color = style.textColor }
                PosterSettings.textColor = style.textColor
                PosterSettings.notifyRefresh(); populateFontColors()
            }
        }
    }
}
