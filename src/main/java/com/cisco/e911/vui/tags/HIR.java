/*
 * Holds one High Range value of 1 to 10 characters from letters, digits, underscore, whitespace
 * and a fixed punctuation set, and emits it as an HIR XML element. The constructor and setValue
 * apply identical checks in order: null or empty, then length, then pattern. They throw
 * InvalidVUITagException tagged "HIR" at the first check that fails.
 */
package com.cisco.e911.vui.tags;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * High Range (HIR) field.
 */
public class HIR {
	
	private String value = null;
	
    /**
     * \w here means ASCII letters, digits and underscore; the hyphen is last in the class, so it
     * is taken literally.
     */
    private static Pattern p = Pattern.compile("[\\s\\w#@&*()+,.:;\"'/-]+");
    private static int _maxLength = 10;
    
    public HIR(String hir) throws InvalidVUITagException {
    	
    	if(hir==null || hir.length()==0) {
        	throw new InvalidVUITagException("HIR", "High Range is empty");
        }
    	
    	if(hir.length() > _maxLength) {
    		throw new InvalidVUITagException("HIR", "High Range is longer than "+_maxLength+" chars");
    	}
    	
    	if(!isValid(hir)) {
    		throw new InvalidVUITagException("HIR", "High Range has invalid characters");
    	}
    	
    	this.value = hir;
    }
    
    private boolean isValid(String value) {
    	// matches() requires the entire string to fit, so one bad character anywhere rejects it.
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
        	throw new InvalidVUITagException("HIR", "High Range is empty");
        }
    	
    	if(value.length() > _maxLength) {
    		throw new InvalidVUITagException("HIR", "High Range is longer than "+_maxLength+" chars");
    	}
    	
    	if(!isValid(value)) {
    		throw new InvalidVUITagException("HIR", "High Range has invalid characters");
    	}
    	
    	// Set only after every check passes; a throwing call leaves the earlier value.
    	this.value = value;
    }
    
    public Element getXMLElement(Document doc) {
		Element elem = doc.createElement("HIR");
		Text txt = doc.createTextNode(getValue());
		elem.appendChild(txt);
		return elem;
	}
    
    public static void main(String[] args) {
        try {
            // "9ADJA@#(32" is exactly ten characters, all in the class, so it is accepted at the
            // limit.
            HIR num = new HIR("9ADJA@#(32");
            System.out.println(num.getValue());
            // '!' is outside the class, so this call throws and the catch prints "HIR" and the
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
