/*
 * Phone record that compare sorts by extension and then by MAC address, while equals and hashCode
 * use the extension alone. Two records with the same extension but different MACs are therefore
 * equal under equals yet compare as unequal. Sorting with this class as a Comparator puts records
 * in MAC order within each extension.
 */
package com.cisco.e911.systemadmin;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Date;

public class E911PhoneParams implements Serializable, Comparator {
	public String type = new String("");
	public String phoneExt = new String("");
	public String phoneMac = new String("");
	public String zone = new String("");
	public String timeOfE911 = new String(
			"No Emergency Call in last 2 months");
	public Date callTime = new Date(0, 0, 0, 0, 0, 0);

	private static final long serialVersionUID = -1116832551466124624L;

	public String toString() {
		String str = "Extension :" + phoneExt + " Mac :" + phoneMac
				+ " Zone :" + zone + " timeOf911 :" + timeOfE911;
		return str;

	}

	public int compare(Object obj1, Object obj2) {
		E911PhoneParams info1 = (E911PhoneParams) obj1;
		E911PhoneParams info2 = (E911PhoneParams) obj2;
		String ext1 = "";
		String ext2 = "";
		ext1 = info1.phoneExt;
		ext2 = info2.phoneExt;
		// Extensions compare as text, so "100" sorts before "20"; the MAC only breaks ties.
		// Arguments of any other type throw ClassCastException on the casts.
		int result = ext1.compareTo(ext2);
		if (result == 0)
			result = info1.phoneMac.compareTo(info2.phoneMac);
		return result;
	}

	public boolean equals(Object info) {

		String ext1 = "";
		String ext2 = "";
		if (info instanceof E911PhoneParams) {
			E911PhoneParams temp = (E911PhoneParams) info;
			ext1 = this.phoneExt;
			ext2 = temp.phoneExt;

			if (ext1.equals(ext2))
				return true;
		}
		return false;
	}

	/**
	 * Hashes the extension only, matching equals, and gives 0 for a null extension.
	 */
	public int hashCode() {
		return phoneExt == null ? 0 : phoneExt.hashCode();
	}

}
