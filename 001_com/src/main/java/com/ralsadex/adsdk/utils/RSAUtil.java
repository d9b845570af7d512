package com.ralsadex.adsdk.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks the ad server's signature of a material's MD5 (the content sign): SHA1withRSA over the
 * MD5 text, the signature and the X.509 public key in Base64.
 */
public class RSAUtil {
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    private RSAUtil() {
    }

    /** True when sign is the signature of data under publicKey; false for anything unreadable. */
    public static boolean verify(String data, String publicKey, String sign) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
            signature.initVerify(key);
            signature.update(data.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
