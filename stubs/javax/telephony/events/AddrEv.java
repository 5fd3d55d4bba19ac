// Stand-in for the telephony API (JTAPI), which no registry serves.
package javax.telephony.events;

import javax.telephony.Address;

public interface AddrEv extends Ev
{
	Address getAddress();
}
