/*
 * Validates a customer code of up to three characters from the same whitelist as CMT and CPF and
 * emits it as a CUS element. The constructor and setValue share the same ordered checks, and
 * setValue keeps the old value when a check fails.
 */
package com.cisco.e911.vui.tags;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CUS {
	private String value = null;
	/**
	 * The whitelist includes underscore and digits through \w, and allows whitespace, so "A 1" is
	 * accepted.
	 */
	private static Pattern p = Pattern.compile ( "[\\s\\w#@&*()+,.:;\"'/-]+" );
	private static int _maxLength = 3;

	public CUS( String value )
			throws com.cisco.e911.vui.tags.InvalidVUITagException {
		if( value == null || value.length() == 0 )
			throw new com.cisco.e911.vui.tags.InvalidVUITagException( "CUS",
					"Customer Code is empty" );

		// For example, "ABCD" fails here with the length message.
		if( value.length() > _maxLength )
			throw new com.cisco.e911.vui.tags.InvalidVUITagException( "CUS",
					"Customer Code is longer than " + _maxLength + " chars" );

		if( isValid( value ) )
			this.value = value;
		else
			throw new com.cisco.e911.vui.tags.InvalidVUITagException( "CUS",
					"Customer Code has invalid characters" );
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
			throw new com.cisco.e911.vui.tags.InvalidVUITagException( "CUS",
					"Customer Code is empty" );

		if( value.length() > _maxLength )
			throw new com.cisco.e911.vui.tags.InvalidVUITagException( "CUS",
					"Customer Code is longer than " + _maxLength + " chars" );

		if( isValid( value ) )
			this.value = value;
		else
			throw new com.cisco.e911.vui.tags.InvalidVUITagException( "CUS",
					"Customer Code has invalid characters" );
	}

	public org.w3c.dom.Element getXMLElement ( org.w3c.dom.Document doc ) {
		// The element name comes from ALITags, while the exception text above uses literal
		// strings.
		org.w3c.dom.Element elem = doc.createElement( ALITags._CUSTag );
		org.w3c.dom.Text txt = doc.createTextNode( getValue() );
		elem.appendChild( txt );
		return elem;
	}
	
	public String toString() {
		return getValue();
	}

	public static void main( String[] args ) {
		try {
			// "J@3" uses only allowed characters. "$K3" then fails on the $, and the
			// invalid-characters message is printed.
			CUS num = new CUS( "J@3" );
			System.out.println( num.getValue() );

			num.setValue( "$K3" );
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
