package k4;

import java.io.Closeable;
import java.io.File;
import java.nio.charset.Charset;

/**
 * Name bridge for kotlin.io.CloseableKt.closeFinally, kotlin.ranges.RangesKt.coerceAtMost and
 * kotlin.io.FilesKt.readText.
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

    public static String V0(File file, Charset charset) {
        return kotlin.io.FilesKt.readText(file, charset);
    }
}
