/*
 * Reads the record count from a TRL element in the same way HDR is read. parseTrailer calls the
 * private constructor, which rejects any node whose local name is not TRL or which has no
 * children. It then takes the integer in the last REC child element. ResponseMessage uses it while
 * walking a response's children.
 */
package com.cisco.e911.vui.messages.responses;

import com.cisco.e911.vui.messages.InvalidVUIMessageException;

import java.io.IOException;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ResponseTrailer {
	

	/**
	 * Defaults to 0 when no REC element is present or REC is empty.
	 */
	private int recordCount = 0;	
		
	private ResponseTrailer(Node root) throws InvalidVUIMessageException {
		if ( !(root.getLocalName().equals("TRL")))
			throw new InvalidVUIMessageException("Trailer", "Name of trailer node does not match the VUI Spec");

		NodeList nodelist = root.getChildNodes();
		// An element with no children at all, such as an empty TRL tag, is rejected before any REC
		// search.
		if (nodelist==null || nodelist.getLength()<=0)
			throw new InvalidVUIMessageException("Trailer", "No sub-nodes found under root node");
		else {
			for(int i=0;i<nodelist.getLength();i++) {				
				Node n = nodelist.item(i);
				if ( (n.getNodeType() == Node.ELEMENT_NODE) && (n.getNodeName().equals("REC"))) {
					if (n.getChildNodes().getLength() > 0)
						recordCount = Integer.parseInt(n.getChildNodes().item(0).getNodeValue().trim());
					else
						recordCount = 0;
				}
			}
		}
	}
	
	/**
	 * Returns the record count (REC) in this trailer.
	 */
	public int getRecordCount() {
		return recordCount;
	}
	
	/**
	 * Converts a 'TRL' element in the response to a ResponseTrailer object  
	 * @param root The 'TRL' element in a response to parse. 
	 * @throws InvalidVUIMessageException
	 */
	public static ResponseTrailer parseTrailer(Node root) throws InvalidVUIMessageException {				
		return new ResponseTrailer(root);
	}

	public static void main(String[] args) {
		Document doc = null;
		DOMParser parser;
		
		try {
			parser = new DOMParser();
			parser.parse("C:\\DATA\\CER\\CER7.0\\Args\\my\\my_trailer.xml");
			doc = parser.getDocument();			
			ResponseTrailer trailer = parseTrailer(doc.getDocumentElement());
			System.out.println(trailer.getRecordCount());
		} catch(IOException ex) {
			System.out.println(ex.getMessage());
			ex.printStackTrace();
		} catch(Exception ex) {
			System.out.println(ex.getMessage());
			ex.printStackTrace();
		}
		
	}

}
