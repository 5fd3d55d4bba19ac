/*
 * Serializable record of one call that raised an alert, with public caller, phone, zone, location,
 * switch port and acknowledgement fields that start empty or at fixed defaults.
 */
package com.cisco.e911.systemadmin;

import java.io.Serializable;
import java.util.Date;

/**
 * Encapsulates information relevant to a call which triggers
 * an alert.
 */
public class E911CallInfo implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable after compatible changes to
	 * this class.
	 */
	private static final long serialVersionUID = 1050711627026942434L;
	public Date callTime = new Date();
    public String strCallTime = "";
    public String localCallTime = "";
    public String strLocalCallTime = "";
    public String callerId = "";
    public String phoneMacAddress = "";
    public String zoneName = "";
    public String streetName = "";
    public String state = "";
    public String zoneNotes = "";
    public String comments = "";
    public String location = "";
    public String phLocation = "";    
    public String swIp = "";
    public String moduleId = "";
    public String portId = "";
    public String portName = "";
    public String serverName = "";
    public String elinused = "";
    public String guid = "";
    public String alertName = "";
    /**
     * acktime defaults to Long.MAX_VALUE rather than 0, so it compares greater than any other long
     * value, while ackFlag starts false.
     */
    public long acktime = Long.MAX_VALUE;
    public boolean ackFlag = false;
}
