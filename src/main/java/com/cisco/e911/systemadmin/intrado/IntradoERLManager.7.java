package com.cisco.e911.systemadmin.intrado;
import com.cisco.e911.db.E911ZoneManager;
import com.cisco.e911.db.IntradoELINDetails;
import com.cisco.e911.db.IntradoZone;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.systemadmin.E911HandleUtil;
import com.cisco.e911.util.AppProperties;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import java.util.Vector;

/**
 * Validates imported ALI rows field by field and writes ELIN details for Intrado zones. Every
 * member is static.
 */
public class IntradoERLManager
{
    private static E911TracerLog _tracer = E911AdminModel.getTracer();

    /**
     * Checks one import row against the header names and returns a three-element Vector: a Boolean
     * that is true if any field failed, the joined error text, and the result of
     * E911HandleUtil.addALITag on the cleaned values. Every header name looked up below must be in
     * importHeader, or indexOf gives -1 and elementAt throws. testERLVal must be exactly "true" to
     * relax the empty-value checks.
     */
    public static Vector validateALIFields(Vector importRecord,Vector importHeader,AppProperties appProperties,int rowCount,
        String testERLVal)
    {
        Vector tmpVec = new Vector();
        Vector aliVec = new Vector();
        boolean boolFlag = false;
        String strVal = "";
        String logString = "";
        // Each error message is this prefix, then rowCount, then a field-specific text. One row
        // can add several messages, and all of them are kept in logString.
        String logimportRecord = appProperties.getString("_E911_IMPORT_RECORD");
        int ind = -1;

        ind = importHeader.indexOf("HouseNumber");
        strVal = (String)importRecord.elementAt(ind);
        // The character check runs on the full value before truncation, so a bad character past
        // the length limit still flags the row.
        if(!E911AdminModel.isValidString(strVal,"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789@-"))
        {
            //	invalid value for HouseNumber
            boolFlag = true;
            logString += logimportRecord + rowCount + appProperties.getString("_E911_IMPORT_HOUSENUMBERVAL_MSG");
        }
        // Over-long values are cut without raising an error. For example, the 11-character house
        // number "12345678901" is stored as "1234567890".
        if(strVal.length() > 10)
        {
            strVal = strVal.substring(0,10);
        }
        // aliVec is positional. The order of the addElement calls sets the field order handed to
        // addALITag, so fields must not be reordered, skipped or inserted.
        aliVec.addElement(strVal);

        ind = importHeader.indexOf("HouseNumberSuffix");
        strVal = (String)importRecord.elementAt(ind);
        if(!E911AdminModel.isValidString(strVal,"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789~`!@#$%^&*()_-+=|{}[]:;'<>.?/ \\"))
        {
            //	invalid value for HouseNumberSuffix
            boolFlag = true;
            logString += logimportRecord + rowCount + appProperties.getString("_E911_IMPORT_HNOSFFIX_MSG");
        }
        if(strVal.length() > 4)
        {
            strVal = strVal.substring(0,4);
        }
        aliVec.addElement(strVal);

        ind = importHeader.indexOf("StreetName");
        strVal = (String)importRecord.elementAt(ind);
        // Double quotes become "&#34;" before validation and truncation. Each quote therefore
        // counts as five characters toward the 60 limit, and the allowed set must keep &, #, ; and
        // digits for the entity to pass.
        strVal = strVal.replaceAll("\"","&#34;");

        if(!E911AdminModel.isValidString(strVal,"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789 #@&4*()-_+,.:;/'\""))
        {
            //	invalid value for StreetName
            boolFlag = true;
            logString += logimportRecord + rowCount + appProperties.getString("_E911_IMPORT_STREETNAMEVAL_MSG");
        }
        // Only the empty check is relaxed for test ERLs. The character check above still applies
        // to them.
        if(testERLVal.equals("true"))
        {
            // empty values are allowed for test ERLs
        }
        else if(strVal.trim().equals("") )
        {
            //	empty value for StreetName
            boolFlag = true;
            logString += logimportRecord + rowCount + appProperties.getString("_E911_IMPORT_STREETNAME_MSG");
        }
        if(strVal.length() > 60)
        {
            strVal = strVal.substring(0,60);
        }
        aliVec.addElement(strVal);

        //StreetDirection is PreDirection in ALI
        ind = importHeader.indexOf("Prefix Directional");
        strVal = (String)importRecord.elementAt(ind);

        if(!E911AdminModel.isValidString(strVal,"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"))
        {
            //	invalid value for PreDirection
            boolFlag = true;
            logString += logimportRecord + rowCount + appProperties.getString("_E911_IMPORT_PREDIRECT_MSG");
        }
        if(strVal.length() > 2)
        {
            strVal = strVal.substring(0,2);
        }
        aliVec.addElement(strVal);

        ind = importHeader.indexOf("Street Suffix");
        strVal = (String)importRecord.elementAt(ind);

        if(!E911AdminModel.isValidString(strVal,"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"))
        {
            //	invalid value for StreetSuffix
            boolFlag = true;
            logString += logimportRecord + rowCount + appProperties.getString("_E911_IMPORT_STREETSUFFIX_MSG");
        }
        if(strVal.length() > 4)
        {
            strVal = strVal.substring(0,4);
        }
        aliVec.addElement(strVal);

        ind = importHeader.indexOf("Post Directional");
        strVal = (String)importRecord.elementAt(ind);

        if(!E911AdminModel.isValidString(strVal,"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"))
        {
            //	invalid value for PostDirection
            boolFlag = true;
            logString += logimportRecord + rowCount + appProperties.getString("_E911_IMPORT_POSTDIR_MSG");
        }
        if(strVal.length() > 2)
        {
            strVal = strVal.substring(0,2);
        }
        aliVec.addElement(strVal);

        ind = importHeader.indexOf("Community Name");
        strVal = (String)importRecord.elementAt(ind);
        strVal = strVal.replaceAll("\"","&#34;");



        if(!E911AdminModel.isValidString(strVal,"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789 #@&4*()-_+,.:;/'\""))
        {
            //	invalid value for CommunityName
            _tracer.debug(" Community String is  not valid");
            boolFlag = true;
            logString += logimportRecord + rowCount + appProperties.getString("_E911_IMPORT_COMMUNITYNAMEVAL_MSG");
        }
        // Test ERLs may leave the community name empty. The same exemption applies to State,
        // Customer Name, Class of Service, Type of Service, Company ID and Customer Code.
        if(testERLVal.equals("true"))
        {
            // empty values are allowed for test ERLs
        }
        else if(strVal.trim().length() == 0)
        {
            //	empty value for CommunityName
            boolFlag = true;
            logString += logimportRecord + rowCount + appProperties.getString("_E911_IMPORT_COMMUNITYNAME_MSG");
        }
        if(strVal.length() > 32)
        {
            strVal = strVal.substring(0,32);
        }
        aliVec.addElement(strVal);

        ind = importHeader.indexOf("State");
        strVal = (String)importRecord.elementAt(ind);

        if(!E911AdminModel.isValidString(strVal,"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"))
        {
            //	invalid value for State

            boolFlag = true;
            logString += logimportRecord + rowCount + appProperties.getString("_E911_IMPORT_STATEVAL_MSG");
        }
        if(testERLVal.equals("true"))
        {
            // empty values are allowed for test ERLs
        }
        else if(strVal.trim().length() == 0)
        {
            //	empty value for State
            boolFlag = true;
            logString += logimportRecord + rowCount + appProperties.getString("_E911_IMPORT_STATE_MSG");
        }
        if(strVal.length() > 2)
        {
            strVal = strVal.substring(0,2);
        }
        aliVec.addElement(strVal);

        ind = importHeader.indexOf("MainNPA");
        strVal = (String)importRecord.elementAt(ind);

        if(!E911AdminModel.isValidString(strVal,"0123456789"))
        {
            //	invalid value for NPA
            boolFlag = true;
            logString += logimportRecord + rowCount + appProperties.getString("_E911_IMPORT_NPA_MSG");
        }
        if(strVal.length() > 3)
        {
            strVal = strVal.substring(0,3);
        }
        aliVec.addElement(strVal);

        ind = importHeader.indexOf("Customer Name");
        strVal = (String)importRecord.elementAt(ind);
        strVal = strVal.replaceAll("\"","&#34;");

        if(!E911AdminModel.isValidString(strVal,"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789 #@&4*()-_+,.:;/'\""))
        {
            //	invalid value for CustomerName
            boolFlag = true;
            logString += logimportRecord + rowCount + appProperties.getString("_E911_IMPORT_CUSTOMERNAMEVAL_MSG");
        }
        if(testERLVal.equals("true"))
        {
            // empty values are allowed for test ERLs
        }
        else if(strVal.trim().length() == 0)
        {
            //	empty value for CustomerName
            boolFlag = true;
            logString += logimportRecord + rowCount + appProperties.getString("_E911_IMPORT_CUSTOMERNAME_MSG");
        }
        if(strVal.length() > 32)
        {
            strVal = strVal.substring(0,32);
        }
        aliVec.addElement(strVal);

//	validation for key field class of service
        ind = importHeader.indexOf("Class of Service");
        strVal = (String)importRecord.elementAt(ind);

        // The whole value is checked before it is cut to one character, so "AB" passes and is
        // stored as "A".
        if(!E911AdminModel.isValidString(strVal,"0123456789ABGHJVKFEDC"))
        {
            //	invalid value for ClassOfService
            boolFlag = true;
            logString += logimportRecord + rowCount + appProperties.getString("_INTRADO_IMPORT_COSVAL_MSG");
        }
        if(testERLVal.equals("true"))
        {
            // empty values are allowed for test ERLs
        }
        else if(strVal.trim().length() == 0)
        {
            //	empty value for ClassOfService
            boolFlag = true;
            logString += logimportRecord + rowCount + appProperties.getString("_E911_IMPORT_COS_MSG");
        }
        if(strVal.length() > 1)
        {
            strVal = strVal.substring(0,1);
        }
        aliVec.addElement(strVal);

        ind = importHeader.indexOf("Type of Service");
        strVal = (String)importRecord.elementAt(ind);


        if(!E911AdminModel.isValidString(strVal,"0123456789"))
        {
            //	invalid value for TypeOfService
            boolFlag = true;
            logString += logimportRecord + rowCount + appProperties.getString("_INTRADO_IMPORT_TOSVAL_MSG");
        }
        if(testERLVal.equals("true"))
        {
            // empty values are allowed for test ERLs
        }
        else if(strVal.trim().length() == 0)
        {
            //	empty value for TypeOfService
            boolFlag = true;
            logString += logimportRecord + rowCount + appProperties.getString("_E911_IMPORT_TOS_MSG");
        }

        if(strVal.length() > 1)
        {
            strVal = strVal.substring(0,1);
        }
        aliVec.addElement(strVal);

        ind = importHeader.indexOf("Exchange");
        strVal = (String)importRecord.elementAt(ind);
        strVal = strVal.replaceAll("\"","&#34;");

        if (!E911AdminModel.isValidString(strVal,"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789 #@&4*()-_+,.:;/'\""))
        {
            //	invalid value for Exchange
            boolFlag = true;
            logString += logimportRecord + rowCount + appProperties.getString("_E911_IMPORT_EXCHANGE_MSG");
        }
        if(strVal.length() > 4)
        {
            strVal = strVal.substring(0,4);
        }
        aliVec.addElement(strVal);

        ind = importHeader.indexOf("Main Telephone Number");
        strVal = (String)importRecord.elementAt(ind);
        // The column must still exist because it is read above, but an empty string is stored in
        // its place. This keeps the following fields in their positions.
        aliVec.addElement("");

        ind = importHeader.indexOf("Order Number");
        strVal = (String)importRecord.elementAt(ind);
        strVal = strVal.replaceAll("\"","&#34;");

        if(!E911AdminModel.isValidString(strVal,"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789#@&4*()-_+,.:;/'\""))
        {
            //	invalid value for OrderNumber
            boolFlag = true;
            logString += logimportRecord + rowCount + appProperties.getString("_E911_IMPORT_ORDNUM_MSG");
        }
        if(strVal.length() > 10)
        {
            strVal = strVal.substring(0,10);
        }
        aliVec.addElement(strVal);

        ind = importHeader.indexOf("County ID");
        strVal = (String)importRecord.elementAt(ind);

        if(!E911AdminModel.isValidString(strVal,"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"))
        {
            //	invalid value for CountyID
            boolFlag = true;
            logString += logimportRecord + rowCount + appProperties.getString("_E911_IMPORT_COUNTYID_MSG");
        }
        if(strVal.length() > 4)
        {
            strVal = strVal.substring(0,4);
        }
        aliVec.addElement(strVal);

        ind = importHeader.indexOf("Company ID");
        strVal = (String)importRecord.elementAt(ind);


        // The quote replacement makes the entity count toward the 5-character limit, so a single
        // quote leaves room for nothing else.
        strVal = strVal.replaceAll("\"","&#34;");

        if(!E911AdminModel.isValidString(strVal,"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789#@&4*()-_+,.:;/'\""))
        {
            //	invalid value for CompanyID
            boolFlag = true;
            logString += logimportRecord + rowCount + appProperties.getString("_E911_IMPORT_COMPANYIDVAL_MSG");
        }
        if(testERLVal.equals("true"))
        {
            // empty values are allowed for test ERLs
        }
        else if(strVal.trim().length() == 0)
        {
            //	empty value for CompanyID
            boolFlag = true;
            logString += logimportRecord + rowCount + appProperties.getString("_E911_IMPORT_COMPANYID_MSG");
        }
        if(strVal.length() > 5)
        {
            strVal = strVal.substring(0,5);
        }
        aliVec.addElement(strVal);

        ind = importHeader.indexOf("ZIP Code");
        strVal = (String)importRecord.elementAt(ind);

        if(!E911AdminModel.isValidString(strVal,"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789- "))
        {
            //	invalid value for ZipCode
            boolFlag = true;
            logString += logimportRecord + rowCount + appProperties.getString("_E911_IMPORT_ZIP_MSG");
        }
        if(strVal.length() > 10)
        {
            strVal = strVal.substring(0,10);
        }
        aliVec.addElement(strVal);
        
        ind = importHeader.indexOf("ZIP Code Ext");
        strVal = (String)importRecord.elementAt(ind);

        if(!E911AdminModel.isValidString(strVal,"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789 -"))
        {
            //	invalid value for ZipCodeExt
            boolFlag = true;
            logString += logimportRecord + rowCount + appProperties.getString("_E911_IMPORT_ZIPEXT_MSG");
        }
        if(strVal.length() > 4)
        {
            strVal = strVal.substring(0,4);
        }
        aliVec.addElement(strVal);

        ind = importHeader.indexOf("Customer Code");
        strVal = (String)importRecord.elementAt(ind);
        strVal = strVal.replaceAll("\"","&#34;");
        if(!E911AdminModel.isValidString(strVal,"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789#@&4*()-_+,.:;/'\""))
        {
            //	invalid value for CustomerCode
            boolFlag = true;
            logString += logimportRecord + rowCount + appProperties.getString("_E911_IMPORT_CUSTOMERCODEVAL_MSG");
        }
        if(testERLVal.equals("true"))
        {
            // empty values are allowed for test ERLs
        }
        else if(strVal.trim().length() == 0)
        {
            //	empty value for CustomerCode
            boolFlag = true;
            logString += logimportRecord + rowCount + appProperties.getString("_E911_IMPORT_CUSTOMERCODE_MSG");
        }
        if(strVal.length() > 3)
        {
            strVal = strVal.substring(0,3);
        }
        aliVec.addElement(strVal);

        ind = importHeader.indexOf("Comments");
        strVal = (String)importRecord.elementAt(ind);

        strVal = strVal.replaceAll("\"","&#34;");
        // This set differs from the name fields: it also allows commas and the escaped quote
        // entity alongside the wider punctuation.
        if(!E911AdminModel.isValidString(strVal,"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789~`!@#$%^&*()_-+=|{}[]:;'<>.?/ \\\","))
        {
            //	invalid value for Comments
            boolFlag = true;
            logString += logimportRecord + rowCount + appProperties.getString("_E911_IMPORT_COMMENTS_MSG");
        }
        if(strVal.length() > 30)
        {
            strVal = strVal.substring(0,30);
        }
        aliVec.addElement(strVal);

        ind = importHeader.indexOf("Longitude");
        strVal = (String)importRecord.elementAt(ind);

        if(!E911AdminModel.isValidString(strVal,"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.-+"))
        {
            //	invalid value for Longitude
            boolFlag = true;
            logString += logimportRecord + rowCount + appProperties.getString("_E911_IMPORT_LOGITUDE_MSG");
        }
        if(strVal.length() > 9)
        {
            strVal = strVal.substring(0,9);
        }
        aliVec.addElement(strVal);

        ind = importHeader.indexOf("Latitude");
        strVal = (String)importRecord.elementAt(ind);

        if(!E911AdminModel.isValidString(strVal,"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.-+"))
        {
            //	invalid value for Latitude
            boolFlag = true;
            logString += logimportRecord + rowCount + appProperties.getString("_E911_IMPORT_LATITUDE_MSG");
        }
        if(strVal.length() > 9)
        {
            strVal = strVal.substring(0,9);
        }
        aliVec.addElement(strVal);

        ind = importHeader.indexOf("Elevation");
        strVal = (String)importRecord.elementAt(ind);

        if(!E911AdminModel.isValidString(strVal,"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.-+"))
        {
            //	invalid value for Elevation
            boolFlag = true;
            logString += logimportRecord + rowCount + appProperties.getString("_E911_IMPORT_ELEVATION_MSG");
        }
        if(strVal.length() > 5)
        {
            strVal = strVal.substring(0,5);
        }
        aliVec.addElement(strVal);

        ind = importHeader.indexOf("TAR Code");
        strVal = (String)importRecord.elementAt(ind);
        strVal = strVal.replaceAll("\"","&#34;");

        if(!E911AdminModel.isValidString(strVal,"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789#@&4*()-_+,.:;/'\""))
        {
            //	invalid value for TARLocationCode
            boolFlag = true;
            logString += logimportRecord + rowCount + appProperties.getString("_E911_IMPORT_TAR_MSG");
        }
        if(strVal.length() > 6)
        {
            strVal = strVal.substring(0,6);
        }
        aliVec.addElement(strVal);

        ind = importHeader.indexOf("Location");
        strVal = (String)importRecord.elementAt(ind);

        strVal = strVal.replaceAll("\"","&#34;");
        if(!E911AdminModel.isValidString(strVal,"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789~`!@#$%^&*()_-+=|{}[]:;'<>.?/ \\,\""))
        {
            //	invalid value for Location
            boolFlag = true;
            logString += logimportRecord + rowCount + appProperties.getString("_E911_IMPORT_LOCATION_MSG");
        }
        if(strVal.length() > 60)
        {
            strVal = strVal.substring(0,60);
        }
        aliVec.addElement(strVal);

        ind = importHeader.indexOf("ProviderReserved");
        strVal = (String)importRecord.elementAt(ind);
        // This is the only field trimmed before checking. Without the trim, leading or trailing
        // spaces would fail, because space is not in its allowed set.
        strVal = strVal.trim();
        if(!E911AdminModel.isValidString(strVal,"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"))
        {
            //	invalid value for ProviderReserved
            boolFlag = true;
            logString += logimportRecord + rowCount + appProperties.getString("_E911_IMPORT_PRORESVER_MSG");
        }
        if(strVal.length() > 15)
        {
            strVal = strVal.substring(0,15);
        }
        aliVec.addElement(strVal);

        // Callers read these three elements by position: flag, messages, ALI tag result.
        tmpVec.addElement(new Boolean(boolFlag));
        tmpVec.addElement(logString);
        tmpVec.addElement(E911HandleUtil.addALITag(aliVec));

        return tmpVec;
    }
    /**
     * Writes one IntradoELINDetails row for each ANI route-pattern mapping of the zone. Only the
     * zone name is taken from the argument. The parameter is then replaced by the complete zone
     * reloaded from E911ZoneManager, and the caller's object is not changed.
     */
    public static void addIntradoELINDetails(IntradoZone aniZone) throws E911AdminException{
        try{
            // The false argument is passed through unchanged to getCompleteIntradoZone.
            aniZone = E911ZoneManager.instance().getCompleteIntradoZone(aniZone.getZoneName(), false);
                String[] rpANIList = aniZone.getANIRoutePaternMappingList();
                for  (int i=0;i<rpANIList.length;i++ ) {
                // Each entry is split at the first "--" and everything after it is taken as the
                // ANI. For example, "RP1--5551234" gives index 3 and ANI "5551234". With no "--"
                // the index is -1, and substring(1) drops only the first character.
                int zoneIndex = rpANIList[i].indexOf("--");
                String aniString = rpANIList[i].substring(zoneIndex+2);
                _tracer.debug("aniString"+aniString+rpANIList[i]+zoneIndex);
                // Every row is tied to the reloaded zone's ERL ID, not to any value on the
                // original argument.
                IntradoELINDetails dbElinDetails = new IntradoELINDetails(aniZone.getERLID(),aniString);
                // Rows are written one at a time, and this loop does not undo earlier writes. A
                // failure part way through leaves the earlier rows written.
                dbElinDetails.writeELINDetails();
                _tracer.debug("finished writing ELIN details "+aniString);
           }
        }catch (E911AdminException adm){
            // The error is logged here and also rethrown, so callers should not log it again
            // expecting a different message.
            _tracer.error("Failed to write to IntradoELINStatus table"+adm);
            // The cause appears only in the message text and is not attached as a cause, so
            // callers see the text but not its stack trace.
            throw new E911AdminException("Failed to write to IntradoELINStatus table"+adm);
        }
    }
}
