/*
 * Value type for an export size that pairs a display label with a width and height. Equality and
 * hashing cover all three fields, so entries with the same dimensions but different labels are
 * distinct.
 */
package app.ui;

import java.util.Objects;

// 导出尺寸的数据类：显示名称 + 实际尺寸
public final class ExportSize {
    public final String label;
    public final int width;
    public final int height;

    public ExportSize(int width, int height, String label) {
        this.label = label;
        this.width = width;
        this.height = height;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;

        if (!(other instanceof ExportSize)) return false;
        ExportSize size = (ExportSize) other;

        final String otherLabel = size.label;
        if (!Objects.equals(this.label, otherLabel)) return false;
        if (this.width != size.width) return false;

        return this.height == size.height;
    }

    @Override
    public final int hashCode() {
        // Requires a non-null label; the hash is ((label hash × 31) + width) × 31 + height.
        int n = this.label.hashCode() * 31;
        n = (Integer.hashCode(this.width) + n) * 31;
        return Integer.hashCode(this.height) + n;
    }

    @Override
    public final String toString() {
        return "ExportSize(label=" + this.label + ", width=" + this.width + ", height=" + this.height + ")";
    }
}
