/*
 * Reads every SNMP v2 community row and builds one detail bean per row with the address pattern,
 * the retries and timeout as strings, and the read community decrypted through PasswordUtils. The
 * detail beans are gathered under a bean whose status tells whether any rows exist. A failure on a
 * row, such as a decryption error, drops only that row. Other failures end the call with an
 * E911AdminException, and the result set is released in the finally block.
 */
package com.cisco.e911.cerapp.cdrt.utils;

import com.cisco.e911.cerapp.cdrt.beans.SnmpV2SwitchBean;
import com.cisco.e911.cerapp.cdrt.beans.Sv2SwitchDetailBean;
import com.cisco.e911.db.CERDBManager;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.PasswordUtils;

import java.sql.ResultSet;

/**
 * This class is used to convert SNMP V2 Details from DB into bean(SnmpV2SwitchBean) for Json output (SNMP v2 Switches)
 *
 */
public class Snmpv2SwitchDetails {
	protected static String READ_SNMP_DETAILS = "SELECT pkid,IPAddressPtn,SNMPTimeOut,SNMPRetries,SNMPReadCmty,SNMPWriteCmty FROM CERSNMPCmtyString";
	
	/**
	 * This function will extract the data from DB and convert into bean (SnmpV2SwitchBean)
	 * @return SnmpV2SwitchBean
	 * @throws E911AdminException
	 */
	public SnmpV2SwitchBean getV2SwitchDetails() throws E911AdminException{
		SnmpV2SwitchBean sv2SwitchesBean = new SnmpV2SwitchBean();
		ResultSet rs = null;
		try {
			rs = CERDBManager.getInstance().read(READ_SNMP_DETAILS);
			if (rs == null) {
				System.out.println("Error in reading SNMPV2 Entries from Database");
				throw new E911AdminException("Error in reading SNMPV2 Entries from Database");
			}
			if(rs.isBeforeFirst() == false) {
				sv2SwitchesBean.setStatus("No information to extract from CER");
			}
			else {
				sv2SwitchesBean.setStatus("Exporting info");
			}
			
			while(rs.next()) {
				try {

					Sv2SwitchDetailBean v2Bean = new Sv2SwitchDetailBean();
					v2Bean.setIp_address(rs.getString("ipaddressptn"));
					v2Bean.setMax_attempts(rs.getString("snmpretries"));
					String read_cmty = rs.getString("snmpreadcmty");
					// The read community is decrypted before it goes into the bean, and it is the
					// only community value carried into the output.
					String read = PasswordUtils.decryptPasswordUsingCCMEncryption(read_cmty);
					v2Bean.setRead_cummunity(read);
					v2Bean.setTimeout(rs.getString("snmptimeout"));
					sv2SwitchesBean.getSnmpv2Bean().add(v2Bean);

				} catch (Exception e) {
					System.out.println("E911 Exception occured" + e.getMessage());
				}
			}
		} catch (Exception ex) {
			throw new E911AdminException("Failed to read the Active Server from DB " + ex);
		} finally {
			if (rs != null) {
				CERDBManager.getInstance().releaseConnection(rs);
			}
		}
		return sv2SwitchesBean;
	}

}
