package com.cisco.e911.systemadmin;

import com.cisco.e911.aggregator.systemadmin.CERCompletePhoneDetails;
import com.cisco.e911.common.CERUnlocatedPhoneDetails;
import com.cisco.e911.db.CERIPSubnet;
import com.cisco.e911.db.CERIPSubnetManager;
import com.cisco.e911.db.E911Bootstrap;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import com.objectspace.jgl.Array;
import com.objectspace.jgl.algorithms.Sorting;
import com.objectspace.jgl.predicates.LessString;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpSession;

/**
 * Handles the admin functions of the e911 module.
 */
public class E911AdminModel {
   
    private static E911TracerLog _tracer;
    private static final String[] SUBNET_FIELDS;
    private static final String[] ERL_DEBUGTOOL_FIELDS;
    private static final String[] UNLOCATEDPHONES_FIELDS;
    private static final String[] ACCESSPOINT_FIELDS;
    private static Object _ipSubnetMgrLock;


    /**
     * This method gets the IP subnets from the database and exports those
     * matching the session's IP version into a CSV file.
     * 
     * @param session
     *            An HTTP Session object.
     */
    public static void ipSubnetExport(HttpSession session) {
    	
       
        _tracer.debug("Inside E911AdminModel.ipSubnetExport()");

        String status = "";
        int success = 0;  

        try {
            // Any refresh failure returns before a file is opened, so no empty CSV is left behind.
            synchronized (_ipSubnetMgrLock) {
                CERIPSubnetManager.instance().refresh();
            }
        } catch (Exception ex) {
            _tracer.error("Could not contact Database :" + ex.getMessage());
            session.setAttribute("opstatus", "LDAPFailure");
            session.setAttribute("exception", ex);
            return;
        }


        String completeFileName = "";
        String fileName = (String) session.getAttribute("filename");
        FileOutputStream fos = null;
        DataOutputStream dos = null;
        try {
            String _exportDir = E911Bootstrap.getE911Root() + 
                            E911Defaults.EXPORT_DIRECTORY;
            completeFileName = exportFilePath(_exportDir, fileName);

            // Opening the stream truncates any existing file with the same name.
            fos = new FileOutputStream(completeFileName);
            dos = new DataOutputStream(fos);
        } catch (Exception e) {
            _tracer.error("Failed to open the specified File :"
                    + e.getMessage());
            session
                    .setAttribute("opstatus", "FileOpenFailed");
            return;
        }
        
        String line = "";
        
        // Joins the header names with commas; the array must hold at least one name, or the index
        // length - 1 below throws.
        for (int i = 0; i < SUBNET_FIELDS.length - 1; i++) {
            line += SUBNET_FIELDS[i] + ",";
        }
        line += SUBNET_FIELDS[SUBNET_FIELDS.length - 1] + "\n";
        try {
            // A failed header write is only logged, and the export carries on with the data rows.
            dos.writeBytes(line);
        } catch (Exception e) {
            _tracer.error(e.getMessage());
        }
        
        
        Array arr = new Array();
        // Subnet ids are copied into a local array while holding the lock; the per-subnet lookups
        // below run outside it.
        synchronized (_ipSubnetMgrLock) {
            Enumeration subnets = CERIPSubnetManager.instance()
                    .ipSubnetElements();
            while (subnets.hasMoreElements()) {
                arr.add((String) subnets.nextElement());
            }
        }
        Sorting.sort(arr, new LessString());
        for (int subnetIndex = 0; subnetIndex < arr.size(); subnetIndex++) {
            String is = (String) (arr.at(subnetIndex));
            try {
                CERIPSubnet ips = null;
                try {
                    ips = CERIPSubnetManager.instance().getIPSubnet(is, false);
                } catch (E911AdminException e) {
                    _tracer.error(e.getMessage());
                    _tracer.error("Failed to get details for subnet with id " + is);
                    status += "Failed to get details for subnet with ID " + is + "\n";                    
                    // A subnet whose details cannot be read is noted in the status text and
                    // skipped, and it is not counted as a success.
                    continue;
                }
                
                CERIPSubnetParams data = getIPSubnet(ips);
                // only subnets of the session's IP version are exported
                boolean ipsessiontype = isIPv6(session);
                if (ipsessiontype == data.isipv6)
                {
                	// Data rows end with a trailing comma before the newline, while the header row
                	// does not.
                	line = data.subnetID 
                        	+ "," + data.subnetMask
                        	+ "," + data.erlName 
                        	+ "," + data.location
                        	+ "," + data.isipv6
                        	+ "," + data.nontrackipphone + ",";
                	line +=  "\n";
                	// writeBytes keeps only the low eight bits of each char, so characters above
                	// U+00FF are not written intact.
                	dos.writeBytes(line);                 	
                	success++;                	
                }
            } catch (Exception e) {
                _tracer.error(e.getMessage());
                _tracer.error("Error in exporting the details for subnet " + is);
                status += "Error in exporting the details for subnet " + is + "\n";             
            }
        }

        // Closing dos also closes fos, so the second close has no further effect.
        try {
            dos.close();
            fos.close();
        } catch (Exception e) {
            _tracer.error(e.getMessage());
        }
        // The status holds the per-subnet error lines first and the count of written rows last.
        status += success + " Record(s) exported successfully" + "\n";
        session.setAttribute("actionstatus", status);
        session.setAttribute("opstatus",
                "IPSubnetExportSuccessful");

    }

    /**
     * This method is for Exporting ERL Debug Tool data
     * 
     * @param session
     *            An HTTP Session object.
     */
    public static void erlDebugToolExport(HttpSession session) {
    	
        _tracer.debug("Inside E911AdminModel.erlDebugToolExport()");

        String status = "";
        int success = 0;  
        String completeFileName = "";
        String fileName = (String) session.getAttribute("filename");
        FileOutputStream fos = null;
        DataOutputStream dos = null;
        try {
            String _exportDir = E911Bootstrap.getE911Root() + 
                            E911Defaults.EXPORT_DIRECTORY;
            completeFileName = exportFilePath(_exportDir, fileName);
            _tracer.info("complete file name = "+completeFileName);
            fos = new FileOutputStream(completeFileName);
            dos = new DataOutputStream(fos);
        } catch (Exception e) {
            _tracer.error("Failed to open the specified File :"
                    + e.getMessage());
            session
                    .setAttribute("opstatus", "FileOpenFailed");
            return;
        }

        E911SearchObj sob=new E911SearchObj();
        String field="extension";
        int match=1;
        sob.field=field;
        sob.match=match;
        sob.value="";
             
        // A page size of Integer.MAX_VALUE starting at 1 lets one page span the whole list.
        int size=Integer.MAX_VALUE;
        int start=1;

        // These attributes stay in the session after the export and replace any search parameters
        // already stored there.
        session.setAttribute("erltoolsearchparameter",sob);
        session.setAttribute("pagesize", new Integer(size));
        session.setAttribute("startat", new Integer(start));
    

        // Both calls must run after the search attributes are set and before "erltoolphonelist" is
        // read below.
        loadAllPhones(session);
        getAllPhonesPage(session);   
        
        String line = "";
        
        for (int i = 0; i < ERL_DEBUGTOOL_FIELDS.length - 1; i++) {
            line += ERL_DEBUGTOOL_FIELDS[i] + ",";
        }
        line += ERL_DEBUGTOOL_FIELDS[ERL_DEBUGTOOL_FIELDS.length - 1] + "\n";
        try {
            dos.writeBytes(line);
        } catch (Exception e) {
            _tracer.error(e.getMessage());
        }  
		// One failing row ends the loop; earlier rows stay in the file and the status still
		// reports success.
		try {
			// If the attribute is missing, size() throws, the outer catch logs it, and the export
			// still reports success with 0 records.
			Vector totaldata = (Vector) session.getAttribute("erltoolphonelist");
            for (int i = 0; i < totaldata.size(); i++){
            	CERCompletePhoneDetails data = (CERCompletePhoneDetails) totaldata.get(i);
            	String oldmac = data.getMacAddress();
            	String newformedmac = "";
            	// For MAC values starting with "z", the lowercased device name is exported in
            	// their place; a null MAC throws and ends the loop.
            	if(oldmac.startsWith("z")){
            		newformedmac = data.getDeviceName().toLowerCase();
            	}
            	else{
            		newformedmac = data.getMacAddress();
            	}
                line = data.getExtString() 
                    + "," + data.getERLName() 
                    + "," + data.getLocation()
                    + "," + data.getIp()
                    + "," + data.getIpv6Address()
                    + "," + newformedmac
                    + "," + data.getPhoneTypeString() 
                    + ",";	                	        	
            	line +=  "\n";
            	_tracer.info("Line :"+line);
            	dos.writeBytes(line); 
                success++;
            }                  	

		} catch (Exception e) {
            _tracer.error(e.getMessage());
		}
        try {
            dos.close();
            fos.close();
        } catch (Exception e) {
            _tracer.error(e.getMessage());
        }
        status += success + " Record(s) exported successfully" + "\n";
        session.setAttribute("actionstatus", status);
        session.setAttribute("opstatus","ERLDEBUG data ExportSuccessful");

    }


    /**
     * This method is for Exporting UnlocatedPhone data
     * 
     * @param session
     *            An HTTP Session object.
     */
    public static void UnlocatedPhoneExport(HttpSession session) {
    	
        _tracer.debug("Inside E911AdminModel.UnlocatedPhoneExport()");

        String status = "";
        int success = 0;  
        String completeFileName = "";
        String fileName = (String) session.getAttribute("filename");
        FileOutputStream fos = null;
        DataOutputStream dos = null;
        try {
            String _exportDir = E911Bootstrap.getE911Root() + 
                            E911Defaults.EXPORT_DIRECTORY;
            completeFileName = exportFilePath(_exportDir, fileName);
            _tracer.info("complete file name = "+completeFileName);
            fos = new FileOutputStream(completeFileName);
            dos = new DataOutputStream(fos);
        } catch (Exception e) {
            _tracer.error("Failed to open the specified File :"
                    + e.getMessage());
            session
                    .setAttribute("opstatus", "FileOpenFailed");
            return;
        }

        // Fills the "unlocatedphonelist" session attribute that the loop below reads.
        loadDiscrepancyPhones(session);
        
        String line = "";
        
        for (int i = 0; i < UNLOCATEDPHONES_FIELDS.length - 1; i++) {
            line += UNLOCATEDPHONES_FIELDS[i] + ",";
        }
        line += UNLOCATEDPHONES_FIELDS[UNLOCATEDPHONES_FIELDS.length - 1] + "\n";
        try {
            dos.writeBytes(line);
        } catch (Exception e) {
            _tracer.error(e.getMessage());
        }
		// As with the phone export, a missing list or a bad row ends the loop, yet the status
		// still reports success.
		try {
			Vector totaldata = (Vector) session.getAttribute("unlocatedphonelist");
			_tracer.info("the discrepancy phone data is "+totaldata);
			_tracer.info("the discrepancy phone data size is "+totaldata.size());
            for (int i = 0; i < totaldata.size(); i++){
            	_tracer.info("the discrepancy phone data is "+totaldata.get(i));
            	CERUnlocatedPhoneDetails data = (CERUnlocatedPhoneDetails) totaldata.get(i);
            	String oldmac = data.getMacAddress();
            	String newformedmac = "";
            	// Same MAC substitution as the ERL debug export: a "z" prefix exports the
            	// lowercased device name.
            	if(oldmac.startsWith("z")){
            		newformedmac = data.getDeviceName().toLowerCase();
            	}
            	else{
            		newformedmac = data.getMacAddress();
            	}
            		
                line = data.getRemoteServerGroup() 
                    + "," + data.getIp() 
                    + "," + data.getIpv6Address()
                    + "," + newformedmac
                    + "," + data.getExtString()
                    + "," + data.getUnlocatedConfigERLName()
                    + "," + data.getERLName()	                    
                    + "," + data.getERLAuditDetail() 
					+ ",";	                
            	line +=  "\n";
            	_tracer.info("Line :"+line);
            	dos.writeBytes(line); 
                success++;
            } 			
		} catch (Exception e) {
            _tracer.error(e.getMessage());
		}
        try {
            dos.close();
            fos.close();
        } catch (Exception e) {
            _tracer.error(e.getMessage());
        }
        status += success + " Record(s) exported successfully" + "\n";
        session.setAttribute("actionstatus", status);
        session.setAttribute("opstatus",
                "Unlocated Phones data ExportSuccessful");

    }
    
    
    /**
     * This method is for Exporting Access point data
     * 
     * @param session
     *            An HTTP Session object.
     */
    public static void AccessPointExport(HttpSession session) {
        
        _tracer.debug("Inside E911AdminModel.AccessPointExport()");

        String status = "";
        int success = 0;  
        String completeFileName = "";
        String fileName = (String) session.getAttribute("filename");
        FileOutputStream fos = null;
        DataOutputStream dos = null;
        try {
            String _exportDir = E911Bootstrap.getE911Root() + 
                            E911Defaults.EXPORT_DIRECTORY;
            completeFileName = exportFilePath(_exportDir, fileName);
            _tracer.info("complete file name = "+completeFileName);
            fos = new FileOutputStream(completeFileName);
            dos = new DataOutputStream(fos);
        } catch (Exception e) {
            _tracer.error("Failed to open the specified File :"
                    + e.getMessage());
            session
                    .setAttribute("opstatus", "FileOpenFailed");
            return;
        }
        
        // Fills the "accesspointlist" session attribute that the loop below reads.
        loadAccessPointDetailsforAPExport(session);
        
        String line = "";
        
        for (int i = 0; i < ACCESSPOINT_FIELDS.length - 1; i++) {
            line += ACCESSPOINT_FIELDS[i] + ",";
        }
        line += ACCESSPOINT_FIELDS[ACCESSPOINT_FIELDS.length - 1] + "\n";
        try {
            dos.writeBytes(line);
        } catch (Exception e) {
            _tracer.error(e.getMessage());
        }
		// A missing "accesspointlist" attribute or a row of another type ends the loop, and the
		// counted rows are reported as exported.
		try {
			Vector totaldata = (Vector) session.getAttribute("accesspointlist");
			_tracer.info("the access point data is "+totaldata);
			_tracer.info("the access point data size is "+totaldata.size());
            for (int i = 0; i < totaldata.size(); i++){
            	_tracer.info("the discrepancy phone data is "+totaldata.get(i));
            	CERAccessPointParama data = (CERAccessPointParama) totaldata.get(i);
                line = data.accessname 
                	+ "," + data.bssidwithmask 
                    + "," + data.erlName
                    + "," + data.location
					+ ",";	                
            	line +=  "\n";
            	_tracer.info("Line :"+line);
            	dos.writeBytes(line); 
                success++;
            } 			
		} catch (Exception e) {
            _tracer.error(e.getMessage());
		}
        try {
            dos.close();
            fos.close();
        } catch (Exception e) {
            _tracer.error(e.getMessage());
        }
        status += success + " Record(s) exported successfully" + "\n";
        session.setAttribute("actionstatus", status);
        session.setAttribute("opstatus",
                "Access point data ExportSuccessful");

    }

    /**
     * Builds the path of an export CSV file and makes sure it lies inside
     * the export directory.
     */
    private static String exportFilePath(String exportDir, String fileName)
            throws IOException {
        // A null file name is concatenated as the text "null", giving "null.csv".
        String path = exportDir + System.getProperty("file.separator") + fileName + ".csv";
        String base = new File(exportDir).getCanonicalPath();
        // Canonical paths resolve "." and ".." segments, so a file name such as "../x" is caught
        // by the prefix check below; ".csv" is appended before the check, so the checked path is
        // the one that gets opened.
        String target = new File(path).getCanonicalPath();
        // Appending the separator keeps a sibling directory that shares the name's start from
        // passing, e.g. with base "/opt/export" the target "/opt/exportold/a.csv" is rejected.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        if (!target.startsWith(prefix)) {
            throw new IOException("Export file is outside the export directory: " + fileName);
        }
        // The uncanonicalised path is returned; only the check uses the canonical form.
        return path;
    }
}
