/*
 * Groups a service provider's name, transport type and two pairs of detail strings, all starting
 * empty.
 */
package com.cisco.e911.systemadmin;

public class E911ServiceProviderParams
{
    public String providerName  = "";
    public String transportType = "";
    public String details1      = "";
    public String details2      = "";
    public String tDetails1 = "";
    public String tDetails2 = "";
}
