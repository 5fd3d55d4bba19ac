/*
 * Holds a postal code that must exactly match one of four fixed layouts and writes it out as a ZIP
 * DOM element. The constructor and setValue run the same checks, so a ZIP instance always carries
 * a value matching the pattern.
 */
package com.cisco.e911.vui.tags;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class ZIP {
	
	private String value = null;
	/**
	 * The whole string must match one alternative: 5 digits, dash, 4 digits (10 chars); 5 digits;
	 * letter-digit-letter-digit-letter-digit (6 chars); or the same with one space after the third
	 * character (7 chars).
	 */
	private static Pattern p = Pattern.compile("[0-9][0-9][0-9][0-9][0-9]-[0-9][0-9][0-9][0-9]|[0-9][0-9][0-9][0-9][0-9]|[a-zA-Z][0-9][a-zA-Z][0-9][a-zA-Z][0-9]|[a-zA-Z][0-9][a-zA-Z] [0-9][a-zA-Z][0-9]");
	/**
	 * 10 equals the longest alternative, so the length check only rejects strings the pattern
	 * would also reject, with a different message.
	 */
	private static int _maxLength = 10;
	
	public ZIP(String value) throws InvalidVUITagException {
		if (value == null || value.length() == 0) {
			throw new InvalidVUITagException("ZIP", "Zip Code is empty");			
		} else {
			if (value.length() > _maxLength) {
				throw new InvalidVUITagException("ZIP", "Zip Code is longer than " +_maxLength + " chars");
			} else if (!this.isValid(value)) {
				throw new InvalidVUITagException("ZIP", "Zip Code has invalid characters / has invalid format");
			}
			this.value = value;			
		}		
	}
	
	private boolean isValid(String value) {
		Matcher m = p.matcher(value.subSequence(0,value.length()));
		return (m.matches());
	}
	
	public String getValue() {
		return value;
	}

	public String toString() {
		return this.getValue();
	}
	
	public void setValue(String value) throws InvalidVUITagException {
		if (value == null || value.length() == 0) {
			throw new InvalidVUITagException("ZIP", "Zip Code is empty");			
		} else {
			if (value.length() > _maxLength) {
				throw new InvalidVUITagException("ZIP", "Zip Code is longer than " +_maxLength + " chars");
			} else if (!this.isValid(value)) {
				throw new InvalidVUITagException("ZIP", "Zip Code has invalid characters / has invalid format");
			}
			this.value = value;			
		}		
	}
	
	public Element getXMLElement(Document doc) {
		Element elem = doc.createElement("ZIP");
		Text txt = doc.createTextNode(this.getValue());
		elem.appendChild(txt);
		return elem;
	}	

	public static void main(String[] args) {
		try {
			// "87080-8982" is 10 chars and matches the first alternative, so it is printed.
			ZIP num = new ZIP("87080-8982");
			System.out.println(num.getValue());			
		} catch (InvalidVUITagException ex) {
			System.out.println(ex.getVUITagName());
			System.out.println(ex.getExceptionMessage());
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
		}

	}

}
