package k4;

import android.app.Activity;

import java.io.Closeable;
import java.io.File;
import java.nio.charset.Charset;

/**
 * Name bridge for kotlin.io.CloseableKt.closeFinally, kotlin.ranges.RangesKt.coerceAtMost and
 * kotlin.io.FilesKt.readText; e is the app's bottom bar of a tab page, util.Toolkit.trackScreen.
 */
public final class c_2 {
    private c_2() {
    }

    public static void q(Closeable closeable, Throwable cause) {
        kotlin.io.CloseableKt.closeFinally(closeable, cause);
    }

    public static int s(int value, int maximumValue) {
        return kotlin.ranges.RangesKt.coerceAtMost(value, maximumValue);
    }

    public static void e(Activity activity, String tab) {
        util.Toolkit.trackScreen(activity, tab);
    }

    public static String V0(File file, Charset charset) {
        return kotlin.io.FilesKt.readText(file, charset);
    }
}
