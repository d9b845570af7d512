/*
 * Builds an SSLSocketFactory whose trust decisions rest only on the X.509 certificates passed in.
 * Each stream is parsed into an empty in-memory keystore and then closed. That keystore
 * initialises a TrustManagerFactory of the platform default algorithm, whose trust managers back a
 * TLS context. Checked exceptions are printed rather than rethrown.
 */
package com.ralsadex.ff.component.download.secure;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class SecUtils {

    /**
     * 用传入的证书构建只信任这些证书的 SSLSocketFactory，失败时返回 null
     * */
    public static SSLSocketFactory initCertificates(InputStream... certificates) {
        CertificateFactory certificateFactory;
        KeyStore keyStore;
        SSLContext sslContext = null;

        try {
            certificateFactory = CertificateFactory.getInstance("X.509");
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream creates an empty keystore, so only the supplied
            // certificates end up trusted; an empty argument list leaves it with no entries.
            keyStore.load(null);

            int index = 0;
            for (InputStream certificate : certificates) {
                // Aliases are sequential strings, 0 for the first certificate, 1 for the second,
                // and so on, so no entry overwrites another.
                keyStore.setCertificateEntry(Integer.toString(index++), certificateFactory.generateCertificate(certificate));

                if (certificate != null) {
                    try {
                        certificate.close();
                    } catch (IOException e) {
                    }
                }
            }

            sslContext = SSLContext.getInstance("TLS");
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            // Passing null key managers means the context presents no client certificate; only
            // server verification is customised.
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sslContext != null ? sslContext.getSocketFactory() : null;
    }
}
