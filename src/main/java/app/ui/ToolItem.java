/*
 * A value describing one tool: a string id, a display name, an icon resource and the activity
 * class to launch. Equality and hashing cover all four fields.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
public final class ToolItem {

    public final String id;

    public final String name;

    public final int iconRes;

    public final Class activityClass;

    public ToolItem(String id, String name, int iconRes, Class activityClass) {
        this.id = id;
        this.name = name;
        this.iconRes = iconRes;
        this.activityClass = activityClass;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ToolItem)) {
            return false;
        }
        ToolItem tool = (ToolItem) other;
        // Strings and the class are compared with the null-tolerant Intrinsics.areEqual, and
        // iconRes with ==.
        return Intrinsics.areEqual(this.id, tool.id) && Intrinsics.areEqual(this.name, tool.name) && this.iconRes == tool.iconRes && Intrinsics.areEqual(this.activityClass, tool.activityClass);
    }

    @Override
    public final int hashCode() {
        // Computes ((id.hashCode()*31+name.hashCode())*31+iconRes)*31+activityClass.hashCode(). A
        // null id, name or class throws here, even though equals accepts nulls.
        return this.activityClass.hashCode() + ((Integer.hashCode(this.iconRes) + (((this.id.hashCode() * 31) + this.name.hashCode()) * 31)) * 31);
    }

    @Override
    public final String toString() {
        // The label printed is "Tool(", not the class name, which matters when searching logs.
        return "Tool(id=" + this.id + ", name=" + this.name + ", iconRes=" + this.iconRes + ", activityClass=" + this.activityClass + ")";
    }
}
