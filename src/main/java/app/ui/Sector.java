/*
 * Value type holding one named sector and its probability share.
 */
package app.ui;

import java.util.Objects;

// 一个扇区的数据：名字 + 占比
public final class Sector {
    public final String name;
    public final float probability;

    public Sector(String name, float probability) {
        this.name = name;
        this.probability = probability;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Sector)) return false;
        Sector sector = (Sector) other;

        final String otherName = sector.name;
        if (!Objects.equals(this.name, otherName)) return false;

        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, which matches
        // Float.hashCode, so equal sectors hash alike.
        return Float.compare(this.probability, sector.probability) == 0;
    }

    @Override
    public final int hashCode() {
        // Requires a non-null name; the hash is name hash × 31 + the probability's hash.
        return Float.hashCode(this.probability) + (this.name.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "Sector(name=" + this.name + ", probability=" + this.probability + ")";
    }
}
