package com.cisco.e911.systemadmin;

import java.util.Hashtable;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX content handler for the ERL XML files (E911ValidUpd, one UpdReq element per record, one
 * child element per field in field order). Each UpdReq gives one Vector of the field texts, in
 * document order, added to resultVector; result maps each field element name (e.g. "ZNM") to the
 * text last read for it.
 */
public class E911XMLExplorer extends DefaultHandler
{
	private static final String RECORD_TAG = "UpdReq";

	public Hashtable result = new Hashtable();
	public Vector resultVector = new Vector();

	private Vector row = null;
	private StringBuffer text = null;

	/**
	 * Starts empty results; the earlier ones stay with whoever holds them.
	 */
	public void resetResult()
	{
		result = new Hashtable();
		resultVector = new Vector();
		row = null;
		text = null;
	}

	public void startElement(String uri, String localName, String qName, Attributes atts)
	{
		String name = elementName(localName, qName);
		if (name.equals(RECORD_TAG))
		{
			row = new Vector();
		}
		else if (row != null)
		{
			text = new StringBuffer();
		}
	}

	public void characters(char[] ch, int start, int length)
	{
		if (text != null)
		{
			text.append(ch, start, length);
		}
	}

	public void endElement(String uri, String localName, String qName)
	{
		String name = elementName(localName, qName);
		if (name.equals(RECORD_TAG))
		{
			if (row != null)
			{
				resultVector.addElement(row);
			}
			row = null;
		}
		else if (row != null && text != null)
		{
			String value = text.toString().trim();
			row.addElement(value);
			result.put(name, value);
			text = null;
		}
	}

	private static String elementName(String localName, String qName)
	{
		return (localName != null && localName.length() > 0) ? localName : qName;
	}
}
