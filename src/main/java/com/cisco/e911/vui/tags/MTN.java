/*
 * Holds a main telephone number that must be exactly ten ASCII digits and can write it out as an
 * MTN DOM element. The constructor and setValue run the same checks in the same order, so a value
 * is stored only after it passes all of them. A failed setValue leaves the previous value in
 * place. main shows the failure path.
 */
package com.cisco.e911.vui.tags;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class MTN {

	private String value = null;
	
	/**
	 * matches() must cover the whole string, so any letter, space or sign anywhere makes it fail.
	 */
	private static Pattern pattern = Pattern
	.compile("[0-9]{10}");
	
	private static int _maxLength = 10;	
	
	public MTN(String value) throws InvalidVUITagException {
		// The order of the checks decides the message. Over ten chars gives "longer than", one to
		// nine chars reaches the third check, and only ten-char values are tested against the
		// pattern. For example, "984938932" has 9 chars and gets "not 10 digits long".
		if ((value == null) || (value.length() == 0)) {
			throw new InvalidVUITagException("MTN", "Main Telephone Number is empty");
		} else if (value.length() > _maxLength) {
			throw new InvalidVUITagException("MTN", "Main Telephone Number is longer than " + _maxLength + " chars");
		}  else if(value.length() != _maxLength) {
			throw new InvalidVUITagException("MTN", "Main Telephone Number is not 10 digits long");
		} else if(!isValid(value)) {
			throw new InvalidVUITagException("MTN", "Main Telephone Number has invalid characters");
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
	public void setValue(String value) throws InvalidVUITagException{
		if ((value == null) || (value.length() == 0)) {
			throw new InvalidVUITagException("MTN", "Main Telephone Number is empty");
		} else if (value.length() > _maxLength) {
			throw new InvalidVUITagException("MTN", "Main Telephone Number is longer than " + _maxLength + " chars");
		}  else if(value.length() != _maxLength) {
			throw new InvalidVUITagException("MTN", "Main Telephone Number is not 10 digits long");
		} else if(!isValid(value)) {
			throw new InvalidVUITagException("MTN", "Main Telephone Number has invalid characters");
		} else {
			this.value = value;
		}
	}
	
	/**
	 * The value is non-null here, because the constructor either stores a checked value or throws.
	 */
	public Element getXMLElement(Document doc) {
		
		Element elem = doc.createElement("MTN");
		
		Text txt = doc.createTextNode(getValue());
		
		elem.appendChild(txt);
		
		return elem;
	}
	
	public String toString() {
		return getValue();
	}
	
	
	public static void main(String args[]) {
		try {
			// This 9-char number throws in the constructor, so the catch prints MTN and the
			// message, and the setValue line never runs.
			MTN num = new MTN("984938932");
			System.out.println(num.getValue());
			num.setValue("2482FS#@!");
			System.out.println(num.getValue());
		} catch(InvalidVUITagException ex) {
			System.out.println(ex.getVUITagName());
			System.out.println(ex.getExceptionMessage());
		} catch(Exception ex) {
			System.out.println(ex.getMessage());
		}
	}
}
