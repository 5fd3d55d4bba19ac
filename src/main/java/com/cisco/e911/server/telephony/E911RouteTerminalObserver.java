/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.cisco.e911.server.telephony;

public class E911RouteTerminalObserver
 {
}
