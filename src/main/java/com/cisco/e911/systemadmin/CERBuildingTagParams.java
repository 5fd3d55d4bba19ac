/*
 * Holds the street-address and region fields of a building tag as public strings, each starting
 * empty rather than null.
 */
package com.cisco.e911.systemadmin;

public class CERBuildingTagParams 
{
	public String prefixDirectional	= new String("");
    public String streetName		= new String("");
    public String streetSuffix		= new String("");
    public String postDirectional	= new String("");
    public String communityName		= new String("");
    public String state				= new String("");
    public String county			= new String("");
    public String exchange			= new String("");
    public String tarCode			= new String("");
    
    
}
