// Stand-in for the telephony API (JTAPI), which no registry serves.
package javax.telephony.callcontrol;

import javax.telephony.TerminalConnection;

public interface CallControlTerminalConnection extends TerminalConnection
{
}
