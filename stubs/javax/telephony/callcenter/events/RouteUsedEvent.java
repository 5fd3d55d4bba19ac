// Stand-in for the telephony API (JTAPI), which no registry serves.
package javax.telephony.callcenter.events;

import javax.telephony.Address;

public interface RouteUsedEvent extends RouteSessionEvent
{
	Address getRouteUsed();
}
