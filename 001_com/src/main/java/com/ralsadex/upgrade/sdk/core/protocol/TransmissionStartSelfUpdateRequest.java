package com.ralsadex.upgrade.sdk.core.protocol;

import com.ralsadex.app.upgrade.service.IUpgradeCallback;
import com.ralsadex.upgrade.sdk.core.StartSelfUpdateRequest;

/**
 * The launcher's own update: the service downloads, then installs. Download events are told as a
 * download request tells them, the end of the install as an install request does.
 */
public abstract class TransmissionStartSelfUpdateRequest extends TransmissionRequest<StartSelfUpdateRequest, IUpgradeCallback.Stub> {

    private final TransmissionDownloadRequest download = new TransmissionDownloadRequest(null, null) {
        @Override
        public void onReport() {
        }

        @Override
        public void onDownloadChanged(int status, long taskId, long currentSize, long totalSize) {
            TransmissionStartSelfUpdateRequest.this.onDownloadChanged(status, taskId, currentSize, totalSize);
        }

        @Override
        public void onTransmissionClose() {
        }

        @Override
        public void onTransmissionError() {
        }
    };

    private final TransmissionInstallWithTaskRequest install = new TransmissionInstallWithTaskRequest(null, null) {
        @Override
        public void onReport() {
        }

        @Override
        public void onInstallChanged(int result, int status) {
            TransmissionStartSelfUpdateRequest.this.onInstallChanged(result, status);
        }

        @Override
        public void onTransmissionClose() {
        }

        @Override
        public void onTransmissionError() {
        }
    };

    private final IUpgradeCallback.Stub callback = new IUpgradeCallback.Stub() {
        @Override
        public void onLoading(long taskId, String packageName, long totalSize, long loadedSize) {
            download.getTransmissionCallback().onLoading(taskId, packageName, totalSize, loadedSize);
        }

        @Override
        public void onStateChanged(long taskId, String packageName, int status) {
            report();
            download.getTransmissionCallback().onStateChanged(taskId, packageName, status);
        }

        @Override
        public void onInstallFinished(long taskId, String packageName, int status, String errorMsg) {
            install.getTransmissionCallback().onInstallFinished(taskId, packageName, status, errorMsg);
        }
    };

    public TransmissionStartSelfUpdateRequest(TransmissionRequestHeader header, StartSelfUpdateRequest request) {
        super(header, request);
    }

    @Override
    public IUpgradeCallback.Stub getTransmissionCallback() {
        return callback;
    }

    public abstract void onDownloadChanged(int status, long taskId, long currentSize, long totalSize);

    public abstract void onInstallChanged(int result, int status);
}
