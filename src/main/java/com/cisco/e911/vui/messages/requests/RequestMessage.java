/*
 * Holds the shared base for VUI request messages: one DOM document, a header, a trailer and a VUI
 * root element carrying namespace, version and schema-location attributes. The constructor reads
 * the schema URL from the connection parameters, then builds the header and trailer in the same
 * document. Subclasses fill root in constructRequest, and getRequestAsString serializes root, so
 * constructRequest has to run first or the output holds only the bare root element.
 */
package com.cisco.e911.vui.messages.requests;

import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.vui.connectivity.VUIConnectionParams;
import com.cisco.e911.vui.messages.InvalidVUIMessageException;
import com.cisco.e911.vui.tags.InvalidVUITagException;

import java.io.IOException;
import java.io.StringWriter;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class RequestMessage {
	protected RequestHeader header = null;

	protected RequestTrailer trailer = null;

	protected Element root = null;

	/**
	 * Every node that is appended to root is created from this document, including the header, the
	 * trailer and each subclass payload.
	 */
	protected Document doc = new DocumentImpl();

	protected RequestMessage() throws InvalidVUIMessageException {
		String schemaURL = "http://ilabvui.intrado.com/vui/schema/VUI.xsd";
		try {
			VUIConnectionParams params = new VUIConnectionParams();
			if (params.getSchemaURL() != null) {
				schemaURL = params.getSchemaURL();
			} else {
				// If the parameters give no URL, an empty string is used.
				schemaURL = "";
			}
		} catch (E911AdminException ex) {
			// Debug
			System.out.println(ex.getMessage());
			ex.printStackTrace(System.out);

			schemaURL = "";
			throw new InvalidVUIMessageException("Request Message",
					"No Schema URL specified");
		}

		// A null client version makes constructHeader use "1.1". Building the header also loads
		// the account ID and can throw.
		header = RequestHeader.constructHeader(doc, null);
		trailer = RequestTrailer.constructTrailer(doc);

		root = doc.createElement("VUI");
		Attr attrVersion = null;
		Attr attrXmlNs = doc.createAttribute("xmlns");
		attrXmlNs.setNodeValue("http://www.intrado.com/namespaces/vui");

		Attr attrXmlNsXsi = doc.createAttribute("xmlns:xsi");
		attrXmlNsXsi.setNodeValue("http://www.w3.org/2001/XMLSchema-instance");

		attrVersion = doc.createAttribute("ver");
		attrVersion.setNodeValue("1.0");

		// The value is the namespace, a space, then the schema URL, so an empty URL leaves a
		// trailing space.
		Attr attrSchemaLocation = doc.createAttribute("xsi:schemaLocation");
		attrSchemaLocation.setNodeValue("http://www.intrado.com/namespaces/vui"
				+ " " + schemaURL);

		root.setAttributeNode(attrXmlNs);
		root.setAttributeNode(attrXmlNsXsi);
		root.setAttributeNode(attrVersion);
		root.setAttributeNode(attrSchemaLocation);
	}

	/**
	 * The subclasses shown throw before touching root when a required tag is unset.
	 */
	public abstract void constructRequest() throws InvalidVUIMessageException,
			InvalidVUITagException;

	public RequestHeader getHeader() {
		return header;
	}

	public RequestTrailer getTrailer() {
		return trailer;
	}

	public Element getRoot() {
		return root;
	}

	/**
	 * Returns the root as an XML string.
	 * 
	 * @return the request as XML
	 * @throws IOException
	 */
	public String getRequestAsString() throws IOException {
		OutputFormat formatter = new OutputFormat();
		formatter.setIndenting(true);
		formatter.setPreserveSpace(true);

		StringWriter sw = new StringWriter();

		XMLSerializer serializer = new XMLSerializer(sw, formatter);
		serializer.serialize(root);
		return sw.toString();

	}

	/**
	 * Return the whole request as an XML string.
	 */
	public String toString() {
		// On an IOException this prints the error and returns null.
		try {
			return getRequestAsString();
		} catch (IOException ex) {
			System.out.println(ex.getMessage());
			ex.printStackTrace(System.out);
			return null;
		}
	}

}
