/*
 * Parses an imported NENA-style ALI file for Bell Canada. The first line is the header, each
 * following line of 11 or more characters is an ALI record keyed by its ten-digit number, and the
 * last such line is treated as the trailer. getFileData fills the returned summary table plus the
 * object's inherited detail table, header data and trailer data. getALIRecordByELIN later reads
 * that detail table and the export table that the other handlers edit.
 */
package com.cisco.e911.aft.bellcanada;

import com.cisco.e911.aft.AFTRecord;
import com.cisco.e911.aft.ALIHeaderParams;
import com.cisco.e911.aft.ALITrailerParams;
import com.cisco.e911.aft.CommonAFTUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

public class BellCanadaAFTUtils extends CommonAFTUtils { 

	/**
	 *	Returns an Hashtable containing the records from the imported file
	 *	which will be later be shown in the Search screen.
	 * 
	 * @param filename
	 * @return
	 */
	public Hashtable getFileData(String filename) {

		// lastali keeps the whole last accepted line for trailer parsing, while temp_lastali keeps
		// its ten-character key so the trailer can be removed from both tables.
		String strAli, stArea, stCounty, stTelNum, header, lastali = "", line = null, temp_lastali = "";
		AFTRecord AFTRec = null;
		BellCanadaALIParams _tempalidata;
		Hashtable hstAliRec = new Hashtable();
		FileInputStream finstream = null;

		BufferedReader br = null;

		try {

			finstream = new FileInputStream(filename);

			br = new BufferedReader(new InputStreamReader(finstream));

			_tracer.debug("File Reading started!");
			// The first line is always taken as the header, and only its extract date is read.
			header = br.readLine();
			_headerData = getALIHeaderDataFromNENA2HeaderRecord(header);

			while ((line = br.readLine()) != null) {
				// A blank line, such as one left after the trailer, or a line too short to hold a
				// number holds no record.
				if (line.trim().length() == 0 || line.length() < 11) {
					continue;
				}
				_tempalidata = getALIDataFromNENA2Record(line);
				// Characters 1 to 10 form the key. For a line starting "I6135551234" the key is
				// "6135551234", split into area "613", county "555" and number "1234". A repeated
				// key overwrites the earlier record in both tables.
				strAli = line.substring(1, 11);
				stArea = strAli.substring(0, 3);
				stCounty = strAli.substring(3, 6);
				stTelNum = strAli.substring(6, 10);
				AFTRec = new AFTRecord(line, strAli, stArea, stCounty, stTelNum);
				hstAliRec.put(strAli, AFTRec);
				hstAliRecDetails.put(strAli, _tempalidata);
				temp_lastali = strAli;
				lastali = line;
			}
			// The last line is the trailer record, not an ALI record
			hstAliRec.remove(temp_lastali);
			hstAliRecDetails.remove(temp_lastali);
			_trailerData = getALITrailerDataFromNENA2TrailerRecord(lastali);

		} catch (Exception e) {
			_tracer.debug("Error reading/opening the file: " + filename + " " + e);
		} finally {
			try {
				br.close();
				finstream.close();
			} catch (Exception e) {
				_tracer.error(_tracer.getStackTrace(e));
			}
		}

		return hstAliRec;
	}

	/**
	 * Reads the six-character extract date at offsets 5 to 10, but only when the header is longer
	 * than 11 characters; otherwise the date keeps its default.
	 */
	public ALIHeaderParams getALIHeaderDataFromNENA2HeaderRecord(String record) {
		_tracer.debug("Inside getALIHeaderDataFromNENA2HeaderRecord() " + record);
		ALIHeaderParams aliHeaderData = new ALIHeaderParams();
		if (record.length() > 11) {
			aliHeaderData.extractDate = record.substring(5, 11).trim();
		}
		_tracer.debug(aliHeaderData.extractDate);
		return aliHeaderData;
	}
	
	/**
	 * Each field is copied from fixed offsets and trimmed, but only when the record is longer than
	 * that field's guard length, so the fields of a short record keep their defaults. For
	 * "I6135551234" (11 characters) npa becomes "613", while callingNumber needs more than 11
	 * characters and stays unset.
	 */
	public BellCanadaALIParams getALIDataFromNENA2Record(String record) {
		String toc = "A";
		
		_tracer.debug(record);

		BellCanadaALIParams aliData = new BellCanadaALIParams();

		// Function Code
		
		
		if (record.length() > 1) {
			try {
				// A first character of "I" or "C" maps to add ("A"), and every other character,
				// blank included, maps to delete ("D").
				toc = record.substring(0, 1).trim();
				if (toc.equals("I") || toc.equals("C"))
					aliData.functionCode = "A"; // Add
				else
					aliData.functionCode = "D"; // Delete
			} catch (Exception e) {
				_tracer.error("Failed to Parse Function Code. Setting Transaction Code as A " + e.getMessage());
			}
			
		}

		if (record.length() > 4) {
			aliData.npa = record.substring(1, 4).trim();
		}
		
		if (record.length() > 11) {
			aliData.callingNumber = record.substring(4, 11).trim();
		}
		
		if (record.length() > 21) {
			aliData.houseNumber = record.substring(11, 17).trim();
		}
		
		if (record.length() > 25) {
			aliData.houseNumberSuffix = record.substring(21, 25).trim();
		}
		
		if (record.length() > 27) {
			aliData.prefixDirectional =  record.substring(25, 27).trim();
		}
				
		if (record.length() > 87) {
			aliData.streetName = record.substring(27, 87).trim();
		}
			
		if (record.length() > 91) {
			aliData.streetSuffix = record.substring(87, 91).trim();
		}
		
		if (record.length() > 93) {
			aliData.postDirectional = record.substring(91, 93).trim();
		}
		
	    if(record.length() > 125){
	    	aliData.communityName = record.substring(93,125).trim();
	    }
	    
	    if (record.length() > 127) {
			aliData.state = record.substring(125, 127).trim();
		}
	    
	    if(record.length() > 187){
	    	aliData.location = record.substring(127,187).trim();
	    }
	    
	    if(record.length() > 219){
	    	aliData.customerName = record.substring(187,219).trim();
	    }
	    
		if (record.length() > 225) {
			aliData.exchange = record.substring(221, 225).trim();
		}
		
		if(record.length() > 233){
	    	aliData.mainNPA = record.substring(230,233).trim();
	    }
	    
	    if(record.length() > 240){
	    	aliData.mainTNo = record.substring(233,240).trim();
	    }
	    
	    if(record.length() > 250){
	    	aliData.orderNo = record.substring(240,250).trim();
	    }
	    
		if (record.length() > 256) {
			aliData.extractDate = record.substring(250, 256).trim();
		}
		
		if (record.length() > 260) {
			aliData.countyID = record.substring(256, 260).trim();
		}
		
	    if(record.length() > 265){
	    	aliData.companyID = record.substring(260,265).trim();
	    }
	    
		if(record.length() > 265){
	    	aliData.companyID = record.substring(260,265).trim();
	    }
		
		if(record.length() > 266){
	    	aliData.sourceID = record.substring(265,266).trim();
	    }
		
		if(record.length() > 271){
	    	aliData.zipCode = record.substring(266,271).trim();
	    }
		
		if(record.length() > 275){
	    	aliData.zipCodeExt = record.substring(271,275).trim();
	    }
		
		if(record.length() > 289){
	    	aliData.customerCode = record.substring(286,289).trim();
	    }
		
		if(record.length() > 319){
	    	aliData.comments = record.substring(289,319).trim();
	    }
		
		if(record.length() > 328){
	    	aliData.longitude = record.substring(319,328).trim();
	    }
		
		if(record.length() > 337){
	    	aliData.latitude = record.substring(328,337).trim();
	    }
		
		if(record.length() > 342){
	    	aliData.elevation = record.substring(337,342).trim();
	    }
		
		if(record.length() > 355){
	    	aliData.tarCode = record.substring(349,355).trim();
	    }
		
		if(record.length() > 370){
	    	aliData.providerReserved = record.substring(356,370).trim();
	    }
		
		return aliData;
	}
	
	/**
	 * The record count sits right-justified at offsets 61 to 69 and has its leading zeros
	 * stripped, so "000000042" becomes "42".
	 */
	public ALITrailerParams getALITrailerDataFromNENA2TrailerRecord(String record) {

		_tracer.debug("Inside getALITrailerDataFromNENA2TrailerRecord()  ");
		ALITrailerParams aliTrailerData = new ALITrailerParams();

		if (record.length() > 11) {
			aliTrailerData.extractDate = record.substring(5, 11).trim();
		}
		
		
		if (record.length() > 70) {
			aliTrailerData.recordCount =getValueFromRgtJustValue(record.substring(61, 70).trim());
		}
		return aliTrailerData;
	}
	
	// Strips leading zeros from a zero-padded value
	private String getValueFromRgtJustValue(String value){
		// Returns from the first non-zero character on, and an all-zero value such as "0000" gives
		// the empty string rather than "0".
		for (int i=0; i<value.length(); i++){
			if (value.charAt(i) != '0')
				return value.substring(i,value.length());
		}		
		return "";
	}
	
	/**
	 * A record already in the export table wins over the imported one, so a later edit starts from
	 * the earlier edit. When the ELIN is in neither table, the result is null.
	 */
	public BellCanadaALIParams getALIRecordByELIN(String elin) {
		_tracer.debug("Inside getALIRecordByELIN()");
		BellCanadaALIParams aliparam;
		if (hstExportAliList.containsKey(elin))
		{
			_tracer.debug("hstExportAliList.containsKey(elin)");
			aliparam = (BellCanadaALIParams) hstExportAliList.get(elin);
		}
		else
		{
			_tracer.debug("in else block");
			aliparam = (BellCanadaALIParams) hstAliRecDetails.get(elin);
		}
		return aliparam;
	}
}
