package com.cisco.e911.auditserver.handler;

import com.cisco.e911.db.CERDBManager;
import com.cisco.e911.db.E911AuditLogSettings;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911AuditTracer;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads this server's audit log settings (table CERAuditLogging, the row of its server flag:
 * 'P' publisher, 'S' subscriber) for the audit log agent.
 */
public class AuditLogAgentDBManager
{
	private static final String _SQL_READ_FILE_DETAILS =
			"SELECT numoffiles, maxfilesize, rsyslogauditserver FROM CERAuditLogging WHERE serverflag = ?";

	/**
	 * Loads the stored number of audit files, the file size and the remote syslog server into
	 * E911AuditTracer. Without a stored row they are left as they are.
	 */
	public void setAuditFileDetails() throws E911AdminException
	{
		ArrayList params = new ArrayList();
		HashMap flag = new HashMap();
		flag.put(Integer.valueOf(2), E911AuditLogSettings.isSubscriber() ? "S" : "P");
		params.add(flag);
		ResultSet rs = CERDBManager.getInstance().read(_SQL_READ_FILE_DETAILS, params);
		try
		{
			if (rs != null && rs.next())
			{
				E911AuditTracer tracer = E911AuditTracer.getInstance();
				tracer.setMax_files(rs.getInt("numoffiles"));
				tracer.setFileSize(rs.getInt("maxfilesize"));
				tracer.setEventSyslogIP(rs.getString("rsyslogauditserver"));
			}
		}
		catch (SQLException e)
		{
			throw new E911AdminException("Failed to read the audit log file settings: " + e);
		}
		finally
		{
			if (rs != null)
			{
				CERDBManager.getInstance().releaseConnection(rs);
			}
		}
	}
}
