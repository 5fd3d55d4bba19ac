/*
 * Loads an ALI export file into memory and serves ALI records by ELIN. getFileData reads the first
 * line as a header, each later usable line as a fixed-column record, and the last of those as a
 * trailer, parsing each with the three static parsers. It fills a returned table of AFTRecord
 * objects and the inherited hstAliRecDetails table of VerizonALIParams, both keyed by the same
 * ten-digit ELIN, and sets the inherited _headerData and _trailerData. getALIRecordByELIN looks a
 * number up first in the inherited hstExportAliList, where export edits are kept, and then in
 * hstAliRecDetails, so unedited records are found only after getFileData has run.
 */
package com.cisco.e911.aft.verizon;

import com.cisco.e911.aft.AFTRecord;
import com.cisco.e911.aft.ALIHeaderParams;
import com.cisco.e911.aft.ALITrailerParams;
import com.cisco.e911.aft.CommonAFTUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;

public class VerizonAFTUtils extends CommonAFTUtils 
{
    
    /**
     * Fetch an inputstream of ali file and process
     * the records in the file.Creates AFTRecord objects for
     * each ALI record and add it in a Hashtable.Used
     * the ELIN as the key in Hashtable. Also create a
     * VerizonALIParams object for each ali record and add it in the Hashtable
     *
     * @param filename
     *            the ali file name
     */
     public Hashtable getFileData(String filename) {
         
        // Any exception while reading or parsing is caught below and only logged, including a
        // missing file or an empty file whose null header line fails in the header parser; the
        // caller then gets whatever records were stored before the failure, possibly an empty
        // table.
        _tracer.info 
            ("Inside getFileData()");
            
        FileInputStream finstream = null;
        BufferedReader br = null;
        String line;
        String strAli;
        String stArea;
        String stCounty;
        String stTelNum;
        // Returned to the caller with AFTRecord objects, while the parsed field objects for the
        // same keys go to hstAliRecDetails, so the two tables stay keyed alike.
        Hashtable hstAliRec = new Hashtable();
        
        try {
            finstream = new FileInputStream(filename);
            br = new BufferedReader(new InputStreamReader(finstream));
            VerizonALIParams _tempalidata=null;
    
            System.out.println("File Reading started!");
    
            String header = br.readLine();
    
            _tracer.info 
                ("calling getALIHeaderDataFormNENA2HeaderRecord()");
            // The header line is consumed before the loop, so it never becomes a record; its
            // fields are kept in the inherited _headerData.
            _headerData = getALIHeaderDataFromNENA2HeaderRecord(header);
            
            // These start empty, so a file with a header but no records removes nothing and parses
            // the trailer from an empty line, which leaves every trailer field at its default.
            String lastali = "";
            String lastLine = "";
    
            while ( (line = br.readLine()) != null) {
    
                // A blank line, such as one left after the trailer, or a line too short to hold
                // a number holds no record.
                if (line.trim().length() == 0 || line.length() < 11)
                    continue;

                _tempalidata = getALIDataFromNENA2Record(line);
    
                // The ELIN key is columns 1-10, skipping the function-code column 0. For example,
                // line "I9195551234..." gives key "9195551234", area "919", county "555" and
                // number "1234".
                strAli = line.substring(1, 11);
    
                stArea = strAli.substring(0, 3);
                stCounty = strAli.substring(3, 6);
                stTelNum = strAli.substring(6, 10);
    
                AFTRecord AFTRec = new AFTRecord(line, strAli, stArea, stCounty, stTelNum);
    
                // A later line with the same ELIN replaces the earlier entry in both tables, so
                // only the last record per number survives.
                hstAliRec.put(strAli, AFTRec);
                hstAliRecDetails.put(strAli, _tempalidata);
    
                // Updated on each pass so that after the loop they refer to the final usable line,
                // which is taken as the trailer.
                lastali = strAli;
                lastLine = line;
            }
    
            // the last record read is treated as the trailer
            hstAliRec.remove(lastali);
            // Removing by key also drops an earlier record that shared the trailer's key, because
            // the trailer line had already replaced it in both tables.
            hstAliRecDetails.remove(lastali);
            _trailerData=getALITrailerDataFromNENA2TrailerRecord(lastLine);
                
        } catch (Exception e) {
            _tracer.info("Inside AFTHandleALIList.handle() " + "e == " + e.getMessage());
        }
        
        finally 
        {
             try
                {
                    if (finstream != null)
                        finstream.close();
                    if (br != null)
                        br.close();
                }
                
                catch (IOException ioe)
                {
                    _tracer.error (_tracer.getStackTrace(ioe));
                }
        }
    
            
        return hstAliRec;
        
    }
    
    
    /**
     * Retrieves the header data from NENA II header record
     * and stores in an ALIHeaderParams object
     * 
     * @param record
     *            Header record string
     * @return an ALIHeaderParams object
     */
    public static ALIHeaderParams getALIHeaderDataFromNENA2HeaderRecord(String record) {
        
        // Each field is taken only when the record is longer than the field's end column, so a
        // short header leaves the later fields at their ALIHeaderParams defaults; for example a
        // 70-character header fills extractDate, companyName and cycleCounter but not countyID,
        // which needs more than 71 characters. Columns 0-4 are not read.
        _tracer.debug("Inside getALIHeaderDataFromNENA2HeaderRecord()");
        
        ALIHeaderParams aliHeaderData = new ALIHeaderParams();        
        
        if (record.length()>11)
        aliHeaderData.extractDate = record.substring(5,11).trim();
        
        if (record.length()>61)
        aliHeaderData.companyName = record.substring(11,61).trim();
        
        if (record.length()>67)
        aliHeaderData.cycleCounter = record.substring(61,67).trim();
        
        if (record.length()>71)
        aliHeaderData.countyID = record.substring(67,71).trim();
        
        if (record.length()>73)
        aliHeaderData.state = record.substring(71,73).trim();
        
        if (record.length()>93)
        aliHeaderData.generalUse = record.substring(73,93).trim();
        
        if (record.length()>96)
        aliHeaderData.releaseNumber = record.substring(93,96).trim();
        
        if (record.length()>97)
        aliHeaderData.formatVersion = record.substring(96,97).trim();
        
        // The reserved field is set only for records longer than 511 characters.
        if (record.length()>511)        
        aliHeaderData.reserved = record.substring(97,511).trim();        
                
        return (aliHeaderData);
    }
    
    /**
     * Retrieves the trailer data from NENA II trailer record and stores in an
     * ALITrailerParams object
     * 
     * @param record
     *            trailer record string
     * @return an ALITrailerParams object
     */
    public static ALITrailerParams getALITrailerDataFromNENA2TrailerRecord(String record) {

        // The date and company name use the same columns as the header, followed by a
        // nine-character record count in columns 61-69; each field is read only when the record is
        // longer than its end column.
        _tracer.debug("Inside getALITrailerDataFromNENA2TrailerRecord()");

        ALITrailerParams aliTrailerData = new ALITrailerParams();
        
        if (record.length()>11)
        aliTrailerData.extractDate = record.substring(5,11).trim();
        
        if (record.length()>61)
        aliTrailerData.companyName = record.substring(11,61).trim();
        
        if (record.length()>70)
        aliTrailerData.recordCount = record.substring(61,70).trim();
        
        if (record.length()>511)        
        aliTrailerData.reserved = record.substring(70,511).trim();
        
        
        return (aliTrailerData);
        
    }
    

    
     public static VerizonALIParams getALIDataFromNENA2Record(String record) {
         
        VerizonALIParams aliData = new VerizonALIParams();
        
        // Each field is cut from fixed columns only when the record is longer than its end column;
        // for example "I9195551234..." gives functionCode "I", npa "919" and callingNumber
        // "5551234", and the last needs at least 12 characters.
        if (record.length()>1)
            aliData.functionCode=record.substring(0,1).trim();
            
        if (record.length()>4)
            aliData.npa=record.substring(1,4).trim();
            
        if (record.length()>11)
            aliData.callingNumber=record.substring(4,11).trim();
            
        if (record.length()>21)
            aliData.houseNumber=record.substring(11,21).trim();
            
        if (record.length()>25)
            aliData.houseNumberSuffix=record.substring(21,25).trim();
            
        if (record.length()>27)
            aliData.prefixDirectional=record.substring(25,27).trim();
            
        if (record.length()>87)
            aliData.streetName=record.substring(27,87).trim();
            
        if (record.length()>91)
            aliData.streetSuffix=record.substring(87,91).trim();
            
        if (record.length()>93)
            aliData.postDirectional=record.substring(91,93).trim();
            
        if (record.length()>125)
            aliData.communityName=record.substring(93,125).trim();
            
        if (record.length()>127)
            aliData.state=record.substring(125,127).trim();

         String state = new String (aliData.state);
          
         // For these state codes only, streetName is cut to its first 48 characters; other states
         // keep up to the 60 characters read from columns 27-86.
         if (state.equalsIgnoreCase("CT") || 
            state.equalsIgnoreCase("ME") || 
            state.equalsIgnoreCase("MA") || 
            state.equalsIgnoreCase("NH") || 
            state.equalsIgnoreCase("RI") || 
            state.equalsIgnoreCase("VT") || 
            state.equalsIgnoreCase("NY") || 
            state.equalsIgnoreCase("PA") || 
            state.equalsIgnoreCase("PA") || 
            state.equalsIgnoreCase("DE") || 
            state.equalsIgnoreCase("VA") || 
            state.equalsIgnoreCase("WV") || 
            state.equalsIgnoreCase("DC") || 
            state.equalsIgnoreCase("MD")) {
            if (aliData.streetName.length()>48)
                aliData.streetName = aliData.streetName.substring(0,48);
         }

        if (record.length()>187)
            aliData.location=record.substring(127,187).trim();
            
        if (record.length()>219)
            aliData.customerName=record.substring(187,219).trim();
            
        if (record.length()>220)    
            aliData.classofService=record.substring(219,220).trim();
            
        if (record.length()>221)
            aliData.typeofService=record.substring(220,221).trim();
            
        if (record.length()>225)
            aliData.exchange=record.substring(221,225).trim();
            
        // The main number fields start as copies of the record's own NPA and number.
        aliData.mainNPA=aliData.npa;
        aliData.mainTNo=aliData.callingNumber;    
        
        // Columns 225-239, 266-348, 355 and 370-385 are not read into any field.
        if (record.length()>250)
            aliData.orderNo=record.substring(240,250).trim();
            
        if (record.length()>256)
            aliData.extractDate=record.substring(250,256).trim();
            
        if (record.length()>260)        
            aliData.countyID=record.substring(256,260).trim();
            
        if (record.length()>265)    
            aliData.companyID=record.substring(260,265).trim();
            
        if (record.length()>266)
            aliData.sourceID=record.substring(265,266).trim();
            
        if (record.length()>355)    
            aliData.tarCode=record.substring(349,355).trim();
            
        if (record.length()>370)
            aliData.providerReserved =record.substring(356,370).trim();
            
        if (record.length()>394)    
            aliData.expandedExtractDate=record.substring(386,394).trim();
            
        return (aliData);
    }
    
    
    /**
     * Returns the ALIRecord corresponding to the given ELIN from a
     * hashtable on memory.
     *
     * @param elin
     *           The ELIN which identifies the record
     *
     * @return A VerizonALIParams object corresponding to the ELIN
     */
    
    public VerizonALIParams getALIRecordByELIN(String elin)
    {
        // A record in the export list, which the add and bulk-update actions fill, wins over the
        // one loaded from the file; the result is null when neither table has the ELIN.
        _tracer.debug("Inside getALIRecordByELIN() - SEARCHING FOR " + elin);
        
        
        VerizonALIParams aliparam;
        if(hstExportAliList.containsKey(elin))
        {
            _tracer.debug("hstExportAliList.containsKey(elin)");
            aliparam = (VerizonALIParams) hstExportAliList.get(elin);
        }
        
        else
        {
            _tracer.debug("in else block");
            _tracer.debug("Size = " + hstAliRecDetails.size());
            aliparam = (VerizonALIParams)hstAliRecDetails.get(elin);
        }
        
        _tracer.debug("aliparam = " + aliparam);
        return aliparam;
    }
}
