/*
 * Reads one Java-serialized object back from a file path and casts it to the caller's type. It
 * returns null when the path is empty, the class is null, the file is missing or reading fails.
 */
package bi.com.tcl.bi.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

public class FileUtil {

    /**
     * @description 读取本地持久化的对象
     */
    public static <T> T loadObjectFromLocal(String localPath, Class<T> targetClass) {
        FileInputStream fileInputStream = null;
        ObjectInputStream objectInputStream = null;
        Object objectData = null;
        if (TextUtils.isEmpty(localPath) || targetClass == null) {
            return null;
        }
        // Any exception, including a missing class or a corrupt stream, is printed and swallowed,
        // leaving the result null.
        try {
            File file = new File(localPath);
            if (file.exists()) {
                fileInputStream = new FileInputStream(file);
                objectInputStream = new ObjectInputStream(fileInputStream);
                objectData = objectInputStream.readObject();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (objectInputStream != null) {
                try {
                    objectInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The cast is unchecked: a stored object of another type is not detected here and fails
        // with ClassCastException where the caller assigns it.
        return (T) objectData;
    }
}
