/*
 * Builds a fixed-width text export of one header record, any number of data records and one
 * trailer record, each upper-cased, and writes them to a file one line per record. Callers fill
 * the per-record fields with setData and then call formV2DataRecord to store them in _dataRecords.
 * This pair repeats for each record because the fields are shared and overwritten by each call.
 * setHeaderData and setTrailerData fill the header and trailer fields, and setTrailerData must
 * come after the last data record because it counts _dataRecords. The two formV2 record methods
 * then assemble the header and trailer, and writeToFile writes header, data and trailer in that
 * order.
 */
package com.cisco.e911.aft.bellcanada;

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

public class BellCanadaExportUtil{
	
	/**
	 * Holds finished, upper-cased data records in insertion order; writeToFile writes them between
	 * header and trailer, and setTrailerData uses the size as the record count.
	 */
	Vector _dataRecords = new Vector();
	String _headerRecord = new String();
	String _trailerRecord = new String();
	String _fileName;

	/**
	 * Data-record fields. Each setData call overwrites every one that formV2DataRecord reads,
	 * except _languageIndicator and _endOfRecord, so only one record is in progress at a time.
	 */
	String _transactionCode = "";
	String _npa = "";
	String _callingNumber = "";
	String _civicNumber = "";
	String _civicNumberSuffix = "";
	String _streetDirection = "";
	String _streetName = "";
	String _streetSuffix = "";
	String _extendedMunicipalityName = "";
	String _province = "";
	String _additionalInformation = "";
	String _subscriberName = "";
	String _typeofService = "";
	String _pilotNo = "";
	String _pilotNPA = "";
	String _extractDate = "";
	String _languageIndicator = "E";
	String _dataLSPID = "";
	String _subscriberAccountID = "";
	String _serviceClass = "";
	String _serviceMunicipality = "";
	String _postalCode = "";
	String _municipalityCode = "";
	String _systemSource = "";
	String _classOfService = "";
	String _locationType = "";
	String _locationNumber = "";
	String _endOfRecord = "";
	String _lspID = "";

	/**
	 * Header fields. setHeaderData fills the middle ones, and formV2HeaderRecord joins them after
	 * this "H" indicator.
	 */
	String _headerIndicator = "H";
	String _headerExtractDate = "";
	String _headerCompanyCode = "";
	String _headerContactName = "";
	String _headerContactTelephoneNumber = "";
	String _headerSpaceFiller = "";
	String _hendOfRecord = "";

	String _trailerIndicator = "T";
	String _trailerExtractDate = "";
	String _trailerRecordCount = "";
	String _trailerSpaceFiller1 = "";
	String _trailerSpaceFiller2 = "";
	String _tendOfRecord = "";

	/**
	 * Separates the five parts of the extract date, giving 14 characters in the form
	 * yy:MM:dd:HH:mm.
	 */
	private static String DATE_DELIMITER = ":";

	public BellCanadaExportUtil() {	}

	public BellCanadaExportUtil(String fileName) {
		_fileName = fileName;
	}

	/**
	 * Copies one ALI record into the data-record fields, padding each on the right with spaces to
	 * its fixed width. Only the street suffix (2) and community name (28) are also cut, so a
	 * longer value in any other field stays whole and lengthens the record. Every source field
	 * must be non-null, because StringBuffer(String) fails on null.
	 */
	public void setData(
			BellCanadaALIParams aliParams) {

		// The function code is taken as is, with no padding or width check.
		_transactionCode = aliParams.functionCode;

		StringBuffer sb = new StringBuffer(aliParams.npa);
		for(int i=sb.length();i<3;i++){
			sb.append(" ");}
		String s = new String(sb);
		_npa = s;

		sb = new StringBuffer(aliParams.callingNumber);
		for(int i=sb.length();i<7;i++){
			sb.append(" ");}
		s = new String(sb);
		_callingNumber= s;

		// The civic number is the only field padded on the left: "12" becomes four spaces followed
		// by "12".
		_civicNumber = rightJustifyField(aliParams.houseNumber,6,' ');

		sb = new StringBuffer(aliParams.houseNumberSuffix);
		for(int i=aliParams.houseNumberSuffix.length();i<4;i++){
			sb.append(" ");}
		s = new String(sb);
		_civicNumberSuffix = s;

		sb = new StringBuffer(aliParams.prefixDirectional);
		for(int i=aliParams.prefixDirectional.length();i<2;i++){
			sb.append(" ");}
		s = new String(sb);
		_streetDirection = s;

		sb = new StringBuffer(aliParams.streetName);
		for(int i=aliParams.streetName.length();i<75;i++){
			sb.append(" ");}
		s = new String(sb);
		_streetName = s;

		// Cut or padded to exactly two characters; for example "ABC" gives "AB" and "A" gives "A
		// ".
		sb = new StringBuffer(aliParams.streetSuffix);
		if(sb.length()> 2){
			sb.setLength(2);
		}
		else{
			for(int i=aliParams.streetSuffix.length();i<2;i++){
				sb.append(" ");}
		}
		s = new String(sb);
		_streetSuffix= s;

		sb = new StringBuffer(aliParams.communityName);
		if(sb.length()> 28){
			sb.setLength(28);
		}
		else{
			for(int i=aliParams.communityName.length();i<28;i++){
				sb.append(" ");}
		}
		s = new String(sb);
		_extendedMunicipalityName = s;

		sb = new StringBuffer(aliParams.state);
		for(int i=aliParams.state.length();i<2;i++){
			sb.append(" ");}
		s = new String(sb);
		_province= s;

		sb = new StringBuffer(aliParams.location);
		for(int i=sb.length();i<60;i++){
			sb.append(" ");}
		s = new String(sb);
		_additionalInformation= s;

		sb = new StringBuffer(aliParams.customerName);
		for(int i=aliParams.customerName.length();i<75;i++){
			sb.append(" ");}
		s = new String(sb);
		_subscriberName= s;

		sb = new StringBuffer(aliParams.lspID);
		for(int i=aliParams.lspID.length();i<5;i++){
			sb.append(" ");}
		s = new String(sb);
		_lspID= s;

		sb = new StringBuffer(aliParams.mainNPA);
		for(int i=aliParams.mainNPA.length();i<3;i++){
			sb.append(" ");}
		s = new String(sb);
		_pilotNPA= s;

		sb = new StringBuffer(aliParams.mainTNo);
		for(int i=aliParams.mainTNo.length();i<7;i++){
			sb.append(" ");}
		s = new String(sb);
		_pilotNo= s;

		sb = new StringBuffer(aliParams.companyID);
		for(int i=aliParams.companyID.length();i<5;i++){
			sb.append(" ");}
		s = new String(sb);
		_dataLSPID= s;

		sb = new StringBuffer(aliParams.postalCode);
		for(int i=aliParams.postalCode.length();i<6;i++){
			sb.append(" ");}
		s = new String(sb);
		_postalCode= s;

		sb = new StringBuffer(aliParams.municipalityCode);
		for(int i=aliParams.municipalityCode.length();i<3;i++){
			sb.append(" ");}
		s = new String(sb);
		_municipalityCode= s;

		sb = new StringBuffer(aliParams.customerCode);
		for(int i=aliParams.customerCode.length();i<3;i++){
			sb.append(" ");}
		s = new String(sb);
		_subscriberAccountID= s;

		sb = new StringBuffer(aliParams.serviceClass);
		for(int i=aliParams.serviceClass.length();i<3;i++){
			sb.append(" ");}
		s = new String(sb);
		_serviceClass= s;

		sb = new StringBuffer(aliParams.serviceMunicipality);
		for(int i=aliParams.serviceMunicipality.length();i<35;i++){
			sb.append(" ");}
		s = new String(sb);
		_serviceMunicipality= s;

		// Width one: an empty value becomes a single space, and any other value is kept unchanged.
		sb = new StringBuffer(aliParams.systemSource);
		for(int i=aliParams.systemSource.length();i<1;i++){
			sb.append(" ");}
		s = new String(sb);
		_systemSource= s;

		sb = new StringBuffer(aliParams.classofService);
		for(int i=aliParams.classofService.length();i<5;i++){
			sb.append(" ");}
		s = new String(sb);
		_classOfService= s;

		sb = new StringBuffer(aliParams.locationType);
		for(int i=aliParams.locationType.length();i<15;i++){
			sb.append(" ");}
		s = new String(sb);
		_locationType= s;

		sb = new StringBuffer(aliParams.locationNumber);
		for(int i=aliParams.locationNumber.length();i<6;i++){
			sb.append(" ");}
		s = new String(sb);
		_locationNumber= s;
	}

	// Header Record format
	public void setHeaderData(ALIHeaderParams aliHeader) {

		// Each header field is cut or padded to exactly its width (2, 15 and 12), so the header
		// length does not depend on the input.
		StringBuffer sb = new StringBuffer(aliHeader.companyCode);
		if(sb.length()>2){
			sb.setLength(2);
		}
		else{
			for(int i=aliHeader.companyCode.length();i<2;i++){
				sb.append(" ");}
		}
		String s = new String(sb);
		_headerCompanyCode= s;

		sb = new StringBuffer(aliHeader.contactName);
		if(sb.length()>15){
			sb.setLength(15);
		}
		else{
			for(int i=aliHeader.contactName.length();i<15;i++){
				sb.append(" ");}
		}
		s = new String(sb);
		_headerContactName= s;

		sb = new StringBuffer(aliHeader.contactNumber);
		if(sb.length()>12){
			sb.setLength(12);
		}
		else{
			for(int i=aliHeader.contactNumber.length();i<12;i++){
				sb.append(" ");}
		}
		s = new String(sb);
		_headerContactTelephoneNumber= s;

		// 319 spaces fill out the header: 1 + 2 + 15 + 12 + 14 + 319 gives 363 characters, the
		// same as the trailer.
		sb = new StringBuffer();
		for(int i=0;i<319;i++){
			sb.append(" ");}
		s = new String(sb);
		_headerSpaceFiller= s;
		// The date is read from the clock at this call, so it can differ from the trailer's date
		// if the minute changes in between.
		_headerExtractDate  = getBellFormatExtractDate();

	}

	//Trailer Record format.
	public void setTrailerData(ALITrailerParams aliTrailer) {

		_trailerExtractDate = getBellFormatExtractDate();
		// Counts the data records formed so far, so this must be called after the last
		// formV2DataRecord; three records give "000003".
		_trailerRecordCount = getRecordCount(_dataRecords.size()+"");
		StringBuffer sb = null;
		String s = null;

		// Fillers of 29 and 313 spaces make the trailer 1 + 29 + 14 + 6 + 313 = 363 characters
		// when the count fits in six digits.
		sb = new StringBuffer();
		for(int i=0;i<29;i++){
			sb.append(" ");}
		s = new String(sb);
		_trailerSpaceFiller1= s;

		sb = new StringBuffer();
		for(int i=0;i<313;i++){
			sb.append(" ");}
		s = new String(sb);
		_trailerSpaceFiller2= s;
	}

	//Method to form a record of type H
	public void formV2HeaderRecord() {
		String headerRecord;

		// Each part is already at its width, so the fields land at fixed offsets: indicator at 0,
		// company code at 1, contact name at 3, telephone at 18 and date at 30.
		headerRecord = _headerIndicator
				+_headerCompanyCode
				+_headerContactName
				+_headerContactTelephoneNumber
				+_headerExtractDate
				+_headerSpaceFiller
				+_hendOfRecord;

		headerRecord = headerRecord.toUpperCase();
		_headerRecord =headerRecord;
	}

	//Method to form a record of type T
	public void formV2TrailerRecord() {
		String trailerRecord;

		trailerRecord = _trailerIndicator
				+_trailerSpaceFiller1
				+_trailerExtractDate
				+_trailerRecordCount
				+_trailerSpaceFiller2
				+_tendOfRecord;

		trailerRecord = trailerRecord.toUpperCase();
		_trailerRecord=trailerRecord;
	}


	//New V2 Data record
	public void formV2DataRecord() {
		String aliData;
		// Field order here sets the file layout. With every input within its width, the record is
		// 362 characters plus the unpadded transaction code, and any longer input shifts every
		// later field.
		aliData = _transactionCode
				+_npa
				+_callingNumber
				+_subscriberAccountID
				+_serviceClass
				+_postalCode
				+_municipalityCode
				+_pilotNPA
				+_pilotNo
				+_classOfService
				+_systemSource
				+_languageIndicator
				+_subscriberName
				+_civicNumber
				+_civicNumberSuffix
				+_streetName
				+_streetDirection
				+_streetSuffix
				+_locationType
				+_locationNumber
				+_additionalInformation
				+_serviceMunicipality
				+_extendedMunicipalityName
				+_province
				+_lspID
				+_dataLSPID
				+_endOfRecord;
		aliData  = aliData.toUpperCase();
		// Stores a finished string, so later setData calls do not change records already formed.
		_dataRecords.addElement(aliData);
	}

	/**
	 * Left-pads the count with zeros to six characters, so "42" gives "000042"; a count of seven
	 * or more digits is returned unchanged.
	 */
	public String getRecordCount(String count){

		StringBuffer sb = new StringBuffer(count);
		while(sb.length() < 6 ) {
			sb.insert(0,'0');
		}
		return sb.toString();
	}

	// Right justifies the value by padding it with leadChar up to the given length
	public String rightJustifyField(String value,int length,char leadChar) {	
		// Inserts leadChar at the front until the length is reached; a value already at or past
		// that length is returned as is.
		StringBuffer sb = new StringBuffer(value);
		while(sb.length() < length ) {
			sb.insert(0,leadChar);
		}
		return sb.toString();
	}

	/**
	 * Formats the current local time from the default Calendar as yy:MM:dd:HH:mm, with each part
	 * two digits long.
	 */
	public String getBellFormatExtractDate() {
		Date now = new Date();
		String mString = "";
		String dString = "";
		String hString = "";
		String minString = "";
		String yString = "  ";

		Calendar cal = Calendar.getInstance();
		cal.setTime(now);

		int year  = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int date  = cal.get(Calendar.DAY_OF_MONTH);
		int hour  = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);

		dString   = "";
		mString   = "";
		yString=year+"";
		try{
			// Dropping the first two characters of a four-digit year leaves its last two digits.
			yString   = yString.substring(2, yString.length());
		}
		catch (Exception e){
			_tracer.error("failed to get Year using Date and Calendar Object. Year field will be empty for extract date now"+e.getMessage());
		}

		hString   = "";
		minString = "";

		if(date < 10) {
			dString   = "0" + date;
		}
		else {
			dString   = date+"";
		}

		if(month < 10) {
			mString   = "0" + month;
		}
		else {
			mString   = month+"";
		}

		if(hour < 10) {
			hString = "0" + hour;
		}
		else {
			hString= hour+"";
		}

		if(minute < 10) {
			minString = "0" + minute;
		}
		else {
			minString = minute+"";
		}

		return yString + DATE_DELIMITER + mString + DATE_DELIMITER + dString + DATE_DELIMITER + hString + DATE_DELIMITER + minString;
	}

	/**
	 * Replaces any existing file. A failure is logged and thrown on as a RuntimeException; a partly
	 * written file may remain.
	 */
	public void writeToFile() {
		_tracer.debug("starting to write to file ");
		FileOutputStream stream = null;
		DataOutputStream foutput = null;
		int sleepIndex = 1000;

		try {
			// Opening the stream creates the file or truncates an existing one; the parent
			// directory must already exist.
			stream = new FileOutputStream(_fileName);
			foutput = new  DataOutputStream(stream);
			// writeBytes keeps only the low eight bits of each char, so every character becomes
			// one byte; lines end with a bare \n.
			foutput.writeBytes(_headerRecord);
			foutput.writeBytes("\n");

			for(int i=0;i<_dataRecords.size();i++) {

				// pause for a second after every 1000 records
				try {
					// Pauses one second before writing record 1000, then record 2000, and so on,
					// so an export of 2500 records sleeps twice.
					if(i==sleepIndex) {
						sleepIndex+= 1000;
						Thread.sleep(1000);
					}
				}
				catch (Exception sle) {
					_tracer.error(_tracer.getStackTrace(sle));
				}

				foutput.writeBytes((String)_dataRecords.elementAt(i));
				foutput.writeBytes("\n");
			}

			foutput.writeBytes(_trailerRecord);
			foutput.writeBytes("\n");


		}
		catch (Exception ex) {
			_tracer.error("Failed to write  to file"+ex.getMessage());
			System.out.println("Failed to write  to file"+ex);
			throw new RuntimeException("Failed to write to file " + _fileName, ex);
		}
		finally {
			// Closing the data stream first flushes and closes the file stream; a failure to close
			// is only logged.
			try {
				if (foutput != null)
					foutput.close();
				if (stream != null)
					stream.close();
			}
			catch (IOException ioe) {
				_tracer.error(_tracer.getStackTrace(ioe));
			}
		}
		_tracer.debug(" write to file over ");
	}
	/**
	 * Shared logger, obtained once when the class loads; the date and file-writing methods use it.
	 */
	static public E911TracerLog _tracer 		       = E911AdminModel.getTracer();
}
