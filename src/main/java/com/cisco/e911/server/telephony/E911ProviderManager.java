/*
 * Keeps one shared manager that decides whether a JTAPI provider for a CTI manager is reused,
 * rebuilt or refused, and records providers in four static hash tables keyed by CTI manager name.
 * jtapiProvider parses the provider string, reads the cluster's credentials and security settings,
 * and compares them with the stored E911ProviderInfo. It then tears down a stale provider, refuses
 * a CTI manager whose cluster already has a registered provider, and otherwise gives a new
 * provider to an initializer thread. The add methods fill the same tables from provider info, and
 * the lookup, logout and abort methods read or clear those entries.
 */
package com.cisco.e911.server.telephony;

import com.cisco.e911.db.E911CCMCluster;
import com.cisco.e911.server.serverGroup.ServerGroupManager;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.e911.util.wrappers.JGLHashSet;
import com.objectspace.jgl.HashSetIterator;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Singleton: the private constructor and the eagerly built _instance mean every caller goes
 * through one object, while the tables themselves are static.
 */
public class E911ProviderManager
{

   /**
    * Private, so the only instance is the one made by the static _instance initializer; the tracer
    * belongs to that instance while the tables are static.
    */
   private E911ProviderManager()
   {
      _tracer = E911Tracer.getInstance().newTracer("CER_TELEPHONY");
   }

   public static E911ProviderManager getInstance()
   {
      return _instance;
   }


   /**
    * Returns the existing provider only when nothing relevant has changed. Otherwise it returns
    * null, either because the request is refused or because a new provider has been handed to an
    * initializer thread. So callers get a provider only on the unchanged path. Any exception
    * inside the body is logged and also yields null.
    */
   public E911ProviderIf jtapiProvider(String providerName,
                                       E911ProviderObserver obs,
                                       E911CCMCluster ccmCluster,
                                       boolean bNewEntry)
      throws E911TelephonySubsystemException
   {
      _tracer.debug("--> E911ProviderManager.jtapiProvider()");
      E911ProviderIf provider = null;
      String bkupName = null;

      // prName is parsed from this lower-cased string, yet it is lower-cased again wherever it
      // keys _providers or _threadTable, and used as-is for _providerTable and _providerInfoTable.
      String name = providerName.toLowerCase();

      ArrayList bkList;

      try
      {

         // Splits the provider string into the primary CTI manager and an ordered backup list; the
         // order matters because checkListChanged compares the lists element by element.
         String prName
            = E911CCMProviderHelper.getInstance().getPrimaryCTIManagerFromProviderString(name);

         bkList =
            E911CCMProviderHelper.getInstance().
            getBackupCTIManagerList(name);
         for(int i = 0; i < bkList.size(); i++)
         {
            _tracer.info("Back Up Provider : " + i + " = " + bkList.get(i));
         }

         String username = ccmCluster.getProviderUsername();
         String password = ccmCluster.getProviderPassword();
         // Each cluster setting is read in its own try block, so one failing field is left at its
         // default (false, empty string, null, or the port numbers) and the rest still load.
         boolean jtapiSecurity = false;
         try
         {
            jtapiSecurity = ccmCluster.getEnableJTAPISecurity();
         }
         catch(Exception ex)
         {
            _tracer.warning(" Ignoring exception while retrieving JTAPI Security enable option - exception:"+ ex.getMessage());
         }
         // Empty rather than null, which lets securityParamsChanged call equals on them without a
         // null check.
         String tftpServer="";
         String backuptftpServer="";
         try
         {
            String tftpresult = ccmCluster.getTFTPServer();
            java.util.Vector tftpServers = E911AdminModel.getTFTPList(tftpresult);
            // Example: two hosts give the first as tftpServer and the second as backuptftpServer;
            // with three or more entries no branch matches and both stay empty.
            if(tftpServers.size() == 0)
            {
                _tracer.debug("NO TFTP Server found!!");
            }
            else if(tftpServers.size() == 1)
            {
                tftpServer = tftpServers.get(0).toString();
            }
            else if(tftpServers.size() == 2)
            {
                tftpServer = tftpServers.get(0).toString();
                backuptftpServer = tftpServers.get(1).toString();
            }
         }
         catch(Exception ex)
         {
            _tracer.warning(" Ignoring exception while retrieving TFTP Server value from DB - exception:"+ ex.getMessage());
         }
         // Stays at this value if the TFTP port can't be read from the DB.
         int tftpPort = 69;
         try
         {
           tftpPort = ccmCluster.getTFTPPort();
         }
         catch(Exception ex)
         {
            _tracer.warning(" Ignoring exception while retrieving TFTP Port value from DB - exception:"+ ex.getMessage());
         }
         String capfServer = null;
         try
         {
           capfServer = ccmCluster.getCAPFServer();
         }
         catch(Exception ex)
         {
            _tracer.warning(" Ignoring exception while retrieving CAPF Server from DB - exception:"+ ex.getMessage());
         }
         // CAPF port used when the value cannot be read from the DB.
         int capfPort = 3804;
         try
         {
           capfPort = ccmCluster.getCAPFPort();
         }
         catch(Exception ex)
         {
            _tracer.warning(" Ignoring exception while retrieving CAPF Port from DB - exception:"+ ex.getMessage());
         }
         String instanceID_p = null;
         try
         {
             instanceID_p = ccmCluster.getinstanceID_p();
         }
         catch(Exception ex)
         {
            _tracer.warning(" Ignoring exception while retrieving instance ID from DB - exception:"+ ex.getMessage());
         }
         String instanceID_s = null;
         try
         {
             instanceID_s = ccmCluster.getinstanceID_s();
         }
         catch(Exception ex)
         {
            _tracer.warning(" Ignoring exception while retrieving instance ID from DB - exception:"+ ex.getMessage());
         }
         String authString_p = null;
         try
         {
             authString_p = ccmCluster.getAuthString_p();
         }
         catch(Exception ex)
         {
            _tracer.warning(" Ignoring exception while retrieving the Authorization String from DB - exception:"+ ex.getMessage());
         }
         String authString_s = null;
         try
         {
             authString_s = ccmCluster.getAuthString_s();
         }
         catch(Exception ex)
         {
            _tracer.warning(" Ignoring exception while retrieving the Authorization String from DB - exception:"+ ex.getMessage());
         }

         // Any initializer still queued for this primary is taken out of _threadTable and aborted,
         // so the table never keeps an old one beside the replacement created below.
         E911ProviderInitializer pThread = (E911ProviderInitializer)_threadTable.remove(prName.toLowerCase());
         _tracer.debug("E911ProviderInitializer Thread got from  _threadTable for "+prName+" = " + pThread);
         if(pThread!=null)
         {
            try
            {
               _tracer.info("Thread to be interrupted : " + pThread.getName());
               pThread.abort();
            }
            catch(Exception ex)
            {
              ex.printStackTrace();
              _tracer.error(ex.getMessage());
            }
         }


         // _providerInfoTable is keyed by the primary name as given, _providers by its lower-cased
         // form.
         E911ProviderInfo provInf =
            (E911ProviderInfo)_providerInfoTable.get(prName);
         provider = (E911ProviderIf)_providers.get(prName.toLowerCase());

         /*
             If no provider exists for this name then check the provider
             table if there exists any provider with this name as back up
             provider
         */
         _tracer.debug("Provider Name ="+prName);
         _tracer.debug("Provider Info table _providerInfoTable = "+_providerInfoTable);
         _tracer.debug("Provider Info Object from _providerInfoTable = "+provInf);
         _tracer.debug("Provider  table _providers = "+_providers);
         _tracer.debug("Provider  Object from _providers = "+provider);
         _tracer.debug("_providerTable = "+_providerTable);

         // When the name is not a registered primary, _providerTable (backup name to primary name)
         // is checked; if prName is some provider's backup, that primary's info and provider are
         // used instead. Example: with the entry cti2 to cti1, a request for cti2 finds cti1's
         // provider.
         if(provider == null)
         {
            bkupName = (String) _providerTable.get(prName);
            _tracer.info("Retrieving Primary CTIMgr Name :"+bkupName+" from "+prName);
            if(bkupName!=null)
            {
               provInf =
                  (E911ProviderInfo)_providerInfoTable.get(bkupName);
               _tracer.info("ProviderInf0 for "+bkupName+": "+provInf);
               provider = (E911ProviderIf)_providers.get(bkupName.toLowerCase());
               _tracer.info("Provider obj for "+bkupName+" :"+provider);
               // A caller asking for a new entry must not get a second provider through a CTI
               // manager that already backs a registered one, so null is returned before any table
               // is touched.
               if((provider != null) && bNewEntry)
               {
                  _tracer.info(
                                                  "Application has already registered provider with :"+
                                                bkupName+" cann't get the new provider with same CTI Mgr twice");
                  return null;
               }
            }
         }



         // The fifteen-argument isChanged compares credentials, backup list and security settings
         // with the stored info. If all match, the existing provider is returned unchanged.
         // Otherwise its entries are dropped from the tables and it is logged out, so a new one
         // can be built below.
         if(provider != null)
         {
            /*
                  If the provider information has changed then re-register the
                  provider
            */
            if(!isChanged(provInf, prName, bkList, username, password,jtapiSecurity,tftpServer,backuptftpServer,tftpPort,capfServer,capfPort,authString_p,instanceID_p,authString_s,instanceID_s))
            {
                _tracer.info(
                   "No provider related information has changed...");
                return provider;
            }
            else
            {
               try
               {
                  // The info is removed under whichever key holds it: the requested primary name
                  // or, when the request was resolved through the backup table, the primary name
                  // read from that table.
                  if(provInf != null)
                  {
                     if(_providerInfoTable.containsKey(prName))
                     {
                        _providerInfoTable.remove(prName);
                        _tracer.info(
                           "Removing from ProviderInfoTable :"+
                           prName);
                     }
                     else if(bkupName!=null)
                     {
                        _providerInfoTable.remove(bkupName);
                        _tracer.info(
                           "Removing from ProviderInfoTable :"+
                           bkupName);
                     }
                  }
               }
               catch(Exception ex)
               {
                  ex.printStackTrace();
                  _tracer.warning(ex.getMessage());
               }

               if(_providers.containsKey(prName))
               {
                  _tracer.info(
                     "Removing the provider from _providers for : " +
                     prName.toLowerCase());
                  _providers.remove(prName.toLowerCase());
               }
               else
               {
                  _tracer.info(
                     "Removing the provider from _providers for : " + bkupName);

                  if(bkupName!=null)
                     _providers.remove(bkupName);
               }

               if(prName != null)
               {
                  _tracer.info("Removing entry from _providerTable: " + prName);
                  _providerTable.remove(prName);
               }
               // The caller's observer is detached from the old provider before logout; these
               // calls run outside the inner try, so a failure here reaches the outer catch and
               // the method returns null.
               provider.removeListener(obs);
               provider.removeObserver();
               provider.logout();
               _tracer.info("Logged out of provider:"+prName);

            }
         }

      //Verification for Duplication of Providers belong to same provider
      // now checking whether newly retrieved provider belongs to the
      // same cluster of an existing CTI Provider


         Enumeration elements;


         // Duplicate check: for every CCM seed the set of providers in that cluster is fetched
         // from LDAP. If that set holds this CTI manager's IP address, any member already
         // registered in E911TelephonyCache blocks the new provider.
         Hashtable allProviders =
            E911CCMProviderHelper.getInstance().
            getAllCCMSeedsForAllEngines();

         String prIPName = E911CCMProviderHelper.getInstance().getIPFromHostName(prName);
         // With an unresolved host the empty string is searched for, so the check still runs
         // instead of throwing and matches only a set that holds an empty entry.
         if(prIPName == null)
         {
            _tracer.warning("Failed to resolve Host Address "+prName+". Now we may not be able to validate with the ccm list for avaoiding Duplicate Providers");
            prIPName = "";
         }
         _tracer.info("IP Address : "+prIPName+" corresponding to : "+prName);

         String ccmPrimary;
         JGLHashSet providers;
         Enumeration keys = allProviders.keys();
         while(keys.hasMoreElements())
         {
            ccmPrimary = (String)keys.nextElement();
            providers =
               E911CCMProviderHelper.getInstance().
               getProviderListFromLDAP(ccmPrimary, (String)allProviders.get
                                       (ccmPrimary)
               );

            _tracer.debug
               ("getProviderListFromLDAP returned " + providers + " for " +
               ccmPrimary);
            // The enumeration covers the whole cluster set, so the loop below compares every
            // member with the registered providers, not just the matched IP.
            elements = providers.elements();
            HashSetIterator i = providers.find(prIPName);
            if(!i.atEnd())
            {
               _tracer.info(
                  "CCM entry is present in  the CCMCluster : "+
                  i.get()+ " for --> "+prIPName);
               _tracer.info(
                  "Comparing with the list of registered providers ...");
               Vector vRegProv = E911TelephonyCache.getInstance().getAllRegisteredProviders();
               _tracer.info(
                  "Number of registered providers = "+vRegProv.size());
               _tracer.debug("E911TelephonyCache.getInstance().getAllRegisteredProviders() = "+vRegProv);
               for(int z = 0; z < vRegProv.size(); z++)
               {
                   _tracer.info(
                      "Registered provider[" +vRegProv.elementAt(z) + "]");
               }
               String element;
               while(elements.hasMoreElements())
               {
                  element = (String)elements.nextElement();
                  _tracer.info(
                     "Comparing Provider from CCMList with the registered providers :"+element);
                  // Comparison is by exact string, so a registered entry matches only when it is
                  // written the same way as the LDAP member.
                  if(vRegProv.contains(element))
                  {
                     _tracer.logEvent(E911TracerLog._WARNING,
                                   "Not registering the provider : "+
                                   prIPName+" as is already registered/in the same CCM Cluster as that of :"+
                                   element);
                     return null;
                  }
                  else
                  {
                     _tracer.info("Provider is absent in Registered provider continuing "+element);
                  }
               }


            }

         }
         _tracer.info("Provider didn't match with any of the registered providers : "+prName);
//End duplication verification

          _tracer.debug("******All Table Contents (E911ProviderManager) ******");
		  _tracer.debug("_providers = "+_providers);
		  _tracer.debug("_providerTable = "+_providerTable);
		  _tracer.debug("_providerInfoTable = "+_providerInfoTable);
          _tracer.debug("_threadTable = "+_threadTable);
          _tracer.debug("E911TelephonyCache.getAllList "+ E911TelephonyCache.getInstance().getAllList());
		  _tracer.debug("****** end (E911ProviderManager) ******");
            {
               // The provider is initialized asynchronously by a tracked initializer thread
               E911JTAPIProvider
                  p =
                     new E911JTAPIProvider(name, username, password);

              // The thread is named with the lower-cased primary, the same string used as its
              // _threadTable key, and that name is what the abort paths log.
              E911ProviderInitializer providerThread = new E911ProviderInitializer(p, ccmCluster);
              providerThread.setName(prName.toLowerCase());

               synchronized (_threadTable)
               {

                  // Storing it under the lower-cased primary lets a later jtapiProvider call or
                  // abortProviderRetry find and abort it; this method still returns null while the
                  // provider is being set up.
                  _threadTable.put(prName.toLowerCase(), providerThread);
               }
            }
         }

      catch(Exception ex)
      {
         ex.printStackTrace();
         _tracer.error(ex.getMessage());
      }

      return null;
   }


 /**
  * Stores info under its primary CTI manager name unless an equal info object is already a value
  * in the table; a different info for the same primary overwrites the old entry.
  */
 public void addProviderInfo(E911ProviderInfo prvInf)
 {
     synchronized(_providerInfoTable) {

	     if(!_providerInfoTable.contains(prvInf))
	     {
		     _tracer.info(
				         "Adding  "+prvInf.getPrimaryCTIMgr()+" with "+prvInf+" into ProviderInfoTable");
      _providerInfoTable.put(prvInf.getPrimaryCTIMgr(), prvInf);
	     }
     }
 }

 /**
  * Records one backup-to-primary mapping for the backup lookup in jtapiProvider; it is skipped
  * when there is no backup or when the primary already appears as a value, meaning some backup
  * already maps to it.
  */
 public void addBackupProvider(E911ProviderInfo prvInf)
 {
     synchronized(_providerTable) {
	     String pr = prvInf.getPrimaryCTIMgr();
	     String bk = prvInf.getBackupCTIMgr();
	     if(
	        (bk != null)                      &&
	        !_providerTable.contains(pr)                            )
	     {
		     _tracer.info(
				         "Adding  "+bk+" with "+pr+" into the ProviderTable");
               _providerTable.put(bk, pr);
	     }
     }
 }

 /**
  * Maps every backup in the info's list to its primary while holding the _providerTable lock. The
  * guard checks whether the primary itself is a key. Example: list [b1, b2] for p1 on an empty
  * table adds b1 to p1 and b2 to p1.
  */
 public void addBackupProviders(E911ProviderInfo prvInf)
 {
     synchronized(_providerTable) {

	     String pr = prvInf.getPrimaryCTIMgr();
	     String bk;
         ArrayList bkList = prvInf.getBackupCTIMgrList();
         if(bkList != null)
         {
         for(int i=0; i< bkList.size(); i++)
         {
             bk = (String)bkList.get(i);
	     if(!_providerTable.containsKey(pr))
	     {
		     _tracer.info(
				    "Adding  "+bk+" with "+pr+" into the ProviderTable");
		      _providerTable.put(bk, pr);
	     }
         }
         }
     }
 }

 /**
  * Keys the provider by the primary name exactly as the info returns it, while jtapiProvider reads
  * providers by the lower-cased name; the put is skipped when the same provider object is already
  * a value.
  */
 public void addProvider(E911ProviderInfo prInf, E911ProviderIf p)
 {
     synchronized(_providers) {

         if(!_providers.contains(p))
         {
	     String pr = prInf.getPrimaryCTIMgr();
             _tracer.info("Adding provider into ProvidersTable : "+pr+" "+p);
              _providers.put(pr, p);
         }

     }
}

/**
 * Returns true when there is no stored info, when the single backup differs (null and null count
 * as equal), or when user name, primary name or password differ; false only when all match.
 * Example: stored backup null and bkName b1 gives true.
 */
public boolean isChanged(
   E911ProviderInfo prvInf,
   String prName,
   String bkName,
   String userName,
   String passwd
)
{
   boolean changed = true;
   if(prvInf != null)
   {
      String bkMgr = prvInf.getBackupCTIMgr();
      if(bkMgr != null)
      {
         if(!bkMgr.equals(bkName))
         {
            return changed;
         }
      }
      else
      {
         if(!((bkName == null) || (bkName.equals(bkMgr))))
         {
            return changed;
         }
      }
      if(
         !
         (
               userName.equals(prvInf.getUserName()) &&
               prName.equals(prvInf.getPrimaryCTIMgr()) &&
               passwd.equals(prvInf.getPassword()))
         )
      {
         return changed;
      }
      return !changed;
   }
   else
   {
      return changed;
   }
}

/**
 * List variant: true when user name, primary name, password or the backup list differ, with the
 * lists compared in order by checkListChanged, and false when all match.
 */
public boolean isChanged(
   E911ProviderInfo prvInf,
   String prName,
   ArrayList bkList,
   String userName,
   String passwd
)
{
   _tracer.debug("--> 2isChanged()");
   _tracer.debug("prName = "+prName);
   _tracer.debug("prvInf.getPrimaryCTIMgr() = "+prvInf.getPrimaryCTIMgr());
   boolean changed = true;
   if(prvInf != null)
   {
      if(
         !
         (
               userName.equals(prvInf.getUserName()) &&
               prName.equals(prvInf.getPrimaryCTIMgr()) &&
               passwd.equals(prvInf.getPassword()) &&
               !
               checkListChanged(
                  bkList,
                  prvInf.getBackupCTIMgrList()
               )
            )
         )
      {
         return changed;
      }
      return !changed;
   }
   else
   {
      return !changed;
   }
}

/**
 * Adds the security comparison to the list variant; a null info returns false here, which in
 * jtapiProvider keeps an existing provider in place.
 */
public boolean isChanged(
   E911ProviderInfo prvInf,
   String prName,
   ArrayList bkList,
   String userName,
   String passwd,
   boolean        jtapiSecurity,
   String        tftpServer,
   String        backuptftpServer,
   int            tftpPort,
   String      capfServer,
          int         capfPort,
       String         authString_p,
       String         instanceID_p,
       String         authString_s,
       String         instanceID_s
)
{
   _tracer.info(" 3isChanged()");

   boolean changed = true;

   if (prvInf != null) {

       // The short-circuit means the security settings are compared only when the basic fields
       // match.
       if ( isChanged(prvInf,prName, bkList, userName, passwd) || securityParamsChanged(prvInf, jtapiSecurity, tftpServer,backuptftpServer, tftpPort,capfServer, capfPort,authString_p,instanceID_p, authString_s,instanceID_s) ) {

           return changed;
       }

       return !changed;
   } else {
       return !changed;
   }
}

/**
 * Comparison depends on order: [a, b] against [b, a] counts as changed even though the same
 * managers are listed. Neither list may be null.
 */
private boolean checkListChanged(ArrayList newList, ArrayList oldList)
{
    _tracer.debug("--> checkListChanged()");
    if(oldList.size() != newList.size())
    {
        return true;
    }
    for(int i=0; i< oldList.size(); i++)
    {
        if(!(oldList.get(i).equals(newList.get(i))))
        {
             return true;
        }
    }
    return false;
}


/**
 * Returns true as soon as one setting differs. The JTAPI security flag is always compared. The
 * TFTP and CAPF hosts and ports, and the instance ID and authorization string, are compared only
 * when security is enabled. Only the pair for this server's role is checked: _p on the primary
 * server, _s otherwise. With security off, a changed TFTP server alone counts as no change, and a
 * null info also gives false.
 */
protected  boolean securityParamsChanged(final E911ProviderInfo provInfo,
                                                          final boolean jtapiSecurity,
                                                          final String        tftpServer,
                                                          final String        backuptftpServer,
                                                          final int           tftpPort,
                                                          final String        capfServer,
                                                          final int           capfPort,
                                                          final String authString_p,
                                                          final String instanceID_p,
                                                          final String authString_s,
                                                          final String instanceID_s
                                                          )
{
    _tracer.info(" Entering securityParamsChanged() ");
    if (provInfo != null) {
        boolean  pInfoJTAPISecurity      =  provInfo.getJTAPISecurity();
        String   pInfoTFTPServer         =  provInfo.getTFTPServer();
        String   pInfoBackupTFTPServer   =  provInfo.getBackUpTFTPServer();
        int      pInfoTFTPPort           =  provInfo.getTFTPPort();
        String   pInfoCAPFServer         =  provInfo.getCAPFServer();
        int      pInfoCAPFPort           =  provInfo.getCAPFPort();
        String pInfoAuthString_p      = provInfo.getAuthString_p();
        String pInfoinstanceID_p     = provInfo.getInstanceID_p();
        String pInfoAuthString_s     = provInfo.getAuthString_s();
        String pInfoinstanceID_s     = provInfo.getInstanceID_s();

        _tracer.info(" Current JTAPI Security Option = " +  pInfoJTAPISecurity);
        _tracer.info(" Current TFTP Server           = " +  pInfoTFTPServer);
        _tracer.info(" Current Backup TFTP Server           = " +  pInfoBackupTFTPServer);
        _tracer.info(" Current TFTP Port             = " +  pInfoTFTPPort);
        _tracer.info(" Current CAPF Server           = " +  pInfoCAPFServer);
        _tracer.info(" Current CAPF Port             = " +  pInfoCAPFPort);
        if (ServerGroupManager.instance().isPrimaryServer())
        {
            // Only whether an authorization string is present is logged, not its value.
            _tracer.info(" Current Authorization String for Pub is set = "+ (pInfoAuthString_p != null));
            _tracer.info(" Current InstanceID String Pub = "+ pInfoinstanceID_p );
         }
         else
         {
             _tracer.info(" Current Authorization String  Sub is set = "+ (pInfoAuthString_s != null));
             _tracer.info(" Current InstanceID String Sub = "+ pInfoinstanceID_s );
         }
            _tracer.info(" Updated JTAPI Security Option = " +  jtapiSecurity);
        _tracer.info(" Updated TFTP Server           = " +  tftpServer);
        _tracer.info(" Updated Backup TFTP Server           = " +  backuptftpServer);
        _tracer.info(" Updated TFTP Port             = " +  tftpPort);
        _tracer.info(" Updated CAPF Server           = " +  capfServer);
        _tracer.info(" Updated CAPF Port             = " +  capfPort);
        if (ServerGroupManager.instance().isPrimaryServer())
        {
            _tracer.info(" Updated Authorization String for Pub is set = "+ (authString_p != null));
            _tracer.info(" Updated InstanceID String for Pub=  "+ instanceID_p );
        }
        else
        {
            _tracer.info(" Updated Authorization String for Sub is set = "+ (authString_s != null));
            _tracer.info(" Updated InstanceID String Sub=  "+ instanceID_s );
        }

        // A stored null backup TFTP server is treated as empty to match the empty string
        // jtapiProvider passes when fewer than two TFTP servers are configured, so that case is
        // not a change.
        if (pInfoBackupTFTPServer == null)
        {
            pInfoBackupTFTPServer = "";
        }
        if ( jtapiSecurity != pInfoJTAPISecurity)
        {
            return true;
        }
        if ( jtapiSecurity)
        {
            if (ServerGroupManager.instance().isPrimaryServer())
            {
                // The new values receive the equals call, so a stored null compared with a new
                // non-null value counts as changed.
                if(!instanceID_p.equals(pInfoinstanceID_p)) return true;
                if(!authString_p.equals(pInfoAuthString_p)) return true;
            }
            else
            {
                if(!instanceID_s.equals(pInfoinstanceID_s)) return true;
                if(!authString_s.equals(pInfoAuthString_s)) return true;
            }

            if (!tftpServer.equals(pInfoTFTPServer))
            {
                return true;
            }
            if (!backuptftpServer.equals(pInfoBackupTFTPServer))
            {
                return true;
            }
            if (!capfServer.equals(pInfoCAPFServer))
            {
                return true;
            }
            if ( tftpPort != pInfoTFTPPort)
            {
                return true;
            }
            if ( capfPort != pInfoCAPFPort)
            {
                return true;
            }

        }

    }

    return false;

}



/**
 * Resolves a backup CTI manager name to its primary through _providerTable and returns that
 * primary's provider; a null name, or a name not mapped as a backup, gives null.
 */
public E911ProviderIf jtapiProvider(String name)
{
   E911ProviderIf provider = null;
   String prName;
   if(name != null)
   {
       prName = (String)_providerTable.get(name);
       if(prName != null)
          provider = (E911ProviderIf)_providers.get(prName.toLowerCase());
   }
   return provider;
}


/**
 * Drops the entries keyed by prName from the three provider tables before detaching obs and
 * logging out. Any failure, including one in logout, is rethrown as
 * E911TelephonySubsystemException, and by then the table entries may already be gone.
 */
public void jtapiProviderLogout(
   String prName,
   E911ProviderIf provider,
   E911ProviderObserver obs
)
      throws E911TelephonySubsystemException
{
   try
   {
      _providerInfoTable.remove(prName);
      _providers.remove(prName.toLowerCase());
      _providerTable.remove(prName);
      provider.removeListener(obs);
      provider.logout();
   }
   catch(Exception ex)
   {
      throw new E911TelephonySubsystemException(ex.getMessage());
   }

}
/**
 * Aborts and forgets a queued initializer for prName, matched whatever its case through the
 * lower-cased key, and does nothing when none is queued. It uses the same lock on _threadTable as
 * jtapiProvider uses when it stores a new initializer.
 */
public void abortProviderRetry(String prName)
      throws E911TelephonySubsystemException
{
   try
   {
      synchronized (_threadTable)
      {
      E911ProviderInitializer pThread = (E911ProviderInitializer)_threadTable.remove(prName.toLowerCase());

      if(pThread!=null)
         {
            _tracer.info("Thread to be interrupted : " + pThread.getName());
            pThread.abort();
         }
      }
   }
   catch(Exception ex)
   {
      throw new E911TelephonySubsystemException(ex.getMessage());
   }

}

/**
 Print the various data structures of this class. To be used for debugging.
 */
public void printDataValues()
{
	_tracer.debug("--> printDataValues");
	_tracer.debug("_providers = "+_providers);
	_tracer.debug("_providerTable = "+_providerTable);
	_tracer.debug("_providerInfoTable = "+_providerInfoTable);
        _tracer.debug("_threadTable = "+_threadTable);
        _tracer.debug("Registered Providers "+E911TelephonyCache.getInstance().getAllRegisteredProviders());
	_tracer.debug("<-- printDataValues");

}


/**
 * Built during class initialization, so the tracer is obtained the first time the class is used.
 */
protected static E911ProviderManager _instance = new E911ProviderManager();
/**
 * Primary CTI manager name to provider object; jtapiProvider reads it with lower-cased keys.
 */
private static Hashtable _providers = new Hashtable(11, 0.75f);
/**
 * Backup CTI manager name to the primary it belongs to, used to reach a provider from a backup
 * name.
 */
private static Hashtable _providerTable = new Hashtable(11, 0.75f);
/**
 * Primary CTI manager name to the E911ProviderInfo last stored for it, which is the baseline that
 * isChanged compares against.
 */
private static Hashtable _providerInfoTable = new Hashtable(11, 0.75f);
private E911TracerLog _tracer = null;
/**
 * Lower-cased primary name to its pending initializer thread; an entry is removed when it is
 * aborted or replaced.
 */
private static Hashtable _threadTable = new Hashtable(11, 0.75f);

}
