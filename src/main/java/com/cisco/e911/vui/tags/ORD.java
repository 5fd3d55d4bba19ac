/*
 * Wraps an order number of 1 to 10 characters from the same character set NAM uses, and throws an
 * InvalidVUITagException tagged ORD otherwise. The constructor and setValue share identical
 * checks, and setValue leaves the old value in place when it throws. getXMLElement renders the
 * value as an ORD element, and toString returns it unchanged.
 */
package com.cisco.e911.vui.tags;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class ORD {
	
	private String value = null;
	
	/**
	 * Whitespace, word characters and the listed punctuation only. The pattern matches the entire
	 * string, so one character outside the class fails it.
	 */
	private static Pattern pattern = Pattern
	.compile("[\\s\\w#@&*()+,.:;\"'/-]+");
	
	private static int _maxLength = 10;
	
	/**
	 * Checks run empty, then length, then characters. "ABCDEFGHIJK" has 11 chars and stops at the
	 * length check.
	 */
	public ORD(String value) throws InvalidVUITagException {
		if ((value == null) || (value.length() == 0)) {
			throw new InvalidVUITagException("ORD", "Order Number is empty");
		} else if (value.length() > _maxLength) {
			throw new InvalidVUITagException("ORD", "Order Number is longer than " + _maxLength + " chars");
		}  else if(!isValid(value)) {
			throw new InvalidVUITagException("ORD", "Order Number has invalid characters");
		} else {
			this.value = value;
		}
	}
	
	private boolean isValid(String value) {
        Matcher matcher = pattern.matcher(
            value.subSequence(0, value.length()));
        return matcher.matches();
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
			throw new InvalidVUITagException("ORD", "Order Number is empty");
		} else if (value.length() > _maxLength) {
			throw new InvalidVUITagException("ORD", "Order Number is longer than " + _maxLength + " chars");
		}  else if(!isValid(value)) {
			throw new InvalidVUITagException("ORD", "Order Number has invalid characters");
		} else {
			this.value = value;
		}
	}

	public Element getXMLElement(Document doc) {
		
		Element elem = doc.createElement("ORD");
		
		Text txt = doc.createTextNode(getValue());
		
		elem.appendChild(txt);
		
		return elem;
	}
	
	public String toString() {
		return getValue();
	}
	
	public static void main(String args[]) {
		try {
			// "J1DA:J#@" has 8 allowed chars and is kept. "$(*!@AASK" has 9 chars, so it passes
			// the length check and then fails the pattern on $ and !.
			ORD num = new ORD("J1DA:J#@");
			System.out.println(num.getValue());
			num.setValue("$(*!@AASK");
			System.out.println(num.getValue());
		} catch(InvalidVUITagException ex) {
			System.out.println(ex.getVUITagName());
			System.out.println(ex.getExceptionMessage());
		} catch(Exception ex) {
			System.out.println(ex.getMessage());
		}
	}


}
