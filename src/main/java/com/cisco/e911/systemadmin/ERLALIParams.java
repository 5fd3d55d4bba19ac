/*
 * Package-private holder of one ERL's name, notes, settings and ALI address fields. All are public
 * Strings that start empty, except testERL, which starts as the text "false". Unlike
 * E911ZoneParams, it keeps testERL as a String and adds sourceID and two extract-date fields.
 */
package com.cisco.e911.systemadmin;

class ERLALIParams {

	public String erlName, erlNotes, testERL, elinSettings, onSiteAlertSettings, 
					functionCode, npa, callingNumber, 
	    	houseNumber, houseNumberSuffix, prefixDirectional, streetName, streetSuffix, 
	    	postDirectional, communityName, state, location, customerName, classofService,
	    	typeofService, exchange, mainTNo, mainNPA, orderNo, extractDate, expandedExtractDate, 
	    	countyID, companyID, sourceID, zipCode, zipCodeExt, customerCode, comments, longitude,
	    	latitude, elevation, tarCode, providerReserved;
	
	ERLALIParams(){
		erlName = "";
		erlNotes = "";
		testERL = "false";
		elinSettings ="";
		onSiteAlertSettings = "";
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
		location = "";
		customerName ="";
		classofService = "";
		typeofService = "";
		exchange = "";
		mainTNo = "";
		mainNPA = "";
		orderNo = "";
		extractDate = "";
		expandedExtractDate = "";
		countyID = "";
		companyID = "";
		sourceID = "";
		zipCode = "";
		zipCodeExt = "";
		customerCode = "";
		comments = "";
		longitude = "";
		latitude = "";
		elevation = "";
		tarCode = "";
		providerReserved = "";
	}
}
