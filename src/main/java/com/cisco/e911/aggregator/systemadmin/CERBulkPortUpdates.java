/*
 * Moves switch port data between the running server and a CSV file in both directions, through one
 * shared singleton. Export gathers every port from each discovery engine's data store, attaches
 * its ERL from SwitchPortToZoneMap and phone details from CERSearchMethods, sorts the ports within
 * each engine and writes a header plus one record per port. Import reads such a file and finds the
 * needed columns by header name. It validates each row against the discovered ports and the
 * configured ERLs, applies location changes row by row, and sends all ERL changes to E911Subsystem
 * in one batch. Both return a Hashtable whose Status key reports the outcome, and neither runs
 * until the subsystems are initialized, initial discovery is complete and the aggregator tables
 * are unmodified.
 */
package com.cisco.e911.aggregator.systemadmin;

import com.cisco.e911.aggregator.Aggregator;
import com.cisco.e911.aggregator.DiscoveryEngineParams;
import com.cisco.e911.aggregator.EngineDataStore;
import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.common.CERPortDetails;
import com.cisco.e911.common.CERPortNameInfo;
import com.cisco.e911.common.CERSwitchPortIdentifier;
import com.cisco.e911.db.E911PortLocation;
import com.cisco.e911.db.E911PortLocationManager;
import com.cisco.e911.db.E911Zone;
import com.cisco.e911.db.E911ZoneManager;
import com.cisco.e911.db.E911ZonePortUpdate;
import com.cisco.e911.db.SwitchPortToZoneMap;
import com.cisco.e911.server.e911.E911Subsystem;
import com.cisco.e911.server.main.SubsystemManager;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.systemadmin.E911Defaults;
import com.cisco.e911.systemadmin.E911PortManager;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.IPValidation;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

public class CERBulkPortUpdates {
	/**
	 * Eagerly built singleton; the private constructor sets the tracer on the shared port manager,
	 * so that happens once, at class load.
	 */
	private static CERBulkPortUpdates _instance = new CERBulkPortUpdates();

	private CERSearchMethods searchMethod = CERSearchMethods.instance();

	private E911PortManager portManager = E911PortManager.getInstance();

	private CERBulkPortUpdates() {
		// _SUBFACILITY_NAME is a compile-time constant, so it can be used here even though it is
		// declared at the end of the class.
		portManager.setTracer(E911Tracer.getInstance().getTracer(_SUBFACILITY_NAME));
	}

	public static CERBulkPortUpdates instance() {
		return _instance;
	}

	/**
	 * exportPortDetails writes the available switch port information to the
	 * specified file */
	public Hashtable exportPortDetails(String fileName) {
		System.out.println("\n\n********************EXPORT***********************");
		System.out.println("Export of Switch Port done at " + new Date());
		System.out.println("Inside exportPortDetails to file " + fileName);
		// Defaults assume success with zero records; the early returns below only overwrite
		// Status, so callers still get the LogFile name and a count of 0.
		Hashtable result = new Hashtable(4);
		result.put("Status", "PortExportSuccessful");
		result.put("NoOfRecords", new Integer(0));
		result.put("LogFile", exportLog);

		SubsystemManager mgr = SubsystemManager.getInstance();

		// Check if the Server is initialized fully
		if (!mgr.allSubsystemsInitialized()) {
			result.put("Status", "ServerNotInitalized");
			return result;
		}

		// The three guards run in this order, so a caller sees only the first condition that is
		// not met.
		if (!Aggregator.instance().isInitialDiscoveryComplete()) {
			result.put("Status", "discoveryNotDone");
			return result;
		}

		if (Aggregator.instance().isModified()) {
			result.put("Status", "tablesModifed");
			return result;
		}

		FileOutputStream fos;
		DataOutputStream dos;

		try {
			// A failed refresh ends the export before the output file is created.
			E911PortLocationManager.instance().refresh();
		} catch (E911AdminException e) {
			e.printStackTrace();
			System.out.println("Problem in initialising PortLocationManager.");
			result.put("Status", "Failed to get LocationDetails");
			return result;
		}
		finally {
			// This finally also runs on the normal path; it only leaves both streams null until
			// they are opened below.
			fos = null;
			dos = null;
		}
		try {
			// Opening the file truncates any existing content, and any exception from here to the
			// end of the loops is reported as FileOpenFailed, whether it came from opening,
			// writing or a lookup.
			fos = new FileOutputStream(fileName);
			dos = new DataOutputStream(fos);

			// Write the header for the output file
			writeHeader(dos);

			int success = 0;

			// Data stores are collected first, one per discovery engine, in the aggregator's array
			// order.
			ArrayList engineList = new ArrayList(5);
			java.lang.Object[] discEngines = Aggregator.instance().getArrayOfEngineList();

			for (int i = 0; i < Array.getLength(discEngines); i++) {
				DiscoveryEngineParams engine = (DiscoveryEngineParams)discEngines[i];
				engineList.add(engine.getDataStore());
			}

			EngineDataStore store;
			HashMap portTable, ipHostTable;

			for (int i = 0; i < engineList.size(); i++) {
				// A fresh TreeMap per engine, ordered by the CERSwitchPortIdentifier comparator,
				// so records are sorted within each engine's block while the blocks follow engine
				// order; an identifier that compares equal to an earlier one replaces it.
				TreeMap portList = new TreeMap(new CERSwitchPortIdentifier());
				store = (EngineDataStore)engineList.get(i);
				// portTable is key ---> switch ip, value ---> map of port id to
				// port name info
				portTable = store.getSwitchPortInfo();
				// ipHostTable is key ---> switch ip, value ---> hostname
				ipHostTable = store.getIpHostNameInfo();

				// Get all the port details for each switch in the data store
				Iterator swItr = portTable.entrySet().iterator();
				while (swItr.hasNext()) {
					Map.Entry msw = (Map.Entry)swItr.next();
					String swIP = (String)msw.getKey();
					// swHost is null when ipHostTable has no entry for this switch.
					String swHost = (String)ipHostTable.get(swIP);

					Iterator portItr = ((HashMap)msw.getValue()).entrySet().iterator();
					while (portItr.hasNext()) {
						Map.Entry mp = (Map.Entry)portItr.next();
						String mpID = (String)mp.getKey();
						CERPortNameInfo portInfo = (CERPortNameInfo)mp.getValue();
						String portName = portInfo.getPortName();
						String ifName = portInfo.getIfName();

						CERPortDetails portDet = new CERPortDetails();
						portDet.setPortName(portName);
						portDet.setPortDescription(portInfo.getPortDescription());
						portDet.setIfName(ifName);
						portDet.setSwitchHostName(swHost);

						CERSwitchPortIdentifier portID = new CERSwitchPortIdentifier(swIP, mpID);
						// The module and port parsed by CERSwitchPortIdentifier are passed as
						// strings; the ERL is set only when the map returns a non-empty name.
						String zone = (SwitchPortToZoneMap.instance()).getZoneForNode(swIP, "" + (portID.getModule()), "" + (portID.getPort()));
						if ((zone != null) && (!zone.equals(""))) portDet.setERLName(zone);

						// Phone details are filled in from the same engine's data store, and
						// writeToFile later reads them for the phone columns.
						searchMethod.mapPortToPhoneDetails(portID, portDet, store);
						portList.put(portID, portDet);
					}
				}

				// write the port details to file
				Iterator itr = portList.entrySet().iterator();
				while (itr.hasNext()) {
					Map.Entry mp = (Map.Entry)itr.next();
					CERSwitchPortIdentifier portID = (CERSwitchPortIdentifier)mp.getKey();
					CERPortDetails portDet = (CERPortDetails)mp.getValue();

					// Only records written without error count toward NoOfRecords; a failed one is
					// printed with the engine's position, counted from one, and skipped.
					String stat = writeToFile(dos, portID, portDet);
					if (!stat.trim().equals(""))
						System.out.println("# " + (i + 1) + " " + stat + "\n");
					else
						success++;
				}
			}

			System.out.println(success + " Record(s) exported to file\n" + fileName + "\n");
			result.put("NoOfRecords", new Integer(success));

		} catch (Exception ex) {
			ex.printStackTrace();
			System.out.println("Could not open to the specified File :" + ex.getMessage());

			result.put("Status", "FileOpenFailed");
			return result;
		} finally {
			try {
				dos.close();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Builds the header from E911Defaults.PORT_FIELDS_LIST, mapping each field key through
	 * _portDisplayIndex to its display name, joined by commas with the trailing comma cut off.
	 * Import finds its columns by these same display names. Errors are printed and swallowed, so
	 * the export goes on even when no header was written.
	 */
	public void writeHeader(DataOutputStream dos) {
		try {
			String header = "";
			for (int pos = 0; pos < E911Defaults.PORT_FIELDS_LIST.length; pos++)
				header += (String)(E911Defaults._portDisplayIndex.get(E911Defaults.PORT_FIELDS_LIST[pos])) + ",";

			header = header.substring(0, header.length() - 1);

			dos.writeBytes(header + CSV_RECORD_DELIM);
		} catch (Exception ex) {
			ex.printStackTrace();
			System.out.println("Failed to write the header");
			return;
		}
	}

	/**
	 * writeToFile appends one CSV record for the given port to dos. Returns an
	 * empty string on success, otherwise an error message. */
	public String writeToFile(DataOutputStream dos, CERSwitchPortIdentifier portId, CERPortDetails portDetails) {
		String status = "";

		String swIp = portId.getIp();
		// Module and port are joined with a slash, e.g. module 3 and port 12 give 3/12; this form
		// is both the location lookup key and the port id column.
		String mpId = portId.getModule() + "/" + portId.getPort();
		HashSet phoneSet = portDetails.getPhoneDetails();

		try {
			StringBuffer line = new StringBuffer();

			// the numbers select which phone field getAllLines collects
			line.append(portDetails.getERLName() + CSV_FIELD_DELIM);
			line.append(swIp + CSV_FIELD_DELIM);
			line.append(portDetails.getIfName() + CSV_FIELD_DELIM);
			// Only location, port name and port description are quoted when they hold a comma.
			line.append(csvField(portManager.getLocation(swIp, mpId)) + CSV_FIELD_DELIM);
			line.append(portManager.getAllLines(4, phoneSet) + CSV_FIELD_DELIM);
			line.append(portManager.getAllLines(5, phoneSet) + CSV_FIELD_DELIM);
			line.append(portManager.getAllLines(7, phoneSet) + CSV_FIELD_DELIM);
			line.append(csvField(portDetails.getPortName()) + CSV_FIELD_DELIM);
			line.append(portManager.getAllLines(6, phoneSet) + CSV_FIELD_DELIM);
			line.append(portDetails.getSwitchHostName() + CSV_FIELD_DELIM);
			line.append(mpId + CSV_FIELD_DELIM);
			line.append(csvField(portDetails.getPortDescription()) + CSV_FIELD_DELIM);
			line.append(portManager.getAllLines(8, phoneSet) + "\n");

			// DataOutputStream.writeBytes keeps only the low eight bits of each char.
			dos.writeBytes(line.toString());

		} catch (Exception e) {
			e.printStackTrace();
			// The message carries portId's toString text; the caller prints it and does not count
			// the record.
			status = "Failed to write details of Switch port " + portId;
		}

		return status;
	}

	/**
	 * Puts a value that holds a comma in double quotes, which the import reads as one field.
	 */
	private String csvField(String value) {
		// For example, Bldg 2, Floor 3 is written as "Bldg 2, Floor 3"; a null or comma-free value
		// comes back unchanged.
		if ((value != null) && (value.indexOf(',') != -1)) return "\"" + value + "\"";
		return value;
	}

	/**
	 * Returns Status plus counts. NoOfRecords is the number of non-blank data lines read, NoValid
	 * the rows queued for an ERL change, NoLocationUpdate the locations changed, and NoImported
	 * the queued rows less those the bulk update reports as failed. loggedInUser and
	 * workStationAddress are passed on for audit attribution of both location and ERL updates.
	 */
	public Hashtable importPortDetails(String fileName, String loggedInUser, String workStationAddress) {

		System.out.println("\n\n********************IMPORT***********************");
		System.out.println("Import of Switch Port done at " + new Date());
		System.out.println("Inside importPortDetails from file " + fileName);
		Hashtable result = new Hashtable(4);
		result.put("Status", "PortImportSuccessful");
		result.put("LogFile", importLog);
		result.put("NoOfRecords", new Integer(0));
		result.put("NoValid", new Integer(0));
		result.put("NoImported", new Integer(0));
		result.put("NoLocationUpdate", new Integer(0));

		// Set when a row is rejected because its port is not discovered, its ERL is unknown or its
		// port id cannot be parsed; rows lacking a mandatory field or an ERL name, or whose ERL is
		// unchanged, do not set it.
		boolean partialFailure = false;

		SubsystemManager mgr = SubsystemManager.getInstance();

		// Check if the Server is initialized fully
		if (!mgr.allSubsystemsInitialized()) {
			result.put("Status", "ServerNotInitalized");
			return result;
		}

		if (!Aggregator.instance().isInitialDiscoveryComplete()) {
			result.put("Status", "discoveryNotDone");
			return result;
		}

		if (Aggregator.instance().isModified()) {
			result.put("Status", "tablesModifed");
			return result;
		}

		// htPorts is used to store all the ports to be updated.
		Hashtable htPorts = new Hashtable();

		// Open the specified file
		FileInputStream fis = null;

		try {
			fis = new FileInputStream(fileName);
		} catch (Exception e) {
			System.out.println("Failed to open the specified File :" + e.getMessage());

			result.put("Status", "FileOpenFailed");
			return result;
		}

		int lineNo = 0;
		int success = 0;
		int actually_updated = 0;
		int loc_update = 0;
		// Columns are located by the display names that writeHeader emits, so an exported file can
		// be read straight back in.
		String disp_switchIP = (String)E911Defaults._portDisplayIndex.get("SWIPAddr");
		String disp_modulePortId = (String)E911Defaults._portDisplayIndex.get("ModuleId/PortId");
		String disp_zone = (String)E911Defaults._portDisplayIndex.get("Zone");
		String disp_location = (String)E911Defaults._portDisplayIndex.get("Location");
		String old_disp_modulePortId = "ModuleId /PortId";
		String disp_ifName = (String)E911Defaults._portDisplayIndex.get("IfName");

		try {
			// Read the file line by line
			BufferedReader br = new BufferedReader(new InputStreamReader(fis));

			String line = "";
			try {
				// If reading the header throws, line stays empty and the mandatory-column check
				// below rejects the file; an empty file gives a null line, which getFields cannot
				// tokenize, so the import ends with FileReadFailed.
				line = br.readLine();
			} catch (Exception e) {
				e.printStackTrace();
			}

			Vector row = getFields(line);

			// get the offsets of all the required fields
			int swIp_off = row.indexOf(disp_switchIP);
			int mpId_off = row.indexOf(disp_modulePortId);
			// accept the older header name for the port id column
			if (mpId_off == -1) mpId_off = row.indexOf(old_disp_modulePortId);
			int zone_off = row.indexOf(disp_zone);
			int location_off = row.indexOf(disp_location);
			int ifName_off = -1;

			if ((swIp_off == -1) || (mpId_off == -1) || (zone_off == -1)) {
				System.out.println("Fields " + disp_switchIP + ", " + disp_modulePortId + " and " + disp_zone + " fields are mandatory.");
				result.put("Status", "MandatoryFieldMissing");
				return result;
			}

			// ifName is optional, as is location; when a column is absent its offset stays -1 and
			// no field position matches it.
			ifName_off = row.indexOf(disp_ifName);
			// preSwitchIp records the switch whose ifName map is loaded, so the map is fetched
			// once per run of consecutive rows for the same switch; it starts empty, so the first
			// row with an ifName always loads one.
			String preSwitchIp = "";
			java.util.HashMap<String, String> ifNameToPortId = null;

			// get the list of currently configured ERLs
			HashSet zoneList = getZones();

			// Refresh the Port Location details before starting.
			try {
				// A failed refresh is only printed, and the import continues with the location
				// data already held.
				E911PortLocationManager.instance().refresh();
			} catch (E911AdminException e) {
				e.printStackTrace();
				System.out.println("Failed to refresh m_locationTable before import");
			}

			// read the remaining fields and validate the same before making
			// updates to DB
			while (true) {
				try {
					line = br.readLine();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Only a null line ends the loop; blank lines are skipped before lineNo is
				// incremented, so they never count toward NoOfRecords.
				if (line == null) break;
				if (line.trim().equals("")) continue;

				lineNo++;

				String swIp = null;
				String mpId = null;
				String zone = null;
				String location = null;
				String ifName = null;

				// offset counts fields from zero and is compared with the column positions found
				// in the header.
				int offset = 0;

				// Delimiters are returned as tokens. A comma token is an empty field; otherwise
				// the comma after the value is consumed. For example, "a,,b" yields the fields a,
				// "" and b. A field in double quotes keeps its commas: a,"b,c" yields a and b,c.
				StringTokenizer st = new StringTokenizer(line, ",", true);
				try {
					while (st.hasMoreTokens()) {
						String t = st.nextToken();
						if (t.equals(",")) {
							t = "";
						} else {
							while (t.startsWith("\"") && (t.length() == 1 || !t.endsWith("\"")) && st.hasMoreTokens()) t += st.nextToken();
							// Quotes are stripped only when both ends carry one, e.g. the tokens
							// "b, a comma and c" are joined into "b,c" and become b,c; an opening
							// quote left unmatched at the end of the line is kept.
							if (t.startsWith("\"") && t.endsWith("\"") && (t.length() > 1)) t = t.substring(1, t.length() - 1);
							// Consumes the comma after a value so that the next token starts the
							// next field.
							if (st.hasMoreTokens()) st.nextToken();
						}

						if (offset == swIp_off) swIp = t.trim();
						if (offset == mpId_off) mpId = t.trim();
						if (offset == zone_off) zone = t.trim();
						if (offset == location_off) location = t.trim();
						if (offset == ifName_off) ifName = t.trim();
						offset++;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The switch IP is normalized by IPValidation and upper-cased before any lookup;
				// this form is also the key for htPorts.
				if (swIp != null) swIp = IPValidation.formatIpAddr(swIp).toUpperCase();

				// Rows without a switch IP or port id are skipped without setting partialFailure.
				if ((swIp == null) || (mpId == null) || (swIp.trim().equals("")) || (mpId.trim().equals(""))) {
					System.out.println("#" + lineNo + " Mandatory field(s) missing.");
					continue;
				}

				// With an interface name, the port id comes from the switch's current
				// ifName-to-port-id map and overrides the file's value when they differ; without
				// one, the file's port id must itself be currently discovered.
				if ((ifName != null) && (!ifName.equals(""))) {
					if ((preSwitchIp != null) && (!preSwitchIp.equals(swIp))) {
						ifNameToPortId = searchMethod.getIfNameToPortIdMap(swIp);
						preSwitchIp = swIp;
					}

					String newMpId = (ifNameToPortId == null) ? null : ifNameToPortId.get(ifName);

					if (newMpId == null) {
						partialFailure = true;
						System.out.println("#" + lineNo + " Port currently not discovered.");
						continue;
					}

					if (!newMpId.equals(mpId)) {
						System.out.println("#" + lineNo + " Port Identifier mismatch [ old port id: " + mpId + "; new port id: " + newMpId + "]," + " using the new port id for assigning ERL");
						mpId = newMpId;
					}
				} else if (!searchMethod.isPortCurrentlyDiscovered(swIp, mpId)) {
					partialFailure = true;
					System.out.println("#" + lineNo + " Port currently not discovered.");
					continue;
				}

				// Update the port location only when a valid location is given
				if ((location != null) && (E911AdminModel.isValidString(location, "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ01234567890~`!@$^*()_-+=|{}[]:;<>,. "))) {
					// Audit attribution goes through the audit client's values for this thread, so
					// they must be set before setLocation.
					AuditLogAgentClient.loggedInUser.set(loggedInUser);
					AuditLogAgentClient.workstationIPAddress.set(workStationAddress);

					String old_loc = null;
					E911PortLocation loc = null;
					try {
						// If the lookup throws, old_loc is taken as empty, so any non-blank
						// location counts as a change.
						loc = E911PortLocationManager.instance().getPortLocation(swIp, mpId, true);
						old_loc = loc.getLocation();
					} catch (E911AdminException ex) {
						ex.printStackTrace();
						old_loc = "";
					}

					// A non-blank location is written only when it differs from the stored one
					// ignoring case, so stored Lobby with lobby in the file does nothing; an empty
					// or single-space location clears the stored one, but only when one exists.
					if ((!location.equals("")) && (!location.equals(" "))) {

						if ((!old_loc.equalsIgnoreCase(location)) && (!location.equals("")) && (!location.equals(" "))) {
							portManager.setLocation(swIp, mpId, location, "ImportPortDetails");
							// Location changes are applied at once, row by row, so they stand even
							// when the same row is later rejected for its ERL or the bulk ERL
							// update fails.
							loc_update++;
						}
					} else {
						if ((old_loc != null) && (!old_loc.equals(""))) {
							portManager.setLocation(swIp, mpId, location, "ImportPortDetails");
							loc_update++;
						}
					}
				}

				// Rows with an empty ERL column are skipped without setting partialFailure; any
				// ERL that is named must be in the set from getZones, which leaves out test ERLs
				// and Default.
				if ((zone != null) && (!zone.trim().equals(""))) {
					if (!zoneList.contains(zone)) {
						partialFailure = true;
						System.out.println("#" + lineNo + " ERL name " + zone + " is not a valid ERL.");
						continue;
					}

					// These -1 values are overwritten when parsing succeeds; when parsing fails
					// the row is skipped.
					String mId = "-1";
					String pId = "-1";

					try {
						mId = CERSwitchPortIdentifier.extractModuleId(mpId);
						pId = CERSwitchPortIdentifier.extractPortId(mpId);
					} catch (Exception ex) {
						ex.printStackTrace();
						partialFailure = true;
						continue;
					}

					String oldZone = (SwitchPortToZoneMap.instance()).getZoneForNode(swIp, mId, pId);
					// Rows whose ERL is already assigned are dropped silently, so NoValid counts
					// only real changes.
					if (zone.equals(oldZone)) {
						continue;
					}

					// Insert this to hashtable for bulk update at end.
					E911ZonePortUpdate zpu = new E911ZonePortUpdate(swIp, mId, pId, zone);
					// Updates are grouped into one HashSet per switch IP before being handed to
					// the bulk update.
					HashSet hs = (HashSet)htPorts.get(swIp);
					if (hs == null) hs = new HashSet();

					hs.add(zpu);
					htPorts.put(swIp, hs);

					success++;
				} else {
					System.out.println("#" + lineNo + " ERL Name is not configured.");
					continue;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Error in reading file :" + e.getMessage());

			result.put("Status", "FileReadFailed");
			return result;
		} finally {
			try {
				// fis is always open here, because a failed open returned earlier.
				fis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		System.out.println("Total number of records                   = " + lineNo);

		System.out.println("Total number of valid ports to be updated = " + success);
		result.put("NoOfRecords", new Integer(lineNo));
		result.put("NoValid", new Integer(success));
		result.put("NoLocationUpdate", new Integer(loc_update));

		// If nothing was queued, the import ends here even when locations were updated, and
		// NoImported stays 0.
		if (htPorts.size() == 0) {
			result.put("Status", "No ports to Update");
			return result;
		}

		Hashtable htFailed = new Hashtable();
		try {
			// All ERL changes go out in one call, which returns a table whose values are sets of
			// the E911ZonePortUpdate entries that failed.
			htFailed = E911Subsystem.getInstance().updateZonePortTreeInfo(htPorts, loggedInUser, workStationAddress);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Error in assigning port config");
			result.put("Status", "UpdateFailed");
			return result;
		}

		// NoImported starts at the queued count and drops by one per failed entry, e.g. 10 queued
		// with 3 failures gives 7 and UpdatePartiallySuccessful, while 0 left gives UpdateFailed;
		// a row rejected earlier also makes the status partial even when every queued update
		// succeeded.
		actually_updated = success;
		if ((htFailed.size() != 0) || (partialFailure)) {
			if (htFailed.size() > 0) System.out.println("\nList of switch ports that failed to get imported are :\n");

			Iterator itr = htFailed.entrySet().iterator();
			while (itr.hasNext()) {
				Map.Entry entry = (Map.Entry)itr.next();
				HashSet hs = (HashSet)entry.getValue();
				if (hs != null) {
					Iterator portItr = hs.iterator();
					while (portItr.hasNext()) {
						E911ZonePortUpdate zpu = (E911ZonePortUpdate)portItr.next();
						System.out.println(" Switch Ip : " + zpu.getSwitchIP() + " Module/Port : " + zpu.getModuleID() + "/" + zpu.getPortID());
						actually_updated--;
					}
				}
			}

			if (actually_updated == 0) {
				/* Return operation failed */
				System.out.println("Update of ERL to switch port failed completely");
				result.put("Status", "UpdateFailed");
			} else {
				System.out.println("Update of ERL to switch port failed partially");
				result.put("Status", "UpdatePartiallySuccessful");
			}
		} else {
			System.out.println("Update of ERL to switch port successful");
			result.put("Status", "success");
		}

		System.out.println("Total number of port actually updated = " + actually_updated);
		result.put("NoImported", new Integer(actually_updated));

		return result;
	}

	/**
	 * Splits the header line on commas and trims each name; an empty field becomes a single space,
	 * e.g. A,,B gives A, a space and B. Unlike the row parser, this handles no quotes, so header
	 * names must not hold commas.
	 */
	public Vector getFields(String line) {
		Vector v = new Vector();

		StringTokenizer st = new StringTokenizer(line, ",", true);

		try {
			while (st.hasMoreTokens()) {
				String t = st.nextToken();
				if (t.equals(",")) {
					v.addElement(" ");
				} else {
					v.addElement(t.trim());

					if (st.hasMoreTokens()) st.nextToken();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return v;
	}

	/**
	 * Returns the ERL names a port may be assigned: each non-test zone from zoneElements, plus
	 * each zone from the second enumeration whose ERL type matches the tested string. A failed
	 * refresh becomes E911AdminException, while a single zone that cannot be loaded is printed and
	 * left out.
	 */
	public HashSet getZones() throws E911AdminException {
		HashSet v = new HashSet();
		try {
			E911ZoneManager.instance().refreshZoneDetails();
		} catch (Exception e) {
			throw new E911AdminException("Could not contact database :" + e);
		}

		try {
			E911Zone zone;
			Enumeration zlist = E911ZoneManager.instance().zoneElements();
			while (zlist.hasMoreElements()) {
				String zoneName = (String)zlist.nextElement();
				try {
					zone = E911ZoneManager.instance().getZone(zoneName, false);
					if (!zone.getIsTestERL()) v.add(zoneName);
				} catch (E911AdminException ex) {
					ex.printStackTrace();
					System.out.println("Failed to get E911Zone object for " + zoneName);
				}
			}

			Enumeration zlistIntrado = E911ZoneManager.instance().IntradoZoneElements();

			while (zlistIntrado.hasMoreElements()) {
				String zoneName = (String)zlistIntrado.nextElement();

				try {
					zone = E911ZoneManager.instance().getZone(zoneName, false);
					if (zone.getERLType().trim().equals("Intrado ERL")) {
						v.add(zoneName);
					}
				} catch (E911AdminException ex) {
					ex.printStackTrace();
					System.out.println("Failed to get IntradoZone object for " + zoneName);
				}
			}
		} catch (Exception e) {
			throw new E911AdminException("Could not load ERLs :" + e);
		}

		// Default is removed by name after both passes, so it is never a valid import target even
		// if either enumeration holds it.
		v.remove("Default");

		return v;
	}

	/**
	 * Tracer subfacility name, given to the shared port manager in the constructor.
	 */
	public static final String _SUBFACILITY_NAME = "CER_CALLENGINE";

	private static final String CSV_FIELD_DELIM = ",";

	private static final String CSV_RECORD_DELIM = "\n";

	/**
	 * The LogFile names returned by import and export; they are public and non-final, so other
	 * code can change them between calls.
	 */
	public static String importLog = "PortImport.Log";

	public static String exportLog = "PortExport.Log";

}
