package com.cisco.e911.vui.messages.responses;

import com.cisco.e911.vui.messages.InvalidVUIMessageException;

import java.io.IOException;
import java.io.StringReader;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This class is a representation of a generic response from the VUI Gateway. All
 * responses from the VUI Gateway match this format: <br>
 * 	
 * &lt;Response&gt; <br>
 * &lt;Response attr1=x &gt; <br>
 * 		&lt;Response attr2=y &gt; 	<br>
 * 		 ... until the last &lt;/Response&gt;
 * </p>
 * <p>
 * &lt;HDR&gt;	<br>
 * &lt;REC&gt;num of responses&lt;/REC&gt;	<br>
 * &lt;/HDR&gt;	<br>
 * 		
 * <p>	
 * &lt;Payload&gt;	<br>
 * 	... one of ErrorResponse, BulkQueryAddressResponse etc.	<br>
 * &lt;/Payload&gt;	<br>
 * 		
 * <p>
 * &lt;TRL&gt;	<br>
 * &lt;REC&gt;num of responses&lt;/REC&gt;	<br>
 *  &lt;/TRL&gt;	<br>
 *	&lt;/Response&gt; <br>
 * </p>
 * </p>
 * The ResponseMessage parses the &lt;Payload&gt; tag and produces either a 
 * properly parsed Response object or an ErrorResponse if the payload contains the
 * node &lt;ErrorResponse&gt;	<br>
 * 	
 * 
 */
public abstract class ResponseMessage {
	/**
	 * Fields set by the constructor; subclasses read messageNode and errResponse.
	 */
	protected ResponseHeader header = null;
	protected ResponseTrailer trailer = null;
	protected String responseMessageVersion = null; 
	protected Node messageNode=null;	
	protected ErrorResponse errResponse = null;
		
	/**
	 * Order matters: extractPayload must run before isErrorResponse, which reads messageNode. An
	 * error payload is only stored here, and each subclass decides whether to throw.
	 */
	protected ResponseMessage(Element root) throws InvalidVUIMessageException, ErrorResponseException {
		NodeList nodelist = root.getChildNodes();
		if (nodelist==null || nodelist.getLength()<=0)
			throw new InvalidVUIMessageException("Response Message", "No sub-nodes found under root node");
		else {
			extractHeaderTrailer(nodelist);			
			extractPayload(nodelist);
			if (messageNode==null)
				throw new InvalidVUIMessageException("Response Message", "No message element found under payload");
			
			if (isErrorResponse())
				errResponse = new ErrorResponse(messageNode);				
		}
	}

	/**
	 * HDR and TRL are optional, so their getters return null when absent. A repeated HDR or TRL
	 * replaces the earlier one.
	 */
	private void extractHeaderTrailer(NodeList nodelist) throws InvalidVUIMessageException {
		for(int i=0;i<nodelist.getLength();i++) {				
			Node n = nodelist.item(i);
			if ( (n.getNodeType() == Node.ELEMENT_NODE)) {
				if (n.getNodeName().equals("HDR"))
					header = ResponseHeader.parseHeader(n);
				else if (n.getNodeName().equals("TRL"))
					trailer = ResponseTrailer.parseTrailer(n);
			}
		}
	}

	/**
	 * messageNode ends up as the last element child of the last Payload, because earlier matches
	 * are overwritten. A Payload with no child nodes throws. One holding only whitespace leaves
	 * messageNode as it was.
	 */
	private void extractPayload(NodeList nodelist) throws InvalidVUIMessageException {
		for(int i=0;i<nodelist.getLength();i++) {				
			Node n = nodelist.item(i);
			if ( (n.getNodeType() == Node.ELEMENT_NODE)) {
				if (n.getNodeName().equals("Payload")) {
					NodeList payloadList = n.getChildNodes();
					if (payloadList==null || payloadList.getLength()<=0)
						throw new InvalidVUIMessageException("Response Message", "No sub-nodes found under payload");
					else { 
						for(int j=0;j<payloadList.getLength();j++) {
							Node msg = payloadList.item(j);
							if ( (msg.getNodeType() == Node.ELEMENT_NODE)) 
								messageNode = msg;
						}
					}
				}
			}
		}
	}
	/**
	 * This method returns true if the message node of the response is an ErrorResponse	 
	 * 
	 */
	protected boolean isErrorResponse() {
		// Exact name match on messageNode, which extractPayload is expected to have set. A
		// prefixed name such as "ns:ErrorResponse" does not match.
		if (messageNode.getNodeName().equals("ErrorResponse"))
			return true;

		return false;
	}

	/**
	 * Returns the version of the response message.
	 * 
	 * @return The version String
	 */
	public String getVersion() {
		return responseMessageVersion;
	}
	
	/**
	 * Returns the HDR element of the Response Message.
	 * 
	 * @return The HDR element of the Response Message
	 */
	public ResponseHeader getHeader() {
		return header;
	}

	/**
	 * Returns the TRL element of the Response Message.
	 * 
	 * @return The TRL element of the Response Message.
	 */
	public ResponseTrailer getTrailer() {
		return trailer;
	}	
	
	/**
	 * Returns the Error response contained within this response.<br>
	 * This method should be called only when you are sure that 
	 * the response is an ErrorResponse. 
	 * To check if the response is an ErrorResponse, use the isErrorResponse() method.
	 * 
	 * @return ErrorResponse object if this response is an ErrorResponse message, null otherwise
	 */
	public ErrorResponse getErrorResponse() {		
		return errResponse;		
	}
		
	/**
	 * This is a helper method to get the response string as a Document. 
	 * 
	 * @param response The xml response string
	 * @return Document DOM for the xml string
	 * @throws InvalidVUIMessageException
	 * @throws IOException
	 * @throws SAXException
	 */
	protected static Document getResponseDocument(String response) throws InvalidVUIMessageException, IOException, SAXException
	{
		DOMParser parser = new DOMParser();
		// Keep external entities and DTDs out of the response parse
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		// The string is read as characters, so an encoding declaration in the XML prolog does not
		// change how it is decoded.
		java.io.StringReader reader = new java.io.StringReader(response);
		InputSource src = new InputSource(reader);
		parser.parse(src);
		return parser.getDocument();
	}
	
	/**
	 * Subclasses fill their own fields from messageNode. The base constructor has finished before
	 * this is called.
	 */
	protected abstract void parseMessage(Node message) throws InvalidVUIMessageException;
}
