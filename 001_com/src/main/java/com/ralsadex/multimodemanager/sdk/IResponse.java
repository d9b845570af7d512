package com.ralsadex.multimodemanager.sdk;

import android.os.Bundle;

/**
 * Response interface.
 */
public interface IResponse<T> {

    /**
     * If there are request's response will return to responseInfo.
     * @param responseInfo response info.
     */
    void response(Bundle responseInfo);

}
