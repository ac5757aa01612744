/*
 * Starts PremiumActivity directly and checks three things. The payment tabs swap the QR drawable,
 * identified by the resource it was created from. A blank code and an unlisted code are each
 * refused with a toast, leaving is_vip unset and the page open. A stored is_vip of true makes the
 * page toast and finish as soon as it is created.
 */
package cn.qqpg.miaotoolbox;

import android.widget.EditText;
import android.widget.ImageView;

import com.example.miaotoolbox.PremiumActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The premium page (nothing in the app starts it, so the test does). Its code check stays in
 * force: the tests only try codes it refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {
    @Test
    public void theTabsSwapThePaymentCode() {
        PremiumActivity premium = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        ImageView qr = premium.findViewById(R.id.ivQrCode);
        // The WeChat code is shown before any tab is tapped.
        assertEquals(R.drawable.ic_wechat_qr, shadowOf(qr.getDrawable()).getCreatedFromResId());

        AppFlow.click(premium.findViewById(R.id.tvTabAliPay));
        assertEquals(R.drawable.ic_alipay_qr, shadowOf(qr.getDrawable()).getCreatedFromResId());
        AppFlow.click(premium.findViewById(R.id.tvTabWeChat));
        assertEquals(R.drawable.ic_wechat_qr, shadowOf(qr.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void blankAndUnlistedCodesAreRefusedAndThePageStays() {
        PremiumActivity premium = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        EditText code = premium.findViewById(R.id.etActivationCode);

        // A code made only of spaces is refused as blank, so the input must be trimmed before the
        // check.
        code.setText("   ");
        AppFlow.click(premium.findViewById(R.id.btnUnlock));
        assertEquals("请输入激活码", ShadowToast.getTextOfLatestToast());

        code.setText("not-a-code-2024");
        AppFlow.click(premium.findViewById(R.id.btnUnlock));
        assertEquals("激活码无效，请检查后重试", ShadowToast.getTextOfLatestToast());

        // Neither refused code may set the unlock flag.
        assertFalse(SettingsFlow.prefs("app_prefs").getBoolean("is_vip", false));
        assertFalse(premium.isFinishing());
    }

    @Test
    public void anUnlockedUserIsToldSoAndThePageCloses() {
        // The one stored state a test may set: what a passed check leaves behind.
        SettingsFlow.prefs("app_prefs").edit().putBoolean("is_vip", true).apply();

        // The flag is stored before setup, so the page's creation already sees the user as
        // unlocked.
        PremiumActivity premium = Robolectric.buildActivity(PremiumActivity.class).setup().get();

        assertEquals("您已是永久高级版用户！", ShadowToast.getTextOfLatestToast());
        assertTrue(premium.isFinishing());
    }
}
