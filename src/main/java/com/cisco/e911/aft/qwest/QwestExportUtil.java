/*
 * Builds a fixed-width text file with one header record, any number of data records and one
 * trailer record, and writes it to the path given at construction. The set methods load one input
 * object into the instance fields, cutting or padding each value to its width. The matching form
 * method then joins those fields in a fixed order and upper-cases the result. Formed data records
 * build up in _dataRecords, whose size becomes the record count, so every data record should be
 * formed before setTrailerData. setHeaderData must run before formV2TrailerRecord, because the
 * trailer reuses _companyName, and writeToFile writes header, data records and trailer in that
 * order.
 */
package com.cisco.e911.aft.qwest;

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
 * One instance holds the field values for one record at a time, and each set method overwrites the
 * previous values, so each record must be formed right after its own set call rather than
 * interleaved with another.
 */
public class QwestExportUtil
{
    String _fileName;
    /**
     * Holds each formed data record as a String, in the order formV2DataRecord was called; its
     * size, not any count supplied by a caller, becomes the record count in the header and trailer
     * fields.
     */
    Vector _dataRecords = new Vector();
    /**
     * Both stay empty until formV2HeaderRecord or formV2TrailerRecord runs, so a writeToFile call
     * before then writes only a newline for the header and nothing for the trailer.
     */
    String _headerRecord = new String();
    String _trailerRecord = new String();
    final public static String DATA_RECORD_TYPE_TAG_STRING = "DAT";
    final public static String FUNCTION_CODE_TAG_STRING = "FOC";
    final public static String CALLING_TNO_TAG_STRING = "CTN";
    final public static String END_OF_RECORD_DELIMITER = "";
    final public static String FIELD_SEPERATOR = "|";

    final public static String HEADER_RECORD_TYPE_TAG_STRING = "HDR";
    final public static String EXTRACT_DATE_TAG_STRING = "EXD";
    final public static String COMPANY_NAME_TAG_STRING = "CON";
    final public static String CYCLE_COUNTER_TAG_STRING = "CYC";
    final public static String RECORD_COUNT_TAG_STRING = "REC";
    final public static String HEADER_GENERALUSE_STRING = "GEN";
    final public static String TRAILER_RECORD_TYPE_TAG_STRING = "TLR";

    final public static String NPA_TAG_STRING = "NPN";
    final public static String HOUSE_NUMBER_TAG_STRING = "HNO";
    final public static String HOUSE_NUMBER_SUFFIX_TAG_STRING = "HNS";
    final public static String STREETNAME_TAG_STRING = "STN";
    final public static String PREFIX_DIRECTIONAL_TAG_STRING = "PRD";
    final public static String STREET_SUFFIX_TAG_STRING = "STS";
    final public static String POST_DIRECTIONAL_TAG_STRING = "POD";
    final public static String COMMUNITY_NAME_TAG_STRING = "MCN";
    final public static String STATE_TAG_STRING = "STA";
    final public static String LOCATION_TAG_STRING = "LOC";
    final public static String MAINNPA_TAG_STRING = "NPA";

    final public static String CUTOMER_NAME_TAG_STRING = "NAM";
    final public static String CLASS_OF_SERVICE_TAG_STRING = "CLS";
    final public static String TYPE_OF_SERVICE_TAG_STRING = "TYS";
    final public static String EXCHANGE_TAG_STRING = "EXC";

    final public static String MAIN_TNO_TAG_STRING = "MTN";
    final public static String ORDER_NO_TAG_STRING = "ORD";
    final public static String COMPLETION_DATE_TAG_STRING = "CPD";
    final public static String COUNTY_ID_TAG_STRING = "COI";
    final public static String COMPANY_ID_TAG_STRING = "CPF";

    final public static String ZIP_CODE_TAG_STRING = "ZIP";
    final public static String ZIP_CODE_EXT_TAG_STRING = "ZP4";

    final public static String CUTOMER_CODE_TAG_STRING = "CUS";
    final public static String COMMENTS_TAG_STRING = "CMT";
    final public static String LONGITUDE_TAG_STRING = "YCD";
    final public static String LATITUDE_TAG_STRING = "XCD";
    final public static String ELEVATION_TAG_STRING = "ZCD";
    final public static String TAR_CODE_TAG_STRING = "TAR";
    final public static String GENERAL_USE1_TAG_STRING = "GU1";

    /**
     * Fields of the current data record; setData overwrites every field that formV2DataRecord
     * reads, so a formed record always reflects the most recent setData call.
     */
    private String _functionCode = "";
    private String _npa = "";
    private String _callingNumber = "";
    private String _houseNumber = "";
    private String _houseNumberSuffix = "";
    private String _prefixDirectional = "";
    private String _streetName = "";
    private String _streetSuffix = "";
    private String _postDirectional = "";
    private String _communityName = "";
    private String _state = "";

    private String _location = "";
    private String _customerName = "";
    private String _classofService= "";
    private String _typeofService= "";
    private String _exchange = "";
    private String _esn = "";
    private String _mainNo = "";
    private String _mainNPA = "";

    private String _orderNo = "";
    private String _extractDate = "";
    private String _countyID = "";
    private String _companyID = "";
    private String _sourceID = "";
    private String _zipCode = "";
    private String _zipCodeExt = "";
    private String _generalUse = "";
    private String _customerCode = "";
    private String _comments = "";
    private String _longitude = "";
    private String _latitude = "";
    private String _elevation = "";
    private String _cellID = "";
    private String _sectorID = "";
    private String _tarCode = "";
    private String _reserved1 = "";
    private String _alt = "";
    private String _expandedExtractDate = "";
    private String _nenaReserved = "";
    private String _reserved2 = "";

    /**
     * Header and trailer fields, filled by setHeaderData and setTrailerData; both of those methods
     * write _recordCount, so it holds the value from whichever ran last.
     */
    private String _endOfRecord = "";
    private String _headerIndicator = "";
    private String _hExtractDate = "";
    private String _companyName = "";
    private String _cycleCounter = "";
    private String _recordCount = "";
    private String _hCountyId = "";

    private String _hState = "";
    private String _hgeneralUse = "";
    private String _releaseNumber = "";
    private String _formatVersion = "";
    private String _hexpandedExtractDate = "";
    private String _hendOfRecord = "";
    private String _trailerIndicator = "";
    private String _tExtractDate = "";
    private String _treserved = "";
    private String _tendOfRecord = "";

    private String _v2reserved1 = "";
    private String _v2reserved2 = "";
    /**
     * A fixed two-character value that formV2DataRecord places between the two reserved blocks of
     * every data record.
     */
    private final String _centuryField = "20";
    private String _v2hreserved = "";
    private String _v21hreserved = "";
    private String _v2treserved = "";
	private String _providerReserved = "";
    String _v3ExtractDate = "";

    public QwestExportUtil()
    {
    }

    public QwestExportUtil(String fileName)
    {
        _fileName = fileName;
    }

    /**
     * All fields of aliParams must be non-null, because each one is wrapped in a StringBuffer or
     * has length() called on it. Each field is cut to its width and padded with spaces, so an
     * over-long value never lengthens the record or moves the fields after it.
     */
    public void setData(QwestALIParams aliParams)
    {
        // The function code is copied without cutting or padding, so its length shifts every field
        // after it; a one-character code gives a 512-character record, 511 characters of which
        // come from the fields after it.
        _functionCode = aliParams.functionCode;

        // Each field below follows the same cut-then-pad pattern: setLength truncates input longer
        // than the width, and spaces are appended to shorter input. For example, npa "30" becomes
        // "30 " and "3035" becomes "303".
        StringBuffer sb = new StringBuffer(aliParams.npa);
        if (sb.length() > 3)
            sb.setLength(3);

        for(int i=sb.length();i<3;i++)
            sb.append(" ");
        String s = new String(sb);
        _npa = s;	

        sb = new StringBuffer(aliParams.callingNumber);
        if(sb.length() > 7)
            sb.setLength(7);

        for(int i=sb.length();i<7;i++)
            sb.append(" ");
        s = new String(sb);
        _callingNumber = s;	
        sb = new StringBuffer(aliParams.houseNumber);
        if(sb.length() > 10) sb.setLength(10);

        // This pad loop starts from the input's original length instead of sb.length(); when the
        // input was cut, the loop does not run, so the result has the same width either way.
        for(int i=aliParams.houseNumber.length();i<10;i++)
            sb.append(" ");
        s = new String(sb);
        _houseNumber = s;	

        sb = new StringBuffer(aliParams.houseNumberSuffix);
        if(sb.length() > 4) sb.setLength(4);

        for(int i=aliParams.houseNumberSuffix.length();i<4;i++)
            sb.append(" ");
        s = new String(sb);
        _houseNumberSuffix = s;	

        sb = new StringBuffer(aliParams.prefixDirectional);
        if(sb.length() > 2) sb.setLength(2);

        for(int i=aliParams.prefixDirectional.length();i<2;i++)
            sb.append(" ");
        s = new String(sb);
        _prefixDirectional = s;	

        sb = new StringBuffer(aliParams.streetName);
        if(sb.length() > 60) sb.setLength(60);
        for(int i=aliParams.streetName.length();i<60;i++)
            sb.append(" ");
        s = new String(sb);
        _streetName = s;	

        sb = new StringBuffer(aliParams.streetSuffix);
        if(sb.length() > 4) sb.setLength(4);
        for(int i=aliParams.streetSuffix.length();i<4;i++)
            sb.append(" ");
        s = new String(sb);
        _streetSuffix = s;	

        sb = new StringBuffer(aliParams.postDirectional);
        if(sb.length() > 2) sb.setLength(2);
        for(int i=aliParams.postDirectional.length();i<2;i++)
            sb.append(" ");
        s = new String(sb);
        _postDirectional = s;	

        sb = new StringBuffer(aliParams.communityName);
        if(sb.length() > 32) sb.setLength(32);
        for(int i=aliParams.communityName.length();i<32;i++)
            sb.append(" ");
        s = new String(sb);
        _communityName = s;	

        sb = new StringBuffer(aliParams.state);
        if(sb.length() > 2) sb.setLength(2);
        for(int i=aliParams.state.length();i<2;i++)
            sb.append(" ");
        s = new String(sb);
        _state = s;	

        sb = new StringBuffer(aliParams.location);
        if(sb.length() > 60) sb.setLength(60);
        for(int i=sb.length();i<60;i++)
            sb.append(" ");
        s = new String(sb);
        _location = s;	

        sb = new StringBuffer(aliParams.customerName);
        if(sb.length() > 32) sb.setLength(32);
        for(int i=aliParams.customerName.length();i<32;i++)
            sb.append(" ");
        s = new String(sb);
        _customerName = s;	

        sb = new StringBuffer(aliParams.classofService);
        if(sb.length() > 1) sb.setLength(1);
        for(int i=aliParams.classofService.length();i<1;i++)
            sb.append(" ");
        s = new String(sb);
        _classofService = s;	

        sb = new StringBuffer(aliParams.typeofService);
        if(sb.length() > 1) sb.setLength(1);
        for(int i=aliParams.typeofService.length();i<1;i++)
            sb.append(" ");
        s = new String(sb);
        _typeofService = s;	

        sb = new StringBuffer(aliParams.exchange);
        if(sb.length() > 4) sb.setLength(4);
        for(int i=aliParams.exchange.length();i<4;i++)
            sb.append(" ");
        s = new String(sb);
        _exchange = s;	

        // The ESN slot is always five spaces, whatever the input holds.
        sb = new StringBuffer();
        for(int i=0;i<5;i++)
            sb.append(" ");
        s = new String(sb);
        _esn = s;	

        sb = new StringBuffer(aliParams.mainNPA);
        if(sb.length() > 3) sb.setLength(3);
        for(int i=aliParams.mainNPA.length();i<3;i++)
            sb.append(" ");
        s = new String(sb);
        _mainNPA = s;	

        sb = new StringBuffer(aliParams.mainTNo);
        if(sb.length() > 7) sb.setLength(7);
        for(int i=aliParams.mainTNo.length();i<7;i++)
            sb.append(" ");
        s = new String(sb);
        _mainNo = s;	

        sb = new StringBuffer(aliParams.orderNo);
        if(sb.length() > 10) sb.setLength(10);
        for(int i=aliParams.orderNo.length();i<10;i++)
            sb.append(" ");
        s = new String(sb);
        _orderNo = s;	

        // The extract date comes from the system clock when setData runs, in six-character MMDDYY
        // form, not from aliParams.
        _extractDate = getExtractDate(false);

        sb = new StringBuffer(aliParams.countyID);
        if(sb.length() > 4) sb.setLength(4);
        for(int i=aliParams.countyID.length();i<4;i++)
            sb.append(" ");
        s = new String(sb);
        _countyID = s;	

        sb = new StringBuffer(aliParams.companyID);
        if(sb.length() > 5) sb.setLength(5);
        for(int i=aliParams.companyID.length();i<5;i++)
            sb.append(" ");

        s = new String(sb);
        _companyID = s;	

        // The source ID is "C" only when the function code equals "I" exactly, case-sensitively;
        // every other code, including "i", gives a single space.
        if(aliParams.functionCode.equals("I"))
            _sourceID = "C";
        else
            _sourceID = " ";

        sb = new StringBuffer(aliParams.zipCode);
        if(sb.length() > 5) sb.setLength(5);
        for(int i=aliParams.zipCode.length();i<5;i++)
            sb.append(" ");
        s = new String(sb);
        _zipCode = s;	

        sb = new StringBuffer(aliParams.zipCodeExt);
        if(sb.length() > 4) sb.setLength(4);
        for(int i=sb.length();i<4;i++)
            sb.append(" ");

        s = new String(sb);
        _zipCodeExt = s;	

        // Blocks built only from spaces, like this one, keep their positions in the record filled
        // whatever the input holds.
        sb = new StringBuffer();
        for(int i=0;i<11;i++)
            sb.append(" ");
        s = new String(sb);
        _generalUse = s;	

        sb = new StringBuffer(aliParams.customerCode);
        if(sb.length() > 3) sb.setLength(3);
        for(int i=aliParams.customerCode.length();i<3;i++)
            sb.append(" ");
        s = new String(sb);
        _customerCode = s;	

        sb = new StringBuffer(aliParams.comments);
        if(sb.length() > 30) sb.setLength(30);
        for(int i=aliParams.comments.length();i<30;i++)
            sb.append(" ");
        s = new String(sb);
        _comments = s;	

        sb = new StringBuffer(aliParams.latitude);
        if(sb.length() > 9) sb.setLength(9);
        for(int i=aliParams.latitude.length();i<9;i++)
            sb.append(" ");
        s = new String(sb);
        _latitude = s;	

        sb = new StringBuffer(aliParams.longitude);
        if(sb.length() > 9) sb.setLength(9);
        for(int i=aliParams.longitude.length();i<9;i++)
            sb.append(" ");
        s = new String(sb);
        _longitude = s;	

        sb = new StringBuffer(aliParams.elevation);
        if(sb.length() > 5) sb.setLength(5);
        for(int i=aliParams.elevation.length();i<5;i++)
            sb.append(" ");
        s = new String(sb);
        _elevation = s;	

        sb = new StringBuffer();
        for(int i=0;i<6;i++)
            sb.append(" ");
        s = new String(sb);
        _cellID = s;	

        sb = new StringBuffer();
        for(int i=0;i<1;i++)
            sb.append(" ");
        s = new String(sb);
        _sectorID = s;	

        sb = new StringBuffer(aliParams.tarCode);
        if(sb.length() > 6) sb.setLength(6);
        for(int i=aliParams.tarCode.length();i<6;i++)
            sb.append(" ");
        s = new String(sb);
        _tarCode = s;	

        sb = new StringBuffer();
        for(int i=0;i<21;i++)
            sb.append(" ");
        s = new String(sb);
        _reserved1 = s;	

        sb = new StringBuffer();
        for(int i=0;i<10;i++)
            sb.append(" ");
        s = new String(sb);
        _alt = s;	

        sb = new StringBuffer();
        for(int i=0;i<8;i++)
            sb.append(" ");

        s = new String(sb);
        _expandedExtractDate = aliParams.expandedExtractDate;

        sb = new StringBuffer();
        for(int i=0;i<86;i++)
            sb.append(" ");

        s = new String(sb);
        _nenaReserved = s;	

        sb = new StringBuffer();
        for(int i=0;i<31;i++)
            sb.append(" ");
        s = new String(sb);
        _reserved2 = s;	
        sb = new StringBuffer();

        for(int i=0;i<21;i++)
            sb.append(" ");

        s = new String(sb);
        _providerReserved = s;	

        sb = new StringBuffer();
        for(int i=0;i<42;i++)
            sb.append(" ");

        s = new String(sb);
        _v2reserved1 = s;	

        sb = new StringBuffer();
        for(int i=0;i<112;i++)
            sb.append(" ");
        s = new String(sb);
        _v2reserved2 = s;	
        // A single '*' is the last character that formV2DataRecord appends to each data record.
        s = new String("*");
        _endOfRecord = s;
    }

    /**
     * Header fields are only padded here, never cut, so each aliHeader value must already fit its
     * width (indicator 5, company name 50, county 4, state 2, general use 20, release 3, format
     * version 1, reserved 414) for the header to stay 512 characters; a null field throws
     * NullPointerException in the StringBuffer constructor.
     */
    public void setHeaderData(ALIHeaderParams aliHeader)
    {

        _hexpandedExtractDate = getExpandedExtractDate();
        _hExtractDate = getExtractDate(false);
        // The cycle counter is zero-filled on the left to six characters, so "42" becomes
        // "000042"; a longer value is kept whole.
        _cycleCounter = rightJustify(aliHeader.cycleCounter,6,'0');
        _hexpandedExtractDate = getExpandedExtractDate();
        _hExtractDate = getExtractDate(false);

        StringBuffer sb = new StringBuffer(aliHeader.headerIndicator);
        for(int i=sb.length();i<5;i++)
            sb.append(" ");

        String s = new String(sb);
        _headerIndicator = s;	

        sb = new StringBuffer(aliHeader.companyName);
        for(int i=sb.length();i<50;i++)
            sb.append(" ");
        s = new String(sb);
        _companyName = s;	
        sb = new StringBuffer(aliHeader.countyID);
        for(int i=sb.length();i<4;i++)
            sb.append(" ");
        s = new String(sb);
        _hCountyId = s;	
        sb = new StringBuffer(aliHeader.state);
        for(int i=sb.length();i<2;i++)
            sb.append(" ");
        s = new String(sb);
        _hState = s;	
        sb = new StringBuffer(aliHeader.generalUse);
        for(int i=sb.length();i<20;i++)
            sb.append(" ");
        s = new String(sb);
        _hgeneralUse = s;	
        sb = new StringBuffer(aliHeader.releaseNumber);
        for(int i=sb.length();i<3;i++)
            sb.append(" ");
        s = new String(sb);
        _releaseNumber = s;	
        sb = new StringBuffer(aliHeader.formatVersion);
        for(int i=sb.length();i<1;i++)
            sb.append(" ");

        s = new String(sb);
        _formatVersion = s;	
        // Both reserved blocks start from the same aliHeader.reserved text. formV2HeaderRecord
        // uses the 414-wide block, which makes the header 5+6+50+6+4+2+20+3+1+414+1 = 512
        // characters.
        sb = new StringBuffer(aliHeader.reserved);
        for(int i=sb.length();i<414;i++)
            sb.append(" ");
        s = new String(sb);
        _v2hreserved = s;	
        sb = new StringBuffer(aliHeader.reserved);
        for(int i=sb.length();i<406;i++)
            sb.append(" ");
        s = new String(sb);
        _v21hreserved = s;	
        // The count is the number of data records formed so far, zero-filled to nine digits, so
        // 1234 records give "000001234"; setTrailerData computes it again, and the trailer uses
        // that later value.
        _recordCount = rightJustify(_dataRecords.size()+"",9,'0');
        s = new String("*");
        _hendOfRecord = s;
    }

    /**
     * As in the header, trailer fields are padded to their widths but not cut, so over-long inputs
     * lengthen the trailer.
     */
    public void setTrailerData(ALITrailerParams aliTrailer)
    {
        _tExtractDate = getExtractDate(false);

        StringBuffer sb = new StringBuffer(aliTrailer.trailerIndicator);
        for(int i=sb.length();i<5;i++)
            sb.append(" ");
        String s = new String(sb);
        _trailerIndicator = s;	
        // This line only prints the caller's recordCount; the count actually written comes from
        // _dataRecords.size() on the next line, so records formed after this call are not counted.
        System.out.println("right Justifying Record Count " + aliTrailer.recordCount);
        _recordCount = rightJustify(_dataRecords.size() +"",9,'0');
        // formV2TrailerRecord uses the 441-wide block, giving 5+6+50+9+441+1 = 512 characters, the
        // same length as the header and a data record with a one-character function code.
        sb = new StringBuffer(aliTrailer.reserved);
        for(int i=sb.length();i<433;i++)
            sb.append(" ");
        s = new String(sb);
        _treserved = s;	
        sb = new StringBuffer(aliTrailer.reserved);
        for(int i=sb.length();i<441;i++)
            sb.append(" ");
        s = new String(sb);
        _v2treserved = s;	
        s = new String("*");
        _tendOfRecord = s;
    }

    /**
     * Forces format version "2", whatever setHeaderData stored, then joins the header fields and
     * upper-cases the whole record using the default locale.
     */
    public void formV2HeaderRecord(){
        _formatVersion = "2";
        String headerRecord = _headerIndicator
            +_hExtractDate
            +_companyName
            +_cycleCounter
            +_hCountyId
            +_hState
            +_hgeneralUse
            +_releaseNumber
            +_formatVersion
            +_v2hreserved
            +_hendOfRecord;
        headerRecord = headerRecord.toUpperCase();
        _headerRecord = headerRecord;
    }

    /**
     * Reuses _companyName from setHeaderData; if setHeaderData has not run, that field is empty
     * and the trailer is 50 characters short. The trailer date is taken when setTrailerData runs,
     * so it can differ from the header date if the calls fall on different days.
     */
    public void formV2TrailerRecord(){
        String trailerRecord = _trailerIndicator
            +_tExtractDate
            + _companyName
            +_recordCount
            +_v2treserved
            +_tendOfRecord;
        trailerRecord = trailerRecord.toUpperCase();
        _trailerRecord = trailerRecord;
    }

    /**
     * Joins the fields from the last setData call in a fixed order and appends one record to
     * _dataRecords; calling it again without a new setData appends an identical record.
     */
    public void formV2DataRecord(){
        String aliData = _functionCode
            +_npa
            +_callingNumber
            +_houseNumber
            +_houseNumberSuffix
            +_prefixDirectional
            +_streetName
            +_streetSuffix
            +_postDirectional
            +_communityName
            +_state
            +_location
            +_customerName
            +_classofService
            +_typeofService
            +_exchange
            +_esn
            +_mainNPA
            +_mainNo
            +_orderNo
            +_extractDate
            +_countyID
            +_companyID                    
            +_sourceID
            +_zipCode
            +_zipCodeExt
            +_generalUse
            +_customerCode
            +_comments
            +_longitude
            +_latitude
            +_elevation
            +_cellID
            +_sectorID
            +_tarCode
            +_v2reserved1
            +_centuryField
            +_v2reserved2
            +_endOfRecord;
        // Upper-casing runs after the join, so every field ends up in capitals, including street,
        // customer and comment text.
        aliData = aliData.toUpperCase();
        _dataRecords.addElement(aliData);
    }


    /**
     * Inserts pad at the front one character at a time until value reaches length; a value already
     * at or beyond length is returned unchanged, never cut. For example, ("7", 3, '0') gives
     * "007", and a null value throws NullPointerException from the StringBuffer constructor.
     */
    public String rightJustify(String value,int length,char pad)
    {
        StringBuffer sb = new StringBuffer(value);
        while(sb.length() < length)
        {
            sb.insert(0,pad);
        }
        return sb.toString();

    }
    /**
     * Reads today's date from the default Calendar; expanded gives YYYYMMDD, otherwise MMDDYY.
     * Calendar.MONTH is zero-based, hence the + 1, and a day or month below 10 gets a leading
     * zero, so month 3 and day 7 become "03" and "07".
     */
    public String getExtractDate(boolean expanded)
    {
        Date d = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int date = cal.get(Calendar.DATE);
        String dString = new String();
        String mString = new String();
        String yString = year +"";
        if(date < 10)
        {
            dString = "0"+date;
        }else
        {
            dString = ""+date;
        }
        if(month < 10)
        {
            mString = "0"+month;
        }else
        {
            mString = ""+month;
        }
        if(expanded)
            return yString+mString+dString;
        else
            return mString + dString + yString.substring(2,yString.length());
    }
    /**
     * Gives the same eight-character YYYYMMDD result as getExtractDate(true), built the same way.
     */
    public String getExpandedExtractDate()
    {
        Date d = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int date = cal.get(Calendar.DATE);
        String dString = new String();
        String mString = new String();
        String yString = year +"";
        if(date < 10)
        {
            dString = "0"+date;
        }else
        {
            dString = ""+date;
        }
        if(month < 10)
        {
            mString = "0"+month;
        }else
        {
            mString = ""+month;
        }
        return yString+mString+dString;
    }

    /**
     * The file is written as header, newline, each data record followed by a newline, then the
     * trailer with no final newline. A failure is logged and thrown on as a RuntimeException,
     * and a partly written file may be left behind. With the
     * no-argument constructor, _fileName is null and opening fails in the same way.
     */
    public void writeToFile()
    {	
        _tracer.debug("starting to write to file ");
        FileOutputStream fileOutput = null;
        DataOutputStream dataOutput = null;
        // k is the next record index at which to pause; it starts at 1000 and rises by 1000 after
        // each pause, so a one-second pause comes before writing records 1000, 2000 and so on.
        int k = 1000;

        try
        {
            fileOutput = new FileOutputStream(_fileName);
            dataOutput = new DataOutputStream(fileOutput);

            // writeBytes writes only the low eight bits of each char, so characters outside that
            // range are not written intact; "\n" gives a bare line feed after the header and after
            // each data record.
            dataOutput.writeBytes(_headerRecord);
            dataOutput.writeBytes("\n");

            for(int i=0; i < _dataRecords.size(); i++)
            {
                // pause for a second after every 1000 records
                try
                {
                    if(i == k)
                    {
                        k += 1000;
                        // An interrupted sleep is caught just below and only logged; the loop then
                        // goes on to write the same record.
                        Thread.sleep(1000);
                    }
                }
                catch(Exception e)
                {
                    _tracer.error(_tracer.getStackTrace(e));
                }
                dataOutput.writeBytes((String)_dataRecords.elementAt(i));
                dataOutput.writeBytes("\n");
            }

            // No newline follows the trailer, so the file ends with the trailer's last character.
            dataOutput.writeBytes(_trailerRecord);
        }
        catch(Exception e)
        {
            _tracer.error("Failed to write  to file" +e.getMessage());
            System.out.println("Failed to write  to file" +e);
            // The original exception is kept as the cause; the finally block still runs and closes
            // the streams before the exception leaves the method.
            throw new RuntimeException("Failed to write to file " + _fileName, e);
        }
        finally
        {
            try
            {
                if(dataOutput != null)
                {
                    // Closing the DataOutputStream also closes the FileOutputStream beneath it. If
                    // the FileOutputStream could not be opened, dataOutput is still null and
                    // nothing is closed.
                    dataOutput.close();
                    fileOutput.close();
                }
            }
            catch(IOException ioe){
                // A failure while closing is logged but not rethrown, so the method can still
                // finish normally after it.
                _tracer.error(_tracer.getStackTrace(ioe));
            }
        }

        _tracer.debug(" write to file over ");

    }

    /**
     * Shared logger fetched once when the class loads; writeToFile uses it for progress messages
     * and errors.
     */
    public static E911TracerLog _tracer = E911AdminModel.getTracer();	
}
