package com.cisco.e911.systemadmin;

import java.util.Vector;

/**
 * This is a structure for parameters in reconciling discrepancy It is used to
 * trasfer discrepant data from a phone and its corresponding port This is a
 * Vector version data from a phone and a port which might or might not be a
 * discrepancy
 */
public class E911DiscrepancyParams {
    public String phoneExt = new String("");
    public String ipAddress;
    public String ipv6Address;
    public String macAddress;
    public String zone;
    public String serverGroup;
    public String unlocatedConfigERLName;
    public String erlAuditDetail;
    public String originalMAC;

    public E911DiscrepancyParams() {
        ipAddress = new String("");
        ipv6Address = new String("");
        macAddress = new String("");
        zone = new String("");
        serverGroup = new String("");
        unlocatedConfigERLName = "";
        erlAuditDetail = "";
        originalMAC = "";
    }

    public Vector getParams() {
        Vector v = new Vector();

        v.addElement(this.phoneExt);
        v.addElement(this.ipAddress);
        v.addElement(this.ipv6Address);
        v.addElement(this.macAddress);
        v.addElement(this.serverGroup);
        v.addElement(this.zone);
        v.addElement(this.unlocatedConfigERLName);
        v.addElement(this.erlAuditDetail);
        v.addElement(this.originalMAC);
        return v;
    }

}
