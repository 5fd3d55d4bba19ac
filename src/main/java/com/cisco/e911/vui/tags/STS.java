/*
 * Holds a street-name suffix of at most 4 characters made only of ASCII letters and whitespace,
 * validated the same way by the constructor and setValue and emitted as an STS DOM element. Length
 * is checked before the pattern, so "ABCDE" fails as too long rather than as having invalid
 * characters.
 */
package com.cisco.e911.vui.tags;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class STS {
	
	private String value = null;
	private static Pattern p = Pattern.compile("[\\sA-Za-z]+");
	private static int _maxLength = 4;
	
	public STS(String sts) throws InvalidVUITagException {
		// No trim here: "  " is non-empty, within 4 chars and matches \s, so a blank suffix is
		// accepted.
		if (sts == null || sts.length() == 0) {
			throw new InvalidVUITagException("STS", "Street Name Suffix is empty");			
		} else {
			if (sts.length() > _maxLength) {
				throw new InvalidVUITagException("STS", "Street Name Suffix is longer than " +_maxLength + " chars");
			} else if (!this.isValid(sts)) {
				throw new InvalidVUITagException("STS", "Street Name Suffix has invalid characters");
			}
			value = sts;			
		}		
	}
	
	private boolean isValid(String value) {
		// The full string must match, so a suffix like "ST." fails because '.' is not in the
		// class.
		Matcher m = p.matcher(value.subSequence(0,value.length()));
		return (m.matches());
	}
	
	public String getValue() {
		return value;
	}

	public void setValue(String value) throws InvalidVUITagException {
		if (value == null || value.length() == 0) {
			throw new InvalidVUITagException("STS", "Street Name Suffix is empty");
		} else {
			if (value.length() > _maxLength) {
				throw new InvalidVUITagException("STS", "Street Name Suffix is longer than " +_maxLength + " chars");
			} else if (!this.isValid(value)) {
				throw new InvalidVUITagException("STS", "Street Name Suffix has invalid characters");
			}
			this.value = value;			
		}		
	}
	
	public Element getXMLElement(Document doc) {
		Element elem = doc.createElement("STS");
		Text txt = doc.createTextNode(this.getValue());
		elem.appendChild(txt);
		return elem;
	}	

	public String toString() {
		return this.getValue();
	}
	
	public static void main(String[] args) {
		try {
			STS num = new STS("HKJE");
			System.out.println(num.getValue());
			// "4#" fails the pattern on both the digit and '#', so the println after it is never
			// reached.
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
