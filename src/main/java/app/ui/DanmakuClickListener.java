/*
 * Click listener for DanmakuActivity whose mode picks the action. Mode 0 builds and shows a help
 * dialog entirely in code. Modes 1 and 2 open the activity's color picker, starting from the
 * current textColor or bgColor. Any other mode finishes the activity. The two color pickers
 * receive a DanmakuStyleSetter built with modes 3 and 4.
 */
package app.ui;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.miaotoolbox.DanmakuActivity;
import com.google.android.material.button.MaterialButton;
import kotlin.jvm.internal.Intrinsics;


public final class DanmakuClickListener implements View.OnClickListener {
    /**
     * Fixed at construction; it picks which branch of the switch in onClick runs on every click.
     */
    public final int mode;

    public final DanmakuActivity activity;

    public DanmakuClickListener(DanmakuActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        DanmakuActivity danmakuActivity = this.activity;
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(danmakuActivity, "this$0");
                LinearLayout linearLayout = new LinearLayout(danmakuActivity);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                // The padding and text sizes are raw values, while the button corner, height and
                // margin below are scaled by screen density.
                linearLayout.setPadding(60, 60, 60, 60);
                linearLayout.setBackgroundColor(Color.WHITE);
                TextView textView = new TextView(danmakuActivity);
                textView.setText("💡 手持弹幕怎么玩？");
                textView.setTextSize(18.0f);
                textView.setTextColor(Color.BLACK);
                textView.setTypeface(null, Typeface.BOLD);
                textView.setPadding(0, 0, 0, 40);
                TextView textView2 = new TextView(danmakuActivity);
                textView2.setText("1. 在输入框输入你想说的话\n2. 挑选喜欢的颜色、大小和速度\n3. 点击『确定』全屏播放\n\n✨ 进阶小贴士：\n• 开启『镜像』：贴在车窗玻璃上给别人看，字才是正的。\n• 开启『多彩背景爆闪』：演唱会现场你就是最靓的灯牌。\n• 播放页点击屏幕：会有可爱的喵喵语录出现哦！");
                textView2.setTextSize(15.0f);
                textView2.setTextColor(Color.parseColor("#444444"));
                textView2.setLineSpacing(12.0f, 1.0f);
                MaterialButton materialButton = new MaterialButton(danmakuActivity, null);
                materialButton.setText("知道啦");
                materialButton.setTextSize(15.0f);
                materialButton.setTextColor(Color.WHITE);
                materialButton.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#7CB89A")));
                // Converts dp to pixels: at a density of 2.0 the 22 dp corner radius becomes 44 px
                // and the 44 dp height becomes 88 px.
                float f = materialButton.getResources().getDisplayMetrics().density;
                materialButton.setCornerRadius((int) (22 * f));
                materialButton.setElevation(0.0f);
                // With the state list animator removed and elevation at zero, the button keeps no
                // shadow when pressed.
                materialButton.setStateListAnimator(null);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (44 * f));
                float f2 = materialButton.getResources().getDisplayMetrics().density;
                layoutParams.topMargin = (int) (40 * f2);
                materialButton.setLayoutParams(layoutParams);
                linearLayout.addView(textView);
                linearLayout.addView(textView2);
                linearLayout.addView(materialButton);
                final Dialog dialog = new Dialog(danmakuActivity);
                dialog.setContentView(linearLayout);
                Window window = dialog.getWindow();
                // getWindow can return null, so both window calls are guarded and are skipped in
                // that case.
                if (window != null) {
                    // A transparent window background means only the white layout shows as the
                    // dialog's surface.
                    window.setBackgroundDrawableResource(android.R.color.transparent);
                }
                Window window2 = dialog.getWindow();
                if (window2 != null) {
                    // The width is 85% of the screen: a 1080 px wide display gives (int) 918.0 =
                    // 918 px, and the height wraps the content.
                    window2.setLayout((int) (danmakuActivity.getResources().getDisplayMetrics().widthPixels * 0.85d), ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                // The listener is created only after the dialog because it takes the dialog as an
                // argument.
                materialButton.setOnClickListener(new DialogCloseListener(dialog, 2));
                dialog.show();
                return;
            case 1:
                Intrinsics.checkNotNullParameter(danmakuActivity, "this$0");
                // The current textColor is the picker's starting value, and the mode 3
                // DanmakuStyleSetter is passed as its third argument.
                danmakuActivity.showColorPickDialog("选择文本颜色", danmakuActivity.textColor, new DanmakuStyleSetter(danmakuActivity, 3));
                return;
            case 2:
                Intrinsics.checkNotNullParameter(danmakuActivity, "this$0");
                danmakuActivity.showColorPickDialog("选择背景颜色", danmakuActivity.bgColor, new DanmakuStyleSetter(danmakuActivity, 4));
                return;
            // Every mode other than 0, 1 and 2 lands here.
            default:
                Intrinsics.checkNotNullParameter(danmakuActivity, "this$0");
                danmakuActivity.finish();
                return;
        }
    }
}
