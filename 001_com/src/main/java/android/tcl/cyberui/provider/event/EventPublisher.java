/*
 * Routes each posted event to the handler that findEventHandler returns. The event runs on the
 * Handler from getRunningHandler when one is given, and synchronously otherwise.
 */
package android.tcl.cyberui.provider.event;

import android.os.Handler;

public interface EventPublisher {
    default void postEvent(Event event) {
        postEvent(event, null);
    }

    default void postEvent(Event event, EventCallback callback) {
        Handler handler = getRunningHandler();
        if (handler != null) {
            // The lambda defers both the handler lookup and the handling to the Handler's thread.
            handler.post(() -> onHandleEvent(event, callback));
        } else {
            onHandleEvent(event, callback);
        }
    }

    default void onHandleEvent(Event event, EventCallback callback) {
        EventHandler eventHandler = findEventHandler(event);
        if (eventHandler != null) {
            eventHandler.onHandle(event, callback);
        } else if (callback != null) {
            // When no handler is found, a caller that supplied a callback gets ERR_BAD_HANDLER
            // instead of silence.
            callback.onError(event, EventHandler.ERR_BAD_HANDLER, "not found handler", null);
        }
    }


    default Handler getRunningHandler() {
        return null;
    }

    EventHandler findEventHandler(Event event);
}
