/*
 * Keeps one process-wide cache of the CERSystemParameters table: a Hashtable that maps each
 * parameter name to a CERSystemParameter, filled from every row read through CERDBManager. init
 * loads the cache once, and refresh forces a reload. The save and delete methods first write
 * through the CERSystemParameter and only then change the cache, so a failed write leaves the
 * cache as it was. During a load, an empty PagerConfiguration row triggers a database update to a
 * default value, but the cached entry keeps the value that was read. Most public methods are
 * synchronized on the single instance, so cache reads and changes are serialized.
 */
package com.cisco.e911.db;

import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

public final class CERSystemParametersManager {

	private static final String _SUBFACILITY_NAME = "CER_DATABASE";

	protected static E911TracerLog _tracer = null;

	// ============================================================================
	// Table Contants
	// ============================================================================

	private static final String SQL_SYSTEM_PARAMS_SELECT_ALL = "SELECT   *  FROM CERSystemParameters";
	/**
	 * Holds pipe-separated KEY=label pairs, with CONTAINS listing the included keys joined by '+'.
	 * It is spliced verbatim inside the quotes of the update statement below, so it must not
	 * contain a single quote.
	 */
	private static final String DEFAULT_VALUES = "EXTENSION=Extension|ERL=Zone/ERL|LOCATION=Location|TIME=System Time of Call|SERVER=Server|LOCAL TIME=Local Call Time|CONTAINS=EXTENSION+ERL+LOCATION+TIME+SERVER+LOCAL TIME";
	private static final String SQL_PAGER_CONFIG_UPDATE = "UPDATE CERSystemParameters SET SystemParamValue = '"+DEFAULT_VALUES+"' where SystemParamName = 'PagerConfiguration'";
	protected Hashtable m_systemParamsTable = new Hashtable();
	private boolean m_initialized = false;
	/**
	 * Created eagerly in the static block, after the tracer exists, so instance() never returns
	 * null. Callers must still call init before reading parameters.
	 */
	private static CERSystemParametersManager _instance;

	static {
		_tracer = E911Tracer.getInstance().newTracer(_SUBFACILITY_NAME);
		_instance = new CERSystemParametersManager();
	}

	protected CERSystemParametersManager() {
	}

	public static CERSystemParametersManager instance() {
		return _instance;
	}

	// ============================================================================
	// Public Business Methods
	// ============================================================================

	public synchronized void init() throws E911AdminException {

		// A second init without refresh does not query the database again.
		if (!m_initialized) {
			loadSystemParameters();
			m_initialized = true;
		}
	}

	public synchronized void refresh() throws E911AdminException {

		// Clearing the flag is what makes init reload. The nested init call reuses the lock this
		// thread already holds, because synchronized is reentrant.
		m_initialized = false;
		init();
	}

	/**
	 * This method is not synchronized itself; it is locked only when reached through init. The new
	 * table is built completely first, so if refreshCore throws, the cache is never touched.
	 */
	public void loadSystemParameters() throws E911AdminException {

		Hashtable temp = new Hashtable();
		temp = refreshCore(temp, SQL_SYSTEM_PARAMS_SELECT_ALL);

		// clear empties the old Hashtable object itself. Any caller still holding the reference
		// from getSystemParamsTable sees it become empty, while the field now points to the new
		// table.
		m_systemParamsTable.clear();
		m_systemParamsTable = temp;
	

		if (_tracer.isDebugEnabled()) {
			_tracer.debug("Contents of CER System Parameters Table: "
					+ m_systemParamsTable);
		}
	}

	/**
	 * Puts one entry into temp for each row, keyed by SystemParamName, so a later row with the
	 * same name overwrites an earlier one. The connection behind the result set is released in
	 * finally whenever a result set was returned.
	 */
	protected Hashtable refreshCore(Hashtable temp, String sql)
			throws E911AdminException {
		ResultSet rs = null;
		String updateSql = SQL_PAGER_CONFIG_UPDATE;
		_tracer.debug("<-- Inside the refresh core method -->");
		
		
		try {
			rs = CERDBManager.getInstance().read(sql);

			// The exception thrown here is caught by the catch (Exception) below and wrapped again
			// with that handler's message.
			if (rs == null) {
				throw new E911AdminException(
						"Error reading the CER System Parameters Table entries");
			}

			while (rs.next()) {
				try {
					String key = rs.getString("SystemParamName");
					String value = rs.getString("SystemParamValue");
					
					// restore the default pager configuration when it is missing
					if (key.equals("PagerConfiguration")) {
						// If the default update fails, it is only logged. The entry is still
						// cached with its null or empty value, so the default shows only after a
						// later reload. A null SystemParamName makes key.equals throw, which
						// aborts the whole load.
						if (value == null || value.equals("")) {
							try {
								_tracer.debug("Inside the if Condition ---- ");
								CERDBManager.getInstance().write(updateSql);
							} catch (Exception e) {
								e.printStackTrace();
								_tracer.debug("Exception occurred in update operation");
							}
						}
					}
					CERSystemParameter newEntry = new CERSystemParameter(key, value);
					temp.put(key, newEntry);
				} catch (Exception ex) {
					// This wrapped exception is itself caught by the outer catch (Exception) and
					// wrapped a second time.
					throw new E911AdminException(
							"Error making CER System Parameters entry" + ex); 
				}
			}
		}catch (SQLException se) {
			throw new E911AdminException("SQL Exception while reading resultset :"+se);
		}catch (Exception ex) {
			throw new E911AdminException("Exception while reading CER System Parameter Records from Database: "+ex);
		}finally{
			if(rs!=null){
				CERDBManager.getInstance().releaseConnection(rs);
			}
		}
		return temp;
	}

	/**
	 * Method for fetching the paramValue for a given paramName key.
	 * 
	 * @param key,
	 *            the system parameter name.
	 * @return the SystemParamValue for the given key.
	 * @throws E911AdminException
	 */
	public synchronized String getSystemParameter(String key)
			throws E911AdminException {

		// Reads only the cache. Any name not loaded throws, and before init every name throws.
		if (m_systemParamsTable.containsKey(key) == false) {
			throw new E911AdminException("Requested CER System Parameters"
					+ key + " not found in DB");
		}
		return ((CERSystemParameter) m_systemParamsTable.get(key))
				.getParamValue();
	}

	/**
	 * The key must already be cached. The method then re-reads the value from the database and
	 * replaces the cache entry. If several rows match, the last one wins; if none match, "" is
	 * cached and returned. Database errors are only logged, so the method may return "" without
	 * changing the cache.
	 */
	public synchronized String getSystemParameterFromDB(String key)throws E911AdminException
	 {
		_tracer.debug("Inside getSystemParameterFromDB for key = " + key);

		String paramValue = "";
		if (m_systemParamsTable.containsKey(key) == false) {
			throw new E911AdminException("Requested CER System Parameters"
					+ key + " not found in DB");
		}

		ResultSet rs = null;
		try {
			String query = "SELECT SystemParamValue FROM CERSystemParameters WHERE SystemParamName='"
					+ key.replace("'", "''") + "'";
			_tracer.debug("going to execute Query = " + query);
			rs = CERDBManager.getInstance().read(query);
			if (rs != null) {
				while (rs.next()) {
					paramValue = rs.getString("SystemParamValue");
				}
				m_systemParamsTable.put(key, new CERSystemParameter(key, paramValue));
			}
		} catch (Exception ex) {
			_tracer.error(_tracer.getStackTrace(ex));
		} finally{
			if(rs!=null){
				CERDBManager.getInstance().releaseConnection(rs);
			}
		}

		// Values of the two password keys, compared ignoring case, are kept out of the info log.
		if (!key.equalsIgnoreCase("VUIPassword")
				&& !key.equalsIgnoreCase("ClusterDBPassword")) {
			_tracer.info("paramValue = " + paramValue + " for key = " + key);
		}
		return paramValue;
	}

	public synchronized void saveSystemParam(String key, String paramValue,
			boolean update) throws E911AdminException {

		// The write and the cache both receive the value as returned by sqlEscapeInsertPattern,
		// not the raw argument, so getSystemParameter later returns that form.
		paramValue = CERDBManager.getInstance().sqlEscapeInsertPattern(
				paramValue);
		
		if (!key.equalsIgnoreCase("VUIPassword")
				&& !key.equalsIgnoreCase("ClusterDBPassword")) {
			_tracer.debug("Inside CER System Parameter Details() " + key
					+ paramValue + update);
		} else {
			_tracer.debug("Inside CER System Parameter Details() " + key
					+ "*********************" + update);
		}
		CERSystemParameter sysParams = new CERSystemParameter(key, paramValue);
		// writeParam runs before the cache put, so if it throws, the cache keeps its old entry.
		sysParams.writeParam(update);

		m_systemParamsTable.put(key, sysParams);

		_tracer.info("CERSystemParameter " + key
						+ " has been successfully written to data base ");
	}

	public synchronized void saveSystemParamObject(
			CERSystemParameter sysParams, boolean update)
			throws E911AdminException {

		_tracer.debug("Inside CER System Parameter Details() ");

		String paramName = sysParams.getParamName();

		sysParams.writeParam(update); // if it will return means it is success

		// The cache stores the caller's own object, so any later change the caller makes to it
		// also shows in the cache.
		m_systemParamsTable.put(paramName, sysParams);

		_tracer.info("CERSystemParameter " + paramName
						+ " has been successfully written to data base ");
	}

	public synchronized void deleteSystemParam(CERSystemParameter sysParams)
			throws E911AdminException, E911AttributeRepositoryException {

		_tracer.debug("Inside CERSystemParameter Details() " + sysParams);

		String paramName = sysParams.getParamName();
		sysParams.deleteParam();

		// The entry leaves the cache only after deleteParam has returned without throwing.
		m_systemParamsTable.remove(paramName);

		_tracer.info("CER CERSystemParameter for "
						  + sysParams + " has been successfully deleted from DB ");
	}

	public synchronized Hashtable getSystemParamsTable()
			throws E911AdminException {

		// Returns the live cache, not a copy. A later reload through loadSystemParameters clears
		// this very object.
		return m_systemParamsTable;

	}

	/**
	 * Writes each value as an update, one at a time, and uses each object's own name rather than
	 * its key in the map. A failure partway stops the loop and leaves earlier writes in place.
	 * Otherwise refresh reloads everything, so the cache matches what the database stored.
	 */
	public synchronized void saveSystemParamsTable(Hashtable sysParamsTable)
			throws E911AdminException {

		CERSystemParameter element = null;
		_tracer.debug("Inside saveSystemParamsTable  ...");

		for (Enumeration enumSysParams = sysParamsTable.elements(); enumSysParams
				.hasMoreElements();) {

			element = (CERSystemParameter) enumSysParams.nextElement(); 

			saveSystemParamObject(element, true);
		}

		refresh();
	}

	// ============================================================================
	// Main-Testing
	// ============================================================================
	public static void main(String[] args) {
		try {
			// init already loads the table, so the next call reads it a second time.
			instance().init();
			instance().loadSystemParameters();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	}
