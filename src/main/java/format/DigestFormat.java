package format;

import kotlin.jvm.functions.Function1;

/**
 * How a font file's SHA-256 digest is written: each byte as two lower-case hex digits. The
 * importer's duplicate check compares digests written both here and in
 * LocalFontActivity.computeSha256, so both use this one formatter.
 */
public final class DigestFormat {
    public static final Function1<Byte, CharSequence> BYTE_TO_HEX = value -> String.format("%02x", value);

    private DigestFormat() {
    }
}
