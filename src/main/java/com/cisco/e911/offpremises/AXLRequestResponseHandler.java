package com.cisco.e911.offpremises;

import com.cisco.e911.aggregator.Aggregator;
import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.common.CERClusterDeviceParams;
import com.cisco.e911.common.CERPhoneDetails;
import com.cisco.e911.common.E911AccessPoints;
import com.cisco.e911.common.PhoneLocationDetails;
import com.cisco.e911.common.RegistrationDynamicFields;
import com.cisco.e911.db.E911CCMCluster;
import com.cisco.e911.db.E911CCMClusterManager;
import com.cisco.e911.db.OffPremisesLocation;
import com.cisco.e911.db.OffPremisesLocationAssociation;
import com.cisco.e911.db.OffPremisesLocationAssociationManager;
import com.cisco.e911.db.OffPremisesLocationManager;
import com.cisco.e911.server.telephony.TelephonySubsystem;
import com.cisco.e911.systemadmin.E911WebMacroUtil;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.PasswordUtils;
import com.cisco.nm.util.UCMHostTracker;

import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.webmacro.servlet.WebContext;
import org.xml.sax.SAXException;

public class AXLRequestResponseHandler {
    /** Text to describe that DID does not have associated location*/
    public static String NO_ASSOCIATED_LOCATION = "No associated location";

	private ArrayList<String> axlUrls = null;
	/**
	 * Credentials attached to every AXLConnection built here; handle passes the cluster's
	 * configured AXL account here, not the user who is logging in.
	 */
	private String axlUserName = null;
	private String axlPassword = null;
	/**
	 * Key into activeUrlMap; when non-null it also makes the constructor run the publisher lookup
	 * and the reset.
	 */
	private String ccmClusterId = null;
	/**
	 * Set by isAuthenticUser from the same authenticate response and read back by
	 * isAuthenticdaystoexpiry; stays 0 until that call has run.
	 */
	public int daystoexpire=0;
	/**
	 * Login result code parsed by isAuthenticUser; handle maps it to a message key when
	 * authentication fails, and unmatched values land in the default branch.
	 */
	public int code=0;
	/**
	 * Updated only when the cluster version is 11 or higher; otherwise it keeps false.
	 */
	public boolean iswarningneeded=false;

	/**
	 * Last URL that answered, per cluster id, shared by every instance so that a new handler for
	 * the same cluster starts with the URL that worked before.
	 */
	private static Hashtable<String, String> activeUrlMap = new Hashtable<String, String>();
	/**
	 * Position in axlUrls of the URL this instance last reached; -1 means none has been chosen
	 * yet, which makes connectAndSendRequest consult activeUrlMap first.
	 */
	private int axlUrlIndex = -1;


	/**
	 * Rejects a null or empty URL list with E911AdminException. With a cluster id, construction
	 * makes a network call: retrievePublisherForCCM sends an SQL query through the normal failover
	 * path and may reorder the URLs. That query can record a URL in activeUrlMap and axlUrlIndex,
	 * so both are reset afterwards. The reset replaces the static map for every cluster, and the
	 * next request then tries the URLs from index 0, publisher first.
	 */
	public AXLRequestResponseHandler(ArrayList<String> axlUrls, String axlUserName, String axlPassword,String ccmClusterId) throws E911AdminException {
		if (axlUrls == null || axlUrls.size() == 0)	{
			throw new E911AdminException("AXL URLs can not be empty");
		}
		this.axlUrls = axlUrls;
		this.axlUserName = axlUserName;
		this.axlPassword = axlPassword;
		this.ccmClusterId=ccmClusterId;
		if(ccmClusterId!=null){
			//Put the publisher first in the url list, then reset the active url map
			retrievePublisherForCCM(ccmClusterId,axlUrls);
			activeUrlMap = new Hashtable<String, String>();
			axlUrlIndex = -1;
		}
	}

	/**
	 * Builds a connection to the base URL plus the request's own target path, with the request
	 * body, SOAP action and stored credentials; nothing is sent until sendRequest is called.
	 */
	private AXLConnection getAXLConnection(String urlServerPart, AXLObject axlObj) throws MalformedURLException {
		String axlRequest = axlObj.formAXLRequest();
		AXLConnection con = new AXLConnection(urlServerPart + axlObj.getURLTarget(), axlRequest);
		con.setSoapAction(axlObj.getSOAPAction());
		con.setAXLAuthenticationParams(this.axlUserName, this.axlPassword);
		return con;
	}
	/**
	 * Same as getAXLConnection, except that the path is the fixed RISService path under
	 * realtimeservice2 and the request object's target is ignored.
	 */
	private AXLConnection getAXLConnection1(String urlServerPart, AXLObject axlObj) throws MalformedURLException {
		String axlRequest = axlObj.formAXLRequest();
		AXLConnection con = new AXLConnection(urlServerPart + "/realtimeservice2/services/RISService", axlRequest);
		con.setSoapAction(axlObj.getSOAPAction());
		con.setAXLAuthenticationParams(this.axlUserName, this.axlPassword);
		return con;
	}

	/**
	 * Sends one request with failover and returns the raw response text. Only
	 * MalformedURLException and E911AdminException count as a failed URL; any other exception
	 * leaves the method at once. Example with three URLs and the cluster's remembered URL at index
	 * 1: index 1 is tried first. If it fails, the loop tries 0 and then 2, and the first one that
	 * answers becomes axlUrlIndex and the cluster's entry in activeUrlMap. When every URL fails,
	 * the last caught exception is rethrown.
	 */
	private String connectAndSendRequest(AXLObject axlObj) throws MalformedURLException, UnknownHostException, E911AdminException {
		Exception lastException = null;
		int urlSize = this.axlUrls.size();
		String axlUrl = null;

		// Only a fresh instance looks at the shared map. indexOf yields -1 when the remembered URL
		// is not in this instance's list, and the loop below then tries every URL.
		if (this.axlUrlIndex == -1) {
			String activeAxlUrl = AXLRequestResponseHandler.activeUrlMap.get(this.ccmClusterId);
			if (activeAxlUrl != null) {
				this.axlUrlIndex = this.axlUrls.indexOf(activeAxlUrl);
			}
		}

		// A success here returns without touching activeUrlMap, which already names this URL. A
		// failure leaves axlUrlIndex pointing at this URL, so the loop below skips it.
		if (this.axlUrlIndex != -1) {
			try {
				axlUrl = this.axlUrls.get(this.axlUrlIndex);
				AXLConnection con = this.getAXLConnection(axlUrl, axlObj);
				con.sendRequest();
				return con.getAXLResponse();
			}
			catch (MalformedURLException ex) {
		    	AXLConnection._tracer.error("AXLRequestResponseHandler.connectAndSendRequest: " + AXLConnection._tracer.getStackTrace(ex));
		    	AXLConnection._tracer.logEvent(Integer.valueOf(3), "AXL Phone Discovery failed to connect to axl url- "+axlUrl+" .Please ensure the AXL credentials are correct. If credentials are correct, ensure to verify AXL service is running on UCM and restart CER service.");
				lastException = ex;
			}
			catch (E911AdminException ex) {
		    	AXLConnection._tracer.error("AXLRequestResponseHandler.connectAndSendRequest: " + AXLConnection._tracer.getStackTrace(ex));
		    	AXLConnection._tracer.logEvent(Integer.valueOf(3), "AXL Phone Discovery failed to connect to axl url- "+axlUrl+" .Please ensure the AXL credentials are correct. If credentials are correct, ensure to verify AXL service is running on UCM and restart CER service.");
				lastException = ex;
			}
		}

		// Walks the list in order and skips only the URL already tried above; with axlUrlIndex at
		// -1 nothing is skipped.
		for(int i=0; i<urlSize; i++) {
			if (i != this.axlUrlIndex) {
				axlUrl = this.axlUrls.get(i);
				try {
					AXLConnection con = this.getAXLConnection(axlUrl, axlObj);
					con.sendRequest();
					// Both records are updated only after sendRequest returns, so a URL that
					// failed is never remembered.
					this.axlUrlIndex = i;
					AXLRequestResponseHandler.activeUrlMap.put(this.ccmClusterId, axlUrl);
					if (AXLConnection._tracer.isDebugEnabled()) {
						AXLConnection._tracer.debug("AXLRequestResponseHandler.connectAndSendRequest axlUrlIndex : " + this.axlUrlIndex + "; axlUrls: " + this.axlUrls);
						AXLConnection._tracer.debug("AXLRequestResponseHandler.connectAndSendRequest Successful axl url : " + axlUrl);
					}
					return con.getAXLResponse();
				}
				catch (MalformedURLException ex) {
			    	AXLConnection._tracer.error("AXLRequestResponseHandler.connectAndSendRequest: " + AXLConnection._tracer.getStackTrace(ex));
			    	AXLConnection._tracer.logEvent(Integer.valueOf(3), "AXL Phone Discovery failed to connect to axl url- "+axlUrl+" .Please ensure the AXL credentials are correct. If credentials are correct, ensure to verify AXL service is running on UCM and restart CER service.");
					lastException = ex;
					continue;
				}
				catch (E911AdminException ex) {
			    	AXLConnection._tracer.error("AXLRequestResponseHandler.connectAndSendRequest: " + AXLConnection._tracer.getStackTrace(ex));
			    	AXLConnection._tracer.logEvent(Integer.valueOf(3), "AXL Phone Discovery failed to connect to axl url- "+axlUrl+" .Please ensure the AXL credentials are correct. If credentials are correct, ensure to verify AXL service is running on UCM and restart CER service.");
					lastException = ex;
					continue;
				}
			}
		}

		// Rethrows the failure from the last URL attempted and keeps its type, so callers that
		// catch by type still see it.
		if (lastException != null) {
	    	AXLConnection._tracer.error("AXLRequestResponseHandler.connectAndSendRequest: lastException = " + lastException);
			if (lastException instanceof MalformedURLException) {
				throw (MalformedURLException) lastException;
			}
			else if (lastException instanceof E911AdminException) {
				throw (E911AdminException) lastException;
			}
			else if (lastException instanceof UnknownHostException) {
				throw (UnknownHostException) lastException;
			}
		}
		return null;
	}

	/**
	 * Sends one authenticate request and reads its single response with up to four parsers: the
	 * authentication result, days to expiry, the result code and, for a cluster version of 11 or
	 * above, the warning flag. Those values are stored in fields rather than returned, so callers
	 * must run this before isAuthenticdaystoexpiry, iscode and iswarningneeded, as handle does.
	 * The boolean result comes from the authenticate parser alone.
	 */
	public boolean isAuthenticUser(String userName, String password) throws MalformedURLException, E911AdminException, IOException, SAXException {
	    // Read from the telephony subsystem, not from this cluster's response; here it only
	    // decides whether the warning flag is parsed.
	    double ccmVersion=TelephonySubsystem.getInstance().getCallManagerVersion();
	    AXLConnection._tracer.debug("isAuthenticUser: CUCM version is"+ccmVersion);
		AXLDoAuthenticate ada = new AXLDoAuthenticate(userName, password);
		String axlResponse = this.connectAndSendRequest(ada);
		ada.parseAXLResponse(axlResponse);
		AXLGetdaystoexpiry agde=new AXLGetdaystoexpiry();
		agde.parseAXLResponse(axlResponse);
		daystoexpire=agde.isdaystoexpire();
		AXLConnection._tracer.debug("AXLRequestRespondeHandler:isAuthenticUser: Daystoexpire is "+ daystoexpire);
		AXLGetCode agc=new AXLGetCode();
		agc.parseAXLResponse(axlResponse);
		code=agc.code();
		AXLConnection._tracer.debug("AXLRequestRespondeHandler:isAuthenticUser:code is "+code);
		if(ccmVersion>=11)
		{
		AXLisWarningNeeded awn=new AXLisWarningNeeded();
		awn.parseAXLResponse(axlResponse);
		iswarningneeded=awn.iswarningneeded();
		AXLConnection._tracer.debug("AXLRequestRespondeHandler:isAuthenticUser:iswarningneeded is  "+iswarningneeded);
		}
		return ada.isUserAuthenticated();
	}

	/**
	 * A blank or null name throws before any request is sent. Every failure after that is printed
	 * and swallowed, so the caller then gets the empty CERPhoneDetails created at the start
	 * instead of an exception.
	 */
	public CERPhoneDetails getPhoneLines(String deviceName) throws E911AdminException, SAXException, IOException {
		CERPhoneDetails phoneDetail = new CERPhoneDetails();
		if (deviceName == null || deviceName.trim().equals("")) {
			throw new E911AdminException("Device name can not be empty");
		}
		AXLGetPhoneLines agpl = new AXLGetPhoneLines(deviceName);
		String axlResponse = new String();
		try {
		    axlResponse = this.connectAndSendRequest(agpl);
			phoneDetail = agpl.parseAXLResponseForAccesspoint(axlResponse);
		}
		catch (MalformedURLException | UnknownHostException | E911AdminException e1) {
				e1.printStackTrace();
		}
		catch(Exception e) {
			e.printStackTrace();
		}

		if (AXLConnection._tracer.isDebugEnabled()) {
			AXLConnection._tracer.debug("AXLRequestResponseHandler.getPhoneLines deviceName = " + deviceName + ";");
		}
		return phoneDetail;
	}

	/**
	 * Asks the cluster for its change list. The cluster name is stored on the object returned by
	 * AXLListChanges.getInstance, and the returned map comes from that same object. On any failure
	 * the error is logged, and that object's current map is still returned.
	 */
	public HashMap pullAXLCNF(String clusterName, boolean ccmValid)
	{
		AXLConnection._tracer.debug("Start pullAXLCNF");
		// Sets up the socket factory before any HTTPS request in this method; getInfrastructure,
		// getPkid, executeSQL and pullCCMFullVersion make the same call first.
		AXLTrustCertificateManager.getInstance().initSocketFactory();
		AXLListChanges alc = AXLListChanges.getInstance();
		alc.clustername=clusterName;
		try {
			String axlResponse = this.connectAndSendRequest(alc);
			alc.parseAXLResponse(axlResponse,ccmValid);
		}
		catch (MalformedURLException | UnknownHostException | E911AdminException e1) {
		    AXLConnection._tracer.error("AXLRequestResponseHandler.pullAXLCNF: " + AXLConnection._tracer.getStackTrace(e1));
			e1.printStackTrace();
		} catch (Exception e)
		{
		    AXLConnection._tracer.error("AXLRequestResponseHandler.pullAXLCNF: " + AXLConnection._tracer.getStackTrace(e));
		}
		AXLConnection._tracer.debug("End pullAXLCNF");
		return alc.getChangeMap();
	}
	/**
	 * Twin of connectAndSendRequest, used by getDeviceRuntimeIPForDeviceNames. The attempt on the
	 * remembered URL goes through getAXLConnection1 and so reaches the RISService path. The loop
	 * over the other URLs, the index and map updates and the rethrow of the last exception follow
	 * the same rules.
	 */
	private String connectAndSendRequest1(AXLObject axlObj) throws MalformedURLException, UnknownHostException, E911AdminException {
		Exception lastException = null;
		int urlSize = this.axlUrls.size();
		String axlUrl = null;

		if (this.axlUrlIndex == -1) {
			String activeAxlUrl = AXLRequestResponseHandler.activeUrlMap.get(this.ccmClusterId);
			if (activeAxlUrl != null) {
				this.axlUrlIndex = this.axlUrls.indexOf(activeAxlUrl);
			}
		}

		if (this.axlUrlIndex != -1) {
			try {
				axlUrl = this.axlUrls.get(this.axlUrlIndex);
				AXLConnection con = this.getAXLConnection1(axlUrl, axlObj);
				con.sendRequest();
				return con.getAXLResponse();
			}
			catch (MalformedURLException ex) {
		    	AXLConnection._tracer.error("AXLRequestResponseHandler.connectAndSendRequest: " + AXLConnection._tracer.getStackTrace(ex));
		    	AXLConnection._tracer.logEvent(Integer.valueOf(3), "AXL Phone Discovery failed to connect to axl url- "+axlUrl+" .Please ensure the AXL credentials are correct. If credentials are correct, ensure to verify AXL service is running on UCM and restart CER service.");
				lastException = ex;
			}
			catch (E911AdminException ex) {
		    	AXLConnection._tracer.error("AXLRequestResponseHandler.connectAndSendRequest: " + AXLConnection._tracer.getStackTrace(ex));
		    	AXLConnection._tracer.logEvent(Integer.valueOf(3), "AXL Phone Discovery failed to connect to axl url- "+axlUrl+" .Please ensure the AXL credentials are correct. If credentials are correct, ensure to verify AXL service is running on UCM and restart CER service.");
				lastException = ex;
			}
		}

		for(int i=0; i<urlSize; i++) {
			if (i != this.axlUrlIndex) {
				axlUrl = this.axlUrls.get(i);
				try {
					AXLConnection con = this.getAXLConnection(axlUrl, axlObj);
					con.sendRequest();
					this.axlUrlIndex = i;
					AXLRequestResponseHandler.activeUrlMap.put(this.ccmClusterId, axlUrl);
					if (AXLConnection._tracer.isDebugEnabled()) {
						AXLConnection._tracer.debug("AXLRequestResponseHandler.connectAndSendRequest axlUrlIndex : " + this.axlUrlIndex + "; axlUrls: " + this.axlUrls);
						AXLConnection._tracer.debug("AXLRequestResponseHandler.connectAndSendRequest Successful axl url : " + axlUrl);
					}
					return con.getAXLResponse();
				}
				catch (MalformedURLException ex) {
			    	AXLConnection._tracer.error("AXLRequestResponseHandler.connectAndSendRequest: " + AXLConnection._tracer.getStackTrace(ex));
			    	AXLConnection._tracer.logEvent(Integer.valueOf(3), "AXL Phone Discovery failed to connect to axl url- "+axlUrl+" .Please ensure the AXL credentials are correct. If credentials are correct, ensure to verify AXL service is running on UCM and restart CER service.");
					lastException = ex;
					continue;
				}
				catch (E911AdminException ex) {
			    	AXLConnection._tracer.error("AXLRequestResponseHandler.connectAndSendRequest: " + AXLConnection._tracer.getStackTrace(ex));
			    	AXLConnection._tracer.logEvent(Integer.valueOf(3), "AXL Phone Discovery failed to connect to axl url- "+axlUrl+" .Please ensure the AXL credentials are correct. If credentials are correct, ensure to verify AXL service is running on UCM and restart CER service.");
					lastException = ex;
					continue;
				}
			}
		}

		if (lastException != null) {
	    	AXLConnection._tracer.error("AXLRequestResponseHandler.connectAndSendRequest: lastException = " + lastException);
			if (lastException instanceof MalformedURLException) {
				throw (MalformedURLException) lastException;
			}
			else if (lastException instanceof E911AdminException) {
				throw (E911AdminException) lastException;
			}
			else if (lastException instanceof UnknownHostException) {
				throw (UnknownHostException) lastException;
			}
		}
		return null;
	}
	/**
	 * Looks up one infrastructure device by uuid and copies its name, bssid and location into a
	 * new E911AccessPoints. Failures are printed and swallowed, so an unreachable cluster yields
	 * an object whose fields were never set.
	 */
	public E911AccessPoints getInfrastructure( String uuid)
	{
		E911AccessPoints access = new E911AccessPoints();
		AXLTrustCertificateManager.getInstance().initSocketFactory();
		AXLGetInfrastructureDevice aid = new AXLGetInfrastructureDevice(uuid);
		try {
			String axlResponse = this.connectAndSendRequest(aid);
			aid.parseAXLResponse(axlResponse);
			access.setName(aid.getName());
			access.setBssidwithmask(aid.getBssid());
			access.setWaplocation(aid.getLocation());
		}
		catch (MalformedURLException | UnknownHostException | E911AdminException e1) {
				e1.printStackTrace();
		}
		catch(Exception e) {
			e.printStackTrace();
		}

		return access;

	}
	/**
	 * Runs the given SQL through AXLGetPkid and returns that parser's map. The query is logged to
	 * the tracer and also printed to standard output, and errors propagate to the caller.
	 */
	public HashMap getPkid(String sql) throws MalformedURLException, E911AdminException, IOException, SAXException {
		if (AXLConnection._tracer.isDebugEnabled()) {
			AXLConnection._tracer.debug("AXLRequestResponseHandler.getPkid Entered with sqlquery : " + sql);
		}
		System.out.println("AXLRequestResponseHandler.getPkid Entered with sqlquery : " + sql);
		AXLTrustCertificateManager.getInstance().initSocketFactory();
		AXLGetPkid agpkid = new AXLGetPkid(sql);
		String axlResponse = this.connectAndSendRequest(agpkid);
		agpkid.parseAXLResponse(axlResponse);
		return agpkid.getDevicespkid();
	}



	/**
	 * Parses a response that is already in hand; no request is sent. The first name element is
	 * read without checks, so the response must contain one with text. The access point name,
	 * bssid, last IP and last UCM are optional and stay empty when absent. The device name is
	 * lower-cased, as elsewhere in this class.
	 */
	public PhoneLocationDetails getDeviceName(String axlResponse) throws E911AdminException, SAXException, IOException {
		PhoneLocationDetails phoneDetails = new PhoneLocationDetails();
		String deviceName ="";
		String apName = "";
		String bssid ="";
		String ip ="";
		String ccmIP = "";

		AXLConnection._tracer.debug("getDeviceName.parseAXLResponse axlResponse = " + axlResponse);
		Document doc = AXLUtils.getResponseDocument(axlResponse);
		NodeList nameN = doc.getElementsByTagName("name");
		deviceName = nameN.item(0).getChildNodes().item(0).getNodeValue();
		NodeList bssidN = doc.getElementsByTagName("apname");
		// Each optional tag is checked at every level, because getElementsByTagName returns an
		// empty list for a missing tag and item(0) is then null.
		if(bssidN!=null &&
					bssidN.item(0)!=null &&
					bssidN.item(0).getChildNodes().getLength()>0 &&
					bssidN.item(0).getChildNodes().item(0)!=null)
		apName = bssidN.item(0).getChildNodes().item(0).getNodeValue();
		NodeList loc = doc.getElementsByTagName("bssidwithmask");
		if(loc!=null &&
				loc.item(0)!=null &&
				loc.item(0).getChildNodes().getLength()>0 &&
				loc.item(0).getChildNodes().item(0)!=null)
		bssid = loc.item(0).getChildNodes().item(0).getNodeValue();
		NodeList ipn = doc.getElementsByTagName("lastknownipaddress");
		if(ipn!=null &&
					ipn.item(0)!=null &&
					ipn.item(0).getChildNodes().getLength()>0 &&
					ipn.item(0).getChildNodes().item(0)!=null)
			ip = ipn.item(0).getChildNodes().item(0).getNodeValue();
		NodeList ccmipn = doc.getElementsByTagName("lastknownucm");
		if(ccmipn!=null &&
				ccmipn.item(0)!=null &&
				ccmipn.item(0).getChildNodes().getLength()>0 &&
				ccmipn.item(0).getChildNodes().item(0)!=null)
			ccmIP = ccmipn.item(0).getChildNodes().item(0).getNodeValue();



		AXLConnection._tracer.debug("Jabber Support - host to CCMIp retrieval of "+ccmIP);
		// Stores whatever UCMHostTracker's retrieveUCMIPValue returns for the raw value, including
		// when that value is empty.
		phoneDetails.setCCMIp(UCMHostTracker.getInstance().retrieveUCMIPValue(ccmIP));

		phoneDetails.setDevicename(deviceName.toLowerCase());
		phoneDetails.setName(apName);
		phoneDetails.setBssidwithmask(bssid);
		phoneDetails.setIp(ip);

		return phoneDetails;
	}
	/**
	 * Sorts pkids from the response rows into wiredSet and wirelessSet and removes each sorted
	 * pkid from regSet, so whatever remains there is unclassified. A location counts as real
	 * unless it is empty, UNIDENTIFIED, NULL or UNKNOWN, compared case-sensitively. Connection 2
	 * is wireless with a real location, wired with one of the three markers, and stays in regSet
	 * with an empty location. An empty or NULL connection is wireless with a real location and
	 * wired otherwise. Connection 3 is always wired, and any other value leaves the pkid where it
	 * was.
	 */
	public void distinguishWirednWireless(String axlResponse, HashSet<String> regSet,
			HashSet<String> wiredSet,HashSet<String> wirelessSet)
		throws E911AdminException, SAXException, IOException {

			AXLConnection._tracer.debug("inside distinguishWirednWireless");

			Document doc = AXLUtils.getResponseDocument(axlResponse);
			NodeList nodeList = doc.getElementsByTagName("row");
			String pkid = "";
		    String tkendpointCn = "";
		    String locationDet = "";

			for(int n=0;n<nodeList.getLength();n++)
			{
				// Reset per row so that a missing value never inherits the previous row's value.
				pkid = "";
				tkendpointCn = "";
			    locationDet = "";
				Node node = nodeList.item(n);
				NodeList phonenode = node.getChildNodes();

				// Children are taken by index, so the query must return pkid, endpoint connection
				// and location details in that order.
				if((phonenode.item(0).getChildNodes().getLength()>0))
					pkid = phonenode.item(0).getChildNodes().item(0).getNodeValue();
				if(phonenode.item(1).getChildNodes().getLength()>0)
					tkendpointCn = phonenode.item(1).getChildNodes().item(0).getNodeValue();
				if(phonenode.item(2).getChildNodes().getLength()>0)
					locationDet = phonenode.item(2).getChildNodes().item(0).getNodeValue();

				AXLConnection._tracer.debug("pkid:"+pkid+";tkendpointconn:"+tkendpointCn+"locationDetails:"+locationDet);
				if(tkendpointCn.equals("2"))
				{
					// Example: connection 2 with location UNKNOWN fails this test and, being
					// non-empty, goes to wiredSet.
					if((!(locationDet.equals("")))&&(!(locationDet.equals("UNIDENTIFIED")))&&
							(!(locationDet.equals("NULL")))&&(!(locationDet.equals("UNKNOWN"))))
						{
							wirelessSet.add(pkid);
							regSet.remove(pkid);
						}
					else if((!(locationDet.equals(""))))
					{
						wiredSet.add(pkid);
						regSet.remove(pkid);
					}
				}
				else if(((tkendpointCn.equals(""))||(tkendpointCn.equals("NULL"))))
				{
					// With no connection value, every row lands in one of the sets; it is wired
					// whenever the location is empty or a marker.
					if((!(locationDet.equals("")))&&(!(locationDet.equals("UNIDENTIFIED")))&&
							(!(locationDet.equals("NULL")))&&
							(!(locationDet.equals("UNKNOWN"))))
					{
						wirelessSet.add(pkid);
						regSet.remove(pkid);
					}
					else
					{
						wiredSet.add(pkid);
						regSet.remove(pkid);
					}
				}
				else if(tkendpointCn.equals("3"))
				{
					// Connection 3 is wired whatever the location says.
					wiredSet.add(pkid);
					regSet.remove(pkid);
				}
			}

			AXLConnection._tracer.debug("RegSet :"+regSet+"wirelessSet :"+wirelessSet+"wiredSet :"+wiredSet);

	}

	/**
	 * Runs arbitrary SQL and returns the raw response string without parsing it.
	 * retrievePublisherForCCM uses it during construction, while the URL list is still in its
	 * original order.
	 */
	public String executeSQL(String sql) throws MalformedURLException, E911AdminException, IOException, SAXException {
		if (AXLConnection._tracer.isDebugEnabled()) {
			AXLConnection._tracer.debug("AXLRequestResponseHandler.getPkid Entered with sqlquery : " + sql);
		}
		AXLTrustCertificateManager.getInstance().initSocketFactory();
		AXLExecuteSQL aes = new AXLExecuteSQL(sql);
		return this.connectAndSendRequest(aes);
	}
	/**
	 * Builds a pkid-to-device-name map from rows whose first child is the device name and whose
	 * second child is the pkid. Rows with no pkid text are skipped, a repeated pkid keeps the
	 * later name, and names are not lower-cased, unlike in getPkidMap.
	 */
	public HashMap getPkidMapOld(String axlResponse)
	throws E911AdminException, SAXException, IOException {
		HashMap devicepkid = new HashMap();
		String pkid = "";
		String deviceName = "";
		Document doc = AXLUtils.getResponseDocument(axlResponse);
		NodeList nodeList = doc.getElementsByTagName("row");

		for(int n=0;n<nodeList.getLength();n++)
		{
			Node node = nodeList.item(n);
			NodeList deviceNodes = node.getChildNodes();
			deviceName = deviceNodes.item(0).getTextContent();
			pkid = deviceNodes.item(1).getFirstChild() == null ? null : deviceNodes.item(1).getFirstChild().getNodeValue();
			if(pkid != null)
			{
			devicepkid.put(pkid, deviceName);
			}
		}
		return devicepkid;
	}

	/**
	 * Returns a map from pkid to lower-cased device name. As a side effect it fills the caller's
	 * deviceToClusterMap, keyed by lower-cased name, with CERClusterDeviceParams for the given
	 * cluster. Columns are read by position: name, pkid, endpoint connection, location, model; the
	 * last three may be missing. Rows without a pkid are dropped silently, and rows without a
	 * connection value are logged and dropped. A Jabber device on connection 2 with no location is
	 * logged and left out of both maps.
	 */
	public HashMap getPkidMap(String axlResponse, String clusterName, HashMap deviceToClusterMap)
	throws E911AdminException, SAXException, IOException {
		HashMap devicepkid = new HashMap();
		String pkid = "";
		String deviceName = "";
		String tkendptConnection = "";
		String location = "";
		String model = "";
		Document doc = AXLUtils.getResponseDocument(axlResponse);
		NodeList nodeList = doc.getElementsByTagName("row");

		for(int n=0;n<nodeList.getLength();n++)
		{
			Node node = nodeList.item(n);
			NodeList deviceNodes = node.getChildNodes();
			deviceName = deviceNodes.item(0).getTextContent();
			pkid = deviceNodes.item(1).getFirstChild() == null ? null : deviceNodes.item(1).getFirstChild().getNodeValue();
			// Cleared per row so that optional columns do not carry over from the previous row.
			tkendptConnection = "";
			location = "";
			model = "";

			if(deviceNodes.item(2) != null &&
						deviceNodes.item(2).getChildNodes().getLength() > 0 &&
						deviceNodes.item(2).getChildNodes().item(0) != null)
				tkendptConnection = deviceNodes.item(2).getChildNodes().item(0).getNodeValue();

			if(deviceNodes.item(3) != null  &&
					deviceNodes.item(3).getChildNodes().item(0) != null)
				location = deviceNodes.item(3).getChildNodes().item(0).getNodeValue();

			if(deviceNodes.item(4) != null  &&
					deviceNodes.item(4).getChildNodes().item(0) != null)
				model = deviceNodes.item(4).getChildNodes().item(0).getNodeValue();
			if(pkid != null)
			{
				// OTHER stays for non-Jabber models and for Jabber models whose connection is
				// neither 3 nor 2.
				String deviceType = "OTHER";
				if(tkendptConnection != "")
				{
				// Aggregator decides whether the model is a Jabber device; an empty model skips
				// that check and keeps OTHER.
				if(model != "" && Aggregator.getInstance().checkForJabberDevice(model))
				  {
					if(tkendptConnection.equalsIgnoreCase("3"))
					{
						deviceType = "WIREDJABBER";
					}
					else if(tkendptConnection.equalsIgnoreCase("2"))
						{
							// Example for a Jabber model on connection 2: location REMOVED gives
							// WIREDJABBER, any other non-marker location gives WIRELESSJABBER, and
							// no location skips the row through continue before either map is
							// written. The markers here are compared ignoring case and include
							// REMOVED, unlike in distinguishWirednWireless.
							if(location == "")
								{
									AXLConnection._tracer.info("PkidMap failed to poppulate for Device - "+deviceName
																											+" tkendpoint is 2 and location is null ");
									continue;
								}
							else if(location != null && ( location.equalsIgnoreCase("UNIDENTIFIED")||
																										location.equalsIgnoreCase("REMOVED")||
																										location.equalsIgnoreCase("UNKNOWN")||
																										location.equalsIgnoreCase("NULL")))
								{
									deviceType="WIREDJABBER";
								}
							else
								{
									deviceType="WIRELESSJABBER";
								}
						}
				  }
				// Both maps are written at the same point, one keyed by pkid and the other by
				// lower-cased name; a later row with the same name replaces that name's params.
				devicepkid.put(pkid, deviceName.toLowerCase());

				CERClusterDeviceParams cerClusterDeviceParams =new CERClusterDeviceParams(clusterName, pkid, deviceType, model);
				AXLConnection._tracer.info("Jabber Support | DeviceToClusterMap poppulated for device :"+deviceName.toLowerCase()
										+" with "+clusterName
										+" pkid "+pkid
										+" Model "+model
										+" Devicetype "+deviceType);

				deviceToClusterMap.put(deviceName.toLowerCase(), cerClusterDeviceParams);
				}
				else
				{
					AXLConnection._tracer.info("PkidMap failed to poppulate for Device - "+deviceName+" tkendpoint is NULL ");
				}
			}
		}
		return devicepkid;
	}


	/**
	 * Turns each row into a PhoneLocationDetails by position: device name (lower-cased), fkdevice,
	 * one location detail, port or SSID, last seen, name, bssidwithmask (upper-cased) and WAP
	 * location. An empty column leaves its field unset. The exception is the bssidwithmask column,
	 * which is read without a check and must have text in every row. Only entries with a
	 * bssidwithmask are added to the returned list.
	 */
	public ArrayList<PhoneLocationDetails> getAccessPointMap(String axlResponse) throws E911AdminException, SAXException, IOException {
		AXLConnection._tracer.debug("inside getAccessPointMap");
		new HashMap<String, PhoneLocationDetails>();
		ArrayList<PhoneLocationDetails> phoneLocationList =  new ArrayList<PhoneLocationDetails>();
		Document doc = AXLUtils.getResponseDocument(axlResponse);
		NodeList nodeList = doc.getElementsByTagName("row");
		for(int n=0;n<nodeList.getLength();n++){
		 PhoneLocationDetails phoneLocation = new PhoneLocationDetails();
		 Node node = nodeList.item(n);
		 NodeList accesspointnode = node.getChildNodes();

		if(accesspointnode.item(0).getChildNodes().getLength()>0){
		 String devicename=accesspointnode.item(0).getChildNodes().item(0).getNodeValue();
		 phoneLocation.setDevicename(devicename.toLowerCase());
		}
		if(accesspointnode.item(1).getChildNodes().getLength()>0){
		String fkdevice = accesspointnode.item(1).getChildNodes().item(0).getNodeValue();
		phoneLocation.setFkdevice(fkdevice);
		}
		if(accesspointnode.item(2).getChildNodes().getLength()>0){
		String locationdetails=accesspointnode.item(2).getChildNodes().item(0).getNodeValue();
		// Location details are a vector, so getAccessPointInfraMap can later append more ids to
		// the same entry.
		phoneLocation.getLocationdetails().addElement(locationdetails);
		}
		if(accesspointnode.item(3).getChildNodes().getLength()>0){
		String portorssid=accesspointnode.item(3).getChildNodes().item(0).getNodeValue();
		phoneLocation.setPortorssid(portorssid);
		}
		if(accesspointnode.item(4).getChildNodes().getLength()>0){
		String lastseen= accesspointnode.item(4).getChildNodes().item(0).getNodeValue();
		phoneLocation.setLastseen(lastseen);
		}
		if(accesspointnode.item(5).getChildNodes().getLength()>0){
		String name= accesspointnode.item(5).getChildNodes().item(0).getNodeValue();
		phoneLocation.setName(name);
		}
		String bssidwithmask = accesspointnode.item(6).getChildNodes().item(0).getNodeValue();
		phoneLocation.setBssidwithmask(bssidwithmask.toUpperCase());
		if(accesspointnode.item(7).getChildNodes().getLength()>0){
		String waplocation = accesspointnode.item(7).getChildNodes().item(0).getNodeValue();
		phoneLocation.setWaplocation(waplocation);
		}

		if((bssidwithmask!=null)&&(bssidwithmask!="")){
			phoneLocationList.add(phoneLocation);
		}

		}
		AXLConnection._tracer.debug("End getAccessPointMap returning phoneLocationList"+phoneLocationList);
		return phoneLocationList;
	}

	/**
	 * Merges infrastructure rows into the caller's list and returns that same list, now modified.
	 * Each row gives a location id, a name, a bssid (column 4) and a WAP location (column 5); the
	 * first two must have text. If an entry with the same name exists, only the location id is
	 * appended to its details; otherwise a new entry is appended. Example: two rows for access
	 * point N with ids 7 and 8 and no prior entry give one entry N whose details hold 7 and 8.
	 */
	public ArrayList<PhoneLocationDetails> getAccessPointInfraMap(String axlResponse,ArrayList<PhoneLocationDetails> phonelocDetailslist) throws E911AdminException, SAXException, IOException {
		AXLConnection._tracer.debug("Start getAccessPointInfraMap "+ phonelocDetailslist.size());
		new HashMap<String, PhoneLocationDetails>();
		new ArrayList<PhoneLocationDetails>();
		Document doc = AXLUtils.getResponseDocument(axlResponse);
		NodeList nodeList = doc.getElementsByTagName("row");
		for(int n=0;n<nodeList.getLength();n++){
		 PhoneLocationDetails phoneLocation = new PhoneLocationDetails();
		 String waplocation="";
		 String bssidwithmask="";
		 Node node = nodeList.item(n);
		 NodeList accesspointnode = node.getChildNodes();
		 String locationid = accesspointnode.item(0).getChildNodes().item(0).getNodeValue();
		 String name= accesspointnode.item(1).getChildNodes().item(0).getNodeValue();
		 if(accesspointnode.item(4).getChildNodes().getLength()>0){
			 bssidwithmask = accesspointnode.item(4).getChildNodes().item(0).getNodeValue();
		 }

		 if(accesspointnode.item(5).getChildNodes().getLength()>0){
			 waplocation = accesspointnode.item(5).getChildNodes().item(0).getNodeValue();
		 }

		boolean isExists = false;
		Iterator iterator = phonelocDetailslist.iterator();
		PhoneLocationDetails wirelessP = null;
		// The linear search stops at the first name match, so later duplicates in the list never
		// receive ids. Every entry's name must be non-null for the equals call.
		while(iterator.hasNext()){
			wirelessP = (PhoneLocationDetails) iterator.next();
			if(wirelessP.getName().equals(name)){
				isExists = true;
				wirelessP.getLocationdetails().addElement(locationid);
				break;
			}
		}

		if(!isExists){
			phoneLocation.setName(name);
			phoneLocation.setBssidwithmask(bssidwithmask);
			phoneLocation.getLocationdetails().addElement(locationid);
			phoneLocation.setWaplocation(waplocation);
			phonelocDetailslist.add(phoneLocation);
		}
		}
		AXLConnection._tracer.debug("End getAccessPointInfraMap returning phonelocDetailslist " + phonelocDetailslist.size());
		return phonelocDetailslist;
	}


	/**
	 * Returns the value stored by the last isAuthenticUser call and sends no request; the declared
	 * exceptions are never thrown by this body.
	 */
	public int isAuthenticdaystoexpiry() throws MalformedURLException, E911AdminException, IOException, SAXException{
		AXLConnection._tracer.debug("AXLRequestResponseHandler.isAuthenticdaystoexpiry: " + this.daystoexpire);
		return daystoexpire;
	}
	/**
	 * Zero until isAuthenticUser has run.
	 */
	public int iscode() throws MalformedURLException, E911AdminException, IOException, SAXException{
		AXLConnection._tracer.debug("AXLRequestResponseHandler.iscode: " + this.code);
		return code;
	}
	/**
	 * False unless isAuthenticUser ran against a cluster version of 11 or higher and the response
	 * set the flag.
	 */
	public boolean iswarningneeded() throws MalformedURLException, E911AdminException, IOException, SAXException{
		AXLConnection._tracer.debug("AXLRequestResponseHandler.iswarningneeded: " + this.iswarningneeded);
		return iswarningneeded;
	}


	/**
	 * One request that lists the devices the cluster associates with the user; errors propagate to
	 * the caller.
	 */
	public ArrayList<String> getDevicesForUser(String userName) throws MalformedURLException, E911AdminException, IOException, SAXException {
		if (AXLConnection._tracer.isDebugEnabled()) {
			AXLConnection._tracer.debug("AXLRequestResponseHandler.getDevicesForUser Entered with userName : " + userName);
		}
		AXLGetDevices agd = new AXLGetDevices(userName);
		String axlResponse = this.connectAndSendRequest(agd);
		agd.parseAXLResponse(axlResponse);
		return agd.getDevices();
	}

	/**
	 * Fetches the device's lines, then sends one more request per line to read its extension, and
	 * builds the DID from that extension and the line's E.164 mask. Returns null when the line
	 * parser yields no list, so callers must allow a null value. The location is left empty here
	 * and filled later by setAssociatedLocations.
	 */
	public ArrayList<AXLExtension> getExtensionsForDeviceName(String deviceName) throws MalformedURLException, E911AdminException, IOException, SAXException {
		String extn = null;
		String e164Mask = null;
		String did = null;
		String loc = "";

		ArrayList<AXLExtension> extnsAndMask = null;

		if (deviceName == null || deviceName.trim().equals("")) {
			throw new E911AdminException("Device name can not be empty");
		}

		AXLGetPhoneLines agpl = new AXLGetPhoneLines(deviceName);
		String axlResponse = this.connectAndSendRequest(agpl);
		agpl.parseAXLResponse(axlResponse);
		ArrayList<String> lines = agpl.getPhoneLines();

		if (AXLConnection._tracer.isDebugEnabled()) {
			AXLConnection._tracer.debug("AXLRequestResponseHandler.getExtensionsForDeviceName deviceName = " + deviceName + "; lines = " + lines);
		}

		if (lines == null)
			return null;

		// Masks are matched to lines by position, so the mask list must hold at least as many
		// entries as there are lines.
		ArrayList<String> e164MaskList = agpl.getE164MaskList();
		int i=0;

		extnsAndMask = new ArrayList<AXLExtension>();
		Iterator<String> itr = lines.iterator();
		while (itr.hasNext()) {
			AXLGetExtension age = new AXLGetExtension(itr.next());
			// Built here only for the debug message; connectAndSendRequest forms the request again
			// by itself.
			String axlRequest = age.formAXLRequest();
			axlResponse = this.connectAndSendRequest(age);
			age.parseAXLResponse(axlResponse);

			if (AXLConnection._tracer.isDebugEnabled()) {
				AXLConnection._tracer.debug("AXLRequestResponseHandler.getExtensionsForDeviceName deviceName = " + deviceName + "; axlRequest = " + axlRequest + " => Extn = " + age.getExtension());
			}

			extn = age.getExtension();
			e164Mask = e164MaskList.get(i++);
			did = AXLRequestResponseHandler.generateDID(extn, e164Mask);
			extnsAndMask.add(new AXLExtension(extn, e164Mask, did, loc));
		    }
		return extnsAndMask;
	}

	/**
	 * Overlays the extension on the mask from the right. Scanning leftwards, each X in the mask
	 * takes the extension digit at the same distance from the end, and other mask characters stay
	 * unchanged. Example: extension 1234 with mask 91XX gives 9134; the last two positions are X
	 * and take 4 and 3, while 9 and 1 are kept. Extension 7 with the same mask gives 91X7, because
	 * the loop stops when either string runs out. A null input, an empty mask or a mask without X
	 * returns an empty string.
	 */
	public static String generateDID(String extn, String phoneNumMask) {
		if (extn == null || phoneNumMask == null || phoneNumMask.equals("") || !phoneNumMask.contains("X")) {
			AXLConnection._tracer.info("No masking is needed");
			return "";
		}
		StringBuilder did = new StringBuilder(phoneNumMask);
		int i = phoneNumMask.length();
		int j = extn.length();
		for ( ; i>0 && j>0; i--, j--) {
			char d = phoneNumMask.charAt(i-1);
			char c = extn.charAt(j-1);
			if (d == 'X') {
				did.setCharAt(i-1, c);
			}
		}
		AXLConnection._tracer.info("Extn is " + extn + "Phone number mask is " + phoneNumMask);
		AXLConnection._tracer.info("DID is " + did.toString());
		return did.toString();
	}


	/**
	 * Calls getExtensionsForDeviceName once per name, so the number of requests grows with devices
	 * times lines, and any failure aborts the whole map. A value may be null for a device without
	 * lines. Null or empty input returns an empty map without contacting the cluster.
	 */
	public HashMap<String, ArrayList<AXLExtension>> getExtensionsForDeviceNames(ArrayList<String> deviceNames) throws MalformedURLException, E911AdminException, IOException, SAXException {
		if (deviceNames == null || deviceNames.size() == 0) {
			return new HashMap<String, ArrayList<AXLExtension>>();
		}
		if (AXLConnection._tracer.isDebugEnabled()) {
			AXLConnection._tracer.debug("AXLRequestResponseHandler.getExtensionsForDeviceNames Entered with deviceNames : " + deviceNames);
		}

		HashMap<String, ArrayList<AXLExtension>> deviceNameToExtnsMap = new HashMap<String, ArrayList<AXLExtension>>();
		Iterator<String> itr = deviceNames.iterator();
		while (itr.hasNext()) {
			String deviceName = itr.next();
			deviceNameToExtnsMap.put(deviceName, this.getExtensionsForDeviceName(deviceName));
		}
		return deviceNameToExtnsMap;
	}

	/**
	 * Unlike the extension lookup, all names go into a single request, and the parser returns a
	 * map from name to runtime detail. Null or empty input returns an empty map without a request.
	 */
	public HashMap<String, AXLDeviceDetail> getDeviceRuntimeDetailsForDeviceNames(ArrayList<String> deviceNames) throws MalformedURLException, E911AdminException,
																																									IOException, SAXException {
			if (deviceNames == null || deviceNames.size() == 0) {
				return new HashMap<String, AXLDeviceDetail>();
			}
			if (AXLConnection._tracer.isDebugEnabled()) {
				AXLConnection._tracer.debug("AXLRequestResponseHandler.getDeviceRuntimeDetailsForDeviceNames Entered with deviceNames : " + deviceNames);
			}
			AXLGetDeviceRuntimeDetails agd = new AXLGetDeviceRuntimeDetails(deviceNames);
			String axlResponse = this.connectAndSendRequest(agd);
			agd.parseAXLResponse(axlResponse);
			return agd.getDeviceDetails();
	}

	/**
	 * Looks up the runtime IP of one device through connectAndSendRequest1 and returns the address
	 * the parser read. A null name returns an empty string without a request.
	 */
	public String getDeviceRuntimeIPForDeviceNames(String deviceName) throws MalformedURLException, E911AdminException,
																																IOException, SAXException {
			if (deviceName == null || deviceName=="") {
				return new String();
			}
			if (AXLConnection._tracer.isDebugEnabled()) {
				AXLConnection._tracer.debug("AXLRequestResponseHandler.getDeviceRuntimeIPForDeviceNames Entered with deviceNames : " + deviceName);
			}
			AXLGetDeviceRuntimeIP agd = new AXLGetDeviceRuntimeIP(deviceName);
			String axlResponse = this.connectAndSendRequest1(agd);
			agd.parseAXLResponse(axlResponse);
			return agd.getIpAddres();
	}

	/* This is the generic handler for any Request/Response processing request coming from CER Servlet */
	public static String handle(WebContext context, HttpServletRequest req,
								HttpServletResponse res, HttpSession session) {
		// Runs the off-premises login for one HTTP request and returns the name of the WebMacro
		// template to render. It reads the user, password and cluster id parameters and fetches
		// the cluster's AXL credentials and URLs. It then authenticates the user against the
		// cluster. On success it replaces the session, loads devices, extensions and runtime
		// details, attaches associated locations and stores it all in the session. Each failure
		// puts a loginStatus key into the context and returns the login screen.
		String axlUser = null;
		String axlPasswd = null;
		String appUser = req.getParameter("axlusername");
		String appUserPasswd = req.getParameter("axluserpassword");
		String ccmClusterId= req.getParameter("ccmclusterid");
		// Recorded before any validation, so it is set even when the submitted name turns out to
		// be blank.
		AuditLogAgentClient.loggedInUser.set(appUser);

		String[] axlUserNameAndPassword = AXLRequestResponseHandler.getAxlAuthDetailsForCCMClusterId(ccmClusterId);
		// A null array means the cluster has no AXL user or password configured, or the cluster
		// could not be found.
		if (axlUserNameAndPassword == null) {
			context.put("loginStatus", "rm_axl_not_configured");
			return AXLRequestResponseHandler.getLoginScreen(context, appUser, "rm_axl_not_configured");
		}
		else if (axlUserNameAndPassword.length == 2) {
			axlUser = axlUserNameAndPassword[0];
			axlPasswd = axlUserNameAndPassword[1];
		}

		if (appUser == null || appUser.trim().equals("")) {
			String msg = "rm_usr_not_empty";
			context.put("loginStatus", msg);
			return AXLRequestResponseHandler.getLoginScreen(context, appUser, msg);
		}
		if (appUserPasswd == null || appUserPasswd.trim().equals("")) {
			String msg = "rm_pwd_not_empty";
			context.put("loginStatus", msg);
			return AXLRequestResponseHandler.getLoginScreen(context, appUser, msg);
		}


		// An empty list from this lookup makes the constructor below throw E911AdminException,
		// which ends as rm_cucm_error.
		ArrayList<String> axlUrls = AXLRequestResponseHandler.getAxlUrlsForCCMClusterId(ccmClusterId);
		if (axlUrls == null) {
			context.put("loginStatus", "rm_axl_not_configured");
			return AXLRequestResponseHandler.getLoginScreen(context, appUser, "rm_axl_not_configured");
		}

		AXLRequestResponseHandler arrh = null;
		boolean isAuthenticatedUser = false;
		boolean exceptionHit = false;
		boolean warningmessage=false;
		int daystoexpiry=0;
		int errorcode=0;
		String exceptionMsg = "";

		try {
			// The constructor already contacts the cluster to find its publisher, and
			// isAuthenticUser then sends the authenticate request. The getters that follow only
			// read the fields that call set.
			arrh = new AXLRequestResponseHandler(axlUrls, axlUser, axlPasswd, ccmClusterId);
			isAuthenticatedUser = arrh.isAuthenticUser(appUser, appUserPasswd);
			daystoexpiry=arrh.isAuthenticdaystoexpiry();
			AXLConnection._tracer.debug("AXLRequestResponseHandler:Inside handle value of daystoexpiry is" + daystoexpiry);
			errorcode=arrh.iscode();
			AXLConnection._tracer.debug("AXLRequestResponseHandler:Inside handle value of code is" + errorcode);
			boolean AXLiswarningneeded=arrh.iswarningneeded();
			AXLConnection._tracer.debug("AXLRequestResponseHandler:Inside handle  value of iswarningneeded is" + AXLiswarningneeded);
			// The warning is only flagged here; its audit entry is written after the user's data
			// has loaded.
			if(AXLiswarningneeded)
			{AXLConnection._tracer.debug("Inside offpremises login: Warning is needed since password will expire in " +daystoexpiry+" days");
			 warningmessage=true;
			}
			if (AXLConnection._tracer.isDebugEnabled() && isAuthenticatedUser) {
				AXLConnection._tracer.debug("AXLRequestResponseHandler.handle Entered with axlUser: " + axlUser + "; appUser: " + appUser + "; ccmClusterId: " +ccmClusterId);
			}

		}
		catch (MalformedURLException ex) {
	    	AXLConnection._tracer.error("AXLRequestResponseHandler.handle: " + AXLConnection._tracer.getStackTrace(ex));
			exceptionHit = true;
			exceptionMsg = ex.getMessage();
		}
		catch (IOException ex) {
	    	AXLConnection._tracer.error("AXLRequestResponseHandler.handle: " + AXLConnection._tracer.getStackTrace(ex));
			exceptionHit = true;
			exceptionMsg = ex.getMessage();
		}
		catch (SAXException ex) {
	    	AXLConnection._tracer.error("AXLRequestResponseHandler.handle: " + AXLConnection._tracer.getStackTrace(ex));
			exceptionHit = true;
			exceptionMsg = ex.getMessage();
		}
		catch (E911AdminException ex) {
	    	AXLConnection._tracer.error("AXLRequestResponseHandler.handle: " + AXLConnection._tracer.getStackTrace(ex));
			exceptionHit = true;
			exceptionMsg = ex.getMessage();
		}



		// Any exception from construction or authentication maps to the single rm_cucm_error key.
		if (exceptionHit) {
			context.put("loginStatus", "rm_cucm_error");
			return AXLRequestResponseHandler.getLoginScreen(context, appUser, "rm_cucm_error");
		}

		// A failed login picks a message key from the code parsed out of the authenticate
		// response; codes 9 to 17 and any unlisted value fall to rm_default. The audit entry takes
		// its text from getActualMessage for the same code, so both switches must list the same
		// codes.
		if (isAuthenticatedUser == false) {
			String message="";
			switch (errorcode) {
		    	case 1:
		    		message = "rm_invalid_pwd";
		    		context.put("loginStatus", message);
		    	    break;
		        case 2:
		        	message = "rm_acclc_admin";
		        	context.put("loginStatus", message);
		            break;
		        case 3:
		        	message = "rm_lccont_admin";
		        	context.put("loginStatus", message);
		        	break;
		        case 4:
		        	message = "rm_accina_admin";
		        	context.put("loginStatus", message);
		        	break;
		        case 5:
		        	message = "rm_exp_admin";
		        	context.put("loginStatus", message);
		        	break;
		        case 6:
		        	message = "rm_exp_lck";
		        	context.put("loginStatus", message);
		        	break;
		        case 7:
		        	message = "rm_inac_ldap";
		        	context.put("loginStatus", message);
		        	break;
		        case 8:
		        	message = "rm_reset_pwd";
		        	context.put("loginStatus", message);
		        	break;
		        case 18:
		        	message = "rm_ladpauth_fail";
		        	context.put("loginStatus", message);
		        	break;
		        case 19:
		        	message = "rm_inv_length";
		        	context.put("loginStatus", message);
		        	break;
		        case 20:
		        	message = "rm_tricred";
		        	context.put("loginStatus", message);
		        	break;
		        case 21:
		        	message = "rm_dupcred";
		        	context.put("loginStatus", message);
		        	break;
		        case 22:
		        	message = "rm_reccred";
		        	context.put("loginStatus", message);
		        	break;
		        case 23:
		        	message = "rm_credexist";
		        	context.put("loginStatus", message);
		        	break;
		        case 24:
		        	message = "rm_crednoexist";
		        	context.put("loginStatus", message);
		        	break;
		        case 25:
		        	message = "rm_invcred";
		        	context.put("loginStatus", message);
		        	break;
		        case 26:
		        	message = "rm_usrnochange";
		        	context.put("loginStatus", message);
		        	break;
		        case 27:
		        	message = "rm_invdis";
		        	context.put("loginStatus", message);
		        	break;
		        default:
		        	message = "rm_default";
		        	context.put("loginStatus", message);
		        	break;
		    }
			String auditMessage ="Failed to login to CER Off-Premises User web pages. Reason : "+AXLRequestResponseHandler.getActualMessage(errorcode);
			AuditLogAgentClient.setAuditMessage("CER OFF-PREMISES USER", "CER Off-Premises User", auditMessage, "UserLogging", 3, "Failure");
			return AXLRequestResponseHandler.getLoginScreen(context, appUser, message);
		}

		// The session is replaced only when the context holds the servlet. If the lookup throws,
		// the error is logged and the request's original session is reused.
		OffPremisesUserServlet servlet=null;
		if (AXLConnection._tracer.isDebugEnabled()) {
			AXLConnection._tracer.debug("AXLRequestResponseHandler.handle Is user " + appUser + " authenticated : " + isAuthenticatedUser);
		}

		try{
			servlet = (OffPremisesUserServlet)context.get("E911ServletContext");
		}catch(Exception e){
			AXLConnection._tracer.debug("could not fetch servlet " + e.getMessage());
			AXLConnection._tracer.info(AXLConnection._tracer.getStackTrace(e));
		}
	    if (servlet != null) {
	    	// The old session is deregistered and invalidated before a new one is created, so
	    	// attributes from before the login do not carry over. Invalidating an already invalid
	    	// session is logged and ignored.
	    	servlet.removeSession(session);
	    	try{
	    	session.invalidate();}
	    	catch(IllegalStateException  ise)
	    	{
	    		AXLConnection._tracer.info("Tried to invalidate already invalidated session" + ise.getMessage());
	    		ise.printStackTrace();
                }
	    	session = servlet.newSession(req, res);
	    	// Registered under the cluster's AXL account name; the name of the logged-in user is
	    	// stored as an attribute below.
	    	servlet.addSession(session, axlUser);
	    	// The logout listener is stored under the session's own id as the attribute name.
	    	session.setAttribute(session.getId(), (Object)(new OffPremisesUserServletLogoutListener(servlet)));
	      }



		E911WebMacroUtil util = new E911WebMacroUtil();

		// session is the new one when the servlet was found, and otherwise the request's original
		// session.
		session.setAttribute("servletname", "e911servlet");
		session.setAttribute("util",util);
		session.setAttribute("logged_in_user", appUser);

		AXLUserDetails axlUserDetails = new AXLUserDetails();
		ArrayList<String> deviceList = null;
		HashMap<String, ArrayList<AXLExtension>> deviceNameToExtnsMap = null;
		HashMap<String, AXLDeviceDetail> deviceNameToDeviceDetailsMap = null;

		// Three calls in order: devices for the user, their extensions (one request per device and
		// line), then runtime details for all devices in one request. Any failure stops the
		// sequence. arrh is non-null here, because a constructor failure already returned the
		// login screen.
		try {
			deviceList = arrh.getDevicesForUser(appUser);
			deviceNameToExtnsMap = arrh.getExtensionsForDeviceNames(deviceList);
			deviceNameToDeviceDetailsMap = arrh.getDeviceRuntimeDetailsForDeviceNames(deviceList);

			axlUserDetails.setUserName(appUser);
			axlUserDetails.setDeviceList(deviceList);
			axlUserDetails.setDeviceNameToExtnsMap(deviceNameToExtnsMap);
			axlUserDetails.setDeviceNameToDeviceDetailsMap(deviceNameToDeviceDetailsMap);

			if (AXLConnection._tracer.isDebugEnabled()) {
				AXLConnection._tracer.debug("AXLRequestResponseHandler.handle axlUserDetails for " + appUser + " : " + axlUserDetails);
			}
		}
		catch (MalformedURLException ex) {
	    	AXLConnection._tracer.error("AXLRequestResponseHandler.handle: " + AXLConnection._tracer.getStackTrace(ex));
			exceptionHit = true;
			exceptionMsg = ex.getMessage();
		}
		catch (IOException ex) {
	    	AXLConnection._tracer.error("AXLRequestResponseHandler.handle: " + AXLConnection._tracer.getStackTrace(ex));
			exceptionHit = true;
			exceptionMsg = "Unable to communicate to the CUCM server";
		}
		catch (SAXException ex) {
	    	AXLConnection._tracer.error("AXLRequestResponseHandler.handle: " + AXLConnection._tracer.getStackTrace(ex));
			exceptionHit = true;
			exceptionMsg = "Unable to read the response from the CUCM server";
		}
		catch (E911AdminException ex) {
	    	AXLConnection._tracer.error("AXLRequestResponseHandler.handle: " + AXLConnection._tracer.getStackTrace(ex));
			exceptionHit = true;
			exceptionMsg = ex.getMessage();
		}

		if (exceptionHit) {
			context.put("loginStatus", "rm_cucm_error");
			return AXLRequestResponseHandler.getLoginScreen(context, appUser, "rm_cucm_error");
		}

		// Runs after the device data has loaded, and looks up each extension's DID in the location
		// database.
		AXLRequestResponseHandler.setAssociatedLocations(axlUserDetails);

		context.put("logged_in_as", appUser);
		AXLConnection._tracer.debug("AXLRequestResponseHandler.handle: Value of daystoexpiry"+daystoexpiry+" Warningmessage is"+warningmessage);
		context.put("warningmessage",warningmessage);
		context.put("daystoexpiry",daystoexpiry);
		session.setAttribute("warningmessage",warningmessage);
		session.setAttribute("daystoexpiry",daystoexpiry);
		// Zero days means the expiry is less than a day away, which gets its own wording.
		if(warningmessage)
			{
		        String auditMessage=null;
		        if(daystoexpiry==0)
			auditMessage ="Your password will expire in less than 24 hours, please change the password from Cisco Unified Communications Manager";
		        else
		          auditMessage ="Your password will expire in "+daystoexpiry+" days.Please change the password from Cisco Unified Communications Manager";
			AuditLogAgentClient.setAuditMessage("CER OFF-PREMISES USER", "CER Off-Premises User", auditMessage, "UserAccess", 4, "Success");
			}

		session.setAttribute("axlUserDetails", axlUserDetails);

		// Landing template for a successful login.
		return "offpremisesAbout.wm";
	}


	public static ArrayList<String> getAxlUrlsForCCMClusterId(String ccmClusterId) {
		ArrayList<String> axlUrls = new ArrayList<String>();
		E911CCMCluster ccm = null;
		try {
			ccm = E911CCMClusterManager.instance().getE911CCMCluster(ccmClusterId,"Default_DE",false);
			String[] ccmList = ccm.getCCMList();
			String ccmStr = null;

			if (ccmList != null && ccmList.length != 0) {
				for (int i=0; i<ccmList.length; i++) {
					ccmStr = ccmList[i];
					if (AXLConnection._tracer.isDebugEnabled()) {
						AXLConnection._tracer.debug("AXLRequestResponseHandler.getAxlUrlsForCCMClusterId ccmStr: " + ccmStr);
					}
					// The search is case-sensitive, and only the first ip in the entry is used.
					int pos = ccmStr.indexOf("ip");
					if (pos != -1) {
						pos = ccmStr.indexOf("=", pos);
						if (pos != -1) {
							int epos = ccmStr.indexOf(":", pos);
							// With no colon after the =, the host runs to the end of the entry.
							if (epos == -1) epos = ccmStr.length();

							ccmStr = ccmStr.substring(pos+1, epos);
							if (ccmStr != null) {
								axlUrls.add("https://" + ccmStr.trim() + ":" + ccm.getAxlPortNo());
							}
						}
					}
				}
			}
		}
		catch(Exception e) {
	    	AXLConnection._tracer.error(AXLConnection._tracer.getStackTrace(e));
	    	AXLConnection._tracer.error("AXLRequestResponseHandler.getAxlUrlsForCCMClusterId Could not find the specified Cluster :" + e.getMessage());
		}
		if (axlUrls.size() == 0 && ccm!= null) {
			if (AXLConnection._tracer.isDebugEnabled()) {
				AXLConnection._tracer.debug("AXLRequestResponseHandler.getAxlUrlsForCCMClusterId no axl urls found for ccm cluster " + ccmClusterId);
			}
			axlUrls.add("https://" + ccmClusterId + ":" + ccm.getAxlPortNo());
		}
		if (AXLConnection._tracer.isDebugEnabled()) {
			AXLConnection._tracer.debug("AXLRequestResponseHandler.getAxlUrlsForCCMClusterId axl urls for ccm cluster " + ccmClusterId + " are " + axlUrls);
		}
		return axlUrls;
	}
	/**
	 * Queries the cluster for the publisher node's name, resolves it through UCMHostTracker and
	 * moves that URL to the front of this instance's list. It runs from the constructor through
	 * the normal request path, so the query itself may be answered by any URL. Every failure is
	 * logged and leaves the list order as it was.
	 */
	private void retrievePublisherForCCM(String ccmClusterId,ArrayList<String> axlUrls) {
		String sql = "select name from ProcessNode where tkNodeUsage = (select enum from TypeNodeUsage where name='Publisher')";
        AXLConnection._tracer.debug("retrievePublisherForCCM Sql :" + sql);
        String publisherIP = null;
        try{
		String axlResponse = this.executeSQL(sql);
		if((axlResponse!=null) && (axlResponse!=""))
		{
			publisherIP =retrievePublisherCCMResponse(axlResponse);
	        AXLConnection._tracer.debug("PublisherIp : " + publisherIP + " ccmClusterId : "+ccmClusterId);
			 	if((null!=publisherIP) && (publisherIP!=""))
			 	{
			 		orderAXLURL(axlUrls, publisherIP);
			 	}
			 	else
			 	{
				 	AXLConnection._tracer.error("retrievePublisherForCCM Publisher is not IP or null ");
			 	}
		}
        } catch (MalformedURLException e)
        {
        	AXLConnection._tracer.error("retrievePublisherForCCM MalformedURLException"+e.toString());
        }catch (E911AdminException e)
        {
        	AXLConnection._tracer.error("retrievePublisherForCCM E911AdminException"+e.toString());
        }
        catch (IOException e)
        {
        	AXLConnection._tracer.error("retrievePublisherForCCM IOException"+e.toString());
        }
        catch (SAXException e)
        {
        	AXLConnection._tracer.error("retrievePublisherForCCM SAXException"+e.toString());
        }
	}

	/**
	 * This method will sort the AXLURL, To keep publisher node as first node.
	 * @param axlUrls
	 * @param publisherIP
	 */
	private void orderAXLURL(ArrayList<String> axlUrls, String publisherIP) {
		if((null!=axlUrls) &&(axlUrls.size()>0))
			{
			AXLConnection._tracer.debug("retrievePublisherForCCM AXL url before sorting :"+	axlUrls.toString());
			String firstElement=axlUrls.get(0);
			if(!compareCCMIP(firstElement, publisherIP))
			{
				// The port is the text after the last colon of the first URL, so the publisher URL
				// reuses that port.
				String port=firstElement.substring(firstElement.lastIndexOf(":")+1);
				if((port!=null) && (port!=""))
				{
					ArrayList<String> sortedAxlUrls = new ArrayList<String>();
					sortedAxlUrls.add("https://" + publisherIP + ":" +port);
					for(String axlUrl:axlUrls)
					{
						if(compareCCMIP(axlUrl, publisherIP))
							continue;
						else
							sortedAxlUrls.add(axlUrl);
					}
					AXLConnection._tracer.debug("retrievePublisherForCCM AXL url after sorting :"+	sortedAxlUrls.toString());
					this.axlUrls= sortedAxlUrls;
				}
				else
				{
					AXLConnection._tracer.error("retrievePublisherForCCM unable to retrieve port from AXLURL ");
				}
			}
			}
		else
			AXLConnection._tracer.error("retrievePublisherForCCM  AXLURL are null ");
	}

	/**
	 * Decides whether a URL points at the publisher. A plain substring match on the whole URL
	 * succeeds at once. Otherwise the host between the last / and the last : is extracted, and a
	 * host that is not a dotted IPv4 address is resolved through UCMHostTracker. The result is
	 * then compared with the publisher value ignoring case. Null arguments give false.
	 */
	private boolean compareCCMIP(String url,String publisherIP)
	{
		if((null!=url) && (null!=publisherIP))
		 {
			if(url.contains(publisherIP))
				return true;
			else
			{
		       // Matches a dotted IPv4 address whose four parts each lie between 0 and 255; a host
		       // that fails it is sent for resolution.
		       final Pattern PATTERN = Pattern.compile("^(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5])$");
				// Extract the host part of the url
			  String elementIP =url.substring(url.lastIndexOf("/") +1,url.lastIndexOf(":"));
			  if((elementIP!=null) && (elementIP!=""))
			  {
				if (!PATTERN.matcher(elementIP).matches()) {
					 //If not a IP, then verify is it a hostname and get the IP
					 elementIP=UCMHostTracker.getInstance().retrieveUCMIPValueORHost(elementIP);
				}
				if(elementIP.equalsIgnoreCase(publisherIP))
					return true;
			  }
				else
					AXLConnection._tracer.error("retrievePublisherForCCM  AXLURL elementIP is null ");
			}
		 }
		return false;
	}
	/**
	 * Takes the text of the first name element as the publisher's node name and returns
	 * UCMHostTracker's IP-or-host value for it. The response must contain a name element with
	 * text.
	 */
	private String retrievePublisherCCMResponse(String axlResponse) throws IOException, SAXException {
		String publisherIP = null;
		AXLConnection._tracer.debug("getDeviceName.parseAXLResponse axlResponse = " + axlResponse);
		Document doc = AXLUtils.getResponseDocument(axlResponse);
		NodeList nameN = doc.getElementsByTagName("name");
		publisherIP = nameN.item(0).getChildNodes().item(0).getNodeValue();
		publisherIP=UCMHostTracker.getInstance().retrieveUCMIPValueORHost(publisherIP);
		return publisherIP;
	}


	/**
	 * Returns the cluster's AXL user name and decrypted password. It returns null when either
	 * value is unset or when the cluster lookup raises E911AdminException. The stored password
	 * goes through PasswordUtils decryption before it is returned.
	 */
	public static String[] getAxlAuthDetailsForCCMClusterId(String ccmClusterId) {
		String[] axlUserNameAndPassword = null;
		E911CCMCluster ccm = null;
		try {
		    ccm = E911CCMClusterManager.instance().getE911CCMCluster(ccmClusterId,"Default_DE",false);
		    if (ccm.getAxlUserName() != null && ccm.getAxlPassword() != null) {
			    axlUserNameAndPassword = new String[2];
			    axlUserNameAndPassword[0] = ccm.getAxlUserName();
			    axlUserNameAndPassword[1] = PasswordUtils.decryptPasswordUsingCCMEncryption(ccm.getAxlPassword());
		    }
		}
		catch (E911AdminException ex) {
	    	AXLConnection._tracer.error(AXLConnection._tracer.getStackTrace(ex));
	    	AXLConnection._tracer.error("AXLRequestResponseHandler.getAxlAuthDetailsForCCMClusterId Could not find the specified Cluster :" + ex.getMessage());
		}
		return axlUserNameAndPassword;
	}

	/**
	 * Puts the cluster names into the context as clusterList, sorted in natural string order, and
	 * returns the login template. A failed lookup is logged and leaves the list empty. Callers put
	 * the loginStatus key into the context themselves.
	 */
	public static String getLoginScreen(WebContext context, String userName, String reason) {
		Vector<String> clusterList = new Vector<String>();
		try {
			Enumeration en = E911CCMClusterManager.instance().ccmClusterList("Default_DE");
			String seedCCM = null;
			while(en.hasMoreElements()){
				seedCCM = (String) en.nextElement();
				clusterList.add(seedCCM);
			}
		}
		catch(Exception e) {
	    	AXLConnection._tracer.error(AXLConnection._tracer.getStackTrace(e));
	    	AXLConnection._tracer.error("AXLRequestResponseHandler.getLoginScreen Could not retrieve seed ccm data");
		}
		if(clusterList.size() > 0) {
			Collections.sort(clusterList);
		}
		if (AXLConnection._tracer.isDebugEnabled()) {
			AXLConnection._tracer.debug("AXLRequestResponseHandler.getLoginScreen seed ccm data " + clusterList);
		}
		context.put("clusterList", clusterList);
		return "OffpremisesLogin.wm";
	}

	/**
	 * Maps a DID to its off-premises location name in two lookups: first DID to association, then
	 * the association's location id to location details. The name is used only when both records
	 * exist and their ids compare equal. A null or empty name, a missing record or an
	 * E911AdminException all yield NO_ASSOCIATED_LOCATION.
	 */
	private static String getAssociatedLocationString(String did) {
		String location = null;
		try{
			OffPremisesLocationAssociation locObj = OffPremisesLocationAssociationManager.getInstance().getOffPremisesLocationAssociationforDID(did);
			if (locObj != null){
				OffPremisesLocation offLoc= OffPremisesLocationManager.getInstance().getOffPremisesLocationDetails(locObj.getLocationId());
				if(offLoc!=null){
					if (locObj.getLocationId() == offLoc.getLocationId()) {
						AXLConnection._tracer.debug(" Found Location for did " + did + " loc id " +locObj.getLocationId() + " " + offLoc.getLocationName());
						location = offLoc.getLocationName();
					}
				}
			}

		}
		catch(E911AdminException ex) {
			AXLConnection._tracer.error("Could not fetch the location associations for did -"+did +ex.getMessage());
		}
		if( location != null && !location.equals("")){
			return location;
		}
		else {
			return NO_ASSOCIATED_LOCATION;
		}
	}

	/**
	 * Refreshes the association manager first, so associations added since its last load are seen,
	 * and then sets each extension's location from its DID. A refresh failure is logged, and the
	 * lookups go on with whatever the manager holds. An error for one device, such as a null
	 * extension list, is logged and the loop moves on to the next device. Extensions after the
	 * failing one in that device's list then keep their empty location.
	 */
	public static void setAssociatedLocations(AXLUserDetails axlUserDetails) {
		AXLExtension extnObj = null;
		String loc = null;
		ArrayList extnList = null;

		try{
			OffPremisesLocationAssociationManager.getInstance().refresh();
		}
		catch(E911AdminException e){
			System.out.println(e.getMessage());
			e.printStackTrace();
			AXLConnection._tracer.error("Exception while refreshing the associated location from database");
		}

		// Only the extension map is read; the device list and the runtime details are not touched.
		HashMap extensionsMap = axlUserDetails.getDeviceNameToExtnsMap();
		Iterator extnsMapIter = extensionsMap.values().iterator();
		while( extnsMapIter.hasNext()){
			try {
				extnList=(ArrayList)extnsMapIter.next();
				Iterator extnsIter = extnList.iterator();

				while( extnsIter.hasNext() ) {
					extnObj = (AXLExtension) extnsIter.next();
					loc = AXLRequestResponseHandler.getAssociatedLocationString(extnObj.getDID());
					extnObj.setLocation(loc);
					AXLConnection._tracer.debug(" Setting associated locations for AXLExtension Object " + extnObj.toString());
				}
			}
			catch(Exception e){
				AXLConnection._tracer.error(e.getMessage());
			}
		}
	}

	/**
	 * Plain-text reason for the audit log, keyed by the same codes as the message keys in handle;
	 * any unlisted code gives Invalid Credentials.
	 */
	private static String getActualMessage(int errorcode) {

		String message="";
	    switch (errorcode) {
	    	case 1:
	    		message="Invalid Username or Password.";
	    	    break;
	        case 2:
	        	message="Account has been locked by administrator.";
	            break;
	        case 3:
	        	message="Account has been locked. Contact the System Administrator.";
	        	break;
	        case 4:
	        	message="Account has been locked due to inactivity. Contact the System Administrator.";
	        	break;
	        case 5:
	        	message="Account has expired. Contact the System administrator.";
	        	break;
	        case 6:
	        	message="Expired locked.";
	        	break;
	        case 7:
	        	message="End user status is INACTIVE in LDAP.";
	        	break;
	        case 8:
	        	message="You must reset your password. Contact System Administrator.";
	        	break;
	        case 18:
	        	message="LDAP authentication enabled. UpdateCredential failure.";
	        	break;
	        case 19:
	        	message="Invalid credential length.";
	        	break;
	        case 20:
	        	message="Trivial credential";
	        	break;
	        case 21:
	        	message="Duplicate credential found in history.";
	        	break;
	        case 22:
	        	message="Too recently changed credential.";
	        	break;
	        case 23:
	        	message="Credential policy already exists.";
	        	break;
	        case 24:
	        	message="Credential policy does not exists.";
	        	break;
	        case 25:
	        	message="Invalid Credential.";
	        	break;
	        case 26:
	        	message="User cannot change.";
	        	break;
	        case 27:
	        	message="Inactive disabled";
	        	break;
	        default:
	        	message="Invalid Credentials.";
	        	break;
	    }

		return message;
	}

	/**
	 * Builds one PhoneLocationDetails per distinct device name from rows read by position: name,
	 * IP, device type, directory number, CUCM IP, then the optional access point name and bssid.
	 * The first row for a name creates the entry and records its list position in deviceDNMap.
	 * Each later row for that name only passes its directory number to setExtensions on that
	 * entry. Map keys are the raw names while entries hold lower-cased names, so names that differ
	 * only in case get separate entries.
	 */
	public ArrayList<PhoneLocationDetails> getDeviceDetails(String axlResponse) throws E911AdminException, SAXException, IOException {
		ArrayList<PhoneLocationDetails> phoneDetails = new ArrayList<>();

		AXLConnection._tracer.debug("Inside getDeviceDetails.parseAXLResponse axlResponse = " + axlResponse);
		Document doc = AXLUtils.getResponseDocument(axlResponse);
		NodeList nodeList = doc.getElementsByTagName("row");
		HashMap<String, Integer> deviceDNMap = new HashMap<>();

		for(int i=0; i<nodeList.getLength(); i++) {
			String deviceName ="";
			String apName = "";
			String bssid ="";
			String ip ="";
			String deviceType = "",dn = "",ccmIp = "";
			String newdn = "";
			PhoneLocationDetails phLoc = new PhoneLocationDetails();

			Node node = nodeList.item(i);
			NodeList devicedetails = node.getChildNodes();

			//retrieving deviceName from the row
			deviceName = devicedetails.item(0).getChildNodes().item(0).getNodeValue();
			//retrieving IP address associated with the device.
			if(devicedetails.item(1).getChildNodes().getLength()>0)
			ip = devicedetails.item(1).getChildNodes().item(0).getNodeValue();
			//retrieving device type from the row
			if(devicedetails.item(2).getChildNodes().getLength()>0)
			deviceType = devicedetails.item(2).getChildNodes().item(0).getNodeValue();
			//retrieving directory number associated with the device
			if(devicedetails.item(3).getChildNodes().getLength()>0)
			newdn = devicedetails.item(3).getChildNodes().item(0).getNodeValue();
			//Modifying the directory number format as "1001" instead of "\1001"
			if(newdn.startsWith("\\")) {
				  // replace removes every backslash in the number, not just the leading one;
				  // numbers without a leading backslash are kept as read.
				  dn = newdn.replace("\\", "");
			  }
			else {
				dn = newdn;
			}
			//retrieving the ip address of the CUCM cluster
			if(devicedetails.item(4).getChildNodes().getLength()>0)
			ccmIp = devicedetails.item(4).getChildNodes().item(0).getNodeValue();
			//retrieving the name of the wireless access point
			if(	devicedetails.item(5) != null &&
						devicedetails.item(5).getChildNodes().getLength()>0)
			apName = devicedetails.item(5).getChildNodes().item(0).getNodeValue();
			//retrieving the bssid of the wireless access point.
			if(	devicedetails.item(6) != null &&
						devicedetails.item(6).getChildNodes().getLength()>0)
			bssid = devicedetails.item(6).getChildNodes().item(0).getNodeValue();

			boolean isExists = false;

			// devicePosition is a valid index, because it was recorded as the list size just
			// before that entry was added.
			if(deviceDNMap.containsKey(deviceName)) {
				isExists = true;
				int devicePosition = deviceDNMap.get(deviceName);
				if( phoneDetails != null && phoneDetails.size() >0 && phoneDetails.get(devicePosition) != null ) {
				phoneDetails.get(devicePosition).setExtensions(dn);
				}
			  }
			if(!isExists){
				 // remember the position of the device in phoneDetails
				 deviceDNMap.put(deviceName, phoneDetails.size());
				 phLoc.setDevicename(deviceName.toLowerCase());
				 phLoc.setName(apName);
				 phLoc.setBssidwithmask(bssid);
				 phLoc.setIp(ip);
				 phLoc.setPhoneType(deviceType);
				 phLoc.setCCMIp(ccmIp);
				 phLoc.setExtensions(dn);

				 phoneDetails.add(phLoc);

			 }

		}
		AXLConnection._tracer.debug("Outside getDeviceDetails");

		return phoneDetails;
	}

	/**
	 * Resolves the cluster name with InetAddress, sends one AXLCCMList request and maps the
	 * resolved address to the parsed version. Any failure, including a name that cannot be
	 * resolved, is logged and gives an empty map, because the put is the last step.
	 */
	public HashMap<String, String> pullCCMFullVersion(String clusterName)
	{
		AXLConnection._tracer.debug("INpullccm Start pullCCMFULLVersion");
		HashMap<String, String> ipVersionMap = new HashMap<>();

		try {
			AXLConnection._tracer.debug("Inpullccm clusterName : "+clusterName);
			String cucmIp = new String(InetAddress.getByName(clusterName).getHostAddress());
			AXLConnection._tracer.debug("in pull ccm CCUM IP from cluster is : "+cucmIp);
			AXLTrustCertificateManager.getInstance().initSocketFactory();
			// The request goes to this instance's URL list; the resolved address serves only as
			// the map key.
			AXLCCMList alc = AXLCCMList.getInstance();
			String axlResponse = this.connectAndSendRequest(alc);
			alc.parseAXLResponse(axlResponse);
			String version = alc.getVersion();
			AXLConnection._tracer.debug("version from response is: "+version);
			ipVersionMap.put(cucmIp, version);
		}
		catch (MalformedURLException | UnknownHostException | E911AdminException e1) {
		    AXLConnection._tracer.error("AXLRequestResponseHandler.pullCCMFULLVersion: " + AXLConnection._tracer.getStackTrace(e1));
			e1.printStackTrace();
		} catch (Exception e)
		{
		    AXLConnection._tracer.error("AXLRequestResponseHandler.pullCCMFULLVersion: " + AXLConnection._tracer.getStackTrace(e));
		}


		AXLConnection._tracer.debug("End pullCCMFULLVersion");
		return ipVersionMap;
	}

	/**
	 * Converts each row into a RegistrationDynamicFields by position: name, IP, location details,
	 * CUCM IP and endpoint connection, then the optional RIS status, access point name and bssid.
	 * The first five columns must be present in every row, and the name must have text. Absent or
	 * empty optional values stay empty strings, and device names are lower-cased.
	 */
	public ArrayList<RegistrationDynamicFields> getDeviceDetailsForEmptyCN(String clusterName, String axlResponse) throws E911AdminException, SAXException, IOException {
		AXLConnection._tracer.debug("Inside getDeviceDetailsForEmptyCN.parseAXLResponse axlResponse = " + axlResponse);
		 ArrayList<RegistrationDynamicFields> registrationDynamicFieldObjList = new ArrayList<>();
		 Document doc = AXLUtils.getResponseDocument(axlResponse);
		 NodeList nodeList = doc.getElementsByTagName("row");
		 for(int i=0;i<nodeList.getLength();i++){
			 RegistrationDynamicFields rdfObj= new RegistrationDynamicFields();
			 String deviceName = "";
			 String apName = "";
			 String bssid = "";
			 String ip = "";
			 String ccmIp="";

			 String tkendpointconnection="";
			 String tkrisstatus = "";

			 String locationdetails="";

			Node node = nodeList.item(i);
			NodeList devicedetails = node.getChildNodes();
			deviceName = devicedetails.item(0).getChildNodes().item(0).getNodeValue();
			if(devicedetails.item(1).getChildNodes().getLength()>0){
				 ip= devicedetails.item(1).getChildNodes().item(0).getNodeValue();
			 }
			  if(devicedetails.item(2).getChildNodes().getLength()>0){
				locationdetails = devicedetails.item(2).getChildNodes().item(0).getNodeValue();
			 }
			  if(devicedetails.item(3).getChildNodes().getLength()>0){
				ccmIp = devicedetails.item(3).getChildNodes().item(0).getNodeValue();
			   }
			  if(devicedetails.item(4).getChildNodes().getLength()>0){
				tkendpointconnection = devicedetails.item(4).getChildNodes().item(0).getNodeValue();
			   }
			  if(devicedetails.item(5) != null &&
						devicedetails.item(5).getChildNodes().getLength()>0){
				tkrisstatus = devicedetails.item(5).getChildNodes().item(0).getNodeValue();
			  }
			  if(devicedetails.item(6) != null &&
						devicedetails.item(6).getChildNodes().getLength()>0){
				apName = devicedetails.item(6).getChildNodes().item(0).getNodeValue();
			 }
			  if(devicedetails.item(7) != null &&
						devicedetails.item(7).getChildNodes().getLength()>0){
				bssid = devicedetails.item(7).getChildNodes().item(0).getNodeValue();
			 }

			 rdfObj.setDevicename(deviceName.toLowerCase());
			 rdfObj.setLocationdetails(locationdetails);
			 rdfObj.setApName(apName);
			 rdfObj.setBssidwithmask(bssid);
			 rdfObj.setIp(ip);
			 rdfObj.setCCMIp(ccmIp);
			 rdfObj.setTkEndpointConnection(tkendpointconnection);
			 rdfObj.setTkRisstatus(tkrisstatus);
			 registrationDynamicFieldObjList.add(rdfObj);
	}
		AXLConnection._tracer.debug("Outside getDeviceDetailsForEmptyCN");
		return registrationDynamicFieldObjList;
}
}
