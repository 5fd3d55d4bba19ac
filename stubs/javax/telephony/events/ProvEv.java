// Stand-in for the telephony API (JTAPI), which no registry serves.
package javax.telephony.events;

import javax.telephony.Provider;

public interface ProvEv extends Ev
{
	Provider getProvider();
}
