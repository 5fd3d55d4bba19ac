// Stand-in for the telephony API (JTAPI), which no registry serves.
package javax.telephony;

import javax.telephony.events.TermEv;

public interface TerminalObserver
{
	void terminalChangedEvent(TermEv[] eventList);
}
