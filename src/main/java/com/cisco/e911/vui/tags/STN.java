/*
 * Holds one street-name value that is checked on every assignment and can be written out as a DOM
 * element. The constructor and setValue apply the same three checks in the same order. An STN
 * instance therefore never holds a null, blank, over-long or badly charactered string, so
 * getXMLElement and toString always get a non-null value.
 */
package com.cisco.e911.vui.tags;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class STN {
	
	private String value = null;
	/**
	 * Matches the whole string via matches(): letters, digits, underscore, whitespace and the
	 * listed punctuation; the trailing hyphen is a literal, not a range.
	 */
	private static Pattern p = Pattern.compile("[\\s\\w#@&*()+,.:;\"'/-]+");
	private static int _maxLength = 48;

	public STN(String stn) throws InvalidVUITagException {
		// trim() makes a whitespace-only name count as empty, unlike STS, TAR, ZIP and
		// SubscriberID.
		if (stn == null || stn.trim().length() == 0) {
			throw new InvalidVUITagException("STN", "Street Name is empty");
		} else {
			if (stn.length() > _maxLength) {
				throw new InvalidVUITagException("STN", "Street Name is longer than " +_maxLength + " chars");
			} else if (!this.isValid(stn)) {
				throw new InvalidVUITagException("STN", "Street Name has invalid characters");
			}
			value = stn;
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
		if (value == null || value.trim().length() == 0) {
			throw new InvalidVUITagException("STN", "Street Name is empty");
		} else {
			if (value.length() > _maxLength) {
				throw new InvalidVUITagException("STN", "Street Name is longer than " +_maxLength + " chars");
			} else if (!this.isValid(value)) {
				throw new InvalidVUITagException("STN", "Street Name has invalid characters");
			}
			this.value = value;
		}
	}
	
	public String toString() {
		return this.getValue();
	}
	
	public Element getXMLElement(Document doc) {
		Element elem = doc.createElement("STN");
		Text txt = doc.createTextNode(this.getValue());
		elem.appendChild(txt);
		return elem;
	}

	public static void main(String[] args) {
		try {
			STN num = new STN("JSAjk423#@-(),.;");
			System.out.println(num.getValue());
			num.setValue("JDASDA@-");
			System.out.println(num.getValue());
			// "^" and "$" are outside the pattern, so this call throws and the catch prints the
			// tag name and message.
			num.setValue("LARlfkl525^T@@$");
			System.out.println(num.getValue());
		} catch (InvalidVUITagException ex) {
			System.out.println(ex.getVUITagName());
			System.out.println(ex.getExceptionMessage());
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
		}

	}

}
