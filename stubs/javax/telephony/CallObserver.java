// Stand-in for the telephony API (JTAPI), which no registry serves.
package javax.telephony;

import javax.telephony.events.CallEv;

public interface CallObserver
{
	void callChangedEvent(CallEv[] eventList);
}
