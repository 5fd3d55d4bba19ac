/*
 * Parses an MSAGQueryResponse reply into a query status (RC1), a record status (RC2) and a list of
 * MSAGData entries, one per MSAGData child in document order. The constructor lets ResponseMessage
 * process the root and throws ErrorResponseException holding the ErrorResponse for an error reply.
 * Otherwise it parses the inherited messageNode. Callers read the RC2 code through
 * moreRecordsExist to decide whether further records remain.
 */
package com.cisco.e911.vui.messages.responses;

import com.cisco.e911.vui.messages.InvalidVUIMessageException;
import com.cisco.e911.vui.tags.InvalidVUITagException;
import com.cisco.e911.vui.tags.MSAGData;
import com.cisco.e911.vui.tags.MSAGRange;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class MSAGQueryResponse extends ResponseMessage {

	private String version = null;
	private String queryStatusMessage = null;
	private String recordStatusMessage = null;
	private int queryStatusCode;
	private int recordStatusCode;
	/**
	 * Keeps its default of 100 until setRecordCount is called; parseMessage never reads or writes
	 * it.
	 */
	private int recordCount = 100;

	private Vector<MSAGData> msagData = null;

	public MSAGQueryResponse(Element root) throws InvalidVUIMessageException, ErrorResponseException {
		super(root);
		if (this.isErrorResponse())
			throw new ErrorResponseException("Got an error response in MSAGQueryResponse", this.getErrorResponse());
		parseMessage(this.messageNode);
	}

	/**
	 * Only element children are examined, matched by qualified node name, and unknown ones are
	 * ignored. Repeated RC1 or RC2 elements overwrite the earlier values. When one is missing, its
	 * code stays 0 and its message null, while a missing ver attribute becomes an empty string.
	 */
	protected void parseMessage(Node message) throws InvalidVUIMessageException {
		if (!message.getLocalName().equals("MSAGQueryResponse")) {
			throw new InvalidVUIMessageException("MSAGQueryResponse", "Name of root node does not match the VUI Spec");
		}
		NamedNodeMap map = message.getAttributes();
		Node version = map.getNamedItem("ver");
		if (version != null)
			this.version = version.getNodeValue();
		else
			this.version = "";
		NodeList nodelist = message.getChildNodes();
		if ((nodelist == null) || nodelist.getLength() <= 0)
			throw new InvalidVUIMessageException("MSAGQueryResponse", "No sub-nodes found under root node");

		// Created fresh on each parse, before the loop, so a reply without MSAGData elements
		// yields an empty list rather than null.
		msagData = new Vector<MSAGData>();
		for (int i = 0; i < nodelist.getLength(); i++) {
			Node n = nodelist.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				if (n.getNodeName().equals("RC1")) {
					this.queryStatusCode = Integer.parseInt(n.getChildNodes().item(0).getNodeValue());
					NamedNodeMap rc1map = n.getAttributes();
					if (rc1map.getNamedItem("message") == null)
						throw new InvalidVUIMessageException("MSAGQueryResponse",
								"No Error Message attribute found in RC1");
					else
						this.queryStatusMessage = rc1map.getNamedItem("message").getNodeValue();
				} else if (n.getNodeName().equals("RC2")) {
					// Same rules as RC1: the text must be an integer, otherwise
					// NumberFormatException passes through unwrapped, and a message attribute is
					// required.
					this.recordStatusCode = Integer.parseInt(n.getChildNodes().item(0).getNodeValue());
					NamedNodeMap rc2map = n.getAttributes();
					if (rc2map.getNamedItem("message") == null)
						throw new InvalidVUIMessageException("MSAGQueryResponse",
								"No Error Message attribute found in RC2");
					else
						this.recordStatusMessage = rc2map.getNamedItem("message").getNodeValue();
				} else if (n.getNodeName().equals("MSAGData")) {
					MSAGData d;
					try {
						// MSAGData reads the element itself. A tag validation failure aborts the
						// whole parse as InvalidVUIMessageException, so no partially filled
						// response is returned.
						d = new MSAGData(n);
						msagData.addElement(d);
					} catch (InvalidVUITagException ex) {
						throw new InvalidVUIMessageException("MSAGQueryResponse", ex.getExceptionMessage());
					}
				}
			}
		}
	}

	public int getRecordCount() {
		return recordCount;
	}

	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}

	public int getQueryStatusCode() {
		return this.queryStatusCode;
	}

	public int getRecordStatusCode() {
		return this.recordStatusCode;
	}

	public String getQueryStatusMessage() {
		return this.queryStatusMessage;
	}

	public String getRecordStatusMessage() {
		return this.recordStatusMessage;
	}

	public String getVersion() {
		return this.version;
	}

	/**
	 * When the reply has no RC2 element, the code keeps its default 0, so this also returns true;
	 * any nonzero code such as 1 returns false.
	 */
	public boolean moreRecordsExist() {
		// A record status code of 0 means further records are available
		if (this.recordStatusCode == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the stored Vector itself, so changes made by the caller show up in later calls.
	 */
	public Vector<MSAGData> getMsagData() {
		return msagData;
	}

	// ** Static methods
	public static MSAGQueryResponse parseResponse(String response)
			throws InvalidVUIMessageException, IOException, SAXException, InvalidVUITagException,
			ErrorResponseException {
		// Builds from the root of the Document returned by the inherited getResponseDocument;
		// exceptions from either step pass straight to the caller.
		Document doc = getResponseDocument(response);
		return new MSAGQueryResponse(doc.getDocumentElement());
	}

	public static void main(String[] args) {
		MSAGQueryResponse response = null;
		try {
			// \\A matches only at the start of input, so next() yields the whole file as one
			// string.
			response = parseResponse(new java.util.Scanner(new java.io.File("C:\\DATA\\CER\\CER7.0\\Args\\my\\my_msagquery_response.xml"), "UTF-8").useDelimiter("\\A").next());
			System.out.println("Version = " + response.getVersion());
			System.out.println("RC1 message = " + response.getQueryStatusMessage());
			System.out.println("RC1 code = " + response.getQueryStatusCode());
			System.out.println("RC2 message = " + response.getRecordStatusMessage());
			System.out.println("RC2 code = " + response.getRecordStatusCode());
			System.out.println("More records exist = " + response.moreRecordsExist());
			System.out.println("Header records = " + response.getHeader().getRecordCount());
			System.out.println("Trailer records = " + response.getTrailer().getRecordCount());
			Vector<MSAGData> msagdata = response.getMsagData();
			Iterator<MSAGData> iter1 = msagdata.iterator();
			while (iter1.hasNext()) {
				MSAGData data = iter1.next();
				System.out.println("-----------MSAGData---------");
				System.out.println("PRD : " + data.getPrd());
				System.out.println("STA : " + data.getSta());
				System.out.println("STN : " + data.getStn());
				System.out.println("MCN : " + data.getMcn());
				System.out.println("COI : " + data.getCoi());
				System.out.println("MSAGRange details\n");
				// Each MSAGData carries its own Vector of MSAGRange entries, numbered from 1 in
				// the output; EXC and SRT are printed only when non-null.
				Vector<MSAGRange> v = data.getMsagRanges();
				Iterator<MSAGRange> iter2 = v.iterator();
				int i = 1;
				while (iter2.hasNext()) {
					MSAGRange range = iter2.next();
					System.out.println("Range " + i);
					System.out.println("OEI : " + range.getOei());
					System.out.println("ESN : " + range.getEsn());
					System.out.println("HIR : " + range.getHir());
					System.out.println("LOR : " + range.getLor());
					if (range.getExc() != null)
						System.out.println("EXC : " + range.getExc());
					if (range.getSrt() != null)
						System.out.println("SRT : " + range.getSrt());
					i++;
				}
				System.out.println("---------------------------");
			}
		} catch (ErrorResponseException ex) {
			System.out.println("Caught ErrorResponseException");
			System.out.println("Message : " + ex.getExceptionMessage());
			ErrorResponse err = ex.getErrorResponse();
			System.out.println("Error Code = " + err.getErrorCode());
			System.out.println("Error Message = " + err.getErrorMessage());
			System.out.println("Version = " + err.getVersion());
			System.out.println("Request message = " + err.getRequestMessage());
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
			ex.printStackTrace();
		}
	}
}
