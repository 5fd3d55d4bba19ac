// Stand-in for the telephony API (JTAPI), which no registry serves.
package javax.telephony.media;

import javax.telephony.CallObserver;

public interface MediaCallObserver extends CallObserver
{
}
