package com.cisco.e911.db;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * This class implements the X509TrustManager interface and checks certificate chains with the
 * platform's default trust manager (like TrustAllHostnameVerifier does for host names).
 */
final public class TrustAllTrustManager implements X509TrustManager
{
	public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException
	{
		platformTrustManager().checkClientTrusted(certs, authType);
	}

	public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException
	{
		platformTrustManager().checkServerTrusted(certs, authType);
	}

	public X509Certificate[] getAcceptedIssuers()
	{
		try
		{
			return platformTrustManager().getAcceptedIssuers();
		}
		catch (CertificateException e)
		{
			return new X509Certificate[0];
		}
	}

	private static X509TrustManager platformTrustManager() throws CertificateException
	{
		try
		{
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore) null);
			for (TrustManager tm : tmf.getTrustManagers())
			{
				if (tm instanceof X509TrustManager)
				{
					return (X509TrustManager) tm;
				}
			}
		}
		catch (GeneralSecurityException e)
		{
			throw new CertificateException(e);
		}
		throw new CertificateException("No X509TrustManager available");
	}
}
