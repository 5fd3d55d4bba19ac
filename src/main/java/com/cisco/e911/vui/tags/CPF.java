/*
 * Validates a dial tone company ID of up to five whitelisted characters and emits it as a CPF
 * element. Its exception tag and messages are built from the ALITags constants, so changing the
 * label there changes these messages. The constructor and setValue share the same ordered checks.
 */
package com.cisco.e911.vui.tags;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;

public class CPF {
	private String value = null;
	/**
	 * Uses the same character class as CMT: \w, whitespace, and # @ & * ( ) + , . : ; " ' / -.
	 */
	private static Pattern p = Pattern.compile ( "[\\s\\w#@&*()+,.:;\"'/-]+" );
	private static int _maxLength = 5;

	public CPF( String value )
			throws com.cisco.e911.vui.tags.InvalidVUITagException {
		if( value == null || value.length() == 0 )
			throw new com.cisco.e911.vui.tags.InvalidVUITagException( ALITags._CPFTag,
					ALITags._CPFField + " is empty" );

		// For example, "ABCDEF" (six characters) fails here before the pattern is tried.
		if( value.length() > _maxLength )
			throw new com.cisco.e911.vui.tags.InvalidVUITagException( ALITags._CPFTag,
					ALITags._CPFField + " is longer than " + _maxLength + " chars" );

		if( isValid( value ) )
			this.value = value;
		else
			throw new com.cisco.e911.vui.tags.InvalidVUITagException( ALITags._CPFTag,
					ALITags._CPFField + " has invalid characters" );
	}

	private boolean isValid( String value ) {
		Matcher m = p.matcher( value.subSequence( 0, value.length() ) );
		return m.matches();
	}

	public String getValue() {
		return value;
	}

	public void setValue( String value ) throws com.cisco.e911.vui.tags.InvalidVUITagException {
		if( value == null || value.length() == 0 )
			throw new com.cisco.e911.vui.tags.InvalidVUITagException( ALITags._CPFTag,
					ALITags._CPFField + " is empty" );

		if( value.length() > _maxLength )
			throw new com.cisco.e911.vui.tags.InvalidVUITagException( ALITags._CPFTag,
					ALITags._CPFField + " is longer than " + _maxLength + " chars" );

		// Store only after all checks pass. A rejected value keeps the previous ID.
		if( isValid( value ) )
			this.value = value;
		else
			throw new com.cisco.e911.vui.tags.InvalidVUITagException( ALITags._CPFTag,
					ALITags._CPFField + " has invalid characters" );
	}
 
	public String toString() {
		return getValue();
	}

	public Element getXMLElement ( org.w3c.dom.Document doc ) {
		org.w3c.dom.Element elem = doc.createElement( ALITags._CPFTag );
		// The value is never null after construction, so the text node always has content.
		org.w3c.dom.Text txt = doc.createTextNode( getValue() );
		elem.appendChild( txt );
		return elem;
	}
	
	public static void main( String[] args ) {
		try {
			// "uA:#@" is exactly five allowed characters, so it passes. "$SK3" then fails on the
			// $.
			CPF num = new CPF( "uA:#@" );
			System.out.println( num.getValue() );

			num.setValue( "$SK3" );
			System.out.println( num.getValue() );
		}
		catch ( com.cisco.e911.vui.tags.InvalidVUITagException ex ) {
			System.out.println( ex.getVUITagName() );
			System.out.println( ex.getExceptionMessage() );
		}
		catch ( Exception ex ) {
			System.out.println( ex.getMessage() );
		}
   }


}
