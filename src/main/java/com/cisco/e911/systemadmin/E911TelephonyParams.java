/*
 * Holds telephony settings as public fields: the constructor sets the strings to empty, takes the
 * two ints from E911Defaults, and leaves intradoRPs null until it is assigned.
 */
package com.cisco.e911.systemadmin;

import java.util.Vector;

// Encapsulates parameters to be configured in the telephony section
// of the CER system setup
public class E911TelephonyParams {
	public String udpPortBegin;
	public String interServerGroupRoutePattern;
	public String aniRoutePointPattern;
	public String aniDigitStripPattern;
	public String primaryRoutePoint;
	public String backupRoutePoint;
	public int tos;
	public String hextos;
	public String defaultDN;
	public int promptRepeatCount;
	public String ipAddCallSignaling;
	public String subnetPref;
	public Vector<String> intradoRPs;
	
	public E911TelephonyParams(){
		this.udpPortBegin = "";
		this.interServerGroupRoutePattern = "";
		this.aniRoutePointPattern = "";
		this.aniDigitStripPattern = "";
		this.primaryRoutePoint = "";
		this.backupRoutePoint = "";
		// Integer.parseInt throws NumberFormatException unless the default constant is a decimal
		// int, so a malformed default makes construction fail; hextos is not derived from tos.
		this.tos = Integer.parseInt(E911Defaults.TYPE_OF_SERVICE);
		this.hextos = "";
		this.defaultDN = "";
		this.promptRepeatCount = Integer.parseInt(E911Defaults.PROMPT_REPEAT);
		this.ipAddCallSignaling = "";
		this.subnetPref = "";
	}
}
