/*
 * Holds one Emergency Service Number that must be 1 to 5 ASCII digits, and turns it into an ESN
 * XML element. The constructor and setValue run the same three checks in the same order (null or
 * empty, then length, then pattern). They throw InvalidVUITagException tagged "ESN" at the first
 * check that fails, so a built object always holds a checked, non-null value that getValue and
 * toString return.
 */
package com.cisco.e911.vui.tags;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * Emergency Service Number (ESN).
 */
public class ESN {
	private String value = null;
    /**
     * Shared by every instance; only the ten ASCII digits match, so "12a" or " 12" is rejected.
     */
    private static Pattern p = Pattern.compile("[0-9]+");
    private static int _maxLength = 5;
    
    public ESN(String value) throws InvalidVUITagException {
    	
    	if(value==null || value.length()==0) {
        	throw new InvalidVUITagException("ESN", "Emergency Service Number is empty");
        }
    	
    	// Runs before the pattern, so a six-digit string is reported as too long rather than as
    	// having bad characters.
    	if(value.length() > _maxLength) {
    		throw new InvalidVUITagException("ESN", "Emergency Service Number is longer than "+_maxLength+" chars");
    	}
    	
    	if(!isValid(value)) {
    		throw new InvalidVUITagException("ESN", "Emergency Service Number has invalid characters");
    	}
    	
    	this.value = value;
    }
    
    private boolean isValid(String value) {
    	// The subsequence spans the whole string, and matches() needs all of it to fit the
    	// pattern, not just a prefix.
    	Matcher m = p.matcher(value.subSequence(0, value.length()));
        return m.matches();
    }
    
    public String getValue() {
        return value;
    }
    
    public void setValue(String value) throws InvalidVUITagException {
    	
    	if(value==null || value.length()==0) {
        	throw new InvalidVUITagException("ESN", "Emergency Service Number is empty");
        }
    	
    	if(value.length() > _maxLength) {
    		throw new InvalidVUITagException("ESN", "Emergency Service Number is longer than "+_maxLength+" chars");
    	}
    	
    	if(!isValid(value)) {
    		throw new InvalidVUITagException("ESN", "Emergency Service Number has invalid characters");
    	}
    	
    	// Assignment comes last, so when any check throws, the previous value stays in place.
    	this.value = value;
    }
    
    /**
     * The element is created by doc but not attached; the caller must append it where it belongs.
     */
    public Element getXMLElement(Document doc) {
		Element elem = doc.createElement("ESN");
		Text txt = doc.createTextNode(getValue());
		elem.appendChild(txt);
		return elem;
	}
    
    public String toString() {
        return getValue();
    }
    
    public static void main(String[] args) {
        try {
            ESN num = new ESN("98932");
            System.out.println(num.getValue());
            // "24S#!" is five characters, so it passes the length check but fails the digit
            // pattern; the catch prints "ESN" and the message, and the second print never runs.
            num.setValue("24S#!");
            System.out.println(num.getValue());
        }
        catch(InvalidVUITagException ex) {
            System.out.println(ex.getVUITagName());
            System.out.println(ex.getExceptionMessage());
        }
        catch(Exception ex) {
            System.out.println(ex.getMessage());
        }
    }
}
