/*
 * Resolves the ERL zone for a calling phone from its extension, device name, provider and optional
 * IP address by trying a fixed chain of sources until one sets a zone and a type code. The public
 * entry point derives a MAC address from the device name. getPhoneLocationDetails then consults,
 * in order: the synthetic-phone table, the discovery engines' switch-port data, soft phones, peer
 * server groups, access points by BSSID, IP subnets, a server group holding the MAC, manual
 * extension entries and discrepant entries, and finally falls back to the default zone. Every step
 * writes into one CERPhoneLocationDetails object whose type -1 means still unlocated, and later
 * steps read the MAC, IP and switch port values that earlier steps left in it. The engine list is
 * cached in a static array that several methods refresh before iterating.
 */
package com.cisco.e911.aggregator.locatePhone;

import com.cisco.e911.aggregator.Aggregator;
import com.cisco.e911.aggregator.CERServerGroupObject;
import com.cisco.e911.aggregator.DiscoveryEngineParams;
import com.cisco.e911.aggregator.serverCluster.CERClusterUpdateManager;
import com.cisco.e911.aggregator.softphone.CERSoftPhoneUpdateManager;
import com.cisco.e911.aggregator.systemadmin.CERSearchMethods;
import com.cisco.e911.common.CERDataStoreIf;
import com.cisco.e911.common.CERPhoneDetails;
import com.cisco.e911.common.CERSwitchPortIdentifier;
import com.cisco.e911.db.CERAccessPoint;
import com.cisco.e911.db.CERSystemParametersManager;
import com.cisco.e911.db.CERVHMPhone;
import com.cisco.e911.db.CERVHMPhoneManager;
import com.cisco.e911.db.E911AccessPointEntryManager;
import com.cisco.e911.db.E911Discrepancy;
import com.cisco.e911.db.E911DiscrepantEntryManager;
import com.cisco.e911.db.E911ManualEntry;
import com.cisco.e911.db.E911Zone;
import com.cisco.e911.db.E911ZoneManager;
import com.cisco.e911.db.SwitchPortToZoneMap;
import com.cisco.e911.systemadmin.AdminUpdateManager;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;

import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class CerPhoneLocationTracker {
	protected static String SUBFACILITY_NAME = "CER_CALLENGINE";

	public static E911TracerLog _tracer = E911Tracer.getInstance()
			.newTracer(SUBFACILITY_NAME);

	/**
	 * Type codes written into CERPhoneLocationDetails by the lookup steps; getPhoneTypeString
	 * gives their labels, and the value -1 used throughout means no step has located the phone
	 * yet.
	 */
	public static final int PHONE_REGULAR = 0;
	public static final int PHONE_PEER_SERVERGROUP = 2;
	public static final int PHONE_DISCREPANT_INTERGROUPPTN = 3;
	public static final int PHONE_IPSUBNET_ENTRY = 4;
	public static final int PHONE_MANUAL_ENTRY = 5;
	public static final int PHONE_DISCREPANT = 6;
	public static final int PHONE_UNKNOWN_ENTRY = 7;
	public static final int PHONE_VHM_ENTRY = 8;
	public static final int PHONE_OFF_PREMISES = 9;
	public static final int PHONE_ACCESS_POINT = 10;

	public static final String DEFAULT_ZONE_NAME = "Default";

	private Aggregator aggregator = null;
	private static CerPhoneLocationTracker _instance = null;

	private CerPhoneLocationTracker() {
		aggregator = Aggregator.instance();
	}

	/**
	 * Lazily created under the class lock, so concurrent first calls share one tracker; the
	 * constructor fetches the Aggregator singleton once and keeps it for all lookups.
	 */
	public static synchronized CerPhoneLocationTracker instance() {
		if (_instance == null)
			_instance = new CerPhoneLocationTracker();
		return _instance;
	}

	/**
	 * Static cache of the aggregator's engine list, overwritten by getPhoneLocationDetails,
	 * searchAllEngines and locatePhoneIPFromDiscoveryEngines before they iterate it; the access
	 * point loop reads whatever array the last refresh left.
	 */
	private static Object[] _engines = null;

	/**
	 * Synchronized on the singleton, so lookups run one at a time. The device name is lowercased
	 * first, so data store device-name maps and the MAC taken from the name's last 12 characters
	 * are matched in lower case. A phone placed by switch port or peer server group gets a second
	 * pass, where a synthetic-phone entry takes precedence and a conflict entry is sent on to the
	 * IP subnet data.
	 */
	public synchronized CERPhoneLocationDetails getZoneAndMacForExtnAndDevName(
			String extn, String deviceName, String provider, String _ipAddr) throws E911AdminException {
		// Convert deviceName to lower case
		deviceName = deviceName.toLowerCase();
		_tracer.debug("Device Name:   " + deviceName + " Extn: " + extn
				+ " Provider : " + provider);

		CERPhoneLocationDetails phLoc = null;

		try {
			phLoc = getPhoneLocationDetails(extn, deviceName, provider,_ipAddr);
			_tracer.debug(" CERPhoneLocationDetails type is " + phLoc.getType());
			if (phLoc._type == PHONE_REGULAR
					|| phLoc._type == PHONE_PEER_SERVERGROUP) {
				// The peer server group step may have replaced the MAC with one from a peer's
				// phone details, so the synthetic-phone table is checked again with the MAC now
				// held.
				searchVHMTable(phLoc);
				if (phLoc._type == PHONE_VHM_ENTRY) {
					return phLoc;
				}

				// For a MAC and device name the Aggregator reports as a conflict entry, the IP
				// subnet lookup runs over the result found so far and may overwrite its zone and
				// type.
				if (Aggregator.instance().isConflictEntry(
						phLoc.getMacAddress(), phLoc.getDeviceName())) {
					// a type of -1 means the phone is not located yet
					getLocationDetailsForIPSubnet(phLoc, extn);
					if (phLoc._type != -1)
						return phLoc;
					getLocationDetailsForManualEntry(phLoc);
					if (phLoc._type != -1)
						return phLoc;
					getLocationDetailsForDiscrepantPhone(phLoc);
					if (phLoc._type == -1) {
						E911Zone zone = E911ZoneManager.getDefaultZone();
						phLoc.setZone(zone);
						phLoc.setType(PHONE_UNKNOWN_ENTRY);
						return phLoc;

					}
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			_tracer
					.error("Failed to do ERL look up :" + ex
							+ " will use Default ERL");
			// if ERL can't be determined, use the default
			E911Zone zone = E911ZoneManager.getDefaultZone();
			// An exception in the second pass replaces any zone found earlier with the default
			// zone.
			phLoc.setZone(zone);
			phLoc.setType(PHONE_UNKNOWN_ENTRY);

		} finally {
			_tracer.debug("Location details " + phLoc);

		}
		return phLoc;
	}

	/**
	 * Runs the lookup chain in a fixed order. Each step either sets zone and type, and the chain
	 * returns, or leaves type at -1 for the next step. Any exception is logged and, if the phone is
	 * not located yet, the default zone is used.
	 */
	private synchronized CERPhoneLocationDetails getPhoneLocationDetails(
			String extn, String deviceName, String provider, String _ipAddr)
			throws E911AdminException {
		CERPhoneLocationDetails phLoc = new CERPhoneLocationDetails(extn,
				deviceName);

		try {
			// find mac address for the given devicename
			// populate the phLoc object ONLY for devicename and mac address
			phLoc.setMacAddress(getMacFromDeviceName(deviceName));
			
		
			
			// The MAC may be null here when no data store maps the device name and the name is
			// shorter than 12 characters; the synthetic-phone step then returns at once.
			phLoc.setProvider(provider);
			/* First Look in VHM table; a type of -1 means not located yet */
			searchVHMTable(phLoc);
			if (phLoc._type != -1) {
				return phLoc;
			}
			/* Then look into Engine table using provider */
			String engineId = aggregator.getEngineIdForProvider(provider);
			// Refreshes the shared engine list; the access point loop further down iterates this
			// array.
			_engines = aggregator.getArrayOfEngineList();
			if (phLoc.getDeviceName() != null) {
				if (engineId != null) {
					DiscoveryEngineParams engine = aggregator.getDiscoveryEngineForId(engineId);
					// A provider whose engine id has no engine gets an empty map, so the
					// non-trackable check cannot match.
					HashMap nonTrackedPhones = (engine != null)
							? engine.getDataStore().getNontrackableIPPhones() : new HashMap();
					_tracer.debug("Nontrackable hashmap :" + nonTrackedPhones);
					_tracer.debug("IpAddr :" + _ipAddr);
					// An IP found here is only used later, at the IP subnet step, and only if the
					// Aggregator accepts it there.
					if(_ipAddr == null) {
						_ipAddr = locatePhoneIPFromDiscoveryEngines(phLoc
								.getMacAddress());
						_tracer.debug("IpAddr :" + _ipAddr);
					}
					
					// A MAC the provider's engine lists as non-trackable is placed in the default
					// zone with the IP subnet type and returned at once, skipping every other
					// source.
					if(nonTrackedPhones.containsKey(phLoc.getMacAddress())) {
						E911Zone zone = E911ZoneManager.getDefaultZone();
						phLoc.setZone(zone);
						phLoc.setType(PHONE_IPSUBNET_ENTRY);
						_tracer.debug("Returning Default Zone as the phone IP is present in nonTrackedPhones list");
						return phLoc;
					}
				}

				_tracer.debug("Debug: engine ID is:" + engineId);
				// A blank engine id searches every engine. A known one searches its own engine,
				// and retries all engines only when the Aggregator reports a modification.
				if (engineId != null && !engineId.trim().equals("")) {
					// First lookup engine pointed to by the engine id
					DiscoveryEngineParams engine = aggregator.getDiscoveryEngineForId(engineId);

					// A hit on the switch port without a mapped zone still leaves the type at -1,
					// so the chain continues.
					if (engine != null) {
						getLocationDetails(engine, phLoc);
						if (phLoc._type != -1)
							return phLoc; // return the result
					}
					// Phone wasnt found in the engine pointed by the engine id
					if (aggregator.isModified()) {
						searchAllEngines(phLoc);
						if (phLoc._type != -1)
							return phLoc; // return the result
					}
				} else {
					//No engine found for mac address. Lets still check all engines 
					searchAllEngines(phLoc);
					if (phLoc._type != -1)
						return phLoc; // return the result
				}
			}
			getLocationDetailsForSoftPhone(phLoc);

			if (phLoc._type != -1) {
				return phLoc;
			}

			// This step rewrites the MAC and IP with each peer candidate it tries, so later steps
			// see the last candidate's values when none matches.
			getLocationDetailsForRemoteServerGroupPhone(phLoc);
			if (phLoc._type != -1) {
				return phLoc;
			}

			// Access point lookup is done only for CCM version 11.5 and later
			CERSystemParametersManager sysParamMgr =  CERSystemParametersManager.instance();
			String ccmVersion = sysParamMgr.getSystemParameter ("SupportedCCMVersion");
			// The version parameter is parsed as a double, so "11.5" or "12.0" enables the access
			// point step and "10.5" skips it. Only the first two parts of a dotted value such as
			// "11.5.1" are used; a missing or unreadable parameter skips the step.
			if (parseCcmVersion (ccmVersion) >= 11.5) {
				// With no engine id, every engine is asked for a BSSID for the phone's MAC,
				// stopping at the first whose BSSID maps to an access point entry with an ERL
				// name.
				if (engineId == null || engineId.trim().equals("")) {
					for(int i = 0; i < Array.getLength(_engines); i++) {
						String device_mac = getMacFromDeviceName(deviceName);
						if(device_mac != null && device_mac != "") {
							_tracer.debug("Debug :device mac is not null");
							String bssid = getBssid(
									(DiscoveryEngineParams) _engines[i],
							device_mac);
							String location =  getLocation(
									(DiscoveryEngineParams) _engines[i],
									bssid);
							_tracer.debug("Access Point location for bssid :"+bssid + "is :" +location);
							if(bssid != "" && bssid != null) { 
								if(getLocationDetailsForAP(phLoc, bssid, location)) {
									break;
								}
							}
						}					
					}
					if (phLoc._type != -1) {
						return phLoc;
					}
				}
				// The same lookup against the provider's engine. The MAC is derived again from the
				// device name rather than read from the details, so a MAC set by the soft phone or
				// peer steps is not used here.
				DiscoveryEngineParams engine = aggregator.getDiscoveryEngineForId(engineId);
				if (engine != null) {
					_tracer.debug("Debug :engine is not null");
					String device_mac = getMacFromDeviceName(deviceName);
					if(device_mac != null && device_mac != "") {
						_tracer.debug("Debug :device mac is not null");
						String bssid = getBssid(engine,
								device_mac);
						String location =  getLocation(engine,bssid);
						_tracer.debug("Access Point location for bssid :"+bssid + "is :" +location);
						if(bssid != "" && bssid != null) {
							getLocationDetailsForAccessPointPhone(phLoc, bssid,location);
						}
						if (phLoc._type != -1) {
							return phLoc;
						}
					}					
				}
			} 

			// The caller's or engine-found IP goes into the details only when the Aggregator
			// accepts it for IP subnet and synthetic phones; otherwise the subnet step uses an IP
			// set by an earlier step or searches the engines by MAC.
			if(aggregator.isIPSubnetAndVHMPhones(null,_ipAddr)) {
			   phLoc.setIPAddress(_ipAddr);
			}
			getLocationDetailsForIPSubnet(phLoc, extn);
			if (phLoc._type != -1) {
				return phLoc;
			}

			// A switch port left by an engine hit without a zone, or by a peer candidate, skips
			// the server group lookup.
			if (phLoc.getSwitchPortIdentifier() == null) {

				getLocationDetailsForIntraClusterPhone(phLoc);
				if (phLoc._type != -1)
					return phLoc;
			}
			getLocationDetailsForManualEntry(phLoc);
			if (phLoc._type != -1) {
				return phLoc;
			}

			getLocationDetailsForDiscrepantPhone(phLoc);
			if (phLoc._type != -1) {
				return phLoc;
			}

			E911Zone zone = E911ZoneManager.getDefaultZone();
			phLoc.setZone(zone);
			phLoc.setType(PHONE_UNKNOWN_ENTRY);

		} catch (Exception ex) {
			_tracer
					.debug("Exception inside getPhoneLocationDetails"
							+ ex);
			// A step that threw after setting a type keeps its result; only an unlocated phone
			// gets the default zone.
			if (phLoc._type == -1) {
				E911Zone zone = E911ZoneManager.getDefaultZone();
				phLoc.setZone(zone);
				phLoc.setType(PHONE_UNKNOWN_ENTRY);
			}

		}
		return phLoc;
	}

	/**
	 * Sets PHONE_VHM_ENTRY only when the synthetic-phone record for the MAC has a non-blank ERL
	 * name; a null MAC or a blank name leaves the type untouched. Only E911AdminException is
	 * caught here, so other exceptions reach the caller's handler.
	 */
	private void searchVHMTable(CERPhoneLocationDetails phLoc) {

		if (phLoc.getMacAddress() == null)
			return;

		try {
			CERVHMPhone vhmPh = CERVHMPhoneManager.instance().getVHMPhone(
					phLoc.getMacAddress(), false);
			String zoneName = vhmPh.getERLName();

			if (zoneName == null || zoneName.trim().equals(""))
				return;

			E911Zone zone = E911ZoneManager.instance().getZone(zoneName, false);
			phLoc.setZone(zone);
			phLoc.setType(PHONE_VHM_ENTRY);
		} catch (E911AdminException ex) {
			_tracer.error("Got Excetion " + ex.getMessage()
					+ " in searchVHMTable");
		}
	}

	/**
	 * Tries each engine in list order and stops at the first that knows the phone's switch port,
	 * even if that port has no zone. In that case the type stays -1 and the remaining engines are
	 * not asked.
	 */
	public void searchAllEngines(CERPhoneLocationDetails phLoc) {

		_engines = aggregator.getArrayOfEngineList();
		for(int i = 0; i < Array.getLength(_engines); i++) {
			if(getLocationDetails((DiscoveryEngineParams) _engines[i], phLoc)) {
				break;
			}
		}

	}

	/**
	 * Returns true once the engine's data store has a switch port for the MAC and device name, and
	 * records that port in the details whether or not a zone is mapped to it. The zone comes from
	 * the switch port to zone map, keyed by switch IP, module and port as strings. A mapped zone
	 * also pulls the port's location text from admin data and sets PHONE_REGULAR. Zone lookup
	 * failures are logged and still return true; only failures before that point return false.
	 */
	private synchronized boolean getLocationDetails(DiscoveryEngineParams engine, CERPhoneLocationDetails phLoc) {


		_tracer.info("Inside CerPhoneLocationTracker.getLocationDetails ");
		try {
			/*
			 * If we are here, that means this is a regular phone
			 */
		
			String phoneLocation = "";
			CERSwitchPortIdentifier identifier = engine.getDataStore()
					.getSwitchPortForPhone(phLoc.getMacAddress(), phLoc.getDeviceName());

			if (identifier == null) {
				return false;
			}

			phLoc.setSwitchPortIdentifier(identifier);

			E911Zone zone = null;
			try {
				String zoneName = SwitchPortToZoneMap.instance()
						.getZoneForNode(identifier.getIp(),
								"" + identifier.getModule(),
								"" + identifier.getPort());

				if (!(zoneName.trim().equals(""))) {
					zone = E911ZoneManager.instance().getZone(zoneName, false);
					// populate the phone location from the admin port location
						 phoneLocation =
						 AdminUpdateManager.getInstance().getPortLocationFromAdmin(identifier.getIp(),
						 identifier.getModule(),
						 "" + identifier.getPort());
						 _tracer.info("location(Its a regular phone) :" +
						 phoneLocation);
					phLoc.setZone(zone);
					phLoc.setPhoneLocation(phoneLocation);
					phLoc.setType(PHONE_REGULAR);
				}
			} catch (Exception e) {
				_tracer.error("Exception " + e.getMessage()
						+ " in getLocationDetails");
			}
			return true;
		} catch (Exception ex) {
			_tracer.error("Exception in getLocationDetails " + ex);
			ex.printStackTrace();
		}
		return false;
	} 

	/**
	 * When the soft phone manager knows a MAC for the device name, that MAC and its IP replace
	 * those in the details and every engine is searched with them; otherwise nothing changes.
	 */
	private synchronized void getLocationDetailsForSoftPhone(
			CERPhoneLocationDetails phLoc) {
		String mac = CERSoftPhoneUpdateManager.instance().getMacForDeviceName(
				phLoc.getDeviceName());

		if (mac == null || mac.trim().equals(""))
			return;
		phLoc.setMacAddress(mac);
		String ipAddress = CERSoftPhoneUpdateManager.instance()
				.getIPAddressOfPhone(mac);
		phLoc.setIPAddress(ipAddress);
		// Now it becomes a normal failover look up phone
		searchAllEngines(phLoc);
	}

	/**
	 * Applies only when some server group holds the MAC. The zone comes from the discrepant entry
	 * for the MAC, or from the default zone if that lookup throws; a blank zone name leaves the
	 * zone null. In every case the type becomes PHONE_DISCREPANT_INTERGROUPPTN and the group's
	 * inter server group pattern is stored through setIntraClusterRP.
	 */
	private synchronized void getLocationDetailsForIntraClusterPhone(
			CERPhoneLocationDetails phLoc) {

		/*
		 * To resolve the zone for this device, we will lookup the discrepant
		 * phone table.
		 */

		/* find the server groups for this MAC address */
		CERServerGroupObject sgObj = CERClusterUpdateManager.instance()
				.getServerGroupForMac(phLoc.getMacAddress());

		if (sgObj == null)
			return;
		/* we found here that the phone is in some other servergroup. */

		E911Zone zone = null;
		try {
			E911Discrepancy entry = E911DiscrepantEntryManager.instance()
					.getDiscrepantEntry(phLoc.getMacAddress(), false);
			String zoneName = entry.getDiscrepantZoneName();

			if (zoneName != null && !zoneName.trim().equals(""))
				zone = E911ZoneManager.instance().getZone(zoneName, false);

		} catch (Exception e) {
			_tracer.error("Exception " + e.getMessage() + " in "
					+ "getLocationDetailsForIntraClusterPhone");
			_tracer.error(_tracer.getStackTrace(e));
			zone = E911ZoneManager
					.getDefaultZone();
		}

		_tracer.info(" --> sgObj.getInterServerGroupPattern()["
				+ sgObj.getInterServerGroupPattern() + "]<--");

		phLoc.setIntraClusterRP(sgObj.getInterServerGroupPattern());
		phLoc.setZone(zone);
		phLoc.setType(PHONE_DISCREPANT_INTERGROUPPTN);

	}

	/**
	 * Tries each peer phone recorded for the extension, in the set's iteration order, and stops at
	 * the first whose MAC maps to a switch port with a non-blank zone, setting
	 * PHONE_PEER_SERVERGROUP. The IP, MAC and switch port are written into the details before each
	 * candidate is checked, and an exception from the zone map skips to the next candidate. A
	 * failed admin location lookup keeps the match with an empty location.
	 */
	private synchronized void getLocationDetailsForRemoteServerGroupPhone(
			CERPhoneLocationDetails phLoc) {
		HashSet hs = CERClusterUpdateManager.instance()
				.getPhoneDetailsForExtn(phLoc.getExtension());
		Iterator itr = hs.iterator();

		while (itr.hasNext()) {
			CERPhoneDetails phDet = (CERPhoneDetails) itr.next();
			phLoc.setIPAddress(phDet.getIp());
			phLoc.setMacAddress(phDet.getMacAddress());
			if (phLoc.getMacAddress() == null)
				continue;
			CERSwitchPortIdentifier identifier = CERClusterUpdateManager.instance()
					.getSwitchPortForMac(phDet.getMacAddress());
			if (identifier == null)
				continue;
			phLoc.setSwitchPortIdentifier(identifier);
			E911Zone zone = null;
			try {
				String zoneName = SwitchPortToZoneMap.instance()
						.getZoneForNode(identifier.getIp(),
								"" + identifier.getModule(),
								"" + identifier.getPort());

				if (zoneName == null || zoneName.trim().equals(""))
					continue;
				zone = E911ZoneManager.instance().getZone(zoneName, false);
				phLoc.setZone(zone);
				phLoc.setType(PHONE_PEER_SERVERGROUP);
				// populate the phone location by looking up Admin
				String phoneLocation="";
				
				
				try{
					
					
					 phoneLocation = AdminUpdateManager
							.getInstance().getPortLocationFromAdmin(
									identifier.getIp(),
									identifier.getModule(),
									"" + identifier.getPort());
					 _tracer.info("location(Its a server group phone) :" + phoneLocation);
				}catch(Exception ex) {
					_tracer.error("Error while getting phone location" + ex.getMessage());
				}
				phLoc.setPhoneLocation(phoneLocation);
				break;
			} catch (Exception e) {
				continue;
			}
		}
	}

	/**
	 * Keyed by extension; a null extension returns at once. A non-blank ERL name on the manual
	 * entry sets the zone and PHONE_MANUAL_ENTRY, replaces the MAC with the entry's MAC (empty if
	 * reading it throws) and sets the entry's location. All exceptions are dropped, leaving the
	 * type as it was.
	 */
	private void getLocationDetailsForManualEntry(CERPhoneLocationDetails phLoc) {
		if (phLoc.getExtension() == null)
			return;
		E911Zone zone = null;
		String zoneName = "";
		String macAddress = "";
		String phoneLocation = "";

		try {
			E911ManualEntry manEntry = E911ZoneManager.instance()
					.getManualEntry(phLoc.getExtension(), false);
			zoneName = manEntry.getERLName();

			try {
				if (zoneName == null || zoneName.trim().equals("")) {
				} else {

					zone = E911ZoneManager.instance()
							.getZone(zoneName, false);
					phLoc.setZone(zone);
					try {
						// populate mac address and phone location from the manual entry
						macAddress = manEntry.getManualEntryMacAddress();
						_tracer.info("Added to fix CSCsh93102");
						phoneLocation = manEntry.getLocation();
						_tracer.info("Added to fix CSCsh93102 phloc: "+ phoneLocation);
					} catch (E911AdminException ex) {
					
						macAddress = "";
					}
					phLoc.setMacAddress(macAddress);
					phLoc.setPhoneLocation(phoneLocation);				
					phLoc.setType(PHONE_MANUAL_ENTRY);
				}

				
			} catch (Exception e) {
			}
		} catch (E911AdminException e) {
		}
	}

	/**
	 * Sets PHONE_DISCREPANT when the discrepant entry for the MAC names a zone; a blank name or
	 * any exception leaves the details as they were.
	 */
	private void getLocationDetailsForDiscrepantPhone(
			CERPhoneLocationDetails phLoc) {
		try {
			E911Discrepancy entry = E911DiscrepantEntryManager.instance()
					.getDiscrepantEntry(phLoc.getMacAddress(), false);

			E911Zone zone = null;
			try {
				String zoneName = entry.getDiscrepantZoneName();
				if (zoneName == null || zoneName.trim().equals("")) {
				} else {
					zone = E911ZoneManager.instance().getZone(zoneName, false);
					phLoc.setZone(zone);
					phLoc.setType(PHONE_DISCREPANT);
				}

			} catch (Exception e) {
			}
		} catch (Exception e) {
		}
	}
	/**
	 * Looks up the access point entry for the BSSID and, if it has an ERL name, sets that zone,
	 * the given location text and PHONE_ACCESS_POINT; failures and blank names change nothing and
	 * are not logged.
	 */
	private void getLocationDetailsForAccessPointPhone(CERPhoneLocationDetails phLoc, String bssid,String location) {
		_tracer.debug("inside getLocationDetailsForAccessPointPhone " + bssid + "location is :" + location );
		try {
			CERAccessPoint entry = E911AccessPointEntryManager.instance()
			.getAccessPointEntry(bssid, false);

			E911Zone zone = null;
			try {
				String zoneName = entry.getM_erlName();
				if (zoneName == null || zoneName.trim().equals("")) {
				} else {
					zone = E911ZoneManager.instance().getZone(zoneName, false);
					phLoc.setZone(zone);
					phLoc.setPhoneLocation(location);
					phLoc.setType(PHONE_ACCESS_POINT);
				}

			} catch (Exception e) {
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Same lookup as getLocationDetailsForAccessPointPhone, but returns true on a match so the
	 * engine loop can stop; a blank ERL name or an exception returns false, and exceptions are
	 * logged.
	 */
	private boolean getLocationDetailsForAP(CERPhoneLocationDetails phLoc, String bssid,String location) {
		try {
			CERAccessPoint entry = E911AccessPointEntryManager.instance()
			.getAccessPointEntry(bssid, false);

			E911Zone zone = null;
			try {
				String zoneName = entry.getM_erlName();
				if (zoneName == null || zoneName.trim().equals("")) {
					return false;
				} else {
					zone = E911ZoneManager.instance().getZone(zoneName, false);
					phLoc.setZone(zone);
					phLoc.setPhoneLocation(location);
					phLoc.setType(PHONE_ACCESS_POINT);
					return true;
				}

			} catch (Exception e) {
				_tracer.error("Exception in getLocationDetailsForAP" + e);
			}
		} catch (Exception e) {
			_tracer.error("Exception in getLocationDetailsForAP" + e);
		}
		return false;
	}


	/**
	 * Takes the IP from the details, or else the first IP any engine reports for the MAC; null,
	 * empty or "NONE" ends the step with nothing changed. The ERL for that IP decides the type: a
	 * zone whose ERL type is "Off-Premises ERL" gives PHONE_OFF_PREMISES, and any other gives
	 * PHONE_IPSUBNET_ENTRY. The IP is stored in the details even when no zone matches.
	 */
	public void getLocationDetailsForIPSubnet(CERPhoneLocationDetails phLoc,
			String extn) {
		String phoneIp = phLoc.getIPAddress();
		_tracer.info("Inside CerPhoneLocationTracker.getLocationDetailsForIPSubnet()");

		if (phoneIp == null) {
			phoneIp = locatePhoneIPFromDiscoveryEngines(phLoc.getMacAddress());
		}

		if (phoneIp == null || phoneIp == "" || phoneIp.equalsIgnoreCase("NONE")) {
			return;
		}

		/*
		 * Populates the phone handler with the correct IP
		 */
		phLoc.setIPAddress(phoneIp);
		phLoc.setIPAddress(phoneIp);

		E911Zone zone = null;
		try {
			try {
				String zoneName = CERIPSubnetPhonesManager.instance()
						.getERLGivenIpAddress(phoneIp);
				_tracer.debug("IPv4 address: " + phoneIp + " zoneName = "
						+ zoneName);
				if (zoneName == null || zoneName.trim().equals("")) {
					_tracer.debug("zoneName is empty");
				} else {
					zone = E911ZoneManager.instance().getZone(zoneName, false);
					if(zone.getERLType().trim().equals("Off-Premises ERL")) {
						_tracer.info("Setting phone type as PHONE_OFF_PREMISES");
						phLoc.setType(PHONE_OFF_PREMISES);
						phLoc.setZone(zone);
					}
					else {
						phLoc.setZone(zone);
						phLoc.setType(PHONE_IPSUBNET_ENTRY);
					}
				}

				// A location already held in the details is kept; otherwise the subnet's location
				// is set, even when no zone matched.
				String phoneLocation = phLoc.getPhoneLocation();
				if (phoneLocation == null || phoneLocation.trim().equals("")) {
					phoneLocation = CERIPSubnetPhonesManager.instance()
							.getLocationForIpsubnet(phoneIp);
				}

				if (phoneLocation != null && !phoneLocation.trim().equals("")) {
					phLoc.setPhoneLocation(phoneLocation);
					_tracer.info("Added to fix CSCsh93102 phloc: "+ phoneLocation);
				} else {
					_tracer.info("location not configured fot this IPSubnet");
				}
			} catch (Exception e) {
				_tracer.error("getLocationDetailsForIPSubnet: "
						+ _tracer.getStackTrace(e));
			}
		} catch (Exception e) {
			_tracer.error("getLocationDetailsForIPSubnet: "
					+ _tracer.getStackTrace(e));
		}
	}

	// Locate the phone ip using discovery engines
	private String locatePhoneIPFromDiscoveryEngines(String mac)
	{
		// Returns the first non-null IP any engine's data store holds for the MAC, in engine list
		// order; a null MAC or no match gives null.
		if(mac == null)
		{
			return null;
		}

		_engines = aggregator.getArrayOfEngineList();

		for(int i = 0; i < Array.getLength(_engines); i++) 
		{
			DiscoveryEngineParams engine = (DiscoveryEngineParams) _engines[i];
			String ipAddress = engine.getDataStore().getIPAddressOfPhone(mac);
			if (ipAddress != null)
			{
				return ipAddress;
			}
		}

		return null;
	}


	/**
	 * Prefers the MAC from the first data store whose device-name map has the name. Otherwise the
	 * last 12 characters are paired with hyphens and lowercased: "sep00112233aabb" gives
	 * "00112233aabb" and then "00-11-22-33-aa-bb". Names shorter than 12 characters give null.
	 */
	private String getMacFromDeviceName(String deviceName) {
		try {
			HashSet dataStores = CERSearchMethods.instance().getDataStoreList();
			Iterator itr = dataStores.iterator();
			while (itr.hasNext()) {
				CERDataStoreIf dStore = (CERDataStoreIf) itr.next();
				Map devnameAndMacMap = dStore
						.getDeviceNameMacMap();
				String mac = (String) devnameAndMacMap.get(deviceName);
				if (mac != null) {
					_tracer.debug("Default block of getMacFromDeviceName:"
							+ "MAC address for " + deviceName + " is: " + mac);
					return mac; // Take the first one
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			String temp;
			String macAddr = null;

			if (deviceName == null || deviceName.length() < 12) {
				return null;
			}
			int len = deviceName.length();
			temp = deviceName.substring(len - 12, len);

			macAddr = addHyphenToStr(temp);

			/* derive the mac address from the last 12 characters of the device name */
			_tracer.debug("For SEP/SIP: getMacFromDeviceName:MAC address for "
					+ deviceName + " is: " + macAddr);
			return macAddr.toLowerCase();

		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	private static double parseCcmVersion(String version) {
		if (version == null) {
			return 0;
		}
		String[] parts = version.trim().split("\\.");
		// A single-part value parses as it stands, so "12" gives 12.0; an empty or blank string
		// fails to parse and gives 0.
		String value = parts.length > 1 ? parts[0] + "." + parts[1] : parts[0];
		try {
			return Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Inserts a hyphen after every second character except the last: "aabbcc" gives "aa-bb-cc",
	 * and an odd length such as "abcde" gives "ab-cd-e". Blank input gives null.
	 */
	private String addHyphenToStr(String str) {
		if (str == null || str.trim().equals("")) {
			return null;
		}
		char[] buf = str.toCharArray();
		int i;
		StringBuffer temp = new StringBuffer(buf.length + 10);
		int count = 0;
		for (i = 0; i < buf.length; i++) {
			temp.append(buf[i]);
			if (++count == 2) {
				if (i != (buf.length - 1)) {
					temp.append('-');
				}
				count = 0;
			}
		}
		return temp.toString().trim();
	}

	/**
	 * Finds the phone by lowercased MAC in the first engine whose phone map holds it. The stored
	 * IP is replaced only when it differs and the Aggregator accepts the stored MAC and IP for IP
	 * subnet and synthetic phones. A null IP returns at once, and a local engine array is used, so
	 * the static cache is left alone.
	 */
	public void updateIPsubnetDetails(String macAddress, String ipAddress) {
		if (ipAddress == null) {
			_tracer.debug("IPAddress is null....returning");
			return;
		}
		_tracer.debug("updateIPsubnetDetails " + macAddress + " " + ipAddress);
		Object[] engines = aggregator.getArrayOfEngineList();

		for(int i = 0; i < Array.getLength(engines); i++) 
		{
			DiscoveryEngineParams engine = (DiscoveryEngineParams) engines[i];
			HashMap phoneMap = engine.getDataStore().getPhoneInfo();
			CERPhoneDetails phDet = (CERPhoneDetails) phoneMap.get(macAddress
					.toLowerCase());
			if (phDet != null) {
				if(aggregator.isIPSubnetAndVHMPhones(phDet.getMacAddress(),phDet.getIp())) {
					if (!ipAddress.equals(phDet.getIp())) {
						_tracer.debug("IP Address from Phone Details is : "
								+ phDet.getIp());
						phDet.setIp(ipAddress);
						_tracer.info("Updated the phone details with new IP Address: "
								+ phDet.getIp());
					}
				}
				// Stops at the first engine holding the MAC, whether or not an update was made.
				return;
			} 
			_tracer.info("Phone Details is " + phDet);
		}
	}

	/**
	 * Unlisted values, including -1, give an empty string.
	 */
	public String getPhoneTypeString(int type) {
		String returnString = "";
		switch (type) {
		case PHONE_REGULAR:
			returnString = "Switch Port Configuration";
			break;
		case PHONE_PEER_SERVERGROUP:
			returnString = "Peer Servergroup Phone";
			break;
		case PHONE_DISCREPANT_INTERGROUPPTN:
			returnString = "Located in another CER Servergroup";
			break;
		case PHONE_IPSUBNET_ENTRY:
			returnString = "IP Subnet Configuration";
			break;
		case PHONE_MANUAL_ENTRY:
			returnString = "Manually Configured Phone Extension";
			break;
		case PHONE_DISCREPANT:
			returnString = "Unlocated Phone Configuration";
			break;
		case PHONE_UNKNOWN_ENTRY:
			returnString = "ERL Not Configured";
			break;
		case PHONE_VHM_ENTRY:
			returnString = "Synthetic Phone Configuration";
			break;
		case PHONE_OFF_PREMISES:
			returnString = "Off Premises IP Subnet Configuration";
			break;
		case PHONE_ACCESS_POINT:
			returnString="Access Point Configuration";
		default:
			break;
		}
		return returnString;
	}


	/**
	 * Callers pass the phone's MAC as the second argument; the engine's data store maps it to a
	 * BSSID.
	 */
	public String getBssid(DiscoveryEngineParams engine, String deviceName)  {
		String bssid = "";
		bssid = engine.getDataStore().getBssidforDeviceName(deviceName);
		return bssid;
	}

	/**
	 * The returned text is only stored as the phone location when the BSSID's access point entry
	 * has an ERL name.
	 */
	public String getLocation(DiscoveryEngineParams engine, String bssid)  {
		String location = "";
		location = engine.getDataStore().getLocationforBssid(bssid);
		return location;
	}
}
