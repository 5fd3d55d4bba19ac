package com.cisco.e911.systemadmin;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.db.CERVHMPhone;
import com.cisco.e911.db.CERVHMPhoneManager;
import com.cisco.e911.server.systemUpdate.SystemUpdateManager;
import com.cisco.e911.server.systemUpdate.events.E911Event;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import com.objectspace.jgl.Array;
import com.objectspace.jgl.algorithms.Sorting;
import com.objectspace.jgl.predicates.LessString;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

/**
 * Static helpers for the VHM phone admin pages. Results go back through HttpSession attributes,
 * mainly "opstatus", rather than through return values or exceptions.
 */
public class E911AdminModel {

	/**
	 * Shared by all sessions. Holds the ERL name from the most recent selected-phone load or add,
	 * and updateVHMPhone uses it as the "from" value in its audit text.
	 */
	public static String prevErl = "";

	private static E911TracerLog _tracer;

	/**
	 * Every call into CERVHMPhoneManager in this class runs while holding this monitor, so
	 * lookups, saves and deletes from different sessions never interleave.
	 */
	private static Object _vhmPhoneMgrLock;

	/**
	 * Refreshes data from the DB.
	 */
	public static void refreshVHMPhonesData() throws E911AdminException {
		_tracer.debug("Inside E911AdminModel.refreshVHMPhonesData()");
		try {
			synchronized (_vhmPhoneMgrLock) {
				// Reloads the manager's cache from the DB under the lock. Failures are logged and
				// rethrown to the caller.
				CERVHMPhoneManager.instance().refresh();
			}

		} catch (E911AdminException e) {
			_tracer.error("Refresh of VHM Phone records from Database failed :"
					+ e.getMessage());
			throw e;
		}

	}

	/**
	 * Loads VHM Phone data from memory cache
	 */
	public static void loadVHMPhoneData(HttpSession session) {
		_tracer.debug("Inside E911AdminModel.loadVHMPhoneData()");
		CERVHMPhone phone = null;

		// An empty list is stored first, so a failure further down leaves no stale phones from an
		// earlier load.
		session.setAttribute("vhmphones", new Vector());
		try {
			Vector data = new Vector();
			Array arr = new Array();
			String mac = "";
			Vector vhmPhoneList = new Vector();
			synchronized (_vhmPhoneMgrLock) {
				Enumeration mlist = CERVHMPhoneManager.instance()
						.vhmPhoneElements();

				while (mlist.hasMoreElements()) {
					String str = (String) mlist.nextElement();
					arr.add(str);

					// vhmPhoneList keeps the filtered strings in enumeration order. Only the
					// lookup keys in arr are sorted.
					str = E911HandleUtil.stringFilter(str, "-");
					vhmPhoneList.addElement(str);
				}

				Sorting.sort(arr, new LessString());

				for (int i = 0; i < arr.size(); i++) {
					mac = (String) arr.at(i);
					phone = null;
					try {
						phone = CERVHMPhoneManager.instance().getVHMPhone(mac,
								false);
					} catch (Exception e) {
						_tracer.error(e.getMessage());
						// A phone whose lookup fails is left out of the list instead of failing
						// the whole load.
						continue;
					}

					data.addElement(getVHMPhoneParams(phone));

				}
			}

			session.setAttribute("vhmphones", data);
			session.setAttribute("opstatus", " ");
			session.setAttribute("vhmPhoneList", vhmPhoneList);

		} catch (Exception e) {
			_tracer
					.error("Could not load manually configured phone details :"
							+ e.getMessage());
			session.setAttribute("opstatus", "LoadVHMFailed");
		}
	}

	public static Vector getVHMPhoneList() {
		Vector arr = new Vector();
		synchronized (_vhmPhoneMgrLock) {
			Enumeration mlist = CERVHMPhoneManager.instance()
					.vhmPhoneElements();
			String str = "";
			while (mlist.hasMoreElements()) {
				str = (String) mlist.nextElement();
				arr.addElement(str);
			}
		}
		return arr;
	}

	private static Vector searchVHMPhonesOnMac(Vector list, SearchObj so) {
		Vector list1 = new Vector();
		_tracer.info("Search Criteria is match=" + so.match + " value="
				+ so.value);

		Enumeration enum1 = list.elements();
		String str;
		// The search value is passed through formatMacAddress before any comparison. Cases 4 and 5
		// ignore it and test only the stored entry.
		String mac = E911HandleUtil.formatMacAddress(so.value);

		while (enum1.hasMoreElements()) {
			str = (String) enum1.nextElement();
			switch (so.match) {
			case 0: // equals
				if (str.equals(mac))
					list1.addElement(str);
				break;
			case 1: // contains
				if (str.indexOf(mac) != -1)
					list1.addElement(str);
				break;
			case 2: // starts with
				if (str.startsWith(mac))
					list1.addElement(str);
				break;
			case 3: // ends with
				if (str.endsWith(mac))
					list1.addElement(str);
				break;
			case 4:// is not empty
				if (!(str.trim().equals("")))
					list1.addElement(str);
				break;
			case 5: // is empty
				if (str.trim().equals(""))
					list1.addElement(str);
				// An unrecognised match code adds nothing, so the result is empty.
				break;
			}

		}
		return list1;
	}

	/**
	 * searches for VHM phones and stores the requested page in the session
	 */
	public static void searchVHMPhone(HttpSession session) {
		_tracer.debug("Inside E911AdminModel.searchVHMPhone");
		try {
			Vector list = getVHMPhoneList();
			SearchObj sob = (SearchObj) session
					.getAttribute("vhmsearchparameter");

			_tracer.debug("VHM Phone List " + list);
			_tracer.debug("Mac to search " + sob.value);

			list = searchVHMPhonesOnMac(list, sob);
			int start;

			// A missing attribute or a pagesize of 0 throws, and the outer catch reports
			// LoadVHMFailed.
			int size = ((Integer) session.getAttribute("pagesize")).intValue();
			start = ((Integer) session.getAttribute("startat")).intValue();

			// startat is 1-based. A start past the end of the filtered list falls back to the
			// first page. With an empty result, start becomes 1, lastpage 0 and pageend 0.
			if (start > list.size()) {
				start = 1;
			}

			int total = list.size();

			// Ceiling division. Example: 25 matches at size 10 gives 3 pages.
			int lastpage = total % size == 0 ? total / size : total / size + 1;

			// Example: start=11, size=10 gives page 2.
			int page = start / size + 1;
			session.setAttribute("vhmtotal", "" + total);
			session.setAttribute("lastpage", "" + lastpage);
			session.setAttribute("curpage", "" + page);
			session.setAttribute("pagestart", "" + start);

			// Clamps the end to total. Example: start=21, size=10, total=25 gives end 25.
			int end = start + size - 1 < total ? start + size - 1 : total;

			session.setAttribute("pageend", "" + end);
			list = getVHMPhonePage(list, start, size);

			session.setAttribute("vhmphonelist", list);
			session.setAttribute("opstatus", " ");
		} catch (Exception e) {
			_tracer.error("Could not load VHM phone details :" + e.getMessage());
			session.setAttribute("opstatus", "LoadVHMFailed");
		}

	}

	public static Vector getVHMPhonePage(Vector list, int startAt, int pageSize) {
		_tracer.debug("Inside E911adminModel.getVHMPhonePage()");
		Enumeration enum1 = list.elements();
		// The caller's list is copied and sorted here, so its own order is left untouched.
		Array arr = new Array();
		while (enum1.hasMoreElements()) {
			arr.add((String) enum1.nextElement());
		}
		Sorting.sort(arr);
		CERVHMPhone phone = null;
		Vector data = new Vector();
		String mac = "";
		int j = 1;

		synchronized (_vhmPhoneMgrLock) {
			// startAt is 1-based. j advances even when a lookup fails and is skipped, so failed
			// entries still use up page slots and the page can hold fewer than pageSize phones.
			// Example: startAt=11, pageSize=10 reads sorted indexes 10..19.
			for (int i = startAt - 1; i < arr.size() && j <= pageSize; i++, j++) {
				mac = (String) arr.at(i);
				phone = null;
				try {
					phone = CERVHMPhoneManager.instance().getVHMPhone(mac,
							false);
				} catch (Exception e) {
					_tracer.error(e.getMessage());
					continue;
				}

				data.addElement(getVHMPhoneParams(phone));

			}
		}

		return data;
	}

	/**
	 * Never fails on E911AdminException. A field that cannot be read is set to "".
	 */
	public static CERVHMPhoneParams getVHMPhoneParams(CERVHMPhone phone) {
		CERVHMPhoneParams v = new CERVHMPhoneParams();

		try {
			v.macAddress = phone.getMacAddress();
			_tracer.debug("MACADDRES = " + v.macAddress);
		} catch (E911AdminException e) {
			_tracer.error(e.getMessage());
			v.macAddress = "";
		}

		try {
			v.erlName = phone.getERLName();
			_tracer.debug("ERLName = " + v.erlName);

		} catch (E911AdminException e) {
			v.erlName = "";
			_tracer.error(e.getMessage());
		}

		return v;
	}

	/**
	 * Setter failures are only logged, so the returned phone may be partly updated. The ERL name
	 * is handed to setERLID.
	 */
	public static CERVHMPhone setVHMPhoneParams(CERVHMPhoneParams params,
			CERVHMPhone phone) {
		try {
			phone.setMacAddress(params.macAddress);
		} catch (E911AdminException e) {
			_tracer
					.info("Failed to set VHM Phone Mac Address "
							+ e.getMessage());

		}

		try {
			phone.setERLID(params.erlName);
		} catch (E911AdminException e) {
			_tracer.info("Failed to set ERL Name" + e.getMessage());
		}

		return phone;

	}

	public static void loadSelectedVHMPhone(HttpSession session) {
		_tracer.debug("Inside E911AdminModel.loadSelectedVHMPhone()");
	
		try {
			// Marked "N" before loading, so any failure below leaves the selection unmarked.
			session.setAttribute("selstatus", "N");

		} catch (Exception e) {
			_tracer.error(e.getMessage());
		}
		try {
			String mac = (String) session.getAttribute("selectedmac");

			synchronized (_vhmPhoneMgrLock) {
				CERVHMPhone phone = CERVHMPhoneManager.instance().getVHMPhone(
						mac, false);

				session.setAttribute("vhmphonedata", getVHMPhoneParams(phone));
				// Remembered for the audit text of a later update.
				prevErl = phone.getERLName();
			}
			session.setAttribute("selstatus", "Y");
			session.setAttribute("opstatus", " ");
			_tracer.info("Selected VHM phone data loaded.");

		} catch (Exception e) {
			_tracer.error("Could not load the selected VHM Phone :"
					+ e.getMessage());
			session.setAttribute("opstatus", "InvalidSelection");
		}
	}

	/**
	 * adds a new VHM configuration data
	 */
	public static void addVHMPhone(HttpSession session) {
		_tracer.debug("Inside E911AdminModel.addVHMPhone()");
		try {

			CERVHMPhoneParams data = (CERVHMPhoneParams) session
					.getAttribute("vhmphonedata");
			CERVHMPhone phone = null;
			String mac = data.macAddress;

			// Existence is detected by exception. If the lookup without create succeeds, the MAC
			// is taken and the add stops with AddFailed. Only the E911AdminException path below
			// goes on to create the record.
			try {
				synchronized (_vhmPhoneMgrLock) {
					phone = CERVHMPhoneManager.instance().getVHMPhone(mac,
							false);
				}
				_tracer.error("VHM Phone with same Mac already exists.");
				session.setAttribute("opstatus", "AddFailed");

				AuditLogAgentClient
						.setAuditMessage("CER ADMINISTRATION",
								"Synthetic Phones",
								"Synthetic phone with MAC Address '"
										+ data.macAddress + "',ERL Name '"
										+ data.erlName
										+ " could not be added as the MAC Address already exists",
								"SyntheticPhonesUpdate",
								3, "Failure");

				return;
			} catch (E911AdminException ex) {
				_tracer.error(ex.getMessage());
				synchronized (_vhmPhoneMgrLock) {
					try {
						// Passing true asks the manager to create the record. This runs in a
						// separate lock section from the existence check above.
						phone = CERVHMPhoneManager.instance().getVHMPhone(mac,
								true);
					} catch (E911AdminException e) {
						_tracer.error("Cannot create new VHM Phone Record :"
								+ e.getMessage());
						session.setAttribute("opstatus", "AddFailed");
						AuditLogAgentClient.setAuditMessage(
								"CER ADMINISTRATION",
								"Synthetic Phones",
								"Synthetic phone with MAC Address '"
										+ data.macAddress + "',ERL Name '"
										+ data.erlName
										+ " could not be created : "
										+ e.getMessage(),
								"SyntheticPhonesUpdate",
								3, "Failure");
						return;
					}

					phone = setVHMPhoneParams(data, phone);
					try {
						prevErl = data.erlName;
						CERVHMPhoneManager.instance().saveVHMPhone(phone);
						AuditLogAgentClient.setAuditMessage(
								"CER ADMINISTRATION",
								"Synthetic Phones",
								"Added synthetic phone with MAC Address '"
										+ data.macAddress + "',ERL Name '"
										+ data.erlName + "'",
								"SyntheticPhonesUpdate",
								6, "Success");
						_tracer.info("New  VHM Phone Record  added.");
					} catch (E911AdminException e) {
						_tracer
								.error("Could not save the new VHM Phone Record  :"
										+ e.getMessage());
						// Only this exact message, compared case-insensitively, writes a failure
						// audit entry. Any other save failure sets AddFailed without auditing.
						if ("Failed to write the VHM Phone record data to DB com.cisco.e911.util.E911AdminException: Publisher database is down"
								.equalsIgnoreCase(e.getMessage()))
							AuditLogAgentClient
									.setAuditMessage(
											"CER ADMINISTRATION",
											"Synthetic Phones",
											"Synthetic phone with MAC Address '"
													+ data.macAddress
													+ "',ERL Name '"
													+ data.erlName
													+ " could not be created : Failed to write the VHM Phone record data to DB com.cisco.e911.util.E911AdminException: Publisher database is down",
											"SyntheticPhonesUpdate",
											3, "Failure");
						session.setAttribute("opstatus", "AddFailed");
						return;

					}
				}
				// The record is already saved at this point. If the runtime notification fails,
				// the DB change stays, and opstatus carries the runtime's status or
				// ConnectionFailed instead of AddSuccess.
				try {
					String[] destId = new String[1];
					destId[0] = "e911.server.ldap";
					String sourceId = "e911.servlet";
					String key = "";
					String action = "Add";
					String type = "VHMPhoneConfig";

					Hashtable htData = new Hashtable();
					htData.put("vhmmac", mac);

					E911Event evt = new E911Event("", sourceId, key, destId,
							"", htData, action, type);

					_tracer.info("Event send to Runtime is " + evt);
					_tracer
							.debug("About update runtime.(Insert - VHM Phone config)");
					Hashtable ht = SystemUpdateManager.getInstance().sendEvent(
							evt);

					// If the reply has no entry for the destination, status stays "", which counts
					// as failure, and "" becomes the opstatus.
					String status = "";
					if (ht.containsKey(destId[0])) {
						status = (String) ht.get(destId[0]);

					}

					if (!status.equals("success")) {
						_tracer
								.error("Event to runtime failed (Insert - VHM Phone Config) :"
										+ status);
						session.setAttribute("opstatus", status);
						return;
					}
					_tracer.info("Runtime updated (Insert - VHM Phone Config)");
				} catch (Exception e) {
					_tracer
							.error("Could not update runtime (Insert - VHM Phone  Config) :"
									+ e.getMessage());
					session.setAttribute("opstatus", "ConnectionFailed");
					return;
				}

			}

		} catch (Exception e) {
			AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION",
					"Synthetic Phones", "Synthetic phone could not be created : "
							+ e.getMessage(), "SyntheticPhonesUpdate",
					3, "Failure");
			_tracer.error("VHM Phone could not be inserted :" + e.getMessage());
			session.setAttribute("opstatus", "AddFailed");
			return;
		}

		session.setAttribute("opstatus", "AddSuccess");
		return;
	}

	/**
	 * updates a given configuration data
	 */
	public static void updateVHMPhone(HttpSession session) {
		_tracer.debug("Inside E911AdminModel.updateVHMPhone()");

		// The record is found by the selected MAC from the session. The runtime event, however,
		// carries the MAC from the edited data.
		String str = (String) session.getAttribute("selectedmac");
		CERVHMPhoneParams data = (CERVHMPhoneParams) session
				.getAttribute("vhmphonedata");
		try {
			String mac = data.macAddress;
			CERVHMPhone phone = null;

			synchronized (_vhmPhoneMgrLock) {
				try {
					phone = CERVHMPhoneManager.instance().getVHMPhone(str,
							false);
				} catch (E911AdminException e) {
					_tracer.error("Cannot locate VHM Phone record to update :"
							+ e.getMessage());
					session.setAttribute("opstatus", "InvalidSelection");
					return;
				}

				phone = setVHMPhoneParams(data, phone);

				try {
					CERVHMPhoneManager.instance().saveVHMPhone(phone);
					AuditLogAgentClient.setAuditMessage(
							"CER ADMINISTRATION",
							"Synthetic Phones",
							"Updated ERL Name from '"
									+ prevErl
									+ "' to '"
									+ data.erlName
									+ "' for synthetic phone with MAC Address '"
									+ data.macAddress + "'",
							"SyntheticPhonesUpdate", 6,
							"Success");
					_tracer.info("VHM phone updated.");

				} catch (E911AdminException e) {
					// As in addVHMPhone, only this exact message gets a failure audit entry here.
					if ("Failed to write the VHM Phone record data to DB com.cisco.e911.util.E911AdminException: Publisher database is down"
							.equalsIgnoreCase(e.getMessage()))
						AuditLogAgentClient
								.setAuditMessage(
										"CER ADMINISTRATION",
										"Synthetic Phones",
										"Could not Update ERL Name from '"
												+ prevErl
												+ "' to '"
												+ data.erlName
												+ "' for synthetic phone with MAC Address '"
												+ data.macAddress
												+ ": Failed to write the VHM Phone record data to DB com.cisco.e911.util.E911AdminException: Publisher database is down",
										"SyntheticPhonesUpdate",
										6, "Failure");

					_tracer.error("Could not Save the updated VHM data :"
							+ e.getMessage());
					session.setAttribute("opstatus", "UpdateFailed");
					return;
				}
			}
			try {
				String[] destId = new String[1];
				destId[0] = "e911.server.ldap";
				String sourceId = "e911.servlet";
				String key = "";
				String action = "Update";
				String type = "VHMPhoneConfig";

				Hashtable htData = new Hashtable();
				htData.put("vhmmac", mac);

				E911Event evt = new E911Event("", sourceId, key, destId, "",
						htData, action, type);

				_tracer.info("Event send to Runtime is " + evt);
				_tracer
						.debug("About update runtime.(Update - VHM Phone config)");
				Hashtable ht = SystemUpdateManager.getInstance().sendEvent(evt);

				String status = "";
				if (ht.containsKey(destId[0])) {
					status = (String) ht.get(destId[0]);

				}

				if (!status.equals("success")) {
					_tracer
							.error("Event to runtime failed (Update - VHM Phone Config) :"
									+ status);
					session.setAttribute("opstatus", status);
					return;
				}
				_tracer.info("Runtime updated (Update - VHM Phone Config)");
			} catch (Exception e) {
				_tracer
						.error("Could not update runtime (Update - VHM Phone  Config) :"
								+ e.getMessage());
				session.setAttribute("opstatus", "ConnectionFailed");
				return;
			}

		} catch (Exception e) {
			AuditLogAgentClient
					.setAuditMessage(
							"CER ADMINISTRATION",
							"Synthetic Phones",
							"Could not Update ERL Name from '"
									+ prevErl
									+ "' to '"
									+ data.erlName
									+ "' for synthetic phone with MAC Address '"
									+ data.macAddress + " : " + e.getMessage(),
							"SyntheticPhonesUpdate", 6,
							"Failure");
			_tracer.error("VHM phone could not be updated :" + e.getMessage());
			session.setAttribute("opstatus", "UpdateFailed");
			return;
		}

		session.setAttribute("opstatus", "UpdateSuccess");
		return;
	}

	/**
	 * deletes a given config data
	 */
	public static void deleteVHMPhone(HttpSession session) {
		_tracer.debug("Inside E911AdminModel.deleteVHMPhone()");
		try {
			String mac = (String) session.getAttribute("selectedmac");
			CERVHMPhone phone = null;

			synchronized (_vhmPhoneMgrLock) {
				try {
					phone = CERVHMPhoneManager.instance().getVHMPhone(mac,
							false);
				} catch (E911AdminException ae) {
					_tracer.error("Selected VHM Phone record to delete not found :" + ae);
					session.setAttribute("opstatus", "InvalidSelection");
					return;
				}
				// The MAC and ERL name for the audit entry are read from the phone object after
				// the delete. Both steps stay inside the same lock section.
				CERVHMPhoneManager.instance().deleteVHMPhone(phone);
				AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION",
						"Synthetic Phones", "Removed synthetic phone with "
								+ "MAC Address '" + phone.getMacAddress()
								+ "' and  ERL Name '" + phone.getERLName()
								+ "'", "SyntheticPhonesUpdate",
						6, "Success");
			}
			_tracer.info("VHM phone record deleted");

			try {

				String[] destId = new String[1];
				destId[0] = "e911.server.ldap";
				String sourceId = "e911.servlet";
				String key = "";
				String action = "Delete";
				String type = "VHMPhoneConfig";

				Hashtable htData = new Hashtable();
				// The event carries the MAC from the session selection.
				htData.put("vhmmac", mac);

				E911Event evt = new E911Event("", sourceId, key, destId, "",
						htData, action, type);

				_tracer.info("Event send to Runtime :" + evt);
				_tracer.debug("About to update runtime(Delete - VHM phone)");

				Hashtable ht = SystemUpdateManager.getInstance().sendEvent(evt);

				String status = "";
				if (ht.containsKey(destId[0])) {
					status = (String) ht.get(destId[0]);

				}

				if (!status.equals("success")) {
					_tracer
							.error("Event to runtime failed (Delete - VHM Config) :"
									+ status);
					session.setAttribute("opstatus", status);
					return;
				}
				_tracer.info("Runtime updated (Delete - VHM Config)");

			} catch (Exception e) {
				_tracer
						.error("Could not update runtime (Delete - VHM config phone) :"
								+ e.getMessage());
				session.setAttribute("opstatus", "ConnectionFailed");
				return;
			}

		} catch (Exception e) {
			_tracer.error("VHM Phone could not be Deleted :" + e.getMessage());
			// Only this exact message is audited. Every other delete failure still sets
			// DeleteFailed.
			if ("Delete of VHM Phone record failed com.cisco.e911.util.E911AdminException: Publisher database is down"
					.equalsIgnoreCase(e.getMessage()))
				AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION",
						"Synthetic Phones",
						"Synthetic phone could not be removed : Delete of VHM Phone record failed com.cisco.e911.util.E911AdminException: Publisher database is down",
						"SyntheticPhonesUpdate",
						6, "Failure");
			session.setAttribute("opstatus", "DeleteFailed");
			return;
		}
		session.setAttribute("opstatus", "DeleteSuccess");
		return;
	}
}
