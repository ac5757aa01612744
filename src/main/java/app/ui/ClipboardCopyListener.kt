package app.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.Toast

import com.example.miaotoolbox.FeedbackActivity

class ClipboardCopyListener(val activity: FeedbackActivity, val text: String, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        // Any kind other than 0 is treated as feedback content, both for the clip label and for the
        // toast.
        val label = if (kind == 0) "邮箱" else "反馈内容"
        (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
            .setPrimaryClip(ClipData.newPlainText(label, text))
        Toast.makeText(activity, if (kind == 0) "邮箱已复制，快去发邮件吧 ฅ^•ﻌ•^ฅ" else "内容已复制到剪贴板", Toast.LENGTH_SHORT).show()
    }
}
