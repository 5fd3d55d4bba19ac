package com.cisco.e911.offpremises;

import java.io.IOException;
import java.io.StringReader;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Utils for getting the AXL Response.
 */
public class AXLUtils {

	
	/** @param response String
    * @return Document
    * @throws IOException
    * @throws SAXException
    */
   public static Document getResponseDocument(String response)
        throws IOException, SAXException
   {
       // A new parser is made on every call, so this static method shares no parser state between
       // callers.
       DOMParser parser = new DOMParser();
       // Reject DOCTYPE declarations so no external entities are resolved
       parser.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
       // The whole response is parsed from memory. Malformed XML throws SAXException.
       StringReader reader = new StringReader(response);
       InputSource src = new InputSource(reader);
       parser.parse(src);
       return parser.getDocument();
   }
}
