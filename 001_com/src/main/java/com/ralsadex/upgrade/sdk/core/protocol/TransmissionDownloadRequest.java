/*
 * Adapts the upgrade service's IUpgradeCallback binder to download status codes. One Stub per
 * request is handed out by getTransmissionCallback, and it translates progress, state and install
 * callbacks into calls to the abstract onDownloadChanged. The first state change also fires
 * report(), which the base class limits to once. Subclasses supply onDownloadChanged and onReport.
 */
package com.ralsadex.upgrade.sdk.core.protocol;

import com.ralsadex.app.upgrade.service.IUpgradeCallback;
import com.ralsadex.upgrade.sdk.core.DownloadRequest;
import com.ralsadex.upgrade.sdk.core.uitl.LogUtil;

public abstract class TransmissionDownloadRequest extends TransmissionRequest<DownloadRequest, IUpgradeCallback.Stub> {

    private IUpgradeCallback.Stub callback = new IUpgradeCallback.Stub() {
        @Override
        public void onLoading(long taskId, String packageName, long totalSize, long loadedSize) {
            if(totalSize >0){
                // Multiplies in long before dividing and casting, e.g. loaded 512 of 2048 gives
                // 51200 / 2048 = 25; integer division means repeated callbacks at the same percent
                // can log more than once.
                int pp = (int)(loadedSize * 100 / totalSize) ;
                    // log only at every 10 percent
                    if (pp%10 == 0) {
                        LogUtil.d("TransmissionDownloadRequest.onLoading  taskId:" + taskId + "loadedSize:" + loadedSize +   ", totalSize:" + totalSize );
                    }
            }else{
                LogUtil.d("TransmissionDownloadRequest.onLoading  taskId:" + taskId + "loadedSize:" + loadedSize +   ", totalSize:" + totalSize );
            }
            // Every progress callback is forwarded with code 201 and the real sizes, whether or
            // not it was logged.
            onDownloadChanged(201, taskId, loadedSize, totalSize);
        }

        @Override
        public void onStateChanged(long taskId, String packageName, int status) {
            // Called before the mapping, so the first state change of any kind triggers the
            // one-time onReport.
            report();
            LogUtil.d("TransmissionDownloadRequest.onStateChanged  taskId:" + taskId + ", status:" + status);
            // Service states 0, 1, 2, 5, 6, -1 and -2 become 200, 201, 202, 203, 301, 3 and 2 with
            // zero sizes; any other state produces no callback.
            switch (status){
                case 0:
                    onDownloadChanged(200, taskId, 0, 0);
                    break;
                case 1:
                    onDownloadChanged(201, taskId, 0, 0);
                    break;
                case 2:
                    onDownloadChanged(202, taskId, 0, 0);
                    break;
                case 5:
                    onDownloadChanged(203, taskId, 0, 0);
                    break;
                case 6:
                    onDownloadChanged(301, taskId, 0, 0);
                    break;
                case -1:
                    onDownloadChanged(3, taskId, 0, 0);
                    break;
                case -2:
                    onDownloadChanged(2, taskId, 0, 0);
                    break;
            }
        }

        @Override
        public void onInstallFinished(long taskId, String packageName, int status, String errorMsg) {
            LogUtil.d("TransmissionDownloadRequest.onInstallFinished  taskId:" + taskId + ", status:" + status);
            // Only -2 and -1 are forwarded, as 2 and 3; any other install result causes no
            // onDownloadChanged call, and this path does not call report().
            if(status ==-2){
                onDownloadChanged(2, taskId, 0, 0);
            }else if(status ==-1){
                onDownloadChanged(3, taskId, 0, 0);
            }
        }
    };

    public TransmissionDownloadRequest(TransmissionRequestHeader header, DownloadRequest request) {
        super(header, request);
    }

    @Override
    public IUpgradeCallback.Stub getTransmissionCallback() {
        return callback;
    }

    public abstract void onDownloadChanged(int status,long taskId,long currentSize,long totalSize);
}
