/*
 * Parses an MSAGValidationResponse reply, keeping only the ver attribute and the integer code and
 * message of its RC1 child. The constructor is private, so parseResponse is the only way to build
 * one: it obtains a Document from the inherited getResponseDocument and passes in its root
 * element. The constructor lets ResponseMessage process the root and throws ErrorResponseException
 * carrying the ErrorResponse for an error reply. Otherwise it parses the inherited messageNode.
 */
package com.cisco.e911.vui.messages.responses;

import com.cisco.e911.vui.messages.InvalidVUIMessageException;

import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class MSAGPreValidationResponse extends ResponseMessage {

	private String responseMessage= null;
	private int responseCode;

	private MSAGPreValidationResponse(Element root) throws InvalidVUIMessageException, ErrorResponseException {
		super(root);
		if (this.isErrorResponse())
			throw new ErrorResponseException("Got an error response in MSAGValidationResponse",this.getErrorResponse());
		parseMessage(this.messageNode);
	}

    /**
     * Unlike the sibling responses, the version goes into the inherited responseMessageVersion
     * field, since this class declares no version field of its own; the getVersion used by main is
     * also inherited. Elements other than RC1 are ignored, and without RC1 the code stays 0 and
     * the message null.
     */
    protected void parseMessage(Node messageRoot) throws InvalidVUIMessageException {
    	if (!messageRoot.getLocalName().equals("MSAGValidationResponse")){
    		throw new InvalidVUIMessageException("MSAGValidationResponse",
    				"Name of root node does not match the VUI Spec");
    	}
    	NamedNodeMap map = messageRoot.getAttributes();
    	Node version =map.getNamedItem("ver");
    	if (version!=null)
    		this.responseMessageVersion = version.getNodeValue();
    	else
    		this.responseMessageVersion = "";
    	NodeList nodelist = messageRoot.getChildNodes();
    	if((nodelist==null)||nodelist.getLength()<=0)
    		throw new InvalidVUIMessageException("MSAGValidationResponse","No sub-nodes found under root node");
    	for (int i=0;i<nodelist.getLength();i++) {
    		Node n = nodelist.item(i);
    		if (n.getNodeType()==Node.ELEMENT_NODE) {
    			if (n.getNodeName().equals("RC1")){
    				// RC1 text must parse as an int, for example 0; otherwise
    				// NumberFormatException escapes unwrapped. A repeated RC1 overwrites the
    				// earlier code and message.
    				this.responseCode = Integer.parseInt(n.getChildNodes().item(0).getNodeValue());
    				NamedNodeMap rc1map = n.getAttributes();
    				if (rc1map.getNamedItem("message")==null)
    					throw new InvalidVUIMessageException("MSAGValidationResponse",
    													   "No Error Message attribute found in RC1");
    				else
    					this.responseMessage = rc1map.getNamedItem("message").getNodeValue();
				} 
    		}
    	}
	}	

	public int getResponseCode() {
		return this.responseCode;
	}
	
	public String getResponseMessage() {
		return this.responseMessage;
	}	
	
	//** Static methods
	public static MSAGPreValidationResponse parseResponse(String response) 
										throws InvalidVUIMessageException, 
						   				IOException, SAXException, ErrorResponseException {
		Document doc = getResponseDocument(response);
		return new MSAGPreValidationResponse(doc.getDocumentElement());
	}		
    //** Utility methods
    public static void main(String[] args) {
    	MSAGPreValidationResponse response = null;
    	try {
    		// Reads the whole file as one string, since \\A matches only at the start of input,
    		// then prints the parsed fields and the inherited header and trailer record counts.
    		response = parseResponse(new java.util.Scanner(new java.io.File("C:\\DATA\\CER\\CER7.0\\Args\\my\\my_msagprevalid_response.xml"), "UTF-8").useDelimiter("\\A").next());
    		System.out.println("Version = " + response.getVersion());
    		System.out.println("Response code = " + response.getResponseCode());
    		System.out.println("Response Message = " + response.getResponseMessage());
			System.out.println("Header records = " + response.getHeader().getRecordCount());
			System.out.println("Trailer records = " + response.getTrailer().getRecordCount());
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
