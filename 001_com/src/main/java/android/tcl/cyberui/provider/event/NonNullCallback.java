/*
 * Forwards both callback methods to a wrapped EventCallback, or does nothing when it wraps null,
 * so handlers can report results without checking whether the poster supplied a callback.
 */
package android.tcl.cyberui.provider.event;

import android.os.Bundle;

class NonNullCallback implements EventCallback {
    private EventCallback mCallback;

    public NonNullCallback(EventCallback callback) {
        this.mCallback = callback;
    }

    @Override
    public void onError(Event e, int error, String errorInfo, Bundle errorData) {
        if (mCallback != null) {
            mCallback.onError(e, error, errorInfo, errorData);
        }
    }

    @Override
    public void onHandled(Event e) {
        if (mCallback != null) {
            mCallback.onHandled(e);
        }
    }
}
