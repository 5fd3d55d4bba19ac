/*
 * Holds one discovery engine row (id, name, host info) and writes it to the CERDiscoveryEngine
 * table through CERDBManager. The m_newNode flag picks the statement. A record built from a name
 * alone is new, and writeDiscoveryEngine inserts it with a fresh id from CERDBManager.getNewId. A
 * record built with an id, or one already written, is updated by matching its Name column. A
 * successful write clears the flag and a successful delete sets it again, so a deleted record is
 * inserted on its next write.
 */
package com.cisco.e911.db;

import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

/**
*  A discovery engine record of the CERDiscoveryEngine Database table,
*  holding the engine name and its host info.
*
*/

public class CERDiscoveryEngine implements Cloneable
{
    //////////////////////////////////////////////////////////////////////
    //  Members                                                         //
    //////////////////////////////////////////////////////////////////////
    private boolean		m_newNode 		= false;
    /**
     * Set by the three-argument constructor and shown by toString; writes and deletes key on the
     * name, not on this id.
     */
    private int		m_engineID 		= 0;
    private String		m_name 			= null;
    private String		m_hostInfo 		= null;
    /**
     * Reuses the tracer of CERDiscoveryEngineManager instead of creating one.
     */
    private static E911TracerLog _tracer = CERDiscoveryEngineManager._tracer;

    //////////////////////////////////////////////////////////////////////
    //  Constants                                                       //
    //////////////////////////////////////////////////////////////////////
    protected static final String _DETABLE = "CERDiscoveryEngine";
    private static final String _SQL_INSERT = "INSERT INTO " + _DETABLE + " ";
    private static final String _SQL_UPDATE =  "UPDATE " + _DETABLE + " SET  ";
    private static final String _SQL_DELETE =  "DELETE FROM " + _DETABLE + " WHERE ";
    /**
     * Used as they stand: inserts put the new id into the DiscoveryEngineID column, and updates
     * and deletes match on Name.
     */
    protected static final String _PKID = "DiscoveryEngineID";
    protected static final String _ENGINEID = "pkId";
    protected static final String _NAME = "Name";
    protected static final String _HOSTINFO = "HostInfo";

    /**
     *   Constructor
     */
    protected CERDiscoveryEngine(String engineName) throws E911AdminException
    {
        // Only this constructor marks the record new. The three-argument constructor leaves
        // m_newNode false, so its first write is an update.
        setEngineName(engineName);
        m_newNode = true;
    }
    protected CERDiscoveryEngine(int engineID, String name, String hostInfo) throws E911AdminException
    {
        setEngineID(engineID);
        setEngineName(name);
        setHostInfo(hostInfo);
    }

    protected CERDiscoveryEngine() {}

    /**
        Returns a clone of the DiscoveryEngineNode object
    */
    @Override
    protected Object clone() throws CloneNotSupportedException
    {
        // Object.clone copies the fields one by one. They are primitives and immutable Strings, so
        // the copy can be changed without affecting the original.
        return super.clone();
    }

     /**
      * check if the DB has a record for this DiscoveryEngine node
      */
    public boolean isNewRecord()
    {
        return m_newNode;
    }
    /**
     * set the EngineID value of a DiscoveryEngine node
     */

    public void setEngineID(int engineID) throws E911AdminException
    {
        m_engineID = engineID;
    }
    /**
     * get the Engine ID value of a Engine node
     */
    public int getEngineID() throws E911AdminException
    {
        return m_engineID;
    }
    /**
     * set the engineName value of a DiscoveryEngine node
     */
    public void setEngineName(String name) throws E911AdminException
    {
        // Names are trimmed on the way in, so " e1 " is stored and later matched in SQL as "e1";
        // null is kept as null.
        if (name != null)
            name = name.trim();
        m_name = name;
    }
    /**
     * get the engineName value of a DiscoveryEngine node
     */
    public String getEngineName() throws E911AdminException
    {
        // Null means no name was set, and the getter throws rather than returning null.
        if (m_name == null)
            throw new E911AdminException(  "Engine Name : key not found");
        return m_name;
    }

    /**
     * set the hostInfo value of a DiscoveryEngine node
     */
    public void setHostInfo(String info) throws E911AdminException
    {
        if (info != null)
            info = info.trim();
        m_hostInfo = info;
    }
    /**
     * get the hostInfo value of a DiscoveryEngine node
     */
    public String getHostInfo() throws E911AdminException
    {
        if (m_hostInfo == null)
            throw new E911AdminException(  "Host Info : key not found");
        return m_hostInfo;
    }

    public void write()
    {

    }

    /**
     * Escape single quotes for use inside an SQL string literal.
     */
    private static String quote(String value)
    {
        // String.valueOf turns null into the text "null", and each ' becomes '', so "a'b" is
        // written as 'a''b'.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Save a DiscoveryEngine node object to the database
     */
    protected void writeDiscoveryEngine() throws E911AdminException
    {
        StringBuffer sql = new StringBuffer();
        try
        {

            try
            {
                // For name "e1" and host "h" this builds INSERT INTO CERDiscoveryEngine (
                // DiscoveryEngineID, Name, HostInfo ) VALUES ( <new id>, 'e1', 'h' ), with a null
                // name or host written as SQL NULL.
                if ( m_newNode  )
                {
                    sql.append(_SQL_INSERT +" ( ");
                    sql.append(_PKID+", ");
                    sql.append(_NAME+", ");
                    sql.append(_HOSTINFO + " ");
                    sql.append(") VALUES ( ");
                    sql.append(CERDBManager.getNewId() + ", ");
                    if(m_name != null)
                        sql.append("'" + quote(m_name) + "', ");
                    else
                         sql.append(" NULL, ");
                    if (m_hostInfo != null)
                        sql.append("'" + quote(m_hostInfo) + "' ");
                    else
                        sql.append(" NULL ");
                    sql.append(") ");
                }
                else
                {
                    // Only HostInfo is set. Changing m_name before an update makes the WHERE
                    // clause match the new name, not the stored one.
                    sql.append(_SQL_UPDATE);
                    if (m_hostInfo != null)
                        sql.append(_HOSTINFO + " = '" + quote(m_hostInfo) + "' ");
                    else
                        sql.append(_HOSTINFO + " = NULL ");
                    sql.append(" WHERE "+_NAME+" = '" + quote(m_name) + "'");

                }
            }
            catch (Exception excep)
            {
                // Any failure while building the SQL is wrapped and thrown, so the database write
                // below is not attempted.
                throw new E911AdminException(  "Save of Discovery Engine node failed " + excep);
            }

        }
        finally
        {
        }
            try
            {

                // A result of 0 counts as failure. The exception thrown for it is caught just
                // below and rethrown with a prefixed message, and m_newNode is left unchanged.
                int result = CERDBManager.getInstance().write(sql.toString());
                _tracer.info("Save of Discovery Engine to database return code = " + result);
                if(result == 0)
                {
                    throw new E911AdminException(
                            "Failed to write to Database");
                }
                else
                {
                    // Later writes of this object become updates.
                    m_newNode = false;
                }

            }
            catch(Exception ex)
            {
               throw new E911AdminException("Failed to write the Discovery Engine data to DB " + ex);
            }
    }

    protected void delete() throws E911AdminException, E911AttributeRepositoryException
    {
        StringBuffer 	sql = new StringBuffer();

        try
        {
            // A record that was never written has nothing to delete, so the call does nothing.
            if (m_newNode == false)
            {
                sql.append(_SQL_DELETE);
                sql.append(_NAME+" = '"+quote(m_name)+"'");

                int result = CERDBManager.getInstance().delete(sql.toString());

                _tracer.info("Delete of Discovery Engine from DB return code = " + result);
                if(result == 0)
                {
                    throw new E911AdminException("Failed to delete from Database");
                }

                m_newNode = true; //Set this to True so that we write again
            }
        }
        catch (Exception ex)
        {
              // Every failure, including a zero result, reaches the caller as a single
              // E911AdminException.
              throw new E911AdminException(  "Delete of Discovery Engine node failed " + ex);
        }
    }

    //////////////////////////////////////////////////////////////////////
    //  main                                                            //
    ///////////////////////////////////////////////////////////////////////
    public static void main(String[] args)
    {

    }

    /***************************************************************************
        Returns a string representation of the DiscoveryEngine object.
    ***************************************************************************/
    @Override
    public String toString()
    {
        try
        {
            StringBuffer buf = new StringBuffer ();

            // The id and name labels are appended with no separator between them.
            buf.append("Engine ID : " + m_engineID);
            buf.append("Engine Name :" + m_name);
            buf.append(" AuditInfo :" + m_hostInfo);

            return buf.toString();


        }
        catch (Exception ex)
        {
            _tracer.error("failed :" + ex.getMessage());
            return "<<ERLAudit Object Conversion Failed>>";
        }
    }

}
