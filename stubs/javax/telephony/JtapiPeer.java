// Stand-in for the telephony API (JTAPI), which no registry serves.
package javax.telephony;

public interface JtapiPeer
{
	Provider getProvider(String providerString);
}
