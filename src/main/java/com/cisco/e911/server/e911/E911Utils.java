package com.cisco.e911.server.e911;

import com.cisco.e911.util.AppProperties;

import java.text.DateFormat;
import java.util.Date;

/**
 * Utility class with a set of static methods.
 */

public class E911Utils
{
	public static final Class _Class = E911Utils.class ;

	/**
	 * Only the first "--" splits the string. For example, "9.911--5551234" gives route pattern
	 * "9.911" and ANI "5551234", and "a--b--c" gives ANI "b--c".
	 */
	public static final String	_ROUTE_PATTERN_STRING_SEPARATOR = "--" ;

	public static final String	TRUE  = "TRUE";
	public static final String	FALSE = "FALSE";

	public static final String[] _WILD_CARD_PATTERNS = {"[", "^", "-", "]", "?", "!", ".", "@", "(", ")"} ;

	public static final String _EMPTY_STR = "" ;

	/**
	 * This method returns part of the route pattern string that contains ANI (line number). 
	 * 
	 * @param rp route pattern string in route-pattern--ANI format.
	 * @return line number (ANI) if the argument is in route-pattern--ANI format, _EMPTY_STR otherwise.  
	 */
	public static String getANIFromRoutePatternString(String rp)
	{
		if ( rp == null )
		{
			return _EMPTY_STR;
		}
		// No trim is applied, so spaces around the separator stay in both parts.
		int index = rp.indexOf(_ROUTE_PATTERN_STRING_SEPARATOR) ;
		if ( index != -1 )
		{
			return rp.substring(index+_ROUTE_PATTERN_STRING_SEPARATOR.length(), rp.length()) ;			
		}
		// Without a separator the ANI is empty, while the route pattern getter returns the whole
		// input for the same string.
		return _EMPTY_STR ;
	}

	/**
	 * This method strips the route pattern part from route pattern string.
	 * 
	 * @param rp route pattern string in route-pattern--ANI format.
	 * @return route pattern part in the string.  
	 */
	public static String getRoutePatternFromRoutePatternString(String rp)
	{
		if ( rp == null )
		{
			return _EMPTY_STR;
		}
		int index = rp.indexOf(_ROUTE_PATTERN_STRING_SEPARATOR) ;
		if ( index != -1 )
		{
			return rp.substring(0, index) ;			
		}
		return rp ;
	}

	/**
	 * This method applies getRoutePatternFromRoutePatternString to a series of route pattern strings.
	 * 
	 * @param rPatterns route pattern strings in route-pattern--ANI format.
	 * @return array of route pattern strings.
	 */
	public static String[] getRoutePatternsFromRoutePatternStringArray(String[] rPatterns)
	{
		// A null array throws NullPointerException. A null element maps to an empty string, and
		// the output keeps input order and length.
		int len = rPatterns.length ;
		String[] rps = new String[len] ;
		for (int i = 0 ; i < len ; i++)
      {
			rps[i] = getRoutePatternFromRoutePatternString(rPatterns[i]) ;
      }
		return rps ;
	}

	/**
	 * This method applies getANIFromRoutePatternString to a series of route pattern strings.
	 * 
	 * @param rPatterns route pattern strings in route-pattern--ANI format.
	 * @return array of ANIs.
	 */
	public static String[] getANIsFromRoutePatternStringArray(String[] rPatterns)
	{
		// The output is index-aligned with getRoutePatternsFromRoutePatternStringArray, so element
		// i of both comes from the same input.
		int len = rPatterns.length ;
		String[] rps = new String[len] ;
		for (int i = 0 ; i < len ; i++)
      {
			rps[i] = getANIFromRoutePatternString(rPatterns[i]) ;
      }
		return rps ;
	}
	
	/**
	 * This method strips the calling party number from call route pattern string.
	 * 
	 * @param callRPStr call route pattern string in calling-party-number--route-pattern format.
	 * @return calling party number part in the string.  
	 */
	public static String getCallingNumberFromRPString(String callRPStr)
	{
		if ( callRPStr == null )
		{
			return _EMPTY_STR;
		}
		int index = callRPStr.indexOf(_ROUTE_PATTERN_STRING_SEPARATOR) ;
		if ( index != -1 )
		{
			return callRPStr.substring(0, index) ;			
		}
		return callRPStr;
	}

	/**
	 * This method strips the route pattern from call route pattern string.
	 * 
	 * @param callRPStr call route pattern string in calling-party-number--route-pattern format.
	 * @return route pattern part in the string.  
	 */
	public static String getRoutePatternFromRPString(String callRPStr)
	{
		if ( callRPStr == null )
		{
			return _EMPTY_STR ;
		}
		// Without a separator the whole input is returned here and by
		// getCallingNumberFromRPString, so both parts equal the input.
		int index = callRPStr.indexOf(_ROUTE_PATTERN_STRING_SEPARATOR) ;
		if ( index != -1 )
		{
			return callRPStr.substring(index+_ROUTE_PATTERN_STRING_SEPARATOR.length(), callRPStr.length()) ;			
		}
		return callRPStr;
	}

	/**
	 * This method extracts date and time of call from a call history record.
	 * 
	 * @param rec call history record.
	 * @return date object rep of the date and time in the incoming string.  
	 * Null value is returned if 'CallDate' field is not found in the record or cannot be parsed.
	 */
	public static Date extractDateFromCallHistoryRecord(String rec)
	{
		// Records are "tag=value" fields joined by "|". Fields that do not split into exactly two
		// tokens are skipped.
		String[] tagValues = AppProperties.tokenize(rec, "|") ;
		for (int j = 0 ; j < tagValues.length ; j++)
		{
			String[] tagValue = AppProperties.tokenize(tagValues[j], "=") ;
			// The first CallDate field decides the result. If it fails to parse, null is returned
			// and later fields are not tried.
			if ( tagValue.length == 2 && tagValue[0].equals("CallDate") )
			{
				try
         {
	         // The LONG date and time format of the JVM default locale is used, so text written
	         // under another locale can fail to parse and give null.
	         return DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG).parse(tagValue[1]);
         }
         catch (Exception e)
         {
	         e.printStackTrace();
	         return null;
         }
			}
		}
		return null;
	}

	/**
	 * This method removes all occurences of wild card pattern characters from an array of Strings.
	 * 
	 * @param newRPs an array of String objects from which wild pattern characters are removed.
	 * @param wildCardPatterns an array of String objects, which are wild card pattern characters.
	 * @return String[] an array of String objects.  
	 */
	public static String[] removeWildCardPatternsFromStringArray(String[] newRPs, String[] wildCardPatterns)
	{
		//Iterate through newRPs and remove instances of wild character patterns
		for (int patternIndex = 0 ; patternIndex < wildCardPatterns.length ; patternIndex++)
      {
			// Elements of the caller's array are replaced in place, and the same array is
			// returned. A null element throws NullPointerException.
			for (int rpIndex = 0 ; rpIndex < newRPs.length ; rpIndex++)
         {
	         int index = newRPs[rpIndex].indexOf(wildCardPatterns[patternIndex]); 
	         if ( index != -1 )
	         {
	         	// Each pass drops one character at the found index, so every occurrence is gone
	         	// before the next pattern is tried.
	         	while ( index != -1 )
	         	{
	         		int len = newRPs[rpIndex].length() ;
	         		// The result is one character shorter, which matches single-character patterns
	         		// such as those in _WILD_CARD_PATTERNS.
	         		char[] rpData = new char[len-1] ;
		         	for (int charIndex = 0, k = 0 ; charIndex < len ; charIndex++)
               {
	               if ( charIndex == index )
	               {
	               	continue ;
	               }
	               rpData[k++] = newRPs[rpIndex].charAt(charIndex) ; 
               }
		         
		         newRPs[rpIndex] = new String(rpData) ;
		         	index = newRPs[rpIndex].indexOf(wildCardPatterns[patternIndex]);
	         	}
	         }
         }
      }
		return newRPs;
	}

	/**
	 * This method removes all occurences of wild card pattern characters from a String.
	 * 
	 * @param routePattern String to be processed.
	 * @param wildCardPatterns an array of String objects, which are wild card pattern characters.
	 * @return String modified String.  
	 */
	public static String removeWildCardPatternsFromString(String routePattern, String[] wildCardPatterns)
	{
		// Patterns are removed one after another in array order. The caller's string is not
		// changed, because a new string is built each pass.
		for (int patternIndex = 0 ; patternIndex < wildCardPatterns.length ; patternIndex++)
      {
         int index = routePattern.indexOf(wildCardPatterns[patternIndex]); 
         if ( index != -1 )
         {
         	while ( index != -1 )
         	{
         		int len = routePattern.length() ;
         		char[] rpData = new char[len-1] ;
	         	for (int charIndex = 0, k = 0 ; charIndex < len ; charIndex++)
               {
	               if ( charIndex == index )
	               {
	               	continue ;
	               }
	               rpData[k++] = routePattern.charAt(charIndex) ; 
               }
		         
	         routePattern = new String(rpData) ;
	         	index = routePattern.indexOf(wildCardPatterns[patternIndex]);
         	}
         }
      }
		return routePattern;
	}


} //End E911Utils
