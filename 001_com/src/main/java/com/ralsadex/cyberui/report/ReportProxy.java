/*
 * Uploads error text as a form POST to the error-message URL in Const.ServerUrl, tagged with
 * device and version fields read from PlatformInfo. The singleton keeps no state besides itself.
 * Each uploadError call builds a fresh parameter map and subscribes once, with results delivered
 * through the main-thread schedulers and only logged.
 */
package com.ralsadex.cyberui.report;

import android.util.Log;

import com.ralsadex.cyber.common.sysprop.PlatformInfo;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.report.api.ReportProxyApi;
import com.ralsadex.ff.component.httpext.ApiDispatcher;
import com.ralsadex.ff.component.httpext.ApiGenerator;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;

public class ReportProxy implements ReportProxyApi {
    /**
     * Volatile for the same double-checked locking reason as in QmsReportUtils: a thread that sees
     * it set also sees a finished object.
     */
    private static volatile ReportProxy singleton;

    private ReportProxy() { }
    public static ReportProxy getSingleton() {
        if (singleton == null) {
            synchronized (ReportProxy.class) {
                if (singleton == null) {
                    singleton = new ReportProxy();
                }
            }
        }
        return singleton;
    }

    /**
     * Nothing is sent when PlatformInfo.getInstance() returns null. check() is called on the
     * instance before its fields are read, and the caller's text goes under the key data.
     */
    @Override
    public void uploadError(String data) {
        HashMap<String, String> paramMap = new HashMap<>();
        PlatformInfo info = PlatformInfo.getInstance();
        if (info != null) {
            info.check();
            paramMap.put("launcher_id", info.launcher_id);
            paramMap.put("dnum", info.dnum);
            paramMap.put("mac", info.mac);
            paramMap.put("client_type", info.client_type);
            paramMap.put("sys_version", info.sys_version);
            paramMap.put("app_version", info.app_version);
            paramMap.put("data", data);
            // ApiGenerator builds the ReportApi call; the request runs only once subscribe is
            // called below.
            Observable<String> observable = ApiGenerator.createApi(ReportApi.class).postErrorData(Const.ServerUrl.ERROR_MESSAGE_UPLOAD, paramMap);
            // applyMainThreadSchedulers sets where the callbacks run. No Disposable is kept, so
            // the request cannot be cancelled from here, and its result or error is only written
            // to the log.
            observable.compose(ApiDispatcher.<String>applyMainThreadSchedulers())
                    .subscribe(new Observer<String>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(String s) {
                    Log.v("report-launcher", "result " + s);
                }

                @Override
                public void onError(Throwable e) {
                    Log.v("report-launcher", "onerror " + e.getMessage());
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }
}
