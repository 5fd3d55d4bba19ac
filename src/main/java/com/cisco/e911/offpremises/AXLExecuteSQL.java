/*
 * Places the SQL text given to the constructor inside the sql element of an executeSQLQuery SOAP
 * body, whose AXL namespace ends with getCUCMVersion().
 */
package com.cisco.e911.offpremises;

import com.cisco.e911.util.E911AdminException;

import java.io.IOException;

import org.xml.sax.SAXException;

// Sends an SQL query to CUCM through the AXL executeSQLQuery request.
public class AXLExecuteSQL  extends AXLObject
{
	private String sqlquery = null;
	
	public AXLExecuteSQL(String sqlq)
	{
		this.sqlquery = sqlq;
	}
	
	
	public String formAXLRequest()
	{
		String axlRequest    = "";
			
		axlRequest  =  "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"> " +
				       "<SOAP-ENV:Body>" +
				       "<axl:executeSQLQuery xmlns:axl=\"http://www.cisco.com/AXL/API/"+ getCUCMVersion() + "\">" +
					   "<sql>" + sqlquery + "</sql>" +
					   "</axl:executeSQLQuery>" +
					   "</SOAP-ENV:Body></SOAP-ENV:Envelope>";
		
		if (AXLConnection._tracer.isDebugEnabled()) {
			AXLConnection._tracer.debug("AXLGetPkid.formAXLRequest axlRequest = " + axlRequest);
		}
		System.out.println("AXLGetPkid.formAXLRequest axlRequest = " + axlRequest);
		
		return axlRequest;
		
	}

	
	
	public void parseAXLResponse(String axlResponse) throws E911AdminException, SAXException, IOException
	{
		
	}



}
