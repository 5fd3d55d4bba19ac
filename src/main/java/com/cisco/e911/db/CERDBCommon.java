package com.cisco.e911.db;

import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.e911.util.StringUtils;

public class CERDBCommon {
 	
 	  protected static E911TracerLog _tracer;

		protected static String _SUBFACILITY_NAME = "CER_DATABASE";

    static {
        _tracer = E911Tracer.getInstance().newTracer(_SUBFACILITY_NAME);
    }

 		
    /*
     * This method gets the input string delimString, gets the split delimiter 
     * and does the split.
     * The output will be a string array.
     * returns null if the input string is null.
     */ 
    public static String[] stringToArray(String delimString, String delimiter)
      {
 		// A null input gives null, not an empty array.
 		if(delimString == null)	{
 			return null;
			}
 		return StringUtils.splitString(delimString, delimiter);
	    }

	  /*
		* This method gets one input string String[] array and a delimiter.
		* The String[] elements are concatenated together using the delimiter.
		* returns "" if the array is null
		*/
	 public static String arrayToString(String[] list, String delimiter) {
 	 if (list == null) {
 	 return "";
		}
	 StringBuffer buf = new StringBuffer();
	 int len = list.length;
	 _tracer.debug("Printing length" + len);
	 // Stops before the last element, which is appended below without trimming or skipping. For
	 // example, {"a", " ", "b"} with "," gives "a,b", but {"a", "b", " "} gives "a,b, ".
	 for (int i = 0; i < len - 1; i++) {
	     _tracer.debug("printing the array:" + list[i]);
	     if (list[i] != null) {
	         if (list[i].trim().equals("")) {
	         // Entries which are not in a server group have the
	         // server group id and name populated with "",
	         // so they are skipped.
	         } else {
	             // Trim to make sure we do not have any spaces
	             buf.append(list[i].trim() + delimiter);
	         }
	     } else {
	         _tracer.debug("List[i] is null");
	     }
	 }
	 // An empty array gives "".
	 if(len > 0){
	     buf.append(list[len-1]);
	  }
	 return buf.toString();
	 }
	 
	 /**
	  * Copies the array only; the same String objects are shared. A null input gives null.
	  */
	 public static String[] clone(String[] input){
	   if(input == null)	{
	     return null;
	   }

	   String[] output = new String[input.length];
	   System.arraycopy(input, 0, output, 0, input.length);
	   return output;
	 }

}
