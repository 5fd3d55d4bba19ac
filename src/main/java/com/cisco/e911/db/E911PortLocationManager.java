/*
 * Caches switch-port locations in a two-level Hashtable, keyed first by switch address and then by
 * port ID, and keeps that cache in step with the port location table. Every read from the database
 * goes through refreshPortLocationCore, which turns result rows into E911PortLocation objects.
 * Saves and deletes call the object's own writePortLocation or delete first and change the cache
 * only after that call returns without throwing. The cache starts empty, so getPortLocation finds
 * nothing until init or refresh has loaded it; getPortLocationDetails skips the cache and queries
 * the database directly.
 */
package com.cisco.e911.db;

import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class E911PortLocationManager 
{
   private boolean m_initialized = false;

   /**
    * Outer values are Hashtables of port ID to E911PortLocation. loadPortLocationInfo replaces the
    * whole table, and deleteLocation drops a switch key once its last port is removed.
    */
   private java.util.Hashtable m_locationTable = new java.util.Hashtable(500, (float)0.75);

   private static final String _SQL_SELECT_ALL = "Select " + E911PortLocation._SWITCHID + ", " + E911PortLocation._PORTID + ", " + E911PortLocation._LOCATION + " FROM " + E911PortLocation._PORTLOCATIONTABLE;


    /**
    * attribute to use for tracing following the Terminal Server conventions.
    */
   private static final String  _SUBFACILITY_NAME  = "CER_DATABASE";
   protected static E911TracerLog _tracer = null;
   /**
    * Static, so it holds the location from the most recent savePortLocationDetails call, whatever
    * the caller.
    */
   public static String substr=null;
   /**
    * Creates a new instance of PortLocationManager
    */
   protected E911PortLocationManager() { }

   /**
   * The singleton instance of the PortLocationManager.
   */
   private static E911PortLocationManager _instance = null;

   /**
    * The tracer is created when this class loads; E911PortLocation copies it into its own static
    * field when that class loads.
    */
   static
   {
         _tracer = E911Tracer.getInstance().newTracer(_SUBFACILITY_NAME);
         _instance = new E911PortLocationManager();
   }

   public static E911PortLocationManager instance()
   {
      return _instance;
   }

   /**
    * Doubles single quotes so the value can be placed inside a quoted SQL literal.
    */
   static String escapeSqlLiteral(String value)
   {
      // For example, O'Brien becomes O''Brien. A null stays null, and the callers' string
      // concatenation then places the text null between the quotes.
      return value == null ? null : value.replace("'", "''");
   }

   public synchronized void init() throws E911AdminException
   {
      // Loads only on the first call; later calls do nothing. Use refresh to reload.
      if(m_initialized == false)
      {
         loadPortLocationInfo();
         m_initialized = true;
      }
   }

   public synchronized void refresh() throws E911AdminException
   {
      loadPortLocationInfo();
   }

   public void loadPortLocationInfo() throws E911AdminException 
   {
      // The new table is filled before the current one is touched, so a failed read throws here
      // and leaves the existing cache in place.
      java.util.Hashtable temp = new java.util.Hashtable(500, (float)0.75);

      temp = refreshPortLocationCore(temp, _SQL_SELECT_ALL); 

      //Update main port location store
      m_locationTable.clear();
      m_locationTable = temp;
   }

   /**
    * To find E911PortLocation object based on SwitchID and PortID. If found return it else exception.
    */
   public E911PortLocation getPortLocationDetails(String switchID, String portID)throws E911AdminException
   {   
      java.util.Hashtable ht = new java.util.Hashtable();
    //Pattern to append Where clause
      StringBuffer sql = new StringBuffer();
      sql.append(_SQL_SELECT_ALL);
      sql.append(" WHERE ");
      sql.append(E911PortLocation._SWITCHID);
      sql.append(" = '" + escapeSqlLiteral(switchID) + "' AND ");
      sql.append(E911PortLocation._PORTID);
      sql.append(" = '" + escapeSqlLiteral(portID) + "'");

      // Keys are the trimmed column values, so the containsKey checks below match only when the
      // arguments carry no surrounding spaces.
      ht = refreshPortLocationCore(ht, sql.toString());

      if(ht.containsKey(switchID))
      {    
         java.util.Hashtable portTable = (java.util.Hashtable)ht.get(switchID);
         if(portTable.containsKey(portID))
         {
            Object obj = portTable.get(portID);
            return (E911PortLocation)obj;
         }
      }
      throw new E911AdminException("PortLocation for port " + switchID + " " + portID + " not found in Database");
   }

   /**
    * Adds each row of the query to temp and returns it. Rows use the three-argument constructor,
    * so m_newNode stays false and a later save runs an UPDATE rather than an INSERT. A row with a
    * null switch or port makes a getter throw, which aborts the whole read. Rows with the same
    * switch and port overwrite one another, so the last one read wins.
    */
   protected java.util.Hashtable refreshPortLocationCore(java.util.Hashtable temp, String sql) throws E911AdminException
   {
      ResultSet rs = null;
      try
      {
      
         //reading results from DB
         rs = CERDBManager.getInstance().read(sql);
      
         //throw an exception when the resultset is obtained as null
         if (rs == null) {
            // A null result set counts as a failed read, not an empty table.
            throw new E911AdminException("Error reading the PortLocation entries");
         }
      
         while(rs.next()) 
         {
            try
            {
            
               String switchID  = rs.getString(E911PortLocation._SWITCHID);
               String portID    = rs.getString(E911PortLocation._PORTID);
               String location  = rs.getString(E911PortLocation._LOCATION);
            
               E911PortLocation newPort = new E911PortLocation(switchID, portID, location);
            
               java.util.Hashtable ht = (java.util.Hashtable)temp.get(newPort.getSwitchID());
            
               if(ht == null)
               {
                  ht = new java.util.Hashtable();
               }
            
               ht.put(newPort.getPortID(), newPort);
               // Putting the inner table back is needed when it was just created; for an existing
               // switch it only replaces the entry with the same object.
               temp.put(newPort.getSwitchID(), ht);
            }
            catch (Exception ex) {
                  ex.printStackTrace();
                  throw new E911AdminException("Error making PortLocation entry " + ex);
            
            }
         }
      } 
      catch (SQLException se) {
         se.printStackTrace();
         throw new E911AdminException("SQL Exception while reading resultset :" + se);
      }
      finally
      {
         if(rs != null)
         {
            CERDBManager.getInstance().releaseConnection(rs);
         }
      }
      return temp;
   }

   public synchronized java.util.Enumeration   locationElements()
   {
      // Returns the switch IDs only; port entries must be read through getPortLocation.
      return m_locationTable.keys();
   }

   /**
    * A cached entry is returned as a clone, so the caller's edits reach the cache only through
    * savePortLocationDetails. A missing entry with createIfNotPresent gives a new object whose
    * save runs an INSERT.
    */
   public synchronized E911PortLocation getPortLocation(String switchID, String portID, boolean createIfNotPresent) throws E911AdminException
   {
      boolean nodeFound = false;

    //Section to access the Cache(check if present in cache)

      if(m_locationTable.containsKey(switchID))
      {
            java.util.Hashtable ht = (java.util.Hashtable)m_locationTable.get(switchID);
            if(ht.containsKey(portID))
            {
             nodeFound = true;
             try
             {
                E911PortLocation loc = (E911PortLocation)ht.get(portID);
                  return (E911PortLocation) loc.clone();
             }
             catch(Exception ex)
             {
                throw new E911AdminException("Failed to switch port location " + ex.getMessage());
             }
            }
         }

      //Not present in cache
      if(!nodeFound)
      {
         if(createIfNotPresent)
         {
            return new E911PortLocation(switchID, portID);
         }
         else
            throw new E911AdminException("Port Location entry for port " + switchID + "  " + portID + "  node is absent");
      }
      return null;
   }

   public synchronized void deletePortLocation(String switchIp)throws E911AdminException
   {
       StringBuffer sql = new StringBuffer();
       try
       {
      	
      	    // Despite the method name, this runs an UPDATE that sets Location to NULL for this
      	    // switch's rows whose ManuallyEnteredLocation is null, so rows marked as manually
      	    // entered keep their location. The cache is not changed.
      	    sql.append(E911PortLocation._SQL_PORTLOC_UPDATE);
            sql.append(E911PortLocation._SWITCHID + " = '");
            sql.append(escapeSqlLiteral(switchIp) + "'");
            sql.append(" AND ");
            sql.append(E911PortLocation._ManuallyEnteredLocation);
            sql.append(" is null");
            
           // clear the locations of this switch that were not entered manually
         
            int result = CERDBManager.getInstance().delete(sql.toString());

            _tracer.info("Delete of PortLocation from DB return code = " + result);
            // If no rows match, for example because every port on the switch is marked manual, the
            // result is 0 and an exception is raised.
            if(result == 0)
            {
                    throw new E911AdminException("Delete of PortLocation node failed ");
            }
            
         }
         catch(Exception ex)
         {
              _tracer.error("Delete of PortLocation node failed " + ex);
              throw new E911AdminException("Delete of PortLocation node failed " + ex);
         }
   }

   public synchronized void savePortLocationDetails(E911PortLocation loc) throws E911AdminException
   {
      _tracer.debug("Inside savePortLocationDetails() " +  loc);
   
      // Each of these getters throws if its field is null, so an object without a location cannot
      // be saved through this method.
      String switchID   = loc.getSwitchID();
      String portID     = loc.getPortID();
      substr = loc.getLocation();
      _tracer.info("The value of substr is:"+substr);
      
      // Writes to the database first. An exception here leaves the cache unchanged; on success the
      // object's m_newNode flag is cleared.
      loc.writePortLocation();
   
      java.util.Hashtable ht = new java.util.Hashtable();
   
      if(m_locationTable.containsKey(switchID))
      {
         ht = (java.util.Hashtable)m_locationTable.get(switchID);
      }
   
      // Caches the caller's object itself, not a clone.
      ht.put(portID,loc);
      m_locationTable.put(switchID, ht);
      _tracer.info("PortLocation entry for port " + switchID + " " + portID + " has been successfully written to data base " );

   }

   public synchronized void deleteLocation(E911PortLocation loc) throws E911AdminException, E911AttributeRepositoryException
   {
      _tracer.debug("Inside deleteLocation for " + loc);
   
      String switchID= loc.getSwitchID();
      String portID  = loc.getPortID();
   
      // Makes no database call for an object that was never written (m_newNode true), but the
      // cache entry is still removed below.
      loc.delete();
   
      if(m_locationTable.containsKey(switchID))
      {
         java.util.Hashtable ht = (java.util.Hashtable)m_locationTable.get(switchID);
         if(ht.containsKey(portID))
         {
            ht.remove(portID);
            // Removes the switch key once its last port is gone, so locationElements lists only
            // switches that still have ports.
            if(ht.size() > 0 )
            {
              m_locationTable.put(switchID, ht);
            }
            else
            {
               m_locationTable.remove(switchID);
            }
         }
      }
      _tracer.info("Port Location entry for port " + switchID + "  " + portID + " has been successfully deleted from DB ");
   }

   public static void main(String args[]) 
   {
   }

}
