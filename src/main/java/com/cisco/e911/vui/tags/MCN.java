/*
 * Holds an MSAG Community Name of 1 to 32 characters made of letters, whitespace and a fixed
 * punctuation set, with no digits, and emits it as an MCN XML element. The constructor and
 * setValue repeat the same ordered checks: null or empty, then length, then pattern. They throw
 * InvalidVUITagException tagged "MCN" at the first failure and assign only when all pass.
 */
package com.cisco.e911.vui.tags;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * MSAG Community Name (MCN) field.
 */
public class MCN {
	
	private String value = null;
    /**
     * Uses A-Za-z instead of \w, so digits and underscore are rejected here, unlike in the wider
     * classes of EXC or LOC.
     */
    private static Pattern p = Pattern.compile("[\\sA-Za-z#@&*()+,.:;\"'/-]+");
    private static int _maxLength = 32;
    
    public MCN(String mcn) throws InvalidVUITagException {
    	
    	if(mcn==null || mcn.length()==0) {
        	throw new InvalidVUITagException("MCN", "MSAG Community Name is empty");
        }
    	
    	// Runs before the pattern, so a 33-character name is reported as too long even if it also
    	// has digits.
    	if(mcn.length() > _maxLength) {
    		throw new InvalidVUITagException("MCN", "MSAG Community Name is longer than "+_maxLength+" chars");
    	}
    	
    	if(!isValid(mcn)) {
    		throw new InvalidVUITagException("MCN", "MSAG Community Name has invalid characters");
    	}
    	
    	this.value = mcn;
    }
    
    private boolean isValid(String value) {
    	Matcher m = p.matcher(value.subSequence(0, value.length()));
        return m.matches();
    }
    
    public String getValue() {
        return value;
    }
    
    public String toString() {
        return getValue();
    }
    
    public void setValue(String value) throws InvalidVUITagException {
    	
    	if(value==null || value.length()==0) {
        	throw new InvalidVUITagException("MCN", "MSAG Community Name is empty");
        }
    	
    	if(value.length() > _maxLength) {
    		throw new InvalidVUITagException("MCN", "MSAG Community Name is longer than "+_maxLength+" chars");
    	}
    	
    	if(!isValid(value)) {
    		throw new InvalidVUITagException("MCN", "MSAG Community Name has invalid characters");
    	}
    	
    	this.value = value;
    }
    
    /**
     * Returns a detached element with the value as its text; the caller attaches it.
     */
    public Element getXMLElement(Document doc) {
		Element elem = doc.createElement("MCN");
		Text txt = doc.createTextNode(getValue());
		elem.appendChild(txt);
		return elem;
	}
    
    public static void main(String[] args) {
        try {
            // "f dja@#,.'()" has a space and only allowed punctuation, so it passes.
            MCN num = new MCN("f dja@#,.'()");
            System.out.println(num.getValue());
            // The digit '4' is not allowed, so "4#" throws "invalid characters" even though it is
            // well within the length limit.
            num.setValue("4#");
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
