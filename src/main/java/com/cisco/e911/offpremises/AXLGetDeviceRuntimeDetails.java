/*
 * Asks the RisPort70 SelectCmDevice service for the runtime state of the phones named in
 * deviceNames, and gathers one AXLDeviceDetail per returned device name. The caller sets the
 * names, sends the body from formAXLRequest to the path from getURLTarget with the action from
 * getSOAPAction, passes the reply text to parseAXLResponse, and then reads getDeviceDetails.
 * deviceNames must be set before either formAXLRequest or parseAXLResponse is called, since both
 * call size() on it. The map is never cleared, so parsing several replies on one instance merges
 * their devices.
 */
package com.cisco.e911.offpremises;

import com.cisco.e911.util.E911AdminException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class AXLGetDeviceRuntimeDetails extends AXLObject
{
	private ArrayList<String>               deviceNames                  = null;
	/**
	 * Keyed by the Name text of each device in the reply. An item without a Name element goes
	 * under the null key, which HashMap accepts.
	 */
	private HashMap<String, AXLDeviceDetail> deviceNameToDeviceDetailsMap = new HashMap<String, AXLDeviceDetail>();
	
	public AXLGetDeviceRuntimeDetails()
	{
	}
	
	public AXLGetDeviceRuntimeDetails(ArrayList<String> deviceNames)
	{
		this.deviceNames = deviceNames;
	}
	
	public void setDeviceNames(ArrayList<String> deviceNames)
	{
		this.deviceNames = deviceNames;
	}
	
	/**
	 * Returns the live map, not a copy, so changes made by the caller affect later merges in
	 * parseAXLResponse.
	 */
	public HashMap<String, AXLDeviceDetail> getDeviceDetails()
	{
		return this.deviceNameToDeviceDetailsMap;
	}
	
	/**
	 * A path only, with no scheme or host.
	 */
	public String getURLTarget() 
	{
		return("/realtimeservice/services/RisPort70"); 
	}
	

	/**
	 * AXLConnection falls back to its own default SOAPAction, so this value takes effect only when
	 * it is passed to setSoapAction.
	 */
	public String getSOAPAction()
	{
		return("http://schemas.cisco.com/ast/soap/action/#RisPort#SelectCmDevice");
	}
	
	
	public String formAXLRequest()
	{
    	// With an empty list, the request asks for 0 devices and carries an empty SelectItem[0]
    	// array.
    	int numDevices = this.deviceNames.size();
    	
        // Real-Time Information Service (RisPort) SelectCmDevice SOAP request
		String axlRequest  = "<soap:Envelope " +
		                     " xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
		                     "xmlns:soapenc=\"http://schemas.xmlsoap.org/soap/encoding/\" " +
		                     "xmlns:tns=\"http://schemas.cisco.com/ast/soap/\" " +
		                     "xmlns:types=\"http://schemas.cisco.com/ast/soap/encodedTypes/\" " +
		                     "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance/\" " +
		                     "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema/\">"  +
	                         "<soap:Header>" + 
	                         "<tns:AstHeader id=\"id1\">" + 
	                         "<SessionId xsi:type=\"xsd:string\">1234567</SessionId>" + 
	                         "</tns:AstHeader>" +
	                         "</soap:Header>" +
		                     "<soap:Body " + 
		                     "soap:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">"  +
	                         "<tns:SelectCmDevice>" +
	                         "<StateInfo xsi:type=\"xsd:string\"/>" + 
	                         "<CmSelectionCriteria href=\"#id1\"/>" + 
	                         "</tns:SelectCmDevice>" + 
	                         "<tns:CmSelectionCriteria " + 
	                         "id=\"id1\" " + 
	                         "xsi:type=\"tns:CmSelectionCriteria\">" + 
	                         "<MaxReturnedDevices xsi:type=\"xsd:unsignedInt\">" + numDevices + "</MaxReturnedDevices>" + 
	                         "<Class xsi:type=\"tns:DeviceClass\">Phone</Class>" + 
	                         "<Model xsi:type=\"xsd:unsignedInt\">255</Model>" + 
	                         "<Status xsi:type=\"tns:CmDevRegStat\">Any</Status>" +
	                         "<SelectBy xsi:type=\"tns:CmSelectBy\">Name</SelectBy>" +
	                         "<SelectItems href=\"#id2\"/>" + 
	                         "</tns:CmSelectionCriteria>" +
	                         "<soapenc:Array id=\"id2\" soapenc:arrayType=\"tns:SelectItem[" +  numDevices + "]\">";
		
		// SOAP encoding links the body by reference: SelectCmDevice points to #id1, the criteria
		// point to #id2, and each array Item points to #itemid plus its index.
		for(int i=0;i<numDevices;i++)
		{
			axlRequest += "<Item href=\"#itemid" + i + "\"/>";
		}
		
		axlRequest += "</soapenc:Array>";
		
		// Must use the same indices as the loop above so that each href resolves. With names A and
		// B, the array holds #itemid0 and #itemid1, and these elements carry ids itemid0 and
		// itemid1 holding A and B. Names are inserted without XML escaping.
		for(int i=0;i<numDevices;i++)
		{
			axlRequest += "<tns:SelectItem id=\"itemid" + i + "\" xsi:type=\"tns:SelectItem\">" + "<Item xsi:type=\"xsd:string\">" + this.deviceNames.get(i) + "</Item>" + "</tns:SelectItem>";
		}
		
		axlRequest += "</soap:Body></soap:Envelope>";
		
		if(AXLConnection._tracer.isDebugEnabled()) 
		{
		    AXLConnection._tracer.debug("AXLGetDeviceRuntimeDetails.formAXLRequest axlRequest = " + axlRequest);
		}
		
		return( axlRequest ); 
	}


	public void parseAXLResponse(String axlResponse) throws E911AdminException, SAXException, IOException
	{
		// Extracting the XML Document in the response so that we can parse it using DOM
		Document doc  = AXLUtils.getResponseDocument(axlResponse); // Get XML portion
		
		
		// A reply without TotalDevicesFound is rejected here, before the map is touched.
		NodeList nodeList = doc.getElementsByTagName("TotalDevicesFound");
		/*
		 * There should be only one element having node name as "TotalDevicesFound", get the first element
		 * from node list
		 */
		if(nodeList == null || nodeList.getLength() == 0) 
        {
            AXLConnection._tracer.error("AXLGetDeviceRuntimeDetails.parseAXLResponse No response for SelectCmDevice request");
            throw new E911AdminException("No response for SelectCmDevice request");
        }
        
        Node node = nodeList.item(0);
        
        
        
        if(node != null && node.getNodeType() == Node.ELEMENT_NODE) 
        {
        	Integer numRes = null; 
            
            try 
            {
                numRes = new Integer(node.getChildNodes().item(0).getNodeValue());
                
                // A count that differs from the number of names requested is only logged; parsing
                // carries on with whatever devices the reply holds.
                if(numRes.intValue() != this.deviceNames.size()) 
                {
                    if(AXLConnection._tracer.isDebugEnabled()) 
                    {
                        AXLConnection._tracer.debug("AXLGetDeviceRuntimeDetails.parseAXLResponse Invalid TotalDevicesFound " + numRes + " for SelectCmDevice call");
                    }
                }
            }
            catch(NumberFormatException ex)
            {
            	// A non-numeric count ends parsing with E911AdminException and leaves the map
            	// unchanged. numRes is still null when it is logged, because the conversion
            	// failed.
            	System.out.println(ex.getMessage());
            	ex.printStackTrace();
                AXLConnection._tracer.error("AXLGetDeviceRuntimeDetails.parseAXLResponse Invalid TotalDevicesFound " + numRes + " for SelectCmDevice SOAP call");
                throw new E911AdminException("Invalid TotalDevicesFound for SelectCmDevice request");
            }
        }
        
        nodeList = doc.getElementsByTagName("CmDevices");
        if(nodeList != null) 
        {
            int numCmDevices = nodeList.getLength();
            NodeList cmDevChildNodes = null;
            NodeList itemChildNodes = null;
            int numChild = 0;
            int itemChildCnt = 0;
            String nodeName = "";
            
            // Each CmDevices element is walked, and every one of its child nodes is taken as a
            // device item. A whitespace text node there would also produce a detail, with a null
            // name.
            for(int i=0;i<numCmDevices;i++)
            {
                node = nodeList.item(i);
                cmDevChildNodes = node.getChildNodes();
                numChild = cmDevChildNodes.getLength();
                
                for(int j=0;j<numChild;j++)
                {
                    node = cmDevChildNodes.item(j);
                    
                    itemChildNodes = node.getChildNodes();
                    itemChildCnt = itemChildNodes.getLength();
                    
                    // Extracting the attribute values so that we can save it in the result object
                    AXLDeviceDetail deviceDetail = new AXLDeviceDetail();
                    
                    for(int k=0;k<itemChildCnt;k++)
                    {
                        node = itemChildNodes.item(k);
                        
                        nodeName = node.getNodeName();
                        
                        // Only Name, IpAddress and Status are read, each from its first child. An
                        // empty element has no child, so item(0) returns null and the call throws
                        // NullPointerException.
                        if(nodeName.equals("Name"))
                        {
                        	deviceDetail.setDeviceName(node.getChildNodes().item(0).getNodeValue());
                        }
                        
                        if(nodeName.equals("IpAddress"))
                        {
                        	deviceDetail.setDeviceIp(node.getChildNodes().item(0).getNodeValue());
                        }
                        
                        if(nodeName.equals("Status"))
                        {
                        	deviceDetail.setDeviceRegisStatus(node.getChildNodes().item(0).getNodeValue());
                        }
                        
                    }
                    
                    // A phone listed under several nodes keeps the entry of the node it is registered on
                    AXLDeviceDetail earlier = this.deviceNameToDeviceDetailsMap.get(deviceDetail.getDeviceName());
                    // When the same name is seen twice, a Registered entry is never replaced,
                    // while any other entry is replaced by the later one. For example,
                    // UnRegistered then Registered keeps Registered, and UnRegistered then
                    // Rejected keeps Rejected.
                    if(earlier == null || !"Registered".equals(earlier.getDeviceRegisStatus()))
                    {
                        this.deviceNameToDeviceDetailsMap.put(deviceDetail.getDeviceName(), deviceDetail);
                    }
                    
                    // Logs every detail that was built, including one not stored because an
                    // earlier entry was Registered.
                    if(AXLConnection._tracer.isDebugEnabled()) 
        			{
        			    AXLConnection._tracer.debug("AXLGetDeviceRuntimeDetails.parseAXLResponse added deviceDetail: " + deviceDetail);
        			}
                }
            }
        }
        
        if(AXLConnection._tracer.isDebugEnabled()) 
    	{
		    AXLConnection._tracer.debug("AXLGetDeviceRuntimeDetails.parseAXLResponse deviceDetails: " + this.deviceNameToDeviceDetailsMap);
		}
        
	}
	
	public static void main(String[] args) throws Exception
	{	
	}
}
