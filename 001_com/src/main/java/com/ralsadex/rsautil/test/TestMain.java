/*
 * Runs a console check of two RSA helpers. It asks RSAUtils.createKeys(512) for a map, reads its
 * "publicKey" and "privateKey" entries and prints them. It then passes a fixed encoded string to
 * RSAUtils.publicDecrypt with the new public key. Last, it encrypts the bytes of keyValue with
 * RSAforAD's default private key.
 */
package com.ralsadex.rsautil.test;

import com.ralsadex.rsautil.RSAUtils;
import com.ralsadex.rsautil.RSAforAD;

import java.util.Map;

public class TestMain {
    public static void main(String[] args) throws Exception {
        /**生成公钥和私钥**/
        Map<String, String> keyMap = RSAUtils.createKeys(512);
        // Both keys come out of the map by these exact entry names; a missing entry gives null
        // here.
        String publicKey=keyMap.get("publicKey");
        String privateKey=keyMap.get("privateKey");
        System.out.println("公钥: \n\r" + publicKey);
        System.out.println("私钥： \n\r" + privateKey);
        System.out.println("publicKey----" + publicKey);
        System.out.println("privateKey----" + privateKey);

        /**公钥解密**/
        String data = "e3_t2vq74hmgfx8LOSyLOHgCs-42ZVFRDo2FGOEkGkBZARZ4TZuqYJomUelbajeaSgm_h4lOcqnCie21WmSNveiGohvqcpIiZNj1m17WBbFXBv_gLsZkBZlURLmc9GXYXoHJtBnEsw8FMne4bXYKa_ugIkoapSRj7v1GqLFuXhg";
        String decryptdata =RSAUtils.publicDecrypt(data,RSAUtils.getPublicKey(publicKey));
        System.out.println("decryptdata == "+decryptdata);

        // This uses the same call and arguments as the call above; only the printed label differs.
        String privatedecryptdata =RSAUtils.publicDecrypt(data,RSAUtils.getPublicKey(publicKey));
        System.out.println("privatedecryptdata == "+privatedecryptdata);

        String publicdecryptdata =RSAUtils.publicDecrypt(data,RSAUtils.getPublicKey(publicKey));
        System.out.println("publicdecryptdata11111 == "+publicdecryptdata);
        String keyValue= "YOUR_APP_KEY";
        // 使用私钥加密
        String encrytStr = RSAforAD.encryptByPrivateKey(RSAforAD.loadPrivateKey(RSAforAD.DEFAULT_PRIVATE_KEY),
                keyValue.getBytes());
        System.out.println("encryptData == " + encrytStr);
    }
}
