/*
 * Checks that content matches a signed MD5 digest. checkData hashes the content, decrypts checkStr
 * with an RSA public key and compares the two strings ignoring case. The key comes from
 * getPublicKey, which prefers a reversed copy stored in shared preferences under "encrypt" over
 * the built-in PUBLIC_KEY. If the comparison fails, doGetEncryptKey asks the server for a key
 * through HttpUtils.getHttpSync and the decryption is retried with it. That key is stored only
 * when the retry matches, so later calls start from it.
 */
package com.ralsadex.ff.component.httpext.utils;

import android.util.Log;

import com.ralsadex.cyberui.middleware.base.data.Constant;
import com.ralsadex.cyberui.middleware.base.data.EncryptBean;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.GsonFormatUtil;
import com.ralsadex.cyberui.middleware.util.Md5Utils;
import com.ralsadex.cyberui.middleware.util.SpUtl;
import com.ralsadex.ff.component.httpext.business.GenerateHttpUrlManager;
import com.ralsadex.ff.component.httpext.old.HttpUtils;
import com.ralsadex.ff.component.utils.common.StringUtils;
import com.ralsadex.rsautil.RSAUtils;

public class KeyUtils {
    private static final String TAG = KeyUtils.class.getSimpleName();
    public static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCZeeto9ig46RF8v8ao5iRLYWMozvS1phZ4Hk7A_WXpCanN85rnSFBgOgjLf8CVLXNZcznSN2pec3dyibWRNp4jyXQWOq9BplPucXHD9F0IBcx6d6eXhOS-QnIzptWRH4FrETO83Kazo4DC-ApVIBCLOcPHeic9YYjd_burrjSJUQIDAQAB";

    public static String getPublicKey(){
        String publickey = PUBLIC_KEY;
        try {
            // The stored value is kept reversed, so reversing it gives back the key. An empty
            // value, or any exception while reading, leaves the built-in constant in place.
            String reversedKey = SpUtl.readTemplateSP(ContextUtil.getContext(), "encrypt", "");
            if(!StringUtils.isEmpty(reversedKey)){
                publickey = StringUtils.reverse(reversedKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return publickey;
    }

    public static boolean checkData(String checkStr, String content, StringBuffer failedMsg){
        boolean result= false;
        try {
            // An empty checkStr skips the digest check altogether. The result is then true only
            // when failedMsg is null, and failedMsg is only tested for null here.
            if(!StringUtils.isEmpty(checkStr)){
                String orignMD5 = Md5Utils.stringToMD5(content);
                Log.i(TAG, "orignMD5: " + orignMD5);

                String newMD5 = "";
                // A failed decryption leaves newMD5 empty, so the comparison below fails and
                // control goes to the server path instead of leaving the method.
                try {
                    newMD5 = RSAUtils.publicDecrypt(checkStr, RSAUtils.getPublicKey(getPublicKey()));
                    Log.i(TAG, "newMD5: " + newMD5);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if(!StringUtils.isEmpty(orignMD5) && !StringUtils.isEmpty(newMD5) && orignMD5.equalsIgnoreCase(newMD5)){
                    result = true;
                }else {
                    Log.i(TAG, "MD5 Check different, will get ket from server");
                    String returnKey = doGetEncryptKey();
                    String s = "";
                    // A null or empty key from the server keeps result false without another
                    // decryption attempt.
                    if(!StringUtils.isEmpty(returnKey)){
                        try {
                            s = RSAUtils.publicDecrypt(checkStr, RSAUtils.getPublicKey(returnKey));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if( !StringUtils.isEmpty(orignMD5) && !StringUtils.isEmpty(s) && orignMD5.equalsIgnoreCase(s)){
                            // The key is saved reversed, matching the reverse applied in
                            // getPublicKey, so the next call to getPublicKey returns returnKey.
                            SpUtl.writeTemplateSP(ContextUtil.getContext(), "encrypt", StringUtils.reverse(returnKey));
                            result = true;
                        }
                    }
                }
            }else{
                if(failedMsg == null){
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String doGetEncryptKey(){
        EncryptBean encryptBean = GsonFormatUtil.getResultFromJsonString(
                HttpUtils.getHttpSync(GenerateHttpUrlManager.getEncryptReqUrl(Constant.GET_ENCRYPR_URL)), EncryptBean.class);
        // The key is returned only when the parsed response exists and its status is "200",
        // compared ignoring case. Otherwise the method returns null, which checkData treats as
        // failure.
        if (encryptBean != null && encryptBean.getStatus().equalsIgnoreCase("200") ) {
            Log.d(TAG, "encryptBean.getMsg():"+encryptBean.getMsg()+"");
            Log.d(TAG, "encryptBean.getStatus():"+encryptBean.getStatus()+"");
            Log.d(TAG, "encryptBean.getData():"+encryptBean.getData()+"");
            return encryptBean.getData();
        }
        return null;
    }
}
