/*
 * Opens TLS sockets for commons-httpclient, using an SSLContext whose certificate checks are done
 * by TrustAllTrustManager. Each createSocket form goes through getFactory, so the context is built
 * once, on first use, and that factory is reused afterwards.
 */
package com.cisco.e911.serviceability;

import com.cisco.e911.db.TrustAllTrustManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.SecureRandom;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;

/**
 * The https socket factory through which the serviceability pages reach the other CER servers;
 * the server certificates are checked by TrustAllTrustManager.
 */
public class EasySSLProtocolSocketFactory implements SecureProtocolSocketFactory
{
	private SSLSocketFactory factory = null;

	private SSLSocketFactory getFactory() throws IOException
	{
		if (factory == null)
		{
			try
			{
				SSLContext sc = SSLContext.getInstance("TLS");
				sc.init(null, new TrustManager[] { new TrustAllTrustManager() }, new SecureRandom());
				factory = sc.getSocketFactory();
			}
			catch (Exception e)
			{
				// Any failure to build the context reaches callers as an IOException, as a failed
				// connection would. The factory stays null, so the next call tries again.
				throw new IOException("Cannot create the SSL context: " + e.getMessage(), e);
			}
		}
		return factory;
	}

	public Socket createSocket(String host, int port) throws IOException
	{
		return getFactory().createSocket(host, port);
	}

	public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException
	{
		return getFactory().createSocket(host, port, localAddress, localPort);
	}

	/**
	 * Connects within the connection timeout of params (0: no limit).
	 */
	public Socket createSocket(String host, int port, InetAddress localAddress, int localPort,
			HttpConnectionParams params) throws IOException
	{
		// A timeout of 0, or no params at all, means a plain connect with no limit.
		int timeout = (params == null) ? 0 : params.getConnectionTimeout();
		if (timeout == 0)
		{
			return createSocket(host, port, localAddress, localPort);
		}
		SocketFactory sf = getFactory();
		// Makes an unconnected socket so that the connect below can take the timeout.
		Socket socket = sf.createSocket();
		boolean connected = false;
		try
		{
			// Binds before connecting so the chosen local address and port are used; a null
			// address binds to the wildcard address.
			socket.bind(new InetSocketAddress(localAddress, localPort));
			socket.connect(new InetSocketAddress(host, port), timeout);
			connected = true;
		}
		finally
		{
			// Closes the socket when bind or connect throws, so it is not left open; the exception
			// still reaches the caller.
			if (!connected)
			{
				socket.close();
			}
		}
		return socket;
	}

	/**
	 * Layers TLS over an already connected socket. With autoClose set, closing the TLS socket also
	 * closes the one beneath it.
	 */
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException
	{
		return getFactory().createSocket(socket, host, port, autoClose);
	}
}
