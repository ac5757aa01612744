/*
 * Orders ResolveInfo entries by a rank looked up by package name in orderMap, with lower ranks
 * first. The comparison is done with Intrinsics.compare, so huge ranks cannot overflow.
 */
package app.ui;

import android.content.pm.ResolveInfo;

import java.util.Comparator;
import java.util.Map;
import kotlin.jvm.internal.Intrinsics;

public final class PackageOrderComparator implements Comparator {

    public final int mode;

    /**
     * Keys are package names and values must be Integer; a value of any other type throws
     * ClassCastException during comparison.
     */
    public final Map orderMap;

    public PackageOrderComparator(Map map, int mode) {
        this.mode = mode;
        this.orderMap = map;
    }

    @Override
    public final int compare(Object left, Object right) {
        // Packages missing from the order map sort last
        Integer leftOrder = (Integer) this.orderMap.get(((ResolveInfo) left).activityInfo.packageName);
        // Example: with the map {a=0, b=5}, comparing b with an unlisted c compares 5 with
        // MAX_VALUE, so b comes first. Two unlisted packages compare equal.
        int leftValue = leftOrder != null ? leftOrder.intValue() : Integer.MAX_VALUE;
        Integer rightOrder = (Integer) this.orderMap.get(((ResolveInfo) right).activityInfo.packageName);
        return Intrinsics.compare(leftValue, rightOrder != null ? rightOrder.intValue() : Integer.MAX_VALUE);
    }
}
