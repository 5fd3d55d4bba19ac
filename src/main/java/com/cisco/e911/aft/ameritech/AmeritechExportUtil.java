/*
 * Turns ALI records into fixed-width text lines and writes them to a file framed by one header
 * line and one trailer line. setData, setHeaderData and setTrailerData each copy one input object
 * into space-padded fields held on the instance. The formV2* and formV21* methods then join those
 * fields in the layout of format version 2 or 2.1, and each data-record call appends one finished
 * line to _dataRecords. The header and trailer take their record count from the size of
 * _dataRecords when their setters run, so data records are formed first, then the header and
 * trailer, and writeToFile runs last.
 */
package com.cisco.e911.aft.ameritech;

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
 * One instance builds one file. setData overwrites the shared data fields on each call, so a
 * formV2DataRecord or formV21DataRecord call must follow each setData before the next record's
 * data is loaded.
 */
public class AmeritechExportUtil
{
   String _fileName ;
   /**
    * Finished data lines in the order they were formed. writeToFile writes them in that order, and
    * their count becomes the record count in the header and the trailer.
    */
   Vector _dataRecords = new Vector();
   /**
    * Filled by formV2HeaderRecord or formV21HeaderRecord and written as the first line; it stays
    * empty if neither runs.
    */
   String _headerRecord = new String();
   /**
    * Filled by formV2TrailerRecord or formV21TrailerRecord and written last, with no newline after
    * it.
    */
   String _trailerRecord = new String();
   
   /**
    * Data-record columns, each already padded by setData. Both data-record methods concatenate
    * them in a fixed order, so a column's width decides where every later column starts.
    */
   String _functionCode = "" ;
   String _npa = "" ;
   String _callingNumber = "" ;
   String _houseNumber = "" ;
   String _houseNumberSuffix = "" ;
   String _prefixDirectional = "" ;
   String _streetName = "" ;
   String _streetSuffix = "" ;
   String _postDirectional = "" ;
   String _communityName = "" ;
   String _state = "" ;
   String _location = "" ;
   String _customerName = "" ;
   String _classofService = "" ;
   String _typeofService = "" ;
   String _exchange = "" ;
   String _esn = "" ;
   String _mainNo = "" ;
   String _mainNPA = "" ;
   String _orderNo = "" ;
   String _extractDate = "" ;
   String _countyID = "" ;
   String _companyID = "" ;
   String _sourceID = "" ;
   String _zipCode = "" ;
   String _zipCodeExt = "" ;
   String _generalUse = "" ;
   String _customerCode = "" ;
   String _comments = "" ;
   String _longitude = "" ;
   String _latitude = "" ;
   String _elevation = "" ;
   String _cellID = "" ;
   String _sectorID = "" ;
   String _tarCode = "" ;
   String _reserved1 = "" ;
   String _alt = "" ;
   String _expandedExtractDate = "" ;
   String _nenaReserved = "" ;
   String _reserved2 = "" ;
   String _endOfRecord = "" ;
   String _elinCallBack = "" ;
   /**
    * Header columns filled by setHeaderData. _companyName is also reused by both trailer layouts.
    */
   String _headerIndicator = "" ;
   String _hExtractDate = "" ;
   String _companyName = "" ;
   String _cycleCounter = "" ;
   String _hCountyId = "" ;
   String _hState ="" ;
   String _hgeneralUse = "" ;
   String _releaseNumber ="" ;
   String _formatVersion = "" ;
   String _hexpandedExtractDate = "" ;
   String _hreserved = "" ;
   String _hendOfRecord = "" ;
   /**
    * Trailer columns filled by setTrailerData. _recordCount is written by both setHeaderData and
    * setTrailerData, and only the trailers read it.
    */
   String _trailerIndicator = "" ;
   String _tExtractDate = "" ;
   String _recordCount = "" ;
   String _texpandedExtractDate = "" ;
   String _treserved = "" ;
   String _tendOfRecord = "" ;

   /**
    * Reserved fillers whose widths differ between the version 2 and 2.1 layouts.
    */
   String _v2reserved = "" ;
   String _v21reserved = "" ;
   String _v2hreserved = "" ;
   String _v21hreserved = "" ;   
   String _v2treserved = "" ;
   String _providerReserved = "";
   String _v3ExtractDate = "";
   
   /**
    * Static, so every instance shares the one tracer fetched when the class is first loaded.
    */
   public static E911TracerLog _tracer = E911AdminModel.getTracer();
   
   public AmeritechExportUtil()
   {      
   }
   
   public AmeritechExportUtil(String fileName)
   {      
      _fileName = fileName;
   }

   public void  setData(AmeritechALIParams aliParams)
   {
      // This function will transform the data received from Graphical User Format 
      // to the export format by filling appropriate spaces
      _tracer.info("inside setData()");
      // The function code is copied unpadded, so its width is whatever the caller supplies.
      _functionCode = aliParams.functionCode ;
      // npa is cut, then padded to 3: "3125" becomes "312", "31" becomes "31 ", and an empty value
      // becomes three spaces.
      StringBuffer sb = new StringBuffer(aliParams.npa);
      // Only npa, callingNumber, streetName, communityName and customerName are cut to width. The
      // other fields are padded on the right but left whole when longer, which shifts every later column.
      if(sb.length() > 3)
         sb.setLength(3);
      for(int i = sb.length() ; i< 3 ;i++ )
      {
         sb.append(" ");
      }
      String s = new String(sb) ;
      _npa = s;

      // Same cut-and-pad as npa, to 7 characters: "55512" gains two spaces.
      sb = new StringBuffer(aliParams.callingNumber);
      if(sb.length() > 7 )
         sb.setLength(7);
      for(int i = sb.length() ; i< 7 ;i++ )
         sb.append(" ");
      s= new String(sb);
      _callingNumber = s;
      
      sb = new StringBuffer(aliParams.houseNumber);
      for(int i = aliParams.houseNumber.length() ; i<10 ;i++ )
         sb.append(" ");
      s= new String(sb) ;
      _houseNumber = s;
      
      sb = new StringBuffer(aliParams.houseNumberSuffix) ;
      for(int i = aliParams.houseNumberSuffix.length() ; i<4 ;i++ )
         sb.append(" ");
      s= new String(sb);
      _houseNumberSuffix = s;
      
      sb = new StringBuffer(aliParams.prefixDirectional) ;
      for(int i = aliParams.prefixDirectional.length() ; i<2 ;i++ )
         sb.append(" ");
      s= new String(sb);
      _prefixDirectional = s;
      
      // setLength runs before the pad loop, and the loop counts from the input's own length. A
      // value over 60 characters is therefore cut to 60 with no padding added, and a shorter one
      // is padded up to 60.
      sb = new StringBuffer(aliParams.streetName);
      if(sb.length() > 60)
         sb.setLength(60);
      for(int i = aliParams.streetName.length() ; i<60 ;i++ )
         sb.append(" ");
      s = new String(sb);
      _streetName = s;
      
      sb = new StringBuffer(aliParams.streetSuffix) ;
      for(int i = aliParams.streetSuffix.length() ; i<4 ;i++)
         sb.append(" ");
      s = new String(sb)  ;
      _streetSuffix = s;
      
      sb = new StringBuffer(aliParams.postDirectional);
      for(int i = aliParams.postDirectional.length() ; i<2 ;i++ )
         sb.append(" ");
      s = new String(sb) ;
      _postDirectional = s;
      
      sb = new StringBuffer(aliParams.communityName) ;       
      if(sb.length() > 32)
         sb.setLength(32);
      for(int i = aliParams.communityName.length() ; i< 32 ;i++ )
         sb.append(" ");
      s = new String(sb) ;
      _communityName = s ;
      
      sb = new StringBuffer(aliParams.state);
      for(int i = aliParams.state.length() ; i < 2 ; i++)
         sb.append(" ");
      s = new String(sb);
      _state = s ;
      
      // Location is padded to 60 but never cut.
      sb = new StringBuffer(aliParams.location) ;
      for(int i = sb.length() ; i<60 ; i++)
         sb.append(" ");
      s = new String(sb);
      _location = s ;
      
      sb = new StringBuffer(aliParams.customerName) ;
      if(sb.length() > 32)
         sb.setLength(32);
      for(int i = aliParams.customerName.length() ; i< 32 ;i++ )
         sb.append(" ");
      s = new String(sb) ;
      _customerName = s;
      
      // Single-character columns: an empty input becomes one space, and a non-empty one is kept
      // exactly as given.
      sb = new StringBuffer(aliParams.classofService) ;
      for(int i = aliParams.classofService.length() ; i< 1 ;i++ )
         sb.append(" ");
      s = new String(sb) ;
      _classofService = s;
      
      sb = new StringBuffer(aliParams.typeofService );
      for(int i = aliParams.typeofService.length() ; i< 1 ;i++ )
         sb.append(" ");
      s = new String(sb) ;
      _typeofService = s;
      
      sb = new StringBuffer(aliParams.exchange);
      for(int i = aliParams.exchange.length() ; i< 4 ;i++ )
         sb.append(" ");
      s = new String(sb) ;
      _exchange = s;
      
      // ESN is always five spaces; nothing from the input goes into it.
      sb = new StringBuffer() ;
      for(int i = 0 ; i< 5 ;i++ )
         sb.append(" ");
      s = new String(sb) ;      
      _esn = s;
      
      sb = new StringBuffer(aliParams.mainNPA);
      for(int i = aliParams.mainNPA.length() ; i< 3 ;i++ )
         sb.append(" ");
      s = new String(sb) ;
      _mainNPA = s;
      
      sb = new StringBuffer(aliParams.mainTNo) ;
      for(int i = aliParams.mainTNo.length() ; i< 7 ;i++ )
         sb.append(" ");
      s = new String(sb) ;
      _mainNo = s;
      
      sb = new StringBuffer(aliParams.orderNo);
      for(int i = aliParams.orderNo.length() ; i< 10 ;i++ )
         sb.append(" ");
      s = new String(sb) ;
      _orderNo = s;
      
      // The data record's extract date is not taken from the input. It is today's date in MMDDYY
      // form, produced by getExtractDate(false).
      _extractDate = getExtractDate(false);
      
      sb = new StringBuffer(aliParams.countyID);
      for(int i = aliParams.countyID.length() ; i< 4 ;i++ )
         sb.append(" ");
      s = new String(sb) ;
      _countyID = s;
      
      sb = new StringBuffer(aliParams.companyID);
      for(int i = aliParams.companyID.length() ; i< 5 ;i++ )
         sb.append(" ");
      s = new String(sb) ;
      _companyID = s;
      
      // Source ID is always a single space.
      _sourceID = " ";
      
      sb = new StringBuffer(aliParams.zipCode);
      for(int i = aliParams.zipCode.length() ; i< 5 ;i++ )
         sb.append(" ");
      s = new String(sb) ;
      _zipCode = s;
      
      sb = new StringBuffer(aliParams.zipCodeExt);
      for(int i = sb.length() ; i< 4 ;i++ )
         sb.append(" ");
      s = new String(sb) ;
      _zipCodeExt = s;
      
      // General use is always 11 spaces.
      sb = new StringBuffer();
      for(int i = 0 ; i< 11 ;i++ )
         sb.append(" ");
      
      s = new String(sb) ;
      _generalUse = s;
      
      sb = new StringBuffer(aliParams.customerCode);
      for(int i = aliParams.customerCode.length() ; i< 3 ;i++ )
         sb.append(" ");
      s = new String(sb) ;
      _customerCode = s;
      
      // Comments are padded to 30 characters but not cut.
      sb = new StringBuffer(aliParams.comments);
      for(int i = aliParams.comments.length() ; i<30 ;i++ )
         sb.append(" ");
      s = new String(sb) ;
      _comments = s;

      // Latitude is built before longitude, but both data-record layouts emit longitude first.
      sb = new StringBuffer(aliParams.latitude);
      for(int i = aliParams.latitude.length() ; i<9 ;i++ )
         sb.append(" ");
      s = new String(sb) ;
      _latitude = s;
      
      sb = new StringBuffer(aliParams.longitude);
      for(int i = aliParams.longitude.length() ; i<9 ;i++ )
         sb.append(" ");
      s = new String(sb) ;
      _longitude = s;
      
      sb = new StringBuffer(aliParams.elevation);
      for(int i = aliParams.elevation.length() ; i<5 ;i++ )
         sb.append(" ");
      s = new String(sb) ;
      _elevation = s;
      
      // Cell ID (6 spaces) and sector ID (1 space) are always blank.
      sb = new StringBuffer();
      for(int i = 0 ; i< 6 ;i++ )
         sb.append(" ");
      s = new String(sb) ;
      _cellID = s;
      
      sb = new StringBuffer();
      for(int i = 0 ; i< 1 ;i++ )
         sb.append(" ");
      s = new String(sb) ;
      _sectorID = s;
      
      sb = new StringBuffer(aliParams.tarCode);
      for(int i = aliParams.tarCode.length() ; i< 6 ;i++ )
         sb.append(" ");
      s = new String(sb) ;
      _tarCode = s;
      
      sb = new StringBuffer();
      for(int i = 0 ; i< 21 ;i++ )
         sb.append(" ");

      s = new String(sb) ;      
      _reserved1 = s;
      
      // Ten blanks that only the version 2.1 data layout uses.
      sb = new StringBuffer();
      for(int i = 0 ; i< 10 ;i++ )
         sb.append(" ");
      s = new String(sb) ;
      _alt = s;
      
      sb = new StringBuffer();
      for(int i = 0 ; i< 8 ;i++ )
         sb.append(" ");
      s = new String(sb) ;
      // The expanded extract date comes from the input as given, with no padding or cutting, so
      // its length feeds straight into the 2.1 record width.
      _expandedExtractDate = aliParams.expandedExtractDate;
      
      // An 86-space filler used only by the version 2.1 data layout.
      sb = new StringBuffer();
      for(int i = 0 ; i< 86 ;i++ )
         sb.append(" ");
      s = new String(sb) ;      
      _nenaReserved = s;
      
      // A 31-space filler used only by the version 2.1 data layout.
      sb = new StringBuffer();
      for(int i = 0 ; i< 31 ;i++ )
         sb.append(" ");
      s = new String(sb) ;
      _reserved2 = s;

      // A 21-space filler that both data layouts place right after the TAR code.
      sb = new StringBuffer();
      for(int i = 0 ; i< 21 ;i++ )
         sb.append(" ");
      s = new String(sb) ;
      _providerReserved  = s;
      
      // A 135-space filler used only by version 2. It stands in for the 2.1 tail of alt (10), the
      // expanded date, NENA reserved (86) and reserved2 (31). That tail is 127 characters plus the
      // date, so both layouts end at the same column when the expanded date is 8 characters.
      sb = new StringBuffer();
      for(int i = 0 ; i< 135 ;i++ )
         sb.append(" ");
      s = new String(sb);
      _v2reserved = s;
      
      // Every data record ends with an asterisk as its last character.
      s = new String("*");
      _endOfRecord = s;
   }
  
   public void setHeaderData(ALIHeaderParams aliHeader)
   {
      //This function will transform the data received from Graphical User Format 
      // to the export format by filling appropriate spaces
        _tracer.info("inside setHeaderData()");
        // The header indicator is padded to 5 characters but not cut.
        StringBuffer sb = new StringBuffer(aliHeader.headerIndicator);
        for(int i = sb.length() ; i < 5 ;i++ )
            sb.append(" ");
        String s = new String(sb);
        _headerIndicator = s;
      
        // Both header extract dates come from the input unchanged, unlike the data record, which
        // computes its own date.
        _hexpandedExtractDate = aliHeader.expandedExtractDate;
        _hExtractDate = aliHeader.extractDate;
        
        sb = new StringBuffer(aliHeader.companyName) ; 
        for(int i = sb.length() ; i <50 ;i++ )
            sb.append(" ");
        s = new String(sb) ;
        _companyName = s;
        
        // The cycle counter is the only header field padded on the left, to 6 characters: "42"
        // becomes four spaces followed by "42". A longer value is kept whole.
        sb = new StringBuffer(aliHeader.cycleCounter);
        for(int i = sb.length() ; i< 6 ;i++ )
            sb.insert(0," ");            
        s = new String (sb) ;
        _cycleCounter = s;
        
        sb = new StringBuffer(aliHeader.countyID);
        for(int i = sb.length() ; i< 4 ;i++ )
            sb.append(" ");
        s = new String (sb) ;
        _hCountyId = s;
        
        sb = new StringBuffer(aliHeader.state);
        for(int i = sb.length() ; i< 2 ;i++ )
            sb.append(" ");
        s = new String(sb) ;
        _hState = s;
        
        // General use is padded to 20 characters.
        sb = new StringBuffer(aliHeader.generalUse ) ; 
        for(int i = sb.length() ; i <20 ;i++ )
            sb.append(" ");
        s = new String(sb) ;
        _hgeneralUse = s;
      
        sb = new StringBuffer(aliHeader.releaseNumber ) ; 
        for(int i = sb.length() ; i <3 ;i++ )
            sb.append(" ");
        s = new String(sb) ;
        _releaseNumber = s;
      
        // Padded to 1, but both header builders set _formatVersion again before building.
        sb = new StringBuffer(aliHeader.formatVersion ) ; 
        for(int i = sb.length() ; i <1 ;i++ )
            sb.append(" ");
        s = new String(sb) ;
        _formatVersion = s;
      
        // The same reserved input is padded two ways: to 414 for version 2 and, below, to 406 for
        // version 2.1. The 2.1 width is 8 shorter because that header adds the expanded extract
        // date.
        sb = new StringBuffer(aliHeader.reserved ) ; 
        for(int i = sb.length() ; i <414 ;i++ )
            sb.append(" ");
        s = new String(sb) ;      
        _v2hreserved = s;

      sb = new StringBuffer(aliHeader.reserved ) ; 
      for(int i = sb.length() ; i <406 ;i++ )
         sb.append(" ");
      s = new String(sb) ;      
      _v21hreserved = s;
      
      // The count is the number of data records formed so far, right-justified to 9.
      // setTrailerData computes it again the same way.
      _recordCount = rightJustifyRecordCount(_dataRecords.size() + "") ;
            
      
      s = new String("*");
      _hendOfRecord = s;
      
   }
   
   public void setTrailerData(ALITrailerParams aliTrailer)
   {
      // This function will transform the data received from Graphical User Format 
      // to the export format by filling appropriate spaces
      _tracer.info("Inside setTrailerData ()");
      // The trailer indicator is padded to 5 characters.
      StringBuffer sb = new StringBuffer(aliTrailer.trailerIndicator);
      for(int i = sb.length() ; i <5 ;i++ )
         sb.append(" ");
      String s = new String(sb) ;
      _trailerIndicator = s ;
      _tExtractDate = aliTrailer.extractDate;
      System.out.println("right Justifying Record Count " + aliTrailer.recordCount);
      // The count comes from _dataRecords, not from the recordCount passed in, which is only
      // printed above. With 17 formed records the column holds seven spaces followed by "17".
      _recordCount = rightJustifyRecordCount( _dataRecords.size() + "");
      
      _texpandedExtractDate = aliTrailer.expandedExtractDate;
      
      // Reserved is padded to 433 for version 2.1 and, below, to 441 for version 2. The
      // 8-character difference again leaves room for the 2.1 expanded extract date.
      sb = new StringBuffer(aliTrailer.reserved);
      for(int i = sb.length() ; i < 433 ;i++ )
         sb.append(" ");
      s = new String(sb) ;
      
      _treserved = s;

      sb = new StringBuffer(aliTrailer.reserved);
      for(int i = sb.length() ; i < 441 ;i++ )
         sb.append(" ");
      s = new String(sb);      
      _v2treserved = s;
      
      s = new String("*");
      _tendOfRecord = s;
      
   }
      
   /**
    * Needs setHeaderData to have run. Otherwise every field is empty and the header collapses to
    * little more than "2" and "*".
    */
   public void formV2HeaderRecord()
   {
      _tracer.info("Inside formV2HeaderRecord()");
      // When Version 2 is specified we fill up the String _headerRecord
      // by merging the internal fields for header
      _formatVersion = "2";
      // Format version "2" sits between the release number and the 414-space filler.
      String headerRecord = 
                             _headerIndicator +
                             _hExtractDate +
                             _companyName +
                             _cycleCounter +
                             _hCountyId +
                             _hState +
                             _hgeneralUse +
                             _releaseNumber + 
                             _formatVersion +
                             _v2hreserved + 
                             _hendOfRecord;           
      // Version 2 header, trailer and data lines are upper-cased as a whole, input text included.
      // The 2.1 builders keep the input's case.
      headerRecord = headerRecord.toUpperCase() ;      
      _headerRecord = headerRecord ;
   }
   
   /**
    * Reuses _companyName from setHeaderData. If setHeaderData has not run, that column is an empty
    * string and the later columns shift left by 50.
    */
   public void formV2TrailerRecord()
   {
      _tracer.info("Inside formV2TrailerRecord");
      // When Version 2 is specified we fill up the String _trailerRecord
      // by merging the internal fields for trailer
      
      String trailerRecord = _trailerIndicator + 
                             _tExtractDate +
                             _companyName + 
                             _recordCount +
                             _v2treserved +
                             _tendOfRecord;
                             
                                         
      trailerRecord = trailerRecord.toUpperCase();      
      _trailerRecord = trailerRecord;                             
   }
      
   /**
    * Appends one line built from the current field values, so it must be called once after each
    * setData.
    */
   public void formV2DataRecord()
   {
      _tracer.info("formV2DataRecord()");
      // Merging of fields of data record and adding it to vector
      String aliData = _functionCode +
                       _npa +
                       _callingNumber + 
                       _houseNumber +
                       _houseNumberSuffix +
                       _prefixDirectional +
                       _streetName +
                       _streetSuffix + 
                       _postDirectional +
                       _communityName +
                       _state + _location +
                       _customerName +
                       _classofService +
                       _typeofService +
                       _exchange + _esn +
                       _mainNPA +
                       _mainNo +
                       _orderNo +
                       _extractDate + 
                       _countyID +
                       _companyID + 
                       _sourceID + 
                       _zipCode + 
                       _zipCodeExt + 
                       _generalUse + 
                       _customerCode + 
                       _comments + 
                       _longitude + 
                       _latitude +
                       _elevation +
                       _cellID + 
                       _sectorID + 
                       _tarCode + 
                       _providerReserved +
                       _v2reserved + 
                       _endOfRecord;

      aliData = aliData.toUpperCase();
      // addElement keeps insertion order, and that is the order writeToFile writes the data lines.
      _dataRecords.addElement(aliData); 
   }
   
   public void formV21HeaderRecord()
   {
      _tracer.info("formV21HeaderRecord()");
      // When Version 2.1 is specified we fill up the String _headerRecord
      // by merging the internal fields for header
      
      _formatVersion = "1";

      // The literal "2" takes the place of _formatVersion. The expanded extract date and the
      // 406-space filler follow it.
      String headerRecord = _headerIndicator +
                             _hExtractDate +
                             _companyName +
                             _cycleCounter +
                             _hCountyId +
                             _hState +
                             _hgeneralUse +
                             _releaseNumber + 
                             "2" +
                             _hexpandedExtractDate +
                             _v21hreserved +
                             _hendOfRecord;
                             
      _headerRecord = headerRecord;
   }
            
   /**
    * Same as the version 2 trailer, except the expanded extract date follows the count and the
    * 433-space filler replaces the 441 one.
    */
   public void formV21TrailerRecord()
   {
      _tracer.info("Inside formV21TrailerRecord()");
      // When Version 2.1 is specified we fill up the String _trailerRecord
      // by merging the internal fields for trailer
      
      String trailerRecord = _trailerIndicator + 
                             _tExtractDate +
                             _companyName + 
                             _recordCount +
                             _texpandedExtractDate + 
                             _treserved +
                             _tendOfRecord;
      _trailerRecord = trailerRecord;                                                         
      _tracer.debug("Trailer Record for 2.1 is" + trailerRecord);
   }
     
   /**
    * Matches the version 2 columns up to _providerReserved. The single 135-space filler is then
    * replaced by alt, the expanded date, the NENA reserved filler and reserved2.
    */
   public void formV21DataRecord()
   {
      _tracer.info("Inside formV21DataRecord()");
      // Merging of various data report fields into a string
      String aliData = _functionCode +
                       _npa +
                       _callingNumber + 
                       _houseNumber +
                       _houseNumberSuffix +
                       _prefixDirectional +
                       _streetName +
                       _streetSuffix + 
                       _postDirectional +
                       _communityName +
                       _state + _location +
                       _customerName +
                       _classofService +
                       _typeofService +
                       _exchange + _esn +
                       _mainNPA +
                       _mainNo +
                       _orderNo +
                       _extractDate + 
                       _countyID +
                       _companyID + 
                       _sourceID + 
                       _zipCode + 
                       _zipCodeExt + 
                       _generalUse + 
                       _customerCode + 
                       _comments + 
                       _longitude + 
                       _latitude +
                       _elevation +
                       _cellID + 
                       _sectorID + 
                       _tarCode + 
                       _providerReserved +
                       _alt + 
                       _expandedExtractDate +
                       _nenaReserved +
                       _reserved2 + 
                       _endOfRecord;
      _dataRecords.addElement(aliData);               
   }
   
   /**
    * Left-pads with spaces to 9 characters: "17" becomes seven spaces followed by "17". A string
    * of 9 or more characters is returned unchanged.
    */
   public String rightJustifyRecordCount(String count)
   {
      _tracer.info("Inside - rightJustifyRecordCount()");
      StringBuffer sb = new StringBuffer(count);

      while (sb.length() <9)
         sb.insert(0, ' ' );
      return sb.toString() ;
   }
   
   /**
    * Reads today's date from the default calendar and time zone. With expanded set it returns
    * YYYYMMDD; otherwise it returns MMDDYY using the last two year digits.
    */
   public String getExtractDate(boolean expanded)
   {
      _tracer.info("Inside getExtractDate()");
      Date d = new Date();
      Calendar cal = Calendar.getInstance();
      cal.setTime(d);
      int year = cal.get(Calendar.YEAR);
      int month = cal.get(Calendar.MONTH);
      // Calendar.MONTH counts from 0, so January comes back as 0 and needs the increment before
      // formatting.
      month ++;
      int date = cal.get(Calendar.DATE);
      String dString = new String();
      String mString = new String();
      
      String yString = "" + year;
      
      // Day and month are zero-padded to two digits: day 5 becomes "05" and month 11 stays "11".
      if (date < 10)
         dString = "0" + date;
      else dString = "" + date;
      if ( month < 10)
         mString = "0" + month;
      else mString = "" + month;
   
      // For MMDDYY, substring(2) keeps the last two digits of a four-digit year.
      if(expanded)
         return yString + mString + dString ;
      else  return mString + dString + yString.substring(2, yString.length());
   }
   
   /**
    * Returns the same result as getExtractDate(true): today's date as YYYYMMDD.
    */
   public String getExpandedExtractDate()
   {
      _tracer.info("Inside getExpandedExtractDate()");
      Date d = new Date();
      Calendar cal = Calendar.getInstance();
      cal.setTime(d);
      int year = cal.get(Calendar.YEAR);
      int month = cal.get(Calendar.MONTH);
      month ++;
      int date = cal.get(Calendar.DATE);
      String dString = new String();
      String mString = new String();
      
      String yString = "" + year;
      
      if (date < 10)
         dString = "0" + date;
      else dString = "" + date;
      if ( month < 10)
         mString = "0" + month;
      else mString = "" + month;
            
      return yString + mString + dString ;
   }

   
   /**
    * Writes the header, then every data record in order, then the trailer, one per line.
    * A failure is logged and thrown on as a RuntimeException; a partly written file may remain.
    */
   public void writeToFile()  
   {
      DataOutputStream dataOut = null;
      FileOutputStream fileOut = null;
      _tracer.debug("starting to write to file ");
      // k is the next record index at which to pause. It starts at 1000 and then moves to 2000,
      // 3000 and so on, so the sleep happens just before record 1000, record 2000 and so on are
      // written.
      int k = 1000;
      try
      {
         // Creates the file or truncates an existing one. A null _fileName, as left by the
         // no-argument constructor, throws here; the failure is logged and thrown on.
         fileOut = new FileOutputStream(_fileName);
         dataOut = new DataOutputStream(fileOut);
         _tracer.info("Header record : "+_headerRecord.toString());
         // writeBytes writes only the low byte of each char, so any character above 0xFF loses its
         // high byte in the file.
         dataOut.writeBytes(_headerRecord);
         // Lines are separated by a bare "\n". The trailer below gets none, so the file does not
         // end with a newline.
         dataOut.writeBytes("\n");
         for(int i = 0;i<_dataRecords.size();i++)
         {                                              
            try
            {                             
               if(i==k)         // pause for a second after every 1000 records
               {
                  k+=1000;
                  Thread.sleep(1000);  
               } 
            }
            catch(Exception e)
            {
               // An interrupted sleep is only logged, and the record is still written.
               _tracer.error("EXCEPTION : "+e);
            }    
           
            dataOut.writeBytes((String)_dataRecords.elementAt(i));
            dataOut.writeBytes("\n");
         }
         _tracer.info("trailer record : "+_trailerRecord);
         dataOut.writeBytes(_trailerRecord);
         // On success the streams are closed here. The finally block closes them again so that
         // streams opened before a failure are also released.
         dataOut.close();
         fileOut.close();        
        }
      catch(Exception e)
      {           
         _tracer.debug("Failed to write "+" to file"+e);
          // Any exception, including an IOException from a write, is wrapped with the file name
          // and kept as the cause.
          throw new RuntimeException("Failed to write to file " + _fileName, e);
      }
      finally 
      {
         try 
         {
            if (dataOut != null)
               dataOut.close();
            if (fileOut != null)
               fileOut.close();           
         } 
         catch(IOException ioe)
         {
            // A failure while closing is only logged, so it does not replace an exception already
            // on its way out.
            _tracer.error(_tracer.getStackTrace(ioe));            
         }
      } 
      _tracer.debug(" write to file over ");
   }
}
