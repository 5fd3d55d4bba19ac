// Stand-in for the telephony API (JTAPI), which no registry serves.
package javax.telephony.callcontrol.events;

import javax.telephony.events.TermConnEv;

public interface CallCtlTermConnHeldEv extends TermConnEv
{
}
