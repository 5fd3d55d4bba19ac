package com.cisco.e911.aft;

/**
 * This class  sets how the ALI Data File Header will be parsed
 *
 *
 */
public class ALIHeaderParams
{

	public String headerIndicator="UHL"; // used in 1st line to indicate header
	public String extractDate = "";//used in 2nd line to indicate extract date
	public String expandedExtractDate="";//used in 3rd line to indicate expanded extract date
	public String companyName=""; //used in 4th line to indicate the company name
	public String cycleCounter = ""; //used in 5th line to indicate the cycle counter
	public String countyID=""; //used in 6th line to indicate the county id
	public String state=""; //used in 7th line to indicate the state
	public String generalUse=""; //used in 8th line to indicate the general use
	public String formatVersion="";//used in 9th line to indicate the format version
	public String releaseNumber="";//used in 10th line to indicate the release number
	public String reserved =""; //used in last 10 characters AND 11th line as reserved
	public String recordCount="";//used in 12th line to indicate the record count
	public String companyCode = ""; //used in 13th line to indicate the company code
	public String contactName=""; //used in 14th line to indicate the contact name
	public String contactNumber="";//used in 15th line to indicate the contact number
/**
 * Method used to compare header objects
 *
 * @param header
 * @return equality of the objects
 */
	//compares whether two headers are equal, ignoring the record count
	public boolean equals(ALIHeaderParams header)
	{
		// This overloads rather than overrides Object.equals, so collections and calls through an
		// Object reference use identity. headerIndicator and recordCount are not compared; a null
		// field or a null header throws NullPointerException.
		if(!extractDate.equals(header.extractDate)) return false;
		if(!expandedExtractDate.equals(header.expandedExtractDate)) return false;

		if(!companyName.equals(header.companyName)) return false;

		if(!cycleCounter.equals(header.cycleCounter)) return false;

		if(!countyID.equals(header.countyID)) return false;

		if(!state.equals(header.state)) return false;

		if(!generalUse.equals(header.generalUse)) return false;

		if(!formatVersion.equals(header.formatVersion)) return false;
		if(!releaseNumber.equals(header.releaseNumber)) return false;
		if(!reserved.equals(header.reserved)) return false;

		if(!companyCode.equals(header.companyCode)) return false;
		if(!contactName.equals(header.contactName)) return false;
		if(!contactNumber.equals(header.contactNumber)) return false;

		return true;

	}


}
