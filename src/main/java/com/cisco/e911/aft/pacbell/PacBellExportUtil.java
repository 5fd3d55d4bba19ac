/*
 * Builds a fixed-width ALI export file for SBC-PacBell: one header line, one line per record, and
 * a trailer line, each ending in an asterisk. For each record, setData pads or cuts every field of
 * a PacBellALIParams to its column width in instance fields, and formV2DataRecord joins them and
 * appends the line to _dataRecords. setHeaderData and setTrailerData take their record count from
 * that vector, so they belong after the last data record. formV2TrailerRecord also reuses the
 * company name that setHeaderData sets. writeToFile then writes _headerRecord, the data lines and
 * _trailerRecord to _fileName.
 */
package com.cisco.e911.aft.pacbell;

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

public class PacBellExportUtil {


	/**
	 * Leaves _fileName null, so writeToFile ends in a RuntimeException unless the field is
	 * assigned first.
	 */
	public PacBellExportUtil() {

	}
	public PacBellExportUtil(String FN) {
		_fileName = FN;
	}

	/**
	 * This method would be called with the ALI Params and would try to load it
	 * into the attributes of this class.
	 * @param aliParams
	 */
	public void setData(PacBellALIParams aliParams) {
		// Function Code
		_functionCode = aliParams.functionCode;
		// NPA
		StringBuffer sb = new StringBuffer(aliParams.npa);
		// NPA and a few other fields are cut to width before padding, e.g. "41" becomes "41 " and
		// "4155" becomes "415". Fields that are only padded, such as house number, pass longer
		// values through whole and shift every later column.
		if (sb.length() > 3) {
			sb.setLength(3);
		}
		for (int i = sb.length(); i < 3; i++) {
			sb.append(" ");
		}
		String s = new String(sb);
		_npa = s;
		// Calling Number
		sb = new StringBuffer(aliParams.callingNumber);
		// Cutting the excess part from the calling number....
		if (sb.length() > 7) {
			sb.setLength(7);
		}
		for (int i = sb.length(); i < 7; i++) {
			sb.append(" ");
		}
		s = new String(sb);
		_callingNumber = s;
		// House Number
		sb = new StringBuffer(aliParams.houseNumber);
		for (int i = aliParams.houseNumber.length(); i < 10; i++) {
			sb.append(" ");
		}
		s = new String(sb);
		_houseNumber = s;
		// House Number Suffix
		sb = new StringBuffer(aliParams.houseNumberSuffix);
		for (int i = aliParams.houseNumberSuffix.length(); i < 4; i++) {
			sb.append(" ");
		}
		s = new String(sb);
		_houseNumberSuffix = s;
		// Prefix Directional
		sb = new StringBuffer(aliParams.prefixDirectional);
		for (int i = aliParams.prefixDirectional.length(); i < 2; i++) {
			sb.append(" ");
		}
		s = new String(sb);
		_prefixDirectional = s;
		// Street Name
		sb = new StringBuffer(aliParams.streetName);
		for (int i = aliParams.streetName.length(); i < 60; i++) {
			sb.append(" ");
		}
		s = new String(sb);
		_streetName = s;
		// Street Suffix
		sb = new StringBuffer(aliParams.streetSuffix);
		for (int i = aliParams.streetSuffix.length(); i < 4; i++) {
			sb.append(" ");
		}
		s = new String(sb);
		_streetSuffix = s;
		// Post Directional
		sb = new StringBuffer(aliParams.postDirectional);
		for (int i = aliParams.postDirectional.length(); i < 2; i++) {
			sb.append(" ");
		}
		s = new String(sb);
		_postDirectional = s;
		// Community Name
		sb = new StringBuffer(aliParams.communityName);
		if (sb.length() > 32) {
			sb.setLength(32);
		}
		// The pad loop starts from the uncut length, which gives the same result, since a value
		// over 32 characters was already cut to exactly 32.
		for (int i = aliParams.communityName.length(); i < 32; i++) {
			sb.append(" ");
		}
		s = new String(sb);
		_communityName = s;
		// State
		sb = new StringBuffer(aliParams.state);
		for (int i = aliParams.state.length(); i < 2; i++) {
			sb.append(" ");
		}
		s = new String(sb);
		_state = s;
		// Location Description
		sb = new StringBuffer(aliParams.location);
		if (sb.length() > 60) {
			sb.setLength(60);
		}
		for (int i = sb.length(); i < 60; i++) {
			sb.append(" ");
		}
		s = new String(sb);
		_location = s;
		// Customer Name
		sb = new StringBuffer(aliParams.customerName);
		if (sb.length() > 32) {
			sb.setLength(32);
		}
		for (int i = aliParams.customerName.length(); i < 32; i++) {
			sb.append(" ");
		}
		s = new String(sb);
		_customerName = s;
		// Class of service
		sb = new StringBuffer(aliParams.classofService);
		for (int i = aliParams.classofService.length(); i < 1; i++) {
			sb.append(" ");
		}
		s = new String(sb);
		_classofService = s;
		// Type of service
		sb = new StringBuffer(aliParams.typeofService);
		for (int i = aliParams.typeofService.length(); i < 1; i++) {
			sb.append(" ");
		}
		s = new String(sb);
		_typeofService = s;
		// Exchange
		sb = new StringBuffer(aliParams.exchange);
		for (int i = aliParams.exchange.length(); i < 4; i++) {
			sb.append(" ");
		}
		s = new String(sb);
		_exchange = s;
		// ESN
		sb = new StringBuffer();
		// ESN is always five spaces; no ESN value is read from aliParams.
		for (int i = 0; i < 5; i++) {
			sb.append(" ");
		}
		s = new String(sb);
		_esn = s;
		// MainNPA
		sb = new StringBuffer(aliParams.mainNPA);
		for (int i = aliParams.mainNPA.length(); i < 3; i++) {
			sb.append(" ");
		}
		s = new String(sb);
		_mainNPA = s;
		// MainNo
		sb = new StringBuffer(aliParams.mainTNo);
		for (int i = aliParams.mainTNo.length(); i < 7; i++) {
			sb.append(" ");
		}
		s = new String(sb);
		_mainNo = s;
		// Order No
		sb = new StringBuffer(aliParams.orderNo);
		for (int i = aliParams.orderNo.length(); i < 10; i++) {
			sb.append(" ");
		}
		s = new String(sb);
		_orderNo = s;
		// Extract Date
		_extractDate = getExtractDate(false);
		// County ID
		sb = new StringBuffer(aliParams.countyID);
		for (int i = aliParams.countyID.length(); i < 4; i++) {
			sb.append(" ");
		}
		s = new String(sb);
		_countyID = s;
		// Company ID
		sb = new StringBuffer(aliParams.companyID);
		for (int i = aliParams.companyID.length(); i < 5; i++) {
			sb.append(" ");
		}
		s = new String(sb);
		_companyID = s;
		// Source ID is C only for function code I; any other code gets a blank column.
		if (aliParams.functionCode.equals("I")) {
			_sourceID = "C";
		} else {
			_sourceID = " ";
		}
		// ZIP CODE
		sb = new StringBuffer(aliParams.zipCode);
		for (int i = aliParams.zipCode.length(); i < 5; i++) {
			sb.append(" ");
		}
		s = new String(sb);
		_zipCode = s;
		// Zip Code Extension
		sb = new StringBuffer(aliParams.zipCodeExt);
		for (int i = sb.length(); i < 4; i++) {
			sb.append(" ");
		}
		s = new String(sb);
		_zipCodeExt = s;
		// General Use
		sb = new StringBuffer();
		for (int i = 0; i < 11; i++) {
			sb.append(" ");
		}
		s = new String(sb);
		_generalUse = s;
		// Customer Code
		sb = new StringBuffer(aliParams.customerCode);
		for (int i = aliParams.customerCode.length(); i < 3; i++) {
			sb.append(" ");
		}
		s = new String(sb);
		_customerCode = s;
		// Comments
		sb = new StringBuffer(aliParams.comments);
		if (sb.length() > 30) {
			sb.setLength(30);
		}
		for (int i = aliParams.comments.length(); i < 30; i++) {
			sb.append(" ");
		}
		s = new String(sb);
		_comments = s;
		// Latitude
		sb = new StringBuffer(aliParams.latitude);
		for (int i = aliParams.latitude.length(); i < 9; i++) {
			sb.append(" ");
		}
		s = new String(sb);
		_latitude = s;
		// Longitude
		sb = new StringBuffer(aliParams.longitude);
		for (int i = aliParams.longitude.length(); i < 9; i++) {
			sb.append(" ");
		}
		s = new String(sb);
		_longitude = s;
		// Elevation
		sb = new StringBuffer(aliParams.elevation);
		for (int i = aliParams.elevation.length(); i < 5; i++) {
			sb.append(" ");
		}
		s = new String(sb);
		_elevation = s;
		// Cell ID
		sb = new StringBuffer();
		for (int i = 0; i < 6; i++) {
			sb.append(" ");
		}
		s = new String(sb);
		_cellID = s;
		// Sector ID
		sb = new StringBuffer();
		for (int i = 0; i < 1; i++) {
			sb.append(" ");
		}
		s = new String(sb);
		_sectorID = s;
		// tar Code
		sb = new StringBuffer(aliParams.tarCode);
		for (int i = aliParams.tarCode.length(); i < 6; i++) {
			sb.append(" ");
		}
		s = new String(sb);
		_tarCode = s;
		// Reserved
		sb = new StringBuffer();
		for (int i = 0; i < 21; i++) {
			sb.append(" ");
		}
		s = new String(sb);
		_reserved1 = s;
		// Alternate Line Number
		sb = new StringBuffer();
		for (int i = 0; i < 10; i++) {
			sb.append(" ");
		}
		s = new String(sb);
		_alt = s;
		// Reserved / Blank
		sb = new StringBuffer();
		for (int i = 0; i < 8; i++) {
			sb.append(" ");
		}
		s = new String(sb);
		_expandedExtractDate = aliParams.expandedExtractDate;
		// SBC Reserved
		sb = new StringBuffer();
		for (int i = 0; i < 86; i++) {
			sb.append(" ");
		}
		s = new String(sb);
		_nenaReserved = s;

		// Reserved / Blank
		sb = new StringBuffer();
		for (int i = 0; i < 31; i++) {
			sb.append(" ");
		}
		s = new String(sb);
		_reserved2 = s;

		// The callback flag fills a single Y or N column.
		if (aliParams.elinCallBack) {
			_elinCallBack = "Y";
		}else
		_elinCallBack = "N";
		//providerReserved
		sb = new StringBuffer(aliParams.providerReserved);
		for (int i = aliParams.providerReserved.length(); i < 20; i++) {
			sb.append(" ");
		}
		s = new String(sb);
		_providerReserved = s;
		
		//Reserved for field in Vs2
		sb = new StringBuffer();
		// These 135 blanks fill the tail of the version-2 data record before its asterisk.
		for (int i = 0; i < 135; i++) {
			sb.append(" ");
		}
		s = new String(sb);
		_v2reserved = s;
		
		// Delimiter
		s = new String("*");
		// Every record type in this class ends with this asterisk.
		_endOfRecord = s;

	}
	/**
	 * This method loads the header values into the attributes of this class.
	 */
	public void setHeaderData(ALIHeaderParams aliHeader) {
		// The header indicator is padded to five columns, while both extract dates are copied as
		// given, with no padding or cut.
		StringBuffer sb = new StringBuffer(aliHeader.headerIndicator);
		for (int i = sb.length(); i < 5; i++) {
			sb.append(" ");
		}
		String s = new String(sb);
		_headerIndicator = s;
		_hexpandedExtractDate = aliHeader.expandedExtractDate;
		_hExtractDate = aliHeader.extractDate;
		sb = new StringBuffer(aliHeader.companyName);
		for (int i = sb.length(); i < 50; i++) {
			sb.append(" ");
		}
		s = new String(sb);
		_companyName = s;
		
		// The cycle counter is right-justified: "42" becomes four spaces then "42", six columns in
		// all.
		sb = new StringBuffer(aliHeader.cycleCounter);
		for (int i = sb.length(); i < 6; i++) {
			sb.insert(0, " ");
		}
		s = new String(sb);
		_cycleCounter = s;
		sb = new StringBuffer(aliHeader.countyID);
		for (int i = sb.length(); i < 4; i++) {
			sb.append(" ");
		}
		s = new String(sb);
		_hCountyId = s;
		sb = new StringBuffer(aliHeader.state);
		for (int i = sb.length(); i < 2; i++) {
			sb.append(" ");
		}
		s = new String(sb);
		_hState = s;
		sb = new StringBuffer(aliHeader.generalUse);
		for (int i = sb.length(); i < 20; i++) {
			sb.append(" ");
		}
		s = new String(sb);
		_hgeneralUse = s;
		sb = new StringBuffer(aliHeader.releaseNumber);
		for (int i = sb.length(); i < 3; i++) {
			sb.append(" ");
		}
		s = new String(sb);
		_releaseNumber = s;
		sb = new StringBuffer(aliHeader.formatVersion);
		for (int i = sb.length(); i < 1; i++) {
			sb.append(" ");
		}
		s = new String(sb);
		_formatVersion = s;
		// Two reserved blocks are built from the same source, 414 and 406 columns wide;
		// formV2HeaderRecord uses the 414-column one.
		sb = new StringBuffer(aliHeader.reserved);
		for (int i = sb.length(); i < 414; i++) {
			sb.append(" ");
		}
		s = new String(sb);
		_v2hreserved = s;
		sb = new StringBuffer(aliHeader.reserved);
		for (int i = sb.length(); i < 406; i++) {
			sb.append(" ");
		}
		s = new String(sb);
		_v21hreserved = s;
		// Counts the data records formed so far, so a header set before the last formV2DataRecord
		// call carries a short count.
		_recordCount = rightJustifyRecordCount(_dataRecords.size() + "");
		s = new String("*");
		_hendOfRecord = s;

	}
	/**
	 * This method loads the trailer values into the attributes of this class.
	 */
	public void setTrailerData(ALITrailerParams aliTrailer) {
		StringBuffer sb = new StringBuffer(aliTrailer.trailerIndicator);
		for (int i = sb.length(); i < 5; i++) {
			sb.append(" ");
		}
		String s = new String(sb);
		_trailerIndicator = s;
		_tExtractDate = aliTrailer.extractDate;
		// aliTrailer.recordCount is only logged. The count written comes from _dataRecords, as in
		// setHeaderData.
		_tracer.debug("right Justifying Record Count "+ aliTrailer.recordCount);
		
		_recordCount = rightJustifyRecordCount(_dataRecords.size()+"");
		_texpandedExtractDate = aliTrailer.expandedExtractDate;
		sb = new StringBuffer(aliTrailer.reserved);
		// As in the header, two widths are built; formV2TrailerRecord uses the 441-column block.
		for (int i = sb.length(); i < 433; i++) {
			sb.append(" ");
		}
		s = new String(sb);
		_treserved = s;
		sb = new StringBuffer(aliTrailer.reserved);
		for (int i = sb.length(); i < 441; i++) {
			sb.append(" ");
		}
		s = new String(sb);
		_v2treserved = s;
		s = new String("*");
		_tendOfRecord = s;
	}
	/**
	 * This method will form the Header Record from the already set values.
	 * 
	 */
	public void formV2HeaderRecord() {
		// A literal 2 fills the format-version column whatever aliHeader.formatVersion held. With
		// a six-character extract date the header totals 512 columns: 5 + 6 + 50 + 6 + 4 + 2 + 20
		// + 3 + 1 + 414 + 1.
		_formatVersion = "2"; // just changing this
		String headerRecord = _headerIndicator + _hExtractDate + _companyName
				+ _cycleCounter + _hCountyId + _hState + _hgeneralUse
				+ _releaseNumber + "2" + _v2hreserved + _hendOfRecord;
		_headerRecord = headerRecord;
	}

	/**
	 * This method will form the Trailer Record from the already set values.
	 * 
	 */
	public void formV2TrailerRecord() {

		// Reads _companyName set by setHeaderData, so that must run first. With a six-character
		// extract date the trailer also totals 512 columns: 5 + 6 + 50 + 9 + 441 + 1.
		String trailerRecord = _trailerIndicator + _tExtractDate + _companyName
				+ _recordCount + _v2treserved + _tendOfRecord;
		_trailerRecord = trailerRecord;

	}

	/**
	 * This method is the one which would form the Vector of data Records. This
	 * would firstly concatenate all the type of data and then append it to the
	 * Vector.
	 */
	public void formV2DataRecord() {
		// These appends fix the column order, with longitude before latitude. With a one-character
		// function code and every field at or under its width, the line is 512 characters
		// including the asterisk. Without a fresh setData call before each record, the previous
		// record's values are reused.
		StringBuffer aliData = new StringBuffer();
		aliData.append(_functionCode);
		aliData.append(_npa);
		aliData.append(_callingNumber);
		aliData.append(_houseNumber);
		aliData.append(_houseNumberSuffix);
		aliData.append(_prefixDirectional);
		aliData.append(_streetName);
		aliData.append(_streetSuffix);
		aliData.append(_postDirectional);
		aliData.append(_communityName);
		aliData.append(_state);
		aliData.append(_location);
		aliData.append(_customerName);
		aliData.append(_classofService);
		aliData.append(_typeofService);
		aliData.append(_exchange);
		aliData.append(_esn);
		aliData.append(_mainNPA);
		aliData.append(_mainNo);
		aliData.append(_orderNo);
		aliData.append(_extractDate);
		aliData.append(_countyID);
		aliData.append(_companyID);
		aliData.append(_sourceID);
		aliData.append(_zipCode);
		aliData.append(_zipCodeExt);
		aliData.append(_generalUse);
		aliData.append(_customerCode);
		aliData.append(_comments);
		aliData.append(_longitude);
		aliData.append(_latitude);
		aliData.append(_elevation);
		aliData.append(_cellID);
		aliData.append(_sectorID);
		aliData.append(_tarCode);
		aliData.append(_elinCallBack);
		aliData.append(_providerReserved);
		aliData.append(_v2reserved);
		aliData.append(_endOfRecord);
		_dataRecords.addElement(aliData.toString());

	}

	/**
	 * This method would try to pad the record count with spaces on the left
	 * @param count
	 * @return
	 */
	public String rightJustifyRecordCount(String count) {
		// Pads on the left to nine columns, e.g. "1234" becomes five spaces then "1234"; a longer
		// count is returned unchanged.
		StringBuffer sb = new StringBuffer(count);
		while (sb.length() < 9) {
			sb.insert(0, ' ');
		}
		return sb.toString();
	}

	/**
	 * Method to get the current Extract date.
	 * @param expanded
	 * @return
	 */
	public String getExtractDate(boolean expanded) {
		// Takes today's date in the default time zone. Expanded gives YYYYMMDD; otherwise MMDDYY
		// with the year cut to its last two digits, e.g. month 3 and day 7 give "0307" followed by
		// the two year digits.
		Date d = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int date = cal.get(Calendar.DATE);
		String dString = new String();
		String mString = new String();
		String yString = year + "";
		if (date < 10) {
			dString = "0" + date;
		} else {
			dString = "" + date;
		}
		if (month < 10) {
			mString = "0" + month;
		} else {
			mString = "" + month;
		}
		if (expanded) {
			return (yString + mString + dString);
		} else {
			return (mString + dString + yString.substring(2, yString.length()));
		}
	}
	/**
	 * Gives the same result as getExtractDate(true).
	 */
	public String getExpandedExtractDate() {

		Date d = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int date = cal.get(Calendar.DATE);
		String dString = new String();
		String mString = new String();
		String yString = year + "";
		if (date < 10) {
			dString = "0" + date;
		} else {
			dString = "" + date;
		}
		if (month < 10) {
			mString = "0" + month;
		} else {
			mString = "" + month;
		}
		return (yString + mString + dString);
	}

	public void writeToFile() {
		// k is the next index to pause at: before records 1000, 2000 and so on, the thread sleeps
		// one second.
		int k = 1000;
		FileOutputStream FO = null;
		DataOutputStream DO = null;
		try {
			// FileOutputStream replaces any existing file of this name.
			FO = new FileOutputStream(_fileName);
			DO = new DataOutputStream(FO);
			// writeBytes keeps only the low eight bits of each char, so characters above that
			// range are not written as given. The header and each data line get a newline; the
			// trailer does not.
			DO.writeBytes(_headerRecord);
			DO.writeBytes("\n");
			for (int i = 0; i < _dataRecords.size(); i++) {
				try {
					// pause after every 1000 records
					if (i == k) {
						k += 1000;
						Thread.sleep(1000);
					}
				}catch (Exception e) {
					_tracer.error(_tracer.getStackTrace(e));
				}
				DO.writeBytes((String) _dataRecords.elementAt(i));
				DO.writeBytes("\n");
			}
			DO.writeBytes(_trailerRecord);
		} catch (Exception e) {
			_tracer.debug("Failed to write  to file" + e);
			// Any other failure is rethrown unchecked with the file name, and the finally block
			// still closes the streams.
			throw new RuntimeException("Failed to write to file " + _fileName, e);
		} finally {
			try {
				if (DO != null) {
					DO.close();
				}
				if (FO != null) {
					FO.close();
				}
			} catch (IOException ioe) {
				_tracer.error(_tracer.getStackTrace(ioe));
			}
		}
	}


	String _fileName;
	/**
	 * Each entry is one finished data line from formV2DataRecord, and its size is the count
	 * written in header and trailer.
	 */
	Vector _dataRecords = new Vector();
	String _headerRecord = new String();
	String _trailerRecord = new String();

	/* Data of data Record */
	String _functionCode = "";
	String _npa = ""; // ani
	String _callingNumber = ""; // ani
	String _houseNumber = ""; // es
	String _houseNumberSuffix = "";
	String _prefixDirectional = "";
	String _streetName = "";
	String _streetSuffix = "";
	String _postDirectional = "";
	String _communityName = "";
	String _state = "";
	String _location = ""; // es
	String _customerName = "";
	String _classofService = "";
	String _typeofService = ""; // es
	String _exchange = ""; // es
	String _esn = "";
	String _mainNo = ""; //ani
	String _mainNPA = ""; //ani
	String _orderNo = "";
	String _extractDate = "";
	String _countyID = "";
	String _companyID = "";
	String _sourceID = "";
	String _zipCode = "";
	String _zipCodeExt = "";
	String _generalUse = "";
	String _customerCode = "";
	String _comments = "";
	String _longitude = "";
	String _latitude = "";
	String _elevation = "";
	String _cellID = "";
	String _sectorID = "";
	String _tarCode = "";
	String _reserved1 = "";
	String _alt = "";
	String _expandedExtractDate = "";
	String _nenaReserved = "";
	String _reserved2 = "";
	String _endOfRecord = "";
    String _elinCallBack="";

	/* Data of Header Record */
	String _headerIndicator = "";
	/**
	 * Copied unpadded by setHeaderData, so the header width depends on its length.
	 */
	String _hExtractDate = "";
	String _companyName = "";
	String _cycleCounter = "";
	String _hCountyId = "";
	String _hState = "";
	String _hgeneralUse = "";
	String _releaseNumber = "";
	String _formatVersion = "";
	String _hexpandedExtractDate = "";
	String _hreserved = "";
	String _hendOfRecord = "";
	/* Data of Trailer Record */
	String _trailerIndicator = "";
	String _tExtractDate = "";
	String _recordCount = "";
	String _texpandedExtractDate = "";
	String _treserved = "";
	String _tendOfRecord = "";
	String _v2reserved = "";
	String _v21reserved = "";
	String _v2hreserved = "";
	String _v21hreserved = "";
	String _v2treserved = "";
	String _providerReserved = "";
	String _v3ExtractDate = "";
	
	
	/**
	 * Created once when the class loads and shared by all instances.
	 */
	public static E911TracerLog _tracer = E911AdminModel.getTracer();
}
