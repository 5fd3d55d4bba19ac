// Stand-in for the telephony API (JTAPI), which no registry serves.
package javax.telephony.events;

import javax.telephony.Terminal;

public interface TermEv extends Ev
{
	Terminal getTerminal();
}
