/*
 * Builds an AXL getCCMVersion SOAP request and stores the version string read from the reply in
 * one process-wide instance. getInstance hands out that instance, and formAXLRequest gives the
 * envelope text to send. The caller must pass the reply body to parseAXLResponse before getVersion
 * returns anything but its initial value.
 */
package com.cisco.e911.offpremises;

import com.cisco.e911.util.E911AdminException;

import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class AXLCCMList extends AXLObject
{
	private static  AXLCCMList _instance     = null;
	private         String     version       = "";
	
	
	public  String  getVersion()                 { return version; }
	public  void    setVersion(String version)   { this.version = version; }
	
	
	/**
	 * Synchronized so that two threads making the first call cannot each create an instance; later
	 * calls return the same object.
	 */
	public  static synchronized AXLCCMList getInstance()
	{
		if (_instance == null)
			_instance = new AXLCCMList();
		return _instance;
	}
	
	
	public String formAXLRequest()
	{
		String axlRequest    = "";
			
		axlRequest  =  "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"> " +
				       "<SOAP-ENV:Body>" +
				       "<axl:getCCMVersion xmlns:axl=\"http://www.cisco.com/AXL/API/"+ getCUCMVersion() + "\">" +
					   "<getCCMVersion></getCCMVersion>" +
					   "</axl:getCCMVersion>" +
					   "</SOAP-ENV:Body></SOAP-ENV:Envelope>";
		
		if (AXLConnection._tracer.isDebugEnabled()) {
			AXLConnection._tracer.debug("AXLCCMList.formAXLRequest axlRequest = " + axlRequest);
		}
		AXLConnection._tracer.debug("AXLCCMList.formAXLRequest axlRequest = " + axlRequest);
		
		return axlRequest;
		
	}
	
	
	
	
	public void parseAXLResponse(String axlResponse) throws E911AdminException, SAXException, IOException
	{
		AXLConnection._tracer.debug("AXLCCMList Response axlResponse = " + axlResponse);
		// Extracting the XML Document in the response so that we can parse it using DOM
		Document doc  = AXLUtils.getResponseDocument(axlResponse); // Get XML portion
		
		// Only the first version element is read. The check below rejects a reply that has no
		// version element, or one with an empty element, by throwing SAXException, and the stored
		// version is left unchanged.
		NodeList versionNL = doc.getElementsByTagName("version");
		if (versionNL.getLength() == 0 || versionNL.item(0).getFirstChild() == null)
			throw new SAXException("AXLCCMList: no version value in AXL response");
		this.version      = (versionNL.item(0).getChildNodes().item(0).getNodeValue());
		AXLConnection._tracer.debug("CUCMversion = " + version);
	}
	
	
	
	
}
