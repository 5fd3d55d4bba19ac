// Stand-in for the vendor extensions to the telephony API (JTAPI), which no registry serves.
package com.cisco.jtapi.extensions;

import javax.telephony.events.AddrEv;

public interface CiscoAddrOutOfServiceEv extends AddrEv
{
	int CAUSE_DEVICE_UNREGISTERED = 1005;
}
