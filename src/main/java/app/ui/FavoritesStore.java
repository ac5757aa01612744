/*
 * Keeps the set of favorite tool ids in the "favorites" SharedPreferences file under the key
 * "fav_ids", with an in-memory copy made on the first load. isFavorite and toggleFavorite both
 * read through loadFavorites, so the cache fills on whichever is called first. toggleFavorite
 * changes the cached set, writes the whole set back and posts a change to the LiveData.
 */
package app.ui;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;
import androidx.appcompat.app.AppCompatActivity;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import androidx.lifecycle.MutableLiveData;
import kotlin.collections.SetsKt;
import kotlin.Unit;

public abstract class FavoritesStore {
    // In-memory copy of the stored favorite tool ids, loaded on first access
    public static LinkedHashSet cachedIds;
    /**
     * Both fields point to the same LiveData, so an observer of either gets the same change
     * events.
     */
    public static final MutableLiveData liveFavorites;
    public static final MutableLiveData favoritesChanged;

    static {
        MutableLiveData changes = new MutableLiveData();
        liveFavorites = changes;
        favoritesChanged = changes;
    }

    public static Set loadFavorites(Context context) {
        LinkedHashSet cached = cachedIds;
        if (cached != null) {
            return cached;
        }
        // The application context is used so the lookup does not depend on which screen asks. A
        // missing key yields the empty-set default.
        Set stringSet = context.getApplicationContext().getSharedPreferences("favorites", Context.MODE_PRIVATE).getStringSet("fav_ids", SetsKt.emptySet());
        LinkedHashSet ids;
        if (stringSet != null) {
            // Copying is needed because a set returned by SharedPreferences must not be modified,
            // and toggleFavorite edits this one in place.
            ids = new LinkedHashSet(stringSet);
        } else {
            ids = new LinkedHashSet();
        }
        // From here on, the process never reads the preferences again; the cache is what every
        // later call sees.
        cachedIds = ids;
        return ids;
    }

    public static boolean isFavorite(Context context, String toolId) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(toolId, "toolId");
        return loadFavorites(context).contains(toolId);
    }

    public static boolean toggleFavorite(AppCompatActivity host, String toolId) {
        Intrinsics.checkNotNullParameter(toolId, "toolId");
        Set favorites = loadFavorites(host);
        boolean favorite = favorites.contains(toolId);
        if (favorite) {
            favorites.remove(toolId);
        } else {
            favorites.add(toolId);
        }
        // toSet stores a separate copy rather than the live cache, and apply writes in the
        // background without blocking.
        host.getApplicationContext().getSharedPreferences("favorites", Context.MODE_PRIVATE).edit().putStringSet("fav_ids", CollectionsKt.toSet(favorites)).apply();
        // setValue carries no data and must run on the main thread; observers only learn that
        // something changed.
        liveFavorites.setValue(Unit.INSTANCE);
        // Returns the new state, so true means the tool has just become a favorite.
        return !favorite;
    }
}
