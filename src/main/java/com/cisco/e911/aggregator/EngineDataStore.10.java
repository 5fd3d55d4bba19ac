package com.cisco.e911.aggregator;

import com.cisco.e911.aggregator.locatePhone.CERIPSubnetPhonesManager;
import com.cisco.e911.common.CERDataStoreIf;
import com.cisco.e911.common.CERPhoneDetails;
import com.cisco.e911.common.E911AccessPoints;
import com.cisco.e911.common.PhoneLocationDetails;
import com.cisco.e911.db.CERDBManager;
import com.cisco.e911.deserver.discoveryengine.DiscoveryDetails;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Holds the in-memory lookup maps that link phones by MAC, device name, pkid and access point. The
 * removal methods keep these maps consistent with each other.
 */
public class EngineDataStore implements CERDataStoreIf {

	// This map contains all phone mac address and its CERPhoneDetails obj
	private HashMap _macPhoneInfoMap = new HashMap(1); // key: mac, value:
														// CERPhoneDetails
														// obj

	/*
	 * This map contains the latest phone mac address and its CERPhoneDetails
	 * obj of the trackable phones
	 */
	public HashMap macPhoneInfoTempnew = new HashMap(1); // key: mac,
															// value:
															// CERPhoneDetails
															// obj

	// Map contain Nontrackable phones which is been discovered by our engine
	public HashMap macPhonenontrackable = new HashMap(1); // key: mac,
															// value:
															// CERPhoneDetails
															// obj

	// Map contain Trackable phones which is been discovered by our engine
	public HashMap macPhonetrackable = new HashMap(1); // key: mac, value:
														// CERPhoneDetails obj

	// This map contains the mac addresses of unlocatable devices
	private HashMap _unlocatedPhoneMap = new HashMap(); // key: mac

	// This map contains all phone device name and its mac address
	private HashMap _deviceNameMacMap = new HashMap(1); // key:
														// devicename,
														// value: mac

	// This map contains AP name with its BSSID and the
	// E911AccessPoints obj holding the phones associated with that AP
	private HashMap _accesspointMap = new HashMap(1); // key: ap name(bssid)
														// value:
														// E911AccessPoints

	// This map contains the phone mac and its access point map key
	private HashMap _bssidMap = new HashMap(1);// key: mac (upper case),
												// value: ap name(bssid)

	private HashMap _pkidMap = new HashMap(1); // key devPkid, value
												// devicename

	private static E911TracerLog _tracer = Aggregator._tracer;
	private HashSet AXLDeviceNamesSet = new HashSet();

	/**
	 * key: device name; only presence is checked and removed here.
	 */
	private HashMap _deviceClsMap = new HashMap(1); // key: DeviceName

	// Device names of unregistered phones
	private HashSet UnregisteredDeviceNamesSet = new HashSet();

	public void setSubnetDiscoveryDataPhoneList(
			ArrayList<CERPhoneDetails> phoneDet) {

		_tracer.info("Inside setSubnetDiscoveryDataPhoneList");
		ResultSet rs = null;
		HashMap idMaskMap = new HashMap();
		HashMap idNTMap = new HashMap();
		String sql = "SELECT CERIPSubnets.* FROM CERIPSubnets";

		try {
			rs = CERDBManager.getInstance().read(sql);
			if (rs == null) {
				_tracer.info("getAllPhonesForIPSubnettracking:Error reading the IP Subnet  Table Records entries");
			}
			while (rs.next()) {
				// Catching per row means a bad row is logged and skipped while the rest of the
				// table is still read.
				try{
					String subnetID = rs.getString("IPSubnetID");
					String subnetMask = rs.getString("IPSubnetMask");
					String nontrackable = rs.getString("isnontrackable");
					_tracer.info("reading value from db :- SubnetID :"+subnetID+" trackable :"+nontrackable);
					// If a subnet ID appears twice, the later row overwrites both its mask and its
					// flag.
					idMaskMap.put(subnetID, subnetMask);
					idNTMap.put(subnetID, nontrackable);
				}catch(Exception ex){
					_tracer.info("getting in to exception loop"+ex);
					ex.printStackTrace();
				}
			}
		} catch (E911AdminException ex) {
			_tracer.error("getAllnontrackablephones:Exception while reading the IP Subnet Table Records from Database:"
					+ ex);
			_tracer.debug(ex.getStackTrace());
		}catch(Exception ex){
			_tracer.error("Exception while reading data from DB");
			ex.printStackTrace();
		}
		finally {
			try {
				if (rs != null) {
					CERDBManager.getInstance().releaseConnection(rs);
				}
			} catch (E911AdminException ex) {
				_tracer.debug(ex.getStackTrace());
			}
		}
		// Membership and ordering in this set follow the compare method of CERPhoneDetails, not
		// equals, so contains below can match a different phone object than the one being added.
		TreeSet resultSet = new TreeSet(new CERPhoneDetails());
		HashMap phoneType = new HashMap();
		Iterator idMaskIter = idMaskMap.entrySet().iterator();
		_tracer.info("idMaskMap "+idMaskMap.toString());
		_tracer.info("idNTMap "+idNTMap.toString());
		_tracer.info("idMaskIter "+idMaskIter);
		_tracer.info("idMaskIter......... "+idMaskIter.hasNext());
		while (idMaskIter.hasNext()) {
			Map.Entry subnetData = (Map.Entry) idMaskIter.next();
			String subnet_ID = (String) subnetData.getKey();
			String subnet_Mask = (String) subnetData.getValue();
			String nontrackable_Val = (String) idNTMap.get(subnet_ID);
			_tracer.info("Subnet ID:" + subnet_ID);

			byte[] mask = CERIPSubnetPhonesManager.instance().getByteArray(
					subnet_Mask);
			// Masks not listed in DiscoveryDetails.subnetmask are skipped, so their subnets never
			// classify any phone. The map also supplies the precedence used to settle overlapping
			// subnets.
			if (DiscoveryDetails.subnetmask.get(subnet_Mask) != null) {

				int precedence = (Integer) DiscoveryDetails.subnetmask
						.get(subnet_Mask);
				for (int i = 0; i < phoneDet.size(); i++) {

					String devIp = phoneDet.get(i).getIp();
					_tracer.info("device IP :" + devIp);

					if (devIp.isEmpty() || devIp.equals("")
							|| devIp.equals("NULL")) {
						_tracer.info("Skipping subnet mapping as phone ip is empty or NULL");
						continue;
					}

					byte[] ipAddr = CERIPSubnetPhonesManager.instance()
							.getByteArray(devIp);

					try {
						if (CERIPSubnetPhonesManager.instance().getSubnetId(
								ipAddr, mask).equals(subnet_ID)) {
							// The subnet ID must not contain a comma, because the flag is found
							// after the first comma when it is read back.
							String nonTrackValue = subnet_ID + ","
									+ nontrackable_Val;
							_tracer.info("Phone details:"
									+ phoneDet.get(i).toString()
									+ "nonTrack Value :" + nonTrackValue);
							// The same phone can fall inside several configured subnets, and this
							// branch keeps a single entry per IP in resultSet and phoneType.
							if (resultSet.contains(phoneDet.get(i)) == true) {
								Iterator ittr = resultSet.iterator();
								while (ittr.hasNext()) {
									CERPhoneDetails phDet1 = (CERPhoneDetails)(CERPhoneDetails) ittr.next();
									int precedence1 = phDet1.getPrecedence();
									String ipAddr1 = phDet1.getIp();
									if (devIp.equalsIgnoreCase(ipAddr1)) {
										// A lower precedence value wins, so the phone moves to the
										// subnet with the lower value. On a tie the first match
										// found is kept.
										if (precedence < precedence1) {
											resultSet.remove(phDet1);
											phoneDet.get(i).setPrecedence(
													precedence);
											resultSet.add(phoneDet.get(i));
											phoneType.remove(phoneDet.get(i)
													.getIp());
											phoneType.put(phoneDet.get(i).getIp(),
													nonTrackValue);
										}
									}
									_tracer.info("(Phone IP, Non-track):"
											+ phoneType.toString());
								}
							} else {
								phoneDet.get(i).setPrecedence(precedence);
								resultSet.add(phoneDet.get(i));
								phoneType.put(phoneDet.get(i).getIp(),
										nonTrackValue);
							}
						}
						_tracer.info("result set :" + resultSet.toString());
						_tracer.info("Debug 5:" + phoneType.toString());
					} catch (Exception ex) {
						_tracer.error("Exception in iterating through phone list");
						ex.printStackTrace();
					}
				}
			}else{
				_tracer.info("getAllPhonesForIPSubnettracking:Subnet Mask "
						+ subnet_Mask + " for subnetid " + subnet_ID + "  \t");
			}
		}
		// Second pass: each phone that won its subnet is filed by MAC into the trackable or the
		// nontrackable map.
		try {
			Iterator itr = resultSet.iterator();
			while (itr.hasNext()) {
				CERPhoneDetails phDet = (CERPhoneDetails)(CERPhoneDetails) itr.next();
				int counter = phDet.getPrecedence();
				String nonTrackableAndIP = (String) phoneType.get(phDet.getIp());
				_tracer.info("Non track value from PhoneType:"
						+ nonTrackableAndIP);
				if(nonTrackableAndIP != null){
					int index = nonTrackableAndIP.indexOf(',');
					String nontrackable_Val = nonTrackableAndIP.substring(
							index + 1, index + 2);
					_tracer.info("nontrackable value " + nontrackable_Val);
					// Only exactly "t" puts a phone in the nontrackable map; every other flag
					// value goes to the trackable maps.
					if (nontrackable_Val.equals("t")) {
						_tracer.info("Updating NonTrackableMap");
						if (macPhonenontrackable.containsKey(phDet.getMacAddress())) {
							CERPhoneDetails prece = (CERPhoneDetails) macPhonenontrackable
									.get(phDet.getMacAddress());
							int tem = prece.getPrecedence();
							// The stored entry is kept only when its precedence is strictly lower.
							// An equal value replaces it with this phone.
							if (tem < counter) {
								// Do Nothing
							} else {
								macPhonenontrackable.put(phDet.getMacAddress(),
										phDet);
							}
						} else {
							macPhonenontrackable.put(phDet.getMacAddress(), phDet);
						}
					} else {
						_tracer.info("Updating Trackable and MacPhoneInfoMap");
						if (macPhonetrackable.containsKey(phDet.getMacAddress())) {
							CERPhoneDetails prece = (CERPhoneDetails) macPhonetrackable
									.get(phDet.getMacAddress());
							int tem = prece.getPrecedence();
							// The same precedence rule as the nontrackable branch applies here.
							if (tem < counter) {
								// Do Nothing
							} else {
								macPhonetrackable.put(phDet.getMacAddress(), phDet);
								// macPhoneInfoTempnew only ever receives trackable phones;
								// nontrackable ones never enter it.
								macPhoneInfoTempnew.put(phDet.getMacAddress(), phDet);
							}
						} else {
							macPhonetrackable.put(phDet.getMacAddress(), phDet);
							macPhoneInfoTempnew.put(phDet.getMacAddress(), phDet);
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		_tracer.info("Final Nontrackable phone value is: " + macPhonenontrackable);
		_tracer.info("Final Trackable Phone value is: " + macPhonetrackable);
		_tracer.info("Final Trackable Phone list in Licence Manager page is: "
				+ macPhoneInfoTempnew);
		_tracer.info("Final DeviceNameMacMap is: " + _deviceNameMacMap);
		_tracer.info("Outside setSubnetDiscoveryDataPhoneList");
	}

	/**
	 * Removes the entries of the phones with the given pkids from the lookup
	 * maps.
	 * 
	 * @param regkey
	 *            list of pkids
	 */
	public void checkAndRemoveFromHashMaps(ArrayList<String> regkey) {
		_tracer.info("Inside CheckAndRemoveFromHashMaps");
		_tracer.info("PKIDMAP: " + _pkidMap);
		_tracer.info("DEVICENAMEMACMAP: " + _deviceNameMacMap);
		_tracer.info("AXLDEVICENAMESSET: " + AXLDeviceNamesSet);
		_tracer.info("MACPHONEINFOMAP: " + _macPhoneInfoMap);
		_tracer.info("UNLOCATEDPHONEMAP: " + _unlocatedPhoneMap);
		_tracer.info("MACPHONETRACKABLE: " + macPhonetrackable);
		_tracer.info("MACPHONENONTRACKABLE: " + macPhonenontrackable);
		_tracer.info("ACCMAP: " + _accesspointMap);
		_tracer.info("BSSIDMAP:" + _bssidMap);
		_tracer.info("DEVICECLSMAP:" + _deviceClsMap);
		String devName = null;

		try {
			for (int i = 0; i < regkey.size(); i++) {

					// Pkids not in _pkidMap are ignored. An exception ends the whole loop, so the
					// remaining pkids are not processed.
					if (_pkidMap.containsKey(regkey.get(i))) {
						devName = (String) _pkidMap.get(regkey.get(i));
						checkAndRemoveFromHashMapsUsingDeviceName(devName);

						_tracer.info("removed from _pkidMap " + regkey.get(i));
						// The pkid is removed only after the device-name cleanup, since the device
						// name is looked up through this map.
						_pkidMap.remove(regkey.get(i));
					}

			}
		} catch (Exception e) {
			_tracer.error("Hit exception while executing checkAndRemoveFromHashMaps "
					+ e);
		}
		_tracer.info("Leaving CheckAndRemoveFromHashMaps");
	}

	/**
	 * All later cleanup is keyed from the device name through its MAC. If the name is not in
	 * _deviceNameMacMap, only AXLDeviceNamesSet and _deviceClsMap are cleared.
	 */
	public void checkAndRemoveFromHashMapsUsingDeviceName(String devName) {
		_tracer.info("Inside CheckAndRemoveFromHashMapsUsingDeviceName for " + devName);
		if (AXLDeviceNamesSet.contains(devName)) {
			AXLDeviceNamesSet.remove(devName);
			_tracer.info("removed from AXLDeviceNamesSet");
		}

		if (_deviceClsMap.containsKey(devName)) {
			_deviceClsMap.remove(devName);
			_tracer.info("removed from _deviceClsMap");
		}
		if (_deviceNameMacMap.containsKey(devName)) {
			String mac = (String) _deviceNameMacMap.get(devName);
			if (_macPhoneInfoMap.containsKey(mac)) {
				_macPhoneInfoMap.remove(mac);
				_tracer.info("removed from _macPhoneInfoMap: ");
			}
			if (macPhoneInfoTempnew.containsKey(mac)) {
				macPhoneInfoTempnew.remove(mac);
				_tracer.info("removed from macPhoneInfoTempnew");
			}
			if (_unlocatedPhoneMap.containsKey(mac)) {
				_unlocatedPhoneMap.remove(mac);
				_tracer.info("removed from _unlocatedPhoneMap: "
						+ _unlocatedPhoneMap);
			}
			if (macPhonenontrackable.containsKey(mac)) {
				macPhonenontrackable.remove(mac);
				_tracer.info("removed from macPhonenontrackable");
			}
			if (macPhonetrackable.containsKey(mac)) {
				macPhonetrackable.remove(mac);
				_tracer.info("removed from macPhonetrackable");
			}

			// _bssidMap keys are upper-case MACs, matching how they are stored in
			// updateDynamicPhoneEntryMaps.
			if (_bssidMap.containsKey(mac.toUpperCase())) {
				String key = (String) _bssidMap.get(mac.toUpperCase());
				_tracer.info("Fetched accpointmap key from bssidmap key: "
						+ key);

				// Removing the phone from its access point's phone list
				if (_accesspointMap.containsKey(key)) {
					E911AccessPoints e911AccessPoints = (E911AccessPoints) _accesspointMap
							.get(key);
					_tracer.info("Fetched list of cer phone details obj from accpointmap");
					if (e911AccessPoints != null
							&& e911AccessPoints.getCerphoneDetails() != null) {
						e911AccessPoints
								.setCerphoneDetails(compareAndDeleteCERPhoneDetails(
										e911AccessPoints.getCerphoneDetails(),
										devName));
						_tracer.info("Removed from accmap");
						_accesspointMap.put(key, e911AccessPoints);
					}
				}
				// The BSSID entry is dropped even when its access point is no longer in
				// _accesspointMap.
				_bssidMap.remove(mac.toUpperCase());
				_tracer.info("removed from bssidmap");
			}
			_tracer.info("removed from _deviceNameMacMap " + devName);
			// This entry is removed last because the MAC needed by the steps above is read from
			// it.
			_deviceNameMacMap.remove(devName);
		}

	}

	/**
	 * Removes the entries of the phones with the given pkids from the lookup
	 * maps, using the device name where the pkid is not known.
	 * 
	 * @param regkey
	 *            list of pkids
	 * @param devName
	 *            list of device names
	 */
	public void checkAndRemoveFromHashMapsUsingDevice(ArrayList<String> regkey,
			ArrayList<String> devName) {
		_tracer.info("Inside checkAndRemoveFromHashMapsUsingDevice");
		_tracer.info("PKIDMAP: " + _pkidMap);
		_tracer.info("DEVICENAMEMACMAP: " + _deviceNameMacMap);
		_tracer.info("AXLDEVICENAMESSET: " + AXLDeviceNamesSet);
		_tracer.info("MACPHONEINFOMAP: " + _macPhoneInfoMap);
		_tracer.info("UNLOCATEDPHONEMAP: " + _unlocatedPhoneMap);
		_tracer.info("MACPHONETRACKABLE: " + macPhonetrackable);
		_tracer.info("MACPHONENONTRACKABLE: " + macPhonenontrackable);
		_tracer.info("ACCMAP: " + _accesspointMap);
		_tracer.info("BSSIDMAP:" + _bssidMap);
		_tracer.info("DEVICECLSMAP:" + _deviceClsMap);
		try {
			for (int i = 0; i < regkey.size(); i++) {
				if (_pkidMap.containsKey(regkey.get(i))) {
					String deviceName = (String) _pkidMap.get(regkey
									.get(i));
					checkAndRemoveFromHashMapsUsingDeviceName(deviceName);
					_tracer.info("removed from _pkidMap " + regkey.get(i));
					_pkidMap.remove(regkey.get(i));
				} else {
					// devName must be index-aligned with regkey and at least as long. It is only
					// used when the pkid is unknown.
					checkAndRemoveFromHashMapsUsingDeviceName(devName.get(i));

				}

			}
		} catch (Exception e) {
			_tracer.error("Hit exception while executing checkAndRemoveFromHashMapsUsingDevice "
					+ e);
		}
		_tracer.info("Leaving CheckAndRemoveFromHashMapsUsingDevice");
	}

	/**
	 * Adds the phones that are neither in the trackable or nontrackable maps
	 * nor listed under their access point to the unlocated phone map.
	 * 
	 * @param phLocDet
	 *            PhoneLocationDetails objs of the phones
	 * @param phdetal
	 *            CERPhoneDetails objs of the phones
	 * @param isWireless
	 *            whether the access point map is checked
	 */
	public void addUnlocatedEntriesList(ArrayList<PhoneLocationDetails> phLocDet,
			ArrayList<CERPhoneDetails> phdetal, boolean isWireless) {
		_tracer.debug("Inside addUnlocatedEntriesList for Wireless: " + isWireless);
		int i;
		try {
			// phLocDet must be index-aligned with phdetal, but it is only read when isWireless is
			// true.
			for (i = 0; i < phdetal.size(); i++) {
				boolean flag = false;
				String mac = phdetal.get(i).getMacAddress();

				if (isWireless) {
					// The key format is name + "(" + upper-cased bssidwithmask + ")". It must
					// match the keys of _accesspointMap and the key built in
					// updateDynamicPhoneEntryMaps.
					String key = phLocDet.get(i).getName()
							+ "("
							+ phLocDet.get(i).getBssidwithmask()
									.toUpperCase() + ")";
					if (key != null && key != "") {
						E911AccessPoints e911AccessPoints = (E911AccessPoints) _accesspointMap
								.get(key);
						if (e911AccessPoints != null) {
							List<CERPhoneDetails> phdetlist = e911AccessPoints
									.getCerphoneDetails();
							if (phdetlist != null) {
								// This check relies on CERPhoneDetails.equals.
								if (phdetlist.contains(phdetal.get(i))) {
									// Already listed under its access point
									flag = true;
								}
							}
						}

					}
				}

				if (macPhonenontrackable.containsKey(mac) || macPhonetrackable.containsKey(mac) || flag){
					// Do nothing as its already been discovered
				}else{
					// ADD as unlocated
					_unlocatedPhoneMap.put(mac, null);
				}

			}
			_tracer.debug("UnlocatedPhoneMap :" + _unlocatedPhoneMap);
		} catch (Exception e) {
			_tracer.error("Exception occurred while adding the phone entry to _unlocatedPhoneMap"
					+ e.getMessage());
		}
	}

	public List<CERPhoneDetails> compareAndDeleteCERPhoneDetails(
			List<CERPhoneDetails> phDetList, String devName) {
		_tracer.debug("Inside compareAndDeleteCERPhoneDetails");
		// Only the first phone with this device name is removed. The list is changed in place and
		// the same list is returned.
		for (int i = 0; i < phDetList.size(); i++) {
			if (phDetList.get(i).getDeviceName().equals(devName)) {
				phDetList.remove(i);
				break;
			}
		}

		return phDetList;
	}

	public void updatePhoneTableEntryList(ArrayList<CERPhoneDetails> phdetal,
			ArrayList<String> pkid) {

		_tracer.debug("Inside updatePhoneTableEntryList for a phone discovered during AXL incremental");
		int i;
		try {
			// pkid must be index-aligned with phdetal. Re-adding a known device name, pkid or MAC
			// overwrites the old mapping.
			for (i = 0; i < phdetal.size(); i++) {

				// add it to the lookup maps
				_deviceNameMacMap.put(phdetal.get(i).getDeviceName(), phdetal
						.get(i).getMacAddress());
				_pkidMap.put(pkid.get(i), phdetal.get(i).getDeviceName());
				_macPhoneInfoMap.put(phdetal.get(i).getMacAddress(), phdetal
						.get(i));
			}
		} catch (Exception e) {
			_tracer.error("Exception occured while updating the phone entry"
					+ e.getMessage());
		}
	}

	/**
	 * Only names already known through _pkidMap can be removed from the unregistered set; other
	 * pkids are ignored.
	 */
	public void updateUnregisteredDeviceNamesSet(ArrayList<String> pkid) {
		_tracer.debug("Inside updateUnregisteredDeviceNamesSet");
		int i;
		try {
			for (i = 0; i < pkid.size(); i++) {
				if (_pkidMap.containsKey(pkid.get(i))) {
					String devName = (String) _pkidMap.get(pkid.get(i));
					if (UnregisteredDeviceNamesSet.contains(devName)) {
						UnregisteredDeviceNamesSet.remove(devName);
					}
				}
			}
		} catch (Exception e) {
			_tracer.error("Exception occurred while removing an entry from UnregisteredDeviceNamesSet "
					+ e.getMessage());
		}
	}

	/**
	 * phLocDet must be index-aligned with phdetal.
	 */
	private void updateDynamicPhoneEntryMaps(ArrayList<CERPhoneDetails> phdetal,
			ArrayList<PhoneLocationDetails> phLocDet) {
		_tracer.debug("Inside updateDynamicPhoneEntryMaps");
		int i;
		try {
			for (i = 0; i < phdetal.size(); i++) {

				String key = phLocDet.get(i).getName() + "("
						+ phLocDet.get(i).getBssidwithmask().toUpperCase() + ")";
				if (key != null && key != "") {
					E911AccessPoints e911AccessPoints = (E911AccessPoints) _accesspointMap
							.get(key);
					if (e911AccessPoints != null) {
						// The phone is appended without a duplicate check, so calling this twice
						// for one phone lists it twice under the access point.
						e911AccessPoints.getCerphoneDetails()
								.add(phdetal.get(i));
						_tracer.info("Trying to update the accpoint detail with key "
								+ key
								+ " and details are"
								+ " and phone size"
								+ e911AccessPoints.getCerphoneDetails().size());
						_accesspointMap.put(key, e911AccessPoints);
					} else {
						_tracer.info("No matching entry in ACCMAP");
					}
					// The MAC is mapped to the key even when the access point is not in the map,
					// so a later removal finds the key but skips the access point.
					_bssidMap.put(phdetal.get(i).getMacAddress().toUpperCase(),
							key);
				}
			}
		} catch (Exception e) {
			_tracer.error("Exception occured while removing the phone entry from the map"
					+ e.getMessage());
		}
	}

	private void addAXLDeviceNamesSet(ArrayList<CERPhoneDetails> phoneDetails) {
		_tracer.debug("Inside addAXLDeviceNamesSet");
		for (int i = 0; i < phoneDetails.size(); i++) {
			AXLDeviceNamesSet.add(phoneDetails.get(i).getDeviceName());
		}
		_tracer.debug("Leaving addAXLDeviceNamesSet " + AXLDeviceNamesSet);
	}

}
