/*
 * Probes four fixed .ini paths and maps each one present to an HDR10 item name. HdrDark.ini maps
 * to HDR10_SOFT and HdrVivid.ini to HDR10_ECO, while the bright and user files map to the names
 * matching them. No ProductConfiger property is read.
 */
package com.ralsadex.areaconfiger.legacy;

import android.util.Log;

import java.io.File;

/**
 * Lists the HDR options whose config files exist; options without
 * a file are left out.
 */

public class HDRItemLegacyOne implements ILegacySupportOne {
    private final String TAG = HDRItemLegacyOne.class.getName();

    private final String HdrBrightPath = "/tclconfig/hdr/HdrBright.ini";
    private final String HdrDarkPath = "/tclconfig/hdr/HdrDark.ini";
    private final String HdrVividPath = "/tclconfig/hdr/HdrVivid.ini";
    private final String HdrUserPath = "/tclconfig/hdr/HdrUser.ini";

    private final String KEY_BRIGHT_NEW = "HDR10_BRIGHT";
    private final String KEY_SOFT_NEW = "HDR10_SOFT";
    private final String KEY_ECO_NEW = "HDR10_ECO";
    private final String KEY_USER_NEW = "HDR10_USER";

    @Override
    public String getLegacyOneKeyValue() {
        boolean bright, dark, vivi, user;
        StringBuffer stb = new StringBuffer();
        bright = isFilesExist(HdrBrightPath);
        dark = isFilesExist(HdrDarkPath);
        vivi = isFilesExist(HdrVividPath);
        user = isFilesExist(HdrUserPath);

        Log.d(TAG, "bright = " + bright
                + ",dark = " + dark
                + ",vivi = " + vivi
                + ",user = " + user);
        // The append order fixes the output order: bright, soft, eco, user. With only
        // HdrBright.ini and HdrUser.ini present the result is "HDR10_BRIGHT,HDR10_USER"; with none
        // it is an empty string.
        if (bright) {
            stb.append(KEY_BRIGHT_NEW);
            stb.append(",");
        }
        if (dark) {
            stb.append(KEY_SOFT_NEW);
            stb.append(",");
        }
        if (vivi) {
            stb.append(KEY_ECO_NEW);
            stb.append(",");
        }
        if (user) {
            stb.append(KEY_USER_NEW);
            stb.append(",");
        }

        // Drops the comma left after the last appended name.
        if (stb.length()>1){
            stb.deleteCharAt(stb.length()-1);
        }
        return stb.toString();
    }

    /**
     * Only existence is tested, so an empty file or a directory at the path still counts. An
     * exception during the check, such as a SecurityException from File.exists, is treated as
     * absent.
     */
    private boolean isFilesExist(String filePath){
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                Log.v(TAG, "file not exist filePath = " + filePath);
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        Log.v(TAG,"file exist filePath = " + filePath);
        return true;
    }
}
