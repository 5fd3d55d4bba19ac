// Stand-in for the vendor extensions to the telephony API (JTAPI), which no registry serves.
package com.cisco.jtapi.extensions;

import javax.telephony.*;
import javax.telephony.Terminal;

public interface CiscoRouteTerminal extends Terminal
{
	void register(CiscoMediaCapability[] capabilities, int mode) throws CiscoRegistrationException;
	void unregister() throws CiscoRegistrationException;
}
