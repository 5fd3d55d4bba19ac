/*
 * Reads the server group table through CERDBManager and copies its columns into one
 * CERSettingsBean, turning flag codes such as t/f and Y/N into readable words. The status is set
 * before the loop, based on whether any row came back. Every row writes into the same bean, so
 * with several rows the last row's values win. A failure inside a row is logged and the loop moves
 * on. A failure in the query or cursor becomes an E911AdminException, and the result set is
 * released in finally.
 */
package com.cisco.e911.cerapp.cdrt.utils;

import com.cisco.e911.cerapp.cdrt.beans.CERSettingsBean;
import com.cisco.e911.db.CERDBManager;
import com.cisco.e911.util.E911AdminException;

import java.sql.ResultSet;
import java.util.StringTokenizer;

public class CERGroupSettingDetails {

	/**
	 * SELECT * returns every column, and the loop below picks out the ones it needs by name.
	 */
	protected static String _READ_ER_SERVER_GROUP_ATTRIBUTES = "SELECT * FROM CERServerGroup";

	/*
	 * This method is used to get the CER Settings parameters from CER DB
	 */
	public CERSettingsBean getERGroupDetails() throws E911AdminException {

		System.out.println("inside CERGroupSettingDetails");
		CERSettingsBean cerSettingsBean = new CERSettingsBean();
		ResultSet rs = null;

		try {
			// Executing SELECT query to fetch server group attributes
			rs = CERDBManager.getInstance().read(_READ_ER_SERVER_GROUP_ATTRIBUTES);
			if (rs == null) {
				System.out.println("Error in reading ER group settings "
						+ " Info from Database");
			}

			// isBeforeFirst is false when there are no rows, so an empty table sets the
			// no-information status and the loop below runs zero times.
			if (!rs.isBeforeFirst())
				cerSettingsBean.setStatus("No information to extract from CER");
			else
				cerSettingsBean.setStatus("Exporting info");
			while (rs.next()) {
				System.out.println("inside the result set");
				try {

					// Setting CER Group Settings parameters to CERSettingsBean
					cerSettingsBean.setAdminMail(rs.getString("administratoremail"));
					// reservedattributes holds key=value pairs separated by semicolons, and null
					// is treated as empty so the tokenizer yields no tokens. Example:
					// "CpmnEnable=Y;Other=1" gives the token "CpmnEnable=Y", which splits into
					// ["CpmnEnable","Y"] and sets "Yes". Any value other than Y or N, or a token
					// without "=", leaves callPartyMod unchanged.
					String callPartyMod = rs.getString("reservedattributes");
					StringTokenizer st = null;
					st = new StringTokenizer(callPartyMod == null ? "" : callPartyMod, ";");
					while (st.hasMoreTokens()) {
						String token = st.nextToken();
						if (token.contains("CpmnEnable")) {
							String[] str = token.split("=");
							if (str.length > 1) {
								String tmp = str[1];
								if (tmp.equalsIgnoreCase("Y"))
									cerSettingsBean.setCallPartyMod("Yes");
								else if (tmp.equalsIgnoreCase("N"))
									cerSettingsBean.setCallPartyMod("No");
							}
						}
					}

					cerSettingsBean.setCallTimeOut(rs.getString("callrectimeout"));
					// These flag columns are read as strings. Only "t" or "f" (any case) sets the
					// bean field; any other value, including null, leaves the field as it was.
					String dTrack = rs.getString("switchipdynamicupdate");
					if ("t".equalsIgnoreCase(dTrack))
						cerSettingsBean.setDynamicSwtTrack("True");
					else if ("f".equalsIgnoreCase(dTrack))
						cerSettingsBean.setDynamicSwtTrack("False");
					String connectionstatus = rs.getString("SecuredConnectionStatus");
					if ("t".equalsIgnoreCase(connectionstatus))
						cerSettingsBean.setSecuredconnectionstatus("True");
					else if ("f".equalsIgnoreCase(connectionstatus))
						cerSettingsBean.setSecuredconnectionstatus("False");
					String axlconnectionstatus = rs.getString("AXLClusterSecuredStatus");
					if ("t".equalsIgnoreCase(axlconnectionstatus))
						cerSettingsBean.setAxlclusterSecuredStatus("True");
					else if ("f".equalsIgnoreCase(axlconnectionstatus))
						cerSettingsBean.setAxlclusterSecuredStatus("False");
					cerSettingsBean.setErGroupName(rs.getString("svrgrpname"));
					cerSettingsBean.setHeartBeatCount(rs.getString("heartbeatcount"));
					cerSettingsBean.setHeartBeatIntr(rs.getString("heartbeattime"));
					String sessionCount = rs.getString("maxconcurrentsessions");
					cerSettingsBean.setmConcurSession(sessionCount);
					// Only the exact string "0" disables the session limit. Any other value,
					// including null, sets "enable".
					if ("0".equals(sessionCount))
						cerSettingsBean.setLimitsession("disable");
					else
						cerSettingsBean.setLimitsession("enable");
					cerSettingsBean.setNotes(rs.getString("svrgrpnotes"));
					cerSettingsBean.setSecurityLang(rs.getString("language"));
					cerSettingsBean.setSmtpServer(rs.getString("smtpserver"));
					cerSettingsBean.setSourceMail(rs.getString("sourcemailid"));
					// Only Y or N (any case) sets sysLog; any other value leaves it untouched.
					String syslog = rs.getString("syslogenable");
					if ("Y".equalsIgnoreCase(syslog))
						cerSettingsBean.setSysLog("Yes");
					if ("N".equalsIgnoreCase(syslog))
						cerSettingsBean.setSysLog("No");
					cerSettingsBean.setSysLogServer(rs.getString("syslogserver"));
					cerSettingsBean.setTcpPort(rs.getString("svrgrptcpport"));
				} catch (Exception e) {
					System.out.println("E911 Exception occured" + e.getMessage());
				}
			}
		} catch (Exception ex) {
			throw new E911AdminException("Failed to read the Active Server from DB " + ex);
		} finally {
			// The connection is released only when read returned a result set.
			if (rs != null)
				CERDBManager.getInstance().releaseConnection(rs);
		}
		return cerSettingsBean;
	}
}
