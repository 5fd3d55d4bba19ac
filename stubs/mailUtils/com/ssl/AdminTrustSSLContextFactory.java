// Stand-in for the platform's mail SSL helper (not served by any registry here): the factory E911Mail names for
// pager mail; it checks peers against the same JVM trust store as TrustSSLContextFactory.
package mailUtils.com.ssl;

import javax.net.SocketFactory;

public class AdminTrustSSLContextFactory extends TrustSSLContextFactory
{
	public static SocketFactory getDefault()
	{
		return new AdminTrustSSLContextFactory();
	}
}
