package com.cisco.e911.db;

import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

/**
 * The E911EmergencyNumber class manages data Emergency Number associated to 
 * Server.
 *
 */

public class E911EmergencyNumber
{

    /**
     * Chooses insert or update in writeEmergencyNumberData. Only the single-argument constructor
     * sets it true. A successful insert or update clears it, and a successful delete sets it
     * again.
     */
    private boolean m_newRecord = false;


    //Holds Emergency number
    private String m_emergencyNumber = null;


    //Holds Server
    private int m_server = -1;


    //Holds Primary Emergency number
    private String m_primeEmergencyNumber = null;

    protected static final String _TABLENAME = "CEREmergencyNumber";
    protected static final String _PKID = "pkid";
    protected static final String _EMERGENCYNUMBER = "EmergencyNumber";
    protected static final String _SERVER = "Server";
    protected static final String _PRIMEEMERGENCYNUMBER = "PrimaryEmergencyNumber";

    private static E911TracerLog _tracer = E911ServerGroupParameters._tracer;

    /**
     * Constructs an instance of EmergencyNumber. 
     *
     */
    protected E911EmergencyNumber(String num)
    {
        setEmergencyNumber(num);
        // Set so that the first write inserts a row instead of updating one.
        m_newRecord = true;
    }

    /**
     * Constructs an instance of EmergencyNumber and sets the 
     * "EmergencyNumber","Server" and "PrimaryEmergencyNumber" for 
     * the particular emergency number.
     * @param num
     * @param server
     * @param primeNum
     */
    protected E911EmergencyNumber(String num,int server,String primeNum)
    {
        // This constructor leaves m_newRecord false, so the first write updates the rows of this
        // server instead of inserting.
        setEmergencyNumber(num);
        setServer(server);
        setPrimaryEmergencyNumber(primeNum);
    }

    /**
     * Returns the EmergencyNumber string.
     * @return String
     * @exception E911AdminException
     * If EmergencyNumber name is missing
     */
    protected String getEmergencyNumber() throws E911AdminException
    {
    	if (m_emergencyNumber == null)
            throw new E911AdminException("Emergency Number : Key not found...");

    	return m_emergencyNumber;
    }

    /**
     * Sets the EmergencyNumber string.
     * @param number
     */
	 protected void setEmergencyNumber(String number)
    {
        m_emergencyNumber = number;
    }

    /**
     * Returns the Server.
     * @return int serverPriority
     * @exception E911AdminException
     * If Server name is missing
     */
    protected int getServer() throws E911AdminException
    {
    	// The check compares against the -1 marker, not against a range, so any other value
    	// passes, including other negatives.
    	if (m_server == -1)
            throw new E911AdminException("Server Name for Emergency Number : Key not found...");

    	return m_server;
    }

    /**
     * Sets the Server priority.
     * @param serverPriority
     */
	 protected void setServer(int serverPriority)
    {
        m_server = serverPriority;
    }
 
     /**
     * Returns the Primary EmergencyNumber string.
     * @return String
     * @exception E911AdminException
     * If Primary EmergencyNumber name is missing
     */
    protected String getPrimaryEmergencyNumber() throws E911AdminException
    {
    	if (m_primeEmergencyNumber == null)
            throw new E911AdminException("Primary Emergency Number : Key not Found");

    	return m_primeEmergencyNumber;
    }
  
    /**
     * Sets the Primary EmergencyNumber string.
     * @param num
     */
	 protected void setPrimaryEmergencyNumber(String num)
    {
        m_primeEmergencyNumber = num;
    }

    /**
     * Writes Emergency Number data into the database. This method will insert or update 
     * the emergency number data in the database based on the newRecord value.
	 * @exception
	 * E911AdminException
     */
    protected  void writeEmergencyNumberData() throws E911AdminException
		{
		   // The flag decides the SQL, not the table contents, so inserting a number that is
		   // already stored depends on the database's own constraints.
		   if(m_newRecord)
 			insert();
 		else
			update();
		}

    /**
     * Escapes single quotes so the value can be placed inside an SQL string literal.
     */
    private static String sqlEscape(String value)
    {
        // Doubles each single quote, e.g. O'Neil becomes O''Neil. A null value stays null, and
        // concatenating it between quotes writes the text null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Inserts the Emergency Number data.
	 * @exception
	 * E911AdminException
     */
    protected  void insert() throws E911AdminException
    {
        StringBuffer sql = new StringBuffer();
            sql.append("INSERT INTO " + _TABLENAME + " ( " + _PKID + "," );
            sql.append(_EMERGENCYNUMBER + " , " + _SERVER + " , " + _PRIMEEMERGENCYNUMBER+ "" );
            // getNewId supplies the pkid value. The string columns are quoted, and m_server is
            // appended as a bare number.
            sql.append(" ) VALUES ( " + CERDBManager.getNewId() +",");
            sql.append(" '" + sqlEscape(m_emergencyNumber) + "'");
            sql.append(" , " + m_server );
            sql.append(" , '" + sqlEscape(m_primeEmergencyNumber) + "'");        
            sql.append(" ) ");
        try
        {
            int result = CERDBManager.getInstance().write(sql.toString());
            _tracer.info("Insert of the emergency number in the database result code = "+ result);
			
            // A row count of 0 counts as failure. The catch below rewraps it, so callers always
            // get one E911AdminException that carries the cause text.
            if (result == 0)
                throw new E911AdminException("Failed to Insert Emergency Number in the Database..");

            // Cleared only after a nonzero row count, so a failed insert is tried as an insert
            // again on the next write.
            m_newRecord = false;
        }
        catch (Exception ex)
        {
            _tracer.error("Failed to Insert Emergency Number in the Database.." + ex);
            throw new E911AdminException("Failed to Insert Emergency Number in the Database.." + ex);
        }
    } 

    /**
     * Updates the Emergency Number for the corresponding server.
	 * @exception
	 * E911AdminException.
     */
    protected  void update() throws E911AdminException
    {

	 	StringBuffer sql = new StringBuffer();
	        sql.append("UPDATE " + _TABLENAME + " SET " );
		sql.append(_EMERGENCYNUMBER + "=" + "'" + sqlEscape(m_emergencyNumber) + "'");
		// Rows are matched by server, so every row of that server gets this number. Only
		// EmergencyNumber is set, and PrimaryEmergencyNumber keeps its stored value.
		sql.append(" WHERE  " + _SERVER + "=" + m_server );
	try
	{
		int result = CERDBManager.getInstance().write(sql.toString());
            _tracer.info("Update of the emergency number in the database result code = "+ result);
		
            if (result == 0)
                throw new E911AdminException("Failed to update Emergency Number in the Database..");

            m_newRecord = false;
	}
	catch (Exception ex)
	{
            _tracer.error("Failed to update Emergency Number in the Database.." + ex);
            throw new E911AdminException("Failed to update Emergency Number in the Database.." + ex);
	}
	
	}

    /**
     * Deletes the Emergency Number data.
	 * @exception
	 * E911AdminException
     */
    protected  void delete() throws E911AdminException
    {
        // A record still marked new has no row, so no SQL is issued for it.
        if (!m_newRecord)
        {
 			
StringBuffer sql = new StringBuffer();
            sql.append(" DELETE FROM " + _TABLENAME);
			// Rows are matched by the number text, not by pkid or server.
			sql.append(" WHERE  " + _EMERGENCYNUMBER + " = '");
			sql.append( sqlEscape(m_emergencyNumber) + "'");

			try
			{
	            int result = CERDBManager.getInstance().delete(sql.toString());
		    _tracer.info("Delete of the emergency number in the database result code = "+ result);
                    if (result == 0)
                        throw new E911AdminException("Failed to delete Emergency Number in the Database..");
			}
			catch (Exception ex)
			{
                            _tracer.error("Failed to delete Emergency Number in the Database.." + ex);
                            throw new E911AdminException("Failed to delete Emergency Number in the Database.." + ex);
			} 

			// Marked new again, so a later write inserts the row instead of updating it.
			m_newRecord = true;
		}
 
    }

  /**
   * Compare two objects for equality.
   * @param other
   * @return boolean
   */	
                                                                          
 public boolean equals(E911EmergencyNumber other)
 {
   try
   {
	 // The getters on other throw when a field is unset (null number, server -1), and a null other
	 // throws too. The catch turns every one of these into false. The parameter type makes this an
	 // overload of Object.equals, not an override.
	 if(!java.util.Objects.equals(m_emergencyNumber, other.getEmergencyNumber()) ||(m_server != other.getServer()) ||
		!java.util.Objects.equals(m_primeEmergencyNumber, other.getPrimaryEmergencyNumber()) )
		return false;
	 return true;
   }
   catch(Exception ex)
   {
	 System.out.println("error in Error in EmergencyNumber.equals..."+ex);
	 return false;
   }

 }

   /**
    * Returns a string representation of this EmergencyNumber object.
    * @return String
    */	
  
     public String toString()
    {
        StringBuffer buff = new StringBuffer();
        buff.append("<EmergencyNumber = " + m_emergencyNumber);
        buff.append(",Server = " + m_server);
	 buff.append(",PrimaryEmergencyNumber = " + m_primeEmergencyNumber);
	 buff.append(">");
        return buff.toString();
    }
	
}
