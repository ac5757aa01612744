package app.view.sort;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import androidx.appcompat.widget.l3_2;

import state.BaseState;

public final class SavedState extends BaseState {
    public static final Parcelable.Creator<SavedState> CREATOR = new l3_2(2);
    public SparseArray behaviorStates;

    public SavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        // Reads in the same order writeToParcel writes: super state, count, keys, then states. The
        // count sizes the key array.
        int readInt = parcel.readInt();
        int[] iArr = new int[readInt];
        parcel.readIntArray(iArr);
        Parcelable[] readParcelableArray = parcel.readParcelableArray(classLoader);
        this.behaviorStates = new SparseArray(readInt);
        for (int i = 0; i < readInt; i++) {
            this.behaviorStates.append(iArr[i], readParcelableArray[i]);
        }
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(this.superState, i);
        SparseArray sparseArray = this.behaviorStates;
        // A null map is written as count 0 with empty arrays, so it reads back as an empty map.
        int size = sparseArray != null ? sparseArray.size() : 0;
        parcel.writeInt(size);
        int[] iArr = new int[size];
        Parcelable[] parcelableArr = new Parcelable[size];
        for (int i2 = 0; i2 < size; i2++) {
            iArr[i2] = this.behaviorStates.keyAt(i2);
            parcelableArr[i2] = (Parcelable) this.behaviorStates.valueAt(i2);
        }
        parcel.writeIntArray(iArr);
        parcel.writeParcelableArray(parcelableArr, i);
    }
}
