// Stand-in for the telephony API (JTAPI), which no registry serves.
package javax.telephony.callcenter.events;

import javax.telephony.*;
import javax.telephony.callcenter.RouteAddress;

public interface RouteEvent extends RouteSessionEvent
{
	RouteAddress getCurrentRouteAddress();
	Address getCallingAddress();
}
