/*
 * Builds AXL listChange SOAP requests and turns each response into per-device change collections
 * for one named cluster, held by a single shared instance. formAXLRequest reads the queue id and
 * start change id that parseAXLResponse(String, boolean) stored for the same clustername from the
 * previous response, so the calls alternate: form, parse, then form again to continue from
 * nextStartChangeId. Each parse clears and refills changeMap, which callers read through
 * getChangeMap. With ccmValid false it yields a "registration" map and an "infrastructure" map.
 * With ccmValid true it sorts RegistrationDynamic changes into named sets and maps, and
 * CheckAndUpdateSeqEventMap and updateSeqMap move any device with more than one event into an
 * ordered event list in seqEventsMap.
 */
package com.cisco.e911.offpremises;

import com.cisco.e911.common.ChangeNtInfo;
import com.cisco.e911.util.E911AdminException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class AXLListChanges extends AXLObject
{
    /**
     * The one instance handed out by getInstance, so clustername, the tables and changeMap are
     * shared by every caller.
     */
    private static AXLListChanges _instance = null;
    /**
     * Queue id placed in the startChangeId attribute of the request; while it is null,
     * formAXLRequest sends an empty listChange instead.
     */
    private String queueId = null;
    /**
     * Change id the next request starts from, loaded per cluster from startChangeIdTable in
     * formAXLRequest.
     */
    private long startChangeId = 0;
    private ArrayList<String> objectList = null;
    private int sequence = 0;
    /**
     * Key into both tables; callers must set it before formAXLRequest and before parseAXLResponse
     * so that request and response use the same cluster's queue id and start id.
     */
    public String clustername = null;
    /**
     * Maps cluster name to a Long holding nextStartChangeId from that cluster's last parsed
     * response; created on the first successful parse.
     */
    HashMap startChangeIdTable = null;
    /**
     * Maps cluster name to the queue id String from that cluster's last parsed response; created
     * on the first parse.
     */
    HashMap queueIdTable = null;
    /**
     * Results of the latest parse; cleared at the start of every parse, and getChangeMap returns
     * this same object, so a caller holding it sees its contents replaced by the next parse.
     */
    private HashMap changeMap=new HashMap(1);

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized AXLListChanges getInstance() {
        if (_instance == null) {
            _instance = new AXLListChanges();
        }
        return _instance;
    }

    @Override
    public String formAXLRequest() {
        String axlRequest = "";
        // For a named cluster, queueId is reset before the lookup, so a cluster with no stored
        // queue id gets the empty request even if another cluster had one.
        if(this.clustername != "" && this.clustername != null)
        {
            this.queueId = null;
            if(this.queueIdTable != null && this.queueIdTable.containsKey(this.clustername))
            {
                this.queueId = (String)this.queueIdTable.get(this.clustername);
            }
            // When the cluster has no stored start id, startChangeId keeps whatever value the last
            // looked-up cluster left in it.
            if(this.startChangeIdTable != null && this.startChangeIdTable.containsKey(this.clustername))
            {
                this.startChangeId = (Long)this.startChangeIdTable.get(this.clustername);
            }
        }

        // Without a queue id the request carries no startChangeId; the parse of its response
        // stores the queueId and nextStartChangeId that switch the next request to the other form.
        if (this.queueId == null) {
            axlRequest = "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"> <SOAP-ENV:Body>" +
                    "<axl:listChange xmlns:axl=\"http://www.cisco.com/AXL/API/" + getCUCMVersion() + "\">" +
                    "</axl:listChange>" +
                    "</SOAP-ENV:Body></SOAP-ENV:Envelope>";
        } else {
            // Asks for changes from startChangeId onward in the stored queue, limited to the two
            // object types that parseAXLResponse handles, RegistrationDynamic and
            // InfrastructureDevice.
            axlRequest = "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"> <SOAP-ENV:Body>" +
                    "<axl:listChange xmlns:axl=\"http://www.cisco.com/AXL/API/" + getCUCMVersion() + "\">" +
                    "<startChangeId queueId='" + this.queueId + "'>" + this.startChangeId + "</startChangeId>" +
                    "<objectList>" +
                    "<object>RegistrationDynamic</object>" +
                    "<object>InfrastructureDevice</object>"+
                    "</objectList>" +
                    "</axl:listChange>" +
                    "</SOAP-ENV:Body></SOAP-ENV:Envelope>";
        }
        if(AXLConnection._tracer.isDebugEnabled())
        AXLConnection._tracer.debug("AXLListChanges.formAXLRequest axlRequest = " + axlRequest);
        System.out.println("AXLListChanges.formAXLRequest axlRequest = " + axlRequest);
        return axlRequest;
    }

    /**
     * Does nothing; change data is produced only by the two-argument overload below.
     */
    @Override
    public void parseAXLResponse(String axlResponse) throws E911AdminException, SAXException, IOException {
    }

    /**
     * ccmValid chooses the output layout: false fills "registration" and "infrastructure" maps;
     * true fills the named sets, maps and seqEventsMap plus "infrastructure".
     */
    public void parseAXLResponse(String axlResponse,boolean ccmValid) throws E911AdminException, SAXException, IOException {
        //Parsing of Lisetchange Response is done here.
        AXLConnection._tracer.debug("AXLListChange Response axlResponse = " + axlResponse);

        String firstChangeId;
        String lastChangeId;
        String nextStartChangeId;
        String queueID;
        // The response must contain queueId, firstChangeId, lastChangeId and nextStartChangeId
        // elements, each with a text child, since the chained item(0) calls read the first match
        // without checks.
        Document doc = AXLUtils.getResponseDocument(axlResponse);
        NodeList queueidNL = doc.getElementsByTagName("queueId");
        queueID = ((queueidNL.item(0)).getChildNodes()).item(0).getNodeValue();

        AXLConnection._tracer.debug("queueID = " + queueID);

        if (this.queueIdTable == null) {
            AXLConnection._tracer.debug("Queue ID is assigned for the first time. It will be used to pull change notification from AXL");
            this.queueIdTable = new HashMap(1);
            this.queueIdTable.put(clustername, queueID);
        } else {
            //Need to check if its same queue. If Queue ID is different this indicates
            //AXL Services may have restarted on CUCM
            if (this.queueIdTable.containsKey(clustername)) {
                // A different queue id for the same cluster replaces the stored one; the start id
                // is then still overwritten below with this response's nextStartChangeId.
                if (!this.queueIdTable.get(clustername).equals(queueID)) {
                    this.queueIdTable.put(clustername,queueID);
                    AXLConnection._tracer.debug("Queue ID has changed. The AXL services might have been restarted on CUCM");
                }
            } else {
                // Covers a cluster seen for the first time after the table already exists for
                // another cluster.
                AXLConnection._tracer.debug("Queue ID has changed. clustername " + clustername + "QUEUE " + queueID);
                this.queueIdTable.put(clustername,queueID);
            }
        }
        // firstChangeId and lastChangeId are parsed and logged only; nextStartChangeId is the only
        // value kept for the next request.
        NodeList firstChangeIdNL = doc.getElementsByTagName("firstChangeId");
        firstChangeId = ((firstChangeIdNL.item(0)).getChildNodes()).item(0).getNodeValue();

        NodeList lastChangeIdNL = doc.getElementsByTagName("lastChangeId");
        lastChangeId = ((lastChangeIdNL.item(0)).getChildNodes()).item(0).getNodeValue();

        NodeList nextStartChangeIdNL = doc.getElementsByTagName("nextStartChangeId");
        nextStartChangeId = ((nextStartChangeIdNL.item(0)).getChildNodes()).item(0).getNodeValue();
        AXLConnection._tracer.debug("firstChangeId = " + firstChangeId + ", lastChangeId = " + lastChangeId + ", nextStartChangeId = " + nextStartChangeId);

        // If any of the three ids fails to parse as a long, the error is logged and
        // startChangeIdTable keeps its earlier value, so the next request repeats the old start
        // id; with nextStartChangeId "15" the next request sends 15 in its startChangeId element.
        try {
            long firstChangeIdLong = Long.parseLong(firstChangeId);
            long lastChangeIdLong = Long.parseLong(lastChangeId);
            long nextStartChangeIdLong = Long.parseLong(nextStartChangeId);
            AXLConnection._tracer.debug("firstChangeIdLong = " + firstChangeIdLong + ", lastChangeIdLong = " + lastChangeIdLong + ", nextStartChangeIdLong = " + nextStartChangeIdLong);

            if (this.startChangeIdTable == null) {
                AXLConnection._tracer.debug("Queue ID is assigned for the first time. It will be used to pull change notification from AXL");
                this.startChangeIdTable = new HashMap(1);
                // Stored boxed as a Long, which formAXLRequest casts back when it loads
                // startChangeId.
                this.startChangeIdTable.put(clustername, (nextStartChangeIdLong));
            } else {
                AXLConnection._tracer.debug("Queue ID is assigned for cluster " + clustername + "changeid " + nextStartChangeIdLong);
                this.startChangeIdTable.put(clustername, (nextStartChangeIdLong));
            }
        } catch (Exception e) {
            e.printStackTrace();
            AXLConnection._tracer.error("got exception = " + e.getMessage());
        }
        //Parsing the changed entities.
        changeMap.clear();

        // ccmValid false results, keyed by attrValue, with value "r" for a removal, "lastSeen" for
        // a lastSeen-only update, or a locationDetails value.
        HashMap<String, String> registerdynamciMap=new HashMap<>(1);
        // Keys have the form action(uuid), such as "u(abc)", and each value is the map of kept
        // infrastructure tags for that change.
        HashMap infra_map=new HashMap(1);



	    //For new uemm and move phone changes
	    HashSet<String> wirelessRegSet = new HashSet<>(); 
	    // ccmValid true results: a device seen once sits in one of these collections, and its
	    // second event moves it into seqEventsMap as an ordered list.
	    HashSet<String> wiredRegSet = new HashSet<>();
	    HashSet<String> regSet = new HashSet<>();
	    HashSet<String> unregSet = new HashSet<>();
	    HashMap<String, String> movedPhonesMap = new HashMap<>();
	    HashSet<String> infraRemovedSet = new HashSet<>();
	    HashSet<String> phoneRemovedSet = new HashSet<>();
	    HashSet<String> movedToNonWhitelistSet = new HashSet<>();
	    HashMap<String, String> lastKnownUcmMap = new HashMap<>();
            HashMap<String, String> lastKnownIpAddressMap = new HashMap<>();
	    HashSet<String> noChangesSet = new HashSet<>();
	    HashMap<String, LinkedList> seqEventsMap = new HashMap<>();

	    // CheckAndUpdateSeqEventMap and updateSeqMap look these collections up by name in
	    // changeMap; both are called only on ccmValid true paths, so the collections are never
	    // read when they are left unregistered.
	    if (ccmValid) {
	        changeMap.put("wirelessRegSet",wirelessRegSet);
	        changeMap.put("wiredRegSet",wiredRegSet);
	        changeMap.put("regSet",regSet);
	        changeMap.put("unregSet",unregSet);
	        changeMap.put("movedPhonesMap",movedPhonesMap);
	        changeMap.put("infraRemovedSet",infraRemovedSet);
	        changeMap.put("phoneRemovedSet",phoneRemovedSet);
	        changeMap.put("movedToNonWhitelistSet",movedToNonWhitelistSet);
	        changeMap.put("lastKnownUcmMap",lastKnownUcmMap);
	        changeMap.put("lastKnownIpAddressMap",lastKnownIpAddressMap);
	        changeMap.put("seqEventsMap",seqEventsMap);
	        changeMap.put("noChangesSet",noChangesSet);
	    }


        // Each change element carries type and uuid attributes and child elements such as id,
        // action, doGet and changedTags.
        NodeList nodeList = doc.getElementsByTagName("change");

        for (int n = 0; n < nodeList.getLength();n++) {
        	    HashMap<String, String> tempchangeMap=new HashMap<>(1);
	        String attrName = "";
	        String attrValue = "";
	        AXLConnection._tracer.debug(">>>>> Change No " + n + " <<<<<");
	        Node node = nodeList.item(n);
	        HashMap<String, String> attrMap = new HashMap<>(1);
	        NamedNodeMap attributeList = node.getAttributes();
	        // After this loop attrValue holds the value of the last attribute visited, and the
	        // ccmValid false code uses it as its key rather than the uuid in attrMap.
	        for (int l = 0; l < attributeList.getLength(); l++) {
	            Node n1 = attributeList.item(l);
	            attrName = n1.getNodeName();
	            attrValue = n1.getNodeValue();
	            AXLConnection._tracer.debug("Attr Name and Value is " + attrName + " = " + attrValue);
	            if(attrName.equals("type"))
	            {
	            	attrMap.put("type",attrValue);
	            }
	            if(attrName.equals("uuid"))
	            {
	            	attrMap.put("uuid",attrValue);
	            }
	        }
	        // childId, action and doGet are reset per change and filled as children are visited in
	        // document order, so changedTags processing sees the action only when the action
	        // element comes before it.
	        NodeList childNodes = node.getChildNodes();
	        String childId = "";
	        String action = "";
	        String doGet = "";
	        for (int i = 0;i < childNodes.getLength();i++) {
	        	String changeTags = "";
	        	HashMap change=new HashMap(1);
	        
	            Node oneNode = childNodes.item(i);
	            // Reset for each child; only the changedTags child of a RegistrationDynamic change
	            // can set it.
	            boolean lastSeen=false;
	             if (oneNode != null && oneNode.getNodeType() == Node.ELEMENT_NODE) {
	                if (oneNode.getNodeName().equalsIgnoreCase("id"))
	                {
	                    childId = oneNode.getChildNodes().item(0).getNodeValue();
	                }
	                if (oneNode.getNodeName().equalsIgnoreCase("action")) {
	                    action = oneNode.getChildNodes().item(0).getNodeValue();
	                }
	                if (oneNode.getNodeName().equalsIgnoreCase("doGet")) {
	                    doGet = oneNode.getChildNodes().item(0).getNodeValue();
	                }
	                // The type attribute is compared without a null check, so each change element
	                // is expected to have one.
	                if(attrMap.get("type").equalsIgnoreCase("RegistrationDynamic"))
	                {
		                if (oneNode.getNodeName().equalsIgnoreCase("changedTags")) {
		                	
		                    String changeName = null;
		                    String changeValue = null;
		                    // Action "r" means the phone has been removed.
		                    if(attrMap.get("type").equalsIgnoreCase("RegistrationDynamic") && action.equalsIgnoreCase("r"))
		                    {
		                    	
 
			        	    	// In false mode the removal is keyed by attrValue; in true mode
			        	    	// the uuid goes into phoneRemovedSet unless
			        	    	// CheckAndUpdateSeqEventMap recorded it as a sequence event.
			        	    	if(!ccmValid)
			        	    	{
                                registerdynamciMap.put(attrValue,"r");
                            } else {
                    	        if(!CheckAndUpdateSeqEventMap(attrMap.get("uuid"), changeMap, "phoneRemovedSet", "", "","")) {
                                    phoneRemovedSet.add(attrMap.get("uuid"));
                                }
                            }
		                  }
		                    // The changedTag children are still read for removals, so a removal
		                    // that also lists tags is classified by them as well.
		                    NodeList changeNodesTag = oneNode.getChildNodes();
		                    int counter=0;
		                    HashMap changetagMap = new HashMap();

		                    // An add or update without changed tags is recorded as no change.
		                    if (ccmValid && changeNodesTag.getLength() == 0 && (action.equalsIgnoreCase("u") || action.equalsIgnoreCase("a"))) {
                                if(!CheckAndUpdateSeqEventMap(attrMap.get("uuid"), changeMap, "noChangesSet", "", "","")) {
                                    noChangesSet.add(attrMap.get("uuid"));
                                }
		                    }
		                    // Only changedTag elements count; text and other nodes between them
		                    // are skipped.
		                    for (int k = 0;k < changeNodesTag.getLength(); k++) {
		                        Node oneChangedTagNode = changeNodesTag.item(k);
		                        if (oneChangedTagNode != null && oneChangedTagNode.getNodeType() == Node.ELEMENT_NODE) {
		                        	
		                            
		                            if (oneChangedTagNode.getNodeName().equalsIgnoreCase("changedTag")) {

                                        if(!ccmValid) {
                                            counter++;
                                            // The tag name is the text of the first attribute and
                                            // the value is the first child's text, or "" for an
                                            // empty element; tags lastSeen=42 and
                                            // locationDetails=AP1 build
                                            // "lastSeen:42;locationDetails:AP1;".
                                            changeName = ((oneChangedTagNode.getAttributes()).item(0).getChildNodes()).item(0).getNodeValue();
                                            changeTags=changeTags+changeName+":";
                                            AXLConnection._tracer.debug("changedTag  Name:" + changeName);
                                            if (oneChangedTagNode.getChildNodes().getLength() > 0) {
                                                changeValue = oneChangedTagNode.getChildNodes().item(0).getNodeValue();

                                            } else {
                                                changeValue = "";
                                            }
                                            changeTags=changeTags+changeValue+";";
                                            AXLConnection._tracer.debug("changedTag :" + changeValue);
				                            if(changeName.equalsIgnoreCase("locationDetails"))
				                            {
				                            	// Kept per change under attrValue and copied into
				                            	// registerdynamciMap only when ischanged accepts
				                            	// this child's tags.
				                            	tempchangeMap.put(attrValue, changeValue);
				                            	
				                            }
                                        } else {
                                            // Only lastKnownIpAddress, lastKnownUcm,
                                            // locationDetails, endpointConnection and risStatus
                                            // are kept in changetagMap; other tags are logged and
                                            // dropped, and a repeated tag keeps its last value.
                                            changeName = ((oneChangedTagNode.getAttributes()).item(0).getChildNodes()).item(0).getNodeValue();
                                            if (oneChangedTagNode.getChildNodes().getLength() > 0) {
                                                changeValue = oneChangedTagNode.getChildNodes().item(0).getNodeValue();
                                            } else {
                                                changeValue = "";

                                            }
		                                    AXLConnection._tracer.debug(" Changename:"+changeName+":changeValue:"+changeValue);
		                                    if(changeName.equals("lastKnownIpAddress"))
		                                    {
		                                    	changetagMap.put("lastKnownIpAddress", changeValue);
		                                    	
		                                    }
		                                    else if(changeName.equals("lastKnownUcm"))
		                                    {
		                                    	changetagMap.put("lastKnownUcm", changeValue);
		                                    	
		                                    }
		                                    else if(changeName.equals("locationDetails"))
		                                    {
		                                    	changetagMap.put("locationDetails", changeValue);
		                                    	
		                                    }
		                                    else if(changeName.equals("endpointConnection"))
		                                    {
		                                    	changetagMap.put("endpointConnection", changeValue);
		                                    	
		                                    }
		                                    else if(changeName.equals("risStatus"))
		                                    {
		                                    	changetagMap.put("risStatus", changeValue);
		                                    	
		    	                            }
		                                    
		                                    
		                                    AXLConnection._tracer.debug("Printing set and maps");
		                                    AXLConnection._tracer.debug("ChangeTagMap:"+changetagMap);
					                        }
                                    }
			                    }
			                    }//for loop1 ends here
		                    // islastseen runs only when exactly one changedTag was read, so
		                    // "lastSeen:42;" can set lastSeen but "lastSeen:42;risStatus:1;" is
		                    // never tested.
		                    if(!ccmValid) {
			                    if(counter==1)
			                     {
			           	    			lastSeen=islastseen(changeTags);
			                     }
                            } else {
                                // risStatus 1 is a registration classified by endpointConnection
                                // and then locationDetails, risStatus 2 is an unregistration, and
                                // without risStatus the first present of locationDetails,
                                // lastKnownUcm and lastKnownIpAddress decides; for example
                                // risStatus 1, endpointConnection 2 and locationDetails AP1 gives
                                // wirelessRegSet, while UNKNOWN gives wiredRegSet.
                                if(changetagMap.get("risStatus")!=null) {
                                    if(changetagMap.get("risStatus").equals("1")) {
                                        if(changetagMap.get("endpointConnection")!=null) {
                                            if(changetagMap.get("endpointConnection").equals("2")) {
                                                if(changetagMap.get("locationDetails")!=null){
                                                    if(changetagMap.get("locationDetails").equals("UNIDENTIFIED") ||
                                                            changetagMap.get("locationDetails").equals("NULL") ||
                                                            changetagMap.get("locationDetails").equals("UNKNOWN")) {     //Wired phone device.
                                                        if(!CheckAndUpdateSeqEventMap(attrMap.get("uuid"), changeMap, "wiredRegSet", "", "","")) {
                                                            wiredRegSet.add(attrMap.get("uuid"));
                                                        }
                                                    } else if (changetagMap.get("locationDetails").equals("REMOVED") || changetagMap.get("locationDetails").equals("")) {
                                                        // Moves on to the next child, recording nothing for
                                                        // a REMOVED or empty location on an
                                                        // endpointConnection 2 registration.
                                                        continue;
                                                    } else {  //Wireless Phone device.
                                                        if(!CheckAndUpdateSeqEventMap(attrMap.get("uuid"), changeMap, "wirelessRegSet", "", "","")) {
                                                            wirelessRegSet.add(attrMap.get("uuid"));
                                                        }
                                                    }
                                                } else {    //Should not come into this block as endpointConnection = 2 indicates locationdetails should be present
                                                    if(!CheckAndUpdateSeqEventMap(attrMap.get("uuid"), changeMap, "regSet", "", "","")) {
                                                        regSet.add(attrMap.get("uuid"));
                                                    }
                                                }
                                            } else if(changetagMap.get("endpointConnection").equals("3")) {    //Wired phone device.
                                                // endpointConnection 3 counts as wired whatever
                                                // locationDetails holds.
                                                if(!CheckAndUpdateSeqEventMap(attrMap.get("uuid"), changeMap, "wiredRegSet", "", "","")) {
                                                    wiredRegSet.add(attrMap.get("uuid"));
                                                }
                                            } else if((changetagMap.get("endpointConnection").equals("") || changetagMap.get("endpointConnection").equals("NULL"))) {
                                                // Without locationDetails in the same change, an
                                                // empty or NULL endpointConnection records nothing.
                                                if(changetagMap.get("locationDetails") != null && !(changetagMap.get("locationDetails").equals("UNIDENTIFIED") ||
                                                        changetagMap.get("locationDetails").equals("NULL") ||
                                                        changetagMap.get("locationDetails").equals("UNKNOWN") || changetagMap.get("locationDetails").equals(""))) {
                                                    if(!CheckAndUpdateSeqEventMap(attrMap.get("uuid"), changeMap, "wirelessRegSet", "", "","")) {
                                                        wirelessRegSet.add(attrMap.get("uuid"));
                                                    }
                                                }
                                            }
                                        } else if (changetagMap.get("locationDetails")!=null) {   //endpointConnection is null
                                            // With no endpointConnection the split matches the
                                            // endpointConnection 2 case, except that an empty
                                            // location counts as wireless here.
                                            if(changetagMap.get("locationDetails").equals("UNIDENTIFIED") ||
                                                    changetagMap.get("locationDetails").equals("NULL") ||
                                                    changetagMap.get("locationDetails").equals("UNKNOWN")) {     //Wired phone device.
                                                if(!CheckAndUpdateSeqEventMap(attrMap.get("uuid"), changeMap, "wiredRegSet", "", "","")) {
                                                    wiredRegSet.add(attrMap.get("uuid"));
                                                }
                                            } else if (changetagMap.get("locationDetails").equals("REMOVED")) {
                                                // A REMOVED location on a registration without
                                                // endpointConnection is skipped the same way.
                                                continue;
                                            } else {  //Wireless Phone device.
                                                if(!CheckAndUpdateSeqEventMap(attrMap.get("uuid"), changeMap, "wirelessRegSet", "", "","")) {
                                                    wirelessRegSet.add(attrMap.get("uuid"));
                                                }
                                            }
                                        } else {
                                            // risStatus 1 with neither endpointConnection nor
                                            // locationDetails goes to the generic regSet.
                                            if(!CheckAndUpdateSeqEventMap(attrMap.get("uuid"), changeMap, "regSet", "", "","")) {
                                                regSet.add(attrMap.get("uuid"));
                                            }
                                        }
                                    } else if(changetagMap.get("risStatus").equals("2")){
                                        // Any risStatus other than 1 or 2 records nothing for this
                                        // change.
                                        if(!CheckAndUpdateSeqEventMap(attrMap.get("uuid"), changeMap, "unregSet", "", "","")) {
                                            unregSet.add(attrMap.get("uuid"));
                                        }
                                    }
                                } else if (changetagMap.get("locationDetails")!=null) {
                                    // Without risStatus the change is a location move:
                                    // UNIDENTIFIED, UNKNOWN or NULL go to movedToNonWhitelistSet,
                                    // REMOVED goes to infraRemovedSet, and any other value,
                                    // including "", is stored in movedPhonesMap as the new
                                    // location.
                                    if(changetagMap.get("locationDetails").equals("UNIDENTIFIED") ||
                                            changetagMap.get("locationDetails").equals("UNKNOWN") ||
                                            changetagMap.get("locationDetails").equals("NULL")) {
                                        if(!CheckAndUpdateSeqEventMap(attrMap.get("uuid"), changeMap, "movedToNonWhitelistSet", "", "","")) {
                                            movedToNonWhitelistSet.add(attrMap.get("uuid"));
                                        }
                                    } else if(changetagMap.get("locationDetails").equals("REMOVED")) {
                                        if(!CheckAndUpdateSeqEventMap(attrMap.get("uuid"), changeMap, "infraRemovedSet", "", "","")) {
                                            infraRemovedSet.add(attrMap.get("uuid"));
                                        }
                                    } else {
                                        AXLConnection._tracer.debug("Inside locationdetail update");
                                        String locationdetails = (String)changetagMap.get("locationDetails");
                                        if(!CheckAndUpdateSeqEventMap(attrMap.get("uuid"), changeMap, "movedPhonesMap", locationdetails, "","")) {
                                            movedPhonesMap.put(attrMap.get("uuid"),locationdetails);
                                        }
                                    }
                                } else if (changetagMap.get("lastKnownUcm")!=null) {
                                    // lastKnownUcm is recorded only when neither risStatus nor
                                    // locationDetails is present, and lastKnownIpAddress only when
                                    // lastKnownUcm is also absent.
                                    String lastKnownUcm = (String)changetagMap.get("lastKnownUcm");
                                    if(!CheckAndUpdateSeqEventMap(attrMap.get("uuid"), changeMap, "lastKnownUcmMap", "", lastKnownUcm,"")) {
                                        lastKnownUcmMap.put(attrMap.get("uuid"),lastKnownUcm);
                                    }
                                } else if (changetagMap.get("lastKnownIpAddress")!=null) {
                                    String lastKnownIpAddress = (String)changetagMap.get("lastKnownIpAddress");
                                    if(!CheckAndUpdateSeqEventMap(attrMap.get("uuid"), changeMap, "lastKnownIpAddressMap", "", "",lastKnownIpAddress)) {
                                        lastKnownIpAddressMap.put(attrMap.get("uuid"),lastKnownIpAddress);
                                    }
                                }
                                changetagMap.clear();
                            }//else ends here
                    }//changedTags if	                  
                }
	                else if(attrMap.get("type").equalsIgnoreCase("InfrastructureDevice")) {//InfrastructureDevice
	               	    // The change map built here belongs to this child; changeTags still
	               	    // collects every tag name and value, even for tags later dropped from the
	               	    // map.
	               	    if (oneNode.getNodeName().equalsIgnoreCase("changedTags")) {

                            String changeName = null;
                            String changeValue = null;

                            NodeList changeNodesTag = oneNode.getChildNodes();
                            for (int k = 0; k < changeNodesTag.getLength(); k++) {
                                Node oneChangedTagNode = changeNodesTag.item(k);
                                if (oneChangedTagNode != null && oneChangedTagNode.getNodeType() == Node.ELEMENT_NODE) {
                                    if (oneChangedTagNode.getNodeName().equalsIgnoreCase("changedTag")) {
                                        changeName = ((oneChangedTagNode.getAttributes()).item(0).getChildNodes()).item(0).getNodeValue();
                                        changeTags=changeTags+changeName+":";
                                        // An infrastructure changedTag without a text child gets
                                        // an empty value.
                                        changeValue = oneChangedTagNode.getChildNodes().getLength() > 0 ? oneChangedTagNode.getChildNodes().item(0).getNodeValue() : "";
                                        changeTags=changeTags+changeValue+";";
                                        // Put and then removed for other names, so only name,
                                        // bssidwithmask and waplocation remain in the map.
                                        change.put(changeName,changeValue);
                                        //Any tag other than name, bssidwithmask or waplocation is left out of the collected changes
                                        if (!changeName.equalsIgnoreCase("name") && !changeName.equalsIgnoreCase("bssidwithmask") && !changeName.equalsIgnoreCase("waplocation")) {
                                            change.remove(changeName);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
	            
	            if(!ccmValid) {
                    // tempchangeMap holds locationDetails values from this and earlier children of
                    // the same change, and they are copied only when this child's tags include
                    // locationDetails, portOrSsid or lastSeen.
                    if (ischanged(changeTags)) {
                        AXLConnection._tracer.debug("There is change notification need to cpature it");
                        if (attrMap.get("type").equalsIgnoreCase("RegistrationDynamic")) {
                            registerdynamciMap.putAll(tempchangeMap);
                        }
                    }
                    // A lastSeen-only update overwrites any value already stored under attrValue
                    // with "lastSeen".
                    if (attrMap.get("type").equalsIgnoreCase("RegistrationDynamic") && action.equalsIgnoreCase("u") && lastSeen) {
                        registerdynamciMap.put(attrValue, "lastSeen");   //changenotiifcation can be just Lastseenupdate
                    }
                }
                // Only a child that collected at least one tag adds an entry; an update of uuid
                // abc with name and waplocation tags gives "u(abc)" mapped to those two tags.
                if(attrMap.get("type").equalsIgnoreCase("InfrastructureDevice") && action.equalsIgnoreCase("u") && (changeTags!=null && changeTags!="")) {
                	infra_map.put(action+"("+attrMap.get("uuid")+")", change);
                }
	        }
	            // Adds and removals of infrastructure devices are recorded after all children with
	            // an empty tag map, using the last action read; a removal of abc gives "r(abc)"
	            // mapped to an empty map.
	            if(attrMap.get("type").equalsIgnoreCase("InfrastructureDevice") && (action.equalsIgnoreCase("a")||action.equalsIgnoreCase("r"))) {
	        	    HashMap change=new HashMap(1);
	        	    infra_map.put(action+"("+attrMap.get("uuid")+")", change);
	            }
        }
        // "infrastructure" is written in both modes, "registration" only in ccmValid false mode.
        changeMap.put("infrastructure", infra_map);
        if(!ccmValid)
            changeMap.put("registration",registerdynamciMap);
        else {
            AXLConnection._tracer.debug("Printing new set and maps");
            AXLConnection._tracer.debug("wirelessRegSet:"+wirelessRegSet);
            AXLConnection._tracer.debug("wiredRegSet:"+wiredRegSet);
            AXLConnection._tracer.debug("regSet:"+regSet);
            AXLConnection._tracer.debug("unregSet:"+unregSet);
            AXLConnection._tracer.debug("movedPhonesMap:"+movedPhonesMap);
            AXLConnection._tracer.debug("infraRemovedSet:"+infraRemovedSet);
            AXLConnection._tracer.debug("phoneRemovedSet:"+phoneRemovedSet);
            AXLConnection._tracer.debug("movedToNonWhitelistSet:"+movedToNonWhitelistSet);
            AXLConnection._tracer.debug("lastKnownUcmMap:",lastKnownUcmMap);
            AXLConnection._tracer.debug("lastKnownIpAddressMap:",lastKnownIpAddressMap);
            AXLConnection._tracer.debug("noChangesSet:"+noChangesSet);
            AXLConnection._tracer.debug("seqEventsMap:"+seqEventsMap);
        }
    }

    //Appends the event to the uuid's event sequence; returns false when the uuid has no earlier event, so the caller records it in the collection
    public boolean CheckAndUpdateSeqEventMap(String uuid, HashMap changeMap, String collection, String location, String ccm, String IpAddress) {
        // The result tells the caller whether the event went into seqEventsMap; false means the
        // caller adds the uuid to the named collection instead.
        boolean result = false;
        AXLConnection._tracer.debug("Entering to CheckAndUpdateSeqEventMap");
        try {
            HashMap seqMap = ((HashMap) changeMap.get("seqEventsMap"));
            boolean addToSeqMap = false;

            // For a uuid without a sequence, the collections are probed in a fixed order; when one
            // holds it, updateSeqMap moves that earlier entry into seqEventsMap as the first
            // event, and when none holds it this is its first event and false is returned.
            if (!(seqMap.containsKey(uuid))) {
                if (((HashSet)changeMap.get("wirelessRegSet")).contains(uuid)) {
                    AXLConnection._tracer.debug("Already present in wirelessRegSet");
                    addToSeqMap = updateSeqMap("wirelessRegSet", uuid);
                } else if(((HashSet)changeMap.get("wiredRegSet")).contains(uuid)) {
                    AXLConnection._tracer.debug("Already present in wiredRegSet");
                    addToSeqMap = updateSeqMap("wiredRegSet", uuid);
                } else if(((HashSet)changeMap.get("regSet")).contains(uuid)) {
                    AXLConnection._tracer.debug("Already present in regSet");
                    addToSeqMap = updateSeqMap("regSet", uuid);
                } else if(((HashSet)changeMap.get("unregSet")).contains(uuid)) {
                    AXLConnection._tracer.debug("Already present in unregset");
                    addToSeqMap = updateSeqMap("unregSet", uuid);
                } else if(((HashSet)changeMap.get("infraRemovedSet")).contains(uuid)) {
                    AXLConnection._tracer.debug("Already present in infraRemovedset");
                    addToSeqMap = updateSeqMap("infraRemovedSet", uuid);
                } else if(((HashSet)changeMap.get("phoneRemovedSet")).contains(uuid)) {
                    AXLConnection._tracer.debug("Already present in phoneremovedset");
                    addToSeqMap = updateSeqMap("phoneRemovedSet", uuid);
                } else if(((HashSet)changeMap.get("movedToNonWhitelistSet")).contains(uuid)) {
                    AXLConnection._tracer.debug("Already present in movedToNonwhitelist");
                    addToSeqMap = updateSeqMap("movedToNonWhitelistSet", uuid);
                } else if(((HashMap)changeMap.get("movedPhonesMap")).containsKey(uuid)) {
                    AXLConnection._tracer.debug("Already present in movedPhonesMap");
                    addToSeqMap = updateSeqMap("movedPhonesMap", uuid);
                } else if(((HashMap)changeMap.get("lastKnownUcmMap")).containsKey(uuid)) {
                    AXLConnection._tracer.debug("Already present in lastKnownUcmMap");
                    addToSeqMap = updateSeqMap("lastKnownUcmMap", uuid);
                } else if(((HashMap)changeMap.get("lastKnownIpAddressMap")).containsKey(uuid)) {
                    AXLConnection._tracer.debug("Already present in lastKnownIpAddressMap");
                    addToSeqMap = updateSeqMap("lastKnownIpAddressMap", uuid);
                } else if(((HashSet)changeMap.get("noChangesSet")).contains(uuid)) {
                    AXLConnection._tracer.debug("Already present in noChangesSet");
                    addToSeqMap = updateSeqMap("noChangesSet", uuid);
                }
            } else {
                // A uuid that already has a sequence always gets the new event appended, or its
                // list replaced for the two action types handled below.
                addToSeqMap = true;
            }


            if (!addToSeqMap) return result;
            String action="";
            // Same collection-to-action naming as updateSeqMap; an unknown collection name makes
            // the method return false below.
            if (collection.equals("wirelessRegSet")) {
                action = "WIRELESSREG";
            } else if(collection.equals("wiredRegSet")) {
                action = "WIREDREG";
            } else if(collection.equals("regSet")) {
                action = "REG";
            } else if(collection.equals("unregSet")) {
                action = "UNREG";
            } else if(collection.equals("infraRemovedSet")) {
                action = "INFRAREMOVED";
            } else if(collection.equals("phoneRemovedSet")) {
                action = "PHONEREMOVED";
            } else if(collection.equals("movedToNonWhitelistSet")) {
                action = "MOVEDTONONWHITELIST";
            } else if (collection.equals("movedPhonesMap")) {
                action = "MOVEDPHONES";
            } else if (collection.equals("lastKnownUcmMap")) {
                action = "LASTKNOWNUCM";
            } else if (collection.equals("lastKnownIpAddressMap")) {
                action = "LASTKNOWNIP";
            } else if(collection.equals("noChangesSet")) {
                action = "NOCHANGES";
            }

            if (action.equals("")) return result;
            LinkedList list;
            // A phone removal or a no-change event starts a fresh list, discarding earlier events;
            // a uuid with [WIREDREG, UNREG] that is then removed ends with [PHONEREMOVED].
            if (action.equals("PHONEREMOVED") || action.equals("NOCHANGES")) {
                list = null;
            } else {
                list = (LinkedList)seqMap.get(uuid);
            }
            // Trace: uuid X first goes into wiredRegSet; an unreg event for X moves it to
            // seqEventsMap as [WIREDREG] and appends UNREG; a later move to AP1 appends
            // MOVEDPHONES carrying location AP1.
            if(list != null ) {
                ChangeNtInfo cn = new ChangeNtInfo();
                cn.setAction(action);
                // Only the three map collections carry a value: the new location, the last known
                // UCM or the last known IP address.
                if (collection.equals("movedPhonesMap"))
                    cn.setLocation(location);
                else if (collection.equals("lastKnownUcmMap"))
                    cn.setCcm(ccm);
                else if (collection.equals("lastKnownIpAddressMap"))
                    cn.setIpaddress(IpAddress);
                list.add(cn);
                seqMap.put(uuid,list);
            } else {
                list = new LinkedList();
                ChangeNtInfo cn = new ChangeNtInfo();
                cn.setAction(action);
                if (collection.equals("movedPhonesMap"))
                    cn.setLocation(location);
                else if (collection.equals("lastKnownUcmMap"))
                    cn.setCcm(ccm);
                else if (collection.equals("lastKnownIpAddressMap"))
                    cn.setIpaddress(IpAddress);
                list.add(cn);
                seqMap.put(uuid,list);
            }
            AXLConnection._tracer.debug("ChangeMap : "+changeMap);
            // Reached only after the event is stored; an exception on the way is logged and leaves
            // false, so the caller records the uuid in the collection.
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            AXLConnection._tracer.error("got exception = " + e.getMessage());
        }

        return result;
    }

    /**
     * Turns the uuid's single entry in a collection into a one-event list in seqEventsMap and
     * removes it from that collection, working on the changeMap field, which is the map
     * parseAXLResponse passes to CheckAndUpdateSeqEventMap.
     */
    public boolean updateSeqMap(String collection, String uuid) {
        boolean result = false;
        AXLConnection._tracer.debug("Entering to updateSeqMap");
        AXLConnection._tracer.debug("Collection :" + collection + " uuid :" + uuid);
        String action="";
        try {
            // Same naming as CheckAndUpdateSeqEventMap, so the first event in a list matches the
            // labels of the events appended after it.
            if (collection.equals("wirelessRegSet")) {
                action = "WIRELESSREG";
            } else if(collection.equals("wiredRegSet")) {
                action = "WIREDREG";
            } else if(collection.equals("regSet")) {
                action = "REG";
            } else if(collection.equals("unregSet")) {
                action = "UNREG";
            } else if(collection.equals("infraRemovedSet")) {
                action = "INFRAREMOVED";
            } else if(collection.equals("phoneRemovedSet")) {
                action = "PHONEREMOVED";
            } else if(collection.equals("movedToNonWhitelistSet")) {
                action = "MOVEDTONONWHITELIST";
            } else if (collection.equals("movedPhonesMap")) {
                action = "MOVEDPHONES";
            } else if (collection.equals("lastKnownUcmMap")) {
                action = "LASTKNOWNUCM";
            } else if (collection.equals("lastKnownIpAddressMap")) {
                action = "LASTKNOWNIP";
            } else if(collection.equals("noChangesSet")) {
                action = "NOCHANGES";
            }

            if (collection.equals("wirelessRegSet") || collection.equals("wiredRegSet") || collection.equals("regSet")
                    || collection.equals("unregSet") || collection.equals("infraRemovedSet") || collection.equals("phoneRemovedSet")
                    || collection.equals("movedToNonWhitelistSet")|| collection.equals("noChangesSet")) {
                // Set collections hold only the uuid, so the event carries just its action.
                LinkedList list = new LinkedList();
                ChangeNtInfo cn = new ChangeNtInfo();
                cn.setAction(action);
                list.add(cn);
                ((HashMap)changeMap.get("seqEventsMap")).put(uuid,list);
                ((HashSet)changeMap.get(collection)).remove(uuid);
                result = true;
            } else if(collection.equals("movedPhonesMap") || collection.equals("lastKnownUcmMap") || collection.equals("lastKnownIpAddressMap")) {
                // Map collections keep a value per uuid, which is copied into the event as
                // location, UCM or IP address before the uuid is removed.
                LinkedList list = new LinkedList();
                ChangeNtInfo cn = new ChangeNtInfo();
                cn.setAction(action);
                if (collection.equals("movedPhonesMap"))
                    cn.setLocation((String)((HashMap)changeMap.get(collection)).get(uuid));
                else if (collection.equals("lastKnownUcmMap"))
                    cn.setCcm((String)((HashMap)changeMap.get(collection)).get(uuid));
                else if (collection.equals("lastKnownIpAddressMap"))
                    cn.setIpaddress((String)((HashMap)changeMap.get(collection)).get(uuid));
                list.add(cn);
                ((HashMap)changeMap.get("seqEventsMap")).put(uuid,list);
                ((HashMap)changeMap.get(collection)).remove(uuid);
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AXLConnection._tracer.error("got exception = " + e.getMessage());
        }
        // False for a collection name outside the eleven handled, in which case
        // CheckAndUpdateSeqEventMap also returns false.
        return result;
    }

    /**
     * Returns the live map, whose keys depend on the ccmValid of the last parse and which the next
     * parse clears.
     */
    public HashMap getChangeMap() {
    	return changeMap;
    }
    public boolean ischanged(String changeTags)
	     {
	    	 // Tokens have the form name:value; "risStatus:1;lastSeen:42;" returns true at its
	    	 // second token, while "" yields no tokens and returns false.
	    	 StringTokenizer st=new StringTokenizer(changeTags,";"); 
	    	 while(st.hasMoreTokens())
	    	 {
	    		 String str=st.nextToken();
	    		 String[] st_val=str.split(":");
	    		 // Only the part before the first colon is compared, ignoring case.
	    		 if(st_val.length>0 && (st_val[0].equalsIgnoreCase("locationDetails")||st_val[0].equalsIgnoreCase("portOrSsid")||st_val[0].equalsIgnoreCase("lastSeen")))
	    		 return true;	 
	    	 }
	    	 return false;
	     }
	     /**
	      * Returns true only when the string splits on ; into exactly one token named lastseen,
	      * ignoring case.
	      */
	     public static boolean islastseen(String changeTags)
	     {
	    	 String[] st;
	    	 int count=0;
	    	 if(!changeTags.equals(null))
	    	 {
	    		// split drops trailing empty strings, so "lastSeen:42;" gives one element while
	    		// "risStatus:1;lastSeen:42;" gives two and returns false.
	    		st=changeTags.split(";"); 
	    		 count=st.length;
	    		 // The -1 limit keeps the name even with an empty value, so "lastSeen:;" returns
	    		 // true.
	    		 if(count==1 &&st[0].split(":", -1)[0].equalsIgnoreCase("lastseen"))
	    			 return true;
	    		else
	    			return false; 
            }
	    	 return false;
	     }
}
