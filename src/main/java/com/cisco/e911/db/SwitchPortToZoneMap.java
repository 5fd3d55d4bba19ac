/*
 * Keeps one shared tree that maps each switch port to the zone (ERL) it belongs to. The root's
 * children are keyed by switch IP, their children by module id, and the leaves by port id, with
 * each leaf carrying a zone name. The tree is built from the zone manager's zone and Intrado zone
 * lists by createZonePortTree, which runs through init or refresh, and is then edited in place by
 * addNode, deleteNode and removeZonePortMapForZone. getZoneForNode answers lookups.
 * writeSwitchPortInfoForSwitch pushes one switch's ports for one zone back to the switch manager,
 * or deletes that switch record when no port is left. instance() also creates the tracer lazily,
 * and the logging methods rely on that.
 */
package com.cisco.e911.db;

import com.cisco.e911.common.CERSwitchPortIdentifier;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;
import com.objectspace.jgl.OrderedSetIterator;

import java.lang.reflect.Array;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

public class SwitchPortToZoneMap {
    protected static E911TracerLog _tracer = null;
    protected static String SUBFACILITY_NAME = "CER_CALLENGINE";
	/**
	 * Root of the live tree; createZonePortTree replaces it wholesale, and the other mutators edit
	 * it in place.
	 */
	protected E911Node _rootNode = new E911Node(E911Node.ROOT_NODE,"ROOT");
	/**
	 * Static, so it governs the single instance; once true, init does nothing until refresh clears
	 * it.
	 */
	private static boolean _initialised = false;
	private static final SwitchPortToZoneMap _instance = new SwitchPortToZoneMap();
	
	/**
	 * True only while refresh is rebuilding the tree, so callers can tell a rebuild is under way.
	 */
	public static boolean isRefresh() {
		return refresh;
	}

	private static boolean refresh = false;

	private SwitchPortToZoneMap() {	}
	
	public static SwitchPortToZoneMap instance() {
		if(_tracer == null) {
			_tracer = E911Tracer.getInstance().newTracer(SUBFACILITY_NAME);
		}
		return _instance;
	}
	
	/**
	 * Builds the tree at most once; later calls return at once until refresh resets _initialised.
	 */
	public synchronized void init() {
		if(!_initialised) {
			createZonePortTree();
			_initialised = true;
		}
		
	}
	
	/**
	 * Forces a rebuild by clearing _initialised before calling init. The refresh flag is reset on
	 * both the normal and the failing path, and any exception is wrapped in an E911AdminException
	 * carrying its text.
	 */
	public synchronized void refresh() throws E911AdminException{
		refresh = true ;
		_initialised = false;
		try{
			init();
		}catch(Exception e){
			refresh = false ;
			throw new E911AdminException("Switch port to zone map Refresh failed :  "+e);
		}
		refresh = false ;
	}
	
	/**
	 * @param oldERL ERL name for which the switch ports details need to be removed.
	 */
	public synchronized void removeZonePortMapForZone(String oldERL){

		// A null ERL is a no-op. Otherwise each port node under each module of each switch whose
		// ERL name equals oldERL is deleted, and every visited node is printed to standard output.
		if(oldERL == null) return;
		E911Node rootNode = _rootNode;
		printTree();
		for (Enumeration switchList = rootNode.getChildren().elements();
			 switchList.hasMoreElements();) {
			E911Node switchNode = (E911Node)switchList.nextElement();
			System.out.println(switchNode);
			for (Enumeration modulesList = switchNode.getChildren().elements();
				 modulesList.hasMoreElements();) {
				E911Node moduleNode = (E911Node)modulesList.nextElement();
				System.out.println(moduleNode);
				for(Enumeration portList =  moduleNode.getChildren().elements();
					portList.hasMoreElements();){

					E911Node portNode = (E911Node)portList.nextElement();
					System.out.println(portNode);
					if(oldERL.equals(portNode.getERLName())){
						//delete node
						portNode.deleteRecursively(portNode);
					}
				}
			}
		}
	}
	
	public void printTree(){
		_rootNode.printTree();
	}
	
	/**
	 * Hands the port to the root's addNode with the zone as its ERL; returns false only when there
	 * is no root.
	 */
	public synchronized boolean addNode(String zone, String IP, String mid, String pid) {
		if(_rootNode != null){
			_rootNode.addNode(IP, mid, pid, zone);
			return true;			
		} else {
			return false;
		}
		
	}
	
	/**
	 * Looks the zone up first so it can be returned. When the port maps to no zone (empty result),
	 * nothing is deleted, an info line is logged and an empty string is returned.
	 */
	public synchronized String deleteNode(String IP, String mid, String pid) {
		String zone = getZoneForNode(IP, mid, pid);
		if (zone.trim().equals("")) {
			_tracer.info("Node with IP: "+IP+" Module: "+mid+" Port: "+pid+" could not be deleted ");
			return "";
		}
		_rootNode.deleteNode(IP, mid, pid);
		return zone;
	}
	
	/**
	 * Deletes without looking the port up and returns the caller's zone unchanged, whether or not
	 * the port was in the tree.
	 */
	public synchronized String deleteNode(String zone, String IP, String mid, String pid) {
		_rootNode.deleteNode(IP, mid, pid);		
    	return zone;
	}
    
    /**
     * Recreate the tree inside the Singleton Object
     */
	protected void createZonePortTree() {
		// Built in a local root and assigned to _rootNode only at the end, so lookups keep seeing
		// the old tree until the new one is complete.
		E911Node node = new E911Node(E911Node.ROOT_NODE,"ROOT");
		ArrayList al =  new ArrayList();
		
		// Zone and Intrado zone names are gathered into one list and handled alike.
		for(Enumeration zones = E911ZoneManager.instance().zoneElements();zones.hasMoreElements();){
			al.add(zones.nextElement());
		}
		for(Enumeration zones = E911ZoneManager.instance().IntradoZoneElements();zones.hasMoreElements();){
			al.add(zones.nextElement());
		}

		for(Iterator itr = al.iterator();itr.hasNext();) { 
			String zone = (String) itr.next();
			for (Enumeration e  = E911ZoneManager.instance().switchElements(zone); e.hasMoreElements();){
				try {
					String switchId = (String) e.nextElement();
					E911Switch switchObj = E911ZoneManager.instance().getSwitch(switchId, zone, false);
					// Switches the manager cannot return are skipped.
					if(switchObj == null) continue;
					String[] ports = switchObj.getSwitchPorts(); 
					String switchIp = switchObj.getSwitchIP();
					for (int i =0;i< Array.getLength(ports);i++) {
						// Each port entry is split into module and port ids by
						// CERSwitchPortIdentifier and added under the switch IP with the current
						// zone.
						String portEntry = ports[i].trim();
						String moduleID = CERSwitchPortIdentifier.extractModuleId(portEntry);
						String portID = CERSwitchPortIdentifier.extractPortId(portEntry);          
						node.addNode(switchIp, moduleID, portID, zone);
					} 
				}
				catch (E911AdminException ex) {
					// A failure on one switch is logged or printed and the loop moves on, so the
					// tree is still built, just without that switch's ports.
					_tracer
					.error("Exception on getting switch data while creating tree:  "
							+ ex);
					ex.printStackTrace();
				}
				catch(Exception ex){
					ex.printStackTrace();
				}
			}

		}// end of zone iteration
			
		_rootNode = node;
	}
	  
    
	/**
	 * Walks from the root to the switch by IP, then to the module by mid. If pid parses as an int,
	 * the zone comes from the first port node whose isInRange accepts that number; if not, pid is
	 * looked up as a child name. For example, pid "7" is tested against each port node in turn,
	 * while pid "7a" throws NumberFormatException and is matched by name. An empty string means no
	 * match.
	 */
	public synchronized String getZoneForNode(String IP, String mid, String pid) {
		E911Node child;
		String zone = "";
		if( (child = _rootNode.getChild(IP)) != null) {
			if((child = child.getChild(mid)) != null) {
				try {
					int portid = Integer.parseInt(pid);
					E911Node node;
					for (Enumeration children = child._children.elements();
						 children.hasMoreElements(); ) {
						node = (E911Node) children.nextElement();
						if (node.isInRange(portid)) {
							return node.getERLName();
						}
					}
				} 
				catch (NumberFormatException ex) {
					ex.printStackTrace();
					if((child = child.getChild(pid)) != null) {
						return child.getERLName();
					}
				}
			}
		}
		return zone;
	}
	
	
	/**
	 * Removes the switch keyed by IP from the tree only; stored switch records are not touched
	 * here.
	 */
	public synchronized void deleteSwitch(String IP) {
		_tracer.info("Into delete Switch. About to delete entries of switch: "+IP+" from tree");
		_rootNode.deleteNode(IP);

	}
	
	/**
	 * Resolves the host to all of its addresses. For each address and each zone from zoneElements,
	 * it fetches and deletes that switch record through the switch manager. A failure for one zone
	 * is printed and the next zone is tried; a failure to resolve the host is only logged.
	 */
	public void updateDeletedSwitchPortInfoForSwitch(String IP){
		try{
			InetAddress[] addr = InetAddress.getAllByName(IP);
			for(int i = 0 ;i< Array.getLength(addr);i++){
				E911Switch switchNode;
				String IpAddr = addr[i].getHostAddress();
					for (Enumeration e = E911ZoneManager
					.instance().zoneElements(); e.hasMoreElements();) {
						String name = (String) e.nextElement();
						try {
							switchNode = E911SwitchManager.instance().getSwitch(IpAddr,name,false);
							E911SwitchManager.instance().deleteSwitch(switchNode);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
				}
			
			}
		 }catch(Exception e){
			_tracer.error("could not find nodes for the switch host "+IP+" : "+e);
		 }
				
	}
	
	public void writeSwitchPortInfo(){
	}
	
	/**
	 * Writes back the ports of one switch that belong to one zone. Ports whose ERL name equals
	 * zone are collected as module/port strings (module "2" with port "5" gives "2/5") and saved
	 * as the switch's port list. If the switch is absent from the tree or has no port in that
	 * zone, the switch record for that zone is deleted instead. Only directory connection failures
	 * are rethrown; other save or delete errors are logged and printed.
	 */
	public void writeSwitchPortInfoForSwitch(String IP, String zone) throws E911AdminException{
		_tracer.info("About to write switch Info of "+IP+" under zone:  "+zone);
		E911Node node = _rootNode.getChild(IP); 
		E911Switch switchNode = null;
		boolean deleteNode = false;
		Vector test = new Vector();
		if(node != null) {
			_tracer.debug("node is present in tree");
			switchNode = E911SwitchManager.instance().getSwitch(node.getName(),zone, true);
			// These are JGL iterators: get reads the current element, and advance must be called
			// on each pass or the loop never ends.
			for (OrderedSetIterator iter1 = node._children.begin(); iter1.hasMoreElements();) {
				E911Node modNode = (E911Node) iter1.get();
				String modID = modNode.getName();
				for (OrderedSetIterator iter2 = modNode._children.begin(); iter2.hasMoreElements();) {

					E911Node portNode = (E911Node) iter2.get();					
					if(portNode.getERLName().equals(zone)) {
						test.addElement(modID+"/"+portNode.getName());						
					}
					iter2.advance();
				}
				iter1.advance();
			}				
			if(test.size() > 0) { 
				
				String[] str = new String[test.size()];
				test.copyInto(str);
				switchNode.setSwitchPorts(str);
				switchNode.setSwitchIP(node.getName());
				try{
					E911SwitchManager.instance().saveSwitchDetails(switchNode);
				}catch(E911AdminException ex){
					_tracer.error("Exception while writing switch info for switch "+IP+" in zone "+zone+" :  "+ex);
					if(ex.isDirConFailure()){
						throw ex;
					}
					ex.printStackTrace();
				}
			} else {
				_tracer.info("node with IP  "+IP+" and Zone "+zone+" has no ports");
				deleteNode = true;
			}
		}else{
			_tracer.info("node with IP  "+IP+" is absent in tree");
			deleteNode = true;
		}
		if(deleteNode){
			
			try{
				switchNode = E911SwitchManager.instance().getSwitch(IP,zone, false);
				E911SwitchManager.instance().deleteSwitch(switchNode);
			}catch(E911AttributeRepositoryException ex){
				_tracer.error("Exception while deleting switch info for switch "+IP+" in zone "+zone+" :  "+ex);
				if(ex.isDirConFailure()){
					throw new E911AdminException("Exception while deleting switch info for switch "+IP+" in zone "+zone+" :  "+ex,
							ex.getState());
				}
				ex.printStackTrace();
			}catch(E911AdminException ex){
				_tracer.error("Exception while deleting switch info for switch "+IP+" in zone "+zone+" :  "+ex);
				if(ex.isDirConFailure()){
					throw ex;
				}
				ex.printStackTrace();
			}
		}
	}
    
	public static void main(String[] args) {
	}
}
