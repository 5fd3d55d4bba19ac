/*
 * Keeps one lazily created instance and builds the SSL socket factory for AXL connections, held in
 * the static sslFact field. initSocketFactory chooses the factory from the server group's
 * secured-status flag and replaces sslFact each time it succeeds; on failure it logs the error,
 * and sslFact keeps its previous value, null if never set.
 */
package com.cisco.e911.offpremises;

import com.cisco.e911.db.E911ServerGroupParameters;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import mailUtils.com.ssl.TrustSSLContextFactory;

/**
 * Creates the SSL socket factory used for AXL connections
 */

public class AXLTrustCertificateManager {

	// singleton
	private static AXLTrustCertificateManager instance = null;
	/**
	 * Static, so one factory is shared by every caller of this class.
	 */
	protected static SSLSocketFactory sslFact = null;
	
	private AXLTrustCertificateManager() {
	}
	/**
	 * The only way to get a AXLTrustCertificateManager
	 */
	public static synchronized AXLTrustCertificateManager getInstance() {
		// Runs under the class lock from synchronized, so concurrent first calls create a single
		// instance.
		if (instance == null) {
			instance = new AXLTrustCertificateManager();
		}
		return instance;
	}
	
	
    public void initSocketFactory() {
    	try {
    		if(AXLConnection._tracer.isDebugEnabled()){
    			AXLConnection._tracer.debug("AXLTrustCertificateManager.initSocketFactory entered");
    		}
        // When the secured flag is set, TrustSSLContextFactory is used; otherwise a TLS context
        // built on CERTrustManager is used.
        if (E911ServerGroupParameters.instance().getAXLandClusterSecuredStatus()) {
        	if(AXLConnection._tracer.isDebugEnabled())
        		AXLConnection._tracer.debug("secured connection");
        	
                sslFact = new TrustSSLContextFactory();


		} else {
			if(AXLConnection._tracer.isDebugEnabled())
				AXLConnection._tracer.debug("not trusted connection");
		 		X509TrustManager xtm = new CERTrustManager();
	            TrustManager[] mytm = {xtm};
	            SSLContext ctx = SSLContext.getInstance("TLS");
	            // Null key managers and null randomness fall back to the provider defaults; only
	            // the trust manager is supplied here.
	            ctx.init(null, mytm, null);
	            sslFact = ctx.getSocketFactory();
		}
        if(AXLConnection._tracer.isDebugEnabled()){
        	AXLConnection._tracer.debug("AXLTrustCertificateManager.initSocketFactory SSL factory initialized");
        }
        
    	} catch (NoSuchAlgorithmException ex) {
    		AXLConnection._tracer.error("Cannot create SSL Socket factory "
    						+ AXLConnection._tracer.getStackTrace(ex));
    	} catch (KeyManagementException ex) {
    		AXLConnection._tracer.error("Cannot initialize SSL Socket factory "
    						+ AXLConnection._tracer.getStackTrace(ex));
    	}
    	 catch (Exception ex) {
    		AXLConnection._tracer.error("Cannot set up SSL Socket factory "
    						+ AXLConnection._tracer.getStackTrace(ex));
         }
    }

}
