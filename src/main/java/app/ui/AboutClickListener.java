/*
 * Handles every click on the about screen, with the action code given to the constructor choosing
 * what one listener instance does. Codes 0 and 3 to 5 close the screen or open a fixed activity.
 * Code 1 shows a toast and starts a background update check. Code 2 builds a paged share sheet,
 * and any other code opens a web page in a browser. The share path ranks the installed send
 * targets, splits them into pages for a ViewPager2, and wires the page adapter, dot indicator and
 * cancel button to one BottomSheetDialog.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager2.widget.ViewPager2;

import cn.qqpg.miaotoolbox.R;

import com.example.miaotoolbox.AboutActivity;
import com.example.miaotoolbox.OpenSourceActivity;
import com.example.miaotoolbox.PrivacyPolicyActivity;
import com.example.miaotoolbox.UserAgreementActivity;

import java.util.List;
import java.util.Map;

import unnamed.PageAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.Pair;

// 关于页各类点击回调的统一实现
public final class AboutClickListener implements View.OnClickListener {

    /**
     * Fixed at construction and read only by onClick, so one class can serve several buttons.
     */
    public final int action;
    public final AboutActivity activity;

    public AboutClickListener(AboutActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
                activity.finish();
                break;
            }
            case 1: {
                Toast.makeText(activity, "\ud83d\udc3e \u6b63\u5728\u4e3a\u4f60\u68c0\u67e5\u6700\u65b0\u7248\u672c...", Toast.LENGTH_SHORT).show();
                // AboutUpdateRunnable with code 0 runs on a new thread, off the UI thread, so the
                // click returns at once and the toast shows before any result.
                new Thread(new AboutUpdateRunnable(activity, 0)).start();
                break;
            }
            case 2: {
                final Intent shareIntent = new Intent("android.intent.action.SEND");
                shareIntent.setType("text/plain");
                // Lists every activity that accepts a plain-text ACTION_SEND; flags 0 add no extra
                // filtering.
                final List shareTargets = activity.getPackageManager().queryIntentActivities(shareIntent, 0);
                // Rank table for the comparator: the two listed packages get ranks 0 and 1, and
                // PackageOrderComparator decides where unlisted packages go.
                final Map preferredRank = MapsKt.mapOf(new Pair[]{
                        new Pair("com.tencent.mm", 0),
                        new Pair("com.tencent.mobileqq", 1)
                });
                // 按优先级表对分享目标排序（微信、QQ 有单独的优先级）
                final List sortedTargets = CollectionsKt.sortedWith(shareTargets, new PackageOrderComparator(preferredRank, 0));
                // With no targets the sheet is never built, so the pager and dots are only set up
                // when there is at least one item.
                if (sortedTargets.isEmpty()) {
                    Toast.makeText(activity, "\u672a\u627e\u5230\u53ef\u5206\u4eab\u5e94\u7528", Toast.LENGTH_SHORT).show();
                    break;
                }

                final View sheetView = activity.getLayoutInflater().inflate(R.layout.dialog_share_bottom, null);
                ((TextView)sheetView.findViewById(R.id.tvShareTitle)).setText("\u5206\u4eabAPP:\u300e" + activity.getString(R.string.app_name) + "\u300f\u5230");
                final ViewPager2 pager = (ViewPager2)sheetView.findViewById(R.id.vpTargets);
                final LinearLayout llDots = (LinearLayout)sheetView.findViewById(R.id.llDots);
                final BottomSheetDialog dialog = new BottomSheetDialog(activity);

                // Splits the ranked list into pages of SHARE_PAGE_SIZE; for example, with a page
                // size of 8, 19 targets give pages of 8, 8 and 3.
                final List pages = CollectionsKt.chunked(sortedTargets, PageAdapter.SHARE_PAGE_SIZE);
                pager.setOffscreenPageLimit(1);
                // Swiping is turned off when every target fits on one page.
                pager.setUserInputEnabled(pages.size() > 1);
                pager.setAdapter(new PageAdapter(pages,
                    new ShareTargetHandler(dialog, activity, "\u6700\u8fd1\u5728\u7528\u300c\u597d\u55b5\u5de5\u5177\u7bb1\u300d\uff0c\u633a\u987a\u624b\u7684 \ud83d\udc31\n\u5f39\u5e55\u3001\u70b9\u540d\u3001\u6587\u5b57\u6210\u56fe\u90fd\u6709\uff0c\u754c\u9762\u4e5f\u597d\u770b\n\u6709\u9700\u8981\u7684\u53ef\u4ee5\u8bd5\u8bd5 \ud83d\udc47\nhttps://toolbox.example", 0), 0));

                pager.registerOnPageChangeCallback(new DotIndicatorPageCallback(pages, llDots, activity, 0));

                ((TextView)sheetView.findViewById(R.id.tvCancel)).setOnClickListener(new BottomSheetClickListener(dialog, 0));

                dialog.setContentView(sheetView);
                dialog.show();
                // Queued on the dot row's message loop, so it runs after show() returns rather
                // than inside this click.
                llDots.post(new PostedTask(pages, llDots, activity, 1));
                break;
            }
            case 3: {
                activity.startActivity(new Intent(activity, UserAgreementActivity.class));
                break;
            }
            case 4: {
                activity.startActivity(new Intent(activity, PrivacyPolicyActivity.class));
                break;
            }
            case 5: {
                activity.startActivity(new Intent(activity, OpenSourceActivity.class));
                break;
            }
            default: {
                // startActivity throws when no app handles ACTION_VIEW for the URI; the catch
                // turns that into a toast instead of a crash.
                try {
                    activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://toolbox.example")));
                } catch (final Exception e) {
                    Toast.makeText(activity, "\u672a\u627e\u5230\u6d4f\u89c8\u5668", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }
}
