/*
 * Parses an InfoCheckLevelOfServiceResponse reply into its ver attribute and the text of its
 * QueryID and LevelOfService children, all kept as strings. The constructor hands the root to
 * ResponseMessage and raises ErrorResponseException for an error reply; otherwise it parses the
 * inherited messageNode. parseResponse wraps this for raw text, and main prints the result for one
 * file.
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

public class LOSResponse extends ResponseMessage {
	private String version = null;

	private String queryID = null;
	private String los = null;
    
	public LOSResponse(Element root) throws InvalidVUIMessageException,
	   													  ErrorResponseException {
		super(root);
		// Throws before parsing, so on an error reply none of this class's fields are set and the
		// ErrorResponse travels inside the exception.
		if (this.isErrorResponse())
			throw new ErrorResponseException("Got an error response in InfoCheckLevelOfServiceResponse",this.getErrorResponse());
		parseMessage(this.messageNode);
	}

    /**
     * Only element children are read, and no code element is required here. A reply with neither
     * QueryID nor LevelOfService therefore parses successfully with both values null. A missing
     * ver attribute becomes an empty string.
     */
    protected void parseMessage(Node message) throws InvalidVUIMessageException{
    	if (!message.getLocalName().equals("InfoCheckLevelOfServiceResponse")){
    		throw new InvalidVUIMessageException("InfoCheckLevelOfServiceResponse",
    				"Name of root node does not match the VUI Spec");
    	}
    	NamedNodeMap map = message.getAttributes();
    	Node version =map.getNamedItem("ver");
    	if (version!=null) 
    		this.version = version.getNodeValue();
    	else
    		this.version = "";
    	NodeList nodelist = message.getChildNodes();
    	if((nodelist==null)||nodelist.getLength()<=0)
    		throw new InvalidVUIMessageException("InfoCheckLevelOfServiceResponse",
    		"No sub-nodes found under root node");
    	
    	for (int i=0;i<nodelist.getLength();i++) {
    		Node n = nodelist.item(i);
    		if (n.getNodeType()==Node.ELEMENT_NODE) {
    			if (n.getNodeName().equals("QueryID")){
    				// Takes the first child's value, which is the text when the element starts
    				// with text; a repeated QueryID overwrites the earlier one.
    				this.queryID = n.getChildNodes().item(0).getNodeValue();
    			} else if(n.getNodeName().equals("LevelOfService")){
    				this.los = n.getChildNodes().item(0).getNodeValue(); 				
    			}
    		}
    	}
    }	
    
    public String getLos() {
    	return los;
    }
    
    public String getQueryID() {
    	return queryID;
    }

    public String getVersion() {
		return this.version;
	}
    
	//** Static methods
    public static LOSResponse parseResponse(String response) 
    									throws InvalidVUIMessageException, 
    									IOException, 
    									SAXException,
    									ErrorResponseException { 
		// The Document comes from the inherited getResponseDocument, and its root element is
		// passed to the constructor unchanged.
		Document doc = getResponseDocument(response);
		return new LOSResponse(doc.getDocumentElement());
	}
	
    
    //** Utility methods
    public static void main(String[] args) {
    	LOSResponse response = null;
    	try {
    		response = parseResponse(new java.util.Scanner(new java.io.File("C:\\DATA\\CER\\CER7.0\\Args\\my\\my_los_response.xml"), "UTF-8").useDelimiter("\\A").next());
    		System.out.println("Version = " + response.getVersion());
    		System.out.println("Query Id = " + response.getQueryID());
    		System.out.println("LOS = " + response.getLos());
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
