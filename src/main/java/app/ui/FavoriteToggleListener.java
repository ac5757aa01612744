package app.ui;

import android.view.View;
import android.widget.Toast;

import com.example.miaotoolbox.AllToolsActivity;
import com.example.miaotoolbox.FavoritesActivity;

import java.util.LinkedHashSet;

/**
 * Favorite toggle for a tool's bottom sheet. Action 0 casts the activity to AllToolsActivity and
 * any other value casts it to FavoritesActivity, so a mismatched pair fails the cast.
 */
public final class FavoriteToggleListener implements View.OnClickListener {
    public final int action;
    public final d.m activity;
    public final ToolItem tool;
    public final boolean isFavorite;
    public final z2.i_2 sheet;

    public FavoriteToggleListener(d.m activity, ToolItem tool, boolean isFavorite, z2.i_2 sheet, int action) {
        this.action = action;
        this.activity = activity;
        this.tool = tool;
        this.isFavorite = isFavorite;
        this.sheet = sheet;
    }

    @Override
    public final void onClick(View it) {
        switch (this.action) {
            case 0: {
                AllToolsActivity allTools = (AllToolsActivity) this.activity;
                int defaultIndex = AllToolsActivity.DEFAULT_INDEX;
                q4.d_2.u(allTools, "this$0");
                q4.d_2.u(this.tool, "$tool");
                q4.d_2.u(this.sheet, "$bottomSheetDialog");
                LinkedHashSet cachedIds = FavoritesStore.cachedIds;
                String str = this.tool.id;
                FavoritesStore.toggleFavorite(allTools, str);
                // isFavorite holds the state before the toggle, so false shows the added message.
                Toast.makeText(allTools, !this.isFavorite ? "收藏成功！" : "已取消收藏", 0).show();
                // Position of the tool in the full list, or -1 if absent
                int position = -1;
                int index = 0;
                // Only the first tool with a matching id is refreshed. A tool missing from the
                // registry skips the refresh, but the sheet is still dismissed.
                for (Object obj : ToolRegistry.tools) {
                    if (q4.d_2.g(((ToolItem) obj).id, str)) {
                        position = index;
                        break;
                    }
                    index++;
                }
                if (position >= 0) {
                    c1.g0_2 adapter = allTools.toolAdapter;
                    if (adapter != null) {
                        adapter.e(position);
                    } else {
                        q4.d_2.f0("toolAdapter");
                        throw null;
                    }
                }
                this.sheet.dismiss();
                return;
            }
            default: {
                FavoritesActivity favorites = (FavoritesActivity) this.activity;
                int defaultFlag = FavoritesActivity.DEFAULT_FLAG;
                q4.d_2.u(favorites, "this$0");
                q4.d_2.u(this.tool, "$tool");
                q4.d_2.u(this.sheet, "$bottomSheetDialog");
                LinkedHashSet cachedIds = FavoritesStore.cachedIds;
                FavoritesStore.toggleFavorite(favorites, this.tool.id);
                Toast.makeText(favorites, !this.isFavorite ? "收藏成功！" : "已取消收藏", 0).show();
                // The favorites screen reloads its list instead of updating a single row.
                favorites.refreshFavorites();
                this.sheet.dismiss();
                return;
            }
        }
    }
}
