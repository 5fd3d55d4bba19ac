/*
 * Wraps a remote call forwarding number that must be 1 to 10 ASCII digits. Any other input is
 * rejected with an InvalidVUITagException tagged ALT, and a valid number is written out as a
 * single DOM element. The constructor and setValue run the same three checks in the same order, so
 * any value held has passed all of them.
 */
package com.cisco.e911.vui.tags;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ALT {
	private String value = null;
	/**
	 * This is a whole-string, digits-only pattern. The empty case is caught before it runs, so its
	 * one-or-more quantifier never has to reject an empty string.
	 */
	private static Pattern p = Pattern.compile ( "[0-9]+" );
	private static int _maxLength = 10;

	public ALT( String value )
			throws com.cisco.e911.vui.tags.InvalidVUITagException {
		if( value == null || value.length() == 0 )
			throw new com.cisco.e911.vui.tags.InvalidVUITagException( "ALT",
					"Remote Call Forwarding Number is empty" );

		// Checked before the pattern so an overlong value gets the length message. For example, an
		// 11-digit number fails here rather than as invalid characters.
		if( value.length() > _maxLength )
			throw new com.cisco.e911.vui.tags.InvalidVUITagException( "ALT",
					"Remote Call Forwarding Number is longer than " + _maxLength + " chars" );

		if( isValid( value ) )
			this.value = value;
		else
			throw new com.cisco.e911.vui.tags.InvalidVUITagException( "ALT",
					"Remote Call Forwarding Number has invalid characters" );
	}

	private boolean isValid( String value ) {
		// matches() requires the entire sequence to fit the pattern, so "12a" fails even though it
		// starts with digits.
		Matcher m = p.matcher( value.subSequence( 0, value.length() ) );
		return m.matches();
	}

	public String getValue() {
		return value;
	}

	/**
	 * Each check throws before the assignment, so a rejected value leaves the previous number in
	 * place.
	 */
	public void setValue( String value ) throws com.cisco.e911.vui.tags.InvalidVUITagException {
		if( value == null || value.length() == 0 )
			throw new com.cisco.e911.vui.tags.InvalidVUITagException( "ALT",
					"Remote Call Forwarding Number is empty" );

		if( value.length() > _maxLength )
			throw new com.cisco.e911.vui.tags.InvalidVUITagException( "ALT",
					"Remote Call Forwarding Number is longer than " + _maxLength + " chars" );

		if( isValid( value ) )
			this.value = value;
		else
			throw new com.cisco.e911.vui.tags.InvalidVUITagException( "ALT",
					"Remote Call Forwarding Number has invalid characters" );
	}

	public org.w3c.dom.Element getXMLElement ( org.w3c.dom.Document doc ) {
		org.w3c.dom.Element elem = doc.createElement( ALITags._ALTTag );
		// The value is never null once the object is built, so the element always has text, for
		// example <ALT>984938932</ALT>.
		org.w3c.dom.Text txt = doc.createTextNode( getValue() );
		elem.appendChild( txt );
		return elem;
	}
	
	public String toString() {
		return getValue();
	}

	public static void main( String[] args ) {
		try {
			ALT num = new ALT( "984938932" );
			System.out.println( num.getValue() );

			// "fhd432" passes the empty and length checks but fails the pattern, so the catch
			// prints ALT and the invalid-characters message.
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
