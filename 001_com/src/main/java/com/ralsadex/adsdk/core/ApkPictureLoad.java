/*
 * Downloads one picture in the background into the app's private files directory, named after the
 * last part of the URL as AdUtil.getFileName derives it. Only the first argument passed to execute
 * is used. If AdUtil.getFileName returns null, nothing is downloaded. A failed download removes
 * any partial file.
 */
package com.ralsadex.adsdk.core;

import android.os.AsyncTask;

import com.ralsadex.adsdk.database.SelfLog;

import java.io.File;

public class ApkPictureLoad extends AsyncTask<String, Void, Void> {

    private String TAG = "ApkPictureLoad";
    private boolean isDone;

    @Override
    public Void doInBackground(String... urlString) {
        String filename = AdUtil.getFileName(urlString[0]);
        if (filename != null) {
            String pathToLocal = AdUtil.getContext().getFilesDir().getAbsolutePath()
                    + "/" + filename;
            isDone = AdUtil.downLoadPicture(urlString[0], pathToLocal);
            SelfLog.show(TAG, "filePath:" + pathToLocal + "\n  down url:" + urlString[0]);
            // Deleting the file when the download fails means a later check for its existence
            // never finds an incomplete picture.
            if (!isDone) {
                File file = new File(pathToLocal);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
        return null;
    }

}
