/*
 * Walks the splash screen's consent dialog into the full-screen web page, once for each of its two
 * link labels. The setup resets per-process static state, so each test starts like a new process.
 * The recursive find locates the dialog's text that carries clickable spans. Each link's span is
 * clicked, and the started page is then checked in turn: the URL loaded, the loading strip hiding
 * once the page finishes, and the back arrow finishing the page.
 */
package cn.qqpg.miaotoolbox;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.miaotoolbox.LocalWebActivity;
import com.example.miaotoolbox.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The consent dialog's links open the full-screen web page. */
@RunWith(RobolectricTestRunner.class)
public class LocalWebTest {
    @Before
    public void freshProcess() {
        SettingsFlow.freshProcess();
    }

    @Test
    public void eachConsentLinkOpensItsPageWhoseBackCloses() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView consent = linkText(ShadowDialog.getLatestDialog());
        Spanned text = (Spanned) consent.getText();
        String[] links = {"《用户协议》", "《隐私政策》"};
        String[] urls = {"https://app.example/agreement", "https://app.example/privacy"};

        for (int i = 0; i < links.length; i++) {
            // The label's start offset and length bound the range, so getSpans returns the span
            // lying under that label.
            int at = text.toString().indexOf(links[i]);
            ClickableSpan[] spans = text.getSpans(at, at + links[i].length(), ClickableSpan.class);
            // The click is given the consent TextView as its widget, as a real tap on the span
            // would give.
            spans[0].onClick(consent);
            // The click starts an activity from the splash screen, and the page under test is that
            // started activity.
            LocalWebActivity page = (LocalWebActivity) AppFlow.follow(splash);

            WebView web = page.webView;
            assertEquals(urls[i], shadowOf(web).getLastLoadedUrl());
            // Child 1 of the WebView's parent is the loading strip, which must still show before
            // the page reports finished.
            View strip = ((ViewGroup) web.getParent()).getChildAt(1);
            assertEquals(View.VISIBLE, strip.getVisibility());
            // The page's own WebViewClient is told the load completed, which is what hides the
            // strip.
            shadowOf(web).getWebViewClient().onPageFinished(web, urls[i]);
            assertTrue(SettingsFlow.gone(strip));
            // The "←" text sits inside the back control, so the click goes to its parent view.
            AppFlow.click((View) AppFlow.findText(page.getWindow().getDecorView(), "←").getParent());
            assertTrue(page.isFinishing());
        }
    }

    private static TextView linkText(Dialog dialog) {
        return find(dialog.getWindow().getDecorView());
    }

    /**
     * Depth-first search that returns the first TextView whose text is Spanned and holds at least
     * one ClickableSpan, or null when the tree has none.
     */
    private static TextView find(View view) {
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned
                && ((Spanned) ((TextView) view).getText()).getSpans(0, ((TextView) view).length(), ClickableSpan.class).length > 0) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
