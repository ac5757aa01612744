/*
 * Dispatches one unit of work by an integer kind: run() casts target and payload to the types that
 * kind expects and acts on them, so whoever builds a runner must pair each kind with matching
 * objects or the cast throws. Most kinds update the views or flags of one specific activity, and
 * kinds 3 and 11 simply call a function stored in target. Kind 5 converts a CSV document to an
 * XLSX file, then reports back by posting to the activity's mainHandler: a PostedTask on success,
 * or a new runner of kind 6 on failure. Kind 9 fills the template gallery's grid with one card per
 * template. A kind with no branch does nothing.
 */
package app.runner

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import cn.qqpg.miaotoolbox.R

import com.example.miaotoolbox.CsvToExcelActivity
import com.example.miaotoolbox.DragTextActivity
import com.example.miaotoolbox.FeedbackActivity
import com.example.miaotoolbox.TemplateGalleryActivity
import com.example.miaotoolbox.TemplatePreviewActivity
import com.example.miaotoolbox.TextImageActivity
import com.example.miaotoolbox.VideoToAudioActivity

import app.ui.PosterTemplate
import app.ui.TemplateClickListener
import app.ui.TemplateLoadTask
import app.ui.TemplateOutlineProvider
import app.ui.TemplatePreviewView
import app.ui.TouchListener

import kotlin.jvm.internal.Ref
import com.google.android.material.bottomsheet.BottomSheetDialog

import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import app.ui.PostedTask
import android.graphics.Typeface
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import app.update.VersionCheckTask
import java.util.Random

// Runs one of several small UI tasks, selected by [kind], on [target] with [payload].
class UiTaskRunner(
    private val target: Any?,
    private val kind: Int,
    private val payload: Any?
) : Runnable {
    override fun run() {
        when (kind) {
            // target must be a one-argument function and payload a String; a mismatch surfaces as
            // a ClassCastException here rather than where the runner was created.
            3 -> (target as (String) -> Any?).invoke(payload as String)
            // The frame's width is read when this runs, so it is 0 if the frame has not been laid
            // out yet.
            4 -> { val bar = target as View; val frame = payload as FrameLayout; bar.layoutParams.width = frame.width; bar.requestLayout() }
            5 -> { val uri = payload as Uri; val activity = target as CsvToExcelActivity; val mainHandler = activity.mainHandler
                    // Any earlier converted.xlsx in the cache is deleted first so a stale result
                    // is never copied to Downloads.
                    try { with(activity) { val temp = File(cacheDir, "converted.xlsx"); if (temp.exists()) temp.delete(); contentResolver.openInputStream(uri)?.use { input -> FileOutputStream(temp).use { output -> CsvToExcelActivity.convertCsvToXlsx(input, output) } }
                    // Only one trailing suffix per case is removed, so "a.CSV.csv" becomes "a"; a
                    // null display name falls back to "converted", giving e.g.
                    // "converted_<millis>.xlsx".
                    val displayName = queryDisplayName(uri)?.removeSuffix(".csv")?.removeSuffix(".CSV") ?: "converted"; val fileName = "${displayName}_${System.currentTimeMillis()}.xlsx"
                    // The public URI and file name are handed back through mainHandler, so the
                    // activity's views are only touched from that handler's thread.
                    val publicUri = CsvToExcelActivity.saveToDownloads(this, temp, fileName); mainHandler.post(PostedTask(this, publicUri, fileName, 4)) } }
                    catch (e: Exception) { Log.e("CsvToExcel", "转换失败", e); mainHandler.post(UiTaskRunner(activity, 6, e)) } }
            // Re-enabling the button lets the user retry after a failed conversion.
            6 -> { val ex = payload as Exception; (target as CsvToExcelActivity).apply { tvStatus.setText("失败：${ex.message}"); btnConvert.setEnabled(true) } }
            // Moving the selection to text.length places the cursor after any existing text once
            // the keyboard is shown.
            7 -> { val input = payload as EditText; val manager = (target as DragTextActivity).getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager; manager.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT); input.setSelection(input.text.length) }
            // The flags let an already running FeedbackActivity be brought forward instead of
            // stacking another copy before the sheet is shown.
            8 -> { val sheet = payload as BottomSheetDialog; val act = target as FeedbackActivity; val intent = Intent(act, FeedbackActivity::class.java).apply { addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP) }
                    act.startActivity(intent); sheet.show() }
            9 -> { val activity = target as TemplateGalleryActivity; val list = payload as List<PosterTemplate>
                    // The activity may have closed while templates were loading; touching its
                    // views then is skipped entirely.
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        activity.templates = list; activity.loadingView.visibility = View.GONE; activity.loadingView.animate().cancel()
                        // The count label is blanked in multi-select mode.
                        activity.templateCountView.text = if (activity.multiSelectMode) "" else "${list.size} 个模版"
                        if (list.isEmpty()) { activity.templateGrid.visibility = View.GONE; activity.emptyView.visibility = View.VISIBLE } else {
                            activity.templateGrid.visibility = View.VISIBLE; activity.emptyView.visibility = View.GONE
                            // Two cards per row: screen width minus both side paddings and one gap between the columns
                            val screenWidth = activity.resources.displayMetrics.widthPixels; val sidePadding = activity.dpToPxInt(16) * 2; val gap = activity.dpToPxInt(12); val cardWidth = (screenWidth - sidePadding - gap) / 2
                            // Example: at 1080 px width and density 3, padding is 96, gap 36, so
                            // each card is (1080 − 96 − 36) / 2 = 474 px wide and its preview 450
                            // px tall.
                            list.forEachIndexed { index, template ->
                                val isSelected = activity.selectedIds.contains(template.id)
                                // The template id in the tag identifies the card when the grid is
                                // scanned later.
                                val card = FrameLayout(activity); card.layoutParams = LinearLayout.LayoutParams(cardWidth, ViewGroup.LayoutParams.WRAP_CONTENT); card.tag = template.id
                                val content = LinearLayout(activity); content.orientation = LinearLayout.VERTICAL
                                val background = GradientDrawable(); background.cornerRadius = activity.dpToPx(16.0f); background.setColor(Color.WHITE); background.setStroke(activity.dpToPxInt(1), 0xFFEEEEEE.toInt())
                                content.background = background; content.elevation = activity.dpToPx(3.0f); content.clipToOutline = true; content.outlineProvider = TemplateOutlineProvider(activity, 0)
                                content.setPadding(activity.dpToPxInt(8), activity.dpToPxInt(8), activity.dpToPxInt(8), activity.dpToPxInt(8))
                                // The preview is almost square: 95% of the card width.
                                val preview = TemplatePreviewView(activity, template); preview.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (cardWidth * 0.95f).toInt())
                                preview.clipToOutline = true; preview.outlineProvider = TemplateOutlineProvider(activity, 1); content.addView(preview)
                                val title = TextView(activity); title.text = template.name; title.textSize = 13.0f; title.setTextColor(Color.parseColor("#333333")); title.gravity = Gravity.CENTER
                                title.setPadding(0, activity.dpToPxInt(8), 0, activity.dpToPxInt(2)); content.addView(title)
                                val createdAt = template.createdAt
                                // Zero or negative timestamps get no date row.
                                if (createdAt > 0L) {
                                    val dateText = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(createdAt))
                                    val date = TextView(activity); date.text = dateText; date.textSize = 10.0f; date.setTextColor(Color.parseColor("#AAAAAA")); date.gravity = Gravity.CENTER
                                    date.setPadding(0, 0, 0, activity.dpToPxInt(6)); content.addView(date)
                                }
                                card.addView(content)
                                // Templates without a timestamp get a darker overlay and never show the check mark
                                val isUndated = createdAt == 0L
                                val overlay = View(activity); overlay.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                                val overlayBackground = GradientDrawable(); overlayBackground.cornerRadius = activity.dpToPx(16.0f)
                                // Alpha 0x33 is darker than the 0x22 used for selected cards;
                                // outside multi-select the overlay is hidden anyway.
                                overlayBackground.setColor(if (activity.multiSelectMode && isUndated) 0x33000000 else if (isSelected) 0x22000000 else Color.TRANSPARENT)
                                overlay.background = overlayBackground; overlay.isClickable = false; overlay.elevation = activity.dpToPx(1.0f)
                                overlay.visibility = if (activity.multiSelectMode) View.VISIBLE else View.GONE; card.addView(overlay)
                                val checkMark = ImageView(activity); val checkParams = FrameLayout.LayoutParams(activity.dpToPxInt(32), activity.dpToPxInt(32))
                                // Negative margins pull the check mark slightly past the card's
                                // top-left corner, and its 10 dp elevation keeps it above the
                                // content (3 dp) and the overlay (1 dp).
                                checkParams.gravity = Gravity.TOP or Gravity.START; checkParams.topMargin = activity.dpToPxInt(-2); checkParams.leftMargin = activity.dpToPxInt(-2); checkMark.layoutParams = checkParams
                                checkMark.setImageResource(R.drawable.ic_check_circle_green); checkMark.scaleType = ImageView.ScaleType.FIT_CENTER
                                checkMark.visibility = if (activity.multiSelectMode && !isUndated && isSelected) View.VISIBLE else View.GONE
                                checkMark.elevation = activity.dpToPx(10.0f); card.addView(checkMark)
                                // The click listener receives isUndated and the template, so the
                                // click handling can use both.
                                card.setOnTouchListener(TouchListener(2, activity)); card.setOnClickListener(TemplateClickListener(activity, isUndated, template))
                                val gridParams = GridLayout.LayoutParams(); gridParams.width = cardWidth; gridParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                                // Only even-indexed cards, the left column, get a right margin,
                                // producing the single gap between the two columns; every card
                                // gets the same bottom gap.
                                gridParams.setMargins(0, 0, if (index % 2 == 0) gap else 0, gap); card.layoutParams = gridParams
                                activity.templateGrid.addView(card)
                            }
                            // Runs after a 30 ms delay, once the new cards have been added to the
                            // grid.
                            activity.templateGrid.postDelayed(TemplateLoadTask(activity, 2), 30L)
                        }
                    } }
            // The view is hidden only if the controls have not been shown again by the time this
            // runs.
            10 -> { val view = payload as View; val host = target as TemplatePreviewActivity; if (!host.controlsShown) view.visibility = View.INVISIBLE }
            // target must accept a nullable Uri, so a null payload is passed through as null.
            11 -> (target as (Uri?) -> Any?).invoke(payload as Uri?)
            // The bitmap is recycled before the dialog appears, so it must not be drawn or reused
            // afterwards.
            12 -> { val bitmap = target as Bitmap; val act = payload as TextImageActivity; bitmap.recycle(); act.showSaveSuccessDialog() }
            // Clearing isSaving allows another save attempt; the activity itself serves as the
            // toast's context.
            13 -> { val ex = payload as Exception; (target as TextImageActivity).isSaving = false; Toast.makeText(target, "保存失败：${ex.message}", Toast.LENGTH_LONG).show() }
            // The frame is read from the shared holder at run time, so a null element leaves the
            // preview unchanged.
            14 -> { val bitmapHolder = target as Ref.ObjectRef<*>; val hostActivity = payload as VideoToAudioActivity; val frame = bitmapHolder.element as Bitmap?
                    if (frame != null && !hostActivity.isFinishing && !hostActivity.isDestroyed) { hostActivity.selectedVideoPreview.apply { setImageBitmap(frame); visibility = View.VISIBLE } } }
        }
    }
}
