/*
 * Parses the reply to an external key update, whose root element is ALIUpdateResponse, into a
 * version string, an RC1 response code and message, and optional ExternalKey and ExternalKeyType
 * tag objects. The constructor first lets ResponseMessage process the root. If the reply is an
 * error, it throws ErrorResponseException carrying the parsed ErrorResponse; otherwise it parses
 * the inherited messageNode. parseResponse is the entry point for raw text, and main is a manual
 * run that prints every field.
 */
package com.cisco.e911.vui.messages.responses;

import com.cisco.e911.vui.messages.InvalidVUIMessageException;
import com.cisco.e911.vui.tags.ExternalKey;
import com.cisco.e911.vui.tags.ExternalKeyType;
import com.cisco.e911.vui.tags.InvalidVUITagException;

import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ExternalKeyUpdateResponse extends ResponseMessage {
	private String version = null;

	private ExternalKey  externalKey  = null;
	private ExternalKeyType externalKeyType = null;
	private String responseMessage = null;
    private int responseCode;
    
	public ExternalKeyUpdateResponse(Element root) throws InvalidVUIMessageException,
	   													  InvalidVUITagException,
	   													  ErrorResponseException {
		super(root);
		// Checked before parsing, so an error reply never reaches parseMessage and the caller
		// receives the ErrorResponse itself.
		if (this.isErrorResponse())
			throw new ErrorResponseException("Got an error response in ALIUpdateResponse",this.getErrorResponse());
		parseMessage(this.messageNode);
	}

    /**
     * Walks only element children of the message, in document order. Unknown elements are ignored,
     * and a repeated element overwrites the earlier value. Absent elements leave the key, key type
     * and message null and the code 0, while a missing ver attribute becomes an empty string.
     */
    protected void parseMessage(Node message) throws InvalidVUIMessageException {
    	if (!message.getLocalName().equals("ALIUpdateResponse")){
    		throw new InvalidVUIMessageException("ALIUpdateResponse","Name of root node does not match the VUI Spec");
    	}
    	NamedNodeMap map = message.getAttributes();
    	Node version =map.getNamedItem("ver");
    	if (version!=null)
    		this.version = version.getNodeValue();
    	else
    		this.version = "";
    	NodeList nodelist = message.getChildNodes();
    	if((nodelist==null)||nodelist.getLength()<=0)
    		throw new InvalidVUIMessageException("ALIUpdateResponse","No sub-nodes found under root node");
    	for (int i=0;i<nodelist.getLength();i++) {
    		Node n = nodelist.item(i);
    		if (n.getNodeType()==Node.ELEMENT_NODE) {
    			if (n.getNodeName().equals("RC1")){
    				// RC1 must hold integer text, for example 0; other text makes Integer.parseInt
    				// throw NumberFormatException, which propagates unwrapped.
    				this.responseCode = Integer.parseInt(n.getChildNodes().item(0).getNodeValue());
    				NamedNodeMap rc1map = n.getAttributes();
    				if (rc1map.getNamedItem("message")==null)
    					throw new InvalidVUIMessageException("ALIUpdateResponse",
    													   "No Error Message attribute found in RC1");
    				else
    					this.responseMessage = rc1map.getNamedItem("message").getNodeValue();
				} else if(n.getNodeName().equals("ExternalKey")){
    				// Tag validation failures are rethrown as InvalidVUIMessageException with the
    				// tag's own message, so callers of parseMessage see one exception type.
    				try {
						this.externalKey = new ExternalKey(n.getChildNodes().item(0).getNodeValue());
					} catch (InvalidVUITagException ex) {
						throw new InvalidVUIMessageException("ALIUpdateResponse",
								ex.getExceptionMessage());
					} 
				} else if(n.getNodeName().equals("ExternalKeyType")){
    				try {
						this.externalKeyType = new ExternalKeyType(n.getChildNodes().item(0).getNodeValue()); 					
					} catch (InvalidVUITagException ex) {
						throw new InvalidVUIMessageException("ALIUpdateResponse",
								ex.getExceptionMessage());
					} 				
				}    			
    		}
    	}
	}	
    
    public ExternalKey getExternalKey() {
    	return this.externalKey;
    }

    public ExternalKeyType getExternalKeyType() {
    	return this.externalKeyType;
    }

	public String getVersion() {
		return this.version;
	}
	
	public int getResponseCode() {
		return this.responseCode;
	}
	
	public String getResponseMessage() {
		return this.responseMessage;
	}

	/**
	 * Builds the response from the document element of the Document returned by the inherited
	 * getResponseDocument; exceptions from either step pass straight to the caller.
	 */
	public static ExternalKeyUpdateResponse parseResponse(String response) 
										throws InvalidVUIMessageException, 
						   				IOException, SAXException, 
						   				InvalidVUITagException, 
						   				ErrorResponseException {
		Document doc = getResponseDocument(response);
		return new ExternalKeyUpdateResponse(doc.getDocumentElement());
	}	
    
    //** Utility methods
    public static void main(String[] args) {
    	ExternalKeyUpdateResponse response = null;
    	try {
    		// The \\A delimiter matches only at the start of input, so next() returns the whole
    		// file as one string.
    		response = parseResponse(new java.util.Scanner(new java.io.File("C:\\DATA\\CER\\CER7.0\\Args\\my\\my_update_response.xml"), "UTF-8").useDelimiter("\\A").next());
    		System.out.println("Version = " + response.getVersion());
    		System.out.println("Response code = " + response.getResponseCode());
    		System.out.println("Response Message = " + response.getResponseMessage());
    		if (response.getExternalKey()!=null)
    			System.out.println("ExternalKey = " + response.getExternalKey().getValue());
    		if (response.getExternalKeyType()!=null)
    			System.out.println("ExternalKeyType = " + response.getExternalKeyType().getValue());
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
