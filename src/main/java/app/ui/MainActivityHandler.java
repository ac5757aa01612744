/*
 * One-argument function for MainActivity whose kind chooses the action. Kind 0 refreshes the hot
 * and recent tool lists. Kinds 1 and 3 record the tool as recent and start its activity, while
 * kind 2 and any other kind show the tool's menu. invoke checks kind once, and for every kind but
 * 0 it casts the argument to ToolItem and hands it to openTool, which checks kind again.
 */
package app.ui;

import android.content.Intent;

import com.example.miaotoolbox.MainActivity;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import androidx.recyclerview.widget.RecyclerView;
import kotlin.Unit;

public final class MainActivityHandler extends Lambda implements Function1 {
    public final int kind;
    public final MainActivity activity;

    public MainActivityHandler(MainActivity activity, int kind) {
        super(1);
        this.kind = kind;
        this.activity = activity;
    }

    /**
     * Kind 0 would land in the menu branch, but invoke handles kind 0 itself and never calls this
     * for it.
     */
    public final void openTool(ToolItem toolItem) {
        switch (this.kind) {
            case 1:
                Intrinsics.checkNotNullParameter(toolItem, "tool");
                MainActivity mainActivity = this.activity;
                // The id is recorded before the activity starts, so the recent list already
                // includes the tool when MainActivity is shown again.
                util.Toolkit.recordRecentTool(mainActivity, toolItem.id);
                mainActivity.startActivity(new Intent(mainActivity, toolItem.activityClass));
                break;
            case 2:
                Intrinsics.checkNotNullParameter(toolItem, "tool");
                MainActivity.showToolMenu(this.activity, toolItem);
                break;
            case 3:
                Intrinsics.checkNotNullParameter(toolItem, "tool");
                util.Toolkit.recordRecentTool(this.activity, toolItem.id);
                this.activity.startActivity(new Intent(this.activity, toolItem.activityClass));
                break;
            default:
                Intrinsics.checkNotNullParameter(toolItem, "tool");
                MainActivity.showToolMenu(this.activity, toolItem);
                break;
        }
    }

    @Override
    public final Object invoke(Object value) {
        MainActivity mainActivity = this.activity;
        switch (this.kind) {
            case 0:
                RecyclerView.Adapter hotAdapter = mainActivity.hotAdapter;
                // Either adapter may not exist yet; a null one is skipped instead of throwing.
                if (hotAdapter != null) {
                    hotAdapter.notifyDataSetChanged();
                }
                RecyclerView.Adapter recentAdapter = mainActivity.recentAdapter;
                if (recentAdapter != null) {
                    recentAdapter.notifyDataSetChanged();
                }
                // Unit is returned because Function1 must return an object.
                return Unit.INSTANCE;
            case 1:
                openTool((ToolItem) value);
                return Unit.INSTANCE;
            case 2:
                openTool((ToolItem) value);
                return Unit.INSTANCE;
            case 3:
                openTool((ToolItem) value);
                return Unit.INSTANCE;
            default:
                openTool((ToolItem) value);
                return Unit.INSTANCE;
        }
    }
}
