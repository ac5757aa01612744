/*
 * Hides the given ProgressBar once the WebView reports that a page has finished loading.
 */
package app.ui;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * 页面加载完成后隐藏进度条的 WebViewClient。
 */
public final class ProgressHidingWebViewClient extends WebViewClient {
    public final ProgressBar progressBar;

    public ProgressHidingWebViewClient(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // GONE also removes the bar from layout, so the page takes its space instead of leaving
        // the blank gap INVISIBLE would.
        progressBar.setVisibility(View.GONE);
    }
}
