package com.cisco.e911.db;

import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * E911SecurityContactManager Class
 */
public final class E911SecurityContactManager {
    // Security contacts keyed by security ID
    protected Hashtable m_securityTable = new Hashtable(53, 0.75f);

    /**
     * Set only after a successful load; refresh() clears it to force a reload.
     */
    protected boolean m_initialized = false;

    /**
     * Created eagerly during class initialisation. This happens before the static block assigns
     * _tracer, so the constructor must not log.
     */
    private static E911SecurityContactManager _instance = new E911SecurityContactManager();

    private static final String _SUBFACILITY_NAME = "CER_DATABASE";

    protected static E911TracerLog _tracer = null;

    static {
        _tracer = E911Tracer.getInstance().newTracer(_SUBFACILITY_NAME);
    }

    /**
     * Constructor
     */
    protected E911SecurityContactManager() {
    }

    /**
     * Returns instance of the E911SecurityContactManager object.
     * 
     * @return Instance of the E911SecurityContactManager object.
     */
    public static E911SecurityContactManager instance() {
        return _instance;
    }

    /**
     * Initializes the E911SecurityContactManager by loading the security
     * contacts from the database, once.
     * 
     * @exception E911AdminException
     *                    E911AdminException
     */
    public synchronized void init() throws E911AdminException {
        if (!m_initialized) {
            loadSecurityInfo(); // build tables
            m_initialized = true;
        }
    } // init

    /**
     * Loads the Security Contacts info into the hashtable
     */
    protected void loadSecurityInfo() throws E911AdminException {
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT * FROM CERSecurityContact");

        // Rows are loaded into a separate table so that a failed read leaves the current contents
        // in place.
        Hashtable tempTable = new Hashtable(53, 0.75f);

        ResultSet rs = null;
        try {
            rs = CERDBManager.getInstance().read(sql.toString());

            if (rs == null) {
                throw new E911AdminException("Error reading the Security Contact entries");
            }

            while (rs.next()) {

                String securityID = rs.getString("SecurityID");
                String name = rs.getString("Name");
                String phone = rs.getString("Phone");
                String email = rs.getString("Email");
                String pager = rs.getString("Pager");
                String usergroupname = rs.getString("Usergroupname");
                E911SecurityContact info = new E911SecurityContact(securityID, name, phone,
                        email, pager,usergroupname);

                // Keys are trimmed IDs. If trimmed IDs repeat, the later row replaces the earlier
                // one.
                tempTable.put(securityID.trim(), info);

            }
        }
        catch (SQLException ex) {
            ex.printStackTrace();
            throw new E911AdminException("SQL exception while reading resultset ...." + ex);
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new E911AdminException("No security contact data found in the databae " + e);
        }finally {

            if (rs != null) {
                CERDBManager.getInstance().releaseConnection(rs);

            }
        }

        // The swap to the new table only happens after every row has loaded without error.
        // The old table is left intact for anyone still holding a reference or enumeration from it.
        m_securityTable = tempTable;

        if (_tracer.isDebugEnabled()) {
            _tracer.debug("Printing contents of security table\n" + m_securityTable);
        }

    } // load security table

    /**
     * Same as getE911SecurityContact.
     * 
     * @param security
     *                security ID of the contact
     * @param createIfNotPresent
     *                If true, a new contact is created when none is found.
     * 
     * @return E911SecurityContact object
     * 
     * @exception E911AdminException
     *                    E911AdminException
     */
    public E911SecurityContact getE911SecurityContacts(String security, boolean createIfNotPresent) throws E911AdminException {
        // Same result and exceptions as getE911SecurityContact.
        return getE911SecurityContact(security, createIfNotPresent);
    } // getE911SecurityContacts

    /**
     * Returns a copy of the cached E911SecurityContact object, or a new one if
     * none is cached and createIfNotPresent is true.
     * 
     * @param security
     *                security ID used to find the correct
     *                E911SecurityContact object.
     * @param createIfNotPresent
     *                If true, instantiate a new E911SecurityContact object with
     *                the given security ID.
     * 
     * @return E911SecurityContact object, if the E911SecurityContact object is
     *         found </br> new E911SecurityContact object of createIfNotPresent
     *         is true
     * 
     * @exception E911AdminException
     *                    E911AdminException
     */
    public synchronized E911SecurityContact getE911SecurityContact(String security,
            boolean createIfNotPresent) throws E911AdminException {
        E911SecurityContact test = null;

        // Hashtable rejects null keys, so a null ID fails here with a NullPointerException rather
        // than an E911AdminException. The ID must already be trimmed to match a key.
        if (m_securityTable.get(security) != null) {
            try {
                E911SecurityContact contact = (E911SecurityContact) m_securityTable
                        .get(security);
                // A clone is handed out so that edits made by the caller do not reach the cache
                // until the contact is saved. The contact-info array is still shared because the
                // clone is shallow.
                test = (E911SecurityContact) contact.clone(); // clone
                return test;
            }
            catch (Exception ex) {
                throw new E911AdminException("Failed to get Security Contact "
                        + ex.getMessage());
            }
        }
        else {
            if (createIfNotPresent) {
                // The new contact is not cached or written until saveE911SecurityContactData is
                // called.
                test = new E911SecurityContact(security);
                return test;
            }
        }

        // This point is reached only when the ID is absent and creation was not requested.
        _tracer.error("Security contact ID  " + security + " node is absent");
        throw new E911AdminException("Security contact ID  " + security
                + " node is absent");
    } // getE911SecurityContact

    /**
     * Deletes the E911SecurityContact object from the database and removes it
     * from the table.
     * 
     * @param security
     *                object to be deleted
     * 
     * @exception E911AttributeRepositoryException
     *                    E911AttributeRepositoryException
     * @exception E911AdminException
     *                    E911AdminException
     */
    public synchronized void deleteE911SecurityContact(E911SecurityContact security)
            throws E911AdminException, E911AttributeRepositoryException {
        // If the ID is null, getSecurityID throws before the database is touched.
        String name = security.getSecurityID();
        security.delete(); // delete from DB
        // Reached only if the delete did not throw. For a never-inserted contact the delete does
        // nothing, but the entry is still removed here.
        m_securityTable.remove(name); // remove from the HashTable
        _tracer.debug("Security contact ID  " + name
                + " node has been successfully deleted from directory");
    } // deleteE911Security

    /**
     * Writes the given E911SecurityContact object to the database and stores it
     * in the table.
     * 
     * @param security
     *                object to be written
     * 
     * @exception E911AdminException
     *                    E911AdminException
     */
    public synchronized void saveE911SecurityContactData(E911SecurityContact security)
            throws E911AdminException {
        String name = security.getSecurityID();
        // The database is written first; the contact is cached only if the write succeeds.
        security.writeE911SecurityContactData(); // write to DB
        // The caller's own object is cached, not a copy, so later edits to it show up in the
        // table.
        m_securityTable.put(name, security); // store in the hashtable

        _tracer.debug("Security contact ID  " + name
                + " node has been successfully written to directory");
    } // saveE911SecurityContactData

    /**
     * Returns the SecurityContactIDs.
     * 
     * @return a enumeration containing the SecurityContactIDs.
     */
    public synchronized Enumeration securityContactList() {
        // These are keys of the table as it is now; a reload replaces the table with a new one.
        return m_securityTable.keys();
    } // securityContactList

    /**
     * Reloads all security contacts from the database.
     */
    public synchronized void refresh() throws E911AdminException {
        // Clearing the flag makes init() reload. The lock is reentrant, so calling init() while
        // holding it is fine.
        m_initialized = false;
        init(); // build tables
        _tracer.debug("refresh done for securityContactList");

    } // refresh

    /**
     * Removes the given contact from the table, or reloads it from the
     * database.
     */
    public synchronized void refresh(String contact, boolean delete)
            throws E911AdminException {
        // With delete false, the contact is read from the database. If no row is found, the method
        // throws and the table is left unchanged.
        if (delete) {
            //remove the contact info in the table
            m_securityTable.remove(contact);
        }

        else {
            //load the new data info into the table
            E911SecurityContact sec = getSecurityContactFromDB(contact);
            m_securityTable.put(contact, sec);

        }
        _tracer.debug("refresh done w.r.t to security node " + contact);

    } // refresh

    /**
     * Reads the security contact with the given ID from the database.
     * 
     * @param secID
     *                String representing security ID
     * 
     * @return E911SecurityContact object for the given secID
     */

    private static E911SecurityContact getSecurityContactFromDB(String secID)
            throws E911AdminException {
        E911SecurityContact sec = null;

        StringBuffer sql = new StringBuffer();

        // Single quotes are doubled so the ID stays inside the SQL literal. For example, O'Neil
        // becomes 'O''Neil'.
        sql.append("SELECT * FROM CERSecurityContact");
        // quotes are doubled so the ID stays inside the string literal
        sql.append(" WHERE SecurityID= '").append(secID == null ? null : secID.replace("'", "''")).append("'");

        ResultSet rs = null;
        try {
            rs = CERDBManager.getInstance().read(sql.toString());
        }
        catch (Exception e) {
            e.printStackTrace();
            _tracer.error("SQL error while reading security contact data " + e);
            throw new E911AdminException("SQL error while reading security contact data "
                    + e);
        }

        try {
            // Only the first matching row is used. A contact built from it is not marked as new,
            // so saving it performs an update.
            if (!rs.next()) {
                throw new E911AdminException("No matching record found in the database ");
            }
            String securityID = rs.getString("SecurityID");
            String name = rs.getString("Name");
            String phone = rs.getString("Phone");
            String email = rs.getString("Email");
            String pager = rs.getString("Pager");
            String usergroupname = rs.getString("Usergroupname");
                sec = new E911SecurityContact(securityID, name, phone,
                    email, pager,usergroupname);

        }
        catch (Exception ex) {
            ex.printStackTrace();
            _tracer.error("No matching record found in the database for Security Name = "
                    + secID + ex);
            throw new E911AdminException("No matching record found in the database "
                    + ex);
        } finally {
        	
        	// A failure while releasing the connection is printed but does not replace the result
        	// or the exception from above.
        	try {
				CERDBManager.getInstance().releaseConnection(rs);
        	} catch (Exception e) {
    			e.printStackTrace();
    		}
        }

        return sec;

    }

    /**
     * Main method
     * 
     * @param args
     *                 String [] Array of arguments to the class. No args
     *                 required.
     */
    public static void main(String[] args) {

    }
} // E911SecurityContactManager
