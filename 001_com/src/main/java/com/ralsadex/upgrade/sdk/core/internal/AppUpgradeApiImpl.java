/*
 * Implements the upgrade API by turning each request into a transmission object, sending it
 * through one shared UpgradeService, and relaying the replies to the caller's callback. Each
 * anonymous transmission passes service replies straight through, maps a closed or failed
 * transmission to SERVICE_UNAVAILABLE, and from its report hook sends the elapsed time plus the
 * request as JSON to DataReporter. init must run first: until it creates the service, query and
 * download calls report UNINITIALIZED, install calls report INSTALL_FAILURE, and the setters only
 * log an error. update and selfUpdate link these single calls through a RequestChain that the
 * UpdateCallback advances.
 */
package com.ralsadex.upgrade.sdk.core.internal;

import android.content.Context;

import com.ralsadex.upgrade.sdk.core.AppUpgradeApi;
import com.ralsadex.upgrade.sdk.core.DownloadCallback;
import com.ralsadex.upgrade.sdk.core.DownloadRequest;
import com.ralsadex.upgrade.sdk.core.InstallCallback;
import com.ralsadex.upgrade.sdk.core.InstallWithPathRequest;
import com.ralsadex.upgrade.sdk.core.InstallWithTaskIdRequest;
import com.ralsadex.upgrade.sdk.core.QueryCallback;
import com.ralsadex.upgrade.sdk.core.QueryRequest;
import com.ralsadex.upgrade.sdk.core.QueryResult;
import com.ralsadex.upgrade.sdk.core.QuerySelfRequest;
import com.ralsadex.upgrade.sdk.core.StartSelfUpdateRequest;
import com.ralsadex.upgrade.sdk.core.StatusCode;
import com.ralsadex.upgrade.sdk.core.UpdateCallback;
import com.ralsadex.upgrade.sdk.core.protocol.TransmissionDownloadRequest;
import com.ralsadex.upgrade.sdk.core.protocol.TransmissionInstallWithPathRequest;
import com.ralsadex.upgrade.sdk.core.protocol.TransmissionInstallWithTaskRequest;
import com.ralsadex.upgrade.sdk.core.protocol.TransmissionQueryRequest;
import com.ralsadex.upgrade.sdk.core.protocol.TransmissionQuerySelfRequest;
import com.ralsadex.upgrade.sdk.core.protocol.TransmissionRequestHeader;
import com.ralsadex.upgrade.sdk.core.protocol.TransmissionStartSelfUpdateRequest;
import com.ralsadex.upgrade.sdk.core.protocol.UpgradeService;
import com.ralsadex.upgrade.sdk.core.uitl.JsonUtil;
import com.ralsadex.upgrade.sdk.core.uitl.LogUtil;
import com.ralsadex.upgrade.sdk.core.uitl.Utils;

import java.util.ArrayList;
import java.util.List;

public class AppUpgradeApiImpl implements AppUpgradeApi {
    /**
     * Created once by init, and every other method treats a null value as not initialised. release
     * disconnects it but keeps the reference, so later calls still pass that check.
     */
    private UpgradeService upgradeService;

    private Context context;
    private String appId;
    /**
     * Sent only in the header of queryUpdateInfo; the header of every other request carries just
     * the appId.
     */
    private String channelCode = "tv";

    @Override
    public void init(Context context, String appId) {
        this.context = context;
        this.appId = appId;
        // A second init keeps the existing service, so the service stays built on the first
        // context even though context and appId are replaced.
        if (upgradeService == null) {
            upgradeService = new UpgradeService(context);
        }

        // Stores the caller's package name and version code in static SDKConst fields, which the
        // whole process shares.
        if (this.context != null) {
            SDKConst.setCallerPkg(context.getPackageName());
            SDKConst.setCallerVersion(Utils.getVersionCode(context, context.getPackageName()));
        }

    }

    @Override
    public void installAPKWithPath(final InstallWithPathRequest request, final InstallCallback callback) {
        // A null request or callback returns without any callback, so the caller gets no signal at
        // all.
        if (request == null) {
            return;
        }
        if (callback == null) {
            return;
        }

        if (upgradeService != null) {
            // Taken just before transmitting; the report hook sends the elapsed milliseconds, so a
            // call at 1000 reported at 1350 gives 350.
            final long timestamp = System.currentTimeMillis();
            upgradeService.transmit(new TransmissionInstallWithPathRequest(new TransmissionRequestHeader.Builder().setAppId(appId).build(), request) {
                @Override
                public void onReport() {
                    DataReporter.reportInstallWithPath(System.currentTimeMillis() - timestamp, JsonUtil.toJSON(request));
                }

                @Override
                public void onInstallChanged(int status, int reason) {
                    callback.onInstallChanged(status, reason);
                }

                // A closed or failed transmission is reported as SERVICE_UNAVAILABLE with the
                // reason INSTALL_FAILED (6).
                @Override
                public void onTransmissionClose() {
                    callback.onInstallChanged(StatusCode.SERVICE_UNAVAILABLE, StatusCode.InstallStateInfo.INSTALL_FAILED);
                }

                @Override
                public void onTransmissionError() {
                    callback.onInstallChanged(StatusCode.SERVICE_UNAVAILABLE, StatusCode.InstallStateInfo.INSTALL_FAILED);
                }
            });
        } else {
            // Without a service the status is INSTALL_FAILURE, not the UNINITIALIZED that the
            // query methods use.
            callback.onInstallChanged(StatusCode.INSTALL_FAILURE, StatusCode.InstallStateInfo.INSTALL_FAILED);
        }
    }

    /**
     * Follows the same flow as installAPKWithPath, but names the package by the task id and
     * package name; update uses it as its third step.
     */
    @Override
    public void installWithTaskId(final InstallWithTaskIdRequest request, final InstallCallback callback) {
        LogUtil.d("installAPK:" + request);
        if (request == null) {
            return;
        }
        if (callback == null) {
            return;
        }

        if (upgradeService != null) {
            final long timestamp = System.currentTimeMillis();
            upgradeService.transmit(new TransmissionInstallWithTaskRequest(new TransmissionRequestHeader.Builder().setAppId(appId).build(), request) {
                @Override
                public void onReport() {
                    DataReporter.reportInstallWithTaskId(System.currentTimeMillis() - timestamp, JsonUtil.toJSON(request));
                }

                @Override
                public void onInstallChanged(int status, int reason) {
                    callback.onInstallChanged(status, reason);
                }

                @Override
                public void onTransmissionClose() {
                    callback.onInstallChanged(StatusCode.SERVICE_UNAVAILABLE, StatusCode.InstallStateInfo.INSTALL_FAILED);
                }

                @Override
                public void onTransmissionError() {
                    callback.onInstallChanged(StatusCode.SERVICE_UNAVAILABLE, StatusCode.InstallStateInfo.INSTALL_FAILED);
                }
            });
        } else {
            callback.onInstallChanged(StatusCode.INSTALL_FAILURE, StatusCode.InstallStateInfo.INSTALL_FAILED);
        }

    }

    /**
     * Returns true only after init, and only while the service itself reports that it is
     * available.
     */
    @Override
    public boolean isAvailable() {
        return upgradeService != null && upgradeService.isAvailable();
    }

    /**
     * Every failure path passes a null result, which AbstractUpdateCallback turns into a blank
     * update entry with taskId 0.
     */
    @Override
    public void querySelfUpdateInfo(final QuerySelfRequest request, final QueryCallback callback) {
        LogUtil.d("querySelfUpdateInfo:" + request);
        if (request == null) {
            return;
        }
        if (callback == null) {
            return;
        }

        if (upgradeService != null) {
            final long timestamp = System.currentTimeMillis();
            upgradeService.transmit(new TransmissionQuerySelfRequest(new TransmissionRequestHeader.Builder().setAppId(appId).build(), request) {
                @Override
                public void onReport() {
                    DataReporter.reportQuerySelfUpdateInfo(System.currentTimeMillis() - timestamp, JsonUtil.toJSON(request));
                }

                @Override
                public void onResult(int status, QueryResult queryResult) {
                    callback.onResult(status, queryResult);
                }

                @Override
                public void onTransmissionClose() {
                    callback.onResult(StatusCode.SERVICE_UNAVAILABLE, null);
                }

                @Override
                public void onTransmissionError() {
                    callback.onResult(StatusCode.SERVICE_UNAVAILABLE, null);
                }
            });
        } else {
            callback.onResult(StatusCode.UNINITIALIZED, null);
        }

    }

    /**
     * Unlike the other requests, this header also carries the current channelCode, read at the
     * moment of the call.
     */
    @Override
    public void queryUpdateInfo(final QueryRequest request, final QueryCallback callback) {
        LogUtil.d("queryUpdateList:" + request);
        if (request == null) {
            return;
        }
        if (callback == null) {
            return;
        }
        final long timeStamp = System.currentTimeMillis();

        if (upgradeService != null) {
            upgradeService.transmit(new TransmissionQueryRequest(new TransmissionRequestHeader.Builder().setAppId(appId).setChannelCode(channelCode).build(), request) {
                @Override
                public void onReport() {
                    DataReporter.reportQueryUpdateInfo(System.currentTimeMillis() - timeStamp, JsonUtil.toJSON(request));
                }

                @Override
                public void onResult(int status, QueryResult queryResult) {
                    callback.onResult(status, queryResult);
                }

                @Override
                public void onTransmissionClose() {

                    callback.onResult(StatusCode.SERVICE_UNAVAILABLE, null);
                }

                @Override
                public void onTransmissionError() {
                    callback.onResult(StatusCode.SERVICE_UNAVAILABLE, null);
                }
            });
        } else {
            callback.onResult(StatusCode.UNINITIALIZED, null);
        }
    }

    /**
     * Clears the context and disconnects the service; a later setDataReport would then hand a null
     * context to DataReporter.
     */
    @Override
    public void release() {
        context = null;
        if (upgradeService != null) {
            upgradeService.disconnect();
        }
    }

    /**
     * Runs two steps: the self query, then the start of the self update. UpdateCallback advances
     * on QUERY_SUCCESS, and download events from the second step pass the filter at index 2. The
     * chain has no third step, so its index stays at 2 and install events never reach the
     * three-argument handler.
     */
    @Override
    public void selfUpdate(final String channelCode, final UpdateCallback callback) {
        if (callback == null) {
            return;
        }
        // Attaching the chain replaces any chain the callback held, so one callback object follows
        // only the latest flow.
        RequestChain requestChain = new RequestChain();
        callback.setRequestChain(requestChain);
        requestChain.addStep(new ValueHolder<QuerySelfRequest>() {
            @Override
            public void setValue(QuerySelfRequest querySelfRequest) {
                querySelfUpdateInfo(querySelfRequest, callback);
            }

            @Override
            public QuerySelfRequest getValue() {
                // Uses the channelCode argument, which hides the field of the same name; the field
                // is not consulted here.
                QuerySelfRequest request = new QuerySelfRequest();
                request.setChannelCode(channelCode);
                return request;
            }
        });
        requestChain.addStep(new ValueHolder<StartSelfUpdateRequest>() {
            @Override
            public void setValue(StartSelfUpdateRequest startSelfUpdateRequest) {
                startSelfUpdate(startSelfUpdateRequest, callback);
            }

            @Override
            public StartSelfUpdateRequest getValue() {
                StartSelfUpdateRequest request = new StartSelfUpdateRequest();
                // getValue runs only when the chain reaches this step, so it reads the entry
                // stored by the preceding query result.
                request.setTaskId(callback.mUpdateInfo.getTaskId());
                return request;
            }
        });
        // Starts the first step at once; later steps run only when the callback calls proceed.
        requestChain.proceed();
    }

    /**
     * Ignored with an error log before init; the new code applies to later queryUpdateInfo calls.
     */
    @Override
    public void setChannelCode(String channelCode) {
        if (upgradeService == null) {
            LogUtil.e("not init");
            return;
        }
        this.channelCode = channelCode;
    }

    /**
     * Before init the flag is dropped; after init it goes to DataReporter together with the stored
     * context.
     */
    @Override
    public void setDataReport(boolean dataReport) {
        if (upgradeService == null) {
            LogUtil.e("not init");
            return;
        }
        DataReporter.getInstance().init3(context, dataReport);
    }

    /**
     * Logging is switched only after init, so a call made earlier has no effect.
     */
    @Override
    public void setDebugMode(boolean debugMode) {
        if (upgradeService == null) {
            LogUtil.e("not init");
            return;
        }
        LogUtil.init(debugMode);
    }

    /**
     * Failure paths report -1 for progress, total and id, with SERVICE_UNAVAILABLE for a closed or
     * failed transmission and UNINITIALIZED when there is no service.
     */
    @Override
    public void startDownload(final DownloadRequest request, final DownloadCallback callback) {
        LogUtil.d("startDownload:" + request);
        if (request == null) {
            return;
        }
        if (callback == null) {
            return;
        }

        if (upgradeService != null) {
            final long timestamp = System.currentTimeMillis();
            upgradeService.transmit(new TransmissionDownloadRequest(new TransmissionRequestHeader.Builder().setAppId(appId).build(), request) {
                @Override
                public void onReport() {
                    DataReporter.reportStartDownload(System.currentTimeMillis() - timestamp, JsonUtil.toJSON(request));
                }

                @Override
                public void onDownloadChanged(int status, long progress, long total, long id) {
                    callback.onDownloadChanged(status, progress, total, id);
                }

                @Override
                public void onTransmissionClose() {
                    callback.onDownloadChanged(StatusCode.SERVICE_UNAVAILABLE, -1, -1, -1);
                }

                @Override
                public void onTransmissionError() {
                    callback.onDownloadChanged(StatusCode.SERVICE_UNAVAILABLE, -1, -1, -1);
                }
            });
        } else {
            callback.onDownloadChanged(StatusCode.UNINITIALIZED, -1, -1, -1);
        }

    }

    /**
     * One transmission carries both download and install events to the same callback; through
     * AbstractUpdateCallback they pass only at chain indexes 2 and 3.
     */
    @Override
    public void startSelfUpdate(final StartSelfUpdateRequest request, final UpdateCallback callback) {
        LogUtil.d("startSelfUpdate:" + request);
        if (request == null) {
            return;
        }
        if (callback == null) {
            return;
        }

        if (upgradeService != null) {

            final long timestamp = System.currentTimeMillis();
            upgradeService.transmit(new TransmissionStartSelfUpdateRequest(new TransmissionRequestHeader.Builder().setAppId(appId).build(), request) {
                @Override
                public void onReport() {
                    DataReporter.reportStartUpdateSelf(System.currentTimeMillis() - timestamp, JsonUtil.toJSON(request));
                }

                @Override
                public void onDownloadChanged(int status, long progress, long total, long id) {
                    callback.onDownloadChanged(status, progress, total, id);
                }

                @Override
                public void onInstallChanged(int status, int reason) {
                    callback.onInstallChanged(status, reason);
                }

                @Override
                public void onTransmissionClose() {
                    callback.onInstallChanged(StatusCode.SERVICE_UNAVAILABLE, StatusCode.InstallStateInfo.INSTALL_FAILED);
                }

                @Override
                public void onTransmissionError() {
                    callback.onInstallChanged(StatusCode.SERVICE_UNAVAILABLE, StatusCode.InstallStateInfo.INSTALL_FAILED);
                }
            });
        } else {
            callback.onInstallChanged(StatusCode.INSTALL_FAILURE, StatusCode.InstallStateInfo.INSTALL_FAILED);
        }

    }

    /**
     * Runs query, download and install as a three-step chain for one package. UpdateCallback
     * proceeds on QUERY_SUCCESS (index 1 to 2) and on DOWNLOAD_FINISH (index 2 to 3), and install
     * events then pass the filter at 3. A null packageName or callback returns silently.
     */
    @Override
    public void update(final String packageName, final UpdateCallback callback) {
        if (packageName == null) {

            return;
        }
        if (callback == null) {

            return;
        }
        RequestChain requestChain = new RequestChain();
        callback.setRequestChain(requestChain);
        // Each step's getValue builds its request and setValue sends it; proceed calls them in
        // that order.
        requestChain.addStep(new ValueHolder<QueryRequest>() {
            @Override
            public void setValue(QueryRequest queryRequest) {
                queryUpdateInfo(queryRequest, callback);
            }

            @Override
            public QueryRequest getValue() {
                QueryRequest request = new QueryRequest();
                // The list holds just this one package, and later steps use only the first entry
                // of the result.
                List<String> list = new ArrayList<>();
                list.add(packageName);
                request.setPackageNameList(list);
                return request;
            }
        });
        requestChain.addStep(new ValueHolder<DownloadRequest>() {
            @Override
            public void setValue(DownloadRequest downloadRequest) {
                startDownload(downloadRequest, callback);
            }

            @Override
            public DownloadRequest getValue() {
                DownloadRequest downloadRequest = new DownloadRequest();
                // Both values come from the first entry of the query result; an empty result gives
                // taskId 0 and a null package name.
                downloadRequest.setTaskId(callback.mUpdateInfo.getTaskId());
                downloadRequest.setPackageName(callback.mUpdateInfo.getPackageName());
                return downloadRequest;
            }
        });
        requestChain.addStep(new ValueHolder<InstallWithTaskIdRequest>() {
            @Override
            public void setValue(InstallWithTaskIdRequest installWithTaskIdRequest) {
                installWithTaskId(installWithTaskIdRequest, callback);
            }

            @Override
            public InstallWithTaskIdRequest getValue() {
                InstallWithTaskIdRequest request = new InstallWithTaskIdRequest();
                // Reuses the same entry as the download step, because mUpdateInfo changes only
                // when a query result arrives.
                request.setTaskId(callback.mUpdateInfo.getTaskId());
                request.setPackageName(callback.mUpdateInfo.getPackageName());
                return request;
            }
        });
        requestChain.proceed();
    }
}
