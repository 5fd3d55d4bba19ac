/*
 * Implements X509TrustManager by delegating every check to the JVM's default trust manager. That
 * manager is built from the default algorithm with a null KeyStore, so the platform's default
 * trust store is used. Each call first writes to AXLConnection's tracer when debug is enabled,
 * then looks up a fresh platform manager. A chain the default store does not trust is rejected
 * with the CertificateException the platform manager throws.
 */
package com.cisco.e911.offpremises;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class CERTrustManager implements X509TrustManager {
    
    @Override
    public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
        // Logs the last entry of the chain, or placeholder text when the array is null or empty.
        if (AXLConnection._tracer.isDebugEnabled()) {
            AXLConnection._tracer.debug("AXLTrustCertificateManager.checkClientTrusted certificate: "
                          + ((certs != null && certs.length != 0) ? certs[certs.length - 1] : "Empty certificate chain"));
        }
        platformTrustManager().checkClientTrusted(certs, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
        if (AXLConnection._tracer.isDebugEnabled()) {
            AXLConnection._tracer.debug("AXLTrustCertificateManager.checkServerTrusted certificate: "
                          + ((certs != null && certs.length != 0) ? certs[certs.length - 1] : "Empty certificate chain"));
        }
        platformTrustManager().checkServerTrusted(certs, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        if (AXLConnection._tracer.isDebugEnabled()) {
            AXLConnection._tracer.debug("AXLTrustCertificateManager.getAcceptedIssuers");
        }
        try {
            return platformTrustManager().getAcceptedIssuers();
        } catch (CertificateException e) {
            // A lookup failure yields an empty issuer array instead of an exception, because this
            // method cannot throw CertificateException.
            return new X509Certificate[0];
        }
    }

    /**
     * Creates and initialises a new factory on each call and returns the first X509TrustManager it
     * offers. Security setup errors are wrapped in CertificateException, so callers see a single
     * exception type.
     */
    private static X509TrustManager platformTrustManager() throws CertificateException {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No X509TrustManager available");
    }

}
