/*
 * Phone record that adds an ERL name and a tracked-type code to CERPhoneDetails, and doubles as a
 * Comparator that orders records by first extension, then by MAC address.
 */
package com.cisco.e911.aggregator.systemadmin;

import com.cisco.e911.aggregator.locatePhone.CerPhoneLocationTracker;
import com.cisco.e911.common.CERPhoneDetails;

import java.io.Serializable;
import java.util.Comparator;

/**
 * This class extends CERPhoneDetails and adds the ERL name and the tracked
 * type.
 */

public class CERCompletePhoneDetails extends CERPhoneDetails implements Serializable, Comparator {

	private static final long serialVersionUID = -7371708058346034276L;
	private String m_erlName;

	private int m_trackedType;

	public CERCompletePhoneDetails() {
		m_erlName = "";
		m_trackedType = -1; // invalid type
	}

	public CERCompletePhoneDetails(CERPhoneDetails phDet) {
		super(phDet);
		m_erlName = "";
		m_trackedType = -1; // invalid type
	}

	public void setERLName(String erlName) {
		m_erlName = erlName;
	}

	public String getERLName() {
		return m_erlName;
	}

	public void setTrackedType(int type) {
		m_trackedType = type;
	}

	public int getTrackedType() {
		return m_trackedType;
	}

	/* Default text descriptions of tracked types. */
	public String getPhoneTypeString() {
		// The text is looked up from CerPhoneLocationTracker on each call, so an unset type is
		// passed on as -1.
		return (CerPhoneLocationTracker.instance()).getPhoneTypeString(m_trackedType);
	}

	/* Returns a string with the list of extensions */
	public String getExtString() {
		// Each extension is followed by a space, e.g. 1001 and 1002 give "1001 1002 " with a
		// trailing space.
		String extStr = "";
		String[] exts = getExtensions();
		for (int i = 0; i < exts.length; i++) {
			extStr += exts[i] + " ";
		}
		return extStr;
	}

	public String toString() {
		return (super.toString() + " ERLName: " + m_erlName + " TrackedType: " + m_trackedType);
	}

	/**
	 * Records without extensions sort with an empty key, so they come before any that have one;
	 * ties on the first extension fall back to the MAC address.
	 */
	public int compare(java.lang.Object obj1, java.lang.Object obj2) {
		CERCompletePhoneDetails info1 = (CERCompletePhoneDetails)obj1;
		CERCompletePhoneDetails info2 = (CERCompletePhoneDetails)obj2;

		String ext1 = "";
		String ext2 = "";
		int result;
		String[] t = null;

		t = info1.getExtensions();
		if (t != null && t.length > 0) ext1 = t[0];

		t = info2.getExtensions();
		if (t != null && t.length > 0) ext2 = t[0];

		result = ext1.compareTo(ext2);

		if (result == 0) result = (info1.getMacAddress()).compareTo(info2.getMacAddress());

		return result;
	}

	/**
	 * Equality looks only at the first extension, so two records with the same first extension, or
	 * with none, are equal even when their MAC addresses or ERLs differ; compare can therefore
	 * return non-zero for records that equals treats as equal.
	 */
	public boolean equals(Object info) {
		String ext1 = "";
		String ext2 = "";

		if (info instanceof CERCompletePhoneDetails) {
			CERCompletePhoneDetails temp = (CERCompletePhoneDetails)info;
			String[] t = null;

			t = this.getExtensions();
			if (t != null && t.length > 0) ext1 = t[0];

			t = temp.getExtensions();
			if (t != null && t.length > 0) ext2 = t[0];

			if (ext1.equals(ext2)) return true;
		}
		return false;
	}
}
