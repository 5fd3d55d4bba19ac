/*
 * Holds one Low Range value of 1 to 10 characters from letters, digits, underscore, whitespace and
 * a fixed punctuation set, and emits it as a LOR XML element. The constructor and setValue hold
 * duplicate copies of the same ordered checks. They throw InvalidVUITagException tagged "LOR" at
 * the first failure, so getValue never returns null on a built object.
 */
package com.cisco.e911.vui.tags;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * Low Range (LOR) field.
 */
public class LOR {
	
	private String value = null;
	
    /**
     * Allowed besides \s and \w: # @ & * ( ) + , . : ; " ' / and a literal hyphen; anything else
     * fails.
     */
    private static Pattern p = Pattern.compile("[\\s\\w#@&*()+,.:;\"'/-]+");
    private static int _maxLength = 10;
    
    public LOR(String lor) throws InvalidVUITagException {
    	
    	if(lor==null || lor.length()==0) {
        	throw new InvalidVUITagException("LOR", "Low Range is empty");
        }
    	
    	// Checked before the pattern, so an eleven-character string is reported as too long
    	// whatever it contains.
    	if(lor.length() > _maxLength) {
    		throw new InvalidVUITagException("LOR", "Low Range is longer than "+_maxLength+" chars");
    	}
    	
    	if(!isValid(lor)) {
    		throw new InvalidVUITagException("LOR", "Low Range has invalid characters");
    	}
    	
    	this.value = lor;
    }
    
    private boolean isValid(String value) {
    	// The subsequence covers the whole string, and matches() needs all of it to fit.
    	Matcher m = p.matcher(value.subSequence(0, value.length()));
        return m.matches();
    }
    
    public String getValue() {
        return value;
    }
    
    public void setValue(String value) throws InvalidVUITagException {
    	
    	if(value==null || value.length()==0) {
        	throw new InvalidVUITagException("LOR", "Low Range is empty");
        }
    	
    	if(value.length() > _maxLength) {
    		throw new InvalidVUITagException("LOR", "Low Range is longer than "+_maxLength+" chars");
    	}
    	
    	if(!isValid(value)) {
    		throw new InvalidVUITagException("LOR", "Low Range has invalid characters");
    	}
    	
    	this.value = value;
    }
    
    /**
     * The caller must append the returned element; creating it does not add it to doc.
     */
    public Element getXMLElement(Document doc) {
		Element elem = doc.createElement("LOR");
		Text txt = doc.createTextNode(getValue());
		elem.appendChild(txt);
		return elem;
	}
    
    public String toString() {
        return getValue();
    }
    
    public static void main(String[] args) {
        try {
            // "9ADJA@#(32" is exactly ten characters, all allowed, so it passes.
            LOR num = new LOR("9ADJA@#(32");
            System.out.println(num.getValue());
            // '!' is not in the class, so setValue throws and the catch prints "LOR" and the
            // message.
            num.setValue("2482FS#@!");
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
