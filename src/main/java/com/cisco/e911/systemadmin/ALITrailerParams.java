/*
 * Holds ALI trailer record fields as strings, with the indicator preset to UTL.
 */
package com.cisco.e911.systemadmin;

/**
* abstracts ALI trailer record
*/
class ALITrailerParams
{
   String trailerIndicator = "UTL";
   String extractDate = "";
   String expandedExtractDate = "";
   String companyName = "";
   String recordCount = "";
   String reserved = "";
}
