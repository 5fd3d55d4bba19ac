package com.cisco.e911.systemadmin;
import com.cisco.e911.util.AppProperties;
import java.util.Vector;

public class E911AdminModel
{

  public static Vector validateALIFields(Vector row, Vector zoneFields,
                                         AppProperties appProperties,
                                         int recordNum,
                                         String testERLVal) {

    Vector result = new Vector();
    Vector aliVector = new Vector();
    // Checks never return early. Every field is validated and added even after a failure, so one
    // record can collect several messages.
    boolean failed = false;
    String logString = "";
    // This prefix is placed directly before recordNum with no separator added here, so any spacing
    // must come from the property text.
    String logimportRecord = appProperties.getString("_E911_IMPORT_RECORD");
    String value = "";
    //Checking For House Number
    value = (String) row.elementAt(zoneFields.indexOf("HouseNumber"));

    // Validation runs on the full value before truncation. An over-long but valid value is never
    // reported; it is only cut to length.
    if (! (isValidString(value,
        "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789@-")
          )) {
            failed = true;
            logString += logimportRecord + recordNum +
                appProperties.getString("_E911_IMPORT_HOUSENUMBERVAL_MSG");
          }
    // Example: a house number of "12345678901" (11 characters) is stored as "1234567890".
    if (value.length() > 10) {
      value = value.substring(0, 10);
    }
    aliVector.addElement(value);
    //Checking for House Number Suffix
    value = (String) row.elementAt(zoneFields.indexOf("HouseNumberSuffix"));
    // Quotes are escaped before validation, so the checked string holds '&', '#', ';' and digits.
    // Every escaped field's allowed set must keep those characters, or any value containing a
    // quote is rejected. Length limits further down count the escaped form, so each quote uses
    // five characters of the limit.
    value = value.replaceAll("\"", "&#34;").
        replaceAll("'", "&#39;");

    if (! (isValidString(value,
                         "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789~`!@#$%^&*()_-+=|{}[]:;\'<>.?/ \\,\"")
          )) {
            failed = true;
            logString += logimportRecord + recordNum +
                appProperties.getString("_E911_IMPORT_HNOSFFIX_MSG");
          }
    if (value.length() > 4) {
      value = value.substring(0, 4);
    }
    aliVector.addElement(value);
    //Checking for Street Name
    value = (String) row.elementAt(zoneFields.indexOf("StreetName"));
    value = value.replaceAll("\"", "&#34;").replaceAll("'", "&#39;");
    if (! (isValidString(value,
                         "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789 #@&4*()-_+,.:;/\'\"")
          )) {
            failed = true;
            logString += logimportRecord + recordNum +
                appProperties.getString("_E911_IMPORT_STREETNAMEVAL_MSG");
          }

    // Only the exact, case-sensitive string "true" skips the required-field check; "TRUE" or "yes"
    // still enforce it. A null testERLVal throws NullPointerException here. The same rule applies
    // to every later "not empty" check.
    if (!testERLVal.equals("true")) {
      // The check trims, so a whitespace-only value counts as empty. The stored value is not
      // trimmed and keeps its spaces.
      if (value.trim().equals("")) {
        failed = true;
        logString += logimportRecord + recordNum +
            appProperties.getString("_E911_IMPORT_STREETNAME_MSG");
      }
    }
    if (value.length() > 60) {
      value = value.substring(0, 60);
    }
    aliVector.addElement(value);
    //Prefix Directional
    value = (String) row.elementAt(zoneFields.indexOf("Prefix Directional"));
    if (! (isValidString(value,
                         "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ")
          )) {
            failed = true;
            logString += logimportRecord + recordNum +
                appProperties.getString("_E911_IMPORT_PREDIRECT_MSG");
          }
    if (value.length() > 2) {
      value = value.substring(0, 2);
    }
    aliVector.addElement(value);
    //Checking for Street Suffix
    value = (String) row.elementAt(zoneFields.indexOf("Street Suffix"));
    if (! (isValidString(value,
                         "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ")
          )) {
            failed = true;
            logString += logimportRecord + recordNum +
                appProperties.getString("_E911_IMPORT_STREETSUFFIX_MSG");
          }
    if (value.length() > 4) {
      value = value.substring(0, 4);
    }
    aliVector.addElement(value);
    //Checking for Post Directional
    value = (String) row.elementAt(zoneFields.indexOf("Post Directional"));
    if (! (isValidString(value,
                         "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ")
          )) {
            failed = true;
            logString += logimportRecord + recordNum +
                appProperties.getString("_E911_IMPORT_POSTDIR_MSG");
          }
    if (value.length() > 2) {
      value = value.substring(0, 2);
    }
    aliVector.addElement(value);
    //Checking for Community Name
    value = (String) row.elementAt(zoneFields.indexOf("Community Name"));
    value = value.replaceAll("\"", "&#34;").replaceAll("'", "&#39;");
    if (! (isValidString(value,
                         "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789 #@&4*()-_+,.:;/\'\"")
          )) {
            failed = true;
            logString += logimportRecord + recordNum +
                appProperties.getString("_E911_IMPORT_COMMUNITYNAMEVAL_MSG");
          }
    if (!testERLVal.equals("true")) {
      if (value.trim().length() == 0) {
        failed = true;
        logString += logimportRecord + recordNum +
            appProperties.getString("_E911_IMPORT_COMMUNITYNAME_MSG");
      }
    }
    if (value.length() > 32) {
      value = value.substring(0, 32);
    }
    aliVector.addElement(value);
    //Checking for State
    value = (String) row.elementAt(zoneFields.indexOf("State"));
    // A value can fail both the character check and the empty check below, so one field can add
    // two messages.
    if (! (isValidString(value,
                         "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"))) {
      failed = true;
      logString += logimportRecord + recordNum +
          appProperties.getString("_E911_IMPORT_STATEVAL_MSG");
    }
    if (!testERLVal.equals("true")) {
      if (value.trim().length() == 0) {
        failed = true;
        logString += logimportRecord + recordNum +
            appProperties.getString("_E911_IMPORT_STATE_MSG");
      }
    }
    if (value.length() > 2) {
      value = value.substring(0, 2);
    }
    aliVector.addElement(value);
    //Checking for MainNPA
    value = (String) row.elementAt(zoneFields.indexOf("MainNPA"));
    if (! (isValidString(value,
                         "0123456789"))) {
      failed = true;
      logString += logimportRecord + recordNum +
          appProperties.getString("_E911_IMPORT_NPA_MSG");
    }
    // Example: "4085" passes the digit check and is stored as "408".
    if (value.length() > 3) {
      value = value.substring(0, 3);
    }
    aliVector.addElement(value);
    //Checking for Customer Name
    value = (String) row.elementAt(zoneFields.indexOf("Customer Name"));
    value = value.replaceAll("\"", "&#34;").replaceAll("'", "&#39;");
    if (! (isValidString(value,
                         "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789 -#@&4*()-_+,.:;/\'\"")
          )) {
            failed = true;
            logString += logimportRecord + recordNum +
                appProperties.getString("_E911_IMPORT_CUSTOMERNAMEVAL_MSG");
          }
    if (!testERLVal.equals("true")) {
      if (value.trim().length() == 0) {
        failed = true;
        logString += logimportRecord + recordNum +
            appProperties.getString("_E911_IMPORT_CUSTOMERNAME_MSG");
      }
    }

    if (value.length() > 32) {
      value = value.substring(0, 32);
    }
    aliVector.addElement(value);
    //Checking for COS
    value = (String) row.elementAt(zoneFields.indexOf("Class of Service"));
    if (! (isValidString(value,
                         "0123456789"))) {
      failed = true;
      logString += logimportRecord + recordNum +
          appProperties.getString("_E911_IMPORT_COSVAL_MSG");
    }
    if (!testERLVal.equals("true")) {
      if (value.trim().length() == 0) {
        failed = true;
        logString += logimportRecord + recordNum +
            appProperties.getString("_E911_IMPORT_COS_MSG");
      }
    }

    // Class of service is kept to one character; "12" passes the digit check and is stored as "1".
    if (value.length() > 1) {
      value = value.substring(0, 1);
    }
    aliVector.addElement(value);
    //Checking for TOS
    value = (String) row.elementAt(zoneFields.indexOf("Type of Service"));
    // The allowed set is only the digits 0 to 6, so a type of service of 7, 8 or 9 fails.
    if (! (isValidString(value,
                         "0123456"))) {
      failed = true;
      logString += logimportRecord + recordNum +
          appProperties.getString("_E911_IMPORT_TOSVAL_MSG");
    }
    if (!testERLVal.equals("true")) {
      if (value.trim().length() == 0) {
        failed = true;
        logString += logimportRecord + recordNum +
            appProperties.getString("_E911_IMPORT_TOS_MSG");
      }
    }

    if (value.length() > 1) {
      value = value.substring(0, 1);
    }
    aliVector.addElement(value);
    //Checking for Exchange
    value = (String) row.elementAt(zoneFields.indexOf("Exchange"));
    value = value.replaceAll("\"", "&#34;").replaceAll("'", "&#39;");
    if (! (isValidString(value,
                         "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789 #@&4*()-_+,.:;/\'\"")
          )) {
            failed = true;
            logString += logimportRecord + recordNum +
                appProperties.getString("_E911_IMPORT_EXCHANGE_MSG");
          }
    if (value.length() > 4) {
      value = value.substring(0, 4);
    }
    aliVector.addElement(value);
    //Checking for Main Telephone Number
    value = (String) row.elementAt(zoneFields.indexOf("Main Telephone Number"));
    if (! (isValidString(value,
                         "0123456789"))) {
      failed = true;
      logString += logimportRecord + recordNum +
          appProperties.getString("_E911_IMPORT_TELEPHONE_MSG");
    }
    // Example: "55512345" is stored as "5551234". Only digits are allowed, so dashes or spaces
    // fail the check.
    if (value.length() > 7) {
      value = value.substring(0, 7);
    }
    aliVector.addElement(value);
    //Checking for Order Number
    value = (String) row.elementAt(zoneFields.indexOf("Order Number"));
    value = value.replaceAll("\"", "&#34;").replaceAll("'", "&#39;");
    if (! (isValidString(value,
                         "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789#@&4*()-_+,.:;/\'\"")
          )) {
            failed = true;
            logString += logimportRecord + recordNum +
                appProperties.getString("_E911_IMPORT_ORDNUM_MSG");
          }
    if (value.length() > 10) {
      value = value.substring(0, 10);
    }
    aliVector.addElement(value);
    //Checking for County ID
    value = (String) row.elementAt(zoneFields.indexOf("County ID"));
    if (! (isValidString(value,
                         "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"))) {
      failed = true;
      logString += logimportRecord + recordNum +
          appProperties.getString("_E911_IMPORT_COUNTYID_MSG");
    }
    if (value.length() > 4) {
      value = value.substring(0, 4);
    }
    aliVector.addElement(value);
    //Checking for Company ID
    value = (String) row.elementAt(zoneFields.indexOf("Company ID"));
    value = value.replaceAll("\"", "&#34;").replaceAll("'", "&#39;");
    if (! (isValidString(value,
                         "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789&#@&4*()-_+,.:;/\'\" ")
          )) {
            failed = true;
            logString += logimportRecord + recordNum +
                appProperties.getString("_E911_IMPORT_COMPANYIDVAL_MSG");
          }
    if (!testERLVal.equals("true")) {
      if (value.trim().length() == 0) {
        failed = true;
        logString += logimportRecord + recordNum +
            appProperties.getString("_E911_IMPORT_COMPANYID_MSG");
      }
    }

    if (value.length() > 5) {
      value = value.substring(0, 5);
    }
    aliVector.addElement(value);
    //Checking for Zip Code
    value = (String) row.elementAt(zoneFields.indexOf("ZIP Code"));
    if (! (isValidString(value,
                         "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789- "))) {
      failed = true;
      logString += logimportRecord + recordNum +
          appProperties.getString("_E911_IMPORT_ZIP_MSG");
    }
    if (value.length() > 10) {
      value = value.substring(0, 10);
    }
    aliVector.addElement(value);
    //Checking for Zip Code Extension
    value = (String) row.elementAt(zoneFields.indexOf("ZIP Code Ext"));
    if (! (isValidString(value,
                         "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789- "))) {
      failed = true;
      logString += logimportRecord + recordNum +
          appProperties.getString("_E911_IMPORT_ZIPEXT_MSG");
    }
    if (value.length() > 4) {
      value = value.substring(0, 4);
    }
    aliVector.addElement(value);
    //Checking for Customer Code
    value = (String) row.elementAt(zoneFields.indexOf("Customer Code"));
    value = value.replaceAll("\"", "&#34;").replaceAll("'", "&#39;");
    if (! (isValidString(value,
                         "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789#@&4*()-_+,.:;/\'\" "))) {
      failed = true;
      logString += logimportRecord + recordNum +
          appProperties.getString("_E911_IMPORT_CUSTOMERCODEVAL_MSG");
    }

    if (!testERLVal.equals("true")) {
      if (value.trim().length() == 0) {
        failed = true;
        logString += logimportRecord + recordNum +
            appProperties.getString("_E911_IMPORT_CUSTOMERCODE_MSG");
      }

    }

    if (value.length() > 3) {
      value = value.substring(0, 3);
    }
    aliVector.addElement(value);
    //Checking for Comments
    value = (String) row.elementAt(zoneFields.indexOf("Comments"));
    value = value.replaceAll("\"", "&#34;").replaceAll("'", "&#39;");
    if (! (isValidString(value,
                         "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789~`!@#$%^&*()_-+=|{}[]:;\'<>.?/ \\,\""))) {
      failed = true;
      logString += logimportRecord + recordNum +
          appProperties.getString("_E911_IMPORT_COMMENTS_MSG");
    }
    if (value.length() > 30) {
      value = value.substring(0, 30);
    }
    aliVector.addElement(value);
    //Checking for Longitude
    value = (String) row.elementAt(zoneFields.indexOf("Longitude"));
    if (isValidString(value,
                      "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.-+")
        == false) {
      failed = true;
      logString += logimportRecord + recordNum +
          appProperties.getString("_E911_IMPORT_LOGITUDE_MSG");
    }
    // Longitude and latitude keep at most 9 characters, sign and decimal point included.
    // "-122.41941" becomes "-122.4194".
    if (value.length() > 9) {
      value = value.substring(0, 9);
    }
    aliVector.addElement(value);
    //Checking for Latitude
    value = (String) row.elementAt(zoneFields.indexOf("Latitude"));
    if (isValidString(value,
                      "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.-+") ==
        false) {
      failed = true;
      logString += logimportRecord + recordNum +
          appProperties.getString("_E911_IMPORT_LATITUDE_MSG");
    }
    if (value.length() > 9) {
      value = value.substring(0, 9);
    }
    aliVector.addElement(value);
    //Checking for Elevation
    value = (String) row.elementAt(zoneFields.indexOf("Elevation"));
    if (isValidString(value,
                      "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.-+") ==
        false) {
      failed = true;
      logString += logimportRecord + recordNum +
          appProperties.getString("_E911_IMPORT_ELEVATION_MSG");
    }
    // Elevation keeps at most 5 characters, so "1234.5" becomes "1234.".
    if (value.length() > 5) {
      value = value.substring(0, 5);
    }
    aliVector.addElement(value);
    //Checking for TAR Code
    value = (String) row.elementAt(zoneFields.indexOf("TAR Code"));
    if (isValidString(value,
                      "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789 #@&4*()-_+,.:;/\'\"") ==
        false) {
      failed = true;
      logString += logimportRecord + recordNum +
          appProperties.getString("_E911_IMPORT_TAR_MSG");
    }
    if (value.length() > 6) {
      value = value.substring(0, 6);
    }
    aliVector.addElement(value);
    //Checking for Location
    value = (String) row.elementAt(zoneFields.indexOf("Location"));
    value = value.replaceAll("\"", "&#34;").replaceAll("'", "&#39;");
    if (isValidString(value,
                             "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789~`!@#$%^&*()_-+=|{}[]:;\'<>.?/ \\,\"") ==
        false) {
      failed = true;
      logString += logimportRecord + recordNum +
          appProperties.getString("_E911_IMPORT_LOCATION_MSG");
    }
    if (value.length() > 60) {
      value = value.substring(0, 60);
    }
    aliVector.addElement(value);
    //Checking for Provider Reserved
    value = (String) row.elementAt(zoneFields.indexOf("ProviderReserved"));
    // This is the only field trimmed before both the check and storage. Surrounding spaces here
    // are dropped rather than rejected, and the 15-character limit applies to the trimmed text.
    value = value.trim();
    if (isValidString(value,
                      "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789") ==
        false) {
      failed = true;
      logString += logimportRecord + recordNum +
          appProperties.getString("_E911_IMPORT_PRORESVER_MSG");
    }
    if (value.length() > 15) {
      value = value.substring(0, 15);
    }
    aliVector.addElement(value);

    // Result: failure flag, collected messages, tagged ALI record
    result.addElement(new Boolean(failed));
    result.addElement(logString);
    // addALITag receives 27 values in a fixed positional order, from house number through provider
    // reserved. Adding, removing or reordering a field above shifts every later position.
    result.addElement(E911HandleUtil.addALITag(aliVector));
    return result;

  }

}
