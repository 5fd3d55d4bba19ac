/*
 * Holds a House Number Suffix of 1 to 4 characters from letters, digits, underscore, whitespace
 * and a fixed punctuation set, and emits it as an HNS XML element. The constructor and setValue
 * duplicate the same ordered checks and throw InvalidVUITagException tagged "HNS" on the first
 * failure. Because assignment comes last, a rejected setValue leaves the old value untouched.
 */
package com.cisco.e911.vui.tags;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * House Number Suffix (HNS) field
 */
public class HNS {
	
	private String value = null;
	
    /**
     * Allowed besides \s and \w: # @ & * ( ) + , . : ; " ' / and a literal hyphen at the end of
     * the class.
     */
    private static Pattern p = Pattern.compile("[\\s\\w#@&*()+,.:;\"'/-]+");
    private static int _maxLength = 4;
    
    public HNS(String hns) throws InvalidVUITagException {
    	
    	if(hns==null || hns.length()==0) {
        	throw new InvalidVUITagException("HNS", "House Number Suffix is empty");
        }
    	
    	// Null and empty strings were rejected above, so length() here is at least 1 and the limit
    	// caps it at 4.
    	if(hns.length() > _maxLength) {
    		throw new InvalidVUITagException("HNS", "House Number Suffix is longer than "+_maxLength+" chars");
    	}
    	
    	if(!isValid(hns)) {
    		throw new InvalidVUITagException("HNS", "House Number Suffix has invalid characters");
    	}
    	
    	this.value = hns;
    }
    
    private boolean isValid(String value) {
    	// matches() must consume the whole string; a partial match does not count.
    	Matcher m = p.matcher(value.subSequence(0, value.length()));
        return m.matches();
    }
    
    public String getValue() {
        return value;
    }
    
    public void setValue(String value) throws InvalidVUITagException {
    	
    	if(value==null || value.length()==0) {
        	throw new InvalidVUITagException("HNS", "House Number Suffix is empty");
        }
    	
    	if(value.length() > _maxLength) {
    		throw new InvalidVUITagException("HNS", "House Number Suffix is longer than "+_maxLength+" chars");
    	}
    	
    	if(!isValid(value)) {
    		throw new InvalidVUITagException("HNS", "House Number Suffix has invalid characters");
    	}
    	
    	this.value = value;
    }
    
    /**
     * The element is not attached to doc; the caller places it.
     */
    public Element getXMLElement(Document doc) {
		Element elem = doc.createElement("HNS");
		Text txt = doc.createTextNode(getValue());
		elem.appendChild(txt);
		return elem;
	}
    
    public String toString() {
        return getValue();
    }
    
    public static void main(String[] args) {
        try {
            HNS num = new HNS("79@-");
            System.out.println(num.getValue());
            // Both "79@-" and "4#" are valid, so this run prints two values and reaches neither
            // catch.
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
