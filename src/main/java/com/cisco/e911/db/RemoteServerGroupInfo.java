/*
 * Keeps an in-memory table of server group entries keyed by server group ID, filled from a cluster
 * database and mirrored to a text cache file under the E911 root. The singleton from instance()
 * runs init() once: init loads the list through clientRemoteServerGroup and writes it to the
 * cache, and reads the cache file back if the load fails. clientRemoteServerGroup hands a request
 * object straight to the local cluster DB manager when the configured cluster DB host resolves to
 * this machine's address. Otherwise it posts the request as serialized XML over HTTPS to a servlet
 * on that host. Entries travel as pipe-delimited strings built by makeEntry or
 * getLocalServerGroupEntry and read back by parseEntry, and the methods that change the table lock
 * the instance.
 */
package com.cisco.e911.db;

import com.cisco.cpi.crypto.util.CryptoUtil;
import com.cisco.e911.aggregator.serverCluster.CERClusterDataManager;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.net.ssl.HttpsURLConnection;

import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Singleton that owns the server group table; the static helpers below build, parse and send
 * entries without touching any instance state.
 */
public class RemoteServerGroupInfo {
   //This hashtable contains the ServerGroup infOS of all known ServerGroups.
   //RemoteServerGroupInfo <servergroup id, name, primary,standby.. urls>
   private Hashtable  m_remoteSGTable     = new Hashtable(131, .75f);
   /**
    * Zero-length array used only as a lock object, so init's once-only check is guarded apart from
    * the instance monitor taken by the synchronized methods.
    */
   private byte[]     m_initMutex         = new byte[0];
   /**
    * Set after the first init attempt whether the database load or the cache fallback supplied the
    * data, so later init calls do nothing.
    */
   private boolean    m_initialized       = false;
   private static E911TracerLog _tracer = null;
   private static String _SUBFACILITY_NAME = "CER_DATABASE";
   /**
    * Static initializer creates the tracer before any static method such as parseEntry or
    * clientRemoteServerGroup can log through it.
    */
   static
   {
        _tracer = E911Tracer.getInstance().newTracer( _SUBFACILITY_NAME );
   }
   /**
    * Created lazily by instance() and kept for the life of the class.
    */
   private static RemoteServerGroupInfo m_instance        = null;
   public static final String CLUSTERDBCOMMUNICATION_SERVLET_LOCATION = "/servercluster/servlet/ClusterDBCommunicationServlet";
   /**
    * Resolved from E911Bootstrap.getE911Root() when the instance is constructed; the file holds
    * one makeEntry line per server group.
    */
   private String CACHE_FILE_NAME=E911Bootstrap.getE911Root() + "/etc/CERClusterInfo.txt";

   /**
    * The database load and cache write share one try block, so any exception from the load,
    * including an unexpected runtime one, switches to reading the cache file instead.
    */
   public void init() throws E911AdminException
   {
      _tracer.info("Calling write to cacheFile");
      synchronized ( m_initMutex )
      {
         if ( !m_initialized )
         {
             try
             {
                 // The table is cleared only after the request returns, so on failure it still
                 // holds its earlier contents until readDataFromCacheFile replaces it.
                 getRemoteSGListFromDB();
                 writeDataToCacheFile();
             }
             catch(Exception ex)
             {
                    ex.printStackTrace();
             	    readDataFromCacheFile();
             }
             // Set even when only the cache could be read, so init never retries the database;
             // later refreshes go through getServerGroupList.
             m_initialized = true;
        }
      }
   }



   /**
    * The whole create-and-init runs under the class lock, so concurrent first callers share one
    * instance. m_instance is assigned before init() runs, so if init threw, that object would
    * still be kept and returned.
    */
   public static synchronized RemoteServerGroupInfo instance()
   {
      if ( m_instance == null )
      {
          try
          {
                  m_instance = new RemoteServerGroupInfo();
                  m_instance.init();
          }
          catch(Exception ex)
          {
             ex.printStackTrace();
             _tracer.error("Failed to initialize");
          }
      }
      return m_instance;
   }

   /**
    * Sends a _GET_LIST_MODE request with a null argument and rebuilds the table from the
    * CERServerGroupURL[] result, keyed by getServerGroupID(); if two entries share an ID, the
    * later one in the array wins.
    */
   private void getRemoteSGListFromDB() throws E911AdminException
   {
       CERClusterDBResObject res = new CERClusterDBResObject();
       CERClusterDBReqObject obj = new CERClusterDBReqObject();
       obj.setMode(CERClusterDBReqObject._GET_LIST_MODE);
       obj.setArgument(null);
       res = clientRemoteServerGroup(obj);
       m_remoteSGTable.clear();
       // The result is cast to CERServerGroupURL[], so the list-mode response must carry that
       // array type.
       CERServerGroupURL[] urlList = (CERServerGroupURL[])res.getResult();
       for(int i = 0;i <urlList.length;i++)
       {
            m_remoteSGTable.put(urlList[i].getServerGroupID(),urlList[i]);
       }
   }

   //get the array containing the Server Group InfOS of all Server Groups
   //It refreshes this info from the cluster data first. If that fails and getFromCache
   //is set, the instance variable m_remoteSGTable is used as it is
   public synchronized CERServerGroupURL[] getServerGroupList(boolean getFromCache) throws E911AdminException
   {
       _tracer.info("From Remote Servergroup Info: Entered getServerGroupList");
       // Only E911AdminException is caught here. When getFromCache is true, the table's current
       // contents are returned, whether they came from an earlier refresh or from the cache file.
       // A successful refresh does not rewrite the cache file.
       try
       {
      	   getRemoteSGListFromDB();
       }
       catch(E911AdminException ex)
       {
           _tracer.error("Exception in getRemoteSGListFromDB" + ex);
           _tracer.error("Exception in getRemoteSGListFromDB : state :" + ex.getState());
           if(!getFromCache)
              throw ex;
       }
       // Sized and filled while holding the instance lock, so the enumeration yields exactly
       // size() keys. The array order follows Hashtable key order, not the order the database
       // returned.
       CERServerGroupURL[] serverGroups = new CERServerGroupURL[m_remoteSGTable.size()];
       Enumeration enumeration = m_remoteSGTable.keys();
       int i =0;
       while(enumeration.hasMoreElements())
       {
          String key = (String)enumeration.nextElement();
          serverGroups[i++] = (CERServerGroupURL)m_remoteSGTable.get(key);
       }
      return serverGroups;
   }

   public synchronized void deleteServerGroupInfo(String sgId) throws E911AdminException
   {
       // Sends a _DELETE_MODE request carrying the locally held entry for sgId; if the ID is not
       // in the table, the argument is null.
       _tracer.debug("Inside deleteServerGroupInfo for servergroupId " + sgId);
       CERServerGroupURL url = (CERServerGroupURL)m_remoteSGTable.get(sgId);
       CERClusterDBResObject res = new CERClusterDBResObject();
       CERClusterDBReqObject obj = new CERClusterDBReqObject();
       obj.setMode(CERClusterDBReqObject._DELETE_MODE);
       obj.setArgument(url);
       try
       {

		// A failed request is logged and rethrown unchanged, leaving the table and the cache file
		// untouched.
		res = clientRemoteServerGroup(obj);
       }
       catch(E911AdminException ae)
       {
           _tracer.debug("Error in clientRemoteServerGroup " + ae.getMessage());
           throw ae;
       }
       // The status check matters on the local path, where the manager's response is returned
       // without being checked; on the remote path a non-success status has already thrown.
       if(res.getStatus().equals(CERClusterDBManager._SUCCESS))
       {
           m_remoteSGTable.remove(sgId);
           writeDataToCacheFile();
       }
       // Reached for any status that did not throw, including a non-success status from the local
       // path.
       _tracer.info("ServerGroup  " + sgId + " node has been successfully deleted.");

   }

   /*
     Returns the formatted string describing the local server group.
     "sgId|Name=serverGroup_name|Master=node1.example|StandBy=node2.example|Version=1.0"
     */

   public static String getLocalServerGroupEntry() throws E911AdminException
   {
            // Scans every configured server: priority 0 supplies the primary hostname and priority
            // 1 the backup, and other priorities are ignored. If two servers share a priority, the
            // later one enumerated wins. A server whose lookup throws is logged and skipped,
            // leaving that role as the empty string.
            String sgId = E911ServerGroupParameters.instance().getServerGroupID();
            String primary = "";
            String backup = "";
            Enumeration enumeration = E911ServerManager.instance().serverElements();
            while(enumeration.hasMoreElements())
            {
                    String str = (String)enumeration.nextElement();
                    try
                    {
                        E911Server server = E911ServerManager.instance().getE911Server(str,false);
                        int pri=server.getServerPriority();
                        if(pri == 0)
                        {
                            primary = server.getServerHostName();
                        }
                        else if ( pri == 1)
                        {
                            backup = server.getServerHostName();
                        }
                 }
                 catch ( E911AdminException aex )
                 {
                 		aex.printStackTrace();
                        _tracer.debug("Failed to get server object for " + str);
                 }
             }
	            // Each hostname is resolved to its address text and canonical name. A lookup
	            // failure only logs and leaves both strings empty. An empty primary name resolves
	            // to the loopback address, as InetAddress.getByName does for an empty host.
	            InetAddress subIP=null;
    	        InetAddress pubIP=null;
            	String primarytextIP="";
	            String backuptextIP="";
    	        String primaryFQDN="";
        	    String backupFQDN="";
            	try {
                    pubIP=InetAddress.getByName(primary);
	                primarytextIP=InetAddress.getByName(primary).getHostAddress();
                	primaryFQDN=pubIP.getCanonicalHostName();
               		_tracer.info("IP :" + primarytextIP + " FQDN : " + primaryFQDN);
	            }catch(UnknownHostException ex){_tracer.error(ex.getMessage()); _tracer.error("Cannot lookup ip for the host = " + primary); }


        	    try {
            	    _tracer.info("backup hostname :" + backup);
                	if(!backup.equals(""))
	                {
        	            subIP=InetAddress.getByName(backup);
                	    backuptextIP = InetAddress.getByName(backup).getHostAddress();
	                    backupFQDN=subIP.getCanonicalHostName();
        	            _tracer.info("IP:" + backuptextIP + " FQDN :" + backupFQDN);
                	}
	            }catch(UnknownHostException ex){_tracer.error(ex.getMessage()); _tracer.error("Cannot lookup ip for the host = " + backup); }

        	    String newEntry = null;
	            String Master = null;
        	    String StandBy = null;
         	   //Get the FQDN for primary
                if(!primarytextIP.equals(primaryFQDN) && !primaryFQDN.equalsIgnoreCase(primary))
        	       {
                		Master = primaryFQDN;
	                    _tracer.info("getFQDN worked.CERCluster table has FQDN");
        	       }
                else
                {
                	Master = primarytextIP;
	                _tracer.info("Inetaddress getFQDN failed for primary.Cannot put FQDN into cercluster table.Putting IP");
            	    _tracer.logEvent("Failed to get the fully qualified host name. DNS might not be enabled. Putting Ipaddress in Cluster database");
        	    }

           	 	//Get the FQDN for backup if it is not equal to empty string

                if((backup.equals("")))
                {
                	// No backup configured, so StandBy stays empty and the entry reads
                	// "|StandBy=|"; parseEntry turns that back into an empty string, not null.
                	StandBy = backup;
                }
           	     else if(!backupFQDN.equalsIgnoreCase(backup) && !backuptextIP.equals(backupFQDN))
            	    {
                		// Same rule as the primary: the canonical name is used only if it differs
                		// from both the configured name and the address text.
                		StandBy = backupFQDN;
	                    _tracer.info("getFQDN worked.CERCluster table has FQDN");
    	        	}
                else
                {
                	_tracer.info("Inetaddress getFQDN failed for backup.Cannot put FQDN into cercluster table.Putting IP");
	                _tracer.logEvent("Failed to get the fully qualified host name. DNS might not be enabled. Putting Ipaddress in Cluster database");
    	            StandBy = backuptextIP;
        	    }

            // Field order matches what parseEntry expects: the ID, then Name, Master, StandBy and
            // Version.
            newEntry =  sgId + "|Name=" +E911ServerGroupParameters.instance().getServerGroupName()+
                    "|Master=" +Master+ "|StandBy="+StandBy+"|Version="+
                    E911ServerGroupParameters.instance().getSchemaVersion();
           return newEntry;

   }
   //Add servergroup entry of this server into the database
   public static void addToServerGroupList() throws E911AdminException
   {
        // Builds the local entry and parses it back into a CERServerGroupURL, so the same parsing
        // rules apply, then sends it in _UPDATE_MODE. Being static, it leaves the instance table
        // and cache file alone, so the new entry shows up only after a later refresh.
        _tracer.debug("Entering RemoteServerGroupInfo.addToServerGroupList()");
        String entry =  getLocalServerGroupEntry();
        CERServerGroupURL url = parseEntry(entry);
        CERClusterDBReqObject obj = new CERClusterDBReqObject();
        obj.setMode(CERClusterDBReqObject._UPDATE_MODE);
        obj.setArgument(url);
        try
        {
           	// The returned response is not inspected; only a thrown exception reports failure.
           	clientRemoteServerGroup(obj);
        }
        catch(E911AdminException ae)
        {

            _tracer.debug("Error in clientRemoteServerGroup " + ae.getMessage());
            throw ae;
        }
        _tracer.debug("going out of addtoservergrouplist");

   }

   /**
    * Stream fields used only by readDataFromCacheFile, which holds the instance lock while it uses
    * them.
    */
   FileInputStream fis = null;
   DataInputStream dis = null;

   /**
    * Builds a new table and swaps it in at the end. If the file cannot be opened, the method
    * returns early and the current table is kept. A read error partway through still installs the
    * lines parsed so far.
    */
   private synchronized void readDataFromCacheFile()
   {
              try
              {
                      fis = new FileInputStream(CACHE_FILE_NAME);
                      dis = new DataInputStream(fis);
              }
              catch(Exception ex)
              {
                     _tracer.error("Failed to read from the cache file " + ex);
                     ex.printStackTrace();
                     return;
              }
              Hashtable temp = new Hashtable();
              try
              {
                      String line = null;
                      while(true)
                      {
                           line = dis.readLine();
                           if ( line == null ) break;
                           try
                           {

                           		// A line with no '|' has no server group ID, so parseEntry throws;
                           		// the line is logged and skipped and the rest are still read. If
                           		// IDs repeat, the later line wins.
                           		CERServerGroupURL serverGroup = parseEntry(line);
                                temp.put(serverGroup.getServerGroupID(),serverGroup);
                           }
                           catch(E911AdminException ex)
                           {
                                _tracer.error("Mal formed URL entry in file :" + line);
                                ex.printStackTrace();
                           }
                      }
               }
               catch(Exception ex)
               {
               	      _tracer.error("Failed to read SG -CACHE File " + ex);
                      ex.printStackTrace();
               }
               finally
               {
                       try
                       {
                               fis.close();
                               dis.close();
                       }
                       catch(Exception ex){ ex.printStackTrace(); }

               }
               // Replaces the whole table, so entries missing from the file are dropped from
               // memory.
               m_remoteSGTable = temp;
   }
   /**
    * Opening a FileOutputStream truncates the file, so each call rewrites the whole cache from the
    * current table. If opening fails, the old file stays as it was and nothing is thrown. A
    * failure partway leaves a partial file. It is called after init's database load and after a
    * successful delete.
    */
   private synchronized void writeDataToCacheFile()
   {
              FileOutputStream fos = null;
              DataOutputStream dos = null;
              try
              {
                      fos = new FileOutputStream(CACHE_FILE_NAME);
                      dos = new DataOutputStream(fos);
              }
              catch(Exception ex)
              {
                     _tracer.error("Failed to write to CERServerGropURLs to file" + ex);
                     ex.printStackTrace();
                     return;
              }
              try
              {
                   // write into the file
                   Enumeration enumeration = m_remoteSGTable.keys();
                   while(enumeration.hasMoreElements())
                   {
                       String key = (String)enumeration.nextElement();
                       CERServerGroupURL serverGroup = ( CERServerGroupURL )m_remoteSGTable.get(key);
                       String entry = makeEntry(serverGroup);
                       // writeBytes keeps only the low byte of each char and readLine widens each
                       // byte back, so only single-byte characters round-trip. The newline gives
                       // readLine exactly one entry per line.
                       dos.writeBytes(entry + "\n");
                   }
               }catch(Exception ex)
                {
                     ex.printStackTrace();
                     _tracer.error("Failed to write to the SG -CACHE file");
                 }
                finally
                {
                   try
                   {
                       fos.close();
                       dos.close();
                   }catch(Exception ex){ ex.printStackTrace(); }
                }
    }

   //converts the formatted string to CERServerGroupURL
   public static CERServerGroupURL parseEntry(String entry) throws E911AdminException
   {
           // Splits from the left on '|': the first field is the ID, the next three tokens are
           // searched for their keys, and Version is taken from whatever remains. A later field is
           // read only if the earlier separators exist, so a truncated entry leaves the rest null;
           // only a missing first '|' throws. Example: "5|Name=A|Master=h1|StandBy=|Version=2"
           // gives ID "5", name "A", primary "h1", standby "" and version "2".
           String version = null;
      	   String serverGroupId = null;
           String serverGroupName = null;
           String primaryCER = null;
           String standByCER = null;
           String interServerGroupRP = null;

            String localEntry = entry; //serverGroupId|Name=value|Master=value|StandBy=value|Version=value
            String token = "";

            int index = localEntry.indexOf("|");
            if(index != -1)
            {
	        serverGroupId = localEntry.substring(0,index);
                localEntry = localEntry.substring(index + 1,localEntry.length());

                index = localEntry.indexOf("|");
                if(index != -1)
                {
	            token = localEntry.substring(0,index);
                    localEntry = localEntry.substring(index + 1,localEntry.length());

                    // The key is found with indexOf, so any text before "Name=" in the token is
                    // ignored. A value containing '|' would be cut at that character.
                    index = token.indexOf("Name=");
                    if(index != -1  )
                    {
                        if (token.length() > (index+4))
                        {
                        	serverGroupName = token.substring(index + 5,token.length());
                        }
                    }

                    index = localEntry.indexOf("|");
                    if(index != -1)
                    {
                        token = localEntry.substring(0,index);
                        localEntry = localEntry.substring(index + 1,localEntry.length());
    	                index = token.indexOf("Master=");
                        if(index != -1 )
                        {
                            if(token.length() > (index + 6))
                            {
                              	primaryCER = token.substring(index + 7,token.length());
                            }
                        }

                        index = localEntry.indexOf("|");
                        if(index != -1)
                        {
                            token = localEntry.substring(0,index);
                            localEntry = localEntry.substring(index + 1,localEntry.length());
                            index = token.indexOf("StandBy=");
                            if(index != -1)
                            {
                                if(token.length() > (index+7))
                                {
                                	standByCER = token.substring(index + 8,token.length());
                                }
                            }
                        }
           	        index = localEntry.indexOf("Version=");
                        if(index != -1 )
                        {
                             if(localEntry.length() > (index+6))
                             {
                             	version = localEntry.substring(index + 8,localEntry.length());
                             }
                        }
                    }
                }
            }

            if ( serverGroupId == null )
            {
                 throw new E911AdminException("ServerGroupId missing in the entry");
            }

            // interServerGroupRP is never assigned, so every parsed entry passes null for it.
            CERServerGroupURL serverGroup = new CERServerGroupURL(version,serverGroupId,serverGroupName,
                    primaryCER,standByCER,interServerGroupRP);
            return serverGroup;
    }

   /**
    * Inverse of parseEntry. A null field is written as the text "null" by string concatenation,
    * and parseEntry reads it back as that text rather than as null.
    */
   public static String makeEntry( CERServerGroupURL sg ) throws E911AdminException
   {
          String newEntry = sg.getServerGroupID() + "|Name=" +sg.getServerGroupName()+
                    "|Master=" +sg.getPrimaryCER()+
                    "|StandBy="+sg.getStandByCER() +
                    "|Version="+sg.getVersion();
          return newEntry;
    }

     //Sends the request to the cluster DB, locally or over HTTPS
    public static CERClusterDBResObject clientRemoteServerGroup(CERClusterDBReqObject req) throws E911AdminException
    {
        // The choice of path rests on comparing address text. Any failure while resolving the
        // local or cluster DB host becomes an exception with state 0.
        _tracer.debug("Entered clientRemoteServerGroup() " + req);
        CERClusterDBResObject res = new CERClusterDBResObject();
        String localServer="";
        String server = "";
        try{
            // Only the one address that getLocalHost reports is compared, so the DB host counts as
            // local only when it resolves to exactly that address text.
            localServer = InetAddress.getLocalHost().getHostAddress();
            String hostname = E911Bootstrap.instance().readClusterDBHostname();
            server = InetAddress.getByName(hostname).getHostAddress();
            _tracer.info("Local Server is: "+localServer+" hostname is: "+hostname+"  server is: "+server);
        }
        catch(Exception e)
        {
            _tracer.error("Not able to get the local hostname "+e.getMessage());
            e.printStackTrace();
            throw new E911AdminException("Not able to get the local hostname",0);
        }

        if(localServer.equals(server)){
        	_tracer.debug("Local Server is Cluster DB");
            // The local manager's response is returned without a status check; callers such as
            // deleteServerGroupInfo check the status themselves.
            res = CERClusterDBManager.instance().communicate(req);
            return res;
        }
        else{
            try{
            //Remote server group communication over HTTPS   
               _tracer.info("Trying HTTPS ");
               // On success the status has already been checked inside
               // getClusterDBResponseUsingHttps.
               res = getClusterDBResponseUsingHttps(req,res,server);
            }catch(E911AdminException e){
               //no fallback to http: the request carries the cluster password
               try
               {
                  // state 4: wrong cluster password
                  if(e.getState()==4)
                  {
                     // A state 4 exception, raised for a wrong cluster password, is thrown here
                     // and caught by the inner catch below, which passes it on unchanged.
                     throw e; 
                  }
                  else
                  {
                     _tracer.info("Trying HTTP ");
                     boolean cerInFipsMode = false;
                     // The FIPS-mode result is logged, and both branches rethrow e, which the next
                     // catch converts.
                     cerInFipsMode = CryptoUtil.isCallManagerInFipsMode();
                     _tracer.info("Is cer in FIPS mode :" + cerInFipsMode);  
                     if(cerInFipsMode)
                     {
                        _tracer.info("Since System is running in FIPS mode, HTTP can't be used");
                        throw e;
                     }
                     else
                     {
                        throw e;
                     }
                  }
               }catch(E911AdminException ex){ 
                  // State 4 passes through unchanged; every other admin exception from the HTTPS
                  // attempt becomes a state 1 "Exception in connecting to ClusterDBHost".
                  if(ex.getState()==4)
                     throw ex;
                  else
                  {
                     _tracer.info("Not able to connect to server using HTTPS/HTTP " + server);
                     throw new E911AdminException("Exception in connecting to ClusterDBHost",1);
                  }
               }
                 
               catch(Exception ex)
               {
                  _tracer.info("Not able to connect to server using HTTPS/HTTP " + server);
                  ex.printStackTrace();
               }
             
            }
        }
            return res;

    }//end of clientRemoteServerGroup()


   /**
    * Posts the request to port 8443 with a 10-second connect timeout (setConnectTimeout is in
    * milliseconds) and parses the reply. Failures while opening or writing raise state 1 and
    * failures while reading or parsing raise state 3. A non-success status raises state 4 when it
    * is "Wrong Cluster password" and otherwise an exception without a state argument. The res
    * parameter is overwritten by the parsed reply.
    */
   private static CERClusterDBResObject  getClusterDBResponseUsingHttps(CERClusterDBReqObject req, CERClusterDBResObject res, String server) throws E911AdminException
   {
       HttpsURLConnection connection = null;
       try
       {       
            URL u = new URL("https://"+ server +":8443"+ CLUSTERDBCOMMUNICATION_SERVLET_LOCATION);
            URLConnection uc = u.openConnection();
            connection = (HttpsURLConnection)uc;
        }
        catch(Exception e)
        {
            _tracer.error("HTTPS: Exception: " + e);
            e.printStackTrace();
            throw new E911AdminException("Exception in connecting to Cluster DB Communication using HtttpS"+e.getMessage(),1);
        }
        if (connection != null)
        {
            // setDoOutput must be set before connect(), or getOutputStream would refuse to send a
            // request body.
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            try
            {
                 connection.connect();
                 OutputStream os = connection.getOutputStream();
                 try
                 {
                       // CERClusterDataManager turns the request object into a DOM document, which
                       // Xerces serializes onto the connection. The stream is closed before
                       // getInputStream so the whole body is sent before the reply is read.
                       org.w3c.dom.Document doc = CERClusterDataManager.instance().sendClusterDBRequest(req);
                       OutputFormat format =  new OutputFormat(doc);
                       XMLSerializer serial = new XMLSerializer(os,format);
                       serial.asDOMSerializer();         // As a DOM serializer
                       serial.serialize(doc.getDocumentElement());
                       os.flush();
                       os.close();
                 }
                 catch(Exception e)
                 {
                    _tracer.error("Error in writing " + e.getMessage());
                    e.printStackTrace();
                    throw new E911AdminException("HTTPS: Exception in connecting to Cluster DB Communication",1);
                 }

             }
             catch(Exception ex)
             {
                 _tracer.error("HTTPS: Error while getting output stream" + ex.getMessage());
                 ex.printStackTrace();
                 // Reached also when the inner write block throws its own state 1 exception, which
                 // is wrapped again with the same state after the connection is dropped.
                 connection.disconnect();
                 connection = null;
                 throw new E911AdminException("HTTPS: Exception in connecting to Cluster DB Communication",1);
              }
             // now read the response
              InputStream in = null;
              try
              {
                 in = connection.getInputStream();
                 // getInputStream completes the exchange and throws on connection errors or HTTP
                 // error codes, which the catch below turns into state 3.
                 InputSource ins = new InputSource(in);
                 DOMParser parser = new DOMParser();
                 // no external entities or DTDs in the response
                 parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
                 parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                 parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                 parser.parse(ins);
                 Document doc = parser.getDocument();
                 // The document's first child is checked, so a comment or processing instruction
                 // before the root element would fail the name check. The name comparison ignores
                 // case.
                 Node root = doc.getFirstChild();
                 if(root == null)
                 {
                      _tracer.error("HTTPS: MalFormed request.. This request will not be handled");
                      throw new E911AdminException("Error while getting response");
                 }
                 String type = root.getNodeName();
                 if(!type.equalsIgnoreCase("CERClusterDBResponse"))
                 {
                    _tracer.error("HTTPS: Error while getting response");
                    throw new E911AdminException("HTTPS: Error while getting response",3);
                 }
                 // receiveClusterDBResponse fills in the status and result that the status check
                 // below and getRemoteSGListFromDB rely on.
                 res = CERClusterDataManager.instance().receiveClusterDBResponse(doc);
              }
              catch(Exception ex)
              {
                 _tracer.error("HTTPS: Error while getting the xml document");
                 ex.printStackTrace();
                 // Every exception in the read block, including the two checks above, becomes a
                 // state 3 exception with a generic message. The finally block closes the stream
                 // and disconnects in every case.
                 throw new E911AdminException("HTTPS: Error while getting response ",3);
              }
              finally
              {
                 try
                 {
                    if(in != null)
                       in.close();
                 }
                 catch(Exception e){ e.printStackTrace(); }
                 connection.disconnect();
              }
        }
        // Example: a reply whose status is "Wrong Cluster password" raises state 4, which
        // clientRemoteServerGroup passes to its caller unchanged.
        if(!CERClusterDBManager._SUCCESS.equals(res.getStatus()))
        {
        	if(res.getStatus().equals("Wrong Cluster password"))
            	throw new E911AdminException(res.getStatus(),4);
            	else
            	throw new E911AdminException(res.getStatus());
        }
        _tracer.debug("Exiting clientRemoteServerGroup() " + res);
        return res;
}
   /**
    * Same flow as the HTTPS variant, but over plain HTTP, with state 2 for open and write failures
    * instead of state 1.
    */
   private static CERClusterDBResObject  getClusterDBResponseUsingHttp(CERClusterDBReqObject req, CERClusterDBResObject res, String server) throws E911AdminException
    {
        // make a connection to cluster DB servlet on the sub
        HttpURLConnection connection = null;
        try  {
            // No port is given, so the URL uses the HTTP default of 80.
            URL u = new URL( "http://"+server+CLUSTERDBCOMMUNICATION_SERVLET_LOCATION);
            URLConnection uc = u.openConnection();
            connection = (HttpURLConnection)uc;
        } catch(Exception e) {
            _tracer.error("HTTP:Exception: " + e);
            e.printStackTrace();
            throw new E911AdminException("HTTP: Could not connect to Cluster DB Communication Servlet");
        }
        if (connection != null) {
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            try
            {
                 connection.connect();
                 OutputStream os = connection.getOutputStream();
                 try
                 {
                       org.w3c.dom.Document doc = CERClusterDataManager.instance().sendClusterDBRequest(req);
                       OutputFormat format =  new OutputFormat(doc);
                       XMLSerializer serial = new XMLSerializer(os,format);
                       serial.asDOMSerializer();         // As a DOM serializer
                       serial.serialize(doc.getDocumentElement());
                       os.flush();
                       os.close();
                 }
                 catch(Exception e)
                 {
                    _tracer.error("HTTP:Error in writing " + e.getMessage());
                    e.printStackTrace();
                    throw new E911AdminException("HTTP:: Exception in connecting to ClusterDBHost :",2);
                 }

             }
             catch(Exception ex)
             {
                 _tracer.error("HTTP:Error while getting output stream : " + ex.getMessage());
                 ex.printStackTrace();
                 connection.disconnect();
                 connection = null;
                 // Also reached when the inner write block throws its own state 2 exception, which
                 // is wrapped again with the same state.
                 throw new E911AdminException("HTTP: Exception in connecting to ClusterDBHost",2);
              }
             // now read the response
              InputStream in = null;
              try
              {
                 in = connection.getInputStream();
                 InputSource ins = new InputSource(in);
                 DOMParser parser = new DOMParser();
                 // no external entities or DTDs in the response
                 parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
                 parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                 parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                 parser.parse(ins);
                 Document doc = parser.getDocument();
                 // The first child must be the CERClusterDBResponse element, compared ignoring
                 // case, as in the HTTPS variant.
                 Node root = doc.getFirstChild();
                 if(root == null)
                 {
                      _tracer.error("MalFormed request.. This request will not be handled");
                      throw new E911AdminException("HTTP: Error while getting response");
                 }
                 String type = root.getNodeName();
                 if(!type.equalsIgnoreCase("CERClusterDBResponse"))
                 {
                    _tracer.error("HTTP:Error while getting response");
                    throw new E911AdminException("HTTP:Error while getting response",3);
                 }
                 //Populate the CERClusterDBResObject
                 res = CERClusterDataManager.instance().receiveClusterDBResponse(doc);
              }
              catch(Exception ex)
              {
                 _tracer.error("HTTP:Error while getting the xml document");
                 ex.printStackTrace();
                 // Every failure while reading or parsing, including the checks above, becomes a
                 // state 3 exception.
                 throw new E911AdminException("HTTP:Error while getting response ",3);
              }
              finally
              {
                 try
                 {
                    if(in != null)
                       in.close();
                 }
                 catch(Exception e){ e.printStackTrace(); }
                 connection.disconnect();
              }
        }
        // Same status mapping as the HTTPS variant: "Wrong Cluster password" gives state 4, and
        // any other non-success status an exception without a state argument.
        if(!CERClusterDBManager._SUCCESS.equals(res.getStatus()))
        {
            _tracer.info("obtained response: res.status : " + res.getStatus());
            if(res.getStatus().equals("Wrong Cluster password"))
            	throw new E911AdminException(res.getStatus(),4);
            	else
            	throw new E911AdminException(res.getStatus());
        }
        _tracer.debug("HTTP:Exiting clientRemoteServerGroup() " + res);
        return res;
    }

}
