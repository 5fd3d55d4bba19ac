/*
 * Holds one emergency response location (ERL) zone with a level-of-service value on top of the
 * fields inherited from E911Zone, and saves it to the CERERL table. Constructors either start a
 * new zone, which writeZone will insert, or rebuild a zone from stored column strings, splitting
 * list columns on "|". writeZone builds either an INSERT or an UPDATE with "?" placeholders and a
 * parallel list of single-entry parameter maps, then hands both to CERDBManager.write. A
 * successful write clears m_newNode, so later saves of the same object issue UPDATEs. updateLOS
 * writes only the level-of-service column.
 */
package com.cisco.e911.db;

import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

import java.util.ArrayList;
import java.util.HashMap;

public class IntradoZone extends E911Zone
{

  private static final long serialVersionUID = 4022260272355021382L;
  public static final String _LEVELOFSERVICE = "LevelOfService";
  public static final String LOS_DEFAULT="No Coverage";

  private static final String _SQL_INSERT =
    "INSERT INTO CERERL ";
  private static final String _SQL_UPDATE =
    "UPDATE CERERL SET  ";
  private static final String _SQL_WHERE =
    " WHERE ";

  /**
   * Shares the zone manager's tracer, so log lines from this class appear in the same trace as the
   * manager's.
   */
  private static E911TracerLog _tracer = E911ZoneManager._tracer;

  // Level of Service assigned for this zone
  private String m_levelOfService=LOS_DEFAULT;

  protected IntradoZone()
  {
  }

  /**
   * Sets the name, state 0 and the test flag to false, and marks the object as new so the first
   * writeZone issues an INSERT rather than an UPDATE.
   */
  protected IntradoZone(String zone) throws E911AdminException
  {
    super();
    setZoneName(zone);
    setZoneState(0);
    setIsTestERL(false);
    m_newNode = true;
  }

  /**
   * Rebuilds a zone from stored column values; security, ANI route pattern, reserved and ALI
   * strings arrive "|"-joined and are split into arrays here.
   */
  protected IntradoZone(
    int erlID,
    String name,
    short state,
    String notes,
    String security,
    String ALI,
    String ANIRtPtn,
    String sProvider,
    String reserved,
    String stateName,
    String community,
    String street,
    String erlType)
    throws E911AdminException
  {
    super();
    setERLID(erlID);
    setZoneState(state);
    setIsTestERL(false);
    setZoneName(name);
    setZoneNotes(notes);
    setSecurityList(CERDBCommon.stringToArray(security, "|"));
    setANIRoutePaternMappingList(CERDBCommon.stringToArray(ANIRtPtn, "|"));

    setZoneServiceProvider(sProvider);
    setZoneAttributes(CERDBCommon.stringToArray(reserved, "|"));
    setZoneStateName(stateName);
    setZoneCommunity(community);
    setZoneStreet(street);
    // Must follow the street, state name and community setters, because addToALIInfo is given
    // m_street, m_stateName and m_community, and its result replaces the raw ALI string before
    // splitting.
    ALI = addToALIInfo(ALI, m_street, m_stateName, m_community);
    setALIInfo(CERDBCommon.stringToArray(ALI, "|"));
    setERLType(erlType);

  }


  /**
   * Set the Level Of Service value for a particular Zone
   * 
   * @param los Level Of Service
   */
  public void setLevelOfService( String los) throws E911AdminException
  {
     // Trims surrounding spaces, so " Basic " is stored as "Basic"; null is kept as null instead
     // of being trimmed.
     if (los != null)
     los= los.trim();
      m_levelOfService = los;
  }
  /**
   * Get the Level Of Service value for a particular Zone
   *
   * @return Level Of Service
   */

  public String getLevelOfService() throws E911AdminException
  {
    // Null appears here only after setLevelOfService(null), since the field otherwise starts as
    // "No Coverage".
    if (m_levelOfService == null)
    throw new E911AdminException("Intrado LevelOfService : key not found");

    return m_levelOfService;
  }

  /**
   * Writes the zone data to database.
   *  
   */
  public void writeZone() throws E911AdminException
  {
    // Saving is allowed only when m_Object_Type is 0; any other value raises an E911AdminException
    // before SQL is built.
    if (m_Object_Type != 0)
      throw new E911AdminException("Method not supported");

    StringBuffer sql = new StringBuffer();
    ArrayList parameterList = new ArrayList();

    String sqlnotes = null;
    // Notes are escaped with sqlEscapeInsertPattern before being bound; when there are no notes,
    // sqlnotes stays null and the column is written as NULL.
    if (m_notes != null)
    {
      sqlnotes = m_notes;
      sqlnotes = CERDBManager.getInstance().sqlEscapeInsertPattern(sqlnotes);

      _tracer.info("RSM:: sqlnotes is :" + sqlnotes);
    }
    String[] sqlALIInfo = null;
    // Works on a copy so escaping the ALI entries below leaves m_ALIInfo itself unchanged.
    if (m_ALIInfo != null)
    {
      sqlALIInfo = new String[m_ALIInfo.length];
      for (int k = 0; k < m_ALIInfo.length; k++)
      {
        sqlALIInfo[k] = m_ALIInfo[k];
      }
    }
    if (sqlALIInfo != null)
    {
      for (int i = 0; i < sqlALIInfo.length; i++)
      {
        sqlALIInfo[i] =
          CERDBManager.getInstance().sqlEscapeInsertPattern(sqlALIInfo[i]);
      }
    }
    // Any exception while building the statement is wrapped in an E911AdminException, so the
    // caller sees one exception type.
    try
    {
      // New zones get an INSERT; zones loaded from the database or already saved once get an
      // UPDATE keyed on ERLID.
      if (m_newNode)
      { //New Zone to be added to DB
        // Every "?" appended must be matched by exactly one map added to parameterList, in the
        // same order; the NULL branches add a literal and no parameter. Adding or reordering a
        // column without keeping both in step shifts every later binding.
        sql.append(_SQL_INSERT);
        sql.append(" ( ");
        sql.append("ERLRowID, ");
        sql.append("ERLState, ");
        sql.append("Name, ");
        sql.append("ServiceProvider, ");
        sql.append("Comments, ");
        sql.append("StateName, ");
        sql.append("Community, ");
        sql.append("StreetName, ");
        sql.append("SecurityList, ");
        sql.append("ANIRtPtn, ");
        sql.append("ALIInfo, ");
        sql.append("Reserved, ");
        sql.append("ERLType, ");
        sql.append("LevelOfService, ");
        sql.append("TimeZone");
        sql.append(") VALUES ( ");
        // The row id comes from CERDBManager.getNewId() and is concatenated into the SQL text
        // rather than bound, so it has no entry in parameterList.
        sql.append(CERDBManager.getNewId() + ", ");
        sql.append("?,");
        HashMap m = new HashMap();
        // The state is bound under key 5, while the text columns below use key 2; each map holds
        // just that one key and its value for CERDBManager.write.
        m.put(new Integer(5), m_state);
        parameterList.add(m);
        if (m_name != null)
        {
          sql.append("?,");
               HashMap m1 = new HashMap();
          m1.put(new Integer(2), m_name);
          parameterList.add(m1);
        } else {
        	sql.append(" NULL, ");
        }
        if (m_serviceProvider != null)
        {
          sql.append("?,");
            HashMap m1 = new HashMap();
          m1.put(new Integer(2), m_serviceProvider);
          parameterList.add(m1);
        } else {
        	sql.append(" NULL, ");
        }
        if (sqlnotes != null)
        {
          sql.append("?,");
           HashMap m1 = new HashMap();
                   m1.put(new Integer(2), sqlnotes);
                      parameterList.add(m1);
        } else {
        	sql.append(" NULL, ");
        }
        if (m_stateName != null)
        {
          sql.append("?,");
          HashMap m1 = new HashMap();
          m1.put(new Integer(2), m_stateName);
                      parameterList.add(m1);
        } else {
        	sql.append(" NULL, ");
        }
        if (m_community != null)
        {
          sql.append("?,");
           HashMap m1 = new HashMap();
          m1.put(new Integer(2), m_community);
               parameterList.add(m1);
        } else {
        	sql.append(" NULL, ");
        }
        if (m_street != null)
        {
          sql.append("?,");
          HashMap m1 = new HashMap();
          m1.put(new Integer(2), m_street);
          parameterList.add(m1);
        } else {
        	sql.append(" NULL, ");
        }
        if (m_securityIDs != null)
        {
        	sql.append("?,");
           HashMap m1 = new HashMap();
                   // Security IDs are joined with "|", trimmed and escaped, so an array {"a","b"}
                   // is stored as the single string "a|b".
                   m1.put(new Integer(2), CERDBManager.getInstance().sqlEscapeInsertPattern(CERDBCommon.arrayToString(m_securityIDs, "|").trim()));
           parameterList.add(m1);
        } else {
        	sql.append(" NULL, ");
        }
        if (m_routePatternMap != null)
        {
          sql.append("?,");
          HashMap m1 = new HashMap();
          m1.put(new Integer(2), CERDBManager.getInstance().sqlEscapeInsertPattern(CERDBCommon.arrayToString(m_routePatternMap, "|").trim()));
                     parameterList.add(m1);
          }  else {
        	  sql.append(" NULL, ");
          }
        if (sqlALIInfo != null)
        {
          sql.append("?,");
          HashMap m1 = new HashMap();
          // The escaped ALI copy goes through removeFromALIInfo before binding; unlike the UPDATE
          // branch, the result is not trimmed here.
          m1.put(new Integer(2), removeFromALIInfo(sqlALIInfo));
          parameterList.add(m1);
        } else {
        	sql.append(" NULL, ");
        }
        if (m_reserved != null)
        {
          sql.append("?,");
          HashMap m1 = new HashMap();
          m1.put(new Integer(2), CERDBManager.getInstance().sqlEscapeInsertPattern(CERDBCommon.arrayToString(m_reserved, "|").trim()));
          parameterList.add(m1);
        } else {
        	sql.append(" NULL, ");
        }
        if(m_erlType != null)
            {
              sql.append("?,");
              HashMap m1 = new HashMap();
              m1.put(new Integer(2), m_erlType);
              parameterList.add(m1);
            } else {
              sql.append(" NULL, ");
            }
        if (m_levelOfService != null) {
         sql.append("?,");
         HashMap m1 = new HashMap();
         m1.put(new Integer(2), m_levelOfService);
         parameterList.add(m1);
        }
        else {
        	sql.append("NULL, ");
        }
          // A null, empty or "---Not Selected---" time zone (case-insensitive) is stored as NULL.
          // The time zone is the last column, so neither branch adds a trailing comma.
          if(m_timeZone !=null && !m_timeZone.isEmpty() && !"---Not Selected---".equalsIgnoreCase(m_timeZone))
            {
              sql.append("?");
              HashMap m7 = new HashMap();
              m7.put(new Integer(2), m_timeZone);
              parameterList.add(m7);
           }
          else
           {
             sql.append("NULL");
          }
        sql.append(" ) ");
      } else { // Update
        // The SET list starts with ERLState, which is always bound, so each later column can
        // simply append its own "col = ?, " fragment.
        sql.append(_SQL_UPDATE);

        sql.append("ERLState" +" = ?,");
        HashMap m2 = new HashMap();
        m2.put(new Integer(5), m_state);
        parameterList.add(m2);
        if (m_name != null)
        {
          sql.append("Name" + " = ?,"); 
           HashMap m3 = new HashMap();
                   m3.put(new Integer(2), m_name);

           parameterList.add(m3); 
              } else {
          sql.append("Name" + " = NULL, ");
        }
        if (m_serviceProvider != null)
        {
          sql.append("ServiceProvider" + " = ?, ");
          HashMap m3 = new HashMap();
                  m3.put(new Integer(2), m_serviceProvider);

          parameterList.add(m3); 
              } else {

          sql.append("ServiceProvider" + " = NULL, ");
        }

        if (sqlnotes != null)
        {
          sql.append("Comments" + " = ?, ");
          HashMap m3 = new HashMap();
                  m3.put(new Integer(2), sqlnotes);

          parameterList.add(m3); 
              } else {
          sql.append("Comments" + " = NULL, ");
        }
        if (m_stateName != null)
        {
          sql.append("StateName" + " = ?, ");
           HashMap m3 = new HashMap();
                   m3.put(new Integer(2), m_stateName);

           parameterList.add(m3); 
               } else {
          sql.append("StateName" + " = NULL, ");
        }
        if (m_community != null)
        {
          sql.append("Community" + " = ?, ");
           HashMap m3 = new HashMap();
                   m3.put(new Integer(2), m_community);

           parameterList.add(m3); 
               } else {
          sql.append("Community" + " = NULL, ");
        }
        if (m_street != null)
        {
          sql.append("StreetName" + " = ?, ");
           HashMap m3 = new HashMap();
                   m3.put(new Integer(2), m_street);

           parameterList.add(m3); 
               } else {
          sql.append("StreetName" + " = NULL, ");
        }
        if (m_securityIDs != null)
        {
          sql.append("SecurityList" + " = ?, ");
           HashMap m3 = new HashMap();
                   m3.put(new Integer(2), CERDBManager.getInstance().sqlEscapeInsertPattern(CERDBCommon.arrayToString(m_securityIDs, "|").trim()));

           parameterList.add(m3); 
              } else {
          sql.append("SecurityList" + " = NULL, ");
        }
        if (m_routePatternMap != null)
        {
          sql.append("ANIRtPtn" + " = ?, ");
           HashMap m3 = new HashMap();
                   m3.put(new Integer(2), CERDBManager.getInstance().sqlEscapeInsertPattern(CERDBCommon.arrayToString(m_routePatternMap, "|").trim()));

           parameterList.add(m3); 
               } else {
          sql.append("ANIRtPtn" + " = NULL, ");
        }
        if (sqlALIInfo != null)
        {
          sql.append("ALIInfo" + " = ?, ");
          HashMap m3 = new HashMap();
         m3.put(new Integer(2), removeFromALIInfo(sqlALIInfo).trim());

         parameterList.add(m3); 
              } else {
          sql.append("ALIInfo" + " = NULL, ");
        }
        if (m_reserved != null)
        {
          sql.append("Reserved" + " = ?, ");
          HashMap m3 = new HashMap();
         m3.put(new Integer(2), CERDBManager.getInstance().sqlEscapeInsertPattern(CERDBCommon.arrayToString(m_reserved, "|").trim()));

         parameterList.add(m3); 
              } else {
          sql.append("Reserved" + " = NULL, ");
        }

        // Level of service is written here in the full update too, so writeZone and updateLOS both
        // set this column.
        if (m_levelOfService != null)
        {
          sql.append("LevelOfService" + " = ?, "); 
            HashMap m3 = new HashMap();
         m3.put(new Integer(2), m_levelOfService);

         parameterList.add(m3); 

              } else {
          sql.append("LevelOfService" + " = NULL, ");
        }

        // With a null ERL type no SET fragment is added at all, so the stored ERLType is left as
        // it was instead of being set to NULL.
        if(m_erlType != null)
        {
          sql.append("ERLType" + " = ?, ");
          HashMap m3 = new HashMap();
         m3.put(new Integer(2), m_erlType);

         parameterList.add(m3); 
        }
        // Time zone is the last SET item, so it carries no trailing comma before the WHERE clause
        // is appended.
        if (m_timeZone != null && !m_timeZone.isEmpty() && !"---Not Selected---".equalsIgnoreCase(m_timeZone))
        {
          sql.append("TimeZone" + " = ?"); 
          HashMap m5 = new HashMap();
         m5.put(new Integer(2), m_timeZone);

         parameterList.add(m5); 
              } else {
          sql.append("TimeZone" + " = NULL");
        }

        sql.append(_SQL_WHERE + "ERLID" + " = ?");
        HashMap m4 = new HashMap();
        // The row is matched on m_ERLID, bound under key 1; this map is the last entry because the
        // WHERE placeholder comes last.
        m4.put(new Integer(1), m_ERLID);
        parameterList.add(m4);
      }
    } catch (Exception excep) {
      throw new E911AdminException(
        "Save of Intrado ERL node failed " + excep);
    }
    try {
		// The result is treated as a count of affected rows: 0 means nothing was written. The
		// exception thrown for 0 is caught by the catch below, logged and wrapped a second time.
		int result = CERDBManager.getInstance().write(sql.toString(),parameterList);
      _tracer.info(
        "Save of Intrado ERL to database return code = " + result);
      if (result == 0) {
        throw new E911AdminException("Failed to write the Intrado ERL data to DB ");
      }
      // Reached only after a nonzero result, so a failed insert leaves the object new and a retry
      // will try the INSERT again.
      m_newNode = false;
    }

    catch (Exception ex) {
      _tracer.error("Failed to write the Intrado ERL data to DB " + ex);
      throw new E911AdminException("Failed to write the Intrado ERL data to DB "+ ex);
    }
    return;
 }	
  // write zone function

  /**
   * Update the LOS value to DB
   @param los The string object holding LOS value
   * 
   */
  public void updateLOS(String los) throws E911AdminException
  {

	    StringBuffer sql = new StringBuffer();
	    ArrayList parameterList = new ArrayList();
	    

	    try
	    {
	        sql.append(_SQL_UPDATE);

	        // A null value is written as the SQL literal NULL, so only the ERLID parameter is
	        // bound in that case.
	        if(los !=null)
	        {
	          sql.append("LevelOfService"+" = ? ");
	          HashMap m1 = new HashMap();
	          m1.put(new Integer(2), los);
	          parameterList.add(m1);
	        }
	        else
	            sql.append("LevelOfService" + " = NULL");

	        sql.append(" WHERE ERLID = ?");
	        HashMap m2 = new HashMap();
	        // The row is matched on getZoneID(), bound under key 2, rather than on m_ERLID under
	        // key 1 as in writeZone.
	        m2.put(new Integer(2), getZoneID());
	        parameterList.add(m2);
	      
	    }
	    catch (Exception ex)
	    {
	       _tracer.error("Failed to update the Intrado ERL LOS data to DB "+ ex);
         throw new E911AdminException("Failed to update the Intrado ERL LOS data to DB "+ ex);
	    }
	    try
	    {
	      int result = CERDBManager.getInstance().write(sql.toString(),parameterList);
	      _tracer.info("Save of Intrado ERL to database return code = "+ result);

	      // As in writeZone, 0 affected rows is reported as a failure and rewrapped by the catch
	      // below.
	      if (result == 0)
	      {
	        throw new E911AdminException("Failed to write the Intrado ERL data to DB ");
	      }
	      // After a successful LOS update the object is also treated as already stored, so a later
	      // writeZone issues an UPDATE.
	      m_newNode = false;
	    }

	    catch (Exception ex)
	    {
        _tracer.error("Failed to write the Intrado ERL data to DB "+ ex);
        throw new E911AdminException("Failed to write the Intrado ERL data to DB "+ ex);
	    }

	    return;
	    
    
  }

  /**
   * Function to get the IntradoZone to be in string format
   * 
   */
  public String toString()
  {
    try
    {
      StringBuffer buf = new StringBuffer();
      buf.append(
        "ERL_ID :" + m_ERLID);
      buf.append(" Status :" + m_state);
      buf.append(" Name :" + m_name);
      buf.append(" Notes :" + m_notes);
      buf.append(" ServiceProvider :" + m_serviceProvider);
      buf.append(" SecurityIDS :[");
      if (m_securityIDs != null)
      {
        for (int i = 0; i < m_securityIDs.length; i++)
        {
          buf.append(m_securityIDs[i] + ",");
        }
      }

      buf.append("]\n ANIROUTEMAP :[");
      if (m_routePatternMap != null)
      {
        for (int i = 0; i < m_routePatternMap.length; i++)
        {
          buf.append(m_routePatternMap[i] + ",");
        }
      }

      buf.append("]\n ALIINFO :[");
      if (m_ALIInfo != null)
      {
        for (int i = 0; i < m_ALIInfo.length; i++)
        {
          buf.append(m_ALIInfo[i] + ",");
        }
      }

      buf.append("]  RESERVED :[");
      if (m_reserved != null)
      {
        for (int i = 0; i < m_reserved.length; i++)
        {
          buf.append(m_reserved[i] + ",");
        }
      }

      buf.append("]");
      buf.append("ERL Type :"+m_erlType);
      buf.append("LevelOfService :"+m_levelOfService);
     

      return buf.toString();
    } catch (Exception ex) {
      ex.printStackTrace();
      return "<<Intrado ERL Object Conversion Failed>>";
    }
  }

  public static void main(String[] args)
  {
   }// end main
}
