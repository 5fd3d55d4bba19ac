package com.cisco.e911.offpremises;

import com.cisco.e911.util.E911AdminException;

import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * This is the class corresponding to the AXL getInfrastructureDevice request, to obtain the
 * name, BSSID (with mask) and location of a wireless access point by its uuid.
 */
public class AXLGetInfrastructureDevice extends AXLObject
{
	private String uuid = null;
	private String name = null;
	private String bssid = null;
	private String location = null;

	public AXLGetInfrastructureDevice(String uuid)
	{
		this.uuid = uuid;
	}

	public String getName()
	{
		return name;
	}

	public String getBssid()
	{
		return bssid;
	}

	public String getLocation()
	{
		return location;
	}

	@Override
	public String formAXLRequest()
	{
		String axlRequest = envelope("getInfrastructureDevice", getCUCMVersion(), "<uuid>" + escape(uuid) + "</uuid>");
		if (AXLConnection._tracer.isDebugEnabled())
		{
			AXLConnection._tracer.debug("AXLGetInfrastructureDevice.formAXLRequest axlRequest = " + axlRequest);
		}
		return axlRequest;
	}

	@Override
	public void parseAXLResponse(String axlResponse) throws E911AdminException, SAXException, IOException
	{
		Document doc = AXLUtils.getResponseDocument(axlResponse);
		if (doc.getElementsByTagName("infrastructureDevice").getLength() == 0)
		{
			AXLConnection._tracer.error("AXLGetInfrastructureDevice.parseAXLResponse No response for getInfrastructureDevice request for " + uuid);
			throw new E911AdminException("No response for getInfrastructureDevice request for " + uuid);
		}
		name = firstText(doc, "name");
		bssid = firstText(doc, "bssidWithMask");
		location = firstText(doc, "wapLocation");
	}

	/**
	 * The SOAP envelope of an AXL request: the axl:command element of the given API version
	 * holding body.
	 */
	static String envelope(String command, String version, String body)
	{
		return "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"> "
				+ "<SOAP-ENV:Body>"
				+ "<axl:" + command + " xmlns:axl=\"http://www.cisco.com/AXL/API/" + version + "\">"
				+ body
				+ "</axl:" + command + ">"
				+ "</SOAP-ENV:Body></SOAP-ENV:Envelope>";
	}

	/**
	 * The value as XML text.
	 */
	static String escape(String value)
	{
		if (value == null)
		{
			return "";
		}
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	/**
	 * The text of the first element of that name, or null when there is none; "" when it is empty.
	 */
	static String firstText(Document doc, String tag)
	{
		NodeList list = doc.getElementsByTagName(tag);
		if (list == null || list.getLength() == 0)
		{
			return null;
		}
		return list.item(0).getTextContent();
	}
}
