package com.iqiyi.android.qigsaw.core;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.play.core.splitinstall.SplitInstallService;
import com.google.android.play.core.splitinstall.SplitInstallSessionState;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.iqiyi.android.qigsaw.core.common.SplitLog;
import com.iqiyi.android.qigsaw.core.splitdownload.DownloadCallback;
import com.iqiyi.android.qigsaw.core.splitdownload.DownloadRequest;
import com.iqiyi.android.qigsaw.core.splitdownload.Downloader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the plug-in loader Qigsaw (in the variant that the host uses, with reset and an
 * update check), which no registry serves. The splits (the plug-ins) are built into this app, so
 * nothing is loaded and their resources are the app's. An update reads the split info file that
 * the host fetched, downloads the changed splits' files through the host's downloader into
 * files/qigsaw/&lt;split info version&gt;/, records their versions and tells the listeners that the
 * update is done (state 101 with error 0, or the downloader's error code). The files are kept,
 * not loaded. Called members only.
 */
public final class Qigsaw {
    private static final String TAG = "Qigsaw";
    private static Downloader sDownloader;

    private Qigsaw() {
    }

    public static void install(Context context, Downloader downloader, SplitConfiguration configuration) {
        sDownloader = downloader;
        SplitLog.setLogger(configuration.logger);
        SplitLog.d(TAG, "install: load mode " + configuration.splitLoadMode
                + ", verify signature " + configuration.verifySignature);
    }

    public static void onApplicationCreated() {
    }

    public static void onApplicationGetResources(Resources resources) {
    }

    public static void preloadInstalledSplits(List<String> splitNames) {
    }

    /** Starts the update to the split info at the path; false if the file can't be read. */
    public static boolean updateSplits(Context context, String newSplitInfoVersion, String newSplitInfoPath) {
        JSONObject info;
        try {
            info = new JSONObject(new String(Files.readAllBytes(new File(newSplitInfoPath).toPath()),
                    StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            SplitLog.e(TAG, "updateSplits: cannot read " + newSplitInfoPath, e);
            return false;
        }
        JSONArray splits = info.optJSONArray("splits");
        JSONArray changed = info.optJSONArray("updateSplits");
        List<String> changedNames = new ArrayList<>();
        for (int i = 0; changed != null && i < changed.length(); i++) {
            changedNames.add(changed.optString(i));
        }
        File dir = new File(context.getFilesDir(), "qigsaw/" + newSplitInfoVersion);
        Map<String, String> versions = new LinkedHashMap<>();
        List<DownloadRequest> requests = new ArrayList<>();
        for (int i = 0; splits != null && i < splits.length(); i++) {
            JSONObject split = splits.optJSONObject(i);
            String name = split.optString("splitName");
            if (changed != null && !changedNames.contains(name)) {
                continue;
            }
            versions.put(name, split.optString("version"));
            String url = split.optString("url");
            if (!url.isEmpty()) {
                requests.add(new DownloadRequest(url, dir.getPath(), name + ".apk", name));
            }
        }
        SplitInstallService service = SplitInstallService.get();
        int session = service.newSession();
        List<String> names = new ArrayList<>(versions.keySet());
        SplitLog.d(TAG, "updateSplits " + newSplitInfoVersion + ": " + versions);
        DownloadCallback callback = new DownloadCallback() {
            @Override
            public void onProgress(long currentBytes) {
            }

            @Override
            public void onCompleted() {
                for (Map.Entry<String, String> e : versions.entrySet()) {
                    service.setVersion(e.getKey(), e.getValue());
                }
                service.notifyState(new SplitInstallSessionState(session, SplitInstallService.STATUS_UPDATE_CHECKED,
                        0, names, 0, 0, newSplitInfoVersion));
            }

            @Override
            public void onError(int errorCode) {
                SplitLog.d(TAG, "updateSplits " + newSplitInfoVersion + " failed: " + errorCode);
                service.notifyState(new SplitInstallSessionState(session, SplitInstallService.STATUS_UPDATE_CHECKED,
                        errorCode, names, 0, 0, newSplitInfoVersion));
            }
        };
        if (requests.isEmpty()) {
            callback.onCompleted();
        } else {
            sDownloader.startDownload(session, requests, callback);
        }
        return true;
    }

    /** Goes back to the split that the app was built with. */
    public static void reset(Context context, String splitName, OnSuccessListener<String> onSuccess,
                             OnFailureListener onFailure) {
        SplitInstallService.get().setVersion(splitName, null);
        onSuccess.onSuccess(splitName);
    }
}
