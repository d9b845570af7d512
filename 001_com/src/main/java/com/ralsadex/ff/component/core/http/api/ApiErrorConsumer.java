/*
 * Routes Rx stream errors to one app-wide listener, chosen by exception type. All state is static:
 * a single listener and a list of registered server error codes that every caller shares. The
 * instance only gives access to that state. ApiExecutor attaches sErrorConsumer to every request
 * chain, so the listener must be set before requests fail, or their errors are not reported.
 */
package com.ralsadex.ff.component.core.http.api;

import com.ralsadex.ff.component.core.http.core.exception.ApiException;
import com.ralsadex.ff.component.core.http.core.exception.ConnectionException;
import com.ralsadex.ff.component.core.http.core.exception.StatusCodeException;
import com.ralsadex.ff.component.core.http.core.exception.UnhandledApiException;

import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

public class ApiErrorConsumer {

    /**
     * Duplicate codes are kept; containsCode only tests whether a code is present.
     */
    private static ArrayList<Integer> sServerApiError = new ArrayList<>();

    private static OnErrorListener sListener;

    private static ApiErrorConsumer sInstance;

    private ApiErrorConsumer() {
    }

    /**
     * Lazily creates the instance on first use, with no locking.
     */
    public static ApiErrorConsumer getInstance() {
        if (sInstance == null) {
            sInstance = new ApiErrorConsumer();
        }
        return sInstance;
    }

    public void setListener(OnErrorListener listener) {
        sListener = listener;
    }

    public void registerApiErrorCode(int code) {
        sServerApiError.add(code);
    }

    public boolean containsCode(int code) {
        return sServerApiError.contains(code);
    }

    /**
     * Does nothing without a listener. Otherwise it calls the first callback whose type matches.
     * SocketTimeoutException is an IOException, so it is tested before the IOException branch.
     * Throwables that match no branch are ignored.
     */
    private static void handle(Throwable exception) {
        if (sListener == null)
            return;

        if (exception instanceof ConnectionException) {
            sListener.onConnectionException((ConnectionException) exception);
        } else if (exception instanceof SocketTimeoutException) {
            sListener.onSocketTimeoutException((SocketTimeoutException) exception);
        } else if (exception instanceof StatusCodeException) {
            sListener.onStatusCodeException((StatusCodeException) exception);
        } else if (exception instanceof ApiException) {
            sListener.onApiException((ApiException) exception);
        } else if (exception instanceof UnhandledApiException) {
            sListener.onUnhandledApiException((UnhandledApiException) exception);
        } else if (exception instanceof IOException) {
            sListener.onIOException(((IOException) exception));
        }
    }

    /**
     * Shared Consumer used by ApiExecutor's doOnError steps. It only observes the error, which
     * still flows on to the subscriber.
     */
    public static Consumer<Throwable> sErrorConsumer = ApiErrorConsumer::handle;

    public interface OnErrorListener {
        void onIOException(IOException exception);

        void onSocketTimeoutException(SocketTimeoutException exception);

        void onStatusCodeException(StatusCodeException exception);

        void onConnectionException(ConnectionException exception);

        void onApiException(ApiException exception);

        void onUnhandledApiException(UnhandledApiException exception);

    }
}
