// Stand-in for the telephony API (JTAPI), which no registry serves.
package javax.telephony.events;

import javax.telephony.TerminalConnection;

public interface TermConnEv extends CallEv
{
	TerminalConnection getTerminalConnection();
}
