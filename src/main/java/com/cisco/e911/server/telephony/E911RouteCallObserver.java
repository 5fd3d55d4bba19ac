/*
 * Declares an empty public class with no fields, constructors or methods of its own.
 */
package com.cisco.e911.server.telephony;

public class E911RouteCallObserver
{
}
