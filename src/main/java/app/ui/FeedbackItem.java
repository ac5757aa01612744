/*
 * An immutable value holding three int ids, a string key and a default count. Its equals, hashCode
 * and toString are built over all five fields, so two instances with the same values are
 * interchangeable as map keys or list entries.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
public final class FeedbackItem {

    public final int layoutId;

    public final int countId;

    public final int nameId;

    /**
     * equals tolerates a null key through Intrinsics.areEqual, but hashCode calls key.hashCode()
     * directly and throws on null.
     */
    public final String key;

    public final int defaultCount;

    public FeedbackItem(int layoutId, int countId, int nameId, String key, int defaultCount) {
        this.layoutId = layoutId;
        this.countId = countId;
        this.nameId = nameId;
        this.key = key;
        this.defaultCount = defaultCount;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FeedbackItem)) {
            return false;
        }
        FeedbackItem item = (FeedbackItem) other;
        // Ints are compared with ==, and key with Intrinsics.areEqual, which treats two nulls as
        // equal.
        return this.layoutId == item.layoutId && this.countId == item.countId && this.nameId == item.nameId && Intrinsics.areEqual(this.key, item.key) && this.defaultCount == item.defaultCount;
    }

    @Override
    public final int hashCode() {
        // Expands to (((layoutId*31+countId)*31+nameId)*31+key.hashCode())*31+defaultCount, and
        // overflow wraps silently. Example: ids 1, 2 and 3 with defaultCount 4 give 1*31+2=33,
        // then 33*31+3=1026, then (31806+h)*31+4 = 985990+31h, where h is key.hashCode().
        return Integer.hashCode(this.defaultCount) + ((this.key.hashCode() + ((Integer.hashCode(this.nameId) + ((Integer.hashCode(this.countId) + Integer.hashCode(this.layoutId) * 31) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        // The output reads like "FeedbackItem(layoutId=1, countId=2, nameId=3, key=k, defaultCount=0)".
        StringBuilder sb = new StringBuilder("FeedbackItem(layoutId=");
        sb.append(this.layoutId);
        sb.append(", countId=");
        sb.append(this.countId);
        sb.append(", nameId=");
        sb.append(this.nameId);
        sb.append(", key=");
        sb.append(this.key);
        sb.append(", defaultCount=");
        sb.append(this.defaultCount);
        sb.append(")");
        return sb.toString();
    }
}
