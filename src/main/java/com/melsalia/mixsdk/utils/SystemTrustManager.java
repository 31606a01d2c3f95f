/*
 * Delegates every certificate check to the platform's default X509 trust manager, found once when
 * the object is built, so client and server chains are judged against the system store. If no such
 * manager is found, both checks throw CertificateException and getAcceptedIssuers returns an empty
 * array, so no chain is accepted.
 */
package com.melsalia.mixsdk.utils;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class SystemTrustManager implements X509TrustManager {
    final JoyHttpUtils httpUtils;
    private final X509TrustManager defaultTrustManager;

    SystemTrustManager(JoyHttpUtils httpUtils) {
        this.httpUtils = httpUtils;
        // Looked up once per instance; a null result stays for the object's lifetime.
        this.defaultTrustManager = findDefaultTrustManager();
    }

    // The platform's trust manager, backed by the system certificate store
    private static X509TrustManager findDefaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use its default certificate source rather than an
            // empty store.
            factory.init((KeyStore) null);
            // The first X509TrustManager in the returned array is used.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        // Null when the factory throws or offers no X509 manager.
        return null;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (defaultTrustManager == null) {
            // Throwing here means a missing manager rejects the chain instead of passing it.
            throw new CertificateException("No default trust manager available");
        }
        defaultTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (defaultTrustManager == null) {
            throw new CertificateException("No default trust manager available");
        }
        defaultTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        if (defaultTrustManager == null) {
            return new X509Certificate[0];
        }
        return defaultTrustManager.getAcceptedIssuers();
    }
}
