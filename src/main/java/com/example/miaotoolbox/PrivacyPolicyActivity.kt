/*
 * Shows a privacy policy page in a WebView that is kept in the shared cachedWebView and reused by
 * later instances of this activity. onCreate removes the layout's content container and puts in
 * its place a FrameLayout that stacks the WebView (fully transparent at first), a centred loading
 * column and a thin top progress bar. It then either loads the HTML returned by readCachedPage or
 * starts a request through fetchPage while animating the bar towards 90. The page client and the error action
 * receive the loading column and the progress bar. onDestroy stops the animator and detaches the
 * shared WebView so that the next instance can add it again.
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
import android.widget.Toast


import cn.qqpg.miaotoolbox.R

import app.web.readCachedPage
import app.web.fetchPage

import androidx.appcompat.app.AppCompatActivity

import kotlin.random.Random

import app.ui.LoadErrorAction
import app.ui.MultiActionLambda
import app.ui.WebPageFinishedClient

import app.web.cachedWebView
import app.ui.PostedTask
import app.ui.TargetClickListener

class PrivacyPolicyActivity : AppCompatActivity() {
    /**
     * Points to the same instance as cachedWebView while the activity is alive and is cleared in
     * onDestroy.
     */
    @JvmField
    var  webView: WebView? = null
    /**
     * Assigned only on the network path, so on the cached path it stays null and the cancel in
     * onDestroy is skipped.
     */
    @JvmField
    var progressAnimator: ObjectAnimator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 初始化
        setContentView(R.layout.activity_privacy_policy)
        val btnBack: ImageView = findViewById(R.id.ivBack)
        val tvContent: TextView = findViewById(R.id.tvPageContent)
        // 返回按钮点击事件
        btnBack.setOnClickListener ( TargetClickListener( 10,this))
        // 1、取出内容容器及其父容器
        val oldContainer = tvContent.parent as ViewGroup
        val rootContainer = oldContainer.parent as ViewGroup
        // 移除原内容容器，改为添加新的容器
        rootContainer.removeView(oldContainer)
        // 2、显示内容的容器
        val frameLayout = FrameLayout(this).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundColor(Color.WHITE)
        }
        // 3、水平进度条
        val horizontalProgress = ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal).apply {
            // 3 dp rounded down to whole pixels; at density 2.75 that is 8.25, so 8 px.
            val progressHeight = (3 * resources.displayMetrics.density).toInt()
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, progressHeight).apply {
                gravity = Gravity.TOP
            }
            progressTintList = ColorStateList.valueOf(Color.parseColor("#FF5722"))
            // A transparent track leaves only the filled part of the bar visible.
            setProgressBackgroundTintList(ColorStateList.valueOf(Color.TRANSPARENT))
            max = 100
            progress = 0
            visibility = View.VISIBLE
        }
        // 4、内容加载中时显示的容器
        val llLoading = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER
            }
            visibility = View.VISIBLE
        }
        // 加载圈
        val progress = ProgressBar(this).apply {
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                bottomMargin = (16 * resources.displayMetrics.density).toInt()
            }
            // 暖橙色圆形加载圈
            indeterminateTintList = ColorStateList.valueOf(Color.parseColor("#FF5722"))
        }
        val loadingText = TextView(this).apply {
            // 颜文字随机显示
            val kaomojiList = arrayOf(
                "喵喵正在努力加载中... ฅ^•ﻌ•^ฅ",
                "( =•ω•= )m 喵喵正在努力加载中...",
                "🐾 喵喵正在施展魔法加载中... ✨",
                "⚡ 喵喵正在飞速赶来... ヾ(≧▽≦*)o"
            )
            // Kotlin's Array.random picks one of the four messages using the generator held in
            // Random.Default.
            text = kaomojiList.random(Random.Default)
            textSize = 14f
            setTextColor(Color.parseColor("#666666"))
            gravity = Gravity.CENTER_HORIZONTAL
            setSingleLine(true) // 添加单行
        }
        // 7、webView
        if (cachedWebView == null) {
            // Built with the application context, so the reused WebView does not keep a reference
            // to the activity that created it.
            cachedWebView = WebView(applicationContext).apply {
                // 配置 WebView
                settings.javaScriptEnabled = false
                isVerticalScrollBarEnabled = false
                settings.cacheMode = WebSettings.LOAD_NO_CACHE
            }
        }
        // Layout params, alpha and client are set again on every launch, because a reused instance
        // still carries what the previous activity left on it.
        cachedWebView!!.apply {
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            // Fully transparent at first; the loading column drawn above it is what the user sees.
            alpha = 0f
            webViewClient = WebPageFinishedClient(0, llLoading,horizontalProgress, this@PrivacyPolicyActivity)
        }
        webView=cachedWebView
        // 5、将层次控件添加到容器中
        frameLayout.addView(cachedWebView)
        frameLayout.addView(llLoading)
        // 页面打开时立即显示，覆盖在 content 上
        frameLayout.addView(horizontalProgress)
        // 6、将容器添加回去
        rootContainer.addView(frameLayout)
        // 将动态创建的控件添加到容器中
        llLoading.addView(progress)
        llLoading.addView(loadingText)
        // 7、读缓存
        val cachedHtml: String? = readCachedPage(this, true)
        if (cachedHtml != null) {
            Toast.makeText(this, "【测试】读取本地缓存成功，未请求网络", Toast.LENGTH_SHORT).show()
            webView?.loadDataWithBaseURL(
                "https://app.example",
                cachedHtml,
                "text/html",
                "UTF-8",
                null
            )
            // The cached path skips the progress animation; after 300 ms the queued task receives
            // the progress bar and the loading column.
            Handler(Looper.getMainLooper()).postDelayed(PostedTask(this, horizontalProgress, llLoading, 8), 300)
        } else {
            // 【测试】没有缓存：请求网络
            Toast.makeText(this, "【测试】本地无缓存，开始网络请求...", Toast.LENGTH_SHORT).show()
            // 请求网络
            fetchPage(this, true,
                MultiActionLambda(1,this),
                LoadErrorAction(0, llLoading,horizontalProgress, this)
            )
            // The bar animates from 0 to 90 over one second, so this animation alone never shows
            // it full.
            progressAnimator = ObjectAnimator.ofInt(horizontalProgress, "progress",0, 90).apply {
                duration = 1000
                interpolator = DecelerateInterpolator()
                start()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops the animator from updating a progress bar that belongs to the closing
        // layout.
        progressAnimator?.cancel()
        // 关键步骤：把 WebView 从父布局移除，但不销毁 WebView 本身
        (cachedWebView?.parent as? ViewGroup)?.removeView(cachedWebView)
        // The kept WebView drops this page's client, which holds the activity and its views.
        cachedWebView?.webViewClient = WebViewClient()
        webView = null
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
