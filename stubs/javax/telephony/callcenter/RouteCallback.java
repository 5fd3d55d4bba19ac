// Stand-in for the telephony API (JTAPI), which no registry serves.
package javax.telephony.callcenter;

import javax.telephony.callcenter.events.*;

public interface RouteCallback
{
	void routeEvent(RouteEvent event);
	void reRouteEvent(ReRouteEvent event);
	void routeUsedEvent(RouteUsedEvent event);
	void routeEndEvent(RouteEndEvent event);
	void routeCallbackEndedEvent(RouteCallbackEndedEvent event);
}
