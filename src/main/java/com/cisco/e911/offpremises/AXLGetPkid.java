package com.cisco.e911.offpremises;

import com.cisco.e911.util.E911AdminException;

import java.io.IOException;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 *
 * This is the class corresponding to the AXL request/parse response
 * that runs an SQL query and maps each device pkid to its device name
 */

public class AXLGetPkid extends AXLObject {

    private String sqlquery = null;
    
    private HashMap devicepkid =  new HashMap();

    /** 
       * constructor
       * @param sqlq query to be executed
       */ 
    public AXLGetPkid( String sqlq) {
        this.sqlquery = sqlq;
    }

    public HashMap getDevicespkid() {
        return devicepkid;
    }

    /**
     * form the AXL request
     */ 
    @Override
    public String formAXLRequest() {

        String axlRequest =
            "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"> "
            + "<SOAP-ENV:Body>"
            + "<axl:executeSQLQuery xmlns:axl=\"http://www.cisco.com/AXL/API/" 
            + getCUCMVersion()
            + "\">" 
            + "<sql>" + sqlquery + "</sql>"
            + "</axl:executeSQLQuery>"
            + "</SOAP-ENV:Body></SOAP-ENV:Envelope>";

        System.out.println("AXLGetPkid.formAXLRequest axlRequest = " + axlRequest);

        return axlRequest;
    }

    /**
     * parse the AXL Response
     * @param axlResponse response from CUCM
     * @throws E911AdminException exception to CERAdmin
     * @throws SAXException for XML parsing
     * @throws IOException for IO with CUCM
     */ 
    @Override
    public void parseAXLResponse(String axlResponse)
        throws E911AdminException, SAXException, IOException {
    
        AXLConnection._tracer.debug("AXLGetPkid.parseAXLResponse axlResponse = " + axlResponse);
        Document doc = AXLUtils.getResponseDocument(axlResponse);
        NodeList nodeList = doc.getElementsByTagName("row");
          for (int n = 0; n < nodeList.getLength(); n++)
        {
            Node node = nodeList.item(n);
            NodeList deviceNodes = node.getChildNodes();
            String deviceName = deviceNodes.item(0).getTextContent();
            Node pkidNode = deviceNodes.item(1).getFirstChild();
            String pkid = pkidNode == null ? null : pkidNode.getNodeValue();
            AXLConnection._tracer.debug("devName = " + deviceName);
            AXLConnection._tracer.debug("pkid = " + pkid);
            if( pkid != null)
                devicepkid.put(pkid, deviceName);
        }        
      }

        
    }
