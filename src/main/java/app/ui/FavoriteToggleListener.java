/*
 * Handles the favorite button in a tool's bottom sheet, either on the all-tools screen (action 0)
 * or the favorites screen (any other code). Both paths flip the tool's favorite state through
 * FavoritesStore and show a toast chosen from isFavorite, which is the state before the flip. The
 * sheet is dismissed last. The all-tools path redraws only the changed row, while the favorites
 * path rebuilds its list through refreshFavorites.
 */
package app.ui;

import android.view.View;
import android.widget.Toast;

import com.example.miaotoolbox.AllToolsActivity;
import com.example.miaotoolbox.FavoritesActivity;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import kotlin.jvm.internal.Intrinsics;
import androidx.recyclerview.widget.RecyclerView;

public final class FavoriteToggleListener implements View.OnClickListener {
    /**
     * The activity must be an AllToolsActivity when this is 0 and a FavoritesActivity otherwise;
     * if not, the cast in onClick throws a ClassCastException.
     */
    public final int action;
    public final AppCompatActivity activity;
    public final ToolItem tool;
    /**
     * State before the click. False selects the "added" toast and true the "removed" one.
     */
    public final boolean isFavorite;
    public final BottomSheetDialog sheet;

    public FavoriteToggleListener(AppCompatActivity activity, ToolItem tool, boolean isFavorite, BottomSheetDialog sheet, int action) {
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
                Intrinsics.checkNotNullParameter(allTools, "this$0");
                Intrinsics.checkNotNullParameter(this.tool, "$tool");
                Intrinsics.checkNotNullParameter(this.sheet, "$bottomSheetDialog");
                FavoritesStore.toggleFavorite(allTools, this.tool.id);
                Toast.makeText(allTools, !this.isFavorite ? "收藏成功！" : "已取消收藏", Toast.LENGTH_SHORT).show();
                // Position of the tool in the full list, or -1 if absent
                int position = -1;
                // Searches ToolRegistry.tools linearly by id, and the first match wins. For
                // example, a tool held in the third entry gives position 2. If no id matches,
                // position stays -1 and no row is notified.
                int index = 0;
                for (Object obj : ToolRegistry.tools) {
                    if (Intrinsics.areEqual(((ToolItem) obj).id, this.tool.id)) {
                        position = index;
                        break;
                    }
                    index++;
                }
                if (position >= 0) {
                    RecyclerView.Adapter adapter = allTools.toolAdapter;
                    if (adapter != null) {
                        // Rebinds only that row, so it can reflect the new favorite state without
                        // reloading the list.
                        adapter.notifyItemChanged(position);
                    } else {
                        // If the adapter is unset, this throws after the store and toast have
                        // already changed, and the sheet stays open.
                        Intrinsics.throwUninitializedPropertyAccessException("toolAdapter");
                        throw null;
                    }
                }
                this.sheet.dismiss();
                return;
            }
            default: {
                FavoritesActivity favorites = (FavoritesActivity) this.activity;
                Intrinsics.checkNotNullParameter(favorites, "this$0");
                Intrinsics.checkNotNullParameter(this.tool, "$tool");
                Intrinsics.checkNotNullParameter(this.sheet, "$bottomSheetDialog");
                FavoritesStore.toggleFavorite(favorites, this.tool.id);
                Toast.makeText(favorites, !this.isFavorite ? "收藏成功！" : "已取消收藏", Toast.LENGTH_SHORT).show();
                favorites.refreshFavorites();
                this.sheet.dismiss();
                return;
            }
        }
    }
}
