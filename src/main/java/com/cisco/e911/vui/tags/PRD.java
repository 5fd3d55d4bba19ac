/*
 * Holds a prefix-directional code restricted to the same nineteen abbreviations POD allows, copied
 * once from the array into a Vector by the static block. Construction and setValue both reject
 * null or empty, then anything over 5 chars, then anything not exactly in the list, throwing
 * InvalidVUITagException tagged PRD. A rejected set keeps the previous value. getXMLElement emits
 * it as a PRD element.
 */
package com.cisco.e911.vui.tags;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class PRD {

	private String value = null;

	/**
	 * Entries are at most 5 chars long, such as "S.-O.", so any string that passes the list lookup
	 * also fits _maxLength.
	 */
	private static String[] allowedValues = { "N", "E", "W", "S", "NE", "NW",
			"SE", "SW", "N.", "S.", "E.", "O.", "N.-E.", "N.-O.", "S.-E.","S.-O.",
			"O", "NO", "SO" };
	
	private static Vector<String> allowedList = new Vector<String>(
			allowedValues.length);
	
	private static int _maxLength = 5;

	static {
		for (int i = 0; i < allowedValues.length; i++) {
			allowedList.add(allowedValues[i]);
		}
	}

	public PRD(String value) throws InvalidVUITagException {
		if ((value == null) || (value.length() == 0)) {
			throw new InvalidVUITagException("PRD", "Prefix Directional is empty");
		} else if (value.length() > _maxLength) {
			throw new InvalidVUITagException("PRD", "Prefix Directional is longer than " + _maxLength + " chars");
		}  else if(!isValid(value)) {
			// Membership failures reuse the "invalid characters" message, so "AS" or "north" lands
			// here.
			throw new InvalidVUITagException("PRD", "Prefix Directional has invalid characters");
		} else {
			this.value = value;
		}
	}

	private boolean isValid(String value) {
		// Uses equals on each entry, so the match is exact and case-sensitive: "n" or "N " fail.
		return allowedList.contains(value);
	}

	/**
	 * @return Returns the value.
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @param value
	 *            The value to set.
	 */
	public void setValue(String value) throws InvalidVUITagException {
		if ((value == null) || (value.length() == 0)) {
			throw new InvalidVUITagException("PRD", "Prefix Directional is empty");
		} else if (value.length() > _maxLength) {
			throw new InvalidVUITagException("PRD", "Prefix Directional is longer than " + _maxLength + " chars");
		}  else if(!isValid(value)) {
			throw new InvalidVUITagException("PRD", "Prefix Directional has invalid characters");
		} else {
			this.value = value;
		}
	}

	public String toString()
	{
		return getValue();
	}
	
	public Element getXMLElement(Document doc) {
		
		Element elem = doc.createElement("PRD");
		
		Text txt = doc.createTextNode(getValue());
		
		elem.appendChild(txt);
		
		return elem;
	}
	
	public static void main(String[] args) {
		try {
			// "N" passes, while "AS" is not a listed code and is rejected, so "N" stays and PRD
			// plus its message are printed.
			PRD num = new PRD("N");
			System.out.println(num.getValue());
			num.setValue("AS");
			System.out.println(num.getValue());
		} catch(InvalidVUITagException ex) {
			System.out.println(ex.getVUITagName());
			System.out.println(ex.getExceptionMessage());
		} catch(Exception ex) {
			System.out.println(ex.getMessage());
		}
	}
}
