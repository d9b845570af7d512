/*
 * Checks a downloaded topic file against an expected MD5 value kept in shared preferences, and
 * deletes the file when the two don't match. The hash comes from Md5Utils and the expected value
 * comes from SpUtl under the given key. The comparison ignores case.
 */
package com.ralsadex.cyberui.subject.base.util;

import android.content.Context;
import android.util.Log;

import com.ralsadex.cyberui.middleware.util.FileUtils;
import com.ralsadex.cyberui.middleware.util.Md5Utils;
import com.ralsadex.cyberui.middleware.util.SpUtl;

/** 判断专题Json文件是否正确 */
public class CheckSubjectJsonUtil {
    public static final String TAG = "CheckSubjectJsonUtil";
    /**
     * 判断Json文件是否正确，不正确时删除该文件
     * @param context
     * @param SubjectMD5Path 待校验的文件路径
     * @param subjectTypeMD5key 保存期望MD5值的SP键
     * @return true =正确，false=不正确
     */
    public static boolean isSubjectJsonCorrect(Context context,String SubjectMD5Path,String subjectTypeMD5key) {
        String md5_subject = null;
        String newSubjectMD5 = null;
        try {
            md5_subject = Md5Utils.md5Sum(SubjectMD5Path);// Hash值
            if(md5_subject != null){
                md5_subject = md5_subject.toLowerCase();
            }
            Log.i(TAG, "md5_subject:" + md5_subject);
            // Reads the value with an empty default when the key is absent.
            newSubjectMD5 = SpUtl.readSubjectSP(context, subjectTypeMD5key, "");
            Log.i(TAG, "newSubjectMD5:" + newSubjectMD5);
        } catch (Exception e) {
            // An exception leaves one or both values null, and that sends the flow to the deletion
            // below.
            e.printStackTrace();
        }

        // 当前文件和新文件hash值比较
        if (md5_subject != null && newSubjectMD5 != null && md5_subject.equalsIgnoreCase(newSubjectMD5)) {
            return true;
        } else {
            // 校验不通过，删除文件
            FileUtils.delete(SubjectMD5Path);
        }
        return false;
    }
}
