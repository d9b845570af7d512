/*
 * Resp with a typed data payload, which can only be filled reflectively.
 */
package com.ralsadex.ff.component.core.http.api;

public class GenericResp<BusinessEntity> extends Resp {
    private BusinessEntity data;

    public BusinessEntity getData() {
        return data;
    }
}
