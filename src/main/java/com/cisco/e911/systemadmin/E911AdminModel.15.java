package com.cisco.e911.systemadmin;
import com.cisco.e911.db.CERDBManager;
import com.cisco.e911.db.E911ERLAudit;
import com.cisco.e911.db.E911ERLAuditManager;
import com.cisco.e911.db.E911ManualEntry;
import com.cisco.e911.db.E911ServerGroupParameters;
import com.cisco.e911.db.E911Zone;
import com.cisco.e911.db.E911ZoneManager;
import com.cisco.e911.util.AppProperties;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import com.objectspace.jgl.Array;
import com.objectspace.jgl.algorithms.Sorting;
import com.objectspace.jgl.predicates.LessString;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

/**
 * These are static helpers that read zone, audit, manual-entry and server-group data under shared
 * static locks and publish the results as HttpSession attributes for the admin pages.
 */
public class E911AdminModel {
  private static E911TracerLog _tracer;
  private static Object _serverGroupParamsLock;
  private static Object _serverMgrLock;
  private static Object _zoneMgrLock;

  // To load the Audit Trail details for a zone
  public static void loadUpdationHistoryforZone(HttpSession session,
      String zoneName) {
    Vector zoneUpdateData = new Vector();
    String[] updateInfo = null;
    E911ERLAudit erlAudit = null;
    E911Zone zone = null;
    try {

      synchronized (_zoneMgrLock) {
        zone = E911ZoneManager.instance().getZone(zoneName, false);
        try {
          int erlID = zone.getERLID();

          erlAudit = E911ERLAuditManager.instance().getERLAudit(erlID, true);
          updateInfo = erlAudit.getERLAuditInfo();
          // The Unparsed history is to be grouped by name=value fields and by
          // date
          zoneUpdateData = E911HandleUtil.arrangeZoneUpdationFields(updateInfo);
        } catch (E911AdminException ex) {
          _tracer.error("Failed to get Zone Params:" + ex.getMessage());
        }

      }
      // Sort the update history by Date
      zoneUpdateData = E911HandleUtil.sortByDate(zoneUpdateData);

    } catch (E911AdminException ex) {
      _tracer.error("Failed to get Zone Node:" + ex.getMessage());
    }
    // The attribute is always set. After a failure it holds the rows gathered so far, or an empty
    // Vector.
    session.setAttribute("updatehistory", zoneUpdateData);
  }

  // To load the Audit Trail details for all zone
  public static void loadAllAuditTrailforZone(HttpSession session) {
    _tracer.debug("Inside E911AdminModel.loadAllAuditTrailforZone()");
    Vector zoneAuditData = new Vector();
    Vector auditRows = new Vector();
    Vector params = new Vector();
    String[] updateInfo = null;
    E911ERLAudit erlAudit = null;
    String zoneName = new String();
    String zoneType = new String();

    // The ERL audit enumeration and lookups stay under _zoneMgrLock for the whole loop.
    synchronized (_zoneMgrLock) {
      // Refresh the ERL audit data before reading it
      try {
        // If the refresh fails, reading continues with whatever audit data the manager already
        // holds.
        E911ERLAuditManager.instance().refresh();
      } catch (E911AdminException ex) {
        _tracer.error("Failed to Refresh: (Audit Trail)" + ex.getMessage());
      }

      Enumeration erlIds = E911ERLAuditManager.instance().erlElements();

      while (erlIds.hasMoreElements()) {
        try {
          int erlID = ((Integer) erlIds.nextElement()).intValue();

          erlAudit = E911ERLAuditManager.instance().getERLAudit(erlID, false);
          try {
            zoneName = erlAudit.getERLName();
          } catch (E911AdminException ex) {
            _tracer.info("Failed to get Zone Params: (Zone Name)"
                + ex.getMessage());
          }
          try {
            zoneType = erlAudit.getERLType();
          } catch (E911AdminException ex) {
            _tracer.info("Failed to get Zone Params: (Zone Type)"
                + ex.getMessage());
          }

          try {
            updateInfo = erlAudit.getERLAuditInfo();
            // The Unparsed history is to be grouped by name=value fields and by
            // date
            zoneAuditData = E911HandleUtil
                .arrangeZoneUpdationFields(updateInfo);
          } catch (E911AdminException ex) {
            _tracer.info("Failed to get Zone Params: (Audit Trail)"
                + ex.getMessage());
          }
          for (int i = 0; i < zoneAuditData.size(); i++) {
            params = ((E911ZoneUpdationParams) zoneAuditData.elementAt(i))
                .getParams();
            // Each audit row is laid out as zone name, zone type, then the grouped update fields.
            params.insertElementAt(zoneName, 0);
            params.insertElementAt(zoneType, 1);
            auditRows.addElement(params);
          }
        } catch (E911AdminException ex) {
          _tracer.error("Failed to get Zone Node:" + ex.getMessage());
        }
      }
    }
    session.setAttribute("updatehistory", auditRows);
  }

  // Method used to check whether "Default" zone is configured with at least one
  // ALI
  public static boolean isDefaultZoneConfigured() {
    E911Zone zone = null;
    String[] aliInfo = null;
    _tracer.debug("Inside E911AdminModel.isDefaultZoneConfigured()");
    try {
      synchronized (_zoneMgrLock) {
        zone = E911ZoneManager.instance().getCompleteZone("Default", false);
      }
      try {
        aliInfo = zone.getALIInfo();

      } catch (E911AdminException e) {
        _tracer.info("Failed to get Zone Params: (ALI Info)" + e.getMessage());
        return false;
      }
      if (aliInfo == null) {
        return false;
      }
      // At least one ALI counts as configured
      if (aliInfo.length >= 1) {
        return true;
      } else {
        return false;
      }
    } catch (E911AdminException ex) {
      _tracer.error("Failed to get Zone Node:" + ex.getMessage());
      return false;
    }
  }

  // This method loads the Security ids configured to zones into configuredsecid
  // variable in session
  public static void loadSecIdsConfiguredtoZones(HttpSession session) {
    Vector configuredSecIds = new Vector();
    String[] securityIds = new String[0];
    E911Zone zone = null;
    try {
      Enumeration zones = null;
      synchronized (_zoneMgrLock) {
        // Only the enumeration is taken under the lock. Iterating over the zones happens outside
        // it.
        zones = E911ZoneManager.instance().getERLList(null).elements();
      }

      while (zones.hasMoreElements()) {
        zone = (E911Zone) zones.nextElement();
        try {
          securityIds = zone.getSecurityList();
        } catch (E911AdminException ex) {
          _tracer.error("Failed to read security ids configured for zone "
              + zone + " Exception is " + ex.getMessage());
        }
        for (int i = 0; i < securityIds.length; i++) {
          // Security ids shared by several zones are listed once, in the order they are first
          // seen.
          if (!configuredSecIds.contains(securityIds[i])) {
            configuredSecIds.addElement(securityIds[i]);
          }
        }
      }
    } catch (E911AdminException ex) {
      _tracer.error("Cannot get Zone list from LDAP :" + ex.getMessage());
    }

    session.setAttribute("configuredsecids", configuredSecIds);
  }

  // This method load the ANIRoutePatterns configured currently as three
  // HashTables in User session
  public static void loadRoutePatternANIHashtablesConfiguredtoZones(
      HttpSession session) {
    // If the lookup fails, ht stays empty and all three session tables are stored empty.
    Hashtable ht = new Hashtable();
    Hashtable rpTable = new Hashtable();
    Hashtable aniTable = new Hashtable();
    Hashtable rpANITable = new Hashtable();
    Vector rpList = new Vector();
    Vector aniList = new Vector();
    Vector rpANIList = new Vector();
    String rpANIString = "";
    try {
      ht = E911ZoneManager.instance().getAllANIRtPtnsConfigured();
    } catch (E911AdminException ex) {
      _tracer
          .error("Failed to get All ANI Route Patterns configured to ERLs.This may affect import validation "
              + ex.getMessage());
    }
    Enumeration zoneNames = ht.keys();
    while (zoneNames.hasMoreElements()) {
      String zoneName = (String) zoneNames.nextElement();
      aniList = new Vector();
      rpList = new Vector();
      rpANIList = new Vector();
      // The three Vectors for a zone are parallel, so index i in each one comes from the same
      // route-pattern/ANI string.
      Vector list = (Vector) ht.get(zoneName);
      for (int i = 0; i < list.size(); i++) {
        rpANIString = (String) list.elementAt(i);
        aniList.addElement(E911HandleUtil.getAnifromRoutePattern(rpANIString));
        rpList.addElement(E911HandleUtil
            .getRoutePatternfromRoutePatternANI(rpANIString));
        rpANIList.addElement(rpANIString);
      }
      rpTable.put(zoneName, rpList);
      aniTable.put(zoneName, aniList);
      rpANITable.put(zoneName, rpANIList);
    }
    _tracer.info("configuredanitable " + aniTable);
    _tracer.info("configuredrptable " + rpTable);
    _tracer.info("configuredrpanitable " + rpANITable);

    session.setAttribute("configuredanitable", aniTable);
    session.setAttribute("configuredrptable", rpTable);
    session.setAttribute("configuredrpanitable", rpANITable);
  } // method loadRoutePatternANIHashtablesConfiguredtoZones

  public static void saveNenaFields(HttpSession session) {
    E911NenaExportParams nenaFields = new E911NenaExportParams();
    // This relies on loadNenaFields, or the form handler, having put nenaexportfields into the
    // session.
    nenaFields = (E911NenaExportParams) session.getAttribute("nenaexportfields");
    String[] reservedAttr = new String[0];
    Vector attrList = new Vector();
    Vector newAttr = new Vector();
    String[] tagData = new String[0];
    // The read, edit and write happen under the same lock as IncrementCycleCounter, so neither one
    // loses the other's change.
    synchronized (_serverGroupParamsLock) {
      try {
        reservedAttr = E911ServerGroupParameters.instance()
            .getServerGroupAttributes();
      } catch (E911AdminException ex) {
        _tracer.error("Failed to read Server Group parameters :"
            + ex.getMessage());
      }
      attrList = E911HandleUtil.convertStringArraytoVector(reservedAttr);

      // remove the previous company Name and Cycle Counter values in array
      for (int i = 0; i < attrList.size(); i++) {
        tagData = AppProperties.tokenize(((String) attrList.elementAt(i)), "=");
        // Entries that tokenize into fewer than two parts are not copied into the list that gets
        // written back.
        if (tagData.length > 1) {
          if (tagData[0].equals("CompanyName") || tagData[0].equals("CycleCounter")) {
            // Skip and remove
          } else {
            newAttr.addElement(attrList.elementAt(i));
          }
        }

      }

      // add the new company name and Cycle Counter value
      newAttr.addElement("CompanyName=" + nenaFields.companyName);
      newAttr.addElement("CycleCounter=" + nenaFields.cycleCounter);
      // convert to string array
      reservedAttr = new String[newAttr.size()];
      newAttr.copyInto(reservedAttr);

      try {
        E911ServerGroupParameters.instance()
            .setServerGroupAttributes(reservedAttr);
      } catch (E911AdminException ex) {
        _tracer.error("Failed to set Server Group parameters :"
            + ex.getMessage());
      }

      try {
        E911ServerGroupParameters.instance().write();
      } catch (E911AdminException ex) {
        _tracer.error("Failed to save Server Group parameters :"
            + ex.getMessage());
      }
    } // lock

  }

  public static void loadNenaFields(HttpSession session) {
    E911NenaExportParams nenaFields = new E911NenaExportParams();
    String[] reservedAttr = new String[0];
    String[] tagData = new String[0];
    try {
      synchronized (_serverGroupParamsLock) {
        reservedAttr = E911ServerGroupParameters.instance()
            .getServerGroupAttributes();
      }
    } catch (E911AdminException ex) {
      _tracer.error("Failed to read Server Group parameters :"
          + ex.getMessage());
    }

    for (int i = 0; i < reservedAttr.length; i++) {
      tagData = AppProperties.tokenize(reservedAttr[i], "=");
      if (tagData.length > 1) {
        // When a key appears more than once, the last occurrence wins here, unlike getCompanyName.
        if (tagData[0].equals("CompanyName")) {
          nenaFields.companyName = tagData[1];
        }
        if (tagData[0].equals("CycleCounter")) {
          nenaFields.cycleCounter = tagData[1];
        }
      }
    }

    // An empty counter is shown as "0".
    if (nenaFields.cycleCounter.equals(""))
      nenaFields.cycleCounter = "0";

    session.setAttribute("nenaexportfields", nenaFields);
  }

  public static String getCompanyName() {
    String[] reservedAttr = new String[0];
    String[] tagData = new String[0];
    try {
      synchronized (_serverGroupParamsLock) {
        reservedAttr = E911ServerGroupParameters.instance()
            .getServerGroupAttributes();
      }
    } catch (E911AdminException ex) {
      _tracer.error("Failed to read Server Group parameters :"
          + ex.getMessage());
    }

    for (int i = 0; i < reservedAttr.length; i++) {
      tagData = AppProperties.tokenize(reservedAttr[i], "=");
      if (tagData.length > 1) {
        if (tagData[0].equals("CompanyName")) {
          return tagData[1];
        }
      }
    }
    // shouldn't be here. Put a message in log.
    _tracer.debug("Failed to read Company Name ");
    // An empty string means no CompanyName entry was found. When there are duplicates, the first
    // match wins.
    return "";
  }

  public static String getCycleCounter() {
    String[] reservedAttr = new String[0];
    String[] tagData = new String[0];
    try {
      synchronized (_serverGroupParamsLock) {
        reservedAttr = E911ServerGroupParameters.instance()
            .getServerGroupAttributes();
      }
    } catch (E911AdminException ex) {
      _tracer.error("Failed to read Server Group parameters :"
          + ex.getMessage());
    }

    for (int i = 0; i < reservedAttr.length; i++) {
      tagData = AppProperties.tokenize(reservedAttr[i], "=");
      if (tagData.length > 1) {
        if (tagData[0].equals("CycleCounter")) {
          StringBuffer sb = new StringBuffer(tagData[1]);
          // The value is left-padded with spaces to at least six characters, so "42" becomes "
          // 42". Longer values are returned unchanged.
          while (sb.length() < 6)
            sb.insert(0, ' ');
          return sb.toString();
        }
      }
    }
    // shouldn't be here. Put a message in log.
    _tracer.debug("Failed to read Company Name ");
    return "";
  }

  public static void IncrementCycleCounter() {

    String[] reservedAttr = new String[0];
    Vector attrList = new Vector();
    Vector newAttr = new Vector();
    String[] tagData = new String[0];
    String cycleCounter = "";
    int counter = 0;
    // The whole read, change and write runs under one lock, so a concurrent saveNenaFields cannot
    // overwrite the new counter with an old list.
    synchronized (_serverGroupParamsLock) {
      try {
        reservedAttr = E911ServerGroupParameters.instance()
            .getServerGroupAttributes();
      } catch (E911AdminException ex) {
        _tracer.error("Failed to read Server Group parameters :"
            + ex.getMessage());
      }
      attrList = E911HandleUtil.convertStringArraytoVector(reservedAttr);

      // Read the current Cycle Counter value
      for (int i = 0; i < attrList.size(); i++) {
        tagData = AppProperties.tokenize((String) attrList.elementAt(i), "=");
        if (tagData.length > 1) {
          if (tagData[0].equals("CycleCounter")) {
            cycleCounter = tagData[1];
          } else {
            newAttr.addElement(attrList.elementAt(i));
          }
        }
      }

      try {
        // A missing or non-numeric counter leaves counter at 0, so the stored value becomes 1.
        counter = Integer.parseInt(cycleCounter);
      } catch (NumberFormatException e) {
        _tracer.info("Failed to parse Cycle counter to Integer"
            + e.getMessage());
      }

      // Increment. Past the maximum "999999" loop round
      if (++counter > 999999)
        counter = 0;

      // add the new Cycle Counter value
      newAttr.addElement("CycleCounter=" + counter);
      // convert to string array
      reservedAttr = new String[newAttr.size()];
      newAttr.copyInto(reservedAttr);

      try {
        E911ServerGroupParameters.instance()
            .setServerGroupAttributes(reservedAttr);

      } catch (E911AdminException ex) {
        _tracer.error("Failed to set Server Group parameters :"
            + ex.getMessage());
      }

      try {
        E911ServerGroupParameters.instance().write();
      } catch (E911AdminException ex) {
        _tracer.error("Failed to save Server Group parameters :"
            + ex.getMessage());
      }
    }

  }

  public static boolean isPublisherDBDown() {
    try {
      // DB state 2 means the publisher database is down
      if ((CERDBManager.getInstance().getDBState()) == 2)
        return true;
      else
        return false;
    } catch (E911AdminException exp) {
      _tracer.error("Failed to get DB Manager instance " + exp.getMessage());
      return false;
    }
  }

  /* This routine is invoked when a new server is added */
  public static void newServerAdded(String serverName) {
    _tracer.debug("Inside E911AdminModel.newServerAdded() for server "
        + serverName);
    Hashtable ht = new Hashtable();
    synchronized (_serverMgrLock) {
      ht = getServerDetails();
    }
    String newServer = null;
    String oldServer = null;
    String name = null;
    String[] st = new String[1];
    Enumeration keys = ht.keys();
    // With several existing servers, oldServer is whichever non-matching entry the enumeration
    // yields last. Index 1 of each value array is the field used.
    while (keys.hasMoreElements()) {
      name = (String) keys.nextElement();
      st = (String[]) ht.get(name);
      if (name.equals(serverName)) {
        newServer = st[1];
      } else {
        oldServer = st[1];
      }

    }

    if (oldServer != null) {
      _tracer.info("Copying the file from existing server " + oldServer
          + " to newly added server " + newServer);

    } else {
      _tracer.info("No location file exists at this point");
    }

  }

  /*
   * ------------------------------------------------------------------------------------------------
   * Category for manually configured authenticated phone start here.
   * ------------------------------------------------------------------------------------------------
   */

  // Refresh the Manual entry details
  public static void refreshAnalogData() throws E911AdminException {
    _tracer.debug("Inside E911AdminModel.rereshAnalogData()");
    try {
      synchronized (_zoneMgrLock) {
        E911ZoneManager.instance().refreshManualEntryDetails();
      }
    } catch (E911AdminException ex) {
      _tracer.error("Refresh of manual entries from Database failed :"
          + ex.getMessage());
      // The failure is rethrown after logging so the caller can report it.
      throw ex;
    }
  }

  // Load All manual Phone details in ERLMgr in session object
  public static void loadAnalogData(HttpSession session) {
    _tracer.debug("Inside E911AdminModel.loadAnalogData()");
    // An empty list is set first, so the page still has a list if loading fails.
    session.setAttribute("analogphone", new Vector());
    try {
      Vector data = new Vector();
      Enumeration mlist = null;
      synchronized (_zoneMgrLock) {
        mlist = E911ZoneManager.instance().manualEntryElements();
        Array arr = new Array();
        while (mlist.hasMoreElements()) {
          String str = (String) mlist.nextElement();
          arr.add(str);
        }
        // LessString compares strings, so extensions sort as text, for example "100" before "20".
        com.objectspace.jgl.algorithms.Sorting.sort(arr, new LessString());
        for (int i = 0; i < arr.size(); i++) {
          String extn = (String) arr.at(i);
          E911ManualEntry me = null;
          try {
            me = E911ZoneManager.instance().getManualEntry(extn, false);
          } catch (Exception e) {
            _tracer.error(e.getMessage());
            // An extension that cannot be loaded is skipped and the rest are still listed.
            continue;
          }
          data.addElement(getAnalogPhone(me));
        }
      }
      session.setAttribute("analogphone", data);
      session.setAttribute("opstatus", " ");

    } catch (Exception e) {
      _tracer.error("Could not load manually configured phone details :"
          + e.getMessage());
      session.setAttribute("opstatus", "LoadManualFailed");
    }
  }

  // Load Extn List in session object
  public static void extnList(HttpSession session) {
    Vector list = new Vector();
    try {
      Enumeration mlist = null;
      synchronized (_zoneMgrLock) {
        mlist = E911ZoneManager.instance().manualEntryElements();

        while (mlist.hasMoreElements()) {
          String str = (String) mlist.nextElement();
          list.addElement(str);
        }
      }
    } catch (Exception e) {
      _tracer.error("Error in getting the extn list :" + e.getMessage());
    }
    session.setAttribute("extnlist", list);
  }

  // Get complete list of manually configured devices
  public static Vector getConfiguredExtErl() {
    Vector arr = new Vector();
    synchronized (_zoneMgrLock) {
      Enumeration mlist = E911ZoneManager.instance().manualEntryElements();
      while (mlist.hasMoreElements()) {
        String str = (String) mlist.nextElement();
        arr.addElement(str);
      }
    }
    return arr;
  }

  // Search the analog phone based on user specified criteria
  private static Vector searchAnalogOnExtn(Vector list, SearchObj searchObj) {
    Vector list1 = new Vector();
    String str = null;
    int mt = searchObj.match;
    _tracer.info("Search Criteria is match=" + mt + " value=" + searchObj.value);
    Enumeration items = list.elements();
    while (items.hasMoreElements()) {
      str = (String) items.nextElement();
      // Match codes are 0 equals, 1 contains, 2 starts with, 3 ends with, 4 non-blank and 5 blank.
      // Any other code matches nothing. Comparisons are case-sensitive.
      switch (mt) {
        case 0:
          if (str.equals(searchObj.value))
            list1.addElement(str);
          break;
        case 1:
          if (str.indexOf(searchObj.value) != -1)
            list1.addElement(str);
          break;
        case 2:
          if (str.startsWith(searchObj.value))
            list1.addElement(str);
          break;
        case 3:
          if (str.endsWith(searchObj.value))
            list1.addElement(str);
          break;
        case 4:
          if (!str.trim().equals(""))
            list1.addElement(str);
          break;
        case 5:
          if (str.trim().equals(""))
            list1.addElement(str);
          break;
      }
    }
    return list1;
  }

  // Search analog Phone based on Extn
  public static void searchAnalogPhone(HttpSession session) {
    _tracer.debug("Inside E911AdminModel.searchAnalogPhone");

    try {
      Vector list = getConfiguredExtErl();
      SearchObj sob = (SearchObj) session.getAttribute("analogsearchparameter");
      list = searchAnalogOnExtn(list, sob);
      int size = ((Integer) session.getAttribute("pagesize")).intValue();
      int start = ((Integer) session.getAttribute("startat")).intValue();
      // A start offset beyond the result count falls back to the first row. A pagesize of 0, or a
      // missing session attribute, throws here or below and ends as LoadManualFailed.
      if (start > list.size())
        start = 1;
      int length = list.size();
      int off = length % size;
      // For example, 25 matches with a page size of 10 give off 5 and lastpage 3. Starting at 11
      // gives page 2 with pagestart 11 and pageend 20, and starting at 21 gives page 3 ending at
      // 25.
      int lastpage = (off == 0) ? length / size : length / size + 1;
      int page = start / size + 1;
      session.setAttribute("analogtotal", "" + length);
      session.setAttribute("lastpage", "" + lastpage);
      session.setAttribute("curpage", "" + page);
      session.setAttribute("pagestart", "" + start);
      int end = (start + size - 1 < length) ? (start + size - 1) : length;
      session.setAttribute("pageend", "" + end);
      list = getAnalogPage(list, start, size);
      session.setAttribute("analogphonelist", list);
      session.setAttribute("opstatus", " ");
    } catch (Exception e) {
      _tracer.error("Could not load manually configured phone details :"
          + e.getMessage());
      session.setAttribute("opstatus", "LoadManualFailed");
    }
  }

  // Get the ExtnList for display as page
  public static Vector getAnalogPage(Vector list, int startAt, int pagesize) {
    _tracer.debug("Inside E911adminModel.getAnalogPage()");
    Enumeration items = list.elements();
    Array arr = new Array();
    while (items.hasMoreElements()) {
      arr.add((String) items.nextElement());
    }
    Sorting.sort(arr);
    Vector data = new Vector();
    synchronized (_zoneMgrLock) {
      // startAt is 1-based, so the loop begins at index startAt-1. An extension whose entry fails
      // to load still uses up a page slot, so a page can hold fewer than pagesize rows.
      for (int i = startAt - 1, pc = 1; (i < arr.size()) && (pc <= pagesize); i++, pc++) {
        String extn = (String) arr.at(i);
        E911ManualEntry me = null;
        try {
          me = E911ZoneManager.instance().getManualEntry(extn, false);
        } catch (Exception e) {
          _tracer.error(e.getMessage());
          continue;
        }
        data.addElement(getAnalogPhone(me));
      }// for loop
    }
    return data;
  }

  public static void loadSelectedAnalogPhone(HttpSession session) {
    _tracer.debug("Inside E911AdminModel.loadSelectedAnalogPhone()");

    try {
      // selstatus starts as "N" and turns to "Y" only after the entry has been put in the session.
      session.setAttribute("selstatus", "N");
    } catch (Exception e) {
      _tracer.error(e.getMessage());
    }

    try {
      String str = (String) session.getAttribute("selectedanalog");
      synchronized (_zoneMgrLock) {
        E911ManualEntry me = E911ZoneManager.instance().getManualEntry(str,
            false);

        session.setAttribute("analogdata", getAnalogPhone(me));
      }
      session.setAttribute("selstatus", "Y");
      session.setAttribute("opstatus", " ");
      _tracer.info("Selected Manually config phone loaded.");
    } catch (Exception e) {
      _tracer.error("Could not load the selected Manually Config Phone :"
          + e.getMessage());
      // A missing or unknown selection ends up here and is reported as InvalidSelection.
      session.setAttribute("opstatus", "InvalidSelection");
    }
  }
} // class
