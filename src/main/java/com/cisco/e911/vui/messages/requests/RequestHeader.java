package com.cisco.e911.vui.messages.requests;

import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.vui.connectivity.VUIConnectionParams;
import com.cisco.e911.vui.messages.InvalidVUIMessageException;

import java.io.IOException;
import java.io.StringWriter;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * This class contains information descriptive of a Request. Information
 * detailing the header element are described in this class.
 * 
 */
public class RequestHeader {

	/**
	 * Prefix attached to the <code>acct</code> for the purposes of VUI
	 * communication with Intrado.
	 */
	private static String _accountIDPrefix = "VUI-";

	/**
	 * Account ID assigned by Intrado for VUI communication.
	 * 
	 * @see #loadAccountId()
	 */
	private static String acct = null;

	/**
	 * Client version being used.
	 */
	private String clientVersion = null;

	/**
	 * Header element of the request
	 */
	private Element root = null;

	/**
	 * Loads the VUI Account ID; prepending the correct prefix. An incorrect or
	 * unavailable account ID will cause the VUI Message to be marked invalid.
	 * 
	 * @throws InvalidVUIMessageException
	 */
	private static void loadAccountId() throws InvalidVUIMessageException {
		// Runs on every header construction and overwrites the shared static acct, so getAcct on
		// any header returns the most recently loaded value.
		try {
			VUIConnectionParams params = new VUIConnectionParams();
			if (params.getAccountID() == null) {
				throw new InvalidVUIMessageException("Header",
						"No Intrado Account ID specified");
			}

			// The prefix goes in front of the configured ID, so an ID of 1234 becomes VUI-1234.
			acct = _accountIDPrefix + params.getAccountID();

		} catch (E911AdminException ex) {
			// Debug
			System.out.println(ex.getMessage());
			ex.printStackTrace(System.out);

			// Configuration errors are turned into InvalidVUIMessageException so callers handle
			// one exception type. The original detail is only printed.
			throw new InvalidVUIMessageException("Header",
					"No Intrado Account ID present");
		}
	}

	/**
	 * Class constructor.
	 * 
	 * <p>
	 * Creates the header element based on the settings provided while creating
	 * the new header.
	 * 
	 * @param doc
	 *            Owner document
	 * @param clientVersion
	 *            Client version to use
	 */
	private RequestHeader(Document doc, String clientVersion)
			throws InvalidVUIMessageException {
		// The account must be loaded first because its value becomes the Acct text node. If
		// loading fails, no element is created.
		loadAccountId();
		this.clientVersion = clientVersion;

		// All nodes are created from the given doc because the header element is later inserted
		// into that document's tree, and DOM rejects nodes owned by another document.
		root = doc.createElement("HDR");

		Element acctElement = null;
		Element verElement = null;
		Element recElement = null;
		Text newlineText = null;
		newlineText = doc.createTextNode("\n");

		acctElement = doc.createElement("Acct");
		Text acctNoText = doc.createTextNode(acct);
		acctElement.appendChild(acctNoText);

		verElement = doc.createElement("ClientVersion");
		Text versionText = doc.createTextNode(this.clientVersion);
		verElement.appendChild(versionText);

		recElement = doc.createElement("REC");
		// The record count is always 1.
		Text recordsText = doc.createTextNode(Integer.toString(1));
		recElement.appendChild(recordsText);

		root.appendChild(newlineText.cloneNode(false));
		root.appendChild(acctElement);

		root.appendChild(newlineText.cloneNode(false));
		root.appendChild(verElement);

		root.appendChild(newlineText.cloneNode(false));
		root.appendChild(recElement);

		root.appendChild(newlineText);

	}

	/**
	 * Return the account number being used to connect to Intrado.
	 * 
	 * @return Intrado Account Number
	 */
	public String getAcct() {
		return acct;
	}

	/**
	 * Return the client version being used.
	 * 
	 * @return Client Version
	 */
	public String getClientVersion() {
		return clientVersion;
	}

	/**
	 * Return a reference to the DOM Element represented by the object.
	 * 
	 * @return DOM Element
	 */
	public Element getHeaderElement() {
		return root;
	}

	/**
	 * Returns the root as an XML string.
	 * 
	 * @return the header as XML
	 * @throws IOException
	 */
	public String serialized() throws IOException {
		OutputFormat formatter = new OutputFormat();
		formatter.setIndenting(true);
		// Whitespace is preserved so the newline text nodes are kept in the output.
		formatter.setPreserveSpace(true);

		StringWriter sw = new StringWriter();

		XMLSerializer serializer = new XMLSerializer(sw, formatter);
		serializer.serialize(root);
		return sw.toString();

	}

	/**
	 * Return the root (Header) as an XML string.
	 */
	public String toString() {
		try {
			return serialized();
		} catch (IOException ex) {
			// Debug
			System.out.println(ex.getMessage());
			ex.printStackTrace(System.out);
			// Returns null on a serialization failure, so callers of toString must allow for null.
			return null;
		}
	}

	/**
	 * Create a client header element describing the connection and client
	 * version being used. An empty client version defaults to 1.1.
	 * 
	 * @param doc
	 * @param clientVersion
	 * @return the new header
	 */
	public static RequestHeader constructHeader(Document doc, String clientVersion)
			throws InvalidVUIMessageException {
		// A null or blank version falls back to 1.1. Any other value is used untrimmed, so " 2.2 "
		// keeps its spaces.
		if (clientVersion == null || clientVersion.trim().length() == 0) {
			clientVersion = "1.1";
		}
		return new RequestHeader(doc, clientVersion);
	}

	public static void main(String[] args) {
		try {
			Document doc = new DocumentImpl();

			RequestHeader header = constructHeader(doc, "2.2");
			// acct is static, so this prints the value loaded by the header just built.
			System.out.println("Acct = " + acct);
			System.out.println("Client Version = " + header.getClientVersion());
			System.out.println(header.getHeaderElement().getNodeName());
			System.out.println(header.serialized());
		} catch (InvalidVUIMessageException ex) {
			System.out.println(ex.getExceptionMessage());
			ex.printStackTrace(System.out);
		} catch (IOException ex) {
			System.out.println(ex.getMessage());
			ex.printStackTrace(System.out);
		}
	}
}
