/*
 * Holds an External Key that must be a hyphenated 8-4-4-4-12 group of hexadecimal digits, the UUID
 * layout, and emits it as an ExternalKey XML element. The constructor just calls setValue, so both
 * paths share one check sequence. That sequence throws InvalidVUITagException tagged "ExternalKey"
 * on failure.
 */
package com.cisco.e911.vui.tags;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * External Key.
 */
public class ExternalKey {
	private String value = null;
    /**
     * CASE_INSENSITIVE lets "CA761232-..." and "ca761232-..." both match; hyphens must sit exactly
     * between the groups.
     */
    private static Pattern p = Pattern.compile("([0-9a-f]){8}-([0-9a-f]){4}-([0-9a-f]){4}-([0-9a-f]){4}-([0-9a-f]){12}", Pattern.CASE_INSENSITIVE);
    
    /**
     * 8+4+4+4+12 hex digits plus 4 hyphens is 36, the exact length of a valid key; shorter input
     * passes this limit and fails at the pattern instead.
     */
    private static int _maxLength = 36;
    
    public ExternalKey(String externalKey) throws InvalidVUITagException {
    	// Delegating means the constructor and setter cannot drift apart in what they accept.
    	setValue(externalKey);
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
        	throw new InvalidVUITagException("ExternalKey", "External Key is empty");
        }
    	
    	if(value.length() > _maxLength) {
    		throw new InvalidVUITagException("ExternalKey", "External Key is longer than "+_maxLength+" chars");
    	}
    	
    	if(!isValid(value)) {
    		throw new InvalidVUITagException("ExternalKey", "External Key has invalid characters");
    	}
    	
    	this.value = value;
    }
    
    public Element getXMLElement(Document doc) {
		Element elem = doc.createElement("ExternalKey");
		Text txt = doc.createTextNode(getValue());
		elem.appendChild(txt);
		return elem;
	}
    
    public String toString() {
        return getValue();
    }
    
    public static void main(String[] args) {
        try {
            ExternalKey num = new ExternalKey("CA761232-ED42-11CE-BACD-00AA0057B223");
            System.out.println(num.getValue());
            num.setValue("ca761232-dd42-11ee-abcd-00AA0057B223");
            System.out.println(num.getValue());
            // "fhd432" is under 36 characters but does not fit the layout, so it throws with the
            // "invalid characters" message.
            num.setValue("fhd432");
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
