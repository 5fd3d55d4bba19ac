/*
 * Holds a completion date as a yyyy-MM-dd string and checks only its shape. On request it parses
 * the string into a java.util.Date. The constructor and setValue both run the empty, length and
 * pattern checks in that order and store the value only if all pass.
 */
package com.cisco.e911.vui.tags;

import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CPD {
	private String value = null;
	/**
	 * Checks shape only: four, two and two digits separated by hyphens. Month and day ranges are
	 * not checked. The pattern is exactly 10 characters, the same as _maxLength.
	 */
	private static Pattern p = Pattern.compile ( "[0-9]{4}-[0-9]{2}-[0-9]{2}" );
	private static int _maxLength = 10;

	public CPD( String value )
			throws com.cisco.e911.vui.tags.InvalidVUITagException {
		if( value == null || value.length() == 0 )
			throw new com.cisco.e911.vui.tags.InvalidVUITagException( "CPD",
					"Completion Date is empty" );

		if( value.length() > _maxLength )
			throw new com.cisco.e911.vui.tags.InvalidVUITagException( "CPD",
					"Completion Date is longer than " + _maxLength + " chars" );

		if( isValid( value ) )
			this.value = value;
		else
			throw new com.cisco.e911.vui.tags.InvalidVUITagException( "CPD",
					"Completion Date has invalid characters" );
	}

	private boolean isValid( String value ) {
		Matcher m = p.matcher( value.subSequence( 0, value.length() ) );
		return m.matches();
	}

	public String getValue() {
		return value;
	}

	/**
	 * Creates a new SimpleDateFormat on each call, so no formatter is shared between calls.
	 * Parsing uses the default time zone and lenient mode, so a month such as 13 rolls into the
	 * next year instead of raising ParseException.
	 */
	public java.util.Date getDate() throws ParseException {
		return new java.text.SimpleDateFormat ( "yyyy-MM-dd" ).parse ( value );
	}

	public void setValue( String value ) throws com.cisco.e911.vui.tags.InvalidVUITagException {
		if( value == null || value.length() == 0 )
			throw new com.cisco.e911.vui.tags.InvalidVUITagException( "CPD",
					"Completion Date is empty" );

		if( value.length() > _maxLength )
			throw new com.cisco.e911.vui.tags.InvalidVUITagException( "CPD",
					"Completion Date is longer than " + _maxLength + " chars" );

		if( isValid( value ) )
			this.value = value;
		else
			throw new com.cisco.e911.vui.tags.InvalidVUITagException( "CPD",
					"Completion Date has invalid characters" );
	}

	public org.w3c.dom.Element getXMLElement ( org.w3c.dom.Document doc ) {
		org.w3c.dom.Element elem = doc.createElement( ALITags._CPDTag );
		org.w3c.dom.Text txt = doc.createTextNode( getValue() );
		elem.appendChild( txt );
		return elem;
	}
	
	public String toString() {
		return getValue();
	}

	public static void main( String[] args ) {
		try {
			CPD num = new CPD( "2007-12-31" );
			System.out.println( num.getValue() );
			// For "2007-12-31" this prints the Date for local midnight on that day.
			System.out.println( num.getDate() );

			// The empty string hits the first check, so the catch prints CPD and "Completion Date
			// is empty".
			num.setValue( "" );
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
