package com.cisco.e911.util;

/**
 * Holds the audit log settings stored in the database (loaded by the audit log agent):
 * number of audit files, size of each file, and the remote syslog address for events.
 */
public class E911AuditTracer
{
	private static final E911AuditTracer _instance = new E911AuditTracer();

	private int _maxFiles;
	private int _fileSize;
	private String _eventSyslogIP;

	private E911AuditTracer()
	{
	}

	public static E911AuditTracer getInstance()
	{
		return _instance;
	}

	public synchronized int getMax_files()
	{
		return _maxFiles;
	}

	public synchronized void setMax_files(int maxFiles)
	{
		_maxFiles = maxFiles;
	}

	public synchronized int getFileSize()
	{
		return _fileSize;
	}

	public synchronized void setFileSize(int fileSize)
	{
		_fileSize = fileSize;
	}

	public synchronized String getEventSyslogIP()
	{
		return _eventSyslogIP;
	}

	public synchronized void setEventSyslogIP(String ip)
	{
		_eventSyslogIP = ip;
	}
}
