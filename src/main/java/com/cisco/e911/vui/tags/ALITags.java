/*
 * Holds the string constants that the tag classes use to name each tag. Most entries come in
 * pairs: a short Tag string, which becomes the XML element name when a value class builds its DOM
 * element, and a Field string, which is a readable label for error messages. Every constant is
 * public static final, so the value classes read them directly without an instance. Changing a Tag
 * string changes the element name that every class calling doc.createElement with it writes out.
 */
package com.cisco.e911.vui.tags;

/**
 * Abstract with no constructor or instance members, so it serves only as a holder for the static
 * constants below and is never instantiated.
 */
public abstract class ALITags {

	/**
	 * ALT.getXMLElement takes its element name from this tag. ALT's error messages spell out their
	 * own copy of the label, so editing _ALTField leaves those messages unchanged.
	 */
	public static final String _ALTTag = "ALT";
	public static final String _ALTField = "Remote Call Forwarding Number";

	public static final String _BeginDateTag = "BeginDate";
	public static final String _BeginDateField = "Begin Date";

	/**
	 * Unlike most tags here, this one has no matching Field label.
	 */
	public static final String _ContinuationTag = "Continuation";

	public static final String _CLSTag = "CLS";
	public static final String _CLSField = "Field of Service";

	/**
	 * CMT, COI, CPD, CUS and CLS pass literal copies of their tag and label into their exceptions
	 * and take only the element name from here. When renaming, change both places so they stay in
	 * step.
	 */
	public static final String _CMTTag = "CMT";
	public static final String _CMTField = "Comments";

	public static final String _COITag = "COI";
	public static final String _COIField = "County ID";

	public static final String _CPDTag = "CPD";
	public static final String _CPDField = "Completion Date";

	/**
	 * CPF builds its exception tag and messages from this pair. A new label here therefore appears
	 * directly in text such as "Dial Tone Company ID is empty".
	 */
	public static final String _CPFTag = "CPF";
	public static final String _CPFField = "Dial Tone Company ID";

	/**
	 * CPN likewise builds its messages from this pair, for example "Calling Party Number is not 10
	 * digits long".
	 */
	public static final String _CPNTag = "CPN";
	public static final String _CPNField = "Calling Party Number";

	public static final String _CPNListTag = "CPNList";
	public static final String _CPNListField = "Calling Party Number List";

	public static final String _CUSTag = "CUS";
	public static final String _CUSField = "Customer Code";

	public static final String _DTKTag = "DTK";
	public static final String _DTKField = "Date Time Key";

	public static final String _DERTag = "DER";
	public static final String _DERField = "Date Error Record";

	public static final String _ESNTag = "ESN";
	public static final String _ESNField = "Emergency Service Number";

	public static final String _EXCTag = "EXC";
	public static final String _EXCField = "Exchange";

	public static final String _ExternalKeyTag = "ExternalKey";
	public static final String _ExternalKeyField = "External Key";

	public static final String _ExternalKeyTypeTag = "ExternalKeyType";
	public static final String _ExternalKeyTypeField = "External Key Type";

	public static final String _FOCTag = "FOC";
	public static final String _FOCField = "Function Code";

	public static final String _HDRTag = "HDR";
	public static final String _HDRField = "Header";

	public static final String _HIRTag = "HIR";
	public static final String _HIRField = "High Range";

	public static final String _HNOTag = "HNO";
	public static final String _HNOField = "House Number";

	public static final String _HNSTag = "HNS";
	public static final String _HNSField = "House Number Suffix";

	public static final String _LATTag = "LAT";
	public static final String _LATField = "Latitude";

	public static final String _LONTag = "LON";
	public static final String _LONField = "Longitude";

	public static final String _LOCTag = "LOC";
	public static final String _LOCField = "Location";

	public static final String _LORTag = "LOR";
	public static final String _LORField = "Low Range";

	public static final String _MCNTag = "MCN";
	public static final String _MCNField = "MSAG Community Name";

	public static final String _MTNTag = "MTN";
	public static final String _MTNField = "Main Telephone Number";

	public static final String _NAMTag = "NAM";
	public static final String _NAMField = "Customer Name";

	public static final String _OEITag = "OEI";
	public static final String _OEIField = "Odd/Even Indicator";

	/**
	 * These are single-letter values for the odd/even indicator, not a tag/label pair: O for odd,
	 * E for even and B for both.
	 */
	public static final String _OEIReponse_Odd = "O";
	public static final String _OEIReponse_Even = "E";
	public static final String _OEIReponse_Both = "B";

	public static final String _ORDTag = "ORD";
	public static final String _ORDField = "Order Number";

	public static final String _PODTag = "POD";
	public static final String _PODField = "Post Directional";

	public static final String _PRDTag = "PRD";
	public static final String _PRDField = "Prefix Directional";

	public static final String _PSAPDNTag = "PSAPDN";
	public static final String _PSAPDNField = "PSAP Dialable Number";

	public static final String _RCMTTag = "RCMT";
	public static final String _RCMTField = "Referred Comments";

	public static final String _RCOTag = "RCO";
	public static final String _RCOField = "Receiving Company Code";

	public static final String _RECTag = "REC";
	public static final String _RECField = "Record Count";

	public static final String _RequestTypeTag = "RequestType";
	public static final String _RequestTypeField = "Secondary Status Request Type";

	public static final String _ResponseTypeTag = "ResponseType";
	public static final String _ResponseTypeField = "Secondary Status Response Type";

	public static final String _SRTTag = "SRT";
	public static final String _SRTField = "E9-1-1 Control Office";

	public static final String _STATag = "STA";
	public static final String _STAField = "State";

	public static final String _STCTag = "STC";
	public static final String _STCField = "AssumedConfirmed / ErrorCode";

	public static final String _STNTag = "STN";
	public static final String _STNField = "Street Name";

	public static final String _STSTag = "STS";
	public static final String _STSField = "Street Name Suffix";

	public static final String _SubscriberIDTag = "SubscriberID";
	public static final String _SubscriberIDField = "Subscriber ID";

	public static final String _TARTag = "TAR";
	public static final String _TARField = "TAR Code";

	public static final String _TRLTag = "TRL";
	public static final String _TRLField = "Trailer record";

	/**
	 * CLS.getXMLElement nests an element with this name inside the CLS element. There it carries
	 * the class-of-service code itself, not a separate value.
	 */
	public static final String _TYPTag = "TYP";
	public static final String _TYPField = "Type";

	public static final String _TYSTag = "TYS";
	public static final String _TYSField = "Type of Service";

	public static final String _ZIPTag = "ZIP";
	public static final String _ZIPField = "Zip Code";

}
