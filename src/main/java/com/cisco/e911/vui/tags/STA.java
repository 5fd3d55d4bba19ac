/*
 * Holds a state code of exactly two uppercase ASCII letters and writes it as an STA element. The
 * constructor and setValue both reject null or empty input and then test the pattern, but they
 * check length differently. A failed setValue leaves the stored value unchanged. toString returns
 * the raw code.
 */
package com.cisco.e911.vui.tags;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class STA {

	private String value = null;

	/**
	 * Two uppercase A to Z letters only, matched against the whole string, so "la", "L1" and "L A"
	 * fail.
	 */
	private static Pattern pattern = Pattern
			.compile("[A-Z][A-Z]");

	private static int _maxLength = 2;

	public STA(String sta) throws InvalidVUITagException {
		if ((sta == null) || (sta.length() == 0)) {
			throw new InvalidVUITagException("STA", "State is empty");
		} else if (sta.length() != _maxLength) {
			throw new InvalidVUITagException("STA", "State is not " + _maxLength + " chars in length");
		} else if (!isValid(sta)) {
			throw new InvalidVUITagException("STA", "State has invalid characters");
		} else {
			value = sta;
		}
	}

	private boolean isValid(String value) {
		Matcher matcher = pattern.matcher(value.subSequence(0, value.length()));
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
	 * @throws InvalidVUITagException
	 */
	public void setValue(String value) throws InvalidVUITagException {
		if ((value == null) || (value.length() == 0)) {
			throw new InvalidVUITagException("STA", "State is empty");
		} else if (value.length() > _maxLength) {
			// Only lengths over 2 are rejected at this step. A one-char value like "L" passes it,
			// then fails the two-letter pattern below, so it is still refused, with the "invalid
			// characters" message.
			throw new InvalidVUITagException("STA", "State is longer than " + _maxLength + " chars");
		}else if (!isValid(value)) {
			throw new InvalidVUITagException("STA", "State has invalid characters");
		} else {
			this.value = value;
		}
	}
	
	public Element getXMLElement(Document doc) {
		
		Element elem = doc.createElement("STA");
		
		Text txt = doc.createTextNode(getValue());
		
		elem.appendChild(txt);
		
		return elem;
	}
	
	public String toString()
	{
		return getValue();
	}

	public static void main(String args[]) {
		try {
			// "LA" is stored. "4#" is two chars but fails the pattern, so STA and its message
			// print and "LA" stays.
			STA num = new STA("LA");
			System.out.println(num.getValue());
			num.setValue("4#");
			System.out.println(num.getValue());
		} catch (InvalidVUITagException ex) {
			System.out.println(ex.getVUITagName());
			System.out.println(ex.getExceptionMessage());
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
		}
	}

}
