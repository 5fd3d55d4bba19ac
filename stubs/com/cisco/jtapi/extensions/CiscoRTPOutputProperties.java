// Stand-in for the vendor extensions to the telephony API (JTAPI), which no registry serves.
package com.cisco.jtapi.extensions;

public interface CiscoRTPOutputProperties
{
	java.net.InetAddress getRemoteAddress();
	int getRemotePort();
	int getPacketSize();
}
