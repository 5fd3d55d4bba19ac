/*
 * Holds a single-digit type-of-service code and maps each digit to a fixed description through a
 * static lookup table filled once when the class loads. Instances validate the digit in the
 * constructor and setValue. getTYPValue is static, needs no instance and takes any string key.
 * getXMLElement nests the digit one level deeper than the other tags, as a TYP child of TYS.
 */
package com.cisco.e911.vui.tags;

import com.objectspace.jgl.HashMap;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class TYS {
	
	private String value = null;
	/**
	 * With matches() this accepts exactly one ASCII digit, so the length check before it only
	 * changes which message a two-character input gets.
	 */
	private static Pattern p = Pattern.compile("[0-9]");
	private static int _maxLength = 1;
	/**
	 * Keys are the strings "0" through "9", one for each digit the pattern accepts.
	 */
	private static HashMap map = new HashMap();
	
	static {
		map.put("0", "Not FX or Non-Published");
		map.put("1", "FX in 9-1-1 serving area");
		map.put("2", "FX outside 9-1-1- serving area");
		map.put("3", "Non-Published");
		map.put("4", "Non-Published FX in 9-1-1 serving area");
		map.put("5", "Non-Published FX outside 9-1-1 serving area");
		map.put("6", "Local Ported Number (LNP)");
		map.put("7", "Interim Ported Number");
		map.put("8", "PS/ALI Published");
		map.put("9", "PS/ALI Non-Published");
	}


	public TYS(String value) throws InvalidVUITagException {
		if (value == null || value.length() == 0){
			throw new InvalidVUITagException("TYS", "Type of Service is empty");			
		} else {
			if (value.length() > _maxLength) {
				throw new InvalidVUITagException("TYS", "Type of Service is longer than " +_maxLength + " chars");
			} else if (!this.isValid(value)) {
				throw new InvalidVUITagException("TYS", "Type of Service has invalid characters");
			}
			this.value = value;			
		}		
	}

	private boolean isValid(String value) {
		Matcher m = p.matcher(value.subSequence(0,value.length()));
		return (m.matches());
	}

	public String getValue() {
		return value;
	}
	
	public static String getTYPValue(String s) {
		// The lookup is by string key, e.g. "4" gives "Non-Published FX in 9-1-1 serving area";
		// the result is cast to String because the map returns Object.
		return (String) map.get(s);
	}

	public void setValue(String value) throws InvalidVUITagException {
		if (value == null || value.length() == 0) {
			throw new InvalidVUITagException("TYS", "Type of Service is empty");			
		} else {
			if (value.length() > _maxLength) {
				throw new InvalidVUITagException("TYS", "Type of Service is longer than " +_maxLength + " chars");
			} else if (!this.isValid(value)) {
				throw new InvalidVUITagException("TYS", "Type of Service has invalid characters");
			}
			this.value = value;			
		}		
	}

	public Element getXMLElement(Document doc) {
		Element elemTYS = doc.createElement("TYS");
		// Produces <TYS><TYP>4</TYP></TYS> for value "4".
		Element elemTYP = doc.createElement("TYP");
		Text txt = doc.createTextNode(this.getValue());
		elemTYP.appendChild(txt);
		elemTYS.appendChild(elemTYP);
		return elemTYS;
	}	

	public String toString() {
		return this.getValue();
	}

	public static void main(String[] args) {
		try {
			TYS num = new TYS("4");
			System.out.println(num.getValue());	
			System.out.println(getTYPValue(num.getValue()));
			num.setValue("9");
			System.out.println(num.getValue());	
			System.out.println(getTYPValue(num.getValue()));
		} catch (InvalidVUITagException ex) {
			System.out.println(ex.getVUITagName());
			System.out.println(ex.getExceptionMessage());
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
		}

	}

}
