package com.cisco.e911.db;

import com.cisco.e911.systemadmin.E911UpdateDelete;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One row of CERSwitchPortLocation, keyed by switch IP address and port. m_newNode decides whether
 * writePortLocation issues an INSERT or an UPDATE.
 */
public class E911PortLocation implements Cloneable
{
      /**
       * True only after the two-argument constructor or a successful delete(); a successful write
       * clears it. While it is true, delete() does not touch the database.
       */
      private boolean m_newNode = false;
     
     /**
      * This variable holds switchID value.
      */
      private String m_switchID;
 
     /**
      * This variable holds portID value.
      */
      private String m_portID;

     /**
      * This variable holds location value.
      */
      private String m_location;
      
      /** This variable holds the null used for clearing operation
    		*/
    	private String m_null;
    	
      protected final static String _PORTLOCATIONTABLE                = "CERSwitchPortLocation";
      private static final String _SQL_INSERT                         = "INSERT INTO " + _PORTLOCATIONTABLE + " ";
      private static final String _SQL_UPDATE                         = "UPDATE " + _PORTLOCATIONTABLE + " SET  ";
      private static final String _SQL_DELETE                         = "DELETE FROM " + _PORTLOCATIONTABLE + " WHERE ";
      
  	// Column Names
    protected final static String _PKID 				= "pkid";	
    protected final static String _SWITCHID				= "SwitchIPAddress";
    protected final static String _PORTID 			    = "PortID";
    protected final static String _LOCATION 		    = "Location";
    protected final static String _ManuallyEnteredLocation= "ManuallyEnteredLocation";
    /**
     * The quotes are part of the value because it is appended to the SQL text, not bound as a
     * parameter.
     */
    protected final static String _ManuallyEnteredLocationValue= "'Yes'";
    /**
     * Clears the Location column but keeps the row; callers append the WHERE condition.
     */
    protected final static String _SQL_PORTLOC_UPDATE   = "UPDATE " + _PORTLOCATIONTABLE + " SET Location=NULL WHERE ";
      

      /**
       *
       * This variable holds the tracer.
       */
      private static E911TracerLog _tracer = E911PortLocationManager._tracer;

        /**
        * E911PortLocation constructor to instantiate the object with the values passed.
        * Intialises the object with the SwitchID and PortID. used to create new port entry.
        */
      protected E911PortLocation( String switchID, String portID) throws E911AdminException
      {
        // Marks the object as not yet stored, so the first write is an INSERT.
        setSwitchID(switchID);
        setPortID(portID);
        m_newNode=true;
      }

      /**
       * This E911PortLocation constructor used to instantiate the object with the values passed.
       * Intialises the object with the SwitchID, PortID and Location.
       */
      protected E911PortLocation(String switchID, String portID, String location) throws E911AdminException
      {
        // This constructor builds objects from rows read from the database, so m_newNode stays
        // false and a later write is an UPDATE.
        setSwitchID(switchID);
        setPortID(portID);
        setLocation(location);
      }

      /**
       * This constructor is used to initialize to default values when an object is newly created with
       * no Port.
       */
      protected E911PortLocation()
      {

      }

    /**
    * to clone the content of one object to another. used to make a copy of an existing object.
    */
      protected Object clone() throws CloneNotSupportedException
      {
         // Copies share the same String references. Setters replace fields rather than change
         // them, so editing a copy leaves the cached original as it was.
         return super.clone();
      }

    /**
     * This method is used to set IP Address of the switch.
     */
    public void setSwitchID(String switchID) throws E911AdminException
    {
        // Only surrounding whitespace is removed. A null is kept as null, and the getter then
        // throws.
        if(switchID != null) {
            switchID = switchID.trim();
        }
        this.m_switchID = switchID;
    }

    /**
     * This method is used to get IP Address of the switch.
     */
    public String getSwitchID() throws E911AdminException
    {
         // The getters throw instead of returning null, so toString reads the fields directly.
         if(m_switchID == null) {
             throw new E911AdminException("SwitchID : key not found");
        }
        return m_switchID;
    }

    /**
     * This method is used to set PortID.
     */
    public void setPortID(String portID) throws E911AdminException
    {

        if(portID != null) {
            portID = portID.trim();
        }
        this.m_portID = portID;
    }

    /**
     * This method is used to get PortID.
     */
    public String getPortID() throws E911AdminException
    {
        if(m_portID == null) {
             throw new E911AdminException("PortID : key not found");
        }
        return m_portID;
    }

    /**
     * This method is used to set Location.
     */
    public void setLocation(String location) throws E911AdminException
    {

        if(location != null) {
            location = location.trim();
        }
        this.m_location = location;
    }

    /**
     * This method is used to get location.
     */
    public String getLocation() throws E911AdminException
    {
        if(m_location == null) {
             throw new E911AdminException("Location : key not found");
        }
        return m_location;
    }


          public void write(){
            
       }

          /**
           * To save PortLocation details to data base
           */
          protected void writePortLocation() throws E911AdminException
          {
        	  // Builds one INSERT or UPDATE with ? placeholders. Each placeholder gets a one-entry
        	  // map under key 2 in parameterlist, added in the same order as the ? marks appear in
        	  // the SQL.
        	  StringBuffer sql                = new StringBuffer();
        	  ArrayList parameterlist 		= new ArrayList();  
        	  HashMap insertSwitchParam       = null;
        	  HashMap insertPortParam         = null;
        	  HashMap insertLocationParam     = null;
        	  HashMap updateLocationParam	  = null;
        	  HashMap insertNullLocationParam = null;
        	  HashMap insertNullSwitchParam   = null;
        	  HashMap insertNullPortParam 	  = null;
        	  HashMap updateNullLocationParam = null;
        	  HashMap whereSwitchParam        = null;
        	  HashMap wherePortParam          = null;
              try
              {
                  if(m_newNode) //for new port location entry, insert query
                  {
                     sql.append(_SQL_INSERT);
                     sql.append(" ( ");
                     sql.append(_PKID + ", ");
                     sql.append(_SWITCHID + ", ");
                     sql.append(_PORTID + ", ");
                     sql.append(_LOCATION + ", ");
                     sql.append(_ManuallyEnteredLocation + " ");

                     //Entering value for pkid
                     sql.append(") VALUES ( ");

                     // The new pkid is placed in the SQL text itself, not bound.
                     sql.append( CERDBManager.getNewId()  + ", ");

                     //Entering value for switchID
                     if(m_switchID != null)
                     {    
                    	 sql.append(" ? , ");
                    	 insertSwitchParam=new HashMap();
                    	 insertSwitchParam.put(new Integer(2), m_switchID);
                    	 parameterlist.add(insertSwitchParam);
                     }
                     else
                     {
                    	 // m_null is never assigned in this class, so this branch binds null.
                    	 sql.append(" ? , ");
                    	 insertNullSwitchParam=new HashMap();
                    	 insertNullSwitchParam.put(new Integer(2), m_null);
                    	 parameterlist.add(insertNullSwitchParam);
                     }

                     //Entering value for PortID
                     if(m_portID != null)
                     {    
                    	 sql.append(" ? , ");
                    	 insertPortParam=new HashMap();
                    	 insertPortParam.put(new Integer(2), m_portID);
                    	 parameterlist.add(insertPortParam);
                     }
                     else
                     {
                    	 sql.append(" ? , ");
                    	 insertNullPortParam=new HashMap();
                    	 insertNullPortParam.put(new Integer(2), m_null);
                    	 parameterlist.add(insertNullPortParam);
                     }

                     //Entering value for Location
                     if(m_location != null)
                     {
                    	 sql.append(" ? , ");
                    	 insertLocationParam=new HashMap();
                    	 // Only the location passes through sqlEscapeInsertPattern; switch and
                    	 // port values are bound as they are.
                    	 insertLocationParam.put(new Integer(2),CERDBManager.getInstance().sqlEscapeInsertPattern(m_location));
                    	 parameterlist.add(insertLocationParam);
                     }
                     else
                     {
                    	 sql.append(" ? , ");
                    	 insertNullLocationParam=new HashMap();
                    	 insertNullLocationParam.put(new Integer(2), m_null);
                    	 parameterlist.add(insertNullLocationParam);
                     }
                      
                     //use E911UpdateDelete.updateDeleteValue attribute to see for manual location entered or cleared manually  
                     
                     if (E911UpdateDelete.updateDeleteValue.equals("Yes")) {
                     	sql.append(_ManuallyEnteredLocationValue);
                      } else {
                  	  sql.append (" NULL ");
                    }
                    
                    // Resetting the flag makes it apply to one write only. The reset happens
                    // before the database call, so a failed write still uses up the flag.
                    E911UpdateDelete.updateDeleteValue = "No";

                    sql.append (") ");
                  }//end if(m_newNode) //for new port location entry, insert query
                  else //for existing port location, update query
                  {
                    // Bind order for the update is Location, then switch, then port, matching the
                    // placeholders.
                    sql.append(_SQL_UPDATE);

                    if(m_location != null)
                    {
                   	   sql.append(_LOCATION + " = ? ");  
                   	   updateLocationParam=new HashMap();
                   	   updateLocationParam.put(new Integer(2), CERDBManager.getInstance().sqlEscapeInsertPattern(m_location));
                	   parameterlist.add(updateLocationParam);
                    }
                    else
                    {
                  	  sql.append(_LOCATION+ " = ? ");
                  	  updateNullLocationParam=new HashMap();
                  	  updateNullLocationParam.put(new Integer(2), m_null);
                  	  parameterlist.add(updateNullLocationParam);
                    }
             
                  //use E911UpdateDelete.updateDeleteValue attribute to see for manual entered or cleared manually  
                   if (E911UpdateDelete.updateDeleteValue.equals("Yes")) {
                	     sql.append(",ManuallyEnteredLocation="+_ManuallyEnteredLocationValue);
                	   } else {
                		  sql.append(",ManuallyEnteredLocation"+ " = NULL ");
                   }
                   
                   E911UpdateDelete.updateDeleteValue = "No";
                   
                    //WHERE condition
                    sql.append(" WHERE ");
                    sql.append(_SWITCHID + " = ? ");
                    whereSwitchParam=new HashMap();
                    whereSwitchParam.put(new Integer(2),m_switchID);
                    parameterlist.add(whereSwitchParam);
                    
                    //AND Condition
                    sql.append(" AND ");
                    sql.append(_PORTID + " = ?");
                    wherePortParam=new HashMap();
                    wherePortParam.put(new Integer(2), m_portID);
                    parameterlist.add(wherePortParam);
                 
                  } //end else, update query
              }
              catch(Exception excep)
              {
                  throw new E911AdminException("Save of PortLocation failed " + excep);
              }
              try
              {
                  // A count of 0 means no row was affected. In the update path, that happens when
                  // no row matches switch and port, and it is treated as a failure.
                  int result = CERDBManager.getInstance().write(sql.toString(),parameterlist);

                  _tracer.info("Save of PortLocation to database return code = " + result);

                  if(result == 0){
                    throw new E911AdminException("Failed to write the PortLocation data to DB");
                  }
                  // The flag is cleared only after success, so a failed insert is tried again as
                  // an insert.
                  this.m_newNode = false;  //the data is successfully written to DB
              }
              catch(Exception ex)
              {
                  _tracer.error("Failed to write the PortLocation data to DB " + ex);
                  throw new E911AdminException("Failed to write the PortLocation data to DB " + ex);
              }
          }

          /**
           * delete the corresponding node form data base
           *
           */
          protected void delete() throws E911AdminException, E911AttributeRepositoryException
          {

        	  StringBuffer sql = new StringBuffer();

              try
              {
                  // Switch and port go into quoted literals, so escapeSqlLiteral doubles any
                  // single quotes in them.
                  if(!m_newNode)        //If the node is to be written to db for first time we need not check to delete
                  {
                      sql.append(_SQL_DELETE);
                      sql.append(_SWITCHID + " = '");
                      sql.append(E911PortLocationManager.escapeSqlLiteral(m_switchID) + "' AND ");
                      sql.append(_PORTID + " = '");
                      sql.append(E911PortLocationManager.escapeSqlLiteral(m_portID) + "' ");
                      int result = CERDBManager.getInstance().delete(sql.toString());

                     _tracer.info("Delete of PortLocation from DB return code = " + result);
                     if(result == 0)
                     {
                        throw new E911AdminException("Delete of PortLocation node failed ");
                     }
                      // After the row is removed, the object counts as unsaved again, so a later
                      // write re-inserts it.
                      this.m_newNode = true;
                  }


              }
              catch(Exception ex)
              {
                   _tracer.error("Delete of PortLocation node failed " + ex);
                   throw new E911AdminException("Delete of PortLocation node failed " + ex);
              }
          }

          public static void main(String args [])
          {

          }

          /**
           * Reads the fields directly so that null fields print as "null" instead of making the
           * getters throw.
           */
          public String toString(){
                try
                {
                  StringBuffer buf = new StringBuffer();

                  buf.append("SwitchID :"+m_switchID);
                  buf.append(" PortID :"+m_portID);
                  buf.append(" Location :"+m_location);

                  return buf.toString();
                }
                catch (Exception ex)
                {
                   ex.printStackTrace();
                }
                return("<<PortLocation Object Conversion Failed>>");
          }

        }
