/*
 * Backs the administration screens for switch ports and phones. It asks the server, through
 * SystemUpdateManager, for port search results, all phones, unlocated phones and the phones of an
 * IP subnet, and keeps each answer with its status string and timestamp in instance fields. Most
 * page methods then read those cached fields, so searchCERServer, getAllPhones,
 * getAllUnlocatedPhones or getAllPhonesForIPSubnet has to run before the matching page call. A
 * status other than s_resultSetOkay turns a page into a false flag plus the status. Writes go out
 * as server events (ERL assignment of ports or discrepant phones) or through
 * E911PortLocationManager (port locations, with audit records), and savePortConfigurations also
 * patches the cached resultSet. Callers share the one instance from getInstance; only
 * savePortConfigurations (through _tableAccessMutex) and the synchronized methods serialize their
 * access to that state.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.aggregator.systemadmin.CERCompletePhoneDetails;
import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.common.CERPhoneDetails;
import com.cisco.e911.common.CERPortDetails;
import com.cisco.e911.common.CERSwitchPortIdentifier;
import com.cisco.e911.common.CERUnlocatedPhoneDetails;
import com.cisco.e911.db.CERDBManager;
import com.cisco.e911.db.E911Discrepancy;
import com.cisco.e911.db.E911DiscrepantEntryManager;
import com.cisco.e911.db.E911ManualEntry;
import com.cisco.e911.db.E911PortLocation;
import com.cisco.e911.db.E911PortLocationManager;
import com.cisco.e911.db.E911ServerGroupParameters;
import com.cisco.e911.db.E911Zone;
import com.cisco.e911.db.E911ZoneManager;
import com.cisco.e911.db.E911ZonePortUpdate;
import com.cisco.e911.server.systemUpdate.SystemUpdateManager;
import com.cisco.e911.server.systemUpdate.events.E911Event;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class E911PortManager
{
	public static Vector s_phoneTypes = new Vector();
	/**
	 * Column names for the discrepancy table; indexOf1 returns a field's position here, e.g.
	 * "ServerGroup" gives 4.
	 */
	protected static final String[] DISCREPANT_TABLE_FIELDS    = { "PhoneExt",
		"PhoneIPAddress",
		"PhoneIPv6",
		"PhoneMacAddress",
		"ServerGroup",
		"Zone"		};

	/**
	 * Separator used by getFields; the tokenizer there also returns it as a token so that empty
	 * fields can be spotted.
	 */
	private static final String CSV_FIELD_DELIM = ",";
	/**
	 * Static, so one tracer serves every instance; the constructor sets it, and setTracer can only
	 * fill it while it is still null.
	 */
	private static E911TracerLog _tracer = null;
	/**
	 * Held by savePortConfigurations for its whole run, so two saves never interleave their event
	 * sends and their updates of resultSet.
	 */
	public Object                _tableAccessMutex = new Object();
	/**
	 * Created when the class loads, so E911AdminModel.getTracer() is read at that moment and its
	 * result becomes the shared _tracer.
	 */
	private static final E911PortManager _instance = new E911PortManager();
	/**
	 *    Default Constructor
	 */
	public E911PortManager ()
	{
		// Each new instance overwrites the static tracer, including one set earlier through
		// setTracer.
		_tracer = E911AdminModel.getTracer();
	}
	
	public synchronized void setTracer (E911TracerLog tracer)
	{
		// A tracer passed in after one exists is ignored; this only fills an empty slot.
		if (_tracer == null)
			_tracer = tracer;
	}
	
	public static E911PortManager getInstance ()
	{
		return _instance;
	}
	
	/**
	 * Does no setup; it only writes two trace lines.
	 */
	public void init (boolean isFromEvent)
	{
		_tracer.debug ("Inside E911PortManager -> init(boolean) SYNC");
		_tracer.info ("End init");
	}  /* init (boolean) */
	
	/**
	 * Exact, case-sensitive match; a field not in the list gives -1.
	 */
	public int indexOf1 (String field)
	{
		for (int i = 0; i < E911PortManager.DISCREPANT_TABLE_FIELDS.length; i++)
		{
			if (E911PortManager.DISCREPANT_TABLE_FIELDS[i].equals(field))
				return i;
		}
		return -1;
	}
	
	/**
	 * Refers to the same array as E911Defaults._phoneTypes, so changing an element through either
	 * name changes both.
	 */
	public static final String[] CCM_PHONE_TYPE = E911Defaults._phoneTypes;
	protected static final String MODULE_PORT_ID_DELIM = "/";
	
	public static final String DISCOVERY_NOT_DONE       = "discoveryNotDone";
	public static final String SERVER_NOT_RUNNING       = "ServerNotRunning";
	public static final String SERVER_NOT_INITALIZED    = "ServerNotInitalized";
	public static final String LIMIT_EXCEEDED           = "resultSetLimitExceeded";
	public static final String TABLES_MODIFIED          = "tablesModifed";
	public static final String SEARCH_OKAY              = "Okay";
	
	/**
	 * Every fetch stores the server's status string, and the page methods compare it with this
	 * value using equals, so case matters.
	 */
	protected static final String s_resultSetOkay      = SEARCH_OKAY;
	protected static String       s_resultSetStatus    = s_resultSetOkay;
	
	/**
	 * Holds the last successful port search, keyed by CERSwitchPortIdentifier with CERPortDetails
	 * values and iterated in key order; savePortConfigurations edits its ERL names in place.
	 */
	TreeMap  resultSet = new TreeMap();
	/**
	 * Starts as "okay", which differs in case from s_resultSetOkay, so getPage answers with a
	 * false flag until searchCERServer has stored a status.
	 */
	String   statusString = "okay";
	String   timeStamp = "Discovery Time";
	
	/**
	 * Shown in the phone type column when the phones on one port report different types.
	 */
	protected static final String DISPLAY_MULTIPLE_PHONETYPE =
				"Multiple Phones";
	
	/*
	 * List of fields displayed on the Switch Configuration screen
	 */
	protected static final String[] PORT_TABLE_FIELDS = 
	{	"Location",
		"Zone",
		"SWIPAddr",
		"IfName",
		"PhoneExt",
		"PhoneIP",
		"PhoneMacAddress", 
		"PhoneType",
		"SWHostName",
		"PortName", 
		"ModuleId/PortId",
		"PortDescription",
	    "PhoneIPv6" };
	
	/**
	 * The returned index is the case code in getPage, so the order of PORT_TABLE_FIELDS has to
	 * stay in step with those cases. For example, "PhoneIPv6" gives 12, and an unknown field gives
	 * -1, which adds no cell to the row.
	 */
	public int indexOf(String field)
	{
		for (int i = 0; i < E911PortManager.PORT_TABLE_FIELDS.length; i++)
		{
			if (E911PortManager.PORT_TABLE_FIELDS[i].equals(field))
				return i;
		}
		return -1;
	}
	
	/*
	 * Searches the CER Server using the search options specified
	 */
	
	public void searchCERServer(Vector searchList, int mode)
	{
		try 
		{
		
			_tracer.info(searchList+" "+mode);
			// The server answers with a vector holding the status at 0, the discovery timestamp at
			// 1 and the TreeMap of ports at 2; null means it could not be reached.
			Vector v=SystemUpdateManager.getInstance().getPortSearchResults(searchList, mode);
			if (_tracer.isDebugEnabled())
				_tracer.debug("Search Result =\n" + v);
			
			if(v != null )
			{
				// statusString is stored before the check, so a failed search leaves resultSet and
				// timeStamp from the previous search while getPage reports the new status.
				statusString = (String)v.elementAt(0);
	            if (statusString.equals(s_resultSetOkay))
	            {
	                // Port locations are reloaded before the new results are stored, so that
	                // getLocation, used per row by getPage and getPortDetails, matches this
	                // search.
	                E911PortLocationManager.instance().loadPortLocationInfo();	
	                timeStamp =(String)v.elementAt(1);
	                resultSet = (TreeMap)v.elementAt(2);
	                
	                // no result: retry an exact MAC address search with hyphens inserted
	                if(resultSet.isEmpty() && !searchList.isEmpty())
		            {
		            	E911SearchObj searchObj = new E911SearchObj();
		            	searchObj = (E911SearchObj)searchList.get(0);
		            	// Retries only when the first criterion targets the MAC address with match
		            	// code 1 and a non-empty value; other criteria in searchList are sent
		            	// again unchanged.
		            	if(searchObj.field.equals("PhoneMacAddress") && searchObj.match == 1 && !searchObj.value.isEmpty())
		            	{
		            		StringBuffer s = new StringBuffer();
		            		// All hyphens are dropped first, so the value is rebuilt from bare
		            		// characters whatever form the user typed.
		            		String value = searchObj.value.replaceAll("-","").toString().trim();
		            		_tracer.debug("Search string after removing hyphen: " +value);
		            		
		            		// For an even length, the first character is split off with a hyphen
		            		// and the rest goes to addHyphenToPhoneMacAddress; "aabbcc" becomes
		            		// "a-" followed by that method's result for "abbcc". Odd lengths go to
		            		// it whole.
		            		if(value.length()%2 == 0)
		            		{
		            			String hypen = "-";
		            			s.append(value.charAt(0));
		            			s.append(hypen.charAt(0));
		            			value = value.substring(1);
		            			s.append(E911AdminModel.addHyphenToPhoneMacAddress (value));
		            			searchObj.value = s.toString();
		            			// searchObj is the element of the caller's vector, so the caller's
		            			// criterion now holds the rewritten value.
		            			searchList.setElementAt(searchObj,0); 
		            			
		            		}
		            		else if(value.length()%2 != 0)
		            		{
		            			searchObj.value = E911AdminModel.addHyphenToPhoneMacAddress (value);
		            			searchList.setElementAt(searchObj,0);
		            		}
		            		
		        		try 
		        		{
		        			_tracer.info(searchList+" "+mode);
		        			// The retry stores its results only when its status is okay; a failing
		        			// status replaces statusString but leaves the empty map from the first
		        			// search in resultSet.
		        			Vector v1=SystemUpdateManager.getInstance().getPortSearchResults(searchList, mode);
		        			if (_tracer.isDebugEnabled())
		        				_tracer.debug("Search Result =\n" + v1);
		        			
		        			if(v1 != null )
		        			{
		        				
		        				statusString = (String)v1.elementAt(0);
		        	            if (statusString.equals(s_resultSetOkay))
		        	            {
		        	                E911PortLocationManager.instance().loadPortLocationInfo();	
		        	                timeStamp =(String)v1.elementAt(1);
		        	                resultSet = (TreeMap)v1.elementAt(2);
		        		        }
		        				
		        	           }
		        			else
		        			{
		        				statusString = E911PortManager.SERVER_NOT_RUNNING;
		        			}
		        			
		        		} 
		        		catch (Exception re) 
		            	{
		        			re.printStackTrace();
		        			statusString = E911PortManager.SERVER_NOT_RUNNING;
		            	}
		            	}
		            }
		          }       
			}
			else
			{
				// A null reply to the first search is treated as the server not running.
				statusString = E911PortManager.SERVER_NOT_RUNNING;
			}
		} 
		catch (Exception re) 
    	{
			// Any exception, including a reply of the wrong shape, sets SERVER_NOT_RUNNING and
			// leaves the previous resultSet in place.
			re.printStackTrace();
    		statusString = E911PortManager.SERVER_NOT_RUNNING;
    	}
	}
	
	/*
	 * Used to fetch all the values for a single field. 
	 */
	
	public String getAllLines(int fieldCode, HashSet phList)
	{
		// Codes 4, 5, 6 and 8 append one value per phone, each followed by a space. Two phones
		// with extensions {1001, 1002} and {2001} give "1001 1002 2001 ", in an order set by the
		// HashSet. Code 7 yields a single type, and any other code, or an empty set, gives "".
		String value = "";
		if (phList.size() == 0)
			return value;
		
		Iterator itr = null;
		CERPhoneDetails phDet;
		switch (fieldCode)
		{
		case 4: //ph exts
			itr = phList.iterator();
			while (itr.hasNext())
			{
				phDet = (CERPhoneDetails) itr.next();
				String[] ext = phDet.getExtensions();
				for (int k = 0; k < ext.length; k++)
					value += ext[k] + " ";
			}
			break;
		case 5: //ip address 
			itr = phList.iterator();
			while (itr.hasNext())
			{
				phDet = (CERPhoneDetails) itr.next();
				value += phDet.getIp() + " ";
			}
			break;
		case 6: //macs 
			itr = phList.iterator();
			while (itr.hasNext())
			{
				phDet = (CERPhoneDetails) itr.next();
				value += phDet.getMacAddress() + " ";
			}
			break;
		case 7: //phone types
			itr = phList.iterator();
			while (itr.hasNext())
			{
				phDet = (CERPhoneDetails) itr.next();
				// The first phone's type is taken as is; a later phone with a different type
				// replaces the value with DISPLAY_MULTIPLE_PHONETYPE.
				if (value.equals(""))
					value = phDet.getPhoneType();
				else if (!value.equals(phDet.getPhoneType()))
				{
					value = DISPLAY_MULTIPLE_PHONETYPE;
					// This break leaves the while loop, so no further phones are checked once the
					// types differ.
					break;
				}
			}
			break;
			// getPage passes 8 here for its view code 12, the IPv6 column.
			case 8: //IPv6 ph IP address 
				itr = phList.iterator();
				while (itr.hasNext())
				{
					phDet = (CERPhoneDetails) itr.next();
					value += phDet.getIpv6Address() + " ";
				}
				break;
		}
		return value;
	}



	/*
	 * Fetches a page of port details, counting ports rather than switches.
	 */
	public Vector getPage(int startAt, int pageSize,Vector view)	
	{	
		_tracer.info("E911PortManager --> getPage with 3 areguments");
		// Pages count ports, not switches, so startAt and pageSize refer to entries of resultSet.
		return getPage(startAt, pageSize, view, false);
	}

	/*
	 * Used to fetch a page worth of data i.e the Port delails present between the given startAt
	 * and startAt + pageSize.
	 */
	public Vector getPage(int startAt, int pageSize, Vector view, boolean switchCountBased)
	{
		_tracer.info("E911PortManager --> getPage startAt : " + startAt + "; pageSize : " + pageSize + "; switchCountBased : " + switchCountBased);
	
		// The reply starts with a success flag, the total twice, the status and the timestamp,
		// with rows following from index 5; on failure it holds only false and the status.
		Vector v = new Vector(6);
		if (!statusString.equals(s_resultSetOkay))
		{
			
			v.addElement (new Boolean (false));
			v.addElement (statusString);
			return v;
		}
		
		// Both totals start as the port count and are replaced by the switch count in switch-based
		// mode.
		v.addElement (new Boolean (true));
		v.addElement (new Integer (resultSet.size()));
		v.addElement (new Integer (resultSet.size()));
		v.addElement (statusString);
		v.addElement (timeStamp);
		
		if(switchCountBased)
		{
			//loop through and find out no. of Switches
			Iterator  pItr = resultSet.keySet().iterator();
			Vector    countVec = new Vector();
			int       index = -1;
			int       count = 0;
			String    prevSwtichIp = "";
			// count the ports found on each switch
			while (pItr.hasNext())
			{
				CERSwitchPortIdentifier portID = (CERSwitchPortIdentifier) pItr.next();
				String swIp = portID.getIp();
				if(!prevSwtichIp.equals(swIp))
				{
					// new Swtich entry found
					index = index +1;
					count = 1;
					prevSwtichIp= swIp;
					countVec.add(new Integer(count));
				}
				else
				{
					count =count + 1;
					countVec.set(index, new Integer(count));	
				}
			}
			// translate the switch based startAt and page size into port based values
			int tmpStartAt = 0;
			// Converts 1-based switch positions to port positions. With countVec [3, 2, 4],
			// startAt 2 and pageSize 1 give tmpStartAt 3 and tmpPageSize 2, so the page is ports 4
			// and 5, the whole second switch.
			for(int i = 0; (i < (startAt - 1)) && i < countVec.size(); i++)
			{
				tmpStartAt += ((Integer)countVec.get(i)).intValue();
			}
			
			int tmpPageSize = 0;
			for(int i = startAt - 1; (i < countVec.size()) && (i < (startAt - 1 + pageSize)); i++)
			{
				tmpPageSize += ((Integer)countVec.get(i)).intValue();
			}
			
			startAt = tmpStartAt+ 1;
			pageSize = tmpPageSize;
			
			// number of switches found
			v.set(1, new Integer(index+1));
			v.set(2, new Integer(index+1));
			_tracer.info("E911PortManager.getPage Modified startAt : " + startAt + "; pageSize : " + pageSize);
			
		}
		Iterator  portItr = resultSet.entrySet().iterator();
		// startAt is 1-based; 0 or 1 skip nothing, and a start past the end leaves only the
		// header.
		for(int i = 0; (i < startAt - 1) && portItr.hasNext(); i++)
		portItr.next();
		int count=0;
		for(count=0; (count < pageSize) && portItr.hasNext(); count++)
		{
			Map.Entry mp = (Map.Entry)portItr.next();
			CERSwitchPortIdentifier portID = (CERSwitchPortIdentifier) mp.getKey();
			CERPortDetails portDet = (CERPortDetails) mp.getValue();
			Vector row = new Vector();
			String swIp = portID.getIp();
			// The module/port form built here is the one getPortDetails and getLocation take back
			// as mpId.
			String mpId = portID.getModule() + "/" + portID.getPort();
			// The first three cells are always switch IP, module/port and ERL name; the view
			// fields follow in the order the caller lists them.
			row.addElement (swIp);
			row.addElement (mpId);			
			row.addElement (portDet.getERLName());
			
			HashSet phList = portDet.getPhoneDetails();
			for (int i = 0; i < view.size(); i++)
			{
				String field = (String) view.elementAt(i);
				int code = indexOf(field);
				switch (code)
				{
				case 0: //location
					row.addElement (getLocation (swIp, mpId));
					break;
				case 1: //erl name
					row.addElement (portDet.getERLName());
					break;
				case 2: //switch address
					row.addElement (swIp);
					break;
				case 3: //IFname
					row.addElement (portDet.getIfName());
					break;
				case 4: //phone extension
					row.addElement (getAllLines (4, phList));
					break;
				case 5: //phone address
					row.addElement (getAllLines (5, phList));
					break;
				case 6: //mac adress
					row.addElement (getAllLines (6, phList));
					break;
				case 7: //phone type list
					row.addElement (getAllLines (7, phList));
					break;
				case 8:  //switch host name
					row.addElement (portDet.getSwitchHostName());
					break;
				case 9:  //port name
					row.addElement (portDet.getPortName());
					break;
				case 10: //module/port ID
					row.addElement (mpId);
					break;
				case 11: //port description
					row.addElement (portDet.getPortDescription());
					break;
				case 12: //ph IPv6 address 
					// View code 12 maps to getAllLines code 8, not 12.
					row.addElement (getAllLines (8, phList));
					break;
				}		
			}
			v.addElement (row);
		}
		return v;
	}


	public E911PortParams getPortDetails(String swIp, String mpId)
	{
		
		// Returns an E911PortParams with its default values when the port is not in the last
		// search result.
		E911PortParams pp = new E911PortParams();
		
		CERSwitchPortIdentifier portID = new CERSwitchPortIdentifier(swIp, mpId);
		// The TreeMap finds the key by the key type's ordering, so mpId must be in the module/port
		// form that getPage produced.
		CERPortDetails portDet = (CERPortDetails) resultSet.get (portID);
		
		if (portDet != null)
		{
			HashSet hs = portDet.getPhoneDetails();
			pp.swIpAddr     = swIp; 
			pp.modulePort   = mpId;
			pp.erlName      = portDet.getERLName();
			pp.swHostName   = portDet.getSwitchHostName(); 
			pp.portName     = portDet.getPortName();
			pp.phType       = getAllLines(7, hs); 
			pp.phExtension  = getAllLines(4, hs);
			pp.phMacAddr    = getAllLines(6, hs);
			pp.phIpAddr     = getAllLines(5, hs);
			pp.location     = getLocation(swIp, mpId);
			pp.portDesc     = portDet.getPortDescription();
			pp.phIpv6Addr = getAllLines(8, hs);
	
		}
		return pp;
	}



	
	/*
	 * Used to save the configuration between a set of ports on a particular switch to a new 
	 * ERL 
	 */
	
	public String savePortConfigurations(Hashtable hconfig, boolean isBulk) throws Exception
	{
		// hconfig maps switch IP to a table of module/port id to a String array whose [0] is the
		// new ERL and [1] the old one. The method checks every target ERL first and groups the
		// ports per switch into E911ZonePortUpdate sets. It then sends them as one event, drops
		// the ports the server reports as failed from hconfig, and writes the new ERL names into
		// resultSet for the ports that remain.
		_tracer.debug("Inside E911PortManager --> savePortConfigurations() ERL - SwitchPort");
		String status = "";
		synchronized (_tableAccessMutex)
		{
			try
			{
				Hashtable htData = new Hashtable();
				boolean   partialFailure = false;
				
				Enumeration switchIps = hconfig.keys();
				while (switchIps.hasMoreElements())
				{
					String swIp = (String) switchIps.nextElement();
					Hashtable ht = (Hashtable) hconfig.get(swIp);
					
					Enumeration portKeys = ht.keys();
					while (portKeys.hasMoreElements())
					{
						String mpId = (String) portKeys.nextElement();
						String[] st = (String[]) ht.get(mpId);
						String mId = CERSwitchPortIdentifier.extractModuleId (mpId);
						String pId = CERSwitchPortIdentifier.extractPortId (mpId);
						
						if (_tracer.isDebugEnabled())
							_tracer.debug("Switch IP "    + swIp     +
									"Module "     + mId   +
									"PortId "     + pId     +
									" Moved from ERL " + st[1] +
									" to "        + st[0]);
						// An ERL absent from both zone lists stops the whole save with
						// "ERLNotFound" before any event is sent, so no port is changed.
						if (E911ZoneManager.instance().isZoneDeleted(st[0]) &&
								E911ZoneManager.instance().isIntradoZoneDeleted(st[0]))
						{
							return ("ERLNotFound");
						}						
						E911Zone zone = E911ZoneManager.instance().getZone(st[0],false);
						// A test ERL cannot be assigned to ports; the save stops with "TestERL",
						// again before anything is sent.
						if(zone != null && zone.getIsTestERL())
						{
							return ("TestERL");
						}
																		
						E911ZonePortUpdate zpu = new E911ZonePortUpdate (swIp, mId, pId, st[0]);
						HashSet hs = null;
						
						// htData gets one HashSet per switch IP; the put after add stores a new
						// set and changes nothing for an existing one.
						if (htData.containsKey(swIp))
							hs = (HashSet) (htData.get (swIp));
						else 
							hs = new HashSet();
						hs.add (zpu);
						htData.put (swIp, hs);
					}
				}
				
				
				// htData is empty only when hconfig listed no ports.
				if (htData.size() == 0)
				{
					_tracer.info("Update of ERL to switch port partially successful");
					status = "UpdateFailed";
					return status;
				}
				
				String[] destId = new String[1];
				destId[0] = "e911.server.e911";
				String sourceId = "e911.servlet.switchPort";
				_tracer.debug("About to update runtime (ERL Configuration of ports)");
				
				// One "Modify" event of type "SwitchPort" carries every switch's updates to the
				// server destination.
				E911Event evt = new E911Event("", sourceId, "", destId,"",htData,"Modify","SwitchPort");
				
				Hashtable ht=SystemUpdateManager.getInstance().sendEvent(evt);
				
				Hashtable htFailed = new Hashtable();
				// The reply maps the destination to a table of failed updates whose values are
				// HashSets of E911ZonePortUpdate; a missing entry means nothing failed.
				if (ht.containsKey (destId[0]))
				{
					htFailed = (Hashtable) ht.get (destId[0]);
					if (_tracer.isDebugEnabled())
						_tracer.debug ("The of ports failed to update is " + htFailed);
				}
				
				if (htFailed.size() == 0 && !partialFailure)
				{
					_tracer.info("Update of ERL to switch port successful");
					status = "success";
				}
				else 
				{
					// htData has one entry per switch, so equal sizes are reported as a complete
					// failure.
					if (htFailed.size() == htData.size())
					{
						_tracer.info("Update of ERL to switch port completely failed");
						status = "UpdateFailed";
					}	
					else
					{
						_tracer.info("Update of ERL to switch port partially successful");
						status = "UpdatePartiallySuccessful";
					}
					// Each failed port is removed from the caller's hconfig, which is how the loop
					// after the try limits the cache update to ports the server accepted.
					Enumeration fail = htFailed.keys();
					while (fail.hasMoreElements())
					{
						HashSet hs = (HashSet) htFailed.get (fail.nextElement());
						Iterator hsItr = hs.iterator();
						while (hsItr.hasNext())
						{
							E911ZonePortUpdate zpu = (E911ZonePortUpdate) hsItr.next();
							String switchIp = zpu.getSwitchIP();
							String mpId = zpu.getModuleID() + "/" + zpu.getPortID();
							if (hconfig.containsKey(switchIp))
							{
								Hashtable hports = (Hashtable) hconfig.get (switchIp);
								if (hports.containsKey (mpId))
								{
									hports.remove (mpId);
									hconfig.put (switchIp, hports);
								}
							}
						}	
					}
				}
			}
			catch (Exception e)
			{
				_tracer.error("Failed to update runtime(ERL Configuration of ports) Exception: " + e.getMessage());
				// Any exception before the cache update returns "ConnectionFailed" and leaves
				// resultSet unchanged.
				return ("ConnectionFailed");
			}
			//note, at this point, hconfig holds only the successfully updated ports
			Iterator itr = hconfig.entrySet().iterator();
			while (itr.hasNext())
			{
				Map.Entry me = (Map.Entry) itr.next();
				String swIp = (String) me.getKey();
				Hashtable ports = (Hashtable) me.getValue();
				Iterator pItr = ports.entrySet().iterator();
				while (pItr.hasNext())
				{
					Map.Entry mp = (Map.Entry)pItr.next();
					String mpId = (String) mp.getKey();
					String[] st = (String[]) mp.getValue();
					
					CERSwitchPortIdentifier portID = new CERSwitchPortIdentifier(swIp, mpId);
					// Ports not in the last search result are skipped; the cached entry is changed
					// in place, so the next getPage shows the new ERL.
					CERPortDetails portDet = (CERPortDetails) resultSet.get (portID);
					if (portDet != null)
					{
						portDet.setERLName (st[0]);
						resultSet.put (portID, portDet);
					}
				}
			}
		}
		return status;	
	}

	/*
	 * Used to export all the port details present to a specified file
	 */
	
	public void portDetailExport(HttpSession session)
	{
		_tracer.debug("Inside E911PortManager --> portDetailExport()");
		// The target path comes from the session attribute "filename".
		String fileName = (String)session.getAttribute("filename");
		FileOutputStream fos = null;
		DataOutputStream dos = null;
		
		try
		{
			// Opening and closing the stream creates the file, or empties an existing one, before
			// the server export writes to the same path.
			fos = new FileOutputStream (fileName);
			dos = new DataOutputStream(fos);

		}
		catch (IOException ex)
		{
			_tracer.error(ex.getMessage());
			if (_tracer.isDebugEnabled())
				_tracer.debug (_tracer.getStackTrace(ex));
		}
		finally
		{
			try
			{
				dos.close();
				fos.close();
			}
			catch (Exception e)
			{
				_tracer.error(e.getMessage());
			}
		}
       try
       {
		// The server reply supplies "NoOfRecords", "LogFile" and "Status"; the page reads the
		// outcome from the "opstatus" and "actionstatus" session attributes set here.
		Hashtable ht=SystemUpdateManager.getInstance().exportPortDetails(fileName);
		String status1 = "Total Number of records exported = " + ht.get ("NoOfRecords");
		status1 += "\nCheck trace file " + ht.get ("LogFile") + " for more details"; 
		
		session.setAttribute("opstatus",ht.get("Status"));
		session.setAttribute("actionstatus",status1);
       }
       catch(Exception ex)
       {
    	   ex.printStackTrace();
    	   _tracer.error("Failed to initiate import of Port Details in server");
    	   // An unreachable server is reported as "ConnectionFailed" with an empty action status.
    	   session.setAttribute("opstatus","ConnectionFailed");
    	   session.setAttribute("actionstatus","");
       }
	}  /* portDetailExport () */
	/*
	 * Imports port details from the file named in the session and records the outcome
	 */
	public void portDetailImport(HttpSession session)
	{
		_tracer.debug("Inside E911PortManager --> portDetailImport()");
		String fileName = (String)session.getAttribute("filename");
		// The user and workstation address from the session go to the server together with the
		// file name.
		String loggedInUser = (String) session.getAttribute("logged_in_user");
		String workStationAddress = (String)session.getAttribute("WorkStationAddress");
		
	    try
	    {
	    	Hashtable ht=SystemUpdateManager.getInstance().importPortDetails(fileName, loggedInUser, workStationAddress);
	    	// Builds a multi-line summary from the reply's counters: records read, locations
	    	// updated, ports whose ERL changed and ports whose ERL was saved.
	    	String status1 = "Total Number of records found in import file = " + ht.get("NoOfRecords")+"\n";
			status1 +="Total Number of ports for which Location is updated= " + ht.get("NoLocationUpdate")+"\n";
			status1 +="Total Number of ports for which ERL has changed= " +  ht.get("NoValid") +"\n";	    	
	    	status1 += "Total Number of ports for which ERL is successfully updated= " + ht.get ("NoImported")+"\n";
	    	status1 += "Check trace file " + ht.get ("LogFile") + " for more details"; 
	    	
	    	session.setAttribute("opstatus",ht.get("Status"));
	    	session.setAttribute("actionstatus",status1);
	    }
       catch(Exception ex)
       {
    	   ex.printStackTrace();
    	   _tracer.error("Failed to initiate import of Port Details in server");
    	   session.setAttribute("opstatus","ConnectionFailed");
    	   session.setAttribute("actionstatus","");
       }
	}  /* portDetailImport () */	
	
	/*
	 * Used to get a list of all the ERLs present in the system.
	 */
	public Vector getZones()
	{
		Vector v = new Vector();
		try
		{
			
			// Zone details are refreshed first; if that fails, an empty vector is returned rather
			// than the previously loaded list.
			E911ZoneManager.instance().refreshZoneDetails();
		}
		catch (Exception e)
		{
			_tracer.error("Could not contact LDAP :" + e.getMessage());
			return v;		
		}
		
		try
		{
			// A failure part way through keeps the names collected so far.
			for (Enumeration zlist = E911ZoneManager.instance().zoneElements();
			zlist.hasMoreElements(); )
				v.addElement ((String)zlist.nextElement());
		}
		catch (Exception e)
		{
			_tracer.error("Could not load ERLs :" + e.getMessage());
		}
		return v;
	}
	
	/*
	 * Used to return Vector containing the different fields of a CSV line.
	 */
	
	public Vector getFields (String line)
	{
		Vector v = new Vector();
		// With returnDelims true, commas arrive as tokens. After a value the following comma is
		// consumed, and a comma met directly stands for an empty field, stored as " ". "a,,b"
		// yields ["a", " ", "b"], and "a," yields only ["a"].
		StringTokenizer st = new StringTokenizer(line, CSV_FIELD_DELIM, true);
		try
		{
			while (st.hasMoreTokens() == true)
			{
				String t = st.nextToken();
				if (t.equals(CSV_FIELD_DELIM))
				{
					v.addElement(" ");
					continue;
				}
				
				v.addElement (t.trim());
				// After the last value there is no comma to consume, so this call throws; the
				// catch below ends the loop and returns the fields already read.
				st.nextToken();
			}
		}
		catch (Exception e)
		{
			_tracer.error("Could not load Fields :" + e.getMessage());
		}
		return v;
	}  /* getFields */
	
	public static void main (String[] args)
	{
	}

	/*
	 * To get the location of a particular Port on the Switch
	 */ 
	
	public String getLocation(String swIp, String mpId)
	{
		try
		{
			// Only E911AdminException is turned into ""; other exceptions from the lookup reach
			// the caller.
			E911PortLocation loc = E911PortLocationManager.instance().getPortLocation(swIp, mpId, false);
			return loc.getLocation();
		}
		catch (E911AdminException ex)
		{
			_tracer.error("Caught E911AdminException --> E911PortManager.getLocation :" + ex.getMessage());
			return "";
		}
	}  /* getLocation () */
	
	/*
	 * This method will delete all the records of 
	 * E911port location table corresponding to switchIp
	 */
	public void getSwitch(String swIp)
	{
		try{
	
		// Deletes every stored port location of the switch; failures are only logged, so the
		// caller cannot tell whether rows were removed.
		E911PortLocationManager.instance().deletePortLocation(swIp);
		}
		catch(Exception ex){
		_tracer.error(_tracer.getStackTrace(ex));
		}
	}
	/*
	 * This method will set the location of a port
	 */ 
	
	public String setLocation(String swIp, String mpId, String location,String eventType)
	{
		// Returns "UpdateSuccess" or "UpdateFailed". A blank or null location deletes the port's
		// location record, and any other value is saved. An audit record is written on failure,
		// and on success only when the location was added, changed or removed.
		E911PortLocation loc = null;
		String auditMessage = null;
		String failureMsgForAudit = null;
		boolean auditFlag = false;
		String portID = null;
		String switchID = null;  
		try
		{ 
	
	
		// With false as the third argument, the lookup tells whether a record exists; when it
		// fails and the new location is blank, there is nothing to remove, so the method succeeds
		// without writing or auditing.
		loc = E911PortLocationManager.instance().getPortLocation(swIp, mpId, false);
		}
		catch (E911AdminException ex)
		{	
		_tracer.error("Exception "+ex.getMessage() +" in setLocation");
		if(location == null || location.trim().equals(""))
			return "UpdateSuccess";  
		}
		try
		{
			// The second lookup passes true; any exception from here on, including one from the
			// save or delete, becomes "UpdateFailed" with a failure audit.
			loc = E911PortLocationManager.instance().getPortLocation(swIp, mpId, true);
			switchID =  loc.getSwitchID();
			portID   =  loc.getPortID();
			
			try
				{
					_tracer.debug("Old Location: "+loc.getLocation());
					_tracer.debug("New Location: "+location);
					if(location == null || location.trim().equals(""))
						{
							auditMessage = "Removed Location for module/portID '"+loc.getPortID()+"' for switch '"+loc.getSwitchID()+"'";
							failureMsgForAudit = "Failed to remove location '"+loc.getLocation()+"' for module/portID '"+loc.getPortID()+"' for switch(s) '"+loc.getSwitchID()+"'";
							// When the publisher database is down, the failure text carries that
							// reason.
							if(!CERDBManager.getInstance().isPublisherActive())
								failureMsgForAudit = "Failed to remove location '"+loc.getLocation()+"' for module/portID '"+loc.getPortID()+"' for switch(s) '"+loc.getSwitchID()+"' com.cisco.e911.util.E911AdminException: Publisher database is down"; 
							
						}
					else if ((location!=null)&&(loc.getLocation()!=null))	
						{
							// The comparison ignores case, so a change in case only is saved but
							// produces no audit message.
							if(!location.equalsIgnoreCase(loc.getLocation()))
								{
									auditMessage = "Updated Location from '"+loc.getLocation()+"' to '"+location+"' for module/portID '"+loc.getPortID()+"' for switch '"+loc.getSwitchID()+"'";
									failureMsgForAudit = "Failed to update location '"+location+"' for module/portID '"+loc.getPortID()+"' for switch(s) '"+loc.getSwitchID()+"'";
									if(!CERDBManager.getInstance().isPublisherActive())
										failureMsgForAudit = "Failed to update location '"+location+"' for module/portID '"+loc.getPortID()+"' for switch(s) '"+loc.getSwitchID()+"' com.cisco.e911.util.E911AdminException: Publisher database is down";	
								}
						}
					
				}
			catch (Exception e)
				{
					// An error while reading the old location is taken to mean there was none, so
					// the audit texts describe an addition.
					_tracer.error("Exception in getting old location: "+e.getMessage());
					auditMessage = "Added Location '"+location+"' for module/portID '"+loc.getPortID()+"' for switch '"+loc.getSwitchID()+"'";
					failureMsgForAudit = "Failed to add location '"+location+"' for module/portID '"+loc.getPortID()+"' for switch(s) '"+loc.getSwitchID()+"'";
					try
					{
						if(!CERDBManager.getInstance().isPublisherActive())
							failureMsgForAudit = "Failed to add location '"+location+"' for module/portID '"+loc.getPortID()+"' for switch(s) '"+loc.getSwitchID()+"' com.cisco.e911.util.E911AdminException: Publisher database is down";
					}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
				}
					// Deletes for a blank value and saves otherwise; auditFlag marks that the
					// write went through.
					if(location == null || location.trim().equals(""))
						{	
							E911PortLocationManager.instance().deleteLocation(loc);
							auditFlag = true;
						}
					else
						{
							loc.setLocation(location);	
							E911PortLocationManager.instance().savePortLocationDetails(loc);
							auditFlag = true;
						}
		}
		catch ( Exception ex)
		{
			_tracer.error(_tracer.getStackTrace(ex));
			// If the lookup itself failed, no specific text was built, and portID and switchID may
			// still be null in this generic message.
			if(failureMsgForAudit == null)
				failureMsgForAudit = "Failed to update location '"+location+"' for module/portID '"+portID+"' for switch '"+switchID+"'";	
			AuditLogAgentClient.setAuditMessage("CER Administration",
												"Switch Ports",
												failureMsgForAudit,
												eventType,
												3,
												"Failure");
			return "UpdateFailed";
		}
		_tracer.debug("Audit Flag:"+auditFlag);    
		// A null auditMessage, as for an unchanged location, writes no success record; errors
		// while writing the audit are only logged.
		if (auditFlag && auditMessage != null) 
		{ 			
			try
			{					
					AuditLogAgentClient.setAuditMessage("CER Administration",
														"Switch Ports",
														auditMessage,
														eventType,
														6,
														"Success");
			}
			catch (Exception e)
			{
				_tracer.debug("Method - SetLocation - Exception occured while writing into syslog server: "+e);
			}   
		}
		return "UpdateSuccess";
	}	// setLocation ()
	
	/**
	 * Holds the last phone set from getAllPhones; its status starts as "okay", which does not
	 * equal s_resultSetOkay, so list calls report failure until a fetch succeeds.
	 */
	TreeSet    allPhones = new TreeSet();
	String allPhoneStatus = "okay";
	String allPhoneTime   = "allPhone time";
	
	/*
	 * Fetches all the phones matching the given search parameters from the server
	 */
	
	public void getAllPhones(E911SearchObj searchParams)
	{
		try
		{
			_tracer.debug("Inside E911PortManager --> getAllPhones()");
			_tracer.debug("Search Params passed -> Field ="+searchParams.field+", Match ="+searchParams.match+",Value = "+searchParams.value);

			// The reply follows the same layout as a port search: status, timestamp, then the
			// TreeSet of phones.
			Vector v = SystemUpdateManager.getInstance().getAllPhones(searchParams);
			if(v != null )
			{
				// A failing status empties the cached set, while a null reply or an exception
				// changes only the status and keeps the old set.
				allPhoneStatus = (String)v.elementAt(0);
				if (allPhoneStatus.equals(s_resultSetOkay))
				{
					allPhoneTime =(String)v.elementAt(1);	
					allPhones = (TreeSet)v.elementAt(2);
				}
				else
					allPhones = new TreeSet();

			}
			else
				allPhoneStatus = E911PortManager.SERVER_NOT_RUNNING;

		}
		catch (Exception re) 
		{
			re.printStackTrace();
			allPhoneStatus = E911PortManager.SERVER_NOT_RUNNING;
		}
	}
	
	public int getAllPhonesSize()
	{
		// Counts the cached set, including phones that getAllPhonesWithOutNonTrackablePhones would
		// leave out.
		return allPhones.size();
	}


	/*
	 * Returns one page of the given phone list.
	 */
	
	public Vector getAllPhonesPage(Vector dataWithOutNontrackablePhones, int startAt, int pageSize)
	{
		_tracer.debug("Inside E911PortManager --> getAllPhonesPage() pagewise");

		// Skips startAt-1 elements of the given vector (1-based), then returns at most pageSize of
		// them, fewer at the end.
		int i, count;
		Vector allList = new Vector();
		
		Iterator itr = dataWithOutNontrackablePhones.iterator();
		for (i = 0; i < startAt - 1; i++)
		{
			if (!itr.hasNext())
				break;
			itr.next();
		}	

		for (count = 0; count < pageSize; count++)
		{
			if ( !itr.hasNext())
				break;

			CERCompletePhoneDetails phDetails = (CERCompletePhoneDetails) itr.next();
			// If device is z* format then replace the device name to mac address to display in the UI.
			if(phDetails.getMacAddress() != null)
			{
				// A MAC beginning with "z" is replaced by the lowercased device name on the
				// element itself, so every list sharing that object sees the change.
				if(phDetails.getMacAddress().startsWith("z"))
				{
					phDetails.setMacAddress(phDetails.getDeviceName().toLowerCase());
				}
			 }
			allList.addElement (phDetails);
		}
		
		return allList;
	}

	/*
	 * Returns all phones except those configured as non trackable, preceded by the status
	 */
	public Vector getAllPhonesWithOutNonTrackablePhones()
	{
		int count;
		_tracer.debug("Inside E911PortManager --> getAllPhonesWithOutNonTrackablePhones()");
		// Retrieve all non trackable phones from the server
		E911AdminModel.getAllnontrackablephones();
		_tracer.debug("Nontrackablephonetable for ERLdebugtool" +E911AdminModel.nontrackphonetable);
		_tracer.debug("trackablephonetable for ERLdebugtool" +E911AdminModel.trackablephonetable);
		Vector allList = new Vector();
				
		// The reply is false and the status when the last getAllPhones failed; otherwise it is
		// true, the status, then the kept phones.
		if (!allPhoneStatus.equals(s_resultSetOkay))
		{
			_tracer.debug("Tables not properly initalized due to " + unLocatedStatus);
			allList.addElement (new Boolean (false));
			allList.addElement (allPhoneStatus);
			return allList;			
		}
		
		allList.addElement (new Boolean (true));
		allList.addElement (allPhoneStatus);
		
		Iterator itr = allPhones.iterator();
		
		// Loops by the set's size, so every phone in allPhones is looked at once.
		for (count = 0; count < allPhones.size(); count++)
		{
			CERCompletePhoneDetails phDetails = (CERCompletePhoneDetails) itr.next();
			
							
			try
			{
				//If non trackable phones contains the current phone then 
				//check the precedence of the trackable and non trackable configurations
				if(E911AdminModel.nontrackphonetable.containsKey(phDetails.getIp()))
				{
					// A phone in both tables stays only when its trackable precedence value is
					// lower or equal: trackable 2 against non-trackable 5 keeps it, and 5 against
					// 2 drops it. A phone only in the non-trackable table is always dropped.
					if(E911AdminModel.trackablephonetable.containsKey(phDetails.getIp()))
					{
						CERPhoneDetails precedence = (CERPhoneDetails)E911AdminModel.trackablephonetable.get(phDetails.getIp());
						CERPhoneDetails precedencenontrackable = (CERPhoneDetails)E911AdminModel.nontrackphonetable.get(phDetails.getIp());
						// add only if the trackable configuration takes precedence
						if((precedence.getPrecedence()) <= (precedencenontrackable.getPrecedence()))
						{
							allList.addElement (phDetails);
						}		
					}
					_tracer.debug("E911PortManager.getAllPhonesPage:Phone is configured for non trackable. Failed to add to ERL debug tool "+phDetails.getIp());
				}
				else
					allList.addElement (phDetails);
	      	}
			catch(Exception e) 
			{
				// An error on one phone drops just that phone from the result.
				_tracer.error("Inside getAllPhonesPage:" + e.getMessage());
			}
		}
	    return allList;
	}

	/**
	 * Unlocated list, status and time from the last getAllUnlocatedPhones or
	 * getAllUnlocatedPhonesForExport; getDiscrepancyPhones reads them, and the status again starts
	 * as "okay", which fails the s_resultSetOkay check.
	 */
	Vector unLocatedPhones   = new Vector();
	String unLocatedStatus   = "okay";
	String unLocatedTime     = "unLocated time";
	
	/**
	 * This will get all unlocated phones. No pagination used.
	 *
	 */
	public synchronized void getAllUnlocatedPhones()
	{
		try
		{
			_tracer.info("about fetch all");
			// Synchronized with the export variant, so the two never rebuild unLocatedPhones at
			// the same time.
			Vector v = SystemUpdateManager.getInstance().getUnlocatedPhones();
			if (v != null)
			{
				unLocatedStatus = (String)v.elementAt(0);
				if (unLocatedStatus.equals(s_resultSetOkay))
				{
					unLocatedTime =(String)v.elementAt(1);	
					// The server's TreeSet is copied into a Vector, which
					// enhanceUnlocatedPhoneList then replaces with the merged, filtered list.
					unLocatedPhones = new Vector((TreeSet)v.elementAt(2));
					_tracer.info("size of the whole unLocatedPhones:"+unLocatedPhones.size());
					enhanceUnlocatedPhoneList();
					_tracer.info("size of the whole unLocatedPhones:"+unLocatedPhones.size());
				}
				else
				{
					unLocatedTime = "";
					unLocatedPhones = new Vector();
				}
			}
			else
				unLocatedStatus = E911PortManager.SERVER_NOT_RUNNING;
		}
		catch (Exception re) 
		{
			// An exception from the merge also sets SERVER_NOT_RUNNING, and unLocatedPhones then
			// keeps the raw server list.
			re.printStackTrace();
			unLocatedStatus = E911PortManager.SERVER_NOT_RUNNING;
		}
	}
	/**
	 * This will return enhaced vector without paging
	 * Used for export of un located phones
	 *
	 */
	public synchronized Vector getAllUnlocatedPhonesForExport()
	{
		try
		{
			_tracer.info("about fetch all");
			// Same fetch and merge as getAllUnlocatedPhones, but the list is returned; after a
			// null reply or an exception, that is the list from the previous fetch.
			Vector v = SystemUpdateManager.getInstance().getUnlocatedPhones();
			if (v != null)
			{
				unLocatedStatus = (String)v.elementAt(0);
				if (unLocatedStatus.equals(s_resultSetOkay))
				{
					unLocatedTime =(String)v.elementAt(1);	
					unLocatedPhones = new Vector((TreeSet)v.elementAt(2));
					_tracer.info("size of the whole unLocatedPhones:"+unLocatedPhones.size());
					enhanceUnlocatedPhoneList();
					_tracer.info("whole unLocatedPhones Vector is:"+unLocatedPhones);
					_tracer.info("size of the whole unLocatedPhones:"+unLocatedPhones.size());
				}
				else
				{
					unLocatedTime = "";
					unLocatedPhones = new Vector();
				}
			}
			else
				unLocatedStatus = E911PortManager.SERVER_NOT_RUNNING;
		}
		catch (Exception re) 
		{
			re.printStackTrace();
			unLocatedStatus = E911PortManager.SERVER_NOT_RUNNING;
		}
		_tracer.info("return vector of unlocated phones"+unLocatedPhones);
		return unLocatedPhones;
	}
	
	
	/**
	 * Builds the list of discrepant phones stored in the database.
	 */
	private Vector getDiscrepantPhonesList() throws E911AdminException
	{
		_tracer.info("E911PortManaget.getDiscrepantPhonesList Entered");
		Vector       discrepantList = new Vector();
		E911Discrepancy phone;
		String          phoneMacAddr; 
				
		// fetch latest from db
		E911DiscrepantEntryManager.instance().refresh();
		// prepare list
		for (Enumeration en = E911DiscrepantEntryManager.instance().discrepantElements();en.hasMoreElements(); )
		{
			phoneMacAddr = (String) en.nextElement();
			phone = E911DiscrepantEntryManager.instance().getDiscrepantEntry(phoneMacAddr,false);
			// Only the MAC and the configured unlocated ERL are set; enhanceUnlocatedPhoneList
			// uses the MAC to query the server and the ERL name to annotate matching phones.
			CERUnlocatedPhoneDetails phoneDetail = new CERUnlocatedPhoneDetails(new CERPhoneDetails());
			phoneDetail.setUnlocatedConfigERLName(phone.getDiscrepantZoneName());
			phoneDetail.setMacAddress(phoneMacAddr);
			discrepantList.add(phoneDetail);
		}
		_tracer.info("E911PortManaget.getDiscrepantPhonesList discrepantList: "+discrepantList);
		return discrepantList;
	}
	/**
	 * Builds phone details for all manually configured phones.
	 */
	private Vector getManualPhones()
	{
		String       mac;
		String       ip;
		String       ipv6;
		String       erl;
		E911ManualEntry manEntry;
		Vector       manualPhones = new Vector   ();
		final String unknownType  = "unknown";
		
		// One entry per manual extension, with phone type "unknown", tracked type 5 and the
		// extension as its only line. A failure to load an entry skips it, while a failure to read
		// one of its fields leaves that field's default.
		for (Enumeration mlist = E911ZoneManager.instance().manualEntryElements();mlist.hasMoreElements(); )
		{
			String extn = (String) mlist.nextElement();
			// for each entry, if any exception occurs when reading one entry, we should still collect others
			try
			{
				manEntry = E911ZoneManager.instance().getManualEntry(extn,false);
				// Reset per entry, so no address from the previous entry carries over.
				mac = ip = "";
				ipv6 = "None";
				
			}
			catch (Exception e)
			{
				_tracer.error("Unable to get manual entry for extn "+extn+" and exceptios is "+e.getMessage());
				continue;
			}
			try
			{
				mac  = manEntry.getManualEntryMacAddress ();
			}
			catch (E911AdminException ex)
			{
				_tracer.error("Unable to get Manual Entry Mac Address" + ex.getMessage());
			}
			try
			{
				ip   = manEntry.getManualEntryIPAddress  ();
			}
			catch (E911AdminException ex)
			{
				_tracer.error("Unable to get Manual Entry Ip Address" + ex.getMessage());
			}
			if((ip.equalsIgnoreCase("0.0.0.0")) || (ip == "") || (ip.length()==0))
				ip = "None";
			try
			{
				ipv6   = manEntry.getManualEntryIPv6Address  ();
			}
			catch (E911AdminException ex)
			{
				_tracer.error("Unable to get Manual Entry Ipv6 Address" + ex.getMessage());
			}
			if((ipv6== "") || (ipv6.length() == 0))
				ipv6="None";
			erl = "";
			try
			{
				erl  = manEntry.getERLName();
			}
			catch (Exception e)
			{
				_tracer.error("Unable to get Manual Entry ERL Name" + e.getMessage());		
			}
			String[] extnArr = {extn};
			CERCompletePhoneDetails comPhDet = new CERCompletePhoneDetails();
			comPhDet.setPhoneType(unknownType);
			comPhDet.setMacAddress(mac);
			comPhDet.setIp(ip);
			comPhDet.setERLName(erl);
			comPhDet.setTrackedType(5);
			comPhDet.setExtensions(extnArr);
			comPhDet.setIpv6Address(ipv6);
			manualPhones.addElement(comPhDet);
		}
		return manualPhones;
	}

	/**
	 * Builds the enhanced unlocated list from the unlocated, discrepant and manual phones. 
	 */
	@SuppressWarnings({"unchecked", "unchecked"})
	private void enhanceUnlocatedPhoneList() throws E911AdminException
	{
		 // Merges three sources into unLocatedPhones: the server's unlocated phones, the
		 // database's discrepant entries and the manually configured phones. MACs from the first
		 // two are queried on the server for full details. Each result is annotated with its
		 // configured unlocated ERL and server group, then filtered by the trackable tables, and
		 // manual phones not already present are appended.
		 E911AdminModel.getAllnontrackablephones();
		_tracer.debug("Nontrackablephonetable for unlocatedlist" +E911AdminModel.nontrackphonetable);
		_tracer.debug("trackablephonetable for unlocatedlist" +E911AdminModel.trackablephonetable);
		_tracer.info("E911PortManaget.enhanceUnlocatedPhoneList allPhones: "+allPhones);
		_tracer.info("E911PortManaget.enhanceUnlocatedPhoneList unLocatedPhones BEFORE: "+unLocatedPhones);
		// prepare the other two list first.
		Vector    discrepantList = getDiscrepantPhonesList();
		_tracer.info("E911PortManaget.enhanceUnlocatedPhoneList discrepantList: "+discrepantList);
		Vector    manualPhones   = getManualPhones();
		_tracer.info("E911PortManaget.enhanceUnlocatedPhoneList manualPhones: "+manualPhones);
		
		Vector      unlocMacs = new Vector();
		Iterator    itr = discrepantList.iterator();
		CERCompletePhoneDetails unloc_entry;
		Iterator itr2;
		
		// Discrepant MACs go first; unlocated MACs are added only when not already listed,
		// compared case-sensitively.
		while (itr.hasNext())
		{
			unlocMacs.add(    ((CERUnlocatedPhoneDetails) itr.next()).getMacAddress        ()  );
		}
		_tracer.info("E911PortManaget.enhanceUnlocatedPhoneList MAC Addr of discrepant Phones : "+unlocMacs);
		
		itr = unLocatedPhones.iterator ();
		String                    mac;		
		while (itr.hasNext())
		{
			mac = ((CERUnlocatedPhoneDetails) itr.next()).getMacAddress();				
			if(!unlocMacs.contains(mac))
				unlocMacs.add   (    mac   );
		}
		_tracer.info("E911PortManaget.enhanceUnlocatedPhoneList MAC Addr of discrepant Phones & UnlocatedPhone : "+unlocMacs);
		
		// Ask the CER Server for the details of the discrepant and unlocated phones
		Vector queriedPhones = queryPhones(new Vector(), unlocMacs);
		_tracer.info("E911PortManaget after queryPhones : "+queriedPhones);
		CERUnlocatedPhoneDetails unPhoneDetail;
		CERUnlocatedPhoneDetails disc_entry, servergroup;
		Vector finalVector = new Vector();
		itr2 = queriedPhones.iterator();
		while(itr2.hasNext())
		{
			// The discrepant list is scanned again for each queried phone; the first
			// case-insensitive MAC match supplies the configured unlocated ERL.
			itr = discrepantList.iterator();
			unloc_entry = (CERCompletePhoneDetails) itr2.next();
	
			unPhoneDetail = new CERUnlocatedPhoneDetails(unloc_entry);
			unPhoneDetail.setERLName(unloc_entry.getERLName());
			unPhoneDetail.setLocation(unloc_entry.getLocation());
			// record the ERL audit details
			unPhoneDetail.addERLAuditInfo(unloc_entry.getTrackedType(),unloc_entry.getERLName());
			while (itr.hasNext())
			{
				disc_entry = (CERUnlocatedPhoneDetails) itr.next();
				if (disc_entry.getMacAddress().equalsIgnoreCase(unloc_entry.getMacAddress()))
				{
					_tracer.info("disc_entry.getUnlocatedConfigERLName()"+disc_entry.getUnlocatedConfigERLName());
					unPhoneDetail.setUnlocatedConfigERLName(disc_entry.getUnlocatedConfigERLName());
					break;
				}				
			}
			// The server group comes from the first unlocated entry with the same IPv4 address; a
			// phone with no such entry has no group until the filter below sets the local one.
			Iterator itr3 = unLocatedPhones.iterator();
			while(itr3.hasNext())
			{
				servergroup = (CERUnlocatedPhoneDetails) itr3.next();
				if(servergroup.getIp().equalsIgnoreCase(unloc_entry.getIp()))
				{
					_tracer.info("servergroup.getRemoteServerGroup()"+servergroup.getRemoteServerGroup());
					// A phone belonging to a remote server group gets an explanatory text as its
					// ERL name; otherwise the local server group name is used.
					if(servergroup.getRemoteServerGroup() !=null && !servergroup.getRemoteServerGroup().isEmpty())
					{
						unPhoneDetail.setRemoteServerGroup(servergroup.getRemoteServerGroup());
						unPhoneDetail.setERLName("ERL will be determined based on the configurations in "+servergroup.getRemoteServerGroup());
					}
					else
					{
						_tracer.info("Going to set server group name for unlocated phones");
						unPhoneDetail.setRemoteServerGroup(E911ServerGroupParameters.instance().getServerGroupName());
					}
					break;
				}
			}

			try
			{
				// Same precedence rule as getAllPhonesWithOutNonTrackablePhones; kept phones
				// without a group get the local server group name.
				if(E911AdminModel.nontrackphonetable.containsKey(unPhoneDetail.getIp()))
				{
					if(E911AdminModel.trackablephonetable.containsKey(unPhoneDetail.getIp()))
					{
						CERPhoneDetails precedence = (CERPhoneDetails)E911AdminModel.trackablephonetable.get(unPhoneDetail.getIp());
						CERPhoneDetails precedencenontrackable = (CERPhoneDetails)E911AdminModel.nontrackphonetable.get(unPhoneDetail.getIp());


						// add only if the trackable configuration takes precedence
						if((precedence.getPrecedence()) <= (precedencenontrackable.getPrecedence()))
						{
							if(unPhoneDetail.getRemoteServerGroup() == null || unPhoneDetail.getRemoteServerGroup().isEmpty()) {
								_tracer.info("Going to set server group name for non-trackable ip subnets");
								unPhoneDetail.setRemoteServerGroup(E911ServerGroupParameters.instance().getServerGroupName());
							}
							finalVector.add (unPhoneDetail);
						}		
					}
					_tracer.debug("E911PortManager.enhanceUnlocatedPhoneList:Phone is configured for non trackable. Failed to add to unlocated list");
				}
				else	{
					if(unPhoneDetail.getRemoteServerGroup() == null || unPhoneDetail.getRemoteServerGroup().isEmpty()) {
						_tracer.info("Going to set server group name for trackable ip subnets");
						unPhoneDetail.setRemoteServerGroup(E911ServerGroupParameters.instance().getServerGroupName());
					}
					finalVector.add (unPhoneDetail);
				}
			}
			catch (Exception e)
			{
				_tracer.error("Inside enhanceUnlocatedPhoneList()" + e.getMessage());
			}
			
		}
		
		_tracer.info("E911PortManaget after setting UnlocatedConfigERLName : "+finalVector);
		// Keyed by lowercased MAC so manual entries can be matched; a later phone with the same
		// MAC replaces the earlier one in the map, but both stay in finalVector.
		HashMap unLoc = new HashMap();
		itr = finalVector.iterator();
	
		while(itr.hasNext())
		{
			CERUnlocatedPhoneDetails tempUnlocObject = (CERUnlocatedPhoneDetails) itr.next();
			_tracer.debug("unlocMac :: "+tempUnlocObject.getMacAddress());
			unLoc.put(tempUnlocObject.getMacAddress().toString().toLowerCase(),tempUnlocObject);
		}
		itr2 = manualPhones.iterator();
		while (itr2.hasNext())
		{
			CERCompletePhoneDetails tempManualCompDetail = (CERCompletePhoneDetails) itr2.next();
			CERUnlocatedPhoneDetails tempManualObeject = new CERUnlocatedPhoneDetails(tempManualCompDetail);
			String manualMac = tempManualObeject.getMacAddress().toString().toLowerCase();
			// Manual MACs are lowercased and hyphenated in pairs to match the form of the queried
			// phones, e.g. "001122aabbcc" becomes "00-11-22-aa-bb-cc".
			manualMac = formatToMacAddress(manualMac);
			_tracer.debug("manualMac :: "+manualMac);
			boolean matched = false;
			if(unLoc.containsKey(manualMac))
			{
				CERUnlocatedPhoneDetails tempUnlocObject = (CERUnlocatedPhoneDetails)unLoc.get(manualMac);
				String[] unlocExtns = tempUnlocObject.getExtensions();
				String unlocExtn = "";
				if(unlocExtns != null && unlocExtns.length != 0 && unlocExtns[0] != null)
					unlocExtn = unlocExtns[0];
				_tracer.debug("unlocMac :: "+tempUnlocObject.getMacAddress() + " manualMac :: "+manualMac);
				// A manual entry counts as present only when both the MAC and the first extension
				// agree; the same MAC with another extension is appended as a separate row.
				if(tempManualObeject.getExtensions()[0].equals(unlocExtn))
						matched = true;
			}
			_tracer.debug("Matched for manualMac" + manualMac + " is " +matched);
			if(!matched)
			{
					// Appended manual phones carry their own ERL, location and audit info, plus
					// the local server group.
					tempManualObeject.addERLAuditInfo(tempManualCompDetail.getTrackedType(), tempManualCompDetail.getERLName());
					tempManualObeject.setERLName(tempManualCompDetail.getERLName());
					tempManualObeject.setLocation(tempManualCompDetail.getLocation());
					if(tempManualObeject.getRemoteServerGroup() == null || tempManualObeject.getRemoteServerGroup().isEmpty() ) {
						_tracer.info("Going to set server group name for manual phones");
						tempManualObeject.setRemoteServerGroup(E911ServerGroupParameters.instance().getServerGroupName());
					}
					if(tempManualObeject.getRemoteServerGroup() == null || tempManualObeject.getRemoteServerGroup().isEmpty() ) {
						_tracer.info("Going to set server group name for manual phones");
						tempManualObeject.setRemoteServerGroup(E911ServerGroupParameters.instance().getServerGroupName());
					}
					finalVector.add(tempManualObeject);
			}
		}
		_tracer.info("FINAL ENTRIES of Unlocated List: "+finalVector);
		// The merged list replaces the cached one only after the whole merge completes; an
		// exception earlier leaves the raw server list.
		unLocatedPhones = finalVector;
	}
	
	private Vector queryPhones(Vector manPhoneExtns, Vector discPhoneMacs)
	{
		// Forwards both vectors to the server unchanged and returns its answer as is.
		return SystemUpdateManager.getInstance().queryPhones(manPhoneExtns, discPhoneMacs);
	}

	/*
	 * Returns the status followed by the parameters of all unlocated phones.
	 */
	public Vector getDiscrepancyPhones()
	{
		_tracer.debug("Inside E911PortManager --> getDiscrepancyPhones() pagewise");
		Vector disc = new Vector();
		// The reply holds a success flag, the total twice, the status, the time, then one
		// parameter row per phone, all phones in one reply. On failure the flag is false, the
		// totals are 0 and the time is "".
		if (!unLocatedStatus.equals(s_resultSetOkay))
		{
			_tracer.debug("Tables not properly initalized due to "+unLocatedStatus);
			disc.addElement (new Boolean (false));
			disc.addElement (new Integer (0));
			disc.addElement (new Integer (0));
			disc.addElement (unLocatedStatus);
			disc.addElement ("");			
			return disc;
		}
		disc.addElement (new Boolean (true));
		disc.addElement (new Integer (unLocatedPhones.size()));
		disc.addElement (new Integer (unLocatedPhones.size()));
		disc.addElement(unLocatedStatus);
		disc.addElement(unLocatedTime);

		Iterator itr = unLocatedPhones.iterator();
		while(itr.hasNext())
		{
			CERUnlocatedPhoneDetails unPhone = (CERUnlocatedPhoneDetails) itr.next();
			E911DiscrepancyParams dp = new E911DiscrepancyParams();
			dp.ipAddress = unPhone.getIp();
			dp.ipv6Address= unPhone.getIpv6Address();
			
			String oldmac = unPhone.getMacAddress();
			dp.originalMAC = oldmac;
			String newformedmac = "";
			// For a MAC beginning with "z", the lowercased device name is shown instead, while
			// originalMAC keeps the stored value.
			if(oldmac.startsWith("z"))
			{
				newformedmac = unPhone.getDeviceName().toLowerCase();
				dp.macAddress = newformedmac;
			}
			else
				dp.macAddress = unPhone.getMacAddress();
			
			String [] extn = unPhone.getExtensions();
			// Extensions are separated by spaces.
			for(int i = 0; i < extn.length; i++)
 			    dp.phoneExt = dp.phoneExt + extn [i] + " ";
			// Extensions are joined with single spaces and the trailing space is trimmed, e.g.
			// {1001, 1002} gives "1001 1002" when phoneExt starts empty.
			dp.phoneExt = dp.phoneExt.trim();
			
			dp.serverGroup = unPhone.getRemoteServerGroup();
			dp.zone = unPhone.getERLName();
			dp.unlocatedConfigERLName = unPhone.getUnlocatedConfigERLName();
			dp.erlAuditDetail = unPhone.getERLAuditDetail();
			disc.addElement(dp.getParams());
		}

		return disc;
	}
	
	/*
	 * Assigns the given ERL to the selected discrepant phones.
	 */
	
	public String setDiscrepancyZones(String keys[], String zone) throws Exception 
	{
		_tracer.debug("Inside E911PortManager --> setDiscrepancyZones()");
		String status = "success";
		// An ERL missing from all three zone lists is rejected; the zone cache is refreshed first,
		// so a following call sees ERLs added in the meantime.
		if(E911ZoneManager.instance().isZoneDeleted(zone) &&
				E911ZoneManager.instance().isIntradoZoneDeleted(zone) &&
				E911ZoneManager.instance().isOffPremisesZoneDeleted(zone)) {
			try
			{
				E911ZoneManager.instance().refreshZoneDetails();
			}
			catch (Exception e)
			{
				_tracer.error("Could not contact LDAP :" + e.getMessage());
			}
			
			status = "ERLNotFound";
			return status;
		}
		
		E911Zone zoneObj = E911ZoneManager.instance().getZone(zone,false);
		// Test ERLs cannot be assigned to discrepant phones.
		if(zoneObj != null && zoneObj.getIsTestERL())
		{
			return ("TestERL");
		}
		
		Hashtable ht = new Hashtable();
		try
		{
			HashSet set = new HashSet();
			
			// The keys go into a set, so a repeated key is sent once.
			for (int i = 0; i < keys.length; i++)
				set.add (keys[i]);
			ht.put("ERLNAME",zone);
			ht.put("DISCREPANTLIST",set);
			String [] destId = new String[1];
			destId[0] = "e911.server.e911";
			String sourceId = "e911.servlet.discrepancy";
			
			_tracer.debug("Going to update Runtime(ERL assignment of Discrepancy phones)");
			// One "Modify" event of type "DiscrepancyConfig" carries the ERL name and the key set.
			// The status is the server's answer for the destination, and it stays "success" when
			// the reply has none.
			E911Event evt=new E911Event("",sourceId,"", destId,"",ht,"Modify","DiscrepancyConfig");
			Hashtable htStatus=SystemUpdateManager.getInstance().sendEvent(evt);
			
			if (htStatus.containsKey(destId[0]))
			{
				status = (String) htStatus.get(destId[0]);
			}
			
			if (status.equals ("success"))
				_tracer.info("Runtime updated(ERL assignment of Discrepancy phones)");
			else
				_tracer.error ("Failed to assign ERL to Dicrepancy phone");
			
			return status;
		}
		catch (Exception e)
		{
			_tracer.error ("Failed to assign ERL to Discrepancy phone");
			e.printStackTrace ();
			// The exception's message is returned as the status, which callers compare like any
			// other status string.
			return e.getMessage ();
		}
	}  /* setDiscrepancyZones () */
	
	/**
	 * Static, unlike the other subnet fields, so every instance reads the same phone set.
	 */
	public static TreeSet _ipSubnetPhones = new TreeSet();
	String    _ipSubnetStatus  = "okay";
	String    _ipSubnetTime    = "";
	/**
	 * Subnet and mask of the last fetch; getIPSubnetPhonesPage fetches again only when a request
	 * differs from these.
	 */
	String	  _ipSubnetId = "";
	String	  _ipSubnetMask = "";
	
	public void getAllPhonesForIPSubnet (String networkId, String mask)
	{
		try
		{
			_tracer.info("Going fetch all IP Subnet phones from CERServer for");
			_tracer.info("SubnetID " + networkId + " Mask " + mask);
			String viewphones = "true";
			
			// The third argument is the string "true".
			Vector v = SystemUpdateManager.getInstance().getAllPhonesForIPSubnet (networkId, mask, viewphones);
			// Recorded as soon as the call returns, before the status check, so a failed fetch is
			// not repeated for the same subnet until another subnet is asked for.
			_ipSubnetMask = mask;
			_ipSubnetId = networkId;
			
			if(v != null )
			{
				_ipSubnetStatus = (String)v.elementAt(0);
				if (_ipSubnetStatus.equals(s_resultSetOkay))
				{
					_ipSubnetTime =(String)v.elementAt(1);	
					_ipSubnetPhones = (TreeSet)v.elementAt(2);
					_tracer.info("ipsubnetphones:" +_ipSubnetPhones);
				}
				else
				{
					// A failing status empties the set, while a null reply or an exception changes
					// only the status.
					_ipSubnetTime = "";
					_ipSubnetPhones = new TreeSet();
				}
			}
			else
				_ipSubnetStatus = E911PortManager.SERVER_NOT_RUNNING;
		}
		catch (Exception re) 
		{
			re.printStackTrace();
			_ipSubnetStatus = E911PortManager.SERVER_NOT_RUNNING;
		}
	}  /* getAllPhonesForIPSubnet () */
	
	/**
	 * Given an IP Address, this function returns a byte array
	 */
	
	public byte[] getByteArray (String ipAddress)
	{
		StringTokenizer st = new StringTokenizer (ipAddress, ".", true);
		Vector v = new Vector (8);
		
		while (st.hasMoreTokens ())
		{
			String token = st.nextToken ();
			if (token.equals ("."))
				return null;
			
			int val = 0;
			try
			{
				val = Integer.parseInt (token);
				if (val > 255)
					return null;
				
				v.addElement (new Integer (val));
			}
			catch (NumberFormatException ex)
			{
				ex.printStackTrace ();
				return null;
			}
			
			if (st.hasMoreTokens ())
				st.nextToken ();
		}
		
		byte[] arr = new byte[v.size ()];
		int offset = 0;
		for (Enumeration octets = v.elements (); octets.hasMoreElements (); )
		{
			int octet = ((Integer) octets.nextElement ()).intValue ();
			// Values 128 to 255 are stored as negative bytes, e.g. 255 as -1; readers mask with
			// 0xFF or compare the signed values.
			arr[offset ++] = (byte) octet;
		}
		
		return arr;
	}  /* getByteArray () */
	
	/**
	 *    Returns the subnet associated with an IP Address and Mask
	 **/
	
	public String getSubnetId (byte[] ipAddr, byte[] mask)
	{
		// Arrays of different length give null.
		if (ipAddr.length != mask.length)
			return null;
		
		String netId = "";
		for (int i = 0; i < ipAddr.length - 1; i++)
		{
			byte b = (byte)(mask[i] & ipAddr[i]);
			netId += (b & 0xFF) + ".";
		}
		
		int i = ipAddr.length - 1;
		if (i > 0)
		{
			byte b = (byte)(mask[i] & ipAddr[i]);
			netId += (b & 0xFF);
		}
		
		return netId;
	}  /* getSubnetId () */
	
	
	public Vector getIPSubnetPhonesPage(int startAt, int pageSize, String subnetId, String subnetMask,String status)
	{
		
		// Returns a header (flag, total twice, status, time) followed by the filtered phones of
		// one page of the subnet's phone set; the totals count all phones of the subnet, not the
		// filtered rows.
		_tracer.debug("Inside E911PortManager --> getIPSubnetPhonesPage() pagewise");
		_tracer.debug("Inside E911PortManager --> getIPSubnetPhonesPage(): status is"+status);
		Vector subnet = new Vector();
		 CERIPSubnetPhonesParams sp =null;
		 byte [] phArr = null;
		 LinkedHashMap <String, String[]> cerIPSubnetEntries = new LinkedHashMap <String,String[]> ();
		 String subOldmac ="";
		 String subNewformedmac = "";
		 String []  subExtn =null;
		ArrayList<CERIPSubnetPhonesParams> phoneList = new ArrayList();
		ArrayList<CERIPSubnetPhonesParams> phoneList_subnet = new ArrayList();
		
		// Fetches again only when subnet or mask differs from the last fetch.
		if (!_ipSubnetId.equals(subnetId) || !_ipSubnetMask.equals(subnetMask))
		{
			getAllPhonesForIPSubnet(subnetId, subnetMask);
		}
		
		
		if (!_ipSubnetStatus.equals(s_resultSetOkay))
		{
			_tracer.debug("Tables not properly initalized due to "+_ipSubnetStatus);
			subnet.addElement (new Boolean (false));
			subnet.addElement (new Integer (0));
			subnet.addElement (new Integer (0));
			subnet.addElement (_ipSubnetStatus);
			subnet.addElement ("");
			return subnet;			
		}
		subnet.addElement (new Boolean (true));
		subnet.addElement (new Integer (_ipSubnetPhones.size()));
		subnet.addElement (new Integer (_ipSubnetPhones.size()));
		subnet.addElement(_ipSubnetStatus);
		subnet.addElement(_ipSubnetTime);
		
		//Retrieve the IPSubnet List from table CERIPSubnets
	int i;
		 // Configured IPv4 subnets, ordered from least to most specific mask, each mapped to its
		 // non-trackable flag and mask.
		 cerIPSubnetEntries = loadIPSubnetFromDB();
			//loop through the phone entries
			Iterator itr = _ipSubnetPhones.iterator();
			// Skips startAt-1 phones and then takes up to pageSize; only those are checked against
			// the configured subnets.
			for(i=0; (i < startAt-1) && itr.hasNext(); i++)
				itr.next();
			for (int count = 0; count < pageSize; count++)
			{
				if (!itr.hasNext())
					break;
			
				CERPhoneDetails phDet = (CERPhoneDetails) itr.next();
				 sp = new CERIPSubnetPhonesParams();
				 sp._ipAddress = phDet.getIp();
				subOldmac = phDet.getMacAddress();
				
				if(subOldmac.startsWith("z"))
				{
					subNewformedmac = phDet.getDeviceName().toLowerCase();
					sp._macAddress = subNewformedmac;
				}
				else
					sp._macAddress = phDet.getMacAddress();
				
				 subExtn = phDet.getExtensions();
				for(i = 0; i < subExtn.length; i++)
	 			    sp._phoneExt = sp._phoneExt + subExtn [i] + " ";
				sp._phoneExt = sp._phoneExt.trim();
				
				sp._type = phDet.getPhoneType();
				_tracer.debug("Inside E911PortManager --> getIPSubnetPhonesPage() to get the device name"+phDet.getDeviceName());	
				_tracer.debug("Inside E911PortManager --> getIPSubnetPhonesPage() to get the mac address"+phDet.getMacAddress());
				sp._Devname =  phDet.getDeviceName();
				phArr = getByteArray (phDet.getIp());
				//Iterate through all the map entries, to test if the Ip address is in any of the ranges, get corresponding maskArray
				Iterator mapitr = cerIPSubnetEntries.keySet().iterator();
				while(mapitr.hasNext())
				{
					String subnetid = (String)mapitr.next();
					String [] subnetmask = cerIPSubnetEntries.get(subnetid);
					
					byte [] maskArr1 = getByteArray(subnetmask[1]);
					String temp = getSubnetId(phArr,maskArr1);
					if(subnetid.equalsIgnoreCase(temp))
					{
						_tracer.debug("IP contained in the range");
						if(status.equalsIgnoreCase(subnetmask[0]))
						{
							
							_tracer.debug("Adding the element" + sp);
							phoneList.add(sp);
		
						}
						else if(compareipsubnets(getByteArray(subnetMask),maskArr1) < 0)
						{
							_tracer.debug("Adding the element" + sp);
							phoneList.add(sp);
						
						}
						else
						{
							_tracer.debug("Removing the element" + sp);
							phoneList.remove(sp);
						}
					}	
				}				
				
			}	
			// Copies phoneList without repeats, since several containing subnets can add the same
			// phone.
			Iterator phitr = phoneList.iterator();
			while(phitr.hasNext())
			{
				CERIPSubnetPhonesParams o =(CERIPSubnetPhonesParams) phitr.next();
				_tracer.debug("Adding entries to list ");
				if(!phoneList_subnet.contains(o))
					phoneList_subnet.add(o);
			}
			// Only a non-empty result is appended after the header.
			if(!(phoneList_subnet == null || phoneList_subnet.size() <= 0))
			{
				 _tracer.debug("Adding entries in subnet ");
				subnet.addAll(phoneList_subnet);
			}
			
		return subnet;
	}  /* getIPSubnetPhonesPage () */
	
	
	/*
	 * Builds the display list of the given tracked and manually configured phones
	 */
	public Vector getTrackedPhonesPage(HashMap trackedPhones, HashMap manualPhones)  {

		// Converts tracked phones and manual entries into CERIPSubnetPhonesParams rows, tracked
		// rows first, each group in HashMap key order; the caller's manualPhones map is emptied at
		// the end.
		_tracer.debug( " Inside getTrackedPhonesPage() " );
		_tracer.debug(" TrackedPhones :" + trackedPhones);
		Vector tr_ph = new Vector();
		CERIPSubnetPhonesParams sp;
		HashMap trackedPhoneMap = new HashMap();
		HashMap manualPhoneMap = new HashMap();
		try
		{
			if(trackedPhones!=null)
				{
							Set setOfKeys = trackedPhones.keySet();
							Iterator iterator = setOfKeys.iterator();		 
							while(iterator.hasNext())
								{
									String key = (String) iterator.next( );		
									CERPhoneDetails cerPhDetails = (CERPhoneDetails) trackedPhones.get(key);
									sp = new CERIPSubnetPhonesParams();
									sp._ipAddress = cerPhDetails.getIp();
									
									sp._ipv6Address=cerPhDetails.getIpv6Address();
									// An empty IPv6 address is shown as "None".
									if(sp._ipv6Address.equals(""))
										sp._ipv6Address = "None";
									sp._Devname = cerPhDetails.getDeviceName();
									String devname = cerPhDetails.getDeviceName();
									
									// Device names are shown in upper case.
									if (devname != null)
										sp._Devname = devname.toUpperCase();
									
									
									String subOldmac = cerPhDetails.getMacAddress();
									String subNewformedmac = "";
									
									// Same "z" MAC replacement as the other list builders.
									if(subOldmac.startsWith("z"))
									{
										subNewformedmac = cerPhDetails.getDeviceName().toLowerCase();
										sp._macAddress = subNewformedmac;
									}
									else
										sp._macAddress = cerPhDetails.getMacAddress();
									sp._type = cerPhDetails.getPhoneType();
									
									String [] extn = cerPhDetails.getExtensions();
									 
									for(int i = 0; i < extn.length; i++)
									 sp._phoneExt = sp._phoneExt + extn [i] + " ";
									sp._phoneExt = sp._phoneExt.trim();
									sp._type = cerPhDetails.getPhoneType();
									// One row per MAC; the first phone met for a MAC is kept.
									if(!trackedPhoneMap.containsKey(cerPhDetails.getMacAddress()))
										{
											trackedPhoneMap.put(cerPhDetails.getMacAddress(), sp);
										} 
 									
								}
							
		  Iterator phitr = trackedPhoneMap.keySet().iterator();
		  
		  while(phitr.hasNext())
		  	{
		  		 String macAddr =(String)phitr.next();
		  		 tr_ph.addElement(trackedPhoneMap.get(macAddr));
			  			 
		  	}
	}
			_tracer.debug( "Tracked Phone Map " +trackedPhoneMap );
			_tracer.debug(" Clearing the Tracked Phone Map ");
			trackedPhoneMap.clear();
		}
		catch (Exception e)
			{
			// A failure in the tracked part is logged, and the manual part still runs.
			_tracer.error(" Exception while adding the tracked phones to the tracked vector: " + e .getMessage());
			}
		
		//Adding the manual phones to the vector
		_tracer.debug("Next to add the manual phones to the vector ");
		try {
			if(manualPhones != null)
				{
				 				Set setOfKeys = manualPhones.keySet();
								Iterator iterator = setOfKeys.iterator();		 
								while(iterator.hasNext())
									{
										String key = (String) iterator.next( );
										E911ManualEntry manualEntry = (E911ManualEntry) manualPhones.get(key);
										sp = new CERIPSubnetPhonesParams();
										sp._ipAddress = manualEntry.getManualEntryIPAddress();
										// Missing IPv4 or IPv6 addresses are shown as "None", and
										// the device name is a single space.
										if (sp._ipAddress == null || sp._ipAddress.equals(""))
											sp._ipAddress = "None";
										sp._ipv6Address = manualEntry.getManualEntryIPv6Address();
										if (sp._ipv6Address == null || sp._ipv6Address.equals(""))
											sp._ipv6Address = "None";
										sp._Devname = " ";
										sp._macAddress = manualEntry.getManualEntryMacAddress();
										sp._type = manualEntry.getManualEndpointType();
										sp._phoneExt = manualEntry.getManualEntry();
										// Blank endpoint types become " Manually Configured
										// Phone", leading space included.
										if (sp._type == null || sp._type.trim().length() <=0) 
												sp._type = " Manually Configured Phone";
									if (!manualPhoneMap.containsKey(manualEntry.getManualEntryIPAddress()))
									{										
										
										_tracer.debug("Adding the element" + manualEntry.getManualEntry());
										manualPhoneMap.put(manualEntry.getManualEntry(), sp);
									}
									else if (manualPhoneMap.containsKey(manualEntry.getManualEntryIPAddress()))
									{
										_tracer.debug("Removing the element" + manualEntry.getManualEntryIPAddress());
										manualPhoneMap.remove(manualEntry.getManualEntry());
									}
									
								}
								Iterator phitr = manualPhoneMap.keySet().iterator();
								while(phitr.hasNext())
									{
										String manualEntryKey = (String)phitr.next();
										tr_ph.addElement(manualPhoneMap.get(manualEntryKey));
										}
								}
			
			_tracer.debug(" Clearing the manual phone map ");
			
			// The argument map is emptied, so the caller cannot reuse its contents after this
			// call.
			if (manualPhones != null)
				manualPhones.clear();
			}
		catch (E911AdminException e) {
			_tracer.error(" Exception while adding the manual phones to the tracked vector :" + e.getMessage());
			e.printStackTrace();
		}
		return tr_ph;
	}
	
	/*
	 * Builds the display list of the given non tracked phones
	 */
	public Vector getNonTrackedPhones(HashMap nontrackedPhones)
	{
		_tracer.debug( " Inside getNonTrackedPhonesPage() " );
		// Builds one row per MAC from the given non-tracked phones, with no IPv6 address set, in
		// HashMap key order; an exception before the copy loop leaves the result empty.
		Vector nontr_ph = new Vector();
		CERIPSubnetPhonesParams sp;
		HashMap nonTrackedPhoneMap = new HashMap();
		try
			{
				 if(nontrackedPhones !=null)
					{
					  
					  Set setOfKeys = nontrackedPhones.keySet();
					  Iterator iterator = setOfKeys.iterator();		 
					  while(iterator.hasNext())
					    {
					    	String key = (String) iterator.next( );
					    	CERPhoneDetails cerPhDetails = (CERPhoneDetails) nontrackedPhones.get(key);
					    	sp = new CERIPSubnetPhonesParams();
							sp._ipAddress = cerPhDetails.getIp();
											
							String devname = cerPhDetails.getDeviceName();
							if (devname != null)
									sp._Devname = devname.toUpperCase( );
									
								
								String subOldmac = cerPhDetails.getMacAddress();
								String subNewformedmac = "";
								
								if(subOldmac.startsWith("z"))
									{
										subNewformedmac = cerPhDetails.getDeviceName().toLowerCase();
										sp._macAddress = subNewformedmac;
									}
								else
										sp._macAddress = cerPhDetails.getMacAddress();
										
								sp._type = cerPhDetails.getPhoneType();
										
										
								String [] extn = cerPhDetails.getExtensions();
								for(int i = 0; i < extn.length; i++)
									
									sp._phoneExt = sp._phoneExt + extn [i] + " ";
										
								sp._phoneExt = sp._phoneExt.trim();
								sp._type = cerPhDetails.getPhoneType();
								if(!(nonTrackedPhoneMap.containsKey(cerPhDetails.getMacAddress())))
									{
										_tracer.debug("Adding the element " + cerPhDetails.getMacAddress());
										nonTrackedPhoneMap.put(cerPhDetails.getMacAddress(), sp);
										
									}
					      	}
					
						Iterator phitr = nonTrackedPhoneMap.keySet().iterator();
						while(phitr.hasNext())
							
							{
								  		String macAddr =(String)phitr.next();
								  		nontr_ph.addElement(nonTrackedPhoneMap.get(macAddr));
								}
  							}
			}
			catch (Exception e)
			{
				_tracer.error(" Exception while adding the phones to the non tracked vector: " + e .getMessage());
			}
			_tracer.debug(" Clearing the Non Tracked Phone Map ");
			nonTrackedPhoneMap.clear();
			return nontr_ph;
	}

	private LinkedHashMap <String, String []> loadIPSubnetFromDB ()
	{
			// Reads CERIPSubnets, skips IPv6 rows and maps each IPSubnetID to its isnontrackable
			// value and IPSubnetMask, so a repeated id keeps the last row. It then sorts the ids
			// by mask from least to most specific and returns them in that order.
			LinkedHashMap  <String, String []> subnetIdMap = new LinkedHashMap();
			HashMap <String, String []> tempMap = new HashMap();
			
			ResultSet rs = null;
			String sql = "SELECT CERIPSubnets.* FROM CERIPSubnets";
			
			try {
				rs = CERDBManager.getInstance().read (sql);
				if (rs == null)
					_tracer.debug( "getIPSubnetPhonesPage():Error reading the IP Subnet  Table Records entries");
				
				
				// A null result set leaves the map empty; an exception on one row skips just that
				// row.
				while (rs != null && rs.next ())
					try
					{
						if (rs.getBoolean ("IsIPv6"))
							continue;
						String Tablesubnetid = rs.getString ("IPSubnetID");
						String Tablestatus =  rs.getString ("isnontrackable");
						String Tablesubnetmask = rs.getString ("IPSubnetMask");
						
						String [] array = {Tablestatus,Tablesubnetmask};
						
						tempMap.put(Tablesubnetid, array);
						
					}
					catch (Exception ex)
					{
						ex.printStackTrace (); 
					}	
			}
			catch (SQLException ex)
			{
				_tracer.debug( "getIPSubnetPhonesPage():SQL Exception while reading resultset  : " + ex);
				_tracer.debug(_tracer.getStackTrace(ex));
			}
			catch (E911AdminException ex){
				_tracer.debug( "getIPSubnetPhonesPage():Exception while reading the911 IP Subnet Table Records from Database:" + ex);
				_tracer.debug(_tracer.getStackTrace(ex));
			  }
			finally
			{
				// The connection behind the result set is released even when reading failed.
				try
				{	if (rs != null)
						CERDBManager.getInstance().releaseConnection (rs);
				}
				catch (E911AdminException ex){
					_tracer.debug(_tracer.getStackTrace(ex));
				}
			}
			
			//sort the subnets in ascending order of subnet mask to bind the subnets in range
			
			int subnetIDCount = tempMap.size();
			String [] subMaskArray = new String[subnetIDCount];
			Iterator<String> itr = tempMap.keySet().iterator();
			int i = 0;
			while(itr.hasNext())
			{
				String subnetid = itr.next();
				String subMask = tempMap.get(subnetid)[1];
				// Joins id and mask with "_" for sorting; the splits below take [0] as the id and
				// [1] as the mask, so this relies on neither containing "_".
				subMaskArray[i] = subnetid +"_"+subMask;
				i++;
			}
			int lenD = subMaskArray.length;
			String tmp = "";
			for(int l = 0; l < lenD; l++)
				{
				for(int j = lenD-1;j >= l+1; j--)
					{
						String t1 = subMaskArray[j];
						String t2 = subMaskArray[j-1];
						String [] ent1 = t1.split("_");
						String [] ent2 = t2.split("_");
						String arg1 = ent1[1];
						String arg2 = ent2[1];
						if(compareipsubnets(getByteArray(arg1), getByteArray(arg2)) > 0)
							{
							tmp = subMaskArray[j];
							subMaskArray[j] = subMaskArray[j-1];
							subMaskArray[j-1] = tmp;
							}
					}
				}
			
			_tracer.debug(" ==========   Ordered Array ============");
			for(int k =0; k < subMaskArray.length; k++)
			{
				String entry = subMaskArray[k];
				String [] arry = entry.split("_");
				String subnetId = arry[0];
				String [] submask_status = tempMap.get(subnetId);
				// The LinkedHashMap keeps this insertion order for callers.
				subnetIdMap.put(subnetId,submask_status);
				_tracer.debug(entry);
			}
			
			return subnetIdMap;
		}
	public int compareipsubnets (byte[] b1, byte[] b2)
	{
		for (int k = 0; k < 4; k++)
		{
			if (b1[k] == b2[k])
				continue;
			if (b1[k] == 0)
				return 1;
			
			if (b2[k] == 0)
				return -1;
			
			if (b1[k] > b2[k])
				return -1;
			else
				return 1;
		}
		return 0;
	}  /* compareipsubnets () */
	
	public Vector getPhones (String extn)
	{
		Vector list = SystemUpdateManager.getInstance().getAllMacsForExtension(extn);
		// A null reply means the server could not be contacted; an empty vector is returned so
		// callers need no null check.
		if (list == null)
		{
			_tracer.info("CERServer could not be contacted");
			list = new Vector();
		}
		return list;
	}  /* getPhones () */
	public Vector getSimilarExtnPhones (String extn)
	{
		Vector list = SystemUpdateManager.getInstance().getAllMacsForSimilarExtension(extn);
		// As in getPhones, a null reply becomes an empty vector, and only the log tells it apart
		// from no matches.
		if (list == null)
		{
			_tracer.info("CERServer could not be contacted");
			list = new Vector();
		}
		return list;
	}  /* getSimilarExtnPhones () */
	private String formatToMacAddress(String str) { 
		if(str == null || str.trim().length() == 0)
			return str;
		String s1;
		char buf[] = str.toCharArray();
		StringBuffer temp = new StringBuffer(buf.length + 10);
		int count = 0;
		// Inserts a hyphen after every second character except at the end: "001122aabbcc" gives
		// "00-11-22-aa-bb-cc" and "abc" gives "ab-c"; null or blank input comes back unchanged.
		for (int i = 0; i < buf.length; i++) {
			temp.append(buf[i]);
			if (++count == 2 && i != buf.length - 1) {
				temp.append('-');
				count = 0;
			}
		}
		s1 = temp.toString();
		return s1.trim();
	}  /* formatToMacAddress()*/

	
}  /* class E911PortManager */
