package app.ui;

import android.app.AlertDialog;
import android.view.View;

import com.example.miaotoolbox.LocalFontActivity;

import java.io.File;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;


/**
 * kind must match the stored object types. With 0, owner must be a LocalFontActivity and item a
 * File. With any other value, they must be a ToolAdapter and a ToolItem. A mismatch makes the casts
 * below throw.
 */
public final class ItemLongClickListener implements View.OnLongClickListener {
    public final int kind;
    public final Object owner;
    public final Object item;

    public ItemLongClickListener(Object owner, int kind, Object item) {
        this.kind = kind;
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (this.kind) {
            case 0:
                LocalFontActivity localFontActivity = (LocalFontActivity) this.owner;
                File file = (File) this.item;
                Intrinsics.checkNotNullParameter(localFontActivity, "this$0");
                // Computed once, so the dialog text and the delete handler report the same size.
                String size = LocalFontActivity.formatFileSize(file.length());
                new AlertDialog.Builder(localFontActivity).setTitle("删除字体").setMessage("确定要删除这个本地字体吗？\n\n可释放空间：".concat(size)).setPositiveButton("删除", new FontDeleteOrDefaultPageListener(file, localFontActivity, size, 0)).setNegativeButton("取消", new DismissDialogListener(1)).show();
                // True consumes the long press, so no ordinary click follows it.
                return true;
            default:
                ToolAdapter toolAdapter = (ToolAdapter) this.owner;
                ToolItem tool = (ToolItem) this.item;
                Intrinsics.checkNotNullParameter(toolAdapter, "this$0");
                Intrinsics.checkNotNullParameter(tool, "$tool");
                Function1 listener = toolAdapter.itemLongClickListener;
                // With no listener set, the long press is still consumed but does nothing.
                if (listener != null) {
                    listener.invoke(tool);
                }
                return true;
        }
    }
}
