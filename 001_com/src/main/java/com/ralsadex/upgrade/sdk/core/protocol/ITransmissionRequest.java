package com.ralsadex.upgrade.sdk.core.protocol;

/**
 * A request that UpgradeService carries to the upgrade service: its header and body, the binder
 * callback that takes the answer, and what happens when the connection closes or fails.
 */
public interface ITransmissionRequest<Request, Response> {
    String getHeader();

    Request getRequest();

    Response getTransmissionCallback();

    void onTransmissionClose();

    void onTransmissionError();
}
