package com.cisco.e911.aft;

/**
 * This class sets how the ALI Data File Trailer will be parsed
 *
 *
 */
public class ALITrailerParams
{

	public String trailerIndicator="UTL";//are used  to indicate the terminator
	public String extractDate="";//used to indicate the extract date
	public String expandedExtractDate="";//used to indicate the expanded extract date
	public String companyName="";//used to indeicate the company name
	public String recordCount="";//used to store the record count
	public String reserved="";//used to indicate the reserved

	/**
	 * Method used to compare Trailer objects
	 *
	 * @param trailer
	 * @return equality of the objects
	 */

	//compares the extract date and reserved fields of two trailers
	public boolean equals(ALITrailerParams trailer)
	{
// Prints to standard output on every call.
System.out.println("Called");
		// Overloads rather than overrides Object.equals; only extractDate and reserved are
		// compared, so records that differ only in count or company name compare equal.
		if(!extractDate.equals(trailer.extractDate)) return false;
		if(!reserved.equals(trailer.reserved)) return false;
		return true;


	}

}
