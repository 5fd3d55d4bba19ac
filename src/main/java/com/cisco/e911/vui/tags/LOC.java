/*
 * Holds a Location value of 1 to 20 characters from letters, digits, underscore, whitespace and a
 * fixed punctuation set, and emits it as a LOC XML element. The constructor and setValue run the
 * same checks in order: null or empty, then length, then pattern. They throw
 * InvalidVUITagException tagged "LOC" at the first failure, so a built object always carries a
 * value.
 */
package com.cisco.e911.vui.tags;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * Location (LOC) field.
 */
public class LOC {
	
	private String value = null;
	
    /**
     * \s admits tabs and line breaks as well as spaces; the trailing hyphen in the class is
     * literal.
     */
    private static Pattern p = Pattern.compile("[\\s\\w#@&*()+,.:;\"'/-]+");
    private static int _maxLength = 20;
    
    public LOC(String loc) throws InvalidVUITagException {
    	
    	if(loc==null || loc.length()==0) {
        	throw new InvalidVUITagException("LOC", "Location is empty");
        }
    	
    	if(loc.length() > _maxLength) {
    		throw new InvalidVUITagException("LOC", "Location is longer than "+_maxLength+" chars");
    	}
    	
    	if(!isValid(loc)) {
    		throw new InvalidVUITagException("LOC", "Location has invalid characters");
    	}
    	
    	this.value = loc;
    }
    
    private boolean isValid(String value) {
    	Matcher m = p.matcher(value.subSequence(0, value.length()));
        return m.matches();
    }
    
    public String getValue() {
        return value;
    }
    
    public void setValue(String value) throws InvalidVUITagException {
    	
    	if(value==null || value.length()==0) {
        	throw new InvalidVUITagException("LOC", "Location is empty");
        }
    	
    	if(value.length() > _maxLength) {
    		throw new InvalidVUITagException("LOC", "Location is longer than "+_maxLength+" chars");
    	}
    	
    	if(!isValid(value)) {
    		throw new InvalidVUITagException("LOC", "Location has invalid characters");
    	}
    	
    	// Assignment comes last, so a rejected value leaves the previous one in place.
    	this.value = value;
    }
    
    /**
     * The returned element holds the value as a text node but is not yet part of doc's tree.
     */
    public Element getXMLElement(Document doc) {
		Element elem = doc.createElement("LOC");
		Text txt = doc.createTextNode(getValue());
		elem.appendChild(txt);
		return elem;
	}
    
    public String toString() {
        return getValue();
    }
    
    public static void main(String[] args) {
        try {
            // "Ju10DAA:J#@" is eleven characters, all in the class, so it is accepted.
            LOC num = new LOC("Ju10DAA:J#@");
            System.out.println(num.getValue());
            // '$' and '!' fall outside the class, so this throws with the "invalid characters"
            // message and the second print is skipped.
            num.setValue("$(*!@AASK");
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
