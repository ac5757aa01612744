package app.ui;

import android.content.Intent;

import com.example.miaotoolbox.MainActivity;

/**
 * Kind 0 refreshes the hot and recent lists, kinds 1 and 3 open a tool, and 2 or any other value
 * shows the tool's menu.
 */
public final class MainActivityHandler extends c5.f_2 implements b5.l_2 {
    public final int kind;
    public final MainActivity activity;

    public MainActivityHandler(MainActivity activity, int kind) {
        super(1);
        this.kind = kind;
        this.activity = activity;
    }

    /**
     * Kinds 1 and 3 behave the same, as do 2 and every other value. Kind 0 never reaches here.
     */
    public final void openTool(ToolItem toolItem) {
        switch (this.kind) {
            case 1:
                q4.d_2.u(toolItem, "tool");
                MainActivity mainActivity = this.activity;
                // Runs before startActivity, so it has already happened even if the launch then
                // fails.
                util.Toolkit.recordRecentTool(mainActivity, toolItem.id);
                mainActivity.startActivity(new Intent(mainActivity, toolItem.activityClass));
                break;
            case 2:
                q4.d_2.u(toolItem, "tool");
                MainActivity.showToolMenu(this.activity, toolItem);
                break;
            case 3:
                q4.d_2.u(toolItem, "tool");
                MainActivity mainActivity2 = this.activity;
                util.Toolkit.recordRecentTool(mainActivity2, toolItem.id);
                mainActivity2.startActivity(new Intent(mainActivity2, toolItem.activityClass));
                break;
            default:
                q4.d_2.u(toolItem, "tool");
                MainActivity.showToolMenu(this.activity, toolItem);
                break;
        }
    }

    @Override
    public final Object c(Object value) {
        int kind = this.kind;
        MainActivity mainActivity = this.activity;
        switch (kind) {
            case 0:
                // The value is only a signal. Each adapter is refreshed, and one that is still
                // null is skipped.
                q4.g_2 unit = (q4.g_2) value;
                c1.g0_2 hotAdapter = mainActivity.hotAdapter;
                if (hotAdapter != null) {
                    hotAdapter.d();
                }
                c1.g0_2 recentAdapter = mainActivity.recentAdapter;
                if (recentAdapter != null) {
                    recentAdapter.d();
                }
                return q4.g_2.a;
            case 1:
                openTool((ToolItem) value);
                return q4.g_2.a;
            case 2:
                openTool((ToolItem) value);
                return q4.g_2.a;
            case 3:
                openTool((ToolItem) value);
                return q4.g_2.a;
            default:
                openTool((ToolItem) value);
                return q4.g_2.a;
        }
    }
}
