package com.tencent.qqlive.tvkplayer.tools.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reports kept on disk until they are sent: one file each, by key, in a folder of the app's files
 * named after the reporter, so that a report cut short by the app's end is sent at the next start.
 */
public class ReportStorage {
    private final File dir;

    public ReportStorage(Context context, String name) {
        dir = new File(context.getFilesDir(), "tvk_report/" + name);
    }

    private File file(String key) {
        return new File(dir, FileUtils2.md5(key));
    }

    /** Keeps the value under the key, in place of what was kept there; a failure is logged. */
    public synchronized void put(String key, Serializable value) {
        dir.mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeObject(value);
        } catch (Exception e) {
            Logger2.printException("TVKPlayer[ReportStorage]", e);
        }
    }

    public synchronized void remove(String key) {
        file(key).delete();
    }

    /** Every value kept, in no given order; a file that can't be read is dropped. */
    public synchronized List<Object> read() {
        List<Object> values = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files == null) {
            return values;
        }
        for (File f : files) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
                values.add(in.readObject());
            } catch (Exception e) {
                f.delete();
            }
        }
        return values;
    }
}
