// Stand-in for the platform's single sign-on library (not served by any registry here): an SSL socket factory
// that hands out sockets of the given factory with only the TLS protocols enabled.
package com.cisco.cpi.sso.saml.api.cluster;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TLSSocketFactory extends SSLSocketFactory
{
	private final SSLSocketFactory base;

	public TLSSocketFactory(SSLSocketFactory base)
	{
		this.base = base;
	}

	private Socket tls(Socket s)
	{
		if (s instanceof SSLSocket)
		{
			List<String> p = new ArrayList<String>();
			for (String proto : ((SSLSocket) s).getSupportedProtocols())
			{
				if (proto.startsWith("TLS"))
				{
					p.add(proto);
				}
			}
			((SSLSocket) s).setEnabledProtocols(p.toArray(new String[0]));
		}
		return s;
	}

	public String[] getDefaultCipherSuites()
	{
		return base.getDefaultCipherSuites();
	}

	public String[] getSupportedCipherSuites()
	{
		return base.getSupportedCipherSuites();
	}

	public Socket createSocket() throws IOException
	{
		return tls(base.createSocket());
	}

	public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException
	{
		return tls(base.createSocket(s, host, port, autoClose));
	}

	public Socket createSocket(String host, int port) throws IOException
	{
		return tls(base.createSocket(host, port));
	}

	public Socket createSocket(String host, int port, InetAddress local, int localPort) throws IOException
	{
		return tls(base.createSocket(host, port, local, localPort));
	}

	public Socket createSocket(InetAddress host, int port) throws IOException
	{
		return tls(base.createSocket(host, port));
	}

	public Socket createSocket(InetAddress host, int port, InetAddress local, int localPort) throws IOException
	{
		return tls(base.createSocket(host, port, local, localPort));
	}
}
