/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.cisco.e911.server.telephony.parche;

public class E911RouteTerminal {
}
