/*
 * Static lookup tables and paths for the AFT screens: hashSearch maps a search-operator label to a
 * code string, hashSearchFlds maps a field label to a short key, and the export and import paths
 * are built under the E911 root once, at class load.
 */
package com.cisco.e911.aft;

import com.cisco.e911.common.CERUtils;

import java.util.Hashtable;

public class AFTDefaults {
	// *******************************************************************
	// static Components
	// *******************************************************************
	public static Hashtable hashSearch = new Hashtable();

	public static Hashtable hashSearchFlds = new Hashtable();

	public static String EXPORT_PATH = CERUtils.getE911Root() + "/export/";

	public static String IMPORT_PATH = CERUtils.getE911Root() + "/import/";

	static {

		// Codes are stored as strings; "is Exactly" takes "0" while the other operators run from
		// "1" to "5".
		hashSearch.put("contains", "1");
		hashSearch.put("Starts with", "2");
		hashSearch.put("Ends with", "3");
		hashSearch.put("is Exactly", "0");
		hashSearch.put("is not Empty", "4");
		hashSearch.put("is Empty", "5");

		hashSearchFlds.put("Area code", "area");
		hashSearchFlds.put("City code", "city");
		hashSearchFlds.put("Local code", "phone");
	}
}
