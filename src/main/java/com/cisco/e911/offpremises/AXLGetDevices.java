/*
 * Asks CUCM over AXL for one user's record by user id and keeps the names of the devices
 * associated with that user. The caller sends the text of formAXLRequest and hands the reply to
 * parseAXLResponse, after which getDevices gives the names in response order. Before any parse,
 * getDevices gives an empty list.
 */
package com.cisco.e911.offpremises;

import com.cisco.e911.util.E911AdminException;

import java.io.IOException;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * This is the class corresponding to the AXL getUser request, to obtain the names of the
 * devices associated with a user.
 */
public class AXLGetDevices extends AXLObject
{
	private String userName = null;
	private ArrayList<String> devices = new ArrayList<String>();

	public AXLGetDevices(String userName)
	{
		this.userName = userName;
	}

	public ArrayList<String> getDevices()
	{
		return devices;
	}

	@Override
	public String formAXLRequest()
	{
		String axlRequest = AXLGetInfrastructureDevice.envelope("getUser", getCUCMVersion(),
				"<userid>" + AXLGetInfrastructureDevice.escape(userName) + "</userid>");
		if (AXLConnection._tracer.isDebugEnabled())
		{
			AXLConnection._tracer.debug("AXLGetDevices.formAXLRequest axlRequest = " + axlRequest);
		}
		return axlRequest;
	}

	/**
	 * Collects the device elements of associatedDevices; a user with none gives an empty list.
	 */
	@Override
	public void parseAXLResponse(String axlResponse) throws E911AdminException, SAXException, IOException
	{
		Document doc = AXLUtils.getResponseDocument(axlResponse);
		// A reply with no user element throws, and any list from an earlier parse stays as it was.
		if (doc.getElementsByTagName("user").getLength() == 0)
		{
			AXLConnection._tracer.error("AXLGetDevices.parseAXLResponse No response for getUser request for user " + userName);
			throw new E911AdminException("No response for getUser request for user " + userName);
		}
		// A fresh list, so parsing again replaces the earlier names instead of adding to them.
		devices = new ArrayList<String>();
		NodeList assoc = doc.getElementsByTagName("associatedDevices");
		for (int i = 0; i < assoc.getLength(); i++)
		{
			NodeList children = assoc.item(i).getChildNodes();
			for (int j = 0; j < children.getLength(); j++)
			{
				Node device = children.item(j);
				// Only direct element children named device count, so whitespace text between the
				// tags is skipped.
				if (device.getNodeType() == Node.ELEMENT_NODE && device.getNodeName().equals("device"))
				{
					String name = device.getTextContent().trim();
					// Blank entries are dropped; for example, a device holding " SEP1 " followed
					// by an empty device gives [SEP1].
					if (name.length() > 0)
					{
						devices.add(name);
					}
				}
			}
		}
		if (AXLConnection._tracer.isDebugEnabled())
		{
			AXLConnection._tracer.debug("AXLGetDevices.parseAXLResponse user = " + userName + "; devices = " + devices);
		}
	}
}
