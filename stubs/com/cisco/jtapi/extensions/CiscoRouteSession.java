// Stand-in for the vendor extensions to the telephony API (JTAPI), which no registry serves.
package com.cisco.jtapi.extensions;

import javax.telephony.Call;
import javax.telephony.MethodNotSupportedException;
import javax.telephony.callcenter.RouteSession;

public interface CiscoRouteSession extends RouteSession
{
	Call getCall();
	void selectRoute(String[] routeSelected, int callingSearchSpace) throws MethodNotSupportedException;
	void selectRoute(String[] routeSelected, int callingSearchSpace, String[] modifyingCallingNumber) throws MethodNotSupportedException;
	void selectRoute(String[] routeSelected, int callingSearchSpace, String[] modifyingCallingNumber, String[] modifyingCalledNumber, String[] preferredOriginalCalledNumber, int[] preferredOriginalCalledOption, String[] deviceNames, int presentationOption, byte[][] applicationData) throws MethodNotSupportedException;
}
