/*
 * Wraps a customer name of 1 to 32 characters drawn from a fixed character set and rejects
 * anything else with an InvalidVUITagException tagged NAM. The constructor and setValue apply the
 * same checks, length before pattern, so a failed set keeps the old value. getXMLElement writes
 * the value as the text of a NAM element. main shows one accepted name and one rejected name.
 */
package com.cisco.e911.vui.tags;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class NAM {
	
	private String value = null;
	
	/**
	 * Allows whitespace, letters, digits, underscore and the listed punctuation. Because matches()
	 * spans the whole string, a single other character such as $ or ! rejects the value.
	 */
	private static Pattern pattern = Pattern
	.compile("[\\s\\w#@&*()+,.:;\"'/-]+");
	
	private static int _maxLength = 32;	
	
	public NAM(String value) throws InvalidVUITagException {
		// Length is checked before characters, so a 40-char name with bad characters is reported
		// as too long.
		if ((value == null) || (value.length() == 0)) {
			throw new InvalidVUITagException("NAM", "Customer Name is empty");
		} else if (value.length() > _maxLength) {
			throw new InvalidVUITagException("NAM", "Customer Name is longer than " + _maxLength + " chars");
		}  else if(!isValid(value)) {
			throw new InvalidVUITagException("NAM", "Customer Name has invalid characters");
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
			throw new InvalidVUITagException("NAM", "Customer Name is empty");
		} else if (value.length() > _maxLength) {
			throw new InvalidVUITagException("NAM", "Customer Name is longer than " + _maxLength + " chars");
		}  else if(!isValid(value)) {
			throw new InvalidVUITagException("NAM", "Customer Name has invalid characters");
		} else {
			this.value = value;
		}
	}
	
	public Element getXMLElement(Document doc) {
		
		Element elem = doc.createElement("NAM");
		
		Text txt = doc.createTextNode(getValue());
		
		elem.appendChild(txt);
		
		return elem;
	}

	public static void main(String args[]) {
		try {
			// "Ju10DAA:J#@" is 11 allowed chars and is stored. The second value contains $ and !,
			// so the catch prints NAM and the message, and the first value stays.
			NAM num = new NAM("Ju10DAA:J#@");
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
