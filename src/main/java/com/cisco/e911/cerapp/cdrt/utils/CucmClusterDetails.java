/*
 * Reads every CUCM cluster row, joined to its discovery engine, from the database and turns each
 * row into a list bean with CTI, telephony port, security, TFTP, CAPF and AXL details, collected
 * in one cluster bean. Each row is parsed in its own try block, so a row that fails to parse is
 * logged and left out while the others are still returned. Failures before or around the loop are
 * rethrown as E911AdminException, and the result set's connection is released in every case once
 * it was obtained.
 */
package com.cisco.e911.cerapp.cdrt.utils;

import com.cisco.e911.cerapp.cdrt.beans.AXLInfoBean;
import com.cisco.e911.cerapp.cdrt.beans.CCMClusterBean;
import com.cisco.e911.cerapp.cdrt.beans.CCMListBean;
import com.cisco.e911.cerapp.cdrt.beans.CucmSecInfoBean;
import com.cisco.e911.db.CERDBManager;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.PasswordUtils;

import java.sql.ResultSet;
import java.util.StringTokenizer;

/**
 * 
 * This class defines methods to review CUCM Cluster and related information.
 * 
 *
 */

public class CucmClusterDetails {
	
	/**
	 * Selects all cluster attribute columns plus the owning engine's name. Clusters without a
	 * matching discovery engine row are excluded by the inner join.
	 */
	protected static String SQL_CUCM_SELECT_ALL =  "SELECT "
		      + " CERCCMClusterAttributes.*, "
		      + "CERDiscoveryEngine.Name AS EngineName "
		      + "FROM"
		      + " CERDiscoveryEngine "
		      + "INNER JOIN "
		      + "CERCCMClusterAttributes "
		      + "ON "
		      + "CERDiscoveryEngine.pkId ="
		      + " CERCCMClusterAttributes.fkDiscoveryEngine";
		      

	/** Get CUCM Cluster Details.
	 * 
	 * @return The list of CUCM clusters managed by the CER server.
	 * @throws E911AdminException Throws the Exception for any error occurring
	 *             during processing the request.
	 */
	public CCMClusterBean getCucmClusterList() throws E911AdminException{
		
		System.out.println("Inside theCucmClusterDetails  getCucmClusterList");
		CCMClusterBean ccmClusterBean = new CCMClusterBean();
	    ResultSet rs = null;
	    try{
	    	rs = CERDBManager.getInstance().read(SQL_CUCM_SELECT_ALL);
	        if (rs == null) {
	        	System.out.println("Error in reading CUCM cluster info  Entries from Database");
	        	// This exception is thrown inside the outer try, so the caller sees it wrapped in
	        	// the outer catch's message.
	        	throw new E911AdminException("Error in reading CUCM cluster info Entries from Database");
	        }
	        // isBeforeFirst is false when the result set has no rows, which selects the empty
	        // status before any row is read.
	        if(!rs.isBeforeFirst())
	        	ccmClusterBean.setStatus("No information to extract from CER");
	        else
	        	ccmClusterBean.setStatus("Exporting info");

	        while(rs.next()){
	        	try {
					CCMListBean ccmListBean = new CCMListBean();
					String seeccm = rs.getString("seedccm");
					ccmListBean.setCucm(seeccm);
					String provider = rs.getString("provider");
					ccmListBean.setCti_manager(provider);
					String user = rs.getString("username");
					// The stored user name is decrypted before export, so the bean carries the
					// plain value.
					user = PasswordUtils.decryptPasswordUsingCCMEncryption(user);
					ccmListBean.setCti_user(user);
					String backupCti = rs.getString("backupprovider");
					// The backup provider must hold at least two ':'-separated tokens. With fewer,
					// or with a null column, nextToken or the constructor throws and this row is
					// skipped by the inner catch.
					StringTokenizer st = new StringTokenizer(backupCti,":");
					String cti1 = st.nextToken();
					String cti2 = st.nextToken();
					// Only the text after the first '=' is kept. For example, a token "x=host1"
					// yields "host1", and a token without '=' gives an empty backup manager.
					String[] ctiport1 = cti1.split("=");
					if(ctiport1.length >1)
						ccmListBean.setBck_cti_mngr1(ctiport1[1]);
					else
						ccmListBean.setBck_cti_mngr1("");
					String[] ctiport2 = cti2.split("=");
					if(ctiport2.length >1)
						ccmListBean.setBck_cti_mngr2(ctiport2[1]);
					else
						ccmListBean.setBck_cti_mngr2("");
					String telportbgnaddr = rs.getString("telportbgnaddr");
					ccmListBean.setTel_port_addr(telportbgnaddr);
					String numtelports = rs.getString("numtelports");
					ccmListBean.setNo_tel_ports(numtelports);
					CucmSecInfoBean cSecInfoBean = new CucmSecInfoBean();
					String secc_conn = rs.getString("enablejtapisecurity");
					// Values other than "t" or "f" leave the secure connection flag unset. A null
					// column throws, and the row is skipped.
					if(secc_conn.equalsIgnoreCase("t"))
						cSecInfoBean.setSec_conn("true");
					else if(secc_conn.equalsIgnoreCase("f"))
						cSecInfoBean.setSec_conn("false");

					String tftpips = rs.getString("tftpserver");
					// "a;b" sets both TFTP fields, and "a" sets only the first. Three or more
					// entries set neither. split returns an empty array only when the string
					// consists solely of ';' characters, which is the only case that reaches the
					// blank branch.
					String[] strtoken = tftpips.split(";");
					if(strtoken.length > 0){
						if(strtoken.length == 1)
							cSecInfoBean.setTftp_ip(strtoken[0]);
						else if(strtoken.length == 2){
							cSecInfoBean.setTftp_ip(strtoken[0]);
							cSecInfoBean.setTftp_serv_ip(strtoken[1]);
						}
					}
					else{
						cSecInfoBean.setTftp_ip("");
						cSecInfoBean.setTftp_serv_ip("");
					}
					String tftpport = rs.getString("tftpport");
					cSecInfoBean.setTftp_port(tftpport);
					String capfserver = rs.getString("capfserver");
					if(capfserver == null)
						cSecInfoBean.setCapf_ip("");
					else
						cSecInfoBean.setCapf_ip(capfserver);
					String capfport = rs.getString("capfport");
					cSecInfoBean.setCapf_port(capfport);
					String instanceid_p = rs.getString("instanceid_p");
					if(instanceid_p == null)
						cSecInfoBean.setInstance_id_pub("");
					else
						cSecInfoBean.setInstance_id_pub(instanceid_p);
					String authenticationstring_p = rs.getString("authenticationstring_p");
					if(authenticationstring_p == null)
						cSecInfoBean.setSec_auth_pub("");
					else
						cSecInfoBean.setSec_auth_pub(authenticationstring_p);
					String instanceid_s = rs.getString("instanceid_s");
					if(instanceid_s == null)
						cSecInfoBean.setInstance_id_sub("");
					else
						cSecInfoBean.setInstance_id_sub(instanceid_s);
					String authenticationstring_s = rs.getString("authenticationstring_s");
					if(authenticationstring_s == null)
						cSecInfoBean.setSec_auth_sub("");
					else
						cSecInfoBean.setSec_auth_sub(authenticationstring_s);
					ccmListBean.setCcmSecBean(cSecInfoBean);
					AXLInfoBean axlBean = new AXLInfoBean();
					String axlportno = rs.getString("axlportno");
					axlBean.setAxlPortNo(axlportno);
					String axlusername = rs.getString("axlusername");
					axlBean.setAxlUser(axlusername);
					ccmListBean.setAxlBean(axlBean);
					String snv3 = rs.getString("issnmpv3disc");
					// Only "0" and "1" map to a discovery flag. Any other value leaves it unset,
					// and a null value makes the row skip.
					if(snv3.equals("0"))
						ccmListBean.setIsSnmpDisc("false");
					else if(snv3.equals("1"))
						ccmListBean.setIsSnmpDisc("true");
					ccmClusterBean.getCcmList().add(ccmListBean);
				} catch (Exception e) {
					System.out.println("E911 Exception occured"+e.getMessage());
				}
	        }
	    }
	    catch (Exception ex){
	    	// Wraps any failure outside the per-row handler, including a null result set, into one
	    	// admin exception.
	    	throw new E911AdminException("Failed to read the Active Server from DB " +
	                ex);
	    }
	    finally{
	    	// The connection is released through the result set only when the read returned one.
	    	if (rs != null)
	    		CERDBManager.getInstance().releaseConnection(rs);
	    }
	    	return ccmClusterBean;
	}
}
