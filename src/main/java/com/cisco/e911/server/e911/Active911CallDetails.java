package com.cisco.e911.server.e911;

import com.cisco.e911.aggregator.locatePhone.CERPhoneLocationDetails;
import com.cisco.e911.db.E911Zone;

/**
 * Class contains details of an active 911 call.
 */
public class Active911CallDetails implements java.io.Serializable {    
    
    /**
     * The class object
     */
    public static final Class          _Class = Active911CallDetails.class;
    
    /**
     * Call record delimeter for call details format in memory.
     */
    public static final String        CALL_REC_DELIMITER = ";";
    
    /**
     * History record delimeter for call details history in csv format.
     */
    public static final String        HISTORY_REC_DELIMITER = "|";
    
    /**
     * Tags for callrecord and History record.
     */
    public static final String        ANI_TAG_STRING = "ANI";
    /**
     * These tags are the keys in format() and formatForHistoryNode() and the column names of the
     * CSV header, so renaming one changes every record layout built from them.
     */
    public static final String        EQUAL_TO_STRING = "=";
    public static final String        CALLER_EXT_TAG_STRING = "CallerExt";
    public static final String        CALL_DATE_TAG_STRING = "CallDate";
    public static final String        ROUTE_PATTERN_TAG_STRING = "RtPattern";
    public static final String        MAC_ADDR_TAG_STRING = "Mac";
    public static final String        ZONE_NAME_TAG_STRING = "ZoneName";
    public static final String        COMMENTS_TAG_STRING = "Comments";
    public static final String        LOCATION_TAG_STRING = "Location";
    
    /**
     * Parts of the callback XML sent for JTAPI route pattern setup.
     */
    protected static final String        MSGXML_HEAD         = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>";
    /**
     * Every callback XML built by setJTAPIStrFormatXMLs is MSGXML_HEAD, then <data>, one item, and
     * </data>.
     */
    protected static final String        MSGXML_DATA_OPEN    = "<data>";
    protected static final String        MSGXML_DATA_CLOSE   = "</data>";
    
    // Call Recorder Global Unique ID   
    public static final String        GUID_TAG_STRING          = "GUID";  
    
    private String            _routePattern;     // call's originating route pattern
    private String          _callingLineId;    // caller id of originating call 
    private String          _usedANI;          // ANI of the call terminating to PSAP
    private String          _callingMacAddress; // caller's mac address
    private java.util.Date  _callTime;         // call time
    private E911Zone          _zone;             // originating call's zone
    private String[]          _routePatterns;     // system configured route patterns
    private String          _switchIp;            // switch ip address
    private String          _moduleId;            // module identifier
    private String          _portId;              // Port identifier
    private String          _portName;            // Port name

    private String          _location;            // location info

    /**
     * Rebuilt from _routePatterns and _guid on every getJTAPI...XMLs call; the setters do not
     * update it.
     */
    private String            _formatXMLs[];
    private String          _alertName; // alert name

    // set to TRUE if the call is a Re-Route Call
    private boolean _reRoute = false; 

    private CERPhoneLocationDetails _phoneLocation;
    
    // global unique id of the call
    private String _guid = null;
    
    /**
     * Keep this value unchanged so instances serialized with this class stay readable after
     * compatible changes.
     */
    private static final long serialVersionUID = -698227005010665157L;
    
    /**
     * Core constructor; null values are stored as empty strings.
     * @param rPattern
     * @param ANI
     * @param callerId
     * @param callerMac
     * @param callTime
     */
    public Active911CallDetails(String rPattern, String ANI, String callerId,
        String callerMac, java.util.Date callTime){
        // Null strings become "" so the formatters print an empty field rather than "null".
        // callTime is stored as the same Date object, and every formatter needs it to be non-null.
        if (rPattern != null) {
            _routePattern = rPattern;
        }
        else {
            _routePattern = "";
        }
        if (callerId != null) {
            _callingLineId = callerId;
        }
        else {
            _callingLineId = "";
        }
        if (ANI != null) {
            _usedANI = ANI;
        }
        else {
            _usedANI = "";
        }
        if (callerMac != null) {
            _callingMacAddress = callerMac;
        }
        else {
            _callingMacAddress = "";
        }
        _callTime = callTime;
        // A zone comes only from the delegating constructors or setE911Zone. A null zone gives an
        // empty ZoneName field in the history and CSV output.
        _zone = null;
    }
    
    
    /**
     * Delegates to the core constructor.
     * @param zone
     * @param rPattern
     * @param ANI
     * @param callerId
     * @param callerMac
     * @param callTime
     * @param location
     */
    public Active911CallDetails(E911Zone zone,String rPattern,String ANI,String callerId,
                                String callerMac, java.util.Date callTime, String location){
        this(rPattern,ANI,callerId,callerMac,callTime);
    
        setE911Zone(zone);
        setlocation(location);
    }
    
    /**
     * Delegates to the core constructor.
     * @param zone
     * @param rPatterns
     * @param ANI
     * @param callerId
     * @param callerMac
     * @param callTime
     * @param alertNM
     */
    public Active911CallDetails(E911Zone zone,String[] rPatterns,String ANI,String callerId,
                                String callerMac, java.util.Date callTime, String alertNM){
        // Passing a null route pattern leaves _routePattern as ""; the candidate patterns go to
        // _routePatterns instead.
        this(null,ANI,callerId,callerMac,callTime);
    
        setE911Zone(zone);
        setRoutePatterns(rPatterns);
        setAlertName(alertNM);
    }
    
    /**
     * Delegates to the core constructor.
     * @param zone
     * @param rPatterns
     * @param ANI
     * @param callerId
     * @param callerMac
     * @param callTime
     */
    public Active911CallDetails(E911Zone zone,String[] rPatterns,String ANI,String callerId,
                                String callerMac, java.util.Date callTime){
        this(null,ANI,callerId,callerMac,callTime);
    
        setE911Zone(zone);
        setRoutePatterns(rPatterns);
    }
    
    
    /**
     * Delegates to the core constructor.
     *
     * @param zone
     * @param callerId
     * @param callerMac
     * @param switchIp
     * @param moduleId
     * @param portId
     * @param portName
     * @param callTime
     */
    public Active911CallDetails(E911Zone zone,String callerId, String callerMac, String switchIp, String moduleId,  
    		String portId, String portName, java.util.Date callTime){
        // ANI is passed as null, so _usedANI starts as "" until setANI is called.
        this(null,null,callerId,callerMac,callTime);
        
        setE911Zone(zone);
        _switchIp = switchIp;
        _moduleId = moduleId;
        _portId = portId;
        _portName = portName;
    }
    
    /**
     * Delegates to the core constructor.
     *
     * @param zone
     * @param callerId
     * @param callerMac
     * @param switchIp
     * @param moduleId
     * @param portId
     * @param portName
     * @param callTime
     * @param location
     */
    public Active911CallDetails(E911Zone zone,String callerId, String callerMac, String switchIp, String moduleId,  
    		String portId, String portName, java.util.Date callTime, String location ){
        this(null,null,callerId,callerMac,callTime);
        
        setE911Zone(zone);
        _switchIp = switchIp;
        _moduleId = moduleId;
        _portId = portId;
        _portName = portName;
        setlocation(location);
    }
    
    /**
     * Constructor with route pattern, ELIN, location and alert name.
     *
     * @param zone
     * @param callerId
     * @param callerMac
     * @param switchIp
     * @param moduleId
     * @param portId
     * @param portName
     * @param callTime
     * @param routepattern
     * @param elinused
     * @param phLocation
     * @param alertName
     */
    public Active911CallDetails(E911Zone zone,String callerId, String callerMac, String switchIp, String moduleId,  
    		String portId, String portName, java.util.Date callTime,String routepattern, String elinused,String phLocation , String alertName ){
        // Unlike the core constructor, route pattern and ANI are assigned directly here. Null
        // arguments stay null and print as "null".
        this(null,null,callerId,callerMac,callTime);
        
        setE911Zone(zone);
        _switchIp = switchIp;
        _moduleId = moduleId;
        _portId = portId;
        _portName = portName;
        _routePattern = routepattern;
        _usedANI = elinused;
        _location = phLocation;
        _alertName = alertName;
    }
    
    public void setE911Zone(E911Zone zone){
        _zone = zone;
    }
    
    public E911Zone getE911Zone(){
        return _zone;
    }
     
    public void setPhoneLocation(CERPhoneLocationDetails phoneLoc) {
        _phoneLocation = phoneLoc;
    }
    
    public CERPhoneLocationDetails getPhoneLocation() {
        return _phoneLocation;
    }
    
    public void setRoutePatterns(String[] rPatterns){
        // rPatterns must not be null. The array is copied, so later changes to the caller's array
        // do not reach this object, but the strings themselves are shared.
        int len = rPatterns.length;
        _routePatterns = new String[len];
        System.arraycopy(rPatterns,0,_routePatterns,0,len);
    }
    
    public String[] getRoutePatterns(){
        return _routePatterns;
    }
    
    public String getRoutePattern(){
        return _routePattern;
    }
    public void setRoutePattern(String routePattern){
        _routePattern = routePattern;
    }
    public void setANI(String ANI){
        _usedANI = ANI;
    }
    public String getANI( ){
        return _usedANI;
   }
    
    public void  setlocation( String location){
        _location = location;
    }
    
    public String getlocation(){
        return _location;
    }
    
    public String getCallingLineId(){
        return _callingLineId;
    }
    public String getCallerId(){ return getCallingLineId(); }
    public String getCaller(){ return getCallingLineId(); }
        
    public void setMacAddress(String macAddr){
        _callingMacAddress = macAddr;
    }
    
    public String getCallingMacAddress(){
        return _callingMacAddress;
    }
    
    public String getMacAddress(){ return getCallingMacAddress(); } 
    
    public java.util.Date getCallTime(){
        return _callTime;
    }
    
    public String getSwitchIp() {
		return _switchIp;
	}
    
    public String getModuleId() {
		return _moduleId;
	}
    
    public String getPortId() {
		return _portId;
	}
    
    public String getPortName() {
        return _portName;
    }
    
    public void setReRoute(boolean flag)
    {
        _reRoute = flag;
    }
    
    public boolean getReRoute()
    {
        return _reRoute;
    }

    public void setGUID(String guid) {
        // Null is stored as "". _guid stays null until this is first called, and the formatters
        // print it as "null" until then.
        _guid = (guid == null) ? "" : guid;
    }
    
    public String getGUID() {
        return _guid;
    }
    
    private void setJTAPIStrFormatXMLs() {
        
        // A null or empty pattern list means no callback XMLs at all.
        if (_routePatterns == null || _routePatterns.length == 0) {
            _formatXMLs = null;
            return;
        }
        _formatXMLs = new String[_routePatterns.length];
        // This is all-or-nothing: either every entry holds an XML or the whole array is null.
        // Without a GUID the empty strings are discarded.
        boolean xmlsHaveValues = false;
        for(int i = 0; i < _routePatterns.length; i++)
            {
            String mSipContactVal, mSipContactXml, mXML;           
            mXML = "";           
            // The XML does not depend on i, so all entries are identical. Having one entry per
            // route pattern keeps the indexes aligned with _routePatterns.
            if(_guid != null && _guid.length() != 0) {
                    xmlsHaveValues = true;
                    // Quotes and angle brackets are entity-escaped because the value sits inside
                    // an XML element. For GUID "abc" the value is
                    // ;+sip.instance=&quot;&lt;urn:uuid:abc&gt;&quot; .
                    mSipContactVal = ";+sip.instance=&quot;&lt;urn:uuid:" + _guid + "&gt;&quot;";   
                    mSipContactXml = "<item><type>contact</type><operation>append</operation>" + 
                        "<protocol>SIP</protocol>" +
                        "<value>" + mSipContactVal + "</value></item>";
                    mXML = MSGXML_HEAD + MSGXML_DATA_OPEN + mSipContactXml + MSGXML_DATA_CLOSE;
                }
            _formatXMLs[i] = mXML;
            }
           if(!xmlsHaveValues)
               _formatXMLs = null;
    }
    
    //Callback XMLS, for JTAPI route pattern setup
    public String[] getJTAPIStrFormatXMLs() {
        // Recomputed on each call, so a GUID set after construction is picked up.
        setJTAPIStrFormatXMLs();
        return _formatXMLs;
    }
    
    //Callback XMLS byte arrays, for JTAPI route pattern setup
    public byte[][] getJTAPIByteFormatXMLs() {
        setJTAPIStrFormatXMLs();
        // The result is null when there are no route patterns or no GUID, and never an empty
        // array.
        if(_formatXMLs == null || _formatXMLs.length == 0)
            return null;
        
        byte _byteXMLs[][]= new byte[_formatXMLs.length][];
           for(int i = 0; i < _byteXMLs.length; i++) {
               // String.getBytes() uses the platform default charset.
               _byteXMLs[i] = _formatXMLs[i].getBytes();
               }
        
        return _byteXMLs;    
    }
    
    public void setAlertName(String _alName) {
        _alertName = _alName;
    }
    
    public String getAlertName(){
        return _alertName;
    }
    
    /**
     * Builds one in-memory call record as tag=value pairs joined by ";". Example:
     * RtPattern=911;ANI=4085550100;CallerExt=2001;Mac=;GUID=g1;CallDate=<long date and time>. It
     * throws if callTime is null. The date text follows the default locale and time zone.
     */
    public String format(){
        return
            new StringBuilder(128)
            .append(ROUTE_PATTERN_TAG_STRING)
            .append(EQUAL_TO_STRING)
            .append(_routePattern)
            .append(CALL_REC_DELIMITER)
            .append(ANI_TAG_STRING)
            .append(EQUAL_TO_STRING)
            .append(_usedANI)
            .append(CALL_REC_DELIMITER)
            .append(CALLER_EXT_TAG_STRING)
            .append(EQUAL_TO_STRING)
            .append(_callingLineId)
            .append(CALL_REC_DELIMITER)
            .append(MAC_ADDR_TAG_STRING)
            .append(EQUAL_TO_STRING)
            .append(_callingMacAddress)
            .append(CALL_REC_DELIMITER)
            .append(GUID_TAG_STRING) 
            .append(EQUAL_TO_STRING)
            .append(_guid)
            .append(CALL_REC_DELIMITER)
            .append(CALL_DATE_TAG_STRING)
            .append(EQUAL_TO_STRING)
            .append(java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.LONG,
					java.text.DateFormat.LONG).format(_callTime)).toString();             
    }
    
    
    /**
     * Writes the same fields joined by "|", plus the given zone name and an always empty Comments
     * field. Values are not escaped, so a "|" inside one adds a field when the line is split.
     */
    public String formatForHistoryNode(String zoneName){
        return new StringBuilder(128)
            .append(ROUTE_PATTERN_TAG_STRING)
            .append(EQUAL_TO_STRING)
            .append(_routePattern)
            .append(HISTORY_REC_DELIMITER)
            .append(ANI_TAG_STRING)
            .append(EQUAL_TO_STRING)
            .append(_usedANI)
            .append(HISTORY_REC_DELIMITER)
            .append(CALLER_EXT_TAG_STRING)
            .append(EQUAL_TO_STRING)
            .append(_callingLineId)
            .append(HISTORY_REC_DELIMITER)
            .append(MAC_ADDR_TAG_STRING)
            .append(EQUAL_TO_STRING)
            .append(_callingMacAddress)
            .append(HISTORY_REC_DELIMITER)
            .append(GUID_TAG_STRING) 
            .append(EQUAL_TO_STRING)
            .append(_guid)
            .append(HISTORY_REC_DELIMITER)
            .append(ZONE_NAME_TAG_STRING)
            .append(EQUAL_TO_STRING)
            .append(zoneName)
            .append(HISTORY_REC_DELIMITER)
            .append(COMMENTS_TAG_STRING)
            .append(EQUAL_TO_STRING)
            .append("")
            .append(HISTORY_REC_DELIMITER)
            .append(CALL_DATE_TAG_STRING)
            .append(EQUAL_TO_STRING)
            .append(java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.LONG,
            						java.text.DateFormat.LONG).format(_callTime)).toString();            
    }
    
    /**
     * This is a delimited String that has all the call information in it,
     * including the zone name of this call.
     */
   public String formatForHistoryNode(){
        // The zone name comes from the held zone; a null zone or a failing lookup leaves it "".
        // Any failure while building, such as a null callTime, returns "" instead of throwing.
        String str = "";
        String zoneName = "";
        try{
            if(_zone != null)
                zoneName = _zone.getZoneName();
        }catch(Exception ex){
            ex.printStackTrace();
        }
        try{
            str = new StringBuilder(128)
            .append(ROUTE_PATTERN_TAG_STRING)
            .append(EQUAL_TO_STRING)
            .append(_routePattern)
            .append(HISTORY_REC_DELIMITER)
            .append(ANI_TAG_STRING)
            .append(EQUAL_TO_STRING)
            .append(_usedANI)
            .append(HISTORY_REC_DELIMITER)
            .append(CALLER_EXT_TAG_STRING)
            .append(EQUAL_TO_STRING)
            .append(_callingLineId)
            .append(HISTORY_REC_DELIMITER)
            .append(MAC_ADDR_TAG_STRING)
            .append(EQUAL_TO_STRING)
            .append(_callingMacAddress)
            .append(HISTORY_REC_DELIMITER)
            .append(GUID_TAG_STRING) 
            .append(EQUAL_TO_STRING)
            .append(_guid)
            .append(HISTORY_REC_DELIMITER)
            .append(ZONE_NAME_TAG_STRING)
            .append(EQUAL_TO_STRING)
            .append(zoneName)
            .append(HISTORY_REC_DELIMITER)
            .append(COMMENTS_TAG_STRING)
            .append(EQUAL_TO_STRING)
            .append("")
            .append(HISTORY_REC_DELIMITER)
            .append(CALL_DATE_TAG_STRING)
            .append(EQUAL_TO_STRING)
            .append(java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.LONG,
											java.text.DateFormat.LONG).format(_callTime)).toString();            
        }catch(Exception e){
            e.printStackTrace();
        }
        
        return str;
    }
    
    /**
     * Static function to get the header for call record information.
     */
    public static String  callRecordHeaderFormatForCsvFile() {
        // Seven columns, whose order must match formatCallDetailsForCsvFile, which writes values
        // only. There is no Comments column, unlike formatForHistoryNode.
        return new StringBuilder(128)
            .append(ROUTE_PATTERN_TAG_STRING) .append(HISTORY_REC_DELIMITER)
            .append(ANI_TAG_STRING)                .append(HISTORY_REC_DELIMITER)
            .append(CALLER_EXT_TAG_STRING)     .append(HISTORY_REC_DELIMITER)
            .append(MAC_ADDR_TAG_STRING)       .append(HISTORY_REC_DELIMITER)
            .append(GUID_TAG_STRING)           .append(HISTORY_REC_DELIMITER)
            .append(ZONE_NAME_TAG_STRING)      .append(HISTORY_REC_DELIMITER)
            .append(CALL_DATE_TAG_STRING).toString();
    }
    
    /**
     * This is a delimited String that has all the call information in it,
     * laid out as a line of the call record CSV file.
     */
    public String formatCallDetailsForCsvFile(){
        String str = "";
        String zoneName = "";
        try{
            if(_zone != null)
                zoneName = _zone.getZoneName();
        }catch(Exception ex){
            ex.printStackTrace();
        }
        try{
            // Values only, in header order, e.g. 911|4085550100|2001||g1|Zone1|<date>.
            str =     _routePattern             + HISTORY_REC_DELIMITER
                    + _usedANI                 + HISTORY_REC_DELIMITER
                    + _callingLineId           + HISTORY_REC_DELIMITER
                    + _callingMacAddress      + HISTORY_REC_DELIMITER
                    + _guid                   + HISTORY_REC_DELIMITER
                    + zoneName                  + HISTORY_REC_DELIMITER
                    + java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.LONG,java.text.DateFormat.LONG).format(_callTime);                
        }catch(Exception e){
            e.printStackTrace();
        }
        
        return str;        
    }
}
