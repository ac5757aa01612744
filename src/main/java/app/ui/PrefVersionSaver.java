/*
 * One-argument Kotlin function that stores version in SharedPreferences: mode 0 writes it under
 * local_agreement_version, and any other mode writes it under local_privacy_version. The String
 * argument is only checked for null and is never stored, and invoke returns Unit.
 */
package app.ui;

import android.content.SharedPreferences;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PrefVersionSaver extends Lambda implements Function1 {
    public final int mode;
    public final SharedPreferences preferences;
    public final int version;

    public PrefVersionSaver(final SharedPreferences preferences, int version, int mode) {
        super(1);
        this.mode = mode;
        this.preferences = preferences;
        this.version = version;
    }

    public final Object invoke(Object p1) {
        switch (mode) {
            case 0:
                // Both branches do the same thing; saveVersion picks the key by mode.
                saveVersion((String) p1);
                return Unit.INSTANCE;
            default:
                saveVersion((String) p1);
                return Unit.INSTANCE;
        }
    }

    public final void saveVersion(String it) {
        switch (mode) {
            case 0: {
                Intrinsics.checkNotNullParameter(it, "it");
                final SharedPreferences.Editor editor = preferences.edit();
                // apply updates the in-memory preferences at once and writes them to disk in the
                // background.
                editor.putInt("local_agreement_version", version).apply();
                break;
            }
            default:
                Intrinsics.checkNotNullParameter(it, "it");
                final SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("local_privacy_version", version).apply();
        }
    }
}
