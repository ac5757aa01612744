/*
 * Builds a device information screen: a header with manufacturer, model and release, then a
 * vertical list of label and value rows made in code. The values come from Build, Runtime, the
 * display metrics and the boot clock. Every value is computed once in onCreate as a string and
 * collected into an ordered list of pairs. That list is turned into row views, each with a copy
 * control, separated by thin dividers. dpToPx converts each row dimension from dp to pixels with
 * the current density. Nothing refreshes after creation, so the uptime shown is the value at the
 * moment the screen was created.
 */
package com.example.miaotoolbox

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.ui.MultiClickListener
import cn.qqpg.miaotoolbox.R
import app.ui.TargetClickListener

class DeviceInfoActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_info)

        // 1. 设置状态栏为白色
        window.statusBarColor = Color.WHITE
        // The light status bar flag makes the status bar icons dark so they stay visible on the
        // white bar set above; assigning it replaces any other system UI visibility flags.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        // 2. 返回按钮事件
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(TargetClickListener(1, this))

        // 3. 顶部简单信息
        findViewById<TextView>(R.id.tvDeviceBrand).text = "${Build.MANUFACTURER} ${Build.MODEL}"
        findViewById<TextView>(R.id.tvOsVersion).text = "Android ${Build.VERSION.RELEASE}"

        // 4. 准备数据列表
        val container = findViewById<LinearLayout>(R.id.llInfoContainer)

        // 屏幕分辨率
        val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val dm = DisplayMetrics()
        // getRealMetrics reports the full display size including system bar areas; dm is reused
        // below for densityDpi.
        display.getRealMetrics(dm)
        val resolution = "${dm.widthPixels} x ${dm.heightPixels} px"

        // 查询设备名称
        var deviceName = try { Settings.Global.getString(contentResolver, "device_name") ?: "" } catch (e: Exception) { e.printStackTrace(); "" }
        if (deviceName.isBlank()) {
            try {
                BluetoothAdapter.getDefaultAdapter()?.let { deviceName = it.name ?: "" }
            } catch (e: Exception) {}
        }
        if (deviceName.isBlank()) {
            try {
                val c = Class.forName("android.os.SystemProperties")
                val g = c.getMethod("get", String::class.java)
                deviceName = g.invoke(c, "ro.vivo.market.name") as String
                if (deviceName.isNullOrEmpty()) deviceName = g.invoke(c, "ro.product.marketname") as String
                if (deviceName.isNullOrEmpty()) deviceName = g.invoke(c, "ro.product.model") as String
            } catch (e: Exception) { e.printStackTrace() }
        }
        // 仍为空时使用型号
        if (deviceName.isBlank()) deviceName = Build.MODEL

        // 6. 运行时间，省略为零的单位
        val uptimeSeconds = SystemClock.elapsedRealtime() / 1000
        // Example: 90061 s gives d=1, h=(90061%86400)/3600=1, m=(90061%3600)/60=1, s=1, shown as
        // 1天 1小时 1分钟 1秒.
        val d = uptimeSeconds / 86400
        val h = (uptimeSeconds % 86400) / 3600
        val m = (uptimeSeconds % 3600) / 60
        val s = uptimeSeconds % 60
        val sb = StringBuilder()
        // Each zero unit is dropped on its own while seconds are always kept, so 86460 s gives 1天
        // 1分钟 0秒 and 45 s gives 45秒.
        if (d > 0) sb.append("${d}天 ")
        if (h > 0) sb.append("${h}小时 ")
        if (m > 0) sb.append("${m}分钟 ")
        sb.append("${s}秒")
        val uptimeStr = sb.toString()

        // 4.2 信息列表
        val infoRows = listOf(
            // --- 基础核心机能参数 ---
            Pair("CPU 核心", "${Runtime.getRuntime().availableProcessors()} 核"),
            Pair("设备型号", Build.MODEL),
            Pair("主板名称", Build.BOARD),
            Pair("系统名称", 
                if (Build.BRAND.lowercase().contains("huawei") || Build.BRAND.lowercase().contains("honor")) {
                    // This chain tests the lowercased BRAND for substrings in order and the first
                    // match wins; only the second-to-last branch looks at MANUFACTURER instead.
                    if (Build.VERSION.SDK_INT >= 10000) "HarmonyOS / EMUI" else "EMUI"
                } else if (Build.BRAND.lowercase().contains("xiaomi") || Build.BRAND.lowercase().contains("redmi")) {
                    // UPSIDE_DOWN_CAKE is API 34, so this label switches on Android 14 and newer.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) "HyperOS (澎湃OS)" else "MIUI"
                } else if (Build.BRAND.lowercase().contains("oppo") || Build.BRAND.lowercase().contains("oneplus") || Build.BRAND.lowercase().contains("realme")) {
                    "ColorOS"
                } else if (Build.BRAND.lowercase().contains("vivo") || Build.BRAND.lowercase().contains("iqoo")) {
                    // VERSION_CODES.S is API 31, Android 12.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) "OriginOS" else "Funtouch OS"
                } else if (Build.BRAND.lowercase().contains("meizu")) {
                    "Flyme"
                } else if (Build.BRAND.lowercase().contains("samsung")) {
                    "One UI"
                } else if (Build.MANUFACTURER.lowercase().contains("google")) {
                    "原生 Android"
                } else {
                    "Android 定制系统"
                }
            ),
            Pair("系统运行时间", uptimeStr),

            // --- 系统版本信息 ---
            Pair("系统版本", "Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})"),
            Pair("设备品牌", Build.BRAND.uppercase()),
            Pair("设备代号", Build.DEVICE),
            Pair("CPU 指令集（支持的框架）", "${Build.SUPPORTED_ABIS.joinToString(", ")}"),
            Pair("屏幕分辨率", resolution),
            Pair("屏幕密度", "${dm.densityDpi} dpi"),
            Pair("CPU 架构", Build.SUPPORTED_ABIS.firstOrNull() ?: ""),
            Pair("系统指纹", Build.FINGERPRINT)
        )

        // 5. 动态渲染行
        for ((index, item) in infoRows.withIndex()) {
            // 外层水平条
            val row = LinearLayout(this).apply {
                orientation = LinearLayout.HORIZONTAL
                layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
                gravity = Gravity.CENTER_VERTICAL
                // Rows get 8dp of vertical padding; at density 2.75 that is 22 px on each side.
                setPadding(0, dpToPx(8), 0, dpToPx(8))
            }

            // 左边键 (加灰色)
            val tvTitle = TextView(this).apply {
                text = item.first
                textSize = 14f
                setTextColor(Color.parseColor("#666666"))
                // The label has a fixed 110dp width, so every value column starts at the same
                // horizontal position.
                layoutParams = LinearLayout.LayoutParams(dpToPx(110), WRAP_CONTENT)
            }

            // 右边键 (数值)
            val tvValue = TextView(this).apply {
                text = item.second
                textSize = 14f
                setTextColor(Color.parseColor("#333333"))
                // Zero width with weight 1 lets the value take whatever space the label and copy
                // control leave, so long values such as the fingerprint wrap instead of pushing
                // the copy control off screen.
                layoutParams = LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f)
                setPadding(dpToPx(1), 0, dpToPx(1), 0) // 加一点点内边距防贴边
                setLineSpacing(0f, 1.2f) // 微调多行长文本行间隔
            }

            // 复制键
            val tvCopy = TextView(this).apply {
                text = "复制"
                textSize = 13f
                setTextColor(Color.parseColor("#4CAF50"))
                setTypeface(null, Typeface.BOLD)
                setPadding(dpToPx(1), dpToPx(1), dpToPx(1), dpToPx(1))
                
                // 使用系统无边界点击波纹作为背景
                val outValue = TypedValue()
                // Passing true resolves references so that outValue.resourceId holds the drawable
                // id, which getDrawable then loads with the current theme.
                context.theme.resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true)
                setBackground(context.getDrawable(outValue.resourceId))

                // 点击复制该项
                setOnClickListener(MultiClickListener(this@DeviceInfoActivity, item.first, item.second))
            }

            // The order of these calls fixes the left-to-right layout: label, value, copy control.
            row.addView(tvTitle)
            row.addView(tvValue)
            row.addView(tvCopy)
            container.addView(row)

            // 不是最后一条，加一根细灰线
            if (index != infoRows.size - 1) {
                // Dividers go only between rows: the 13 rows get 12 dividers and none follow the
                // last.
                val divider = View(this).apply {
                    // The height is 1 raw pixel, not converted with dpToPx, while the margins
                    // scale with density.
                    layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, 1).apply {
                        topMargin = dpToPx(16)
                        bottomMargin = dpToPx(16)
                    }
                    setBackgroundColor(Color.parseColor("#F0F0F0"))
                }
                container.addView(divider)
            }
        }
    }

    fun dpToPx(dp: Int): Int {
        // The result truncates toward zero: at density 2.75, 110dp is 302.5 and becomes 302, and
        // 1dp is 2.75 and becomes 2.
        return (dp * resources.displayMetrics.density).toInt()
    }

    companion object {
        const val ZERO = 0
    }
}
