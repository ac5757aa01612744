/*
 * Bundles several unrelated one-argument callbacks into a single Function1, and kind chooses which
 * one runs. target holds the object that branch acts on. invoke casts both arg and target to the
 * types its kind expects, so a mismatched pairing fails with a ClassCastException. Some branches
 * hand off to handleIndex or loadHtml, which switch on kind again. handleIndex is reached from
 * kinds 3 and 6, and loadHtml from kinds 1 and 4.
 */
package app.ui;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.miaotoolbox.DragTextActivity;
import com.example.miaotoolbox.PrivacyPolicyActivity;
import com.example.miaotoolbox.SearchActivity;
import com.example.miaotoolbox.TurntableEditActivity;
import com.example.miaotoolbox.UserAgreementActivity;
import com.example.miaotoolbox.VideoToAudioActivity;

import kotlin.jvm.functions.Function1;
import kotlin.ranges.IntRange;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;
import kotlin.Unit;
import java.util.ArrayList;

/**
 * 多个单参数回调的合并版，kind 区分：
 * <ul>
 *   <li>kind=0：记下拖拽文字页的 TextView</li>
 *   <li>kind=1 / 4：隐私政策 / 用户协议页加载 HTML</li>
 *   <li>kind=2：搜索页点击工具</li>
 *   <li>kind=3：转盘编辑页删除扇形</li>
 *   <li>kind=5：按 id 比较</li>
 *   <li>kind=6：视频转音频页显示提取进度</li>
 *   <li>其余：按区间截取字符串</li>
 * </ul>
 */
public final class MultiActionLambda extends Lambda implements Function1 {
    public final int kind;
    /**
     * Its type depends on kind: DragTextActivity, PrivacyPolicyActivity, SearchActivity,
     * TurntableEditActivity, UserAgreementActivity, TemplateRecord, VideoToAudioActivity, or a
     * CharSequence for the default branch.
     */
    public final Object target;

    public MultiActionLambda(int kind, Object target) {
        super(1);
        this.kind = kind;
        this.target = target;
    }

    /**
     * The return value depends on kind. Kind 5 returns the id comparison, the default branch
     * returns text, and the rest return Unit.INSTANCE.
     */
    @Override
    public Object invoke(Object arg) {
        switch (kind) {
            case 0: { // 记下拖拽文字页的 TextView
                TextView tv = (TextView) arg;
                Intrinsics.checkNotNullParameter(tv, "tv");
                ((DragTextActivity) target).sizeBubbleLabel = tv;
                return Unit.INSTANCE;
            }
            case 1: // 隐私政策页加载 HTML
                loadHtml((String) arg);
                return Unit.INSTANCE;
            case 2: { // 搜索页点击工具：记录搜索词和工具后打开工具页
                ToolItem tool = (ToolItem) arg;
                Intrinsics.checkNotNullParameter(tool, "tool");
                SearchActivity act = (SearchActivity) target;
                EditText etSearch = act.etSearch;
                // A null etSearch means the property was never assigned, so the branch throws the
                // uninitialized-property exception instead of saving or starting anything.
                if (etSearch != null) {
                    util.Toolkit.saveSearchQuery(act, etSearch.getText().toString());
                    util.Toolkit.recordRecentTool(act, tool.id);
                    act.startActivity(new Intent(act, tool.activityClass));
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("etSearch");
                // throwUninitializedPropertyAccessException always throws, so this throw is never
                // reached.
                throw null;
            }
            case 3: // 转盘编辑页删除扇形
                handleIndex(((Number) arg).intValue());
                return Unit.INSTANCE;
            case 4: // 用户协议页加载 HTML
                loadHtml((String) arg);
                return Unit.INSTANCE;
            case 5: { // 按 id 比较
                TemplateRecord template = (TemplateRecord) arg;
                Intrinsics.checkNotNullParameter(template, "it");
                // areEqual treats two null ids as equal and a null on one side only as unequal;
                // the result is returned as a Boolean.
                return Intrinsics.areEqual(template.id, ((TemplateRecord) target).id);
            }
            case 6: // 视频转音频页显示提取进度
                handleIndex(((Number) arg).intValue());
                return Unit.INSTANCE;
            default: { // 按区间截取字符串
                // Any kind above 6 lands here. arg must be an IntRange and target a CharSequence.
                IntRange range = (IntRange) arg;
                Intrinsics.checkNotNullParameter(range, "it");
                // IntRange is inclusive at both ends, so a target of "hello" with range 1..3
                // yields "ell".
                return StringsKt.substring((CharSequence) target, range);
            }
        }
    }

    public void handleIndex(int index) {
        switch (kind) {
            case 3: { // 删除扇形，至少保留一个
                TurntableEditActivity act = (TurntableEditActivity) target;
                // With zero or one sector the deletion is refused with a toast, so this path never
                // removes the last sector.
                if (act.sectors.size() <= 1) {
                    Toast.makeText(act, "至少保留一个扇形", Toast.LENGTH_SHORT).show();
                } else {
                    // index must be a valid position in sectors, or remove throws before the
                    // adapter is told anything.
                    act.sectors.remove(index);
                    unnamed.PageAdapter adapter = act.sectorAdapter;
                    if (adapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("adapter");
                        throw null;
                    }
                    // Removal is followed by a range refresh of the rows after it so their
                    // positions rebind. For example, deleting index 2 of 6 leaves 5 sectors and
                    // refreshes 3 rows, positions 2 to 4.
                    adapter.notifyItemRemoved(index);
                    unnamed.PageAdapter adapter2 = act.sectorAdapter;
                    if (adapter2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("adapter");
                        throw null;
                    }
                    adapter2.notifyItemRangeChanged(index, act.sectors.size() - index);
                }
                return;
            }
            default: { // 投递到 mainHandler 处理
                VideoToAudioActivity act = (VideoToAudioActivity) target;
                // The progress value is wrapped in an ExtractProgressUpdate and posted, so the
                // update runs on the thread mainHandler serves rather than on the caller's.
                act.mainHandler.post(new ExtractProgressUpdate(index, 1, act));
                return;
            }
        }
    }

    public void loadHtml(String html) {
        switch (kind) {
            case 1: {
                Intrinsics.checkNotNullParameter(html, "html");
                WebView webView = ((PrivacyPolicyActivity) target).webView;
                if (webView != null) {
                    // Null base and history URLs load the string as an HTML document in UTF-8; if
                    // webView is null, loading is skipped silently.
                    webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                }
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(html, "html");
                WebView webView = ((UserAgreementActivity) target).webView;
                if (webView != null) {
                    webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                }
                return;
            }
        }
    }
}
