package i5;

import java.util.List;

import kotlin.text.StringsKt;

/**
 * Name bridge for the kotlin.text.StringsKt members the app calls.
 */
public final class h_2 {
    private h_2() {
    }

    /** indexOf(other, startIndex, ignoreCase); mask is the default-argument mask. */
    public static int B0(CharSequence text, String other, int startIndex, boolean ignoreCase, int mask) {
        return StringsKt.indexOf(text, other, startIndex, ignoreCase);
    }

    public static boolean C0(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    /** removePrefix, with the prefix first. */
    public static String I0(String prefix, String text) {
        return StringsKt.removePrefix(text, prefix);
    }

    public static String K0(String text, String oldValue, String newValue) {
        return StringsKt.replace(text, oldValue, newValue, false);
    }

    public static List<String> N0(CharSequence text, String[] delimiters) {
        return StringsKt.split(text, delimiters, false, 0);
    }

    public static boolean P0(String text, String prefix) {
        return StringsKt.startsWith(text, prefix, false);
    }

    public static String Q0(CharSequence text, f5.c_2 range) {
        return text.subSequence(range.b, range.c + 1).toString();
    }

    public static String S0(String text, String delimiter, String missingDelimiterValue) {
        return StringsKt.substringAfterLast(text, delimiter, missingDelimiterValue);
    }

    public static String T0(String text) {
        return StringsKt.substringBeforeLast(text, ".", text);
    }

    public static CharSequence U0(CharSequence text) {
        return StringsKt.trim(text);
    }
}
