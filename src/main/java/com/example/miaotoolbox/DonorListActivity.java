/*
 * Builds a fixed donor list screen by hand. After the layout is set and the status bar is made
 * white, a hard-coded array of eight Donor records is walked in order. Each record becomes a
 * vertical block: a row with the name and amount, then the message, then the time. Each block is
 * appended to llDonorContainer, and a thin grey separator goes after every block except the last.
 * Nothing is loaded from storage, so changing the shown donors means editing the array, and the
 * array order is the display order.
 */
package com.example.miaotoolbox;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.Donor;

import cn.qqpg.miaotoolbox.R;

import java.util.Arrays;
import java.util.List;
import androidx.appcompat.app.AppCompatActivity;
import app.ui.TargetClickListener;
import android.widget.ImageView;

public final class DonorListActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Counts the blocks already added. The loop compares it with donors.size() - 1 so that
        // only the final block gets no separator.
        int i = 0;
        setContentView(R.layout.activity_donor_list);

        // The light-status-bar flag draws status-bar icons dark so they stay visible on white.
        getWindow().setStatusBarColor(Color.WHITE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        ((ImageView) findViewById(R.id.ivBack)).setOnClickListener(new TargetClickListener(2, this));

        LinearLayout container = (LinearLayout) findViewById(R.id.llDonorContainer);
        // Arrays.asList wraps the array in a fixed-size list. The loop only reads it, so the size
        // and order stay exactly as written.
        List<Donor> donors = Arrays.asList(new Donor[]{
                new Donor("青柠汽水", "不错 朋友圈集赞生成工具很有趣", "5.00", "2026-08-24 15:41"),
                new Donor("匿名好友", "好喵工具箱太好用了，加油！", "10.00", "2026-08-20 12:30"),
                new Donor("M*n", "什么也没有留下", "2.00", "2026-08-18 15:45"),
                new Donor("月光饼干", "一直支持无广告的良心软件！", "5.00", "2026-08-10 09:12"),
                new Donor("Jordan", "希望能一直做下去~", "3.00", "2026-08-01 20:11"),
                new Donor("小雨点", "刚好需要提取音频的功能，感谢！", "1.00", "2026-07-28 14:22"),
                new Donor("远山", "什么也没有留下", "3.00", "2026-06-27 16:22"),
                new Donor("热心网友", "没什么留言，就是纯支持。", "1.00", "2026-06-15 08:00")
        });

        for (Donor item : donors) {
            LinearLayout block = new LinearLayout(this);
            block.setOrientation(LinearLayout.VERTICAL);
            block.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Padding values passed to setPadding are raw pixels, not dp, so the spacing changes
            // with screen density.
            block.setPadding(0, 4, 0, 4);

            LinearLayout topFrame = new LinearLayout(this);
            topFrame.setOrientation(LinearLayout.HORIZONTAL);
            topFrame.setGravity(Gravity.CENTER_VERTICAL);

            TextView tvName = new TextView(this);
            tvName.setText(item.name);
            tvName.setTextSize(15f);
            tvName.setTextColor(Color.parseColor("#333333"));
            tvName.setTypeface(null, Typeface.BOLD);
            // A width of 0 with weight 1 gives the name all the space the amount leaves over. This
            // pushes the amount to the right end of the row.
            tvName.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

            TextView tvAmount = new TextView(this);
            // The amount is stored as a ready-formatted string, so no number formatting happens
            // here. For example, "5.00" is shown as "¥ 5.00".
            tvAmount.setText("¥ " + item.amount);
            tvAmount.setTextSize(16f);
            tvAmount.setTextColor(Color.parseColor("#FF9800"));
            tvAmount.setTypeface(null, Typeface.BOLD);

            topFrame.addView(tvName);
            topFrame.addView(tvAmount);

            // A message equal to this placeholder text is shown as is, in lighter grey and
            // italics. Any other message is wrapped in curly quotes and drawn in darker grey.
            boolean empty = "什么也没有留下".equals(item.message);

            TextView tvMsg = new TextView(this);
            tvMsg.setText(empty ? item.message : "“" + item.message + "”");
            tvMsg.setTextSize(13f);
            tvMsg.setTextColor(Color.parseColor(empty ? "#AAAAAA" : "#555555"));
            tvMsg.setPadding(0, 6, 0, 0);
            tvMsg.setLineSpacing(0f, 1.2f);
            if (empty) tvMsg.setTypeface(null, Typeface.ITALIC);

            TextView tvTime = new TextView(this);
            tvTime.setText(item.time);
            tvTime.setTextSize(11f);
            tvTime.setTextColor(Color.parseColor("#BBBBBB"));
            tvTime.setPadding(0, 8, 0, 0);

            block.addView(topFrame);
            block.addView(tvMsg);
            block.addView(tvTime);

            container.addView(block);

            // The post-increment gives index this block's position and moves i on to the next one.
            // With eight donors, indexes 0 to 6 get a separator and index 7 does not, so seven
            // separators are drawn.
            int index = i++;
            if (index != donors.size() - 1) {
                View sep = new View(this);
                // The separator spans the container. The height of 1 and the margins are raw
                // pixels.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                lp.setMargins(0, 16, 0, 16);
                sep.setLayoutParams(lp);
                sep.setBackgroundColor(Color.parseColor("#F0F0F0"));
                container.addView(sep);
            }
        }
    }
}
