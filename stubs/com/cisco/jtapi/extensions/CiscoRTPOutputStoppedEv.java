// Stand-in for the vendor extensions to the telephony API (JTAPI), which no registry serves.
package com.cisco.jtapi.extensions;

import javax.telephony.events.TermEv;

public interface CiscoRTPOutputStoppedEv extends TermEv
{
}
