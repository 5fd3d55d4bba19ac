/*
 * Asks CUCM over AXL for one line by its uuid and keeps its pattern as the extension. getExtension
 * stays null until parseAXLResponse succeeds.
 */
package com.cisco.e911.offpremises;

import com.cisco.e911.util.E911AdminException;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * This is the class corresponding to the AXL getLine request, to obtain the directory number
 * (pattern) of a line by its uuid.
 */
public class AXLGetExtension extends AXLObject
{
	private String lineUuid = null;
	private String extension = null;

	public AXLGetExtension(String lineUuid)
	{
		this.lineUuid = lineUuid;
	}

	public String getExtension()
	{
		return extension;
	}

	@Override
	public String formAXLRequest()
	{
		String axlRequest = AXLGetInfrastructureDevice.envelope("getLine", getCUCMVersion(),
				"<uuid>" + AXLGetInfrastructureDevice.escape(lineUuid) + "</uuid>");
		if (AXLConnection._tracer.isDebugEnabled())
		{
			AXLConnection._tracer.debug("AXLGetExtension.formAXLRequest axlRequest = " + axlRequest);
		}
		return axlRequest;
	}

	@Override
	public void parseAXLResponse(String axlResponse) throws E911AdminException, SAXException, IOException
	{
		// The text of the first pattern element anywhere in the reply is taken. A pattern element
		// that is present but empty gives "" and does not throw; only a reply with no pattern
		// element throws.
		extension = AXLGetInfrastructureDevice.firstText(AXLUtils.getResponseDocument(axlResponse), "pattern");
		if (extension == null)
		{
			AXLConnection._tracer.error("AXLGetExtension.parseAXLResponse No response for getLine request for line " + lineUuid);
			throw new E911AdminException("No response for getLine request for line " + lineUuid);
		}
	}
}
