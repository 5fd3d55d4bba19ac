/*
 * Keeps the CERCluster table of server groups in a database, reached through one JDBC connection
 * string that is read when the object is initialised, and serves list, add-or-update and delete
 * requests through communicate(). One lazily created instance is shared, and almost every method
 * is synchronized on it, so only one caller at a time uses the single stored connection. On
 * success read() leaves its connection open and marked in use so the caller can walk the result
 * set, and the caller must then call releaseConnection(); write() and delete() release their own
 * connection. Database failures become E911AdminException, and communicate() turns those into a
 * status string in the response.
 */
package com.cisco.e911.db;

import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * CERClusterDBManager which connects to database and perfoems
 * read,write.
 * 
 */
public class CERClusterDBManager {

    /**
     * Zero-length array used only as the lock for init(), so initialisation is serialised apart
     * from the monitor used by the synchronized methods.
     */
    private byte m_initMutex[] = new byte[0];
    
    // A value of true indicates this object has been initialized.
    private boolean m_initialized = false;

    /**
     * Created once in the static block below, when the class loads, so every method can log.
     */
    private static E911TracerLog _tracer;

    private static String _SUBFACILITY_NAME = "CER_DATABASE";

    /**
     * Created on the first call to instance() and returned by every later call.
     */
    private static CERClusterDBManager m_instance = null;
    
    // SQL statement for remote SG read all operation.
    private String REMOTE_SG_SELECT_ALL = "SELECT * from CERCluster";

	/*
	 * Database connection object and the connection string.
	 */
    private String _dbConnectionString = "";

    /**
     * The one connection used by read(), write() and delete(); getConnection() closes any earlier
     * one before it opens a new one.
     */
    private Connection _connection = null;

    /**
     * Set by getConnection() and cleared by releaseConnection(); while it is true, a further
     * getConnection() throws rather than replace a connection whose result set may still be open.
     */
    private boolean _connectionInUse = false;
    
    /**
     * Status put into a response when an operation ends without an exception; any other status
     * holds an error message.
     */
    public static String _SUCCESS = "OK";

    static {
        _tracer = E911Tracer.getInstance().newTracer(_SUBFACILITY_NAME);
    }

    /**
     * Runs its body at most once. If the driver fails to load, the exception leaves m_initialized
     * false, so a later call tries again. If reading the connection string fails, the exception
     * likewise leaves m_initialized false.
     */
    public void init() throws E911AdminException {
        synchronized (m_initMutex) {
            if (!m_initialized) {
                // Load the database driver.
                try {
                    // Loading the driver class lets DriverManager find the driver when
                    // getConnection() later connects with _dbConnectionString.
                    Class.forName(CERDBRegistry.getClusterDatabaseDriver()); 
                } catch (Exception ex) {
                    _tracer.error("" + ex);
                    ex.printStackTrace();
                    throw new E911AdminException("Failed to initialize " + ex);
                }
                
                // Set the connection string for the database.
                try {
                    _dbConnectionString = CERDBRegistry.getClusterDBConnectionString();
                } catch (Exception ex) {
                    _tracer.error("" + ex);
                    ex.printStackTrace();
                    throw new E911AdminException("Failed to initialize " + ex);
                }
                // Set only after both steps succeed, so a failure in either step makes the next
                // call repeat both.
                m_initialized = true;
            }
        }
    }

    /**
     * A failed init() is logged, not thrown, and the next call tries it again. The instance is
     * assigned before init() runs, so callers get it either way.
     */
    public static synchronized CERClusterDBManager instance() {
        if (m_instance == null) {
            m_instance = new CERClusterDBManager();
        }
        try {
            // Runs on every access, but once m_initialized is true init() does nothing.
            m_instance.init();
        } catch (Exception ex) {
            ex.printStackTrace();
            _tracer.error("Failed to initialize");
        }
        return m_instance;
    }
    
    /**
     * Builds one CERServerGroupURL for each row of the table, in the order the database returns
     * the rows. An empty table gives a zero-length array, not null, and a row that fails to
     * convert aborts the whole read.
     */
    public synchronized CERServerGroupURL[] readServerGroupList()
            throws E911AdminException {
        Vector result = new Vector();
        ResultSet rs = null;
        try {
            // read() leaves the connection marked in use so the rows can be read; the finally
            // block below releases it.
            rs = read(REMOTE_SG_SELECT_ALL);
            if (null == rs) {
                throw new E911AdminException("Error reading the ERL entries");
            }
            while (rs.next()) {
                try {
                    CERServerGroupURL newSG = getCERServerGropupGivenResultSet(rs);
                    result.addElement(newSG);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    throw new E911AdminException(
                            "Error making CERServerGroupURL entry " + ex);
                }
            }
        } catch (SQLException se) {
            throw new E911AdminException(
                    "SQL Exception while reading resultset :" + se);
        } catch (Exception ex) {
            throw new E911AdminException(
                    "Error in reading the remote Servergroup Info in database: "
                            + ex);
        } finally {
            // Released only when read() returned a result set, because when read() throws it has
            // already released the connection itself.
            if (null != rs) {
                releaseConnection();
            }
        }
        // toArray fills the presized array it is given and returns that same array.
        CERServerGroupURL[] data = new CERServerGroupURL[result.size()];
        return (CERServerGroupURL[]) result.toArray(data);
    }

    /*
     * Returns the CERServerGroupURL object corresponding to the
     * server group id. This method is used by the other methods
     * in this class.
     */
    private synchronized CERServerGroupURL readServerGroup(String sgID)
            throws E911AdminException {
        ResultSet rs = null;
        CERServerGroupURL newSG = null;
        try {
            // Escape single quotes so the id stays inside the SQL literal.
            String escapedID = (sgID == null) ? null : sgID.replace("'", "''");
            rs = read(REMOTE_SG_SELECT_ALL + " WHERE " +
                    "ServerGroupId" + " ='" +
                     escapedID + "'");
            if (null == rs) {
                throw new E911AdminException("Error reading the ERL entries");
            }
            // No matching row is reported as an exception; addToServerGroupList() takes that as
            // the signal to insert. When several rows match, only the first is used.
            if (!rs.next()) {
                throw new E911AdminException("Entry for ServerGroupId " + sgID + " not found");
            }
				/*
				 * Read the resultset and insert the data.
				 */
		    newSG = getCERServerGropupGivenResultSet(rs);
		} catch (SQLException se) {
		    throw new E911AdminException(
		            "SQL Exception while reading resultset :" + se);
        } catch (Exception ex) {
            // The not-found exception thrown above is caught here too and rethrown with this
            // prefix in front of its message.
            throw new E911AdminException(
                    "Error in reading the remote Servergroup Info in database: "
                            + ex);
        } finally {
            if (null != rs) {
                releaseConnection();
            }
        }
        return newSG;
    }
    /**
     * Reads the six columns by name from the current row. A column that fails to read is logged
     * and left null instead of failing the row, so the returned object may hold null fields.
     */
    private CERServerGroupURL getCERServerGropupGivenResultSet(ResultSet rs)
            throws Exception {
        String version = null, serverGroupId = null, serverGroupName = null, primaryCER = null, standByCER = null, interServerGroupRP = null;
        try {
            version = rs
                    .getString("Version");
        } catch (SQLException se) {
            _tracer.error("Failed" + se.getMessage());
            se.printStackTrace();
        }
        try {
          serverGroupId = rs
                  .getString("ServerGroupId");
        } catch (SQLException se) {
            _tracer.error("Failed" + se.getMessage());
            se.printStackTrace();
        }
        try {
          serverGroupName = rs
                  .getString("ServerGroupName");
        } catch (SQLException se) {
            _tracer.error("Failed" + se.getMessage());
            se.printStackTrace();
        }
        try {
            primaryCER = rs
                  .getString("PrimaryCER");
        } catch (SQLException se) {
            _tracer.error("Failed" + se.getMessage());
            se.printStackTrace();
        }
        try {
          standByCER = rs
                  .getString("StandByCER");
        } catch (SQLException se) {
            _tracer.error("Failed" + se.getMessage());
            se.printStackTrace();
        }
        try {
          interServerGroupRP = rs
                  .getString("InterServerGroupRP");
        } catch (SQLException se) {
            _tracer.error("Failed" + se.getMessage());
            se.printStackTrace();
        }
        return new CERServerGroupURL(version,serverGroupId,serverGroupName,primaryCER,standByCER,interServerGroupRP);
    }
    
    

    public synchronized CERServerGroupURL getServerGroupURL(String sgId) throws E911AdminException {
     // check for null
        CERServerGroupURL serverGroup = null;

        if (serverGroup == null) {
            throw new E911AdminException("Fail to get CERServerGroupURL");
        }

        return serverGroup;
    }
    public synchronized void addToServerGroupList(CERServerGroupURL newSG)
            throws E911AdminException {

        _tracer.debug("Entering CERClusterDBManager.addToServerGroupList()");
        CERServerGroupURL oldSG = null;
        boolean toWrite = false;
        try {
            // Any failure of this lookup, not only a missing row, is treated as absence and leads
            // to an insert.
            oldSG = readServerGroup(newSG.getServerGroupID());
        } catch (E911AdminException ex) {
            _tracer.error(ex.getMessage());
            // entry not found
            try {
                newSG.insert();
            } catch (Exception e) {
                _tracer
                        .error("Could not add this servergroup to the list of servergroups in primary  "
                                + e);
                throw new E911AdminException(
                        "Could not add this servergroup to the list of servergroups in primary  "
                                + e);
            }
            // Returns after the insert, so the comparison below runs only with a stored entry in
            // hand.
            return;
        }
        try {
            // Compares the five fields other than the id, which was the lookup key; when all five
            // match nothing is written. A null on either side leads to an update: a null stored
            // field throws and the catch sets toWrite, while a null new field makes equals return
            // false.
            if (!oldSG.getPrimaryCER().equals(newSG.getPrimaryCER()) || !oldSG.getStandByCER().equals(newSG.getStandByCER()) || !oldSG.getInterServerGroupRP().equals(newSG.getInterServerGroupRP()) 
                     || !oldSG.getVersion().equals(newSG.getVersion()) || !oldSG.getServerGroupName().equals(newSG.getServerGroupName())) {
                toWrite = true;
            }
        } catch (Exception ex) {
            _tracer.error(ex.getMessage());
            toWrite = true;
        }
        if (toWrite) {
            try {
                newSG.update();
            } catch (Exception e) {
                _tracer.error("Could not update this servergroup "
                                + e);
                throw new E911AdminException("Could not update this servergroup "
                                + e);
            } 
        }
    }

    /**
     * Delete a server group entry
     * @param sgData - Remove this servergroup.
     */
    public synchronized void deleteServerGroupInfo(CERServerGroupURL sgData) throws E911AdminException {

        _tracer.debug("Inside deleteServerGroupInfo for servergroupId "
                + sgData);
        // The row is removed by the object itself; this method only logs before and after.
        sgData.delete();
        _tracer
                .info("ServerGroup  "
                        + sgData.getServerGroupID()
                        + " has been successfully deleted.");
    }

    /*
     * Database operation utility methods.
     */
    private synchronized Connection getConnection(boolean reset) throws SQLException,
            E911AdminException {
        {
            if (_connectionInUse) {
                throw new E911AdminException("Connection in use....");
            }
        }
        // Errors while closing the previous connection are ignored, because that connection is
        // replaced anyway.
        try {
            	if (_connection != null) {
            	    _connection.close();
            	}
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        _connection = DriverManager.getConnection(_dbConnectionString);
        _connectionInUse = true;
        return _connection;
    }

    /**
     * Closes the connection and clears the in-use flag even when close fails, so the next
     * getConnection() is not refused. If no connection was ever opened, the resulting exception is
     * caught and logged in the same way.
     */
    private synchronized void releaseConnection() {
        try {
            _connection.close();
        } catch (Exception ex) {
            _tracer.error(ex.getMessage());
        }
        _connectionInUse = false;
    }

    /**
     * Executes an update command, retrying once with a new connection
     * if the first attempt fails.
     *
     * @param sql Jdbc update command.
     *
     * @return The update count of the command.
     */
    protected synchronized int write(String sql)
            throws E911AdminException {
        _tracer.info("Write command " + sql);
        Statement stmt = null;
        int result = 0;
        try {
            // Any exception on this first attempt, including the in-use refusal, leads to exactly
            // one retry below.
            stmt = getConnection(false).createStatement();
            result = stmt.executeUpdate(sql);
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                // Releasing first clears the in-use flag, so the retry's getConnection() is not
                // refused and gets a new connection.
                releaseConnection();
                stmt = getConnection(true).createStatement();
                result = stmt.executeUpdate(sql);
                _tracer.info("ServerGroup info write return code :"
                        + result);
            } catch (SQLException sqe) {
                _tracer.error("Database operation(WRITE) failed due to "
                        + sqe);
                throw new E911AdminException("Database access error " + sqe);
            } catch (E911AdminException aexp) {               
                throw aexp;
            }       
        } finally {
            try {
                stmt.close();
            } catch (Exception ex) {
                _tracer.error(ex.getMessage());
            }
            // Released in the finally block, so the connection is never left marked in use once
            // write() returns.
            releaseConnection();
        }
        return result;
    }

    /* Delete the specific Server Group entry from database */
    protected synchronized int delete(String sql)
            throws E911AdminException {
        _tracer.info("Delete command " + sql);
        Statement stmt = null;
        int result = 0;
        try {
            // Same two-attempt pattern as write(); only the log text differs.
            stmt = getConnection(false).createStatement();
            result = stmt.executeUpdate(sql);
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                releaseConnection();
                stmt = getConnection(true).createStatement();
                result = stmt.executeUpdate(sql);
                _tracer.info("ServerGroup info delete return code :" + result);
            } catch (SQLException sqe) {
                _tracer.error("Database operation(DELETE) failed due to "
                        + sqe);
                throw new E911AdminException("Database access error " + sqe);
            } catch (E911AdminException aexp) {
                throw aexp;
            }
        } finally {
            try {
                stmt.close();
            } catch (Exception ex) {
                _tracer.error(ex.getMessage());
            }
            releaseConnection();
        }
        return result;
    }

    /**
     * Unlike write() and delete(), this method leaves the statement and connection open on
     * success, because closing the connection would also close the ResultSet it returns.
     */
    private synchronized ResultSet read(String sql)
            throws E911AdminException {
        _tracer.info("Read command " + sql);
        Statement stmt = null;
        ResultSet result = null;
        try {
            stmt = getConnection(false).createStatement();
            result = stmt.executeQuery(sql);
        } catch (Exception ex) {
            _tracer.error(ex.getMessage());
            try {
                releaseConnection();
                stmt = getConnection(true).createStatement();
                result = stmt.executeQuery(sql);
            } catch (SQLException sqe) {
                // After a second failure the connection is released here, which is why callers
                // release only when a result set came back.
                releaseConnection();
                _tracer.error("Database operation(READ) Failed due to " + sqe);
                throw new E911AdminException("Database access error " + sqe);
            } catch (E911AdminException aexp) {
                releaseConnection();
                _tracer.error("Read Failed due to exception " + aexp);
                throw aexp;
            }
        }
        return result;
    }

    /*
     * Communicate method receives requests for CERClusterDB access.
     * The user of this class needs to construct a CERClusterDBReqObject
     * which should specify the operation the user wants to perform.
     * The methods invoked from this method construct a CERClusterDBResObject
     * and return this to the caller. 
     */
    public synchronized CERClusterDBResObject communicate(
            CERClusterDBReqObject request) {

        _tracer.debug("Inside CERClusterDBManager.communicate()");
        // The mode is copied into the response first, so even a Wrong Mode response carries the
        // mode of its request.
        CERClusterDBResObject response = new CERClusterDBResObject();
        response.setMode(request.getMode());
        switch (request.getMode()) {
        case CERClusterDBReqObject._UPDATE_MODE:
            _tracer.debug("addToServerGroupList() method");
            try {
                this.addToServerGroupList((CERServerGroupURL) request
                         .getArgument());
                // Status is _SUCCESS only when no exception was thrown; otherwise it is the
                // exception's message.
                response.setStatus(_SUCCESS);
            } catch (E911AdminException ae) {
                response.setStatus(ae.getMessage());
                _tracer
                        .error("Unable to add details to the Server Group List");
                _tracer.error(_tracer.getStackTrace(ae));
            }
            response.setResult(null);
            break;

        case CERClusterDBReqObject._DELETE_MODE:
            _tracer.debug("removeToServerGroupList() method");
            try {
                this
                        .deleteServerGroupInfo((CERServerGroupURL) request
                                .getArgument());
                response.setStatus(_SUCCESS);
            } catch (E911AdminException ae) {
                response.setStatus(ae.getMessage());
                _tracer.error("Unable to delete server group Information");
                _tracer.error(_tracer.getStackTrace(ae));
            }
            response.setResult(null);
            break;

        case CERClusterDBReqObject._GET_LIST_MODE:
            _tracer.debug("getServerGroupList() method");
            try {
                CERServerGroupURL[] result = this
                        .readServerGroupList();
                response.setResult(result);
                response.setStatus(_SUCCESS);
            } catch (E911AdminException ae) {
                response.setResult(null);
                response.setStatus(ae.getMessage());
                _tracer.error("Unable to Read ServerGroup List");
                _tracer.error(_tracer.getStackTrace(ae));
            }
            break;

        // For an unknown mode, status is set to Wrong Mode and the result is never set, so it
        // keeps its initial value.
        default:
            _tracer.debug("Wrong Mode");
            response.setStatus("Wrong Mode");
        }
        return response;
    }
    /* End of the code for Cluster DB use */
}
