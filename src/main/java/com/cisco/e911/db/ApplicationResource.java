/*
 * Carries the names and identifiers of one resource and its owning application, taken from the
 * typeresource and typeapplication tables, with column names qualified by table so they can appear
 * in joined queries. The constructor sends every argument through its setter, which trims strings
 * and keeps null as is. Each getter treats an unset value (null, or -1 for the enum) as missing
 * and throws E911AdminException instead of returning it, so callers must fill every field they
 * later read. No database access happens here.
 */
package com.cisco.e911.db;

import com.cisco.e911.util.E911AdminException;

/**
 * ApplicationResource object
 */
public class ApplicationResource implements Cloneable
{
/**
 * Table names used as prefixes of the qualified column constants below.
 */
protected static final String _RESOURCETABLE = "typeresource";
protected static final String _APPLICATIONTABLE = "typeapplication";
	

/**
* AttributeName strings for database column name mapping to program variable name
*
* These are used to populate the data structure objects used to construct the object and Database field names.
*/
public static final String _RESOURCEENUM = _RESOURCETABLE+"."+"enum";
/**
 * Each constant is a table name, a dot and a column, e.g. _RESOURCENAME becomes typeresource.Name.
 */
public static final String _RESOURCENAME = _RESOURCETABLE+"."+"Name";
public static final String _RESOURCEPREFIX = _RESOURCETABLE+"."+"Prefix";
public static final String _RESOURCEMONIKER = _RESOURCETABLE+"."+"Moniker";
/**
 * Links a resource row to its application; no field of this class holds its value.
 */
public static final String _RESOURCETKAPP = _RESOURCETABLE+"."+"tkapplication";

public static final String _APPLICATIONNAME = _APPLICATIONTABLE+"."+"Name";
public static final String _APPLICATIONVROOT = _APPLICATIONTABLE+"."+"VRoot";
public static final String _APPLICATIONMONIKER = _APPLICATIONTABLE+"."+"Moniker";
public static final String _APPLICATIONENUM =  _APPLICATIONTABLE+"."+"enum";

/**
 * -1 marks the enum as unset; getResourceEnum throws while it stays -1, so a real value of -1
 * cannot be read back.
 */
private int m_resourceEnum = -1;
private String m_resourceName = null;
private String m_resourcePrefix = null;
private String m_resourceMoniker = null;

private String m_appName = null;
private String m_appVRoot = null;
private String m_appMoniker	= null;

/**
 * Accepts any int, including -1, which leaves the enum reading as unset.
 */
public void setResourceEnum(int enum1) throws E911AdminException 
{
	m_resourceEnum = enum1;
}

/**
 * String setters trim surrounding spaces, so " Admin " is kept as "Admin"; null is stored and
 * later makes the matching getter throw.
 */
public void setResourceName(String name) throws E911AdminException
{
	if(name !=null) { name = name.trim(); } m_resourceName = name;
}

public void setResourcePrefix(String prefix) throws E911AdminException
{
	if(prefix !=null) { prefix = prefix.trim(); } m_resourcePrefix = prefix;
}

public void setResourceMoniker(String resMoniker) throws E911AdminException
{
	if(resMoniker !=null) { resMoniker = resMoniker.trim(); } m_resourceMoniker = resMoniker;
}

public void setApplicationName(String name) throws E911AdminException
{
	if(name !=null) { name = name.trim(); } m_appName = name;
}

public void setApplicationVRoot(String vroot) throws E911AdminException
{
	if(vroot !=null) { vroot = vroot.trim(); } m_appVRoot = vroot;
}

public void setApplicationMoniker(String appMoniker) throws E911AdminException
{
	if(appMoniker !=null) { appMoniker = appMoniker.trim(); } m_appMoniker = appMoniker;
}

/**
 * Protected, so instances come from this package or from subclasses; each argument passes through
 * its setter and is trimmed there.
 */
protected ApplicationResource(int enum1, String resName, String resPrefix, String resMoniker, String appName, String appVroot, String appMoniker) throws E911AdminException
{
	setResourceEnum(enum1);
	setResourceName(resName);
	setResourcePrefix(resPrefix);
	setResourceMoniker(resMoniker);
	setApplicationName(appName);
	setApplicationVRoot(appVroot);
	setApplicationMoniker(appMoniker);
}

public int getResourceEnum() throws E911AdminException 
{
	if (m_resourceEnum == -1)
	{
		throw new E911AdminException("Resource enum1 : key not found");
	}

	return m_resourceEnum;
}


public String getResourceName() throws E911AdminException
{
	if (m_resourceName == null)
	{
		throw new E911AdminException("Resource Name : key not found");
	}

	return m_resourceName;
}

public String getResourcePrefix() throws E911AdminException
{
	if (m_resourcePrefix == null)
	{
		throw new E911AdminException("Resource Prefix : key not found");
	}

	return m_resourcePrefix;
}

public String getResourceMoniker() throws E911AdminException
{
	if (m_resourceMoniker == null)
	{
		throw new E911AdminException("Resource Moniker : key not found");
	}

	return m_resourceMoniker;
}

public String getApplicationName() throws E911AdminException
{
	if (m_appName == null)
	{
		throw new E911AdminException("Application Name: key not found");
	}

	return m_appName;
}

public String getApplicationVRoot() throws E911AdminException
{
	if (m_appVRoot == null)
	{
		throw new E911AdminException("Application VRoot : key not found");
	}

	return m_appVRoot;
}

/**
 * Reads the application moniker, throwing when it is null.
 */
public String setApplicationMoniker() throws E911AdminException
{
	if (m_appMoniker == null)
	{
		throw new E911AdminException("Application Moniker : key not found");
	}

	return m_appMoniker;
}

/**
 * Shallow copy from Object.clone; every field is an int or a string, so nothing mutable is shared.
 */
@Override
protected Object clone() throws CloneNotSupportedException {
	return super.clone();
   }

/**
 * Concatenates every field, unset ones shown as -1 or null, with no separator between entries.
 */
public String toString()
{
	StringBuffer buf = new StringBuffer();
	
	try
	{
		
		buf
		.append("Resource enum : " + m_resourceEnum)
		.append("Resource Name : " + m_resourceName)
		.append("Resource Prefix : " + m_resourcePrefix)
		.append("Resource Moniker  : " + m_resourceMoniker)
		.append("Application Name : " + m_appName)
		.append("Application VRoot : " + m_appVRoot)
		.append("Application Moniker  : " + m_appMoniker);
		
		return buf.toString();
	}
	catch(Exception ex)
	{
		System.out.println("error encountered"+ex.getMessage());
		ex.printStackTrace();
		return "<<ApplicationResource Object Conversion Failed>>";
		
	}
}

}
