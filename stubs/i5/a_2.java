package i5;

import java.nio.charset.Charset;

/**
 * Name bridge for kotlin.text.Charsets: a is UTF_8.
 */
public final class a_2 {
    public static final Charset a = kotlin.text.Charsets.UTF_8;

    private a_2() {
    }
}
