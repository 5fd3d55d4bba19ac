/*
 * Static helpers for a servlet-based admin front end that turn request data, delimited strings and
 * "TAG=value" records into parameter objects and back, and that describe what changed between an
 * old and a new parameter object. Several helpers depend on shared ordering: the field-name
 * vectors (getZoneFields, getALIFields, getSecurityFields, the SNMP lists) set the positions that
 * the *FromVector builders and addALITag read, so reordering a name list moves data into the wrong
 * fields. The static _tracer is null until getTracer or one of the getUpdateChange... methods
 * assigns it, and many parsers, sortByDate and the service start methods log errors through it.
 * The isUpdated* flags are set true by the comparison methods whenever they produce a non-empty
 * description. Service control calls pass straight to ControlCenter; the two start calls then
 * block for a fixed time.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.common.CERUtils;
import com.cisco.e911.systemadmin.intrado.IntradoZoneParams;
import com.cisco.e911.util.AppProperties;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.e911.util.PasswordUtils;
import com.cisco.e911.vui.tags.CLS;
import com.cisco.e911.vui.tags.TYS;
import com.objectspace.jgl.Array;
import com.objectspace.jgl.algorithms.Sorting;
import com.objectspace.jgl.predicates.LessString;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/**
 * This class contains helper methods that are used by the E911SysAdmin
 * application.
 *
 */
public class  E911HandleUtil {


	static public String SESSION_LIMIT_EXCEEDED="sessionLimitExceeded";

    static public String SESSION_LIMIT_EXCEEDED_ERROR="Session limit exceeded. Please log out of any existing sessions and try again.";
	/**
	 * Shared static list that getPackageList empties on every call.
	 */
	static Vector packageList = new Vector();
	/**
	 * Shared tracer. It stays null until getTracer or a comparison method assigns it, so the error
	 * branches that call _tracer directly (exportXMLtoFile, the date parsing in the arrange...
	 * methods, sortByDate, startE911Server, startDEService, subtractMonthsFromDateStr) depend on
	 * one of those calls having run first.
	 */
	private static E911TracerLog _tracer = null;
	/**
	 * Sub-facility name that getTracer passes to newTracer, so this helper class logs under its
	 * own name.
	 */
	private static final String SUB_FACILITY_NAME = "E911SYSADMIN";

    /**
     * Separator placed between a tag and its value. addALITag builds entries with it, and the
     * arrange... parsers split on the same "=" character.
     */
    public static final String EQUAL_TO_STRING="=";

    /**
     * Separator between the route-pattern part and the number part of one combined string.
     * getAnifromRoutePattern keeps the text after the first occurrence and
     * getRoutePatternfromRoutePatternANI keeps the text before it.
     */
    public static final String ROUTE_PATTERN_ANI_SEPERATOR="--";

	//Set when a change to an ERL field has been recorded.
	public static boolean isUpdatedERL = true;

	//Set when a change to a Security Contact has been recorded.
	public static boolean isUpdatedSecurityContact = true;

	//Set when a change to the SNMP fields has been recorded.
	public static boolean isUpdatedSnmpDetails = true;

	/**
	 * Re-initialises the tracers from the package list and replaces the shared _tracer on every
	 * call. Creation is not cached. If initialisation throws, the stack trace is printed and the
	 * previous value of _tracer is returned, which is null on a first failed call.
	 */
	public static E911TracerLog getTracer() {
		try {
			// initTracers must run before newTracer so the sub-facility is created against the
			// current package list.
			E911Tracer.getInstance().initTracers(CERUtils.getE911PackageList());
			_tracer = E911Tracer.getInstance().newTracer(SUB_FACILITY_NAME);

		} catch (Exception ex) {
			// Failures go to standard error, because the tracer being built is not yet usable for
			// logging.
			ex.printStackTrace();
		}
		return _tracer;
	}
	//various tags needed for retrieving data from tagged string
	static public final String SECNAME_TAG_STRING          = "SecName";
	static public final String SECNO_TAG_STRING            = "SecNo";
	static public final String SEC_EMAIL_TAG_STRING        = "SecEmail";
	static public final String SEC_PAGER_TAG_STRING        = "SecPager";
	static public final String SEC_USERGROUPNAME_TAG_STRING= "SecUsergroupname";
	
	
	//various tags needed for retrieving data from tagged string
	static public final String NPA_TAG_STRING              = "NPN";
	static public final String CALLING_NUMBER_TAG_STRING   = "CTN";
	static public final String HOUSE_NUMBER_TAG_STRING     = "HNO";
	static public final String HOUSE_NUMBER_SUFFIX_TAG_STRING= "HNS";
	static public final String STREETNAME_TAG_STRING       = "STN";
	static public final String PREFIX_DIRECTIONAL_TAG_STRING = "PRD";
	static public final String STREET_SUFFIX_TAG_STRING    = "STS";
	static public final String POST_DIRECTIONAL_TAG_STRING = "POS";
	static public final String COMMUNITY_NAME_TAG_STRING   = "MCN";
	static public final String STATE_TAG_STRING            = "STA";
	/**
	 * MAINNPA_TAG_STRING and NPA_TAG_STRING have different values. arrangeFields maps this one to
	 * mainNPA and the other to npa, and addALITag emits only this one. Keep the two distinct when
	 * editing.
	 */
	static public final String MAINNPA_TAG_STRING          = "NPA";
	static public final String CUTOMER_NAME_TAG_STRING     = "NAM";
	static public final String CLASS_OF_SERVICE_TAG_STRING = "CLS";
	static public final String TYPE_OF_SERVICE_TAG_STRING  = "TYS";
	static public final String EXCHANGE_TAG_STRING         = "EXC";
	static public final String MAIN_TNO_TAG_STRING         = "MTN";
	static public final String ORDER_NO_TAG_STRING         = "ORD";
	static public final String COMPLETION_DATE_TAG_STRING  = "CPD";
	static public final String COUNTY_ID_TAG_STRING        = "COI";
	static public final String COMPANY_ID_TAG_STRING       = "CPF";
	static public final String ZIP_CODE_TAG_STRING         = "ZIP";
	static public final String ZIP_CODE_EXT_TAG_STRING     = "ZP4";
	static public final String CUTOMER_CODE_TAG_STRING     = "CUS";
	static public final String COMMENTS_TAG_STRING         = "CMT";
	static public final String LONGITUDE_TAG_STRING        = "LON";
	static public final String LATITUDE_TAG_STRING         = "LAT";
	static public final String ELEVATION_TAG_STRING        = "ELV";
	static public final String TAR_CODE_TAG_STRING         = "TAR";
	static public final String LOCATION_TAG_STRING         = "LOC";
	static public final String PROVIDER_RESERVED_TAG_STRING= "RVD";
   	
	//Zone updation Tags
	static public final String CHANGEDBY_TAG_STRING    = "ChangedBy";
	static public final String CHANGETIME_TAG_STRING   = "ChangeTime";
	static public final String ABOUT_CHANGE_TAG_STRING = "AboutChange";
	/**
	 * The parsing methods split records on a literal "|" rather than on these delimiter constants.
	 * Changing a constant here does not change how records are parsed.
	 */
	static public final String ZONE_UPDATION_REC_DELIMITER = "|";


	//Provider tags
	static public final String DETAIL1_TAG_STRING    = "Details1";
	static public final String DETAIL2_TAG_STRING   = "Details2";
	/**
	 * arrangeServiceProviderFields matches the literal strings "TDetails1" and "TDetails2", which
	 * equal these two constants, and uses DETAIL1/DETAIL2 through the constants.
	 */
	static public final String TDETAIL1_TAG_STRING    = "TDetails1";
	static public final String TDETAIL2_TAG_STRING    = "TDetails2";
	static public final String PROVIDER_REC_DELIMITER = "|";

	//License tags
	static public final String LICENSE_KEY_TAG_STRING    	= "LicenseKey";
	static public final String INSTALL_DATE_TAG_STRING   	= "InstallDate";
	static public final String INSTALL_TIME_TAG_STRING 	= "InstallTime";
	/**
	 * Despite its name, the value "Comments" is the key that arrangeLicenseFields maps to
	 * licenseParams.comments.
	 */
	static public final String NO_USERS_TAG_STRING 		= "Comments";
	static public final String VERSION_TAG_STRING 		= "Version";
	static public final String TIMESTAMP_TAG_STRING 		= "TimeStamp";
	static public final String LICENSE_REC_DELIMITER = "|";

	//Constants for time related stuff for service querying.
	protected static final long MAX_SERVICE_QUERY_WAIT_TIME = 3000;

	 //List of all the change parameters related to ELIN Zone in the datastore
	public static final String _E911_CHANGED_Insert="_E911_CHANGED_Insert";
	// Strings for changes in SNMP
	public static final String _E911_CHANGED_SNMP_INSERT= "_E911_CHANGED_SNMP_INSERT";
	public static final String _E911_CHANGED_SNMP_REMOVED="_E911_CHANGED_SNMP_REMOVED";
	public static final String _E911_CHANGED_SNMP="_E911_CHANGED_SNMP";

	// Strings for Changes in Security
	public static final String _E911_CHANGED_SECURITY_INSERT="_E911_CHANGED_SECURITY_INSERT";
	public static final String _E911_CHANGED_SECURITY_REMOVED="_E911_CHANGED_SECURITY_REMOVED";
	public static final String _E911_CHANGED_SECURITY="_E911_CHANGED_SECURITY";


	public static final String _E911_CHANGED_ZONENOTES="_E911_CHANGED_ZONENOTES";
	public static final String _E911_CHANGED_ZONENOTES_REMOVED="_E911_CHANGED_ZONENOTES_REMOVED";
	public static final String _E911_CHANGED_ZONENOTES_INSERT="_E911_CHANGED_ZONENOTES_INSERT";

	public static final String _E911_CHANGED_TIMEZONE="_E911_CHANGED_TIMEZONE";	
	public static final String _E911_CHANGED_TIMEZONE_INSERT="_E911_CHANGED_TIMEZONE_INSERT";
	public static final String _E911_CHANGED_TIMEZONE_REMOVED="_E911_CHANGED_TIMEZONE_REMOVED";

	public static final String _E911_CHANGED_HOUSENUMBER="_E911_CHANGED_HOUSENUMBER";
	public static final String _E911_CHANGED_HOUSENUMBER_INSERT="_E911_CHANGED_HOUSENUMBER_INSERT";
	public static final String _E911_CHANGED_HOUSENUMBER_REMOVED="_E911_CHANGED_HOUSENUMBER_REMOVED";

	public static final String _E911_CHANGED_HOUSENUMBERSUFFIX="_E911_CHANGED_HOUSENUMBERSUFFIX";
	public static final String _E911_CHANGED_HOUSENUMBERSUFFIX_INSERT="_E911_CHANGED_HOUSENUMBERSUFFIX_INSERT";
	public static final String _E911_CHANGED_HOUSENUMBERSUFFIX_REMOVED="_E911_CHANGED_HOUSENUMBERSUFFIX_REMOVED";

	public static final String _E911_CHANGED_STREETNAME="_E911_CHANGED_STREETNAME";
	public static final String _E911_CHANGED_STREETNAME_INSERT="_E911_CHANGED_STREETNAME_INSERT";
	public static final String _E911_CHANGED_STREETNAME_REMOVED="_E911_CHANGED_STREETNAME_REMOVED";

	public static final String _E911_CHANGED_PD="_E911_CHANGED_PD";
	public static final String _E911_CHANGED_PD_INSERT="_E911_CHANGED_PD_INSERT";
	public static final String _E911_CHANGED_PD_REMOVED="_E911_CHANGED_PD_REMOVED";

	public static final String _E911_CHANGED_STREETSUFFIX="_E911_CHANGED_STREETSUFFIX";
	public static final String _E911_CHANGED_STREETSUFFIX_INSERT="_E911_CHANGED_STREETSUFFIX_INSERT";
	public static final String _E911_CHANGED_STREETSUFFIX_REMOVED="_E911_CHANGED_STREETSUFFIX_REMOVED";

	public static final String _E911_CHANGED_POSD="_E911_CHANGED_POSD";
	public static final String _E911_CHANGED_POSD_INSERT="_E911_CHANGED_POSD_INSERT";
	public static final String _E911_CHANGED_POSD_REMOVED="_E911_CHANGED_POSD_REMOVED";

	public static final String _E911_CHANGED_MAINNPA="_E911_CHANGED_MAINNPA";
	public static final String _E911_CHANGED_MAINNPA_INSERT="_E911_CHANGED_MAINNPA_INSERT";
	public static final String _E911_CHANGED_MAINNPA_REMOVED="_E911_CHANGED_MAINNPA_REMOVED";

	public static final String _E911_CHANGED_CUSTOMERNAME="_E911_CHANGED_CUSTOMERNAME";
	public static final String _E911_CHANGED_CUSTOMERNAME_INSERT="_E911_CHANGED_CUSTOMERNAME_INSERT";
	public static final String _E911_CHANGED_CUSTOMERNAME_REMOVED="_E911_CHANGED_CUSTOMERNAME_REMOVED";

	public static final String _E911_CHANGED_CLASSOFSERVICE="_E911_CHANGED_CLASSOFSERVICE";
	public static final String _E911_CHANGED_CLASSOFSERVICE_INSERT="_E911_CHANGED_CLASSOFSERVICE_INSERT";
	public static final String _E911_CHANGED_CLASSOFSERVICE_REMOVED="_E911_CHANGED_CLASSOFSERVICE_REMOVED";

	public static final String _E911_CHANGED_TYPEOFSERVICE="_E911_CHANGED_TYPEOFSERVICE";
	public static final String _E911_CHANGED_TYPEOFSERVICE_INSERT="_E911_CHANGED_TYPEOFSERVICE_INSERT";
	public static final String _E911_CHANGED_TYPEOFSERVICE_REMOVED="_E911_CHANGED_TYPEOFSERVICE_REMOVED";

	public static final String _E911_CHANGED_EXCHANGE="_E911_CHANGED_EXCHANGE";
	public static final String _E911_CHANGED_EXCHANGE_INSERT="_E911_CHANGED_EXCHANGE_INSERT";
	public static final String _E911_CHANGED_EXCHANGE_REMOVED="_E911_CHANGED_EXCHANGE_REMOVED";

	public static final String _E911_CHANGED_MAINTNO="_E911_CHANGED_MAINTNO";
	public static final String _E911_CHANGED_MAINTNO_INSERT="_E911_CHANGED_MAINTNO_INSERT";
	public static final String _E911_CHANGED_MAINTNO_REMOVED="_E911_CHANGED_MAINTNO_REMOVED";

	public static final String _E911_CHANGED_ORDERNO="_E911_CHANGED_ORDERNO";
	public static final String _E911_CHANGED_ORDERNO_INSERT="_E911_CHANGED_ORDERNO_INSERT";
	public static final String _E911_CHANGED_ORDERNO_REMOVED="_E911_CHANGED_ORDERNO_REMOVED";

	public static final String _E911_CHANGED_COMPANYID="_E911_CHANGED_COMPANYID";
	public static final String _E911_CHANGED_COMPANYID_INSERT="_E911_CHANGED_COMPANYID_INSERT";
	public static final String _E911_CHANGED_COMPANYID_REMOVED="_E911_CHANGED_COMPANYID_REMOVED";

	public static final String _E911_CHANGED_COUNTYID="_E911_CHANGED_COUNTYID";
	public static final String _E911_CHANGED_COUNTYID_INSERT="_E911_CHANGED_COUNTYID_INSERT";
	public static final String _E911_CHANGED_COUNTYID_REMOVED="_E911_CHANGED_COUNTYID_REMOVED";

	public static final String _E911_CHANGED_CUSTOMERCODE="_E911_CHANGED_CUSTOMERCODE";
	public static final String _E911_CHANGED_CUSTOMERCODE_INSERT="_E911_CHANGED_CUSTOMERCODE_INSERT";
	public static final String _E911_CHANGED_CUSTOMERCODE_REMOVED="_E911_CHANGED_CUSTOMERCODE_REMOVED";

	public static final String _E911_CHANGED_COMMENTS="_E911_CHANGED_COMMENTS";
	public static final String _E911_CHANGED_COMMENTS_INSERT="_E911_CHANGED_COMMENTS_INSERT";
	public static final String _E911_CHANGED_COMMENTS_REMOVED="_E911_CHANGED_COMMENTS_REMOVED";

	public static final String _E911_CHANGED_LONGITUDE="_E911_CHANGED_LONGITUDE";
	public static final String _E911_CHANGED_LONGITUDE_INSERT="_E911_CHANGED_LONGITUDE_INSERT";
	public static final String _E911_CHANGED_LONGITUDE_REMOVED="_E911_CHANGED_LONGITUDE_REMOVED";

	public static final String _E911_CHANGED_LATITUDE="_E911_CHANGED_LATITUDE";
	public static final String _E911_CHANGED_LATITUDE_INSERT="_E911_CHANGED_LATITUDE_INSERT";
	public static final String _E911_CHANGED_LATITUDE_REMOVED="_E911_CHANGED_LATITUDE_REMOVED";

	public static final String _E911_CHANGED_ELEVATION="_E911_CHANGED_ELEVATION";
	public static final String _E911_CHANGED_ELEVATION_INSERT="_E911_CHANGED_ELEVATION_INSERT";
	public static final String _E911_CHANGED_ELEVATION_REMOVED="_E911_CHANGED_ELEVATION_REMOVED";

	public static final String _E911_CHANGED_COMMUNITYNAME="_E911_CHANGED_COMMUNITYNAME";
	public static final String _E911_CHANGED_COMMUNITYNAME_INSERT="_E911_CHANGED_COMMUNITYNAME_INSERT";
	public static final String _E911_CHANGED_COMMUNITYNAME_REMOVED="_E911_CHANGED_COMMUNITYNAME_REMOVED";

	public static final String _E911_CHANGED_STATE="_E911_CHANGED_STATE";
	public static final String _E911_CHANGED_STATE_INSERT="_E911_CHANGED_STATE_INSERT";
	public static final String _E911_CHANGED_STATE_REMOVED="_E911_CHANGED_STATE_REMOVED";

	public static final String _E911_CHANGED_ZIP="_E911_CHANGED_ZIP";
	public static final String _E911_CHANGED_ZIP_INSERT="_E911_CHANGED_ZIP_INSERT";
	public static final String _E911_CHANGED_ZIP_REMOVED="_E911_CHANGED_ZIP_REMOVED";

	public static final String _E911_CHANGED_ZIP_EXT="_E911_CHANGED_ZIP_EXT";
	public static final String _E911_CHANGED_ZIP_EXT_INSERT="_E911_CHANGED_ZIP_EXT_INSERT";
	public static final String _E911_CHANGED_ZIP_EXT_REMOVED="_E911_CHANGED_ZIP_EXT_REMOVED";

	public static final String _E911_CHANGED_TAR="_E911_CHANGED_TAR";
	public static final String _E911_CHANGED_TAR_INSERT="_E911_CHANGED_TAR_INSERT";
	public static final String _E911_CHANGED_TAR_REMOVED="_E911_CHANGED_TAR_REMOVED";

	public static final String _E911_CHANGED_LOC="_E911_CHANGED_LOC";
	public static final String _E911_CHANGED_LOC_INSERT="_E911_CHANGED_LOC_INSERT";
	public static final String _E911_CHANGED_LOC_REMOVED="_E911_CHANGED_LOC_REMOVED";

	public static final String _E911_CHANGED_RVD="_E911_CHANGED_RVD";
	public static final String _E911_CHANGED_RVD_INSERT="_E911_CHANGED_RVD_INSERT";
	public static final String _E911_CHANGED_RVD_REMOVED="_E911_CHANGED_RVD_REMOVED";



	/**
	 * The ADDED/UPDATED/REMOVED keys are used by the compact comparison methods, which append only
	 * a message per list. getUpdateChangeforZone uses only _E911_CHANGED_RP_REMOVED, followed by
	 * the removed value.
	 */
	public static final String _E911_CHANGED_RP_ADDED="_E911_CHANGED_RP_ADDED";
	public static final String _E911_CHANGED_RP_UPDATED="_E911_CHANGED_RP_UPDATED";
	public static final String _E911_CHANGED_RP_REMOVED="_E911_CHANGED_RP_REMOVED";

	public static final String _E911_CHANGED_SEC_ADDED="_E911_CHANGED_SEC_ADDED";
	public static final String _E911_CHANGED_SEC_UPDATED="_E911_CHANGED_SEC_UPDATED";
	public static final String _E911_CHANGED_SEC_REMOVED="_E911_CHANGED_SEC_REMOVED";

	//List of all the change parameters related to TestERL in the datastore

	public static final String _E911_CHANGED_TO_TESTERL= "_E911_CHANGED_TO_TESTERL";
	public static final String _E911_CHANGED_FROM_TESTERL= "_E911_CHANGED_FROM_TESTERL";

	// XML Structure related
	private static final String XML_VERSION_TAG 		= "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
	/**
	 * exportXMLtoFile writes these lines in this order: version line, outer open tag, then for
	 * each record an inner open tag, the record's lines and an inner close tag, and finally the
	 * outer close tag.
	 */
	private static final String XML_OUTER_OPEN_TAG		= "<E911ValidUpd>";
	private static final String XML_OUTER_CLOSE_TAG		= "</E911ValidUpd>";
	private static final String XML_INNER_OPEN_TAG		= "<UpdReq ver=\"1.0\">";
	private static final String XML_INNER_CLOSE_TAG		= "</UpdReq>";

	/**
	 * getUpdateChangeforZone and getUpdateChangeforIntradoZone compare against the same text
	 * written as a literal, not through this constant. Renaming it here does not change how those
	 * comparisons treat an unselected time zone.
	 */
	public static final String DEFAULT_TZ_FOR_UI = "---Not Selected---";

	/**
	 * This method will redirect the user back to the login
	 * page in-case of an error. This method here would
	 * be the handleError method for the Login handling.
	 * @param context this is the webmacro context being passed in.
	 * @param req this is the servletRequest .
	 * @param res this is the servletResponse.
	 * @param session this is the HttpSession.
	 * @param msg this is the error display message.
	 * @return the template of the login view.
	 */
	public static String handleLoginError(WebContext context,HttpServletRequest req,HttpServletResponse res,HttpSession session, String msg)
	{
			// A null message adds nothing to the context, so the login view then renders with
			// whatever "msg" the context already held.
			if(msg != null)
				context.put("msg",msg);

			// Rendering is delegated: the login view fills the context and its template name is
			// returned unchanged as this method's result.
			return E911HandleLogin.view(context,req,res,session);
	}


	/**
	 * This method will redirect the user to the E911error.wm page.
	 * This is the page that will be displayed incase of any errors
	 * in the application. This is common to all the pages
	 */

	public static String handleError(WebContext context,String msg){
		// The message is stored under "errmessage", the name the error template reads. A null
		// message adds nothing.
		if(msg != null)
			context.put("errmessage",msg);
		return "E911error.wm";
	}

	/**
	 * This method will return the action name from the servlet parameters.
	 * The Actionname can be retrieved from either actionname or hiddenaction
	 * parameter from the HttpServletRequest object.
	 * @param req the HttpServletRequest object.
	 * @return the action name.
	 */
	public static String getActionName(HttpServletRequest req){
		// "actionname" takes precedence. "hiddenaction" is read only when "actionname" is absent
		// (null). An empty "actionname" value is still returned as is.
		String actionName = req.getParameter("actionname");
		if(actionName!= null)
			return actionName;
		else{
			actionName = req.getParameter("hiddenaction");
			if(actionName!= null)
				return actionName;
		}
		// Returns an empty string rather than null when neither parameter is present, so callers
		// can compare the result without a null check.
		return "";
	}


	/**
	 * This method will convert the String Array to a vector.
	 * @param s the String Array.
	 * @return the converted vector.
	 */
	public static Vector convertStringArraytoVector(String[] s){
		// Copies the array in order into a new Vector, keeping null entries. A null array throws
		// NullPointerException at s.length. Order matters, because callers such as getZoneFields
		// rely on position.
		Vector v = new Vector();
		for(int i=0;i<s.length;i++)
			v.addElement(s[i]);
		return v;
	}

	/**
	 * This method will join the String Array, ending each element with "<br>".
	 * @param s the String Array.
	 * @return the joined string.
	 */
	public static String convertStringArraytoString(String[] s){
		// Every element is followed by "<br>", including the last. For example {"a","b"} gives
		// "a<br>b<br>", an empty array gives "", and a null element is appended as the text "null"
		// by string concatenation.
		String temp = new String();
		for(int i=0;i<s.length;i++){
			temp += s[i];
			temp += "<br>";
		}
		return temp;
	}

	/**
	 * This method will make a string from the String Array.
	 * @param s the String Array.
	 * @return the joined string.
	 */
	public static String convertStringArraytoString(String[] s, String seperator){
		// The separator goes only between elements. The check i < s.length-1 skips it after the
		// last one, so {"a","b","c"} with ", " gives "a, b, c" and a one-element array gives just
		// that element.
		String temp = new String();
		for(int i=0;i<s.length;i++){
			temp += s[i];
			// For the last index i equals s.length-1, so no separator follows the final element.
			if(i<s.length-1)
			temp += seperator;
		}
		return temp;
	}


	/**
	 * This method will return the list of zone
	 * fields for a particular zone as a vector.
	 * @return the vector containing the zone parameters.
	 */
	public static Vector getZoneFields(){
		// The 35 names define the column order of a zone row. getZoneParamsFromVector and
		// getIntradoZoneParamsFromVector look each value up by the name's index here:
		// "HouseNumber" is index 5 and "Time Zone" is index 32. Inserting or moving a name shifts
		// every later index, and the input vectors must change with it.
		Vector v = new Vector();
       	String[] zoneFields = {"ZoneName","ZoneNotes","TestERL", "ANISettings","SecuritySettings",
             	"HouseNumber","HouseNumberSuffix","StreetName","Prefix Directional","Street Suffix",
			"Post Directional","Community Name","State","MainNPA","Customer Name","Class of Service","Type of Service",
			"Exchange","Main Telephone Number","Order Number","County ID","Company ID","ZIP Code","ZIP Code Ext",
			"Customer Code","Comments","Longitude","Latitude","Elevation","TAR Code","Location","ProviderReserved","Time Zone", "ERL Type", "Level Of Service"};

       	// The empty Vector created above is discarded and replaced by a fresh one built from the
       	// array, so each call returns a new list the caller may modify.
       	v = convertStringArraytoVector(zoneFields);
       	return v;
	}


	/**
	 * Five-column layout for off-premises rows. getOffPremisesZoneParamsFromVector reads ZoneName,
	 * ZoneNotes, ANISettings and SecuritySettings at positions 0 to 3; "ERL Type" at 4 is not read
	 * there.
	 */
	public static Vector getOffPremisesZoneFields(){
		Vector v = new Vector();
       	String[] zoneFields = {"ZoneName","ZoneNotes",  "ANISettings","SecuritySettings", "ERL Type"};

       	v = convertStringArraytoVector(zoneFields);
       	return v;
	}




	/**
	 * This method will return the list of zone fields for a particular zone as a vector.
	 * This modified method is written so that the fields are displayed as ERL in Export.
	 * @return the vector containing the zone parameters.
	 */
	public static Vector getZoneFieldsforExport(){
		// Same 35 positions as getZoneFields; only the first five labels (and
		// "ELINSettings"/"OnSiteAlertSettings" in place of the settings names) differ. A row laid
		// out for one list therefore lines up column for column with the other.
		Vector v = new Vector();
       	String[] zoneFields = {"ERLName","ERLNotes","TestERL", "ELINSettings","OnSiteAlertSettings",
             	"HouseNumber","HouseNumberSuffix","StreetName","Prefix Directional","Street Suffix",
			"Post Directional","Community Name","State","MainNPA","Customer Name","Class of Service","Type of Service",
			"Exchange","Main Telephone Number","Order Number","County ID","Company ID","ZIP Code","ZIP Code Ext",
			"Customer Code","Comments","Longitude","Latitude","Elevation","TAR Code","Location","ProviderReserved","Time Zone", "ERL Type", "Level Of Service"};

       	v = convertStringArraytoVector(zoneFields);
       	return v;
	}


	/**
	 * This method will return the list of off-premises zone fields as a vector.
	 * This modified method is written so that the fields are displayed as ERL in Export.
	 * @return the vector containing the zone parameters.
	 */
	public static Vector getOffPremisesZoneFieldsforExport(){
		// Export labels for the five off-premises columns, position for position with
		// getOffPremisesZoneFields.
		Vector v = new Vector();
       	String[] zoneFields = {"ERLName","ERLNotes","ELINSettings","OnSiteAlertSettings", "ERL Type"};

       	v = convertStringArraytoVector(zoneFields);
       	return v;
	}


	/**
	 * This method will return the list of ali fields for a particular zone as a vector.
	 * @return the vector containing the ali parameters.
	 */
	public static Vector getALIFields(){
		// The 27 address names, from HouseNumber to ProviderReserved, in the same relative order
		// as in getZoneFields but starting at index 0 (HouseNumber is 0 here and 5 there).
		// addALITag indexes into this list, so its input must follow this layout, not the zone
		// layout.
		Vector v = new Vector();
       	String[] aliFields = {"HouseNumber","HouseNumberSuffix","StreetName","Prefix Directional","Street Suffix",
			"Post Directional","Community Name","State","MainNPA","Customer Name","Class of Service","Type of Service",
			"Exchange","Main Telephone Number","Order Number","County ID","Company ID","ZIP Code","ZIP Code Ext",
			"Customer Code","Comments","Longitude","Latitude","Elevation","TAR Code","Location","ProviderReserved"};

       	v = convertStringArraytoVector(aliFields);
       	return v;
	}


	/**
	 * This method will return the list of names as a vector.
	 * @return the vector containing the names.
	 */
	public static Vector getListVector(){
		// Fixed list of eight names in a fixed order. A new Vector is built on each call.
		Vector v = new Vector();
		v.addElement("E911Tel");
		v.addElement("E911Server");
		v.addElement("E911PerfMon");
		v.addElement("E911Media");
		v.addElement("E911Discovery");
		v.addElement("E911InHouse");
		v.addElement("E911Util");
		v.addElement("E911Cluster");
		return v;
	}

	/*
	 * This method will return the string from the vector, ending each element with "<br> ".
	 */
	public static String convertVectortoString(Vector v){
		// Null elements are skipped, and every other element is followed by "<br> " with a
		// trailing space. Elements must be Strings, or the cast throws ClassCastException.
		String VectorString = new String();
		for(int i=0;i<v.size();i++){
			if(v.elementAt(i) != null){

				VectorString += (String)v.elementAt(i);
				VectorString += "<br> ";
			}
		}
        return VectorString;
	}

	/**
	 * This method will return the vector after converting the tagged String.
	 * @return the vector containing the data.
	 */
	public static Vector convertStringtoVector(String s){
        // Splits a "<br>"-joined string into its parts. Each '<' found and the three characters
        // after it are overwritten with '|' and three spaces, the result is split on '|', and the
        // final token is dropped. For example "a<br>b<br>" becomes "a|   b|   ", giving tokens
        // "a", "   b" and "   ", and the result is ["a","   b"]. Later parts keep the three
        // leading spaces.
        int index = 0;
        char ch = '|';
        int fIndex = 0;

		Vector data = new Vector();

        StringBuffer sb = new StringBuffer(s);
        // Positions are searched in the unchanged s, but the edits go into the copy sb. This works
        // because each replacement keeps the length the same. Every '<' must have at least three
        // characters after it, or setCharAt throws StringIndexOutOfBoundsException.
        while((index = s.indexOf("<",fIndex))!= -1){
        	sb.setCharAt(index,ch);
            sb.setCharAt(index+1,' ');
            sb.setCharAt(index+2,' ');
            sb.setCharAt(index+3,' ');
            fIndex = index + 1 ;
		}

		// StringTokenizer drops empty tokens, so adjacent separators do not produce empty
		// elements.
		StringTokenizer stringToConvert = new StringTokenizer(new String(sb),"|");
		while(stringToConvert.hasMoreElements()){
			data.addElement(stringToConvert.nextElement());
		}
		// The last token is always removed, so the input must yield at least one token. An empty
		// result makes removeElementAt(-1) throw ArrayIndexOutOfBoundsException.
		data.removeElementAt(data.size()-1);
		return data;
    }


    /**
     * Every character of delim is a separator, and runs of separators produce no empty tokens. For
     * example "a;;b;" with ";" gives ["a","b"], and "" gives an empty vector. The *FromVector
     * builders use this to split the ';'-separated settings columns.
     */
    public static Vector convertStringtoVector(String s, String delim){

		Vector data = new Vector();
		StringTokenizer stringToConvert = new StringTokenizer(s,delim);
			while(stringToConvert.hasMoreElements()){
			data.addElement(stringToConvert.nextElement());
		}
		return data;
    }

	/*
	 * This method will return the string from the vector with the delimiter passed as parameter.
	 */
	public static String convertVectortoString(Vector v,String delim){
		// The delimiter follows every non-null element, including the last: ["a","b"] with ";"
		// gives "a;b;". Feeding that to convertStringtoVector(s, ";") gives back ["a","b"] because
		// the trailing empty token is dropped. Null elements are skipped.
		String VectorString = new String();
		for(int i=0;i<v.size();i++){
			if(v.elementAt(i) != null){
				VectorString += (String)v.elementAt(i);
				VectorString += delim;
			}
		}
        return VectorString;
	}

	/*
	 * This method will return the path from the given string.
	 */
	public static String convertStringtoPath(String s){
		// Doubles each backslash separator: "C:\dir\file" becomes "C:\\dir\\file". Because the
		// tokenizer drops empty tokens, leading, trailing and repeated backslashes are lost, and a
		// string made only of backslashes (or empty) throws NoSuchElementException at the first
		// nextElement.
		String path = new String();
		StringTokenizer stringToConvert = new StringTokenizer(s,"\\");
		// The first piece is taken without a separator before it. Every later piece is preceded by
		// two backslash characters.
		path = (String)stringToConvert.nextElement();
		while(stringToConvert.hasMoreElements()){
			path += "\\\\";
			path += (String)stringToConvert.nextElement();
		}
        return path;
	}


	/**
	 *	This method will return the record for a particular parameter.
	 *
	 */
	public static Vector getRecord(String value,Vector v){
		// Linear search over a table of rows. Each element of v must be a Vector whose element 0
		// is a String. The first row whose key equals value is returned, or null if none matches.
		// A null value never matches, because equals is called on the stored key.
		Vector temp = new Vector();
			for(int i=0;i<v.size();i++){
			temp = (Vector)v.elementAt(i);
			if(((String)temp.elementAt(0)).equals(value)){
				return temp;
			}
		}
		return null;
	}

	/**
	 *	This method will return the record for a particular parameter.
	 *
	 */
	public static Vector getRecord(String value,Vector v,int index){
		// Same search as above, but on the column index given by the caller. Every row must have
		// at least index+1 elements with a String at that position, or elementAt or the cast
		// throws.
		Vector temp = new Vector();
			for(int i=0;i<v.size();i++){
			temp = (Vector)v.elementAt(i);
			if(((String)temp.elementAt(index)).equals(value)){
				return temp;
			}
		}
		return null;
	}

	/**
	 *	This method will take an Vector and write it to the
	 * file specified.
	 *
	 */
	public static void exportXMLtoFile(Vector v,String fileName)
	{
		// Writes the records to fileName, replacing any existing file, because FileWriter is
		// opened without append. Each element of v is a Vector of already formatted lines written
		// verbatim, with no escaping, between the UpdReq tags.
		PrintWriter out = null;
		try
		{
			// PrintWriter does not throw IOException from println; write errors only set its error
			// flag. The catch below therefore sees failures from opening the file, not from
			// writing lines.
			out = new PrintWriter(new BufferedWriter(new FileWriter(fileName)));
			out.println( XML_VERSION_TAG );
			out.println( XML_OUTER_OPEN_TAG );

			for(int i=0;i<v.size();i++)
			{
				Vector temp = (Vector)v.elementAt(i);

				out.println( XML_INNER_OPEN_TAG );
				for(int j=0;j<temp.size();j++)
				{
					// Each entry is cast to String, so record vectors must hold only Strings.
					out.println( (String)temp.elementAt( j ) );
				}
				out.println( XML_INNER_CLOSE_TAG );
			}
			out.println( XML_OUTER_CLOSE_TAG );
		}
		catch (IOException myExp)
		{
		    // Logged through the shared tracer, which must already have been assigned by getTracer
		    // or a comparison method.
		    _tracer.error(myExp.getMessage());
		}
		finally
		{
			if(out != null)
				out.close() ;
		}
	}


	/**
	 * Returns a new vector filled, in array order, from CERUtils.getE911PackageList, after
	 * emptying the static packageList. If the lookup throws, the stack trace is printed and the
	 * vector is returned with whatever had been added.
	 */
	public static Vector getPackageList() {
		packageList.removeAllElements();
		Vector packageList=new Vector();
		try {
			String[] e911PackageList =
				CERUtils.getE911PackageList();
			for (int i = 0; i < e911PackageList.length; i++)
				packageList.addElement(e911PackageList[i]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return packageList;
	}

	/**
	* This method will return the packagelist which is to be displayed.
	*/
	public static Vector getPackageListtoDisplay(){
		// Same as getPackageList, but takes the display list from CERUtils.getDisplayPackageList
		// and does not touch the static packageList.
		Vector packageList=new Vector();
		try{
				String[] e911PackageList = CERUtils.getDisplayPackageList();
				for(int i=0;i<e911PackageList.length;i++)
					packageList.addElement(e911PackageList[i]);
		}catch(Exception e){
			e.printStackTrace();
		}
		return packageList;
	}


	/**
	* This method will comapre the old zoneParams and the updated zoneParams.
	* Will check for all the field IDs one by one and describe every changed field
	* in the string which will be returned from this method.
	*/
	public static String getUpdateChangeforZone(E911ZoneParams oldOne, E911ZoneParams newOne, AppProperties app) {

			// Builds a human-readable list of the differences between two zones, field by field,
			// with trimmed values. When only the new value is non-empty the INSERT text and new
			// value are appended; when only the old one is non-empty, the REMOVED text and old
			// value; otherwise "<text> from 'old' to 'new'". Each fragment ends with ", ", and the
			// final two characters are cut at the end. Every compared String field must be
			// non-null in both objects; otherwise the exception is caught and the partial text is
			// returned.
			String updateChanges = new String();

			// Assigns the shared tracer from the model, so later helper calls that log through
			// _tracer have one available.
			_tracer = E911AdminModel.getTracer();

			try {

				// Fields are compared after trim, so a change that only adds or removes
				// surrounding spaces produces no description.
				if(!oldOne.zoneNotes.trim().equals(newOne.zoneNotes.trim())){
					if(oldOne.zoneNotes.trim().length() == 0)
					updateChanges += app.getString(_E911_CHANGED_ZONENOTES_INSERT) + " '" + newOne.zoneNotes.trim()+ "', ";
					else
						if(newOne.zoneNotes.trim().length() == 0)
						updateChanges += app.getString(_E911_CHANGED_ZONENOTES_REMOVED) + " '" + oldOne.zoneNotes.trim() + "', ";
					else
						updateChanges += app.getString(_E911_CHANGED_ZONENOTES) + " from '" + oldOne.zoneNotes.trim() + "' to '" + newOne.zoneNotes.trim() + "', ";
				}

				if(!oldOne.timeZone.trim().equals(newOne.timeZone.trim())){					
					// An empty string and "---Not Selected---" (any case) both mean no zone
					// selected. Moving from one of these forms to the other adds nothing, because
					// the inner test requires a real new value. The emptiness checks here use the
					// untrimmed values, unlike the comparison above them.
					if(oldOne.timeZone.equals("") || "---Not Selected---".equalsIgnoreCase(oldOne.timeZone)){
						if(!newOne.timeZone.equals("") && !"---Not Selected---".equalsIgnoreCase(newOne.timeZone))
						updateChanges += app.getString(_E911_CHANGED_TIMEZONE_INSERT) + " '" + newOne.timeZone.trim()+ "', ";						
					} else if(newOne.timeZone.equals("") || "---Not Selected---".equalsIgnoreCase(newOne.timeZone)){
						updateChanges += app.getString(_E911_CHANGED_TIMEZONE_REMOVED) + " '" + oldOne.timeZone.trim() + "', ";	
					} else {
						updateChanges += app.getString(_E911_CHANGED_TIMEZONE) + " from '" + oldOne.timeZone.trim() + "' to '" + newOne.timeZone.trim() + "', ";	
					}
				}


				// The test flag is a boolean, so there are only two cases. Its fragment ends in "
				// , ", and if it is the last fragment the final two-character cut leaves the text
				// followed by one space.
				if(oldOne.testERL != newOne.testERL){
					if(oldOne.testERL){
						updateChanges += app.getString(_E911_CHANGED_FROM_TESTERL) + " , ";
					}
					else
						updateChanges += app.getString(_E911_CHANGED_TO_TESTERL) + " , ";
				}

				if(!oldOne.houseNumber.trim().equals(newOne.houseNumber.trim())){
					if(oldOne.houseNumber.trim().length() == 0)
						updateChanges += app.getString(_E911_CHANGED_HOUSENUMBER_INSERT) + " '" + newOne.houseNumber.trim() + "', ";
					else
						if(newOne.houseNumber.trim().length() == 0)
					updateChanges += app.getString(_E911_CHANGED_HOUSENUMBER_REMOVED) + " '" + oldOne.houseNumber.trim() + "', ";
					else
						updateChanges += app.getString(_E911_CHANGED_HOUSENUMBER) + " from '" + oldOne.houseNumber.trim() + "' to '" + newOne.houseNumber.trim() + "', ";
				}

				if(!oldOne.houseNumberSuffix.trim().equals(newOne.houseNumberSuffix.trim())){
					if(oldOne.houseNumberSuffix.trim().length() == 0)
					updateChanges += app.getString(_E911_CHANGED_HOUSENUMBERSUFFIX_INSERT) + " '" + newOne.houseNumberSuffix.trim() + "', ";
					else
						if(newOne.houseNumberSuffix.trim().length() == 0)
					updateChanges += app.getString(_E911_CHANGED_HOUSENUMBERSUFFIX_REMOVED) + " '" + oldOne.houseNumberSuffix.trim() + "', ";
					else
						updateChanges += app.getString(_E911_CHANGED_HOUSENUMBERSUFFIX) + " from '" + oldOne.houseNumberSuffix.trim() + "' to '" + newOne.houseNumberSuffix.trim() + "', ";
				}

				if(!oldOne.streetName.trim().equals(newOne.streetName.trim())){
					if(oldOne.streetName.trim().length() == 0)
					updateChanges += app.getString(_E911_CHANGED_STREETNAME_INSERT) + " '" + newOne.streetName.trim() + "', ";
					else
						if(newOne.streetName.trim().length() == 0)
					updateChanges += app.getString(_E911_CHANGED_STREETNAME_REMOVED) + " '" + oldOne.streetName.trim() + "', ";
					else
						updateChanges += app.getString(_E911_CHANGED_STREETNAME) + " from '" + oldOne.streetName.trim() + "' to '" + newOne.streetName.trim() + "', ";
				}

				if(!oldOne.prefixDirectional.trim().equals(newOne.prefixDirectional.trim())){
					if(oldOne.prefixDirectional.trim().length() == 0)
					updateChanges += app.getString(_E911_CHANGED_PD_INSERT) + " '" + newOne.prefixDirectional.trim() + "', ";
					else
						if(newOne.prefixDirectional.trim().length() == 0)
					updateChanges += app.getString(_E911_CHANGED_PD_REMOVED) + " '" + oldOne.prefixDirectional.trim() + "', ";
					else
						updateChanges += app.getString(_E911_CHANGED_PD) + " from '" + oldOne.prefixDirectional.trim() + "' to '" + newOne.prefixDirectional.trim() + "', ";
				}

				if(!oldOne.streetSuffix.trim().equals(newOne.streetSuffix.trim())){
					if(oldOne.streetSuffix.trim().length() == 0)
					updateChanges += app.getString(_E911_CHANGED_STREETSUFFIX_INSERT) + " '" + newOne.streetSuffix.trim() + "', ";
					else
						if(newOne.streetSuffix.trim().length() == 0)
					updateChanges += app.getString(_E911_CHANGED_STREETSUFFIX_REMOVED) + " '" + oldOne.streetSuffix.trim() + "', ";
					else
						updateChanges += app.getString(_E911_CHANGED_STREETSUFFIX) + " from '" + oldOne.streetSuffix.trim() + "' to '" + newOne.streetSuffix.trim() + "', ";
				}


				if(!oldOne.postDirectional.trim().equals(newOne.postDirectional.trim())){
					if(oldOne.postDirectional.trim().length() == 0)
					updateChanges += app.getString(_E911_CHANGED_POSD_INSERT) + " '" + newOne.postDirectional.trim() + "', ";
					else
						if(newOne.postDirectional.trim().length() == 0)
					updateChanges += app.getString(_E911_CHANGED_POSD_REMOVED) + " '" + oldOne.postDirectional.trim() + "', ";
					else
						updateChanges += app.getString(_E911_CHANGED_POSD) + " from '" + oldOne.postDirectional.trim() + "' to '" + newOne.postDirectional.trim() + "', ";
				}

				if(!oldOne.mainNPA.trim().equals(newOne.mainNPA.trim())){
					if(oldOne.mainNPA.trim().length() == 0)
					updateChanges += app.getString(_E911_CHANGED_MAINNPA_INSERT) + " '" + newOne.mainNPA.trim() + "', ";
					else
						if(newOne.mainNPA.trim().length() == 0)
					updateChanges += app.getString(_E911_CHANGED_MAINNPA_REMOVED) + " '" + oldOne.mainNPA.trim() + "', ";
					else
						updateChanges += app.getString(_E911_CHANGED_MAINNPA) + " from '" +oldOne.mainNPA.trim() + "' to '" + newOne.mainNPA.trim() + "', ";
				}

				if(!oldOne.customerName.trim().equals(newOne.customerName.trim())){
				if(oldOne.customerName.trim().length() == 0)
						updateChanges += app.getString(_E911_CHANGED_CUSTOMERNAME_INSERT) + " '" + newOne.customerName.trim() + "', ";
					else
						if(newOne.customerName.trim().length() == 0)
							updateChanges += app.getString(_E911_CHANGED_CUSTOMERNAME_REMOVED) + " '" + oldOne.customerName.trim() + "', ";
				else
					updateChanges += app.getString(_E911_CHANGED_CUSTOMERNAME) + " from '" +oldOne.customerName.trim() + "' to '" + newOne.customerName.trim() + "', ";

				}
				// The change test uses the raw trimmed codes, but the text shows each value after
				// CLS.getTYPValue conversion. Two codes that convert to the same display value
				// still produce a "from ... to" fragment.
				if(!oldOne.classofService.trim().equals(newOne.classofService.trim())){
				String newClassofService = CLS.getTYPValue(newOne.classofService.trim());
				String oldClassofService = CLS.getTYPValue(oldOne.classofService.trim());

				if(oldOne.classofService.trim().length() == 0)
						updateChanges += app.getString(_E911_CHANGED_CLASSOFSERVICE_INSERT) + " '" + newClassofService + "', ";
					else
						if(newOne.classofService.trim().length() == 0)
					updateChanges += app.getString(_E911_CHANGED_CLASSOFSERVICE_REMOVED) + " '" + oldClassofService+ "', ";
				else
					updateChanges += app.getString(_E911_CHANGED_CLASSOFSERVICE) + " from '" +oldClassofService + "' to '" + newClassofService + "', ";
				}

				// Same as class of service: raw codes decide whether a change happened, and
				// TYS.getTYPValue supplies the displayed values.
				if(!oldOne.typeofService.trim().equals(newOne.typeofService.trim())){
					String newTypeofService = TYS.getTYPValue(newOne.typeofService.trim());
					String oldTypeofService = TYS.getTYPValue(oldOne.typeofService.trim());
					if(oldOne.typeofService.trim().length() == 0)
						updateChanges += app.getString(_E911_CHANGED_TYPEOFSERVICE_INSERT) + " '" + newTypeofService+ "', ";
					else
						if(newOne.typeofService.trim().length() == 0)
							updateChanges += app.getString(_E911_CHANGED_TYPEOFSERVICE_REMOVED) + " '" + oldTypeofService + "', ";
					else
						updateChanges += app.getString(_E911_CHANGED_TYPEOFSERVICE) + " from '" +oldTypeofService + "' to '" + newTypeofService + "', ";
				}

				if(!oldOne.exchange.trim().equals(newOne.exchange.trim())){
					if(oldOne.exchange.trim().length() == 0)
						updateChanges += app.getString(_E911_CHANGED_EXCHANGE_INSERT) + " '" + newOne.exchange.trim() + "', ";
					else
						if(newOne.exchange.trim().length() == 0)
							updateChanges += app.getString(_E911_CHANGED_EXCHANGE_REMOVED) + " '" + oldOne.exchange.trim() + "', ";
					else
						updateChanges += app.getString(_E911_CHANGED_EXCHANGE) + " from '" + oldOne.exchange.trim() + "' to '" + newOne.exchange.trim() + "', ";
				}



				if(!oldOne.mainTNo.trim().equals(newOne.mainTNo.trim())){

					if(oldOne.mainTNo.trim().length() == 0)
					updateChanges += app.getString(_E911_CHANGED_MAINTNO_INSERT) + " '" + newOne.mainTNo.trim() + "', ";
					else
						if(newOne.mainTNo.trim().length() == 0)
							updateChanges += app.getString(_E911_CHANGED_MAINTNO_REMOVED) + " '" + oldOne.mainTNo.trim() + "', ";
					else
						updateChanges += app.getString(_E911_CHANGED_MAINTNO) + " from '" +oldOne.mainTNo.trim() + "' to '" + newOne.mainTNo.trim() + "', ";
				}

				if(!oldOne.orderNo.trim().equals(newOne.orderNo.trim())){
					if(oldOne.orderNo.trim().length() == 0)
						updateChanges += app.getString(_E911_CHANGED_ORDERNO_INSERT) + " '" + newOne.orderNo.trim() + "', ";
					else
						if(newOne.orderNo.trim().length() == 0)
							updateChanges += app.getString(_E911_CHANGED_ORDERNO_REMOVED) + " '" + oldOne.orderNo.trim() + "', ";
					else
						updateChanges += app.getString(_E911_CHANGED_ORDERNO) + " from '" +oldOne.orderNo.trim() + "' to '" + newOne.orderNo.trim() + "', ";
				  }

				if(!oldOne.companyID.trim().equals(newOne.companyID.trim())){
					if(oldOne.companyID.trim().length() == 0)
					updateChanges += app.getString(_E911_CHANGED_COMPANYID_INSERT) + " '" + newOne.companyID.trim() + "', ";
					else
						if(newOne.companyID.trim().length() == 0)
					updateChanges += app.getString(_E911_CHANGED_COMPANYID_REMOVED) + " '" + oldOne.companyID.trim() + "', ";
					else
						updateChanges += app.getString(_E911_CHANGED_COMPANYID) + " from '" +oldOne.companyID.trim() + "' to '" + newOne.companyID.trim() + "', ";
				}


				if(!oldOne.customerCode.trim().equals(newOne.customerCode.trim())){
					if(oldOne.customerCode.trim().length() == 0)
					updateChanges += app.getString(_E911_CHANGED_CUSTOMERCODE_INSERT) + " '" + newOne.customerCode.trim() + "', ";
					else
						if(newOne.customerCode.trim().length() == 0)
					updateChanges += app.getString(_E911_CHANGED_CUSTOMERCODE_REMOVED) + " '" + oldOne.customerCode.trim() + "', ";
					else
						updateChanges += app.getString(_E911_CHANGED_CUSTOMERCODE) + " from '" +oldOne.customerCode.trim() + "' to '" + newOne.customerCode.trim() + "', ";
				}

				if(!oldOne.comments.trim().equals(newOne.comments.trim())){
					if(oldOne.comments.trim().length() == 0)
					updateChanges += app.getString(_E911_CHANGED_COMMENTS_INSERT) + " '" + newOne.comments.trim() + "', ";
					else
						if(newOne.comments.trim().length() == 0)
					updateChanges += app.getString(_E911_CHANGED_COMMENTS_REMOVED) + " '" + oldOne.comments.trim() + "', ";
					else
						updateChanges += app.getString(_E911_CHANGED_COMMENTS) + " from '" +oldOne.comments.trim() + "' to '" + newOne.comments.trim() + "', ";
				}




				if(!oldOne.longitude.trim().equals(newOne.longitude.trim())){
					if(oldOne.longitude.trim().length() == 0)
						updateChanges += app.getString(_E911_CHANGED_LONGITUDE_INSERT) + " '" + newOne.longitude.trim() + "', ";
					else
						if(newOne.longitude.trim().length() == 0)
					updateChanges += app.getString(_E911_CHANGED_LONGITUDE_REMOVED) + " '" + oldOne.longitude.trim() + "', ";
					else
						updateChanges += app.getString(_E911_CHANGED_LONGITUDE) + " from '" +oldOne.longitude.trim() + "' to '" + newOne.longitude.trim() + "', ";
				}

				if(!oldOne.latitude.trim().equals(newOne.latitude.trim())){
					if(oldOne.latitude.trim().length() == 0)
					updateChanges += app.getString(_E911_CHANGED_LATITUDE_INSERT) + " '" + newOne.latitude.trim() + "', ";
					else
						if(newOne.latitude.trim().length() == 0)
					updateChanges += app.getString(_E911_CHANGED_LATITUDE_REMOVED) + " '" + oldOne.latitude.trim() + "', ";
					else
						updateChanges += app.getString(_E911_CHANGED_LATITUDE) + " from '" +oldOne.latitude.trim() + "' to '" + newOne.latitude.trim() + "', ";
				}

				if(!oldOne.elevation.trim().equals(newOne.elevation.trim())){
					if(oldOne.elevation.trim().length() == 0)
					updateChanges += app.getString(_E911_CHANGED_ELEVATION_INSERT) + " '" + newOne.elevation.trim() + "', ";
					else
						if(newOne.elevation.trim().length() == 0)
					updateChanges += app.getString(_E911_CHANGED_ELEVATION_REMOVED) + " '" + oldOne.elevation.trim() + "', ";
					else
						updateChanges += app.getString(_E911_CHANGED_ELEVATION) + " from '" +oldOne.elevation.trim() + "' to '" + newOne.elevation.trim() + "', ";
				}


				if(!oldOne.communityName.trim().equals(newOne.communityName.trim())){


					if(oldOne.communityName.trim().length() == 0)
					updateChanges += app.getString(_E911_CHANGED_COMMUNITYNAME_INSERT) + " '" + newOne.communityName.trim() + "', ";
					else
						if(newOne.communityName.trim().length() == 0)
					updateChanges += app.getString(_E911_CHANGED_COMMUNITYNAME_REMOVED) + " '" + oldOne.communityName.trim() + "', ";
					else
						updateChanges += app.getString(_E911_CHANGED_COMMUNITYNAME) + " from '" +oldOne.communityName.trim() + "' to '" + newOne.communityName.trim() + "', ";
				}

				if(!oldOne.state.trim().equals(newOne.state.trim())){

					if(oldOne.state.trim().length() == 0)
						updateChanges += app.getString(_E911_CHANGED_STATE_INSERT) + " '" + newOne.state.trim() + "', ";
					else
						if(newOne.state.trim().length() == 0)
					updateChanges += app.getString(_E911_CHANGED_STATE_REMOVED) + " '" + oldOne.state.trim() + "', ";
					else
						updateChanges += app.getString(_E911_CHANGED_STATE) + " from '" +oldOne.state.trim() + "' to '" + newOne.state.trim() + "', ";
				}

				if(!oldOne.countyID.trim().equals(newOne.countyID.trim())){
					if(oldOne.countyID.trim().length() == 0)
					updateChanges += app.getString(_E911_CHANGED_COUNTYID_INSERT) + " '" + newOne.countyID.trim() + "', ";
					else
						if(newOne.countyID.trim().length() == 0)
					updateChanges += app.getString(_E911_CHANGED_COUNTYID_REMOVED) + " '" + oldOne.countyID.trim() + "', ";
					else
						updateChanges += app.getString(_E911_CHANGED_COUNTYID) + " from '" +oldOne.countyID.trim() + "' to '" + newOne.countyID.trim() + "', ";
				}

				if(!oldOne.zipCode.trim().equals(newOne.zipCode.trim())){

					if(oldOne.zipCode.trim().length() == 0)
					updateChanges += app.getString(_E911_CHANGED_ZIP_INSERT) + " '" + newOne.zipCode.trim() + "', ";
					else
						if(newOne.zipCode.trim().length() == 0)
					updateChanges += app.getString(_E911_CHANGED_ZIP_REMOVED) + " '" + oldOne.zipCode.trim() + "', ";
					else
						updateChanges += app.getString(_E911_CHANGED_ZIP) + " from '" +oldOne.zipCode.trim() + "' to '" + newOne.zipCode.trim() + "', ";
				}

				if(!oldOne.zipCodeExt.trim().equals(newOne.zipCodeExt.trim())){

					if(oldOne.zipCodeExt.trim().length() == 0)
					updateChanges += app.getString(_E911_CHANGED_ZIP_EXT_INSERT) + " '" + newOne.zipCodeExt.trim() + "', ";
					else
						if(newOne.zipCodeExt.trim().length() == 0)
					updateChanges += app.getString(_E911_CHANGED_ZIP_EXT_REMOVED) + " '" + oldOne.zipCodeExt.trim() + "', ";
					else
						updateChanges += app.getString(_E911_CHANGED_ZIP_EXT) + " from '" +oldOne.zipCodeExt.trim() + "' to '" + newOne.zipCodeExt.trim() + "', ";
				}

				if(!oldOne.tarCode.trim().equals(newOne.tarCode.trim())){

					if(oldOne.tarCode.trim().length() == 0)
					updateChanges += app.getString(_E911_CHANGED_TAR_INSERT) + " '" + newOne.tarCode.trim() + "', ";
					else
						if(newOne.tarCode.trim().length() == 0)
					updateChanges += app.getString(_E911_CHANGED_TAR_REMOVED) + " '" + oldOne.tarCode.trim() + "', ";
					else
						updateChanges += app.getString(_E911_CHANGED_TAR) + " from '" +oldOne.tarCode.trim() + "' to '" + newOne.tarCode.trim() + "', ";
				}

				if(!oldOne.location.trim().equals(newOne.location.trim())){
					if(oldOne.location.trim().length() == 0)
					updateChanges += app.getString(_E911_CHANGED_LOC_INSERT) + " '" + newOne.location.trim() + "', ";
					else
						if(newOne.location.trim().length() == 0)
					updateChanges += app.getString(_E911_CHANGED_LOC_REMOVED) + " '" + oldOne.location.trim() + "', ";
					else
						updateChanges += app.getString(_E911_CHANGED_LOC) + " from '" +oldOne.location.trim() + "' to '" + newOne.location.trim() + "', ";
				}
				if(!oldOne.providerReserved.trim().equals(newOne.providerReserved.trim())){
					if(oldOne.providerReserved.trim().length() == 0)
						updateChanges += app.getString(_E911_CHANGED_RVD_INSERT) + " '" + newOne.providerReserved.trim() + "', ";
					else
						if(newOne.providerReserved.trim().length() == 0)
					updateChanges += app.getString(_E911_CHANGED_RVD_REMOVED) + " '" + oldOne.providerReserved.trim() + "', ";
					else
						updateChanges += app.getString(_E911_CHANGED_RVD) + " from '" +oldOne.providerReserved.trim() + "' to '" + newOne.providerReserved.trim() + "', ";
				}



				// The lists are compared as sets of strings: each old entry missing from the new
				// array gets the localized REMOVED text, and each new entry missing from the old
				// array gets a fixed English message. For example old {"A","B"} and new {"B","C"}
				// give "removed 'A'" and "inserted 'C'". Reordering alone adds nothing.
				// newOne.aniSettings must be non-null whenever the old one is.
				if(oldOne.aniSettings != null){
					String oldAni = null;
					String newAni = null;

					Vector oldV = convertStringArraytoVector(oldOne.aniSettings);
					Vector newV = convertStringArraytoVector(newOne.aniSettings);

					for(int k=0;k<oldOne.aniSettings.length;k++){
						oldAni = oldOne.aniSettings[k];
					}
					for(int k=0;k<newOne.aniSettings.length;k++){
						newAni = newOne.aniSettings[k];
					}

					// All three length branches run the same two membership loops, so the result
					// does not depend on which branch is taken.
					if(oldOne.aniSettings.length < newOne.aniSettings.length) {

						for(int i=0;i<oldV.size();i++){
							if(!newV.contains(oldV.elementAt(i))){
								updateChanges += app.getString(_E911_CHANGED_RP_REMOVED) + " '" + oldV.elementAt(i) + "', ";
							}
						}

						for(int j=0;j<newV.size();j++){
							if(!oldV.contains(newV.elementAt(j))){
								// This message is hard-coded English text rather than looked up
								// through app.getString, unlike the removal message beside it.
								updateChanges += " Inserted/Updated Route/Translation Pattern--ELIN Number with value '" + newV.elementAt(j) + "', ";
							}
						}
					} // If oldOne.aniSettings length is less than newOne.aniSettings
					else if(oldOne.aniSettings.length > newOne.aniSettings.length){

						for(int i=0;i<oldV.size();i++){
							if(!newV.contains(oldV.elementAt(i))){
								updateChanges += app.getString(_E911_CHANGED_RP_REMOVED) + " '" + oldV.elementAt(i) + "', ";
							}
						}

						for(int j=0;j<newV.size();j++){
							if(!oldV.contains(newV.elementAt(j))){
								updateChanges += " Inserted/Updated Route/Translation Pattern--ELIN Number with value '" + newV.elementAt(j) + "', ";
							}
						}

					} // If oldOne.aniSettings length is greater than newOne.aniSettings
					else{

						for(int i=0;i<oldV.size();i++){
							if(!newV.contains(oldV.elementAt(i))){
								updateChanges += app.getString(_E911_CHANGED_RP_REMOVED) + " '" + oldV.elementAt(i) + "', ";
							}
						}

						for(int j=0;j<newV.size();j++){
							if(!oldV.contains(newV.elementAt(j))){
								updateChanges += " Inserted/Updated Route/Translation Pattern--ELIN Number with value '" + newV.elementAt(j) + "', ";
							}
						}

					}// If oldOne.aniSettings length is equal to newOne.aniSetingLength
				}


				// Same set comparison as the route-pattern lists above. Removals use the localized
				// _E911_CHANGED_SEC_REMOVED text, while additions use a fixed English message
				// naming the inserted value.
				if(oldOne.securitySettings != null){

					String oldSecurityValues = null;
					String newSecurityValues = null;

					Vector oldV = convertStringArraytoVector(oldOne.securitySettings);
					Vector newV = convertStringArraytoVector(newOne.securitySettings);

					for(int k=0;k<oldOne.securitySettings.length;k++){
						oldSecurityValues = oldOne.securitySettings[k];
					}
					for(int k=0;k<newOne.securitySettings.length;k++){
						newSecurityValues = newOne.securitySettings[k];
					}

					if(oldOne.securitySettings.length < newOne.securitySettings.length) {

						for(int i=0;i<oldV.size();i++){
							if(!newV.contains(oldV.elementAt(i))){
								updateChanges += app.getString(_E911_CHANGED_SEC_REMOVED) + " '" + oldV.elementAt(i) + "', ";
							}
						}

						for(int j=0;j<newV.size();j++){
							if(!oldV.contains(newV.elementAt(j))){
								// Hard-coded English text, not looked up in AppProperties.
								updateChanges += " Inserted Onsite Alert IDs with value '" + newV.elementAt(j) + "', ";
							}
						}
					} // If oldOne.securitySettings length is less than newOne.securitySettings
					else if(oldOne.securitySettings.length > newOne.securitySettings.length){

						for(int i=0;i<oldV.size();i++){
							if(!newV.contains(oldV.elementAt(i))){
								updateChanges += app.getString(_E911_CHANGED_SEC_REMOVED) + " '" + oldV.elementAt(i) + "', ";
							}
						}

						for(int j=0;j<newV.size();j++){
							if(!oldV.contains(newV.elementAt(j))){
								updateChanges += " Inserted Onsite Alert IDs with value '" + newV.elementAt(j) + "', ";
							}
						}

					} // If oldOne.securitySettings length is greater than newOne.securitySettings
					else{

						for(int i=0;i<oldV.size();i++){
							if(!newV.contains(oldV.elementAt(i))){
								updateChanges += app.getString(_E911_CHANGED_SEC_REMOVED) + " '" + oldV.elementAt(i) + "', ";
							}
						}

						for(int j=0;j<newV.size();j++){
							if(!oldV.contains(newV.elementAt(j))){
								updateChanges += " Inserted Onsite Alert IDs with value '" + newV.elementAt(j) + "', ";
							}
						}
					}// If oldOne.securitySettings length is equal to newOne.securitySettings
         		}

				// Only a non-empty description cuts the trailing ", " and raises isUpdatedERL;
				// with no differences the flag is left as it was and "" is returned.
				if(updateChanges.length() != 0){
					isUpdatedERL = true;
					updateChanges = updateChanges.substring(0,updateChanges.length()-2);
				}

	}
         catch(Exception ex){
			 // On an exception the text gathered so far is returned without the final
			 // two-character cut, and isUpdatedERL is not touched.
			 ex.printStackTrace();
		}
			return updateChanges;
	}

/**
 * This method will build an E911ZoneParams object from a vector whose
 * elements are ordered as in getZoneFields().
 */

	public static E911ZoneParams getZoneParamsFromVector(Vector v){

		// Reads a zone row whose columns follow getZoneFields, finding each value by the index of
		// its name. The TestERL column must hold a Boolean, ANISettings and SecuritySettings must
		// hold ';'-separated Strings, and the other read columns must hold Strings. "ERL Type" and
		// "Level Of Service" are not read.
		Vector zoneFields = getZoneFields();
		Vector temp = new Vector();
		String aniRoutePatternMappingList[] = {};
		String securityList[] = {};


		E911ZoneParams zoneParams = new E911ZoneParams();

		zoneParams.zoneName = (String)v.elementAt(zoneFields.indexOf("ZoneName"));
		zoneParams.zoneNotes = (String)v.elementAt(zoneFields.indexOf("ZoneNotes"));
		// The cast needs a Boolean object here; a String such as "true" throws ClassCastException.
		zoneParams.testERL = ((Boolean)v.elementAt(zoneFields.indexOf("TestERL"))).booleanValue();
		zoneParams.timeZone = (String)v.elementAt(zoneFields.indexOf("Time Zone"));

		zoneParams.houseNumber = (String)v.elementAt(zoneFields.indexOf("HouseNumber"));
		zoneParams.houseNumberSuffix = (String)v.elementAt(zoneFields.indexOf("HouseNumberSuffix"));
		zoneParams.streetName = (String)v.elementAt(zoneFields.indexOf("StreetName"));
		zoneParams.prefixDirectional = (String)v.elementAt(zoneFields.indexOf("Prefix Directional"));
		zoneParams.streetSuffix = (String)v.elementAt(zoneFields.indexOf("Street Suffix"));
		zoneParams.postDirectional = (String)v.elementAt(zoneFields.indexOf("Post Directional"));
		zoneParams.communityName = (String)v.elementAt(zoneFields.indexOf("Community Name"));
		zoneParams.state = (String)v.elementAt(zoneFields.indexOf("State"));
		zoneParams.mainNPA = (String)v.elementAt(zoneFields.indexOf("MainNPA"));
		zoneParams.customerName = (String)v.elementAt(zoneFields.indexOf("Customer Name"));
		zoneParams.classofService = (String)v.elementAt(zoneFields.indexOf("Class of Service"));
		zoneParams.typeofService = (String)v.elementAt(zoneFields.indexOf("Type of Service"));
		zoneParams.exchange = (String)v.elementAt(zoneFields.indexOf("Exchange"));
		zoneParams.mainTNo = (String)v.elementAt(zoneFields.indexOf("Main Telephone Number"));
		zoneParams.orderNo = (String)v.elementAt(zoneFields.indexOf("Order Number"));
		zoneParams.countyID = (String)v.elementAt(zoneFields.indexOf("County ID"));
		zoneParams.companyID = (String)v.elementAt(zoneFields.indexOf("Company ID"));
		zoneParams.zipCode = (String)v.elementAt(zoneFields.indexOf("ZIP Code"));
		zoneParams.zipCodeExt = (String)v.elementAt(zoneFields.indexOf("ZIP Code Ext"));
		zoneParams.customerCode = (String)v.elementAt(zoneFields.indexOf("Customer Code"));
		zoneParams.comments = (String)v.elementAt(zoneFields.indexOf("Comments"));
		zoneParams.longitude = (String)v.elementAt(zoneFields.indexOf("Longitude"));
		zoneParams.latitude = (String)v.elementAt(zoneFields.indexOf("Latitude"));
		zoneParams.elevation = (String)v.elementAt(zoneFields.indexOf("Elevation"));
		zoneParams.tarCode = (String)v.elementAt(zoneFields.indexOf("TAR Code"));
		zoneParams.location = (String)v.elementAt(zoneFields.indexOf("Location"));
		zoneParams.providerReserved = (String)v.elementAt(zoneFields.indexOf("ProviderReserved"));


		// A value such as "RP1;RP2;" becomes {"RP1","RP2"}, and an empty or blank value becomes a
		// zero-length array rather than null. That lets getUpdateChangeforZone's null checks pass
		// and compare lengths.
		temp = convertStringtoVector(((String)v.elementAt(zoneFields.indexOf("ANISettings"))).trim(),";");
		aniRoutePatternMappingList = new String[temp.size()];
		temp.copyInto(aniRoutePatternMappingList);

		// Security entries are split on ';' the same way, and the column must not be null because
		// trim is called on it.
		temp = convertStringtoVector(((String)v.elementAt(zoneFields.indexOf("SecuritySettings"))).trim(),";");
		securityList = new String[temp.size()];
		temp.copyInto(securityList);

		zoneParams.aniSettings = aniRoutePatternMappingList;
		zoneParams.securitySettings = securityList;

		return zoneParams;
	}

	 /**
	 * This method will map the tagged fields onto an E911ZoneParams object.
	 */

	public static E911ZoneParams arrangeFields(String[] s){
		// Each entry is "TAG=value"; tokenising on '=' means a value stops at the next '=', so
		// "CMT=a=b" sets comments to "a". An entry "HNO=" yields only a tag, so that field is set
		// to "". Unknown tags are ignored, a repeated tag overwrites the earlier value, and fields
		// with no entry keep whatever the new object was constructed with.
		String tag     = "";
		String value   = "";
		E911ZoneParams z = new E911ZoneParams();

		for(int i=0;i<s.length;i++){
			// Entries may not be null: the StringTokenizer constructor throws NullPointerException
			// on a null string.
			StringTokenizer st = new StringTokenizer(s[i],"=");
			if(st.hasMoreTokens())
				tag = st.nextToken();
			if(st.hasMoreTokens())
				value = st.nextToken();

			if(tag.equals(NPA_TAG_STRING))
				z.npa = value;

			if(tag.equals(CALLING_NUMBER_TAG_STRING))
				z.callingNumber = value;

			if(tag.equals(HOUSE_NUMBER_TAG_STRING))
				z.houseNumber = value;

			if(tag.equals(HOUSE_NUMBER_SUFFIX_TAG_STRING))
				z.houseNumberSuffix = value;

			if(tag.equals(STREETNAME_TAG_STRING))
				z.streetName = value;

			if(tag.equals(PREFIX_DIRECTIONAL_TAG_STRING))
				z.prefixDirectional = value;

			if(tag.equals(STREET_SUFFIX_TAG_STRING))
				z.streetSuffix = value;

			if(tag.equals(POST_DIRECTIONAL_TAG_STRING))
				z.postDirectional = value;

			if(tag.equals(COMMUNITY_NAME_TAG_STRING))
				z.communityName = value;

			if(tag.equals(STATE_TAG_STRING))
				z.state = value;

			if(tag.equals(MAINNPA_TAG_STRING))
				z.mainNPA = value;

			if(tag.equals(CUTOMER_NAME_TAG_STRING))
				z.customerName = value;

			if(tag.equals(CLASS_OF_SERVICE_TAG_STRING))
				z.classofService = value;

			if(tag.equals(TYPE_OF_SERVICE_TAG_STRING))
				z.typeofService = value;

			if(tag.equals(EXCHANGE_TAG_STRING))
				z.exchange = value;

			if(tag.equals(MAIN_TNO_TAG_STRING))
				z.mainTNo = value;

			if(tag.equals(ORDER_NO_TAG_STRING))
				z.orderNo = value;

			if(tag.equals(COMPLETION_DATE_TAG_STRING))
				z.completionDate = value;

			if(tag.equals(COUNTY_ID_TAG_STRING))
				z.countyID = value;

			if(tag.equals(COMPANY_ID_TAG_STRING))
				z.companyID = value;

			if(tag.equals(ZIP_CODE_TAG_STRING))
				z.zipCode = value;

			if(tag.equals(ZIP_CODE_EXT_TAG_STRING))
				z.zipCodeExt = value;

			if(tag.equals(CUTOMER_CODE_TAG_STRING))
				z.customerCode = value;

			if(tag.equals(COMMENTS_TAG_STRING))
				z.comments = value;

			if(tag.equals(LONGITUDE_TAG_STRING))
				z.longitude = value;

			if(tag.equals(LATITUDE_TAG_STRING))
				z.latitude = value;

			if(tag.equals(ELEVATION_TAG_STRING))
				z.elevation = value;

			if(tag.equals(TAR_CODE_TAG_STRING))
				z.tarCode = value;

			if(tag.equals(LOCATION_TAG_STRING))
				z.location = value;

			if(tag.equals(PROVIDER_RESERVED_TAG_STRING))
				z.providerReserved  = value;

			// The reset keeps an entry without a value, or an empty entry, from reusing the
			// previous entry's tag or value.
			tag = "";
			value ="";
		}

		return z;
	}



	 /**
	 * This method will collect the known tagged fields into a Hashtable keyed by tag.
	 */

	public static Hashtable getTaggedData(String[] s){
		// Collects only selected tags into a Hashtable keyed by tag. Entries for NPA_TAG_STRING,
		// CALLING_NUMBER_TAG_STRING, HOUSE_NUMBER_TAG_STRING, HOUSE_NUMBER_SUFFIX_TAG_STRING,
		// ZIP_CODE_EXT_TAG_STRING and LOCATION_TAG_STRING are dropped. tag starts as null and
		// becomes "" only after an entry is processed, so the first entry must contain a tag; an
		// empty first entry throws NullPointerException at tag.equals.
		String tag     = null;
		String value   = "";
		Hashtable h = new Hashtable();

		for(int i=0;i<s.length;i++){
			StringTokenizer st = new StringTokenizer(s[i],"=");
			if(st.hasMoreTokens())
				tag = st.nextToken();
			if(st.hasMoreTokens())
				value = st.nextToken();

			// A repeated tag replaces the earlier value, because Hashtable.put overwrites. value
			// is never null here, which Hashtable requires.
			if(tag.equals(STREETNAME_TAG_STRING))
				h.put(tag,value);
  			else if(tag.equals(PREFIX_DIRECTIONAL_TAG_STRING))
				h.put(tag,value);
			else if(tag.equals(STREET_SUFFIX_TAG_STRING))
				h.put(tag,value);
			else if(tag.equals(POST_DIRECTIONAL_TAG_STRING))
				h.put(tag,value);
			else if(tag.equals(COMMUNITY_NAME_TAG_STRING))
				h.put(tag,value);
			else if(tag.equals(STATE_TAG_STRING))
				h.put(tag,value);
			else if(tag.equals(MAINNPA_TAG_STRING))
				h.put(tag,value);
			else if(tag.equals(CUTOMER_NAME_TAG_STRING))
				h.put(tag,value);
			else if(tag.equals(CLASS_OF_SERVICE_TAG_STRING))
				h.put(tag,value);
			else if(tag.equals(TYPE_OF_SERVICE_TAG_STRING))
				h.put(tag,value);
			else if(tag.equals(EXCHANGE_TAG_STRING))
				h.put(tag,value);
			else if(tag.equals(MAIN_TNO_TAG_STRING))
				h.put(tag,value);
			else if(tag.equals(ORDER_NO_TAG_STRING))
				h.put(tag,value);
			else if(tag.equals(COMPLETION_DATE_TAG_STRING))
				h.put(tag,value);
			else if(tag.equals(COUNTY_ID_TAG_STRING))
				h.put(tag,value);
			else if(tag.equals(COMPANY_ID_TAG_STRING))
				h.put(tag,value);
			else if(tag.equals(ZIP_CODE_TAG_STRING))
				h.put(tag,value);
			else if(tag.equals(CUTOMER_CODE_TAG_STRING))
				h.put(tag,value);
			else if(tag.equals(COMMENTS_TAG_STRING))
				h.put(tag,value);
			else if(tag.equals(LONGITUDE_TAG_STRING))
				h.put(tag,value);
			else if(tag.equals(LATITUDE_TAG_STRING))
				h.put(tag,value);
			else if(tag.equals(ELEVATION_TAG_STRING))
				h.put(tag,value);
			else if(tag.equals(TAR_CODE_TAG_STRING))
				h.put(tag,value);
			else if(tag.equals(PROVIDER_RESERVED_TAG_STRING))
				h.put(tag,value);
			// The reset keeps a later entry that has no value from storing the previous entry's
			// value.
			tag = "";
			value ="";
		}

		return h;
	}

	/**
	 * This method will map the tagged security fields onto an E911SecurityParams object.
	 */

	public static E911SecurityParams arrangeSecurityFields(String[] s){

		// Maps "SecName=...", "SecNo=..." and the other security tags onto a new
		// E911SecurityParams. A tag without a value sets the field to "", and unknown tags are
		// ignored.
		E911SecurityParams secParams = new E911SecurityParams();
		StringTokenizer st;
		String tag="";
		String value ="";
		for(int i=0;i<s.length;i++){
		st = new StringTokenizer(s[i],"=");
			// nextElement is called without a hasMoreTokens check, so every entry must contain at
			// least one character other than '='. An empty entry throws NoSuchElementException.
			tag = (String)st.nextElement();
			if(st.hasMoreTokens())
				value = (String)st.nextElement();

			if(tag.equals(SECNAME_TAG_STRING))
				secParams.securityName = value;
			if(tag.equals(SECNO_TAG_STRING))
				secParams .securityNumber = value;
			if(tag.equals(SEC_EMAIL_TAG_STRING))
				secParams .securityEmail = value;
			if(tag.equals(SEC_PAGER_TAG_STRING))
				secParams .securityPager = value;
			if(tag.equals(SEC_USERGROUPNAME_TAG_STRING))
				secParams.securityUsergroupname= value;

			tag = "";
			value ="";
		}
		return secParams;
	}




	/**
	 * This method will map the "|" separated Service provider fields onto an
	 * E911ServiceProviderParams object.
	 *
	 */

		public static E911ServiceProviderParams arrangeServiceProviderFields(String s){

		// Parses one string such as "Details1=x|TDetails2=y": it is split into fields on '|', and
		// each field is split on '='. Only the four detail tags are mapped; a field with no value
		// sets "" and later duplicates win.
		E911ServiceProviderParams providerParams = new E911ServiceProviderParams();
		String tag     = "";
		String value   = "";
		StringTokenizer st;
		// Empty fields between adjacent '|' characters are skipped by StringTokenizer.
		StringTokenizer record = new StringTokenizer(s,"|");

		while(record.hasMoreTokens()){
			st = new StringTokenizer(record.nextToken(),"=");
			if(st.hasMoreTokens())
				tag = st.nextToken();
			if(st.hasMoreTokens())
				value = st.nextToken();
			// Matched by literal, which has the same value as TDETAIL1_TAG_STRING.
			if(tag.equals("TDetails1"))
				providerParams.tDetails1 = value;

			if(tag.equals("TDetails2"))
				providerParams.tDetails2= value;

			if(tag.equals(DETAIL1_TAG_STRING))
				providerParams.details1 = value;

			if(tag.equals(DETAIL2_TAG_STRING))
				providerParams.details2= value;

			tag = "";
			value ="";
		}
		return providerParams;
	}

	/**
    * This method will map each "|" separated zone updation record onto an
    * E911ZoneUpdationParams object.
	 *
	*/
	public static Vector arrangeZoneUpdationFields(String[] s){

		// Each array entry is one record of '|'-separated "TAG=value" fields and yields one
		// E911ZoneUpdationParams, even when it holds no fields. The change time is parsed with a
		// LONG date and LONG time format in the default locale.
		E911ZoneUpdationParams updationParams = new E911ZoneUpdationParams();
		Vector v = new Vector();

		String tag     = "";
		String value   = "";

		Date d = new Date();

		for(int i=0;i<s.length;i++){

			// Each record is tokenised separately, so fields never run from one array entry into
			// the next.
			StringTokenizer st = new StringTokenizer(s[i],"|");

				while(st.hasMoreElements()){

					String record = st.nextToken();

					StringTokenizer stnew = new StringTokenizer(record,"=");


					if(stnew.hasMoreTokens())
						tag = stnew.nextToken();
					if(stnew.hasMoreTokens())
						value = stnew.nextToken();

					if(tag.equals(CHANGEDBY_TAG_STRING))
							updationParams.changedBy= value;

					if(tag.equals(CHANGETIME_TAG_STRING)) {
							try {
								// The parsed Date is kept in dateObject, which is a form that can
								// be ordered chronologically. The raw text is stored in changeTime
								// further down.
								d = (DateFormat.getDateTimeInstance(DateFormat.LONG,DateFormat.LONG)).parse(value.trim());
								updationParams.dateObject = d;
							} catch (ParseException ex) {
								_tracer.error(ex.getMessage());

								// On a parse failure the record is stamped with the current time.
								// changeTime still receives the raw text, so the two fields can
								// then disagree.
								updationParams.dateObject = new Date();
							}
						updationParams.changeTime  = value;
					}


					if(tag.equals(ABOUT_CHANGE_TAG_STRING))
							updationParams.aboutChange= value;

					tag = "";
					value ="";
				}
				// A fresh object is created after each record so entries in the result never share
				// one instance.
				v.addElement(updationParams);
				updationParams = new E911ZoneUpdationParams();
				tag     = "";
				value   = "";
		}

		return v;
	}



	/**
	 * This method will map each "|" separated Call History record onto an
	 * E911CallHistoryParams object.
	 *
	 */
	public static Vector arrangeCallHistoryFields(String[] s){

		// One E911CallHistoryParams per array entry, built from '|'-separated "TAG=value" fields.
		// Unknown tags are ignored and later duplicates overwrite earlier ones.
		E911CallHistoryParams callHistoryParams = new E911CallHistoryParams();
		Vector v = new Vector();

		String tag     = "";
		String value   = "";

		Date d     = null;

		for(int i=0;i<s.length;i++){

			StringTokenizer st = new StringTokenizer(s[i],"|");

				while(st.hasMoreElements()){

					String callHistoryField = (String)st.nextElement();

					StringTokenizer stnew = new StringTokenizer(callHistoryField,"=");

					if(stnew.hasMoreTokens()){
						tag = stnew.nextToken();
					}
					if(stnew.hasMoreTokens()){
						value = stnew.nextToken();
					}

					// An empty zone name is replaced by a single space, which gives a non-empty
					// value for display.
					if(tag.equals("ZoneName")) {
						if(value.equals(""))
							value = " ";
						callHistoryParams._zoneName = value;
					}

					if(tag.equals("CallDate")) {
						d = null;
						try {
							// The date is parsed with LONG/LONG in the default locale and then
							// re-formatted into separate LONG time and LONG date strings. On a
							// parse failure those three fields are left unset and the error is
							// logged through _tracer.
							d = (DateFormat.getDateTimeInstance(DateFormat.LONG,DateFormat.LONG)).parse(value.trim());
							callHistoryParams._dateObject = d;
							callHistoryParams._callTime 	= (DateFormat.getTimeInstance(DateFormat.LONG)).format(d);
							callHistoryParams._callDate = (DateFormat.getDateInstance(DateFormat.LONG).format(d));

						} catch (ParseException ex) {
							_tracer.error(ex.getMessage());
						}
					}

					if(tag.equals("CallerExt"))
						callHistoryParams._callingLineId= value;

					if(tag.equals("ANI"))
						callHistoryParams._usedANI= value;

					if(tag.equals("RtPattern"))
						callHistoryParams._routePattern= value;

					if(tag.equals("Mac"))
						callHistoryParams._callingMacAddress= value;

					if(tag.equals("Comments"))
						callHistoryParams._comments= value;

					tag = "";
					value ="";
				}
				v.addElement(callHistoryParams);
				callHistoryParams = new E911CallHistoryParams();
		}

		return v;
	}



	/**
	 * This method will map each "|" separated Consolidated Call record onto an
	 * E911CallConsolidationParams object.
	 *
	 */
	public static Vector arrangeConsolidatedCallFields(String[] s){

		// One E911CallConsolidationParams per array entry. Only the NUMCALLS field is read, and it
		// is stored as text, not parsed as a number.
		E911CallConsolidationParams consolidationParams = new E911CallConsolidationParams();
		Vector v = new Vector();

		String tag     = "";
		String value   = "";

		for(int i=0;i<s.length;i++){

			StringTokenizer st = new StringTokenizer(s[i],"|");

				while(st.hasMoreElements()){

					String callHistoryField = (String)st.nextElement();

					StringTokenizer stnew = new StringTokenizer(callHistoryField,"=");

					if(stnew.hasMoreTokens()){
						tag = stnew.nextToken();
					}
					if(stnew.hasMoreTokens()){
						value = stnew.nextToken();
					}

					if(tag.equals("NUMCALLS"))
						consolidationParams._noOfCalls = value;

					tag = "";
					value ="";
				}
				v.addElement(consolidationParams);
				consolidationParams  = new E911CallConsolidationParams();
		}

		return v;
	}

	/**
	 * This method will decrypt the License details string and map its fields onto
	 * an E911LicenseParams object.
	 *
	 */

	public static E911LicenseParams arrangeLicenseFields(String s){

		// The whole string is passed through PasswordUtils.decryptPassword before parsing, so the
		// stored form must be the encrypted one. The plain result is then split into '|' fields of
		// "TAG=value".
		s = PasswordUtils.decryptPassword(s);
		E911LicenseParams licenseParams = new E911LicenseParams();
		String tag     = "";
		String value   = "";
		StringTokenizer st;
		StringTokenizer record = new StringTokenizer(s,"|");

		while(record.hasMoreTokens()){
			st = new StringTokenizer(record.nextToken(),"=");
			if(st.hasMoreTokens())
				tag = st.nextToken();
			if(st.hasMoreTokens())
				value = st.nextToken();

			if(tag.equals(LICENSE_KEY_TAG_STRING))
				licenseParams.licenseKey = value;

			if(tag.equals(INSTALL_DATE_TAG_STRING))
				licenseParams.installDate= value;

			// value is reset to "" rather than null, so an InstallTime field with no value stores
			// an empty string through the else branch.
			if(tag.equals(INSTALL_TIME_TAG_STRING)){
				if(value == null){
				int timeHours =0;
				int timeMins =0;
				int timeSeconds = 0;

				String hourStr = String.valueOf(timeHours);
				String minStr = String.valueOf(timeMins);
				String secStr = String.valueOf(timeSeconds);

				if(timeHours<10) {
					hourStr = "0" + hourStr;
				}
				if(timeMins<10) {
					minStr = "0" + minStr;
				}
				if(timeSeconds<10) {
					secStr = "0" + secStr;
				}
				String time = hourStr + ":" + minStr + ":" + secStr;
				licenseParams.installTime = time;
				}else{
					licenseParams.installTime= value;
				}
			}

			if(tag.equals(NO_USERS_TAG_STRING))
				licenseParams.comments= value;

			if(tag.equals(VERSION_TAG_STRING))
				licenseParams.version= value;

			if(tag.equals(TIMESTAMP_TAG_STRING))
				licenseParams.timeStamp = value;

		// The reset keeps the next field from reusing this field's tag or value.
		tag = "";
		value ="";

	}

	return licenseParams;

}


	/**
	 * Scans '|'-separated "TAG=value" fields, and the first field whose tag equals field decides
	 * the result. Its value, with '+' turned into spaces, must equal value exactly. For example
	 * "Name=A+B|X=1" with field "Name" and value "A B" gives true. It returns false when no tag
	 * matches.
	 */
	public static boolean isFieldEqualValue(String s, String field, String value){

		String tag     = "";
		String value1   = "";
		StringTokenizer stnew;

		StringTokenizer st = new StringTokenizer(s,"|");

			while(st.hasMoreElements()){

				String callHistoryField = (String)st.nextElement();

				stnew = new StringTokenizer(callHistoryField,"=");

				// Every field must contain a tag; an empty field throws NoSuchElementException. A
				// matching field with no value throws the same exception at the next nextElement
				// call.
				tag = (String)stnew.nextElement();
				if(tag.equals(field)){
					value1 = (String)stnew.nextElement();
					// '+' is turned back into a space before comparing, so a value given with
					// spaces matches a stored value that uses '+' in their place.
					value1 = value1.replace('+',' ');
					if(value1.equals(value))
						return true;
					else
						return false;
				}
			}

		return false;
	}

	/**
	 * Returns the zone update records reordered by their changeTime strings, in the order the
	 * BeforeDate predicate defines; the input vector is not changed. Every element must be an
	 * E911ZoneUpdationParams with a non-null changeTime, because it is used as a Hashtable key.
	 * For example times [t2, t1, t2] that sort as [t1, t2, t2] give the records at positions 1, 0
	 * and 2.
	 */
	public static Vector sortByDate(Vector unsortedResult){

		Vector v = new Vector();
		Vector result = new Vector();
		String value = new String();
		int index = 0;
		Array sarray = new Array();
		Hashtable h = new Hashtable();

		// Each change time is mapped to the positions of its records in the input, stored as
		// decimal strings, so the sorted times can be turned back into the records themselves.
		for(int i=0;i<unsortedResult.size();i++){
			v.addElement(((E911ZoneUpdationParams)unsortedResult.elementAt(i)).changeTime);
			Vector positions = (Vector)h.get(((E911ZoneUpdationParams)unsortedResult.elementAt(i)).changeTime);
			if(positions == null){
				positions = new Vector();
				h.put(((E911ZoneUpdationParams)unsortedResult.elementAt(i)).changeTime,positions);
			}
			positions.addElement(i+"");
		}

		for(int i=0;i<v.size();i++)
			sarray.add(v.elementAt(i));

		// Only the time strings are sorted; the records are placed into result afterwards through
		// the position table.
		Sorting.sort(sarray, new BeforeDate());

		v = new Vector();
		for(int i=0;i<sarray.size();i++){
			v.addElement(sarray.at(i));
		}

		// Walks the sorted times and picks the matching records in that order.
		for(int j=0;j<v.size();j++){
			value = (String)v.elementAt(j);
			try {
				// Removing the first stored position makes duplicate times take their records in
				// input order, one each, so no record is emitted twice.
				index = Integer.parseInt((String)((Vector)h.get(value)).remove(0));
			} catch (NumberFormatException e) {
				_tracer.error(e.getMessage());
			}
			result.addElement(unsortedResult.elementAt(index));
		}

		return result;
	}



	/**
	* This method will turn the ALI fields of the vector into tagged strings,
	* using the current date as completion date.
	 *
	*/
	public static Vector addALITag(Vector v){

		// Turns a row laid out as getALIFields into 27 "TAG=value" strings in a fixed order. That
		// is the 26 address columns plus the completion date, inserted between the order number
		// and county ID entries. A null column becomes "TAG=null". The output uses the same tags
		// that arrangeFields reads back.
		Vector taggedData = new Vector();
		Vector aliFields = getALIFields();

		taggedData.addElement(HOUSE_NUMBER_TAG_STRING + EQUAL_TO_STRING +
					(String)v.elementAt(aliFields.indexOf("HouseNumber")));

		taggedData.addElement(HOUSE_NUMBER_SUFFIX_TAG_STRING + EQUAL_TO_STRING +
					(String)v.elementAt(aliFields.indexOf("HouseNumberSuffix")));

		taggedData.addElement(STREETNAME_TAG_STRING + EQUAL_TO_STRING +
				(String)v.elementAt(aliFields.indexOf("StreetName")));

		taggedData.addElement(PREFIX_DIRECTIONAL_TAG_STRING + EQUAL_TO_STRING +
				(String)v.elementAt(aliFields.indexOf("Prefix Directional")));

		taggedData.addElement(STREET_SUFFIX_TAG_STRING + EQUAL_TO_STRING +
				(String)v.elementAt(aliFields.indexOf("Street Suffix")));

		taggedData.addElement(POST_DIRECTIONAL_TAG_STRING + EQUAL_TO_STRING +
				(String)v.elementAt(aliFields.indexOf("Post Directional")));

		taggedData.addElement(COMMUNITY_NAME_TAG_STRING + EQUAL_TO_STRING +
				(String)v.elementAt(aliFields.indexOf("Community Name")));

		taggedData.addElement(STATE_TAG_STRING + EQUAL_TO_STRING +
				(String)v.elementAt(aliFields.indexOf("State")));

		taggedData.addElement(MAINNPA_TAG_STRING + EQUAL_TO_STRING +
				(String)v.elementAt(aliFields.indexOf("MainNPA")));

		taggedData.addElement(CUTOMER_NAME_TAG_STRING + EQUAL_TO_STRING +
				(String)v.elementAt(aliFields.indexOf("Customer Name")));

		taggedData.addElement(CLASS_OF_SERVICE_TAG_STRING + EQUAL_TO_STRING +
				(String)v.elementAt(aliFields.indexOf("Class of Service")));

		taggedData.addElement(TYPE_OF_SERVICE_TAG_STRING + EQUAL_TO_STRING +
				(String)v.elementAt(aliFields.indexOf("Type of Service")));

		taggedData.addElement(EXCHANGE_TAG_STRING + EQUAL_TO_STRING +
				(String)v.elementAt(aliFields.indexOf("Exchange")));

		taggedData.addElement(MAIN_TNO_TAG_STRING + EQUAL_TO_STRING +
				(String)v.elementAt(aliFields.indexOf("Main Telephone Number")));

		taggedData.addElement(ORDER_NO_TAG_STRING + EQUAL_TO_STRING +
				(String)v.elementAt(aliFields.indexOf("Order Number")));

		// The completion date is not taken from the row; it comes from getExtractDate, which is
		// today's date as MMDDYY.
		taggedData.addElement(COMPLETION_DATE_TAG_STRING + EQUAL_TO_STRING +
				getExtractDate());

		taggedData.addElement(COUNTY_ID_TAG_STRING + EQUAL_TO_STRING +
				(String)v.elementAt(aliFields.indexOf("County ID")));

		taggedData.addElement(COMPANY_ID_TAG_STRING + EQUAL_TO_STRING +
				(String)v.elementAt(aliFields.indexOf("Company ID")));

		taggedData.addElement(ZIP_CODE_TAG_STRING + EQUAL_TO_STRING +
				(String)v.elementAt(aliFields.indexOf("ZIP Code")));

		taggedData.addElement(ZIP_CODE_EXT_TAG_STRING + EQUAL_TO_STRING +
				(String)v.elementAt(aliFields.indexOf("ZIP Code Ext")));

		taggedData.addElement(CUTOMER_CODE_TAG_STRING + EQUAL_TO_STRING +
				(String)v.elementAt(aliFields.indexOf("Customer Code")));

		taggedData.addElement(COMMENTS_TAG_STRING + EQUAL_TO_STRING +
				(String)v.elementAt(aliFields.indexOf("Comments")));

		taggedData.addElement(LONGITUDE_TAG_STRING + EQUAL_TO_STRING +
				(String)v.elementAt(aliFields.indexOf("Longitude")));

		taggedData.addElement(LATITUDE_TAG_STRING + EQUAL_TO_STRING +
				(String)v.elementAt(aliFields.indexOf("Latitude")));

		taggedData.addElement(ELEVATION_TAG_STRING + EQUAL_TO_STRING +
				(String)v.elementAt(aliFields.indexOf("Elevation")));

		taggedData.addElement(TAR_CODE_TAG_STRING + EQUAL_TO_STRING +
				(String)v.elementAt(aliFields.indexOf("TAR Code")));

		taggedData.addElement(LOCATION_TAG_STRING + EQUAL_TO_STRING +
				(String)v.elementAt(aliFields.indexOf("Location")));

		taggedData.addElement(PROVIDER_RESERVED_TAG_STRING + EQUAL_TO_STRING +
				(String)v.elementAt(aliFields.indexOf("ProviderReserved")));

		return taggedData;
	}




	/**
	* This method will turn the ALI fields of the vector into tagged strings,
	* using the given date stamp as completion date.
	 *
	*/
	public static Vector addALITag(Vector v,String dateStamp){

		// Same 27 entries as the one-argument version; the only difference is that the caller's
		// dateStamp is used as the completion date.
		Vector taggedData = new Vector();
		Vector aliFields = getALIFields();

		taggedData.addElement(HOUSE_NUMBER_TAG_STRING + EQUAL_TO_STRING +
					(String)v.elementAt(aliFields.indexOf("HouseNumber")));

		taggedData.addElement(HOUSE_NUMBER_SUFFIX_TAG_STRING + EQUAL_TO_STRING +
					(String)v.elementAt(aliFields.indexOf("HouseNumberSuffix")));

		taggedData.addElement(STREETNAME_TAG_STRING + EQUAL_TO_STRING +
				(String)v.elementAt(aliFields.indexOf("StreetName")));

		taggedData.addElement(PREFIX_DIRECTIONAL_TAG_STRING + EQUAL_TO_STRING +
				(String)v.elementAt(aliFields.indexOf("Prefix Directional")));

		taggedData.addElement(STREET_SUFFIX_TAG_STRING + EQUAL_TO_STRING +
				(String)v.elementAt(aliFields.indexOf("Street Suffix")));

		taggedData.addElement(POST_DIRECTIONAL_TAG_STRING + EQUAL_TO_STRING +
				(String)v.elementAt(aliFields.indexOf("Post Directional")));

		taggedData.addElement(COMMUNITY_NAME_TAG_STRING + EQUAL_TO_STRING +
				(String)v.elementAt(aliFields.indexOf("Community Name")));

		taggedData.addElement(STATE_TAG_STRING + EQUAL_TO_STRING +
				(String)v.elementAt(aliFields.indexOf("State")));

		taggedData.addElement(MAINNPA_TAG_STRING + EQUAL_TO_STRING +
				(String)v.elementAt(aliFields.indexOf("MainNPA")));

		taggedData.addElement(CUTOMER_NAME_TAG_STRING + EQUAL_TO_STRING +
				(String)v.elementAt(aliFields.indexOf("Customer Name")));

		taggedData.addElement(CLASS_OF_SERVICE_TAG_STRING + EQUAL_TO_STRING +
				(String)v.elementAt(aliFields.indexOf("Class of Service")));

		taggedData.addElement(TYPE_OF_SERVICE_TAG_STRING + EQUAL_TO_STRING +
				(String)v.elementAt(aliFields.indexOf("Type of Service")));

		taggedData.addElement(EXCHANGE_TAG_STRING + EQUAL_TO_STRING +
				(String)v.elementAt(aliFields.indexOf("Exchange")));

		taggedData.addElement(MAIN_TNO_TAG_STRING + EQUAL_TO_STRING +
				(String)v.elementAt(aliFields.indexOf("Main Telephone Number")));

		taggedData.addElement(ORDER_NO_TAG_STRING + EQUAL_TO_STRING +
				(String)v.elementAt(aliFields.indexOf("Order Number")));

		// dateStamp is used unchanged, with no format check.
		taggedData.addElement(COMPLETION_DATE_TAG_STRING + EQUAL_TO_STRING +
				dateStamp);

		taggedData.addElement(COUNTY_ID_TAG_STRING + EQUAL_TO_STRING +
				(String)v.elementAt(aliFields.indexOf("County ID")));

		taggedData.addElement(COMPANY_ID_TAG_STRING + EQUAL_TO_STRING +
				(String)v.elementAt(aliFields.indexOf("Company ID")));

		taggedData.addElement(ZIP_CODE_TAG_STRING + EQUAL_TO_STRING +
				(String)v.elementAt(aliFields.indexOf("ZIP Code")));

		taggedData.addElement(ZIP_CODE_EXT_TAG_STRING + EQUAL_TO_STRING +
				(String)v.elementAt(aliFields.indexOf("ZIP Code Ext")));

		taggedData.addElement(CUTOMER_CODE_TAG_STRING + EQUAL_TO_STRING +
				(String)v.elementAt(aliFields.indexOf("Customer Code")));

		taggedData.addElement(COMMENTS_TAG_STRING + EQUAL_TO_STRING +
				(String)v.elementAt(aliFields.indexOf("Comments")));

		taggedData.addElement(LONGITUDE_TAG_STRING + EQUAL_TO_STRING +
				(String)v.elementAt(aliFields.indexOf("Longitude")));

		taggedData.addElement(LATITUDE_TAG_STRING + EQUAL_TO_STRING +
				(String)v.elementAt(aliFields.indexOf("Latitude")));

		taggedData.addElement(ELEVATION_TAG_STRING + EQUAL_TO_STRING +
				(String)v.elementAt(aliFields.indexOf("Elevation")));

		taggedData.addElement(TAR_CODE_TAG_STRING + EQUAL_TO_STRING +
				(String)v.elementAt(aliFields.indexOf("TAR Code")));

		taggedData.addElement(LOCATION_TAG_STRING + EQUAL_TO_STRING +
				(String)v.elementAt(aliFields.indexOf("Location")));

		taggedData.addElement(PROVIDER_RESERVED_TAG_STRING + EQUAL_TO_STRING +
				(String)v.elementAt(aliFields.indexOf("ProviderReserved")));

		return taggedData;
	}




	/**
	* This method will return the current Date as an MMDDYY String.
	*
	*/

	public static String getExtractDate(){

		// Builds today's date in the default time zone as MMDDYY. Month and day are zero-padded to
		// two digits and the year is cut to its last two digits; for example month 11, day 5 and a
		// year ending in "09" give "110509".
		Date d = new Date();
		java.util.Calendar cal = java.util.Calendar.getInstance();
		cal.setTime(d);
		// cal.YEAR and the other fields are static Calendar constants read through the instance.
		// MONTH counts from 0, hence the +1 below.
		int year = cal.get(cal.YEAR);
		int month = cal.get(cal.MONTH)+1;
		int date = cal.get(cal.DATE);

		String dString = new String();
		String mString = new String();
		String yString = year+"";

		if(date<10)
			dString = "0"+date;
		else
			dString = ""+date;

		if(month<10)
			mString = "0"+month;
		else
			mString = ""+month;

		// substring(2) drops the first two characters of the year, so a four-digit year keeps its
		// last two digits.
		return (mString + dString + yString.substring(2,yString.length()));
	}




	/* Methods related to PerfMon, Control Center Service stuff */


	public static boolean isE911ServerActive(String hostName){
		// A null or empty host name returns false without asking ControlCenter.
		if (hostName==null || hostName.equals("")) {
			return false;
		}

		return ControlCenter.isE911ServerActive(hostName);
	}

	/**
	 * Issues the start request, then blocks the calling thread for MAX_SERVICE_QUERY_WAIT_TIME
	 * (3000 ms). An interrupt ends the wait early and is only logged; the interrupt status is not
	 * restored.
	 */
	public static void startE911Server(String hostName) {
		ControlCenter.startE911Server(hostName);
		try {
			// The wait runs after the start request, not before it, so the caller regains control
			// only once the delay has passed.
			Thread.sleep(MAX_SERVICE_QUERY_WAIT_TIME);
		} catch (InterruptedException ex) {
				_tracer.error(ex.getMessage());
		}
	}

	public static void stopE911Server(String hostName) {
		ControlCenter.stopE911Server(hostName);
	}

	/**
	 * Same pattern as startE911Server, but with a fixed wait of 8000 ms after the discovery-engine
	 * start request.
	 */
	public static void startDEService(String hostName) {
		ControlCenter.startDiscoveryEngine(hostName);
		try {
			Thread.sleep(8000L);
		} catch (InterruptedException ex) {
			_tracer.error(ex.getMessage());
		}
	}

	public static void stopDEService(String hostName) {
		ControlCenter.stopDiscoveryEngine(hostName);
	}

	/**
	 * Copies the elements into a JGL Array, sorts them with LessString, and returns them in a new
	 * Vector. The input vector is not reordered, and its elements must be Strings.
	 */
	public static Vector sortVector(Vector v) {

		Array sarray = new Array();
		for(int i=0;i<v.size();i++)
			sarray.add(v.elementAt(i));
		Sorting.sort(sarray, new LessString());

		Vector result=new Vector();
		for(int i=0;i<sarray.size();i++){
			result.addElement(sarray.at(i));
		}
		return result;
	}
	/**
	 * Turns a "year-month" node name into "MonthName year": a name whose tokens are "X" and "04"
	 * gives "April X". Month index 0 maps to "Test". The second token must parse as an integer
	 * between 0 and 12, or parseInt or the array lookup throws.
	 */
	public static String getMonthFromNodeName(String nodeName)
	{
		// Index 0 is a placeholder so that month numbers 1 to 12 index their names directly.
		String [] months = {"Test",
			"January",
			"February",
			"March",
			"April",
			"May",
			"June",
			"July",
			"August",
			"September",
			"October",
			"November",
			"December"};
		String [] tagData = {};
		int monthIndex = 0;
			tagData = AppProperties.tokenize(nodeName,"-");
			// parseInt accepts a leading zero, so "04" gives 4.
			monthIndex = Integer.parseInt(tagData[1]);
		   	return months[monthIndex] + " " + tagData[0];

   }

   /**
    * Builds a Date for the first day of the month named by a "year-month" node name. Both tokens
    * must parse as integers; a non-numeric token throws NumberFormatException.
    */
   public static Date getDateFromNodeName(String nodeName)
	{
	   	String [] tagData = {};
		Date d = new Date();
		int monthIndex = 0;
		int year = 0;
		tagData = AppProperties.tokenize(nodeName,"-");
		monthIndex = Integer.parseInt(tagData[1]);
		// Calendar months count from 0, so month 4 in the name becomes 3 here.
		monthIndex--;

		year = Integer.parseInt(tagData[0]);
		java.util.Calendar cal = java.util.Calendar.getInstance();
		// set(year, month, date) changes only those three fields. The hour, minute, second and
		// millisecond keep the current time of day from getInstance.
		cal.set(year, monthIndex, 1);
		d = cal.getTime();
		return d;
   }

   /**
    * Subtracts monthsToSubtract from a "year-month" string and returns "year-MM". If either part
    * fails to parse, the error is logged and that part counts as 0.
    */
   public static String subtractMonthsFromDateStr( String yearMonthStr, int monthsToSubtract ){
  	   String [] yearMonth = AppProperties.tokenize( yearMonthStr, "-" );
  	   int year = 0;
  	   int month = 0;
  	   try{
  	   	  year = Integer.valueOf( yearMonth[0] ).intValue();
  	   	  month = Integer.valueOf( yearMonth[1] ).intValue();
  	   }catch( Exception e ){
  	   	   _tracer.error(e.getMessage());
  	   }
  	   // Whole years are removed first: 17 months removes one year here and leaves 5 months for
  	   // the step below.
  	   int finalYear = year - (monthsToSubtract/12);
  	   int finalMonth = 0;
  	   int additionalMonthsToSubtract = monthsToSubtract % 12;
  	   // With 5 months left: month 08 becomes 03 in the same year; month 05 becomes December of
  	   // the previous year; month 03 becomes 12 - (5 - 3) = 10 of the previous year.
  	   if( month > additionalMonthsToSubtract ){
  	   	   finalMonth = month-additionalMonthsToSubtract;
  	   }else if( month == additionalMonthsToSubtract ){
  	   	   finalYear--;
  	   	   finalMonth = 12;
  	   }else{
  	   	   finalYear--;
  	   	   finalMonth = 12 - (additionalMonthsToSubtract-month);
  	   }
	   String finalMonthStr = String.valueOf( finalMonth );
	   if( finalMonth < 10 ){
	   	   finalMonthStr = "0"+finalMonth;
	   }
	   return finalYear+"-"+finalMonthStr;

   }

   /**
    * Returns the number part of a combined "pattern--number" string with '-', ' ', ')', '(' and
    * '.' removed. For example "RP--(12) 3-4" gives "1234". When the separator is absent nothing
    * from rpAni is used, and null gives "".
    */
   public static String getAnifromRoutePattern(String rpAni) {
	   String aniNumber = "";
	   String[] aniTokens = new String[0];
	   String formattedaniNumber = "";

	   if (rpAni==null) return "";

	   int index = rpAni.indexOf(ROUTE_PATTERN_ANI_SEPERATOR);
	   if (index!=-1) {
		   // Only the first "--" counts; everything after it, including any later "--", becomes
		   // part of the number and is then stripped of dashes.
		   aniNumber = rpAni.substring(index+ROUTE_PATTERN_ANI_SEPERATOR.length(),rpAni.length());
		}

		// The pieces between filtered characters are joined back without separators.
		aniTokens = AppProperties.tokenize(aniNumber,"- )(.");
		for (int j = 0; j < aniTokens.length; j++)
			formattedaniNumber = formattedaniNumber + aniTokens[j];

		return formattedaniNumber;

   }

   /**
    * Returns the text before the first "--". If there is no separator the whole input is returned,
    * and null gives "". For example "RP1--555" gives "RP1".
    */
   public static String getRoutePatternfromRoutePatternANI(String rpAni) {
	   String rp = "";

	   if (rpAni==null) return "";

	   int index = rpAni.indexOf(ROUTE_PATTERN_ANI_SEPERATOR);
	   if (index!=-1) {
		   rp = rpAni.substring(0,index);
		return rp;
		}

	   return rpAni;
   }

   /**
	* This method  will take as input a LDAP URL and
	* will return the IP Address from it. The format
	* of the LDAP URL is : ldap://ipOfServer:port
	*
	* @param ldapurl - URL of the ldap server.
	* @return ldapIP - the ipaddress of the ldapserver.
	*/

	public static String getIPFromLdapUrl(String ldapurl) {

		String[] tokens = new String[0];
		String ldapIP = "";
		String path = "//";
		if (ldapurl==null) return "";
		tokens  = AppProperties.tokenize(ldapurl,":");
		if(tokens.length>1)
		{
		ldapIP  = tokens[1];
		// The first two characters are cut by length only, without checking that they are "//". A
		// second token shorter than two characters throws StringIndexOutOfBoundsException.
		ldapIP  = ldapIP.substring(path.length(),ldapIP.length());
		return ldapIP;
		}
		return "";
   }


   /**
    * Counts by consuming the enumeration, so it is exhausted afterwards and cannot be reused by
    * the caller.
    */
   public static int getSizeOfEnumeration(Enumeration enumeration){

		int i = 0;
		while(enumeration.hasMoreElements()){
			i++;
			enumeration.nextElement();
		}
		return i;
	}

	/**
	 * This method will retrieve the string removing the characters
	 * like '-' , ')' , '(' , ' ' and will return the string.
	 */
	public static String stringFilter(String str){

		// Removes every space, '-', '(', ')' and '.' and keeps all other characters in order. For
		// example "(12) 3-4.5" gives "12345". A null str throws NullPointerException at length().
		int i = 0;
		char c ;
		String filteredValues = " -().";
		String returnString = "";
		while(i<str.length()){
			c = str.charAt(i);
			if(filteredValues.indexOf(c) == -1){
				returnString = returnString +c;
			}
			i++;
		}

		return returnString;
	}


	/**
	 * This method will retrieve the string removing the characters
	 * given in filteredValues and will return the string.
	 */
	public static String stringFilter(String str,String filteredValues){

		// Same character-by-character filter, but the characters to remove come from the caller.
		// An empty filteredValues returns a copy of str.
		int i = 0;
		char c ;
		String returnString = "";
		while(i<str.length()){
			c = str.charAt(i);
			if(filteredValues.indexOf(c) == -1){
				returnString = returnString +c;
			}
			i++;
		}

		return returnString;
	}

	/**
	 * This method will format the MAC address
	 * It returns an empty string if mac address is null or empty
	 * It returns formatted macaddress if mac address does not contain "-".
	 * if mac address already contains "-" it will return the mac address in lower case with out any format.
	 * This can be used where ever the application needs a standard format.
	 */
	public static String formatMacAddress(String str){
	    // Null or blank input gives "". Input that already contains '-' is only lower-cased; it is
	    // not regrouped.
	    if(str==null || str.trim().equals("") )
	        return "";
	    else if(str.indexOf("-")>-1)
	        return str.toLowerCase();
	    char[] buf = str.toCharArray();
	    StringBuffer temp = new StringBuffer(buf.length + 10);
	    int count = 0;
	    for(int i=0; i<buf.length; i++) {
	      temp.append(buf[i]);
	      // A dash is inserted after every second character except at the very end, so "AABBCC"
	      // gives "aa-bb-cc" and an odd length "AABBC" gives "aa-bb-c".
	      if (++count == 2 && i != buf.length - 1) {
	        temp.append('-');
	        count = 0;
	      }
	    }
	    return temp.toString().trim().toLowerCase();
	  }


	/**
      * This method will build an IntradoZoneParams object from a vector whose
      * elements are ordered as in getZoneFields().
      */

	    public static IntradoZoneParams getIntradoZoneParamsFromVector(Vector v){

			 // Same positional reading of a getZoneFields row as getZoneParamsFromVector, with the
			 // same column type rules. The TestERL, "ERL Type" and "Level Of Service" columns are
			 // not read.
			 Vector zoneFields = getZoneFields();
		     Vector temp = new Vector();
		     String aniRoutePatternMappingList[] = {};
		     String securityList[] = {};


		     IntradoZoneParams zoneParams = new IntradoZoneParams();

		     zoneParams.zoneName = (String)v.elementAt(zoneFields.indexOf("ZoneName"));
		     zoneParams.zoneNotes = (String)v.elementAt(zoneFields.indexOf("ZoneNotes"));

		     zoneParams.houseNumber = (String)v.elementAt(zoneFields.indexOf("HouseNumber"));
		     zoneParams.houseNumberSuffix = (String)v.elementAt(zoneFields.indexOf("HouseNumberSuffix"));
		     zoneParams.streetName = (String)v.elementAt(zoneFields.indexOf("StreetName"));
		     zoneParams.prefixDirectional = (String)v.elementAt(zoneFields.indexOf("Prefix Directional"));
		     zoneParams.streetSuffix = (String)v.elementAt(zoneFields.indexOf("Street Suffix"));
		     zoneParams.postDirectional = (String)v.elementAt(zoneFields.indexOf("Post Directional"));
		     zoneParams.communityName = (String)v.elementAt(zoneFields.indexOf("Community Name"));
		     zoneParams.state = (String)v.elementAt(zoneFields.indexOf("State"));
		     zoneParams.mainNPA = (String)v.elementAt(zoneFields.indexOf("MainNPA"));
		     zoneParams.customerName = (String)v.elementAt(zoneFields.indexOf("Customer Name"));
		     zoneParams.classofService = (String)v.elementAt(zoneFields.indexOf("Class of Service"));
		     zoneParams.typeofService = (String)v.elementAt(zoneFields.indexOf("Type of Service"));
		     zoneParams.exchange = (String)v.elementAt(zoneFields.indexOf("Exchange"));
		     zoneParams.mainTNo = (String)v.elementAt(zoneFields.indexOf("Main Telephone Number"));
		     zoneParams.orderNo = (String)v.elementAt(zoneFields.indexOf("Order Number"));
		     zoneParams.countyID = (String)v.elementAt(zoneFields.indexOf("County ID"));
		     zoneParams.companyID = (String)v.elementAt(zoneFields.indexOf("Company ID"));
		     zoneParams.zipCode = (String)v.elementAt(zoneFields.indexOf("ZIP Code"));
		     zoneParams.zipCodeExt = (String)v.elementAt(zoneFields.indexOf("ZIP Code Ext"));
		     zoneParams.customerCode = (String)v.elementAt(zoneFields.indexOf("Customer Code"));
		     zoneParams.comments = (String)v.elementAt(zoneFields.indexOf("Comments"));
		     zoneParams.longitude = (String)v.elementAt(zoneFields.indexOf("Longitude"));
		     zoneParams.latitude = (String)v.elementAt(zoneFields.indexOf("Latitude"));
		     zoneParams.elevation = (String)v.elementAt(zoneFields.indexOf("Elevation"));
		     zoneParams.tarCode = (String)v.elementAt(zoneFields.indexOf("TAR Code"));
		     zoneParams.location = (String)v.elementAt(zoneFields.indexOf("Location"));
		     zoneParams.providerReserved = (String)v.elementAt(zoneFields.indexOf("ProviderReserved"));
		     zoneParams.timeZone = (String)v.elementAt(zoneFields.indexOf("Time Zone"));

		     temp = convertStringtoVector(((String)v.elementAt(zoneFields.indexOf("ANISettings"))).trim(),";");
		     aniRoutePatternMappingList = new String[temp.size()];
		     temp.copyInto(aniRoutePatternMappingList);

		     temp = convertStringtoVector(((String)v.elementAt(zoneFields.indexOf("SecuritySettings"))).trim(),";");
		     securityList = new String[temp.size()];
		     temp.copyInto(securityList);
		     zoneParams.aniSettings = aniRoutePatternMappingList;
		     zoneParams.securitySettings = securityList;

		     return zoneParams;
	    }

	    /**
	     * This method will build an IntradoZoneParams object for an off-premises zone
	     * from a vector whose elements are ordered as in getOffPremisesZoneFields().
	     */

		    public static IntradoZoneParams getOffPremisesZoneParamsFromVector(Vector v){

				 // Reads a getOffPremisesZoneFields row: only name, notes and the two
				 // ';'-separated lists are set. The address and time zone fields keep whatever the
				 // new object was constructed with.
				 Vector zoneFields = getOffPremisesZoneFields();
			     Vector temp = new Vector();
			     String aniRoutePatternMappingList[] = {};
			     String securityList[] = {};


			     IntradoZoneParams zoneParams = new IntradoZoneParams();

			     zoneParams.zoneName = (String)v.elementAt(zoneFields.indexOf("ZoneName"));
			     zoneParams.zoneNotes = (String)v.elementAt(zoneFields.indexOf("ZoneNotes"));



			     temp = convertStringtoVector(((String)v.elementAt(zoneFields.indexOf("ANISettings"))).trim(),";");
			     aniRoutePatternMappingList = new String[temp.size()];
			     temp.copyInto(aniRoutePatternMappingList);

			     temp = convertStringtoVector(((String)v.elementAt(zoneFields.indexOf("SecuritySettings"))).trim(),";");
			     securityList = new String[temp.size()];
			     temp.copyInto(securityList);
			     zoneParams.aniSettings = aniRoutePatternMappingList;
			     zoneParams.securitySettings = securityList;

			     return zoneParams;
		    }

    /**
	    * This method will map the tagged fields onto an IntradoZoneParams object.
	*/
	public static IntradoZoneParams arrangeIntradoFields(String[] s) {
		// Same "TAG=value" mapping rules as arrangeFields: a value stops at the next '=', a bare
		// tag sets "", unknown tags are ignored, and later duplicates overwrite earlier ones.
		String tag = "";
		String value = "";
		IntradoZoneParams z = new IntradoZoneParams();

		for (int i = 0; i < s.length; i++) {
			StringTokenizer st = new StringTokenizer(s[i], "=");
			if (st.hasMoreTokens())
				tag = st.nextToken();
			if (st.hasMoreTokens())
				value = st.nextToken();

			if (tag.equals(NPA_TAG_STRING))
				z.npa = value;

			if (tag.equals(CALLING_NUMBER_TAG_STRING))
				z.callingNumber = value;

			if (tag.equals(HOUSE_NUMBER_TAG_STRING))
				z.houseNumber = value;

			if (tag.equals(HOUSE_NUMBER_SUFFIX_TAG_STRING))
				z.houseNumberSuffix = value;

			if (tag.equals(STREETNAME_TAG_STRING))
				z.streetName = value;

			if (tag.equals(PREFIX_DIRECTIONAL_TAG_STRING))
				z.prefixDirectional = value;

			if (tag.equals(STREET_SUFFIX_TAG_STRING))
				z.streetSuffix = value;

			if (tag.equals(POST_DIRECTIONAL_TAG_STRING))
				z.postDirectional = value;

			if (tag.equals(COMMUNITY_NAME_TAG_STRING))
				z.communityName = value;

			if (tag.equals(STATE_TAG_STRING))
				z.state = value;

			if (tag.equals(MAINNPA_TAG_STRING))
				z.mainNPA = value;

			if (tag.equals(CUTOMER_NAME_TAG_STRING))
				z.customerName = value;

			if (tag.equals(CLASS_OF_SERVICE_TAG_STRING))
				z.classofService = value;

			if (tag.equals(TYPE_OF_SERVICE_TAG_STRING))
				z.typeofService = value;

			if (tag.equals(EXCHANGE_TAG_STRING))
				z.exchange = value;

			if (tag.equals(MAIN_TNO_TAG_STRING))
				z.mainTNo = value;

			if (tag.equals(ORDER_NO_TAG_STRING))
				z.orderNo = value;

			if (tag.equals(COMPLETION_DATE_TAG_STRING))
				z.completionDate = value;

			if (tag.equals(COUNTY_ID_TAG_STRING))
				z.countyID = value;

			if (tag.equals(COMPANY_ID_TAG_STRING))
				z.companyID = value;

			if (tag.equals(ZIP_CODE_TAG_STRING))
				z.zipCode = value;

			if (tag.equals(ZIP_CODE_EXT_TAG_STRING))
				z.zipCodeExt = value;

			if (tag.equals(CUTOMER_CODE_TAG_STRING))
				z.customerCode = value;

			if (tag.equals(COMMENTS_TAG_STRING))
				z.comments = value;

			if (tag.equals(LONGITUDE_TAG_STRING))
				z.longitude = value;

			if (tag.equals(LATITUDE_TAG_STRING))
				z.latitude = value;

			if (tag.equals(ELEVATION_TAG_STRING))
				z.elevation = value;

			if (tag.equals(TAR_CODE_TAG_STRING))
				z.tarCode = value;

			if (tag.equals(LOCATION_TAG_STRING))
				z.location = value;

			if (tag.equals(PROVIDER_RESERVED_TAG_STRING))
				z.providerReserved = value;

			tag = "";
			value = "";
		}

		return z;
	}



	/**
	* This method will comapre the old zoneParams and the updated zoneParams.
	* Will check for all the field IDs one by one and append a message for every
	* changed field to the string which will be returned from this method.
	*/

		public static String getUpdateChangeforIntradoZone(IntradoZoneParams oldOne, IntradoZoneParams newOne, AppProperties app) {

				// Compact comparison: for each differing field only the localized message is
				// appended. Values are included only for time zone changes. No separators are
				// added between fragments, nothing is trimmed at the end, and isUpdatedERL is not
				// touched. As in getUpdateChangeforZone, every compared String field must be
				// non-null, or the partial text is returned after the stack trace is printed.
				String updateChanges = new String();

				_tracer = E911AdminModel.getTracer();

				try {
					if(!oldOne.zoneNotes.trim().equals(newOne.zoneNotes.trim())){
							updateChanges += app.getString(_E911_CHANGED_ZONENOTES);
					}

					// Here the old zone counts as set whenever it is non-null and non-empty,
					// including the text "---Not Selected---". The new zone counts as unset when
					// it is empty or exactly "---Not Selected---" (case-sensitive). A set old zone
					// with an unset new one produces REMOVED, and an unset old zone with a set new
					// one produces INSERT.
					if(oldOne.timeZone != null && !oldOne.timeZone.isEmpty() ){
						if(newOne.timeZone != null && (newOne.timeZone == null || !newOne.timeZone.isEmpty()) && 
								!"---Not Selected---".equals(newOne.timeZone)){
							if(!oldOne.timeZone.trim().equals(newOne.timeZone.trim())){
								updateChanges += app.getString(_E911_CHANGED_TIMEZONE) + " from '" + oldOne.timeZone + "' to '" + newOne.timeZone.trim() + "'";
							}
						} else {
							updateChanges += app.getString(_E911_CHANGED_TIMEZONE_REMOVED) + " '" + oldOne.timeZone.trim() + "'";
						}
					} else if(newOne.timeZone != null && !newOne.timeZone.isEmpty() && !"---Not Selected---".equals(newOne.timeZone)){
						updateChanges += app.getString(_E911_CHANGED_TIMEZONE_INSERT) + " '" + newOne.timeZone.trim() + "'";
					}
					
					// Address fields report only that they changed. The old and new values are not
					// included in the text.
					if(!oldOne.houseNumber.trim().equals(newOne.houseNumber.trim())){
						updateChanges += app.getString(_E911_CHANGED_HOUSENUMBER);
					}

					if(!oldOne.houseNumberSuffix.trim().equals(newOne.houseNumberSuffix.trim())){
							updateChanges += app.getString(_E911_CHANGED_HOUSENUMBERSUFFIX);
					}

					if(!oldOne.streetName.trim().equals(newOne.streetName.trim())){

							updateChanges += app.getString(_E911_CHANGED_STREETNAME);
					}

					if(!oldOne.prefixDirectional.trim().equals(newOne.prefixDirectional.trim())){

							updateChanges += app.getString(_E911_CHANGED_PD);
					}

					if(!oldOne.streetSuffix.trim().equals(newOne.streetSuffix.trim())){

							updateChanges += app.getString(_E911_CHANGED_STREETSUFFIX);
					}

					if(!oldOne.postDirectional.trim().equals(newOne.postDirectional.trim())){
							updateChanges += app.getString(_E911_CHANGED_POSD);
					}

					if(!oldOne.mainNPA.trim().equals(newOne.mainNPA.trim())){
							updateChanges += app.getString(_E911_CHANGED_MAINNPA);
					}

					if(!oldOne.customerName.trim().equals(newOne.customerName.trim())){
							updateChanges += app.getString(_E911_CHANGED_CUSTOMERNAME);

					}

					if(!oldOne.classofService.trim().equals(newOne.classofService.trim())){

							updateChanges += app.getString(_E911_CHANGED_CLASSOFSERVICE);
					}

					if(!oldOne.typeofService.trim().equals(newOne.typeofService.trim())){


					updateChanges += app.getString(_E911_CHANGED_TYPEOFSERVICE);

					}

					if(!oldOne.exchange.trim().equals(newOne.exchange.trim())){

							updateChanges += app.getString(_E911_CHANGED_EXCHANGE);

					}

					if(!oldOne.mainTNo.trim().equals(newOne.mainTNo.trim())){

							updateChanges += app.getString(_E911_CHANGED_MAINTNO);
					}
					if(!oldOne.orderNo.trim().equals(newOne.orderNo.trim())){
							updateChanges += app.getString(_E911_CHANGED_ORDERNO);
					}

					if(!oldOne.companyID.trim().equals(newOne.companyID.trim())){
							updateChanges += app.getString(_E911_CHANGED_COMPANYID);


					}


					if(!oldOne.customerCode.trim().equals(newOne.customerCode.trim())){
							updateChanges += app.getString(_E911_CHANGED_CUSTOMERCODE);
					}

					if(!oldOne.comments.trim().equals(newOne.comments.trim())){
							updateChanges += app.getString(_E911_CHANGED_COMMENTS);
					}




					if(!oldOne.longitude.trim().equals(newOne.longitude.trim())){

							updateChanges += app.getString(_E911_CHANGED_LONGITUDE);
					}

					if(!oldOne.latitude.trim().equals(newOne.latitude.trim())){
							updateChanges += app.getString(_E911_CHANGED_LATITUDE);
					}

					if(!oldOne.elevation.trim().equals(newOne.elevation.trim())){
							updateChanges += app.getString(_E911_CHANGED_ELEVATION);
					}


					if(!oldOne.communityName.trim().equals(newOne.communityName.trim())){
							updateChanges += app.getString(_E911_CHANGED_COMMUNITYNAME);
					}

					if(!oldOne.state.trim().equals(newOne.state.trim())){
							updateChanges += app.getString(_E911_CHANGED_STATE);
					}

					if(!oldOne.countyID.trim().equals(newOne.countyID.trim())){
							updateChanges += app.getString(_E911_CHANGED_COUNTYID);
					}

					if(!oldOne.zipCode.trim().equals(newOne.zipCode.trim())){
							updateChanges += app.getString(_E911_CHANGED_ZIP);
					}

					if(!oldOne.zipCodeExt.trim().equals(newOne.zipCodeExt.trim())){
							updateChanges += app.getString(_E911_CHANGED_ZIP_EXT);
					}

					if(!oldOne.tarCode.trim().equals(newOne.tarCode.trim())){
							updateChanges += app.getString(_E911_CHANGED_TAR);
					}

					if(!oldOne.location.trim().equals(newOne.location.trim())){
							updateChanges += app.getString(_E911_CHANGED_LOC);
					}
					if(!oldOne.providerReserved.trim().equals(newOne.providerReserved.trim())){
							updateChanges += app.getString(_E911_CHANGED_RVD);
					}

					// List comparison by length: a longer new list gives RP_ADDED, and a shorter
					// one gives RP_REMOVED. At equal length, RP_UPDATED is appended once if any
					// entry of the new list is missing from the old. Same entries in another order
					// give nothing. newOne.aniSettings must be non-null whenever the old one is.
					if(oldOne.aniSettings != null){

					if(oldOne.aniSettings.length < newOne.aniSettings.length) {
						updateChanges += app.getString(_E911_CHANGED_RP_ADDED);
					} // If oldOne.aniSettings length is less than newOne.aniSettings
					else if(oldOne.aniSettings.length <= newOne.aniSettings.length){

						// The vector named oldV holds the new settings and newV the old ones, so
						// the loop checks each new entry against the old list.
						Vector oldV = convertStringArraytoVector(newOne.aniSettings);
						Vector newV = convertStringArraytoVector(oldOne.aniSettings);

						for(int i=0;i<oldV.size();i++){

							if(!newV.contains(oldV.elementAt(i))){
								updateChanges += app.getString(_E911_CHANGED_RP_UPDATED);
								break;
							}
						}

					} // If oldOne.aniSettings length is equal to newOne.aniSettings
					else{
						updateChanges += app.getString(_E911_CHANGED_RP_REMOVED);
					}// If oldOne.aniSettings length is greater than newOne.aniSettings
					}

					// Same length-then-membership rule for the security lists, using the
					// SEC_ADDED, SEC_UPDATED and SEC_REMOVED messages.
					if(oldOne.securitySettings != null){

					if(oldOne.securitySettings.length < newOne.securitySettings.length) {
						updateChanges += app.getString(_E911_CHANGED_SEC_ADDED);
					} // If oldOne.securitySettings length is less than newOne.securitySettings
					else if(oldOne.securitySettings.length <= newOne.securitySettings.length){

						Vector oldV = convertStringArraytoVector(newOne.securitySettings);
						Vector newV = convertStringArraytoVector(oldOne.securitySettings);

						for(int i=0;i<oldV.size();i++){

							if(!newV.contains(oldV.elementAt(i))){
								updateChanges += app.getString(_E911_CHANGED_SEC_UPDATED);
								break;
							}
						}

					} // If oldOne.securitySettings length is equal to newOne.securitySettings
					else{
						updateChanges += app.getString(_E911_CHANGED_SEC_REMOVED);
					}// If oldOne.securitySettings length is greater than newOne.securitySettings
					}


	    }
	    catch(Exception ex){
				ex.printStackTrace();
			}
			return updateChanges;
		}


	    	/**
			* This method will comapre the old off-premises zoneParams and the updated zoneParams.
			* Will check the notes, ELIN and security settings and append a message for every
			* change to the string which will be returned from this method.
			*/

				public static String getUpdateChangeforOffPremisesZone(IntradoZoneParams oldOne, IntradoZoneParams newOne, AppProperties app) {

						// Off-premises version of the compact comparison: only the notes and the
						// two settings lists are checked, using the same length-then-membership
						// rules as getUpdateChangeforIntradoZone.
						String updateChanges = new String();

						_tracer = E911AdminModel.getTracer();

						try {
							if(!oldOne.zoneNotes.trim().equals(newOne.zoneNotes.trim())){
									updateChanges += app.getString(_E911_CHANGED_ZONENOTES);
							}

							// Longer new list gives ADDED, shorter gives REMOVED, and equal length
							// gives UPDATED once if any new entry is missing from the old list.
							if(oldOne.aniSettings != null){

							if(oldOne.aniSettings.length < newOne.aniSettings.length) {
								updateChanges += app.getString(_E911_CHANGED_RP_ADDED);
							} // If oldOne.aniSettings length is less than newOne.aniSettings
							else if(oldOne.aniSettings.length <= newOne.aniSettings.length){

								Vector oldV = convertStringArraytoVector(newOne.aniSettings);
								Vector newV = convertStringArraytoVector(oldOne.aniSettings);

								for(int i=0;i<oldV.size();i++){

									if(!newV.contains(oldV.elementAt(i))){
										updateChanges += app.getString(_E911_CHANGED_RP_UPDATED);
										break;
									}
								}

							} // If oldOne.aniSettings length is equal to newOne.aniSettings
							else{
								updateChanges += app.getString(_E911_CHANGED_RP_REMOVED);
							}// If oldOne.aniSettings length is greater than newOne.aniSettings
							}

							if(oldOne.securitySettings != null){

							if(oldOne.securitySettings.length < newOne.securitySettings.length) {
								updateChanges += app.getString(_E911_CHANGED_SEC_ADDED);
							} // If oldOne.securitySettings length is less than newOne.securitySettings
							else if(oldOne.securitySettings.length <= newOne.securitySettings.length){

								Vector oldV = convertStringArraytoVector(newOne.securitySettings);
								Vector newV = convertStringArraytoVector(oldOne.securitySettings);

								for(int i=0;i<oldV.size();i++){

									if(!newV.contains(oldV.elementAt(i))){
										updateChanges += app.getString(_E911_CHANGED_SEC_UPDATED);
										break;
									}
								}

							} // If oldOne.securitySettings length is equal to newOne.securitySettings
							else{
								updateChanges += app.getString(_E911_CHANGED_SEC_REMOVED);
							}// If oldOne.securitySettings length is greater than newOne.securitySettings
							}


			    }
			    catch(Exception ex){
					// Unlike the other comparison methods, failures here go to the tracer with the
					// full stack trace rather than to standard error.
					_tracer.error(_tracer.getStackTrace(ex));
				}
					return updateChanges;
				}



       /**
        * Six column names; their order sets the positions that getsecurityParamsFromVector reads,
        * with securityId at index 0 and UserGroup at index 5.
        */
       public static Vector getSecurityFields(){
    	      Vector v = new Vector();
    	      String[] securityFileds = {"securityId","securityName","securityNumber","securityEmailAddress","securityPagerAddress","UserGroup"};
    	      v=convertStringArraytoVector(securityFileds);
    	      return v;
       }

	  /**
	   * Reads a six-column row laid out as getSecurityFields. All columns must be Strings, and the
	   * row needs at least six elements.
	   */
	  public static E911SecurityParams getsecurityParamsFromVector(Vector v){
		  Vector securiyFields=getSecurityFields();
          E911SecurityParams securityParams = new E911SecurityParams();
		  securityParams.securityID    	 	= (String)v.elementAt(securiyFields.indexOf("securityId"));
          securityParams.securityName     	= (String)v.elementAt(securiyFields.indexOf("securityName"));
	      securityParams.securityNumber       = (String)v.elementAt(securiyFields.indexOf("securityNumber"));
	      securityParams.securityEmail    	= (String)v.elementAt(securiyFields.indexOf("securityEmailAddress"));
	      securityParams.securityPager      	= (String)v.elementAt(securiyFields.indexOf("securityPagerAddress"));
	      securityParams.securityUsergroupname  = (String)v.elementAt(securiyFields.indexOf("UserGroup"));

		  return securityParams;

	  }

	  /**
  		* This method will comapre the old securityfields and the updated securityfields.
  		* Will check for all the field IDs one by one and describe every changed field
  		* in the string which will be returned from this method.
 		*/

  		public static String getUpdateChangeforSecurityData(E911SecurityParams oldOne, E911SecurityParams newOne, AppProperties app) {

  				// Same three-case pattern as getUpdateChangeforZone (insert, remove, "from ...
  				// to"), applied to the five contact fields. All five share the same three message
  				// keys, so only the quoted values show which field changed. The security ID is not
  				// compared.
  				String updateChanges = new String();

  				_tracer = E911AdminModel.getTracer();

  				try {

  					if(!oldOne.securityName.trim().equals(newOne.securityName.trim())){
  						if(oldOne.securityName.trim().length() == 0)
  							updateChanges += app.getString(_E911_CHANGED_SECURITY_INSERT) + " '" + newOne.securityName.trim()+ "', ";
  						else
  							if(newOne.securityName.trim().length() == 0)
  							updateChanges += app.getString(_E911_CHANGED_SECURITY_REMOVED) + " '" + oldOne.securityName.trim() + "', ";
  						else
  							updateChanges += app.getString(_E911_CHANGED_SECURITY) + " from '" + oldOne.securityName.trim() + "' to '" + newOne.securityName.trim() + "', ";
  					}

  					if(!oldOne.securityNumber.trim().equals(newOne.securityNumber.trim())){
 						if(oldOne.securityNumber.trim().length() == 0)
 							updateChanges += app.getString(_E911_CHANGED_SECURITY_INSERT) + " '" + newOne.securityNumber.trim()+ "', ";
 						else
 							if(newOne.securityNumber.trim().length() == 0)
 							updateChanges += app.getString(_E911_CHANGED_SECURITY_REMOVED) + " '" + oldOne.securityNumber.trim() + "', ";
 						else
 							updateChanges += app.getString(_E911_CHANGED_SECURITY) + " from '" + oldOne.securityNumber.trim() + "' to '" + newOne.securityNumber.trim() + "', ";
 					}

 					if(!oldOne.securityEmail.trim().equals(newOne.securityEmail.trim())){
 						if(oldOne.securityEmail.trim().length() == 0)
 							updateChanges += app.getString(_E911_CHANGED_SECURITY_INSERT) + " '" + newOne.securityEmail.trim()+ "', ";
 						else
 							if(newOne.securityEmail.trim().length() == 0)
 							updateChanges += app.getString(_E911_CHANGED_SECURITY_REMOVED) + " '" + oldOne.securityEmail.trim() + "', ";
 						else
 							updateChanges += app.getString(_E911_CHANGED_SECURITY) + " from '" + oldOne.securityEmail.trim() + "' to '" + newOne.securityEmail.trim() + "', ";
 					}

 					if(!oldOne.securityPager.trim().equals(newOne.securityPager.trim())){
 						if(oldOne.securityPager.trim().length() == 0)
 							updateChanges += app.getString(_E911_CHANGED_SECURITY_INSERT) + " '" + newOne.securityPager.trim()+ "', ";
 						else
 							if(newOne.securityPager.trim().length() == 0)
 							updateChanges += app.getString(_E911_CHANGED_SECURITY_REMOVED) + " '" + oldOne.securityPager.trim() + "', ";
 						else
 							updateChanges += app.getString(_E911_CHANGED_SECURITY) + " from '" + oldOne.securityPager.trim() + "' to '" + newOne.securityPager.trim() + "', ";
 					}  
					if(!oldOne.securityUsergroupname.trim().equals(newOne.securityUsergroupname.trim())){
						if(oldOne.securityUsergroupname.trim().length() == 0)
							updateChanges += app.getString(_E911_CHANGED_SECURITY_INSERT) + " '" + newOne.securityUsergroupname.trim()+ "', ";
						else
							if(newOne.securityUsergroupname.trim().length() == 0)
							updateChanges += app.getString(_E911_CHANGED_SECURITY_REMOVED) + " '" + oldOne.securityUsergroupname.trim() + "', ";
						else
							updateChanges += app.getString(_E911_CHANGED_SECURITY) + " from '" + oldOne.securityUsergroupname.trim() + "' to '" + newOne.securityUsergroupname.trim() + "', ";
					}
  				// Only a non-empty result raises isUpdatedSecurityContact and loses its trailing
  				// ", ".
  				if(updateChanges.length() != 0){
  					isUpdatedSecurityContact = true;
  					updateChanges = updateChanges.substring(0,updateChanges.length()-2);
  				}
  	}
  	         catch(Exception ex){
  				 ex.printStackTrace();
  			  }
  				return updateChanges;
  		}



  	       /**
  	        * Four columns, in the order getsnmpv2ParamsFromVector reads them.
  	        */
  	       public static Vector getSnmpv2Fields(){
  	      	      Vector v = new Vector();
  	      	      String[] snmpv2Fileds = {"IP Address/Host Name",
  					"Timeout",
  					"Maximum Retry Attempts",
  					"Read Community"};
  	      	      v=convertStringArraytoVector(snmpv2Fileds);
  	      	      return v;
  	       }


  	       /**
  	        * Ten columns, in the order getsnmpv3ParamsFromVector reads them. The two "Required"
  	        * columns carry Boolean objects, not strings.
  	        */
  	       public static Vector getSnmpv3Fields(){
  	      	      Vector v = new Vector();
  	      	      String[] snmpv3Fileds = {"IP Address/Host Name",
  					"User Name",
  					"Authentication Required",
  					"Authentication Protocol",
  					"Authentication password",
  					"Privacy Required",
  					"Privacy Protocol",
  					"Privacy password",
  					"Timeout",
  					"Maximum Retry Attempts"};

  	      	      v=convertStringArraytoVector(snmpv3Fileds);
  	      	      return v;
  	       }

  	  /**
  	   * Reads a four-column row laid out as getSnmpv2Fields. Every column must be a String.
  	   */
  	  public static E911SnmpParams getsnmpv2ParamsFromVector(Vector v){
  		  Vector snmpv2Fields=getSnmpv2Fields();
          E911SnmpParams snmpv2Params = new E911SnmpParams();
          snmpv2Params.target    = (String)v.elementAt(snmpv2Fields.indexOf("IP Address/Host Name"));
          snmpv2Params.timeout     = (String)v.elementAt(snmpv2Fields.indexOf("Timeout"));
          snmpv2Params.retries       = (String)v.elementAt(snmpv2Fields.indexOf("Maximum Retry Attempts"));
          snmpv2Params.readCommunity    = (String)v.elementAt(snmpv2Fields.indexOf("Read Community"));
		  return snmpv2Params;

  	  }


  	  /**
  	   * Reads a ten-column row laid out as getSnmpv3Fields. If a cast or index fails, the error is
  	   * logged and the object is returned with only the fields assigned before the failure.
  	   */
  	  public static E911SnmpV3Params getsnmpv3ParamsFromVector(Vector v){
  		  
  		  _tracer=E911AdminModel.getTracer();
  		  _tracer.debug("Inside getsnmpv3ParamsFromVector");
  		  
  		  Vector snmpv3Fields=getSnmpv3Fields();
          E911SnmpV3Params snmpv3Params = new E911SnmpV3Params();
          
          try{
          
	          snmpv3Params.target    		= (String)v.elementAt(snmpv3Fields.indexOf("IP Address/Host Name"));
	          snmpv3Params.user    			= (String)v.elementAt(snmpv3Fields.indexOf("User Name"));
	          // The cast needs a Boolean object, so a String column here throws ClassCastException
	          // and stops the remaining assignments.
	          snmpv3Params.authRequired    	= (Boolean)v.elementAt(snmpv3Fields.indexOf("Authentication Required"));
	          snmpv3Params.authProtocol    	= (String)v.elementAt(snmpv3Fields.indexOf("Authentication Protocol"));
	          snmpv3Params.authPassphrase   = (String)v.elementAt(snmpv3Fields.indexOf("Authentication password"));
	          snmpv3Params.privRequired    	= (Boolean)v.elementAt(snmpv3Fields.indexOf("Privacy Required"));
	          snmpv3Params.privProtocol    	= (String)v.elementAt(snmpv3Fields.indexOf("Privacy Protocol"));	        
	          snmpv3Params.privPassphrase   = (String)v.elementAt(snmpv3Fields.indexOf("Privacy password"));
	          snmpv3Params.timeout    		= (String)v.elementAt(snmpv3Fields.indexOf("Timeout"));
	          snmpv3Params.retries       	= (String)v.elementAt(snmpv3Fields.indexOf("Maximum Retry Attempts"));
          }
          catch(Exception ex){
          		// Needs the tracer assigned at the top of this method.
          		_tracer.error("Failed to set values to object :" + ex.getMessage());
  			 	ex.printStackTrace();
  			 	
          }
		  return snmpv3Params;

  	  }


  	/**
  		* This method will comapre the old SNMP v2 fields and the updated SNMP v2 fields.
  		* Will check for all the field IDs one by one and describe every changed field
  		* in the string which will be returned from this method.
 		*/

  		public static String getUpdateChangeforSnmpv2Data(E911SnmpParams oldOne, E911SnmpParams newOne, AppProperties app) {

  				// Same three-case pattern over target, timeout, retries and read community. All
  				// four share the SNMP message keys, so only the quoted values tell them apart.
  				String updateChanges = new String();

  				_tracer = E911AdminModel.getTracer();

  				try {

  					if(!oldOne.target.trim().equals(newOne.target.trim())){
  						if(oldOne.target.trim().length() == 0)
  							updateChanges += app.getString(_E911_CHANGED_SNMP_INSERT) + " '" + newOne.target.trim()+ "', ";
  						else
  							if(newOne.target.trim().length() == 0)
  							updateChanges += app.getString(_E911_CHANGED_SNMP_REMOVED) + " '" + oldOne.target.trim() + "', ";
  						else
  							updateChanges += app.getString(_E911_CHANGED_SNMP) + " from '" + oldOne.target.trim() + "' to '" + newOne.target.trim() + "', ";
  					}

  					if(!oldOne.timeout.trim().equals(newOne.timeout.trim())){
 						if(oldOne.timeout.trim().length() == 0)
 							updateChanges += app.getString(_E911_CHANGED_SNMP_INSERT) + " '" + newOne.timeout.trim()+ "', ";
 						else
 							if(newOne.timeout.trim().length() == 0)
 							updateChanges += app.getString(_E911_CHANGED_SNMP_REMOVED) + " '" + oldOne.timeout.trim() + "', ";
 						else
 							updateChanges += app.getString(_E911_CHANGED_SNMP) + " from '" + oldOne.timeout.trim() + "' to '" + newOne.timeout.trim() + "', ";
 					}

 					if(!oldOne.retries.trim().equals(newOne.retries.trim())){
 						if(oldOne.retries.trim().length() == 0)
 							updateChanges += app.getString(_E911_CHANGED_SNMP_INSERT) + " '" + newOne.retries.trim()+ "', ";
 						else
 							if(newOne.retries.trim().length() == 0)
 							updateChanges += app.getString(_E911_CHANGED_SNMP_REMOVED) + " '" + oldOne.retries.trim() + "', ";
 						else
 							updateChanges += app.getString(_E911_CHANGED_SNMP) + " from '" + oldOne.retries.trim() + "' to '" + newOne.retries.trim() + "', ";
 					}

 					if(!oldOne.readCommunity.trim().equals(newOne.readCommunity.trim())){
 						if(oldOne.readCommunity.trim().length() == 0)
 							updateChanges += app.getString(_E911_CHANGED_SNMP_INSERT) + " '" + newOne.readCommunity.trim()+ "', ";
 						else
 							if(newOne.readCommunity.trim().length() == 0)
 							updateChanges += app.getString(_E911_CHANGED_SNMP_REMOVED) + " '" + oldOne.readCommunity.trim() + "', ";
 						else
 							updateChanges += app.getString(_E911_CHANGED_SNMP) + " from '" + oldOne.readCommunity.trim() + "' to '" + newOne.readCommunity.trim() + "', ";
 					}

  				// A non-empty description raises isUpdatedSnmpDetails and has its trailing ", "
  				// removed.
  				if(updateChanges.length() != 0){
  					isUpdatedSnmpDetails = true;
  					updateChanges = updateChanges.substring(0,updateChanges.length()-2);
  				}
  		}
  		         catch(Exception ex){
  					 ex.printStackTrace();
  				 }
  				 return updateChanges;
  		}

  		/**
  		 * This method will comapre the old SNMP v3 fields and the updated SNMP v3 fields.
  		 * Will check for all the field IDs one by one and describe every changed field
  		 * in the string which will be returned from this method.
 		 */

  		public static String getUpdateChangeforSnmpv3Data(E911SnmpV3Params oldOne, E911SnmpV3Params newOne, AppProperties app) {

				// Compares target, user, both passphrases, timeout and retries. The two "required"
				// flags and the two protocol fields are not compared, so a change only to them
				// returns "".
				String updateChanges = new String();

				_tracer = E911AdminModel.getTracer();

				try {

					if(!oldOne.target.trim().equals(newOne.target.trim())){
						if(oldOne.target.trim().length() == 0)
							updateChanges += app.getString(_E911_CHANGED_SNMP_INSERT) + " '" + newOne.target.trim()+ "', ";
						else
							if(newOne.target.trim().length() == 0)
							updateChanges += app.getString(_E911_CHANGED_SNMP_REMOVED) + " '" + oldOne.target.trim() + "', ";
						else
							updateChanges += app.getString(_E911_CHANGED_SNMP) + " from '" + oldOne.target.trim() + "' to '" + newOne.target.trim() + "', ";
					}

					if(!oldOne.user.trim().equals(newOne.user.trim())){
						if(oldOne.user.trim().length() == 0)
							updateChanges += app.getString(_E911_CHANGED_SNMP_INSERT) + " '" + newOne.user.trim()+ "', ";
						else
							if(newOne.user.trim().length() == 0)
							updateChanges += app.getString(_E911_CHANGED_SNMP_REMOVED) + " '" + oldOne.user.trim() + "', ";
						else
							updateChanges += app.getString(_E911_CHANGED_SNMP) + " from '" + oldOne.user.trim() + "' to '" + newOne.user.trim() + "', ";
					}

					// The passphrases take part in the comparison, but the text names only the
					// label 'Authentication password', never the old or new value.
					if(!oldOne.authPassphrase.trim().equals(newOne.authPassphrase.trim())){
						if(oldOne.authPassphrase.trim().length() == 0)
							updateChanges += app.getString(_E911_CHANGED_SNMP_INSERT) + " 'Authentication password', ";
						else
							if(newOne.authPassphrase.trim().length() == 0)
							updateChanges += app.getString(_E911_CHANGED_SNMP_REMOVED) + " 'Authentication password', ";
						else
							updateChanges += app.getString(_E911_CHANGED_SNMP) + " 'Authentication password', ";
					}
					
					
					if(!oldOne.privPassphrase.trim().equals(newOne.privPassphrase.trim())){
						if(oldOne.privPassphrase.trim().length() == 0)
							updateChanges += app.getString(_E911_CHANGED_SNMP_INSERT) + " 'Privacy password', ";
						else
							if(newOne.privPassphrase.trim().length() == 0)
							updateChanges += app.getString(_E911_CHANGED_SNMP_REMOVED) + " 'Privacy password', ";
						else
							updateChanges += app.getString(_E911_CHANGED_SNMP) + " 'Privacy password', ";
					}


					if(!oldOne.timeout.trim().equals(newOne.timeout.trim())){
						if(oldOne.timeout.trim().length() == 0)
							updateChanges += app.getString(_E911_CHANGED_SNMP_INSERT) + " '" + newOne.timeout.trim()+ "', ";
						else
							if(newOne.timeout.trim().length() == 0)
							updateChanges += app.getString(_E911_CHANGED_SNMP_REMOVED) + " '" + oldOne.timeout.trim() + "', ";
						else
							updateChanges += app.getString(_E911_CHANGED_SNMP) + " from '" + oldOne.timeout.trim() + "' to '" + newOne.timeout.trim() + "', ";
					}

					if(!oldOne.retries.trim().equals(newOne.retries.trim())){
						if(oldOne.retries.trim().length() == 0)
							updateChanges += app.getString(_E911_CHANGED_SNMP_INSERT) + " '" + newOne.retries.trim()+ "', ";
						else
							if(newOne.retries.trim().length() == 0)
							updateChanges += app.getString(_E911_CHANGED_SNMP_REMOVED) + " '" + oldOne.retries.trim() + "', ";
						else
							updateChanges += app.getString(_E911_CHANGED_SNMP) + " from '" + oldOne.retries.trim() + "' to '" + newOne.retries.trim() + "', ";
					}

					// Same ending as the v2 method: a non-empty result raises isUpdatedSnmpDetails
					// and has its final ", " cut.
					if(updateChanges.length() != 0){
					  	isUpdatedSnmpDetails = true;
					  	updateChanges = updateChanges.substring(0,updateChanges.length()-2);
					}
				}
				catch(Exception ex){
					ex.printStackTrace();
				}
				
				return updateChanges;
  		}
}
