package cn.qqpg.miaotoolbox;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Group RANDOM's test helper: opens a tool from the launcher through home → 更多 → the tool's tile. */
final class RandomGroupFlow {
    private RandomGroupFlow() {
    }

    static Activity openTool(String name) {
        Activity home = AppFlow.start();
        AppFlow.click(home.findViewById(R.id.tvMore));
        Activity tools = AppFlow.follow(home);
        RecyclerView grid = tools.findViewById(R.id.rvAllTools);
        View tile = AppFlow.findText(grid, name);
        while (tile.getParent() != grid) {
            tile = (View) tile.getParent();
        }
        AppFlow.click(tile);
        return AppFlow.follow(tools);
    }
}
