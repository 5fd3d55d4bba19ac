package com.cisco.e911.systemadmin;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.db.CERDBManager;
import com.cisco.e911.db.CERIPSubnet;
import com.cisco.e911.db.E911Bootstrap;
import com.cisco.e911.db.E911ManualEntry;
import com.cisco.e911.db.E911ZoneManager;
import com.cisco.e911.server.systemUpdate.SystemUpdateManager;
import com.cisco.e911.server.systemUpdate.events.E911Event;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.e911.util.IPValidation;
import com.objectspace.jgl.Array;
import com.objectspace.jgl.algorithms.Sorting;
import com.objectspace.jgl.predicates.LessString;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

/**
 * Static helpers behind the manual phone and IP subnet admin pages. Results go back through
 * session attributes ("opstatus", "actionstatus") rather than return values.
 */
public class E911AdminModel {
  private static E911TracerLog _tracer;
  private static final String[] MANUAL_FIELDS;

  /**
   * Held around refreshing and listing manual entries, and around the import's check-create-save
   * sequence, so a refresh cannot run in the middle of a save.
   */
  private static Object _zoneMgrLock;

	 /* *
   *  To export the Manual Configured Phones
   * */
  public static void manualPhoneExport(HttpSession session) {
    // Writes a header line from MANUAL_FIELDS, then one line per manual entry, to <filename>.csv
    // in the export directory. Per-phone failures are listed in actionstatus and do not stop the
    // export.
    _tracer.debug("Inside E911AdminModel.manualPhoneExport()");

    String status = "";
    int success = 0;

    // Refresh first so the export reflects the database. If the refresh fails, no file is created
    // and opstatus is LDAPFailure.
    try {
      synchronized (_zoneMgrLock) {
        E911ZoneManager.instance().refreshManualEntryDetails();
      }
    } catch (Exception ex) {
      _tracer.error("Could not contact Database :" + ex.getMessage());
      session.setAttribute("opstatus", "LDAPFailure");
      session.setAttribute("exception", ex);
      return;
    }

    String completeFileName = "";
    String fileName = (String) session.getAttribute("filename");

    FileOutputStream fos = null;
    DataOutputStream dos = null;
    String line = null;

    try {
      String _exportDir = E911Bootstrap.getE911Root()
                        + E911Defaults.EXPORT_DIRECTORY;

      completeFileName =
        _exportDir + System.getProperty("file.separator") + fileName + ".csv";
      // Rejects names such as "../x" that resolve outside the export directory. The IOException is
      // reported as FileOpenFailed.
      if (!isInsideDirectory(_exportDir, completeFileName)) {
        throw new IOException("File name outside export directory: " + fileName);
      }
      fos = new FileOutputStream(completeFileName);
      dos = new DataOutputStream(fos);

      // Every field is followed by a comma except the last, so fields A, B, C give "A,B,C\n".
      line = "";
      int i = 0;
      while (i < (MANUAL_FIELDS.length - 1)) {
        line = line + MANUAL_FIELDS[i] + ",";
        i++;
      }
      line = line + MANUAL_FIELDS[MANUAL_FIELDS.length - 1] + "\n";
    } catch (Exception e) {
      _tracer.error("Failed to open the specified File :" + e.getMessage());
      session.setAttribute("opstatus", "FileOpenFailed");
      return;
    } //end of catch block

    // A failed header write is only logged; the records are still written.
    try {
      dos.writeBytes(line);
    } catch (Exception e) {
      _tracer.error(e.getMessage());
    }

    Array arr = new Array();
    // Extensions are copied out under the lock so the enumeration is not walked while another
    // request refreshes the entries.
    synchronized (_zoneMgrLock) {
      Enumeration phones = E911ZoneManager.instance().manualEntryElements();
      while (phones.hasMoreElements()) {
        arr.add((String) phones.nextElement());
      }
    }
    // Lexical string order, so "100" sorts before "20".
    Sorting.sort(arr, new LessString());

    for (int i = 0; i < arr.size(); ++i) {
      String ph = (String) arr.at(i);
      try {
        E911ManualEntry me = null;
        try {
          me = E911ZoneManager.instance().getManualEntry(ph, false);
        } catch (E911AdminException e) {
          _tracer.error(e.getMessage());
          _tracer.error("Failed to get details for phone with extension" + ph);
          status = status + "Failed to get details for phone with extension "
                 + ph + "\n";
          // Skips this extension. success counts only lines actually written.
          continue;
        }

        E911ManualParams data = getAnalogPhone(me);

        // Same column order as the MANUAL_FIELDS offsets read by manualPhoneImport (0 extension
        // through 7 location). Unlike the header, each record line ends with a comma before the
        // newline.
        line = data.lineNumber + ","
             + data.phoneType + ","
             + data.version + ","
             + data.ipAddress + ","
             + data.ipv6Address + ","
             + data.macAddress + ","
             + data.zone + ","
             + data.location + ",";

        line = line + "\n";
        _tracer.info(line);

        //write the details of the phone
        dos.writeBytes(line);

        success++;
      } catch (Exception e) {
        _tracer.error(e.getMessage());
        _tracer.error("Error in exporting the details for phone " + ph);
        status = status + "Error in exporting the details for phone " + ph
               + "\n";
      } //end of outer catch block
    } //end of for loop

    try {
      dos.close();
      fos.close();
    } catch (Exception e) {
      _tracer.error(e.getMessage());
    }

    // Example: 3 phones written and 1 failed gives one failure line, then "3 Record(s) exported
    // successfully".
    status = status + success + " Record(s) exported successfully" + "\n";

    session.setAttribute("actionstatus", status);
    session.setAttribute("opstatus", "ManualPhonesExportSuccessful");
  }

	/** *
   *  To import the Manual Configured Phones
   * */
  public static void manualPhoneImport(HttpSession session) {
    // Reads a CSV from the import directory. The header names the columns, in any order. Each
    // later non-blank line creates a manual entry, or updates one when conflicts is "1". Record
    // problems go into actionstatus as "#n". Summary audit messages follow, then one bulk update
    // event to the runtime.
    _tracer.debug("Inside E911AdminModel.manualPhoneImport()");

    String status = " ";
    session.setAttribute("actionstatus", status);

    String extension = null;
    String erlName = null;
    String conflicts = (String) session.getAttribute("conflicts");
    if (conflicts == null) {
      conflicts = "0";
    }
    boolean overrideData = false;
    // Only "1" allows overwriting existing extensions; null or any other value keeps them.
    overrideData = conflicts.equals("1");

    int lineNo = 0;
    int success = 0;

    CERDBManager dbManager;
    // The import runs only while the publisher is active. An exception from this check is only
    // logged, and the import goes on.
    try {
       dbManager = CERDBManager.getInstance();
      if (!dbManager.isPublisherActive()) {
        _tracer.info("11 Status--->" + status);
        System.out.println("11 Status--->" + status);
        session.setAttribute("opstatus", "Manually Configured Phone Import Failed.");
        session.setAttribute("actionstatus", status);
        String fileName = (String) session.getAttribute("filename");
        String failureAuditMsg =
            "Failed to import all the record(s) for manually configured phones. Refer '" +
            fileName + "' for failure." +
            " Reason for failure is: 'Manually Configured Phone Import Failed.'";
        AuditLogAgentClient.setAuditMessage("CER Administration",
                                            "Manually Configured Phones",
                                            failureAuditMsg,
                                            "ImportManualPhones",
                                            3,
                                            "Failure");
        return;
      }
    } catch (Exception ex) {
      _tracer.error(ex.getMessage());
    }

    try {
      synchronized (_zoneMgrLock) {
        E911ZoneManager.instance().refreshManualEntryDetails();
      }
    } catch (Exception ex) {
      _tracer.error("Could not contact Database :" + ex.getMessage());
      session.setAttribute("opstatus", "LDAPFailure");
      session.setAttribute("exception", ex);
      String fileName = (String) session.getAttribute("filename");
      String failureAuditMsg =
          "Failed to import all the record(s) for manually configured phones. Refer '" +
          fileName + "' for failure. " +
          "Reason for failure is: 'LDAPFailure'";
      AuditLogAgentClient.setAuditMessage("CER Administration",
                                          "Manually Configured Phones",
                                          failureAuditMsg,
                                          "ImportManualPhones",
                                          3,
                                          "Failure");
      return;
    }

    // Valid ERL names come from loadZones through the "zones" session attribute. If that is
    // absent, the list is empty and every record fails the ERL check.
    loadZones(session);
    Vector zonesList = (Vector) session.getAttribute("zones");
    if (zonesList == null) {
      zonesList = new Vector();
    }

    String fileName = (String) session.getAttribute("filename");
    FileInputStream fis = null;
    try {
      String _importDir =
        E911Bootstrap.getE911Root()
        + E911Defaults.IMPORT_DIRECTORY;
      String importFileName =
          _importDir + System.getProperty("file.separator") + fileName;
      // Same containment check as the export directory.
      if (!isInsideDirectory(_importDir, importFileName)) {
        throw new IOException("File name outside import directory: " + fileName);
      }
      fis =
          new FileInputStream(importFileName);
    } catch (Exception e) {
      _tracer.error("Failed to open the specified File :" + e.getMessage());
      session.setAttribute("opstatus", "FileOpenFailed");
      String failureAuditMsg =
          "Failed to import all the record(s) for manually configured phones. Refer '" +
          fileName + "' for failure. " +
          "Reason for failure is: 'FileOpenFailed'";
      AuditLogAgentClient.setAuditMessage("CER Administration",
                                          "Manually Configured Phones",
                                          failureAuditMsg,
                                          "ImportManualPhones",
                                          3,
                                          "Failure");
      return;
    } //end of catch block

    try {
      BufferedReader br = new BufferedReader(new InputStreamReader(fis));
      String line = "";
      try {
        line = br.readLine(); //Get the fields string
      } catch (Exception e) {
        _tracer.error(e.getMessage());
      }

      // Columns are found by header name, so their order in the file is free. Only the extension
      // (MANUAL_FIELDS[0]) and ERL (MANUAL_FIELDS[6]) columns are required.
      Vector fields = getFields(line);
      Vector row;
      if (fields.indexOf(MANUAL_FIELDS[0]) == -1 ||
          fields.indexOf(MANUAL_FIELDS[6]) == -1) {
        _tracer.error("Mandatory fields missing");
        session.setAttribute("opstatus", "MandatoryFieldMissing");
        String failureAuditMsg =
            "Failed to import all the record(s) for manually configured phones. Refer '" +
            fileName + "' for failure. " +
            "Reason for failure is: 'MandatoryFieldMissing'";
        AuditLogAgentClient.setAuditMessage("CER Administration",
                                            "Manually Configured Phones",
                                            failureAuditMsg,
                                            "ImportManualPhones",
                                            3,
                                            "Failure");
        return;
      }

      row = new Vector();

      // An offset of -1 means the column is absent; that optional field is then left unset in
      // data.
      int ext_off = fields.indexOf(MANUAL_FIELDS[0]);
      int type_off = fields.indexOf(MANUAL_FIELDS[1]);
      int ver_off = fields.indexOf(MANUAL_FIELDS[2]);
      int ip_off = fields.indexOf(MANUAL_FIELDS[3]);
      int ipv6_off = fields.indexOf(MANUAL_FIELDS[4]);
      int mac_off = fields.indexOf(MANUAL_FIELDS[5]);
      int erl_off = fields.indexOf(MANUAL_FIELDS[6]);
      int loc_off = fields.indexOf(MANUAL_FIELDS[7]);

      while (true) { //Read line by line

        try {
          line = br.readLine();
        } catch (Exception e) {
          _tracer.error(e.getMessage());
        }

        if (line == null) {
          break; //end of file
        }
        // Blank lines are skipped and not counted. "#n" in status is therefore the record number,
        // excluding the header and blank lines, not the file line.
        if (line.trim().equals("")) {
          continue;
        } //Empty line

        lineNo++;

        row = getFields(line);

        // A row may hold as many values as the header or one fewer. For example, 8 header columns
        // accept 8 or 7 values. The location read below is bounds-checked for the shorter row.
        if ( (fields.size() != row.size()) &&
            (row.size() != fields.size() - 1)) {
          _tracer.error("LineNo # " + lineNo + "Wrong data");
          status = status + "#" + lineNo + " Wrong data format.\n";
          _tracer.info("22 Status--->" + status);
          System.out.println("22 Status--->" + status);
          continue;
        } //end of if

        //Create the E911ManualParams object.
        E911ManualParams data = new E911ManualParams();

        extension = null;
        if (ext_off != -1) {
          extension = (String) row.elementAt(ext_off);
        }
        if ( (extension == null) || (extension.trim().equals(""))) {
          status = status + "#" + lineNo +
              " Mandatory field (Extension) missing in record." + "\n";

          _tracer.info("33 Status--->" + status);
          System.out.println("33 Status--->" + status);
          continue;
        } //end of if

        extension = extension.trim();
        // Only digits and + * # are allowed in an extension.
        if (! (isValidString(extension, "+*#0123456789"))) {
          _tracer.error("LineNo # " + lineNo + "Invalid Extension");
          status = status + "#" + lineNo + " Invalid Extension.\n";
          _tracer.info("44 Status--->" + status);
          System.out.println("44 Status--->" + status);
          continue;
        } //end of if

        data.lineNumber = extension;

        erlName = null;
        if (erl_off != -1) {
          erlName = (String) row.elementAt(erl_off);
        }
        if ( (erlName == null) || (erlName.trim().equals(""))) {
          status = status + "#" + lineNo +
              " Mandatory field (ERLName) missing in record.\n";
          _tracer.info("55 Status--->" + status);
          System.out.println("55 Status--->" + status);
          continue;
        } //end of if
        erlName = erlName.trim();
        // Exact, case-sensitive match of the trimmed name against the loaded ERL names.
        if (!zonesList.contains(erlName)) {
          _tracer.error("LineNo # " + lineNo + "Invalid ERL Name");
          status = status + "#" + lineNo + " Invalid ERL Name\n";
          continue;
        } //end of if

        data.zone = erlName;

        String type = null;
        if (type_off != -1) {
          type = (String) row.elementAt(type_off);
          type = type.trim();
          if (! (isValidString(type, "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ01234567890~`!@#$%^&*()_-+=|{}[]:;'<>,.?/\\ "))) {
            _tracer.error("LineNo # " + lineNo + "Invalid Phone type");
            status = status + "#" + lineNo + " Invalid PhoneType Field.\n";
            continue;
          } //end of if
          data.phoneType = type;
        } //end of if

        String version = null;
        if (ver_off != -1) {
          version = (String) row.elementAt(ver_off);
          version = version.trim();
          if (! (isValidString(version, "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ01234567890~`!@#$%^&*()_-+=|{}[]:;'<>,.?/\\ "))) {
            _tracer.error("LineNo # " + lineNo + "Invalid Version");
            status = status + "#" + lineNo + " Invalid Version Field.\n";
            continue;
          } //end of if
          data.version = version;
        } //end of if

        // An empty IP, IPv6 or MAC value is accepted and stored as an empty string; only non-empty
        // values are validated.
        String ip = null;
        if (ip_off != -1) {
          ip = (String) row.elementAt(ip_off);
          ip = ip.trim();
          if (! (ip.equals(""))) {
            if (! (isValidIPAddress(ip))) {
              _tracer.error("LineNo # " + lineNo + "Invalid IP Address");
              status = status + "#" + lineNo + " Invalid IPAddress Field.\n";
              continue;
            } //end of if
          } //end of if
          data.ipAddress = ip;
        } //end of if

        String ipv6 = null;
        if (ipv6_off != -1) {
          ipv6 = (String) row.elementAt(ipv6_off);
          ipv6 = ipv6.trim();
          if (! (ipv6.equals(""))) {
            if (! (IPValidation.isValidInet6Address(ipv6))) {
              _tracer.error("LineNo # " + lineNo + "Invalid IPv6 Address");
              status = status + "#" + lineNo + " Invalid IPv6Address Field.\n";
              continue;
            } //end of if
          } //end of if
          data.ipv6Address = ipv6;
        } //end of if

        String mac = null;
        if (mac_off != -1) {
          mac = (String) row.elementAt(mac_off);
          mac = mac.trim();
          if (! (mac.equals(""))) {
            if (! (isValidMacAddress(mac))) {
              _tracer.error("LineNo # " + lineNo + "Invalid Mac Address");
              status = status + "#" + lineNo + " Invalid MACAddress Field.\n";
              continue;
            } //end of if
          } //end of if
          data.macAddress = mac;
        } //end of if

        String location = null;
        if (loc_off != -1) {
          if (loc_off < row.size()) {
            location = (String) row.elementAt(loc_off);
            location = location.trim();
            if (! (isValidString(location, "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ01234567890~`!@#$%^&*()_-+=|{}[]:;'<>,.?/\\ "))) {
              _tracer.error("LineNo # " + lineNo + "Invalid location");
              status = status + "#" + lineNo + " Invalid location Field.\n";
              continue;
            } //end of if
            data.location = location;
          } //end of if
        } //end of if

        E911ManualEntry phone = null;
        // Check, create and save run under one lock, so a concurrent import or refresh cannot
        // interleave. Each continue leaves the synchronized block and releases the lock.
        synchronized (_zoneMgrLock) {
          try {
            // A lookup with false that returns normally is taken as an existing extension. An
            // E911AdminException here is logged, and the record goes on to be created.
            phone = E911ZoneManager.instance().getManualEntry(data.lineNumber,
                false);
            if (overrideData == false) {
              _tracer.info(data.lineNumber +
                           " already exits. Will not be overriden...");
              status = status + "#" + lineNo +
                  " Manually Configured Phone already exists. Will not be overridden.\n";
              continue;
            } else {
              _tracer.info(data.lineNumber +
                           " already exits so will be updated..");
              status = status + "#" + lineNo +
                  " Manually Configured Phone already exists.  Will be updated.\n";
            }
          } catch (E911AdminException ex) {
            _tracer.error(ex.getMessage());
          }

          try {
            // The true variant returns the node that setAnalogPhone fills and that is then saved.
            phone = E911ZoneManager.instance().getManualEntry(data.lineNumber,
                true);
          } catch (E911AdminException e) {
            _tracer.error("Could not create Manual Entry node :" +
                          e.getMessage());
            status = status + "Could not create Manual Entry node :" +
                e.getMessage() + "\n";
            continue;
          }

          phone = setAnalogPhone(data, phone);

          try {
            E911ZoneManager.instance().saveManualEntryDetails(phone);
            _tracer.info("Manual Config Phone saved. Extension " +
                         data.lineNumber);
          } catch (E911AdminException e) {
            _tracer.error(e.getMessage());
            _tracer.error("#" + lineNo + " failed to be imported.");
            status = status + "#" + lineNo + " failed to import.\n";
            continue;
          }

        } //synchronized

        success++;

      } //end of while

      status = status + "The total number of records                 = " +
          lineNo + "\n";
      status = status + "The number of records imported successfully = " +
          success + "\n";
      if (success > 0) {
        session.setAttribute("statusofImport", "success");
      }
      // Audit failures are only logged; they do not change the import result.
      try{
        String auditMessage;

        // Example: 10 records with 7 imported logs both a success audit ("Imported '7'") and a
        // failure audit ("Failed to import '3'"). With no records, neither is logged.
        int failedRecords = lineNo - success;

        if (lineNo > 0 && success == lineNo) {
          auditMessage = "All " + lineNo +
              " record(s) imported successfully for manually configured phones. Refer '" +
              fileName + "' for values inserted/updated.";
          AuditLogAgentClient.setAuditMessage("CER Administration",
                                              "Manually Configured Phones",
                                              auditMessage,
                                              "ImportManualPhones",
                                              6,
                                              "Success");
        } else if (success > 0) {
          auditMessage = "Imported '" + success +
              "' record(s) successfully for manually configured phones. Refer '" +
              fileName + "' for values inserted/updated.";
          AuditLogAgentClient.setAuditMessage("CER Administration",
                                              "Manually Configured Phones",
                                              auditMessage,
                                              "ImportManualPhones",
                                              6,
                                              "Success");
        }

        if (lineNo > 0 && failedRecords == lineNo) {
          auditMessage = "Failed to import all the " + lineNo +
              " record(s) for manually configured phones. Refer '" + fileName +
              "' for failure.";
          AuditLogAgentClient.setAuditMessage("CER Administration",
                                              "Manually Configured Phones",
                                              auditMessage,
                                              "ImportManualPhones",
                                              3,
                                              "Failure");
        } else if (failedRecords > 0) {
          auditMessage = "Failed to import '" + failedRecords +
              "' record(s) for manually configured phones. Refer '" + fileName +
              "' for failure.";
          AuditLogAgentClient.setAuditMessage("CER Administration",
                                              "Manually Configured Phones",
                                              auditMessage,
                                              "ImportManualPhones",
                                              3,
                                              "Failure");
        }
      }catch(Exception e){
        _tracer.error("Method - manualPhoneImport - Exception occured while writing into syslog server: " + e);
      }

      //Send update to Runtime
      try {
        String[] destId = { "e911.server.ldap"};
        String sourceId = "e911.servlet";

        //Send Update event
        E911Event evt = new E911Event("", sourceId, "", destId, "", "", "Update",
                                      "BulkManualConfig");

        _tracer.info("Event send to runtime :" + evt);
        _tracer.debug(
            "About to send event to Runtime (Update - Manual Config Phone Bulk)");
        Hashtable ht = SystemUpdateManager.getInstance().sendEvent(evt);
        String statusEve = "";
        if (ht.containsKey(destId[0])) { //Process all the result received
          statusEve = (String) ht.get(destId[0]);
        }
        if (statusEve.equals("success")) {
          _tracer.info("Runtime updated (Update - Manual Config Phone Bulk)");
        } else {
          _tracer.error("Event to runtime failed (Update - Manual Config Phone Bulk) :" +
                        statusEve);
          session.setAttribute("opstatus", statusEve);
          session.setAttribute("actionstatus", status);
          return;
        }
      } catch (Exception e) {
        _tracer.error("Could not update runtime (Update - Manual Config Phone Bulk) :" +
                      e.getMessage());
        session.setAttribute("opstatus", "ConnectionFailed");
        session.setAttribute("actionstatus", status);
        return;
      }
    } catch (Exception e) {
      _tracer.error("Error in reading file :" + e.getMessage());
      session.setAttribute("opstatus", "FileReadFailed");
      session.setAttribute("actionstatus", status);
      String failureAuditMsg =
          "Failed to import all the record(s) for manually configured phones. Refer '" +
          fileName + "' for failure. " +
          "Reason for failure is: 'FileReadFailed'";
      AuditLogAgentClient.setAuditMessage("CER Administration",
                                          "Manually Configured Phones",
                                          failureAuditMsg,
                                          "ImportManualPhones",
                                          3,
                                          "Failure");
      return;
    } //end of catch block

    try {
      fis.close();
    } catch (Exception e) {
      _tracer.error(e.getMessage());
    }

    session.setAttribute("opstatus", "ManualPhoneImportSuccessful");
    session.setAttribute("actionstatus", status);
  }

  /**
   * Canonical paths resolve ".", ".." and symbolic links before the comparison. The separator is
   * appended so that "/data/export" does not accept "/data/export2/x". The directory itself is not
   * counted as inside. Any IOException yields false.
   */
  private static boolean isInsideDirectory(String dir, String path) {
    try {
      String base = new File(dir).getCanonicalPath();
      String target = new File(path).getCanonicalPath();
      if (!base.endsWith(File.separator)) {
        base = base + File.separator;
      }
      return target.startsWith(base);
    } catch (IOException e) {
      return false;
    }
  }

  /**
   * Copies subnet fields into a params object. Each getter has its own try, so one failure leaves
   * only that field at its default ("" or false).
   */
  public static CERIPSubnetParams getIPSubnet(CERIPSubnet ips) {
    CERIPSubnetParams v = new CERIPSubnetParams();

    try {
      v.erlName = ips.getERLName();
    } catch (E911AdminException e) {
      v.erlName = "";
      _tracer.error(e.getMessage());
    }

    try {
      v.subnetID = ips.getIPSubnetID();
    } catch (E911AdminException e) {
      v.subnetID = "";
      _tracer.error(e.getMessage());
    }

    try {
      v.subnetMask = ips.getIPSubnetMask();
    } catch (E911AdminException e) {
      v.subnetMask = "";
      _tracer.error(e.getMessage());
    }

    try {
      v.location = ips.getLocation();
    } catch (E911AdminException e) {
      v.location = "";
      _tracer.error(e.getMessage());
    }

    try {
      v.isipv6 = ips.getIsIPv6();
    } catch (E911AdminException e) {
      v.isipv6 = false;
      _tracer.error(e.getMessage());
    }
    try {
      v.nontrackipphone= ips.getIsnontrackipphone();
      } catch (Exception e) {
        v.nontrackipphone = false;
        _tracer.error(e.getMessage());
      }

    return v;
  }

  /**
   * Copies params onto the given subnet and returns it. Setter failures are logged and skipped, so
   * the subnet may come back partly updated.
   */
  public static CERIPSubnet setIPSubnet(CERIPSubnetParams data,
                                        CERIPSubnet subnet) {
    // The ERL is assigned only for tracked subnets; for a nontrack subnet its current ERL is left
    // as is.
    if(!data.nontrackipphone){
    try {
      subnet.setERLID(data.erlName);
    } catch (E911AdminException e) {
      _tracer.error(e.getMessage());
    }
    }
    try {
      subnet.setIPSubnetID(data.subnetID);
    } catch (E911AdminException e) {
      _tracer.error(e.getMessage());
    }

    try {
      subnet.setIPSubnetMask(data.subnetMask);
    } catch (E911AdminException e) {
      _tracer.error(e.getMessage());
    }

    try {
      subnet.setLocation(data.location);
    } catch (E911AdminException e) {
      _tracer.error(e.getMessage());
    }

    try {
      subnet.setIsIPv6(data.isipv6);
    } catch (E911AdminException e) {
      _tracer.error(e.getMessage());
    }
    try {
      subnet.setIsnontrackipphone(data.nontrackipphone);;
      } catch (E911AdminException e) {
        _tracer.error(e.getMessage());
      }


    return subnet;
  }
}
