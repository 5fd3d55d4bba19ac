// Stand-in for the vendor extensions to the telephony API (JTAPI), which no registry serves.
package com.cisco.jtapi.extensions;

import java.net.InetAddress;
import javax.telephony.*;
import javax.telephony.Terminal;

public interface CiscoMediaTerminal extends Terminal
{
	int IN_SERVICE = 1;
	int OUT_OF_SERVICE = 0;
	int getState();
	boolean isRegisteredByThisApp();
	void register(InetAddress address, int port, CiscoMediaCapability[] capabilities) throws CiscoRegistrationException;
	void unregister() throws CiscoRegistrationException;
}
