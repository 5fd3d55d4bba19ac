package com.cisco.e911.systemadmin;

import com.cisco.e911.util.E911TracerLog;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class E911Nena2ExportUtil {
	private static E911TracerLog _tracer = null;
	String _fileName;

	/**
	 * Formed data records in order. Every form...DataRecord call appends here and nothing in this
	 * class removes entries, so its size is the record count.
	 */
	Vector _dataRecords = new Vector();

	String _headerRecord = new String();
	String _trailerRecord = new String();

	// for V3 only
	public final static String DATA_RECORD_TYPE_TAG_STRING = "DAT";
	public final static String FUNCTION_CODE_TAG_STRING = "FOC";
	public final static String CALLING_TNO_TAG_STRING = "CTN";
	public final static String END_OF_RECORD_DELIMITER = "\n";
	/**
	 * This closes every V3 field, including the last one before the line end; there is no
	 * separator between a tag and its value.
	 */
	public final static String FIELD_SEPERATOR = "|";
	public final static String HEADER_RECORD_TYPE_TAG_STRING = "HDR";
	public final static String EXTRACT_DATE_TAG_STRING = "EXD";
	public final static String COMPANY_NAME_TAG_STRING = "CON";
	public final static String CYCLE_COUNTER_TAG_STRING = "CYC";
	public final static String RECORD_COUNT_TAG_STRING = "REC";
	public final static String TRAILER_RECORD_TYPE_TAG_STRING = "TLR";
	public final static String NPA_TAG_STRING = "NPN";
	public final static String HOUSE_NUMBER_TAG_STRING = "HNO";
	public final static String HOUSE_NUMBER_SUFFIX_TAG_STRING = "HNS";
	public final static String STREETNAME_TAG_STRING = "STN";
	public final static String PREFIX_DIRECTIONAL_TAG_STRING = "PRD";
	public final static String STREET_SUFFIX_TAG_STRING = "STS";
	public final static String POST_DIRECTIONAL_TAG_STRING = "POD";
	public final static String COMMUNITY_NAME_TAG_STRING = "MCN";
	public final static String STATE_TAG_STRING = "STA";
	public final static String LOCATION_TAG_STRING = "LOC";
	public final static String MAINNPA_TAG_STRING = "NPA";
	public final static String CUTOMER_NAME_TAG_STRING = "NAM";
	public final static String CLASS_OF_SERVICE_TAG_STRING = "CLS";
	public final static String TYPE_OF_SERVICE_TAG_STRING = "TYS";
	public final static String EXCHANGE_TAG_STRING = "EXC";
	public final static String MAIN_TNO_TAG_STRING = "MTN";
	public final static String ORDER_NO_TAG_STRING = "ORD";
	public final static String COMPLETION_DATE_TAG_STRING = "CPD";
	public final static String COUNTY_ID_TAG_STRING = "COI";
	public final static String COMPANY_ID_TAG_STRING = "CPF";
	public final static String ZIP_CODE_TAG_STRING = "ZIP";
	public final static String ZIP_CODE_EXT_TAG_STRING = "ZP4";
	public final static String CUTOMER_CODE_TAG_STRING = "CUS";
	public final static String COMMENTS_TAG_STRING = "CMT";
	public final static String LONGITUDE_TAG_STRING = "YCD";
	public final static String LATITUDE_TAG_STRING = "XCD";
	public final static String ELEVATION_TAG_STRING = "ZCD";
	public final static String TAR_CODE_TAG_STRING = "TAR";
	public final static String GENERAL_USE1_TAG_STRING = "GU1";

	private boolean isLinEolStyle = true;

	public static final String WINDOWS_END_OF_LINE = "\r\n";
	public static final String LINUX_END_OF_LINE = "\n";

	String _functionCode = ""; // no default value
	String _npa = ""; // no default value
	String _callingNumber = "";

	String _houseNumber = ""; // no default value
	String _houseNumberSuffix = ""; // no default value
	String _prefixDirectional = ""; // no default value
	String _streetName = ""; // no default value
	String _streetSuffix = ""; // no default value
	String _postDirectional = ""; // no default value
	String _communityName = ""; // no default value;
	String _state = ""; // no default value;
	String _location = ""; // no default value;
	String _customerName = ""; // no default value;
	String _classofService = ""; // no default value
	String _typeofService = ""; // no default value;
	String _exchange = ""; // no default value
	String _esn = ""; // no default value
	String _mainNo = ""; // no default value
	String _mainNPA = ""; // no default value
	String _orderNo = ""; // no default value
	String _extractDate = ""; // no default value
	String _countyID = "";
	String _companyID = ""; // no default value
	String _sourceID = ""; // no default value
	String _zipCode = ""; // no default value
	String _zipCodeExt = ""; // no default value
	String _generalUse = ""; // no default value
	String _customerCode = ""; // no default value
	String _comments = ""; // no default value
	String _longitude = ""; // no default value
	String _latitude = ""; // no default value
	String _elevation = ""; // no default value
	String _cellID = ""; // no default value
	String _sectorID = ""; // no default value
	String _tarCode = ""; // no default value
	String _reserved1 = ""; // no default value
	String _alt = ""; // no default value
	String _expandedExtractDate = ""; // no default value
	String _nenaReserved = ""; // no default value
	String _reserved2 = "";
	String _endOfRecord = ""; // always an asterisk
	// data entities end defination

	// Header entities begin defination
	String _headerIndicator = ""; // no default value
	String _hExtractDate = "";
	String _companyName = ""; // no default value
	String _cycleCounter = ""; // no default value
	String _hCountyId = ""; // no default value
	String _hState = ""; // no default value
	String _hgeneralUse = ""; // no default value
	String _releaseNumber = ""; // 3 spaces
	String _formatVersion = ""; // # 1-extended, 2-ucs
	String _hexpandedExtractDate = ""; // no default value
	String _hreserved = ""; // no default value
	String _hendOfRecord = ""; // no default value
	// header entities end defination

	// Trailer records begin definiton
	String _trailerIndicator = ""; // no default value
	String _tExtractDate = ""; // no default value
	String _recordCount = ""; // no default value
	String _texpandedExtractDate = ""; // no default value
	String _treserved = ""; // no default value
	String _tendOfRecord = ""; // no default value
	// trailer entities end defination

	// for NENA v2
	String _v2reserved = "";
	String _v21reserved = "";
	String _v2hreserved = "";
	String _v21hreserved = "";
	String _v2treserved = "";

	// for V3
	String _providerReserved = "";
	String _v3ExtractDate = "";

	public E911Nena2ExportUtil() {
	}

	/**
	 * Selects the end-of-line style: '\n' or '\r\n'.
	 * 
	 * @param isLin
	 *            true for linux style
	 */
	public void setEolStyle(boolean isLin) {
		// This only affects the V3 forms and writeToFile(boolean); V2 and V2.1 records carry no
		// line end.
		isLinEolStyle = isLin;
	}

	public E911Nena2ExportUtil(String fileName) {
		// The tracer is static, so each construction with a file name replaces it for all
		// instances.
		_tracer = E911AdminModel.getTracer();
		_fileName = fileName;
	}

	/**
	 * Loads one zone into the record fields. For V3 the values are copied as given. For V2 and
	 * V2.1 each value is left-justified and space-filled to its fixed width. Every field read here
	 * must be non-null: the fixed-width path builds a StringBuffer from each, and both paths call
	 * equals on the function code. In V3 a null field would appear as the text "null" in the
	 * record.
	 */
	public void setData(E911ZoneParams aliParams, boolean isV3) {
		if (isV3) {
			_functionCode = aliParams.functionCode;
			_npa = aliParams.npa;
			_callingNumber = aliParams.callingNumber;

			_houseNumber = aliParams.houseNumber;
			_houseNumberSuffix = aliParams.houseNumberSuffix;
			_streetName = aliParams.streetName;
			_streetSuffix = aliParams.streetSuffix;
			_prefixDirectional = aliParams.prefixDirectional;
			_postDirectional = aliParams.postDirectional;
			_communityName = aliParams.communityName;
			_state = aliParams.state;
			_location = aliParams.location;
			_customerName = aliParams.customerName;
			_classofService = aliParams.classofService;
			_typeofService = aliParams.typeofService;
			_exchange = aliParams.exchange;
			_mainNo = aliParams.mainTNo;
			_mainNPA = aliParams.mainNPA;
			_orderNo = aliParams.orderNo;
			_extractDate = aliParams.completionDate;
			_countyID = aliParams.countyID;
			_companyID = aliParams.companyID;
			// Source ID is "C" only when the function code is exactly "I", otherwise one space.
			// Only the V2 and V2.1 data records carry it.
			if (aliParams.functionCode.equals("I")) {
				_sourceID = "C";
			} else {
				_sourceID = " "; // default
			}
			_zipCode = aliParams.zipCode;
			_zipCodeExt = aliParams.zipCodeExt;
			_customerCode = aliParams.customerCode;
			_comments = aliParams.comments;
			_longitude = aliParams.longitude;
			_latitude = aliParams.latitude;
			_elevation = aliParams.elevation;
			_tarCode = aliParams.tarCode;
			_location = aliParams.location;
			
			// General Use 1
			_providerReserved = aliParams.providerReserved;
		} else {
			_functionCode = aliParams.functionCode;

			// Only NPA (3) and calling number (7) are truncated; every later field is padded with
			// trailing spaces but kept whole when longer.
			StringBuffer sb = new StringBuffer(aliParams.npa);
			if (sb.length() > 3) {
				sb.setLength(3);
			}
			for (int i = sb.length(); i < 3; i++)
				sb.append(" ");
			String s = new String(sb);
			_npa = s;

			sb = new StringBuffer(aliParams.callingNumber);
			// check the length
			if (sb.length() > 7) {
				sb.setLength(7);
			}
			for (int i = sb.length(); i < 7; i++)
				sb.append(" ");
			s = new String(sb);
			_callingNumber = s;

			// House Number , Len 10, left justify, space fill
			sb = new StringBuffer(aliParams.houseNumber);
			for (int i = aliParams.houseNumber.length(); i < 10; i++)
				sb.append(" ");
			s = new String(sb);
			_houseNumber = s;

			// HouseNumber Suffix, Len 4, left justify, space fill
			sb = new StringBuffer(aliParams.houseNumberSuffix);
			for (int i = aliParams.houseNumberSuffix.length(); i < 4; i++)
				sb.append(" ");
			s = new String(sb);
			_houseNumberSuffix = s;

			// Street directional, Len 2, left justify, space fill
			sb = new StringBuffer(aliParams.prefixDirectional);
			for (int i = aliParams.prefixDirectional.length(); i < 2; i++)
				sb.append(" ");
			s = new String(sb);
			_prefixDirectional = s;

			// Street Name , Len 60, left justify, space fill
			sb = new StringBuffer(aliParams.streetName);
			for (int i = aliParams.streetName.length(); i < 60; i++)
				sb.append(" ");
			s = new String(sb);
			_streetName = s;

			// Street Suffix , Len 4, left justify, space fill
			sb = new StringBuffer(aliParams.streetSuffix);
			for (int i = aliParams.streetSuffix.length(); i < 4; i++)
				sb.append(" ");
			s = new String(sb);
			_streetSuffix = s;

			// Post Directional, Len 2, left justify, space fill
			sb = new StringBuffer(aliParams.postDirectional);
			for (int i = aliParams.postDirectional.length(); i < 2; i++)
				sb.append(" ");
			s = new String(sb);
			_postDirectional = s;

			// Community Name, Len 32, left justify, space fill
			sb = new StringBuffer(aliParams.communityName);
			for (int i = aliParams.communityName.length(); i < 32; i++)
				sb.append(" ");
			s = new String(sb);
			_communityName = s;

			// state, Len 2, left justify, space fill
			sb = new StringBuffer(aliParams.state);
			for (int i = aliParams.state.length(); i < 2; i++)
				sb.append(" ");
			s = new String(sb);
			_state = s;

			sb = new StringBuffer(aliParams.location);
			for (int i = sb.length(); i < 60; i++)
				sb.append(" ");
			s = new String(sb);
			_location = s;

			// customer Name, Len 32, left justify, space fill
			sb = new StringBuffer(aliParams.customerName);
			for (int i = aliParams.customerName.length(); i < 32; i++)
				sb.append(" ");
			s = new String(sb);
			_customerName = s;

			// class of service, Len 1, left justify, space fill
			sb = new StringBuffer(aliParams.classofService);
			for (int i = aliParams.classofService.length(); i < 1; i++)
				sb.append(" ");
			s = new String(sb);
			_classofService = s;

			// type of service, Len 1, left justify, space fill
			sb = new StringBuffer(aliParams.typeofService);
			for (int i = aliParams.typeofService.length(); i < 1; i++)
				sb.append(" ");
			s = new String(sb);
			_typeofService = s;

			sb = new StringBuffer(aliParams.exchange);
			for (int i = aliParams.exchange.length(); i < 4; i++)
				sb.append(" ");
			s = new String(sb);
			_exchange = s;

			// esn, Nena -- reserved, all space
			sb = new StringBuffer();
			for (int i = 0; i < 5; i++)
				sb.append(" ");
			s = new String(sb);
			_esn = s;

			// main NPA, len 3, left justify, space fill
			sb = new StringBuffer(aliParams.mainNPA);
			for (int i = aliParams.mainNPA.length(); i < 3; i++)
				sb.append(" ");
			s = new String(sb);
			_mainNPA = s;

			// main no, len 7, left justify, space fill
			sb = new StringBuffer(aliParams.mainTNo);
			for (int i = aliParams.mainTNo.length(); i < 7; i++)
				sb.append(" ");
			s = new String(sb);
			_mainNo = s;

			// order no, len 10, left justify, space fill
			sb = new StringBuffer(aliParams.orderNo);
			for (int i = aliParams.orderNo.length(); i < 10; i++)
				sb.append(" ");
			s = new String(sb);
			_orderNo = s;

			// extract date MMDDYY
			_extractDate = getExtractDate(false);

			// county id, len 4, left justify, space fill
			sb = new StringBuffer(aliParams.countyID);
			for (int i = aliParams.countyID.length(); i < 4; i++)
				sb.append(" ");
			s = new String(sb);
			_countyID = s;

			// company id, len 5, left justify, space fill
			sb = new StringBuffer(aliParams.companyID);
			for (int i = aliParams.companyID.length(); i < 5; i++)
				sb.append(" ");

			s = new String(sb);
			_companyID = s;

			if (aliParams.functionCode.equals("I")) {
				_sourceID = "C";
			} else {
				_sourceID = " "; // default
			}

			// zip code, Len 5, left justify, space fill
			sb = new StringBuffer(aliParams.zipCode);
			for (int i = aliParams.zipCode.length(); i < 5; i++)
				sb.append(" ");
			s = new String(sb);
			_zipCode = s;

			// zipcodeExt, Len 4, left justify, space fill
			sb = new StringBuffer(aliParams.zipCodeExt);
			for (int i = sb.length(); i < 4; i++)
				sb.append(" ");
			s = new String(sb);
			_zipCodeExt = s;

			// NENA general use, Len 11,space fill
			sb = new StringBuffer();
			for (int i = 0; i < 11; i++)
				sb.append(" ");
			s = new String(sb);
			_generalUse = s;

			// Customer code, Len 3
			sb = new StringBuffer(aliParams.customerCode);
			for (int i = aliParams.customerCode.length(); i < 3; i++)
				sb.append(" ");
			s = new String(sb);
			_customerCode = s;

			// comments, Len 30, left justify, space fill
			sb = new StringBuffer(aliParams.comments);
			for (int i = aliParams.comments.length(); i < 30; i++)
				sb.append(" ");
			s = new String(sb);
			_comments = s;

			// latitude, Len 9, left justify, space fill
			sb = new StringBuffer(aliParams.latitude);
			for (int i = aliParams.latitude.length(); i < 9; i++)
				sb.append(" ");
			s = new String(sb);
			_latitude = s;

			// longitude, Len 9, left justify, space fill
			sb = new StringBuffer(aliParams.longitude);
			for (int i = aliParams.longitude.length(); i < 9; i++)
				sb.append(" ");
			s = new String(sb);
			_longitude = s;

			// Elevation, Len 5, left justify, space fill
			sb = new StringBuffer(aliParams.elevation);
			for (int i = aliParams.elevation.length(); i < 5; i++)
				sb.append(" ");
			s = new String(sb);
			_elevation = s;

			// cell ID (NENA), Len 6, set blank
			sb = new StringBuffer();
			for (int i = 0; i < 6; i++)
				sb.append(" ");
			s = new String(sb);
			_cellID = s;

			// sector ID (NENA), Len 1, left justify, space fill
			sb = new StringBuffer();
			for (int i = 0; i < 1; i++)
				sb.append(" ");
			s = new String(sb);
			_sectorID = s;

			// TAR code, Len 6, left justify, space fill
			sb = new StringBuffer(aliParams.tarCode);
			for (int i = aliParams.tarCode.length(); i < 6; i++)
				sb.append(" ");
			s = new String(sb);
			_tarCode = s;

			// reserved1, Len 21, set blank
			sb = new StringBuffer();
			for (int i = 0; i < 21; i++)
				sb.append(" ");
			s = new String(sb);
			_reserved1 = s;

			// Alt, set to blank
			sb = new StringBuffer();
			for (int i = 0; i < 10; i++)
				sb.append(" ");
			s = new String(sb);
			_alt = s;

			// expanded extract date YYYYMMDD,Len 8
			sb = new StringBuffer();
			for (int i = 0; i < 8; i++)
				sb.append(" ");
			s = new String(sb);
			// This comes from today's clock, not from the zone, in YYYYMMDD form.
			_expandedExtractDate = getExtractDate(true);

			// NENA reserved, all blank
			sb = new StringBuffer();
			for (int i = 0; i < 86; i++)
				sb.append(" ");
			s = new String(sb);
			_nenaReserved = s;

			// reserved 2, all blank
			sb = new StringBuffer();
			for (int i = 0; i < 31; i++)
				sb.append(" ");
			s = new String(sb);
			_reserved2 = s;

			// provider reserved, this is the first field of general use field
			// Len 21, left justify, space fill
			sb = new StringBuffer(aliParams.providerReserved);
			for (int i = aliParams.providerReserved.length(); i < 21; i++)
				sb.append(" ");

			s = new String(sb);
			_providerReserved = s;

			sb = new StringBuffer();
			for (int i = 0; i < 135; i++)
				sb.append(" ");
			s = new String(sb);
			_v2reserved = s;

			// Every V2 and V2.1 data record ends with a single asterisk.
			s = new String("*");
			_endOfRecord = s;
		}
	}

	/**
	 * Fills the header fields from the admin model and the current date. The record count is taken
	 * from _dataRecords at call time.
	 */
	public void setHeaderData(boolean isV3) {
		if (isV3) {
			// extract date YYYYMMDD
			_hexpandedExtractDate = getExtractDate(true);

			// extract date MMDDYY
			_hExtractDate = getExtractDate(false);

			int count = _dataRecords.size();
			_recordCount = count + "";

			_companyName = E911AdminModel.getCompanyName();
			// V3 writes the counter directly after its tag, so surrounding spaces are trimmed; the
			// fixed-width path uses it untrimmed.
			_cycleCounter = E911AdminModel.getCycleCounter().trim();
		} else {
			// header indicator, upload header, len 5
			StringBuffer sb = new StringBuffer("UHL");
			for (int i = sb.length(); i < 5; i++)
				sb.append(" ");
			String s = new String(sb);

			_headerIndicator = s;

			// extract dates, YYYYMMDD and MMDDYY
			_hexpandedExtractDate = getExtractDate(true);
			_hExtractDate = getExtractDate(false);

			// company name, len 50, space fill
			sb = new StringBuffer(E911AdminModel.getCompanyName());
			for (int i = sb.length(); i < 50; i++)
				sb.append(" ");
			s = new String(sb);
			_companyName = s;

			// Cycle counter
			_cycleCounter = E911AdminModel.getCycleCounter();

			// county id , len 4
			sb = new StringBuffer();
			for (int i = 0; i < 4; i++)
				sb.append(" ");
			s = new String(sb);
			_hCountyId = s;

			// state, len 2
			sb = new StringBuffer();
			for (int i = 0; i < 2; i++)
				sb.append(" ");
			s = new String(sb);
			_hState = s;

			// general use, len 20
			sb = new StringBuffer();
			for (int i = 0; i < 20; i++)
				sb.append(" ");
			s = new String(sb);
			_hgeneralUse = s;

			// release number (NENA), 3 blank space
			sb = new StringBuffer();
			for (int i = 0; i < 3; i++)
				sb.append(" ");
			s = new String(sb);
			_releaseNumber = s;

			// format version (NENA) 1 means extended version, 2 means UCS-2
			sb = new StringBuffer();
			for (int i = 0; i < 1; i++)
				sb.append(" ");
			s = new String(sb);
			_formatVersion = s;

			// expanded extract date yyyymmdd, len 8
			sb = new StringBuffer();
			for (int i = 0; i < 8; i++)
				sb.append(" ");
			s = new String(sb);
			_hexpandedExtractDate = getExtractDate(true);

			// reserved, all space, Len 94
			sb = new StringBuffer();
			for (int i = 0; i < 94; i++)
				sb.append(" ");
			s = new String(sb);
			_hreserved = s;

			sb = new StringBuffer();
			for (int i = 0; i < 414; i++)
				sb.append(" ");
			s = new String(sb);
			_v2hreserved = s;

			// V2_1 reserved, all space
			sb = new StringBuffer();
			for (int i = 0; i < 406; i++)
				sb.append(" ");
			s = new String(sb);
			_v21hreserved = s;

			// record count, len 9
			sb = new StringBuffer(_dataRecords.size() + "");
			for (int i = sb.length(); i < 9; i++)
				sb.append(" ");

			// The count is the number of records already formed into _dataRecords, so data records
			// must be formed before this call. _recordCount is shared with the trailer, so
			// whichever of setHeaderData and setTrailerData runs last sets it for both.
			_recordCount = rightJustifyRecordCount(_dataRecords.size());

			s = new String("*");
			_hendOfRecord = s;
		}
	}

	/**
	 * Fills the trailer fields. V3 uses only the count from these fields; the fixed-width trailers
	 * also read _companyName, which only setHeaderData sets.
	 */
	public void setTrailerData(boolean isV3) {
		if (isV3) {
			_trailerIndicator = "UTL";

			_tExtractDate = getExtractDate(false);

			int count = _dataRecords.size();
			_recordCount = count + "";

			_texpandedExtractDate = getExpandedExtractDate();
		} else {
			// trailer indicator, Len 5
			StringBuffer sb = new StringBuffer("UTL");
			for (int i = sb.length(); i < 5; i++)
				sb.append(" ");
			String s = new String(sb);
			_trailerIndicator = s;
			// extract date MMDDYY

			_tExtractDate = getExtractDate(false);

			// Same rule as the header: only records formed before this call are counted, and this
			// overwrites the header's count.
			_recordCount = rightJustifyRecordCount(_dataRecords.size());

			// expanded extract date YYYYMMDD
			_texpandedExtractDate = getExpandedExtractDate();

			// reserved field, len 433, blank
			sb = new StringBuffer();
			for (int i = 0; i < 433; i++)
				sb.append(" ");
			s = new String(sb);
			_treserved = s;

			sb = new StringBuffer();
			for (int i = 0; i < 441; i++)
				sb.append(" ");
			s = new String(sb);
			_v2treserved = s;

			// End of record field, always asterisk
			s = new String("*");
			_tendOfRecord = s;
		}
	}

	/**
	 * Each V3 field is a three-letter tag immediately followed by its value and closed by "|". The
	 * date is read from the clock here, not from the header fields. The record ends with "\n" or
	 * "\r\n" according to setEolStyle.
	 */
	public String formV3HeaderRecord() {
		// start with header indicator
		StringBuilder sb = new StringBuilder(HEADER_RECORD_TYPE_TAG_STRING).
				append(FIELD_SEPERATOR).append(EXTRACT_DATE_TAG_STRING).
				// 8 char extract date
				append(getExpandedExtractDate()).append(FIELD_SEPERATOR).
				append(COMPANY_NAME_TAG_STRING).append(_companyName).
				append(FIELD_SEPERATOR).append(CYCLE_COUNTER_TAG_STRING).
				append(_cycleCounter).append(FIELD_SEPERATOR).
				append(RECORD_COUNT_TAG_STRING).append(_recordCount).
				append(FIELD_SEPERATOR);
			if(isLinEolStyle){
				sb.append(END_OF_RECORD_DELIMITER);// "\n"
			}else{
				sb.append(WINDOWS_END_OF_LINE);
			}
		_headerRecord = sb.toString();
		return _headerRecord;
	}

	public String formV3TrailerRecord() {
		StringBuilder sb = new StringBuilder(TRAILER_RECORD_TYPE_TAG_STRING).
				append(FIELD_SEPERATOR).
				append(RECORD_COUNT_TAG_STRING).append(_recordCount).
				append(FIELD_SEPERATOR);

			if(isLinEolStyle){
				sb.append(END_OF_RECORD_DELIMITER);// "\n"
			}else{
				sb.append(WINDOWS_END_OF_LINE);
			}
		_trailerRecord = sb.toString();
		
		return _trailerRecord;
	}

	/**
	 * Values are written raw, after their tags. CTN joins NPA and calling number, and MTN joins
	 * main NPA and main number, with nothing between them. The record is also stored, so every
	 * call counts once toward the record count.
	 */
	public String formV3DataRecord() {
		StringBuilder sb = new StringBuilder(DATA_RECORD_TYPE_TAG_STRING).
				append(FIELD_SEPERATOR).append(CALLING_TNO_TAG_STRING).
				append(_npa).append(_callingNumber).append(FIELD_SEPERATOR).
				append(FUNCTION_CODE_TAG_STRING).append(_functionCode).
				append(FIELD_SEPERATOR).append(HOUSE_NUMBER_TAG_STRING).
				append(_houseNumber).append(FIELD_SEPERATOR).
				append(HOUSE_NUMBER_SUFFIX_TAG_STRING).append(_houseNumberSuffix).
				append(FIELD_SEPERATOR).
				append(STREETNAME_TAG_STRING).append(_streetName).
				append(FIELD_SEPERATOR).
				append(PREFIX_DIRECTIONAL_TAG_STRING).append(_prefixDirectional).
				append(FIELD_SEPERATOR).
				append(STREET_SUFFIX_TAG_STRING).append(_streetSuffix).
				append(FIELD_SEPERATOR).
				append(POST_DIRECTIONAL_TAG_STRING).append(_postDirectional).
				append(FIELD_SEPERATOR).
				append(COMMUNITY_NAME_TAG_STRING).append(_communityName).
				append(FIELD_SEPERATOR).
				append(STATE_TAG_STRING).append(_state).
				append(FIELD_SEPERATOR).
				append(LOCATION_TAG_STRING).append(_location).
				append(FIELD_SEPERATOR).
				append(CUTOMER_NAME_TAG_STRING).append(_customerName).
				append(FIELD_SEPERATOR).
				append(CLASS_OF_SERVICE_TAG_STRING).append(_classofService).
				append(FIELD_SEPERATOR).
				append(TYPE_OF_SERVICE_TAG_STRING).append(_typeofService).
				append(FIELD_SEPERATOR).
				append(EXCHANGE_TAG_STRING).append(_exchange).
				append(FIELD_SEPERATOR).
				append(MAIN_TNO_TAG_STRING).
				append(_mainNPA).append(_mainNo).
				append(FIELD_SEPERATOR).
				append(ORDER_NO_TAG_STRING).append(_orderNo).
				append(FIELD_SEPERATOR).
				append(COUNTY_ID_TAG_STRING).append(_countyID).
				append(FIELD_SEPERATOR).
				append(COMPANY_ID_TAG_STRING).append(_companyID).
				append(FIELD_SEPERATOR).
				append(ZIP_CODE_TAG_STRING).append(_zipCode).
				append(FIELD_SEPERATOR).
				append(ZIP_CODE_EXT_TAG_STRING).append(_zipCodeExt).
				append(FIELD_SEPERATOR).
				append(CUTOMER_CODE_TAG_STRING).append(_customerCode).
				append(FIELD_SEPERATOR).
				append(COMMENTS_TAG_STRING).append(_comments).
				append(FIELD_SEPERATOR).
				append(LONGITUDE_TAG_STRING).append(_longitude).
				append(FIELD_SEPERATOR).
				append(LATITUDE_TAG_STRING).append(_latitude).
				append(FIELD_SEPERATOR).
				append(ELEVATION_TAG_STRING).append(_elevation).
				append(FIELD_SEPERATOR).
				append(TAR_CODE_TAG_STRING).append(_tarCode).
				append(FIELD_SEPERATOR).
				append(GENERAL_USE1_TAG_STRING).append(_providerReserved).
				append(FIELD_SEPERATOR);
			if(isLinEolStyle){
				sb.append(END_OF_RECORD_DELIMITER);// "\n"
			}else{
				sb.append(WINDOWS_END_OF_LINE);
			}

		String aliData = sb.toString();
		// Forming the same record twice stores it twice and counts it twice.
		_dataRecords.addElement(aliData);
		return aliData;
	}
	
	public String formV2HeaderRecord() {
		// start with header indicator
		_formatVersion = "2";
		// The fixed widths are 5 + 6 + 50 + 4 + 2 + 20 + 3 + 1 + 414 + 1 = 506 characters. The
		// cycle counter is added unpadded, so a six-character counter gives 512. The company name
		// is only padded, never cut, so a name over 50 characters widens the header.
		_headerRecord = _headerIndicator + _hExtractDate + _companyName
				+ _cycleCounter + _hCountyId + _hState + _hgeneralUse
				+ _releaseNumber + _formatVersion + _v2hreserved
				+ _hendOfRecord;

		return _headerRecord;
	}

	public String formV2TrailerRecord() {

		// Width is 5 + 6 + 50 + 9 + 441 + 1 = 512 when the company name fits in 50. The company
		// name is set only by setHeaderData, so that must run before this or the field stays
		// empty.
		_trailerRecord = _trailerIndicator + _tExtractDate + _companyName
				+ _recordCount + _v2treserved + _tendOfRecord;
		return _trailerRecord;
	}

	public String formV2DataRecord() {

		// With a one-character function code and the six-character extract date, the padded
		// widths add to 512. The fixed fields, including the 135-space reserved block and the
		// closing asterisk, give 505, and those two add 7. Only NPA and calling number are cut to
		// width, so any longer value widens the record and shifts every field after it.
		String aliData = _functionCode + _npa + _callingNumber + _houseNumber
				+ _houseNumberSuffix + _prefixDirectional + _streetName
				+ _streetSuffix + _postDirectional + _communityName + _state
				+ _location + _customerName + _classofService + _typeofService
				+ _exchange + _esn + _mainNPA + _mainNo + _orderNo
				+ _extractDate + _countyID + _companyID + _sourceID + _zipCode
				+ _zipCodeExt + _generalUse + _customerCode + _comments
				+ _longitude + _latitude + _elevation + _cellID + _sectorID
				+ _tarCode + _providerReserved + _v2reserved + _endOfRecord;
		_dataRecords.addElement(aliData);
		return aliData;
	}

	public String formV21HeaderRecord() {
		// start with header indicator
		_formatVersion = "1";
		// The expanded extract date (8) plus the 406-space reserved block fill the same 414
		// characters as the V2 header's reserved block, so this header is as long as the V2 one.
		_headerRecord = _headerIndicator + _hExtractDate + _companyName
				+ _cycleCounter + _hCountyId + _hState + _hgeneralUse
				+ _releaseNumber + "2" + _hexpandedExtractDate + _v21hreserved
				+ _hendOfRecord;
		return _headerRecord;
	}

	public String formV21TrailerRecord() {
		// The expanded date (8) plus 433 reserved spaces replace the 441 reserved spaces of the V2
		// trailer, so this trailer is also 512 characters.
		_trailerRecord = _trailerIndicator + _tExtractDate + _companyName
				+ _recordCount + _texpandedExtractDate + _treserved
				+ _tendOfRecord;
		return _trailerRecord;
	}

	public String formV21DataRecord() {
		// This is the V2 data layout except that the 135-space reserved block is split into alt
		// 10, expanded extract date 8, reserved 86 and reserved 31. Those also sum to 135, so the
		// record keeps the same length as V2.
		String aliData = _functionCode + _npa + _callingNumber + _houseNumber
				+ _houseNumberSuffix + _prefixDirectional + _streetName
				+ _streetSuffix + _postDirectional + _communityName + _state
				+ _location + _customerName + _classofService + _typeofService
				+ _exchange + _esn + _mainNPA + _mainNo + _orderNo
				+ _extractDate + _countyID + _companyID + _sourceID + _zipCode
				+ _zipCodeExt + _generalUse + _customerCode + _comments
				+ _longitude + _latitude + _elevation + _cellID + _sectorID
				+ _tarCode + _providerReserved + _alt + _expandedExtractDate
				+ _nenaReserved + _reserved2 + _endOfRecord;
		_dataRecords.addElement(aliData);
		return aliData;
	}

	/**
	 * Pads on the left with spaces to nine characters: 42 becomes seven spaces then "42". A count
	 * of more than nine digits is returned unpadded.
	 */
	public String rightJustifyRecordCount(int count) {

		StringBuffer sb = new StringBuffer(count + "");
		while (sb.length() < 9) {
			sb.insert(0, ' ');
		}
		return sb.toString();
	}

	// YYYYMMDD when expanded, MMDDYY otherwise
	public String getExtractDate(boolean isv3) {
		Date d = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		int year = cal.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, hence the +1.
		int month = cal.get(Calendar.MONTH) + 1;
		int date = cal.get(Calendar.DATE);

		String date_str = new String();
		String month_str = new String();
		String year_str = year + "";
		String s = new String();

		if (date < 10)
			date_str = "0" + date;
		else
			date_str = "" + date;

		if (month < 10)
			month_str = "0" + month;
		else
			month_str = "" + month;

		if (isv3) {// YYYYMMDD
			s = year_str + month_str + date_str;
		} else {
			// substring(2) keeps the last two digits of a four-digit year.
			s = month_str + date_str + year_str.substring(2, year_str.length());
		}

		return s;
	}

	// YYYYMMDD
	public String getExpandedExtractDate() {
		Date d = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int date = cal.get(Calendar.DATE);

		String date_str = new String();
		String month_str = new String();
		String year_str = year + "";

		if (date < 10)
			date_str = "0" + date;
		else
			date_str = "" + date;

		if (month < 10)
			month_str = "0" + month;
		else
			month_str = "" + month;

		return year_str + month_str + date_str;
	}

	/**
	 * Creates or truncates the file and writes the header, every stored data record and then the
	 * trailer, exactly as formed. V3 records carry their own line ends; V2 and V2.1 records have
	 * none. Header and trailer must be formed first, or the initial empty strings are written.
	 * Failures are logged and not passed to the caller.
	 */
	public void writeToFile() {

		FileOutputStream fileStream = null;
		DataOutputStream dataStream = null;
		try {

			fileStream = new FileOutputStream(_fileName);
			dataStream = new DataOutputStream(fileStream);
			// write the header record, one record
			dataStream.writeBytes(_headerRecord);

			// Header must be saved before trailer
			// but data does not need to be saved before trailer
			for (int i = 0; i < _dataRecords.size(); i++) {
				// writeBytes keeps only the low byte of each char, so characters above U+00FF come
				// out altered.
				dataStream.writeBytes((String) _dataRecords.elementAt(i));
			}
			dataStream.writeBytes(_trailerRecord);

		} catch (Exception e) {
			_tracer.error("Failed to write  to file" + e.getMessage());
		} finally {
			try {
				if (dataStream != null)
					dataStream.close();
				if (fileStream != null)
					fileStream.close();
			} catch (IOException e) {
				_tracer.error(e.getMessage());
			}
		}
	}

	/**
	 * Same as writeToFile(), but a line end chosen by setEolStyle follows the header and each data
	 * record. None follows the trailer.
	 */
	public void writeToFile(boolean releaseFile) {

		FileOutputStream fileStream = null;
		DataOutputStream dataStream = null;
		try {
			
			fileStream = new FileOutputStream(_fileName);
			dataStream = new DataOutputStream(fileStream);
			// write the header record, one record
			dataStream.writeBytes(_headerRecord);
			String eol = WINDOWS_END_OF_LINE;
			if(isLinEolStyle){
				eol = LINUX_END_OF_LINE;
			}
			dataStream.writeBytes(eol);

			// Header must be saved before trailer
			// but data does not need to be saved before trailer
			for (int i = 0; i < _dataRecords.size(); i++) {
				dataStream.writeBytes((String) _dataRecords.elementAt(i));
				dataStream.writeBytes(eol);
			}
			dataStream.writeBytes(_trailerRecord);

		} catch (Exception e) {
			_tracer.error("Failed to write  to file" + e.getMessage());
		} finally {
			try {
				if (dataStream != null)
					dataStream.close();
				if (fileStream != null)
					fileStream.close();
			} catch (IOException e) {
				_tracer.error(e.getMessage());
			}
		}
	}

	/**
	 * Opens without append, which creates or truncates the file. This must run before the data and
	 * trailer writes, since they append.
	 */
	public void writeV21HeaderRecord() {
		FileOutputStream fileStream = null;
		DataOutputStream dataStream = null;
		try {
			fileStream = new FileOutputStream(_fileName);
			dataStream = new DataOutputStream(fileStream);
			// write the header record, one record
			dataStream.writeBytes(formV21HeaderRecord());
		} catch (Exception e) {
			_tracer.error("Failed to write  to file" + e.getMessage());
		} finally {
			try {
				if (dataStream != null)
					dataStream.close();
				if (fileStream != null)
					fileStream.close();
			} catch (IOException e) {
				_tracer.error(e.getMessage());
			}
		}
	}
	
	

	/**
	 * Appends the trailer. It uses fields from setTrailerData and the company name from
	 * setHeaderData.
	 */
	public void writeV21TrailerRecord() {
		FileOutputStream fileStream = null;
		DataOutputStream dataStream = null;
		try {
			fileStream = new FileOutputStream(_fileName, true);
			dataStream = new DataOutputStream(fileStream);
			// append the trailer record, one record
			dataStream.writeBytes(formV21TrailerRecord());
		} catch (Exception e) {
			_tracer.error("Failed to write  to file" + e.getMessage());
		} finally {
			try {
				if (dataStream != null)
					dataStream.close();
				if (fileStream != null)
					fileStream.close();
			} catch (IOException e) {
				_tracer.error(e.getMessage());
			}
		}
	}

	/**
	 * Forms the record, which also stores it in _dataRecords, then appends it. The truncating
	 * header write must come before this or the record is erased.
	 */
	public void writeV21DataRecord() {

		FileOutputStream fileStream = null;
		DataOutputStream dataStream = null;
		try {
			fileStream = new FileOutputStream(_fileName, true);
			dataStream = new DataOutputStream(fileStream);
			dataStream.writeBytes(formV21DataRecord());
		} catch (Exception e) {
			_tracer.error(e.getMessage());
		} finally {
			try {
				if (dataStream != null)
					dataStream.close();
				if (fileStream != null)
					fileStream.close();
			} catch (IOException e) {
				_tracer.error(e.getMessage());
			}
		}
	}

	/**
	 * Truncates the file like the V2.1 header write, so it must come before any V2 data or trailer
	 * write.
	 */
	public void writeV2HeaderRecord() {
		FileOutputStream fileStream = null;
		DataOutputStream dataStream = null;
		try {
			fileStream = new FileOutputStream(_fileName);
			dataStream = new DataOutputStream(fileStream);
			dataStream.writeBytes(formV2HeaderRecord());
		} catch (Exception e) {
			_tracer.error(e.getMessage());
		} finally {
			try {
				if (dataStream != null)
					dataStream.close();
				if (fileStream != null)
					fileStream.close();
			} catch (IOException e) {
				_tracer.error(e.getMessage());
			}
		}
	}

	public void writeV2TrailerRecord() {
		FileOutputStream fileStream = null;
		DataOutputStream dataStream = null;
		try {
			fileStream = new FileOutputStream(_fileName, true);
			dataStream = new DataOutputStream(fileStream);
			dataStream.writeBytes(formV2TrailerRecord());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (dataStream != null)
					dataStream.close();
				if (fileStream != null)
					fileStream.close();
			} catch (IOException e) {
				_tracer.error(e.getMessage());
			}
		}
	}

	/**
	 * Each call forms and stores a record as well as appending it, so the count in a trailer
	 * formed afterwards includes it.
	 */
	public void writeV2DataRecord() {

		FileOutputStream fileStream = null;
		DataOutputStream dataStream = null;
		try {
			fileStream = new FileOutputStream(_fileName, true);
			dataStream = new DataOutputStream(fileStream);
			dataStream.writeBytes(formV2DataRecord());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (dataStream != null)
					dataStream.close();
				if (fileStream != null)
					fileStream.close();
			} catch (IOException e) {
				_tracer.error(e.getMessage());
			}
		}
	}

	/**
	 * Truncates the file; the V3 data and trailer writes append after it.
	 */
	public void writeV3HeaderRecord() {
		FileOutputStream fileStream = null;
		DataOutputStream dataStream = null;
		try {
			fileStream = new FileOutputStream(_fileName);
			dataStream = new DataOutputStream(fileStream);
			dataStream.writeBytes(formV3HeaderRecord());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (dataStream != null)
					dataStream.close();
				if (fileStream != null)
					fileStream.close();
			} catch (IOException e) {
				_tracer.error(e.getMessage());
			}
		}
	}

	public void writeV3TrailerRecord() {
		FileOutputStream fileStream = null;
		DataOutputStream dataStream = null;
		try {
			fileStream = new FileOutputStream(_fileName, true);
			dataStream = new DataOutputStream(fileStream);
			dataStream.writeBytes(formV3TrailerRecord());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (dataStream != null)
					dataStream.close();
				if (fileStream != null)
					fileStream.close();
			} catch (IOException e) {
				_tracer.error(e.getMessage());
			}
		}
	}

	/**
	 * The record carries its own line end, so appended V3 records land one per line.
	 */
	public void writeV3DataRecord() {

		FileOutputStream fileStream = null;
		DataOutputStream dataStream = null;
		try {
			fileStream = new FileOutputStream(_fileName, true);
			dataStream = new DataOutputStream(fileStream);
			dataStream.writeBytes(formV3DataRecord());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (dataStream != null)
					dataStream.close();
				if (fileStream != null)
					fileStream.close();
			} catch (IOException e) {
				_tracer.error(e.getMessage());
			}
		}
	}
}
