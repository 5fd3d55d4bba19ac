// Stand-in for the telephony API (JTAPI), which no registry serves.
package javax.telephony;

/**
 * Lacks the JTAPI Provider's terminal, address-list and call-list lookups.
 */
public interface Provider
{
	int IN_SERVICE = 0x10;
	int OUT_OF_SERVICE = 0x11;
	int SHUTDOWN = 0x12;
	String getName();
	int getState();
	Address getAddress(String number) throws InvalidArgumentException;
	Call createCall() throws ResourceUnavailableException, InvalidStateException, PrivilegeViolationException, MethodNotSupportedException;
	void addObserver(ProviderObserver observer) throws ResourceUnavailableException, MethodNotSupportedException;
	void removeObserver(ProviderObserver observer);
	void shutdown();
}
