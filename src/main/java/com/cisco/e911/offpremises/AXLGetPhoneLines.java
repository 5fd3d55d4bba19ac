/*
 * Builds an AXL getPhone SOAP request for one device and reads the matching response back into
 * line data. formAXLRequest embeds the device name, set by the constructor or setDeviceName,
 * together with the API version the base class read at construction. parseAXLResponse stores the
 * uuid of each line's dirn and each line's e164Mask in two lists that the getters hand out.
 * parseAXLResponseForAccesspoint ignores those fields and returns a fresh CERPhoneDetails with
 * device name, model and extensions. main feeds a canned response through parseAXLResponse and
 * prints both lists.
 */
package com.cisco.e911.offpremises;

import com.cisco.e911.common.CERPhoneDetails;
import com.cisco.e911.util.E911AdminException;

import java.io.IOException;
import java.util.ArrayList;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 *
 * This is the class corresponding to the AXL getPhone request
 *  to obtain the lines attached to a phone
 *
 */

public class AXLGetPhoneLines extends AXLObject {

    /**
     * Only read by formAXLRequest and log text; if it is left unset, string concatenation puts the
     * text null into the request.
     */
    private String deviceName = null;
    
    /**
     * Dirn uuid attributes in document order; stays null until a parseAXLResponse call finds at
     * least one line element.
     */
    private ArrayList<String> lineList = null;
    
    /**
     * One entry per e164Mask element in document order, null where the mask is empty; with one
     * dirn and one mask per line, its indexes line up with lineList.
     */
    private ArrayList<String> e164MaskList = null;

    public AXLGetPhoneLines() {
    }

    /** 
       * constructor
       * @param deviceName for which to request line numbers
       */ 
    public AXLGetPhoneLines(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * set the device name
     */
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
     
    /**
     * returns the parsed phone lines
     */ 
    public ArrayList<String> getPhoneLines() {
        // Returns the stored list itself, so a caller's changes show here; a later parse that
        // finds lines assigns a new list to the field.
        return lineList;
    }
    
    public ArrayList<String> getE164MaskList() {
       return e164MaskList;
    }

    /**
     * form the AXL request
     */ 
    @Override
    public String formAXLRequest() {
    
    	// The version read by the base constructor drives both the element name chosen below and
    	// the namespace URI of the request.
    	String ccmVersion = getCUCMVersion();
        String phoneNameCmd = "phoneName";
        // Versions 8 and up name the device in a name element, older ones in phoneName; "8.5"
        // parses to 8.5, which is at least 8 and picks name, while "7.1" keeps phoneName. A
        // version that is not a decimal number makes parseDouble throw NumberFormatException.
        if (Double.parseDouble(ccmVersion) >= 8)
        	phoneNameCmd = "name";
        
        
        // For device X on version 8.5 this yields <name>X</name> inside a getPhone element in the
        // AXL 8.5 namespace.
        String axlRequest =
            "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"> "
    	        + "<SOAP-ENV:Body>"
    	        + "<axl:getPhone xmlns:axl=\"http://www.cisco.com/AXL/API/" 
    	        + ccmVersion
    	        + "\"> "
    	        + "<" + phoneNameCmd + ">" + deviceName + "</" + phoneNameCmd + ">";
        axlRequest +=
                "</axl:getPhone>"
                + "</SOAP-ENV:Body></SOAP-ENV:Envelope>";

        // The guard avoids building the log message when debug logging is off.
        if (AXLConnection._tracer.isDebugEnabled()) {
            AXLConnection._tracer.debug("AXLGetPhoneLines.formAXLRequest axlRequest = " + axlRequest);
        }

        return axlRequest;
    }

	/**
	 * Returns a new CERPhoneDetails filled from the response with the lowercase device name, the
	 * model and the extensions found under each line's dirn; the deviceName, lineList and
	 * e164MaskList fields are neither read nor changed.
	 */
	public CERPhoneDetails parseAXLResponseForAccesspoint(String axlResponse) throws E911AdminException, SAXException, IOException {

		CERPhoneDetails phoneDetails = new CERPhoneDetails();
		Document doc = AXLUtils.getResponseDocument(axlResponse);
		String[] m_extension = null;
		// Scratch buffer with 20 slots; cnt counts the filled ones, and that prefix is copied to
		// m_extension at the end.
		String[] templineList = new String[20];
		NodeList nodeListM = doc.getElementsByTagName("phone");
		if (nodeListM == null) {
			AXLConnection._tracer
					.debug("AXLGetPhoneLines.parseAXLResponse No response for getPhone request for device ");
			// Only a null list aborts with an exception; an empty one falls through.
			throw new E911AdminException(
					"No response for getPhone request for device ");
		} else {
			int size = -1;
			// An empty list is only logged; name and model then keep the empty strings set below,
			// and the details are still returned.
			if (nodeListM == null || (size = nodeListM.getLength()) == 0) {

				if (AXLConnection._tracer.isDebugEnabled()) {
					AXLConnection._tracer
							.debug("AXLGetPhoneLines.parseAXLResponse No phone nodes for device ");
				}
			}
			String name="";
			String model="";
			// Each phone element overwrites name and model, so when there are several, the last
			// one wins.
			for (int n = 0; n < nodeListM.getLength(); n++)
   			{
   				Node node = nodeListM.item(n);
   				NodeList phonenodes = node.getChildNodes();
   				// Children are read by position, index 0 as name and index 3 as model, which
   				// relies on the response listing them in that order with no whitespace text nodes
   				// between them; an element with no text leaves the previous value.
   				if(phonenodes.item(0).getChildNodes().getLength() > 0)
   					name=phonenodes.item(0).getChildNodes().item(0).getNodeValue();
   				// Printed to standard output for every phone element, independent of the tracer.
   				System.out.println("Name: " + name);
   				if(phonenodes.item(3).getChildNodes().getLength() > 0)
   					model=phonenodes.item(3).getChildNodes().item(0).getNodeValue();
   				System.out.println("Model: " + model);
   			}
   			
   			// Stored in lower case, so "ABC1" becomes "abc1".
   			phoneDetails.setDeviceName(name.toLowerCase());
			phoneDetails.setPhoneType(model);

			// Line elements are searched across the whole document, not only inside the phone
			// elements read above.
			NodeList nodeList = doc.getElementsByTagName("line");
			int cnt = 0;
			for (int i = 0; i < nodeList.getLength(); i++) {
				Node line = nodeList.item(i);
				if (line != null && line.getNodeType() == Node.ELEMENT_NODE) {
					NodeList dirnList = line.getChildNodes();
					if (dirnList != null) {
						int dsize = dirnList.getLength();
						for (int j = 0; j < dsize; j++) {
							Node tnode = dirnList.item(j);
							// Reset for every child, so only a dirn child can set it.
							String extn = "";
							if (tnode != null) {
								// Upper-casing makes the match ignore case, so dirn, Dirn and DIRN
								// all count.
								String nodeName = tnode.getNodeName()
										.toUpperCase();
								if (nodeName.equals("DIRN")) {
		   					    	NodeList dist = tnode.getChildNodes();
		   					    	// The extension is the text of the dirn's first child; a dirn
		   					    	// with no children, or whose first child has no text, leaves
		   					    	// extn empty and is skipped.
		   					    	if(dist.item(0) != null && dist.item(0).getChildNodes().getLength() > 0)
		   					    	{
		   					    	extn=dist.item(0).getChildNodes().item(0).getNodeValue();
		   					    	}
					    		} 
								
								// Children other than a matching dirn still hold the "" literal
								// assigned above and are not counted.
								if (extn != ""
										&& extn != null) {
									// Extensions keep document order; two lines whose dirns hold
									// 1001 and 1002 end with cnt 2 and m_extension {1001, 1002}.
									templineList[cnt] = extn;
									cnt++;
								}
							}
						}
					}
				}
			} // end for
			if (templineList.length >= 0) {
				// Trims the buffer to exactly cnt entries; when no extension is found, this is an
				// empty array, not null.
				m_extension = new String[cnt];
				System.arraycopy(templineList, 0, m_extension, 0, cnt);
			}
				
			phoneDetails.setExtensions(m_extension);

		}
		
		return phoneDetails;
	}

    /**
     * parse the AXL Response
     * @param axlResponse response from CUCM
     * @throws E911AdminException exception to CERAdmin
     * @throws SAXException for XML parsing
     * @throws IOException for IO with CUCM
     */
    @Override
	public void parseAXLResponse(String axlResponse) throws E911AdminException, SAXException, IOException {

        Document doc = AXLUtils.getResponseDocument(axlResponse);

        // Line elements anywhere in the document are taken, in document order.
        NodeList nodeList = doc.getElementsByTagName("line");

        if (nodeList == null) {
            AXLConnection._tracer.error("AXLGetPhoneLines.parseAXLResponse No response for getPhone request for device " + deviceName);
            // Only a null list raises this exception; an empty list is merely logged.
            throw new E911AdminException("No response for getPhone request for device " + deviceName);
        } else {
            int size = -1;
            // With no line elements the lists are not rebuilt, so they keep what an earlier call
            // stored, or null before any.
            if (nodeList == null || (size = nodeList.getLength()) == 0 ) {

                if (AXLConnection._tracer.isDebugEnabled()) {
                    AXLConnection._tracer.debug("AXLGetPhoneLines.parseAXLResponse No Line nodes for device " + deviceName);
                }

            } else {
            	
            	// New lists on each call that finds lines, so a previous parse's results are
            	// replaced, not appended to.
            	lineList = new ArrayList<String>();
            	e164MaskList = new ArrayList<String>();
                for (int i = 0; i < size ; i++) {
                    Node line = nodeList.item(i);
                    
                    if (line != null && line.getNodeType() == Node.ELEMENT_NODE) {
                        NodeList dirnList = line.getChildNodes();
                        
                        if (dirnList != null) {
                            int dsize = dirnList.getLength();
                            for (int j = 0; j < dsize; j++) {
                                Node tnode = dirnList.item(j);
                                if (tnode != null) {
                                    String nodeName = tnode.getNodeName().toUpperCase();
                                    if (nodeName.equals("DIRN")) {
                                        NamedNodeMap attribs = tnode.getAttributes();
                                        // Expects each dirn to carry a uuid attribute; the uuid,
                                        // not a directory number, is what lineList stores.
                                        Attr attrUID = (Attr) attribs.getNamedItem("uuid");
                                        String dirnUuid = attrUID.getNodeValue();
                                        if (AXLConnection._tracer.isDebugEnabled()) {
                                            AXLConnection._tracer.debug("AXLGetPhoneLines.parseAXLResponse device name " + deviceName
                                                + " dirn.uuid is " + dirnUuid);
                                        }
                                        lineList.add(dirnUuid);
                                    } else if (nodeName.equals("E164MASK")) {
                                        // An empty element such as <e164Mask/> has no child, so
                                        // null is added; every mask element adds one entry,
                                        // keeping the list in line order.
                                        Node e164MaskNode = tnode.getChildNodes().item(0);
                                        String e164Mask = null;
                                        if (e164MaskNode!= null) {
                                            e164Mask = e164MaskNode.getNodeValue();
                                            if (AXLConnection._tracer.isDebugEnabled()) {
                                                AXLConnection._tracer.debug("AXLGetPhoneLines.parseAXLResponse device name " + deviceName
                                                    + " e164 mask is " + e164Mask);
                                            }
                                        }
                                        e164MaskList.add(e164Mask);
                                        
                                    
                                    }
                                }
                            }
                        }
                    }
                }

                if (AXLConnection._tracer.isDebugEnabled()) {
                    AXLConnection._tracer.debug("AXLGetPhoneLines.parseAXLResponse device name " + deviceName
                            + " lineList is " + lineList);
                    AXLConnection._tracer.debug("AXLGetPhoneLines.parseAXLResponse device name " + deviceName
                            + " e164MaskList is " + e164MaskList);
                }
            }
        }
    
    }
    
    
    
    public static void main(String[] args)
    throws Exception {
    	
    	// The no-argument constructor leaves deviceName null, so log messages show null for the
    	// device.
    	AXLGetPhoneLines agpl = new AXLGetPhoneLines();
    	
    	// Sample response with three lines: all three dirn uuids go into lineList, but only the
    	// first line has a mask value, and the other two have empty e164Mask elements and add
    	// null.
    	agpl.parseAXLResponse("<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><SOAP-ENV:Header/><SOAP-ENV:Body><axl:getPhoneResponse xmlns:axl=\"http://www.cisco.com/AXL/API/6.0\" xmlns:xsi=\"http://www.cisco.com/AXL/API/6.0\"><return><device ctiid=\"11\" uuid=\"{9492048D-4BC0-4674-9A42-9C515D1FB95E}\"><name>SEP00082194AD24</name><description>Auto 23102</description><product>Cisco 7960</product><model>Cisco 7960</model><class>Phone</class><protocol>SCCP</protocol><protocolSide>User</protocolSide><devicePoolName>Default</devicePoolName><locationName>Hub_None</locationName><networkHoldMOHAudioSourceId>0</networkHoldMOHAudioSourceId><userHoldMOHAudioSourceId>0</userHoldMOHAudioSourceId><loadInformation special=\"false\"/><vendorConfig><disableSpeaker>false</disableSpeaker><disableSpeakerAndHeadset>false</disableSpeakerAndHeadset><pcPort>0</pcPort><settingsAccess>1</settingsAccess><garp>0</garp><voiceVlanAccess>0</voiceVlanAccess><videoCapability>0</videoCapability><autoSelectLineEnable>0</autoSelectLineEnable><webAccess>0</webAccess></vendorConfig><versionStamp>{1204608741-B3CD9C2D-A06B-4984-BC6A-83690B97045E}</versionStamp><traceFlag>false</traceFlag><mlppDomainId>-1</mlppDomainId><mlppIndicationStatus>Default</mlppIndicationStatus><preemption>Default</preemption><retryVideoCallAsAudio>true</retryVideoCallAsAudio><securityProfileName>Cisco 7960 - Standard SCCP Non-Secure Profile</securityProfileName><associatedPC/><lines><line index=\"1\" uuid=\"{C3139538-441F-465C-84F8-A9997C91FA16}\"><label/><display/><dirn uuid=\"{0CDC47B8-6FCF-813B-FD0B-D33992DD0D73}\"/><ringSetting>Ring</ringSetting><consecutiveRingSetting>Use System Default</consecutiveRingSetting><ringSettingIdlePickupAlert>Use System Default</ringSettingIdlePickupAlert><ringSettingActivePickupAlert>Use System Default</ringSettingActivePickupAlert><displayASCII/><e164Mask>804063XXXX</e164Mask><dialPlanWizardId>0</dialPlanWizardId><mwlPolicy>Use System Policy</mwlPolicy><maxNumCalls>4</maxNumCalls><busyTrigger>2</busyTrigger><callInfoDisplay><callerName>true</callerName><callerNumber>false</callerNumber><redirectedNumber>false</redirectedNumber><dialedNumber>true</dialedNumber></callInfoDisplay><recordingFlag>Call Recording Disabled</recordingFlag><audibleMWI>Default</audibleMWI><speedDial/><partitionUsage>General</partitionUsage></line><line index=\"2\" uuid=\"{044545FB-9CF1-BB69-5835-73A7355379BA}\"><label/><display/><dirn uuid=\"{D590E1D0-79AD-66A1-B4D4-90BC132DCA30}\"/><ringSetting>Use System Default</ringSetting><consecutiveRingSetting>Use System Default</consecutiveRingSetting><ringSettingIdlePickupAlert>Use System Default</ringSettingIdlePickupAlert><ringSettingActivePickupAlert>Use System Default</ringSettingActivePickupAlert><displayASCII/><e164Mask/><dialPlanWizardId>0</dialPlanWizardId><mwlPolicy>Use System Policy</mwlPolicy><maxNumCalls>4</maxNumCalls><busyTrigger>2</busyTrigger><callInfoDisplay><callerName>true</callerName><callerNumber>false</callerNumber><redirectedNumber>false</redirectedNumber><dialedNumber>true</dialedNumber></callInfoDisplay><recordingFlag>Call Recording Disabled</recordingFlag><audibleMWI>Default</audibleMWI><speedDial/><partitionUsage>General</partitionUsage></line><line index=\"3\" uuid=\"{6B5AAB9C-AF2A-667F-3E78-E08123F32EB5}\"><label/><display/><dirn uuid=\"{187BED1F-F04B-E30D-F59F-F56FC487BA50}\"/><ringSetting>Use System Default</ringSetting><consecutiveRingSetting>Use System Default</consecutiveRingSetting><ringSettingIdlePickupAlert>Use System Default</ringSettingIdlePickupAlert><ringSettingActivePickupAlert>Use System Default</ringSettingActivePickupAlert><displayASCII/><e164Mask/><dialPlanWizardId>0</dialPlanWizardId><mwlPolicy>Use System Policy</mwlPolicy><maxNumCalls>4</maxNumCalls><busyTrigger>2</busyTrigger><callInfoDisplay><callerName>true</callerName><callerNumber>false</callerNumber><redirectedNumber>false</redirectedNumber><dialedNumber>true</dialedNumber></callInfoDisplay><recordingFlag>Call Recording Disabled</recordingFlag><audibleMWI>Default</audibleMWI><speedDial/><partitionUsage>General</partitionUsage></line></lines><numberOfButtons>34</numberOfButtons><phoneTemplate uuid=\"{20C69A4A-E829-9CA2-B2D3-A760FD2F99DF}\"/><speeddials/><busyLampFields/><primaryPhoneName/><blfDirectedCallParks/><addOnModules/><services/><loginUserId/><currentConfig><userHoldMOHAudioSourceId>0</userHoldMOHAudioSourceId><phoneTemplate uuid=\"{20C69A4A-E829-9CA2-B2D3-A760FD2F99DF}\"/><mlppDomainId>-1</mlppDomainId><mlppIndicationStatus>Default</mlppIndicationStatus><preemption>Default</preemption><softkeyTemplateName/><ignorePresentationIndicators>false</ignorePresentationIndicators><callInfoPrivacyStatus>Default</callInfoPrivacyStatus><dndStatus>false</dndStatus></currentConfig><builtInBridgeStatus>Default</builtInBridgeStatus><callInfoPrivacyStatus>Default</callInfoPrivacyStatus><hlogStatus>On</hlogStatus><ownerUserId/><ignorePresentationIndicators>false</ignorePresentationIndicators><packetCaptureMode>None</packetCaptureMode><packetCaptureDuration>0</packetCaptureDuration><allowCtiControlFlag>true</allowCtiControlFlag><presenceGroupName>Standard Presence group</presenceGroupName><unattendedPort>false</unattendedPort><certificateOperation>No Pending Operation</certificateOperation><authenticationString/><certificateStatus>None</certificateStatus><upgradeFinishTime/><deviceMobilityMode>Default</deviceMobilityMode><remoteDevice>false</remoteDevice><dndOption>Ringer Off</dndOption><dndStatus>false</dndStatus><isDualMode>false</isDualMode><phoneSuite>Default</phoneSuite></device></return></axl:getPhoneResponse></SOAP-ENV:Body></SOAP-ENV:Envelope>");

    	// Prints three uuids, then the first mask followed by null, null.
    	System.out.println(agpl.getPhoneLines());
    	System.out.println(agpl.getE164MaskList());
    }//end:main	  
    
}
