/*
 * Builds shared option lists once, when the class loads, in a static initializer: month names,
 * page sizes, the event search fields, event levels and event modules. The fields are public and
 * static, so every page that reads them shares the same objects. The module list ends with
 * whatever CERUtils.getDisplayPackageList returns at that moment.
 */
package com.cisco.e911.serviceability;

import com.cisco.e911.common.CERUtils;

import java.util.Hashtable;
import java.util.Vector;

/**
 *
 * Default option lists used by the serviceability pages.
 */
public class Defaults {

	public static Hashtable _Event_Search_Match;
	public static Vector _Event_Type_Match;
	public static Vector _Event_Module_Match;
	public static Hashtable _months = new Hashtable(12);
	public static Vector _page_Size;

	static {
		// Keys are zero-based month numbers held as strings, so "0" maps to January and "11" to
		// December.
		_months.put("0", "January");
		_months.put("1", "February");
		_months.put("2", "March");
		_months.put("3", "April");
		_months.put("4", "May");
		_months.put("5", "June");
		_months.put("6", "July");
		_months.put("7", "August");
		_months.put("8", "September");
		_months.put("9", "October");
		_months.put("10", "November");
		_months.put("11", "December");

		// Page size choices are held as strings, not numbers.
		_page_Size = new Vector(5);
		_page_Size.addElement("10");
		_page_Size.addElement("20");
		_page_Size.addElement("30");
		_page_Size.addElement("40");
		_page_Size.addElement("50");

		_Event_Search_Match = new Hashtable(2);
		_Event_Search_Match.put("Type", "1");
		_Event_Search_Match.put("Module", "0");

		_Event_Type_Match = new Vector(4);
		_Event_Type_Match.addElement("ALL");
		_Event_Type_Match.addElement("INFO");
		_Event_Type_Match.addElement("WARN");
		_Event_Type_Match.addElement("ERROR");

		// No starting size is given because the package count is only known at run time; the two
		// fixed entries come first, then the packages in array order.
		_Event_Module_Match = new Vector();
		_Event_Module_Match.addElement("All");
		_Event_Module_Match.addElement("CERTMGT");

		String[] arr = CERUtils.getDisplayPackageList();
		for (int i = 0; i < arr.length; i++) {
			_Event_Module_Match.add(arr[i]);
		}
	}

}
