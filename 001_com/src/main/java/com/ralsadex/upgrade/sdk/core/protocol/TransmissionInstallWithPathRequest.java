/*
 * Adapts IUpgradeCallback events for a path-based install into SDK result codes. A single Stub,
 * returned by getTransmissionCallback, calls the abstract onInstallChanged with the mapped code
 * and the raw service status. report() runs only from onStateChanged, so the one-time onReport
 * fires on the first state change.
 */
package com.ralsadex.upgrade.sdk.core.protocol;

import com.ralsadex.app.upgrade.service.IUpgradeCallback;
import com.ralsadex.upgrade.sdk.core.InstallWithPathRequest;
import com.ralsadex.upgrade.sdk.core.uitl.LogUtil;

public abstract class TransmissionInstallWithPathRequest extends TransmissionRequest<InstallWithPathRequest, IUpgradeCallback.Stub> {
    private IUpgradeCallback.Stub callback = new IUpgradeCallback.Stub() {
        // Progress is ignored for this request type.
        @Override
        public void onLoading(long taskId, String packageName, long totalSize, long loadedSize) {

        }

        @Override
        public void onStateChanged(long taskId, String packageName, int status) {
            report();
            LogUtil.d("TransmissionInstallWithPathRequest.onStateChanged  taskId:" + taskId + ", status:" + status);
            // 5 maps to 300, 6 to 301, -1 to 3 and -2 to 2; every other state, 0 and 1 included,
            // falls to 303.
            switch (status){
                case 5:
                    onInstallChanged(300, status);
                    break;
                case 6:
                    onInstallChanged(301, status);
                    break;
                case -1:
                    onInstallChanged(3, status);
                    break;
                case -2:
                    onInstallChanged(2, status);
                    break;
                default:
                    onInstallChanged(303, status);
                    break;
            }
        }

        @Override
        public void onInstallFinished(long taskId, String packageName, int status, String errorMsg) {
            LogUtil.d("TransmissionInstallWithPathRequest.onInstallFinished  taskId:" + taskId + ", status:" + status + "," + "errorMsg:" + errorMsg);
            // Here 4 maps to 302, -1 to 3 and -2 to 2, and 1 to 3 and 5 to 16 map to 303; a status
            // outside these, such as 0 or 17, gives no callback.
            switch (status){
                case 1:
                case 2:
                case 3:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                    onInstallChanged(303,status);
                    break;
                case -1:
                    onInstallChanged(3, status);
                    break;
                case 4:
                    onInstallChanged(302, status);
                    break;
                case -2:
                    onInstallChanged(2, status);
                    break;
            }
        }
    };

    public TransmissionInstallWithPathRequest(TransmissionRequestHeader header, InstallWithPathRequest request) {
        super(header, request);
    }

    @Override
    public IUpgradeCallback.Stub getTransmissionCallback() {
        return callback;
    }

    /**
     * result is the mapped SDK code; status is the unmodified value the service sent, so callers
     * can tell which of the values folded into 303 occurred.
     */
    public abstract void onInstallChanged(int result, int status);
}
