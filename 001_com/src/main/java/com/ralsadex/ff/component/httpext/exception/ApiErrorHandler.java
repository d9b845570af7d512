/*
 * Singleton that, once init() runs, is the error listener for ApiErrorConsumer and receives errors
 * sorted by kind: API, connection, timeout, unhandled, status code and IO. Its handler methods
 * have empty bodies, so errors routed here cause no action in this class.
 */
package com.ralsadex.ff.component.httpext.exception;

import com.ralsadex.ff.component.core.http.api.ApiErrorConsumer;
import com.ralsadex.ff.component.core.http.core.exception.ApiException;
import com.ralsadex.ff.component.core.http.core.exception.ConnectionException;
import com.ralsadex.ff.component.core.http.core.exception.StatusCodeException;
import com.ralsadex.ff.component.core.http.core.exception.UnhandledApiException;

import java.io.IOException;
import java.net.SocketTimeoutException;

public class ApiErrorHandler implements ApiErrorConsumer.OnErrorListener {

    private static final String TAG = ApiErrorHandler.class.getSimpleName();

    /**
     * Created eagerly when the class loads; the private constructor allows no other instances.
     */
    private static final ApiErrorHandler INSTANCE = new ApiErrorHandler();

    public static ApiErrorHandler getInstance() {
        return INSTANCE;
    }

    private ApiErrorHandler() {

    }

    /**
     * Until this runs, ApiErrorConsumer does not route errors to this object.
     */
    public void init() {
        ApiErrorConsumer.getInstance().setListener(this);
    }

    @Override
    public void onApiException(ApiException apiException) {

    }

    @Override
    public void onConnectionException(ConnectionException connectionException) {
    }

    @Override
    public void onSocketTimeoutException(SocketTimeoutException socketTimeoutException) {
    }

    @Override
    public void onUnhandledApiException(UnhandledApiException unhandledApiException) {
    }

    @Override
    public void onStatusCodeException(StatusCodeException statusCodeException) {
    }

    @Override
    public void onIOException(IOException ioException) {
    }

}
