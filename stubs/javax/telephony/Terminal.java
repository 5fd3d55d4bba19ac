// Stand-in for the telephony API (JTAPI), which no registry serves.
package javax.telephony;

public interface Terminal
{
	String getName();
	Address[] getAddresses();
	TerminalConnection[] getTerminalConnections();
	void addObserver(TerminalObserver observer) throws ResourceUnavailableException, MethodNotSupportedException;
	void removeObserver(TerminalObserver observer);
	TerminalObserver[] getObservers();
}
