/*
 * Wraps an E9-1-1 control office value of 1 to 11 characters from the shared whitespace, word and
 * punctuation set, throwing InvalidVUITagException tagged SRT otherwise. The constructor and
 * setValue apply the same three checks in the same order, so a rejected update keeps the prior
 * value. getXMLElement writes the value as the text of an SRT element.
 */
package com.cisco.e911.vui.tags;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class SRT {
	
	private String value = null;
	
	/**
	 * The pattern must match the whole string. A single $, ! or % anywhere fails it.
	 */
	private static Pattern pattern = Pattern
	.compile("[\\s\\w#@&*()+,.:;\"'/-]+");
	
	private static int _maxLength = 11;
	
	public SRT(String value) throws InvalidVUITagException {
		// The length limit is inclusive: 11 chars pass, and a 12-char value fails before its
		// characters are checked.
		if ((value == null) || (value.length() == 0)) {
			throw new InvalidVUITagException("SRT", "E9-1-1 Control Office is empty");
		} else if (value.length() > _maxLength) {
			throw new InvalidVUITagException("SRT", "E9-1-1 Control Office is longer than " + _maxLength + " chars");
		}  else if(!isValid(value)) {
			throw new InvalidVUITagException("SRT", "E9-1-1 Control Office has invalid characters");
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

	public String toString() {
		return getValue();
	}
	
	/**
	 * @param value
	 *            The value to set.
	 */
	public void setValue(String value) throws InvalidVUITagException{
		if ((value == null) || (value.length() == 0)) {
			throw new InvalidVUITagException("SRT", "E9-1-1 Control Office is empty");
		} else if (value.length() > _maxLength) {
			throw new InvalidVUITagException("SRT", "E9-1-1 Control Office is longer than " + _maxLength + " chars");
		}  else if(!isValid(value)) {
			throw new InvalidVUITagException("SRT", "E9-1-1 Control Office has invalid characters");
		} else {
			this.value = value;
		}
	}
	
	public Element getXMLElement(Document doc) {
		
		Element elem = doc.createElement("SRT");
		
		Text txt = doc.createTextNode(getValue());
		
		elem.appendChild(txt);
		
		return elem;
	}

	public static void main(String args[]) {
		try {
			// "Ju10DAA:J#@" is exactly 11 allowed chars, at the limit, and is stored. "$(*!@AASK"
			// then fails the pattern, and the first value remains.
			SRT num = new SRT("Ju10DAA:J#@");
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
