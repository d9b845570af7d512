package com.ralsadex.upgrade.sdk.core.protocol;

import android.content.Context;

/**
 * Stand-in for the upgrade SDK's connection to the system's app-upgrade service (another program,
 * not on this machine, whose binder protocol can't be had): the service is not available, and
 * each request it is asked to carry ends with onTransmissionError, so the SDK's callers fall back
 * to their own update path.
 */
public class UpgradeService {
    public UpgradeService(Context context) {
    }

    public boolean isAvailable() {
        return false;
    }

    public void transmit(ITransmissionRequest<?, ?> request) {
        request.onTransmissionError();
    }

    public void disconnect() {
    }
}
