package com.ralsadex.os.storage;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for the TV system's storage manager: the volumes of Android's StorageManager. */
public class TStorageManager {
    private static TStorageManager sInstance;
    private final StorageManager mStorageManager;

    private TStorageManager(Context context) {
        mStorageManager = context.getSystemService(StorageManager.class);
    }

    public static synchronized TStorageManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TStorageManager(context);
        }
        return sInstance;
    }

    public String[] getVolumePaths() {
        List<String> paths = new ArrayList<>();
        for (StorageVolume v : mStorageManager.getStorageVolumes()) {
            File dir = v.getDirectory();
            if (dir != null) {
                paths.add(dir.getPath());
            }
        }
        return paths.toArray(new String[0]);
    }

    public String getVolumeState(String path) {
        StorageVolume v = mStorageManager.getStorageVolume(new File(path));
        return v == null ? Environment.MEDIA_UNKNOWN : v.getState();
    }
}
