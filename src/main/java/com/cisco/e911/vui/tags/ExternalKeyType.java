/*
 * Restricts an External Key Type to one of three fixed strings and emits it as an ExternalKeyType
 * XML element. The strings are copied into a static Vector once when the class loads. setValue,
 * which the constructor also uses, checks for null or empty, then length, then list membership,
 * and throws InvalidVUITagException tagged "ExternalKeyType" at the first failure.
 */
package com.cisco.e911.vui.tags;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * External Key Type.
 */
public class ExternalKeyType {
	
	private String value = null;
    private static String[] allowedValues = {"IEEE-EUI-48",
                                             "IEEE-EUI-64",
                                             "OTHER"};
    /**
     * Declared before the static block, so it already exists when the block fills it during class
     * loading.
     */
    private static Vector<String> v = new Vector<String>(allowedValues.length);
    
    /**
     * 11 is the length of "IEEE-EUI-48" and "IEEE-EUI-64", the longest allowed values, so anything
     * longer could not be in the list anyway.
     */
    private static int _maxLength = 11;
    
    static {
        for(int i = 0; i < allowedValues.length; i++) {
            v.add(allowedValues[i]);
        }
    }
	
    public ExternalKeyType(String value) throws InvalidVUITagException {
    	setValue(value);
    }
    
    private boolean isValid(String value) {
    	// Vector.contains compares with equals, so the match is exact and case-sensitive: "other"
    	// is rejected.
    	return v.contains(value);
    }
    
    public String getValue() {
        return value;
    }
    
    public void setValue(String value) throws InvalidVUITagException {
    
    	if(value==null || value.length()==0) {
        	throw new InvalidVUITagException("ExternalKeyType", "External Key Type is empty");
        }
    	
    	if(value.length() > _maxLength) {
    		throw new InvalidVUITagException("ExternalKeyType", "External Key Type is longer than "+_maxLength+" chars");
    	}
    	
    	if(!isValid(value)) {
    		throw new InvalidVUITagException("ExternalKeyType", "External Key Type has invalid characters");
    	}
    	
    	this.value = value;
    	
    }
    
    public Element getXMLElement(Document doc) {
		Element elem = doc.createElement("ExternalKeyType");
		Text txt = doc.createTextNode(getValue());
		elem.appendChild(txt);
		return elem;
	}
    
    public String toString() {
        return getValue();
    }
    
    public static void main(String[] args) {
        try {
            ExternalKeyType ekt = new ExternalKeyType("OTHER");
            System.out.println(ekt.getValue());
            ekt.setValue("IEEE-EUI-48");
            System.out.println(ekt.getValue());
            // "Invalid" is not in the list, so setValue throws; its message reads "invalid
            // characters" because that is the text used for any membership miss.
            ekt.setValue("Invalid");
            System.out.println(ekt.getValue());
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
