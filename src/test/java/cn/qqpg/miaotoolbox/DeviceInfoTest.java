/*
 * Opens the device info page from the Tools tab via DanmakuFlow and checks its header, the
 * labelled rows of its info list, copying a row, the uptime text and the system name picked from
 * the brand. Rows are read by label through value, which skips the dividers between rows by
 * stepping two children at a time.
 */
package cn.qqpg.miaotoolbox;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.miaotoolbox.DeviceInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The device info page, reached from home through the Tools tab. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    /**
     * The thirteen row labels, in the order the list shows them.
     */
    private static final String[] KEYS = {"CPU 核心", "设备型号", "主板名称", "系统名称", "系统运行时间", "系统版本",
            "设备品牌", "设备代号", "CPU 指令集（支持的框架）", "屏幕分辨率", "屏幕密度", "CPU 架构", "系统指纹"};

    @Before
    public void resetStatics() {
        DanmakuFlow.resetStatics();
    }

    @Test
    public void showsTheDeviceAndThirteenRowsAndCopiesARowValue() {
        DeviceInfoActivity page = open(DanmakuFlow.toolsTab());

        assertEquals(Build.MANUFACTURER + " " + Build.MODEL, text(page, R.id.tvDeviceBrand));
        assertEquals("Android " + Build.VERSION.RELEASE, text(page, R.id.tvOsVersion));
        LinearLayout list = page.findViewById(R.id.llInfoContainer);
        // Thirteen rows with a divider between each pair give 13 × 2 − 1 = 25 children.
        assertEquals(KEYS.length * 2 - 1, list.getChildCount());
        for (int i = 0; i < KEYS.length; i++) {
            // Row i sits at child 2i, and its first TextView holds the label.
            assertEquals(KEYS[i], ((TextView) ((ViewGroup) list.getChildAt(2 * i)).getChildAt(0)).getText().toString());
            if (i > 0) assertFalse(list.getChildAt(2 * i - 1) instanceof ViewGroup);
        }

        // Child 2 is the second row, labelled 设备型号, and its second TextView holds the value.
        ViewGroup model = (ViewGroup) list.getChildAt(2);
        assertEquals(Build.MODEL, ((TextView) model.getChildAt(1)).getText().toString());
        AppFlow.click(AppFlow.findText(model, "复制"));
        // The copy puts the value on the clipboard with the row label as the clip label, and a
        // toast names the row.
        ClipData clip = ((ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        assertEquals("设备型号", clip.getDescription().getLabel().toString());
        assertEquals(Build.MODEL, clip.getItemAt(0).getText().toString());
        assertEquals("已复制 设备型号", ShadowToast.getTextOfLatestToast());

        AppFlow.click(page.findViewById(R.id.ivBack));
        assertTrue(page.isFinishing());
    }

    @Test
    public void uptimeLeavesOutTheZeroParts() {
        Activity tools = DanmakuFlow.toolsTab();
        // Moves elapsed realtime to exactly 3,605,000 ms, which is 1 h 0 min 5 s; the zero minutes
        // are left out of the text.
        ShadowSystemClock.advanceBy(Duration.ofMillis(3_605_000 - SystemClock.elapsedRealtime()));

        assertEquals("1小时 5秒", value(open(tools), "系统运行时间"));
    }

    @Test
    public void systemNameFollowsTheBrand() {
        Activity tools = DanmakuFlow.toolsTab();
        // The manufacturer stays fixed while the brand changes, showing that the name follows the
        // brand; each open builds a new page from the current Build values.
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setBrand("Xiaomi");
        assertEquals("HyperOS (澎湃OS)", value(open(tools), "系统名称"));
        ShadowBuild.setBrand("samsung");
        assertEquals("One UI", value(open(tools), "系统名称"));
        ShadowBuild.setBrand("Acme");
        assertEquals("Android 定制系统", value(open(tools), "系统名称"));
    }

    private static DeviceInfoActivity open(Activity tools) {
        return DanmakuFlow.tapTile(tools, "设备信息", DeviceInfoActivity.class).get();
    }

    private static String value(DeviceInfoActivity page, String key) {
        LinearLayout list = page.findViewById(R.id.llInfoContainer);
        // Steps by two so the dividers at odd indices are never cast to rows.
        for (int i = 0; i < list.getChildCount(); i += 2) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            if (key.contentEquals(((TextView) row.getChildAt(0)).getText())) {
                return ((TextView) row.getChildAt(1)).getText().toString();
            }
        }
        throw new AssertionError("no row " + key);
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
