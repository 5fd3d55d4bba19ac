/*
 * Holds a post-directional code that must exactly match one of nineteen fixed abbreviations, plain
 * or dotted. The static block copies the array into a Vector once, when the class loads. The
 * constructor and setValue both check null or empty, then length, then list membership.
 * getXMLElement renders the value as a POD element, and main accepts S and rejects AS.
 */
package com.cisco.e911.vui.tags;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class POD {
	
	private String value = null;

	/**
	 * The longest entries, such as "N.-E.", are 5 chars, equal to _maxLength. So the length check
	 * only rejects values the list would also reject, with a different message.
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

	public POD(String value) throws InvalidVUITagException {
		if ((value == null) || (value.length() == 0)) {
			throw new InvalidVUITagException("POD", "Post Directional is empty");
		} else if (value.length() > _maxLength) {
			throw new InvalidVUITagException("POD", "Post Directional is longer than " + _maxLength + " chars");
		}  else if(!isValid(value)) {
			// A value not in the list is reported as having invalid characters even when every
			// character is a letter, as with "AS".
			throw new InvalidVUITagException("POD", "Post Directional has invalid characters");
		} else {
			this.value = value;
		}
	}

	private boolean isValid(String value) {
		// Vector.contains compares with equals, so matching is exact and case-sensitive, and "ne"
		// or " N" fail.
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
			throw new InvalidVUITagException("POD", "Post Directional is empty");
		} else if (value.length() > _maxLength) {
			throw new InvalidVUITagException("POD", "Post Directional is longer than " + _maxLength + " chars");
		}  else if(!isValid(value)) {
			throw new InvalidVUITagException("POD", "Post Directional has invalid characters");
		} else {
			this.value = value;
		}
	}
	
	public String toString() {
		return getValue();
	}
	
	public Element getXMLElement(Document doc) {
		
		Element elem = doc.createElement("POD");
		
		Text txt = doc.createTextNode(getValue());
		
		elem.appendChild(txt);
		
		return elem;
	}
	
	public static void main(String[] args) {
		try {
			// "S" is in the list and is stored. "AS" is not, so the catch prints POD and its
			// message, and "S" is kept.
			POD num = new POD("S");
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
