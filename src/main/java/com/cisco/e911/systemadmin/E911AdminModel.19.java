package com.cisco.e911.systemadmin;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.common.E911AccessPoints;
import com.cisco.e911.db.CERDBManager;
import com.cisco.e911.db.CERIPSubnet;
import com.cisco.e911.db.CERIPSubnetManager;
import com.cisco.e911.db.E911Bootstrap;
import com.cisco.e911.server.systemUpdate.SystemUpdateManager;
import com.cisco.e911.server.systemUpdate.events.E911Event;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import com.objectspace.jgl.Array;
import com.objectspace.jgl.algorithms.Sorting;
import com.objectspace.jgl.predicates.LessString;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.http.HttpSession;

/**
 * Static helpers behind the admin pages. Results go back through session attributes: "opstatus"
 * holds the outcome code and "actionstatus" holds the per-row messages.
 */
public class E911AdminModel {

	public static final Hashtable<String, Integer> subnetmask = new Hashtable<>();
	private static E911TracerLog _tracer;
	private final static String[] SUBNET_FIELDS;
	/**
	 * Every call into CERIPSubnetManager in this class is made while holding this lock, so
	 * refresh, lookup, create and save never interleave between requests.
	 */
	private static Object _ipSubnetMgrLock;

	/**
	 * method allowing to import IP subnet data from csv file to
	 * the admin dirbase
	 */
	public static void ipSubnetImport(HttpSession session) {
		_tracer.debug("Inside E911AdminModel.IPSubnetImport()");
		String status = " ";
		session.setAttribute("actionstatus", status);

		// A "conflicts" value of "1" means subnets that already exist are updated. Any other
		// value, or none at all, means they are skipped and reported.
		String conflicts = (String) session.getAttribute("conflicts");
		if (conflicts == null)
			conflicts = "0";

		boolean overrideData = false;
		if (conflicts.equals("1"))
			overrideData = true;

		Vector fields;
		int lineNo = 0, success = 0, diff = 0;

		// First check if publisher is up
		try {
			// Stop before touching the file if the publisher is down. An exception thrown by the
			// check itself is only logged, and the import goes on.
			if (!CERDBManager.getInstance().isPublisherActive()) {
				session.setAttribute("opstatus", "IPSubnet Import Failed.");
				session.setAttribute("actionstatus", status);
				return;
			}
		} catch (Exception ex) {
			_tracer.error(ex.getMessage());
		}

		try {
			 synchronized (_ipSubnetMgrLock) {
				// Refresh the cached subnet set first, so the per-row "already exists" lookup
				// below sees the current database contents.
				CERIPSubnetManager.instance().refresh();
			}
		} catch (Exception ex) {
			_tracer.error("Could not contact Database :" + ex.getMessage());
			session.setAttribute("opstatus", "LDAPFailure");
			session.setAttribute("exception", ex);
			return;
		}

		// The loaded zone names validate ERL names. If "zones" is absent, the list is empty and
		// every trackable row fails the ERL check.
		loadZones(session);
		Vector zonesList = (Vector) session.getAttribute("zones");
		if (zonesList == null)
			zonesList = new Vector();
		String fileName = (String) session.getAttribute("filename");

		BufferedReader br;
		FileInputStream fis = null;
		try {
			String _importDir = E911Bootstrap.getE911Root()
					+ E911Defaults.IMPORT_DIRECTORY;

			fis = new FileInputStream(_importDir
					+ System.getProperty("file.separator") + fileName);
		} catch (Exception e) {
			_tracer.error("Failed to open the specified File :" + e.getMessage());
			session.setAttribute("opstatus", "FileOpenFailed");
			return;
		}
		try {
			br = new BufferedReader(new InputStreamReader(fis));

			// reading the first line
			String line = "";

			try {
				line = br.readLine();
			} catch (Exception e) {
				_tracer.error(e.getMessage());
			}

			fields = getFields(line);

			_tracer.info("before check");
			_tracer.info("before check fields:" + fields);
			
			// Only the first two header columns are mandatory. The other offsets below are -1 when
			// their column is absent.
			if ((fields.indexOf(SUBNET_FIELDS[0]) == -1)
			    || (fields.indexOf(SUBNET_FIELDS[1]) == -1)) {
             	_tracer.error("Mandatory fields missing");
				session.setAttribute("opstatus", "MandatoryFieldMissing");

				return;
			}

			Vector row = new Vector();

			// Obtain required field positions in the CVS file
			int subid_off = fields.indexOf(SUBNET_FIELDS[0]);
			int submas_off = fields.indexOf(SUBNET_FIELDS[1]);
			int erl_off = fields.indexOf(SUBNET_FIELDS[2]);
			int loc_off = fields.indexOf(SUBNET_FIELDS[3]);
			int isIPv6_off = fields.indexOf(SUBNET_FIELDS[4]);
			int isnontrackable_off = fields.indexOf(SUBNET_FIELDS[5]);
			
		
			while (true) {
				try {
					line = br.readLine();
				} catch (Exception e) {
					_tracer.error(e.getMessage());
				}

				if (line == null)
					break;

				// Blank lines are neither counted nor reported, so "#n" in the status counts
				// non-blank data rows, not file lines.
				if (line.trim().equals(""))
					continue;

				lineNo++;
				row = getFields(line);
				_tracer.info("#######" + " row.size "	+ row.size() 
				                                    + "fields.size" + fields.size());
				// A row may have as many values as the header or one fewer. With a 6-column
				// header, rows of 5 or 6 values pass. The location, IPv6 and non-trackable reads
				// therefore also check the offset against row.size().
				if ((fields.size() != row.size()) && (row.size() != fields.size()-1)) {
					_tracer.error("LineNo # " + lineNo + "Wrong data");
					status = status + "#" + lineNo + " Wrong data format.\n";
					continue;
				}

				CERIPSubnetParams data = new CERIPSubnetParams();
				String subnetid;
				String nontrackable = (String) row.elementAt(isnontrackable_off);
				if (subid_off != -1) {
					subnetid = (String) row.elementAt(subid_off);
					if ((subnetid == null) || (subnetid.trim().equals(""))) {
						status = status + "#" + lineNo
								+ " Mandatory field (Subnet ID) missing in record.\n";
						continue;
					}
					subnetid = subnetid.trim();
					if (! subnetid.equals("") && (! isValidIPAddress(subnetid))) {
						_tracer.error("LineNo # " + lineNo + "Invalid IP Address");
						status = status + "#" + lineNo + " Invalid IPAddress Field.\n";
						continue;
					} else
						data.subnetID = subnetid;
				}
				if (submas_off != -1) {
					String subnetmask = (String) row.elementAt(submas_off);
					
					if ((subnetmask == null) || (subnetmask.trim().equals(""))) {
						status = status + "#" + lineNo
								+ " Mandatory field (Subnet Mask) missing in record.\n";
						continue;
					}
					subnetmask = subnetmask.trim();
					if (!subnetmask.equals("") && (!isValidIPAddress(subnetmask))) {
						_tracer.error("LineNo # " + lineNo + "Invalid IP Address");
						status = status + "#" + lineNo + " Invalid Mask Field.\n";
						continue;
					} else 
						data.subnetMask = subnetmask;
				}
				if (erl_off != -1) {
					String erlName = (String) row.elementAt(erl_off);
					// The ERL name is required, and must be a loaded zone, only when the row's
					// non-trackable value is "false". Otherwise it is stored as given, even when
					// blank.
					if (nontrackable.equalsIgnoreCase("false")) {
						if ((erlName == null) || (erlName.trim().equals(""))) {
							status = status + "#" + lineNo
									+ " Mandatory field (ERLName) missing in record.\n";
							continue;
						}
						erlName = erlName.trim();
						if (!zonesList.contains(erlName)) {
							_tracer.error("LineNo # " + lineNo + "Invalid ERL Name");
							status = status + "#" + lineNo
									+ " Invalid ERL Name\n";
							continue;
						}
					}
					data.erlName = erlName;
				}

				if ((loc_off != -1) && (loc_off < row.size())) {
					String location = (String) row.elementAt(loc_off);
					location = location.trim();
					// The location may contain only letters, digits, space and the listed
					// punctuation. A missing location column stores "".
					if (!isValidString(location,
							"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ01234567890~`!@#$%^&*()_-+=|{}[]:;'<>,.?/\\ ")) {
						_tracer.error("LineNo # " + lineNo + "Invalid location");
						status = status + "#" + lineNo
								+ " Invalid location Field.\n";
						continue;
					} else
					    data.location = location;
					
				}
				else
				    data.location = "";
				
				// Only "true" in any case, after trimming, marks the row IPv6. Any other value or
				// a missing column means IPv4.
				if ((isIPv6_off != -1) && (isIPv6_off < row.size())) {
					String isIPv6 = (String) row.elementAt(isIPv6_off);
					isIPv6 = isIPv6.trim();		
					if (isIPv6.equalsIgnoreCase("true")) { 
						data.isipv6 = true;
					} 
					else {
						data.isipv6 = false;
					}
				}
				else
					data.isipv6 = false;
					// As with IPv6, only "true" marks the phone as non-trackable. The value read
					// earlier is trimmed here.
					if ((isnontrackable_off != -1) && (isnontrackable_off < row.size())) {
						nontrackable = nontrackable.trim();		
						if (nontrackable.equalsIgnoreCase("true")) {
							data.nontrackipphone = true;
						} 
						else {
							data.nontrackipphone = false;
						}
					}
					else
						data.nontrackipphone = false;

				// Rows whose IPv6 flag differs from the session's mode are rejected, so one import
				// only loads one address family.
				if (isIPv6(session) == (data.isipv6)) {    	
				    CERIPSubnet subnet = null;
					synchronized (_ipSubnetMgrLock) {
						try {
		                    // Lookup without creating. If it returns, the subnet exists and
		                    // overrideData decides between skipping and updating. An
		                    // E911AdminException here is only logged, and the row goes on to the
		                    // create call below.
		                    subnet = CERIPSubnetManager.instance().getIPSubnet(
									data.subnetID, false);
							if (overrideData == false) {
								_tracer.info(data.subnetID
										+ " already exists. Will not be overriden...");
								status = status + "#" + lineNo
										+ "IPSubnet already exists. Will not be overridden.\n";
								continue;
							} else {
								_tracer.info(data.subnetID
										+ " already exits so will be updated..");
								status = status + "#" + lineNo
										+ " IPSubnet already exists.  Will be updated.\n";
							}
						} catch (E911AdminException ex) {
							_tracer.error(ex.getMessage());
						}
						try {
							// A failure of this call is reported as a node creation failure, and
							// the row is skipped.
							subnet = CERIPSubnetManager.instance()
									.getIPSubnet(data.subnetID, true);
						} catch (E911AdminException e) {
							_tracer.error("Could not create IPSubnet node :"
									+ e.getMessage());
							status = status
									+ "Could not create IPSubnet node :"
									+ e.getMessage() + "\n";
							continue;
						}
						subnet = setIPSubnet(data, subnet);
						try {
							// Mark the record as coming from an import before saving it.
							subnet.setImport(true);
							CERIPSubnetManager.instance().saveIPSubnet(subnet);
							_tracer.info("IPSubnet saved. SubnetID "
									+ data.subnetID);
						} catch (E911AdminException e) {
							_tracer.error(e.getMessage());
							_tracer.error("#" + lineNo + " failed to be imported.");
							status = status + "#" + lineNo + " failed to import.\n";
							continue;
						} // try-catch
					}
				} else {
					status = status + "#" + lineNo + " IPSubnet type mismatch \n";
					continue;
				}
				// No errors in updating
				success++;
			} 
		} catch (Exception e) {
			_tracer.error("Error in reading file :" + e.getMessage());
			_tracer.error(_tracer.getStackTrace(e));
			session.setAttribute("opstatus", "FileReadFailed");
			session.setAttribute("actionstatus", status);
			return;
		}
		try {
			fis.close();
		} catch (Exception e) {
			_tracer.error(e.getMessage());
		}

		// Report the final statistics
		status = status + "The total number of records                 = "
				+ lineNo + "\n";
		status = status + "The number of records imported successfully = "
				+ success + "\n";

		// Audit only when a file name is set. Severity 6 is used for success and 3 for failure. A
		// partial import writes both: with 10 rows and 7 imported, one success entry for 7 and one
		// failure entry for 3. With zero counted rows, the first branch reports "All 0 records".
		try{
            if(fileName.length() != 0) {
				if((lineNo - success ) == 0){
				    String successAuditMessage = "All "+success+" records have imported successfully."+
				    		"Refer '"+fileName+"' for values inserted/updated";
					AuditLogAgentClient.setAuditMessage("CER Administration","IPSubnets",
							successAuditMessage,"Import IPSubnet",6,
							"Success");
				} else if(success == 0){
				    String failureAuditMessage = "Failed to import all "+(lineNo - success)+
				    		" records. Refer '"+fileName+"' for values inserted/updated";
					AuditLogAgentClient.setAuditMessage("CER Administration","IPSubnets",
							failureAuditMessage,"Import IPSubnet",3,
							"Failure");
				} else {
				    String successAuditMessage = "Imported "+success+" records successfully. "+
				    		"Refer '"+fileName+"' for values inserted/updated";
					AuditLogAgentClient.setAuditMessage("CER Administration","IPSubnets",
							successAuditMessage,"Import IPSubnet",6,
							"Success");
				    String failureAuditMessage = "Failed to import "+(lineNo - success)+
		    				" records. Refer '"+fileName+"' for values inserted/updated";
					AuditLogAgentClient.setAuditMessage("CER Administration","IPSubnets",
		    				failureAuditMessage,"Import IPSubnet",3,
		    				"Failure");
				}
			}
		}catch(Exception ex){
			_tracer.error("Could not audit IPSubnet data");
		}
		
		// Set only when something was imported, and never cleared here.
		if (success > 0)
			session.setAttribute("statusofImport", "success");

		diff = lineNo - success;

		// The bulk-update event is sent even when no row was imported. If it fails, the outcome is
		// replaced with the event status or "ConnectionFailed".
		try {
			String destId[] = new String[1];
			destId[0] = "e911.server.ldap";
			String sourceId = "e911.servlet";
			E911Event evt = new E911Event("", sourceId, "", destId, "", "",
					"Update", "BulkIPSubnetConfig");

			_tracer.info("Event send to runtime :" + evt);
			_tracer.debug("About to send event to Runtime (Update - IPSubnet Bulk)");
			Hashtable ht = SystemUpdateManager.getInstance()
					.sendEvent(evt);
			String statusEve = "";
			// A reply without this destination leaves statusEve as "", which counts as failure,
			// and "" is stored as opstatus.
			if (ht.containsKey(destId[0]))
				statusEve = (String) ht.get(destId[0]);
			if (statusEve.equals("success")) {
				_tracer.info("Runtime updated (Update - IPSubnet Bulk)");
			} else {
				_tracer.error("Event to runtime failed (Update - IPSubnet Bulk) :" + statusEve);
				session.setAttribute("opstatus", statusEve);
				session.setAttribute("actionstatus", status);
				return;
			}
		} catch (Exception e) {
			_tracer.error("Could not update runtime (Update - IPSubnet Bulk) :"
					+ e.getMessage());
			session.setAttribute("opstatus", "ConnectionFailed");
			session.setAttribute("actionstatus", status);
			return;
		}

		// Success status or Unsuccessful status - response
		// Producing the final output on Import
		_tracer.debug("Value of Success in IPSubnetImport  is "	+ success);
		// diff counts the counted rows that were not imported: rejected, skipped as existing,
		// mismatched or failed to save.
		if (success <= 0) {
			_tracer.debug("IP Subnet import failed \n");
			session.setAttribute("opstatus", "IPSubnetImportFailed");
			session.setAttribute("actionstatus", status);
		}

		else if (success > 0 && diff > 0) {
			session.setAttribute("opstatus","IPSubnetImport Successful With Some Errors");
			session.setAttribute("actionstatus", status);
		}

		else {
			session.setAttribute("opstatus", "IPSubnetImportSuccessful");
			session.setAttribute("actionstatus", status);
		}
		return;
	}

	/**
	 * method for refreshing IP subnet data from the admin dirbase
	 */
	public static void refreshIPSubnetData() throws E911AdminException {
		_tracer.debug("Inside E911AdminModel.refreshIPSubnetData()");
		try {
			synchronized  (_ipSubnetMgrLock) {
				CERIPSubnetManager.instance().refresh();
			}
		}
		catch (E911AdminException ex)  {
			_tracer.error("Refresh of IP Subnet records from Database failed :" + ex.getMessage());
			// Rethrown after logging so the caller can report the failed refresh.
			throw ex;
		}
	}

	/**
	 * Method allowing to load IP subnet data from the admin dirbase
	 */
	public static void loadIPSubnetData(HttpSession session) {
		_tracer.debug("Inside E911AdminModel.loadIPSubnetData()");
		// Start with an empty list so callers always find "ipsubnets" set, even when loading
		// fails.
		session.setAttribute("ipsubnets", new Vector());
		try {
			Vector data = new Vector();
			Array arr = new Array();
			synchronized (_ipSubnetMgrLock) {
				// Stuff for sorting the list of ip subnets.
                Enumeration mlist = CERIPSubnetManager
						.instance().ipSubnetElements();
				String str;
				while (mlist.hasMoreElements()) {
					str = (String) mlist.nextElement();
					arr.add(str);
				}

				Sorting.sort(arr, new LessString());

				// Now going through each IP subnet element.
				for (int i = 0; i < arr.size(); i++) {
					String subnetID = (String) arr.at(i);
					// A subnet whose lookup throws is logged and left out.
					try {
						CERIPSubnetManager.instance()
								.getIPSubnet(subnetID, false);
					} catch (Exception e) {
						_tracer.error(e.getMessage());
						continue;
					}
					CERIPSubnetParams param = null;
					boolean value = isIPv6(session);
					_tracer.debug("<-- isipv6 in session = "+value+ "-->");
					if (param != null)
						data.addElement(param);
				}
			}
			if (data.size() != 0)
			    session.setAttribute("ipsubnets", data);
			session.setAttribute("opstatus", " ");
		} catch (Exception e) {
			_tracer.error("Could not load Ip Subnet details :" + e.getMessage());
			session.setAttribute("opstatus", "LoadIPSubnetFailed");
			return;
		}

	}

	/**
	 * Method for obtaining list of IP subnets from the admin dirbase
	 * 
	 * @return - Vector of IP subnets
	 */
	public static Vector getIPSubnetList() {
		Vector arr = new Vector();
		synchronized (_ipSubnetMgrLock)  {
			Enumeration mlist = CERIPSubnetManager
					.instance().ipSubnetElements();
			String str;
			while (mlist.hasMoreElements()) {
				str = (String) mlist.nextElement();
				_tracer.debug("IP Subnet List Elements " + str);
				arr.addElement(str);
			}
		}
		return arr;
	}

	/**
	 * Method allowing to get hashtable of IPsubnet records.
	 * 
	 * @return Hashtable - subnetID : erlname
	 */
	public static Hashtable getIPSubnetERLTable() {
		// Maps subnet ID to ERL name, or to "" for non-trackable subnets. A subnet whose lookup
		// fails is left out of the table.
		Hashtable table = new Hashtable(3, 0.75f);
		synchronized (_ipSubnetMgrLock) {

			Enumeration mlist = CERIPSubnetManager.instance().
					ipSubnetElements();
			String str;
			CERIPSubnet ipSubnet = null;
			while (mlist.hasMoreElements()) {
				str = (String) mlist.nextElement();
				try {
					ipSubnet = CERIPSubnetManager.instance()
							.getIPSubnet(str, false);
					if(ipSubnet.getIsnontrackipphone() == true)
				    table.put(str, "");
					else
				    table.put(str, ipSubnet.getERLName());
					
					
				}
				catch (E911AdminException ex) {
					_tracer.info("Failed to get Ip Subnet "+str+"Excpetion "+ex.getMessage());
				}
			}
		}
		return table;
	}
	/* ACCESS POINT HANDLING METHODS */
    private static Vector searchBssid(HashMap table,SearchObj so)
    {
    	Vector list1 = new Vector();
    	try {
        	
    		 // Keys have the form "name(bssid)". The BSSID is the text after the first '(' without
    		 // the last character, so "AP1(00:1A)" gives "00:1A".
    		 for (Iterator enum1=table.keySet().iterator();enum1.hasNext();) {
    			String key =(String)enum1.next();
                _tracer.info("Key:"+key);
    		 	int i = key.indexOf('(');
			    String str = key.substring(i+1,key.length()-1);
				// The search value is upper-cased, so match codes 1 to 3 only find BSSID text
				// stored in upper case.
				if (so.value != null || so.value != "")  
				     so.value = so.value.toUpperCase();
                _tracer.info("str:"+str);
				_tracer.info("str index:"+str.indexOf(so.value));
	            E911AccessPoints str1 = (E911AccessPoints)table.get(key);
				// Match codes: 0 means equal, 1 contains, 2 starts with, 3 ends with, 4 any
				// non-blank value, 5 blank value. Other codes match nothing.
				switch (so.match) {
					case 0:
						 if (str.equalsIgnoreCase(so.value) && str.indexOf(so.value) != -1) {
						       CERAccessPointParama cerAccParama = apSearch(str1);				    	  
						       list1.addElement(cerAccParama);
				               _tracer.info("access point name :"+str1.getName());
						 }	  
				             
						 break;
					case 1:                
						 if (str.indexOf(so.value) != -1) {
						       CERAccessPointParama cerAccParama = apSearch(str1);				    	  
						       list1.addElement(cerAccParama);
				               _tracer.info("access point name :"+str1.getName());
						 }  
						 break;
					case 2:
						 if (str.startsWith(so.value)) {
						       CERAccessPointParama cerAccParama = apSearch(str1);				    	  
						       list1.addElement(cerAccParama);
				               _tracer.info("access point name :"+str1.getName());
						 }  
						 break;
					case 3:
						if (str.endsWith(so.value)) {
						       CERAccessPointParama cerAccParama = apSearch(str1);				    	  
						       list1.addElement(cerAccParama);
				               _tracer.info("access point name :"+str1.getName());
						 }	
						 break;
					case 4:
						if (!str.trim().equals("")) {
						       CERAccessPointParama cerAccParama = apSearch(str1);				    	  
						       list1.addElement(cerAccParama);
				               _tracer.info("access point name :"+str1.getName());
						 }	
						 break;
					case 5:
						 if (str.trim().equals("")) {
						       CERAccessPointParama cerAccParama = apSearch(str1);				    	  
						       list1.addElement(cerAccParama);
				               _tracer.info("access point name :"+str1.getName());
						 }	
						break;
				}
    		 }
        }
        catch (Exception ex) 
        {
            // Any exception ends the whole search, and the matches found so far are returned.
            _tracer.error("Exception in searching AP with ERL"+ex);
        }       
	    _tracer.info("List is"+list1);
	    return list1;
    }
    private static Vector searchAP(HashMap table,SearchObj so)
    {
         Vector list1 = new Vector();
         _tracer.info("Search Criteria is match="+so.match+" value="+so.value);
         try {
        	       for (Iterator enum1=table.keySet().iterator();enum1.hasNext();) {
                      String key =(String)enum1.next();
                      _tracer.info("Key:"+key);
                      // The AP name is the text before the first '('. A key without '(' makes
                      // substring throw, which ends the search with the results so far.
                      int i = key.indexOf('(');
                      String str = key.substring(0,i);
                      _tracer.info("str:"+str);
                      _tracer.info("str index:"+str.indexOf(so.value));
                      E911AccessPoints str1 = (E911AccessPoints)table.get(key);
    				  // Same match codes as searchBssid. The value is not upper-cased here, so
    				  // comparisons for codes 1 to 3 are case-sensitive.
    				  switch (so.match) {
    					case 0:
    				    	 if (str.equalsIgnoreCase(so.value) && str.indexOf(so.value) != -1) {
                			       CERAccessPointParama cerAccParama = apSearch(str1);				    	  
                			       list1.addElement(cerAccParama);
                	               _tracer.info("access point name :"+str1.getName());
    					 }	  
    				             
    					 break;
    					case 1:                
    						 if (str.indexOf(so.value) != -1) {
                			       CERAccessPointParama cerAccParama = apSearch(str1);				    	  
                			       list1.addElement(cerAccParama);
                	               _tracer.info("access point name :"+str1.getName());
    						 }  
    						 break;
    					case 2:
    						 if (str.startsWith(so.value)) {
                			       CERAccessPointParama cerAccParama = apSearch(str1);				    	  
                			       list1.addElement(cerAccParama);
                	               _tracer.info("access point name :"+str1.getName());
    						 }  
    						 break;
    					case 3:
    						 if (str.endsWith(so.value)) {
                			       CERAccessPointParama cerAccParama = apSearch(str1);				    	  
                			       list1.addElement(cerAccParama);
                	               _tracer.info("access point name :"+str1.getName());
    						 }	
    						 break;
    					case 4:
    						 if (!str.trim().equals("")) {
                			       CERAccessPointParama cerAccParama = apSearch(str1);				    	  
                			       list1.addElement(cerAccParama);
                	               _tracer.info("access point name :"+str1.getName());
    						 }	
    						 break;
    					case 5:
    						 if (str.trim().equals("")) {
                			       CERAccessPointParama cerAccParama = apSearch(str1);				    	  
                			       list1.addElement(cerAccParama);
                	               _tracer.info("access point name :"+str1.getName());
    						 }	
    						break;
    				  }
        	        }
        }
        catch (Exception ex) 
        {
            _tracer.error("Exception in searching AP with ERL"+ex);
        }
		    _tracer.info("List is"+list1);
		    return list1;
    }
}
