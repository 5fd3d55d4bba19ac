/*
 * Checks a free-text comment of up to 30 characters against a whitelist of word characters,
 * whitespace and common punctuation, and emits it as a CMT element. The constructor and setValue
 * apply the same checks in the same order, so the held value is never null or empty. A failed
 * setValue keeps the earlier comment.
 */
package com.cisco.e911.vui.tags;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CMT {
	private String value = null;
	/**
	 * Allows \w (letters, digits, underscore), any whitespace, and # @ & * ( ) + , . : ; " ' / -.
	 * The hyphen sits last in the class so it is literal rather than a range.
	 */
	private static Pattern p = Pattern.compile ( "[\\s\\w#@&*()+,.:;\"'/-]+" );
	private static int _maxLength = 30;

	public CMT( String value )
			throws com.cisco.e911.vui.tags.InvalidVUITagException {
		if( value == null || value.length() == 0 )
			throw new com.cisco.e911.vui.tags.InvalidVUITagException( "CMT",
					"Comments is empty" );

		// A 31-character comment fails here before the pattern runs, so it gets the length message
		// even if its characters are allowed.
		if( value.length() > _maxLength )
			throw new com.cisco.e911.vui.tags.InvalidVUITagException( "CMT",
					"Comments is longer than " + _maxLength + " chars" );

		if( isValid( value ) )
			this.value = value;
		else
			throw new com.cisco.e911.vui.tags.InvalidVUITagException( "CMT",
					"Comments has invalid characters" );
	}

	private boolean isValid( String value ) {
		// matches() checks the full string, so a single disallowed character anywhere rejects the
		// whole comment.
		Matcher m = p.matcher( value.subSequence( 0, value.length() ) );
		return m.matches();
	}

	public String getValue() {
		return value;
	}

	public void setValue( String value ) throws com.cisco.e911.vui.tags.InvalidVUITagException {
		if( value == null || value.length() == 0 )
			throw new com.cisco.e911.vui.tags.InvalidVUITagException( "CMT",
					"Comments is empty" );

		if( value.length() > _maxLength )
			throw new com.cisco.e911.vui.tags.InvalidVUITagException( "CMT",
					"Comments is longer than " + _maxLength + " chars" );

		// The assignment happens only after every check passes.
		if( isValid( value ) )
			this.value = value;
		else
			throw new com.cisco.e911.vui.tags.InvalidVUITagException( "CMT",
					"Comments has invalid characters" );
	}

	public org.w3c.dom.Element getXMLElement ( org.w3c.dom.Document doc ) {
		org.w3c.dom.Element elem = doc.createElement( ALITags._CMTTag );
		org.w3c.dom.Text txt = doc.createTextNode( getValue() );
		elem.appendChild( txt );
		return elem;
	}
	
	public String toString() {
		return getValue();
	}

	public static void main( String[] args ) {
		try {
			CMT num = new CMT( "Ju10DAA:J#@" );
			System.out.println( num.getValue() );

			// "$(*!@AASK" is 9 characters and passes the length check, but $ and ! are outside the
			// class, so it is rejected with the invalid-characters message.
			num.setValue( "$(*!@AASK" );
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
