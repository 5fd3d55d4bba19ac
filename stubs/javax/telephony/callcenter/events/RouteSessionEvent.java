// Stand-in for the telephony API (JTAPI), which no registry serves.
package javax.telephony.callcenter.events;

import javax.telephony.callcenter.RouteSession;

public interface RouteSessionEvent
{
	RouteSession getRouteSession();
}
