package com.cisco.e911.db;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * This class implements the HostnameVerifier interface and checks host
 * names with the platform's default host name verifier.
 */

final public class TrustAllHostnameVerifier implements HostnameVerifier {

    /**
     * Captured once at class load, so a default verifier installed later through
     * HttpsURLConnection is not used here.
     */
    private static final HostnameVerifier PLATFORM_VERIFIER =
            HttpsURLConnection.getDefaultHostnameVerifier();

    /**
     * Creates a new instance of TrustAllHostnameVerifier
     */
    public TrustAllHostnameVerifier() {
    }

    /**
     * Verifies the host name with the platform's default host name verifier.
     * @param host the hostname to be verified
     * @param sslSession the ssl session
     * @return true if the host name is accepted
     */    
    public boolean verify(String host, SSLSession sslSession) {
        // Accepts the host only when the platform verifier does.
        return PLATFORM_VERIFIER.verify(host, sslSession);
    }
}
