package com.cisco.e911.vui.tags;

import java.util.HashMap;

public class STC  {

	/**
	 * Only code 700 has an entry; lookups of any other code return null.
	 */
	private static HashMap<Integer, String> map = new HashMap<Integer, String>();

	private int stcValue = 0;

	private String stcDescription = null;

	static {
		map.put(new Integer(700), "");
	}

	public STC(int value) {
		stcValue = value;
	}

	/**
	 * @return Returns the stcValue.
	 */
	public int getStcValue() {
		return stcValue;
	}

	/**
	 * @param stcValue
	 *            The stcValue to set.
	 */
	public void setStcValue(int stcValue) {
		this.stcValue = stcValue;
	}

	/**
	 * @param code
	 *            The stc value for which we get the description
	 * @return description The stc description corresponding to the given code
	 */
	public static String getDescriptionForCode(int code) {
		return map.get(code);
	}

	/**
	 * @return Returns the stcDescription.
	 */
	public String getStcDescription() {
		// Looked up again on every call, so it follows setStcValue; the int is boxed for the map
		// key.
		stcDescription = map.get(stcValue);
		return stcDescription;
	}

	public static void main(String args[]) {

	}

}
