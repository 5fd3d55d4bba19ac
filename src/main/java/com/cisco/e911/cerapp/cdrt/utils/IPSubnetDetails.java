/*
 * Exports every IP subnet row, joined to its ERL name, into an IPSubnetBean, and attaches to each
 * subnet the phones the system update manager currently reports for it. ipSubnetExport reads the
 * rows and turns the "t"/"f" flags into "true"/"false". It then calls getAllPhonesForIPSubnet once
 * per subnet. That method records the last lookup's status, time, id and mask in instance fields
 * and the phone set in the static _ipSubnetPhones. formatPhoneBean then cuts each phone string at
 * its labelled markers, and tokenize strips each label. A failing row is logged and skipped, while
 * a failure to read the result set is rethrown as E911AdminException.
 */
package com.cisco.e911.cerapp.cdrt.utils;

import com.cisco.e911.cerapp.cdrt.beans.IPSubnetBean;
import com.cisco.e911.cerapp.cdrt.beans.IPSubnetPhoneBean;
import com.cisco.e911.cerapp.cdrt.beans.SubnetDetailsBean;
import com.cisco.e911.db.CERDBManager;
import com.cisco.e911.server.systemUpdate.SystemUpdateManager;
import com.cisco.e911.util.E911AdminException;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

public class IPSubnetDetails {
	/**
	 * The inner join drops any subnet whose fkERL matches no ERL row.
	 */
	protected static String SQL_IPSUBNET_SELECT_ALL = "SELECT CERIPSubnets.* , CERERL.Name as ERLName from CERERL INNER JOIN  CERIPSubnets on CERERL.ERLID = CERIPSubnets.fkERL";
	protected static String SQL_IPSUBNET_NONTRACK = "SELECT CERIPSubnets.* from CERIPSubnets where isnontrackable = 't'";

	public IPSubnetBean ipSubnetExport()throws E911AdminException {
		System.out.println ("Inside IPSubnetDetails -ipSubnetExport");
		
		IPSubnetBean ipSubnetBean = new IPSubnetBean();
	    ResultSet rs = null;
	    try
	    {
	      rs = CERDBManager.getInstance().read(SQL_IPSUBNET_SELECT_ALL);
	      if(rs == null) System.out.println ("Error in reading IP subnet  Entries from Database");
	      // isBeforeFirst is false for an empty result set, so the status tells whether any subnet
	      // row exists before the loop consumes the rows.
	      if(!rs.isBeforeFirst())
	      {
	    	  ipSubnetBean.setStatus("No information to extract from CER");
	      }
	      else
	      {
	    	  ipSubnetBean.setStatus("Exporting info");
	      }
	      while (rs.next())
	      {
	    	try
	    	{
	    		SubnetDetailsBean sDetailBean = new SubnetDetailsBean();
	    		sDetailBean.setSubnetID(rs.getString("ipsubnetid"));
	    		sDetailBean.setSubnetMask(rs.getString("ipsubnetmask"));
	    		String isipv6 = rs.getString("isipv6");
	    		// A value other than "t" or "f" leaves the flag unset, and a null value throws
	    		// inside this row's try, so that subnet is logged and skipped.
	    		if (isipv6.equals("f")) 
	    		{
	    			sDetailBean.setIsIPv6Subnet("false");
	    		}
	    		else if (isipv6.equals("t")) 
	    		{
	    			sDetailBean.setIsIPv6Subnet("true");
	    		}
	    		String track = rs.getString("isnontrackable");
	    		if (track.equals("f")) 
	    		{
	    			sDetailBean.setIsnontrackable("false");
	    		}
	    		else if (track.equals("t")) 
	    		{
	    			sDetailBean.setIsnontrackable("true");
	    		}
	    		sDetailBean.setErlName(rs.getString("erlname"));
	    		sDetailBean.setLocation(rs.getString("location"));
	    		

	    		// One phone lookup runs per subnet row, and each call overwrites the last-lookup
	    		// fields below.
	    		List<IPSubnetPhoneBean> listph = getAllPhonesForIPSubnet(sDetailBean.getSubnetID(), sDetailBean.getSubnetMask());
	    		sDetailBean.setSubnetphoneBean(listph);
	    		
	    		
	    		ipSubnetBean.getSubnetBean().add(sDetailBean);
	    		}
	    	catch (Exception e) {
	    	      System.out.println("E911 Exception occured" + e.getMessage());
	    	    }

	      }

	    } catch (Exception ex) {
	      throw new E911AdminException("Failed to read the Active Server from DB " + ex);
	    } 
	    finally
	    {
	      if (rs != null) 
	      {
	        // Releasing the connection in finally hands it back both after a normal return and
	        // after the rethrow above.
	        CERDBManager.getInstance().releaseConnection(rs);
	      }
	    }
	    return ipSubnetBean;
		
	}
	
	
	/**
	 * Static, so it is shared by every instance and replaced by whichever lookup ran last.
	 */
	public static TreeSet _ipSubnetPhones = new TreeSet();
	String _ipSubnetStatus = "okay";
	String _ipSubnetTime = "";
	String _ipSubnetId = "";
	String _ipSubnetMask = "";
	public static final String SEARCH_OKAY = "Okay";
	

	public List<IPSubnetPhoneBean> getAllPhonesForIPSubnet(String networkId, String mask) 	{
	      List<IPSubnetPhoneBean> listphBean = new ArrayList <IPSubnetPhoneBean>(); 
		try {
			System.out.println("Going fetch all IP Subnet phones from CERServer for");
			String viewphones = "true";
			// The returned Vector holds the status string at index 0 and, when the status is okay,
			// the lookup time at index 1 and a TreeSet of phone entry strings at index 2.
			Vector v = SystemUpdateManager.getInstance().getAllPhonesForIPSubnet(networkId, mask, viewphones);
			_ipSubnetMask = mask;
			_ipSubnetId = networkId;
			if (v != null) {
				_ipSubnetStatus = (String) v.elementAt(0);
				// The comparison is exact and case-sensitive against "Okay"; any other status
				// falls to the branch that clears the time and phone set and returns an empty
				// list.
				if (_ipSubnetStatus.equals(SEARCH_OKAY)) {
					_ipSubnetTime = (String) v.elementAt(1);
					_ipSubnetPhones = (TreeSet) v.elementAt(2);
	      
					Iterator itr = _ipSubnetPhones.iterator();
					while (itr.hasNext()) { 
						String var = itr.next().toString();
						IPSubnetPhoneBean phDet = formatPhoneBean(var);
						listphBean.add(phDet);
					}
				}
				else 
				{
					_ipSubnetTime = "";
					_ipSubnetPhones = new TreeSet();
				}
			}
			else 
			{
				// A null Vector sets the status but leaves the previous time and phone set in
				// place.
				System.out.println("Server not running");
				_ipSubnetStatus = "SERVER_NOT_RUNNING";
			}
		}
		catch (Exception re) {
			re.printStackTrace();
			_ipSubnetStatus = "SERVER_NOT_RUNNING";
		}
      return listphBean;
    }
	
	
	public IPSubnetPhoneBean formatPhoneBean (String phone_str) 	{
		int ext_c=0, ip_c = 0, type_c=0, mac_c=0, rest_c=0, name_c=0, tdname_c=0;
		
		ext_c = phone_str.indexOf("Ext:");
		ip_c = phone_str.indexOf("IP:");
		type_c = phone_str.indexOf("Type:");
		mac_c = phone_str.indexOf("Mac:");
		rest_c = phone_str.indexOf("CCM Ip:");
		name_c = phone_str.indexOf("DevName:");
		tdname_c = phone_str.indexOf("TrackedDevName:");
		
		
		IPSubnetPhoneBean phoneBean = new IPSubnetPhoneBean();
		phoneBean.setPhone_extn(tokenize(phone_str.substring(ext_c, ip_c)));
		phoneBean.setPhone_ip(tokenize(phone_str.substring(ip_c, type_c)));
		phoneBean.setPhone_type(tokenize(phone_str.substring(type_c, mac_c)));
		// The trimmed copy is only used for the "z" test, and the stored MAC below is taken
		// untrimmed.
		String mac = tokenize(phone_str.substring(mac_c, rest_c)).trim();
		// a MAC value starting with "z" is replaced by the device name field
		if (mac.startsWith("z")) {
			// The device name is read from DevName: up to TrackedDevName:, so both markers must be
			// present for this branch.
			phoneBean.setPhone_mac(tokenize(phone_str.substring(name_c, tdname_c)));
		}
		else {
		phoneBean.setPhone_mac(tokenize(phone_str.substring(mac_c, rest_c)));
		}
		
		return phoneBean;
    }
	
	/**
	 * The key is the text before the first colon and the value is everything after it. For an Ext
	 * key (case ignored) the value is cut down to what lies between the first "[" and ", ]", so
	 * "Ext:[1001, 1002, ] " gives "1001, 1002". An Ext value missing ", ]" makes substring throw.
	 */
	public String tokenize (String tk) {

		    StringTokenizer st = new StringTokenizer(tk, ":");
		    String str_k = st.nextToken();
		    String str_v = tk.substring(tk.indexOf(":") + 1);
		    if (str_k.equalsIgnoreCase("Ext")) {
		    	str_v = str_v.substring(str_v.indexOf("[")+1, str_v.indexOf(", ]")); 
		    }
		    
	return str_v;
	}
	
}
