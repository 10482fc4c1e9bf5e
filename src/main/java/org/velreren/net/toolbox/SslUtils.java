/*
 * Builds an in-memory KeyStore from X.509 certificates and creates a TrustManagerFactory over it.
 * It returns that factory's first X509TrustManager. That manager is then wrapped in a TLS
 * SSLContext to get a socket factory. The overloads taking a Context open raw resources as the
 * certificate streams. A failure at any step gives null, and a null trust manager makes
 * createSocketFactory return null too.
 */
package org.velreren.net.toolbox;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trust managers and socket factories that trust the given certificates.
 */
public class SslUtils {
    public static X509TrustManager createTrustManager(InputStream[] certificates) {
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with nulls initialises an empty keystore; entries cannot be set before this.
            keyStore.load(null, null);
            int i = 0;
            for (InputStream in : certificates) {
                Certificate cert = factory.generateCertificate(in);
                // Aliases run cert0, cert1 and so on, so each certificate gets its own entry
                // instead of replacing the last one.
                keyStore.setCertificateEntry("cert" + (i++), cert);
                in.close();
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (Exception e) {
            // Any exception, including a null array or an unparsable certificate, yields null.
            return null;
        } finally {
            // Closes every stream, including those not reached when an earlier certificate failed
            // to parse.
            if (certificates != null) {
                for (InputStream in : certificates) {
                    try {
                        if (in != null) {
                            in.close();
                        }
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        // Reached only when the factory offers no X509TrustManager.
        return null;
    }

    public static X509TrustManager createTrustManager(Context context, int[] rawResIds) {
        if (context == null || rawResIds == null) {
            return null;
        }
        InputStream[] streams = new InputStream[rawResIds.length];
        for (int i = 0; i < rawResIds.length; i++) {
            // An unknown id makes openRawResource throw Resources.NotFoundException here, outside
            // the try in createTrustManager.
            streams[i] = context.getResources().openRawResource(rawResIds[i]);
        }
        return createTrustManager(streams);
    }

    public static SSLSocketFactory createSocketFactory(X509TrustManager trustManager, String keyStoreType,
                                                      String keyStorePassword) {
        if (trustManager == null) {
            return null;
        }
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered. A null SecureRandom means
            // the default source is used.
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            return null;
        }
    }

    public static SSLSocketFactory createSocketFactory(Context context, int[] rawResIds) {
        return createSocketFactory(createTrustManager(context, rawResIds), null, null);
    }
}
