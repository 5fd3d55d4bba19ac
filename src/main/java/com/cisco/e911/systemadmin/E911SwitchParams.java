/*
 * Holds switch settings as public fields with no validation; the constructor sets every string
 * field to an empty string, every boolean to false and promptsVector to a new empty raw Vector, so
 * no field starts as null.
 */
package com.cisco.e911.systemadmin;

import java.util.Vector;

// Encapsulates parameters to be configured for a switch
public class E911SwitchParams {
	public E911SwitchParams(){
    this.switchName = "";
    this.telnetUserName = "";
    this.telnetPassword = "";
    this.telnetEnable = "";
    this.tacacsUserName = "";
    this.tacacsPassword = "";
    this.tacacsEnable = "";
    this.notes = "";
    this.allowCAM = false;
    this.usePortDescAsLocation = false;
    // promptsList and promptsVector are set independently, and neither is derived from the other.
    this.promptsList = "";
    this.enableSNMPV3Disc = false;
    this.promptsVector = new Vector();
	}
	public String switchName;
	public String telnetUserName;
	public String telnetPassword;
	public String telnetEnable;
	public String tacacsUserName;
	public String tacacsPassword;
	public String tacacsEnable;
	public String notes;
	public boolean allowCAM;
	public boolean usePortDescAsLocation;
	public String promptsList;
	public Vector promptsVector;
	public boolean enableSNMPV3Disc;
}
