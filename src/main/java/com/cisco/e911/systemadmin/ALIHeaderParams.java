/*
 * Holds the fields of an ALI header record as strings, with the indicator preset to UHL and every
 * other field empty.
 */
package com.cisco.e911.systemadmin;

/**
* abstracts ALI Header Record
*/
class ALIHeaderParams
{
   String headerIndicator = "UHL";
   String extractDate = "";
   String expandedExtractDate = "";
   String companyName = "";
   String cycleCounter = "";
   String countyID = "";
   String state = "";
   String generalUse = "";
   String formatVersion = "";
   String releaseNumber = "";
   String reserved = "";
   String recordCount = "";
}
