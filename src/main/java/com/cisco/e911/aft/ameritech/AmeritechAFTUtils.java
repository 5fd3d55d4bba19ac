/*
 * Parses an uploaded NENA 2 fixed-width file into per-number records and keeps the results in
 * fields inherited from CommonAFTUtils. getFileData reads the file line by line. It passes the
 * first line to the header parser, each later line long enough to hold a number to the record
 * parser, and the final such line to the trailer parser, filling _headerData, hstAliRecDetails and
 * _trailerData as it goes. The three parsers are static and cut fixed column ranges, so a short
 * line simply leaves its later fields unset. getALIRecordByELIN later serves export and bulk
 * edits, and it prefers an edited copy in hstExportAliList over the parsed record.
 */
package com.cisco.e911.aft.ameritech;

import com.cisco.e911.aft.AFTRecord;
import com.cisco.e911.aft.ALIHeaderParams;
import com.cisco.e911.aft.ALITrailerParams;
import com.cisco.e911.aft.CommonAFTUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * This class is responsible for handling all the file parsing and
 * operations involved with converting the NENA2 records into Hashtable.
 */
public class AmeritechAFTUtils extends CommonAFTUtils{

    /**
     * The first line is the header and the last line long enough to hold a number is the trailer.
     * Every such line between is a data record keyed by characters 1 to 10. A later line with the same key replaces the earlier one.
     */
    public Hashtable getFileData(String filename) {
        _tracer.info("Inside getFileData()");
        // hstAliRec maps the 10-character number to an AFTRecord holding the raw line and its
        // split parts, and this table is what the caller receives. The parsed field values go into
        // hstAliRecDetails instead.
        Hashtable hstAliRec = new Hashtable();
        AFTRecord AFTRec;
        FileInputStream finstream = null;
        BufferedReader br = null;

        try {

            //reading from file
            finstream = new FileInputStream(filename);

            br = new BufferedReader(new InputStreamReader(finstream));

            String line;
            // If the file is empty, header is null and the header parser throws when it reads the
            // length. The catch below only logs this, and an empty table is returned.
            String header = br.readLine();

            _tracer.info("calling getALIHeaderDataFormNENA2HeaderRecord()");
            _headerData = getALIHeaderDataFromNENA2HeaderRecord(header);

            String lastali = "";
            // temp_lastali stays null when no line qualifies. Hashtable.remove(null) then throws,
            // the catch logs it, and _trailerData is not set.
            String temp_lastali = null;

            while ((line = br.readLine()) != null) {
                // A blank line, such as one left after the trailer, or a line too short to hold
                // a number holds no record.
                if (line.trim().length() == 0 || line.length() < 11) {
                    continue;
                }
                AmeritechALIParams _tempalidata =
                        getALIDataFromNENA2Record(line);
                // For example, a line starting "I3125551234" gives the key "3125551234", the area
                // "312", the county "555" and the number "1234".
                String strAli = line.substring(1, 11);
               
                //send to AFT objects of the columns
                    String stArea = strAli.substring(0, 3);
                    String stCounty = strAli.substring(3, 6);
                    String stTelNum = strAli.substring(6, 10);
               
                    AFTRec = new AFTRecord(line, strAli, stArea,
                                           stCounty, stTelNum);
              
                
                hstAliRec.put(strAli, AFTRec);
                this.hstAliRecDetails.put(strAli, _tempalidata);
                // Only the most recent key and line are kept, so after the loop they belong to the
                // last qualifying line, which is treated as the trailer.
                temp_lastali = strAli;
                lastali = line;

            }
            // The last line is the trailer record, not an ALI record.
            hstAliRec.remove(temp_lastali);
            // hstAliRecDetails is an instance field and is not emptied here, so entries from an
            // earlier call on the same object remain. The entry handler calls clearAll before this
            // method.
            hstAliRecDetails.remove(temp_lastali);

            _trailerData =
                    this.getALITrailerDataFromNENA2TrailerRecord(lastali);
            _tracer.debug("Data " + hstAliRec);
        } catch (Exception e) {
            // Any exception, including a missing file, is only logged. The method still returns
            // whatever hstAliRec holds, so a failure partway through yields a partial table.
            _tracer.info("Inside AFTHandleALIList.handle() e == " +
                         e.getMessage());
        } finally
        {
            try
            {
                if (br != null) {
                    // Closing the BufferedReader also closes the stream it wraps, so the second
                    // close has no further effect.
                    br.close();
                }
                if (finstream != null) {
                    finstream.close();
                }
            }
            catch(IOException ioe)
            {
                _tracer.error(_tracer.getStackTrace(ioe));
            }
        }
        _tracer.debug("Size of  hstAliRecDetails" + hstAliRecDetails.size());

        return hstAliRec;
    }

    /**
     * This method does the parsing of all the information in the file.
     *
     * @param record String information passed in to be parsed.
     * @return AmeritechALIParams.
     */


    public static AmeritechALIParams getALIDataFromNENA2Record(String record) {
        _tracer.info("getALIDataFromNENA2Record()");
        AmeritechALIParams aliData = new AmeritechALIParams();

        // Each field is read only when the record is strictly longer than the field's end column,
        // and every value is trimmed. For example, a 221-character line sets classofService from
        // column 219 but does not set typeofService from column 220.
        if (record.length() > 1) {
            aliData.functionCode = record.substring(0, 1).trim();
        }
        if (record.length() > 4) {
            aliData.npa = record.substring(1, 4).trim();
        }
        if (record.length() > 11) {
            aliData.callingNumber = record.substring(4, 11).trim();
        }
        if (record.length() > 21) {
            aliData.houseNumber = record.substring(11, 21).trim();
        }
        if (record.length() > 25) {
            aliData.houseNumberSuffix = record.substring(21, 25).trim();
        }
           if (record.length() > 27) {
            aliData.prefixDirectional = record.substring(25, 27).trim();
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
       if (record.length() > 125) {
            aliData.communityName = record.substring(93, 125).trim();
        }
        if (record.length() > 127) {
            aliData.state = record.substring(125, 127).trim();
        }
        if (record.length() > 187) {
            aliData.location = record.substring(127, 187).trim();
        }
        if (record.length() > 219) {
            aliData.customerName = record.substring(187, 219).trim();
        }
        if (record.length() > 220) {
            aliData.classofService = record.substring(219, 220).trim();
        }
        if (record.length() > 221) {
            aliData.typeofService = record.substring(220, 221).trim();
        }
        if (record.length() > 225) {
            aliData.exchange = record.substring(221, 225).trim();
        }
        if (record.length() > 233) {
            // mainNPA starts at column 230, so columns 225 to 229 are not read. Columns 275 to
            // 285, 342 to 348 and 355 are not read by this method either.
            aliData.mainNPA = record.substring(230,233).trim();
        }
        if (record.length() > 240) {
            aliData.mainTNo = record.substring(233, 240).trim();
        }
        if (record.length() > 250) {
            aliData.orderNo = record.substring(240, 250).trim();
        }
        if (record.length() > 256) {
            aliData.extractDate = record.substring(250, 256).trim();
        }
        if (record.length() > 260) {
            aliData.countyID = record.substring(256, 260).trim();
        }
        if (record.length() > 265) {
            aliData.companyID = record.substring(260, 265).trim();
        }
        if (record.length() > 265) {
            aliData.companyID = record.substring(260, 265).trim();
        }
        if (record.length() > 266) {
            aliData.sourceID = record.substring(265, 266).trim();
        }
        if (record.length() > 271) {
            aliData.zipCode = record.substring(266, 271).trim();
        }
        if (record.length() > 275) {
            aliData.zipCodeExt = record.substring(271, 275).trim();
        }
        if (record.length() > 289) {
            aliData.customerCode = record.substring(286, 289).trim();
        }
        if (record.length() > 319) {
            aliData.comments = record.substring(289, 319).trim();
        }
        if (record.length() > 328) {
            aliData.longitude = record.substring(319, 328).trim();
        }
        if (record.length() > 337) {
            aliData.latitude = record.substring(328, 337).trim();
        }
         if (record.length() > 342) {
            aliData.elevation = record.substring(337, 342).trim();
        }
         if (record.length() > 355) {
            aliData.tarCode = record.substring(349, 355).trim();
        }
         if (record.length() > 370) {
            aliData.providerReserved = record.substring(356, 370).trim();
        }
        return aliData;
    }



    /**
     * This method parses a NENA 2 record and constructs the ALI header data .
     * @param record String information passed in to be parsed.
     * @return ALIHeaderParams.
     */


    public static ALIHeaderParams getALIHeaderDataFromNENA2HeaderRecord(String record) {
        _tracer.info("Inside getALIHeaderDataFromNENA2HeaderRecord");
        ALIHeaderParams aliHeaderData = new ALIHeaderParams();
        // Header fields start at column 5, so columns 0 to 4 are not read. reserved is filled only
        // when the line has at least 512 characters.
        if (record.length() > 11) {
            aliHeaderData.extractDate = record.substring(5, 11).trim();
        }
        if (record.length() > 61) {
            aliHeaderData.companyName = record.substring(11, 61).trim();
        }
        if (record.length() > 67) {
            aliHeaderData.cycleCounter = record.substring(61, 67).trim();
        }
        if (record.length() > 71) {
            aliHeaderData.countyID = record.substring(67,71).trim();
        }
        if (record.length() > 73) {
            aliHeaderData.state = record.substring(71, 73).trim();
        }
        if (record.length() > 93) {
            aliHeaderData.generalUse = record.substring(73, 93).trim();
        }
        if (record.length() > 96) {
            aliHeaderData.releaseNumber = record.substring(93, 96).trim();
        }
        if (record.length() > 97) {
            aliHeaderData.formatVersion = record.substring(96, 97).trim();
        }
        if (record.length() > 511) {
            aliHeaderData.reserved = record.substring(97, 511).trim();
        }
        return aliHeaderData;
    }

    /**
     * This method parses a NENA 2 record and constructs the ALI trailer data.
     * @param record String information passed in to be parsed.
     * @return ALITrailerParams.
     */


    public static ALITrailerParams getALITrailerDataFromNENA2TrailerRecord(String record) {
         _tracer.info("Inside getALITrailerDataFromNENA2TrailerRecord()");
        ALITrailerParams aliTrailerData = new ALITrailerParams();
        // The trailer shares the header's layout up to column 60. recordCount is the nine
        // characters in columns 61 to 69, trimmed and kept as a string.
        if (record.length() > 11) {
            aliTrailerData.extractDate = record.substring(5, 11).trim();
        }
        if (record.length() > 61) {
            aliTrailerData.companyName = record.substring(11, 61).trim();
        }
        if (record.length() > 70) {
            aliTrailerData.recordCount = record.substring(61, 70).trim();
        }
        if (record.length() > 511) {
            aliTrailerData.reserved = record.substring(70, 511).trim();
        }
        return aliTrailerData;
    }



    public  AmeritechALIParams getALIRecordByELIN(String elin) {
           _tracer.debug("Inside getALIRecordByELIN()");
        AmeritechALIParams aliparam;
        // An ELIN already placed on the export list, and possibly edited by bulk update, is served
        // from hstExportAliList, which takes precedence over the record as parsed from the file.
        if(hstExportAliList.containsKey(elin)){
            _tracer.debug("hstExportAliList.containsKey(elin)");
             aliparam = (AmeritechALIParams)hstExportAliList.get(elin);
        }
        else {
            _tracer.debug("in else block");
            // If neither table holds the ELIN, Hashtable.get returns null, and callers that clone
            // the result would then fail.
            aliparam = (AmeritechALIParams)hstAliRecDetails.get(elin);
        }
        return aliparam;
    }


}
