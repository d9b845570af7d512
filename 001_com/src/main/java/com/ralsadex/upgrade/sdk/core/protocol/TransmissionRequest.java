/*
 * Base for service requests: it holds the header and request payload, exposes the header as JSON,
 * and guarantees onReport runs at most once per instance through the reported flag.
 */
package com.ralsadex.upgrade.sdk.core.protocol;

public abstract class  TransmissionRequest<Request,Response> implements ITransmissionRequest<Request,Response> {

    private TransmissionRequestHeader header;
    private Request request;
    private boolean reported = false;

    public TransmissionRequest(TransmissionRequestHeader header, Request request) {
        this.header = header;
        this.request = request;
    }

    @Override
    public String getHeader() {
        // A null header yields null instead of throwing.
        return null != header ? header.getJsonString() : null;
    }

    @Override
    public Request getRequest() {
        return request;
    }

    /**
     * Not synchronized; the flag only guards repeat calls within this object.
     */
    public void report(){
        if(!reported){
            reported = true;
            onReport();
        }
    }
    public abstract void onReport();
}
