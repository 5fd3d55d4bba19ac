// Stand-in for the telephony API (JTAPI), which no registry serves.
package javax.telephony.callcontrol;

import javax.telephony.CallObserver;

public interface CallControlCallObserver extends CallObserver
{
}
