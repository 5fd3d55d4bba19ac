package com.cisco.e911.aft.verizon;

import com.cisco.e911.aft.ALIHeaderParams;
import com.cisco.e911.aft.ALITrailerParams;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.util.E911TracerLog;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/**
 * This class builds a fixed-width ALI export file with one header line, the data lines and one
 * trailer line. Each line is 512 characters when every input fits its width. One instance collects
 * the records for one file. A workable order is setData and formV2DataRecord per record, then
 * setHeaderData, setTrailerData, formV2HeaderRecord and formV2TrailerRecord, then writeToFile.
 */
public class VerizonExportUtil{
	
	String _fileName;
	
	/**
	 * This holds the formed data records in call order and is never cleared, so its size is the
	 * record count written to the trailer.
	 */
	Vector _dataRecords = new Vector();
		
	// Header Record String		
	String _headerRecord = new String();
		
	// Trailer Record String
	String _trailerRecord = new String();
		
	// Data Record Strings
	
	/**
	 * String constant DATA_RECORD_TYPE_TAG_STRING.
	 */
	public static final String DATA_RECORD_TYPE_TAG_STRING = "DAT";
	
	/**
	 * String constant FUNCTION_CODE_TAG_STRING.
	 */
	public static final String FUNCTION_CODE_TAG_STRING = "FOC";
	
	
	/**
	 * String constant CALLING_TNO_TAG_STRING.
	 */
	public static final String CALLING_TNO_TAG_STRING = "CTN";
	
	/**
	 * String constant END_OF_RECORD_DELIMITER.
	 */
	public static final String END_OF_RECORD_DELIMITER = "";
		
		
	/**
	 * String constant FIELD_SEPERATOR.
	 */
	public static final String FIELD_SEPERATOR = "|";	

	
	/**
	 * String constant HEADER_RECORD_TYPE_TAG_STRING.
	 */
	public static final String HEADER_RECORD_TYPE_TAG_STRING = "HDR";
	
	/**
	 * String constant EXTRACT_DATE_TAG_STRING.
	 */
	public static final String EXTRACT_DATE_TAG_STRING = "EXD";
	
	/**
	 * String constant COMPANY_NAME_TAG_STRING.
	 */
	public static final String COMPANY_NAME_TAG_STRING = "CON";

	/**
	 * String constant CYCLE_COUNTER_TAG_STRING.
	 */
	public static final String CYCLE_COUNTER_TAG_STRING = "CYC";	
	
	/**
	 * String constant RECORD_COUNT_TAG_STRING.
	 */
	public static final String RECORD_COUNT_TAG_STRING = "REC";
	
	/**
	 * String constant HEADER_GENERALUSE_STRING.
	 */
	public static final String HEADER_GENERALUSE_STRING = "GEN";
	
	/**
	 * String constant TRAILER_RECORD_TYPE_TAG_STRING.
	 */
	public static final String TRAILER_RECORD_TYPE_TAG_STRING = "TLR";
	
	
	/**
	 * String constant NPA_TAG_STRING
	 */	
	public static final String NPA_TAG_STRING = "NPN";
	
	/**
	 * String constant HOUSE_NUMBER_TAG_STRING
	 */
	public static final String HOUSE_NUMBER_TAG_STRING = "HNO";
	
	/**
	 * String constant HOUSE_NUMBER_SUFFIX_TAG_STRING 
	 */
	public static final String HOUSE_NUMBER_SUFFIX_TAG_STRING = "HNS";
	
			
	/**
	 * String constant STREETNAME_TAG_STRING.
	 */
	public static final String STREETNAME_TAG_STRING = "STN";
	
	/**
	 * String constant PREFIX_DIRECTIONAL_TAG_STRING.
	 */
	public static final String PREFIX_DIRECTIONAL_TAG_STRING = "PRD";
	
	/**
	 * String constant STREET_SUFFIX_TAG_STRING.
	 */
	public static final String STREET_SUFFIX_TAG_STRING = "STS";
	
	/**
	 * String constant POST_DIRECTIONAL_TAG_STRING.
	 */
	public static final String POST_DIRECTIONAL_TAG_STRING = "POD";
	
	/**
	 * String constant COMMUNITY_NAME_TAG_STRING.
	 */
	public static final String COMMUNITY_NAME_TAG_STRING = "MCN";	
	
	/**
	 * String constant STATE_TAG_STRING.
	 */
	public static final String STATE_TAG_STRING = "STA";
	
	/**
	 * String constant LOCATION_TAG_STRING.
	 */
	public static final String LOCATION_TAG_STRING = "LOC";
	
	/**
	 * String constant MAINNPA_TAG_STRING.
	 */
	public static final String MAINNPA_TAG_STRING = "NPA";
	
	/**
	 * String constant CUTOMER_NAME_TAG_STRING.
	 */
	public static final String CUTOMER_NAME_TAG_STRING = "NAM";
	
	/**
	 * String constant CLASS_OF_SERVICE_TAG_STRING.
	 */
	public static final String CLASS_OF_SERVICE_TAG_STRING = "CLS";

	/**
	 * String constant TYPE_OF_SERVICE_TAG_STRING.
	 */
	public static final String TYPE_OF_SERVICE_TAG_STRING = "TYS";
	
	/**
	 * String constant EXCHANGE_TAG_STRING.
	 */
	public static final String EXCHANGE_TAG_STRING = "EXC";	
	
	
	/**
	 * String constant MAIN_TNO_TAG_STRING.
	 */
	public static final String MAIN_TNO_TAG_STRING = "MTN";
	
	/**
	 * String constant ORDER_NO_TAG_STRING.
	 */
	public static final String ORDER_NO_TAG_STRING = "ORD";
	
	
	/**
	 * String constant COMPLETION_DATE_TAG_STRING.
	 */
	public static final String COMPLETION_DATE_TAG_STRING = "CPD";
	
	/**
	 * String constant COUNTY_ID_TAG_STRING.
	 */
	public static final String COUNTY_ID_TAG_STRING = "COI";
	
	
	/**
	 * String constant COMPANY_ID_TAG_STRING.
	 */
	public static final String COMPANY_ID_TAG_STRING = "CPF";	
	
	
	/**
	 * String constant ZIP_CODE_TAG_STRING.
	 */
	public static final String ZIP_CODE_TAG_STRING = "ZIP";
	
	/**
	 * String constant ZIP_CODE_EXT_TAG_STRING.
	 */
	public static final String ZIP_CODE_EXT_TAG_STRING = "ZP4";	
	
	/**
	 * String constant CUTOMER_CODE_TAG_STRING.
	 */
	public static final String CUTOMER_CODE_TAG_STRING = "CUS";
	
	/**
	 * String constant COMMENTS_TAG_STRING.
	 */
	public static final String COMMENTS_TAG_STRING = "CMT";
	
	/**
	 * String constant LONGITUDE_TAG_STRING.
	 */
	public static final String LONGITUDE_TAG_STRING = "YCD";
	
	
	/**
	 * String constant LATITUDE_TAG_STRING.
	 */
	public static final String LATITUDE_TAG_STRING = "XCD";
	
	
	/**
	 * String constant ELEVATION_TAG_STRING.
	 */
	public static final String ELEVATION_TAG_STRING = "ZCD";
	
	/**
	 * String constant TAR_CODE_TAG_STRING.
	 */
	public static final String TAR_CODE_TAG_STRING = "TAR";
	
	/**
	 * String constant GENERAL_USE1_TAG_STRING.
	 */
	public static final String GENERAL_USE1_TAG_STRING = "GU1";	
	
	/**
	 * Member variable _functionCode.
	 */
	String _functionCode = "";
	
	/**
	 * Member variable _npa. This member holds the three-digit area code of the primary 
	 * directory listing number from service order.
	 */
	String _npa = "";
	
	/**
	 * Member variable _callingNumber.Data item,this member variable holds the seven-digit 
	 * telephone number of the subscriber line initiating an E9-1-1 call.	
	 */
	String _callingNumber = "";
	
	
	/**
	 * Member variable _houseNumber.Data item,this member holds the house or building number for the 
	 * service address associated with the directory listing.
	 */
	String _houseNumber = "";
	
	/**
	 * Member variable _houseNumberSuffix.Data item,this member holds an optional alpha character 
	 * that distinguishes a unique address from another address with the same house number and 
	 * street name from service order.
	 */
	String _houseNumberSuffix = "";
	
	/**
	 * Member variable _prefixDirectional.Data item,this member holds a 1 or 2 character abbreviation
	 * that identifies the prefix or pre-directional component of the directory listing service 
	 * street address from the service order.
	 */
	String _prefixDirectional = "";
	
	/**
	 * Member variable _streetName.Data item, this member holds the actual street name component of
	 *  the street address from service order.
	 */
	String _streetName = "";
	
	/**
	 * Member variable _streetSuffix.Data item, this member holds a 1 to 4 character abbreviation 
	 * that identifies the street suffix component of the directory listing service address from 
	 * service order.
	 */
	String _streetSuffix = "";	
	
	/**
	 * Member variable _postDirectional.Data item, this member holds a 1 or 2 character abbreviation
	 *  that identifies the post-directional component of the directory listing service address 
	 *  from service order.
	 */
	String _postDirectional = "";
	
	/**
	 * Member variable _communityName.Data item,this member holds the municipality or community name
	 *  required to uniquely define the directory listing service address from service order.
	 */
	String _communityName = "";
	
	/**
	 * Member variable _state.Data item,this member holds the two-character state code from service order.
	 */
	String _state = "";
	
	/**
	 * Member variable _location.Data item,this member holds a description of the physical location
	 *  of the station/service, required to uniquely identify the service listing address from 
	 *  service order.
	 */
	String _location = "";
	
	/**
	 * Member variable _customerName.Data item,this member holds this customer's name from service 
	 *  order.
	 */
	String _customerName = "";
	
	/**
	 * Member variable _classofService 
	 */
	String _classofService = "";
	
	/**
	 * Member variable _typeofService 
	 */
	String _typeofService = "";
	
	/**
	 * Member variable _exchange.Data item,this member holds the code that identifies 
	 * the interoffice serving area for this telephone number, which is assigned by telephone 
	 * company.
	 */
	String _exchange = "";
	
	/**
	 * Member variable _esn.Data item,this member holds the five-digit telephone switch number 
	 * assigned by the E9-1-1 telephone company.This is for wireless and CAMA switches.
	 */
	String _esn = "";
	
	/**
	 * Member variable _mainNo.Data item,this member holds the seven-digit main telephone number 
	 * assigned to the customer by the E9-1-1 telephone company.This number is to be used in the 
	 * event of a line status automatic number identification overflow condition.
	 */
	String _mainNo = "";
	
	/**
	 * Member variable _mainNPA.Data item,this member holds the main telephone area code assigned 
	 * to the customer by the E9-1-1 telephone company. This number is to be used whenever
	 * a line status automatic number identification overflow condition exists
	 */
	String _mainNPA = "";
	
	/**
	 * Member variable _orderNo.Data item,this member holds the order number assigned to each service
	 *  order by the E9-1-1 telephone company.	
	 */
	String _orderNo = "";
	
	/**
	 * Member variable _extractDate.Data item,this member holds the date the ALI data base was 
	 * extracted.
	 */
	String _extractDate = "";
	
	/**
	 * Member variable _countyID.Data item,this member holds the county assigned FIPS (Federal 
	 * Information Processing Standards) Code, comprised of the two-digit state FIPS code and the
	 * county three digit FIPS code. This number will uniquely identify the county in which this
	 *  address falls.
	 */
	String _countyID = "";	
	
	/**
	 * Member variable _companyID.Data item,this member holds the five character company code used
	 *  to identify the company from which the record originated.The E9-1-1 telephone company shall
	 *  assign this code.
	 */
	String _companyID = "";
	
	/**
	 * Member variable _sourceID.Data item,this member should be blank unless directed by the E9-1-1 
	 * telephone company to enter data indicating the source of ALI record.	
	 */
	String _sourceID = "";
	
	/**
	 * Member variable _zipCode.Data item, this member holds the zip code from service order.	
	 */
	String _zipCode = "";
	
	/**
	 * Member variable _zipCodeExt.Data item,this member holds the four digit extension of the postal 
	 * zip code from service order.
	 */
	String _zipCodeExt = "";
	
	/**
	 * Member variable _disabilityIndicator.Data item,this member holds the an alphanumeric that conveys the existence of a personal hardship that may include physical, mental, or medical limitations.
	 */
	String _disabilityIndicator = "";
		
	/**
	 * Member variable _generalUse.Data item,this member is Not Used.
	 */
	String _generalUse = "";
	
	/**
	 * Member variable _customerCode.	Data item,this member provides a valid customer code to identify all 
	NENA member agencies for which data is to be included in the ALI record. A maximum of three codes maybe entered.
	 */
	String _customerCode = "";
	
	/**
	 * Member variable _comments.Data item,this member  a user defined description to
	 *  provide additional information.
	 */
	String _comments = "";
	
			
	/**
	 * Member variable _longitude.Data item,this is latitude and longitude represented
	 *  in Geographic Decimal Degrees. The geodetic coordinate system, which is based on 
	 *  the earth as a perfect ellipsoid, will be used with NAD 83. 		                                                                        
	 */
	String _longitude = "";	
	
	/**
	 * Member variable _latitude.Data item,this is latitude and longitude represented
	 *  in Geographic Decimal Degrees. The geodetic coordinate system, which is based on 
	 *  the earth as a perfect ellipsoid, will be used with NAD 83.	                                                                        
	 */
	String _latitude="";	                               
	
	/**
	 * Member variable _elevation.Data item,this is elevation relative to mean sea level,
	 *  which corresponds to the geoid, which is described in WGS 84.  This value will 
	 *  be used for vertical location field. 
	 */
	String _elevation ="";
		
	
	/**
	 * Member variable _cellID.Data item,this is Cell identifier (Hex) of the wireless 
	 * cell site.	
	 */
	String _cellID ="";
		                                  
	/**
	 * Member variable _sectorID.Data item,this is sector identifier of the wireless 
	 * cell site.
	 */
	String _sectorID ="";
	
	/**
	 * Member variable _tarCode.Data item,this is Transfer Assignment Record (TAR) ID Code.
	 */
	String _tarCode = "";
	
	/**
	 * Member variable _reserved1.Bytes 50-70,this is reserved for future use.
	 */
	String _reserved1 = "";
	
	/**
	 * Member variable _alt.Bytes 71-80,this is Geographic Decimal Degrees. The geodetic coordinate system, which is based on the earth as a perfect ellipsoid, will be used with NAD 83.	
	 */
	String _alt = "";
		
	/**
	 * Member variable _expandedExtractDate.Bytes 80-87,this holds the date the ALI data base was 
	 * extracted.
	 */
	String _expandedExtractDate ="";
		
		
	/*
	 * Member variable _nenaReserved.Bytes 88-173,this are the version 1.1 NENA reserved. 
	 */
	String _nenaReserved ="";
	
	/**
	 * Member variable _reserved2.Bytes 174-204,this is reserved for future use.
	 */
	String _reserved2 ="";
	
	
	/**
	 * Member variable _endOfRecord.Byte 205,this field holds indicates the end of record delimiter.
	 */
	String _endOfRecord = "";
	
	// Header Strings
	
	/**
	 * Member variable _headerIndicator.This field identifies the header record for a data exchange
	 */
	String _headerIndicator = "";	
	
	/**
	 * Member variable _hExtractDate.This field holds the header extract date.
	 */
	String _hExtractDate = "";	
	
	/*
	 * Member variable _companyName.This field holds the company name.
	 */
	String _companyName = "";	
	
	/**
	 * Member variable _cycleCounter.Data item,this member holds the Cycle Counter.
	 */
	String _cycleCounter = "";
	
	/**
	 * Member variable _hCountyId.Data item,this member holds the header county ID.
	 */
	String _hCountyId = "";	
	
	/**
	 * Member variable _hState.Data item,this member holds the header state.
	 */
	String _hState = "";	
	
	/**
	 * Member variable _hgeneralUse.Data item,this member is General Use.
	 */
	String _hgeneralUse = "";	

	/**
	 * Member variable _releaseNumber.Data item,this member holds the Verizon version and release number.
	 */
	String _releaseNumber = "";
	
	/**
	 * Member variable _formatVersion.Data item,this member holds the NENA document version that Verizon uses
	 */
	String _formatVersion = "";
		
	/**
	 * Member variable _hexpandedExtractDate.Data item,this member holds extract date. YYYY is the year. 
	 * MM is the month. DD is the day.
	 */
	String _hexpandedExtractDate = "";	

	/*
	 * Member variable _hreserved.Data item,this is reserved for future use.
	 */
	String _hreserved = "";
	
	/**
	 * Member variable _hendOfRecord.Data item, this indicates the end of the header record.
	 */
	String _hendOfRecord = "";	
	
	// Trailer Strings
	
	/**
	 * Member variable _trailerIndicator.This field identifies the trailer record for a data exchange
	 */
	String _trailerIndicator = "";	
	
	
	/**
	 * Member variable _tExtractDate.This field holds the trailer extract date.
	 */
	String _tExtractDate = "";	
	
	
	/**
	 * Member variable _recordCount.Data item,this member holds the record count.
	 */
	String _recordCount = "";		
	
	/**
	 * Member variable _texpandedExtractDate.Data item,this member holds the trailer extract date.
	 */
	String _texpandedExtractDate = "";	
	
	/**
	 * Member variable _treserved.Data item,this member is reserved for future use.
	 */
	String _treserved = "";	
	
	
	/**
	 * Member variable _tendOfRecord.This field indicates the end of the trailer record.
	 */
	String _tendOfRecord = "";	
	
	
	String _v2reserved = "";
	
	String _v21reserved = "";
	
	/**
	 * This is the header filler, padded to 414 in setHeaderData.
	 */
	String _v2hreserved = "";
	
	String _v21hreserved = "";
	
	/**
	 * This is the trailer filler, padded to 441 in setTrailerData.
	 */
	String _v2treserved = "";	
	
	/**
	 * Member variable _providerReserved.Byte 174-204,this field is reserved for further use by 
	 * the ALI data providers.
	 */
	String _providerReserved = "";
	
	
	
	/**
	 * Constructor for VerizonExportUtil 
	 */
	public VerizonExportUtil()
	{
		
	}
	
	/**
	 * Constructor for VerizonExportUtil 
	 */
	public VerizonExportUtil(String fileName)
	{
		_fileName = fileName;
	}
	
	
	
	/**
	 * Method setData.This method takes in VerizonALIParams object and fills up all the
	 * data fields of the VerizonExportUtil object.
	 * @param aliParams obj
	 */
	public void setData(VerizonALIParams aliParams)
	{
		// Each aliParams string read here, other than the disability indicator, must be non-null,
		// because the StringBuffer constructor throws NullPointerException on null. Fields are
		// overwritten on every call, so formV2DataRecord must follow each setData before the next one.
		StringBuffer sb;
		String s = "";
		int i;
		
		_functionCode = aliParams.functionCode;
		
		sb = new StringBuffer(aliParams.npa);
		// The NPA, calling number, street name, community name, location and customer name are cut
		// to width. Every other field below is only padded, so a longer input widens the record and
		// shifts all later columns.
		if(sb.length() > 3)
			sb.setLength(3);
		
		for(i=sb.length();i< 3;i++)
			sb.append(" ");
		s = new String(sb);
		_npa = s;

		sb = new StringBuffer(aliParams.callingNumber);
		if(sb.length() > 7)
			sb.setLength(7);		
		for(i=sb.length();i< 7;i++)
			sb.append(" ");
		s = new String(sb);
			_callingNumber = s;
		
		sb = new StringBuffer(aliParams.houseNumber);
		for(i=aliParams.houseNumber.length();i< 10;i++)
			sb.append(" ");
		s = new String(sb);
			_houseNumber = s;
						
		
		sb = new StringBuffer(aliParams.houseNumberSuffix);
		for(i=aliParams.houseNumberSuffix.length();i< 4;i++)
			sb.append(" ");
		s = new String(sb);
			_houseNumberSuffix = s;		
		
		sb = new StringBuffer(aliParams.prefixDirectional);
		for(i=aliParams.prefixDirectional.length();i< 2;i++)
			sb.append(" ");
		s = new String(sb);
			_prefixDirectional = s;
						
		
		sb = new StringBuffer(aliParams.streetName);
		if(sb.length() > 60)
			sb.setLength(60);
		for(i=aliParams.streetName.length();i< 60;i++)
			sb.append(" ");
		s = new String(sb);
			_streetName = s;
		
		
		sb = new StringBuffer(aliParams.streetSuffix);
		for(i=aliParams.streetSuffix.length();i< 4;i++)
			sb.append(" ");
		s = new String(sb);
			_streetSuffix = s;
		
		sb = new StringBuffer(aliParams.postDirectional);
		for(i=aliParams.postDirectional.length();i< 2;i++)
			sb.append(" ");
		s = new String(sb);
			_postDirectional = s;
						
		
		sb = new StringBuffer(aliParams.communityName);
		if(sb.length() > 32)
			sb.setLength(32);
		for(i=aliParams.communityName.length();i< 32;i++)
			sb.append(" ");
		s = new String(sb);
			_communityName = s;
		
		sb = new StringBuffer(aliParams.state);
		for(i=aliParams.state.length();i< 2;i++)
			sb.append(" ");
		s = new String(sb);
			_state = s;
		
		_tracer.debug("**** TILL HERE THINGS ARE OKAY! ****");		
		
		// _state is already padded to two characters, so only an exact two-letter "NY" or a New
		// England code takes this branch. The 60-column branch pads the location and cuts it to
		// 60.
		if(!(aliParams.isNewEnglandState(_state) || _state.equalsIgnoreCase("NY")))
		{
			sb = new StringBuffer(aliParams.location);
			if(sb.length() > 60)
				sb.setLength(60);
			for(i= sb.length();i< 60;i++)
				sb.append(" ");
		
			s = new String(sb);
			_location = s;		
		}
		else
		{
			// New England states and NY: 30-char location followed by 30-char disability indicator (or blanks)
			_tracer.debug("State is new England or NY - state is "+_state);
			if(aliParams.location.length() >= 30)
			{
				// The first 30 characters are trimmed, which also drops leading blanks, and are
				// then padded back to 30 below. Thirty location columns plus thirty more give 60,
				// the same width as the other branch.
				sb = new StringBuffer((aliParams.location).substring(0,30).trim());
			}
			else
			{
				sb = new StringBuffer(aliParams.location);	
			}

			for(i= sb.length();i< 30;i++)
				sb.append(" ");
		
			s = new String(sb);
			_location = s;		
		
			_tracer.debug("Location fields is "+_location);
			_tracer.debug("ENTERING CODE BREAKING AREA!!!!!");
			if(aliParams.disabilityIndicator == null)
			{			
				_tracer.debug("Disability Indicator is null");
			}
			else
			{
				_tracer.debug("Disability Indicator is "+aliParams.disabilityIndicator);
			}
			// New England states put the disability indicator in the second 30 columns, and NY
			// gets 30 blanks. The indicator is padded but not cut, so more than 30 characters
			// widens the location.
			if(aliParams.isNewEnglandState(_state))
			{
				_tracer.debug("Disability Indicator - "+aliParams.disabilityIndicator);
				sb = new StringBuffer(aliParams.disabilityIndicator == null ? "" : aliParams.disabilityIndicator);
				for(i = sb.length(); i < 30;i++)
				{
					sb.append(" ");
				}
				s = new String(sb);
				// _disabilityIndicator is set only in this branch and otherwise keeps the value
				// from an earlier setData call. The record reads it only through _location.
				_disabilityIndicator = s;
				_location = _location + _disabilityIndicator; 
			}
			else
			{
				sb = new StringBuffer();

				for(i = 0;i < 30;i++)
				{
					sb.append(" ");					
				}
				s = new String(sb);
				_location = _location + s; 
			}
		}
		
		sb = new StringBuffer(aliParams.customerName);
		if(sb.length() > 32)
			sb.setLength(32);
		for(i=aliParams.customerName.length();i< 32;i++)
			sb.append(" ");
		s = new String(sb);
			_customerName = s;
		
		sb = new StringBuffer(aliParams.classofService);
		for(i=aliParams.classofService.length();i< 1;i++)
			sb.append(" ");
		s = new String(sb);
			_classofService = s;
		
		sb = new StringBuffer(aliParams.typeofService);
		for(i=aliParams.typeofService.length();i< 1;i++)
			sb.append(" ");
		s = new String(sb);
			_typeofService = s;
		
		sb = new StringBuffer(aliParams.exchange);
		for(i= aliParams.exchange.length();i< 4;i++)
			sb.append(" ");
		s = new String(sb);
			_exchange = s;
						
		
		// The ESN, general use, cell, sector, reserved, altitude and NENA reserved fields are
		// written as blanks of fixed width (5, 11, 6, 1, 21, 10, 86, 31), whatever aliParams
		// holds.
		sb = new StringBuffer();
		for(i= 0;i< 5;i++)
			sb.append(" ");
		s = new String(sb);
			_esn = s;
		
		
		sb = new StringBuffer(aliParams.mainNPA);
		for(i= aliParams.mainNPA.length();i< 3;i++)
			sb.append(" ");
		s = new String(sb);
			_mainNPA = s;
						
		
		sb = new StringBuffer(aliParams.mainTNo);
		for(i= aliParams.mainTNo.length();i< 7;i++)
			sb.append(" ");
		s = new String(sb);
			_mainNo = s;
						
		
		sb = new StringBuffer(aliParams.orderNo);
		for(i= aliParams.orderNo.length();i< 10;i++)
			sb.append(" ");
		s = new String(sb);
			_orderNo = s;
				
		// Each getExtractDate call reads the clock separately. This MMDDYY date and the expanded
		// date set below can fall on different days if the method runs across midnight.
		_extractDate = getExtractDate(false);
			
		sb = new StringBuffer(aliParams.countyID);
		for(i= aliParams.countyID.length();i< 4;i++)
			sb.append(" ");
		s = new String(sb);
			_countyID = s;
		
		
		sb = new StringBuffer(aliParams.companyID);
		for(i= aliParams.companyID.length();i< 5;i++)
			sb.append(" ");
		s = new String(sb);
			_companyID = s;
			
			// The source ID is always a single blank.
			_sourceID = " ";
		
				
		sb = new StringBuffer(aliParams.zipCode);
		for(i= aliParams.zipCode.length();i< 5;i++)
			sb.append(" ");
		s = new String(sb);
			_zipCode = s;
		
		
		sb = new StringBuffer(aliParams.zipCodeExt);
		for(i=sb.length();i< 4;i++)
			sb.append(" ");
		s = new String(sb);
			_zipCodeExt = s;
		
		
		sb = new StringBuffer();
		for(i = 0; i< 11;i++)
			sb.append(" ");
		s = new String(sb);
			_generalUse = s;
		
		
		sb = new StringBuffer(aliParams.customerCode);
		_tracer.debug("NenaExportUtil.java customerCode.length="+aliParams.customerCode.length()+"++");
		for(i = aliParams.customerCode.length(); i < 3; i++)
			sb.append(" ");
		s = new String(sb);
			_customerCode = s;
		_tracer.debug("NenaExportUtil.java =22"+_customerCode+"++");
		
		sb = new StringBuffer(aliParams.comments);
		for(i = aliParams.comments.length(); i < 30;i++)
			sb.append(" ");
		s = new String(sb);
			_comments = s;
		
		
		sb = new StringBuffer(aliParams.latitude);
		for(i = aliParams.latitude.length(); i < 9; i++)
			sb.append(" ");
		s = new String(sb);
			_latitude = s;
			
		sb = new StringBuffer(aliParams.longitude);
		for(i = aliParams.longitude.length(); i < 9; i++)
			sb.append(" ");
		s = new String(sb);
			_longitude = s;
						
		sb = new StringBuffer(aliParams.elevation);
		for(i = aliParams.elevation.length(); i < 5; i++)
			sb.append(" ");
		s = new String(sb);
			_elevation = s;
			
		sb = new StringBuffer();
		for(i = 0; i< 6; i++)
			sb.append(" ");
		s = new String(sb);
			_cellID = s;
			
		sb = new StringBuffer();
		for(i = 0; i< 1; i++)
			sb.append(" ");
		s = new String(sb);
			_sectorID = s;
		
		sb = new StringBuffer(aliParams.tarCode);
		for(i = sb.length(); i< 6; i++)
			sb.append(" ");
		s = new String(sb);
			_tarCode = s;
			
			
		sb = new StringBuffer();
		for(i = 0; i< 21;i++)
			sb.append(" ");
		s = new String(sb);
			_reserved1 = s;	
			
		sb = new StringBuffer();
		for(i = 0; i< 10; i++)
			sb.append(" ");
		s = new String(sb);
			_alt = s;
		
		// YYYYMMDD is eight characters for a four-digit year, so the padding normally adds
		// nothing.
		sb = new StringBuffer(getExtractDate(true));
		for(i = sb.length();i < 8;i++)
			sb.append(" ");
		s = new String(sb);
			_expandedExtractDate = s;			
						
		sb = new StringBuffer("");
		for(i = 0; i < 86; i++)
			sb.append(" ");				
		s = new String(sb);
			_nenaReserved = s;
			
		sb = new StringBuffer("");
		for(i = 0; i < 31; i++)
			sb.append(" ");
		s = new String(sb);
			_reserved2 = s;
		
		//Set the ProviderReserved field.
		sb = new StringBuffer();
		for(i = aliParams.providerReserved.length(); i<21; i++)
			sb.append(" ");
		s = new String(sb);
			_providerReserved = s;
							
		sb = new StringBuffer();
		for(i = 0; i < 135; i++)
			sb.append(" ");
		s = new String(sb);
		_v2reserved = s;
			
		// "*" is the last column of the record.
		s = new String("*");
			_endOfRecord = s;
	}

	
	/**
	 * Method setHeaderData.This method takes in ALIHeaderParams object and fills up all the
	 * header fields of the VerizonExportUtil object.
	 * @param aliHeader obj
	 */
	public void setHeaderData(ALIHeaderParams aliHeader)
	{
		StringBuffer sb;
		String s;
		int i = 0;
		sb = new StringBuffer(aliHeader.headerIndicator);
		for(i= sb.length();i < 5;i++)
			sb.append(" ");
		s = new String(sb);
			_headerIndicator = s;
			
		_hexpandedExtractDate = getExtractDate(true);			
		_hExtractDate = getExtractDate(false);
			
		sb = new StringBuffer(aliHeader.companyName);
		for(i=sb.length();i< 50;i++)
			sb.append(" ");
		s = new String(sb);
			_companyName = s;
		
		sb = new StringBuffer(aliHeader.cycleCounter);
		// The cycle counter is right-justified by inserting blanks in front, so "7" becomes five
		// blanks followed by "7". Longer values are not cut.
		for(i=(sb).length();i< 6;i++)
			sb.insert(0," ");
		s = new String(sb);
			_cycleCounter = s;

		sb = new StringBuffer(aliHeader.countyID);
		for(i=sb.length();i< 4;i++)
			sb.append(" ");
		s = new String(sb);
			_hCountyId = s;

		sb = new StringBuffer(aliHeader.state);
		for(i=sb.length();i < 2;i++)
			sb.append(" ");
		s = new String(sb);
			_hState= s;
		
		sb = new StringBuffer(aliHeader.generalUse);
		for(i=sb.length();i < 20;i++)
			sb.append(" ");
		s = new String(sb);
			_hgeneralUse = s;

		sb = new StringBuffer(aliHeader.releaseNumber);
		for(i=sb.length();i < 3;i++)
			sb.append(" ");
		s = new String(sb);
			_releaseNumber = s;
		
		sb = new StringBuffer(aliHeader.formatVersion);
		for(i= sb.length();i < 1;i++)
			sb.append(" ");
		s = new String(sb);
			_formatVersion = s;
		
		sb = new StringBuffer(aliHeader.reserved);
		// This pads to 414 so the version-2 header reaches 512 characters.
		for(i=sb.length();i <414;i++)
			sb.append(" ");
		s = new String(sb);
			_v2hreserved = s;

		sb = new StringBuffer(aliHeader.reserved);
		for(i=sb.length();i <406;i++)
			sb.append(" ");
		s = new String(sb);
			_v21hreserved = s;
			
		// The count reflects the records formed so far. setTrailerData recomputes it, and the
		// trailer uses whichever call ran last.
		_recordCount = rightJustifyRecordCount(_dataRecords.size() + "");
		
		s = new String("*");
			_hendOfRecord = s;
	}
	
	/**
	 * Method setTrailerData.This method takes in ALITrailerParams object and fills up all the
	 * trailer fields of the VerizonExportUtil object.
	 * @param aliTrailer obj
	 */
	public void setTrailerData(ALITrailerParams aliTrailer)
	{
		StringBuffer sb;
		String s;
		int i = 0;
		sb = new StringBuffer(aliTrailer.trailerIndicator);
		for(i = sb.length();i < 5;i++)
			sb.append(" ");
		s = new String(sb);
			_trailerIndicator = s;
		
		_tExtractDate = getExtractDate(false);
		
		// This counts only the data records formed so far, so it must run after the last
		// formV2DataRecord for the trailer count to be complete.
		_recordCount = rightJustifyRecordCount(_dataRecords.size() + "");
		
		_texpandedExtractDate = aliTrailer.expandedExtractDate;

		sb = new StringBuffer(aliTrailer.reserved);
		for(i=sb.length();i< 433;i++)
			sb.append(" ");
		s = new String(sb);
		_treserved = s;
		
		sb = new StringBuffer(aliTrailer.reserved);
		// This pads to 441 so the version-2 trailer reaches 512 characters.
		for(i=sb.length();i< 441;i++)
			sb.append(" ");
		s = new String(sb);
		_v2treserved = s;
				
		s = new String("*");
			_tendOfRecord = s;
	}
	
	
	public void formV2HeaderRecord()
	{
		// This replaces the padded value taken from the header params in setHeaderData, so the
		// header always carries format version 2.
		_formatVersion = "2";
		// The widths 5+6+50+6+4+2+20+3+1+414+1 give 512 characters.
		String headerRecord = _headerIndicator + _hExtractDate + _companyName + _cycleCounter + _hCountyId + _hState + _hgeneralUse + _releaseNumber + _formatVersion + _v2hreserved + _hendOfRecord; 
		_headerRecord = headerRecord;
	}
	
	public void formV2TrailerRecord()
	{
		// The widths 5+6+50+9+441+1 give 512. This uses _companyName from setHeaderData and
		// _recordCount from the most recent setHeaderData or setTrailerData call. So setHeaderData
		// must run before this, and setTrailerData after the last data record.
		String trailerRecord = _trailerIndicator + _tExtractDate + _companyName + _recordCount + _v2treserved + _tendOfRecord; 
		// The newline is added here because writeToFile writes the trailer without one, unlike the
		// header and the data lines.
		_trailerRecord = trailerRecord + "\n";
	}
	
	
	/**
	 * Method formV2DataRecord concatenates the fixed-width data fields into one record.
	 * This method is used to create data records to be written to a file.
	 */
	public void formV2DataRecord()
	{
		// Columns follow this concatenation order, and the record has no field separators, so
		// every field must keep its width. _functionCode is copied without padding, so its length
		// shifts every later column. With a one-character function code and all inputs within
		// their widths, the other fields total 511 characters. That gives a 512-character record,
		// the same length as the header and the trailer.
		String aliData = _functionCode
						+ _npa					
						+ _callingNumber				
						+ _houseNumber			
						+ _houseNumberSuffix
						+ _prefixDirectional
						+ _streetName
						+ _streetSuffix
						+ _postDirectional
						+ _communityName				
						+ _state				
						+ _location
						+ _customerName
						+ _classofService
						+ _typeofService
						+ _exchange							
						+ _esn					
						+ _mainNPA						
						+ _mainNo			
						+ _orderNo				
						+ _extractDate		
						+ _countyID
						+ _companyID
						+ _sourceID
						+ _zipCode
						+ _zipCodeExt
						+ _generalUse
						+ _customerCode
						+ _comments
						+ _longitude
						+ _latitude
						+ _elevation
						+ _cellID
						+ _sectorID
						+ _tarCode
						+ _reserved1
						+ _alt
						+ _expandedExtractDate
						+ _nenaReserved
						+ _reserved2
						+ _endOfRecord;
						_tracer.debug("NenaExportUtil.java formV2DataRecord ***"+aliData);
		// Every call appends, so calling twice without a new setData adds a duplicate record.
		_dataRecords.addElement(aliData);
	}
	
	
	/**
	 * Method rightJustifyRecordCount.
	 * This method inserts the preceding blank space to the record count.
	 * @param recordCount String
	 * @return formattedValue String - returns the record count with preceding blank space
	 */
	public String rightJustifyRecordCount(String recordCount)
	{
		String formattedValue; 
		StringBuffer sb = new StringBuffer(recordCount);
		// The count is right-justified in nine columns, so "42" becomes seven blanks followed by
		// "42". Counts longer than nine characters are returned unchanged.
		while(sb.length() < 9)
		{
			sb.insert(0, ' ');
		}
		
		formattedValue = sb.toString();
		
		return formattedValue;
	}	
	
	/**
	 * Method getExtractDate .This method is used to create the extract date.
	 * @return the current date as YYYYMMDD if expanded, otherwise MMDDYY.
	 */
	public String getExtractDate(boolean expanded)
	{
		// This uses the default time zone. The short form is MMDDYY, so month 3 and day 5 give
		// "0305" followed by the last two digits of the year.
		Date d = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		int year = cal.get(Calendar.YEAR);
		// Calendar.MONTH counts from zero, so one is added to get the usual 1 to 12.
		int month = cal.get(Calendar.MONTH) + 1;
		int date = cal.get(Calendar.DATE);
		String dString = new String();
		String mString = new String();
		String yString = year + "";
		if(date<10)
			dString = "0" + date;
		else
			dString = "" + date; 
		
		
		if(month<10)
			mString = "0" + month;
		else
			mString = "" + month;
	
		if(expanded == true)
		{
			return yString+mString+dString;
		}
		else
		{
			// substring(2) keeps the last two digits of a four-digit year.
			return mString + dString +yString.substring(2,yString.length());
		}
	}
	
	/**
	 * Method getExpandedExtractDate .This method is used to create the expanded extract date.
	 * @return the current date as YYYYMMDD.
	 */
	public String getExpandedExtractDate()
	{
		// This returns the same text as getExtractDate(true), reading the clock again.
		Date d = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int date = cal.get(Calendar.DATE);
		String dString = new String();
		String mString = new String();
		String yString = year + "";
		if(date<10)
			dString = "0" + date;
		else
			dString = "" + date; 
		
		
		if(month<10)
			mString = "0" + month;
		else
			mString = "" + month;
	
		return yString+mString+dString;
	}	
	

	
	
	/**
	 * Method writeToFile.
	 * This method writes the header, data and trailer record to the text file.
	 */
	public void writeToFile()
	{
		// The header, each data record and the trailer go on separate lines, and every line ends
		// with "\n". formV2HeaderRecord, formV2DataRecord and formV2TrailerRecord must all run
		// first, or empty strings are written in their place.
		_tracer.debug("starting to write to file ");
		FileOutputStream fileOut = null;
		DataOutputStream dataOut = null;
		int sleepThreshold = 1000;
		
		try
		{
			fileOut = new FileOutputStream(_fileName);
			dataOut = new DataOutputStream(fileOut);
			
			// Writing the Header Record
			dataOut.writeBytes(_headerRecord);
			dataOut.writeBytes("\n");	
			
			// Writing the Data Records, pausing one second after every 1000 records
			for(int i=0; i< _dataRecords.size();i++)
			{
				try
				{
					// This pauses one second before writing record 1000, 2000 and so on, so 2500
					// records give two pauses. An interrupted sleep is logged and writing
					// continues.
					if(i == sleepThreshold)
					{
						sleepThreshold = sleepThreshold + 1000;
						Thread.sleep(1000);
					}
				}
				catch(Exception e)
				{
					_tracer.error(_tracer.getStackTrace(e));
				}
				// writeBytes keeps only the low eight bits of each char, so any character above
				// 0xFF is altered in the file.
				dataOut.writeBytes((String)_dataRecords.elementAt(i));
				dataOut.writeBytes("\n");
			}
			
			// Writing the Trailer Record
			dataOut.writeBytes(_trailerRecord);
						
			dataOut.close();
			fileOut.close();
		}	
		catch(Exception e)
		{
			// Failures are logged and rethrown, so the caller does not go on as if the file were
			// written; a partly written file can remain. A null _fileName from the no-argument
			// constructor also ends here.
			_tracer.error("Failed to write  to file"+ e.getMessage());
			throw new RuntimeException("Failed to write to file " + _fileName, e);
		
		}
		finally
		{
			try
			{
				// The try block may already have closed the streams. Closing here covers the path
				// where writing failed part way.
				if(fileOut != null)
					fileOut.close();
				if(dataOut != null)
					dataOut.close();
			}
			catch(IOException ioe)
			{
				_tracer.error(_tracer.getStackTrace(ioe));
			}
		}
		_tracer.debug(" write to file over ");	
		
	}
	/**
	 * The field is static, so it is set when the class initializes, before any instance method
	 * logs through it.
	 */
	public static E911TracerLog _tracer = E911AdminModel.getTracer();
	
}
