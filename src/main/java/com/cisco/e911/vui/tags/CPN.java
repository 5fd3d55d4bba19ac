/*
 * Validates a calling party number that must be exactly ten ASCII digits and emits it as a CPN
 * element, with messages built from the ALITags constants. The checks run in this order: empty,
 * too long, wrong length, bad characters. Each bad input therefore gets the first message that
 * applies, and the constructor and setValue behave the same.
 */
package com.cisco.e911.vui.tags;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CPN {
	private String value = null;
	/**
	 * The {10} quantifier fixes the count. By the time this runs the length is already known to be
	 * ten, so only the characters can fail.
	 */
	private static Pattern p = Pattern.compile ( "[0-9]{10}" );
	private static int _maxLength = 10;

	public CPN( String value )
			throws com.cisco.e911.vui.tags.InvalidVUITagException {
		if( value == null || value.length() == 0 )
			throw new com.cisco.e911.vui.tags.InvalidVUITagException( ALITags._CPNTag,
					ALITags._CPNField + " is empty" );

		// Kept before the exact-length test so an 11-character value reports "longer than" rather
		// than "not 10 digits long".
		if( value.length() > _maxLength )
			throw new com.cisco.e911.vui.tags.InvalidVUITagException( ALITags._CPNTag,
					ALITags._CPNField + " is longer than " + _maxLength + " chars" );

		// Catches short values. For example, "984938932" has nine characters and fails here with
		// "Calling Party Number is not 10 digits long".
		if (value.length() != _maxLength )
			throw new com.cisco.e911.vui.tags.InvalidVUITagException( ALITags._CPNTag,
					ALITags._CPNField + " is not " + _maxLength +" digits long" );

		if( isValid( value ) )
			this.value = value;
		else
			throw new com.cisco.e911.vui.tags.InvalidVUITagException( ALITags._CPNTag,
					ALITags._CPNField + " has invalid characters" );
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
			throw new com.cisco.e911.vui.tags.InvalidVUITagException( ALITags._CPNTag,
					ALITags._CPNField + " is empty" );

		if( value.length() > _maxLength )
			throw new com.cisco.e911.vui.tags.InvalidVUITagException( ALITags._CPNTag,
					ALITags._CPNField + " is longer than " + _maxLength + " chars" );

		if (value.length() != _maxLength )
			throw new com.cisco.e911.vui.tags.InvalidVUITagException( ALITags._CPNTag,
					ALITags._CPNField + " is not " + _maxLength +" digits long" );

		// Reached only with exactly ten characters. "12345abcde" would fail here on characters.
		if( isValid( value ) )
			this.value = value;
		else
			throw new com.cisco.e911.vui.tags.InvalidVUITagException( ALITags._CPNTag,
					ALITags._CPNField + " has invalid characters" );
	}

	public org.w3c.dom.Element getXMLElement ( org.w3c.dom.Document doc ) {
		org.w3c.dom.Element elem = doc.createElement( ALITags._CPNTag );
		org.w3c.dom.Text txt = doc.createTextNode( getValue() );
		elem.appendChild( txt );
		return elem;
	}
	
	public String toString() {
		return getValue();
	}

	public static void main( String[] args ) {
		try {
			// The nine-digit value fails the exact-length check, so the catch prints CPN and that
			// message. The setValue call below is never reached.
			CPN num = new CPN( "984938932" );
			System.out.println( num.getValue() );

			num.setValue( "fhd432" );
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
