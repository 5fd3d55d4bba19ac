// Stand-in for the telephony API (JTAPI), which no registry serves.
package javax.telephony;

public interface Address
{
	String getName();
	Provider getProvider();
	Terminal[] getTerminals();
	void addObserver(AddressObserver observer) throws ResourceUnavailableException, MethodNotSupportedException;
	void removeObserver(AddressObserver observer);
	void addCallObserver(CallObserver observer) throws ResourceUnavailableException, MethodNotSupportedException;
	void removeCallObserver(CallObserver observer);
	CallObserver[] getCallObservers();
}
