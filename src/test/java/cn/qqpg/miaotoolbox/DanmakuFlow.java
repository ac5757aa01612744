package cn.qqpg.miaotoolbox;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.miaotoolbox.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.ui.FavoritesStore;

import static org.robolectric.Shadows.shadowOf;

/**
 * The danmaku tests' path to their tool pages: launcher → home → the Tools tab → the tool's tile,
 * keeping the tools page and the opened page's controller for lifecycle steps.
 */
final class DanmakuFlow {
    private DanmakuFlow() {
    }

    static void resetStatics() {
        MainActivity.policyRefreshStarted = false;
        MainActivity.sUpdateCheckStarted = false;
        FavoritesStore.cachedIds = null;
    }

    /** Launcher → home → the Tools tab; returns the tools page. */
    static Activity toolsTab() {
        Activity home = AppFlow.start();
        AppFlow.click(home.findViewById(R.id.navTools));
        return AppFlow.follow(home);
    }

    /** Taps the tile named {@code name} on the tools page and builds the page it starts. */
    static <T extends Activity> ActivityController<T> tapTile(Activity tools, String name, Class<T> type) {
        RecyclerView grid = tools.findViewById(R.id.rvAllTools);
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 3000);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            if (name.contentEquals(((TextView) tile.findViewById(R.id.tvName)).getText())) {
                AppFlow.click(tile);
                Intent intent = shadowOf(tools).getNextStartedActivity();
                if (!type.getName().equals(intent.getComponent().getClassName())) {
                    throw new AssertionError(name + " opened " + intent.getComponent().getClassName());
                }
                return Robolectric.buildActivity(type, intent).setup();
            }
        }
        throw new AssertionError("no tile " + name);
    }
}
