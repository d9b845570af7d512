package com.ralsadex.rsautil;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * RSA with keys and data in URL-safe Base64: a key pair, a public key from its X.509 text, and
 * the reading of data that the server encrypted with its private key.
 */
public class RSAUtils {
    private static final String RSA = "RSA";
    private static final String CIPHER = "RSA/ECB/PKCS1Padding";
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    /** A new key pair as "publicKey" and "privateKey". */
    public static Map<String, String> createKeys(int keySize) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance(RSA);
        generator.initialize(keySize);
        KeyPair pair = generator.generateKeyPair();
        Map<String, String> keys = new HashMap<>();
        keys.put("publicKey", Base64.encodeToString(pair.getPublic().getEncoded(), FLAGS));
        keys.put("privateKey", Base64.encodeToString(pair.getPrivate().getEncoded(), FLAGS));
        return keys;
    }

    public static RSAPublicKey getPublicKey(String publicKey) throws Exception {
        byte[] der = Base64.decode(publicKey, Base64.URL_SAFE);
        return (RSAPublicKey) KeyFactory.getInstance(RSA).generatePublic(new X509EncodedKeySpec(der));
    }

    /** Data encrypted with the private key, read with the public key, block by block. */
    public static String publicDecrypt(String data, RSAPublicKey publicKey) throws Exception {
        Cipher cipher = Cipher.getInstance(CIPHER);
        cipher.init(Cipher.DECRYPT_MODE, publicKey);
        byte[] in = Base64.decode(data, Base64.URL_SAFE);
        int block = publicKey.getModulus().bitLength() / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int off = 0; off < in.length; off += block) {
            out.write(cipher.doFinal(in, off, Math.min(block, in.length - off)));
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
