package com.tencent.qqlive.tvkplayer.tools.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPInputStream;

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
}
