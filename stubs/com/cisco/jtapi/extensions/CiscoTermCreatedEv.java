// Stand-in for the vendor extensions to the telephony API (JTAPI), which no registry serves.
package com.cisco.jtapi.extensions;

import javax.telephony.Terminal;
import javax.telephony.events.ProvEv;

public interface CiscoTermCreatedEv extends ProvEv
{
	Terminal getTerminal();
}
