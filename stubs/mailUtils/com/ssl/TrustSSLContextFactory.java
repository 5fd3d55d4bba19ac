// Stand-in for the platform's mail SSL helper (not served by any registry here): an SSL socket factory over this
// JVM's default SSL context, so peers are checked against the JVM's trust store (javax.net.ssl.trustStore).
// javax.mail finds it by class name and calls getDefault().
package mailUtils.com.ssl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.NoSuchAlgorithmException;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class TrustSSLContextFactory extends SSLSocketFactory
{
	private final SSLSocketFactory base;

	public TrustSSLContextFactory()
	{
		try
		{
			base = SSLContext.getDefault().getSocketFactory();
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public static SocketFactory getDefault()
	{
		return new TrustSSLContextFactory();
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
		return base.createSocket();
	}

	public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException
	{
		return base.createSocket(s, host, port, autoClose);
	}

	public Socket createSocket(String host, int port) throws IOException
	{
		return base.createSocket(host, port);
	}

	public Socket createSocket(String host, int port, InetAddress local, int localPort) throws IOException
	{
		return base.createSocket(host, port, local, localPort);
	}

	public Socket createSocket(InetAddress host, int port) throws IOException
	{
		return base.createSocket(host, port);
	}

	public Socket createSocket(InetAddress host, int port, InetAddress local, int localPort) throws IOException
	{
		return base.createSocket(host, port, local, localPort);
	}
}
