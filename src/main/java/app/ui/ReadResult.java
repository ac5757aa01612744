/*
 * Immutable pair of a text string and a charset name, with value equality over both fields and a
 * readable toString.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

final public class ReadResult {
    public final String text;
    public final String charsetName;

    public ReadResult(final String text, final String charsetName) {
        this.text = text;
        this.charsetName = charsetName;
    }

    final public boolean equals(final Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof ReadResult)) return false;
        final ReadResult other = (ReadResult) obj;
        if (!Intrinsics.areEqual(this.text, other.text)) return false;
        return Intrinsics.areEqual(this.charsetName, other.charsetName);
    }

    final public int hashCode() {
        // Computes the text hash times 31 plus the charsetName hash, so "a" and "b" give 97 * 31 +
        // 98 = 3105; a null field throws here.
        int result = this.text.hashCode() * 31;
        result = result + this.charsetName.hashCode();
        return result;
    }

    final public String toString() {
        return "ReadResult(text=" + this.text + ", charsetName=" + this.charsetName + ")";
    }
}
