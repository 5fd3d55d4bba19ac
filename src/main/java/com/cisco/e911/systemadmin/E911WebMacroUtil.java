/*
 * Helper methods for page templates: number and string comparisons, counters, and lists of values
 * for selection boxes. It also trims text for display and copies the package list held by
 * E911HandleUtil.getListVector(). Most methods keep no state. getPackageList replaces the static
 * packageList on each call, and getHashPackageList replaces the instance field hpackageList on
 * each call.
 */
package com.cisco.e911.systemadmin;

import java.util.Hashtable;
import java.util.Vector;

public class E911WebMacroUtil
{
 /**
  * getPackageList() builds a fresh Vector on each call, stores it here and hands it out, so a later
  * call does not change a Vector returned earlier.
  */
 static Vector packageList = new Vector();
 Hashtable hpackageList;


public E911WebMacroUtil()
{// do Nothing

}
public int Increment(int counter)
{
 return counter+1;
}
public int Decrement(int counter)
{
 return counter-1;
}

/**
 * The String is parsed with the Integer constructor, which does not trim. So " 12" or a null
 * string throws NumberFormatException instead of returning false.
 */
public boolean compareInt(String str1,int num1)
{
 if(num1 == new Integer(str1).intValue())
  return true;
 else
  return false;
}

/**
 * Same test with the arguments swapped, so a template can pass the values in either order.
 */
public boolean compareInt(int num1,String str1)
{
 if(num1 == new Integer(str1).intValue())
  return true;
 else
  return false;
}

public boolean compareInt(int integer1, int integer2)
{
 if(integer1 == integer2)
  return true;
 else
  return false;
}

public String appendString(String str1,String str2)
{ 
 
 return str1 + str2;
}

/**
 * Compares the numeric values, not the text: "007" and "7" give true here, while equals below
 * gives false. Either argument being non-numeric throws NumberFormatException.
 */
public boolean compareStr(String str1,String str2)
{
 if(new Integer(str1).intValue() == new Integer(str2).intValue())
  return true;
 else
  return false; 

}
/**
 * Overloads equals with two Strings and does not override Object.equals. A null str1 throws
 * NullPointerException, but a null str2 just gives false.
 */
public boolean equals(String str1,String str2)
{

 return str1.equals(str2);

}
/**
 * Numeric comparison, so "10" is greater than "9", although as text "10" sorts first.
 */
public boolean isGreater(String str1,String str2)
{
 int int1 = Integer.parseInt(str1);
 int int2 = Integer.parseInt(str2);
 
 if(int1 > int2)
  return true;
 else
  return false;

}
/**
 * Text made only of spaces counts as null too, so "   " gives true.
 */
public boolean isNull(String str1)
{
 if (str1 == null || str1.trim().equals(""))
  return true;
 else
  return false;

}
/**
 * Java's % keeps the sign of the dividend. So -3 % 2 is -1, and negative odd numbers give false.
 */
public boolean isOdd(int counter)
{
 if((counter%2) == 1)
  return true;
 else
  return false;

}

/**
 * Both ends are included: (3, 5) gives Integers 3, 4, 5. A start above the end gives an empty
 * Vector.
 */
public Vector getNumEnumeration(int str1, int str2)
{
 Vector enumerate = new Vector();
 
 for(int i=str1;i<=str2;i++)
  enumerate.addElement(new Integer(i));

 return enumerate;
}
public int parseInt(String str1)
{
 return Integer.parseInt(str1);
}
/**
 * Text over 15 characters keeps its first 14 and gets "...." added. A 20-character string becomes
 * 18 characters, while one of exactly 15 is returned unchanged.
 */
public String formatString(String str1)
{
 if(str1.length() > 15)
 {
  str1 = str1.substring(0,14);
  str1 = str1 + "....";
 }
 return str1;
}
 
public Vector getHours(){
    Vector hours = new Vector();
    hours.addElement("00");
    hours.addElement("01");
    hours.addElement("02");
    hours.addElement("03");
    hours.addElement("04");
    hours.addElement("05");
    hours.addElement("06");
    hours.addElement("07");
    hours.addElement("08");
    hours.addElement("09");
    hours.addElement("10");
    hours.addElement("11");
    hours.addElement("12");
    hours.addElement("13");
    hours.addElement("14");
    hours.addElement("15");
    hours.addElement("16");
    hours.addElement("17");
    hours.addElement("18");
    hours.addElement("19");
    hours.addElement("20");
    hours.addElement("21");
    hours.addElement("22");
    hours.addElement("23");
    return hours;
}

/**
 * Twelve entries in steps of five minutes, from "00" to "55".
 */
public Vector getMinutes(){
    Vector minutes = new Vector();
    minutes.addElement("00");
    minutes.addElement("05");
    minutes.addElement("10");
    minutes.addElement("15");
    minutes.addElement("20");
    minutes.addElement("25");
    minutes.addElement("30");
    minutes.addElement("35");
    minutes.addElement("40");
    minutes.addElement("45");
    minutes.addElement("50");
    minutes.addElement("55");
    return minutes;
}

/**
 * 31 strings counting down from "30" to "0", with no leading zeros.
 */
public Vector getDays(){
    Vector days = new Vector();
    for(int i=30; i >= 0; i--){
        days.addElement(Integer.toString(i));
    }
    return days;
}

/**
 * 100 strings counting down from "99" to "0".
 */
public Vector getMonths(){
    Vector months = new Vector();
    for(int i=99; i >= 0; i--){
        months.addElement(Integer.toString(i));
    }
    return months;
}

/**
 * Copies one element at a time from E911HandleUtil.getListVector(), which is called again on each
 * loop pass. The new Vector is both stored in packageList and returned.
 */
public static Vector getPackageList()
{
        Vector list = new Vector();
        for(int i = 0; i < E911HandleUtil.getListVector().size(); i++)
        {
            list.addElement(E911HandleUtil.getListVector().elementAt(i));
        }
        packageList = list;
        return list;
}

/**
 * Each list entry becomes a key mapped to Boolean false. Duplicate entries collapse into one key,
 * and a null entry would make Hashtable.put throw.
 */
public Hashtable getHashPackageList()
{
        hpackageList = new Hashtable();
        for(int i = 0; i < E911HandleUtil.getListVector().size(); i++)
        {
            hpackageList.put(E911HandleUtil.getListVector().elementAt(i), new Boolean(false));
        }
        return hpackageList;
    }
    
/**
 * Null or blank text becomes "&nbsp;", so an HTML table cell still has content.
 */
public String disp(String value) {
			   
	if(value == null || value.trim().equals("")){
		return "&nbsp;";
	}	
	else
		return value;
}

/**
 * Example: ("abcdefgh", 5) gives "abcde.. ". A negative size makes substring throw
 * StringIndexOutOfBoundsException.
 */
public String disp(String value, int size) {

    if(value == null) {
		value = "";
    }

	// Null becomes empty. Longer than size keeps size characters plus ".. ".
	if(value.length() > size)
	{
	 value = value.substring(0,size);
	 value = value + ".. ";  
	}

	return value;
}

/**
 * Every space becomes '+', as in form-encoded query strings; no other character changes.
 */
public String replaceSpaceinUrl(String javaScript)
 {
  return(javaScript.replace(' ','+'));
}

}//end of WebMacroUtil
