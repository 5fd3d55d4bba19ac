package com.cisco.e911.systemadmin;

import com.cisco.e911.db.E911ServerGroupParameters;
import com.cisco.e911.server.systemUpdate.SystemUpdateManager;
import com.cisco.e911.server.systemUpdate.events.E911Event;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.e911.util.PasswordUtils;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

/**
 * Static helpers for the discovery schedule and SNMP admin pages. Each moves data between HTTP
 * session attributes and the shared server group parameters and reports the outcome in the
 * "opstatus" attribute. After a successful write it notifies the runtime with an E911Event.
 */
public class E911AdminModel {

	private static E911TracerLog _tracer = new E911TracerLog(E911AdminAction.class);

	//Methods called by discovery schedule control actions

	private static Object _serverGroupParamsLock = new Object();


	/**
	 * Reads both incremental discovery intervals and the fixed schedule into the session. Failures
	 * are logged per item and never thrown.
	 */
	public static void loadScheduleData(HttpSession session) {

		_tracer.debug("Inside E911AdminModel.loadScheduleData()");

		try {

			// Defaults are stored first, so the page still finds "0" intervals and an empty
			// schedule when anything below fails.
			session.setAttribute("discoveryinterval", "0");
			session.setAttribute("discoveryaxlinterval", "0");
			session.setAttribute("discoveryschedule", new Vector());

			int interval = 0;
			try {
                            // Every access to the shared E911ServerGroupParameters instance in
                            // this class goes through this lock. Each read and each write takes
                            // the lock in its own block.
                            synchronized(_serverGroupParamsLock){
				interval = E911ServerGroupParameters.instance().getIncrementalDiscoveryInterval();
                            }
                            // Integer division, applied only when the read succeeds: 150 becomes
                            // 2, 59 becomes 0. On failure the value stays 0.
                            interval = interval / 60;
			} catch (E911AdminException e) {
				_tracer.error("Failed to load the incremental Discovery interval :" + e.getMessage());
			}

			int axlinterval = 0;
			try {
                            synchronized(_serverGroupParamsLock){
				axlinterval = E911ServerGroupParameters.instance().getAXLIncrementalDiscoveryInterval();
                            }
                            axlinterval = axlinterval / 60;
			} catch (E911AdminException e) {
				_tracer.error("Failed to load the AXL incremental Discovery interval :" + e.getMessage());
			}

			String complete = new String();
			try {
                            synchronized(_serverGroupParamsLock){
                                complete = E911ServerGroupParameters.instance().getDiscoverySchedule();
                            }
			} catch (E911AdminException e) {
				_tracer.error("Could not get Discovery Schedule data :" + e.getMessage());
			}

			Vector list = new Vector();

			list = toScheduleList(complete);

			Vector schedule = new Vector();
			try {
				// An exception from getScheduleDetails stops the loop. Entries parsed before it
				// are kept and the rest are dropped.
				for (int i = 0; i < list.size(); i++) {
					schedule.addElement(getScheduleDetails((String)list.elementAt(i)));
				}
			} catch (Exception e) {
				_tracer.error(e.getMessage());
			}

			session.setAttribute("discoveryinterval", ""+interval);
			session.setAttribute("discoveryaxlinterval", ""+axlinterval);
			session.setAttribute("discoveryschedule", schedule);
			session.setAttribute("opstatus", " ");

			_tracer.info("Load Schedule data successful");

		} catch(Exception e) {

			_tracer.error("Could not load Schedule data :" + e.getMessage());

			return;
		}

	}


	/**
	 * Loads the schedule named by "selectedschedule" into "scheduledata".
	 */
	public static void loadSelectedScheduleData(HttpSession session) {

		_tracer.debug("Inside E911AdminModel.loadSelectedScheduleData()");

		try {

			try {
				// "N" is set before any lookup, so every failure path leaves it in place. Only a
				// complete load sets "Y".
				session.setAttribute("selstatus", "N");
			} catch (Exception e) {
				_tracer.error(e.getMessage());
			}

			String selected = (String)session.getAttribute("selectedschedule");

			// On a read failure, complete stays an empty string and is still parsed.
			String complete = new String();
			try {
                            synchronized(_serverGroupParamsLock){
				complete = E911ServerGroupParameters.instance().getDiscoverySchedule();
                            }
			} catch (E911AdminException e) {
				_tracer.error("Could not get Discovery data :" + e.getMessage());
			}

			Vector sch = new Vector();

			sch = toScheduleList(complete);

			// Vector.indexOf matches with equals, so "selectedschedule" must hold the exact stored
			// schedule string, not a position.
			int seq = sch.indexOf(selected);
			if (seq<0 || seq>=sch.size()) {
				_tracer.error("Cannot load Selected Discovery Schedule");
				session.setAttribute("opstatus", "InvalidSelection");
				return;
			}

			E911ScheduleParams schedule = getScheduleDetails((String)sch.elementAt(seq));

			session.setAttribute("scheduledata", schedule);
			session.setAttribute("selstatus", "Y");
			session.setAttribute("opstatus", " ");

			_tracer.info("Selected schedule record loaded.");

		} catch(Exception e) {

			_tracer.error("Failed to read selected schedule data :" + e.getMessage());

			session.setAttribute("opstatus", "InvalidSelection");

			return;
		}

	}


	/**
	 * Appends the day and time settings in "scheduledata" as a new fixed schedule entry, persists
	 * the list and notifies the runtime.
	 */
	public static void addDiscoverySchedule(HttpSession session) {

		_tracer.info("Inside E911AdminModel.addDiscoverySchedule()");

		try {

			// If "scheduledata" is missing, the NullPointerException reaches the outer catch and
			// reports AddFailed.
			E911ScheduleParams data = (E911ScheduleParams)session.getAttribute("scheduledata");

			String days = new String();

			boolean flag = true;

			// Builds a comma-separated list of the checked day indexes. If d[1], d[3] and d[5] are
			// true, days is "1,3,5". With no days checked, it stays empty. d needs at least seven
			// entries.
			for (int i=0;i<7;i++) {
				if (data.d[i]) {
					if (flag) {
						days = days + i;
						flag = false;
					}
					else
						days = days + "," + i;
				}
			}

			String schedule = formatScheduleData(days,data.hours,data.minutes);

			String complete = new String();
			try {
                            synchronized(_serverGroupParamsLock){
				complete = E911ServerGroupParameters.instance().getDiscoverySchedule();
                            }
			} catch (E911AdminException e) {
				_tracer.error("Could not get Discovery data :" + e.getMessage());
			}

			Vector list = new Vector();

			list = toScheduleList(complete);

			// Duplicates are found by exact equality of the formatted schedule strings.
			if (list.indexOf(schedule)!=-1) {
				_tracer.error("Fixed Schedule entry already exits. Could not add this Fixed Discovery Schedule.");
				session.setAttribute("opstatus", "AddFailed");
				return;
			}

			list.addElement(schedule);

			schedule = toScheduleString(list);

			try {
                            synchronized(_serverGroupParamsLock){
				E911ServerGroupParameters.instance().setDiscoverySchedule(schedule);
                                // Adding or updating an entry always switches the discovery type
                                // to "Fixed". Delete leaves the type as it is.
                                E911ServerGroupParameters.instance().setDiscoveryType("Fixed");
				E911ServerGroupParameters.instance().write();
                            }
				_tracer.info("Discovery Schedule inserted.");
			} catch (E911AdminException e) {
				_tracer.error("Could not insert discovery schedule :" + e.getMessage());
				session.setAttribute("opstatus", "AddFailed");
				return;
			}
                        
                        // The event is sent only after the write succeeded. A send failure is only
                        // logged, and opstatus still reports success.
                        try {
                            String[] destId = new String[1];
                            destId[0] = "e911.server.ldap";
                            String sourceId = "e911.servlet";
                            // The event goes to "e911.server.ldap" with action "Add" and type
                            // "ServerGroupSchedule". Carries no payload; the schedule travels only
                            // through the write above.
                            E911Event evt = new E911Event("", sourceId, "",
                                                    destId, "", new Hashtable(1), "Add", "ServerGroupSchedule");
                            _tracer.info("Event data send to runtime is " + evt);
                            // Send the event
                            _tracer.debug("About to update runtime (Insert - SCHEDULE)");
                            SystemUpdateManager.getInstance().sendEvent(evt);
                        } catch (Exception ex) {
                            _tracer.error("Failed to send Event " + ex);
                        }
                        
			// Stores the new entry's zero-based position as text: with four entries after the add,
			// this is "3".
			session.setAttribute("selectedschedule", ""+(list.size()-1));
			session.setAttribute("opstatus", "AddSuccess");

		} catch (Exception e) {
			_tracer.error("Could not add  Discovery Schedule :" + e.getMessage());

			session.setAttribute("opstatus", "AddFailed");

			return;
		}

	}


	/**
	 * Replaces the entry named by "selectedschedule" with the contents of "scheduledata".
	 */
	public static void updateDiscoverySchedule(HttpSession session) {

		_tracer.info("Into E911AdminModel.updateDiscoverSchedule()");

		try {

			String selected = (String)session.getAttribute("selectedschedule");
			E911ScheduleParams data = (E911ScheduleParams)session.getAttribute("scheduledata");

			String days = new String();

			boolean flag = true;

			// Same day encoding as in addDiscoverySchedule: checked indexes 0 to 6, joined by
			// commas.
			for (int i=0;i<7;i++) {
				if (data.d[i]) {
					if (flag) {
						days = days + i;
						flag = false;
					}
					else
						days = days + "," + i;
				}
			}

			String schedule = formatScheduleData(days,data.hours,data.minutes);

			String complete = new String();
			try {
                            synchronized(_serverGroupParamsLock){
                                complete = E911ServerGroupParameters.instance().getDiscoverySchedule();
                            }
			} catch (E911AdminException e) {
				_tracer.error("Could not get Discovery schedule data :" + e.getMessage());
			}

			Vector list = new Vector();

			list = toScheduleList(complete);

			// The duplicate check runs over the whole list, the selected entry included, so saving
			// an entry unchanged reports UpdateFailed. It also runs before the selection lookup,
			// so a duplicate with a stale selection reports UpdateFailed, not InvalidSelection.
			if (list.indexOf(schedule)!=-1) {
				_tracer.error("Fixed Schedule entry already exists. Could not update the data");
				session.setAttribute("opstatus", "UpdateFailed");
				return;
			}

			int seq = list.indexOf(selected);

			if (seq<0 || seq>=list.size()) {
				_tracer.error("Could not get Schedule record to Update");
			session.setAttribute("opstatus", "InvalidSelection");
				return;
			}
			list.setElementAt(schedule,seq);

			schedule = toScheduleString(list);

			try {
                            synchronized(_serverGroupParamsLock){
				E911ServerGroupParameters.instance().setDiscoverySchedule(schedule);
                                E911ServerGroupParameters.instance().setDiscoveryType("Fixed");
				E911ServerGroupParameters.instance().write();
                            }
				_tracer.info("Discovery Schedule updated.");
			} catch (E911AdminException e) {
				_tracer.error("Could not update schedule :" + e.getMessage());
				session.setAttribute("opstatus", "UpdateFailed");
				return;
			}
                        
                        try {
                            String[] destId = new String[1];
                            destId[0] = "e911.server.ldap";
                            String sourceId = "e911.servlet";
                            E911Event evt = new E911Event("", sourceId, "",
                                                    destId, "", new Hashtable(1), "Modify", "ServerGroupSchedule");
                            _tracer.info("Event data send to runtime is " + evt);
                            // Send the event
                            _tracer.debug("About to update runtime (Update - SCHEDULE)");
                            SystemUpdateManager.getInstance().sendEvent(evt);
                        } catch (Exception ex) {
                            _tracer.error("Failed to send Event " + ex);
                        }

			session.setAttribute("opstatus", "UpdateSuccess");

		} catch (Exception e) {
			_tracer.error("Could not update Discovery Schedule :" + e.getMessage());

			session.setAttribute("opstatus", "UpdateFailed");

		}

	}


	/**
	 * Removes the entry named by "selectedschedule" and persists the shorter list.
	 */
	public static void deleteDiscoverySchedule(HttpSession session) {

		_tracer.debug("Inside E911AdminModel.deleteDiscoverySchedule()");

		try {

			String selected = (String)session.getAttribute("selectedschedule");

			String complete = new String();
			try {
                            synchronized(_serverGroupParamsLock){
				complete = E911ServerGroupParameters.instance().getDiscoverySchedule();
                            }
			} catch (E911AdminException e) {
				_tracer.error("Could not get Discovery data :" + e.getMessage());
			}

			Vector list = new Vector();

			list = toScheduleList(complete);

			int seq = list.indexOf(selected);
			if (seq<0 || seq>=list.size()) {
				_tracer.error("Could not find schedule record to delete.");
				session.setAttribute("opstatus", "InvalidSelection");
				return;
			}

			// Deleting the last entry leaves an empty list, and that empty result is written back.
			list.removeElementAt(seq);

			String schedule = toScheduleString(list);

			try {
                            synchronized(_serverGroupParamsLock){
				E911ServerGroupParameters.instance().setDiscoverySchedule(schedule);
				E911ServerGroupParameters.instance().write();
                            }
				_tracer.info("Schedule deleted sucessfully");
			} catch (E911AdminException e) {
				_tracer.error("Could not delete discovery schedule :" + e.getMessage());
				session.setAttribute("opstatus", "DeleteFailed");
				return;
			}
                        
                        try {
                            String[] destId = new String[1];
                            destId[0] = "e911.server.ldap";
                            String sourceId = "e911.servlet";
                            E911Event evt = new E911Event("", sourceId, "",
                                                    destId, "", new Hashtable(1), "Delete", "ServerGroupSchedule");
                            _tracer.info("Event data send to runtime is " + evt);
                            // Send the event
                            _tracer.debug("About to update runtime (Insert - SCHEDULE)");
                            SystemUpdateManager.getInstance().sendEvent(evt);
                        } catch (Exception ex) {
                            _tracer.error("Failed to send Event " + ex);
                        }
                        
			session.setAttribute("opstatus", "DeleteSuccess");

		} catch (Exception e) {
			_tracer.error("Could not delete Discovery Schedule :" + e.getMessage());

			session.setAttribute("opstatus", "DeleteFailed");

			return;
		}

	}


	//Methods called by SNMP control actions

	public static void refreshSnmpData() throws E911AdminException{
		_tracer.debug("Inside E911AdminModel.refreshSnmpData()");

		try {
                    synchronized(_serverGroupParamsLock){
			E911ServerGroupParameters.instance().refresh();
                    }
		} catch (E911AdminException e) {
			_tracer.error("Could not refresh snmp data from Database :" + e.getMessage());
			throw e;
		}
	}


	/**
	 * Fills "snmpsetting" with one details object per stored community entry.
	 */
	public static void loadSnmpData(HttpSession session) {

		_tracer.debug("Inside E911AdminModel.loadSnmpData()");

		session.setAttribute("snmpsetting", new Vector());

		String sn[] = null;
		try {
			try {
                    synchronized(_serverGroupParamsLock){
				sn = E911ServerGroupParameters.instance().getSNMPCommunityList(true);
                    }
			} catch (E911AdminException e) {
				_tracer.error("SNMP community strings could not be loaded :" + e.getMessage());
				// Returns with the empty Vector from above and sets no opstatus, so the page shows
				// no entries rather than an error.
				return;
			}

			Vector snmp = new Vector();
                Vector v = new Vector();

			try {
				if ( sn != null && sn.length > 0) {
					for (int i=0; i<sn.length; i++) {
						// An exception for one entry ends the loop, and only the entries before it
						// are shown.
						snmp.addElement(getSnmpDetails(sn[i]));
                                        v.addElement(sn[i]);
					}

				}
			}   catch (Exception e) {
				_tracer.error(e.getMessage());
			}

			session.setAttribute("snmpsetting", snmp);

		} catch (Exception e) {
			_tracer.error("Error Loading SNMP Details :" + e.getMessage());
			session.setAttribute("opstatus", "LoadSnmpFailed");
		}

	}


	/**
	 * Looks up the entry chosen by "selectedsnmp" through findSnmpDetails and stores its details
	 * in "snmpdata". Any exception, including one from indexing sn, ends as InvalidSelection.
	 */
	public static void loadSelectedSnmpData(HttpSession session) {

	    _tracer.debug("Inside E911AdminModel.loadSelectedSnmpData");

	    session.setAttribute("selstatus", "N");
	    try {

            String selected = (String)session.getAttribute("selectedsnmp");

            String sn[] = null;
            try {
                synchronized(_serverGroupParamsLock){
		sn = E911ServerGroupParameters.instance().getSNMPCommunityList();
                }
            } catch (E911AdminException e) {
                _tracer.error(e.getMessage());
            }

            int seq = -1;
            if (sn != null)
                seq = findSnmpDetails(sn, selected);

			if (sn==null || seq > sn.length || seq <0) {
                _tracer.error("Specified number of snmp record could not be found.");
                session.setAttribute("opstatus", "InvalidSelection");
                return;
			}

            session.setAttribute("snmpdata", getSnmpDetails(sn[seq]));
            session.setAttribute("selstatus", "Y");
            session.setAttribute("opstatus", " ");

            _tracer.info("Selected snmp setting loaded.");

	    } catch (Exception e) {
            _tracer.error("Could not read selected Snmp Setting :" + e.getMessage());
            session.setAttribute("opstatus", "InvalidSelection");
	    }
	}


	/**
	 * Formats "snmpdata" into one community entry, appends it unless an identical entry exists,
	 * writes the whole array back and notifies the runtime.
	 */
	public static void addSnmpSetting(HttpSession session) {

	    _tracer.debug("Inside E911AdminModel.addSnmpSetting()");

	    try {

                E911SnmpParams data = (E911SnmpParams)session.getAttribute("snmpdata");
            // The community string is encrypted before formatting, so the duplicate check and the
            // stored list both use the encrypted form, never the plain text.
            String read = PasswordUtils.encryptPasswordUsingCCMEncryption(data.readCommunity);
                String snmp = formatSnmp (data.target,read,data.timeout,data.retries);

            String sn[] = null;
                try {
                    synchronized(_serverGroupParamsLock){
                        sn = E911ServerGroupParameters.instance().getSNMPCommunityList();
                    }
                } catch (E911AdminException e) {
                    _tracer.error(e.getMessage());
                }


            Vector v = new Vector();
            // If the read above failed, sn is null and the list written below holds only the new
            // entry.
            if (sn!=null)
                for (int i=0; i<sn.length; i++)
                    v.addElement(sn[i]);

            if (v.indexOf(snmp)!=-1) {
                _tracer.error("Snmp Setting value already Exists.Cannot add the SNMP setting.");
                session.setAttribute("opstatus", "AddFailed");
                return;
            }

            v.addElement(snmp);

            sn = new String[v.size()];
            v.copyInto(sn);


            try {
                synchronized(_serverGroupParamsLock){
                    E911ServerGroupParameters.instance().setSNMPCommunityList(sn);
                    E911ServerGroupParameters.instance().write();
                }
                _tracer.info("Snmp setting inserted.");
            } catch (E911AdminException e) {
                _tracer.error("Could not save SNMP settings :" + e.getMessage());
                session.setAttribute("opstatus", "AddFailed");
                return;
            }
            
            try {
                String[] destId = new String[1];
                destId[0] = "e911.server.ldap";
                String sourceId = "e911.servlet";
                E911Event evt = new E911Event("", sourceId, "",
                                        destId, "", new Hashtable(1), "Add", "ServerGroupSNMP");
                _tracer.info("Event data send to runtime is " + evt);
                // Send the event
                _tracer.debug("About to update runtime (Insert - SNMP)");
                SystemUpdateManager.getInstance().sendEvent(evt);
            } catch (Exception ex) {
                _tracer.error("Failed to send Event " + ex);
            }
            
            session.setAttribute("opstatus", "AddSuccess");
	    } catch (Exception e) {
                _tracer.error("Could not add record to Snmp Setting :" + e.getMessage());
                session.setAttribute("opstatus", "AddFailed");
	    }
	}


	/**
	 * Locates the selected entry before reading "snmpdata", so a bad selection reports
	 * InvalidSelection without touching the new data.
	 */
	public static void updateSnmpSetting(HttpSession session) {

	    _tracer.debug("Inside E911AdminModel.updateSnmpSetting()");

	    try {

                String selected = (String)session.getAttribute("selectedsnmp");

            String sn[] = null;
                try {
                    synchronized(_serverGroupParamsLock){
                        sn = E911ServerGroupParameters.instance().getSNMPCommunityList();
                    }
                } catch (E911AdminException e) {
                    _tracer.error(e.getMessage());
                }

            int seq = -1;
            if (sn!=null)
                seq = findSnmpDetails(sn, selected);

            if (sn==null || seq > sn.length || seq <0) {
                _tracer.error("Specified number of snmp record could not be found.");
                session.setAttribute("opstatus", "InvalidSelection");
                return;
            }

                E911SnmpParams data = (E911SnmpParams)session.getAttribute("snmpdata");
            String read = PasswordUtils.encryptPasswordUsingCCMEncryption(data.readCommunity);
                String snmp = formatSnmp (data.target,read,data.timeout,data.retries);

            Vector v = new Vector();
            if (sn!=null)
                for (int i=0; i<sn.length; i++)
                    v.addElement(sn[i]);

            // The duplicate check covers every stored entry, the selected one included, so saving
            // a setting unchanged reports UpdateFailed.
            if (v.indexOf(snmp)!=-1) {
                _tracer.error("Snmp Setting value already Exists.Cannot update the SNMP setting.");
                session.setAttribute("opstatus", "UpdateFailed");
                return;
            }

            // The entry is replaced at the same position, so the other entries keep their order.
            v.setElementAt(snmp,seq);

            sn = new String[v.size()];
            v.copyInto(sn);

            try {
                synchronized(_serverGroupParamsLock){
                    E911ServerGroupParameters.instance().setSNMPCommunityList(sn);
                    E911ServerGroupParameters.instance().write();
                }
                _tracer.info("Snmp setting updated.");
            } catch (E911AdminException e) {
                _tracer.error("Could not update SNMP settings :" + e.getMessage());
                session.setAttribute("opstatus", "UpdateFailed");
                return;
            }
            
            try {
                String[] destId = new String[1];
                destId[0] = "e911.server.ldap";
                String sourceId = "e911.servlet";
                E911Event evt = new E911Event("", sourceId, "",
                                        destId, "", new Hashtable(1), "Modify", "ServerGroupSNMP");
                _tracer.info("Event data send to runtime is " + evt);
                // Send the event
                _tracer.debug("About to update runtime (Update - SNMP)");
                SystemUpdateManager.getInstance().sendEvent(evt);
            } catch (Exception ex) {
                _tracer.error("Failed to send event " + ex);
            }

            session.setAttribute("opstatus", "UpdateSuccess");

	    } catch (Exception e) {
                _tracer.error("Could not update Snmp Setting :" + e.getMessage());
                session.setAttribute("opstatus", "UpdateFailed");
	    }
	}


	/**
	 * Removes the selected community entry. The remaining entries keep their order, and the array
	 * written back may be empty.
	 */
	public static void deleteSnmpSetting(HttpSession session) {

	    _tracer.debug("Inside E911AdminModel.deleteSnmpSetting()");

	    try {

                String selected = (String)session.getAttribute("selectedsnmp");

            String sn[] = null;
                try {
                    synchronized(_serverGroupParamsLock){
                    sn = E911ServerGroupParameters.instance().getSNMPCommunityList();
                    }
                } catch (E911AdminException e) {
                    _tracer.error(e.getMessage());
                }

            int seq = -1;
            if (sn!=null)
                seq = findSnmpDetails(sn, selected);

            if (sn==null || seq > sn.length || seq <0) {
                _tracer.error("Specified SNMP record could not be found.");
                session.setAttribute("opstatus", "InvalidSelection");
                return;
            }

            Vector v = new Vector();
            if (sn!=null)
                for (int i=0; i<sn.length; i++)
                    v.addElement(sn[i]);

            v.removeElementAt(seq);

            sn = new String[v.size()];
            v.copyInto(sn);

            try {
                synchronized(_serverGroupParamsLock){
                    E911ServerGroupParameters.instance().setSNMPCommunityList(sn);
                    E911ServerGroupParameters.instance().write();
                }
                _tracer.info("SNMP Setting deleted.");
            } catch (E911AdminException e) {
                _tracer.error("Could not delete the SNMP settings :" + e.getMessage());
                session.setAttribute("opstatus", "DeleteFailed");
                return;
            }
            
            try {
                String[] destId = new String[1];
                destId[0] = "e911.server.ldap";
                String sourceId = "e911.servlet";
                E911Event evt = new E911Event("", sourceId, "",
                                        destId, "", new Hashtable(1), "Delete", "ServerGroupSNMP");
                _tracer.info("Event data send to runtime is " + evt);
                // Send the event
                _tracer.debug("About to update runtime (Delete - SNMP)");
                SystemUpdateManager.getInstance().sendEvent(evt);
            } catch (Exception ex) {
                _tracer.error("Failed to send Event " + ex);
            }

            session.setAttribute("opstatus", "DeleteSuccess");

	    } catch (Exception e) {
                _tracer.error("Could not delete Snmp Setting record :" + e.getMessage());
                session.setAttribute("opstatus", "DeleteFailed");
	    }

	}

	/**
	 * The SNMP v3 counterpart of loadSnmpData. It reads the user list into "snmpv3setting" and
	 * reports LoadSnmpV3Failed only for errors outside the read.
	 */
	public static void loadSnmpV3Data(HttpSession session) {

		_tracer.debug("Inside E911AdminModel.loadSnmpV3Data");


		session.setAttribute("snmpv3setting", new Vector());

		String sn[] = null;
		try {
			try {
                    synchronized(_serverGroupParamsLock){
				sn = E911ServerGroupParameters.instance().getSNMPUserList(true);
                    }
			} catch (E911AdminException e) {
				// As in loadSnmpData, a read failure leaves an empty Vector and no opstatus.
				_tracer.error("SNMP V3 user could not be loaded: " + e.getMessage());
				return;
			}

			Vector snmp = new Vector();
        Vector v = new Vector();

			try {
				if ( sn != null && sn.length > 0) {
					for (int i=0; i<sn.length; i++) {
						snmp.addElement(getSnmpV3Details(sn[i]));
                    v.addElement(sn[i]);
					}
				}
			}   catch (Exception e) {
				_tracer.error(e.getMessage());
			}

			session.setAttribute("snmpv3setting", snmp);

		} catch (Exception e) {
			_tracer.error("Error Loading SNMP V3 Details :" + e.getMessage());
			session.setAttribute("opstatus", "LoadSnmpV3Failed");
		}

	}

}
