/*
 * Supplies the history list's two item callbacks as Kotlin one-argument functions: action 0
 * handles a tap at a list position, and any other action handles a long press. A tap toggles the
 * item's selection in edit mode; otherwise it opens the image preview with every item's file path
 * and the tapped position. A long press outside edit mode puts the activity into edit mode, swaps
 * the top bars and selects the pressed item.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.example.miaotoolbox.HistoryActivity;
import com.example.miaotoolbox.ImagePreviewActivity;

import java.util.ArrayList;
import java.util.Iterator;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;

// 条目点击与长按的两个回调实现
public final class HistoryItemHandler extends Lambda implements Function1 {

    public final int action;
    public final HistoryActivity activity;

    public HistoryItemHandler(HistoryActivity activity, int action) {
        // Arity 1 for Kotlin's Lambda base; p1 holds the list position as a Number.
        super(1);
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (action) {
            case 0: {
                // 点击历史记录项
                final int position = ((Number) p1).intValue();
                if (activity.editMode) {
                    HistoryActivity.toggleSelection(activity, position);
                } else {
                    // 正常模式：直接查看大图
                    final Intent intent = new Intent(activity, ImagePreviewActivity.class);
                    // 把所有图片的路径打包传过去
                    final ArrayList<String> pathList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(activity.items, 10));
                    final Iterator iterator = activity.items.iterator();
                    while (iterator.hasNext()) {
                        pathList.add(((ImageItem)iterator.next()).file.getAbsolutePath());
                    }
                    intent.putStringArrayListExtra("all_paths", new ArrayList<>(pathList));
                    intent.putExtra("start_position", position); // 告诉预览页从哪一张开始看
                    activity.startActivity(intent);
                    // Replaces the default activity transition with a fade; it takes effect
                    // because it follows startActivity directly.
                    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
                return Unit.INSTANCE;
            }

            default: {
                // 长按进入选择模式
                final int position = ((Number) p1).intValue();
                // A long press while already in edit mode changes nothing, and true is still
                // returned.
                if (!activity.editMode) {
                    activity.editMode = true;

                    View llNormalTopBar = activity.llNormalTopBar;
                    // The normal top bar is swapped for the edit bar.
                    llNormalTopBar.setVisibility(View.GONE);
                    View llEditTopBar = activity.llEditTopBar;

                    llEditTopBar.setVisibility(View.VISIBLE);

                    activity.btnSelectAll.setText("\u5168\u9009");
                    // The count refreshes before the pressed item is toggled, and the toggle then
                    // selects that item.
                    activity.updateSelectionCount();

                    HistoryActivity.toggleSelection(activity, position);

                }
                return true;
            }
        }
    }
}
