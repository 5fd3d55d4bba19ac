/*
 * Holds one zone's ALI address fields plus zone-level settings such as the ANI and security lists,
 * all as public strings or string arrays. The constructor sets every string field to "" and both
 * arrays default to empty, so a freshly built object has no null fields. getParams and setParams
 * convert the ALI fields to and from a positional Vector whose order must match the ALI field
 * names from E911HandleUtil.getALIFields.
 */
package com.cisco.e911.systemadmin.intrado;

import com.cisco.e911.systemadmin.E911HandleUtil;

import java.util.Vector;

public class IntradoZoneParams {
	
	//Normal fields
	public String functionCode;
	public String npa;
	public String callingNumber;
	public String houseNumber;
	public String houseNumberSuffix;
	public String prefixDirectional;
	public String streetName;
	public String streetSuffix;
	public String postDirectional;
	public String communityName;
	public String state;
	public String location;
	public String customerName;
	public String classofService;
	public String typeofService;
	public String exchange;
	public String mainTNo;
	public String mainNPA;
	public String orderNo;
	public String completionDate;
	public String countyID;
	public String companyID;
	public String zipCode;
	public String zipCodeExt;
	public String customerCode;
	public String comments;
	public String longitude;
	public String latitude;
	public String elevation;
	public String tarCode;
	public String providerReserved;
	
	//Additional things required by this interface
	public String zoneName;
	public String databaseProvider;
	public String zoneNotes;
	public String aniString;
	public String securityString;
	/**
	 * Each ANI entry is a string that the TN update handler splits on "--" to get the ELIN; the
	 * empty default means no updates are sent for the zone.
	 */
	public String[] aniSettings   = {};
	public String[] securitySettings = {};
	public String ALIUpdateStatus;
	public String los ;
	public String timeZone ;

	public IntradoZoneParams () {
		functionCode = "";
		npa = "";
		callingNumber = "";
		houseNumber = "";
		houseNumberSuffix = "";
		prefixDirectional = "";
		streetName = "";
		streetSuffix = "";
		postDirectional = "";
		communityName = "";
		state = "";
		mainNPA ="";
		location = "";
		customerName = "";
		classofService = "" ;
		typeofService = "";
		exchange = "";
		mainTNo = "";
		orderNo = "";
		completionDate = "";
		countyID = "";
		companyID = "";
		zipCode = "";
		zipCodeExt = "";
		customerCode = "" ;
		comments = "";
		longitude = "";
		latitude = "";
		elevation = "";
		tarCode = "";
		providerReserved = "";
		zoneName = "";
		databaseProvider = "";
		zoneNotes = "";
		aniString = "";
		securityString = "";
		ALIUpdateStatus = "";
		los = "" ;
		timeZone = "" ;
	}
	
	/**
	 * The order in which this Vector must return the parameters is the same order as present in the E911HandleUtil
	 * @return Vector - with parameters of the Zone
	 */
	public Vector getParams(){
		// Returns 28 values; functionCode, npa, callingNumber, completionDate and the zone-level
		// fields below the ALI block are not included.
		Vector v = new Vector();
		
		v.addElement(houseNumber);
		v.addElement(houseNumberSuffix);
		v.addElement(streetName);
		v.addElement(prefixDirectional);
		v.addElement(streetSuffix);
		v.addElement(postDirectional);
		v.addElement(communityName);
		v.addElement(state);
		v.addElement(mainNPA);
		v.addElement(customerName);
		v.addElement(classofService);
		v.addElement(typeofService);
		v.addElement(exchange);
		v.addElement(mainTNo);
		v.addElement(orderNo);
		v.addElement(countyID);
		v.addElement(companyID);
		v.addElement(zipCode);
		v.addElement(zipCodeExt);
		v.addElement(customerCode);
		v.addElement(comments);
		v.addElement(longitude);
		v.addElement(latitude);
		v.addElement(elevation);
		v.addElement(tarCode);
		v.addElement(location);
		v.addElement(providerReserved);
		v.addElement(ALIUpdateStatus);
		
		
		return v;
	}
	
	/**
	 * The order of this vector is assumed to be the same as present in the E911HandleUtil
	 * @param v - values of the Zone parameters
	 */
	public void setParams(Vector v){
		Vector aliFields = E911HandleUtil.getALIFields();
		// A Vector shorter than the 28 values that getParams produces is ignored, and every field
		// keeps its old value.
		if (v.size() < getParams().size())
			return;
		// Each field is read at the position its name has in the ALI field list, so that list must
		// contain every name used here, spelled exactly; the order of v follows that list, not
		// this method.
		houseNumber = (String)v.elementAt(aliFields.indexOf("HouseNumber"));
		houseNumberSuffix = (String)v.elementAt(aliFields.indexOf("HouseNumberSuffix"));
		streetName = (String)v.elementAt(aliFields.indexOf("StreetName"));
		prefixDirectional = (String)v.elementAt(aliFields.indexOf("Prefix Directional"));
		streetSuffix = (String)v.elementAt(aliFields.indexOf("Street Suffix"));
		postDirectional = (String)v.elementAt(aliFields.indexOf("Post Directional"));
		communityName = (String)v.elementAt(aliFields.indexOf("Community Name"));
		state = (String)v.elementAt(aliFields.indexOf("State"));
		mainNPA = (String)v.elementAt(aliFields.indexOf("MainNPA"));
		customerName = (String)v.elementAt(aliFields.indexOf("Customer Name"));
		classofService = (String)v.elementAt(aliFields.indexOf("Class of Service"));
		typeofService = (String)v.elementAt(aliFields.indexOf("Type of Service"));
		exchange = (String)v.elementAt(aliFields.indexOf("Exchange"));
		mainTNo = (String)v.elementAt(aliFields.indexOf("Main Telephone Number"));
		orderNo = (String)v.elementAt(aliFields.indexOf("Order Number"));
		// completionDate has no named slot and is taken from the last element of v instead of
		// being looked up by name.
		completionDate = (String)v.elementAt(v.size()-1);
		countyID = (String)v.elementAt(aliFields.indexOf("County ID"));
		companyID = (String)v.elementAt(aliFields.indexOf("Company ID"));
		zipCode = (String)v.elementAt(aliFields.indexOf("ZIP Code"));
		zipCodeExt = (String)v.elementAt(aliFields.indexOf("ZIP Code Ext"));
		customerCode = (String)v.elementAt(aliFields.indexOf("Customer Code"));
		comments = (String)v.elementAt(aliFields.indexOf("Comments"));
		longitude = (String)v.elementAt(aliFields.indexOf("Longitude"));
		latitude = (String)v.elementAt(aliFields.indexOf("Latitude"));
		elevation = (String)v.elementAt(aliFields.indexOf("Elevation"));
		tarCode = (String)v.elementAt(aliFields.indexOf("TAR Code"));
		location = (String)v.elementAt(aliFields.indexOf("Location"));
		providerReserved = (String)v.elementAt(aliFields.indexOf("ProviderReserved"));
		ALIUpdateStatus = (String)v.elementAt(aliFields.indexOf("ALIUpdateStatus"));
		
	}
	
	
	
}
