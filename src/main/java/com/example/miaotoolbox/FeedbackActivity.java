/*
 * Wires up the feedback form screen. A bottom-sheet dialog is built from dialog_share_email but
 * not shown here. The history entry and the back icon go to FeedbackClickListener with codes 0 and
 * 1. Submit goes to DialogActionClickListener with both text fields and the feedback address. The
 * copy button goes to ClipboardCopyListener, and the send button goes to FeedbackActionListener,
 * which also receives the dialog, its view and its two buttons. Every view and the dialog are held
 * only in locals, and the listeners keep the references they were given.
 */
package com.example.miaotoolbox;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.qqpg.miaotoolbox.R;

import com.google.android.material.button.MaterialButton;

import app.ui.ClipboardCopyListener;
import app.ui.DialogActionClickListener;
import app.ui.FeedbackClickListener;
import app.ui.ScaleTouchListener;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import app.ui.FeedbackActionListener;


public final class FeedbackActivity extends AppCompatActivity {
    public static final int DEFAULT_FLAG = 0;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_feedback);

        BottomSheetDialog shareDialog = new BottomSheetDialog(this);
        // With a null parent, no parent layout params are applied when the view is inflated. The
        // view is then placed inside the dialog by setContentView.
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_share_email, null);
        shareDialog.setContentView(dialogView);

        View btnQQMail = dialogView.findViewById(R.id.btnQQMail);
        View btnCancel = dialogView.findViewById(R.id.btnCancel);

        // 1. 历史记录入口跳转
        LinearLayout llHistoryEntry = (LinearLayout) findViewById(R.id.llHistoryEntry);
        llHistoryEntry.setOnClickListener(new FeedbackClickListener(this,0));

        // 2. 初始化提交表单相关控件
        ImageView ivBack = findViewById(R.id.ivBack);
        EditText etFeedback = findViewById(R.id.etFeedback);
        EditText etContact = findViewById(R.id.etContact);
        Button btnSubmit = findViewById(R.id.btnSubmit);
        // The submit listener and the copy listener both receive this one string, so they always
        // use the same address.
        String feedbackEmail = "feedback@mail.example";

        // Touch listeners and click listeners are set separately on each control. The
        // ScaleTouchListener codes differ per control: 5 for back and 6 for submit.
        ivBack.setOnTouchListener(new ScaleTouchListener(5));      //ivBack
        ivBack.setOnClickListener(new FeedbackClickListener(this,1));

        // 提交反馈
        btnSubmit.setOnTouchListener(new ScaleTouchListener(6));  //btnSubmit
        // The listener receives the EditText views rather than their text, so it can read whatever
        // is typed when the button is pressed.
        btnSubmit.setOnClickListener(new DialogActionClickListener(etFeedback, this,
                feedbackEmail, etContact,2));

        MaterialButton btnCopyEmail = findViewById(R.id.btnCopyEmail);
        MaterialButton btnSendEmail = findViewById(R.id.btnSendEmail);
        btnCopyEmail.setOnClickListener(new ClipboardCopyListener(this,feedbackEmail,0));
        btnSendEmail.setOnClickListener(new FeedbackActionListener(etFeedback,etContact,this,
                dialogView,btnQQMail,btnCancel,shareDialog));
    }
}
