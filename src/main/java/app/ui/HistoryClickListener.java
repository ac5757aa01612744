/*
 * Handles the history screen's buttons, with mode choosing the action. Mode 0 leaves edit mode or
 * closes the screen, mode 1 toggles the selection of every item, mode 2 asks before deleting the
 * selected items, and any other mode leaves edit mode. Every mode reads and changes the
 * HistoryActivity's items, editMode, btnSelectAll and adapter directly, so those must be set up
 * before a click arrives.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.example.miaotoolbox.HistoryActivity;

import java.util.ArrayList;
import java.util.Iterator;
import kotlin.jvm.internal.Intrinsics;

public final class HistoryClickListener implements View.OnClickListener {
    public final int mode;
    public final HistoryActivity activity;

    public HistoryClickListener(HistoryActivity historyActivity, int mode) {
        this.mode = mode;
        this.activity = historyActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                // In edit mode, the first press only leaves edit mode; a press outside edit mode
                // finishes the activity.
                if (!this.activity.editMode) {
                    this.activity.finish();
                    return;
                } else {
                    this.activity.exitEditMode();
                    return;
                }
            case 1:
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                ArrayList<ImageItem> arrayList = this.activity.items;
                // True only when the list is non-empty and every item is selected
                boolean allSelected = false;
                // An empty list leaves allSelected false, so the select branch runs over no items
                // but still labels the button 取消全选. For example, with 3 items of which 2 are
                // selected, the flag ends false and all 3 become selected.
                if (!arrayList.isEmpty()) {
                    allSelected = true;
                    Iterator<ImageItem> it = arrayList.iterator();
                    while (it.hasNext()) {
                        if (!it.next().selected) {
                            allSelected = false;
                            break;
                        }
                    }
                }
                if (allSelected) {
                    Iterator<ImageItem> clearIterator = arrayList.iterator();
                    while (clearIterator.hasNext()) {
                        clearIterator.next().selected = false;
                    }
                    this.activity.btnSelectAll.setText("全选");
                } else {
                    Iterator<ImageItem> selectIterator = arrayList.iterator();
                    while (selectIterator.hasNext()) {
                        selectIterator.next().selected = true;
                    }
                    this.activity.btnSelectAll.setText("取消全选");
                }
                // The adapter is refreshed after the flags change so the list redraws with the new
                // selection, and then the count display is updated from the same flags.
                this.activity.adapter.notifyDataSetChanged();
                this.activity.updateSelectionCount();
                return;
            case 2:
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                ArrayList<ImageItem> allItems = this.activity.items;
                // Selected items are copied into their own list, so the dialog's count and the
                // DialogClickListener use the selection as it stood when delete was pressed.
                ArrayList selectedItems = new ArrayList();
                for (Object obj : allItems) {
                    if (((ImageItem) obj).selected) {
                        selectedItems.add(obj);
                    }
                }
                if (selectedItems.isEmpty()) {
                    Toast.makeText(this.activity, "请先选择要删除的图片", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // Deletion is left to the positive button's DialogClickListener; the negative
                    // button has no listener, so it only closes the dialog.
                    new AlertDialog.Builder(this.activity).setTitle("确认删除").setMessage("确定要删除选中的 " + selectedItems.size() + " 张图片吗？此操作不可恢复。").setPositiveButton("删除", new DialogClickListener(selectedItems, this.activity, 0)).setNegativeButton("取消", null).show();
                    return;
                }
            default:
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                this.activity.exitEditMode();
                return;
        }
    }
}
