/*
 * Callbacks reporting a route point's terminal in service, out of service or unregistered.
 */
package com.cisco.e911.server.telephony;

public interface E911RouteTerminalEventsIf
{
    void routeTerminalInService(E911RoutePoint routePoint);
    void routeTerminalOutOfService(E911RoutePoint routePoint);
    void routeTerminalUnregister(E911RoutePoint routePoint);
}
