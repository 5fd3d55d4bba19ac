/*
 * Holds a House Number of 1 to 10 characters limited to whitespace, ASCII letters, digits, '@' and
 * '-', and emits it as an HNO XML element. The constructor and setValue run the same checks: null
 * or empty, then length, then pattern. They throw InvalidVUITagException tagged "HNO" at the first
 * failure, so a built object always has a value.
 */
package com.cisco.e911.vui.tags;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * House Number (HNO) field.
 */
public class HNO {
	private String value = null;
    /**
     * Narrower than the wide punctuation class the other address fields use: underscore, '#', '/'
     * and the rest are rejected.
     */
    private static Pattern p = Pattern.compile("[\\sA-Za-z0-9@-]+");
    private static int _maxLength = 10;
    
    public HNO(String hno) throws InvalidVUITagException {
    	
    	if(hno==null || hno.length()==0) {
        	throw new InvalidVUITagException("HNO", "House Number is empty");
        }
    	
    	if(hno.length() > _maxLength) {
    		throw new InvalidVUITagException("HNO", "House Number is longer than "+_maxLength+" chars");
    	}
    	
    	if(!isValid(hno)) {
    		throw new InvalidVUITagException("HNO", "House Number has invalid characters");
    	}
    	
    	this.value = hno;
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
    		throw new InvalidVUITagException("HNO", "House Number is empty");
    	}
    	
    	// Length is checked before characters, which decides the message a caller sees when both
    	// are wrong.
    	if(value.length() > _maxLength) {
    		throw new InvalidVUITagException("HNO", "House Number is longer than "+_maxLength+" chars");
    	}
    	
    	if(!isValid(value)) {
    		throw new InvalidVUITagException("HNO", "House Number has invalid characters"); 
    	}
    	
    	this.value = value;
    }
    
    /**
     * The element is created by doc but left unattached for the caller to place.
     */
    public Element getXMLElement(Document doc) {
		Element elem = doc.createElement("HNO");
		Text txt = doc.createTextNode(getValue());
		elem.appendChild(txt);
		return elem;
	}
    
    public String toString() {
        return getValue();
    }
    
    public static void main(String[] args) {
        try {
            // "ADJS Kd483" is ten characters including a space, so it sits exactly at the limit
            // and passes.
            HNO num = new HNO("ADJS Kd483");
            System.out.println(num.getValue());
            num.setValue("JDA DA@-");
            System.out.println(num.getValue());
            // This fifteen-character string fails the length check before its '^' and '$' are
            // looked at, so the message reports "longer than 10 chars".
            num.setValue("LARlfkl525^T@@$");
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
