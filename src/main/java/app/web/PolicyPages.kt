package app.web

import android.content.Context
import android.webkit.WebView
import app.ui.UpdateRunnable
import java.io.File

/**
 * The one WebView that the user agreement and privacy policy pages share. Each page adds it to its
 * own layout and removes it again in onDestroy.
 */
var cachedWebView: WebView? = null

/** The cached privacy policy (privacy = true) or user agreement page, or null when none is cached. */
fun readCachedPage(ctx: Context, privacy: Boolean): String? {
    val file = File(ctx.filesDir, if (privacy) "privacy_cache.html" else "agreement_cache.html")
    return if (file.exists()) file.readText(Charsets.UTF_8) else null
}

/**
 * Downloads the page on a new thread into its cache file, then hands the HTML to onOk, or calls
 * onErr, on the main thread.
 */
fun fetchPage(ctx: Context, privacy: Boolean, onOk: (String) -> Any?, onErr: () -> Any?) {
    val runnable = if (privacy) {
        UpdateRunnable("https://vendor.example/privacy.html", ctx, "privacy_cache.html", onOk, onErr)
    } else {
        UpdateRunnable("https://vendor.example/agreement.html", ctx, "agreement_cache.html", onOk, onErr)
    }
    Thread(runnable).start()
}
