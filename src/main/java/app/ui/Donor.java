/*
 * Immutable value holder for one donor entry that keeps name, message, amount and time as plain
 * strings, with value equality and a readable toString over all four fields.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

final public class Donor {
    public final String name;
    public final String message;
    public final String amount;
    public final String time;

    public Donor(final String name, final String message, final String amount, final String time) {
        this.name = name;
        this.message = message;
        this.amount = amount;
        this.time = time;
    }

    final public boolean equals(final Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Donor)) return false;
        final Donor other = (Donor) obj;
        if (!Intrinsics.areEqual(this.name, other.name)) return false;
        if (!Intrinsics.areEqual(this.message, other.message)) return false;
        if (!Intrinsics.areEqual(this.amount, other.amount)) return false;
        if (!Intrinsics.areEqual(this.time, other.time)) return false;
        return true;
    }

    final public int hashCode() {
        // Folds the four field hashes in declaration order with multiplier 31, as ((name*31 +
        // message)*31 + amount)*31 + time; equals compares through areEqual, but this calls
        // hashCode directly, so any null field throws NullPointerException here.
        int result = this.name.hashCode() * 31;
        result = (result + this.message.hashCode()) * 31;
        result = (result + this.amount.hashCode()) * 31;
        result = result + this.time.hashCode();
        return result;
    }

    final public String toString() {
        return "Donor(name=" + "" + this.name + ", message=" + "" + this.message + ", amount=" + "" + this.amount + ", time=" + "" + this.time + ")";
    }
}
