/*
 * Reads an ErrorResponse DOM element into plain fields: the ver attribute, the integer code and
 * message attribute of its RC1 child, and the text of its REQ child. The package-private
 * constructor parses at once, so an instance exists only if parsing did not throw
 * InvalidVUIMessageException.
 */
package com.cisco.e911.vui.messages.responses;

import com.cisco.e911.vui.messages.InvalidVUIMessageException;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ErrorResponse {
	private String version = null;
	private String errorMessage = null;
	private int errorCode;
	private String requestMessage = null;
    
	ErrorResponse(Node root) throws InvalidVUIMessageException {
		parseMessage(root);
	}
	
	/**
	 * Only element children are examined, so whitespace text between tags is skipped. Unknown
	 * elements are ignored, and a repeated RC1 or REQ overwrites the earlier value. Without an RC1
	 * child, errorCode stays 0 and errorMessage stays null.
	 */
	private void parseMessage(Node message) throws InvalidVUIMessageException {
    	if (!message.getLocalName().equals("ErrorResponse")){
    		throw new InvalidVUIMessageException("ErrorResponse","Name of root node does not match the VUI Spec");
    	}
    	NamedNodeMap map = message.getAttributes();
    	Node version =map.getNamedItem("ver");
    	if (version!=null) 
    		this.version = version.getNodeValue();
    	else
    		this.version = "";
    	NodeList nodelist = message.getChildNodes();
    	if((nodelist==null)||nodelist.getLength()<=0)
    		throw new InvalidVUIMessageException("ErrorResponse","No sub-nodes found under root node");
    	
    	for (int i=0;i<nodelist.getLength();i++) {
    		Node n = nodelist.item(i);
    		if (n.getNodeType()==Node.ELEMENT_NODE) {
    			if (n.getNodeName().equals("RC1")){
    				// RC1 text must be an integer such as 42; other text makes Integer.parseInt
    				// throw NumberFormatException, which is not wrapped.
    				this.errorCode = Integer.parseInt(n.getChildNodes().item(0).getNodeValue());
    				NamedNodeMap rc1map = n.getAttributes();
    				if (rc1map.getNamedItem("message")==null)
    					throw new InvalidVUIMessageException("ErrorResponse",
    													   "No Error Message attribute found in RC1");
    				else
    					this.errorMessage = rc1map.getNamedItem("message").getNodeValue();
    			} else if(n.getNodeName().equals("REQ")){
    				// An empty REQ element yields an empty string rather than null.
    				this.requestMessage = (n.getFirstChild() != null) ? n.getFirstChild().getNodeValue() : "";
    			}
    		}
    	}
	}
	
	public String getVersion() {
		return version;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getRequestMessage() {
		return requestMessage;
	}
}
