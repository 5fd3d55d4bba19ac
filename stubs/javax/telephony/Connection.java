// Stand-in for the telephony API (JTAPI), which no registry serves.
package javax.telephony;

public interface Connection
{
	Address getAddress();
	void disconnect() throws PrivilegeViolationException, ResourceUnavailableException, MethodNotSupportedException, InvalidStateException;
}
