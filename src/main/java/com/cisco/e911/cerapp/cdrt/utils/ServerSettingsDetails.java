/*
 * Reads every row of the cerserver table and turns each into a child bean holding the server name,
 * the host address and two flag beans, one for debug packages and one for trace packages, all
 * gathered under one root bean whose status tells whether any rows came back. Each stored package
 * list is split by CERDBCommon.stringToArray with ';' as separator, and each token is compared
 * with the names in DEBUGPACKAGE_LIST or TRACEPACKAGE_LIST by position. Index 0 drives the
 * telephony flag, index 1 the phone tracking flag, and so on up to index 10. A failure on a single
 * row is printed and the loop goes on. A failure in the query or the cursor ends the call with an
 * E911AdminException, and a result set that was obtained is handed back to CERDBManager in the
 * finally block.
 */
package com.cisco.e911.cerapp.cdrt.utils;

import com.cisco.e911.cerapp.cdrt.beans.ServerSettingsChildBean;
import com.cisco.e911.cerapp.cdrt.beans.ServerSettingsDebugPkgBean;
import com.cisco.e911.cerapp.cdrt.beans.ServerSettingsRootBean;
import com.cisco.e911.cerapp.cdrt.beans.ServerSettingsTracePkgBean;
import com.cisco.e911.db.CERDBCommon;
import com.cisco.e911.db.CERDBManager;
import com.cisco.e911.util.E911AdminException;

import java.sql.ResultSet;

/**
 * This class is used to extract Server Setting details from DB 
 *
 */
public class ServerSettingsDetails {
	/**
	 * Position matters here: each index is tied to one setter in the if chain below, so reordering
	 * or inserting names would switch on the wrong flags.
	 */
	protected static final String DEBUGPACKAGE_LIST[] = {"CER_TELEPHONY", "CER_PHONETRACKINGENGINE", "CER_REMOTEUPDATE", "CER_DATABASE", "CER_CALLENGINE", "CER_ONSITEALERT", "CER_CLUSTER", "CER_SYSADMIN", "CER_GROUP", "CER_AGGREGATOR", "CER_PROVIDER"};
	/**
	 * Holds the same names in the same order as the debug list, but is matched against the trace
	 * column and must stay aligned with the trace setter chain.
	 */
	protected static final String TRACEPACKAGE_LIST[] = { "CER_TELEPHONY", "CER_PHONETRACKINGENGINE", "CER_REMOTEUPDATE", "CER_DATABASE", "CER_CALLENGINE", "CER_ONSITEALERT",  "CER_CLUSTER", "CER_SYSADMIN", "CER_GROUP", "CER_AGGREGATOR", "CER_PROVIDER" };
    /**
     * The mixed-case column names are read back below in lower case, which works because JDBC
     * matches column labels without regard to case.
     */
    protected static String SQL_SERVER_SETTING = "SELECT " + 
                              "ServerId,ServerName,HostAddress,TracePackageList,DebugPackageList"
                                      + " FROM cerserver";
    /**
     * This function will extract the data from DB and convert into bean(ServerSettingsRootBean)for Json output(Server Settings)
     * @return ServerSettingsRootBean
     * @throws E911AdminException
     */
    public ServerSettingsRootBean getServerSettingsDetails() throws E911AdminException{
    	System.out.println("Inside ServerSettingsDetails - getServerSettingsDetails");
    	ServerSettingsRootBean servSetRootB = new ServerSettingsRootBean();
    	ServerSettingsChildBean servSetChildB = null;
    	String Query = SQL_SERVER_SETTING;
    	 ResultSet rs = null;
         try {
             // The result set returned here carries its connection, which must go back through
             // releaseConnection(rs); the finally block does that.
             rs = CERDBManager.getInstance().read(Query);
             if (rs == null){
            	 System.out.println("Error in reading synthetic phone list from DB");
             }
             // On a fresh result set, isBeforeFirst is false only when there are no rows, so an
             // empty table gets the no-information status and the while loop below does nothing.
             if (rs.isBeforeFirst() == false)
            	 servSetRootB.setStatus("No information to extract from CER");
             else
            	 servSetRootB.setStatus("Exporting Info");

             while (rs.next()) {
            	 // Row-level failures are printed and swallowed so one bad row does not stop the
            	 // export. The child is appended after this try, so a row that fails part-way
            	 // still appears, with only the fields that were set before the failure.
            	 try {
            		 servSetChildB = new ServerSettingsChildBean();
            		 servSetChildB.setServerName(rs.getString("servername"));
            		 System.out.println("In getServerSettingsDetails Server name value is :" + rs.getString("servername"));
            		 servSetChildB.setServerHostName(rs.getString("hostaddress"));
            		 System.out.println("In getServerSettingsDetails hostaddress value is :" + rs.getString("hostaddress"));
            		 
            		 // The loop below only ever switches matching flags on, so any flag whose
            		 // package is absent keeps the value the bean had when it was constructed.
            		 ServerSettingsDebugPkgBean servSetDebugB = new ServerSettingsDebugPkgBean();
            		 String debugPkgList = rs.getString("debugpackagelist");
            		 // A token counts only if it equals a package name exactly, case included;
            		 // unknown names are ignored, and a repeated name just sets the same flag
            		 // again. For example, tokens CER_TELEPHONY and CER_DATABASE turn on only the
            		 // telephony and database flags.
            		 String [] debugTknArray =CERDBCommon.stringToArray(debugPkgList, ";");
            		 System.out.println("In getServerSettingsDetails before array size length");
            		 System.out.println("In getServerSettingsDetails array size is :" + debugTknArray );
            		 if (debugTknArray != null){
	            		 for (int i = 0; i < debugTknArray.length; i++) {
	        				System.out.println("In getServerSettingsDetails each val is " + debugTknArray[i]);
	        				if (debugTknArray[i].equals(DEBUGPACKAGE_LIST[0])) {
	        					System.out.println("In getServerSettingsDetails if cond of DEBUGPACKAGE_LIST[0]");
	        					servSetDebugB.setDebugCerTelephony(true);
	        				}
	        				if (debugTknArray[i].equals(DEBUGPACKAGE_LIST[1])) {
	        					System.out.println("In getServerSettingsDetails if cond of DEBUGPACKAGE_LIST[1]");
	        					servSetDebugB.setDebugCerPT(true);
	        				}
	        				if (debugTknArray[i].equals(DEBUGPACKAGE_LIST[2])) {
	        					System.out.println("In getServerSettingsDetails if cond of DEBUGPACKAGE_LIST[2]");
	        					servSetDebugB.setDebugCerRemoteUpdt(true);
	        				}
	        				if (debugTknArray[i].equals(DEBUGPACKAGE_LIST[3])) {
	        					System.out.println("In getServerSettingsDetails if cond of DEBUGPACKAGE_LIST[3]");
	        					servSetDebugB.setDebugCerDB(true);
	        				}
	        				if (debugTknArray[i].equals(DEBUGPACKAGE_LIST[4])) {
	        					System.out.println("In getServerSettingsDetails if cond of DEBUGPACKAGE_LIST[4]");
	        					servSetDebugB.setDebugCerCallEng(true);
	        				}
	        				if (debugTknArray[i].equals(DEBUGPACKAGE_LIST[5])) {
	        					System.out.println("In getServerSettingsDetails if cond of DEBUGPACKAGE_LIST[5]");
	        					servSetDebugB.setDebugCerOnsite(true);
	        				}
	        				if (debugTknArray[i].equals(DEBUGPACKAGE_LIST[6])) {
	        					System.out.println("In getServerSettingsDetails if cond of DEBUGPACKAGE_LIST[6]");
	        					servSetDebugB.setDebugCerCluster(true);
	        				}
	        				if (debugTknArray[i].equals(DEBUGPACKAGE_LIST[7])) {
	        					System.out.println("In getServerSettingsDetails if cond of DEBUGPACKAGE_LIST[7]");
	        					servSetDebugB.setDebugCerSysAdmin(true);
	        				}
	        				if (debugTknArray[i].equals(DEBUGPACKAGE_LIST[8])) {
	        					System.out.println("In getServerSettingsDetails if cond of DEBUGPACKAGE_LIST[8]");
	        					servSetDebugB.setDebugCerGrp(true);
	        				}
	        				if (debugTknArray[i].equals(DEBUGPACKAGE_LIST[9])) {
	        					System.out.println("In getServerSettingsDetails if cond of DEBUGPACKAGE_LIST[9]");
	        					servSetDebugB.setDebugCerAggregator(true);
	        				}
	        				if (debugTknArray[i].equals(DEBUGPACKAGE_LIST[10])) {
	        					System.out.println("In getServerSettingsDetails if cond of DEBUGPACKAGE_LIST[10]");
	        					servSetDebugB.setDebugCerProvider(true);
	        				}
	        			 }
              		 }else{
              			// When the split yields null, all eleven debug flags are set false
              			// explicitly instead of being left to the bean's own initial values.
              			System.out.println("In getServerSettingsDetails else cond");
              			servSetDebugB.setDebugCerTelephony(false);
              			servSetDebugB.setDebugCerPT(false);
        				servSetDebugB.setDebugCerRemoteUpdt(false);
        				servSetDebugB.setDebugCerDB(false);
        				servSetDebugB.setDebugCerCallEng(false);
        				servSetDebugB.setDebugCerOnsite(false);
        				servSetDebugB.setDebugCerCluster(false);
        				servSetDebugB.setDebugCerSysAdmin(false);
        				servSetDebugB.setDebugCerGrp(false);
        				servSetDebugB.setDebugCerAggregator(false);
        				servSetDebugB.setDebugCerProvider(false);
              		 
              		 }
	        		 System.out.println("In getServerSettingsDetails after else cond");
	        		 // Each child gets exactly one debug bean in its list, added whether or not
	        		 // any flag matched.
	        		 servSetChildB.getServSetDebugB().add(servSetDebugB);
            		 String tracePkgList = rs.getString("tracepackagelist");
            		 // The trace column follows the same rules as the debug column: exact,
            		 // case-sensitive matches against TRACEPACKAGE_LIST switch flags on, and a
            		 // null split sets all eleven trace flags false.
            		 String [] traceTknArray =CERDBCommon.stringToArray(tracePkgList, ";");
            		 ServerSettingsTracePkgBean servSetTraceB = new ServerSettingsTracePkgBean();
            		 if(traceTknArray!=null){
	        		 for (int i = 0; i < traceTknArray.length; i++) {
	     				System.out.println("In getServerSettingsDetails trace each val is " + traceTknArray[i]);
	     				if (traceTknArray[i].equals(TRACEPACKAGE_LIST[0])) {
	     					servSetTraceB.setTraceCerTelephony(true);
	     				}
	     				if (traceTknArray[i].equals(TRACEPACKAGE_LIST[1])) {
	     					servSetTraceB.setTraceCerPT(true);
	     				}
	     				if (traceTknArray[i].equals(TRACEPACKAGE_LIST[2])) {
	     					servSetTraceB.setTraceCerRemoteUpdt(true);
	     				}
	     				if (traceTknArray[i].equals(TRACEPACKAGE_LIST[3])) {
	     					servSetTraceB.setTraceCerDB(true);
	     				}
	     				if (traceTknArray[i].equals(TRACEPACKAGE_LIST[4])) {
	     					servSetTraceB.setTraceCerCallEng(true);
	     				}
	     				if (traceTknArray[i].equals(TRACEPACKAGE_LIST[5])) {
	     					servSetTraceB.setTraceCerOnsite(true);
	     				}
	     				if (traceTknArray[i].equals(TRACEPACKAGE_LIST[6])) {
	     					servSetTraceB.setTraceCerCluster(true);
	     				}
	     				if (traceTknArray[i].equals(TRACEPACKAGE_LIST[7])) {
	     					servSetTraceB.setTraceCerSysAdmin(true);
	     				}
	     				if (traceTknArray[i].equals(TRACEPACKAGE_LIST[8])) {
	     					servSetTraceB.setTraceCerGrp(true);
	     				}
	     				if (traceTknArray[i].equals(TRACEPACKAGE_LIST[9])) {
	     					servSetTraceB.setTraceCerAggregator(true);
	     				}
	     				if (traceTknArray[i].equals(TRACEPACKAGE_LIST[10])) {
	     					servSetTraceB.setTraceCerProvider(true);
	     				}
	     			 }
            		 }else{
    					servSetTraceB.setTraceCerTelephony(false);
    					servSetTraceB.setTraceCerPT(false);
    					servSetTraceB.setTraceCerRemoteUpdt(false);
    					servSetTraceB.setTraceCerDB(false);
    					servSetTraceB.setTraceCerCallEng(false);
    					servSetTraceB.setTraceCerOnsite(false);
    					servSetTraceB.setTraceCerCluster(false);
    					servSetTraceB.setTraceCerSysAdmin(false);
    					servSetTraceB.setTraceCerGrp(false);
    					servSetTraceB.setTraceCerAggregator(false);
    					servSetTraceB.setTraceCerProvider(false);
              		 }
            		 servSetChildB.getServSetTraceB().add(servSetTraceB);
            	}catch (Exception e) {
            		System.out.println("E911 Exception occured" + e.getMessage());
            	}
            	// This sits outside the inner try, so it runs for every row, including rows whose
            	// inner block threw.
            	servSetRootB.getServSetChildB().add(servSetChildB);
             }
         }catch (Exception ex) {
           // Any failure in the query, the cursor or isBeforeFirst ends the whole call, and the
           // rows gathered so far are not returned.
           throw new E911AdminException("Failed to read the Active Server from DB " + ex);
         } finally {
           // A connection is released only when a result set was obtained; if read itself fails,
           // there is nothing to release here.
           if (rs != null) {
            	 CERDBManager.getInstance().releaseConnection(rs);
            }
         }
    	return servSetRootB;
    }
}
