/*
 * Turns cluster messages to and from XML DOM documents so that server groups in a cluster can
 * share phone-location work and server-group URL data. The intra-cluster pair works as a round
 * trip. A request lists phones this group could not locate. The receiving group passes them to
 * SystemUpdateManager.sendLocationQuery. Its response lists the MACs it located, which end up in
 * saveResultFromOtherSG. Inbound streams enter through handleReceive, which parses them and
 * dispatches on the root element name. The cluster-DB methods build and read request and response
 * documents for listing, updating and deleting server-group URLs, and a request is accepted only
 * after the shared cluster credentials are checked.
 */
package com.cisco.e911.aggregator.serverCluster;

import com.cisco.e911.aggregator.CERServerGroupObject;
import com.cisco.e911.common.CERPhoneDetails;
import com.cisco.e911.db.CERClusterDBManager;
import com.cisco.e911.db.CERClusterDBReqObject;
import com.cisco.e911.db.CERClusterDBResObject;
import com.cisco.e911.db.CERServerGroupURL;
import com.cisco.e911.db.E911Bootstrap;
import com.cisco.e911.db.E911ServerGroupParameters;
import com.cisco.e911.server.systemUpdate.SystemUpdateManager;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.e911.util.PasswordUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * It exchanges the cluster info between all the servers in the cluster. The
 * data could be the phone details which are not located in this server
 */
public class CERClusterDataManager {

	protected static String SUBFACILITY_NAME = "CER_CLUSTER";

	/**
	 * One tracer shared by every instance method and by the static helpers getServerGroupURL and
	 * setServerGroupURL.
	 */
	public static E911TracerLog _tracer = E911Tracer.getInstance().newTracer(
			SUBFACILITY_NAME);

	/**
	 * Created eagerly when the class loads, so instance() never returns null and needs no locking.
	 */
	private static CERClusterDataManager _instance = new CERClusterDataManager();

	public static CERClusterDataManager instance() {
		return _instance;
	}

	/**
	 * The method sendIntraClusterRequest takes the UnLocated entries as
	 * arguments and builds the request for the other servers in the cluster
	 * 
	 * @param HashMap
	 *            keeps control info like UnLocated entries
	 * @return Document
	 */
	public Document sendIntraClusterRequest(HashMap data) {
		// Reads the UNLOCATED map of MAC to CERPhoneDetails and the optional INFOTYPE, which
		// defaults to delta. It returns a CERIntraClusterRequest document with one ph element per
		// non-null entry. It returns null when the map is missing or building the document throws.
		_tracer.debug("Inside sendIntraClusterRequest()");
		HashMap map = (HashMap) data.get("UNLOCATED");
		String infoType = (String) data
				.get("INFOTYPE");
		if (infoType == null) {
			infoType = "delta";
		}
		if (map == null) {
			_tracer.info("No UnLocated phones found to send");
			return null;
		}
		if (_tracer.isDebugEnabled()) {
			_tracer.debug("Unlocated entries to be send " + map);
		}
		try {
			Document doc = new DocumentImpl();
			Element root = doc
					.createElement("CERIntraClusterRequest");
			// false leaves out InterServerGroupRP, because only responses carry the route pattern.
			setServerGroupsParameters(root, false);
			root.setAttribute("INFOTYPE",
					infoType);
			Iterator itr = map.entrySet().iterator();
			while (itr.hasNext()) {
				Map.Entry entry = (Map.Entry) itr.next();
				String mac = (String) entry.getKey();
				CERPhoneDetails phDet = (CERPhoneDetails) entry.getValue();
				// A null value is skipped, so the document may hold fewer ph elements than the map
				// has keys.
				if (phDet == null) {
					continue;
				}
				Element item = doc.createElement("ph");
				Element ipItem = doc.createElement("ip");
				ipItem.appendChild(doc.createTextNode(phDet.getIp()));
				item.appendChild(ipItem);
				Element macItem = doc.createElement("mac");
				macItem.appendChild(doc.createTextNode(mac));
				item.appendChild(macItem);
				String[] extns = phDet.getExtensions();
				for (int i = 0; i < extns.length; i++) {
					Element extItem = doc.createElement("ext");
					if (extns[i].length() < 1) {
						// An empty extension is sent as one blank because
						// receiveIntraClusterRequest ignores any child with no text node, which
						// would drop it. For example, extensions {"1001", ""} travel as
						// <ext>1001</ext><ext> </ext> and come back as {"1001", ""}.
						extItem.appendChild(doc.createTextNode(" "));
					} else {
						extItem.appendChild(doc.createTextNode(extns[i]));
					}
					item.appendChild(extItem);
				}
				Element devItem = doc.createElement("dev");
				devItem.appendChild(doc.createTextNode(phDet
						.getTrackedDeviceName()));
				item.appendChild(devItem);
				Element phTypeItem = doc.createElement("phtype");
				phTypeItem.appendChild(doc.createTextNode(phDet.getPhoneType()));
				item.appendChild(phTypeItem);
				// Add ipv6 details
				Element ipv6Item = doc.createElement("ipv6");
				ipv6Item.appendChild(doc.createTextNode(phDet.getIpv6Address()));
				item.appendChild(ipv6Item);
				root.appendChild(item);
			}
			doc.appendChild(root);
			return doc;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * The method sendIntraClusterResponse takes the Located entries as
	 * arguments and builds the response for the other servers in the cluster
	 * 
	 * @param HashMap
	 *            keeps control info like Located entries
	 * @return Document
	 */
	public Document sendIntraClusterResponse(HashMap data) {
		// Builds a CERIntraClusterResponse from two sets of MAC strings. LOCATED becomes plain ph
		// elements, and IPLOCATED becomes ph elements marked mode="ip". A null set adds nothing,
		// so an empty response still carries the server-group attributes.
		_tracer.debug("Inside sendIntraClusterResponse()");
		HashSet set = (HashSet) data.get("LOCATED");
		HashSet ipSet = (HashSet) data.get("IPLOCATED");
		if (_tracer.isDebugEnabled()) {
			_tracer.debug("Located entries send SP " + set + "\n IP " + ipSet);
		}
		try {
			Document doc = new DocumentImpl();
			Element root = doc
					.createElement("CERIntraClusterResponse");
			setServerGroupsParameters(root, true);
			if (set != null) {
				Iterator itr = set.iterator();
				while (itr.hasNext()) {
					Element item = doc.createElement("ph");
					Element macItem = doc.createElement("mac");
					macItem.appendChild(doc.createTextNode((String) itr.next()));
					item.appendChild(macItem);
					root.appendChild(item);
				}
			}
			if (ipSet != null) {
				Iterator itr = ipSet.iterator();
				while (itr.hasNext()) {
					Element item = doc.createElement("ph");
					item.setAttribute("mode", "ip");
					Element macItem = doc.createElement("mac");
					macItem.appendChild(doc.createTextNode((String) itr.next()));
					item.appendChild(macItem);
					root.appendChild(item);
				}
			}
			doc.appendChild(root);
			return doc;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Stamps this server's version as version(buildNo), its group name and group ID on the root
	 * element. Each lookup fails on its own and leaves an empty-string attribute rather than
	 * aborting the message.
	 */
	private void setServerGroupsParameters(Element node, boolean isResponse) {

		String id = "";
		String name = "";
		String rp = "";
		String version = "";
		try {
			version = E911Bootstrap.instance().getVersion() + "("
					+ E911Bootstrap.instance().getBuildNo() + ")";
		} catch (Exception ex) {
			_tracer.error("Failed to get CERVersion");
			ex.printStackTrace();
		}
		try {
			id = E911ServerGroupParameters.instance().getServerGroupID();
		} catch (E911AdminException ex) {
			_tracer.error("ServerGroup Id not found");
			ex.printStackTrace();
		}
		try {
			name = E911ServerGroupParameters.instance().getServerGroupName();
		} catch (E911AdminException ex) {
			_tracer.error("ServerGroup Name not found");
			ex.printStackTrace();
		}
		node.setAttribute("Version", version);
		node.setAttribute("ServerGroupName", name);
		node.setAttribute("ServerGroupID", id);
		// Only responses carry the inter-server-group route pattern. getServerGroupParameters
		// reads it back only when isResponse is true, which keeps the two sides in step.
		if (isResponse == true) {
			try {
				rp = E911ServerGroupParameters.instance()
						.getInterServerGroupRoutePattern();
			} catch (E911AdminException ex) {
				_tracer.error("Inter Server Group RP not found");
				ex.printStackTrace();
			}
			node.setAttribute("InterServerGroupRP", rp);
		}
	}

	/**
	 * Reverses setServerGroupsParameters. ServerGroupID is the only required attribute, and
	 * without it the message is rejected with E911AdminException. The other attributes default to
	 * empty strings. Version is read only for logging and is not placed in the returned object.
	 */
	private CERServerGroupObject getServerGroupParameters(Node root,
			boolean isResponse) throws E911AdminException {

		String sgId = "";
		String sgName = "";
		String version = "";
		String interSgRP = "";
		NamedNodeMap attribs = root.getAttributes();
		Node attr = attribs.getNamedItem("ServerGroupID");
		if (attr != null) {
			sgId = attr.getNodeValue();
			attr = attribs.getNamedItem("ServerGroupName");
			if (attr != null) {
				sgName = attr.getNodeValue();
			}
			attr = attribs.getNamedItem("Version");
			if (attr != null) {
				version = attr.getNodeValue();
			}
			_tracer.info("From SgID " + sgId + " SgName " + sgName + " Version "
					+ version);
			if (isResponse == true) {
				attr = attribs.getNamedItem("InterServerGroupRP");
				if (attr != null) {
					interSgRP = attr.getNodeValue();
				}
				_tracer.info(" InterSGRP " + interSgRP);
			}
			CERServerGroupObject sgObject = new CERServerGroupObject(sgName,
					sgId, interSgRP, null);
			return sgObject;
		}
		_tracer.info("ServerGroup ID is mandatory ");
		throw new E911AdminException("ServerGroup ID not found in xml message");

	}

	/**
	 * The method handleReceive takes the stream of data which is of XML format.
	 * It parse the DOM and depending on the xml message calls function . As of
	 * now, it calls the function receiveIntraClusterRequest or
	 * receiveIntraClusterResponse
	 * 
	 * @param InputStream
	 *            keeps the message in XML format
	 */
	public void handleReceive(InputStream in) {
		// Parsing and dispatch are wrapped in separate try blocks. A parse failure returns before
		// any handler runs, and a handler's exception is logged instead of propagating to the
		// caller.
		Document doc = null;
		try {
			InputSource ins = new InputSource(in);
			DOMParser parser = new DOMParser();
			// Incoming messages carry no DTD; refuse one to block external entities
			parser.setFeature(
					"http://apache.org/xml/features/disallow-doctype-decl",
					true);
			parser.parse(ins);
			doc = parser.getDocument();
		} catch (Exception ex) {
			_tracer.error("Error while getting the xml document");
			ex.printStackTrace();
			return;
		}
		try {
			// The root name is compared without regard to case. A root matching neither
			// intra-cluster type is ignored without a log entry.
			Node root = doc.getFirstChild();
			if (root == null) {
				_tracer
						.error("MalFormed request.. This request will not be handled");
				return;
			}
			String type = root.getNodeName();
			if (type
					.equalsIgnoreCase("CERIntraClusterRequest")) {
				receiveIntraClusterRequest(doc);
			} else if (type
					.equalsIgnoreCase("CERIntraClusterResponse")) {
				receiveIntraClusterResponse(doc);
			}
		} catch (Exception ex) {
			_tracer.error("Failed to handle intracluster message " + ex);
			ex.printStackTrace();
		}
	}

	/**
	 * The method receiveIntraClusterRequest handles the IntraClusterRequest
	 * messages. It gets the phone details from xml and sends to another module
	 * for location
	 * 
	 * @param Document
	 *            keeps the message in XML format
	 */
	public void receiveIntraClusterRequest(Document doc) throws Exception {
		// getServerGroupParameters runs first, so a request without ServerGroupID throws before
		// any phone is read.
		_tracer.debug("Inside receiveIntraClusterRequest()");

		Node root = doc.getFirstChild();
		CERServerGroupObject sgObject = getServerGroupParameters(root, false);
		// A request from this same group is dropped. If this group's own ID cannot be read, the
		// exception is only logged and the request is processed anyway.
		try {
			String mySvgId = E911ServerGroupParameters.instance()
					.getServerGroupID();
			if (mySvgId.equals(sgObject.getServerGroupId())) {
				_tracer
						.info("This intracluster request is from the same serverGroup. Skipping it...");
				return;
			}
		} catch (Exception ex) {
			_tracer.info("Exception in receiveIntraClusterRequest"
					+ ex.getMessage());
		}
		String infoType = "delta";
		NamedNodeMap attribs = root.getAttributes();
		Node attr = attribs
				.getNamedItem("INFOTYPE");
		if (attr != null) {
			infoType = attr.getNodeValue();
		}
		HashMap map = new HashMap(193);
		NodeList phoneList = root.getChildNodes();
		// Only children named ph are read. Any other child, such as whitespace text, is passed
		// over rather than ending the loop.
		for (int i = 0; i < phoneList.getLength(); i++) {
			Node phone = phoneList.item(i);
			if ("ph"
					.equals(phone.getNodeName())) {
				CERPhoneDetails phDet = new CERPhoneDetails();
				Vector list = new Vector(11);
				NodeList valueList = phone.getChildNodes();
				for (int j = 0; j < valueList.getLength(); j++) {
					Node value = valueList.item(j);
					String nodeName = value.getNodeName();
					Node text = value.getFirstChild();
					if (text != null) {
						String nodeValue = text.getNodeValue();
						if ("mac".equals(nodeName)) {
							phDet.setMacAddress(nodeValue);
						} else if ("ip".equals(nodeName)) {
							phDet.setIp(nodeValue);
						} else if ("ipv6".equals(nodeName)) {
							phDet.setIpv6Address(nodeValue);
						} else if ("ext".equals(nodeName)) {
							// An empty extension travels as a single blank
							if (nodeValue.equals(" ")) {
								list.addElement("");
							} else {
								list.addElement(nodeValue);
							}
						} else if ("dev"
								.equals(nodeName)) {
							phDet.setDeviceName(nodeValue);
						} else if ("phtype"
								.equals(nodeName)) {
							phDet.setPhoneType(nodeValue);
						}
						// Runs after every child that has text, so phone type ends as unknown
						// unless a phtype element with non-empty text was read. A later phtype
						// still overwrites the default.
						if (phDet.getPhoneType() == null
								|| phDet.getPhoneType().equals("")) {
							phDet.setPhoneType("unknown");
						}
					}
				}
				String[] extns = new String[list.size()];
				list.copyInto(extns);
				phDet.setExtensions(extns);
				String mac = phDet.getMacAddress();
				// MAC is the map key, so entries without one are dropped. Two ph elements with the
				// same MAC leave only the later one in the map.
				if (mac == null || mac.equals("")) {
					_tracer
							.error("Mandatory field (mac/extn) missing.  "
									+ phDet + " skipping this entry");
				} else {
					map.put(mac, phDet);
				}
			}
		}
		// These keys match what sendIntraClusterRequest reads, plus SERVERGROUP so the location
		// query knows which group asked.
		HashMap data = new HashMap();
		data.put("SERVERGROUP", sgObject);
		data.put("UNLOCATED", map);
		data.put("INFOTYPE", infoType);
		if (_tracer.isDebugEnabled()) {
			_tracer.debug("Received IntraClusterRequest " + data);
		}
		SystemUpdateManager.getInstance().sendLocationQuery(data);
	}

	/**
	 * The method receiveIntraClusterResponse handles the IntraClusterResponse
	 * messages. It gets the phone details from xml and sends to
	 * SystemUpdateMgr
	 * 
	 * @param Document
	 *            keeps the message in XML format
	 */
	public void receiveIntraClusterResponse(Document doc) throws Exception {
		// Splits the response's ph elements into plain-located and IP-located MAC sets and hands
		// both to saveResultFromOtherSG under the keys that sendIntraClusterResponse reads.
		_tracer.debug("Inside receiveIntraClusterResponse()");
		Node root = doc.getFirstChild();
		CERServerGroupObject sgObject = getServerGroupParameters(root, true);
		HashSet macSet = new HashSet(193);
		HashSet ipMacSet = new HashSet(193);
		int mode = 0;
		NodeList phoneList = root.getChildNodes();
		for (int i = 0; i < phoneList.getLength(); i++) {
			Node phone = phoneList.item(i);
			// Unlike the request side, the first child not named ph ends the loop, and MACs after
			// it are not collected.
			if ("ph"
					.equals(phone.getNodeName()) == false) {
				_tracer.error("Error. Un expected xml format");
				break;
			}
			// Get the attributes
			NamedNodeMap attribs = phone.getAttributes();
			// Get the mode attribute
			Node attr = attribs
					.getNamedItem("mode");
			// mode is declared outside the loop and is only ever set to 1 here.
			if (attr != null
					&& "ip"
							.equals(attr.getNodeValue())) {
				mode = 1;
			}
			NodeList valueList = phone.getChildNodes();
			for (int j = 0; j < valueList.getLength(); j++) {
				Node value = valueList.item(j);
				String nodeName = value.getNodeName();
				Node text = value.getFirstChild();
				String nodeValue = text.getNodeValue();
				if ("mac".equals(nodeName)) {
					switch (mode) {
					case 0:
						macSet.add(nodeValue);
						break;
					case 1:
						ipMacSet.add(nodeValue);
						break;
					default:
						break;
					}
				}
			}
		}
		HashMap sendMap = new HashMap();
		sendMap.put("SERVERGROUP", sgObject);
		sendMap.put("LOCATED", macSet);
		sendMap.put("IPLOCATED", ipMacSet);
		if (_tracer.isDebugEnabled()) {
			_tracer.debug("Received IntraClusterResponse " + sendMap);
		}
		SystemUpdateManager.getInstance().saveResultFromOtherSG(sendMap);
	}

	public static void main(String[] argv) {
	}

	/**
	 * Builds a CERClusterDBRequest carrying this server's cluster username, the decrypted cluster
	 * password and the mode string. Update and delete requests also append one sgurl element taken
	 * from the request argument. Any failure is rethrown as E911AdminException.
	 */
	public Document sendClusterDBRequest(CERClusterDBReqObject req)
			throws E911AdminException {
		_tracer.debug("Inside sendClusterDBRequest()");
		Document doc = new DocumentImpl();
		try {
			Element root = doc.createElement("CERClusterDBRequest");
			root
					.setAttribute("ClusterUserName", E911Bootstrap.instance()
							.getClusterUsername());
			// When decryption yields an empty string, the ClusterPassword attribute is left off.
			// receiveClusterDBRequest then reads an empty password, which fails
			// isValidClusterCredentials.
			if (PasswordUtils.decryptPasswordUsingCCMEncryption(
					E911Bootstrap.instance().getClusterPassword()).isEmpty()) {
				_tracer.error("Error : Password could not be decrypted");
			} else {
				root
						.setAttribute(
								"ClusterPassword",
								PasswordUtils
										.decryptPasswordUsingCCMEncryption(E911Bootstrap
												.instance()
												.getClusterPassword()));
				_tracer.debug("Password decrypted successfully");
			}
			root.setAttribute("mode", CERClusterDBReqObject.getModeString(req
					.getMode()));
			if (req.getMode() == CERClusterDBReqObject._UPDATE_MODE
					|| req.getMode() == CERClusterDBReqObject._DELETE_MODE) {
				CERServerGroupURL url = (CERServerGroupURL) req.getArgument();
				Element sgURL = setServerGroupURL(doc, url);
				root.appendChild(sgURL);
			}
			doc.appendChild(root);
			return doc;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new E911AdminException(
					"Failed to create ClusterDBRequest XML " + ex);
		}
	}

	/**
	 * Writes mode and status on the root element. Only a getlist response with a non-null result
	 * adds an sgurl element for each CERServerGroupURL in the result array.
	 */
	public Document sendClusterDBResponse(CERClusterDBResObject res)
			throws E911AdminException {
		_tracer.debug("Inside sendClusterDBResponse() " + res);
		Document doc = new DocumentImpl();
		try {
			Element root = doc.createElement("CERClusterDBResponse");
			root.setAttribute("mode", CERClusterDBReqObject.getModeString(res
					.getMode()));
			root.setAttribute("status", res.getStatus());
			if (res.getMode() == CERClusterDBReqObject._GET_LIST_MODE
					&& res.getResult() != null) {
				CERServerGroupURL[] urlList = (CERServerGroupURL[]) res
						.getResult();
				for (int i = 0; i < urlList.length; i++) {
					Element sgURL = setServerGroupURL(doc, urlList[i]);
					root.appendChild(sgURL);
				}
			}
			doc.appendChild(root);
			return doc;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new E911AdminException(
					"Failed to create ClusterDBRequest XML " + ex);
		}
	}

	/**
	 * Credentials are checked before the mode is read, so a request with a wrong username or
	 * password is rejected with E911AdminException whatever it asks for.
	 */
	public CERClusterDBReqObject receiveClusterDBRequest(Document doc)
			throws Exception {
		_tracer.debug("Inside receiveClusterDBRequest()");
		CERClusterDBReqObject req = new CERClusterDBReqObject();
		// A missing mode attribute is treated as getlist. Mode names are matched without regard to
		// case, and an unrecognised name leaves the request's mode as it was constructed.
		String mode = "getlist";
		Node root = doc.getFirstChild();
		String userName = "";
		NamedNodeMap attribs = root.getAttributes();
		Node usrAttr = attribs.getNamedItem("ClusterUserName");
		if (usrAttr != null) {
			userName = usrAttr.getNodeValue();
		}
		String password = "";
		Node pwdAttr = attribs.getNamedItem("ClusterPassword");
		if (pwdAttr != null) {
			password = pwdAttr.getNodeValue();
		}
		if (!this.isValidClusterCredentials(userName, password)) {
			throw new E911AdminException("Wrong Cluster password",
					4);
		}
		Node modeAttr = attribs.getNamedItem("mode");
		if (modeAttr != null) {
			mode = modeAttr.getNodeValue();
		}
		try {
			if ("update".equalsIgnoreCase(mode)) {
				req.setMode(CERClusterDBReqObject._UPDATE_MODE);
			} else if ("delete".equalsIgnoreCase(mode)) {
				req.setMode(CERClusterDBReqObject._DELETE_MODE);
			} else if ("getlist".equalsIgnoreCase(mode)) {
				req.setMode(CERClusterDBReqObject._GET_LIST_MODE);
			}
			if (req.getMode() == CERClusterDBReqObject._UPDATE_MODE
					|| req.getMode() == CERClusterDBReqObject._DELETE_MODE) {
				NodeList urlList = root.getChildNodes();
				// Each sgurl child overwrites the single argument, so with several children only
				// the last one reaches the caller. Reading stops at the first child not named
				// sgurl.
				for (int i = 0; i < urlList.getLength(); i++) {
					Node url = urlList.item(i);
					if ("sgurl"
							.equals(url.getNodeName()) == false) {
						_tracer.error("Error. Un expected xml format");
						break;
					}
					CERServerGroupURL sgURL = new CERServerGroupURL();
					sgURL = getServerGroupURL(url);
					req.setArgument(sgURL);
				}
			}
		} catch (Exception ex) {
			// Parse errors here are only printed, so the caller still receives the request with
			// whatever mode and argument were set before the failure.
			ex.printStackTrace();
		}
		return req;
	}

	/**
	 * Maps each child's text onto the URL object by element name, ignoring case and skipping
	 * unknown or empty children. Each child has its own try block, so one bad child leaves the
	 * rest of the URL readable.
	 */
	private static CERServerGroupURL getServerGroupURL(Node url) {
		CERServerGroupURL sgURL = new CERServerGroupURL();
		NodeList urlDetails = url.getChildNodes();
		for (int j = 0; j < urlDetails.getLength(); j++) {
			try {
				Node value = urlDetails.item(j);
				String nodeName = value.getNodeName();
				Node text = value.getFirstChild();
				if (text != null) {
					String nodeValue = text.getNodeValue();
					if ("sgname"
							.equalsIgnoreCase(nodeName)) {
						sgURL.setServerGroupName(nodeValue);
					} else if ("sgid"
							.equalsIgnoreCase(nodeName)) {
						sgURL.setServerGroupID(nodeValue);
					} else if ("primary"
							.equalsIgnoreCase(nodeName)) {
						sgURL.setPrimaryCER(nodeValue);
					} else if ("standby"
							.equalsIgnoreCase(nodeName)) {
						sgURL.setStandByCER(nodeValue);
					} else if ("isgrp"
							.equalsIgnoreCase(nodeName)) {
						sgURL.setInterServerGroupRP(nodeValue);
					} else if ("version".equalsIgnoreCase(nodeName)) {
						sgURL.setVersion(nodeValue);
					}
				}
			} catch (Exception ex) {
				_tracer.error("Cannot process this SG URL due to " + ex);
				ex.printStackTrace();
			}
		}
		return sgURL;
	}

	/**
	 * Writes the six fields in the same order and under the same tags that getServerGroupURL reads
	 * back, as sgname, sgid, primary, standby, isgrp and version.
	 */
	private static Element setServerGroupURL(Document doc, CERServerGroupURL url)
			throws E911AdminException {
		try {
			Element sgURL = doc.createElement("sgurl");
			Element item = doc
					.createElement("sgname");
			item.appendChild(doc.createTextNode(url.getServerGroupName()));
			sgURL.appendChild(item);
			item = doc
					.createElement("sgid");
			item.appendChild(doc.createTextNode(url.getServerGroupID()));
			sgURL.appendChild(item);
			item = doc
					.createElement("primary");
			item.appendChild(doc.createTextNode(url.getPrimaryCER()));
			sgURL.appendChild(item);
			item = doc
					.createElement("standby");
			item.appendChild(doc.createTextNode(url.getStandByCER()));
			sgURL.appendChild(item);
			item = doc
					.createElement("isgrp");
			item.appendChild(doc.createTextNode(url.getInterServerGroupRP()));
			sgURL.appendChild(item);
			item = doc.createElement("version");
			item.appendChild(doc.createTextNode(url.getVersion()));
			sgURL.appendChild(item);
			return sgURL;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new E911AdminException(
					"Failed to create ClusterDBRequest XML " + ex);
		}
	}

	/**
	 * A response without a status attribute comes back at once with status Bad format of XML
	 * response and no result.
	 */
	public CERClusterDBResObject receiveClusterDBResponse(Document doc)
			throws Exception {
		_tracer.debug("Inside receiveClusterDBResponse()");
		Node root = doc.getFirstChild();
		CERClusterDBResObject res = new CERClusterDBResObject();
		NamedNodeMap attribs = root.getAttributes();
		Node attr = attribs.getNamedItem("status");
		if (attr == null) {
			res.setStatus("Bad format of XML response");
			return res;
		}
		String status = attr.getNodeValue();
		if (null == status) {
			status = CERClusterDBManager._SUCCESS;
		}
		res.setStatus(status);
		attr = attribs.getNamedItem("mode");
		if (attr != null) {
			String mode = attr.getNodeValue();
			// Modes here are matched with case, unlike receiveClusterDBRequest. An unknown mode
			// replaces the status with Wrong mode, which also stops the list below from being
			// read.
			if ("update".equals(mode)) {
				res.setMode(CERClusterDBReqObject._UPDATE_MODE);
			} else if ("delete".equals(mode)) {
				res.setMode(CERClusterDBReqObject._DELETE_MODE);
			} else if ("getlist".equals(mode)) {
				res.setMode(CERClusterDBReqObject._GET_LIST_MODE);
			} else {
				res.setStatus("Wrong mode");
			}
		}
		// The list is read only when the mode is getlist and the status equals
		// CERClusterDBManager._SUCCESS. For example, status="ok" with mode getlist yields no
		// result unless _SUCCESS is ok.
		if (res.getMode() == CERClusterDBReqObject._GET_LIST_MODE
				&& CERClusterDBManager._SUCCESS.equals(res.getStatus())) {
			NodeList urlList = root.getChildNodes();
			// The array is sized from every child node, not just the sgurl ones. A slot is filled
			// only when its child was read before the loop stopped.
			CERServerGroupURL[] sgList = new CERServerGroupURL[urlList
					.getLength()];
			for (int i = 0; i < urlList.getLength(); i++) {
				Node url = urlList.item(i);
				if ("sgurl"
						.equals(url.getNodeName()) == false) {
					_tracer.error("Error. Un expected xml format");
					break;
				}
				sgList[i] = getServerGroupURL(url);
			}
			res.setResult(sgList);
		} // if GETLIST
		return res;
	}

	/*
	 * This function takes in user name and password and returns boolean status
	 * depending upon whether the credentials passed are valid or not
	 */
	public boolean isValidClusterCredentials(String userName, String password) {
		// The username is matched without regard to case and the password exactly against this
		// server's decrypted cluster password. When decryption gives null or an empty string,
		// every password is refused.
		if (userName.equalsIgnoreCase(E911Bootstrap.instance()
				.getClusterUsername())) {
			String expected = PasswordUtils
					.decryptPasswordUsingCCMEncryption(E911Bootstrap
							.instance().getClusterPassword());
			return expected != null && !expected.isEmpty()
					&& password.equals(expected);
		} else {
			return false;
		}
	}
}
