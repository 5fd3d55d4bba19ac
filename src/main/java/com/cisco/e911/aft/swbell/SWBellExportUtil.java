/*
 * Builds a fixed-width ALI extract file with one header line, one line per data record and one
 * trailer line. For each record, callers load values with setData, which pads each value into an
 * instance field, and then call formV2DataRecord, which joins those fields and appends the line to
 * _dataRecords. setHeaderData with formV2HeaderRecord, and setTrailerData with
 * formV2TrailerRecord, do the same for the header and trailer lines. Both set a record count from
 * the data lines formed so far, and the trailer reuses the company name set for the header.
 * writeToFile then writes header, data and trailer to _fileName in that order.
 */
package com.cisco.e911.aft.swbell;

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

/* This class processes the data into the file format in which the ALI extract has to be in
 * created for the Southwestern Bell Exchanges
 */
public class SWBellExportUtil
{

    //List of data records
    Vector _dataRecords = new Vector();
    /**
     * Header line built by formV2HeaderRecord; writeToFile writes it first, so it stays empty if
     * no header is formed.
     */
    String _headerRecord = new String();
    /**
     * Trailer line built by formV2TrailerRecord and written last, with no newline after it.
     */
    String _trailerRecord = new String();

    /**
     * Path opened by writeToFile; in this class only the one-argument constructor sets it.
     */
    String _fileName;


    public static final String DATA_RECORD_TYPE_TAG_STRING = "DAT";
    public static final String FUNCTION_CODE_TAG_STRING = "FOC";
    public static final String CALLING_TNO_TAG_STRING = "CTN";
    public static final String END_OF_RECORD_DELIMITER = "";
    public static final String FIELD_SEPERATOR = "|";
    public static final String HEADER_RECORD_TYPE_TAG_STRING = "HDR";
    public static final String EXTRACT_DATE_TAG_STRING = "EXD";
    public static final String COMPANY_NAME_TAG_STRING = "CON";
    public static final String CYCLE_COUNTER_TAG_STRING = "CYC";
    public static final String RECORD_COUNT_TAG_STRING = "REC";
    public static final String HEADER_GENERALUSE_STRING = "GEN";
    public static final String TRAILER_RECORD_TYPE_TAG_STRING = "TLR";
    public static final String NPA_TAG_STRING = "NPN";
    public static final String HOUSE_NUMBER_TAG_STRING = "HNO";
    public static final String HOUSE_NUMBER_SUFFIX_TAG_STRING = "HNS";
    public static final String STREETNAME_TAG_STRING = "STN";
    public static final String PREFIX_DIRECTIONAL_TAG_STRING = "PRD";
    public static final String STREET_SUFFIX_TAG_STRING = "STS";
    public static final String POST_DIRECTIONAL_TAG_STRING = "POD";
    public static final String COMMUNITY_NAME_TAG_STRING = "MCN";
    public static final String STATE_TAG_STRING = "STA";
    public static final String LOCATION_TAG_STRING = "LOC";
    public static final String MAINNPA_TAG_STRING = "NPA";
    public static final String CUTOMER_NAME_TAG_STRING = "NAM";
    public static final String CLASS_OF_SERVICE_TAG_STRING = "CLS";
    public static final String TYPE_OF_SERVICE_TAG_STRING = "TYS";
    public static final String EXCHANGE_TAG_STRING = "EXC";
    public static final String MAIN_TNO_TAG_STRING = "MTN";
    public static final String ORDER_NO_TAG_STRING = "ORD";
    public static final String COMPLETION_DATE_TAG_STRING = "CPD";
    public static final String COUNTY_ID_TAG_STRING = "COI";
    public static final String COMPANY_ID_TAG_STRING = "CPF";
    public static final String ZIP_CODE_TAG_STRING = "ZIP";
    public static final String ZIP_CODE_EXT_TAG_STRING = "ZP4";
    public static final String CUTOMER_CODE_TAG_STRING = "CUS";
    public static final String COMMENTS_TAG_STRING = "CMT";
    public static final String LONGITUDE_TAG_STRING = "YCD";
    public static final String LATITUDE_TAG_STRING = "XCD";
    public static final String ELEVATION_TAG_STRING = "ZCD";
    public static final String TAR_CODE_TAG_STRING = "TAR";
    public static final String GENERAL_USE1_TAG_STRING = "GU1";

    /**
     * Data record fields, each holding one value from the last setData call padded to its width;
     * formV2DataRecord joins them in a fixed order, so setData must run before it.
     */
    String _functionCode = "";
    String _npa = "";
    String _callingNumber = "";
    String _houseNumber = "";
    String _houseNumberSuffix = "";
    String _prefixDirectional = "";
    String _streetName = "";
    String _streetSuffix = "";
    String _postDirectional = "";
    String _communityName = "";
    String _state = "";
    String _location = "";
    String _customerName = "";
    String _classofService = "";
    String _typeofService = "";
    String _exchange = "";
    String _esn = "";
    String _mainNo = "";
    String _mainNPA = "";
    String _orderNo = "";
    String _extractDate = "";
    String _countyID = "";
    String _companyID = "";
    String _sourceID = "";

    String _zipCode = "";
    String _zipCodeExt = "";
    String _psCode = "";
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
    String _elinCallBack = "";

    /**
     * Header fields filled by setHeaderData; _companyName is also read by formV2TrailerRecord.
     */
    String _headerIndicator = "";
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

    /**
     * Trailer fields filled by setTrailerData; _recordCount is written by both setHeaderData and
     * setTrailerData, so whichever runs later sets the value.
     */
    String _trailerIndicator = "";
    String _tExtractDate = "";
    String _recordCount = "";
    String _texpandedExtractDate = "";

    String _treserved = "";
    String _tendOfRecord = "";
    /**
     * Blank fillers: _v2reserved pads the data record, _v2hreserved the header and _v2treserved
     * the trailer, each bringing its line up to full length.
     */
    String _v2reserved = "";
    String _v21reserved = "";
    String _v2hreserved = "";
    String _v21hreserved = "";
    String _v2treserved = "";

    String _providerReserved = "";
    String _v3ExtractDate = "";

    /**
     * Leaves _fileName null, so writeToFile fails on opening unless the field is set first.
     */
    public SWBellExportUtil()
    {
    }

    public SWBellExportUtil( String filename )
    {
        _fileName = filename;
    }

    /**
     * One tracer shared by all instances, taken from the admin model when the class loads.
     */
    public static E911TracerLog _tracer = E911AdminModel.getTracer();

    /**
     * Copies one record's values into the data fields, padding each with trailing spaces to its
     * width, so an NPA of "21" becomes "21 ". Each string read from aliParams must be non-null,
     * since building a StringBuffer from null throws NullPointerException. Only the NPA and
     * calling number are cut to width; other values are padded when short but kept whole when
     * longer.
     */
    public void setData( SWBellALIParams aliParams )
    {
        //trim if greater or add spaces if smaller
        String s;

        // Stored as given, unpadded, so its length sets the offset of every later field in the
        // line.
        _functionCode = aliParams.functionCode;

        StringBuffer sb = new StringBuffer( aliParams.npa );

        // Cut to 3 and then padded back to 3, so "9725" gives "972" and "" gives three spaces.
        if( sb.length() > 3 )
            sb.setLength( 3 );

        for( int i = sb.length(); i < 3; i++ )
            sb.append( " " );

        s = new String( sb );
        _npa = s;

        sb = new StringBuffer( aliParams.callingNumber );

        // Same cut-and-pad rule at width 7 for the calling number.
        if( sb.length() > 7 )
            sb.setLength( 7 );

        for( int i = sb.length(); i < 7; i++ )
            sb.append( " " );

        s = new String( sb );
        _callingNumber = s;

        sb = new StringBuffer( aliParams.houseNumber );

        for( int i = aliParams.houseNumber.length(); i < 10; i++ )
            sb.append( " " );

        s = new String( sb );
        _houseNumber = s;

        sb = new StringBuffer( aliParams.houseNumberSuffix );

        for( int i = aliParams.houseNumberSuffix.length(); i < 4; i++ )
            sb.append( " " );

        s = new String( sb );
        _houseNumberSuffix = s;

        sb = new StringBuffer( aliParams.prefixDirectional );

        for( int i = aliParams.prefixDirectional.length(); i < 2; i++ )
            sb.append( " " );

        s = new String( sb );
        _prefixDirectional = s;

        sb = new StringBuffer( aliParams.streetName );

        for( int i = aliParams.streetName.length(); i < 60; i++ )
            sb.append( " " );

        s = new String( sb );
        _streetName = s;

        sb = new StringBuffer( aliParams.streetSuffix );

        for( int i = aliParams.streetSuffix.length(); i < 4; i++ )
            sb.append( " " );

        s = new String( sb );
        _streetSuffix = s;

        sb = new StringBuffer( aliParams.postDirectional );

        for( int i = aliParams.postDirectional.length(); i < 2; i++ )
            sb.append( " " );

        s = new String( sb );
        _postDirectional = s;

        sb = new StringBuffer( aliParams.communityName );

        for( int i = aliParams.communityName.length(); i < 32; i++ )
            sb.append( " " );

        s = new String( sb );
        _communityName = s;

        sb = new StringBuffer( aliParams.state );

        for( int i = aliParams.state.length(); i < 2; i++ )
            sb.append( " " );

        s = new String( sb );
        _state = s;

        sb = new StringBuffer( aliParams.location );

        for( int i = sb.length(); i < 60; i++ )
            sb.append( " " );

        s = new String( sb );
        _location = s;

        sb = new StringBuffer( aliParams.customerName );

        for( int i = aliParams.customerName.length(); i < 32; i++ )
            sb.append( " " );

        s = new String( sb );
        _customerName = s;

        sb = new StringBuffer( aliParams.classofService );

        for( int i = aliParams.classofService.length(); i < 1; i++ )
            sb.append( " " );

        s = new String( sb );
        _classofService = s;

        sb = new StringBuffer( aliParams.typeofService );

        for( int i = aliParams.typeofService.length(); i < 1; i++ )
            sb.append( " " );

        s = new String( sb );
        _typeofService = s;

        sb = new StringBuffer( aliParams.exchange );

        for( int i = aliParams.exchange.length(); i < 4; i++ )
            sb.append( " " );

        s = new String( sb );
        _exchange = s;

        // ESN is always five blanks; aliParams is not read for it.
        sb = new StringBuffer();

        for( int i = 0; i < 5; i++ )
            sb.append( " " );

        s = new String( sb );
        _esn = s;

        sb = new StringBuffer( aliParams.mainNPA );

        for( int i = aliParams.mainNPA.length(); i < 3; i++ )
            sb.append( " " );

        s = new String( sb );
        _mainNPA = s;

        sb = new StringBuffer( aliParams.mainTNo );

        for( int i = aliParams.mainTNo.length(); i < 7; i++ )
            sb.append( " " );

        s = new String( sb );
        _mainNo = s;

        sb = new StringBuffer( aliParams.orderNo );

        for( int i = aliParams.orderNo.length(); i < 10; i++ )
            sb.append( " " );

        s = new String( sb );
        _orderNo = s;

        // Uses today's date in MMddyy form, not a date taken from aliParams.
        _extractDate = getExtractDate( false );

        sb = new StringBuffer( aliParams.countyID );

        for( int i = aliParams.countyID.length(); i < 4; i++ )
            sb.append( " " );

        s = new String( sb );
        _countyID = s;

        sb = new StringBuffer( aliParams.companyID );

        for( int i = aliParams.companyID.length(); i < 5; i++ )
            sb.append( " " );

        s = new String( sb );
        _companyID = s;

        // Source ID is a single blank.
        _sourceID = " ";

        sb = new StringBuffer( aliParams.zipCode );

        for( int i = aliParams.zipCode.length(); i < 5; i++ )
            sb.append( " " );

        s = new String( sb );
        _zipCode = s;

        sb = new StringBuffer( aliParams.zipCodeExt );

        for( int i = sb.length(); i < 4; i++ )
            sb.append( " " );

        s = new String( sb );
        _zipCodeExt = s;

        sb = new StringBuffer( aliParams.psCode );

        for( int i = sb.length(); i < 4; i++ )
            sb.append( " " );

        s = new String( sb );
        _psCode = s;

        // General use is seven blanks, whatever the input holds.
        sb = new StringBuffer();

        for( int i = 0; i < 7; i++ )
            sb.append( " " );

        s = new String( sb );
        _generalUse = s;

        sb = new StringBuffer( aliParams.customerCode );

        for( int i = aliParams.customerCode.length(); i < 3; i++ )
            sb.append( " " );

        s = new String( sb );
        _customerCode = s;

        sb = new StringBuffer( aliParams.comments );

        for( int i = aliParams.comments.length(); i < 30; i++ )
            sb.append( " " );

        s = new String( sb );
        _comments = s;

        sb = new StringBuffer( aliParams.latitude );

        for( int i = aliParams.latitude.length(); i < 9; i++ )
            sb.append( " " );

        s = new String( sb );
        _latitude = s;

        sb = new StringBuffer( aliParams.longitude );

        for( int i = aliParams.longitude.length(); i < 9; i++ )
            sb.append( " " );

        s = new String( sb );
        _longitude = s;

        sb = new StringBuffer( aliParams.elevation );

        for( int i = aliParams.elevation.length(); i < 5; i++ )
            sb.append( " " );

        s = new String( sb );
        _elevation = s;

        // Cell ID (width 6) and sector ID (width 1) are always blank.
        sb = new StringBuffer();

        for( int i = 0; i < 6; i++ )
            sb.append( " " );

        s = new String( sb );
        _cellID = s;

        sb = new StringBuffer();

        for( int i = 0; i < 1; i++ )
            sb.append( " " );

        s = new String( sb );
        _sectorID = s;

        sb = new StringBuffer( aliParams.tarCode );

        for( int i = aliParams.tarCode.length(); i < 6; i++ )
            sb.append( " " );

        s = new String( sb );
        _tarCode = s;

        sb = new StringBuffer();

        for( int i = 0; i < 21; i++ )
            sb.append( " " );

        s = new String( sb );
        _reserved1 = s;

        sb = new StringBuffer();

        for( int i = 0; i < 10; i++ )
            sb.append( " " );

        s = new String( sb );
        _alt = s;

        sb = new StringBuffer();

        for( int i = 0; i < 8; i++ )
            sb.append( " " );

        s = new String( sb );
        _expandedExtractDate = aliParams.expandedExtractDate;

        sb = new StringBuffer();

        for( int i = 0; i < 86; i++ )
            sb.append( " " );

        s = new String( sb );
        _nenaReserved = s;

        sb = new StringBuffer();

        for( int i = 0; i < 31; i++ )
            sb.append( " " );

        s = new String( sb );
        _reserved2 = s;

        // Padded to 21; in the record it follows the TAR code.
        sb = new StringBuffer( aliParams.providerReserved );

        for( int i = aliParams.providerReserved.length(); i < 21; i++ )
            sb.append( " " );

        s = new String( sb );
        _providerReserved = s;

        // 135 blanks; with every value within its width, the data line comes to 511 characters
        // plus the function code, so a one-character code gives 512.
        sb = new StringBuffer();

        for( int i = 0; i < 135; i++ )
            sb.append( " " );

        s = new String( sb );
        _v2reserved = s;

        // An asterisk closes every line: data, header and trailer alike.
        s = new String( "*" );
        _endOfRecord = s;
    }

    /**
     * Pads header values to fixed widths and stamps today's date in both the short and the
     * expanded form. The record count it computes is replaced when setTrailerData runs.
     */
    public void setHeaderData( ALIHeaderParams aliHeader )
    {

        //set the header record parameters
        StringBuffer sb = new StringBuffer( aliHeader.headerIndicator );
        String s;

        //add spaces if smaller
        for( int i = sb.length(); i < 5; i++ )
            sb.append( " " );

        s = new String( sb );
        _headerIndicator = s;
        // Expanded form is YYYYMMDD; the short form on the next line is MMddyy.
        _hexpandedExtractDate = getExtractDate( true ); // true implies expanded date
        _hExtractDate = getExtractDate( false );

        sb = new StringBuffer( aliHeader.companyName );

        for( int i = sb.length(); i < 50; i++ )
            sb.append( " " );

        s = new String( sb );
        _companyName = s;

        sb = new StringBuffer( aliHeader.cycleCounter );

        // Right-justifies by inserting spaces on the left, so "42" becomes four spaces followed by
        // "42".
        for( int i = sb.length(); i < 6; i++ )
            sb.insert( 0, " " );

        s = new String( sb );
        _cycleCounter = s;

        sb = new StringBuffer( aliHeader.countyID );

        for( int i = sb.length(); i < 4; i++ )
            sb.append( " " );

        s = new String( sb );
        _hCountyId = s;

        sb = new StringBuffer( aliHeader.state );

        for( int i = sb.length(); i < 2; i++ )
            sb.append( " " );

        s = new String( sb );
        _hState = s;

        sb = new StringBuffer( aliHeader.generalUse );

        for( int i = sb.length(); i < 20; i++ )
            sb.append( " " );

        s = new String( sb );
        _hgeneralUse = s;

        sb = new StringBuffer( aliHeader.releaseNumber );

        for( int i = sb.length(); i < 3; i++ )
            sb.append( " " );

        s = new String( sb );
        _releaseNumber = s;

        sb = new StringBuffer( aliHeader.formatVersion );

        for( int i = sb.length(); i < 1; i++ )
            sb.append( " " );

        s = new String( sb );
        _formatVersion = s;

        sb = new StringBuffer( aliHeader.reserved );

        // The same reserved text is padded to two widths; the 414-character form is the one the V2
        // header line uses.
        for( int i = sb.length(); i < 414; i++ )
            sb.append( " " );

        s = new String( sb );
        _v2hreserved = s;

        sb = new StringBuffer( aliHeader.reserved );

        for( int i = sb.length(); i < 406; i++ )
            sb.append( " " );

        s = new String( sb );
        _v21hreserved = s;

        // Counts the data lines formed so far; setTrailerData recomputes this count and overwrites
        // it.
        _recordCount = rightJustifyRecordCount( _dataRecords.size() + "" );

        s = new String( "*" );
        _hendOfRecord = s;
    }

    /**
     * Fills the trailer fields; call it after the last formV2DataRecord, because the record count
     * is taken from _dataRecords at this point.
     */
    public void setTrailerData( ALITrailerParams aliTrailer )
    {

        //set the trailer record data

        //add spaces if smaller
        StringBuffer sb = new StringBuffer( aliTrailer.trailerIndicator );
        String s;

        for( int i = sb.length(); i < 5; i++ )
            sb.append( " " );

        s = new String( sb );
        _trailerIndicator = s;

        // Reads the clock again rather than reusing the header date, so the two dates differ if
        // the run crosses midnight.
        _tExtractDate = getExtractDate( false );

        _recordCount = rightJustifyRecordCount( _dataRecords.size() + "" );

        _texpandedExtractDate = aliTrailer.expandedExtractDate;

        sb = new StringBuffer( aliTrailer.reserved );

        // The 433-character pad is kept in _treserved; the 441-character pad built below is the
        // one the V2 trailer line uses.
        for( int i = sb.length(); i < 433; i++ )
            sb.append( " " );

        s = new String( sb );
        _treserved = s;

        sb = new StringBuffer( aliTrailer.reserved );

        for( int i = sb.length(); i < 441; i++ )
            sb.append( " " );

        s = new String( sb );
        _v2treserved = s;

        s = new String( "*" );
        _tendOfRecord = s;
    }

    /**
     * Joins the header fields into _headerRecord; setHeaderData must run first, otherwise every
     * field is an empty string. The format version is forced to "2" over the value taken from the
     * header params. When every value fits, the widths 5+6+50+6+4+2+20+3+1+414+1 give 512
     * characters.
     */
    public void formV2HeaderRecord()
    {
        _formatVersion = "2";

        String record = _headerIndicator + _hExtractDate
            + _companyName + _cycleCounter + _hCountyId + _hState
            + _hgeneralUse + _releaseNumber + _formatVersion + _v2hreserved + _hendOfRecord;
        _headerRecord = record;
    }

    /**
     * Indicator, short date, company name from setHeaderData, a 9-character count, 441 blanks and
     * '*' give 5+6+50+9+441+1 = 512 characters when values fit. Without setHeaderData the company
     * name is empty and the line is 50 characters shorter.
     */
    public void formV2TrailerRecord()
    {
        String record = _trailerIndicator + _tExtractDate + _companyName + _recordCount + _v2treserved + _tendOfRecord;
        _trailerRecord = record;
    }

    /**
     * Joins the current data fields into one line and appends it; the fields keep their values, so
     * a second call without setData appends a duplicate line.
     */
    public void formV2DataRecord()
    {
        String record = _functionCode + _npa + _callingNumber + _houseNumber + _houseNumberSuffix + _prefixDirectional + _streetName
            + _streetSuffix + _postDirectional + _communityName + _state + _location + _customerName + _classofService + _typeofService
            + _exchange + _esn + _mainNPA + _mainNo + _orderNo + _extractDate + _countyID + _companyID + _sourceID + _zipCode
            + _zipCodeExt + _psCode + _generalUse + _customerCode + _comments + _longitude + _latitude + _elevation + _cellID
            + _sectorID + _tarCode + _providerReserved + _v2reserved + _endOfRecord;

        _dataRecords.addElement( record );
    }

    /**
     * Left-pads with spaces to 9 characters, so "1500" becomes five spaces followed by "1500"; a
     * string of 9 or more characters is returned unchanged.
     */
    public String rightJustifyRecordCount( String recCount )
    {

        StringBuffer sb = new StringBuffer( recCount );

        while( sb.length() < 9 )
            sb.insert( 0, ' ' );

        return sb.toString();
    }

    /**
     * get current date in format MMddyy, or yyyyMMdd when expanded, with zeros in left for single digit M & d
     * @param expandedDate true for the yyyyMMdd format
     * @return the formatted current date
     */
    public String getExtractDate( boolean expandedDate )
    {

        // Reads the current time through Calendar in the default time zone; MONTH is zero-based,
        // hence the +1 below.
        Date d = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime( d );

        int year = cal.get( Calendar.YEAR );
        int month = cal.get( Calendar.MONTH ) + 1;
        int date = cal.get( Calendar.DAY_OF_MONTH );

        String dString = new String();
        String mString = new String();

        String yString = year + "";

        // A single digit gets a leading zero, so day 5 gives "05" and month 12 stays "12".
        if( date < 10 )
            dString = "0" + date;
        else
            dString = "" + date;

        if( month < 10 )
            mString = "0" + month;
        else
            mString = "" + month;

        //for expanded record type the date format always YYYYMMDD
        if( expandedDate )
            return ( yString + mString + dString ); //YYYYMMDD

        // Keeps the last two digits of the year through substring(2), which assumes a four-digit
        // year.
        return ( mString + dString + yString.substring( 2, yString.length() ) ); //MMDDYY
    }

    /**
     * @return date string in format YYYYMMDD
     */
    public String getExpandedExtractDate()
    {
        // Same computation as getExtractDate(true), which returns the same YYYYMMDD string.
        Date dt = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime( dt );

        int year = cal.get( Calendar.YEAR );
        int month = cal.get( Calendar.MONTH ) + 1;
        int date = cal.get( Calendar.DAY_OF_MONTH );

        String dString = new String();
        String mString = new String();

        String yString = year + "";

        if( date < 10 )
            dString = "0" + date;
        else
            dString = "" + date;

        if( month < 10 )
            mString = "0" + month;
        else
            mString = "" + month;

        return ( yString + mString + dString ); // YYYYMMDD
    }

    /**
     * Writes the header, a newline, each data line followed by a newline, and then the trailer
     * with no newline, replacing any existing file. writeBytes keeps only the low byte of each
     * char, so characters outside ISO-8859-1 are altered. Any failure is logged and rethrown as a
     * RuntimeException that carries the cause.
     */
    public void writeToFile()
    {
        _tracer.debug( "starting to write to file " );
        FileOutputStream fo = null;
        DataOutputStream o = null;

        // Index of the record before which the next pause happens; each pause moves it on by 1000.
        int nextSleepIndex = 1000;

        try
        {
            fo = new FileOutputStream( _fileName );

            o = new DataOutputStream( fo );
            o.writeBytes( _headerRecord );
            o.writeBytes( "\n" );

            int sleepTime = 1 * 1000;

            // pause for a second after every 1000 records
            for( int i = 0; i < _dataRecords.size(); i++ )
            {
                try
                {
                    // Pauses before record 1000, 2000 and so on, so one second passes after each
                    // full thousand; 2500 records give two pauses.
                    if( i == nextSleepIndex )
                    {
                        nextSleepIndex += 1000;
                        Thread.sleep( sleepTime );
                    }

                } catch( Exception ex )
                {
                    // An interrupted or failed sleep is printed, and writing carries on with the
                    // same record.
                    ex.printStackTrace();
                }

                o.writeBytes( (String) _dataRecords.elementAt( i ) );
                o.writeBytes( "\n" );
            }

            o.writeBytes( _trailerRecord );
            // Closes both streams on success; the finally block then closes them again.
            o.close();
            fo.close();
        } catch( Exception e )
        {
            _tracer.error( "Failed to write  to file" + e.getMessage() );
            System.out.println( "Failed to write  to file" + e );
            // Adds the file name and keeps the original cause; the finally block still runs before
            // the exception leaves.
            throw new RuntimeException( "Failed to write to file " + _fileName, e );
        } finally
        {
            // If the FileOutputStream could not be opened, fo is still null and its close throws a
            // NullPointerException, which the last handler catches and prints.
            try
            {
                fo.close();
                o.close();
            } catch( IOException io )
            {
                io.printStackTrace();
                _tracer.error( "Error is closing FO DO in SWBell Export utility" );
            } catch( Exception e )
            {
                e.printStackTrace();
            }
        }

        // Reached only when writing succeeded, since every failure is rethrown above.
        _tracer.debug( " write to file over " );
    }
}
