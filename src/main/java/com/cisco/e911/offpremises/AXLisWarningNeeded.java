/*
 * Parses an AXL response string and reads the first isWarningNeeded element's text as a boolean,
 * which it keeps in a flag that iswarningneeded() returns. If the response has no such element, it
 * logs an error and throws E911AdminException.
 */
package com.cisco.e911.offpremises;

import com.cisco.e911.util.E911AdminException;

import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

  /**
   * this class parses the doAuthenticateUser axl response for a user
   */
 public class AXLisWarningNeeded
 {
   private String userName = null;
   private String password = null;   
   /**
    * Stays false unless a parse succeeds on an element node.
    */
   private boolean iswarningneeded = false;

   public boolean iswarningneeded(){ return this.iswarningneeded;}
   
   
   /**
    * @param axlResponse String
    * @throws E911AdminException
    * @throws SAXException
    * @throws IOException
    */
   public void parseAXLResponse(String axlResponse)
       throws E911AdminException, SAXException, IOException
   {
       Document doc = AXLUtils.getResponseDocument(axlResponse);
       NodeList nodeList = doc.getElementsByTagName("isWarningNeeded");
       if (nodeList == null || nodeList.getLength() == 0)
       {
           AXLConnection._tracer.error("No response for doAuthenticateUser request");
           throw new E911AdminException("No response for doAuthenticateUser request");
       }
       
       // Only the first element in the list is used.
       Node node = nodeList.item(0);
       if (node.getNodeType() == Node.ELEMENT_NODE)
       {
           NodeList childNodes = node.getChildNodes();
           // Boolean(String) gives true only for "true" in any letter case, so "TRUE" gives true
           // and "yes" gives false; an empty element has no child, which makes this line throw.
           Boolean authStatus = new Boolean(childNodes.item(0).getNodeValue());

           this.iswarningneeded = authStatus.booleanValue();
           
           // Logs only when the flag came out true.
           if (AXLConnection._tracer.isDebugEnabled() && this.iswarningneeded )
           {
               AXLConnection._tracer.debug("AXLisWarningNeeded.parseAXLResponse user = " + this.userName + "; iswarningneeded = " + this.iswarningneeded );
                
           }
       }
   }
}
