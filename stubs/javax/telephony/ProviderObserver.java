// Stand-in for the telephony API (JTAPI), which no registry serves.
package javax.telephony;

import javax.telephony.events.ProvEv;

public interface ProviderObserver
{
	void providerChangedEvent(ProvEv[] eventList);
}
