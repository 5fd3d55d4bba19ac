/*
 * Reads a Southwestern Bell ALI file laid out as NENA 2 fixed-width records and keeps its parsed
 * header, records and trailer in the state inherited from CommonAFTUtils. getFileData takes the
 * first line as the header, every later line of eleven or more characters as an ALI record keyed
 * by its ten-digit number, and the last such line as the trailer. Each field is cut at fixed
 * columns and only when the line is long enough to hold it, so a short line leaves later fields
 * unset. getALIRecordByELIN then serves a record for display or editing, preferring an edited copy
 * from the export list.
 */
package com.cisco.e911.aft.swbell;

import com.cisco.e911.aft.AFTRecord;
import com.cisco.e911.aft.ALIHeaderParams;
import com.cisco.e911.aft.ALITrailerParams;
import com.cisco.e911.aft.CommonAFTUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;

public class SWBellAFTUtils extends CommonAFTUtils {

	/**
	 * Returns a table of raw AFTRecord entries keyed by ten-digit number and fills
	 * hstAliRecDetails with the parsed fields under the same keys; a later line with the same
	 * number replaces the earlier one in both. Any exception is only logged, and the table built
	 * up to that point is returned.
	 */
	public Hashtable getFileData(String filename) {

		Hashtable hstAliRec = new Hashtable();
		FileInputStream finstream = null;
		BufferedReader br = null;

		try {
			finstream = new FileInputStream(filename);
			br = new BufferedReader(new InputStreamReader(finstream));

			String stData;
			String stArea, stCounty, stTelNum;
			_tracer.debug("File Reading started!");
			stData = br.readLine();
			
			// The first line is always taken as the header and is never stored as a record.
			_headerData = getALIHeaderDataFromNENA2HeaderRecord(stData);
			
			String strAli = "";
			String lastali= "";
			String lastline = "";
			SWBellALIParams _tempalidata = null;
			while ((stData = br.readLine()) != null) {
				// A blank line, such as one left after the trailer, or a line too short to hold a
				// number holds no record.
				if (stData.trim().length() == 0 || stData.length() < 11)
					continue;
				_tempalidata = getALIDataFromNENA2Record(stData);
				// Characters 1-10 follow the one-character function code. For example,
				// "3125551234" splits into area 312, county 555 and number 1234.
				strAli = stData.substring(1, 11);
				stArea = strAli.substring(0, 3);
				stCounty = strAli.substring(3, 6);
				stTelNum = strAli.substring(6, 10);
				AFTRecord AFTRec = new AFTRecord(stData, strAli, stArea,
						stCounty, stTelNum);
				hstAliRec.put(strAli, AFTRec);
				hstAliRecDetails.put(strAli, _tempalidata);
				
				lastali = strAli;
				lastline = stData;
			}

			// The last line of the file is the trailer record, not an ALI record.
			hstAliRec.remove(lastali);
			hstAliRecDetails.remove(lastali);
			
			_trailerData = getALITrailerDataFromNENA2TrailerRecord(lastline);	
			
			return (hstAliRec);

		} catch (Exception e) {
			_tracer.debug("Error reading/opening the file: " + filename + " "
					+ e);
		} finally {
			try {
				br.close();
				finstream.close();
			} catch (java.io.IOException ie) {
				ie.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return (hstAliRec);
	}
	
	public ALIHeaderParams getALIHeaderDataFromNENA2HeaderRecord(String record) {

		_tracer.debug("Inside getALIHeaderDataFromNENA2HeaderRecord()");	

		ALIHeaderParams aliHeaderData = new ALIHeaderParams();

		// Each field is taken only when the line is longer than that field's end column. For
		// example, an 80-character header gets the date, company name, cycle counter, county ID
		// and state, but not the general-use field, which needs more than 93 characters.
		if (record.length() > 11)
			aliHeaderData.extractDate = record.substring(5, 11).trim();
		
		if (record.length() > 61)
			aliHeaderData.companyName = record.substring(11, 61).trim();
		if (record.length() > 67)
			aliHeaderData.cycleCounter = record.substring(61, 67).trim();
		if (record.length() > 71)
			aliHeaderData.countyID = record.substring(67, 71).trim();
		if (record.length() > 73)
			aliHeaderData.state = record.substring(71, 73).trim();
		if (record.length() > 93)
			aliHeaderData.generalUse = record.substring(73, 93).trim();
		if (record.length() > 96)
			aliHeaderData.releaseNumber = record.substring(93, 96).trim();
		if (record.length() > 97)
			aliHeaderData.formatVersion = record.substring(96, 97).trim();
		if (record.length() > 511)
			aliHeaderData.reserved = record.substring(97, 511).trim();

		return aliHeaderData;
	}
	
	public ALITrailerParams getALITrailerDataFromNENA2TrailerRecord(String record) {

		_tracer.debug("Inside getALITrailerDataFromNENA2TrailerRecord()");	

		ALITrailerParams aliTrailerData = new ALITrailerParams();

		// Columns 61-69 hold the record count, and the reserved text is kept only when the line is
		// longer than 511 characters.
		if (record.length() > 11)
			aliTrailerData.extractDate = record.substring(5, 11).trim();
		
		if (record.length() > 61)
			aliTrailerData.companyName = record.substring(11, 61).trim();
		if (record.length() > 70)
			aliTrailerData.recordCount = record.substring(61, 70).trim();
		if (record.length() > 511)
			aliTrailerData.reserved = record.substring(70, 511).trim();

		return aliTrailerData;
	}

	public SWBellALIParams getALIDataFromNENA2Record(String record) {

		SWBellALIParams aliData = new SWBellALIParams();

		// Column 0 is the one-character function code, columns 1-3 the NPA and 4-10 the rest of
		// the number, matching the ten-digit key that getFileData cuts from columns 1-10.
		if (record.length() > 1)
			aliData.functionCode = record.substring(0, 1).trim();

		if (record.length() > 4)
			aliData.npa = record.substring(1, 4).trim();
		if (record.length() > 11)
			aliData.callingNumber = record.substring(4, 11).trim();
		if (record.length() > 21)
			aliData.houseNumber = record.substring(11, 21).trim();
		if (record.length() > 25)
			aliData.houseNumberSuffix = record.substring(21, 25).trim();
		if (record.length() > 27)
			aliData.prefixDirectional = record.substring(25, 27).trim();
		if (record.length() > 87)
			aliData.streetName = record.substring(27, 87).trim();
		if (record.length() > 91)
			aliData.streetSuffix = record.substring(87, 91).trim();
		if (record.length() > 93)
			aliData.postDirectional = record.substring(91, 93).trim();
		if (record.length() > 125)
			aliData.communityName = record.substring(93, 125).trim();
		if (record.length() > 127)
			aliData.state = record.substring(125, 127).trim();
		if (record.length() > 187)
			aliData.location = record.substring(127, 187).trim();
		if (record.length() > 219)
			aliData.customerName = record.substring(187, 219).trim();
		if (record.length() > 220)
			aliData.classofService = record.substring(219, 220).trim();
		if (record.length() > 221)
			aliData.typeofService = record.substring(220, 221).trim();
		if (record.length() > 225)
			aliData.exchange = record.substring(221, 225).trim();
		// Columns 225-229 are skipped here; the main NPA starts at column 230.
		if (record.length() > 233)
			aliData.mainNPA = record.substring(230, 233).trim();
		if (record.length() > 240)
			aliData.mainTNo = record.substring(233, 240).trim();
		if (record.length() > 250)
			aliData.orderNo = record.substring(240, 250).trim();
		if (record.length() > 256)
			aliData.extractDate = record.substring(250, 256).trim();
		if (record.length() > 260)
			aliData.countyID = record.substring(256, 260).trim();
		if (record.length() > 265)
			aliData.companyID = record.substring(260, 265).trim();
		if (record.length() > 265)
			aliData.companyID = record.substring(260, 265).trim(); 
		if (record.length() > 266)
			aliData.sourceID = record.substring(265, 266).trim();
		if (record.length() > 271)
			aliData.zipCode = record.substring(266, 271).trim();
		if (record.length() > 275)
			aliData.zipCodeExt = record.substring(271, 275).trim();
		if (record.length() > 279)
			aliData.psCode = record.substring(275, 279).trim();
		if (record.length() > 289)
			aliData.customerCode = record.substring(286, 289).trim();
		if (record.length() > 319)
			aliData.comments = record.substring(289, 319).trim();
		if (record.length() > 328)
			aliData.longitude = record.substring(319, 328).trim();
		if (record.length() > 337)
			aliData.latitude = record.substring(328, 337).trim();
		if (record.length() > 342)
			aliData.elevation = record.substring(337, 342).trim();
		if (record.length() > 355)
			aliData.tarCode = record.substring(349, 355).trim();		
		// elinCallBack is set to true only when column 355 holds Y; otherwise it is left as
		// constructed.
		if (record.length() > 356 && ((record.substring(355, 356).trim()).equals("Y")) )
			aliData.elinCallBack = true;
		if(record.length() > 376)
		    aliData.providerReserved = record.substring(355, 376).trim();

		return aliData;

	}

	/**
	 * An ELIN already in the export list returns that entry, so later edits start from the ones
	 * made earlier in the session; otherwise the record as parsed from the file is returned.
	 * Hashtable.get gives null when neither table has the ELIN.
	 */
	public SWBellALIParams getALIRecordByELIN(String elin) {
		_tracer.debug("Inside getALIRecordByELIN()");
		
		SWBellALIParams aliparam;
		if (hstExportAliList.containsKey(elin)) {
			_tracer.debug("hstExportAliList.containsKey(elin)");
			aliparam = (SWBellALIParams) hstExportAliList.get(elin);
		} else {	
			_tracer.debug("in else block");	
			aliparam = (SWBellALIParams) hstAliRecDetails.get(elin);
		}

		return aliparam;
	}
}
