/*
 * onHandle wraps the caller's callback, which may be null, in NonNullCallback, so onSafeHandle
 * implementations can call it without null checks; a wrong type in getObjectByEvent yields null.
 */
package android.tcl.cyberui.provider.event;

public interface EventHandler {

    void onSafeHandle(Event e, EventCallback callback);

    default void onHandle(Event e, EventCallback callback) {
        onSafeHandle(e, new NonNullCallback(callback));
    }

    Object getObjectByEvent(Event e);

    default <T> T getObjectByEvent(Event e, Class<T> clazz) {
        try {
            return clazz.cast(getObjectByEvent(e));
        } catch (ClassCastException e1) {
            return null;
        }
    }


    int ERR_BAD_HANDLER = -1;
}
