/*
 * Builds CTI provider lists for call-manager clusters from the records E911CCMClusterManager
 * returns, and edits comma-separated provider strings. Lookups walk the manager's engines and each
 * engine's clusters; getProviderString joins a cluster's primary provider and backup CTI managers
 * with commas, and the string helpers read that layout back, taking entry 0 as primary and the
 * rest as backups. CCM entries are colon-separated tag=value lists whose ip values are resolved
 * through getIPFromHostName. One shared instance comes from getInstance, and no state is kept
 * between calls besides the tracer. Most failures are logged and answered with null, an empty
 * collection or a fallback string.
 */
package com.cisco.e911.server.telephony;

import com.cisco.e911.db.E911CCMCluster;
import com.cisco.e911.db.E911CCMClusterManager;
import com.cisco.e911.util.AppProperties;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.e911.util.wrappers.JGLHashSet;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class E911CCMProviderHelper
{
    /**
     * Private so callers use the instance from getInstance; main, being inside the class, still
     * builds its own.
     */
    private E911CCMProviderHelper()
    {
    }
        
    /**
     * FUnctionality
     *  Returns the set of provider IP addresses based on the e911CCMCluster Name
     */
    public JGLHashSet getProviderListFromLDAP(String primaryCTIMgr, String engineID)
    {
        _tracer.info(" Entering E911CCMProviderHelper::getProviderListFromLDAP() ");
        // Retrieve the CCMList information from the E911CCMCluster object.
        _tracer.info("Retrieving Providerlists for : "+primaryCTIMgr);
        E911CCMCluster cmCluster = null;
        // A failed lookup is only logged: cmCluster stays null and the method falls through to the
        // null return.
        try
        {
            // get the cluster Object
           cmCluster = E911CCMClusterManager.instance().getE911CCMCluster(primaryCTIMgr, engineID, false);
        }catch( E911AdminException ex)
        {
           _tracer.error("CCMList absent for :"+primaryCTIMgr+" Exception"+ex.getMessage()); 
        }
       
        if (cmCluster != null)
        {
            try
            {
                // Get the cti manager String list
                String[] ccmArray = cmCluster.getCCMList();
                  _tracer.info(" Returning ProviderList : "+ ccmArray);
                // getProvidersFromCCMList resolves the ip values of every entry, and its null on a
                // parse error is passed straight back to the caller.
                return getProvidersFromCCMList(ccmArray);   
                
              
            }catch(Exception ex)
            {
               // Any failure reading the list also ends at the null return, so callers see null
               // both for a missing cluster and for an unreadable list.
               ex.printStackTrace();
               _tracer.error(ex.getMessage());
            }    
        }
        _tracer.info(" Exiting E911CCMProviderHelper::getProviderListFromLDAP() ");
        return null; 
    }

    /**
     * Functionality
     *   Get all the cluster primary provider informations
     * 
     * @return Vector of provider 
     */
    public Vector getAllPrimaryProviders()
    {
      _tracer.info(" Entering E911CCMProviderHelper::getAllPrimaryProviders() ");
      // Filled in engine order, then cluster order within each engine, with one entry per cluster
      // whose provider could be read.
      Vector providerList = new Vector();
      Enumeration engineIDList = null;
      String disEngID = "";
      Enumeration en = null;
      // Get All Discovery Engines 
    try
      {
        // If the engine list cannot be read, the empty vector is returned at once.
        engineIDList = E911CCMClusterManager.instance().engineNameList();
      } catch (Exception e)
      {
         _tracer.error("Could not get the list of Discovery Engines :" + e.getMessage());
         return providerList;
      } 
      //Get all the clusters for an engine
      while (engineIDList.hasMoreElements())
      { 
         disEngID = (String) engineIDList.nextElement();        
         en = null;
         try
         {
            // Get the ccm cluster for the ID
            en = E911CCMClusterManager.instance().ccmClusterList(disEngID);
            // A failure in getE911CCMCluster or getProvider jumps to the catch below, skipping the
            // remaining clusters of this engine while later engines are still processed.
            while (en.hasMoreElements())
            { 
                String clusterName = (String) en.nextElement();
                E911CCMCluster ccmCluster = E911CCMClusterManager.instance().getE911CCMCluster(clusterName, disEngID, false);
                 // Add the primary provider of the cluster
                providerList.addElement(ccmCluster.getProvider());
            }
        } catch (Exception e)
        {
            _tracer.error("Could not get the list of clusters For Engine ID: " + disEngID + " " + e.getMessage());
        }          
      }
      _tracer.info(" Exiting E911CCMProviderHelper::getAllPrimaryProviders() ");
        return providerList;
    } 
    
    
    /**
     * Functionality
     *   Loops over each Engine ID and gets its cluster list ( the seeds).
     *   Puts each seed with the engineID in the table.
     *   PLEASE CALL THIS CAREFULY 
     * 
     *    A cluster name present in more than one engine keeps only the last engine.
     * 
     * @return Hashtable of cluster name to engine ID
     */
    public Hashtable getAllCCMSeedsForAllEngines()
    {
        _tracer.info(" Entering E911CCMProviderHelper::getAllCCMSeedsForAllEngines() ");
        Hashtable seedTable = new Hashtable();
        Enumeration engineIDList = null;
        String disEngID = "";
        Enumeration en = null;
        // Get All Discovery Engines 
      try
        {
          // An unreadable engine list gives an empty table rather than an exception.
          engineIDList = E911CCMClusterManager.instance().engineNameList();
        } catch (Exception e)
        {
           _tracer.error("Could not get the list of Discovery Engines :" + e.getMessage());
           return seedTable;
        } 
        //Get all the clusters for an engine
        while (engineIDList.hasMoreElements())
        { 
           disEngID = (String) engineIDList.nextElement();
           en = null;
           try
           {
              // Get the ccm cluster for the ID
              en = E911CCMClusterManager.instance().ccmClusterList(disEngID);
              while (en.hasMoreElements())
              {              
                  seedTable.put(en.nextElement(), disEngID);
              }
          } catch (Exception e)
          {
              // A failure partway through an engine keeps the entries already put for it.
              _tracer.error("Could not get the list of clusters For Engine ID: " + disEngID + " " + e.getMessage());
          }
      }
        _tracer.info(" Exiting E911CCMProviderHelper::getAllCCMSeedsForAllEngines() ");
        return seedTable;
    }    
    
    /**
     * 
     * @param clusterName - host name / Ip address of the seed IP/Hostname
     * @return String representaion of the primary provider
     */
    public String getPrimaryCTIManager(String clusterName, String engineID)
    {
        _tracer.info(" Entering E911CCMProviderHelper::getPrimaryCTIManager() ");
        E911CCMCluster cmCluster = null;
      try
      {
         // get the cluster Object
         cmCluster = E911CCMClusterManager.instance().getE911CCMCluster(clusterName, engineID, false);
      }catch( E911AdminException ex)
      {
         _tracer.error("CCMList absent for :"+clusterName+" Exception"+ex.getMessage()); 
      }      
      // A failed or empty lookup returns the empty string, the same value given when getProvider
      // throws.
      if (cmCluster == null)
         return "";
      try
      {
         return cmCluster.getProvider();
      }catch (E911AdminException ex)
      {
         _tracer.error("Failed to get Provider Name :"+ex.getMessage());
         _tracer.info(" Exiting E911CCMProviderHelper::getPrimaryCTIManager() ");
         return "";   
      }
      
    }

    /**
     * Splits the comma-separated provider string and keeps every entry after the first, which is
     * taken as the primary; "A,B,C" gives [B, C], and a single-entry string gives an empty list.
     */
    public ArrayList getBackupCTIManagerList(String providerString)
    {
      _tracer.info(" Entering E911CCMProviderHelper::getBackupCTIManagerList() ");
        String[] list = AppProperties.tokenize(providerString, ",");
        ArrayList backups = new ArrayList(list.length);
        for (int i = 1; i < list.length; i++)
        {
            backups.add(list[i]);
        }
        _tracer.info(" Exiting E911CCMProviderHelper::getBackupCTIManagerList() ");
        return backups;
    }
    
    /**
     * 
     * @param providerString - Provider String
     * @param index - index of the backup that should be moved to the front
     * @return comma separated backup list with the selected backup first
     */
    public String swapBackupCTIManager(String providerString, int index)
    {
      _tracer.info(" Entering E911CCMProviderHelper::swapBackupCTIManager() ");
        String[] list = AppProperties.tokenize(providerString, ",");
        String newProvString = "";
        ArrayList backups = new ArrayList(list.length);
        // Same split as getBackupCTIManagerList: entry 0, the primary, is left out of the result.
        for (int i = 1; i < list.length; i++)
        {
            backups.add(list[i]);
        }
        // index counts within the backups only and must not be negative; an index at or past their
        // count leaves the order as is. Example: "A,B,C,D" with index 2 gives backups [B, C, D], D
        // moves to the front, and "D,B,C" is returned.
        if(backups.size() > index)
        {
            Object moved = backups.remove(index);
            backups.add(0, moved);
        }
        // Joined with PROVIDER_DELIMITER and no trailing comma; a string holding only a primary
        // yields the empty string.
        for(int i=0; i< backups.size();i++)
        {
          newProvString += backups.get(i).toString();
          if((i+1) != backups.size())
            newProvString += PROVIDER_DELIMITER;
        }
        _tracer.info(" Exiting E911CCMProviderHelper::swapBackupCTIManager() ");
        return newProvString;
    }
    
    /**
     * 
     * @param providerString - Provider string in frame
     * @return String representation of primary CTI Manager.
     */
    public String getPrimaryCTIManagerFromProviderString(String providerString)
    {
        String[] list = AppProperties.tokenize(providerString, ",");
        // If tokenizing yields no entries the input comes back unchanged, so the result is either
        // the first comma-separated entry or the whole string.
        if (list.length > 0)
            return list[0];
        return providerString;
    }

    /**
     * Fuctionality
     *  Populate provider string from LDAP 
     * @param clusterName
     * @return provider String
     */
    public String getProviderString(String clusterName, String engineID)
    {
        _tracer.info("Entering E911CCMProviderHelper::getProviderString()");
        _tracer.info("Retrieving Providerlists for : "+clusterName);
        E911CCMCluster cmCluster = null;
        // Holds the primary first, then backups in the order getBackupCTIManagerInfo returns them,
        // before the comma join at the end.
        ArrayList provList = new ArrayList();
        String providerString = "";
        try
        {
            // get the cluster Object
           cmCluster = E911CCMClusterManager.instance().getE911CCMCluster(clusterName, engineID, false);
        }catch( E911AdminException ex)
        {
           _tracer.error("CCMList absent for :"+clusterName+" Exception"+ex.getMessage()); 
        }

        // try to populate the primary
        try
        {
           if (cmCluster != null)
           {
               String primaryProvider = cmCluster.getProvider();
               provList.add(primaryProvider);
           }
        }catch (E911AdminException ex)
        {
           _tracer.error("Failed to get Primary Provider "+ex.getMessage());
        }
        // Add the provider part
        try
        {
            String temp = "";
            // When no cluster was found cmCluster is null here, this call throws and the catch
            // below logs it, so provList stays empty and the method returns clusterName.
            String backupInfos[] = cmCluster.getBackupCTIManagerInfo();
            for (int i = 0; i < backupInfos.length; i++)
            {
                String backup = backupInfos[i];
                temp = "";
                // Each backup entry is a run of tag=value tokens split on "|"; the first token
                // tagged CTIManager or CTIManager1 supplies everything after its first "=".
                // Example: "X=1|CTIManager=host2" yields host2.
                StringTokenizer btoken = new StringTokenizer(backup, BACKUP_CTI_DELIM);
                while (btoken.hasMoreTokens())
                {
                    String token = btoken.nextToken();
                    // Get the value of CTIManager & CTIManager1 values IP values
                    StringTokenizer dtoken = new StringTokenizer(token, EQUALS_STRING);
                    String tagToken = dtoken.nextToken();
                    if (tagToken.equals(BACKUP_CTI_MANAGER))
                    {
                        temp = token.substring(token.indexOf(EQUALS_STRING) + 1, token.length());
                        break;
                    }
                    else if (tagToken.equals(BACKUP_CTI_MANAGER1))
                    {
                        temp = token.substring(token.indexOf(EQUALS_STRING) + 1, token.length());
                        break;
                    }
                }
                // Entries with neither tag, or with a blank value, add nothing rather than an
                // empty slot.
                if (temp != null && !temp.trim().equals(""))
                    provList.add(temp);
            }
        } catch (Exception e)
        {
            // An exception from any entry ends the loop, so later backups are dropped while those
            // already gathered stay.
            _tracer.info("Failed to Read Back CTI Manager Info  "+e.getMessage());
        }    
      

        for (int i=0; i<provList.size(); i++)
        {
           providerString += provList.get(i).toString();
           if((i+1) != provList.size())
               providerString += PROVIDER_DELIMITER;           
        }
        
        _tracer.info("Exiting E911CCMProviderHelper::getProviderString()");
        // With neither primary nor backups found, the cluster name itself serves as the provider
        // string.
        if(providerString.trim().equals("") )
            return clusterName;
        return providerString;        
    }

    // Should be a SingleTon Class 
    public static E911CCMProviderHelper getInstance()
    {
      // Returns the instance built by the static initializer when the class loads; nothing is
      // created lazily here.
      return _instance;
    }
    
    
    /**
     * Functionality
     *    Collects the resolved IP addresses of all CCMs in the list
     *    
     * @param ccmStrArray
     * @return Hashset containing all the providers
     */
    private JGLHashSet getProvidersFromCCMList(String[] ccmStrArray)
    {
        _tracer.info(" Entering getProvidersArrayFromCCMList()");
        try
        {
            JGLHashSet provList = new JGLHashSet();

            // Every ip tag of every entry is resolved; other tags such as type or version are
            // ignored, and names that fail to resolve are skipped.
            for (int i = 0; i < ccmStrArray.length; i++)
            {
                String[] tagValues = AppProperties.tokenize(ccmStrArray[i], ":");
                for (int z = 0; z < tagValues.length; z++)
                {
                    String[] tagValue = AppProperties.tokenize(tagValues[z], "=");
                    if (tagValue.length > 1 && tagValue[0].equals("ip"))
                    {

                        String ipAdd = getIPFromHostName(tagValue[1]);
                        
                        _tracer.info("TagValue : "+ tagValue[1]);
                        if(ipAdd != null)
                        {
                          provList.put(ipAdd);
                          _tracer.info("Adding CCM : "+ipAdd);
                        }

                    }
                }
            }
            return provList;
        } catch (Exception ex)
        {
           _tracer.error("Error in parsing for Provider : "+ex.toString());   
           // Any exception discards the partial set and returns null.
           return null;
        }
    }    

    /**
     * Functionality
     *    Make sure that the list has Seed Provider as the first in the list
     *    
     * @param ccmStrArray
     * @return ArrayList - list of providers( ip addresses) 
     */
    private ArrayList getProvidersArrayFromCCMList(String ccmStrArray[])
    {
        _tracer.info(" Entering E911CCMProviderHelper.getProvidersArrayFromCCMList()");
        try
        {
            // Unlike getProvidersFromCCMList, this keeps order and repeats and moves the seed
            // entry's address to index 0.
            ArrayList provList = new ArrayList();
            String seedIp = "";
            int k = 0;
            for (int i = 0; i < ccmStrArray.length; i++)
            {
                String[] tagValues = AppProperties.tokenize(ccmStrArray[i], ":");
                for (int z = 0; z < tagValues.length; z++)
                {
                    String[] tagValue = AppProperties.tokenize(tagValues[z], "=");
                    if (tagValue.length > 1 )
                    {
                        if(tagValue[0].equals("ip"))
                        {
                            String ipAdd = getIPFromHostName(tagValue[1]);
                            // seedIp holds the result of the latest ip tag, null if it failed to
                            // resolve, so a type=seed tag refers to whichever ip tag came before
                            // it.
                            seedIp = ipAdd;                      
                            _tracer.info("TagValue : "+ tagValue[1]);
                            if(ipAdd != null)
                            {
                              provList.add(ipAdd);
                              _tracer.info("Adding CCM to Array List: "+ipAdd);
                            }                           
                       }
                        
                        // indexOf finds the first copy of the seed address, which is removed and
                        // reinserted at the front; an address that is absent, such as an
                        // unresolved one, moves nothing.
                        if(tagValue[0].equals("type") && tagValue[1].equals("seed"))
                        {
                          // Get the index of the saved seed Ip and move in to the top of the list
                          k = provList.indexOf(seedIp);
                          if(k!=-1)
                          {
                              provList.remove(k);
                              provList.add(0, seedIp);
                          }
                        }
                    }
                }
            }
            return provList;

        } catch (Exception ex)
        {
           System.out.println("Error in parsing for Provider : "+ex.toString());
           _tracer.error("Error in parsing for Provider : "+ex.toString());   
           return null;
        }
    } 
    
    public String getIPFromHostName(String hostName)
    {
        InetAddress inet;
        try
        {
            // getByName takes either a literal address or a host name to look up, and
            // getHostAddress gives the address in textual form.
            inet = InetAddress.getByName(hostName);
            return inet.getHostAddress();
        } catch (Exception ex)
        {
            ex.printStackTrace();
            _tracer.error("Error while resolving :"+hostName+ex.getMessage());
        }
        // null marks an unresolvable name; both list builders skip such entries.
        return null;
    }

    public Vector getAllCCMsFromLDAP()
    {
        _tracer.info(" Entering E911CCMProviderHelper::getAllCCMsFromLDAP()");
        // Flat list of cluster names across all engines in enumeration order; a name listed under
        // two engines appears twice, unlike the keys of getAllCCMSeedsForAllEngines.
        Vector ccmList = new Vector();
        Enumeration engineIDList = null;
        String disEngID = "";
        Enumeration en = null;
        // Get All Discovery Engines 
        try
        {
            engineIDList = E911CCMClusterManager.instance().engineNameList();
        } catch (Exception e)
        {
            _tracer.error("Could not get the list of Discovery Engines :"+e.getMessage());
            return ccmList;
        }
        //Get all the clusters for an engine
        while (engineIDList.hasMoreElements())
        {
            disEngID = (String) engineIDList.nextElement();
            en = null;
            try
            {
                // Get the ccm cluster for the ID
                en = E911CCMClusterManager.instance().ccmClusterList(disEngID);
                while (en.hasMoreElements())
                {
                    ccmList.addElement(en.nextElement());                           
                }
            } catch (Exception e)
            {
                _tracer.error("Could not get the list of clusters For Engine ID: " + disEngID + " " + e.getMessage());
            }
        }
        _tracer.info(" Exiting E911CCMProviderHelper::getAllCCMsFromLDAP()");
        return ccmList;
    }    
    /**
     * Runs getProvidersArrayFromCCMList on three entries with the seed last: addresses are added
     * in array order, then the seed tag moves the third to the front, so the output reads third,
     * first, second.
     */
    public static void main(String args[])
    {
        System.out.println("Called me ");
        String seeds[] = new String[3];       
        seeds[2] = "ip=10.76.35.78:type=seed:version=3.3(1.0):supported=yes"; 
        seeds[1] = "ip=10.76.35.79:type=discovered:version=3.3(1.0):supported=yes";
        seeds[0] = "ip=10.76.35.80:type=discovered:version=3.3(1.0):supported=yes"; 
        ArrayList providers = new E911CCMProviderHelper().getProvidersArrayFromCCMList(seeds);
        for(int i=0; i<providers.size(); i++)
        {
            System.out.println(providers.get(i)+",");
        }
    }  
    private static E911CCMProviderHelper _instance = new E911CCMProviderHelper();
    private E911TracerLog _tracer = E911Tracer.getInstance().newTracer("CER_TELEPHONY");
    private static String PROVIDER_DELIMITER = ",";   
    private final static String BACKUP_CTI_DELIM = "|";
    private final static String BACKUP_CTI_MANAGER = "CTIManager";
    private final static String BACKUP_CTI_MANAGER1 = "CTIManager1";
    private final static String EQUALS_STRING = "=";
}
