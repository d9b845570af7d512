package com.tencent.qqlive.tvkplayer.tools.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Parsing and comparing helpers of the player. */
public class FileUtils2 {
    /** Definitions from the highest to the lowest. */
    private static final List<String> DEFINITIONS =
            Arrays.asList("dolby", "hdr10", "uhd", "fhd", "shd", "hd", "sd", "msd");

    /** The number in the text, or the default when it is null or not a number. */
    public static int parseInt(String text, int defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** The number in the text, or the default when it is null or not a number. */
    public static long parseLong(String text, long defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private static int rank(String definition) {
        int index = DEFINITIONS.indexOf(definition);
        return index < 0 ? 0 : DEFINITIONS.size() - index;
    }

    /**
     * Positive when definition is higher than base, 0 when equal, negative when lower; a name not
     * known ranks below all known ones.
     */
    public static int compareDefinition(String base, String definition) {
        return rank(definition) - rank(base);
    }

    /** The MD5 of the text's UTF-8 bytes in lower-case hex, or "" when it can't be had. */
    public static String md5(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** True for an http or https address. */
    public static boolean isValidUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * The time of a date text "yyyy-MM-dd HH:mm:ss[.SSS]" (China time, as the stream's tags give
     * it) in milliseconds, or 0 when it is not one.
     */
    public static long parseTimeMillis(String text) {
        String pattern = text != null && text.indexOf('.') > 0 ? "yyyy-MM-dd HH:mm:ss.SSS" : "yyyy-MM-dd HH:mm:ss";
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat(pattern, java.util.Locale.US);
        format.setTimeZone(java.util.TimeZone.getTimeZone("GMT+08:00"));
        try {
            return format.parse(text.trim()).getTime();
        } catch (Exception e) {
            return 0L;
        }
    }

    /** Pixels per dp of the screen. */
    public static float dpToPx(android.content.Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /** The gunzipped bytes, or null when they are not gzip data. */
    public static byte[] gzipDecompress(byte[] data) {
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    /** The MD5 of the file's bytes, in lower-case hex. */
    public static String calcFileMd5(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** Deletes the file, or the directory with all it holds. */
    public static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /** Unpacks the zip file into the directory; entries that would leave it are refused. */
    public static void unzip(String zipPath, String destDir) throws IOException {
        File dest = new File(destDir).getCanonicalFile();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File out = new File(dest, entry.getName()).getCanonicalFile();
                if (!out.getPath().startsWith(dest.getPath() + File.separator)) {
                    throw new IOException("zip entry outside the directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (FileOutputStream os = new FileOutputStream(out)) {
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
    }

    /** Moves the files of a directory whose names end with the suffix ("" for all) into another; false when one could not be moved. */
    public static boolean moveFiles(File fromDir, File toDir, String suffix) {
        File[] files = fromDir.listFiles();
        if (files == null) {
            return false;
        }
        boolean moved = true;
        for (File file : files) {
            if (file.getName().endsWith(suffix) && !file.renameTo(new File(toDir, file.getName()))) {
                moved = false;
            }
        }
        return moved;
    }

    /** The path without repeated or trailing separators; null stays null. */
    public static String normalizePath(String path) {
        return path == null ? null : new File(path).getPath();
    }

    /**
     * The path of the library (its name, or its name with ".so") under the directory, one in a
     * folder named for the CPU first; null when there is none.
     */
    public static String findLibraryPath(String libName, String cpuArch, File dir) {
        File found = null;
        File[] files = dir.listFiles();
        if (files == null) {
            return null;
        }
        for (File file : files) {
            File match = file.isDirectory() ? pathToFile(findLibraryPath(libName, cpuArch, file))
                    : (file.getName().equals(libName) || file.getName().equals(libName + ".so")) ? file : null;
            if (match != null && (found == null || match.getParentFile().getName().equals(cpuArch))) {
                found = match;
            }
        }
        return found == null ? null : found.getPath();
    }

    private static File pathToFile(String path) {
        return path == null ? null : new File(path);
    }

    /** Compares two versions such as "V1.2.10.3" part by part, as numbers. */
    public static int compareVersion(String first, String second) {
        String[] a = first.replaceAll("^[^0-9]+", "").split("\\.");
        String[] b = second.replaceAll("^[^0-9]+", "").split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? parseInt(a[i], 0) : 0;
            int y = i < b.length ? parseInt(b[i], 0) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    /** The first three parts of an app version such as "2.1.0.1234": "2.1.0". */
    public static String parseVersionName(String version) {
        String[] parts = version == null ? new String[0] : version.split("\\.");
        return parts.length > 3 ? parts[0] + "." + parts[1] + "." + parts[2] : version;
    }

    /** The build number, the fourth part of an app version such as "2.1.0.1234"; 0 when it has none. */
    public static int parseVersionBuild(String version) {
        String[] parts = version == null ? new String[0] : version.split("\\.");
        return parts.length > 3 ? parseInt(parts[3], 0) : 0;
    }
}
