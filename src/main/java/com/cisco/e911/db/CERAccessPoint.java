/*
 * Represents one access point row of the ceraccesspoints table, holding a trimmed BSSID-with-mask
 * key and the name of its ERL, and writes it through CERDBManager. writeAccessPointData picks
 * insert or update from m_newRecord: a successful insert or update clears the flag and a
 * successful delete sets it again, so each stored row is inserted once and then updated. Both
 * writes turn the ERL name into its id through E911ZoneManager and bind values as one-entry maps
 * added in placeholder order, keyed 2 for BSSID values and 1 for the ERL id. The getters throw
 * E911AdminException while their field is unset.
 */
package com.cisco.e911.db;

import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

import java.util.ArrayList;
import java.util.HashMap;

public class CERAccessPoint implements Cloneable{

 /**
  * True only after the one-argument constructor or a successful delete; the two-argument
  * constructor leaves it false, so its first write is an update.
  */
 private boolean m_newRecord = false; //only 1 insert and many updates
 private String m_bssidwithmask = null;

 private String m_erlName = null; // Name of the ERL of this access point
 /**
  * Never assigned, so insert binds null through it when no BSSID is set.
  */
 private String m_null = null;



 /**        Constants
  *        Table and Field Attribute Names
  */
 protected final static String _TABLENAME = "ceraccesspoints";
 protected final static String _PKID = "pkid";
 protected final static String _BSSIDWITHMASK = "bssidwithmask";
 protected final static String _ERLID = "fkERL";
 protected final static String _ERLNAME = "Name";

 /* SQL strings **/

 protected final static String _SQL_DELETE = "DELETE FROM " + _TABLENAME;
 protected final static String _CER_ACCEE_POINTS_DELIMETER = ",";

 /* Components values */
 private static E911TracerLog _tracer = E911DiscrepantEntryManager._tracer;

 

 /**
  * Marks the object as new so the first writeAccessPointData inserts; the ERL name stays null
  * until setM_erlName is called, and getM_erlName throws meanwhile.
  */
 protected CERAccessPoint(String bssid) throws E911AdminException {        
     setM_bssidwithmask(bssid);
     m_newRecord = true;
 }

 /**
  * For rows already in the table: m_newRecord stays false, so writes go to update.
  */
 protected CERAccessPoint(String bssid, String erlName) throws E911AdminException {         
     setM_bssidwithmask(bssid);
     setM_erlName(erlName);
 }


 /**
  * Clone this object.
  *
  * @return    Shallow copy
  */
 protected Object clone()
         throws CloneNotSupportedException
 {
     // The copy shares the same String fields and the same m_newRecord value.
     return super.clone();
 }

 /**
  * return the macaddress
  *
  * @return    Key
  */
 public String getbssidID()
 throws E911AdminException
 {
     return  getM_bssidwithmask();
 }

 /**
  * return the Access Point key.
  *
  * @return    Key
  */
 public String getM_bssidwithmask()
 throws E911AdminException
 {
     // Null means the BSSID was never set or was set to null; an empty string passes.
     if (m_bssidwithmask == null) {
         throw  new E911AdminException(
             "Access Points m_bssidwithmask : Key not found...");
     }
     return  m_bssidwithmask;
 }

 /**
  * Set the Access Point BSSID.
  *
  * @param m_bssid New Access Point BSSID, trimmed.
  */
 public void setM_bssidwithmask(String m_bssid) throws E911AdminException {
	 // Trimming makes " AA:BB " and "AA:BB" the same key in the WHERE clauses below; null is
	 // stored unchanged.
	 if(m_bssid!=null)
	    	m_bssid = m_bssid.trim();
     m_bssidwithmask = m_bssid;
 }

 /**
  * returns the Access Point ERL name.
  *
  * @return        String, the ERL name.
  */
 public String getM_erlName()throws E911AdminException {
     if (m_erlName == null) {
         throw  new E911AdminException(
             "Access Point phone ERL : Key not found");
     }

     return  m_erlName;
 }

 /**
  * Set the Access Point ERL name.
  *
  * @param zone ERL name, trimmed.
  */
 public void setM_erlName(String zone)  throws E911AdminException{
	  if(zone!=null)
		  zone = zone.trim();
     
     m_erlName = zone;
 }

 /**
  * Write the Access Point data to the database: insert for a new record,
  * otherwise update.
  *
  */
 protected void writeAccessPointData()
         throws E911AdminException {
     _tracer.info(" writeAccessPointData" + m_newRecord);

     if (m_newRecord) {
         insert();
     } else {
         // An empty old BSSID makes update match the row by the current BSSID.
         update("");
     }
     return;
 }

 /**
  * Write the Access Point data to the database.
  */
 protected void insert()
         throws E911AdminException {

     StringBuffer sql = new StringBuffer();
     ArrayList parameterlist = new ArrayList();

     sql.append("INSERT INTO " + _TABLENAME + " ( ");
     sql.append(_PKID + ", ");
     sql.append(_BSSIDWITHMASK);
     sql.append("," + _ERLID);
     sql.append(" ) VALUES ( ");
     // The new pkid is written into the SQL text; the BSSID and ERL id go through placeholders.
     sql.append(CERDBManager.getNewId() + ",");

     // Both branches append the same placeholder; only the bound value differs, null in the else
     // branch.
     if (m_bssidwithmask != null) {
         sql.append(" ? ");
         HashMap bssidValue = new HashMap();
         bssidValue.put(2,m_bssidwithmask);
         parameterlist.add(bssidValue);
     } else {
         sql.append(" ? ");
         HashMap nullBssidValue = new HashMap();
         nullBssidValue.put(2,m_null);
         parameterlist.add(nullBssidValue);
     }

     try {
         sql.append(", ? ");
         HashMap erlIdValue = new HashMap();
         // The ERL name is turned into its id here; any failure of the lookup aborts the insert
         // before anything is written.
         erlIdValue.put(1,E911ZoneManager.instance().getERLIDFromName(m_erlName));
         parameterlist.add(erlIdValue);
     } catch (Exception ex) {
         throw  new E911AdminException(
             "Failed to update the Access Point data to DB " + ex);
     }
     sql.append(" ) ");

     try {
         int result = CERDBManager.getInstance().write(sql.toString(), parameterlist);
         _tracer.info("Insert of Access Point  to database return code = " +
             result);
         // Zero rows counts as failure; this exception is caught just below and wrapped again, so
         // the caller sees a nested message.
         if (result == 0) {
             throw  new E911AdminException(
                 "Failed to insert the Access point data to DB ");
         }
         // Cleared only after a confirmed write, so a failed insert is tried as an insert again
         // next time.
         m_newRecord = false;
     } catch (Exception ex) {
         _tracer.error("Failed to insert the Access point data to DB " + ex);
         throw  new E911AdminException(
             "Failed to insert the Access point data to DB " + ex);
     }
 }

 /**
  * Update the Access point data to the database.
  *
  * @param bssidOld Old BSSID of the access point; if empty, the current one is used.
  */
 protected void update(String bssidOld)
         throws E911AdminException {     

     StringBuffer sql = new StringBuffer();
     ArrayList parameterlist = new ArrayList();

     sql.append("UPDATE " + _TABLENAME + " SET ");
     sql.append(_BSSIDWITHMASK + " = ? ");
     HashMap newBssidValue = new HashMap();
     newBssidValue.put(2,m_bssidwithmask);
     parameterlist.add(newBssidValue);

     sql.append("," + _ERLID);
     sql.append(" = ");
     try{
     sql.append(" ? ");
     HashMap newErlIdValue = new HashMap();
     newErlIdValue.put(1,E911ZoneManager.instance().getERLIDFromName(m_erlName));
     parameterlist.add(newErlIdValue);
     }
     catch(Exception ex)
     {
    	 throw  new E911AdminException("Failed to update the Access point data to DB " + ex);
     }

     sql.append(" WHERE " + _BSSIDWITHMASK + " = ? ");


     HashMap whereBssidValue = new HashMap();
     // A non-empty old key finds a renamed access point: after setM_bssidwithmask("BB"),
     // update("AA") sets bssidwithmask to BB where it was AA. Null or empty uses the current key.
     if (bssidOld != null && !bssidOld.isEmpty()) {
         whereBssidValue.put(2,bssidOld);
     } else {
         whereBssidValue.put(2,m_bssidwithmask);
     }
     // The list order must match the placeholders: new BSSID, ERL id, then the WHERE BSSID.
     parameterlist.add(whereBssidValue);

     try {
         int result = CERDBManager.getInstance().write(sql.toString(), parameterlist);
         _tracer.info("Update of Access point  to database return code = " +
             result);
         if (result == 0) {
             throw  new E911AdminException(
                 "Failed to update the Access point data to DB ");
         }
         // Reaching here means at least one row matched, so the record is known to exist.
         m_newRecord = false;
     } catch (Exception ex) {
         _tracer.error("Failed to update the Access point data to DB " + ex);
         throw  new E911AdminException(
             "Failed to update the Access point  data to DB " + ex);
     }
}

 /**
  * Delete the Access point entry from the database.
  */
 protected void delete()
         throws E911AdminException
 {
     // don't delete if bogus lone record
     if (!m_newRecord) {
         StringBuffer sql = new StringBuffer();
         ArrayList parameterlist = new ArrayList();
         sql.append(CERAccessPoint._SQL_DELETE);

         sql.append(" WHERE " + _BSSIDWITHMASK + " = ?");

         HashMap whereBssidValue = new HashMap();
         whereBssidValue.put(2,m_bssidwithmask);
         parameterlist.add(whereBssidValue);

         try {
             int result = CERDBManager.getInstance().delete(sql.toString(), parameterlist);
             _tracer.info(
                 "Delete of AccessPoint from the database return code is " +
                 result);
             // A row that was already gone yields zero and fails, leaving m_newRecord false.
             if (result == 0) {
                 throw  new E911AdminException(
                     "Failed to delete AccessPoint from the database ");
             }
             // Marking the record new again makes a later writeAccessPointData reinsert it instead
             // of updating a missing row.
             m_newRecord = true;
         } catch (Exception ex) {
             _tracer.error("Failed to delete AccessPoint from the database : ");
             throw  new E911AdminException("Failed to delete AccessPointfrom the database : " +
                 ex);
         }
     }
 }

 /**
  * standard toString utility
  */
 public String toString() {
     StringBuffer buf = new StringBuffer();
     // Reads the fields directly rather than through the getters, so unset values print as null
     // instead of throwing.
     buf.append("<MacAddress=" + m_bssidwithmask);
     buf.append(", ERL=" + m_erlName);

     buf.append(">");
     return  buf.toString();
 }

 public static void main(String[] args) {

 }

}
