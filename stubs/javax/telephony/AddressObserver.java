// Stand-in for the telephony API (JTAPI), which no registry serves.
package javax.telephony;

import javax.telephony.events.AddrEv;

public interface AddressObserver
{
	void addressChangedEvent(AddrEv[] eventList);
}
