/*
 * Reads every SNMP v3 user row and builds one child bean per row with the address pattern, the
 * user name, the authentication and privacy protocols, the timeout and the retry count. The child
 * beans are gathered under a root bean whose status tells whether any rows exist. Rows that fail
 * to convert are printed and left out. Failures in the query or the cursor end the call with an
 * E911AdminException, and the result set is released in the finally block.
 */
package com.cisco.e911.cerapp.cdrt.utils;

import com.cisco.e911.cerapp.cdrt.beans.SnmpV3SettingsChildBean;
import com.cisco.e911.cerapp.cdrt.beans.SnmpV3SettingsRootBean;
import com.cisco.e911.db.CERDBManager;
import com.cisco.e911.util.E911AdminException;

import java.sql.ResultSet;

/**
 * This class is used to get SNMP V3 Details from DB and convert into bean(SnmpV3SettingsRootBean)for Json output (SNMP v3 Setting)
 *
 */
public class SnmpV3SettingsInfo {
    protected static String SQL_SNMPV3_LIST = "SELECT * FROM CERSNMPV3USER";
    /**
     * This function will extract the data from DB and convert into bean(SnmpV3SettingsRootBean)
     * @return SnmpV3SettingsRootBean
     * @throws E911AdminException
     */
	public SnmpV3SettingsRootBean fetchSnmpV3Info() throws E911AdminException{
		System.out.println("Inside SnmpV3SettingsInfo - fetchSnmpV3Info");
		SnmpV3SettingsRootBean snmpv3RootB = new SnmpV3SettingsRootBean();
		ResultSet rs = null;
		try {
			rs = CERDBManager.getInstance().read(SQL_SNMPV3_LIST);
			// The exception thrown here is caught by the outer catch below and rethrown wrapped in
			// a new E911AdminException.
			if (rs == null) {
				System.out.println("Error in reading SNMP V3 details from DB");
				throw new E911AdminException("Error in reading SNMP V3 details from DB");
			}
			if (rs.isBeforeFirst() == false)
				snmpv3RootB.setStatus("No information to extract from CER");
			else
				snmpv3RootB.setStatus("Exporting Info");

			while (rs.next()) {
				try {
					SnmpV3SettingsChildBean snmpv3ChildB = new SnmpV3SettingsChildBean();
					snmpv3ChildB.setIpAddr(rs.getString("ipaddressptn"));
					snmpv3ChildB.setUserName( rs.getString("snmpv3user") );
					String authP =  rs.getString("snmpv3authprotocol");
					System.out.println("In fetchSnmpV3Info authP data is :" + authP);
					String privP = rs.getString("snmpv3privprotocol");
					System.out.println("In fetchSnmpV3Info privP data is :" +privP);
					// getBoolean gives false for a SQL NULL, so a missing flag is treated like a
					// disabled one.
					boolean authReq = rs.getBoolean("snmpv3authrequired");
					boolean privReq = rs.getBoolean("snmpv3privrequired");
					System.out.println("In fetchSnmpV3 list authReq val is :"+ authReq);
					System.out.println("In fetchSnmpV3 list privReq val is :"+ privReq);
					// A protocol is reported only when its required flag is set; otherwise the
					// stored value is replaced by the fixed Not Configured text, whatever the
					// column holds.
					if (authReq)
						snmpv3ChildB.setAuthProtocol(authP);
					else
						snmpv3ChildB.setAuthProtocol("Not Configured");
					
					if (privReq)
						snmpv3ChildB.setPrivProtocol(privP);
					else
						snmpv3ChildB.setPrivProtocol("Not Configured");
					
					snmpv3ChildB.setTimeout(rs.getInt("snmpv3timeout"));
					snmpv3ChildB.setRetryAttempts(rs.getInt("snmpv3retries"));
					// This add comes last inside the try, so a row that throws at any earlier step
					// is skipped entirely.
					snmpv3RootB.getSnmpV3ChildB().add(snmpv3ChildB);
				} catch (Exception e) {
					System.out.println("E911 Exception occured" + e.getMessage());
				}
			}
		} catch (Exception ex) {
			throw new E911AdminException("Failed to read the SNMP V3 details from DB " + ex);
		} finally {
			if (rs != null) {
				CERDBManager.getInstance().releaseConnection(rs);
			}
		}
		return snmpv3RootB;
	}
}
