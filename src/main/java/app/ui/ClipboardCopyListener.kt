package app.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.Toast

import com.example.miaotoolbox.FeedbackActivity

class ClipboardCopyListener(val activity: FeedbackActivity, val t: String, val i: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        // Any i other than 0 is treated as feedback content, both for the clip label and for the
        // toast.
        val l = if (i == 0) "邮箱" else "反馈内容"
        (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
            .setPrimaryClip(ClipData.newPlainText(l, t))
        Toast.makeText(activity, if (i == 0) "邮箱已复制，快去发邮件吧 ฅ^•ﻌ•^ฅ" else "内容已复制到剪贴板", Toast.LENGTH_SHORT).show()
    }
}
