package app.ui;

import android.content.BroadcastReceiver;

/**
 * Empty abstract base. Subclasses supply onReceive.
 */
public abstract class BaseReceiver extends BroadcastReceiver {
}
