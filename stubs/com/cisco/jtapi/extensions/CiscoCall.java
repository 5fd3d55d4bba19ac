// Stand-in for the vendor extensions to the telephony API (JTAPI), which no registry serves.
package com.cisco.jtapi.extensions;

import javax.telephony.*;
import javax.telephony.callcontrol.CallControlCall;

public interface CiscoCall extends CallControlCall
{
	CiscoCallID getCallID();
	Address getCurrentCalledAddress();
	Address getModifiedCalledAddress();
	String getCurrentCallingPartyDisplayName();
	String getCurrentCallingPartyUnicodeDisplayName();
	Connection[] connect(Terminal origterm, Address origaddr, String dialedDigits, int mode) throws ResourceUnavailableException, PrivilegeViolationException, InvalidPartyException, InvalidArgumentException, InvalidStateException, MethodNotSupportedException;
}
