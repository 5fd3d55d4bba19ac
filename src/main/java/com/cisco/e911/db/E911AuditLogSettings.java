/*
 * Saves the audit-logging settings held in the HTTP session as one row of the CERAuditLogging
 * table for the local server. writeAuditLogData first works out whether this is the publisher or
 * subscriber through isSubscriber and reads any existing row for that server flag with
 * readAuditLogData. That read leaves its result in the shared static fields pkid and count, and
 * the write step uses them to choose between an INSERT and an UPDATE. When an update changes the
 * file count or file size, deleteFiles first clears the old audit log files. The SQL is then sent
 * with a positional parameter list to CERDBManager.write, and the outcome is reported back through
 * the session attribute "dbstatus".
 */
package com.cisco.e911.db;

import com.cisco.e911.auditserver.handler.AuditLogAgentDBManager;
import com.cisco.e911.serviceability.E911AuditLogParams;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911AuditTracer;
import com.cisco.e911.util.E911TracerLog;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;

import javax.servlet.http.HttpSession;

public class E911AuditLogSettings {
	// //////////////////////////////////////////////////////////////
	// Database constants
	// //////////////////////////////////////////////////////////////
	protected static final String _AUDITLOGTABLE = "CERAuditLogging";

	/**
	 * The trailing space lets writeAuditLogData append the column list directly.
	 */
	protected static final String _SQL_INSERT = "INSERT INTO "
			+ _AUDITLOGTABLE + " ";

	protected static final String SQL_AuditAgent = "SELECT * FROM "
			+ _AUDITLOGTABLE;

	protected static final String _PKID = "pkid";

	protected static final String _LOCALAUDIT = "enablelocalauditlog";

	protected static final String _AUDEVLEV = "auditevntlvl";

	protected static final String _IPADDR = "rsyslogauditserver";

	protected static final String _LOGROT = "enablelogrtion";

	protected static final String _NUMOFFILES = "numoffiles";

	protected static final String _MAXFILESZE = "maxfilesize";
	
	protected static final String _THRESHOLD = "threshold";
	
	protected static final String _THRESHOLDSTATUS = "thresholdstatus";
	
	protected static final String _SERVERDETAILS="serverdetails";
	
	protected static final String _SERVERFLAG="serverflag";

	/**
	 * Shared by readAuditLogData and writeAuditLogData across calls: pkid holds the key of the row
	 * found and count is 1 when a row exists, else 0. Both are static, so every caller sees the
	 * values left by the most recent read.
	 */
	private static String pkid = "";
	private static int count = 0;

	private static E911TracerLog _tracer = CERVHMPhoneManager._tracer;

	/**
	 * Runs the given query and records whether a row came back, setting pkid and count rather than
	 * returning a value. Any failure, including a missing pkid column, is rethrown as
	 * E911AdminException.
	 */
	public static void readAuditLogData(String sql) throws E911AdminException {
		_tracer.debug("Inside readAuditLogData()::::: ");
		ResultSet rs = null;

		try {
			rs = CERDBManager.getInstance().read(sql);
			_tracer.debug("Reading sql audit log data:::::");
			if (rs.next()) {
				_tracer.debug("Resultset is not null");
				// Every row overwrites pkid, so with several matching rows the key of the last one
				// read is kept.
				do {
					try {
						pkid = rs.getString("pkid");
						count = 1;
						_tracer.debug("Data Found");
					} catch (Exception ex) {
						_tracer.debug("Exception in readAuditLogData(): " + ex);
						throw new E911AdminException(
								"Error in reading audit log data " + ex);
					}
				} while (rs.next());
			} else {
				// Resetting both fields matters because they outlive the call; without this a
				// previous run's key would turn the next insert into an update.
				count = 0;
				pkid = "";
				_tracer.debug("No Data Found");
			}
		} catch (SQLException se) {
			throw new E911AdminException("SQL Exception while reading resultset :"+se);
		} catch (Exception ex) {
			throw new E911AdminException(
					"Exception while reading the audit log Records from Database: "	+ ex);
		}

		finally {
			// The connection is released through the result set only when read returned one.
			if (rs != null) {
				CERDBManager.getInstance().releaseConnection(rs);
			}
		}
	} // end of readAuditLogData()

	/**
	 * Builds and runs an INSERT or UPDATE from the E911AuditLogParams stored under "auditlogdata".
	 * It must call readAuditLogData first, since that call sets the pkid and count the branch
	 * depends on. On success "dbstatus" gets a restart notice; on failure it gets an error text
	 * and E911AdminException is thrown.
	 */
	public static void writeAuditLogData(HttpSession session)
			throws E911AdminException {
		_tracer.debug("Inside writeAuditLogData()");
		String sqlAuditLogData = null;
		String publisherHostname = null;
		String subscriberHostname = null;
		String serverFlag = null;
		
		_tracer.debug("IsSub: " + isSubscriber());
		// Exactly one of publisherHostname and subscriberHostname is set, and serverFlag is 'P' or
		// 'S' to match, so each server reads and writes only its own row.
		if(!isSubscriber())
		{
		publisherHostname = E911ServerManager.instance().getE911Server("Publisher", false)
		.getServerHostName();
        serverFlag = "P";
		sqlAuditLogData = "SELECT * FROM "+ _AUDITLOGTABLE + " where serverflag = 'P'";
		_tracer.debug("Host Name of publisher is : " + publisherHostname);
		}
		
		else
		{
			subscriberHostname = E911ServerManager.instance().getE911Server("Subscriber", false)
			.getServerHostName();
	        serverFlag= "S";
	        sqlAuditLogData = "SELECT * FROM "+ _AUDITLOGTABLE + " where serverflag = 'S'";
			_tracer.debug("Host Name of subscriber is : " + subscriberHostname);			
		}
		
		_tracer.debug("Calling readAuditLogData()");
		readAuditLogData(sqlAuditLogData);

		StringBuffer sql = new StringBuffer();
		ArrayList parameterlist = new ArrayList();
		int result = 0;
		E911AuditLogParams data = null;
		String thresholdStatus ="";
		try {
			_tracer.debug("Inside try method():::::");
			data = (E911AuditLogParams) session.getAttribute("auditlogdata");

			boolean localauditlog = false;
			int auditEventLevel = 0;
			String sysLogIPAddress = null;
			boolean logRotation = false;
			// -1 marks "no value": a field parsed as -1 is written as SQL NULL further down.
			int numOfFiles = -1;
			int maxFileSize = -1;
			int threshold = -1;
			
			localauditlog = data.enableAuditLog;
			// Integer.parseInt throws on a null or non-numeric field, as does a missing session
			// attribute; those exceptions land in the catch below, so nothing is written.
			auditEventLevel = Integer.parseInt(data.auditEventLevel);
			sysLogIPAddress = data.sysLogIPAddress;
			logRotation = data.logRotation;
			numOfFiles = Integer.parseInt(data.numOfFiles);
			maxFileSize = Integer.parseInt(data.maxFileSize);
			threshold = Integer.parseInt(data.threshold);
			thresholdStatus = data.thresholdMailStatus;

			_tracer.debug("local audit log value:::::" + localauditlog);
			_tracer.debug("auitevent level value:::::" + auditEventLevel);
			_tracer.debug("sysLogIPAddress value:::::" + sysLogIPAddress);
			_tracer.debug("logRotation value:::::" + logRotation);
			_tracer.debug("numOfFiles value:::::" + numOfFiles);
			_tracer.debug("maxFileSize value:::::" + maxFileSize);
			_tracer.debug("threshold value:::::" + threshold);
			_tracer.debug("Threshold Mail Status:::::" + thresholdStatus);

			// Taken when the read found no row for this server flag, since readAuditLogData then
			// leaves pkid as "" and count as 0.
			if (pkid == "" && count == 0) {
				_tracer.debug("preparing insert sql statement");
				sql.append(_SQL_INSERT + " ( ");
				sql.append(_PKID + ", ");
				sql.append(_LOCALAUDIT + ",");
				sql.append(_AUDEVLEV + ", ");
				sql.append(_IPADDR + ",");
				sql.append(_LOGROT + ", ");
				sql.append(_NUMOFFILES + ", ");
				sql.append(_MAXFILESZE + ",");
				sql.append(_THRESHOLD + ",");
				sql.append(_THRESHOLDSTATUS + ",");
				sql.append(_SERVERDETAILS + ",");
				sql.append(_SERVERFLAG + " ");
				sql.append(") VALUES ( ");
				// 1
				sql.append(CERDBManager.getNewId() + ", ");
				// 2
				sql.append(" ? , ");
				// Each map holds one parameter, and the list order must match the order of the ?
				// markers. The code uses key 1 with Integer values, 2 with String values and 3
				// with Boolean values. The new id is put into the text directly, so the insert has
				// eleven columns but ten parameters.
				HashMap m1 = new HashMap();
				m1.put(new Integer(3), new Boolean(
						localauditlog));
				parameterlist.add(m1);
				// 3
				sql.append(" ? , ");
				HashMap m2 = new HashMap();
				m2.put(new Integer(1), new Integer(
						auditEventLevel));
				parameterlist.add(m2);
				// 4
				sql.append(" ? , ");
				HashMap m3 = new HashMap();
				m3.put(new Integer(2), sysLogIPAddress);
				parameterlist.add(m3);
				// 5
				sql.append(" ? , ");
				HashMap m4 = new HashMap();
				m4.put(new Integer(3), new Boolean(
						logRotation));
				parameterlist.add(m4);
				// 6
				sql.append(" ? , ");
				// For example, numOfFiles parsed as -1 gives {1=null}, so the column is stored as
				// NULL instead of -1.
				HashMap m5 = new HashMap();
				if (numOfFiles != -1)
					m5.put(new Integer(1), new Integer(
							numOfFiles));
				else
					m5.put(new Integer(1), null);
				parameterlist.add(m5);
				// 7
				sql.append(" ? , ");
				HashMap m6 = new HashMap();
				if (maxFileSize != -1)
					m6.put(new Integer(1), new Integer(
							maxFileSize));
				else
					m6.put(new Integer(1), null);
				parameterlist.add(m6);
				
				// 8
				sql.append(" ? , ");
				HashMap m7 = new HashMap();
				if (threshold != -1)
					m7.put(new Integer(1), new Integer(
							threshold));
				else
					m7.put(new Integer(1), null);
				parameterlist.add(m7);
				
				// 9
				sql.append(" ? , ");
				HashMap m8 = new HashMap();
				m8.put(new Integer(2), thresholdStatus);
				parameterlist.add(m8);
				
				// 10
				sql.append(" ? , ");
				// The host name of whichever role was detected goes into serverdetails.
				HashMap m9= new HashMap();
				if (null !=publisherHostname)
				m9.put(new Integer(2), publisherHostname);
				else
				m9.put(new Integer(2), subscriberHostname);
				parameterlist.add(m9);
				
				// 11
				sql.append(" ? ");
				HashMap m10= new HashMap();
				m10.put(new Integer(2), serverFlag);
				parameterlist.add(m10);
				
				sql.append(") ");

				_tracer.debug("insert query::::" + sql);

			}

			else 
			{
				_tracer.debug("Inside writeAuditLogData, before delete files");
				// setAuditFileDetails is called before the getters so the comparison uses the
				// values it loads into E911AuditTracer.
				AuditLogAgentDBManager dbValues = new AuditLogAgentDBManager();
				dbValues.setAuditFileDetails();
				int oldNumOfFiles = E911AuditTracer.getInstance().getMax_files();
                int oldMaxFileSize =	E911AuditTracer.getInstance().getFileSize();
                
				_tracer.debug("Number of files from DB: "+ oldNumOfFiles + " File size from DB: " + oldMaxFileSize);
				
				// For example, stored 10 files of size 5 against a new 10 files of size 8 differ,
				// so the existing files are deleted before the row is updated.
				if((numOfFiles != oldNumOfFiles) || (maxFileSize != oldMaxFileSize))
				{
					deleteFiles("/var/log/active/audit/AuditApp/");	
				}
				
				_tracer.debug("preparing update sql statement");
				// Ten SET parameters are followed by the pkid for the WHERE clause, eleven in all,
				// in the same order as the list.
				sql.append("UPDATE  " + _AUDITLOGTABLE + " SET ");
				// 1				
				sql.append(_LOCALAUDIT);
				sql.append(" = ? , ");
				HashMap m1 = new HashMap();
				m1.put(new Integer(3), new Boolean(
						localauditlog));
				parameterlist.add(m1);
				// 2
				sql.append(_AUDEVLEV);
				sql.append(" = ? , ");
				HashMap m2 = new HashMap();
				m2.put(new Integer(1), new Integer(
						auditEventLevel));
				parameterlist.add(m2);
				// 3
				sql.append(_IPADDR);
				sql.append(" = ? , ");
				HashMap m3 = new HashMap();
				m3.put(new Integer(2), sysLogIPAddress);
				parameterlist.add(m3);

				// 4
				sql.append(_LOGROT);
				sql.append(" = ? , ");
				HashMap m4 = new HashMap();
				m4.put(new Integer(3), new Boolean(
						logRotation));
				parameterlist.add(m4);
				// 5
				sql.append(_NUMOFFILES);
				sql.append(" = ? , ");
				HashMap m5 = new HashMap();
				if (numOfFiles != -1)
					m5.put(new Integer(1), new Integer(
							numOfFiles));
				else
					m5.put(new Integer(1), null);
				parameterlist.add(m5);

				// 6
				sql.append(_MAXFILESZE);
				sql.append(" = ? , ");
				HashMap m6 = new HashMap();
				if (maxFileSize != -1)
					m6.put(new Integer(1), new Integer(
							maxFileSize));
				else
					m6.put(new Integer(1), null);
				parameterlist.add(m6);
				
				// 7
				sql.append(_THRESHOLD);
				sql.append(" = ? , ");
				HashMap m7 = new HashMap();
				if (threshold != -1)
					m7.put(new Integer(1), new Integer(
							threshold));
				else
					m7.put(new Integer(1), null);
				parameterlist.add(m7);
				
				// 8
				sql.append(_THRESHOLDSTATUS);
				sql.append(" = ? , ");
				HashMap m9 = new HashMap();
				m9.put(new Integer(2), thresholdStatus);
				parameterlist.add(m9);
				
				// 9
				sql.append(_SERVERDETAILS);
				sql.append(" = ? , ");
				HashMap m10= new HashMap();
				if (null !=publisherHostname)
				m10.put(new Integer(2), publisherHostname);
				else
				m10.put(new Integer(2), subscriberHostname);
				parameterlist.add(m10);
				
				//10
				
				sql.append(_SERVERFLAG);
				sql.append(" = ? ");
				HashMap m11= new HashMap();
				m11.put(new Integer(2), serverFlag);
				parameterlist.add(m11);				

				// 11
				sql.append(" WHERE " + _PKID + " = ? ");
				// The WHERE parameter is added last because its ? is the last marker in the
				// statement.
				HashMap m8 = new HashMap();
				m8.put(new Integer(2), pkid);
				parameterlist.add(m8);

				_tracer.debug("update query::::" + sql);
				
			}

		} catch (Exception excep) {
			// Only the building stage is covered here; the write itself is handled by the next try
			// block.
			session.setAttribute("dbstatus", "save failed while upadting in db");
			throw new E911AdminException("Save of audit log record failed "
					+ excep);
		}

		try {
			result = CERDBManager.getInstance().write(sql.toString(),
					parameterlist);
			// The success message is set before result is checked; a zero result throws into the
			// catch below, which replaces it with "Save failed".
			session.setAttribute("dbstatus","Save successful. Changes will take affect after restarting Cisco Audit Log Agent service");
			_tracer.debug("insert/update of audit log data in the database return code = " + result);
			if (result == 0)
				throw new E911AdminException("Failed to update audit log data in the Database");
		}

		catch (Exception ex) {
			_tracer.error("Failed to insert audit log data in the Database.." + ex);
			session.setAttribute("dbstatus", "Save failed");
			throw new E911AdminException("Failed to write the audit log data to DB "+ ex);
		}

		finally {
			// Runs on both success and failure, passing the write's return code.
			CERDBManager.getInstance().releaseConnection(result);
		}

	} // end of writeAuditLogData()
	 /**
	  * Deletes the plain files directly inside filePath, without recursing, and keeps
	  * auditstacktrace.log and auditsystemout.log in any letter case. Nothing is deleted when
	  * filePath is not an existing directory, since list() returns null then.
	  */
	 public static void deleteFiles (String filePath)
	 {
		_tracer.debug("Inside deleteFiles: "+filePath);
		File file = new File(filePath);
		String[] myFiles;
		
		myFiles = file.list();
		if (myFiles == null) {
			_tracer.debug("No directory to list: "+filePath);
			return;
		}
		_tracer.debug("file list :"+myFiles.length);
		for (int i=0; i<myFiles.length; i++) {
		    File localFile = new File(filePath+"/" + myFiles[i]);
		    _tracer.debug(localFile.getName());
		    _tracer.debug(localFile.isFile());
		    _tracer.debug(!localFile.getName().equalsIgnoreCase("auditstacktrace.log"));
		    _tracer.debug(!localFile.getName().equalsIgnoreCase("auditsystemout.log"));
		    if(localFile.isFile() 
		    		&& !localFile.getName().equalsIgnoreCase("auditstacktrace.log") 
		    		&& !localFile.getName().equalsIgnoreCase("auditsystemout.log"))
		    {
		    	boolean d = localFile.delete();
		    	_tracer.debug("File deleted :"+localFile.getName()+d);
		    }
		}
		
		
	 }
	 
	 /**
	  * Walks the servers known to E911ServerManager and stops at the first one whose priority is
	  * 1. It returns whether that server's host is this machine, or false when no such server is
	  * found.
	  */
	 public static boolean isSubscriber()
		{
			Enumeration servers = (E911ServerManager.instance()).serverElements();
			while(servers.hasMoreElements())
			{
				String name=(String)servers.nextElement();
				try
				{
					E911Server server=(E911ServerManager.instance()).getE911Server(name, false);
					String host=server.getServerHostName();
					if(server.getServerPriority()==1)
					{
					return(E911AdminModel.isThisServer(host));
					}
				}
				catch(Exception ex)
				{
					// A server that cannot be looked up is logged and skipped, and the loop moves
					// on to the next one.
					_tracer.debug("Error while checking for subsciber server :"+ex);
				}
			}
			return false;
		}
}
