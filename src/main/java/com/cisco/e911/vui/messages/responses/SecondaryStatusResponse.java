/*
 * Parses a VUI SecondaryStatusResponse into status codes, messages and a list of SecondaryStatus
 * records. parseResponse turns the XML string into a DOM, and the ResponseMessage constructor
 * pulls out HDR, TRL and the payload element. This class's constructor then either throws
 * ErrorResponseException for an ErrorResponse payload or calls parseMessage on it. parseMessage
 * fills the fields the getters read, so those getters hold parsed values only once construction
 * has finished.
 */
package com.cisco.e911.vui.messages.responses;

import com.cisco.e911.vui.messages.InvalidVUIMessageException;
import com.cisco.e911.vui.tags.InvalidVUITagException;
import com.cisco.e911.vui.tags.SecondaryStatus;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.Scanner;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class SecondaryStatusResponse extends ResponseMessage {

	private String version = null;
	private String queryStatusMessage = null;
	private String recordStatusMessage = null;	
	private int queryStatusCode;
	private int recordStatusCode;
	/**
	 * Replaced by the number of parsed SecondaryStatus elements at the end of parseMessage, and
	 * again on each getRecordCount call.
	 */
	private int recordCount = 100;
		
	/**
	 * Holds the records in document order; getSecondaryStatusElements hands out this same Vector.
	 */
	private Vector<SecondaryStatus> secondaryStatusElements = new Vector<SecondaryStatus>();

	
	public SecondaryStatusResponse(Element root) throws InvalidVUIMessageException, ErrorResponseException {
		// The super constructor sets messageNode to the last element child of Payload and builds
		// errResponse when that element is named ErrorResponse, so the check below can pass the
		// parsed error to the caller.
		super(root);		
		if (isErrorResponse())
			throw new ErrorResponseException("Got an error response in SecondaryStatusResponse", getErrorResponse());		
		// parseMessage runs here, after super, because it needs the messageNode that the base
		// constructor sets.
		parseMessage(messageNode);
	}
	
	@Override
	protected void parseMessage(Node message) throws InvalidVUIMessageException {
		// The payload element must have local name SecondaryStatusResponse; any other non-error
		// payload is rejected.
		if ( !(message.getLocalName().equals("SecondaryStatusResponse")))
			throw new InvalidVUIMessageException ("SecondaryStatusResponse", "Name of root node does not match the VUI Spec");

		NamedNodeMap map = message.getAttributes();
		Node versionNode = map.getNamedItem("ver");
		
		// A missing ver attribute gives an empty version rather than null.
		if (versionNode!=null) {
			version = versionNode.getNodeValue();
		}
		else
			version = "";
				

		NodeList nodelist = message.getChildNodes();
		if (nodelist==null || nodelist.getLength()<=0)
			throw new InvalidVUIMessageException("SecondaryStatusResponse", "No sub-nodes found under root node");
		else {
			// Child elements other than RC1, RC2 and SecondaryStatus are ignored; if RC1 or RC2
			// repeats, the later one overwrites the earlier code and message.
			for(int i=0;i<nodelist.getLength();i++) {				
				Node n = nodelist.item(i);

				if ( n.getNodeType() == Node.ELEMENT_NODE) {
					if (n.getNodeName().equals("RC1")) {
						// The RC1 text is parsed without trimming, so the element must hold only
						// the digits; for example, text 0 gives code 0.
						queryStatusCode = Integer.parseInt(n.getChildNodes().item(0).getNodeValue());
						NamedNodeMap rc1map = n.getAttributes();
						// The message attribute is required, and its absence aborts the whole
						// parse.
						if (rc1map.getNamedItem("message") == null)
							throw new InvalidVUIMessageException("SecondaryStatusResponse", "No Error Message attribute found in RC1");
						queryStatusMessage = rc1map.getNamedItem("message").getNodeValue();
					} else if (n.getNodeName().equals("RC2")) {
						recordStatusCode = Integer.parseInt(n.getChildNodes().item(0).getNodeValue());
						NamedNodeMap rc2map = n.getAttributes();
						if (rc2map.getNamedItem("message")==null)
							throw new InvalidVUIMessageException("SecondaryStatusResponse", "No Error Message attribute found in RC2");
						recordStatusMessage = rc2map.getNamedItem("message").getNodeValue();
					} else if (n.getNodeName().equals("SecondaryStatus")) {
						// Tag-level failures from SecondaryStatus, whether InvalidVUITagException
						// or ParseException, are rethrown as InvalidVUIMessageException carrying
						// their message.
						try {
							SecondaryStatus ss = new SecondaryStatus(n);
							secondaryStatusElements.add(ss);
						} catch(InvalidVUITagException ex) {
							throw new InvalidVUIMessageException("SecondaryStatusResponse", ex.getExceptionMessage());
						} catch(ParseException ex) {
							throw new InvalidVUIMessageException("SecondaryStatusResponse", ex.getMessage());
						}
					}						
					
				}
			}
			// With no SecondaryStatus children the count is 0, even though RC1 and RC2 were read.
			recordCount = secondaryStatusElements.size();
		}
	}
	
	
	/**
	 * Query status code, read from the RC1 element.
	 */
	public int getQueryStatusCode() {
		return queryStatusCode;
	}

	/**
	 * Query status message, read from the message attribute of RC1.
	 */
	public String getQueryStatusMessage() {
		return queryStatusMessage;
	}

	/**
	 * Count of records. Integer representation of a count of how many 
	 * SecondaryStatus elements are in this response.  
	 */
	public int getRecordCount() {
		// Recomputed from the Vector on each call, so it reflects any adds or removals made
		// through getSecondaryStatusElements.
		recordCount = secondaryStatusElements.size();
		return recordCount;
	}

	/**
	 * Record status code, read from the RC2 element.
	 */
	public int getRecordStatusCode() {
		return recordStatusCode;
	}

	/**
	 * Record status message, read from the message attribute of RC2.
	 */
	public String getRecordStatusMessage() {
		return recordStatusMessage;
	}

	/**
	 * The 'ver' attribute of the SecondaryStatusResponse element, or "" if absent.
	 */
	@Override
	public String getVersion() {		
		// Returns the value captured in parseMessage rather than the base class's
		// responseMessageVersion field.
		return version;
	}
	
	public Vector<SecondaryStatus> getSecondaryStatusElements() {
		return secondaryStatusElements;
	}
	
	public static SecondaryStatusResponse parseResponse(String response) throws InvalidVUIMessageException, IOException, SAXException, InvalidVUITagException, ParseException, ErrorResponseException {
		// getResponseDocument parses the string with external entities and external DTD loading
		// turned off.
		Document doc = getResponseDocument(response);
		// The document element is the Response root; an ErrorResponse payload comes back as
		// ErrorResponseException rather than as a returned object.
		return new SecondaryStatusResponse(doc.getDocumentElement());
	}
	
	
	public static void main(String[] argv) {
		
		SecondaryStatusResponse response = null;
		
		try {
			// A Scanner with the \A delimiter returns the whole file as one token, which is passed
			// in as the response string.
			response = parseResponse(new Scanner(new File("C:\\DATA\\CER\\CER7.0\\Args\\my\\my_secstatus_response.xml"), "UTF-8").useDelimiter("\\A").next());
			
			System.out.println("Query Status Code = " + response.getQueryStatusCode());
			System.out.println("Query Status Message = " + response.getQueryStatusMessage());
			System.out.println("Record Count = " + response.getRecordCount());
			System.out.println("Record Status Code = " + response.getRecordStatusCode());
			System.out.println("Record Status Message = " + response.getRecordStatusMessage());
			System.out.println("Version = " + response.getVersion());
			System.out.println("Header records = " + response.getHeader().getRecordCount());
			System.out.println("Trailer records = " + response.getTrailer().getRecordCount());
			
			Vector<SecondaryStatus> v = response.getSecondaryStatusElements();
			
			// Loops up to getRecordCount, which equals the Vector size, so elementAt stays in
			// range.
			for (int i=0;i<response.getRecordCount();i++) {
				SecondaryStatus ss = v.elementAt(i);
				System.out.println("-------------------------");
				System.out.println("Secondary Status element");
				System.out.println("-------------------------");
				System.out.println(ss.getCpn());
				System.out.println(ss.getResponeType());
				System.out.println(ss.getDer());
				System.out.println(ss.getDtk());
				System.out.println(ss.getOrd());
				System.out.println(ss.getFoc());
				System.out.println(ss.getSta());
				System.out.println(ss.getCpf());
				System.out.println(ss.getRco());
				System.out.println(ss.getStc());
				System.out.println(ss.getRcmt());						
			}
			
		} catch(ErrorResponseException ex) {
			// An ErrorResponse payload lands here, with the ErrorResponse built by the base
			// constructor passed in the exception.
			System.out.println("Caught ErrorResponseException");
			System.out.println("Message : " + ex.getExceptionMessage());
			ErrorResponse err = ex.getErrorResponse();
			System.out.println("Error Code = " + err.getErrorCode());
			System.out.println("Error Message = " + err.getErrorMessage());
			System.out.println("Version = " + err.getVersion());
			System.out.println("Request message = " + err.getRequestMessage());
		} catch(Exception ex) {
			System.out.println(ex.getMessage());
			ex.printStackTrace();
		}
	}

}
