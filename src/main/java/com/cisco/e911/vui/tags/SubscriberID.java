/*
 * Wraps a subscriber identifier of up to 128 characters, validated by setValue against the same
 * character class the street-name tag uses, and renders it as a SubscriberID DOM element.
 */
package com.cisco.e911.vui.tags;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class SubscriberID {
	
	private String value = null;
	private static Pattern p = Pattern.compile("[\\s\\w#@&*()+,.:;\"'/-]+");
	private static int _maxLength = 128;
	
	public SubscriberID(String value) throws InvalidVUITagException {		
		try {
			// Validation lives only in setValue; the constructor reuses it and rethrows any
			// failure as a new InvalidVUITagException built from the caught one.
			this.setValue(value);
		} catch (InvalidVUITagException ex) {
			throw new InvalidVUITagException(ex);
		}
	}
	
	private boolean isValid(String value) {
		Matcher m = p.matcher(value.subSequence(0,value.length()));
		return (m.matches());
	}
	
	public String getValue() {
		return value;
	}

	public void setValue(String value) throws InvalidVUITagException {
		// Whitespace-only input passes: it is non-empty and \s is in the class.
		if (value == null || value.length() == 0) {
			throw new InvalidVUITagException("SubscriberID", "Subscriber ID is empty");			
		} else {
			if (value.length() > _maxLength) {
				throw new InvalidVUITagException("SubscriberID", "Subscriber ID is longer than " +_maxLength + " chars");
			} else if (!this.isValid(value)) {
				throw new InvalidVUITagException("SubscriberID", "Subscriber ID has invalid characters");
			}
			this.value = value;			
		}
	}
	
	public Element getXMLElement(Document doc) {
		Element elem = doc.createElement("SubscriberID");
		Text txt = doc.createTextNode(this.getValue());
		elem.appendChild(txt);
		return elem;
	}	
	
	public String toString() {
		return this.getValue();
	}

	public static void main(String[] args) {
		try {
			SubscriberID num = new SubscriberID("My Unique# Subscriber ID Ju10DAA:J#@");
			System.out.println(num.getValue());
			// '$' and '!' are not in the class, so this throws and the catch prints the tag name
			// and message.
			num.setValue("Invalid Subscriber ID $(*!@AASK.");
			System.out.println(num.getValue());		
			
		} catch (InvalidVUITagException ex) {
			System.out.println(ex.getVUITagName());
			System.out.println(ex.getExceptionMessage());
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
		}

	}

}
