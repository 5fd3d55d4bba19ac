/*
 * Singleton that exports an AdminRemoteUpdate implementation on port 7778, binds it in a directory
 * under this host's IP plus "-AdminUpdateManager", and looks up the objects that peer servers bind
 * the same way in order to forward events, port-location calls and subscriber notifications. Peer
 * stubs are kept in _cacheRemoteObject keyed by host string; sendEvent and the local-host calls
 * try the cached stub first and, if it is missing or throws, look up a fresh one through
 * getRemoteAdminUpdateObject and cache it. updateCache, sendEvent and the two subscriber calls
 * first probe each target host with a plain TCP connect on the same port, with a 9 second timeout.
 * Registering with CERDBManager in init makes database role changes re-bind the stub. getInstance
 * creates the shared tracer, so it must be called before any other method.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.db.BindRemoteToDirectory;
import com.cisco.e911.db.CERDBManager;
import com.cisco.e911.db.CERDatabaseObserverIf;
import com.cisco.e911.db.E911Server;
import com.cisco.e911.db.E911ServerManager;
import com.cisco.e911.server.systemUpdate.events.E911Event;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.rmi.ConnectIOException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnmarshalException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

public class AdminUpdateManager implements CERDatabaseObserverIf, AdminUpdateManagerIf
{
    /**
     * Private so the static _instance is the only object; it does no setup, which is left to
     * init().
     */
    private AdminUpdateManager()
    {
    }

    /**
     * Runs init() but only logs a failure, so a failed export or bind leaves _initialized false
     * and a later init() call runs the whole sequence again.
     */
    protected void initialize()
    {
       try
       {
           init();
        }catch (Exception ex)
        {
           _tracer.error(_tracer.getStackTrace(ex));
        }
    }   

    protected void postInitialize()
    {

    }

    protected void install() throws Exception
    {
    }

    public void cleanup()
    {
    }

    /**
     * Lazily creates the static tracer that every method logs through; until this has run once,
     * _tracer is null and any other method fails on its first log call. main follows that order
     * with getInstance().init().
     */
    public static AdminUpdateManager getInstance()
    {
        if ( _tracer == null )
        {
            _tracer  = E911Tracer.getInstance().newTracer(SUBFACILITY_NAME);
        }
        return _instance;
    }
    
    /**
     * Refills the stub cache for every configured server, keyed by the server's host name string;
     * a server is cached only when its host answers the TCP probe and its bound object can be
     * looked up, and a failure for one server is logged before the loop moves to the next.
     */
    public void updateCache()
    {
        _tracer.info("Inside AdminUpdateManager -- > updateCache()");
        Enumeration servers = null;
        try
        {
            servers = E911ServerManager.instance().serverElements();
        }catch (Exception e)
        {
            _tracer.error("Error getting server list from DB.");
            _tracer.error(_tracer.getStackTrace(e));
        }

        // The server list lookup failed or returned nothing, so nothing is cached and the method
        // returns without error.
        if( servers == null )
        {
            _tracer.error("No server configured");
            return;
        }
        Socket testSocket = null;
        while(servers.hasMoreElements())
        {
           try { 
                // The enumeration yields server names, each resolved to its E911Server record to
                // get the host name.
                String name = (String)servers.nextElement();
                E911Server server = E911ServerManager.instance().getE911Server(name,false); 
                String host = server.getServerHostName();   
                _tracer.debug("host address of the server is "+host);
                // A server with no host name is skipped entirely: no probe and no cache entry.
                if(host != null)
                {
                   try
                   {
                   _tracer.debug(" Test SocketConnection in sendEvent for host - ");
                   testSocket = new Socket();
                   // On timeout or refusal the IOException handler closes the socket and rethrows,
                   // the outer catch logs it and the loop goes on, so no stub is cached for an
                   // unreachable host.
                   testSocket.connect(new InetSocketAddress(host, _remoteObjPort), 9000);
                   }catch (UnmarshalException ue) 
                   {
                       _tracer.error("UnmarshalException during socket connection in sendEvent: "+ue.getMessage());
                       _tracer.error(_tracer.getStackTrace(ue));
                       continue;
                   } catch (ConnectIOException ce) 
                   {
                       _tracer.error("ConnectIOException during socket connection in sendEvent: "+ce.getMessage());
                       _tracer.error(_tracer.getStackTrace(ce));
                       continue;
                   } catch (RemoteException re) 
                   {
                       _tracer.error("RemoteException during socket connection in sendEvent: "+re.getMessage());
                       _tracer.error(_tracer.getStackTrace(re));
                       continue;
                   } catch (java.io.IOException ioe)
                   {
                       testSocket.close();
                       throw ioe;
                   }
                   _tracer.debug("Testing socket connection complete to host :"+host);
                   testSocket.close();   
                } // end if host not null
                
                // Reached only after a successful probe; getRemoteAdminUpdateObject throws instead
                // of returning null when lookup fails, so a failed lookup leaves any earlier entry
                // for this host in place.
                if(host != null)
                {
                    try
                    {
                        _cacheRemoteObject.put(host,getRemoteAdminUpdateObject(host));
                    }catch(java.net.UnknownHostException ux)
                    {
                        _tracer.error("Unknown Host");
                        _tracer.error(_tracer.getStackTrace(ux));                                        
                    }catch(Exception ex)
                    {
                        _tracer.error("Exception in updateCache :"+ex);
                        _tracer.error(_tracer.getStackTrace(ex));                
                    }            
                }
           }catch (Exception ex)
           {
                _tracer.error("Error in updateCache");
                _tracer.error(_tracer.getStackTrace(ex));
           }
        }    

         
    }

    /**
     * @exception E911AdminException
     */
    public synchronized void init() throws E911AdminException,Exception
    {
        // Synchronized and guarded by _initialized so export and bind happen once. A failed
        // CERDBManager registration is only logged, but a failed export or local-address read
        // throws E911AdminException, and any exception from bindRemote also propagates; in all
        // these cases _initialized stays false.
        _tracer.info("Inside AdminUpdateManager -- >init()");
        if (_initialized) {
            return;
        }
        try{
            _tracer.info ("Adding AdminUpdateManager as an Observer to CERDBManager ");
            // This registration routes the dbTransitionTo* callbacks here, which rebind the stub.
            CERDBManager.getInstance().addListener( this );  
        }catch (Exception e)
        {
            _tracer.error ("Error in initialize (Failed to add as listener to CERDBManager : " + e.toString());
            _tracer.error(_tracer.getStackTrace(e));
        }
        
        
        try {

                // Exported on the fixed _remoteObjPort that other servers probe with plain
                // sockets; _exportedObject is kept so reInit can rebind it without exporting
                // again.
                _remoteObject = new AdminRemoteUpdateImpl();
                _exportedObject = BindRemoteToDirectory.getRemoteObject(_remoteObject,_remoteObjPort);
        }catch(Exception e)
        {
               throw new E911AdminException("Error creating remote AdminUpdateManager object:  " + e);

        }

                 
                try{             
                    _host = InetAddress.getLocalHost().getHostAddress().trim()+"-";
                    
                }catch(Exception ex)
                {
               
                    _tracer.error("Object could not be found :"+ex.getMessage());
                    throw new E911AdminException("Failed to bind Remote Object");
                }
                _tracer.debug("Bind object is ="+_host+"AdminUpdateManager");
                 BindRemoteToDirectory.bindRemote(_host+"AdminUpdateManager" , _exportedObject);


        // Set only after every step above succeeded.
        _initialized =true;
        _tracer.info("AdminUpdateManager bind sucessful");
        
        
    }
    
    
     /**
      * Writes the already exported stub to the directory again under the same name; before init
      * has exported it, this only logs and returns.
      */
     public void reInit() throws E911AdminException
    {
        
        if(_exportedObject != null)
        {
            BindRemoteToDirectory.bindRemote(_host+"AdminUpdateManager" , _exportedObject);            
            _tracer.info("Successfully wrote the stub to DB");  
        }else {
            _tracer.info("Failed to write stub as init is not completed yet");
        
        }              

    }
    

    /**
     * Puts the configured hosts into two slots, slot 0 for the one E911AdminModel.isThisServer
     * accepts and slot 1 for any other, then delivers evt to each filled slot, local first. With
     * three servers, for example, the later non-local host overwrites the earlier one in slot 1,
     * so at most two hosts receive the event.
     */
    public  void sendEvent(E911Event evt) throws Exception
    {
        _tracer.debug("Inside AdminUpdateManager --> sendEvent()");
        
        _tracer.debug("Event to be send is in Send Event of AdminUpdateManager."+evt);
        
        Enumeration servers = null;
        try
        {
            servers = E911ServerManager.instance().serverElements();
        }catch (Exception e)
        {
            _tracer.error("Error getting server list from ldap.");
            _tracer.error(_tracer.getStackTrace(e));
        }

        // Unlike updateCache, having no server list is an error reported to the caller.
        if(servers == null)
        {
            _tracer.error("No server to contact.");
            throw(new Exception("Couldn't get any server to contact."));
        }
        
        String []hostNames = new String [2];
        while(servers.hasMoreElements())
        {
           try { 
                String name = (String)servers.nextElement();
                E911Server server = E911ServerManager.instance().getE911Server(name,false); 
                String host = server.getServerHostName();   
                if ( host == null )
                {
                        continue;
                }
                
                 if ( E911AdminModel.isThisServer(host) )
                 {
                    hostNames[0] = host;
                 }
                 else
                 {
                    hostNames[1] = host;
                 }
            }
            catch (Exception ex)
            {
                _tracer.error(_tracer.getStackTrace(ex));
                _tracer.error ("Failed to get Host info " + ex );
            }
        }
         Socket testSocket = null;
         
        // For each filled slot: probe the host, try the cached stub, and if it is missing or
        // throws, look up a fresh stub, cache it and call it.
        for ( int i = 0 ; i < 2 ; i++)
        {
            if ( hostNames[i] != null )
            {
              String host = hostNames[i];  
              try
              {
              try
              {
                   _tracer.debug("Inside the try block of for loop");
                   _tracer.debug(" Test SocketConnection in sendEvent for host - "+hostNames[i]);
                   testSocket = new Socket(); 
                   // A connect failure is closed and rethrown by the IOException handler, then
                   // logged by the outer catch for this slot, so an unreachable host is skipped
                   // without sendEvent throwing.
                   testSocket.connect(new InetSocketAddress(host, _remoteObjPort), 9000);   
              }catch (UnmarshalException ue) 
               {
                   _tracer.error("UnmarshalException during socket connection in sendEvent: "+ue.getMessage());
                   _tracer.error(_tracer.getStackTrace(ue));
                   continue;
               } catch (ConnectIOException ce) 
               {
                   _tracer.error("ConnectIOException during socket connection in sendEvent: "+ce.getMessage());
                   _tracer.error(_tracer.getStackTrace(ce));
                   continue;
               } catch (RemoteException re) 
               {
                   _tracer.error("RemoteException during socket connection in sendEvent: "+re.getMessage());
                   _tracer.error(_tracer.getStackTrace(re));
                   continue;
               } catch (java.io.IOException ioe)
               {
                   testSocket.close();
                   throw ioe;
               }
               _tracer.debug("Testing socket connection complete to host :"+host);
               testSocket.close();    
               
               // Null when updateCache or an earlier sendEvent has not stored a stub for this host
               // name.
               AdminRemoteUpdate remote = (AdminRemoteUpdate)_cacheRemoteObject.get(hostNames[i]);                
                
              try
              {
                  if (remote != null)  
                  {     
                     _tracer.debug("Trying with cache entry.");
                    remote.processEvent(evt);
                    // A successful call through the cached stub skips the fresh lookup below.
                    continue;
                  } //end if remote null
                   
              }catch(java.net.UnknownHostException ux)
              {
                   _tracer.error("Unknown Host");
                   _tracer.error(_tracer.getStackTrace(ux));
                                         
                                    
              }catch(Exception ex)
              {
                     // Any failure of the cached stub is only logged, and control falls through to
                     // a fresh lookup.
                     _tracer.error("Exception in processEvent with stub:"+ex);                
              }
              //cached entry is not good
              
                    
              _tracer.debug("Database entry is required to get latest Remote object");
               try
                      {
                        _tracer.debug("Going to get stub from DB for "+hostNames[i]);
                        // A failed lookup throws here and is logged by the catch below, so the
                        // cache keeps its old entry.
                        remote = getRemoteAdminUpdateObject(hostNames[i]);
                        _cacheRemoteObject.put(hostNames[i],remote);
                  
                                            
                         if (remote != null) 
                         {
                            _tracer.debug("Got the remote object sucessfully.");
                            remote.processEvent(evt); 
                         }
                        }catch(java.net.UnknownHostException ux)
                        {
                            _tracer.error("Unknown host Exception");
                            _tracer.error(_tracer.getStackTrace(ux));
                                                     
                                   
                        }catch(Exception ex)
                        {
                           _tracer.error("Exception in processEvent  :"+ex);                
                        }    
            }catch(Exception ex)
            {
                _tracer.error(_tracer.getStackTrace(ex));
            }    
            }
        }
    }
    
    /**
     * Asks this host's own bound object, found in the cache under the local IP string, for a port
     * location. Unlike sendEvent there is no socket probe; a cached-stub failure is logged and
     * retried with a fresh stub, and a failure of that retry is thrown as E911AdminException.
     */
    public String getPortLocationFromAdmin(String switchIP,String moduleID,String portID) throws Exception
    {
        _tracer.debug("Inside AdminUpdateManager --> getPortLocationFromAdmin(swip,mid,pid)");
        String thisHostIP = "";
        try
        {
             thisHostIP =  InetAddress.getLocalHost().getHostAddress();
             _tracer.debug("Ip address of the local system is "+thisHostIP);            
        }catch(java.net.UnknownHostException ux)
        {
                       
            _tracer.error(_tracer.getStackTrace(ux));
            throw new E911AdminException("Unknown host Exception");
             
        }
         try
         {    
                // Keyed by IP, while updateCache and sendEvent key by configured host name, so
                // their entries serve this lookup only when the host name is written as that same
                // IP.
                AdminRemoteUpdate remote = (AdminRemoteUpdate)_cacheRemoteObject.get(thisHostIP);                
                if (remote != null)  
                 {   
                      _tracer.debug("Trying with cache entry.");
                      return remote.getPortLocationFromAdmin(switchIP,moduleID,portID);
                     
                 }
          
            }catch(java.net.UnknownHostException ux)
            {
                _tracer.error("Unknown Host");
                _tracer.error(_tracer.getStackTrace(ux));
                            

             }catch(Exception ex)
             {
                _tracer.error("Exception  in  getPortLocationFromAdmin(with stub):"+ex);                
             }
                      //cached entry is not good
                    _tracer.debug("Database entry is required to get latest Remote object");
                    try
                    {
                         AdminRemoteUpdate remote = getRemoteAdminUpdateObject(thisHostIP);
                        
                         if (remote == null)  
                         {
                             // A null stub gives an empty location rather than an error, and
                             // nothing is cached.
                             return "";
                         }
                         _cacheRemoteObject.put(thisHostIP,remote);
                         _tracer.debug("Got the remote object sucessfully.");
                         return remote.getPortLocationFromAdmin(switchIP,moduleID,portID);
                     }catch(Exception ex)
                     {
                         throw new E911AdminException("Exception in getPortLocationFromAdmin :"+ex);                
                     }    
                  
            
              
        
    }
    
     /**
      * Same cache-then-lookup path as getPortLocationFromAdmin, aimed at this host's own bound
      * object; if the fresh lookup returns null, it returns quietly without forwarding
      * locDescData.
      */
     public void setPortLocationInAdmin(HashMap locDescData) throws Exception
     {
        _tracer.debug("Inside AdminUpdateManager --> setPortLocationInAdmin)");
        String thisHostIP = "";
        try
        {
             thisHostIP =  InetAddress.getLocalHost().getHostAddress();
             _tracer.debug("Ip address of the local system is "+thisHostIP);            
        }catch(java.net.UnknownHostException ux)
        {
                       
            _tracer.error(_tracer.getStackTrace(ux));
            throw new E911AdminException("Unknown host Exception");
             
        }
         try
         {    
   
                AdminRemoteUpdate remote = (AdminRemoteUpdate)_cacheRemoteObject.get(thisHostIP);
                
                 if (remote != null)  
                 {   
                      _tracer.debug("Trying with cache entry.");
                      remote.setPortLocationInAdmin(locDescData);  
                      return;
                     
                 }
          
            }catch(java.net.UnknownHostException ux)
            {
                _tracer.error("Unknown Host");
                _tracer.error(_tracer.getStackTrace(ux));
                            

             }catch(Exception ex)
             {
                _tracer.error("Exception  in  setPortLocationInAdmin(with stub):"+ex);                
             }
                      //cached entry is not good
                    _tracer.debug("Database entry is required to get latest Remote object");
                    try
                    {
                        AdminRemoteUpdate remote = getRemoteAdminUpdateObject(thisHostIP);
                                            
                         if (remote != null)  
                         {
                             _cacheRemoteObject.put(thisHostIP,remote);
                             _tracer.debug("Got the remote object sucessfully.");
                             remote.setPortLocationInAdmin(locDescData);
                         }
                         return;
                     }catch(Exception ex)
                     {
                        throw new E911AdminException("Exception in setPortLocationInAdmin :"+ex);                
                     }    
                  
            
     }        
    
    /**
     * Resolves host, either a name or an IP text, to its IP and looks up
     * "<ip>-AdminUpdateManager", the name init binds on that server. Every failure, including an
     * unresolvable host, is rethrown as E911AdminException, so callers never get an
     * UnknownHostException from this method.
     */
    protected AdminRemoteUpdate getRemoteAdminUpdateObject( String host )   throws Exception
    {

       _tracer.debug("Inside AdminUpdateManager  -- > getRemoteAdminUpdateObject()");
       try
        {
            
            InetAddress adr = InetAddress.getByName(host);
            String ip = adr.getHostAddress().trim() + "-";            
            _tracer.debug("Trying to get the remote object for AdminUpdate...");
            return (AdminRemoteUpdate) BindRemoteToDirectory.getRemoteInstance(ip+"AdminUpdateManager");          
            
        }
        catch (Exception ex)
        {
            _tracer.error(_tracer.getStackTrace(ex));
            _tracer.error("Cannot lookup AdminUpdateManager");
            throw new E911AdminException("Cannot lookup :"+"AdminUpdateManager");
        }
             
    }


   /**
    * Database role callback from CERDBManager; rebinds the stub so the directory holds this host's
    * entry after the change, and only logs a failure.
    */
   public  void dbTransitionToPublisher(){
       
       try
       {
           reInit();
       }catch (E911AdminException ex)
       {
           _tracer.error("Reinit failed :"+ex);
           _tracer.error(_tracer.getStackTrace(ex));
       
       }       
     }//end method dbTransitionToPublisher
        
    /**
     * Handles the subscriber transition exactly like the publisher one.
     */
    public  void dbTransitionToSubscriber(){
        
        try
       {
           reInit();
       }catch (E911AdminException ex)
       {
           _tracer.error("Reinit failed :"+ex);
           _tracer.error(_tracer.getStackTrace(ex));
       
       }
      
    }//end method dbTransitionToSubscriber
    
                    
                
     /**
     * Called when db has transitioned to a "nodb" state.
     */
    public void dbTransitionToNoDb( ){              
    }// end method dbtransitionToNoDb   
    
        
    /**
     * Finds the server record named "Subscriber", probes its host and asks its bound object to
     * handle a license upload, returning the status string from the remote call. The stub is
     * neither read from nor stored in the cache. Any failure, including a missing Subscriber
     * record, a failed probe or lookup, or a remote error, returns the same failure message
     * instead of throwing.
     */
    public String updateSubsciberAboutLicenseUpload() throws E911AdminException 
    {
        _tracer.debug("Entered updateSubsciberAboutLicenseUpload");

       try
       {
            
           
           String host =  InetAddress.getLocalHost().getHostAddress();
           
           E911Server server = 
               E911ServerManager.instance().getE911Server("Subscriber", false);

            String subscriberHostname = server.getServerHostName();
            _tracer.info("host is "+host +": subscriber is "+subscriberHostname);
            Socket testSocket = null;
            // Records a probe failure so the method can return the failure message after closing
            // the socket.
            boolean exceptionBool = false;
            try
               {
               _tracer.debug("Test Socket Connection in updateSubsciberAboutLicenseUpload for subHostName :" + subscriberHostname);
               testSocket = new Socket();
               // A timeout or refused connection is an IOException, which only the final Exception
               // handler below catches, setting exceptionBool.
               testSocket.connect(new InetSocketAddress(subscriberHostname, _remoteObjPort), 9000);
               }catch (UnmarshalException ue)
               {
                    exceptionBool = true;
                    _tracer.error("UnmarshalException during socket connection in updateSubscriberAboutLicenseUpload: "+ue.getMessage());
                    _tracer.error(_tracer.getStackTrace(ue));
               } catch (ConnectIOException ce)
               {
                    exceptionBool = true;
                    _tracer.error("ConnectIOException during socket connection in updateSubscriberAboutLicenseUpload: "+ce.getMessage());
                    _tracer.error(_tracer.getStackTrace(ce));
               } catch (RemoteException re)
               {
                    exceptionBool = true;
                    _tracer.error("RemoteException during socket connection in updateSubscriberAboutLicenseUpload: "+re.getMessage());
                    _tracer.error(_tracer.getStackTrace(re));
               } catch (Exception re)
               {
                   exceptionBool = true;
                   _tracer.error("Exception during socket connection in updateSubscriberAboutLicenseUpload: "+re.getMessage());
                    _tracer.error(_tracer.getStackTrace(re));
                }
               _tracer.debug("Testing socket connection done in updateSubscriberAboutLicenseUpload for subHostName :"+subscriberHostname);
              // The socket was created before connect, so it is closed whether or not the probe
              // succeeded.
              testSocket.close();
                               
           
           // A failed probe returns the failure message without looking up the remote object.
           if ( host == null || exceptionBool)
           {
                 return "Notification of license information to subscriber failed.";
                
           }
           
           // A lookup failure throws here and the outer catch returns the same failure message.
           AdminRemoteUpdate remote = getRemoteAdminUpdateObject(subscriberHostname);
           
           try{
               
                if (remote != null)  
                 {     
                _tracer.info("Calling remote.notifySubscriberOnLicenseUpload()");            
               String valstatus = remote.notifySubscriberOnLicenseUpload();
               return valstatus;
                }
               else
               {
                   return "Notification of license information to subscriber failed.";
               }
          }catch(UnmarshalException ue) {
               _tracer.error("UnmarshalException in updateSubsciberAboutLicenseUpload : "+ue.getMessage());
               _tracer.error(_tracer.getStackTrace(ue));
               return "Notification of license information to subscriber failed.";
           } catch(ConnectIOException ce) {
               _tracer.error("ConnectIOException in updateSubsciberAboutLicenseUpload : "+ce.getMessage());
               _tracer.error(_tracer.getStackTrace(ce));
               return "Notification of license information to subscriber failed.";
           } catch(RemoteException re) {
               _tracer.error("RemoteException in updateSubsciberAboutLicenseUpload : "+re.getMessage());
               _tracer.error(_tracer.getStackTrace(re));
               return "Notification of license information to subscriber failed.";
           } catch(Exception ex) {
               _tracer.error("Exception in updateSubsciberAboutLicenseUpload : "+ex.getMessage());
               _tracer.error(_tracer.getStackTrace(ex));
               return "Notification of license information to subscriber failed.";
           }
           
           
       }catch(Exception ex)
       {
           _tracer.error("Error in updateSubsciberAboutLicenseUpload : "+ex.getMessage());
           _tracer.error(_tracer.getStackTrace(ex));
           return "Notification of license information to subscriber failed.";
       }
        
    }
    
    /**
     * Same probe, lookup and failure handling as updateSubsciberAboutLicenseUpload, but it calls
     * notifySubscriber(evt) on the Subscriber server's object and returns its string; every
     * failure returns the "not reachable" message.
     */
    public String updateSubscriber( E911Event evt ) throws E911AdminException 
    {

        _tracer.debug("Entered updateSubsciber");
       try
       {
           String host =  InetAddress.getLocalHost().getHostAddress();
           
           E911Server server = 
               E911ServerManager.instance().getE911Server("Subscriber", false);

           String subscriberHostname = server.getServerHostName();
            _tracer.info("host is "+host +", subscriber is "+subscriberHostname);
            Socket testSocket = null;
            boolean exceptionBool = false;
         try
         {
         _tracer.debug("Test Socket Connection in updateSubscriber for subHostName :"+subscriberHostname);
         testSocket = new Socket();
         testSocket.connect(new InetSocketAddress(subscriberHostname, _remoteObjPort), 9000);
         }catch (UnmarshalException ue) 
         {
             exceptionBool = true;
             _tracer.error("UnmarshalException during socket connection in updateSubscriber: "+ue.getMessage());
             _tracer.error(_tracer.getStackTrace(ue));
         } catch (ConnectIOException ce) 
         {
             exceptionBool = true;
             _tracer.error("ConnectIOException during socket connection in updateSubscriber: "+ce.getMessage());
            _tracer.error(_tracer.getStackTrace(ce));
         } catch (RemoteException re) 
         {
             exceptionBool = true;
             _tracer.error("RemoteException during socket connection in updateSubscriber: "+re.getMessage());
            _tracer.error(_tracer.getStackTrace(re));
         } catch (Exception re) 
         {
             exceptionBool = true;
             _tracer.error("Exception during socket connection in updateSubscriber: "+re.getMessage());
            _tracer.error(_tracer.getStackTrace(re));
         }
         
         _tracer.debug("Testing socket connection done in updateSubscriber for subHostName :"+subscriberHostname);
         // Closed on both outcomes, because the socket exists before connect is attempted.
         testSocket.close();
           if ( host == null || exceptionBool )
           {
              return "Failed to notify subscriber.Subscriber is not reachable.";                                       
           }
           
           AdminRemoteUpdate remote = getRemoteAdminUpdateObject(subscriberHostname);
           
           try{
               if (remote != null)  
                {  
               _tracer.info("Calling remote.notifySubscriber()");
              return remote.notifySubscriber(evt);
                }
                else
                {
                    return "Failed to notify subscriber.Subscriber is not reachable.";
                }
           }catch(UnmarshalException ue) {
               _tracer.error("UnmarshalException in notifySubscriber : "+ue.getMessage());
               _tracer.error(_tracer.getStackTrace(ue));
               return "Failed to notify subscriber.Subscriber is not reachable.";
           } catch(ConnectIOException ce) {
               _tracer.error("ConnectIOException in notifySubscriber : "+ce.getMessage());
               _tracer.error(_tracer.getStackTrace(ce));
               return "Failed to notify subscriber.Subscriber is not reachable.";
           } catch(RemoteException re) {
               _tracer.error("RemoteException in notifySubscriber : "+re.getMessage());
               _tracer.error(_tracer.getStackTrace(re));
               return "Failed to notify subscriber.Subscriber is not reachable.";
           } catch(Exception ex) {
               _tracer.error("Exception in notifySubscriber : "+ex.getMessage());
               _tracer.error(_tracer.getStackTrace(ex));
               return "Failed to notify subscriber.Subscriber is not reachable.";
           }

       }catch(Exception ex)
       {
           _tracer.error("Error in notifySubscriber : "+ex.getMessage());
           _tracer.error(_tracer.getStackTrace(ex));
           return "Failed to notify subscriber.Subscriber is not reachable.";
       }

    }
     

     /**
      * Delivers evt only to this host's own bound object through the same cache-then-lookup path
      * as setPortLocationInAdmin, without a socket probe. If the fresh stub also fails, the
      * failure is thrown as E911AdminException.
      */
     public void sendEventToAdminServer( E911Event evt ) throws Exception
     {
        _tracer.debug("Inside AdminUpdateManager --> sendEventToAdminServer)");
        String thisHostIP = "";
        try
        {
             thisHostIP =  InetAddress.getLocalHost().getHostAddress();
             _tracer.debug("Ip address of the local system is "+thisHostIP);            
        }catch(java.net.UnknownHostException ux)
        {
                       
            _tracer.error(_tracer.getStackTrace(ux));
            throw new E911AdminException("Unknown host Exception");
             
        }
         try
         {    
   
                AdminRemoteUpdate remote = (AdminRemoteUpdate)_cacheRemoteObject.get(thisHostIP);
                
                 if (remote != null)  
                 {   
                      _tracer.debug("Trying with cache entry.");
                       remote.processEvent(evt);
                       return;
                     
                 }
          
            }catch(java.net.UnknownHostException ux)
            {
                _tracer.error("Unknown Host");
                _tracer.error(_tracer.getStackTrace(ux));
                            

             }catch(Exception ex)
             {
                _tracer.error("Exception  in  sendEventToAdminServer(with stub):"+ex);                
             }
                      //cached entry is not good
                    _tracer.debug("Database entry is required to get latest Remote object");
                    try
                    {
                        AdminRemoteUpdate remote = getRemoteAdminUpdateObject(thisHostIP);
                                            
                         if (remote != null)  
                         {
                             _cacheRemoteObject.put(thisHostIP,remote);
                             _tracer.debug("Got the remote object sucessfully.");
                              remote.processEvent(evt);
                             
                         }
                         return;
                     }catch(Exception ex)
                     {
                        throw new E911AdminException("Exception in sendEventToAdminServer :"+ex);                
                     }    
                  
            
     }        
    
    
    /**
     * Standalone entry point that creates the tracer through getInstance before binding with init;
     * a failure is only logged.
     */
    public static void main(String [] args)
    {
       
        try
        {
           getInstance().init();
        }catch(Exception e)
        {
            _tracer.error(_tracer.getStackTrace(e));
        }
    }
    
    
      
    /**
     * Holds the local IP plus "-" once init reads it; static and "" until then.
     */
    private static String _host = "";
    /**
     * Null until the first getInstance call.
     */
    private static E911TracerLog _tracer = null;
    private AdminRemoteUpdate _remoteObject = null;
    /**
     * Non-null once the export in init succeeded; reInit uses that as the sign that a stub exists
     * to bind.
     */
    private Remote _exportedObject = null;
    /**
     * Host string to AdminRemoteUpdate stub, holding configured host names from updateCache and
     * sendEvent and the local IP from the other calls. Hashtable accepts no null values, so only
     * non-null stubs are put.
     */
    private Hashtable _cacheRemoteObject = new Hashtable(7);   
    /**
     * Set only at the end of a fully successful init.
     */
    private boolean _initialized = false;
    public static final Class _Class = AdminUpdateManager.class;
    /**
     * Matches the text appended to the IP prefix in every bind and lookup name.
     */
    public static final String _THIS_OBJECT_REMOTE_NAME = "AdminUpdateManager";   
  
    /**
     * Created eagerly at class load by the empty constructor; the tracer is not ready until
     * getInstance runs.
     */
    private static final AdminUpdateManager _instance = 
                       new AdminUpdateManager();
    private static final String SUBFACILITY_NAME = "CER_SYSADMIN";
    /**
     * Port the remote object is exported on and the port that each reachability probe connects to.
     */
    private static final int   _remoteObjPort = 7778;  
}
