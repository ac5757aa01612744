/*
 * Uses one click listener for many screens: the integer action picks a branch, and the untyped
 * target is cast to the type that branch needs. Most branches close an activity with finish. The
 * others dismiss a popup, detach a frame from its parent, or flip a switch. If the action and the
 * target's type do not match, the cast throws ClassCastException only when the click happens, and
 * an action outside 0 to 12 matches no branch and does nothing.
 */
package app.ui

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.Switch

import com.example.miaotoolbox.DanmakuPlayActivity
import com.example.miaotoolbox.DeviceInfoActivity
import com.example.miaotoolbox.DonorListActivity
import com.example.miaotoolbox.FavoritesActivity
import com.example.miaotoolbox.FeedbackHistoryActivity
import com.example.miaotoolbox.LocalWebActivity
import com.example.miaotoolbox.OpenSourceActivity
import com.example.miaotoolbox.PremiumActivity
import com.example.miaotoolbox.PrivacyPolicyActivity
import com.example.miaotoolbox.UserAgreementActivity
import android.text.method.PasswordTransformationMethod

// One click listener for several screens; action selects which handler runs on target.
class TargetClickListener(val action: Int, val target: Any) : View.OnClickListener {
    /**
     * Each action code expects a specific target type.
     */
    override fun onClick(v: View) {
        when (action) {
            0 -> (target as DanmakuPlayActivity).finish()
            1 -> (target as DeviceInfoActivity).finish()
            2 -> (target as DonorListActivity).finish()
            3 -> (target as PopupWindow).dismiss()
            4 -> (target as FavoritesActivity).finish()
            5 -> (target as FeedbackHistoryActivity).finish()
            // The view must be attached, because a null parent fails the ViewGroup cast.
            6 -> (target as FrameLayout).let {
                (it.parent as ViewGroup).removeView(it)
            }
            7 -> (target as LocalWebActivity).finish()
            8 -> (target as OpenSourceActivity).finish()
            9 -> (target as PremiumActivity).finish()
            10 -> (target as PrivacyPolicyActivity).finish()
            // After the as-cast, target is smart-cast to Switch, so the right side reads its
            // current state and the click inverts it.
            11 -> (target as Switch).isChecked = !target.isChecked
            12 -> (target as UserAgreementActivity).finish()
        }
    }
}
