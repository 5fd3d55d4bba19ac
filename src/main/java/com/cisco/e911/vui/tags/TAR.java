/*
 * Holds a TAR code of 1 to 6 characters drawn from letters, digits, whitespace and a fixed
 * punctuation set. The constructor and setValue check it identically, and getXMLElement serializes
 * it as a TAR DOM element.
 */
package com.cisco.e911.vui.tags;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class TAR {
	
	
	private String value = null;
	/**
	 * A hyphen placed last in the class is literal.
	 */
	private static Pattern p = Pattern.compile("[\\s\\w#@&*()+,.:;\"'/-]+");
	private static int _maxLength = 6;
	
	public TAR(String value) throws InvalidVUITagException {
		if (value == null || value.length() == 0) {
			throw new InvalidVUITagException("TAR", "TAR Code is empty");			
		} else {
			if (value.length() > _maxLength) {
				throw new InvalidVUITagException("TAR", "TAR Code is longer than " +_maxLength + " chars");
			} else if (!this.isValid(value)) {
				throw new InvalidVUITagException("TAR", "TAR Code has invalid characters");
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

	public void setValue(String value) throws InvalidVUITagException {
		// Checks run empty, then length, then pattern, so the first failing rule decides the
		// message; on any failure the field keeps its previous value.
		if (value == null || value.length() == 0) {
			throw new InvalidVUITagException("TAR", "TAR Code is empty");			
		} else {
			if (value.length() > _maxLength) {
				throw new InvalidVUITagException("TAR", "TAR Code is longer than " +_maxLength + " chars");
			} else if (!this.isValid(value)) {
				throw new InvalidVUITagException("TAR", "TAR Code has invalid characters");
			}
			this.value = value;			
		}		
	}
	
	public Element getXMLElement(Document doc) {
		Element elem = doc.createElement("TAR");
		Text txt = doc.createTextNode(this.getValue());
		elem.appendChild(txt);
		return elem;
	}	
	
	public String toString() {
		return this.getValue();
	}

	public static void main(String[] args) {
		try {
			// "Ju#@42" is exactly 6 characters and every one is in the class, so it is accepted.
			TAR num = new TAR("Ju#@42");
			System.out.println(num.getValue());
			// '$' is outside the class, so this throws and value stays "Ju#@42".
			num.setValue("$(SK");
			System.out.println(num.getValue());			
			
		} catch (InvalidVUITagException ex) {
			System.out.println(ex.getVUITagName());
			System.out.println(ex.getExceptionMessage());
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
		}

	}

}
