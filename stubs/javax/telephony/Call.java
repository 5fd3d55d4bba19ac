// Stand-in for the telephony API (JTAPI), which no registry serves.
package javax.telephony;

public interface Call
{
	void addObserver(CallObserver observer) throws ResourceUnavailableException, MethodNotSupportedException;
	Connection[] connect(Terminal origterm, Address origaddr, String dialedDigits) throws ResourceUnavailableException, PrivilegeViolationException, InvalidPartyException, InvalidArgumentException, InvalidStateException, MethodNotSupportedException;
}
