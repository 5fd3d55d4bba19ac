package com.cisco.e911.common;

import java.io.Serializable;

/**
 * The settings a discovery engine runs with: the trace and debug packages to turn on, the SNMP
 * settings and the call manager versions it supports.
 */
public class EngineRuntimeParams implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String[] _debugList;
	private String[] _traceList;
	private String[] _snmpSettingsList;
	private String[] _supportedCCMVersions;

	public String[] getDebugList()
	{
		return _debugList;
	}

	public void setDebugList(String[] debugList)
	{
		_debugList = debugList;
	}

	public String[] getTraceList()
	{
		return _traceList;
	}

	public void setTraceList(String[] traceList)
	{
		_traceList = traceList;
	}

	public String[] getSnmpSettingsList()
	{
		return _snmpSettingsList;
	}

	public void setSnmpSettingsList(String[] snmpSettingsList)
	{
		_snmpSettingsList = snmpSettingsList;
	}

	public String[] getSupportedCCMVersions()
	{
		return _supportedCCMVersions;
	}

	public void setsupportedCCMVersions(String[] supportedCCMVersions)
	{
		_supportedCCMVersions = supportedCCMVersions;
	}
}
