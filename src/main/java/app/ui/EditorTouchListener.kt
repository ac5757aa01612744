/*
 * Handles touch events for two kinds of target, chosen by kind. Kind 0 moves, selects and
 * inline-edits text layers on a DragTextActivity canvas. It keeps per-gesture state on the
 * activity: finger and margin positions from ACTION_DOWN are used by MOVE and UP, and the last
 * tap's time, index and position are used for double-tap detection. It also relies on
 * activity.textViews and PosterSettings.items staying index-aligned. Any other kind shows a popup
 * value bubble over a Slider while it is pressed and never consumes the event.
 */
package app.ui

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.text.InputType
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import cn.qqpg.miaotoolbox.R
import com.example.miaotoolbox.DragTextActivity
import com.example.miaotoolbox.TextImageActivity
import com.google.android.material.slider.Slider
import androidx.appcompat.app.AppCompatActivity
import app.view.sort.ItemOrderComparator

/*
 * 按 kind 分派的触摸监听：0 为画布文字图层的拖拽、选择与编辑，其余为滑块的数值气泡。
 */
class EditorTouchListener(val owner: AppCompatActivity, val target: View, val kind: Int) : android.view.View.OnTouchListener {
    override fun onTouch(v: android.view.View, event: android.view.MotionEvent): Boolean {
        when (kind) {
            0 -> {
                // 画布文字图层的触摸处理：多选模式下点击切换选中；否则拖拽、点击选择图层，双击进入原地编辑。
                val tv = target as TextView
                val activity = owner as DragTextActivity
                val tvInView = v as TextView
                // Views not in textViews are ignored by returning false, so the event is not
                // consumed.
                val idx = activity.textViews.indexOf(tvInView)
                if (idx == -1) return false
        
        // In multi-select mode no dragging happens: DOWN records the finger, and UP toggles the
        // layer only if the finger moved under 15 px on both axes. Every event is consumed.
        if (activity.multiSelectMode) {
            if (event.action == MotionEvent.ACTION_UP) {
                val deltaX = Math.abs(event.rawX - activity.lastX)
                val deltaY = Math.abs(event.rawY - activity.lastY)
                if (deltaX < 15f && deltaY < 15f) {
                    if (activity.selectedIndices.contains(idx)) activity.selectedIndices.remove(idx) else activity.selectedIndices.add(idx)
                    activity.refreshSelectionUi()
                }
            } else if (event.action == MotionEvent.ACTION_DOWN) {
                activity.lastX = event.rawX
                activity.lastY = event.rawY
            }
            return true
        }

        // Margins serve as the layer's offset, so the view must sit in a FrameLayout.
        val lp = tvInView.layoutParams as FrameLayout.LayoutParams

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                tv.isPressed = true
                tvInView.elevation = 10f
                
                // 更新边界限制
                val elementWidth = tvInView.width.toFloat()
                val elementHeight = tvInView.height.toFloat()
                // Offsets run over a symmetric range around zero; e.g. canvas 1000 wide and
                // element 200 gives ±400. An element larger than the canvas gets 0, pinning it in
                // place.
                val maxOffsetX = (activity.canvasWidth - elementWidth) / 2f
                activity.dragOffsetX = if (maxOffsetX < 0) 0f else maxOffsetX
                val maxOffsetY = (activity.canvasHeight - elementHeight) / 2f
                activity.dragOffsetY = if (maxOffsetY < 0) 0f else maxOffsetY

                // These are the finger position and the margins at press time; MOVE adds the
                // finger's travel to the starting margins.
                activity.selectLayer(idx)
                activity.lastX = event.rawX
                activity.lastY = event.rawY
                activity.startX = lp.leftMargin.toFloat()
                activity.startY = lp.topMargin.toFloat()
                // 拖拽过程中禁止父容器拦截触摸事件
                tv.parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                // Example: startX 50 and the finger moved 30 px right gives moveX 80, before
                // clamping.
                var moveX = event.rawX - activity.lastX + activity.startX
                var moveY = event.rawY - activity.lastY + activity.startY
                
                // The 0.1 px tolerance stops float rounding at the edge from counting as an
                // overshoot; the check uses the unclamped position.
                val isOverScrollX = moveX > activity.dragOffsetX + 0.1f || moveX < -activity.dragOffsetX - 0.1f
                val isOverScrollY = moveY > activity.dragOffsetY + 0.1f || moveY < -activity.dragOffsetY - 0.1f
                
                run {
                    val bg = android.graphics.drawable.GradientDrawable().apply {
                        setColor(android.graphics.Color.TRANSPARENT)
                        cornerRadius = 4f * tv.resources.displayMetrics.density
                        if (isOverScrollX || isOverScrollY) {
                            setStroke(2, android.graphics.Color.parseColor("#E53935"))
                        } else {
                            setStroke(1, android.graphics.Color.parseColor("#4CAF50"))
                        }
                    }
                    // The border is rebuilt on every move: a 2 px warning stroke while the finger
                    // is past a bound, else the normal 1 px stroke. The margins below are still
                    // clamped, so the view stops at the edge.
                    tv.foreground = bg
                }

                lp.leftMargin = moveX.coerceIn(-activity.dragOffsetX, activity.dragOffsetX).toInt()
                lp.topMargin = moveY.coerceIn(-activity.dragOffsetY, activity.dragOffsetY).toInt()
                tvInView.layoutParams = lp
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                tvInView.elevation = 0f
                // Movement is measured against the DOWN position, so a click means less than 15 px
                // of total travel on each axis; CANCEL is judged the same way.
                val deltaX = Math.abs(event.rawX - activity.lastX)
                val deltaY = Math.abs(event.rawY - activity.lastY)
                val isClick = deltaX < 15f && deltaY < 15f
                
                tv.isPressed = false
                tv.parent?.requestDisallowInterceptTouchEvent(false)

                // Restores the normal border, clearing any warning stroke left by the last move.
                run {
                    val bg = android.graphics.drawable.GradientDrawable().apply {
                        setColor(android.graphics.Color.TRANSPARENT)
                        cornerRadius = 4f * tv.resources.displayMetrics.density
                        setStroke(1, android.graphics.Color.parseColor("#4CAF50"))
                    }
                    tv.foreground = bg
                }

                // 坐标转换：将画布上的偏移按比例映射到导出尺寸
                val ratioX = if (activity.canvasWidth > 0) activity.exportWidth.toFloat() / activity.canvasWidth else 1f
                val ratioY = if (activity.canvasHeight > 0) activity.exportHeight.toFloat() / activity.canvasHeight else 1f
                
                // Guards against textViews holding more entries than the layer list.
                if (idx in 0 until PosterSettings.items.size) {
                    PosterSettings.items[idx].offsetX = lp.leftMargin * ratioX
                    PosterSettings.items[idx].offsetY = lp.topMargin * ratioY
                }

                if (!isClick) {
                    // 结束拖拽时，重排所有元素及其图层数据的顺序
                    if (activity.textViews.size == PosterSettings.items.size) {
                        val list = activity.textViews.mapIndexed { i, textView -> PairItem(textView, PosterSettings.items[i]) }
                            .sortedWith(ItemOrderComparator(2))
                        PosterSettings.items.clear()
                        activity.textViews.clear()
                        for (pair in list) {
                            PosterSettings.items.add(pair.layer)
                            activity.textViews.add(pair.tv)
                        }
                    }
                    // A snapshot is pushed only for drags, not for plain clicks.
                    activity.pushUndoSnapshot()
                }

                if (isClick) {
                    val now = System.currentTimeMillis()
                    // 如果 300ms 内同个 View 被按下, 并且位移没超过 40px，判定为双击
                    if (now - activity.lastTapTime < 300 && activity.activeIndex == idx && Math.abs(event.rawX - activity.touchDownX) < 40 && Math.abs(event.rawY - activity.touchDownY) < 40) {
                        // Entering edit mode hides the size toolbar and shows the hint.
                        activity.llSizeToolbar.visibility = View.GONE
                        activity.tvHint.visibility = View.VISIBLE
                        if (idx in 0 until PosterSettings.items.size) {
                            // commitTextEdit runs before editingIndex is set to idx and before the
                            // new editor is added.
                            activity.commitTextEdit()
                            activity.editingIndex = idx
                            val layer = PosterSettings.items[idx]
                            val tv2 = activity.textViews[idx]
                            val tvLp = tv2.layoutParams as FrameLayout.LayoutParams
                            val et = EditText(activity).apply {
                                setText(layer.text)
                                setSelection(text.length)
                                // The layer's size is scaled down by 3 for the editor; e.g. 48
                                // becomes 16.
                                textSize = layer.textSize / 3f
                                setTextColor(layer.color)
                                typeface = activity.resolveTypeface()
                                gravity = android.view.Gravity.CENTER
                                setPadding(8, 4, 8, 4)
                                background = GradientDrawable().apply {
                                    setColor(Color.TRANSPARENT)
                                    cornerRadius = 4f * resources.displayMetrics.density
                                    setStroke(2, Color.parseColor("#E53935"))
                                }
                                isSingleLine = false
                                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                                // Center gravity and the TextView's margins put the editor on the
                                // same spot as the layer.
                                val flp = FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                ).apply {
                                    gravity = android.view.Gravity.CENTER
                                    leftMargin = tvLp.leftMargin
                                    topMargin = tvLp.topMargin
                                }
                                layoutParams = flp
                                addTextChangedListener(InlineEditWatcher(activity, 1))
                            }
                            // INVISIBLE keeps the layer's layout space while the editor covers it;
                            // the editor is kept in inlineEditor.
                            tv2.visibility = View.INVISIBLE
                            activity.flCanvas.addView(et)
                            activity.inlineEditor = et
                            et.requestFocus()
                            // Focus and cursor are set again after the view is attached; empty
                            // text skips setSelection.
                            et.post {
                                et.requestFocus()
                                val maxLen = et.text?.length ?: 0
                                if (maxLen > 0) et.setSelection(maxLen)
                            }
                            // Posted after the focus runnable, so it runs after it on the UI
                            // thread.
                            et.post(app.runner.UiTaskRunner(activity, 7, et))
                        }
                        // Clearing the tap state stops a third tap from opening another editor at
                        // once.
                        activity.lastTapTime = 0
                        activity.activeIndex = -1
                    } else {
                        // A first tap, or one that fails the double-tap check, becomes the
                        // reference for the next tap.
                        activity.lastTapTime = now
                        activity.activeIndex = idx
                        activity.touchDownX = event.rawX
                        activity.touchDownY = event.rawY
                    }
                }
            }
            else -> return false
        }
        // All handled kind-0 actions are consumed.
        return true
            }
            else -> {
                // 按下滑块时显示数值气泡，松手或取消后关闭。
                val seekbar = target as Slider
                val activity = owner as TextImageActivity
                val action = event.action
                if (action == android.view.MotionEvent.ACTION_DOWN) {
                    // Any earlier bubble is dismissed first, so only one stays on screen.
                    activity.sizeBubble?.dismiss()

                    val bubbleView = LayoutInflater.from(activity).inflate(R.layout.layout_bubble, null)
                    val tvBubbleText = bubbleView.findViewById<TextView>(R.id.tvBubbleText)

                    // The bubble starts with the slider's current value, truncated to an integer.
                    tvBubbleText.text = seekbar.value.toInt().toString()
                    // The label is kept on the activity together with the popup.
                    activity.sizeBubbleLabel = tvBubbleText

                    val pw = PopupWindow(bubbleView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    // The popup neither takes focus nor reacts to outside touches.
                    pw.isOutsideTouchable = false
                    pw.isFocusable = false
                    pw.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    pw.elevation = 8f

                    // showAsDropDown places the popup below the anchor; the offset of minus the
                    // slider's height and 40 more lifts it above the slider.
                    pw.showAsDropDown(seekbar, 0, -seekbar.height - 40)
                    activity.sizeBubble = pw

                    // 按滑块当前值调整气泡位置
                    activity.positionTooltip(seekbar, seekbar.value, activity.sizeBubble, activity.sizeBubbleLabel)
                } else if (action == android.view.MotionEvent.ACTION_UP || action == android.view.MotionEvent.ACTION_CANCEL) {
                    // Both references are cleared so a later dismiss call does nothing.
                    activity.sizeBubble?.dismiss()
                    activity.sizeBubble = null
                    activity.sizeBubbleLabel = null
                }
                return false // 让原控件继续正常获取拖拽回传
            }
        }
    }
}
