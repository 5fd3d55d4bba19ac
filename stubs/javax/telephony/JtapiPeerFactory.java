// Stand-in for the telephony API (JTAPI), which no registry serves.
package javax.telephony;

public class JtapiPeerFactory
{
	/**
	 * Every name, null included, gives the peer of the in-memory call manager.
	 */
	public static JtapiPeer getJtapiPeer(String peerName) throws JtapiPeerUnavailableException
	{
		return CallManagerStandIn.peer();
	}
}
