// Stand-in for the telephony API (JTAPI), which no registry serves.
package javax.telephony.callcenter.events;

public interface ReRouteEvent extends RouteSessionEvent
{
}
