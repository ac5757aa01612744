/*
 * Shows the user agreement in a WebView that lives in a shared top-level variable and is reused
 * each time the screen opens. onCreate detaches the layout's content container and builds a frame
 * holding the WebView, a centered loading placeholder and a thin top progress bar. It puts that
 * frame in the container's former parent. If readCachedPage returns HTML, the page loads at once
 * and the loaders fade after 300 ms. Otherwise fetchPage runs with success and error callbacks
 * while the bar animates toward 90. onDestroy detaches the WebView so the next instance can attach
 * it again.
 */
package com.example.miaotoolbox

import android.animation.ObjectAnimator
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.ui.LoadErrorAction
import app.ui.MultiActionLambda
import app.ui.WebPageFinishedClient
import app.web.cachedWebView
import cn.qqpg.miaotoolbox.R
import app.web.readCachedPage
import app.web.fetchPage
import androidx.appcompat.app.AppCompatActivity
import app.ui.TargetClickListener

class UserAgreementActivity : AppCompatActivity() {

    @JvmField
    var webView: WebView? = null
    @JvmField
    var progressAnimator: ObjectAnimator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_agreement)

        findViewById<ImageView>(R.id.ivBack).setOnClickListener(TargetClickListener(12, this))

        // The casts require tvPageContent's parent and grandparent to be ViewGroups, or they throw
        // ClassCastException.
        val contentLayout = findViewById<TextView>(R.id.tvPageContent).parent as ViewGroup
        val parent = contentLayout.parent as ViewGroup
        parent.removeView(contentLayout)

        val rootLayout = FrameLayout(this).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setBackgroundColor(Color.WHITE)
        }

        // 加载进度条（顶部细条）
        val progressBar = ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal).apply {
            val density = resources.displayMetrics.density
            // The bar is 3 dp tall, truncated: at density 2.75 that is 8 px.
            val h = (3 * density).toInt()
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                h
            ).apply { gravity = Gravity.TOP }
            progressTintList = ColorStateList.valueOf(Color.parseColor("#FF5722"))
            // With a transparent track, only the filled part of the bar shows.
            progressBackgroundTintList = ColorStateList.valueOf(Color.TRANSPARENT)
            max = 100
            progress = 0
            visibility = View.VISIBLE
        }

        // 加载占位（动画 + 趣味文字）
        val placeholder = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply { gravity = Gravity.CENTER }
            visibility = View.VISIBLE
        }
        val spinner = ProgressBar(this).apply {
            val density = resources.displayMetrics.density
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                bottomMargin = (16 * density).toInt()
            }
            indeterminateTintList = ColorStateList.valueOf(Color.parseColor("#FF5722"))
        }
        val loadText = TextView(this).apply {
            text = listOf(
                "喵喵正在努力加载中... ฅ^•ﻌ•^ฅ",
                "( =•ω•= )m 喵喵正在努力加载中...",
                "🐾 喵喵正在施展魔法加载中... ✨",
                "⚡ 喵喵正在飞速赶来... ヾ(≧▽≦*)o"
            ).random()
            textSize = 14f
            setTextColor(Color.parseColor("#666666"))
            gravity = Gravity.CENTER_HORIZONTAL
            isSingleLine = true
        }
        placeholder.addView(spinner)
        placeholder.addView(loadText)

        // 缓存 WebView（全局共用）
        if (cachedWebView == null) {
            // Building on the application context keeps the shared WebView from being tied to the
            // activity that first created it.
            cachedWebView = WebView(applicationContext).apply {
                settings.javaScriptEnabled = false  // 禁用 JS
                isVerticalScrollBarEnabled = false   // 不显示滚动条
                settings.cacheMode = WebSettings.LOAD_NO_CACHE  // 不使用缓存
            }
        }
        // Each opening sets alpha to 0 and installs a new client holding this activity's
        // placeholder and progress bar, replacing the previous client.
        webView = cachedWebView!!.apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            alpha = 0f
            webViewClient = WebPageFinishedClient(1, placeholder, progressBar, this@UserAgreementActivity)
        }

        // Adding order sets the stacking: WebView at the bottom, placeholder above it, progress
        // bar on top. Adding a view that still has a parent throws IllegalStateException, which is
        // why onDestroy removes it.
        rootLayout.addView(webView)
        rootLayout.addView(placeholder)
        rootLayout.addView(progressBar)
        parent.addView(rootLayout)

        // 已有 HTML 内容时直接加载，否则异步获取
        val localHtml = readCachedPage(this, false)

        if (localHtml != null) {
            // With a null base URL, relative links in the cached HTML have no base to resolve
            // against.
            webView?.loadDataWithBaseURL(null, localHtml, "text/html", "UTF-8", null)
            // After 300 ms, both loaders fade over 200 ms and are then set to GONE, so they no
            // longer take part in layout.
            Handler(Looper.getMainLooper()).postDelayed({
                progressBar.animate()
                    .alpha(0f)
                    .setDuration(200)
                    .withEndAction { progressBar.visibility = View.GONE }
                    .start()
                placeholder.animate()
                    .alpha(0f)
                    .setDuration(200)
                    .withEndAction { placeholder.visibility = View.GONE }
                    .start()
            }, 300)
        } else {
            fetchPage(this, false, MultiActionLambda(4, this), LoadErrorAction(1, placeholder, progressBar, this))
            // The bar eases from 0 to 90 over 1000 ms, slowing near the end. The animator is kept
            // so onDestroy can cancel it.
            progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", 0, 90).apply {
                duration = 1000
                interpolator = DecelerateInterpolator()
                start()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops an animator that would otherwise keep updating this screen's progress
        // bar.
        progressAnimator?.cancel()
        cachedWebView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        // The kept WebView drops this page's client, which holds the activity and its views.
        cachedWebView?.webViewClient = WebViewClient()
        webView = null
    }

    companion object {
        const val defaultState = 0
    }
}
