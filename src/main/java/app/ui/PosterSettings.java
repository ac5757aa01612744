/*
 * Keeps free-poster settings as static mutable state shared across the process: background spec,
 * canvas size, font, ratio label, default text colour and the text layers. notifyRefresh runs each
 * registered Function0 in list order, so listeners can re-read these fields.
 */
package app.ui;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Iterator;
import kotlin.jvm.functions.Function0;

/**
 * 自由海报的全局设置，在各页面之间共享。
 */
public abstract class PosterSettings {
    public static String backgroundSpec = "#F8F9FA";
    public static int canvasWidth = 1080;
    public static int canvasHeight = 1080;
    public static int fontResId = 0;
    public static String ratioLabel = "方形 1:1";
    public static int textColor;
    public static String fontPath = null;
    public static final ArrayList<TextLayer> items = new ArrayList<>();
    /** 设置变化时需要通知的刷新回调。 */
    public static final ArrayList<Function0> refreshCallbacks = new ArrayList<>();

    static {
        // Runs once at class initialisation.
        textColor = Color.parseColor("#333333");
    }

    /** 依次调用所有刷新回调。 */
    public static void notifyRefresh() {
        // The list is iterated directly, so a callback that adds or removes callbacks while
        // notifyRefresh runs makes the iterator throw ConcurrentModificationException.
        Iterator<Function0> it = refreshCallbacks.iterator();
        while (it.hasNext()) {
            it.next().invoke();
        }
    }
}
