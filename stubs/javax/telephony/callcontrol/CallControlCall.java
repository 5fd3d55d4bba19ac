// Stand-in for the telephony API (JTAPI), which no registry serves.
package javax.telephony.callcontrol;

import javax.telephony.*;

public interface CallControlCall extends Call
{
	Address getCallingAddress();
	Terminal getCallingTerminal();
	Address getCalledAddress();
}
