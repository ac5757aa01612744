/*
 * Holds one text layer's content, size, color, offset and font as mutable fields. It passes the
 * layer through a Parcel, writing here and reading in TextLayerCreator in one fixed field order.
 * Equality, hashing and text form cover all seven fields.
 */
package app.ui;

import android.os.Parcel;
import android.os.Parcelable;
import kotlin.jvm.internal.Intrinsics;


public final class TextLayer implements Parcelable {
    /**
     * Parcelable types expose a CREATOR field, and this one rebuilds layers in the order
     * writeToParcel uses.
     */
    public static final TextLayerCreator CREATOR = new TextLayerCreator();
    public String text;
    public float textSize;
    public int color;
    public float offsetX;
    public float offsetY;
    public int fontResId;
    /**
     * fontResId 0 and fontPath null are the unset values that the font reset in
     * FontDeleteOrDefaultPageListener writes.
     */
    public String fontPath;

    public TextLayer(String text, float textSize, int color, float offsetX, float offsetY, int fontResId, String fontPath) {
        Intrinsics.checkNotNullParameter(text, "text");
        this.text = text;
        this.textSize = textSize;
        this.color = color;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.fontResId = fontResId;
        this.fontPath = fontPath;
    }

    public TextLayer(String text, float textSize, int color, int fontResId, String fontPath, int defaultsMask) {
        // Offsets start at 0. Bit 32 of defaultsMask forces fontResId to 0 and bit 64 forces
        // fontPath to null; for example, mask 96 sets both, and mask 0 keeps the given values.
        this(text, textSize, color, 0.0f, 0.0f, (defaultsMask & 32) != 0 ? 0 : fontResId, (defaultsMask & 64) != 0 ? null : fontPath);
    }

    /**
     * Returns a new layer with the same field values, so changing the copy's fields leaves the
     * source alone; the text and fontPath strings are shared references.
     */
    public static TextLayer copy(TextLayer source) {
        String textVal = source.text;
        float size = source.textSize;
        int color = source.color;
        float offsetX = source.offsetX;
        float offsetY = source.offsetY;
        int resId = source.fontResId;
        String path = source.fontPath;
        Intrinsics.checkNotNullParameter(textVal, "text");
        return new TextLayer(textVal, size, color, offsetX, offsetY, resId, path);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TextLayer other2)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.text, other2.text)) {
            return false;
        }
        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, unlike ==.
        if (Float.compare(this.textSize, other2.textSize) != 0) {
            return false;
        }
        if (this.color != other2.color) {
            return false;
        }
        if (Float.compare(this.offsetX, other2.offsetX) != 0) {
            return false;
        }
        if (Float.compare(this.offsetY, other2.offsetY) != 0) {
            return false;
        }
        if (this.fontResId != other2.fontResId) {
            return false;
        }
        if (!Intrinsics.areEqual(this.fontPath, other2.fontPath)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds the fields in declaration order, multiplying by 31 at each step; a null fontPath
        // adds 0.
        int result = (Integer.hashCode(this.fontResId) + ((Float.hashCode(this.offsetY) + ((Float.hashCode(this.offsetX) + ((Integer.hashCode(this.color) + ((Float.hashCode(this.textSize) + (this.text.hashCode() * 31)) * 31)) * 31)) * 31)) * 31)) * 31;
        String str = this.fontPath;
        return result + (str == null ? 0 : str.hashCode());
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("TextLayer(text=").append(this.text).append(", textSize=").append(this.textSize).append(", color=").append(this.color).append(", offsetX=").append(this.offsetX).append(", offsetY=").append(this.offsetY).append(", fontResId=").append(this.fontResId).append(", fontPath=");
        return builder.append(this.fontPath).append(")").toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // The write order must match TextLayerCreator's reads exactly, because reordering either
        // side shifts every later field.
        parcel.writeString(this.text);
        parcel.writeFloat(this.textSize);
        parcel.writeInt(this.color);
        parcel.writeFloat(this.offsetX);
        parcel.writeFloat(this.offsetY);
        parcel.writeInt(this.fontResId);
        parcel.writeString(this.fontPath);
    }
}
