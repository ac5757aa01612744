/*
 * Renders the feedback history stored under "history" in the "feedback_history" preferences. If
 * that string is empty, onCreate builds a centred placeholder and returns. Otherwise it splits the
 * string into lines and drops blank ones. Each line is split on "|", and a line with at least
 * three fields becomes one card, appended to llHistoryList in stored order. A card shows a status
 * badge and the date, the device info, an optional contact tag, a divider, the text, and a copy
 * button. The button's ClickActionListener uses code 4 and gets that card's text. Lines with fewer
 * than three fields show nothing.
 */
package com.example.miaotoolbox;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Layout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qqpg.miaotoolbox.R;

import app.ui.ScaleTouchListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import unnamed.ClickActionListener;
import androidx.appcompat.app.AppCompatActivity;
import kotlin.text.StringsKt;
import app.ui.TargetClickListener;
import android.widget.ImageView;

public final class FeedbackHistoryActivity extends AppCompatActivity {
    public static final int DEFAULT_FLAG = 0;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_feedback_history);

        ((ImageView) findViewById(R.id.ivBack)).setOnClickListener(new TargetClickListener(5, this));

        LinearLayout container = (LinearLayout) findViewById(R.id.llHistoryList);
        // The "history" value holds one record per line.
        SharedPreferences shared = getSharedPreferences("feedback_history", Context.MODE_PRIVATE);
        String rawString = shared.getString("history", "");
        // Maps a null result to the empty string, so the length check and the split below always
        // get a non-null value.
        String record = rawString == null ? "" : rawString;

        // Only a completely empty string takes the placeholder path. A string made only of
        // newlines or spaces gets past this check, yields no cards, and leaves the container empty
        // with no placeholder.
        if (record.length() == 0) {
            LinearLayout placeholderReal = new LinearLayout(this);
            placeholderReal.setOrientation(LinearLayout.VERTICAL);
            placeholderReal.setGravity(Gravity.CENTER);
            // Padding here and on the views below is in raw pixels, not dp.
            placeholderReal.setPadding(0, 200, 0, 0);

            TextView icon = new TextView(this);
            icon.setText("( =•ω•= )m");
            icon.setTextSize(40f);
            icon.setTextColor(Color.parseColor("#D0D0D0"));
            icon.setGravity(Gravity.CENTER);

            TextView hint1 = new TextView(this);
            hint1.setText("喵~ 这里空空如也");
            hint1.setTextSize(17f);
            hint1.setTextColor(Color.parseColor("#666666"));
            hint1.setGravity(Gravity.CENTER);
            hint1.setPadding(0, 24, 0, 0);

            TextView hint2 = new TextView(this);
            hint2.setText("快去写下你的第一条建议吧！");
            hint2.setTextSize(14f);
            hint2.setTextColor(Color.parseColor("#999999"));
            hint2.setGravity(Gravity.CENTER);
            hint2.setPadding(0, 12, 0, 0);

            placeholderReal.addView(icon);
            placeholderReal.addView(hint1);
            placeholderReal.addView(hint2);
            container.addView(placeholderReal);
            // The early return skips all parsing, so the container holds only the placeholder.
            return;
        }

        // Blank entries are dropped, and only the rest become cards.
        Iterable splitted = StringsKt.split(record, new String[]{"\n"}, false, 0);
        ArrayList nonBlank = new ArrayList();
        for (Object element : splitted) {
            if (!StringsKt.isBlank((String) element)) {
                nonBlank.add(element);
            }
        }

        for (String lineRecord : (ArrayList<String>) nonBlank) {
            // Splits on the literal "|". For example, "d|dev|联系方式:q1|hi" gives four fields, so the
            // contact is "q1" and the text is "hi". "d|dev|hi" gives three fields, so the text is
            // "hi" and the contact is "未填". "d|dev" gives two fields and is skipped.
            List fields = StringsKt.split(lineRecord, new String[]{"|"}, false, 0);
            if (fields.size() >= 3) {
                String date = (String) fields.get(0);
                String deviceInfo = (String) fields.get(1);

                String contact;
                String text;

                // With exactly four fields, field 2 holds the contact with its label prefix, which
                // is removed, and field 3 is the text. Any other count, including five or more,
                // takes field 2 as text, ignores the rest and sets the contact to "未填".
                if (fields.size() == 4) {
                    // replace removes every occurrence of the label in the field, not just a
                    // leading one, and matches case exactly.
                    contact = StringsKt.replace((String) fields.get(2), "联系方式:", "", false);
                    text = (String) fields.get(3);
                } else {
                    text = (String) fields.get(2);
                    contact = "未填";
                }

                LinearLayout cardReal = new LinearLayout(this);
                cardReal.setOrientation(LinearLayout.VERTICAL);
                // bg_card_white supplies the card background. The padding inside it is in raw
                // pixels.
                cardReal.setPadding(20, 40, 20, 40);
                cardReal.setBackgroundResource(R.drawable.bg_card_white);

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 0, 0, 30);
                cardReal.setLayoutParams(lp);

                LinearLayout headerRealRow = new LinearLayout(this);
                headerRealRow.setOrientation(LinearLayout.HORIZONTAL);
                headerRealRow.setGravity(Gravity.CENTER_VERTICAL);

                TextView statusIndicator = new TextView(this);
                statusIndicator.setText(" 已收录 ");
                statusIndicator.setTextSize(12f);
                statusIndicator.setTextColor(Color.parseColor("#4CAF50"));

                GradientDrawable shape = new GradientDrawable();
                shape.setColor(Color.parseColor("#E8F5E9"));
                shape.setCornerRadius(14f);
                statusIndicator.setBackground(shape);

                TextView timeTv = new TextView(this);
                // Two leading spaces stand in for a margin between the badge and the date.
                timeTv.setText("  " + date);
                timeTv.setTextSize(13f);
                timeTv.setTextColor(Color.parseColor("#999999"));

                headerRealRow.addView(statusIndicator);
                headerRealRow.addView(timeTv);

                LinearLayout systemRow = new LinearLayout(this);
                systemRow.setOrientation(LinearLayout.HORIZONTAL);
                systemRow.setGravity(Gravity.CENTER_VERTICAL);
                systemRow.setPadding(0, 16, 0, 0);

                TextView infoTv = new TextView(this);
                infoTv.setText(deviceInfo);
                infoTv.setTextSize(12f);
                infoTv.setTextColor(Color.parseColor("#B0B0B0"));
                systemRow.addView(infoTv);

                View line1 = new View(this);
                // A two-pixel-high bar spanning the card serves as the divider between the header
                // area and the text.
                LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
                lParam.setMargins(0, 20, 0, 20);
                line1.setLayoutParams(lParam);
                line1.setBackgroundColor(Color.parseColor("#F0F0F0"));

                TextView contentTv = new TextView(this);
                contentTv.setText(text);
                contentTv.setTextSize(17f);
                contentTv.setTextColor(Color.parseColor("#222222"));
                // Adds 16 pixels of extra space between lines, with a multiplier of 1.0, so line
                // height grows by a fixed amount.
                contentTv.setLineSpacing(16f, 1.0f);
                // setJustificationMode is looked up by reflection. Where the platform lacks it,
                // the exception is swallowed and the text stays unjustified.
                try {
                    Method m = TextView.class.getMethod("setJustificationMode", int.class);
                    m.invoke(contentTv, Layout.JUSTIFICATION_MODE_INTER_WORD);
                } catch (Exception ignored) {}

                TextView btnCopyReal = new TextView(this);
                btnCopyReal.setText("复制内容");
                btnCopyReal.setTextSize(13f);
                btnCopyReal.setTextColor(Color.parseColor("#4CAF50"));
                btnCopyReal.setGravity(Gravity.CENTER);
                btnCopyReal.setPadding(24, 12, 24, 12);

                GradientDrawable btnShape = new GradientDrawable();
                btnShape.setColor(Color.parseColor("#E8F5E9"));
                btnShape.setCornerRadius(24f);
                btnCopyReal.setBackground(btnShape);

                btnCopyReal.setOnTouchListener(new ScaleTouchListener(7));
                // Each listener is built with this card's own text, so each copy button copies
                // only its own entry.
                btnCopyReal.setOnClickListener(new ClickActionListener(this,4,text));

                LinearLayout operationTab = new LinearLayout(this);
                operationTab.setOrientation(LinearLayout.HORIZONTAL);
                // END gravity puts the copy button at the trailing edge of the row.
                operationTab.setGravity(Gravity.END);
                operationTab.setPadding(0, 20, 0, 0);
                operationTab.addView(btnCopyReal);

                cardReal.addView(headerRealRow);
                cardReal.addView(systemRow);

                // 如果 contact 不是 "未填" 且内容不为空，才显示联系标签
                if (!"未填".equals(contact) && contact.length() > 0) {
                    TextView targetTag = new TextView(this);
                    targetTag.setText(" 联系: " + contact + " ");
                    targetTag.setTextSize(12f);
                    targetTag.setTextColor(Color.parseColor("#2196F3"));
                    GradientDrawable targetTagShape = new GradientDrawable();
                    targetTagShape.setColor(Color.parseColor("#E3F2FD"));
                    targetTagShape.setCornerRadius(8f);
                    targetTag.setBackground(targetTagShape);
                    targetTag.setPadding(12, 6, 12, 6);
                    LinearLayout.LayoutParams lTag = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lTag.setMargins(0, 12, 0, 0);
                    targetTag.setLayoutParams(lTag);

                    cardReal.addView(targetTag);
                }

                // The final child order is header, device row, optional contact tag, divider,
                // text, then the copy row. The tag therefore sits above the divider.
                cardReal.addView(line1);
                cardReal.addView(contentTv);
                cardReal.addView(operationTab);
                container.addView(cardReal);
            }
        }
    }
}
