package com.cisco.e911.systemadmin.intrado;

import com.cisco.e911.db.E911ZoneManager;
import com.cisco.e911.db.IntradoZone;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.systemadmin.E911HandleUtil;
import com.cisco.e911.util.AppProperties;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpSession;

/**
 * Static helpers that parse, compare and load ERL zone data for the admin pages, keeping results
 * in the HTTP session.
 */
public class IntradoERLManager {

    /**
     * Shared lock that serializes this class's calls into E911ZoneManager.instance().
     */
    private static Object _zoneMgrLock = new Object();
    private static E911TracerLog _tracer = E911AdminModel.getTracer();

    /**
     * Builds zone parameters from "TAG=value" entries. Fields whose tag is absent keep whatever
     * IntradoZoneParams starts with.
     */
    public static IntradoZoneParams arrangeFields(String[] s) {
        String tag = "";
        String value = "";
        IntradoZoneParams z= new IntradoZoneParams();
        // each entry is a "TAG=value" pair
        for(int i=0;i<s.length;i++){
            // A value containing '=' is cut at the second '=', and an entry with no '=' leaves
            // value empty. A leading '=' is skipped, so the text after it becomes the tag.
            StringTokenizer st = new StringTokenizer(s[i], "=");
            if (st.hasMoreTokens()) {
                tag=st.nextToken();
            }
            if (st.hasMoreTokens()) {
                value=st.nextToken();
            }
            // Unknown tags are ignored, and a repeated tag keeps its last value. NPN fills npa
            // while NPA fills mainNPA.
            if (tag.equals("NPN")){
                z.npa=value;
            } 
            if(tag.equals("CTN")){
                z.callingNumber=value;
            }
            if(tag.equals("HNO")){
                z.houseNumber = value;
            }
            if(tag.equals("HNS")){
                z.houseNumberSuffix=value;
            }
            if(tag.equals("STN")){
                z.streetName=value;
            }
            if(tag.equals("PRD")){
                z.prefixDirectional=value;
            }
            if(tag.equals("STS")){
                z.streetSuffix=value;
            }
            if(tag.equals("POS")){
                z.postDirectional=value;
            }
            if(tag.equals("MCN")){
                z.communityName=value;
            }
            if(tag.equals("STA")){
                z.state=value;
            }
            if(tag.equals("NPA")){
                z.mainNPA=value;
            }
            if(tag.equals("NAM")){
                z.customerName=value;
            }
            if(tag.equals("CLS")){
                z.classofService=value;
            }
            if(tag.equals("TYS")){
                z.typeofService=value;
            }
            if(tag.equals("EXC")){
                z.exchange=value;
            }
            if(tag.equals("MTN")){
                z.mainTNo=value;
            }
            if(tag.equals("ORD")){
                z.orderNo=value;
            }
            if(tag.equals("CPD")){
                z.completionDate=value;
            }
            if(tag.equals("COI")){
                z.countyID=value;
            }
            if(tag.equals("CPF")){
                z.companyID=value;
            }
            if(tag.equals("ZIP")){
                z.zipCode=value;
            }
            if(tag.equals("ZP4")){
                z.zipCodeExt=value;
            }
            if(tag.equals("CUS")){
                z.customerCode=value;
            }
            if(tag.equals("CMT")){
                z.comments=value;
            }
            if(tag.equals("LON")){
                z.longitude=value;
            }
            if(tag.equals("LAT")){
                z.latitude=value;
            }
            if(tag.equals("ELV")){
                z.elevation=value;
            }
            if(tag.equals("TAR")){
                z.tarCode=value;
            }
            if(tag.equals("LOC")){
                z.location=value;
            }
            if(tag.equals("RVD")){
                z.providerReserved=value;
            }           
            // Resetting both keeps an entry that lacks a tag or value from reusing the previous
            // entry's pair.
            tag = "";
            value = "";
        }
        return z;
    }

    /**
     * Returns the concatenated messages for each field that differs between oldOne and newOne. The
     * result is empty when nothing changed or when the first comparison throws.
     */
    public static String getUpdateChangeforZone(IntradoZoneParams oldOne, IntradoZoneParams newOne, AppProperties app){
        String updateChanges = new String(); 
        _tracer = E911AdminModel.getTracer();
        try{
            // Every field is compared after trim, so edits that only change whitespace are not
            // reported. A null field throws, and the catch below then returns only the messages
            // gathered before it.
            if (oldOne.zoneNotes.trim().equals(newOne.zoneNotes.trim())==false){
                updateChanges=updateChanges+app.getString("_E911_CHANGED_ZONENOTES");
            }
            // handle a time zone that was removed, changed, or newly selected
            if (oldOne.timeZone != null && !oldOne.timeZone.isEmpty()){
              // "---Not Selected---" is the placeholder for no time zone and counts the same as
              // null or empty.
              if (newOne.timeZone == null  ||  ((newOne.timeZone != null && newOne.timeZone.isEmpty())||"---Not Selected---".equals(newOne.timeZone)) ) {
                  updateChanges=updateChanges+app.getString("_E911_CHANGED_TIMEZONE_REMOVED")
                        +"  '"+oldOne.timeZone.trim()+"'" ;
              } else if( !oldOne.timeZone.trim().equals(newOne.timeZone.trim()) ) {
                updateChanges=updateChanges + app.getString("_E911_CHANGED_TIMEZONE") 
                        +" from '"+ oldOne.timeZone + "' to '"+newOne.timeZone.trim() +"'";
              }
            } else if (newOne.timeZone != null && !newOne.timeZone.isEmpty()  && !"---Not Selected---".equals(newOne.timeZone) ){
              updateChanges=updateChanges + app.getString("_E911_CHANGED_TIMEZONE_INSERT") 
                  +" '"+ newOne.timeZone.trim() + "'";
            }
            
            if (oldOne.houseNumber.trim().equals(newOne.houseNumber.trim())==false){
                updateChanges=updateChanges+app.getString("_E911_CHANGED_HOUSENUMBER");
            }
            if (oldOne.houseNumberSuffix.trim().equals(newOne.houseNumberSuffix.trim())==false){
                updateChanges=updateChanges+app.getString("_E911_CHANGED_HOUSENUMBERSUFFIX");
            }
            if (oldOne.streetName.trim().equals(newOne.streetName.trim())==false){
                updateChanges=updateChanges+app.getString("_E911_CHANGED_STREETNAME");
            }
            if (oldOne.prefixDirectional.trim().equals(newOne.prefixDirectional.trim())==false){
                updateChanges=updateChanges+app.getString("_E911_CHANGED_PD");
            }
            if (oldOne.streetSuffix.trim().equals(newOne.streetSuffix.trim())==false){
                updateChanges=updateChanges+app.getString("_E911_CHANGED_STREETSUFFIX");
            }
            if (oldOne.postDirectional.trim().equals(newOne.postDirectional.trim())==false){
                updateChanges=updateChanges+app.getString("_E911_CHANGED_POSD");
            }

            if (oldOne.mainNPA.trim().equals(newOne.mainNPA.trim())==false){
                updateChanges=updateChanges+app.getString("_E911_CHANGED_MAINNPA");
            }
            if (oldOne.customerName.trim().equals(newOne.customerName.trim())==false){
                updateChanges=updateChanges+app.getString("_E911_CHANGED_CUSTOMERNAME");
            }
            if (oldOne.classofService.trim().equals(newOne.classofService.trim())==false){
                updateChanges=updateChanges+app.getString("_E911_CHANGED_CLASSOFSERVICE");
            }
            if (oldOne.typeofService.trim().equals(newOne.typeofService.trim())==false){
                updateChanges=updateChanges+app.getString("_E911_CHANGED_TYPEOFSERVICE");
            }
            if (oldOne.exchange.trim().equals(newOne.exchange.trim())==false){
                updateChanges=updateChanges+app.getString("_E911_CHANGED_EXCHANGE");
            }
            if (oldOne.mainTNo.trim().equals(newOne.mainTNo.trim())==false){
                updateChanges=updateChanges+app.getString("_E911_CHANGED_MAINTNO");
            }
            if (oldOne.orderNo.trim().equals(newOne.orderNo.trim())==false){
                updateChanges=updateChanges+app.getString("_E911_CHANGED_ORDERNO");
            }

            if (oldOne.companyID.trim().equals(newOne.companyID.trim())==false){
                updateChanges=updateChanges+app.getString("_E911_CHANGED_COMPANYID");
            }

            if (oldOne.customerCode.trim().equals(newOne.customerCode.trim())==false){
                updateChanges=updateChanges+app.getString("_E911_CHANGED_CUSTOMERCODE");
            }
            if (oldOne.comments.trim().equals(newOne.comments.trim())==false){
                updateChanges=updateChanges+app.getString("_E911_CHANGED_COMMENTS");
            }
            if (oldOne.longitude.trim().equals(newOne.longitude.trim())==false){
                updateChanges=updateChanges+app.getString("_E911_CHANGED_LONGITUDE");
            }
            if (oldOne.latitude.trim().equals(newOne.latitude.trim())==false){
                updateChanges=updateChanges+app.getString("_E911_CHANGED_LATITUDE");
            }
            if (oldOne.elevation.trim().equals(newOne.elevation.trim())==false){
                updateChanges=updateChanges+app.getString("_E911_CHANGED_ELEVATION");
            }
            if (oldOne.communityName.trim().equals(newOne.communityName.trim())==false){
                updateChanges=updateChanges+app.getString("_E911_CHANGED_COMMUNITYNAME");
            }
            if (oldOne.state.trim().equals(newOne.state.trim())==false){
                updateChanges=updateChanges+app.getString("_E911_CHANGED_STATE");
            }
            if (oldOne.countyID.trim().equals(newOne.countyID.trim())==false){
                updateChanges=updateChanges+app.getString("_E911_CHANGED_COUNTYID");
            }
            if (oldOne.zipCode.trim().equals(newOne.zipCode.trim())==false){
                updateChanges=updateChanges+app.getString("_E911_CHANGED_ZIP");
            }
            if (oldOne.zipCodeExt.trim().equals(newOne.zipCodeExt.trim())==false){
                updateChanges=updateChanges+app.getString("_E911_CHANGED_ZIP_EXT");
            }
            if (oldOne.tarCode.trim().equals(newOne.tarCode.trim())==false){
                updateChanges=updateChanges+app.getString("_E911_CHANGED_TAR");
            }
            if (oldOne.location.trim().equals(newOne.location.trim())==false){
                updateChanges=updateChanges+app.getString("_E911_CHANGED_LOC");
            }
            if (oldOne.providerReserved.trim().equals(newOne.providerReserved.trim())==false){
                updateChanges=updateChanges+app.getString("_E911_CHANGED_RVD");
            }
            
            if (oldOne.aniSettings != null){  // more entries: added; fewer: removed; same count: compare entries
                // newOne.aniSettings is dereferenced without a null check. A null there throws
                // into the catch, and later checks are skipped.
                if(oldOne.aniSettings.length <newOne.aniSettings.length){
                    updateChanges=updateChanges+app.getString("_E911_CHANGED_RP_ADDED");
                }else if(oldOne.aniSettings.length <=newOne.aniSettings.length){
                    // oldV holds the new entries and newV the old ones, so the loop asks whether
                    // every new entry already existed. With equal counts, any entry not seen
                    // before reports a single update.
                    Vector oldV=E911HandleUtil.convertStringArraytoVector(newOne.aniSettings);
                    Vector newV=E911HandleUtil.convertStringArraytoVector(oldOne.aniSettings);
                    for (int i=0;i<oldV.size();i++){
                        if(newV.contains(oldV.elementAt(i))==false){
                            updateChanges=updateChanges+app.getString("_E911_CHANGED_RP_UPDATED");
                            break;
                        }
                    }
                }else{
                    updateChanges=updateChanges+app.getString("_E911_CHANGED_RP_REMOVED");
                }
            }
            
            if (oldOne.securitySettings != null){  // more entries: added; fewer: removed; same count: compare entries
                if(oldOne.securitySettings.length <newOne.securitySettings.length){
                    updateChanges=updateChanges+app.getString("_E911_CHANGED_SEC_ADDED");

                }else if(oldOne.securitySettings.length <=newOne.securitySettings.length){
                    Vector oldV=E911HandleUtil.convertStringArraytoVector(newOne.securitySettings);
                    Vector newV=E911HandleUtil.convertStringArraytoVector(oldOne.securitySettings);
                    for (int i=0;i<oldV.size();i++){
                        if(newV.contains(oldV.elementAt(i))==false){
                            updateChanges=updateChanges+app.getString("_E911_CHANGED_SEC_UPDATED");;
                            // Returning here has the same effect as a break, since this is the
                            // last check and nothing follows to append.
                            return updateChanges;
                        }
                    }
                }else{
                    updateChanges=updateChanges+app.getString("_E911_CHANGED_SEC_REMOVED");
                }
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return updateChanges;
    }
    /**
     * Reads the zones matching the session's "searchstring" and "searchstringParam", flattens each
     * into a row of fixed columns, and stores the rows under "allzoneinfo".
     */
    public static void loadSearchedZoneInfo(HttpSession session, String erlType) {

        Vector zoneData = new Vector();
        Vector allZoneData = new Vector();

        _tracer.debug("Inside IntradoERLManager.loadAllZoneInfo()");

        String[] aniRoutePaternMappingList = new String[1] ;

        String[] securityList = new String[1] ;
        Hashtable h = new Hashtable();

        // readstatus set to true tells the page that the zone list could not be read.
        Boolean readStatus = new Boolean(false);
        String ss = (String) session.getAttribute("searchstring");
        Vector erlList = new Vector();
        ArrayList paramList = (ArrayList) session.getAttribute("searchstringParam");
        try {
            synchronized (_zoneMgrLock) {
                // Any other erlType leaves erlList empty, which yields an empty allzoneinfo.
                if (erlType.equals("Off-Premises ERL")) {
                    erlList = E911ZoneManager.instance().getOffPremisesERLList(ss, paramList);
                } else if (erlType.equals("Intrado ERL")) {
                    erlList = E911ZoneManager.instance().getIntradoERLList(ss, paramList);
                }
            }

        } catch ( E911AdminException ex) {
            _tracer.error( "Failed to refresh Intrado Zone parameters :" + ex.getMessage());
            readStatus = new Boolean(true);
            session.setAttribute("readstatus", readStatus);
            return;
        }

        session.setAttribute("readstatus", readStatus);
        
        try {
            Enumeration zoneList = erlList.elements();
            while(zoneList.hasMoreElements()) {
                try {
                    IntradoZone zone = (IntradoZone) zoneList.nextElement();
                    // an unreadable zone node is reported by the outer handler
                    zone.getZoneName();
            
                    try {
                        zoneData.addElement(zone.getZoneName());
                    } catch (E911AdminException ex) {
                        _tracer.info( "Failed to read Intrado Zone parameters (zone Name) :" + ex.getMessage());
                        // The name falls back to an empty string, while other unreadable columns
                        // fall back to a single space.
                        zoneData.addElement("");
                    }
                    try {
                        zoneData.addElement(zone.getZoneNotes());
                    } catch (E911AdminException ex) {
                        _tracer.info( "Failed to read Zone parameters (zone notes):" + ex.getMessage());
                        zoneData.addElement(" ");
                    }
                    try {
                        aniRoutePaternMappingList = zone.getANIRoutePaternMappingList();
                        // Multiple route pattern mappings are joined with ';' into one column.
                        String s1=E911HandleUtil.convertStringArraytoString(aniRoutePaternMappingList,";");
                        zoneData.addElement(s1);
                    } catch (E911AdminException ex) {
                        _tracer.info( "Failed to read Intrado Zone parameters (aniRoutePaternMappingList):" + ex.getMessage());
                        zoneData.addElement(" ");
                    }
                    try {
                        securityList = zone.getSecurityList();
                        String s2=E911HandleUtil.convertStringArraytoString(securityList,";");
                        zoneData.addElement(s2);
                    } catch (E911AdminException ex) {
                        _tracer.error(ex.getMessage()); 
                        zoneData.addElement(" ");
                    }
                    // pad the remaining columns with blanks
                    for ( int i=0; i<25; i++ ) {
                        zoneData.addElement(" ");
                    }
                    try {
                        zoneData.setElementAt(zone.getZoneStreet(),6);
                    } catch (E911AdminException ex) {
                        _tracer.error(ex.getMessage()); 
                    }    
                    try {
                        zoneData.setElementAt(zone.getZoneCommunity(),10);
                    } catch (E911AdminException ex) {
                        _tracer.error(ex.getMessage()); 
                    }          
                    try {
                        zoneData.setElementAt(zone.getZoneStateName(),11);
                    } catch (E911AdminException ex) {
                        _tracer.error(ex.getMessage()); 
                    }
                    
                    
                } catch ( E911AdminException ex) {
                    _tracer.error("Failed to get Intrado Zone Node :"+ex.getMessage());
                }
                // A row is added even when the outer catch fired, so it may be empty or only
                // partly filled. Consumers cannot assume 29 columns.
                allZoneData.addElement(zoneData);
                zoneData = new Vector();
            }
        } catch (Exception ex) {
            _tracer.error( "Failed to get Intrado Zone list :" + ex.getMessage());
        }

        session.setAttribute("allzoneinfo", allZoneData);
        // An empty table clears any deletion marks left in the session.
        session.setAttribute("deletionflag", h);
        // A missing or empty action-status is shown as "Ready".
        String actionStatus = (String) session.getAttribute("action-status");
        if (actionStatus == null) {
            actionStatus = "Ready";
        }
        if (actionStatus.equals("")) {
            actionStatus = "Ready";
        }
        session.setAttribute("action-status", actionStatus);

    }
    /**
     * Reports whether did equals the ANI taken from any route pattern configured on any zone.
     */
    public static boolean isIntradoANI(String did){
        Hashtable rpANITable=null;
        try{
            synchronized (_zoneMgrLock) {
                // The table is read under the shared lock, but it is scanned after the lock is
                // released.
                rpANITable=E911ZoneManager.instance().getAllANIRtPtnsConfigured();
            }
            Enumeration values = rpANITable.elements();
            while (values.hasMoreElements()) {
                Vector rpAniList = (Vector)values.nextElement();
                _tracer.debug("RP-ANI List from E911ZoneManager");
                _tracer.debug(rpAniList);
                for(int i=0; i < rpAniList.size(); i++){
                    String rpAni = (String)rpAniList.get(i);
                    String elin = E911HandleUtil.getAnifromRoutePattern(rpAni);
                    // Matching ignores case and stops at the first route pattern whose ANI equals
                    // did. A null did throws a NullPointerException, which is not caught here.
                    if(did.equalsIgnoreCase(elin)) {
                        return true;
                    }
                }
            }
        }catch (E911AdminException ex) {
            _tracer.error("Failed to get ANI list for Checking Duplicates " + ex.getMessage());
            // A read failure answers true, so a caller checking for duplicates treats the number
            // as already in use.
            return true;
        }
        return false;
    }
}
