/*
 * Builds the donate page directly with Robolectric and checks its two tabs, the full-screen QR
 * dialog, the donor list page and the feedback link. Dialogs and started pages come through
 * SettingsFlow helpers. qrOf identifies each QR image by the drawable resource Robolectric records
 * it was created from.
 */
package cn.qqpg.miaotoolbox;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.miaotoolbox.DonateActivity;
import com.example.miaotoolbox.DonorListActivity;
import com.example.miaotoolbox.FeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The donate page (nothing in the app starts it, so the test does) and its donor list. */
@RunWith(RobolectricTestRunner.class)
public class DonateTest {
    @Test
    public void theTabsSwapTheQrCodeAndTheActiveTabDoesNothing() {
        DonateActivity donate = Robolectric.buildActivity(DonateActivity.class).setup().get();
        TextView weChat = donate.findViewById(R.id.tvTabWeChat);
        TextView aliPay = donate.findViewById(R.id.tvTabAliPay);
        ImageView qr = donate.findViewById(R.id.ivDonateQr);
        // The first tab is active at start, so its QR shows.
        assertEquals(R.drawable.ic_wechat_qr, qrOf(qr));

        // Clicking the tab that is already active leaves the image unchanged.
        AppFlow.click(weChat);
        assertEquals(R.drawable.ic_wechat_qr, qrOf(qr));
        AppFlow.click(aliPay);
        assertEquals(R.drawable.ic_alipay_qr, qrOf(qr));
        // The active tab takes its own text colour, while the other tab turns #666666 and loses
        // its background.
        assertEquals(Color.parseColor("#1677FF"), aliPay.getCurrentTextColor());
        assertEquals(Color.parseColor("#666666"), weChat.getCurrentTextColor());
        assertEquals(null, weChat.getBackground());

        AppFlow.click(weChat);
        assertEquals(R.drawable.ic_wechat_qr, qrOf(qr));
        assertEquals(Color.parseColor("#07C160"), weChat.getCurrentTextColor());
        assertEquals(null, aliPay.getBackground());
    }

    @Test
    public void theQrEnlargesFullScreenWithABarThatTapsToggleAndThatCloses() {
        DonateActivity donate = Robolectric.buildActivity(DonateActivity.class).setup().get();
        AppFlow.click(donate.findViewById(R.id.tvTabAliPay));

        AppFlow.click(donate.findViewById(R.id.ivDonateQr));
        Dialog dialog = SettingsFlow.shownDialog();
        // The dialog's content holds one root view whose first child is the enlarged image; the
        // bar is found as the parent of the 返回 text.
        ViewGroup root = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ImageView image = (ImageView) root.getChildAt(0);
        View bar = (View) SettingsFlow.inDialog(dialog, "返回").getParent();
        assertEquals(R.drawable.ic_alipay_qr, qrOf(image));

        AppFlow.click(image);
        // Hiding the bar is given 250 ms to finish before it is checked as gone, while showing it
        // again needs no wait.
        ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
        assertTrue(SettingsFlow.gone(bar));
        AppFlow.click(image);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Tapping the bar closes the dialog.
        AppFlow.click(bar);
        assertFalse(dialog.isShowing());

        AppFlow.click(donate.findViewById(R.id.ivDonateQr));
        Dialog again = SettingsFlow.shownDialog();
        // Back dismisses on key up, not key down: the dialog is still showing between the two
        // events.
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(again.isShowing());
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(again.isShowing());
    }

    @Test
    public void theDonorListShowsEightBlocksBetweenSeparators() {
        DonateActivity donate = Robolectric.buildActivity(DonateActivity.class).setup().get();
        DonorListActivity list = (DonorListActivity) SettingsFlow.open(donate, R.id.tvDonateList);

        LinearLayout container = list.findViewById(R.id.llDonorContainer);
        // Eight donor blocks with a separator between each pair give 8 × 2 − 1 = 15 children.
        assertEquals(15, container.getChildCount());
        // Separators sit at the odd indices and are plain views, not groups.
        for (int i = 1; i < 15; i += 2) {
            assertFalse(container.getChildAt(i) instanceof ViewGroup);
        }
        ViewGroup first = (ViewGroup) container.getChildAt(0);
        assertTrue(AppFlow.findText(first, "青柠汽水") != null);
        assertTrue(AppFlow.findText(first, "¥ 5.00") != null);
        assertTrue(AppFlow.findText(first, "“不错 朋友圈集赞生成工具很有趣”") != null);
        assertTrue(AppFlow.findText(first, "2026-08-24 15:41") != null);
        // Child 4 is the third block, whose empty message shows as an italic placeholder in
        // #AAAAAA.
        TextView placeholder = AppFlow.findText(container.getChildAt(4), "什么也没有留下");
        assertEquals(Typeface.ITALIC, placeholder.getTypeface().getStyle());
        assertEquals(Color.parseColor("#AAAAAA"), placeholder.getCurrentTextColor());

        AppFlow.click(list.findViewById(R.id.ivBack));
        assertTrue(list.isFinishing());
    }

    @Test
    public void feedbackRowOpensTheFeedbackPageAndBackCloses() {
        DonateActivity donate = Robolectric.buildActivity(DonateActivity.class).setup().get();

        // open taps the row and returns the page it starts.
        assertTrue(SettingsFlow.open(donate, R.id.llFeedback) instanceof FeedbackActivity);
        AppFlow.click(donate.findViewById(R.id.ivBack));
        assertTrue(donate.isFinishing());
    }

    private static int qrOf(ImageView image) {
        // Reads the resource id Robolectric records for the drawable, so a changed QR shows up as
        // a different id.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }
}
