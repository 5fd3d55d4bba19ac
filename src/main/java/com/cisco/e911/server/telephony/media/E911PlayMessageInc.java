/*
 * Static settings for the play-message code: retry, timeout and help limits, the prompt properties
 * object, and a list of prompt key names.
 */
package com.cisco.e911.server.telephony.media;

public class E911PlayMessageInc {
	public static String[] args;
	protected static int			MaxRetriesCount         = 3;
	protected static int			TimeOutInMillis         = 5000;
	protected static int			NumberOfDigitInExtension= 4;
	public static final String		UNKNOWN					= "Unknown";
	protected static int			MaxHelpCount			= 2;
	protected static int			MaxTotalHelpCount		= 5;
	protected static int			MaxErrorCount			= 3;
	protected static int			MaxTotalErrorCount		= 8;
    /**
     * E911PlayMessageMain replaces this object every time one of its instances is constructed.
     */
    public static E911PlayMessageProperties pmpr; 
	
	protected static final String[] prompts = {
		"prWELCOME",
		"prINITIAL",
		"prGOODBYE",
		"prTOOMANY",
		"prSELECT",
		"prDIALING",
		"prFORUSER",
		"prEMERGENCY_MESSAGE",
		"prUSER",
		"prOPERATOR",
		"prNONUMBER",
		"prHELP",
		"prINITIALSPELL",
	};
	
}
