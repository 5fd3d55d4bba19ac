/*
 * Reads the daysToExpiry value from an AXL response into the int that isdaystoexpire returns.
 */
package com.cisco.e911.offpremises;

import com.cisco.e911.util.E911AdminException;

import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 *
 * This is the class corresponding to the AXL request/parse response
 * to obtain information the number of days password expires  
 */

public class AXLGetdaystoexpiry {

    private String userName = null;
    
    private String password = null;
    
    private int daystoexpiry;

    /**
     * Returns 0 until parseAXLResponse has stored a value.
     */
    public int isdaystoexpire() {
        return daystoexpiry;
    }

    public void parseAXLResponse(String axlResponse)
        throws E911AdminException, SAXException, IOException {

        Document doc = AXLUtils.getResponseDocument(axlResponse);
        NodeList nodeList = doc.getElementsByTagName("daysToExpiry");
        if (nodeList == null) {
            AXLConnection._tracer.error("No response for doAuthenticateUser request");
            throw new E911AdminException("No response for doAuthenticateUser request");
        } 
        // Only the first daysToExpiry element is read; any later ones are ignored.
        Node node = nodeList.item(0);
        if(node.getNodeType() == Node.ELEMENT_NODE)
        {
            // The element's first child text is parsed as a decimal integer, so "45" gives 45;
            // non-numeric text throws NumberFormatException.
            Integer authStatus = new Integer(node.getChildNodes().item(0).getNodeValue());
            daystoexpiry = authStatus.intValue();
            if (AXLConnection._tracer.isDebugEnabled()) {
                AXLConnection._tracer.debug("AXLGetdaystoexpiry.parseAXLResponse user = " + userName
                    + "; daystoexpiry = " + daystoexpiry);
            }
         }

    }
}
