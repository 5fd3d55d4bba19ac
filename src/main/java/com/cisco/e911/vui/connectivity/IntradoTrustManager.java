package com.cisco.e911.vui.connectivity;

import com.cisco.e911.offpremises.AXLConnection;
import com.cisco.e911.systemadmin.E911AdminModel;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * This class creates a trust manager which indiscriminantly trusts any client certificate present
 * and checks server certificates against the JVM's trust store (the VUI trust store the ALI connection
 * names), unless made to fetch the server's certificate chain into that store
 * 
 **/
  
class IntradoTrustManager 
	implements X509TrustManager {

	private boolean checkServer;

	IntradoTrustManager(boolean checkServer) {
		this.checkServer = checkServer;
	}

	/*
	 * A method defined in the X509TrustManager that checks if the client certificate is trusted
	 */
	public void checkClientTrusted(X509Certificate[] chain,String authType) 
		throws java.security.cert.CertificateException {
		
		if (E911AdminModel.getTracer().isDebugEnabled()) {
			E911AdminModel.getTracer().debug("IntradoTrustManager.checkClientTrusted certificate: "+
					((chain==null || chain.length==0)?"Empty certificate chain":chain[chain.length-1]));
		}
	
	} // checkClientTrusted
	  
	/*
	 * A method defined in the X509TrustManager that checks if the server certificate is trusted
	 */
	public void checkServerTrusted(X509Certificate[] chain,String authType) 
		throws java.security.cert.CertificateException {

		if (AXLConnection._tracer.isDebugEnabled()) {
			AXLConnection._tracer.debug("IntradoTrustManager.checkServerTrusted certificate: "+
					((chain==null || chain.length==0)?"Empty certificate chain":chain[chain.length-1]));
		}

		if (checkServer) {
			defaultTrustManager().checkServerTrusted(chain, authType);
		}

	} // checkServerTrusted    

	/*
	 * Returns the default X509 trust manager of the JVM's trust store
	 */
	private static X509TrustManager defaultTrustManager() throws CertificateException {
		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore) null);
			TrustManager[] tms = tmf.getTrustManagers();
			for (int i = 0; i < tms.length; i++) {
				if (tms[i] instanceof X509TrustManager) {
					return (X509TrustManager) tms[i];
				}
			}
		} catch (GeneralSecurityException e) {
			throw new CertificateException(e);
		}
		throw new CertificateException("No default X509TrustManager available");
	} // defaultTrustManager

	/*
	 * A method defined in the X509TrustManager that returns the accepted issuers; none are given here
	 */ 
	public X509Certificate[] getAcceptedIssuers() { 
		if (E911AdminModel.getTracer().isDebugEnabled()) {
			E911AdminModel.getTracer().debug("IntradoTrustManager.getAcceptedIssuers");
		}

		return null;
	} // getAcceptedIssuers
	
} // class IntradoTrustManager

// end of IntradoTrustManager.java
