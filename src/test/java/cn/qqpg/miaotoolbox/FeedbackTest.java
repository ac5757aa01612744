/*
 * Robolectric tests of the feedback page, opened from the Mine tab through SettingsFlow, with each
 * test starting from SettingsFlow.freshProcess. Taps go through AppFlow.click. Results are read
 * from the "feedback_history" preferences, the snackbar, the clipboard, the latest toast and the
 * intents the page starts. Each history entry is one line of pipe-separated fields ending in a
 * newline: a minute-precision stamp, the device string, a contact note and the trimmed suggestion.
 * The history page turns these lines into cards.
 */
package cn.qqpg.miaotoolbox;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.miaotoolbox.FeedbackActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The feedback form, its mail sheet and the feedback history, reached from the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    private static final String ADDRESS = "feedback@mail.example";
    /**
     * The same device string that the page writes into the stored line and into the copied text,
     * so the tests can match it exactly on any emulated build.
     */
    private static final String DEVICE = Build.MANUFACTURER + " " + Build.MODEL + " · Android " + Build.VERSION.RELEASE;

    @Before
    public void freshProcess() {
        SettingsFlow.freshProcess();
    }

    @Test
    public void submittingStoresTheLineClearsTheFormAndOffersACopy() {
        Activity feedback = SettingsFlow.open(SettingsFlow.mine(), R.id.tvMyFeedback);
        EditText text = feedback.findViewById(R.id.etFeedback);
        EditText contact = feedback.findViewById(R.id.etContact);
        text.setText("  希望加一个计算器 ");
        contact.setText("qq 12345");

        AppFlow.click(feedback.findViewById(R.id.btnSubmit));

        String history = SettingsFlow.prefs("feedback_history").getString("history", "");
        // The pattern must match the whole value, and ".*" never crosses a newline, so this also
        // proves exactly one line was stored, stamped as yyyy-MM-dd HH:mm.
        assertTrue(history, history.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d\\|.*\n"));
        // The suggestion is stored trimmed. The third field is a fixed note naming the feedback
        // address, not the contact the user typed in.
        assertTrue(history.endsWith("|" + DEVICE + "|联系方式:请手动发送到 " + ADDRESS + "|希望加一个计算器\n"));
        assertEquals("", text.getText().toString());
        assertEquals("", contact.getText().toString());
        // The snackbar's text and action views are looked up by their material-library ids inside
        // the activity's own view tree.
        TextView message = feedback.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("提交成功！请将内容发至 " + ADDRESS, message.getText().toString());
        TextView copy = feedback.findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals("复制内容", copy.getText().toString());

        // The form was cleared on submit, yet the copy still holds the trimmed suggestion, so the
        // page keeps the submitted text for this action.
        AppFlow.click(copy);
        // A second of looper time lets the snackbar finish dismissing, which is why its text view
        // is gone at the last assertion.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("建议内容：希望加一个计算器\n设备信息：" + DEVICE, SettingsFlow.clipboard());
        assertEquals("内容已复制到剪贴板", ShadowToast.getTextOfLatestToast());
        assertNull(feedback.findViewById(com.google.android.material.R.id.snackbar_text));
    }

    @Test
    public void aBlankSuggestionIsRefusedAndTheFormKept() {
        Activity feedback = SettingsFlow.open(SettingsFlow.mine(), R.id.tvMyFeedback);
        ((EditText) feedback.findViewById(R.id.etFeedback)).setText("   ");
        ((EditText) feedback.findViewById(R.id.etContact)).setText("qq 12345");

        AppFlow.click(feedback.findViewById(R.id.btnSubmit));

        assertEquals("请先写点建议", ShadowToast.getTextOfLatestToast());
        // A null default shows the key was never written at all, not merely written empty.
        assertNull(SettingsFlow.prefs("feedback_history").getString("history", null));
        assertEquals("qq 12345", ((EditText) feedback.findViewById(R.id.etContact)).getText().toString());
        assertNull(feedback.findViewById(com.google.android.material.R.id.snackbar_text));
    }

    @Test
    public void copyAddressPutsItOnTheClipboard() {
        Activity feedback = SettingsFlow.open(SettingsFlow.mine(), R.id.tvMyFeedback);

        AppFlow.click(feedback.findViewById(R.id.btnCopyEmail));

        assertEquals(ADDRESS, SettingsFlow.clipboard());
        assertEquals("邮箱已复制，快去发邮件吧 ฅ^•ﻌ•^ฅ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendByMailCopiesOpensTheMailAppAndComposesTheSuggestion() {
        // Registers a launcher activity for the mail app's package so the package manager can
        // resolve it when the page looks the app up.
        ComponentName mailApp = new ComponentName("com.tencent.androidqqmail", "com.tencent.qqmail.LaunchActivity");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(mailApp);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(mailApp, launcher);
        Activity feedback = SettingsFlow.open(SettingsFlow.mine(), R.id.tvMyFeedback);
        ((EditText) feedback.findViewById(R.id.etFeedback)).setText(" 希望加一个计算器 & 汇率 ");

        // The page copies the address and starts the mail app at once. The chooser sheet appears
        // only after a short delay, which the next 50 ms of looper time covers.
        AppFlow.click(feedback.findViewById(R.id.btnSendEmail));

        assertEquals(ADDRESS, SettingsFlow.clipboard());
        assertEquals(mailApp, shadowOf(feedback).getNextStartedActivity().getComponent());
        assertNull(SettingsFlow.shownDialog());
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        android.app.Dialog sheet = SettingsFlow.shownDialog();
        assertNotNull(sheet);
        // The next started activity after the mail app targets the feedback page's own class.
        assertEquals(FeedbackActivity.class.getName(), shadowOf(feedback).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.tvCopiedTip).getVisibility());

        AppFlow.click(sheet.findViewById(R.id.btnQQMail));

        assertFalse(sheet.isShowing());
        Intent compose = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, compose.getAction());
        assertEquals(new ComponentName("com.tencent.androidqqmail", "com.tencent.qqmail.launcher.third.LaunchComposeMail"), compose.getComponent());
        Uri mail = compose.getData();
        assertEquals("mailto", mail.getScheme());
        // The raw uri carries the body percent-encoded, followed by "&". The decoded
        // scheme-specific part shows the body first, then the fixed subject.
        assertTrue(mail.toString().startsWith("mailto:" + ADDRESS + "?body=" + Uri.encode("希望加一个计算器 & 汇率") + "&"));
        assertEquals(ADDRESS + "?body=希望加一个计算器 & 汇率&subject=好喵工具箱 - 用户建议", mail.getSchemeSpecificPart());

        // A second send shows the same sheet instance again, and cancel dismisses it without
        // composing anything.
        AppFlow.click(feedback.findViewById(R.id.btnSendEmail));
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        assertTrue(sheet.isShowing());
        AppFlow.click(sheet.findViewById(R.id.btnCancel));
        assertFalse(sheet.isShowing());
    }

    @Test
    public void withoutTheMailAppComposingFallsBackToAToast() {
        // With activity checking on, starting an unresolved activity throws. No mail app is
        // registered here, so composing fails and the page falls back to a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity feedback = SettingsFlow.open(SettingsFlow.mine(), R.id.tvMyFeedback);
        AppFlow.click(feedback.findViewById(R.id.btnSendEmail));
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        android.app.Dialog sheet = SettingsFlow.shownDialog();

        AppFlow.click(sheet.findViewById(R.id.btnQQMail));

        assertFalse(sheet.isShowing());
        assertEquals("未安装 QQ 邮箱，请手动发送至 " + ADDRESS, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyShowsACardPerSubmissionNewestFirstEachCopyingItsText() {
        Activity feedback = SettingsFlow.open(SettingsFlow.mine(), R.id.tvMyFeedback);
        // Two submissions produce two history lines. The second one must appear first on the
        // history page.
        for (String suggestion : new String[]{"第一条建议", "第二条建议"}) {
            ((EditText) feedback.findViewById(R.id.etFeedback)).setText(suggestion);
            AppFlow.click(feedback.findViewById(R.id.btnSubmit));
        }

        Activity history = SettingsFlow.open(feedback, R.id.llHistoryEntry);

        LinearLayout list = history.findViewById(R.id.llHistoryList);
        assertEquals(2, list.getChildCount());
        View newest = list.getChildAt(0);
        assertNotNull(AppFlow.findText(newest, "第二条建议"));
        assertNotNull(AppFlow.findText(newest, DEVICE));
        // The contact line on a card shows the stored note with a " 联系: " prefix and a trailing
        // space.
        assertNotNull(AppFlow.findText(newest, " 联系: 请手动发送到 " + ADDRESS + " "));
        assertNotNull(AppFlow.findText(list.getChildAt(1), "第一条建议"));
        AppFlow.click(AppFlow.findText(list.getChildAt(1), "复制内容"));
        assertEquals("第一条建议", SettingsFlow.clipboard());
        assertEquals("建议内容已复制", ShadowToast.getTextOfLatestToast());

        AppFlow.click(history.findViewById(R.id.ivBack));
        assertTrue(history.isFinishing());
        AppFlow.click(feedback.findViewById(R.id.ivBack));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void historyPlaceholderAndLinesWithoutContactOrTooFewFields() {
        Activity feedback = SettingsFlow.open(SettingsFlow.mine(), R.id.tvMyFeedback);
        // With no stored history, the list holds only the placeholder text.
        LinearLayout empty = SettingsFlow.open(feedback, R.id.llHistoryEntry).findViewById(R.id.llHistoryList);
        assertNotNull(AppFlow.findText(empty, "喵~ 这里空空如也"));

        // One valid three-field line and one two-field line. Only the first becomes a card, so
        // lines with fewer than three fields are skipped.
        SettingsFlow.prefs("feedback_history").edit()
                .putString("history", "2026-01-02 10:00|设备甲|三段的建议\n坏行|只有两段\n").apply();
        LinearLayout list = SettingsFlow.open(feedback, R.id.llHistoryEntry).findViewById(R.id.llHistoryList);

        assertEquals(1, list.getChildCount());
        ViewGroup card = (ViewGroup) list.getChildAt(0);
        assertNotNull(AppFlow.findText(card, "三段的建议"));
        // With three fields, the third is shown as the suggestion, the stamp is shown with two
        // leading spaces, and no contact line appears, as the loop below checks.
        assertNotNull(AppFlow.findText(card, "  2026-01-02 10:00"));
        for (int i = 0; i < card.getChildCount(); i++) {
            View child = card.getChildAt(i);
            assertFalse(child instanceof TextView && ((TextView) child).getText().toString().contains("联系"));
        }
    }
}
