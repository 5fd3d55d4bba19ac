package com.cisco.e911.aggregator.systemadmin;

import com.cisco.e911.aggregator.Aggregator;
import com.cisco.e911.aggregator.DiscoveryEngineParams;
import com.cisco.e911.aggregator.EngineDataStore;
import com.cisco.e911.aggregator.locatePhone.CERPhoneLocationDetails;
import com.cisco.e911.aggregator.locatePhone.CerPhoneLocationTracker;
import com.cisco.e911.aggregator.serverCluster.CERClusterUpdateManager;
import com.cisco.e911.aggregator.softphone.CERSoftPhoneUpdateManager;
import com.cisco.e911.common.CERDataStoreIf;
import com.cisco.e911.common.CERPhoneDetails;
import com.cisco.e911.common.CERPortDetails;
import com.cisco.e911.common.CERPortNameInfo;
import com.cisco.e911.common.CERSwitchPortIdentifier;
import com.cisco.e911.db.SwitchPortToZoneMap;
import com.cisco.e911.server.main.SubsystemManager;
import com.cisco.e911.systemadmin.E911PhoneParams;
import com.cisco.e911.systemadmin.E911SearchObj;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.nm.util.MacAddress;

import java.lang.reflect.Array;
import java.text.DateFormat;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

/**
* This class provides Search methods for the System Administrator Module.
*/
public class CERSearchMethods
{

    protected static String SUBFACILITY_NAME = "CER_SYSADMIN";

    private static E911TracerLog _tracer = E911Tracer.getInstance().newTracer(
            SUBFACILITY_NAME);

    /**
     * The instance is created when the class loads, so instance() needs no locking and never
     * returns null.
     */
    private static CERSearchMethods _instance = new CERSearchMethods();

    /**
    * Private constructor for  Singleton model.
    */
    private CERSearchMethods()
    {

    }

    /**
    * Static method to return the populated instance.
    * @return populated instance of this class
    */
    public static CERSearchMethods instance()
    {
        return _instance;
    }

    /** This method handles the various types of searches required by the
    *  Admin client.The various searches are <br>
    * a. Phone Based Search--this is handled by <code>searchFromPhoneTable</code>
    *   method <br>
    * b. Port Based Search--this is handled by <code>searchFromPortTable</code>
    *   method, which also serves all other searches <br>
    * @param searchList  Vector of E911SearchObj Objects containing the attributes
    *  <br> fieldName,SearchKey and searchType of each search criteria set by the
    * Admin user <br>
    * @param mode switch to indicate the type of match: 0 for all, 1 for any <br>
    * @return  Vector containing the status String "Okay", the time stamp String
    * and the TreeMap containing the result <br>
    * or a single status String if the result exceeds the maximum limit
    * OR when table(s) in aggregator are found modified
    * OR when the subsystems are not initialized
    * OR when discovery hasn't yet been completed
    */
    public Vector searchForPorts(Vector searchList, int mode)
    {
        Vector result = new Vector();
        // if all the subsystems in the server are initialized then proceed else
		// return with back status straight away
        SubsystemManager mgr = SubsystemManager.getInstance();
        if (!mgr.allSubsystemsInitialized()) {
            _tracer.info("All subsystems not initialized !");
            // Each failed precondition returns a one-element Vector holding only the status
            // string.
            result.addElement("ServerNotInitalized");
            return result;
        }

        if (!Aggregator.instance().isInitialDiscoveryComplete()) {
            _tracer.info("First discovery not yet completed");
            result.addElement("discoveryNotDone");
            return result;
        }

        if (Aggregator.instance().isModified()) {
            _tracer.info("Aggregator tables are being modified");
            result.addElement("tablesModifed");
            return result;
        }
        // The timestamp is taken before the scan so that a change during the scan can be detected
        // below.
        Date timeStamp = Aggregator.instance().getTimeStamp();
        // A mode other than 0 or 1 leaves howToSearch at "PortBased", and the port search then
        // returns an empty map.
        Hashtable ht = analyseSearchConditions(searchList, mode);
        String str = (String) ht.get("Matches");
        TreeMap resultSet = new TreeMap();
        try {
            if (!(str.equals("No"))) {
                str = (String) ht.get("howToSearch");
                _tracer.info("After anlysis :" + ht);
                // Any value other than "PhoneBased", including "ERLBased", runs the port table
                // scan.
                if ("PhoneBased".equals(str)) {
                    resultSet = searchFromPhoneTable(ht, mode);
                }
                else {
                    resultSet = searchFromPortTable(ht, mode);
                }
            }

        }
        catch (E911AdminException aex) {
            // if exception is thrown then return back with appropriate result
			_tracer.info("Search result exceeded the maximum limit");
            result.addElement("resultSetLimitExceeded");
            _tracer.error(_tracer.getStackTrace(aex));
            return result;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            _tracer.info("Aggregator tables are being modified");
            result.addElement("tablesModifed");
            return result;
        }
        // This is an identity comparison. If the aggregator's timestamp object changed while the
        // scan ran, or a modification is in progress now, the result is discarded as possibly
        // inconsistent.
        if( timeStamp!=Aggregator.instance().getTimeStamp() || Aggregator.instance().isModified())
        {
          _tracer.info("Aggregator tables are being modified");
          result.addElement("tablesModifed");
          return result;
        }   
        // The date is formatted with the default locale's long date and time styles.
        String timeStr = DateFormat.getDateTimeInstance(DateFormat.LONG,
                DateFormat.LONG).format(timeStamp);
        result.addElement("Okay");
        result.addElement(timeStr);
        result.addElement(resultSet);
        if (_tracer.isDebugEnabled()) {
            _tracer.debug(resultSet);
        }
        return result;
    }

    /**
     * This gathers the stores of local discovery engines, intra-cluster remote engines and the
     * soft phone engine. The HashSet drops a store added twice and gives no fixed order, so scans
     * visit stores in arbitrary order.
     */
    public HashSet getDataStoreList()
    {
    	
        HashSet dataList = new HashSet();
        // get data stores of discovery engines and add it to dataList
        Object[] discEngines = Aggregator.instance().getArrayOfEngineList();
        for (int i = 0; i < Array.getLength(discEngines); i++) {
            DiscoveryEngineParams engine = (DiscoveryEngineParams) discEngines[i];
            dataList.add(engine.getDataStore());
        }
        // get data stores of intra cluster remote engines and add it to dataList   
        Vector clusterDataList = CERClusterUpdateManager.instance()
                .getIntraClusterDataStoreList();
        Enumeration enumeration = clusterDataList.elements();
        while (enumeration.hasMoreElements()) {
            dataList.add((CERDataStoreIf) enumeration.nextElement());
        }
        // get data store of soft phone engine and add it to dataList
        dataList.add(CERSoftPhoneUpdateManager.instance().getDataStore());
        return dataList;
    }

    /** This method handles Zone based searches. It currently returns an
    * empty result <br>
    * @param ht Hashtable object containing the search vectors
    * under Keys "PhoneSearch", "PortSearch" and "ERLSearch"
    * <br>
    * @return  empty Port Map <br>
    * @exception E911AdminException if the result exceeds maximum limit <br>
    */
    public TreeMap searchFromERLTree(Hashtable ht, int mode)
            throws E911AdminException
    {
        _tracer.debug("Doing ERL Based Search");
        return new TreeMap(new CERSwitchPortIdentifier());
    }

    /** This method handles Phone Based searches.It implements a linear search
    * on the phone table information <br>
    * @param ht  Hashtable object containing the search vectors
    * under Keys "PhoneSearch", "PortSearch" and "ERLSearch"
    * <br>
    * @return  Set containing Port Map with matching entries <br>
    * @exception E911AdminException if the result exceeds maximum limit <br>
    */
    public TreeMap searchFromPhoneTable(Hashtable ht, int mode)
            throws E911AdminException
    {
        _tracer.debug("Doing Phone Based Search " + System.currentTimeMillis());

        TreeMap resultSet = new TreeMap(new CERSwitchPortIdentifier());
        E911SearchObj mapObj = new E911SearchObj();
        mapObj.fieldCode = 100;
        E911SearchObj[] functionCodes = null;
        Vector phoneSearchList = (Vector) ht.get("PhoneSearch");
        Vector portSearchList = (Vector) ht.get("PortSearch");
        Vector erlSearchList = (Vector) ht.get("ERLSearch");

        // One extra slot holds the mapping marker, so 2 phone, 1 port and 0 zone conditions give
        // an array of 4.
        functionCodes = new E911SearchObj[phoneSearchList.size()
                + portSearchList.size() + erlSearchList.size() + 1];

        int offset = 0;
        Enumeration enumeration = phoneSearchList.elements();
        while (enumeration.hasMoreElements()) {
            functionCodes[offset++] = (E911SearchObj) enumeration
                    .nextElement();
        }
        // The marker with fieldCode 100 must come after the phone conditions and before the port
        // and zone ones. Cases 4 to 6 read portID and portDet, which hold only placeholders until
        // the marker fills them from the phone's located port.
        functionCodes[offset++] = mapObj; // Command to map from Phone Table
		// to Port Table information
        enumeration = portSearchList.elements();
        while (enumeration.hasMoreElements()) {
            functionCodes[offset++] = (E911SearchObj) enumeration
                    .nextElement();
        }
        enumeration = erlSearchList.elements();
        while (enumeration.hasMoreElements()) {
            functionCodes[offset++] = (E911SearchObj) enumeration
                    .nextElement();
        }
        if (mode == 0) {
            resultSet = phoneTableAll(functionCodes);
        }
        else
            if (mode == 1) {
                resultSet = phoneTableAny(functionCodes);
            }
        _tracer.debug("End PhoneBased search " + System.currentTimeMillis());

        return resultSet;
    }

    /**
     * Mode 0 over the phone tables: a phone is kept only if every condition holds, and the first
     * failing condition ends its checks.
     */
    public TreeMap phoneTableAll(E911SearchObj[] functionCodes)
            throws E911AdminException
    {

        int numberOfEntries = 0;
        boolean rejected = false;
        String engineID;
        TreeMap resultSet = new TreeMap(new CERSwitchPortIdentifier());

        HashSet dataList = getDataStoreList();
        Iterator itr = dataList.iterator();
        while (itr.hasNext()) {
            CERDataStoreIf store = (CERDataStoreIf) itr.next();
            HashMap unlocatedPhones = store.getUnlocatedPhoneEntries();
            HashMap phoneTable = store.getPhoneInfo();
            Iterator phItr = phoneTable.entrySet().iterator();
            // traverse through the phone table
            while (phItr.hasNext()) {
                rejected = false;
                Map.Entry mph = (Map.Entry) phItr.next();
                String mac = (String) mph.getKey();
                engineID = "local";
                // A MAC listed as unlocated with a null engine ID is skipped. With a non-null ID,
                // the port is looked up in that engine's store. Otherwise the phone's own store is
                // used, marked "local".
                if (unlocatedPhones.containsKey(mac)) {
                    engineID = (String)unlocatedPhones.get(mac);
                    // Skip if engineID is null in unlocated phone list
                    if (engineID == null) {
                        // This phone is not located 
                        continue;
                    }
                }
                CERPhoneDetails phoneDet = (CERPhoneDetails) mph
                        .getValue();
                // avoid this entry if it is a conflict entry
                if (Aggregator.instance().isConflictEntry(mac,phoneDet.getTrackedDeviceName())) {
                    continue;
				}
                CERPortDetails portDet = new CERPortDetails();
                // This fills the details object, which is shared with the store's table, from the
                // table key. MAC matching and port lookup read getMacAddress().
                phoneDet.setMacAddress(mac);
                CERSwitchPortIdentifier portID = new CERSwitchPortIdentifier(
                        "", "", -1);
                for (int i = 0; i < functionCodes.length; i++) {
                    switch (functionCodes[i].fieldCode) {
                    case 1:
                        if (!search(phoneDet.getMacAddress(),
                                functionCodes[i])) {
                            rejected = true;
                            // Setting i past the end stops the loop after this case, so later
                            // conditions are not evaluated.
                            i = functionCodes.length;
                        }
                        break;
                    case 2:
                        if (!search(phoneDet.getPhoneType(),
                                functionCodes[i])) {
                            rejected = true;
                            i = functionCodes.length;
                        }
                        break;
                    case 3:
                        // get all the extensions of a phone and search per
						// each extension
                        String[] extn = phoneDet.getExtensions();

                        boolean allFailure = true;
                        for (int q = 0; q < extn.length; q++) {
                            if (search(extn[q], functionCodes[i])) {
                                allFailure = false;
                                break;
                            }
                        }
                        if (allFailure) {
                            rejected = true;
                            i = functionCodes.length;
                        }
                        break;
                    case 4:
                        if (!search(portID.getIp(), functionCodes[i])) {
                            rejected = true;
                            i = functionCodes.length;
                        }
                        break;
                    case 5:
                        String mpID = portDet.getIfName();
                        if (!search(mpID, functionCodes[i])) {
                            rejected = true;
                            i = functionCodes.length;
                        }
                        break;
                    case 6:
                        if (!search(portDet.getERLName(),
                                functionCodes[i])) {
                            rejected = true;
                            i = functionCodes.length;
                        }
                        break;
                    case 100:
                        Vector v = mapPhoneToPortDetails(phoneDet, store,engineID);
                        portID = (CERSwitchPortIdentifier) v
                                .elementAt(0);
                        portDet = (CERPortDetails) v.elementAt(1);
                        // A phone with no located port fails a mode 0 query, since every condition
                        // must hold.
                        if (portID == null) {
                            rejected = true;
                            i = functionCodes.length;
                        }
                        break;

                    default:
                    }

                }
                // if  the phone entry is not rejected (i.e it satisfies conditions in query)  and port information is not null add info to resultSet.
                if (!rejected) {
                    
                    // The limit is checked before the add, so with maxAllowed 1000 the 1001st
                    // accepted entry throws. Entries that replace an existing key still count.
                    if (numberOfEntries == CERSearchMethods.maxAllowed) {
                        // exception is thrown if resultSet exceeds maximum
                        // Limit
                        throw new E911AdminException(
                                "Limit Exceeded. Maximum allowed = "
                                        + CERSearchMethods.maxAllowed
                                        + " ports");
                    }
                    if (portID != null) {
                        numberOfEntries++;
                        // Keys are ordered by the CERSwitchPortIdentifier comparator. Two phones
                        // on the same port leave only the last one's details.
                        resultSet.put(portID, portDet);
                    }
                    else {
                        _tracer
                                .info("Port Info cannot be found for Phone "
                                        + phoneDet);
                    }
                }
            }
        }

        return resultSet;
    }

    /**
     * Mode 1 over the phone tables: a phone is kept once any condition holds, and the first match
     * ends its checks.
     */
    public TreeMap phoneTableAny(E911SearchObj[] functionCodes)
            throws E911AdminException
    {
        int numberOfEntries = 0;
        boolean selected = false;
        boolean mapped = false;
        String engineID;
        TreeMap resultSet = new TreeMap(new CERSwitchPortIdentifier());

        HashSet dataList = getDataStoreList();
        Iterator itr = dataList.iterator();
        while (itr.hasNext()) {
            CERDataStoreIf store = (CERDataStoreIf) itr.next();
            HashMap unlocatedPhones = store.getUnlocatedPhoneEntries();
            HashMap phoneTable = store.getPhoneInfo();
            Iterator phItr = phoneTable.entrySet().iterator();
            // traverse through the phone table
            while (phItr.hasNext()) {
                selected = false;
                mapped = false;
                Map.Entry mph = (Map.Entry) phItr.next();
                String mac = (String) mph.getKey();
                engineID = "local";
                if (unlocatedPhones.containsKey(mac)) {
                    engineID = (String)unlocatedPhones.get(mac);
                    // Skip if engineID is null in unlocated phone list
                    if (engineID == null) {
                        // This phone is not located 
                        continue;
                    }
                }
                CERPhoneDetails phoneDet = (CERPhoneDetails) mph
                        .getValue();
                // avoid this entry if it is a conflict entry
                if (Aggregator.instance().isConflictEntry(mac,phoneDet.getTrackedDeviceName())) {
                    continue;
				}
                CERPortDetails portDet = new CERPortDetails();
                phoneDet.setMacAddress(mac);
                CERSwitchPortIdentifier portID = new CERSwitchPortIdentifier(
                        "", "", -1);
                for (int i = 0; i < functionCodes.length; i++) {
                    switch (functionCodes[i].fieldCode) {
                    case 1:
                        if (search(phoneDet.getMacAddress(),
                                functionCodes[i])) {
                            selected = true;
                            i = functionCodes.length;
                        }
                        break;
                    case 2:
                        if (search(phoneDet.getPhoneType(),
                                functionCodes[i])) {
                            selected = true;
                            i = functionCodes.length;
                        }
                        break;
                    case 3:
                        // get all the extensions of a phone and search per
						// each extension
                        String[] extn = phoneDet.getExtensions();

                        for (int q = 0; q < extn.length; q++) {
                            if (search(extn[q], functionCodes[i])) {
                                selected = true;
                                i = functionCodes.length;
                                break;
                            }
                        }
                        break;
                    case 4:
                        if (search(portID.getIp(), functionCodes[i])) {
                            selected = true;
                            i = functionCodes.length;
                        }
                        break;
                    case 5:
                        String mpID = portDet.getIfName();
                        if (search(mpID, functionCodes[i])) {
                            selected = true;
                            i = functionCodes.length;
                        }
                        break;
                    case 6:
                        if (search(portDet.getERLName(),
                                functionCodes[i])) {
                            selected = true;
                            i = functionCodes.length;
                        }
                        break;
                    case 100:
                        if (!(i == functionCodes.length && !selected)) {

                            Vector v = mapPhoneToPortDetails(phoneDet,
                                    store,engineID);
                            portID = (CERSwitchPortIdentifier) v
                                    .elementAt(0);
                            portDet = (CERPortDetails) v.elementAt(1);
                            mapped = true;
                            if (portID == null) {
                                // Without a port, the remaining port and zone conditions are not
                                // evaluated.
                                i = functionCodes.length;
                            }
                        }
                        break;
                    default:
                    }
                }
                if (selected) {// add to the result set
                    // The limit is checked before the port is known. Once 1000 entries are stored,
                    // the next selected phone throws even if it would map to no port.
                    if (numberOfEntries == CERSearchMethods.maxAllowed) {
                        throw new E911AdminException(
                                "Limit Exceeded. Maximum allowed = "
                                        + CERSearchMethods.maxAllowed
                                        + " ports");
                    }
                    // A phone selected by a condition before the marker has not been mapped yet,
                    // so it is mapped here.
                    if (!mapped) {
                        Vector v = mapPhoneToPortDetails(phoneDet, store,engineID);
                        portID = (CERSwitchPortIdentifier) v
                                .elementAt(0);
                        portDet = (CERPortDetails) v.elementAt(1);
                    }
                    // if  port information is not null add info to resultSet.
                    if (portID != null) {
                        numberOfEntries++;
                        resultSet.put(portID, portDet);
                    }
                    else {
                        _tracer.info("Port Info cannot be found for Phone "
                                        + phoneDet);
                    }
                }
            }
        }// end of while for phone tables traversing

        return resultSet;
    }

    /** This method handles Port Based searches.It implements a linear search
    * on the port table information <br>
    * @param ht Hashtable object containing the search vectors
    * under Keys "PhoneSearch", "PortSearch" and "ERLSearch"
    * <br>
    * @return  Set containing Port Map with matching entries<br>
    * @exception E911AdminException if the result exceeds  maximum limit<br>
    */
    public TreeMap searchFromPortTable(Hashtable ht, int mode)
            throws E911AdminException
    {
        _tracer.debug("Doing Port Based Search " + System.currentTimeMillis());
        TreeMap resultSet = new TreeMap(new CERSwitchPortIdentifier());
        E911SearchObj[] functionCodes = null;
        Vector portSearchList = (Vector) ht.get("PortSearch");
        Vector phoneSearchList = (Vector) ht.get("PhoneSearch");
        Vector erlSearchList = (Vector) ht.get("ERLSearch");

        // There is no mapping marker here, so the array is exactly the sum of the three lists.
        functionCodes = new E911SearchObj[portSearchList.size()
                + phoneSearchList.size() + erlSearchList.size()];

        int offset = 0;
        Enumeration enumeration = portSearchList.elements();
        while (enumeration.hasMoreElements()) {
            functionCodes[offset++] = (E911SearchObj) enumeration
                    .nextElement();
        }
        enumeration = erlSearchList.elements();
        while (enumeration.hasMoreElements()) {
            functionCodes[offset++] = (E911SearchObj) enumeration
                    .nextElement();
        }
        // Entries below portBasedLen are port and zone checks made on the port itself. Entries
        // from portBasedLen on are phone checks, made on each phone found on that port.
        int portBasedLen = offset;
        enumeration = phoneSearchList.elements();
        while (enumeration.hasMoreElements()) {
            functionCodes[offset++] = (E911SearchObj) enumeration
                    .nextElement();
        }
        if (mode == 0) {
            resultSet = portTableAll(functionCodes, portBasedLen);
        }
        else
            if (mode == 1) {
                resultSet = portTableAny(functionCodes, portBasedLen);
            }
        _tracer.debug("End PortBased search " + System.currentTimeMillis());
        return resultSet;
    }

    /**
     * Mode 0 over the port tables: the port must pass every port and zone condition, and at least
     * one phone on it must pass every phone condition.
     */
    public TreeMap portTableAll(E911SearchObj[] functionCodes, int portBasedLen)
            throws E911AdminException
    {
        TreeMap resultSet = new TreeMap(new CERSwitchPortIdentifier());
        int numberOfEntries = 0;
        boolean rejected = false;
        HashSet dataList = getDataStoreList();
        Iterator itr = dataList.iterator();
        while (itr.hasNext()) {
            CERDataStoreIf store = (CERDataStoreIf) itr.next();
            HashMap portTable = store.getSwitchPortInfo();
            HashMap ipHostTable = store.getIpHostNameInfo();          
            Iterator swItr = portTable.entrySet().iterator();
            // traverse through the switchPort table
            while (swItr.hasNext()) {
                Map.Entry msw = (Map.Entry) swItr.next();
                String swIP = (String) msw.getKey();
                String hostName = (String)ipHostTable.get(swIP);
                Iterator portItr = ((HashMap) msw.getValue()).entrySet()
                        .iterator();
                while (portItr.hasNext()) {
                    rejected = false;
                    Map.Entry mp = (Map.Entry) portItr.next();
                    String mpID = (String) mp.getKey();
                    CERPortNameInfo portInfo = (CERPortNameInfo) mp
                            .getValue();
                    // A port known without name info gets a new CERPortNameInfo, so IfName, name
                    // and description take its defaults.
                    if (portInfo == null) {// if portInfo cannot be found,
											// populate with
                        portInfo = new CERPortNameInfo(); // null port name and
														  // port
						// description
					}
                    CERPortDetails portDet = new CERPortDetails();
                    portDet.setIfName(portInfo.getIfName());
                    portDet.setPortName(portInfo.getPortName());
                    portDet.setPortDescription(portInfo
                            .getPortDescription());
                    portDet.setSwitchHostName(hostName);
                    CERSwitchPortIdentifier portID = new CERSwitchPortIdentifier(
                            swIP, mpID);
                    // The zone lookup takes module and port as strings. A null or empty zone
                    // leaves the ERL name unset.
                    String zone = SwitchPortToZoneMap.instance().getZoneForNode(
                            swIP, "" + portID.getModule(), "" + portID.getPort());
                    
                    if (zone != null && !zone.equals("")) {
                        portDet.setERLName(zone);
                    }
                    int i = 0;
                    for (i = 0; i < portBasedLen; i++) {
                        switch (functionCodes[i].fieldCode) {
                        case 4:
                            if (!search(swIP, functionCodes[i])) {
                                rejected = true;
                                i = functionCodes.length;
                            }
                            break;
                        case 5:
                            if (!search(portInfo.getIfName(), functionCodes[i])) {
                                rejected = true;
                                i = functionCodes.length;
                            }
                            break;
                        case 6:
                            if (!search(portDet.getERLName(),
                                    functionCodes[i])) {
                                rejected = true;
                                i = functionCodes.length;
                            }
                            break;

                        default:
                        }
                    }

                    if (rejected) // port not selected here
                    {
                        continue;
                    }
                    // Phone details are looked up only for ports that passed the port conditions.
                    portDet = mapPortToPhoneDetails(portID, portDet, store);
                    HashSet phList = portDet.getPhoneDetails();
                    Iterator pitr = phList.iterator();
                    // This starts true, so a port whose phone set is empty is kept even when phone
                    // conditions exist. Otherwise it ends true only if some phone passed every
                    // phone condition.
                    boolean onePhoneSelected = true;
                    while (pitr.hasNext() && !rejected) {
                        // a new search of phone info for each Phone details
                        boolean thisTry = true;
                        CERPhoneDetails phDet = (CERPhoneDetails) pitr
                                .next();
                        for (i = portBasedLen; i < functionCodes.length; i++) {
                            switch (functionCodes[i].fieldCode) {
                            case 1:
                                if (!search(phDet.getMacAddress(),
                                        functionCodes[i])) {
                                    i = functionCodes.length;
                                    thisTry = false;
                                }
                                break;
                            case 2:
                                if (!search(phDet.getPhoneType(),
                                        functionCodes[i])) {
                                    thisTry = false;
                                    i = functionCodes.length;
                                }
                                break;
                            case 3:
                                // get all the extensions of a phone and search
								// per each extension
                                String[] extn = phDet.getExtensions();
                                boolean allFailure = true;
                                for (int q = 0; q < extn.length; q++) {
                                    if (search(extn[q], functionCodes[i])) {
                                        allFailure = false;
                                    }
                                }
                                if (allFailure) {
                                    i = functionCodes.length;
                                    thisTry = false;
                                }
                                break;

                            default:
                            }
                        }
                        // The first phone that satisfies all phone conditions decides; the
                        // remaining phones are not checked.
                        if (thisTry) {
                            onePhoneSelected = true;
                            break;
                        }
                        else {
                            onePhoneSelected = false;
                        }
                    }// while ends
                    if (rejected || !onePhoneSelected) // do not select port
                    {
                        continue;
                    }

                    if (numberOfEntries == CERSearchMethods.maxAllowed) {
                        throw new E911AdminException(
                                "Limit Exceeded. Maximum allowed = "
                                        + CERSearchMethods.maxAllowed
                                        + " ports");
                    }
                    numberOfEntries++;
                    resultSet.put(portID, portDet);

                }
            }
        }

        return resultSet;
    }

    /**
     * Mode 1 over the port tables: a port is kept if any port or zone condition matches. Failing
     * that, it is kept if any phone condition matches any phone on it.
     */
    public TreeMap portTableAny(E911SearchObj[] functionCodes, int portBasedLen)
            throws E911AdminException
    {
        int numberOfEntries = 0;
        boolean selected = false;
        TreeMap resultSet = new TreeMap(new CERSwitchPortIdentifier());
        HashSet dataList = getDataStoreList();
        Iterator itr = dataList.iterator();
        while (itr.hasNext()) {
            CERDataStoreIf store = (CERDataStoreIf) itr.next();
            HashMap portTable = store.getSwitchPortInfo();
            HashMap ipHostTable = store.getIpHostNameInfo();          
            Iterator swItr = portTable.entrySet().iterator();
            // traverse through the switchPort table
            while (swItr.hasNext()) {
                Map.Entry msw = (Map.Entry) swItr.next();
                String swIP = (String) msw.getKey();
                String hostName = (String)ipHostTable.get(swIP);
                Iterator portItr = ((HashMap) msw.getValue()).entrySet()
                        .iterator();
                while (portItr.hasNext()) {
                    selected = false;
                    Map.Entry mp = (Map.Entry) portItr.next();
                    String mpID = (String) mp.getKey();

                    CERPortNameInfo portInfo = (CERPortNameInfo) mp
                            .getValue();
                    if (portInfo == null) {// if portInfo cannot be found,
											// populate with
                        portInfo = new CERPortNameInfo(); // null port name and
														  // port
						// description
					}
                    CERPortDetails portDet = new CERPortDetails();
                    portDet.setIfName(portInfo.getIfName());
                    portDet.setPortName(portInfo.getPortName());
                    portDet.setPortDescription(portInfo
                            .getPortDescription());
                    portDet.setSwitchHostName(hostName);
                    CERSwitchPortIdentifier portID = new CERSwitchPortIdentifier(
                            swIP, mpID);
                    String zone = SwitchPortToZoneMap.instance().getZoneForNode(
                            swIP, "" + portID.getModule(), "" + portID.getPort());
                    if (zone != null && !zone.equals("")) {
                        portDet.setERLName(zone);
                    }
                    int i = 0;
                    for (i = 0; i < portBasedLen; i++) {
                        switch (functionCodes[i].fieldCode) {
                        case 4:
                            if (search(swIP, functionCodes[i])) {
                                selected = true;
                                i = functionCodes.length;
                            }
                            break;
                        case 5:
                            if (search(portInfo.getIfName(), functionCodes[i])) {
                                selected = true;
                                i = functionCodes.length;
                            }
                            break;
                        case 6:
                            if (search(portDet.getERLName(),
                                    functionCodes[i])) {
                                selected = true;
                                i = functionCodes.length;
                            }
                            break;

                        default:
                        }
                    }

                    // After the loop, i equals functionCodes.length only when a port or zone
                    // condition matched or when there are no phone conditions. With 2 port
                    // conditions and 1 phone condition, an unmatched port leaves i at 2, not 3, so
                    // the port still goes on to the phone checks.
                    if (i == functionCodes.length && !selected) // port not
																// selected
																// here
                    {
                        continue;
                    }
                    portDet = mapPortToPhoneDetails(portID, portDet, store);
                    HashSet phList = portDet.getPhoneDetails();
                    Iterator pitr = phList.iterator();
                    // This stops at the first phone with a matching condition. A port already
                    // selected by a port condition skips this loop but still carries its phone
                    // details.
                    while (pitr.hasNext() && !selected) {
                        // a new search of phone info for each Phone details
                        CERPhoneDetails phDet = (CERPhoneDetails) pitr
                                .next();
                        for (i = portBasedLen; i < functionCodes.length; i++) {
                            switch (functionCodes[i].fieldCode) {
                            case 1:
                                if (search(phDet.getMacAddress(),
                                        functionCodes[i])) {
                                    i = functionCodes.length;
                                    selected = true;
                                }
                                break;
                            case 2:
                                if (search(phDet.getPhoneType(),
                                        functionCodes[i])) {
                                    selected = true;
                                    i = functionCodes.length;
                                }
                                break;
                            case 3:
                                // get all the extensions of a phone and search
								// per each extension
                                String[] extn = phDet.getExtensions();
                                for (int q = 0; q < extn.length; q++) {
                                    if (search(extn[q], functionCodes[i])) {
                                        i = functionCodes.length;
                                        selected = true;
                                        break;
                                    }
                                }
                                break;

                            default:
                            }
                        }
                    }// while ends
                    // Throws on the 1001st selected port.
                    if (selected) {
                        if (numberOfEntries == CERSearchMethods.maxAllowed) {
                            throw new E911AdminException(
                                    "Limit Exceeded. Maximum allowed = "
                                            + CERSearchMethods.maxAllowed
                                            + " ports");
                        }
                        numberOfEntries++;
                        resultSet.put(portID, portDet);
                    }

                }
            }
        }

        return resultSet;
    }

    /** This method does the actual performing of the search <br>
    * @param str String containing the value to be searched on <br>
    * @param so  Object of the type E911SearchObj <br>
    * @return boolean True if str matches searched values <br>
    *                 False if str doesn't match searched values <br>
    */
    public boolean search(String str, E911SearchObj so)
    {
        // Both sides are trimmed and lowercased, so matching ignores case and surrounding spaces.
        // The condition's value is overwritten in place; repeat calls give the same value.
        so.value = so.value.trim().toLowerCase();
        str = str.trim().toLowerCase();
        switch (so.match) {
        case 0: // equals
            return str.equals(so.value);
        // An empty search value always matches here, since indexOf("") returns 0.
        case 1: // contains
            return (str.indexOf(so.value) != -1);
        case 2: // begins with
            return (str.startsWith(so.value));
        case 3: // ends with
            return (str.endsWith(so.value));
        // Matches 4 and 5 ignore the condition value and test only whether the field is blank
        // after trimming.
        case 4: // any non empty value
            return !(str.trim().equals(""));
        case 5: // empty value
            return (str.trim().equals(""));
        // Unknown match codes never match.
        default:
            return false;
        }
    }

    /** This method populates the phone details of a port<br>
    * @param portID Switch Port Identifier <br>
    * @param portDet  Port Details Object <br>
    * @param store Data Store pertaining to a discovery engine <br>
    * @return    CERPortDetails object with phone details populated
    * <br>
    */
    public CERPortDetails mapPortToPhoneDetails(
            CERSwitchPortIdentifier portID, CERPortDetails portDet,
            CERDataStoreIf store)
    {
        // This builds the phone set for a port from its CAM entries (MACs) and CDP entries (device
        // names) in the given store. Entries this store cannot resolve are looked up in the other
        // stores.
        HashMap phoneTable = store.getPhoneInfo();
        HashMap deviceMacTable = store.getDeviceNameMacMap();
        HashSet macSet = store.getCAMEntriesForPort(portID);
        HashSet devSet = store.getCDPEntriesForPort(portID);
        HashMap tempnontrackable = new HashMap();
        HashMap temptrackable = new HashMap();
        // get the precedence list for finding the correct non tracked/tracked phone.
        Object[] discEngines = Aggregator.instance().getArrayOfEngineList();
        for (int i = 0; i < Array.getLength(discEngines); i++) {
            DiscoveryEngineParams param = (DiscoveryEngineParams) discEngines[i];
            EngineDataStore engineStore = param.getDataStore();
            tempnontrackable = engineStore.macPhonenontrackable;
            temptrackable = engineStore.macPhonetrackable;
        }
        // With neither CAM nor CDP entries, the phone details of portDet are left as they were.
        if (devSet.size() == 0 && macSet.size() == 0) {
            return portDet;
        }
        // A phone reached through both a CAM MAC and a CDP name from the same table is the same
        // object, so the set holds it once.
        HashSet phoneList = new HashSet(17);
        Iterator itr = macSet.iterator(); // Get the CAM entries
        while (itr.hasNext()) {
            String mac = (String) itr.next();
            CERPhoneDetails phDet = (CERPhoneDetails) phoneTable.get(mac);
            if (phDet != null) {
                // avoid this entry if it is a conflict entry
                if (Aggregator.instance().isConflictEntry(mac,phDet.getTrackedDeviceName())) {
                    continue;
    			}
            }
            if (phDet != null) {
                phDet.setMacAddress(mac);
                // Precedence rule: a MAC in the non-tracked map is kept only if it is also in the
                // tracked map with a precedence number not greater than the non-tracked one. A MAC
                // absent from the non-tracked map is always kept.
                if (tempnontrackable.containsKey(phDet.getMacAddress())) {
                	if (temptrackable.containsKey(phDet.getMacAddress())) {
                		CERPhoneDetails precedence = (CERPhoneDetails)temptrackable.get(phDet.getMacAddress());
                		CERPhoneDetails precedencenontrackable = (CERPhoneDetails)tempnontrackable.get(phDet.getMacAddress());
                		if (precedence.getPrecedence() <= precedencenontrackable.getPrecedence()) {
                			phoneList.add(phDet);
                		}
                	}                     	
                } else phoneList.add(phDet);
            }
            else {
                // if the CAM entry doesn't appear in phone table of an engine
				// we look for a
                // possibility for another engine (inter cluster)
                Iterator dsItr = getDataStoreList().iterator();
                while (dsItr.hasNext()) {
                    CERDataStoreIf ds = (CERDataStoreIf) dsItr.next();
                    HashMap dePhoneTable = ds.getPhoneInfo();
                    phDet = (CERPhoneDetails) dePhoneTable.get(mac);
                    if (phDet != null) {
                        // avoid this entry if it is a conflict entry
                        if (Aggregator.instance().isConflictEntry(mac,
                                phDet.getTrackedDeviceName())) {
                            break;
                        } 
                    }
                    if (phDet != null) {
                       if (tempnontrackable.containsKey(phDet.getMacAddress())) {
                       	if (temptrackable.containsKey(phDet.getMacAddress())) {
                       		CERPhoneDetails precedence = (CERPhoneDetails)temptrackable.get(phDet.getMacAddress());
                       		CERPhoneDetails precedencenontrackable = (CERPhoneDetails)tempnontrackable.get(phDet.getMacAddress());
                       		if (precedence.getPrecedence() <= precedencenontrackable.getPrecedence()) {
                       			phoneList.add(phDet);
                       			break;
                       		}
                       	}                     	
                       } else {
                       	phoneList.add(phDet);
                       	break;
                       }
                    }
                }

            }
        }// while for macSet ends
        itr = devSet.iterator(); // get the CDP entries
        while (itr.hasNext()) {
            String dev = (String) itr.next();

            String mac = (String) deviceMacTable.get(dev);
            // A CDP name beginning "sip" is retried with "sep" in the device-to-MAC map. A name
            // beginning "sep" is turned into a MAC by MacAddress.deviceIdToMac and resolved
            // through that phone's device name. The prefixes are matched in lowercase exactly as
            // written.
            if (mac == null && dev.startsWith("sip")) {
                mac = (String) deviceMacTable.get(dev.replaceFirst("sip",
                        "sep"));
            }
            if (mac == null && dev.startsWith("sep")) {
                String cdpFormMac = dev.replaceFirst("sep", "");
                cdpFormMac = cdpFormMac.trim();
                String mac1 = MacAddress.deviceIdToMac(cdpFormMac);
                CERPhoneDetails phDet1 = (CERPhoneDetails) phoneTable.get(mac1);
                if (phDet1 != null) {
                    String dev1 = phDet1.getDeviceName();
                    mac = (String) deviceMacTable.get(dev1);
                }

            }
            CERPhoneDetails phDet = (CERPhoneDetails) phoneTable.get(mac);
            if (phDet != null) {
                // avoid this entry if it is a conflict entry
                if (Aggregator.instance().isConflictEntry(mac,phDet.getTrackedDeviceName())) {
                    continue;
				}
            }
            if (phDet != null) {
                phDet.setMacAddress(mac);
                if (tempnontrackable.containsKey(phDet.getMacAddress())) {
                	if (temptrackable.containsKey(phDet.getMacAddress())) {
                		CERPhoneDetails precedence = (CERPhoneDetails)temptrackable.get(phDet.getMacAddress());
                		CERPhoneDetails precedencenontrackable = (CERPhoneDetails)tempnontrackable.get(phDet.getMacAddress());
                		if (precedence.getPrecedence() <= precedencenontrackable.getPrecedence()) {
                			phoneList.add(phDet);
                		}
                	}                     	
                } else phoneList.add(phDet);
            }
            else {
                // Do an inter-cluster search.
                Iterator dsItr = getDataStoreList().iterator();
                while (dsItr.hasNext()) {
                    CERDataStoreIf ds = (CERDataStoreIf) dsItr.next();

                    HashMap deMacDeviceTable = ds.getDeviceNameMacMap();
                    mac = (String) deMacDeviceTable.get(dev);
                    HashMap dePhoneTable = ds.getPhoneInfo();
                    phDet = (CERPhoneDetails) dePhoneTable.get(mac);
                    if (phDet != null) {
                        // avoid this entry if it is a conflict entry
                        if (Aggregator.instance().isConflictEntry(mac,
                                phDet.getTrackedDeviceName())) {
                            break;
                        }
                    }
                    if (phDet != null) {
                    	 if (tempnontrackable.containsKey(phDet.getMacAddress())) {
                          	if (temptrackable.containsKey(phDet.getMacAddress())) {
                          		CERPhoneDetails precedence = (CERPhoneDetails)temptrackable.get(phDet.getMacAddress());
                          		CERPhoneDetails precedencenontrackable = (CERPhoneDetails)tempnontrackable.get(phDet.getMacAddress());
                          		if (precedence.getPrecedence() <= precedencenontrackable.getPrecedence()) {
                          			phoneList.add(phDet);
                          			break;
                          		}
                          	}                     	
                         } else {
                         	phoneList.add(phDet);
                          	break;
                         }
                    }
                }
            }
        }// while for devSet ends
        portDet.setPhoneDetails(phoneList);
        return portDet;
    }

    /** This method maps phone details to port details<br>
    * @param phoneDet Phone details <br>
    * @param store Data Store pertaining to a discovery engine <br>
    * @param engineID "local" or the id of the engine that located the phone <br>
    * @return    A Vector with first element being the
	* CERSwitchPortIdentifier and second element being CERPortDetails
    * object with phone details and zone info populated
    * <br>
    */
    public Vector mapPhoneToPortDetails(CERPhoneDetails phoneDet,
            CERDataStoreIf store, String engineID)
    {
        // portID stays null when the phone has no located port. The returned Vector then holds
        // null and an empty CERPortDetails.
        CERSwitchPortIdentifier portID = null;
        CERPortDetails portDet = new CERPortDetails();
        HashMap tempnontrackable = new HashMap();
        HashMap temptrackable = new HashMap();
        // get the precedence list for finding the correct non tracked/tracked phone.
        Object[] discEngines = Aggregator.instance().getArrayOfEngineList();
        for (int i = 0; i < Array.getLength(discEngines); i++) {
            DiscoveryEngineParams param = (DiscoveryEngineParams) discEngines[i];
            EngineDataStore engineStore = param.getDataStore();
            tempnontrackable = engineStore.macPhonenontrackable;
            temptrackable = engineStore.macPhonetrackable;
        
            _tracer.debug("Inside mapPhoneToPortDetails: Newly formed Phonetable which contains only non tracked phones"+tempnontrackable);
            _tracer.debug("Inside mapPhoneToPortDetails: Newly formed Phonetable which contains only  tracked phones"+temptrackable);
        }
       
        // "local" means the phone's port is looked up in the store passed in. Any other ID
        // replaces store with that engine's store, which is also used for the verification below.
        if (engineID.equals("local")) {      	
            HashMap portTable = store.getSwitchPortInfo();
            HashMap ipHostTable = store.getIpHostNameInfo();

            portID = store.getSwitchPortForPhone(phoneDet.getMacAddress(),
                    phoneDet.getTrackedDeviceName());
            if (portID != null) {
                HashMap perSwitch = (HashMap) portTable
                        .get(portID.getIp());
                // A port on a switch missing from the port table keeps its identifier but gets no
                // name, IfName or host name. Its zone is still filled below.
                if (perSwitch != null) {
                    
                    String hostName = (String)ipHostTable.get(portID.getIp());
                    // Port table keys have the form "module/port"; module 2, port 14 gives "2/14".
                    String mpID = portID.getModule() + "/" + portID.getPort();
                    CERPortNameInfo portInfo = (CERPortNameInfo) perSwitch.get(mpID);
                    if (portInfo == null) // if port info is null create a
											// port info object
                    {
                        portInfo = new CERPortNameInfo(); // with null port name
									 					  // and portdescription
					}
                    portDet.setPortName(portInfo.getPortName());
                    portDet.setIfName(portInfo.getIfName());
                    portDet.setPortDescription(portInfo
                            .getPortDescription());
                    portDet.setSwitchHostName(hostName);

                }
            }
        } else {
        	
            DiscoveryEngineParams param = Aggregator.instance().getDiscoveryEngineForId(engineID);
            store = param.getDataStore();
            
            HashMap portTable = store.getSwitchPortInfo();
            HashMap ipHostTable = store.getIpHostNameInfo();

            portID = store.getSwitchPortForPhone(phoneDet.getMacAddress(),
                    phoneDet.getTrackedDeviceName());
            if (portID != null) {
                HashMap perSwitch = (HashMap) portTable
                        .get(portID.getIp());
                if (perSwitch != null) {
                    
                    String hostName = (String)ipHostTable.get(portID.getIp());
                    String mpID = portID.getModule() + "/" + portID.getPort();
                    CERPortNameInfo portInfo = (CERPortNameInfo) perSwitch.get(mpID);
                    if (portInfo == null) // if port info is null create a
											// port info object
                    {
                        portInfo = new CERPortNameInfo(); // with null port name
									 					  // and portdescription
					} 
                    portDet.setPortName(portInfo.getPortName());
                    portDet.setIfName(portInfo.getIfName());
                    portDet.setPortDescription(portInfo
                            .getPortDescription());
                    portDet.setSwitchHostName(hostName);
                   

                }
            }

        }
        if (portID != null) { // verify if the phone is mapped correctly
            HashSet macSet = store.getCAMEntriesForPort(portID);
            HashSet devSet = store.getCDPEntriesForPort(portID);
            // MACs of devices seen through CDP are removed from the CAM set, so a device reported
            // both ways counts once.
            Iterator itr = devSet.iterator(); // Get the CDP entries for that
												  // particular port and
			// remove their macs from the CAM entries
            while (itr.hasNext()) {
                String dev = (String) itr.next();
                String mac = (String) store.getDeviceNameMacMap().get(dev);
                if (mac == null && dev.startsWith("sip")) {
                    mac = (String) store.getDeviceNameMacMap().get(dev.replaceFirst("sip","sep"));
                }
                if (mac == null && dev.startsWith("sep")) {
                    String cdpFormMac = dev.replaceFirst("sep", "");
                    cdpFormMac = cdpFormMac.trim();
                    String mac1 = MacAddress.deviceIdToMac(cdpFormMac);
                    CERPhoneDetails phDet1 = (CERPhoneDetails) store.getPhoneInfo().get(mac1);
                    if (phDet1 != null) {
                        String dev1 = phDet1.getDeviceName();
                        mac = (String) store.getDeviceNameMacMap().get(dev1);
                    }

                }
                macSet.remove(mac);
            }

            // At most one device left on the port means the phone stands alone, so only it is
            // listed. For example, CDP {the phone} and CAM {its MAC} give 1 + 0. Otherwise the
            // full port mapping is used, which may list other phones as well.
            if (devSet.size() + macSet.size() <= 1) {

                HashSet phoneList = new HashSet();
                if (tempnontrackable.containsKey(phoneDet.getMacAddress())) {
               	 if (temptrackable.containsKey(phoneDet.getMacAddress())) {
               		CERPhoneDetails precedence = (CERPhoneDetails)temptrackable.get(phoneDet.getMacAddress());
               		CERPhoneDetails precedencenontrackable = (CERPhoneDetails)tempnontrackable.get(phoneDet.getMacAddress());
               		if (precedence.getPrecedence() <= precedencenontrackable.getPrecedence()) {
               			phoneList.add(phoneDet);
               		}
               	}                     	
               }else
                phoneList.add(phoneDet);
                portDet.setPhoneDetails(phoneList);

            } else {                              
                portDet = mapPortToPhoneDetails(portID, portDet, store);
            }
            String zone = SwitchPortToZoneMap.instance().getZoneForNode(
					portID.getIp(), "" + portID.getModule(), "" + portID.getPort());
			if (zone != null && !zone.equals("")) {
				portDet.setERLName(zone);
			}
        }
      

        Vector v = new Vector();
        v.addElement(portID);
        v.addElement(portDet);
        return v;
    }

    public HashMap searchFromERLTree(Vector searchList, int mode)
            throws E911AdminException
    {
        return new HashMap();
    }

    /** This method segregates the various search conditons into 3 groups-
     *  Phone search,Port Search and ERL search and selects a search 
     *  method based on the presence/absence of certain criterion types <br>
    * @param searchList Vector of E911SearchObj Objects <br>
    * @param mode switch to indicate the type of match: 0 for all, 1 for any <br>
    * @return  Hashtable with the grouped search vectors and the selected search method <br>
    */
    public Hashtable analyseSearchConditions(Vector searchList, int mode)
    {
        // Field names map to codes: PhoneMacAddress 1, PhoneType 2, PhoneExt 3, SWIPAddr 4, IfName
        // 5, Zone 6. Any other field name is dropped. The select array counts phone, port and zone
        // conditions to choose the scan.
        Hashtable ht = new Hashtable(3);
        ht.put("PhoneSearch", new Vector());
        ht.put("PortSearch", new Vector());
        ht.put("ERLSearch", new Vector());
        ht.put("Matches", "Normal");
        ht.put("howToSearch", "PortBased");

        Vector phoneSearchList = new Vector();
        Vector portSearchList = new Vector();
        Vector erlSearchList = new Vector();
        int select[] = new int[3];
        select[0] = 0;// phonetable based search value
        select[1] = 0;// porttable based search values
        select[2] = 0;// erl based search values

        E911SearchObj sob = null;
        Enumeration enumeration = searchList.elements();
        while (enumeration.hasMoreElements()) {

            sob = (E911SearchObj) enumeration.nextElement();
            if (sob.field.equals("PhoneMacAddress")) {
                sob.fieldCode = 1;
                phoneSearchList.add(sob);
                // An "empty value" condition on a phone field counts toward the port-based tally,
                // not the phone one.
                if (sob.match == 5) {
                    select[1] += 1;
                }
                else {
                    select[0] += 1;
                }
            }
            else if (sob.field.equals("PhoneType")) {
                sob.fieldCode = 2;
                phoneSearchList.add(sob);
                if (sob.match == 5) {
                    select[1] += 1;
                }
                else {
                    select[0] += 1;
                }
            }
            else if (sob.field.equals("PhoneExt")) {
                sob.fieldCode = 3;
                phoneSearchList.add(sob);
                if (sob.match == 5) {
                    select[1] += 1;
                }
                else {
                    select[0] += 1;
                }
            }

            else if (sob.field.equals("SWIPAddr")) {
                // A port-field condition with match 5 in mode 1, or match 4 in mode 0, stays in
                // the list but does not count toward select.
                sob.fieldCode = 4;
                portSearchList.add(sob);
                if (sob.match == 5) {
                    // In mode 0, an "empty value" condition on switch IP or IfName makes the whole
                    // query match nothing. Matches "No" skips the scan, and an empty map is
                    // returned with status "Okay".
                    if (mode == 0) {
                        ht.put("Matches", "No");
                        return ht;
                    }
                }
                else if (sob.match == 4) {
                    // In mode 1, "any non-empty" on a port field selects every port, so the query
                    // is cut down to this single condition. The early return leaves PhoneSearch
                    // and ERLSearch as the empty vectors put above, and howToSearch as
                    // "PortBased".
                    if (mode == 1) {

                        portSearchList = new Vector();
                        portSearchList.addElement(sob);
                        ht.put("PortSearch", portSearchList);
                        ht.put("Matches", "All");
                        return ht;
                    }
                }
                else {
                    select[1] += 1;
                }
            }

            else if (sob.field.equals("IfName")) {
                sob.fieldCode = 5;
                portSearchList.add(sob);
                if (sob.match == 5) {
                    if (mode == 0) {
                        ht.put("Matches", "No");
                        return ht;
                    }
                }
                else if (sob.match == 4) {
                    if (mode == 1) {

                        portSearchList = new Vector();
                        portSearchList.addElement(sob);
                        ht.put("PortSearch", portSearchList);
                        ht.put("Matches", "All");
                        return ht;
                    }
                }
                else {
                    select[1] += 1;
                }
            }
            else if (sob.field.equals("Zone")) {
                sob.fieldCode = 6;
                erlSearchList.add(sob);
                select[2] += 1;
            }
        }
        // In mode 1, any counted port condition forces the port scan, and only pure phone
        // conditions give the phone scan. In mode 0, any phone condition gives the phone scan,
        // since that scan also checks port and zone conditions after mapping.
        ht.put("howToSearch", "PortBased");
        if (mode == 1) {
            if (select[1] > 0) {
                ht.put("howToSearch", "PortBased");
            }
            if (select[1] == 0 && select[2] > 0 && select[0] > 0) {
                ht.put("howToSearch", "PortBased");
            }
            if (select[1] == 0 && select[2] == 0 && select[0] > 0) {
                ht.put("howToSearch", "PhoneBased");
            }
            if (select[1] == 0 && select[0] == 0 && select[2] > 0) {
                ht.put("howToSearch", "ERLBased");
            }
        }

        else if (mode == 0) {
            if (select[0] > 0) {
                ht.put("howToSearch", "PhoneBased");
            }
            if (select[0] == 0 && select[1] > 0) {
                ht.put("howToSearch", "PortBased");
            }
            if (select[0] == 0 && select[1] == 0 && select[2] > 0) {
                ht.put("howToSearch", "ERLBased");
            }
        }
        // The three filled lists replace the empty placeholders put at the start.
        ht.put("PhoneSearch", phoneSearchList);
        ht.put("PortSearch", portSearchList);
        ht.put("ERLSearch", erlSearchList);
        return ht;
    }

    /** This method returns true if the port is currently discovered
    *  @param swIp Ip of the switch
    *  @param mpId Module and port Id in string format
    *  @return boolean true if the port is discovered
    */    
    public boolean isPortCurrentlyDiscovered(String swIp,String mpId){
        // Only local discovery engine stores are checked; cluster and soft phone stores are not.
        // mpId must have the form "module/port".
        Object [] discEngines = Aggregator.instance().getArrayOfEngineList();
        for (int i=0;i<Array.getLength(discEngines);i++){
            DiscoveryEngineParams param = (DiscoveryEngineParams)discEngines[i];
            EngineDataStore store = param.getDataStore();            
            HashMap switchMap = store.getSwitchPortInfo();
            if (switchMap!=null) {
                HashMap portMap = (HashMap)switchMap.get(swIp);
                if(portMap!=null){
                    CERPortNameInfo portdet = (CERPortNameInfo)portMap.get(mpId);
                    if (portdet!=null) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    public HashMap<String,String> getIfNameToPortIdMap(String swIp) {
       // Returns null when no discovery engine knows the switch. Each engine that knows it
       // replaces the map, so the last such engine decides. For a duplicate IfName, the last port
       // ID iterated is kept.
       HashMap ifNameToPortId = null;
       
       Object [] discEngines = Aggregator.instance().getArrayOfEngineList();
       for (int i=0;i<Array.getLength(discEngines);i++){
               DiscoveryEngineParams param = (DiscoveryEngineParams)discEngines[i];
               EngineDataStore store = param.getDataStore();            
               HashMap switchMap = store.getSwitchPortInfo();
               if (switchMap!=null) {
                   HashMap portMap = (HashMap)switchMap.get(swIp);
                   if(portMap!=null){
                       ifNameToPortId = new HashMap(); 
                       Iterator itr = portMap.keySet().iterator();
                       while (itr.hasNext()) {
                           String mpId = (String)itr.next();
                           CERPortNameInfo portdet = (CERPortNameInfo)portMap.get(mpId);
                           if (portdet == null) continue;
                           ifNameToPortId.put(portdet.getIfName(), mpId);
                       }
                   }
               }
           }
       
       return ifNameToPortId;
   }

    /** This method handles Extension  based searches 
     * on the phone table information <br>
     * @param extn Extension for which the Mac addresses are to be found<br>
     * @return  Vector containing a list of phone Macs for the given extension<br>
     */
    public Vector getAllMacsForExtension(String extn)
    {
        // Entries are E911PhoneParams, one per phone with an extension equal to extn. Only extn is
        // trimmed. Phones that cannot be zoned are logged and left out.
        Vector macList = new Vector();
        // Null or blank input, uninitialised subsystems or incomplete discovery all give an empty
        // Vector.
        if (extn == null || extn.trim().equals("")) {
            return macList;
        }
        extn = extn.trim();
        
        SubsystemManager mgr = SubsystemManager.getInstance();
        if (!mgr.allSubsystemsInitialized()) {
            _tracer.info("All subsystems not initialized !");
            return macList;
        }

        if (!Aggregator.instance().isInitialDiscoveryComplete()) {
            _tracer.info("First discovery not yet completed");
            return macList;
        }
        try  {
            Iterator dsItr = getDataStoreList().iterator();
            while (dsItr.hasNext()) {
                CERDataStoreIf dsIf = (CERDataStoreIf) dsItr.next();
                HashMap phoneTable = dsIf.getPhoneInfo();
                Iterator phItr = phoneTable.entrySet().iterator();
                // traverse through the phone table
                while (phItr.hasNext()) {
                    Map.Entry entry = (Map.Entry) phItr.next();
                    CERPhoneDetails phDet = (CERPhoneDetails) entry.getValue();
                    String[] extensions = phDet.getExtensions();
                    // Check for all the extension for linear match
                    for (int i = 0; i < extensions.length; i++) {
                        if (extn.equals(extensions[i])) {
                            String mac = (String) entry.getKey();
                            _tracer.info("Mac Address :" + mac + " for extension extn " + extn);
                            // get the device name 
                            String deviceName = getDeviceNameFromMac(mac); 
                            //get the zone
                            try {
                                CERPhoneLocationDetails phLoc = CerPhoneLocationTracker.instance().getZoneAndMacForExtnAndDevName(extn, deviceName, "", ""); 
                                // if no exception, means it zoned properly
                                // hence add this mac to the list ...
                                E911PhoneParams pp = new E911PhoneParams();
                                pp.zone = phLoc.getZone().getZoneName();
                                pp.phoneExt = extn;
                                pp.phoneMac = mac;
                                pp.type = "U";
                                macList.add(pp);
                                // The first extension that zones successfully ends the checks for
                                // that phone.
                                break;
                            } catch ( E911AdminException ex) {
                                ex.printStackTrace();
                                _tracer.error("Failed to zone info for Extn "+extn+" MacAddress "+mac);
                            }        
                        }
                    }
                }
            }
        } catch ( ConcurrentModificationException cx) {
            // A table changed during the scan ends it early, and the entries gathered so far are
            // returned.
            _tracer.error("Failed to get the complete list as table is being modified "+cx);
        }
     
        return macList;
    }

    /** This method handles Extension based searches on the phone table information <br>
     * @param extn Extension for which the Mac addresses are to be found<br>
     * @return  Vector containing a set of phone Macs for the extensions containing the given extension <br>
     */
    public Vector getAllMacsForSimilarExtension(String extn)
    {
        // On an early return the Vector is empty. Otherwise it holds a single TreeSet of
        // E911PhoneParams, so callers must handle both shapes.
        Vector macList = new Vector();
        // The set orders and removes duplicates by the E911PhoneParams comparator.
        TreeSet resultSet = new TreeSet( new E911PhoneParams());
        if (extn == null || extn.trim().equals("")) {
            return macList;
        }
        extn = extn.trim();
        
        _tracer.debug("Inside getAllMacsForSimilarExtension of CERSearchMethods ");
        SubsystemManager mgr = SubsystemManager.getInstance();
        if (!mgr.allSubsystemsInitialized()) {
            _tracer.info("All subsystems not initialized !");
            return macList;
        }

        if (!Aggregator.instance().isInitialDiscoveryComplete()) {
            _tracer.info("First discovery not yet completed");
            return macList;
        }
        try  {
            Iterator dsItr = getDataStoreList().iterator();
            while (dsItr.hasNext()) {
                CERDataStoreIf dsIf = (CERDataStoreIf) dsItr.next();
                HashMap phoneTable = dsIf.getPhoneInfo();
                Iterator phItr = phoneTable.entrySet().iterator();
                // traverse through the phone table
                while (phItr.hasNext()) {
                    Map.Entry entry = (Map.Entry) phItr.next();
                    CERPhoneDetails phDet = (CERPhoneDetails) entry.getValue();
                    String[] extensions = phDet.getExtensions();
                    // Check for all the extension for linear match
                    for (int i = 0; i < extensions.length; i++) {
                        // This is a case-sensitive substring match; "12" matches both "4123" and
                        // "1200".
                        if ((extensions[i].indexOf(extn) != -1)) { // extension contains the given text
                            String mac = (String) entry.getKey();
                            _tracer.info("Mac Address :" + mac + " for extension extn " + extensions[i]);
                            // get the device name 
                            String deviceName = getDeviceNameFromMac(mac); 
                            //get the zone
                            try {
                                CERPhoneLocationDetails phLoc = CerPhoneLocationTracker.instance().getZoneAndMacForExtnAndDevName(extensions[i], deviceName, "", ""); 
                                // if no exception, means it zoned properly
                                E911PhoneParams pp = new E911PhoneParams();
                                pp.zone = phLoc.getZone().getZoneName();
                                pp.phoneExt = extensions[i];
                                pp.phoneMac = mac;
                                pp.type = "U";
                                resultSet.add(pp);
                                break;
                            } catch ( E911AdminException ex) {
                                ex.printStackTrace();
                                _tracer.error("Failed to zone info for Extn "+extensions[i]+" MacAddress "+mac);
                            }        
                        }
                    }
                    
                }
                
            }
        }catch ( ConcurrentModificationException cx) {
            _tracer.error("Failed to get the complete list as table is being modified "+cx);
        }
        macList.addElement(resultSet);
        return macList;
    }
    
    /** This method get the Port name for a given port. To be invoked
     * after a search returns the result vector containing the Maps of
     * Cer Switch Port Identifiers and Cer Port Details. <br>
     *
     * @param portId Cer Switch Port Identifier
     * @return  Name of the port if port name information is present else
     *          returns an empty string
     */
     public String getPortNameForPort(CERSwitchPortIdentifier portId) {
         String portName="";
         // The first engine whose port table knows the switch decides, even if the port is missing
         // there. A missing port or a null name gives "".
         Object [] discEngines =  Aggregator.instance().getArrayOfEngineList();
         for (int i=0;i<Array.getLength(discEngines);i++){
            DiscoveryEngineParams engine = (DiscoveryEngineParams)discEngines[i];        
            EngineDataStore store = engine.getDataStore();            
            if (store!=null) {
                HashMap switchTable = store.getSwitchPortInfo();
                if (switchTable!=null) {
                	HashMap portInfo = (HashMap)switchTable.get(portId.getIp());
                	if (portInfo!=null) {
                		CERPortNameInfo portInformation = (CERPortNameInfo)portInfo.get(portId.getModule()+"/"+portId.getPort());
                		if (portInformation==null) portInformation = new CERPortNameInfo();
                		portName = portInformation.getPortName();
                		break;
                	}
                }
            }
         }
         if (portName == null) portName = "";
         return portName;
     }

    /** This method get the Port Description for a given port. To be invoked
     * after a search returns the result vector containing the Maps of
     * Cer Switch Port Identifiers and Cer Port Details. <br>
     *
     * @param portId Cer Switch Port Identifier
     * @return  Port description of the port if Port Description information is present else
     *          returns an empty string
     */
     public String getPortDescriptionForPort(CERSwitchPortIdentifier portId) {
         String portDescription="";
         // As for port names, the first engine that knows the switch decides, and a missing entry
         // gives "".
         Object [] discEngines = Aggregator.instance().getArrayOfEngineList();
         for (int i=0;i<Array.getLength(discEngines);i++){
            DiscoveryEngineParams engine = (DiscoveryEngineParams)discEngines[i];        
            EngineDataStore store = engine.getDataStore();            
            if (store!=null) {
                HashMap switchTable = store.getSwitchPortInfo();
                if (switchTable!=null) {
                	HashMap portInfo = (HashMap)switchTable.get(portId.getIp());
                	if (portInfo!=null) {
                		CERPortNameInfo portInformation = (CERPortNameInfo)portInfo.get(portId.getModule()+"/"+portId.getPort());
                		if (portInformation==null) portInformation = new CERPortNameInfo();
                		portDescription = portInformation.getPortDescription();
                		break;
                	}
                }
            }
         }
         if (portDescription == null) portDescription = "";
         return portDescription;
     }

     
     /**
      * This method gets the device name from a mac
      * @param mac String This is the mac from which we need to get the device name
      * @return String This is the device name which matches the above mac
      */
     public static String getDeviceNameFromMac(String mac)
     {
         // Every '-' is removed, then "SEP" is prepended in upper case: "00-1a-2b-3c-4d-5e" gives
         // "SEP001A2B3C4D5E". A value whose trimmed form starts with Z or z instead loses its
         // first character and keeps its case: "Zab12" gives "ab12".
         if (mac == null) return ""; // No device name
         StringBuffer buf = new StringBuffer(15);
         int end;
         while (true) {
             end = mac.indexOf("-");
             if (end < 0) {
                 buf.append(mac.substring(0, mac.length()));
                 break;
             } else {
             	buf.append(mac.substring(0, end));
             	if (end < mac.length()) {
             	    end++;
             	}
             	mac = mac.substring(end, mac.length());
            }
         } 
         String str = buf.toString();
         if (str.trim().toUpperCase().startsWith("Z")) {
             return str.substring(1,str.length());
         }
         else {
             return "SEP"+str.toUpperCase();
         }

     } 

    /**
     * The result size limit is shared by all four scans. Reaching it throws E911AdminException,
     * which searchForPorts reports as "resultSetLimitExceeded".
     */
    private static final int maxAllowed = 1000;
}
