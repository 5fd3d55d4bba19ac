package com.cisco.e911.systemadmin;

import java.io.Serializable;
import java.util.Vector;

/**
 * This class will be used to store a vector of rows requested for a page thru the JSP file
 */
public class GetPage implements Serializable {
	/**
	 * Fixed so that serialized instances can still be read after the class is recompiled. Changing
	 * it breaks that.
	 */
	private static final long serialVersionUID = -6953391162950221237L;
	@SuppressWarnings(value = "nls")
	public String primaryServer, backupServer;
	public int startAt, pageSize;
	/**
	 * Vector is serializable, but the elements of view and searchList must be serializable too.
	 * Both start null.
	 */
	public Vector view; //vector that will store the rows to be displayed.
	public Vector searchList; //list of all records that satisfy the given search criteria.

	public int searchMode;
}
