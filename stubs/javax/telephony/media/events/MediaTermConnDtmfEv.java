// Stand-in for the telephony API (JTAPI), which no registry serves.
package javax.telephony.media.events;

import javax.telephony.events.TermConnEv;

public interface MediaTermConnDtmfEv extends TermConnEv
{
	char getDtmfDigit();
}
