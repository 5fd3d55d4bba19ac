/*
 * Builds and keeps a map from discovery engine id to DiscoveryEngineParams, filled from the
 * database through the engine, switch and CCM cluster managers. For each engine id it resolves a
 * host address, using the local host for "Default_DE", and then attaches the seed switch set, a
 * per-engine switch SNMP map, the seed CCM list and each cluster's member CCM names. The single
 * instance comes from instance(), and init() loads everything once, so later calls return early.
 * Failures for one engine, switch, cluster or CCM entry are logged and skipped, so the rest still
 * load. The CCM SNMP map is one field, filled across all engines and by addDiscCCMSnmpMap, and it
 * is handed to every engine.
 */
package com.cisco.e911.aggregator;

import com.cisco.e911.common.messages.CerSeedSwitchDetails;
import com.cisco.e911.db.CERDBManager;
import com.cisco.e911.db.CERDiscoveryEngine;
import com.cisco.e911.db.CERDiscoveryEngineManager;
import com.cisco.e911.db.E911CCMCluster;
import com.cisco.e911.db.E911CCMClusterManager;
import com.cisco.e911.db.E911ServerGroupParameters;
import com.cisco.e911.db.E911SwitchCredentials;
import com.cisco.e911.db.E911SwitchManager;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

import java.lang.reflect.Array;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;

/**
 *
 *   Reads the switch and CCM data of each discovery engine from the
 *   database and stores that information internally.
 */
public class CerDiscoveryEngineListLoader
{
    /**
     * Shares the Aggregator's tracer, so errors here go to the same log.
     */
    private static E911TracerLog _tracer = Aggregator._tracer;

    /**
     * Keyed by engine id. It is written by loadEngineDetails(String) and deleteEngine, and read
     * live through getEngineList.
     */
    private HashMap engineList = new HashMap();
    /**
     * Maps a resolved CCM IP string to its SNMPv3 flag. It is never cleared here, so entries from
     * every engine and from addDiscCCMSnmpMap add up in it.
     */
    HashMap ccmSnmpMapList =  new HashMap();

    private static CerDiscoveryEngineListLoader _instance = null;

    private boolean _initialized = false;

    private CerDiscoveryEngineListLoader()
    {

    }
    /**
     * Synchronized lazy creation, so concurrent first callers get the same object.
     */
    public static synchronized CerDiscoveryEngineListLoader instance()
    {
         if (_instance == null){
            _instance = new CerDiscoveryEngineListLoader();
         }
         return _instance;
    }

    public static void main(String [] args)
    {
        CerDiscoveryEngineListLoader.instance().init();
    }

    /**
     * Because the method is synchronized and checks the flag, the load runs only once. If the
     * engine enumeration itself throws, the flag stays false and the next call tries again.
     */
    public synchronized void init()
    {
        if (_initialized)
            return;
        loadEngineDetails();

        _initialized = true;
    }


    /**
     * An engine whose load throws is logged and left out of engineList, and the loop goes on to
     * the next id.
     */
    private void loadEngineDetails()
    {
        Enumeration engineIds =
            CERDiscoveryEngineManager.instance().engineElements();
        while (engineIds.hasMoreElements())
        {
            String engineId = (String) engineIds.nextElement();
            try
            {
                loadEngineDetails(engineId);
            }
            catch (Exception e)
            {
                _tracer.error("Cannot add Engine:  " + engineId +
                          "  Exception:  " + e);
                _tracer.error(_tracer.getStackTrace(e));
            }
        }
    }

    public void deleteEngine(String engineId)
    {
        engineList.remove(engineId);
    }
    /**
     * Public, so it can also add or reload a single engine. A later call with the same id replaces
     * the earlier entry. If host resolution throws, nothing is stored for that id.
     */
    public void loadEngineDetails(String engineId)
    throws Exception
    {
         CERDiscoveryEngine discoveryEngine =
             CERDiscoveryEngineManager.instance().getDiscoveryEngine(engineId,false);
        DiscoveryEngineParams params = null;
        // The id comparison ignores case, so "default_de" also takes the local host address
        // instead of the stored host info.
        if (engineId.equalsIgnoreCase("Default_DE"))
        {
             String localhost = InetAddress.getLocalHost().getHostAddress();
             params =   new DiscoveryEngineParams(engineId,localhost);
        }
        else{
        params = new DiscoveryEngineParams(engineId,
                                           InetAddress.
                                           getByName(discoveryEngine.
                getHostInfo()).getHostAddress());
       }

       // Seed lists are filled before the put, so an entry that other code can see already carries
       // its switches and CCMs.
       updateEngineSeedDetails(params);

        engineList.put(engineId,params);
    }

    protected void updateEngineSeedDetails(DiscoveryEngineParams engine)
    {
        updateEngineSwitchList(engine);
        updateEngineCCMList(engine);
    }

    /**
     * Builds a fresh set and map and then replaces the engine's own ones, so switches removed from
     * the database drop out.
     */
    protected void updateEngineSwitchList(DiscoveryEngineParams engine)
    {
        String ipAddress = null;
        String id = engine.getEngineId();
        HashSet switchList = new HashSet();
        HashMap switchSnmpList = new HashMap();

         // The manager is refreshed only while the publisher database is active. Otherwise, or
         // when the refresh fails, the switch data the manager already holds is used.
         try
             {
                     //Read updated list of switches from databse
                     if (CERDBManager.getInstance().isPublisherActive())
                         E911SwitchManager.instance().refresh();
                     else
                          _tracer.error("Publisher DB is not active. Refresh of Seed Switches will not be done");
             } catch (E911AdminException ex) {
                     ex.printStackTrace();
                     _tracer.error("Failed to refresh switch details from Database :" + ex);
             }

        Enumeration switchTable =
            E911SwitchManager.instance().switchCredentialList(id);
        while (switchTable.hasMoreElements())
        {
            String switchId = (String) switchTable.nextElement();
            CerSeedSwitchDetails seedSwitch =  null;
            try
            {


             E911SwitchCredentials cred =
                 E911SwitchManager.instance().
                 getSwitchCredentials(switchId,
                                      id,
                                      false);
             // The seed entry keeps the switch name and the CAM discovery flag.
             seedSwitch = new CerSeedSwitchDetails(cred.getSwitchName(),cred.isCAMDscvryReqd());
              switchList.add(seedSwitch);

              // If the name cannot be resolved, the switch has already been added to switchList
              // but gets no SNMP entry.
              ipAddress = new String(InetAddress.getByName(cred.getSwitchName()).getHostAddress());
               // Keyed by resolved IP, not by switch name; the value is the SNMPv3 discovery flag.
               switchSnmpList.put(ipAddress,cred.isSnmpV3DiscReqd());

            }
            catch (Exception e)
            {
                _tracer.error("Cannot add seed switch:  " + switchId +
                              "  : to engine: " + engine.getEngineId() + "  Exception:  " + e);
                _tracer.error(_tracer.getStackTrace(e));
            }
        }


        engine.setSeedSwitchList(switchList);
        engine.setSeedSwitchSnmpMapList(switchSnmpList);
    }

    /**
     * Adds one switch to the engine's existing set and map instead of rebuilding them. It returns
     * the new details, or null when the credential lookup failed.
     */
    protected CerSeedSwitchDetails updateEngineSwitch(String switchId,DiscoveryEngineParams engine)
    {
         String ipAddress = null;
         String id = engine.getEngineId();
         CerSeedSwitchDetails seedSwitch = null;
         try
             {
                     //Read updated list of switches from databse
                     if (CERDBManager.getInstance().isPublisherActive())
                         E911SwitchManager.instance().refresh();
                     else
                          _tracer.error("Publisher DB is not active. Refresh of Seed Switches will not be done");
             } catch (E911AdminException ex) {
                     ex.printStackTrace();
                     _tracer.error("Failed to refresh switch details from Database :" + ex);
             }
         HashSet switchList = engine.getSeedSwitchList();
         HashMap switchSnmpList = engine.getSeedSwitchSnmpMapList();
         try
             {
              E911SwitchCredentials cred =
                  E911SwitchManager.instance().
                  getSwitchCredentials(switchId,
                                       id,
                                       false);
              seedSwitch = new CerSeedSwitchDetails(cred.getSwitchName(),cred.isCAMDscvryReqd());
               switchList.add(seedSwitch);

               ipAddress = new String(InetAddress.getByName(cred.getSwitchName()).getHostAddress());
                switchSnmpList.put(ipAddress,cred.isSnmpV3DiscReqd());

             }
             catch (Exception e)
             {
                 _tracer.error("Cannot add seed switch:  " + switchId +
                               "  : to engine: " + engine.getEngineId() + "  Exception:  " + e);
                 _tracer.error(_tracer.getStackTrace(e));
             }


         // Sets back the same collections it read, now holding the added switch.
         engine.setSeedSwitchList(switchList);
         engine.setSeedSwitchSnmpMapList(switchSnmpList);
         return seedSwitch;
    }

    /**
     * Fills three things: the seed CCM names, a map from seed CCM IP to member CCM names, and the
     * shared CCM SNMP map.
     */
    protected void updateEngineCCMList(DiscoveryEngineParams engine)
    {
         String ipAddress = null;
         String id = engine.getEngineId();
         ArrayList ccmList = new ArrayList();

         // Same refresh rule as for switches: only with an active publisher, and a failure keeps
         // the cached cluster data.
         try
              {
                      //Read updated list of CCMs from databse
                      if (CERDBManager.getInstance().isPublisherActive())
                          E911CCMClusterManager.instance().refresh();
                      else
                           _tracer.error("Publisher DB is not active. Refresh of Seed CCMs will not be done");
              } catch (Exception ex) {
                      ex.printStackTrace();
                      _tracer.error("Failed to refresh CCM details from Database :" + ex);
              }

         Enumeration ccmTable =
             E911CCMClusterManager.instance().
             ccmClusterList(id);
         HashMap seedCCMList = new HashMap();
         while (ccmTable.hasMoreElements())
         {
             String ccmId = (String) ccmTable.nextElement();
             try
             {
              E911CCMCluster ccmCluster =


                  E911CCMClusterManager.instance().
                  getE911CCMCluster(ccmId,
                                    id,false);

              ccmCluster.getEnableSnmpV3();
              // The seed CCM is listed by its stored name, while the SNMP map below is keyed by
              // its resolved address.
              ccmList.add(ccmCluster.getSeedCCM());
               ipAddress = new String(InetAddress.getByName(ccmCluster.getSeedCCM()).getHostAddress());
                ccmSnmpMapList.put(ipAddress,ccmCluster.getEnableSnmpV3());

              // Starts empty, so a failing getCCMList gives the cluster an empty member list
              // instead of dropping it.
              String[] ccmListFromDb = new String[0];

              try{
                  ccmListFromDb = ccmCluster.getCCMList();

              }
             catch (Exception e){
                e.printStackTrace();
                _tracer.error("List is empty for CCM Seed:  " + ccmId);
             }

              ArrayList ccmListMadeFromDb = new ArrayList();
              for (int i = 0; i < Array.getLength(ccmListFromDb); i++)
              {
                  // Keeps the trimmed text between '=' and ':'. For example, "Server= cm-pub
                  // :2000" gives "cm-pub". With no '=' the text starts at index 0. With no ':'
                  // substring throws, and that entry is logged and skipped.
                  String ccmEntry = "";
                  try{
                          // keep the text between '=' and ':' of each entry
                          ccmEntry =
                              ccmListFromDb[i].substring(ccmListFromDb[i].indexOf(
                                  "=") + 1, ccmListFromDb[i].indexOf(":"));
                          ccmEntry = ccmEntry.trim();
                          ccmListMadeFromDb.add(ccmEntry);
                  }


                  catch (Exception e){
                    _tracer.error("Error processing ccm entry:  " + ccmListFromDb[i]);
                    _tracer.error(_tracer.getStackTrace(e));
                  }
              }

                // Keyed by the seed IP stored on the cluster, not by the address resolved above.
                seedCCMList.put(ccmCluster.getSeedCCMIP(),ccmListMadeFromDb);

             }
             catch (Exception e)
             {
                 _tracer.error("Cannot add seed CCM:  " + ccmId +
                               "  : to engine: " + engine.getEngineId() + "  Exception:  " + e);
                 _tracer.error(_tracer.getStackTrace(e));
             }
         }
         // Replaces the engine's CCM lists. The SNMP map passed is the shared field, not one built
         // for this engine.
         engine.setSeedCCMClusterList(ccmList);
         engine.setCompleteSeedCCMList(seedCCMList);
         engine.setCCMSnmpMapList(ccmSnmpMapList);
     }

    /**
     * Lets discovery record SNMPv3 use for an address in the shared map that engines were given.
     */
    public void addDiscCCMSnmpMap(String ipaddress, boolean isSnmpV3){

        ccmSnmpMapList.put(ipaddress,isSnmpV3);
    }

   /**
    * Calls the community list getter with true and discards the result. A failure is only printed
    * and logged.
    */
   public void refreshSNMPSetting()
   {
           try
           {
               E911ServerGroupParameters.instance().getSNMPCommunityList(true);
           }
           catch(E911AdminException ex)
           {
               ex.printStackTrace();
               _tracer.error("SNMP settings could not be read from DB.Usign cache values");
           }
   }
   /**
    * Same as refreshSNMPSetting, but for the SNMPv3 user list.
    */
   public void refreshSNMPV3UserSetting()
   {
           try
           {
               E911ServerGroupParameters.instance().getSNMPUserList(true);
           }
           catch(E911AdminException ex)
           {
               ex.printStackTrace();
               _tracer.error("SNMP V3 settings could not be read from DB.Usign cache values");
           }
   }

   public void deleteCCMFromEngine(DiscoveryEngineParams engine,String ccmId)
   {

   }

   public void deleteSwitchFromEngine(DiscoveryEngineParams engine,String switchId)
   {

   }

   public void addSwitchToEngine(DiscoveryEngineParams engine, String switchId)
   {

   }

   public void addCCMToEngine(DiscoveryEngineParams engine,String ccmId)
   {

   }

    /**
     * Returns the live map, not a copy. It stays empty until init() has run.
     */
    public HashMap getEngineList()
    {
        return engineList;
    }

    /**
     * Returns null if the lookup throws; that exception is only printed, not traced.
     */
    public String[] getSNMPSettings()
    {
        String[] list = null;
        try
        {
            list = E911ServerGroupParameters.instance().getSNMPCommunityList();
        }
        catch(E911AdminException ex)
        {
                ex.printStackTrace();
        }

        return list;
    }

    /**
     * Returns null if the lookup throws; the error is traced.
     */
    public String[] getSNMPV3Settings()
    {
        String[] list =null;
        try
        {
            list = E911ServerGroupParameters.instance().getSNMPUserList();
        }
        catch(E911AdminException ex)
        {
          _tracer.error("Error in getting SNMPUserList" + ex);
          _tracer.error(_tracer.getStackTrace(ex));
        }

        return list;
    }

}
