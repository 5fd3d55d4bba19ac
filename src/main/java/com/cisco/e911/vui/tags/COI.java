/*
 * Validates a county ID of one to three ASCII letters, digits or whitespace characters and emits
 * it as a COI element. The constructor and setValue share the same ordered checks, and setValue
 * leaves the held value unchanged when one fails.
 */
package com.cisco.e911.vui.tags;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class COI {
	private String value = null;
	/**
	 * Only ASCII letters, digits and \s are allowed. A string of spaces such as "   " therefore
	 * passes, because the empty check rejects only length zero.
	 */
	private static Pattern p = Pattern.compile ( "[\\sA-Za-z0-9]+" );
	private static int _maxLength = 3;

	public COI( String value )
			throws com.cisco.e911.vui.tags.InvalidVUITagException {
		if( value == null || value.length() == 0 )
			throw new com.cisco.e911.vui.tags.InvalidVUITagException( "COI",
					"County ID is empty" );

		// "d 2" is three characters, exactly at the limit, so it passes here and matches the
		// pattern.
		if( value.length() > _maxLength )
			throw new com.cisco.e911.vui.tags.InvalidVUITagException( "COI",
					"County ID is longer than " + _maxLength + " chars" );

		if( isValid( value ) )
			this.value = value;
		else
			throw new com.cisco.e911.vui.tags.InvalidVUITagException( "COI",
					"County ID has invalid characters" );
	}

	private boolean isValid( String value ) {
		// The match must cover the whole value, not just a prefix.
		Matcher m = p.matcher( value.subSequence( 0, value.length() ) );
		return m.matches();
	}

	public String getValue() {
		return value;
	}

	public void setValue( String value ) throws com.cisco.e911.vui.tags.InvalidVUITagException {
		if( value == null || value.length() == 0 )
			throw new com.cisco.e911.vui.tags.InvalidVUITagException( "COI",
					"County ID is empty" );

		if( value.length() > _maxLength )
			throw new com.cisco.e911.vui.tags.InvalidVUITagException( "COI",
					"County ID is longer than " + _maxLength + " chars" );

		if( isValid( value ) )
			this.value = value;
		else
			throw new com.cisco.e911.vui.tags.InvalidVUITagException( "COI",
					"County ID has invalid characters" );
	}

	public org.w3c.dom.Element getXMLElement ( org.w3c.dom.Document doc ) {
		org.w3c.dom.Element elem = doc.createElement( ALITags._COITag );
		org.w3c.dom.Text txt = doc.createTextNode( getValue() );
		elem.appendChild( txt );
		return elem;
	}
	
	public String toString() {
		return getValue();
	}

	public static void main( String[] args ) {
		try {
			COI num = new COI( "d 2" );
			System.out.println( num.getValue() );

			// "$5K" fits the length, but $ is outside the class, so the invalid-characters
			// exception is caught and printed.
			num.setValue( "$5K" );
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
