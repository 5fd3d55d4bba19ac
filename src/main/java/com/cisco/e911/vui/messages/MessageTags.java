/*
 * Holds the string constants used as XML element names, attribute names and fixed attribute values
 * when VUI messages are built and checked, plus a few labels and enumerated values. The class is
 * abstract and has only static fields, so code reads the constants directly and never creates an
 * instance. Several constants with different names share the same string value.
 */
package com.cisco.e911.vui.messages;

public abstract class MessageTags
{
    // Request Types
	public static final String _MSAGQueryRequest = "MSAGQueryRequest";
    public static final String _MSAGQueryResponse = "MSAGQueryResponse";
    /**
     * The pre-validation constants hold the plain MSAGValidation element names.
     */
    public static final String _MSAGPreValidationRequest = "MSAGValidationRequest";
    public static final String _MSAGPreValidationResponse = "MSAGValidationResponse";
    public static final String _TNQueryRequest = "ALIQueryRequest";
    public static final String _TNQueryResponse = "ALIQueryResponse";
    public static final String _TNUpdateRequest = "ALIUpdateRequest";
    public static final String _TNUpdateResponse = "ALIUpdateResponse";
    /**
     * These hold the same strings as the TN query and update constants, so both kinds of request
     * produce elements with identical names, and the element name alone cannot tell them apart.
     */
    public static final String _ExternalKeyQueryRequest = "ALIQueryRequest";
    public static final String _ExternalKeyQueryResponse = "ALIQueryResponse";
    public static final String _ExternalKeyUpdateRequest = "ALIUpdateRequest";
    public static final String _ExternalKeyUpdateResponse = "ALIUpdateResponse";
    public static final String _SecondaryStatusRequest = "SecondaryStatusRequest";
    public static final String _SecondaryStatusResponse = "SecondaryStatusResponse";
    public static final String _LOSRequest = "InfoCheckLevelOfServiceRequest";
    public static final String _LOSResponse = "InfoCheckLevelOfServiceResponse";
    public static final String _ErrorResponse = "ErrorResponse";
    
    // Generic Tag Types for Validation Purpose
    public static final String _RequestMessage = "Request Message";
    public static final String _ResponseMessage = "Response Message";
    
    // RC Types
    public static final String _RC1 = "RC1";
    public static final String _RC2 = "RC2";
    public static final String _RC3 = "RC3";
    public static final String _REQ = "REQ";
    
    // Tag Types 
    public static final String _CPN = "CPN";
    public static final String _ExternalKey = "ExternalKey"; 
    public static final String _ExternalKeyType = "ExternalKeyType"; 
    public static final String _QueryId = "QueryID";
    public static final String _LOS = "LevelOfService";
    public static final String _MSAGData = "MSAGData";
    public static final String _MSAGRange = "MSAGRange";
    
    public static final String _SecondaryStatus = "SecondaryStatus";
    
    // Supplemental Data Types
    public static final String _RecordDetail = "RecordDetail";
    
    // Additional VUI Tag Types
    public static final String _HDR = "HDR";
    /**
     * ExternalKeyUpdateRequest builds a Payload element and nests its request element inside it.
     */
    public static final String _Payload = "Payload";
    public static final String _VUI = "VUI";
    public static final String _TRL = "TRL";
    public static final String _REC = "REC";

    // VUI Tag Attribute Types
    public static final String _ClientVersion = "ClientVersion";
    public static final String _defaultClientVersion = "1.1";
    
    public static final String _Account = "Acct";

    public static final int _Records = 1;

    /**
     * ExternalKeyUpdateRequest sets the ver attribute to _version ("1.0") on its request element;
     * this value is separate from the client version value above.
     */
    public static final String _attrVer = "ver"; 
    public static final String _version = "1.0";
    public static final String _attrMessage = "message";
    public static final String _attrRecLimit = "recordLimit";
    public static final String _attrContinuation = "continuation";
    
    // Data Related Stuff
    public static final String _attrFOC = "FOC";
    public static final String _focChange = "C";
    public static final String _focDelete = "D";
    public static final String _focInsert = "I";
    
    // Request Type Enum Related Stuff
    public static final String _ReqType_ErrorCorrected = "Error Corrected";
    public static final String _ReqType_ErrorDeleted = "Error Deleted";
    public static final String _ReqType_ErrorReferred = "Error Referred";
    public static final String _ReqType_911DBStatus = "911 DB Status";
    public static final String _ReqType_AssumedConfirmed = "Assumed Confirmed";
    
    // Namespace Declaration Related Stuff
    public static final String _attrXmlNs = "xmlns";
    public static final String _xmlNs = "http://www.intrado.com/namespaces/vui";
    public static final String _attrXmlNsXsi = "xmlns:xsi";
    public static final String _xmlNsXsi = "http://www.w3.org/2001/XMLSchema-instance";
    public static final String _attrSchemaLocation = "xsi:schemaLocation";
}
