/*
 * Serves a remote RMI object that reports cluster role, phone counts, tracked phones and database
 * rows, and starts or stops the phone tracking engine service. Cluster role comes from
 * ClusterManager, counts and phones from Aggregator, E911ZoneManager and E911PortManager, and rows
 * from CERDBManager, where the read methods run caller-supplied SQL and map each row into an slmgr
 * DTO. status() combines the slminfo registration row with the service manager's status list to
 * decide whether to send a Start request, and stopPhoneTrackingService() sends the matching Stop.
 * Exceptions raised inside the try blocks are logged or printed and not passed on, so callers see
 * defaults such as 0, false or a partial list.
 */
package com.cisco.e911.elm;

import com.cisco.ccm.serviceability.serviceactivation.ModuleInfo;
import com.cisco.ccm.serviceability.serviceactivation.ServMResponse;
import com.cisco.ccm.serviceability.serviceactivation.ServiceInfo;
import com.cisco.ccm.serviceability.serviceactivation.ServiceMgrCommunicator;
import com.cisco.e911.aggregator.Aggregator;
import com.cisco.e911.db.CERDBManager;
import com.cisco.e911.db.E911ZoneManager;
import com.cisco.e911.systemadmin.CERIPSubnetPhonesParams;
import com.cisco.e911.systemadmin.E911PortManager;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.slmgr.dto.SlmInfo;
import com.cisco.slmgr.dto.SlmServerData;
import com.cisco.slmgr.dto.SlmStatus;
import com.cisco.slmgr.dto.SlmTrackedPhoneDetails;
import com.cisco.vos.platform.api.manager.ClusterManager;

import java.rmi.server.UnicastRemoteObject;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Extends UnicastRemoteObject, so constructing an instance exports it for RMI; remote clients
 * reach it only through the methods declared in CerElmMsg.
 */
public class CerElmImpl extends UnicastRemoteObject implements CerElmMsg {

    private String elmHostname = null;
    private String elmUrl = null;

    private String regProdType = null;

    /**
     * ELM License Table Name
     */
    protected static final String ELMLICENSETABLE = "elmlicense";
    /**
     * ELM License Table Column name for currentlicensestatus
     */
    public static final String CURRENTLICSTAT = "currentlicensestatus";
    /**
     * ELM License Table Column name for elmhostname
     */
    public static final String ELMHOSTNAME = "elmhostname";
    /**
     * ELM License Table Column name for elmurl
     */
    public static final String ELMURL = "elmurl";
    /**
     * ELM License Table Column name for userlicensecount
     */
    public static final String USERLICOUNT = "userlicensecount";
    /**
     * ELM License Table Column name for compliancetime
     */
    public static final String COMP_TIME = "compliancetime";
    /**
     * ELM License Table Column name for pkid
     */
    public static final String PKID = "pkid";
    /**
     * Update SQL Query
     */
    private static final String _SQL_UPDATE = "UPDATE " + ELMLICENSETABLE + " SET ";
    /**
     * Insert SQL Query
     */
    private static final String _SQL_INSERT = "INSERT INTO " + ELMLICENSETABLE + "(";

    /**
     * Select SQL Query
     */
    private static final String _SQL_SELECT = "SELECT pkid from " + ELMLICENSETABLE + " WHERE ";

    /**
     * Delete SQL Query
     */
    private static final String _SQL_DELETE = "delete from " + ELMLICENSETABLE + " where ";

    public static final int _STARTED = 0;
    public static final int _STOPPED = 1;

    private static final String REG_PROD_TYPE = "regprodtype";
    
    /**
     * Shared by every instance and null until isNodePub, slmWrite or getprivacyValue fetches the
     * CER_CALLENGINE tracer; phoneCount, status and getTrackedPhones skip logging while it is
     * still null.
     */
    private static E911TracerLog _tracer = null;
    /**
     * The body is empty; the implicit UnicastRemoteObject super constructor does the exporting and
     * may throw RemoteException, which is why a checked exception is declared.
     */
    public CerElmImpl() throws Exception {

    }

    /**
     * Reports whether this node is the cluster's primary node by asking ClusterManager; any
     * exception during the lookup is printed and false is returned, so a failure looks the same as
     * a non-primary node. It also initialises the shared tracer.
     */
    public boolean isNodePub() {

        if(_tracer == null) {
            _tracer = E911Tracer.getInstance().getTracer("CER_CALLENGINE");
        }
         if(_tracer != null) {
         _tracer.info("Inside isNodePub:CerElmImpl....");}
        boolean node_ret = false;
        ClusterManager c;
        try {

            c = ClusterManager.getInstance();
            node_ret = c.isPrimaryNode();
        } catch (Exception ex) {

            ex.printStackTrace();
        }
        return node_ret;

    }

    /**
     * Adds the aggregator's phone count high mark to E911ZoneManager's manual entry count, for
     * example 120 plus 5 gives 125. Both values are read in one expression before total is
     * assigned, so if either call throws the method returns 0 rather than a partial sum.
     */
    public int phoneCount() {
    	if(_tracer != null) {
    		_tracer.info("Inside phoneCount:CerElmImpl....");
    	} 
        int total = 0;
        try {
            int aggTotal = Aggregator.getInstance().phoneCountHighMark()  + E911ZoneManager.instance().numberOfManualEntries();
            total = aggTotal;
            if(_tracer != null) {
            	_tracer.info("Total phone count returned from aggregator: " + total);
            }
            
        } catch (Exception e) {
        	if(_tracer != null) {
        		_tracer.error("Got exception while fetching total phone counts from aggregator : " + e.getMessage());	
        	}
                        
            e.printStackTrace();
        }
        return total;

    }

    /**
     * Decides whether to start the phone tracking engine: it reads the registration and
     * authorization status from slminfo, fetches service statuses from the service manager, and
     * sends a Start request only when the response code is not -1, the engine's entry has service
     * status 1, the registration status is exactly Registered and the authorization status does
     * not contain Authorization Expired.
     */
    public void status() {
    	if(_tracer != null) {
    		_tracer.info("Inside status:CerElmImpl....");
    	} 
    	

        boolean state = false;
        String host = null;
        int ret = 0;
        ServiceMgrCommunicator tsa = new ServiceMgrCommunicator();
        Vector Service = new Vector();
        String servstatus = null;
        ResultSet rs = null;
        ResultSet set = null;
        boolean valid = false; 

        // Called outside the try block, so an exception from the service manager propagates to the
        // caller instead of being printed below.
        ServMResponse servMResponse = tsa.getServiceStatus(Service);
        String regStatus = null;
        String authStatus = null;
      
        try {
        	String query = "SELECT registrationstatus, authorizationstatus FROM " + 
           	   "slminfo si ";
        	
            rs = CERDBManager.getInstance().read(query);
            if(rs == null) {
            	if(_tracer != null) {
            		_tracer.error("Error in reading SLMINFO from Database");	
            	}
            	
            }
            
            // Each row overwrites the previous values, so with several slminfo rows only the last
            // one decides whether the engine is started.
            while (rs.next()) {            	
            	regStatus = rs.getString("registrationstatus");
            	authStatus = rs.getString("authorizationstatus");
            	if(_tracer != null) {
            		_tracer.debug("value of registration status of SLM" + regStatus);	
            	}
            	            	
            }
            
              // A return code of -1 marks the status request as failed and skips the scan; any
              // other code, including other negative values, lets it run.
              if(servMResponse.getReturnCode() == -1 )
              {
                  valid = false;
              } else {
                  valid = true;
              }
            
            if(valid == true){
            
            Vector mServiceInfoList = servMResponse.getServiceInfoList();
                    if(mServiceInfoList != null) {
                        for(int x = 0; x < mServiceInfoList.size(); x++){
                           ServiceInfo sinfo = (ServiceInfo) mServiceInfoList.elementAt(x);
                           if(sinfo.getServiceStatus() == 1) {
                            // Example: Registered with Authorized starts the engine, while
                            // Registered with Authorization Expired, or Unregistered with
                            // anything, does not; equals is case-sensitive and contains matches
                            // anywhere in the text.
                            if(regStatus.equals("Registered") && !authStatus.contains("Authorization Expired")){
                                if(sinfo.getServiceName().equals("Cisco Phone Tracking Engine")) {
                                   // doServicesControl takes a vector of ServiceInfo, so a fresh
                                   // entry naming the engine with one module of the same name is
                                   // built rather than reusing sinfo; the break ensures at most
                                   // one Start request per call.
                                   ServiceInfo serviceInfo = new ServiceInfo();
                                   serviceInfo.setServiceName("Cisco Phone Tracking Engine");
                                   ModuleInfo modInfo = new ModuleInfo();
                                   modInfo.setModuleName("Cisco Phone Tracking Engine");
                                   Vector ModuleList = new Vector();
                                   ModuleList.add(modInfo);
                                   serviceInfo.setModuleList(ModuleList);
                                   Vector Service_new = new Vector();
                                   Service_new.add(serviceInfo);
                                   tsa.doServicesControl("Start", Service_new);
                                   break;
                                }
                            }
                          }
                        }
            }
        }
              
        } catch (Exception e) {
            e.printStackTrace();            
        } finally {
            try {
                // Placed in finally so it runs whether the read or the control step threw; a
                // failure here is only printed.
                CERDBManager.getInstance().releaseConnForElm(rs);
            } catch (E911AdminException e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Passes the caller's SQL and parameter list straight to CERDBManager.write and returns its
     * result; any exception is logged and turned into 0, so callers cannot tell a failed write
     * from a write that returned 0.
     */
    public int slmWrite(String sql, ArrayList parameterlist) {
    	try {
    		
    		if(_tracer == null) {
    			_tracer = E911Tracer.getInstance().getTracer("CER_CALLENGINE");
    		}
    		
            if(_tracer != null) {
            	_tracer.info("Inside slmWrite:CerElmImp....");
            }       
            _tracer.info("going to write into slminfo");
            int result = CERDBManager.getInstance().write(sql, parameterlist);
            return result;
        } catch (Exception e) {
        		
        		_tracer.error("Got Exception while writing into slminfo table " + e.getMessage());
        		
            return 0;
        }
    }


    /**
     * Runs the caller's SQL and turns each row into an SlmInfo from SlmInfo.instance(); the query
     * must select every column read below, or the getter throws. A failing row is logged and
     * rethrown, the outer catch then ends the loop, and rows added before it are still returned,
     * so the list may be partial or empty.
     */
    public List<SlmInfo> slmInfoRead(String sql) {

        List<SlmInfo> slmInfoList = new Vector<>();
        ResultSet result = null;

        try {
            result = CERDBManager.getInstance().read(sql);
            while (result.next()) {
                SlmInfo slmInfo = SlmInfo.instance();
                
                try {
                    slmInfo.setFKID(result.getString("fkslmserver"));
                    slmInfo.setSmart(result.getString("smartaccountname"));
                    slmInfo.setVirtual(result.getString("virtualaccountname"));
                    slmInfo.setProductInstanceName(result.getString("productinstancename"));
                    slmInfo.setAuthStatus(result.getString("authorizationstatus"));
                    slmInfo.setRegStatus(result.getString("registrationstatus"));
                    // daysleft is read as a long, gracecounter as an int and three columns as
                    // booleans; every other column is read as a string.
                    slmInfo.setDays(result.getLong("daysleft"));
                    slmInfo.setmSlrInProgressTime(result.getString("slrinprogressstarttime"));                                    
                    slmInfo.setmRegistrationLastRenew(result.getString("lastrenewalattempttime"));
                    slmInfo.setmRegistrationNextRenew(result.getString("nextrenewalattempttime"));
                    slmInfo.setmRegistrationExpire(result.getString("registrationexpires"));
                    slmInfo.setmAuthorizationLast(result.getString("lastauthattempttime"));
                    slmInfo.setmAuthorizationNext(result.getString("nextauthattempttime"));
                    slmInfo.setmAuthorizationExpiredAt(result.getString("authexpired"));
                    slmInfo.setAllowRestricted(result.getBoolean("exportcontrolledfunctionality"));                                        
                    slmInfo.setmAuthorizationDeadline(result.getString("authdeadline"));
                    slmInfo.setmAuthorizationFailed(result.getBoolean("lastauthorizationstate"));
                    slmInfo.setmRegistrationFailed(result.getBoolean("lastregistrationstate"));
                    slmInfo.setmAuthorizationFailedReason(result.getString("authfailreason"));
                    slmInfo.setmRegistrationFailedReason(result.getString("regfailreason"));
                    slmInfo.setAuthExpiryGraceUpdatedTime(result.getString("authexpirygraceupdatedtime"));
                    slmInfo.setGraceCounter(result.getInt("gracecounter"));
                    slmInfoList.add(slmInfo);
                
                    } catch (Exception e) {
                        _tracer.error("SQLException while reading resultset  Error: " + e.getMessage());
                        throw new Exception("Failed to read resultset: Error: " + e.getMessage());

                    }

                }

            } catch (Exception e) {
                _tracer.error("Got Exception while writing into slminfo table " + e.getMessage());
            } finally {
                try {
                    // Uses releaseConnection, whereas status and getprivacyValue hand their result
                    // sets to releaseConnForElm.
                    CERDBManager.getInstance().releaseConnection(result);
                } catch (Exception e) {
                    _tracer.error("Error in closing the connection for slm table");
                }
            }
        	
            if(slmInfoList != null) {            
                return slmInfoList;
            } else {
            	_tracer.debug("no data present in dlminfo table sending null");
            	return null;
            }
      }

      /**
       * Same pattern as slmInfoRead for SlmServerData: the query must provide pkid, uuid,
       * serialnum, the three transport columns and the proxy ip and port; a failing row stops the
       * loop and earlier rows are still returned.
       */
      public List<SlmServerData> slmServerRead(String sql) {

        List<SlmServerData> slmServerList = new Vector<>();
        ResultSet result = null;

        try {
            result = CERDBManager.getInstance().read(sql);
            while (result.next()) {
                SlmServerData serverData = SlmServerData.instance();
                
                try {
                    serverData.setPKID(result.getString("pkid"));
                    serverData.setUUID(result.getString("uuid"));
                    serverData.setSN(result.getString("serialnum"));
                    serverData.setmTransportType(result.getString("transporttype"));
                    serverData.setmTransportURL(result.getString("transporturl"));
                    serverData.setmTransportGatewayURL(result.getString("transportgatewayurl"));
                    serverData.setmProxyIP(result.getString("proxyip"));
                    serverData.setmProxyPort(result.getString("proxyport"));
                    slmServerList.add(serverData);
                
                    } catch (Exception e) {
                    	  _tracer.error("SQLException while reading resultset  Error: " + e.getMessage());
                        throw new Exception("Failed to read resultset: Error: " + e.getMessage());

                    }

                }

            } catch (Exception e) {
            	if(_tracer != null) {
            		_tracer.error("Got Exception while writing into slminfo table " + e.getMessage());
            	}
            } finally {
                try {
                    CERDBManager.getInstance().releaseConnection(result);
                } catch (Exception e) {
                	if(_tracer != null) {
                		_tracer.error("Error in closing the connection for slm table");
                	}
                }
            }
            
            if(slmServerList != null) {            
                return slmServerList;
            } else {
            	return null;
            }
            
       }

     /**
      * Same pattern for SlmStatus rows with status, tag and name columns, except that an empty
      * result is returned as null rather than as an empty list.
      */
     public List<SlmStatus> readSlmStatus(String sql) {

        List<SlmStatus> slmStatusList = new Vector<>();
        ResultSet result = null;
        
        try {
            result = CERDBManager.getInstance().read(sql);
            while (result.next()) {
                SlmStatus slmStatus = SlmStatus.instance();
                
                try {
                	slmStatus.setStatus(result.getString("status"));
                	slmStatus.setTag(result.getString("tag"));
                	slmStatus.setName(result.getString("name"));
                    slmStatusList.add(slmStatus);
                
                    } catch (Exception e) {
                    	if(_tracer != null) {
                    		_tracer.error("SQLException while reading resultset  Error: " + e.getMessage());
                    	}
                        throw new Exception("Failed to read resultset: Error: " + e.getMessage());

                    }

                }

            } catch (Exception e) {
            	if(_tracer != null) {
            		_tracer.error("Got Exception while writing into slminfo table " + e.getMessage());
            	}
            } finally {
                try {
                    CERDBManager.getInstance().releaseConnection(result);
                } catch (Exception e) {
                	if(_tracer != null) {
                		_tracer.error("Error in closing the connection for slm table");
                	}
                }
            }
            
            // Callers must handle null: both zero matching rows and a failure on the first row end
            // here.
            if(slmStatusList != null && !slmStatusList.isEmpty()) {            
                return slmStatusList;
            } else {
            	return null;
            }
      }

      /**
       * Builds the same single-entry service vector that status() uses for Start, with the engine
       * as both service and module name, and sends Stop; a failure is logged and not thrown.
       */
      public void stopPhoneTrackingService() {
        //Stopping Phone tracking engine Service
          try {
                     ServiceMgrCommunicator tsa = new ServiceMgrCommunicator();
                       String serviceName = "Cisco Phone Tracking Engine";
                       ServiceInfo serviceInfo = new ServiceInfo();
                       serviceInfo.setServiceName(serviceName);
                       ModuleInfo modInfo = new ModuleInfo();
                       modInfo.setModuleName(serviceName);
                       Vector ModuleList = new Vector();
                       ModuleList.add(modInfo);
                       serviceInfo.setModuleList(ModuleList);
                       Vector Service = new Vector();
                       Service.add(serviceInfo);
                       tsa.doServicesControl("Stop", Service);
                   } catch(Exception e) {
                	   _tracer.error("Failed to stop service : " + e);
                   }
      }

      public List<Object> getTrackedPhones() {
    	  // These two lookups run before the try block, so an exception from them propagates to
    	  // the caller.
    	  HashMap trackedPhones =  Aggregator.getInstance().getTrackedPhones();
          HashMap manualPhones  = E911ZoneManager.instance().getManualPhones();

          List<Object> totalTrackedPhones = new Vector<Object>();

          Vector phones = new Vector();
          System.out.println("Inside getTrackedPhones() of CerElmImpl");
          try {
        	  System.out.println("Inside 1st try block ");
              // Both maps go to E911PortManager, which returns a vector whose elements are cast
              // below to CERIPSubnetPhonesParams.
              phones = E911PortManager.getInstance().getTrackedPhonesPage(trackedPhones, manualPhones);
              
              for( int i =0;i< phones.size();i++){
                  SlmTrackedPhoneDetails trackedPhoneDetail = SlmTrackedPhoneDetails.instance();
                  // An element of another type throws ClassCastException, which the catch below
                  // logs; phones converted before it are still returned.
                  CERIPSubnetPhonesParams df = (CERIPSubnetPhonesParams)phones.get(i);
                  
                  // Six fields are copied into the DTO: IPv4 and IPv6 address, MAC address,
                  // extension, type and device name.
                  trackedPhoneDetail.setIpAddress(df._ipAddress);
                  trackedPhoneDetail.setIpv6Address(df._ipv6Address);
                  trackedPhoneDetail.setMacAddress(df._macAddress);
                  trackedPhoneDetail.setPhoneExt(df._phoneExt);
                  trackedPhoneDetail.setType(df._type);
                  trackedPhoneDetail.setDevname(df._Devname);
                  
                  totalTrackedPhones.add(trackedPhoneDetail);                  
              }
          } catch(Exception e) {
            	if(_tracer != null) {
            		_tracer.error("Error while fetching table data : " + e.getMessage());
            	}
          }
          return totalTrackedPhones;
      }

      /**
       * Reads isprivacyenabled from slmserver and returns it; with several rows the last row wins,
       * and with no rows or an exception before the first read the result is false.
       */
      public boolean getprivacyValue() {
      	  if(_tracer == null) {
      		  _tracer = E911Tracer.getInstance().getTracer("CER_CALLENGINE");
      	  }
      	  _tracer.debug("getPrivacyValue() method called");		 		
  		  ResultSet rs = null;
  		  String privacySql = "select isprivacyenabled from slmserver";
   		  boolean privacyFlag = false;
  		
			try {
				rs =  CERDBManager.getInstance().read(privacySql);			
			if(rs == null) {
				 _tracer.info("Error in reading isPrivacyenabled  from Slmserver");
			}
			// isBeforeFirst is false when the result set has no rows, so this only selects the log
			// message; the loop below then leaves privacyFlag false.
			if(!rs.isBeforeFirst()) {
				_tracer.info("No information to extract from Slmserver table");   
			}else {
				_tracer.info("Exporting info from SlmServer table");
			}
			while (rs.next()) {            
				privacyFlag = rs.getBoolean("isprivacyenabled");
				_tracer.debug("Value of  Privacy value in DB: "+ privacyFlag);
			}
			} catch (Exception e) {
				_tracer.info("An Exception occured while fetching privacy:" + e.getMessage());
				e.printStackTrace();
			} finally {
		 		 try {
		 			// Released through releaseConnForElm in finally, like status, so it runs on
		 			// both the normal and the exception path.
		 			CERDBManager.getInstance().releaseConnForElm(rs);
		 		 } catch(Exception e) {
		 			_tracer.info("An Exception occured while fetching privacy:" + e.getMessage());
		 			 e.printStackTrace();
		 		 }
		 		 
		 	 }
		 	 
      return privacyFlag;
      
  }
      
      
    
}
