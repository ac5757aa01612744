package cn.qqpg.miaotoolbox;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import app.ui.FavoritesStore;

import com.example.miaotoolbox.MainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Test helpers for the home tests: lists, sheets and resuming a page the user comes back to. */
final class HomeFlow {
    private HomeFlow() {
    }

    /** Statics that outlive a test: the favourites cache and the once-per-process update checks. */
    static void resetStatics() {
        FavoritesStore.cachedIds = null;
        // Set as after a first start, so no version check reaches for the network.
        MainActivity.policyRefreshStarted = true;
        MainActivity.sUpdateCheckStarted = true;
    }

    /** Lays the list out and returns its item views. */
    static List<View> items(RecyclerView list) {
        int exactly = View.MeasureSpec.EXACTLY;
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, exactly), View.MeasureSpec.makeMeasureSpec(2000, exactly));
        list.layout(0, 0, 1000, 2000);
        List<View> items = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) items.add(list.getChildAt(i));
        return items;
    }

    /** The tool names the list shows, in order. */
    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (View item : items(list)) names.add(((TextView) item.findViewById(R.id.tvName)).getText().toString());
        return names;
    }

    /** The item of the list that shows this tool name. */
    static View item(RecyclerView list, String name) {
        for (View item : items(list)) {
            if (name.contentEquals(((TextView) item.findViewById(R.id.tvName)).getText())) return item;
        }
        throw new AssertionError("no item " + name);
    }

    static void longPress(View view) {
        view.performLongClick();
        ShadowLooper.idleMainLooper();
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The user comes back to the page: it pauses and resumes. */
    static void comeBack(Activity page) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(page);
        instrumentation.callActivityOnResume(page);
        ShadowLooper.idleMainLooper();
    }

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
