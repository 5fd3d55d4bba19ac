/*
 * Holds one IP subnet record (subnet ID, mask, ERL id and name, location, IPv6 and non-trackable
 * flags) and writes it to or deletes it from the CERIPSubnets table through CERDBManager. Values
 * are bound positionally: each "?" in the built SQL gets a one-entry HashMap, added to a list in
 * the same order, whose key is a type code passed along with the value. The m_newNode flag decides
 * between INSERT and UPDATE and is flipped by successful writes and deletes, so call order
 * matters. Writes and deletes also report success or failure through AuditLogAgentClient, and the
 * isImport flag suppresses the write-side audit entries.
 */
package com.cisco.e911.db;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

import java.util.ArrayList;
import java.util.HashMap;

/*************************************************************************************
* This class is responsible to maintain the IP Subnet information for the databases.
**************************************************************************************/
public class CERIPSubnet implements Cloneable
{

  /**
   * True only after the one-argument constructor or a successful delete; every other constructor
   * leaves it false, so writeIPSubnet on those objects runs an UPDATE.
   */
  private boolean m_newNode = false; //flag to indicate whether it is a insert or update
  /**
   * Zero means no ERL; the writers then put an empty string literal into fkERL instead of binding
   * a parameter.
   */
  public int m_erlID = 0;
  public String m_erlName = null;
  /**
   * Updates and deletes match rows on this value rather than on the IPSubnetRecordID column, and
   * the value is trimmed whenever it is read or bound.
   */
  private String m_ipsubnetID = null; // Primary Key
  private String m_ipsubnetMask = null;

  private String m_location = null;
  private boolean m_isIPv6 = false;
  private boolean m_nontrackipphone = false ;

  /**
   * Always null; it is bound for "?" placeholders whose field is unset so the parameter count
   * still matches.
   */
  private String m_null=null;
  /**
   * The two boolean columns are written as these characters with type code 6, not as Java
   * booleans.
   */
  private char m_true = 't';
  private char  m_false = 'f'; 
  /**
   * Same value the isImport()/setImport accessors read and write; when true, writeIPSubnet skips
   * its audit messages.
   */
  public boolean isImport = false;

  /**
   * Static, so it is shared by every instance; this class only ever sets it to true, after an
   * UPDATE that returns a non-zero result.
   */
  public static boolean isUpdated = false;

  /**
   * Shares the tracer created by CERIPSubnetManager, so messages from both classes go to the same
   * log.
   */
  private static E911TracerLog _tracer = CERIPSubnetManager._tracer;

  //
  // Database constants
  //
  protected final static String _IPSUBNET_TABLE = "CERIPSubnets";
  
  /**
   * These prefixes are completed by writeIPSubnet and delete with column lists and "?"
   * placeholders.
   */
  private final static String _SQL_INSERT =
      "INSERT INTO " + _IPSUBNET_TABLE + " ";

  private final static String _SQL_UPDATE =
      "UPDATE " + _IPSUBNET_TABLE + " SET  ";

  private final static String _SQL_DELETE =
          "DELETE FROM " + _IPSUBNET_TABLE + " WHERE ";

  /**
   * Column names used when building the SQL; the insert lists them in the same order as the values
   * it appends.
   */
  protected final static String _ERLID = "fkERL";
  protected final static String _PKID = "IPSubnetRecordID";
  protected final static String _ERLNAME = "ERLName";
  public final static String _IPSUBNETID = "IPSubnetID";
  public final static String _IPSUBNETMASK = "IPSubnetMask";
  protected final static String _LOCATION = "Location";
  protected  final static String _IS_IPv6 = "IsIPv6";
  public final static String _NONTRACKIPPHONE = "isnontrackable";

  /*******************************************************************************************
   * Constructor
   *      protected so that only the Manager can call this
   * parameters
   *       -subnetID -- IP Subnet ID
   *
   * @exception  E911AdminException.
   ********************************************************************************************/
  protected CERIPSubnet(String subnetID) throws E911AdminException
  {
    // Marks the object as not yet stored, so the first writeIPSubnet inserts a row.
    setIPSubnetID(subnetID);
    m_newNode = true;
  }

  /*******************************************************************************************
   * Constructor
   *      protected so that only the Manager can call this
   * parameters
   *       -erlID -- ERLID
   *       -erl --  ERL Name
   *       -subnetID --  IP Subnet ID
   *       -subnetMask -- IP Subnet Mask
   *       -location  -- User defined location
   *
   * @exception  E911AdminException.
   ********************************************************************************************/
  protected CERIPSubnet(int erlID, String erl, String subnetID, String subnetMask, String location)
            throws E911AdminException
  {
    // The ERL id is resolved from the name by setERLID, which throws if the name is unknown;
    // m_newNode stays false, so a later write updates instead of inserting.
    setERLID(erl);
    setIPSubnetID(subnetID);
    setIPSubnetMask(subnetMask);
    setLocation(location);
  }
  
  protected CERIPSubnet(int erlID, String erl, String subnetID, String subnetMask, String location, boolean isIPv6, boolean nontrackphone)
  throws E911AdminException
  {
    // Non-trackable subnets skip the ERL lookup, leaving m_erlID at 0, so the write stores an
    // empty fkERL.
    if(!nontrackphone)setERLID(erl);
    setIPSubnetID(subnetID);
    setIPSubnetMask(subnetMask);
    setLocation(location);
    setIsIPv6(isIPv6);
    setIsnontrackipphone(nontrackphone);
  }

  /*******************************************************************************************
   * Constructor
   *      protected so that only the Manager can call this
   *
   ********************************************************************************************/
  protected CERIPSubnet()
  {
  }

  /**
   * Makes a copy of this object
   */
  protected Object clone() throws CloneNotSupportedException
  {
    return super.clone();
  }

  /*******************************************************************************************
   * isImport
   *     returns true if this record is being written as part of an import.
   *
   * @exception  NONE
   ********************************************************************************************/
  public boolean isImport()
  {
      return isImport;
  }

  /*******************************************************************************************
   * setImport
   *     marks whether this record is being written as part of an import.
   *
   * @exception  NONE
   ********************************************************************************************/
  public void setImport(boolean isImport)
  {
      this.isImport = isImport;
  }
  
  /************************************************************************************************
   * setERLID
   *   -set the ERL ID by giving corresponding ERL Name
   * parameters
   *     -erlName -- ERL Name
   *
   * @exception  E911AdminException.
  *************************************************************************************************/
  public void setERLID(String erlName) throws E911AdminException
  {
    // Trimming before the lookup lets " Lobby " resolve the same ERL as "Lobby"; a null name goes
    // to the lookup unchanged.
    if(erlName != null) {
    	erlName = erlName.trim();
    }
    int erlID = E911ZoneManager.instance().getERLIDFromName(erlName);
    // On -1 neither field is touched, so the object keeps its earlier ERL.
    if(erlID == -1)  throw new E911AdminException("Give ERL Not found");
    m_erlID = erlID;
    m_erlName = erlName;
  }
  /************************************************************************************************
   * setERLID
   *   -set the ERL ID directly
   * parameters
   *     -erlID -- ERL ID
   *
   * @exception  E911AdminException.
  *************************************************************************************************/
  public void setERLID(int erlID) throws E911AdminException
  {
     // Only the id changes; m_erlName keeps whatever name it held, so the two can disagree.
     m_erlID = erlID;
  }
   
  
  /************************************************************************************************
   * getERLID
   *   -get the ERL ID
   * parameters
   *     - NONE
   *
   * @exception  E911AdminException.
  *************************************************************************************************/
  public int getERLID() throws E911AdminException
  {
    return m_erlID;
  }

  /************************************************************************************************
   * setERL
   *   -set the ERL Name
   * parameters
   *     -erl -- ERL Name
   *
   * @exception  E911AdminException.
  *************************************************************************************************/
  public void setERLName(String erl) throws E911AdminException
  {
    m_erlName = erl;
  }

  /************************************************************************************************
   * getErl
   *   -get the ERL Name
   * parameters
   *     - NONE
   *
   * @exception  E911AdminException.
  *************************************************************************************************/
  public String getERLName() throws E911AdminException
  {
    // A null name is replaced by "Default" and stored, so later reads and toString see "Default"
    // too.
    if(m_erlName == null) m_erlName = "Default";
    return m_erlName;
  }

  /************************************************************************************************
   * setLocation
   *   -set the user defined location
   * parameters
   *     -Location -- User defined Location
   *
   * @exception  E911AdminException.
  *************************************************************************************************/
  public void setLocation(String location) throws E911AdminException
  {
    m_location = location;
  }

  /************************************************************************************************
   * setIPSubnetId
   *   -set the IP Subnet ID
   * parameters
   *     -subnetID -- IP Subnet ID
   *
   * @exception  E911AdminException.
  *************************************************************************************************/
  public void setIPSubnetID(String subnetID) throws E911AdminException
  {
    m_ipsubnetID = subnetID;
  }

  /***************************************************************************************************
   * getIPSubnetId
   *   -get the IP Subnet Id
   * parameters
   *     -None
   *
   * @exception  E911AdminException.
  ****************************************************************************************************/
  public String getIPSubnetID() throws E911AdminException
  {
    // A missing ID is reported as an exception instead of returning null; the stored value itself
    // stays untrimmed.
    if(m_ipsubnetID == null)
      throw new E911AdminException("IPSubnetID : key not found");
    return m_ipsubnetID.trim();
  }

  /***************************************************************************************************
   * setIPSubnetMask
   *   -set the IP Subnet Mask
   * parameters
   *     -subnetMask -- IP Subnet Mask
   *
   * @exception  E911AdminException.
  ****************************************************************************************************/
  public void setIPSubnetMask(String subnetMask) throws E911AdminException
  {
    m_ipsubnetMask = subnetMask;
  }

  /***************************************************************************************************
   * getIPSubnetMask
   *   -get the IP Subnet Mask
   * parameters
   *     -None
   *
   * @exception  E911AdminException.
  ****************************************************************************************************/
  public String getIPSubnetMask() throws E911AdminException
  {
    if(m_ipsubnetMask == null)
      throw new E911AdminException("IPSubnetMask : key not found");
    return m_ipsubnetMask.trim();
  }

  /*****************************************************************************************************
   * getLocation
   *   -get the User Defined Location
   * parameters
   *     -None
   *
   * @exception  E911AdminException.
  ******************************************************************************************************/
  public String getLocation() throws E911AdminException
  {
    // Null is reported as an empty string, unlike the ID and mask getters, which throw.
    if (m_location == null)
      return "";
    else
      return m_location.trim();
  }

  /**
   * @return the isIPv6
   */
  public boolean getIsIPv6() throws E911AdminException
  {
    return m_isIPv6;
  }

  /**
   * @param value the isIPv6 to set
   */
  public void setIsIPv6(boolean value) throws E911AdminException
  {
    m_isIPv6 = value;
  }

  public boolean getIsnontrackipphone() throws E911AdminException
  {
    return m_nontrackipphone;
  }

  /**
   * @param value the isnontrackable to set
   */
  public void setIsnontrackipphone(boolean value) throws E911AdminException
  {
    m_nontrackipphone = value;
  }
  /************************************************************************************************
   *  -Does nothing; records are written through writeIPSubnet()
  *************************************************************************************************/
  public void write()
    {
    }


    /**************************************************************************************************
    *   protected writeIPSubnet()
    *     -Writes the new / modified IP Subnet record to the database
    *
    * @exception E911AdminException
  *************************************************************************************************/
  protected void writeIPSubnet() throws E911AdminException
  {
    StringBuffer sql = new StringBuffer();
    ArrayList parameterlist = new ArrayList();
    int result = 0;
    // The outer try only rethrows whatever the inner code throws.
    try{
    try {
      if(m_newNode)
        {
          sql.append(_SQL_INSERT + " ( ");
          sql.append(_PKID + ", ");
          sql.append(_IPSUBNETID + ", ");
          sql.append(_IPSUBNETMASK + ", ");
          sql.append(_ERLID + ", ");
          sql.append(_LOCATION + ", ");
          sql.append(_IS_IPv6 + ", ");
          sql.append(_NONTRACKIPPHONE + " ");
          sql.append(") VALUES ( ");
          // The new primary key from CERDBManager.getNewId() is put straight into the SQL text and
          // has no entry in parameterlist.
          sql.append(CERDBManager.getNewId() + ", ");
          // Both branches add a placeholder and a parameter, so the ID position is always bound,
          // either to the trimmed ID or to null.
          if (m_ipsubnetID != null)
          {
            sql.append(" ? , ");
            HashMap parameter = new HashMap();
            parameter.put(Integer.valueOf(2),m_ipsubnetID.trim());
            parameterlist.add(parameter);
          }
          else
          {
            sql.append(" ? , ");
            HashMap parameter = new HashMap();
            parameter.put(Integer.valueOf(2),m_null);
            parameterlist.add(parameter);
          }

          if(m_ipsubnetMask != null)
          {
              sql.append(" ? , ");
              HashMap parameter = new HashMap();
              parameter.put(Integer.valueOf(2), m_ipsubnetMask.trim());
              parameterlist.add(parameter);
          }else
          {
              sql.append(" ? , ");
              HashMap parameter = new HashMap();
              parameter.put(Integer.valueOf(2), m_null);
              parameterlist.add(parameter);
          }

          // With ERL id 0 a literal '' is written and no parameter is added. For example, a
          // non-trackable subnet gives five parameters for five placeholders, while a subnet with
          // ERL id 7 gives six.
          if(m_erlID == 0)
          {
            sql.append("'',");
          }else {
              sql.append(" ? , ");
              HashMap parameter = new HashMap();
              parameter.put(Integer.valueOf(1),m_erlID);
              parameterlist.add(parameter);
          }

          if(m_location != null)
          {
              sql.append(" ? , ");
              HashMap parameter = new HashMap();
              parameter.put(Integer.valueOf(2),m_location.trim());
              parameterlist.add(parameter);
          }else
          {
              sql.append(" ? , ");
              HashMap parameter = new HashMap();
              parameter.put(Integer.valueOf(2),m_null);
              parameterlist.add(parameter);
          }

          // The IPv6 and non-trackable flags always add one parameter each, 't' or 'f'.
          if(m_isIPv6)
          {
            sql.append(" ? , ");
            HashMap parameter = new HashMap();
            parameter.put(Integer.valueOf(6),m_true);
            parameterlist.add(parameter);
          }
          else
          {
            sql.append(" ? , ");
            HashMap parameter = new HashMap();
            parameter.put(Integer.valueOf(6),m_false);
            parameterlist.add(parameter);
          }

          if(m_nontrackipphone)
          {
            sql.append(" ? ");
            HashMap parameter = new HashMap();
            parameter.put(Integer.valueOf(6),m_true);
            parameterlist.add(parameter);
          }
          else
          {
            sql.append(" ? ");
            HashMap parameter = new HashMap();
            parameter.put(Integer.valueOf(6),m_false);
            parameterlist.add(parameter);
          }

          sql.append(") ");
        }
        // Update
        else {
          // In an UPDATE a null mask is left out, so the stored mask stays as it was, whereas a
          // null location is bound as null and clears the column.
          sql.append(_SQL_UPDATE);
          if (m_ipsubnetMask!= null)
            {
              sql.append(_IPSUBNETMASK + " = ? , ");
              HashMap parameter = new HashMap();
              parameter.put(Integer.valueOf(2),m_ipsubnetMask.trim());
              parameterlist.add(parameter);
            }
          if(m_erlID == 0)  sql.append(_ERLID + "='',");
          else{
              sql.append(_ERLID + " = ? , ");
              HashMap parameter = new HashMap();
              parameter.put(Integer.valueOf(1),m_erlID);
              parameterlist.add(parameter);
          }
          if (m_nontrackipphone) {
              sql.append(_NONTRACKIPPHONE + " = ? , ");
              HashMap parameter = new HashMap();
              parameter.put(Integer.valueOf(6),m_true);
              parameterlist.add(parameter);
            }
          else
            {
              sql.append(_NONTRACKIPPHONE + " = ? , ");
              HashMap parameter = new HashMap();
              parameter.put(Integer.valueOf(6),m_false);
              parameterlist.add(parameter);
            }
          if (m_location != null)
            {
              sql.append(_LOCATION + " = ? ");
              HashMap parameter = new HashMap();
              parameter.put(Integer.valueOf(2),m_location);
              parameterlist.add(parameter);
            }else{
                sql.append(_LOCATION + " = ? ");
                HashMap parameter = new HashMap();
                parameter.put(Integer.valueOf(2),m_null);
                parameterlist.add(parameter);
            }

          // Example: mask set, ERL id 5, trackable, location null gives "UPDATE CERIPSubnets SET
          // IPSubnetMask = ? , fkERL = ? , isnontrackable = ? , Location = ?  WHERE IPSubnetID =
          // ?" with five parameters, in that order.
          sql.append(" WHERE " + _IPSUBNETID + " = ?");
          HashMap parameter = new HashMap();
          parameter.put(Integer.valueOf(2),m_ipsubnetID != null ? m_ipsubnetID.trim() : m_null);
          parameterlist.add(parameter);
        }
    }
    catch (Exception excep)
      {
        // Any exception raised while building the statement is wrapped, and the database is not
        // called.
        throw new E911AdminException("Save of IP Subnet record failed "+excep);
      }

        _tracer.info("SQL Query is "+sql);
        try
        {
            // A non-zero result is treated as success; a zero result neither audits nor sets
            // isUpdated.
            result = CERDBManager.getInstance().write(sql.toString(),parameterlist);
            _tracer.info("Save of IP Subnet record to database return code = "+result);

            // Only inserts get a success audit entry; updates just set the static isUpdated flag.
            if(m_newNode && result != 0)
            {
              String auditMessage = "";
              if(m_nontrackipphone)
              {auditMessage += "Added Non trackable IP Subnet '"+m_ipsubnetID + "'";}
              else
              {auditMessage += "Added Trackable IP Subnet '"+m_ipsubnetID + "'";}
              // The message is never empty at this point, so only isImport decides whether the
              // audit entry is sent.
              if(auditMessage.length() != 0 && !isImport){
                  AuditLogAgentClient.setAuditMessage("CER Administration", "IPSubnets",
                                                       auditMessage,
                                                       "IPSubnetUpdate",
                                                       6,
                                                       "Success");
              }

            }else if(!m_newNode && result != 0)
            {
                isUpdated = true;
            }
            // Reached after any write that did not throw, even with a zero result, so the next
            // write on this object is an UPDATE.
            m_newNode = false;
        } catch (Exception ex)
        {

            // On failure m_newNode is left unchanged, so retrying the write repeats the INSERT or
            // UPDATE that failed.
            String failureAuditMessage = "";
            if(m_newNode){
              if(!isImport){
                failureAuditMessage = "Failed to insert IP Subnet '"+m_ipsubnetID + "' ";
                // The reason text is added only when the exception message equals "Publisher
                // database is down", ignoring case.
                if("Publisher database is down".equalsIgnoreCase(ex.getMessage())){
                  failureAuditMessage = "Failed to insert IP Subnet '"+m_ipsubnetID+"'" +
                  " Reason for failure: Publisher database is down";
                }
                AuditLogAgentClient.setAuditMessage("CER Administration", "IPSubnets",
                                                    failureAuditMessage,
                                                    "IPSubnetUpdate",
                                                    3,
                                                    "Failure");
              }
            }
            else if(!isImport){
              failureAuditMessage = "Failed to update data for IPSubnet '"+m_ipsubnetID + "' ";
              if("Publisher database is down".equalsIgnoreCase(ex.getMessage())){
                failureAuditMessage = "Failed to update data for IP Subnet '"+m_ipsubnetID+"'" +
                " Reason for failure: Publisher database is down";
              }
              AuditLogAgentClient.setAuditMessage("CER Administration", "IPSubnets",
                                                  failureAuditMessage,
                                                  "IPSubnetUpdate",
                                                  3,
                                                  "Failure");
            }
            throw new E911AdminException("Failed to write the IP Subnet record data to DB " +ex);
        }
    }
    catch(Throwable e)
    {
            // Precise rethrow lets this compile under the method's E911AdminException clause,
            // because the try block throws only that checked type.
            throw e;
    }
    }
  /**************************************************************************************
   * protected delete() -Deletes the IP Subnet record
   *
   * @exception E911AdminException
   ****************************************************************************************/
  protected void delete() throws E911AdminException,
                                 E911AttributeRepositoryException
  {
    StringBuffer sql = new StringBuffer();
    ArrayList parameterlist = new ArrayList();
    int result = 0;
    try {
      // For a record that was never stored, delete does nothing: no SQL, no audit and no
      // exception.
      if(!m_newNode)
        {
          sql.append(_SQL_DELETE);
          sql.append(_IPSUBNETID + " = ? ");
          HashMap parameter = new HashMap();
          parameter.put(Integer.valueOf(2),m_ipsubnetID != null ? m_ipsubnetID.trim() : m_null);
          parameterlist.add(parameter);
          // The row is matched by trimmed subnet ID, so every row with that ID is removed.
          result = CERDBManager.getInstance().delete(sql.toString(),parameterlist);
          _tracer.info("Delete ofIP Subnet record  from DB return code = "+result);
          if(result != 0)
          {
             String auditMessage = "";
              auditMessage += "Deleted IP Subnet '"+m_ipsubnetID + "'";
              AuditLogAgentClient.setAuditMessage("CER Administration", "IPSubnets",
                                                  auditMessage,
                                                  "IPSubnetUpdate",
                                                  6,
                                                  "Success");
          }
          // Marking the object as new lets a later writeIPSubnet insert it again.
          m_newNode = true;
    }

    }catch(Exception ex)
        {
          // Unlike writeIPSubnet, the failure audit here is sent even when isImport is true.
          String failureAuditMessage = "Delete of IP Subnet record failed";
          if("Publisher database is down".equalsIgnoreCase(ex.getMessage())){
            failureAuditMessage = failureAuditMessage + " Reason for failure: Publisher database is down";
          }
          AuditLogAgentClient.setAuditMessage("CER Administration", "IPSubnets",
                                              failureAuditMessage,
                                              "IPSubnetUpdate",
                                              3,
                                              "Failure");
          throw new E911AdminException("Delete of IP Subnet record failed " +ex);
        }
      }
    public static void main(String args[])
    {
      try{
    	  
    	  // The five-argument constructor leaves m_newNode false, so the following write issues an
    	  // UPDATE, and it needs E911ZoneManager to resolve "Default" first.
    	  CERIPSubnet ipSubnet = new CERIPSubnet(4,"Default","2.3.2.4","255.255.255.0", "J1-8");
    	  ipSubnet.writeIPSubnet();
    	}catch(Exception e)
    	{
    		_tracer.error(_tracer.getStackTrace(e));
    	}

    }

    /**
     * Reads the fields directly, so nothing here throws for null values: nulls print as "null" and
     * no "Default" is substituted; the entries are concatenated with no separators between them.
     */
    public String toString()
    {
        try
        {
            StringBuffer buf = new StringBuffer();
            buf.append("ERL ID: " + m_erlID);
            buf.append("IP Subnet ID :" + m_ipsubnetID);
            buf.append("IP Subnet Mask :" +  m_ipsubnetMask);
            buf.append("ERL Name:" + m_erlName);
            buf.append("Location:" + m_location);
            buf.append("Is IPv6:" + m_isIPv6);
            buf.append("nontrackipphone:" + m_nontrackipphone);

            return buf.toString();
        }
        catch (Exception ex)
        {
            _tracer.error("Error in converting tostring" + ex);
            return "<<CERIPSUBNET Object toString() Conversion Failed>>";
        }
    }

}
