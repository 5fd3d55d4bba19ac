/*
 * Validates a one-character class-of-service code and maps it to a description through a static
 * table that is filled once when the class loads. Each instance holds one checked code. The static
 * getTYPValue looks up any code without needing an instance. The XML form nests the code in a TYP
 * element inside a CLS element.
 */
package com.cisco.e911.vui.tags;

import com.objectspace.jgl.HashMap;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CLS {
	private String value = null;
	/**
	 * Exactly one of 0-9 or the listed letters. Anything longer is stopped earlier by the length
	 * check, so it gets the length message.
	 */
	private static Pattern p = Pattern.compile ( "[0-9ABCDEFJKGHV]" );
	/**
	 * The empty check and this limit together leave only single characters for the pattern to
	 * test.
	 */
	private static int _maxLength = 1;
	// class-of-service code -> type description
	private static HashMap map = new HashMap();

	public CLS( String value )
			throws com.cisco.e911.vui.tags.InvalidVUITagException {
		if( value == null || value.length() == 0 )
			throw new com.cisco.e911.vui.tags.InvalidVUITagException( "CLS",
					"Field of Service is empty" );

		if( value.length() > _maxLength )
			throw new com.cisco.e911.vui.tags.InvalidVUITagException( "CLS",
					"Field of Service is longer than " + _maxLength + " chars" );

		if( isValid( value ) )
			this.value = value;
		else
			throw new com.cisco.e911.vui.tags.InvalidVUITagException( "CLS",
					"Field of Service has invalid characters" );
	}

	private boolean isValid( String value ) {
		Matcher m = p.matcher( value.subSequence( 0, value.length() ) );
		return m.matches();
	}

	public String getValue() {
		return value;
	}

	/**
	 * Reads the table filled in the static block. Only the fifteen codes put there have
	 * descriptions; the pattern also admits C, D, E, F, J and K, which have no entry. The cast is
	 * needed because the JGL map stores plain Objects.
	 */
	public static String getTYPValue( String clsCode ) {
		return ( String ) map.get( clsCode );
	}

	/**
	 * Runs the same checks as the constructor. A failing value leaves the old code in place.
	 */
	public void setValue( String value ) throws com.cisco.e911.vui.tags.InvalidVUITagException {
		if( value == null || value.length() == 0 )
			throw new com.cisco.e911.vui.tags.InvalidVUITagException( "CLS",
					"Field of Service is empty" );

		if( value.length() > _maxLength )
			throw new com.cisco.e911.vui.tags.InvalidVUITagException( "CLS",
					"Field of Service is longer than " + _maxLength + " chars" );

		if( isValid( value ) )
			this.value = value;
		else
			throw new com.cisco.e911.vui.tags.InvalidVUITagException( "CLS",
					"Field of Service has invalid characters" );
	}

	public org.w3c.dom.Element getXMLElement ( org.w3c.dom.Document doc ) {
		org.w3c.dom.Element elemCLS = doc.createElement( ALITags._CLSTag );
		// The output shape is <CLS><TYP>V</TYP></CLS>. The text is the raw code, not the
		// description from the map.
		org.w3c.dom.Element elemTYP= doc.createElement( ALITags._TYPTag );
		org.w3c.dom.Text txt = doc.createTextNode( getValue() );
		elemTYP.appendChild( txt );
		elemCLS.appendChild( elemTYP );
		return elemCLS;
	}
	
	public String toString() {
		return getValue();
	}

	public static void main( String[] args ) {
		try {
			CLS num = new CLS( "V" );
			System.out.println( num.getValue() );
			// For "V" the lookup returns "VoIP". After setValue("A") it returns "Customer Owned
			// Coin".
			System.out.println( getTYPValue( num.getValue() ) );

			num.setValue( "A" );
			System.out.println( num.getValue() );
			System.out.println( getTYPValue( num.getValue() ) );
		}
		catch ( com.cisco.e911.vui.tags.InvalidVUITagException ex ) {
			System.out.println( ex.getVUITagName() );
			System.out.println( ex.getExceptionMessage() );
		}
		catch ( Exception ex ) {
			System.out.println( ex.getMessage() );
		}
   }

   static {
		// Runs once at class load, before any getTYPValue call can read the map. The keys are the
		// digits 1 to 9 and 0, plus A, B, G, H and V.
		map.put( "1", "Residence" );
		map.put( "2", "Business" );
		map.put( "3", "Residence PBX" );
		map.put( "4", "Business PBX" );
		map.put( "5", "Centrex" );
		map.put( "6", "Coin 1 Way Out" );
		map.put( "7", "Coin 2 Way" );
		map.put( "8", "Wireless Phase 0" );
		map.put( "9", "Residence OPX" );
		map.put( "0", "Business OPX" );
		map.put( "A", "Customer Owned Coin" );
		map.put( "B", "Generic Use" );
		map.put( "G", "Wireless Phase I" );
		map.put( "H", "Wireless Phase II" );
		map.put( "V", "VoIP" );
   }

}
