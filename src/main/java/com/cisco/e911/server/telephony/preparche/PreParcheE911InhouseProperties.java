/*
 * Declares an empty public class with no fields or methods.
 */
package com.cisco.e911.server.telephony.preparche;

public class PreParcheE911InhouseProperties
{
}
