/*
 * Serves access point data held by the running server's system update manager. It returns a list
 * of summary records, the raw map tagged with a status, a paged list of the phones on one access
 * point, and whether any access point names a given ERL. Saving sends a
 * "Modify"/"AccesspointConfig" event that assigns a set of access points to an ERL and returns the
 * server's reply status. getAccessPointMap records its status in the public static apStatus, which
 * every caller shares.
 */
package com.cisco.e911.aggregator;

import com.cisco.e911.common.CERPhoneDetails;
import com.cisco.e911.common.E911AccessPoints;
import com.cisco.e911.db.E911Zone;
import com.cisco.e911.db.E911ZoneManager;
import com.cisco.e911.server.systemUpdate.SystemUpdateManager;
import com.cisco.e911.server.systemUpdate.events.E911Event;
import com.cisco.e911.systemadmin.CERAccessPointParama;
import com.cisco.e911.systemadmin.CERIPSubnetPhonesParams;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.servlet.http.HttpSession;

/**
 * <p>
 * Title: CER -Static Access Point Manager
 * </p>
 */
public final class E911AccessPointManager {
  /**
   * Class variables
   */

  private static E911AccessPointManager _instance = new E911AccessPointManager();

  /**
   * Created in the static block below for this subfacility, and public so other classes can log
   * through it.
   */
  public static E911TracerLog _tracer = null;

  private static final String SUBFACILITY_NAME = "CER_ACCESSPOINT";

  /**
   * Last status set by getAccessPointMap; it stays "Okay" until a call sees otherwise, and
   * concurrent callers overwrite each other's value.
   */
  public static String apStatus = "Okay";


  static
    {
      _tracer = E911Tracer.getInstance().newTracer(SUBFACILITY_NAME);
    }

  /**
   * Get an instance of the AccessPointManager
   */
  public static E911AccessPointManager instance()
    {
      return _instance;
    }

  /*
   * Checks whether a particular access point is present in a ERL
   */
  public boolean isAccessPointPresentInERL(String erlName) {
    // Returns false for a null or blank name. Otherwise it matches the name exactly and
    // case-sensitively against each record's erlName, and an exception on one record is logged and
    // the walk continues.
    _tracer.debug("Inside isAccessPointPresentInERL");
    if (erlName == null || erlName.trim().equals(""))
      return false;

    // This empty vector is only a placeholder that the call below replaces.
    Vector m_accesspointTable = new Vector();
    try {
      m_accesspointTable = this.getAccessPointList();
    } catch (E911AdminException e) {
      e.printStackTrace();
      // The list is unknown, so the ERL is treated as still having access points.
      return true;
    }

    Iterator itr = m_accesspointTable.iterator();

    while (itr.hasNext()) {
      CERAccessPointParama ap = (CERAccessPointParama) itr.next();
      try {
        _tracer.info("ERLName :" + erlName + " ERLName in AP :" + ap.erlName);
        if (erlName.equals(ap.erlName)) {
          // If the AP is present then return true
          return true;
        }
      } catch (Exception ex) {
        _tracer.error(_tracer.getStackTrace(ex));
      }

    }
    // If the access point is not present, then return false
    return false;
  }

  /*
   * Retrieves the list of Access Points
   */
  public Vector getAccessPointList() throws E911AdminException {
    _tracer.debug("Inside getAccessPointList()");

    // The "STATUS" and "AXLTIMESTAMP" entries are removed before the walk because every remaining
    // value is cast to E911AccessPoints. Without a map from the server the list is unknown.
    HashMap accesspointTable = SystemUpdateManager.getInstance().getAccessPointList();
    if (accesspointTable != null) {
      accesspointTable.remove("STATUS");
      accesspointTable.remove("AXLTIMESTAMP");
    } else {
      throw new E911AdminException("Access point list not available: ServerNotRunning");
    }
    // Order follows HashMap iteration, so the list order is unspecified.
    Vector acc_v = new Vector();

    Set setOfKeys = accesspointTable.keySet();

    Iterator itr = setOfKeys.iterator();
    while (itr.hasNext()) {

      String key = (String) itr.next();
      E911AccessPoints ap = (E911AccessPoints) accesspointTable.get(key);

      CERAccessPointParama cerAccParama = new CERAccessPointParama();

      cerAccParama.portorssid = ap.getPortorssid();
      cerAccParama.accessname = ap.getName();
      cerAccParama.bssidwithmask = ap.getBssidwithmask();
      cerAccParama.location = ap.getWaplocation();
      cerAccParama.erlName = ap.getErlName();
      // Phone count for the access point, taken from the size of its phone details list.
      cerAccParama.phoneListSize = ap.getCerphoneDetails().size();
      acc_v.addElement(cerAccParama);
    }

    _tracer.info("Access Point vector is :" + acc_v);
    return acc_v;

  }

  /*
   * Gets the Access Points Map based on the parameters passed
   */
  public HashMap getAccessPointMap() throws E911AdminException
    {
      // Returns the server's map unchanged when its STATUS is "Okay", and otherwise a map that
      // holds only STATUS. A null map or any exception gives {STATUS=ServerNotRunning}, so every
      // result carries a STATUS key.
      _tracer.debug("in getAccessPointMap");
      HashMap accesspointTable = new HashMap();

      try
      {
        _tracer.info("Going fetch all access point phones from CERServer");
        accesspointTable = SystemUpdateManager.getInstance().getAccessPointList();
        if (accesspointTable != null) {

          // A missing STATUS yields null, whose equals call throws and is reported through the
          // catch as ServerNotRunning.
          apStatus = (String) accesspointTable.get("STATUS");

          if (apStatus.equals("Okay")) {
            _tracer.info("access point map:" + accesspointTable.toString());
            return accesspointTable;
          } else {
            accesspointTable = new HashMap();
            accesspointTable.put("STATUS", apStatus);
            return accesspointTable;
          }

        } else {
          accesspointTable = new HashMap();
          apStatus = "ServerNotRunning";
        }
      } catch (Exception re) {
        re.printStackTrace();
        accesspointTable = new HashMap();
        apStatus = "ServerNotRunning";
      }
      accesspointTable.put("STATUS", apStatus);

      return accesspointTable;
    }

  /*
   * Get the list of Access Points
   */
  public Vector getAccessPointPhoneList(HttpSession session) throws E911AdminException {

    // Reads accessname, bssidwithmask, start and pagesize from the session; start and pagesize
    // must be set, since unboxing a missing one throws NullPointerException. The result begins
    // with the phone total twice, followed by up to pagesize phone rows; an unknown access point
    // gives [0, 0].
    _tracer.debug("inside getAccessPointPhoneList ");

    String accname = (String) session.getAttribute("accessname");
    if (accname == null)
      accname = "";

    String bssid = (String) session.getAttribute("bssidwithmask");
    if (bssid == null)
      bssid = "";

    int startAt = ((Integer) session.getAttribute("start")).intValue();
    int pageSize = ((Integer) session.getAttribute("pagesize")).intValue();

    _tracer.info("To Debug Pagination: startAt :" + startAt + "pageSize :" + pageSize + " bssid:"
        + bssid + " accname:" + accname);
    HashMap accesspointTable = SystemUpdateManager.getInstance().getAccessPointList();
    if (accesspointTable == null)
      accesspointTable = new HashMap();

    Vector ac_phone = new Vector();

    // Keys have the form name(bssid) and are tried as given, then upper case, then lower case; for
    // example "ap1" with "aa:Bb" tries "ap1(aa:Bb)", "ap1(AA:BB)" and "ap1(aa:bb)".
    String acc_map_key = accname + "(" + bssid + ")";
    E911AccessPoints ap = (E911AccessPoints) accesspointTable.get(acc_map_key);
    if (ap == null) {
      bssid = bssid.toUpperCase();
      acc_map_key = accname + "(" + bssid + ")";
      ap = (E911AccessPoints) accesspointTable.get(acc_map_key);

      if (ap == null) {
        bssid = bssid.toLowerCase();
        acc_map_key = accname + "(" + bssid + ")";
        ap = (E911AccessPoints) accesspointTable.get(acc_map_key);

      }
    }

    _tracer.info("acces key :" + acc_map_key + "acces detail :" + ap);
    if (ap == null) {
      ac_phone.addElement(new Integer(0));
      ac_phone.addElement(new Integer(0));
      return ac_phone;
    }
    List<CERPhoneDetails> cerphoneDetails = ap.getCerphoneDetails();

    /*
     * Pagination of the phones for a particular Access Point
     */
    ac_phone.addElement(new Integer(cerphoneDetails.size()));
    ac_phone.addElement(new Integer(cerphoneDetails.size()));
    Iterator itr = cerphoneDetails.iterator();
    int count = 0;
    // start is 1-based, so startAt - 1 phones are skipped; startAt 11 with pageSize 10 returns
    // phones 11 to 20, and startAt 0 or 1 skips none.
    for (int i = 0; i < startAt - 1 && itr.hasNext(); i++) {
      itr.next();
    }

    while (count < pageSize && itr.hasNext()) {
      CERPhoneDetails phoneDetails = (CERPhoneDetails) itr.next();

      CERIPSubnetPhonesParams phonesParams = new CERIPSubnetPhonesParams();
      phonesParams._Devname = phoneDetails.getDeviceName();
      phonesParams._ipAddress = phoneDetails.getIp();
      String oldmac = phoneDetails.getMacAddress();
      String newformedmac = "";
      // A MAC starting with "z" is shown as the lower-cased device name instead.
      if (oldmac.startsWith("z")) {
        newformedmac = phoneDetails.getDeviceName().toLowerCase();
        phonesParams._macAddress = newformedmac;
      } else {
        phonesParams._macAddress = phoneDetails.getMacAddress();
      }

      String extn[] = phoneDetails.getExtensions();
      // Each extension is appended followed by a space, and the trailing space is trimmed below.
      for (int i = 0; i < extn.length; i++) {
        phonesParams._phoneExt = phonesParams._phoneExt + extn[i] + " ";
      }
      phonesParams._phoneExt = phonesParams._phoneExt.trim();
      phonesParams._type = phoneDetails.getPhoneType();

      ac_phone.addElement(phonesParams);
      count++;
      if (count >= pageSize || !itr.hasNext())
        break;

    }
    _tracer.info("Access point phones Vector" + ac_phone);
    return ac_phone;

  }
  /**
   * Returns "ERLNotFound" when both deletion checks hold, "TestERL" for a test zone, otherwise the
   * server's status for the destination ("success" on success). A reply without that id gives "",
   * and a failure after the checks gives the exception's message.
   */
  public String saveAccessptConfigurations(String[] accpt, String zone_str) throws Exception {
    _tracer.debug("Inside E911PortManager --> saveAccessptConfigurations() ERL - AccessPoints");
    String status = "";
    if (E911ZoneManager.instance().isZoneDeleted(zone_str)
        && E911ZoneManager.instance().isIntradoZoneDeleted(zone_str)) {
      return "ERLNotFound";
    }
    E911Zone zone = E911ZoneManager.instance().getZone(zone_str, false);
    if (zone != null)
      if (zone.getIsTestERL())
        return "TestERL";
    Hashtable ht = new Hashtable();
    try {
      // A set, so access point names repeated in accpt are sent once.
      HashSet set = new HashSet();
      for (int i = 0; i < accpt.length; i++) {
        set.add(accpt[i]);
      }
      ht.put("ERLNAME", zone_str);
      ht.put("ACCESSLIST", set);
      String destId[] = new String[1];
      destId[0] = "e911.server.e911";
      String sourceId = "e911.servlet.accesspoint";
      _tracer.debug("Going to update Runtime(ERL assignment of Accesspoints)");
      E911Event evt = new E911Event("", sourceId, "", destId, "", ht,
            "Modify", "AccesspointConfig");

      Hashtable htStatus = SystemUpdateManager.getInstance().sendEvent(evt);
      // The reply is keyed by destination id, and a missing key leaves status as the empty string.
      if (htStatus.containsKey(destId[0])) {
        status = (String) htStatus.get(destId[0]);
      }
      if (status.equals("success")) {
        _tracer.info("Runtime updated(ERL assignment of AccessPoint Phones )");
        return status;
      } else {
        _tracer.error("Failed to assign ERL to AccessPoint phone");
        return status;
      }

    } catch (Exception e) {
      _tracer.error("Failed to assign ERL to AccessPoint phone");
      e.printStackTrace();
      return e.getMessage();
    }
  }
}
