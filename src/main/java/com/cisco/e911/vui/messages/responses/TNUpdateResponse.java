/*
 * Parses an ALIUpdateResponse XML message, keeping only the ver attribute, the RC1 code and
 * message, and the CPN value. parseResponse builds a DOM document via
 * ResponseMessage.getResponseDocument and passes the root to the constructor. The constructor lets
 * the superclass process the root, throws ErrorResponseException for error responses, and
 * otherwise runs parseMessage on the inherited messageNode.
 */
package com.cisco.e911.vui.messages.responses;

import com.cisco.e911.vui.messages.InvalidVUIMessageException;
import com.cisco.e911.vui.tags.CPN;
import com.cisco.e911.vui.tags.InvalidVUITagException;

import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class TNUpdateResponse extends ResponseMessage {

	private String version = null;
	private CPN cpn = null;
	private String responseMessage = null;
	private int responseCode;

    /**
     * Declares InvalidVUITagException, but parseMessage rewraps tag failures, so only
     * message-level and error-response exceptions come out of it.
     */
    public TNUpdateResponse(Element root) throws InvalidVUIMessageException, InvalidVUITagException, ErrorResponseException {
      super(root);
      if (isErrorResponse()) {
      	throw new ErrorResponseException("Got an error response in ALIUpdateResponse", getErrorResponse());
      }
      parseMessage(messageNode);
    }

    @Override
    protected void parseMessage(Node message) throws InvalidVUIMessageException {
      // The local-name check means a namespace prefix on the root does not matter.
      if (!message.getLocalName().equals("ALIUpdateResponse")) {
        throw new InvalidVUIMessageException("ALIUpdateResponse", "Name of root node does not match the VUI Spec");
      }
      NamedNodeMap map = message.getAttributes();
      Node versionNode = map.getNamedItem("ver");
      if (versionNode != null) {
        version = versionNode.getNodeValue();
      } else {
        // An absent ver attribute yields the empty string rather than null.
        version = "";
      }
      NodeList nodelist = message.getChildNodes();
      if (nodelist == null || nodelist.getLength() <= 0) {
        throw new InvalidVUIMessageException("ALIUpdateResponse", "No sub-nodes found under root node");
      }
      // Only RC1 and CPN elements are read; every other child element is skipped, and a repeated
      // element overwrites the earlier value.
      for (int i = 0; i < nodelist.getLength(); i++) {
        Node n = nodelist.item(i);
        if (n.getNodeType() == Node.ELEMENT_NODE) {
			if (n.getNodeName().equals("RC1")) {
				// RC1 text such as "0" becomes code 0; non-numeric text throws
				// NumberFormatException from Integer.parseInt.
				responseCode = Integer.parseInt(n.getChildNodes().item(0).getNodeValue());
				NamedNodeMap rc1map = n.getAttributes();
				if (rc1map.getNamedItem("message") == null) {
					throw new InvalidVUIMessageException("ALIUpdateResponse", "No Error Message attribute found in RC1");
				}
				responseMessage = rc1map.getNamedItem("message").getNodeValue();				
			} else if (n.getNodeName().equals("CPN")) {
				try {
					// The CPN constructor may reject the value; its exception is rewrapped with
					// the tag's message kept.
					cpn = new CPN(n.getChildNodes().item(0).getNodeValue());
				} catch (InvalidVUITagException ex) {
					throw new InvalidVUIMessageException("ALIUpdateResponse", ex.getExceptionMessage());
				}
			} 
		}
      }
    }
    
	/**
	 * Null when the message had no CPN element.
	 */
	public CPN getCPN() {
		return cpn;
	}
	
	@Override
	public String getVersion() {
		return version;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public String getResponseMessage() {
		return responseMessage;
	}
	
  public static TNUpdateResponse parseResponse(String response) throws
      InvalidVUIMessageException, IOException, SAXException,
      InvalidVUITagException, ErrorResponseException {
    Document doc = ResponseMessage.getResponseDocument(response);
    return new TNUpdateResponse(doc.getDocumentElement());
  }

    /* Interim Test */
  public static void main(String[] args) {
    TNUpdateResponse response = null;
    try {
      response = parseResponse(new java.util.Scanner(new java.io.File("C:\\DATA\\CER\\CER7.0\\Args\\my\\my_update_response.xml"), "UTF-8").useDelimiter("\\A").next());
      //no error
      System.out.println("Version = " + response.getVersion());
	  System.out.println("Response code = " + response.getResponseCode());
	  System.out.println("Response Message = " + response.getResponseMessage());
      System.out.println("CPN = " + response.getCPN().getValue());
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
    }  catch (Exception ex) {
    	System.out.println(ex.getMessage());
    	ex.printStackTrace();
	}

  }
}
