/*
 * Fixed list of the eight tools the app offers. Each ToolItem has a string id, a display name, an
 * icon drawable and the activity class to open. MainActivityHandler records toolItem.id as a
 * recent tool and starts activityClass, so changing an id here changes what gets recorded.
 */
package app.ui;

import cn.qqpg.miaotoolbox.R;

import com.example.miaotoolbox.CsvToExcelActivity;
import com.example.miaotoolbox.DanmakuActivity;
import com.example.miaotoolbox.DeviceInfoActivity;
import com.example.miaotoolbox.FullscreenClockActivity;
import com.example.miaotoolbox.RandomCallActivity;
import com.example.miaotoolbox.TextImageActivity;
import com.example.miaotoolbox.TurntableActivity;
import com.example.miaotoolbox.VideoToAudioActivity;

import java.util.List;
import kotlin.collections.CollectionsKt;

public abstract class ToolRegistry {
    /**
     * listOf returns a read-only list that keeps the array's order, and that order is the order
     * the tools are listed in.
     */
    public static final List tools = CollectionsKt.listOf(new ToolItem[]{new ToolItem("danmaku", "手持弹幕", R.drawable.ic_video_convert, DanmakuActivity.class), new ToolItem("text_image", "文字成图", R.drawable.ic_text_to_image, TextImageActivity.class), new ToolItem("video_to_audio", "视频提取音频", R.drawable.ic_files, VideoToAudioActivity.class), new ToolItem("fullscreen_clock", "全屏时间屏幕", R.drawable.cute_clock, FullscreenClockActivity.class), new ToolItem("device_info", "设备信息", R.drawable.ic_phone, DeviceInfoActivity.class), new ToolItem("random_call", "随机点名", R.drawable.ic_random_call, RandomCallActivity.class), new ToolItem("decision", "做个决定", R.drawable.ic_decision, TurntableActivity.class), new ToolItem("csv_to_excel", "CSV 转 Excel", R.drawable.ic_excel_file, CsvToExcelActivity.class)});
}
