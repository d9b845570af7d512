package android.tcl.cyberui.provider.event;

import android.os.Bundle;

/**
 * Receives the outcome of a posted event: onHandled on success, or onError with a code, a message
 * and optional extra data.
 */
public interface EventCallback {
    void onHandled(Event e);
    void onError(Event e, int error, String errorInfo, Bundle errorData);

    default void onError(Event e, int error, String errorInfo) {
        onError(e, error, errorInfo, null);
    }
}
