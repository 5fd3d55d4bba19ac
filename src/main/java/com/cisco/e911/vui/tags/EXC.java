/*
 * Holds one Exchange value of 1 to 4 characters drawn from letters, digits, underscore, whitespace
 * and a fixed punctuation set, and emits it as an EXC XML element. The constructor and setValue
 * repeat the same checks in the same order. They throw InvalidVUITagException tagged "EXC" at the
 * first failure, so the stored value is never null once the object exists.
 */
package com.cisco.e911.vui.tags;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * Exchange (EXC) field.
 */
public class EXC {
	
	private String value = null;
	
    /**
     * The class admits \s, \w (ASCII letters, digits, underscore) plus # @ & * ( ) + , . : ; " ' /
     * and a hyphen, which is literal because it is last; characters such as ! or $ fail.
     */
    private static Pattern p = Pattern.compile("[\\s\\w#@&*()+,.:;\"'/-]+");
    private static int _maxLength = 4;
    
    public EXC(String exc) throws InvalidVUITagException {
    	
    	if(exc==null || exc.length()==0) {
        	throw new InvalidVUITagException("EXC", "Exchange is empty");
        }
    	
    	// A five-character string stops here before the pattern is tried, so its message is about
    	// length.
    	if(exc.length() > _maxLength) {
    		throw new InvalidVUITagException("EXC", "Exchange is longer than "+_maxLength+" chars");
    	}
    	
    	if(!isValid(exc)) {
    		throw new InvalidVUITagException("EXC", "Exchange has invalid characters");
    	}
    	
    	this.value = exc;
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
        	throw new InvalidVUITagException("EXC", "Exchange is empty");
        }
    	
    	if(value.length() > _maxLength) {
    		throw new InvalidVUITagException("EXC", "Exchange is longer than "+_maxLength+" chars");
    	}
    	
    	if(!isValid(value)) {
    		throw new InvalidVUITagException("EXC", "Exchange has invalid characters");
    	}
    	
    	// Only reached after all three checks pass, so a failed call keeps the old value.
    	this.value = value;
    }
    
    /**
     * Returns a detached element holding the value as a text node; the caller appends it into doc.
     */
    public Element getXMLElement(Document doc) {
		Element elem = doc.createElement("EXC");
		Text txt = doc.createTextNode(getValue());
		elem.appendChild(txt);
		return elem;
	}
    
    public String toString() {
        return getValue();
    }
    
    public static void main(String[] args) {
        try {
            EXC num = new EXC("J:#1");
            System.out.println(num.getValue());
            // "!@E$" fits the four-character limit but '!' is outside the class, so setValue
            // throws and the second print never runs.
            num.setValue("!@E$");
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
