/*
 * Rebuilds a TextLayer from a Parcel in writeToParcel's field order, and makes typed arrays.
 */
package app.ui;

import android.os.Parcel;
import android.os.Parcelable;
import kotlin.jvm.internal.Intrinsics;


public final class TextLayerCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        String text = parcel.readString();
        // A null text becomes empty, because TextLayer's constructor rejects null text.
        if (text == null) {
            text = "";
        }
        // Java evaluates arguments left to right, so the reads run in the order the fields were
        // written.
        return new TextLayer(text, parcel.readFloat(), parcel.readInt(), parcel.readFloat(), parcel.readFloat(), parcel.readInt(), parcel.readString());
    }

    @Override
    public final Object[] newArray(int size) {
        return new TextLayer[size];
    }
}
