// Stand-in for the vendor extensions to the telephony API (JTAPI), which no registry serves.
package com.cisco.jtapi.extensions;

import javax.telephony.Address;
import javax.telephony.events.ProvEv;

public interface CiscoAddrRemovedEv extends ProvEv
{
	Address getAddress();
}
