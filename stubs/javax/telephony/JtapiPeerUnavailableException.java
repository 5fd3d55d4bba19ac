// Stand-in for the telephony API (JTAPI), which no registry serves.
package javax.telephony;

public class JtapiPeerUnavailableException extends Exception
{
	public JtapiPeerUnavailableException()
	{
	}

	public JtapiPeerUnavailableException(String s)
	{
		super(s);
	}
}
