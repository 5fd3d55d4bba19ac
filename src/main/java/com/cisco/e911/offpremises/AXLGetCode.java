package com.cisco.e911.offpremises;

import com.cisco.e911.util.E911AdminException;

import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class AXLGetCode 
{
	
	private String userName = null; // user name as passed in
	private String password = null; // password as passed in
	private int code;

	public AXLGetCode() 
	{
		
	}

	public int code() 
	{
		return code;
	}


	public void parseAXLResponse(String axlResponse) throws E911AdminException, SAXException, IOException 
	{
		// Extracting the XML Document in the response so that we can parse it using DOM
		Document doc  = AXLUtils.getResponseDocument(axlResponse); // Get XML portion
		
		
		
		NodeList nodeList = doc.getElementsByTagName("code");

		/*
		 * There should be only one element having node name as "code",
		 * get the first element from node list
		 */
        if(nodeList == null || nodeList.getLength() == 0) 
        {
            AXLConnection._tracer.error("No response for doAuthenticateUser request");
            throw new E911AdminException("No response for doAuthenticateUser request");
        }
        Node node = nodeList.item(0);
        
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			/*
			 * the first child of the "code" element holds its value
			 */
			Integer authStatus = new Integer(node.getChildNodes().item(0).getNodeValue());
			code = authStatus.intValue();
			if (AXLConnection._tracer.isDebugEnabled()) {
				AXLConnection._tracer.debug("AXLGetCode.parseAXLResponse user = " + this.userName + "; code = " + code);
			}
		}
	}
}
