package com.cisco.e911.aggregator;

import com.cisco.e911.aggregator.locatePhone.CERIPSubnetPhonesManager;
import com.cisco.e911.common.CERDataStoreIf;
import com.cisco.e911.common.CERPhoneDetails;
import com.cisco.e911.common.CERPortNameInfo;
import com.cisco.e911.db.CERDBManager;
import com.cisco.e911.deserver.discoveryengine.DiscoveryDetails;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

public class EngineDataStore implements CERDataStoreIf
{
    /**
     * Zero-length array used only as a lock. It guards the two unlocated maps in the add and
     * remove methods; the other maps here are updated without it.
     */
    private byte []_mutex = new byte[0];
    // the below is used to store the select extn, phone ip addresses for the
    // select phones
    private HashMap _macPhoneInfoMap = new HashMap(1);
    /**
     * These public maps accumulate across calls and are never cleared in this class.
     */
    public HashMap macPhoneInfoTempnew = new HashMap(1);
    public HashMap macPhonenontrackable = new HashMap(1);
    //Map for trackable phone
    public HashMap macPhonetrackable = new HashMap(1);
    
    // This Map is used to  store unlocated entries
    private HashMap _unlocatedPhoneMap = new HashMap();
    private static E911TracerLog _tracer = Aggregator._tracer;
    private HashMap _unlocatedPhoneMapTrail = new HashMap();
    // the below is used to store the select extn, phone ip addresses for the
    // select phones
    private HashMap _macPhoneInfoMapTrail = new HashMap(1);
    public HashMap macPhoneInfoTempnewTrail = new HashMap(1);

    public HashMap macPhonenontrackableTrail = new HashMap(1);
    //Map for trackable phone
    public HashMap macPhonetrackableTrail = new HashMap(1);

    /**
     * Reverse lookup in a name-to-IP map. Returns the first name whose IP matches ignoring case,
     * or "" when none does. The containsValue check is case-sensitive, so an IP that matches only
     * ignoring case also gives "". If several names share the IP, HashMap order decides which is
     * returned.
     */
    private static String getHostNameForIP(HashMap switchNameToIPMap, String swName)
    {
        String newName = "";
        try
        {
            if (switchNameToIPMap.containsValue(swName))
            {
                for (Iterator keys = switchNameToIPMap.keySet().iterator(); keys
                        .hasNext();)
                {
                    String key = (String) keys.next();
                    String value = (String) switchNameToIPMap.get(key);
                    if (value.equalsIgnoreCase(swName))
                    {
                        newName = key;
                        break;
                    }
                }
            }
        }
        catch (Exception ex)
        {
            _tracer
                    .error("Exception "
                            + ex.getMessage()
                            + " while trying to get hostname mapped to IP Address");
        }
        return newName;
    }

    /**
     * Returns null rather than an empty list when no port has a non-blank description. Each
     * element is {id, description}, with the description kept untrimmed.
     */
    private static ArrayList filterPortDescriptions(HashMap portInfo)
    {
        ArrayList result = null;
        for (Iterator itr = portInfo.keySet().iterator(); itr.hasNext();)
        {
            String mpId = (String) itr.next();
            CERPortNameInfo pInfo = (CERPortNameInfo) portInfo.get(mpId);
            String portDesc = pInfo.getPortDescription();
            if (portDesc != null && !portDesc.trim().equals(""))
            {   
                if (result == null)
                {
                    result = new ArrayList();
                }
                String[] s = new String[2];
                s[0] = mpId;
                s[1] = portDesc;

                result.add(s);
            }
        }
        return result;
    }
    /**
     * this method will be invoked from aaxl incremental discovery to update the
     * available lists after incremental axl discovery
     * 
     * @param phdetal
     */
    public boolean updatePhoneTableEntry(CERPhoneDetails phdetal)
    {
        _tracer
                .debug("inside updatePhoneTableEntry for a phone discovered during AXL incremental");
        try
        {
            // Entries are keyed by MAC, so a later update for the same MAC replaces the earlier
            // one. Any exception, such as a null argument, is logged and reported as false.
            _macPhoneInfoMap.put(phdetal.getMacAddress(), phdetal);
            return true;
        }
        catch (Exception e)
        {
            _tracer.error("Exception occured while updating the phone entry to PHONETABLEINFO"+e.getMessage());
            return false;
        }
    }

    public boolean updatePhoneTableEntryTrail(CERPhoneDetails phdetal)
    {
        _tracer
                .debug("inside updatePhoneTableEntry for a phone discovered during AXL incremental");
        try
        {
            // Same as updatePhoneTableEntry, but writes to the Trail map.
            _macPhoneInfoMapTrail.put(phdetal.getMacAddress(), phdetal);
            return true;
        }
        catch (Exception e)
        {
            _tracer.error("Exception occured while updating the phone entry to PHONETABLEINFO"+e.getMessage());
            return false;
        }
    }
    public void setSubnetDiscoveryData(CERPhoneDetails phoneDet)
    {
        //in this function we are getting all data from DB and stored in hashmap
        ResultSet rs = null;
        HashMap idMaskMap = new HashMap();
        HashMap idNTMap =new HashMap();
        String sql = "SELECT CERIPSubnets.* FROM CERIPSubnets";
        try {
            rs = CERDBManager.getInstance().read(sql);
            // A null result is only logged. The next rs.next() then throws, the generic catch logs
            // it, and both maps stay empty, so this call classifies nothing.
            if (rs == null
                    ) {
                _tracer.info("getAllPhonesForIPSubnettracking:"
                        + "Error reading the IP Subnet  Table Records entries");
            }
            
          while (rs.next()) {
                // A failure reading one row skips only that row. The remaining rows are still
                // loaded.
                try {
                    String subnetID = rs.getString("IPSubnetID");
                    String subnetMask = rs.getString("IPSubnetMask");
                    String nontrackable = rs.getString("isnontrackable");
                    _tracer.info("reading value from db :- SubnerID :"+subnetID+" trackable :"+nontrackable);
                    // A repeated subnet ID overwrites the earlier row in both maps, so the last
                    // row read wins.
                    idMaskMap.put(subnetID, subnetMask);
                    idNTMap.put(subnetID, nontrackable);
                } catch (Exception ex)
              {
                    _tracer.info("getting in to exception loop"+ex);
                    ex.printStackTrace();
              }
          }
        } catch (E911AdminException ex) {
            _tracer.debug("getAllnontrackablephones:"
                    + "Exception while reading the IP Subnet Table Records from Database:"
                    + ex);
            _tracer.debug(ex.getStackTrace());
        }catch (Exception ex){
            _tracer.info("Exception while reading data from DB");
            ex.printStackTrace();
        } finally {
            // The connection is released only when read returned a result set.
            try {
                if (rs != null) {
                    CERDBManager.getInstance().releaseConnection(rs);
                }
            } catch (E911AdminException ex) {
                _tracer.debug(ex.getStackTrace());
            }
        }
        
        // Only phoneDet is ever added to this set, so every entry is the caller's object.
        // setPrecedence therefore also changes the details the caller passed in.
        TreeSet resultSet = new TreeSet(new CERPhoneDetails());
        HashMap phoneType = new HashMap();
        String devIp = phoneDet.getIp();
        _tracer.info("device IP :"+devIp);
        // The device address is converted once and reused against every subnet mask.
        byte[] ipAddr = CERIPSubnetPhonesManager.instance().getByteArray(devIp);
       try {
            Iterator idMaskIter = idMaskMap.entrySet().iterator();
            _tracer.info("idMaskMap "+idMaskMap.toString());
            _tracer.info("idNTMap "+idNTMap.toString());
            String subnet_ID = null;
            String subnet_Mask = null;
            String nontrackable_Val =null;
            _tracer.info("idMaskIter "+idMaskIter);
            _tracer.info("idMaskIter......... "+idMaskIter.hasNext());
            while (idMaskIter.hasNext()) {
                Map.Entry subnetData = (Map.Entry) idMaskIter.next();
                subnet_ID = (String) subnetData.getKey();
                subnet_Mask = (String) subnetData.getValue();
                nontrackable_Val=(String )idNTMap.get(subnet_ID);
                _tracer.info("Debug 1:"+subnet_ID);
                byte[] mask = CERIPSubnetPhonesManager.instance().getByteArray(subnet_Mask);
                // Rows whose mask is not a key of DiscoveryDetails.subnetmask are skipped and only
                // logged. The value stored for the mask becomes the row's precedence.
                if(DiscoveryDetails.subnetmask.get(subnet_Mask)!=null){
                    int precedence=(Integer)DiscoveryDetails.subnetmask.get(subnet_Mask);
                    // The computed subnet ID must equal the stored IPSubnetID text exactly, so
                    // both must be in the same textual form.
                    if (CERIPSubnetPhonesManager.instance().getSubnetId(ipAddr, mask).
                            equals(subnet_ID)) {
                        String nonTrackValue = subnet_ID + "," + nontrackable_Val;
                        _tracer.info("Debug 3:"+phoneDet.toString()+"nonTrack Value :"+nonTrackValue);
                        if (resultSet.contains(phoneDet)) {
                            Iterator ittr = resultSet.iterator();
                            while (ittr.hasNext()) {
                                CERPhoneDetails phDet1 = (CERPhoneDetails) (CERPhoneDetails) ittr.next();
                                int precedence1= phDet1.getPrecedence();
                                String ipAddr1= phDet1.getIp();
                                // The stored match is replaced only when the new mask's precedence
                                // is strictly smaller. On a tie the subnet seen first wins, and
                                // that depends on HashMap iteration order.
                                if (devIp.equalsIgnoreCase(ipAddr1) && precedence < precedence1) {
                                    resultSet.remove(phDet1);
                                    phoneDet.setPrecedence(precedence);
                                    resultSet.add(phoneDet);
                                    phoneType.remove(phoneDet.getIp());
                                    phoneType.put(phoneDet.getIp(), nonTrackValue);
                                }
                                    _tracer.info("Debug 4:"+phoneType.toString());
                            }
                        } else {
                            phoneDet.setPrecedence(precedence);
                            resultSet.add(phoneDet);
                            phoneType.put(phoneDet.getIp(), nonTrackValue);
                        }
                    }
                    _tracer.info("result set :"+resultSet.toString());
                    _tracer.info("Debug 5:"+phoneType.toString());
            } else  {
               _tracer.info("getAllPhonesForIPSubnettracking:" + "Subnet Mask " +
                    subnet_Mask + " for subnetid " + subnet_ID + " entered is not a valid entry");
            }

        }

    } catch (Exception ex) {
        _tracer.info("Exception in iterating through phone list");
        ex.printStackTrace();  
    }
       
    try {
    Iterator itr = resultSet.iterator();
     while (itr.hasNext()) {
          _tracer.info("nontrackphonetable in starting of while iterator "+macPhonenontrackable.toString());
          _tracer.info("trackablephonetable in starting of while iterator "+macPhonetrackable.toString());
          CERPhoneDetails phDet = (CERPhoneDetails) (CERPhoneDetails) itr.next();
          // Holds the precedence of the subnet chosen for this phone. It is carried into the copy
          // below.
          int counter= phDet.getPrecedence();
          String nonTrackableAndIP = (String) phoneType.get(phDet.getIp());
          _tracer.info("Debug 6:"+nonTrackableAndIP);
          if (nonTrackableAndIP != null) {
              int index = nonTrackableAndIP.indexOf(',');
              String nontrackable_Val = nonTrackableAndIP.substring(index + 1, index + 2);
              _tracer.info("nontrackable value "+nontrackable_Val);
              // The maps store this fresh copy carrying the chosen precedence, not the caller's
              // object.
              CERPhoneDetails phDet1 = new CERPhoneDetails(phDet.getExtensions(), phDet.getIp(),phDet.getPhoneType(), phDet.getMacAddress(),phDet.getCCMIp(), phDet.getDeviceName(),counter);
            // here we adding the non-trackable phone to the temp map
              if(nontrackable_Val.equals("t")){
                  _tracer.info("Inside nontrackable if loop");
                 if (macPhonenontrackable.containsKey(phDet.getMacAddress())) {
                     CERPhoneDetails prece=(CERPhoneDetails)macPhonenontrackable.get(phDet.getMacAddress());
                     int tem =prece.getPrecedence();
                     // Here an equal precedence also replaces the stored copy, so on a tie across
                     // calls the most recent call wins. This differs from the strict comparison
                     // used when choosing among subnets.
                     if(tem>=phDet1.getPrecedence()){
                         macPhonenontrackable.put(phDet.getMacAddress(), phDet1);
                     }
                 }
                 else {
                     macPhonenontrackable.put(phDet.getMacAddress(), phDet1);
                  } 
                 
            }else{
              // here we adding the trackable phone to the temp map
                 _tracer.info("Debug 7 : Entered Else loop");
                 if (macPhonetrackable.containsKey(phDet.getMacAddress())) {
                     CERPhoneDetails prece=(CERPhoneDetails)macPhonetrackable.get(phDet.getMacAddress());
                     int tem =prece.getPrecedence();
                     if(tem>=phDet1.getPrecedence()){
                         macPhonetrackable.put(phDet.getMacAddress(), phDet1);
                         // macPhoneInfoTempnew receives only trackable phones and is always
                         // written together with macPhonetrackable. Nothing in this class removes
                         // entries, so a MAC once filed here stays even if a later call files it
                         // as non-trackable.
                         macPhoneInfoTempnew.put(phDet.getMacAddress(), phDet1);
                     }
                 }
                 else {
                     macPhonetrackable.put(phDet.getMacAddress(), phDet1);
                     macPhoneInfoTempnew.put(phDet.getMacAddress(), phDet1);
                 }
              }
                    } }
     
        _tracer.info("Nontrackable phone value is: "+macPhonenontrackable);
        _tracer.info("Trackable Phone value is: "+macPhonetrackable);
        _tracer.info("Trackable Phone list in Licence Manager page is: "+macPhoneInfoTempnew);
     }catch(Exception ex){
        ex.printStackTrace();
     }
    }
    
    //this is for trail phone
    public void setSubnetDiscoveryDataTrail(CERPhoneDetails phoneDet)
        {
            //in this function we are getting all data from DB and stored in hashmap
            ResultSet rs = null;
            // Same steps as setSubnetDiscoveryData, but the results go into the Trail maps.
            HashMap idMaskMap = new HashMap();
            HashMap idNTMap =new HashMap();
            String sql = "SELECT CERIPSubnets.* FROM CERIPSubnets";
            try {
                rs = CERDBManager.getInstance().read(sql);
                if (rs == null
                        ) {
                    _tracer.info("getAllPhonesForIPSubnettracking:"
                            + "Error reading the IP Subnet  Table Records entries");
                }
                
              while (rs.next()) {
                    try {
                        String subnetID = rs.getString("IPSubnetID");
                        String subnetMask = rs.getString("IPSubnetMask");
                        String nontrackable = rs.getString("isnontrackable");
                        _tracer.info("reading value from db :- SubnerID :"+subnetID+" trackable :"+nontrackable);
                        idMaskMap.put(subnetID, subnetMask);
                        idNTMap.put(subnetID, nontrackable);
                    } catch (Exception ex)
                  {
                        _tracer.info("getting in to exception loop"+ex);
                        ex.printStackTrace();
                  }
              }
            } catch (E911AdminException ex) {
                _tracer.debug("getAllnontrackablephones:"
                        + "Exception while reading the IP Subnet Table Records from Database:"
                        + ex);
                _tracer.debug(ex.getStackTrace());
            }catch (Exception ex){
                _tracer.info("Exception while reading data from DB");
                ex.printStackTrace();
            } finally {
                try {
                    if (rs != null) {
                        CERDBManager.getInstance().releaseConnection(rs);
                    }
                } catch (E911AdminException ex) {
                    _tracer.debug(ex.getStackTrace());
                }
            }
            
            TreeSet resultSet = new TreeSet(new CERPhoneDetails());
            HashMap phoneType = new HashMap();
            String devIp = phoneDet.getIp();
            _tracer.info("device IP :"+devIp);
            byte[] ipAddr = CERIPSubnetPhonesManager.instance().getByteArray(devIp);
           try {
                Iterator idMaskIter = idMaskMap.entrySet().iterator();
                _tracer.info("idMaskMap "+idMaskMap.toString());
                _tracer.info("idNTMap "+idNTMap.toString());
                String subnet_ID = null;
                String subnet_Mask = null;
                String nontrackable_Val =null;
                _tracer.info("idMaskIter "+idMaskIter);
                _tracer.info("idMaskIter......... "+idMaskIter.hasNext());
                while (idMaskIter.hasNext()) {
                    Map.Entry subnetData = (Map.Entry) idMaskIter.next();
                    subnet_ID = (String) subnetData.getKey();
                    subnet_Mask = (String) subnetData.getValue();
                    nontrackable_Val=(String )idNTMap.get(subnet_ID);
                    _tracer.info("Debug 1:"+subnet_ID);
                    byte[] mask = CERIPSubnetPhonesManager.instance().getByteArray(subnet_Mask);
                    if(DiscoveryDetails.subnetmask.get(subnet_Mask)!=null){
                        int precedence=(Integer)DiscoveryDetails.subnetmask.get(subnet_Mask);
                        // A match must equal the stored IPSubnetID text exactly.
                        if (CERIPSubnetPhonesManager.instance().getSubnetId(ipAddr, mask).
                                equals(subnet_ID)) {
                            String nonTrackValue = subnet_ID + "," + nontrackable_Val;
                            _tracer.info("Debug 3:"+phoneDet.toString()+"nonTrack Value :"+nonTrackValue);
                            if (resultSet.contains(phoneDet)) {
                                Iterator ittr = resultSet.iterator();
                                while (ittr.hasNext()) {
                                    CERPhoneDetails phDet1 = (CERPhoneDetails) (CERPhoneDetails) ittr.next();
                                    int precedence1= phDet1.getPrecedence();
                                    String ipAddr1= phDet1.getIp();
                                    // Only a strictly smaller precedence replaces the stored
                                    // match, so ties keep the first subnet seen.
                                    if (devIp.equalsIgnoreCase(ipAddr1) && precedence < precedence1) {
                                        resultSet.remove(phDet1);
                                        phoneDet.setPrecedence(precedence);
                                        resultSet.add(phoneDet);
                                        phoneType.remove(phoneDet.getIp());
                                        phoneType.put(phoneDet.getIp(), nonTrackValue);
                                    }
                                        _tracer.info("Debug 4:"+phoneType.toString());
                                }
                            } else {
                                phoneDet.setPrecedence(precedence);
                                resultSet.add(phoneDet);
                                phoneType.put(phoneDet.getIp(), nonTrackValue);
                            }
                        }
                        _tracer.info("result set :"+resultSet.toString());
                        _tracer.info("Debug 5:"+phoneType.toString());
                } else  {
                   _tracer.info("getAllPhonesForIPSubnettracking:" + "Subnet Mask " +
                        subnet_Mask + " for subnetid " + subnet_ID + " entered is not a valid entry");
                }
    
            }
    
        } catch (Exception ex) {
            _tracer.info("Exception in iterating through phone list");
            ex.printStackTrace();  
        }
           
        try {
        Iterator itr = resultSet.iterator();
         while (itr.hasNext()) {
              _tracer.info("nontrackphonetable in starting of while iterator "+macPhonenontrackable.toString());
              _tracer.info("trackablephonetable in starting of while iterator "+macPhonetrackable.toString());
              CERPhoneDetails phDet = (CERPhoneDetails) (CERPhoneDetails) itr.next();
              int counter= phDet.getPrecedence();
              String nonTrackableAndIP = (String) phoneType.get(phDet.getIp());
              _tracer.info("Debug 6:"+nonTrackableAndIP);
              if (nonTrackableAndIP != null) {
                  int index = nonTrackableAndIP.indexOf(',');
                  // Only the first character after the comma is read. An empty flag throws here
                  // and ends the loop.
                  String nontrackable_Val = nonTrackableAndIP.substring(index + 1, index + 2);
                  _tracer.info("nontrackable value "+nontrackable_Val);
                  CERPhoneDetails phDet1 = new CERPhoneDetails(phDet.getExtensions(), phDet.getIp(),phDet.getPhoneType(), phDet.getMacAddress(),phDet.getCCMIp(), phDet.getDeviceName(),counter);
                // here we adding the non-trackable phone to the temp map
                  if(nontrackable_Val.equals("t")){
                      _tracer.info("Inside nontrackable if loop");
                     if (macPhonenontrackableTrail.containsKey(phDet.getMacAddress())) {
                         CERPhoneDetails prece=(CERPhoneDetails)macPhonenontrackableTrail.get(phDet.getMacAddress());
                         int tem =prece.getPrecedence();
                         // An equal precedence also replaces the stored copy, so the latest call
                         // wins ties.
                         if(tem>=phDet1.getPrecedence()){
                             macPhonenontrackableTrail.put(phDet.getMacAddress(), phDet1);
                         }
                     }
                     else {
                         macPhonenontrackableTrail.put(phDet.getMacAddress(), phDet1);
                      } 
                     
                }else{
                  // here we adding the trackable phone to the temp map
                     _tracer.info("Debug 7 : Entered Else loop");
                     if (macPhonetrackableTrail.containsKey(phDet.getMacAddress())) {
                         CERPhoneDetails prece=(CERPhoneDetails)macPhonetrackableTrail.get(phDet.getMacAddress());
                         int tem =prece.getPrecedence();
                         if(tem>=phDet1.getPrecedence()){
                             macPhonetrackableTrail.put(phDet.getMacAddress(), phDet1);
                             // Only trackable phones are copied to macPhoneInfoTempnewTrail,
                             // always alongside macPhonetrackableTrail.
                             macPhoneInfoTempnewTrail.put(phDet.getMacAddress(), phDet1);
                         }
                     }
                     else {
                         macPhonetrackableTrail.put(phDet.getMacAddress(), phDet1);
                         macPhoneInfoTempnewTrail.put(phDet.getMacAddress(), phDet1);
                     }
                  }
                        } }
         
            _tracer.info("Nontrackable phone value is: "+macPhonenontrackableTrail);
            _tracer.info("Trackable Phone value is: "+macPhonetrackableTrail);
            _tracer.info("Trackable Phone list in Licence Manager page is: "+macPhoneInfoTempnewTrail);
         }catch(Exception ex){
            ex.printStackTrace();
         }
        }

    /***************************************************************************
     * This method will be called if we receive a event from AXL API for a new
     * phone. It removes the phone's entry from the unlocated Entry Map.
     * 
     * @param phoneDet
     **************************************************************************/
    public void removeUnlocatedEntries(CERPhoneDetails phoneDet)
    {
        _tracer.debug("inside removeUnlocatedEntries for a phone discovered during AXL incremental");
        try
        {
            synchronized (_mutex)
            {
                // Removing a MAC that is not present leaves the map unchanged.
                _unlocatedPhoneMap.remove(phoneDet.getMacAddress());
            }
        }
        catch (Exception e)
        {
            _tracer.error("Exception occured while removing  the phone entry to _unlocatedPhoneMap" +e.getMessage());
        }
    }
    
    public void addUnlocatedEntries(CERPhoneDetails phdetal)
    {
        _tracer.debug("inside addUnlocatedEntries for a  off-prem phone discovered during AXL incremental" +phdetal.getMacAddress());
        try
        {
            synchronized (_mutex)
            {
                // Only key membership matters, so the value is null. Adding the same MAC again
                // leaves a single entry.
                _unlocatedPhoneMap.put(phdetal.getMacAddress(),null);
                _tracer.debug("UnlocatedPhoneMap :" +_unlocatedPhoneMap);

            }
        }
        catch (Exception e)
        {
            _tracer.error("Exception occured while adding  the phone entry to _unlocatedPhoneMap" +e.getMessage());
        }
    }
    public void addUnlocatedEntriesTrail(CERPhoneDetails phdetal)
    {   
        _tracer.debug("inside addUnlocatedEntries for a  off-prem phone discovered during AXL incremental" +phdetal.getMacAddress());
        try
        {
            synchronized (_mutex)
            {
                _unlocatedPhoneMapTrail.put(phdetal.getMacAddress(),null);
            }
        }
        catch (Exception e)
        {
            _tracer.error("Exception occured while adding  the phone entry to _unlocatedPhoneMap" +e.getMessage());
        }
    }

    /**
     * Returns the field itself, not a copy, so changes made by the caller affect this store.
     */
    public HashMap getmacPhoneInfo(){
       return macPhoneInfoTempnew;
    }

}
