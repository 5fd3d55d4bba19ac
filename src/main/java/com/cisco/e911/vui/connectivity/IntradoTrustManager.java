package com.cisco.e911.vui.connectivity;

import com.cisco.e911.offpremises.AXLConnection;
import com.cisco.e911.systemadmin.E911AdminModel;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * This class creates a trust manager which indiscriminantly trusts any certificate present
 * 
 **/
  
class IntradoTrustManager 
	implements X509TrustManager {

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

	} // checkServerTrusted    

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
