/*
 * A clickable text span that opens LocalWebActivity with a "url" extra, choosing between two fixed
 * addresses by kind. Kind 0 loads the agreement address and any other value loads the privacy
 * address. Drawing is the same for every kind: the span keeps the base link styling, then forces
 * one fixed colour and an underline.
 */
package app.ui;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.example.miaotoolbox.LocalWebActivity;
import com.example.miaotoolbox.SplashActivity;
import kotlin.jvm.internal.Intrinsics;
import android.content.Context;


public final class AgreementLinkSpan extends ClickableSpan {
    public final int kind;
    public final SplashActivity activity;

    public AgreementLinkSpan(SplashActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The SplashActivity is used as the Context, so startActivity runs from an activity and
        // needs no new-task flag.
        Context context = this.activity;
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(view, "widget");
                Intent intent = new Intent(context, LocalWebActivity.class);
                intent.putExtra("url", "https://app.example/agreement");
                context.startActivity(intent);
                return;
            default:
                Intrinsics.checkNotNullParameter(view, "widget");
                Intent intent2 = new Intent(context, LocalWebActivity.class);
                intent2.putExtra("url", "https://app.example/privacy");
                context.startActivity(intent2);
                return;
        }
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(textPaint, "ds");
                // The superclass call comes first because it sets the paint's colour and
                // underline. Setting them after it lets the fixed colour win, while reversing the
                // order would reset the text to the paint's link colour.
                super.updateDrawState(textPaint);
                textPaint.setColor(Color.parseColor("#2196F3"));
                textPaint.setUnderlineText(true);
                return;
            default:
                Intrinsics.checkNotNullParameter(textPaint, "ds");
                super.updateDrawState(textPaint);
                textPaint.setColor(Color.parseColor("#2196F3"));
                textPaint.setUnderlineText(true);
                return;
        }
    }
}
