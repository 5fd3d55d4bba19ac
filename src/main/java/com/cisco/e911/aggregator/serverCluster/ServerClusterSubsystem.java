/*
 * Sends this server group's phone-location data to the other server groups of the cluster, and
 * sends location results back to the group that asked, each delivery on its own thread.
 * queryAllServers and sendLocationResultToOtherSG turn the data into an XML document, look up each
 * remote group's primary and standby server, and hand both to a serverConnector, which tries the
 * primary first and then the standby. queryThisServer picks HTTP or HTTPS from the remote group's
 * version, and each transport checks a connection-checker servlet before posting the document to
 * the location servlet. Shared sets keep at most one delivery per server and flag in flight,
 * remember which servers already got a given request timestamp, and track which groups last
 * received complete info so that a delta update can be upgraded. When a group could not be reached
 * after at least one attempt, a warning event is logged and, if enabled, an email alert is sent.
 */
package com.cisco.e911.aggregator.serverCluster;

import com.cisco.e911.aggregator.Aggregator;
import com.cisco.e911.db.CERServerGroupURL;
import com.cisco.e911.db.E911ServerGroupParameters;
import com.cisco.e911.db.RemoteServerGroupInfo;
import com.cisco.e911.db.TrustAllHostnameVerifier;
import com.cisco.e911.db.TrustAllTrustManager;
import com.cisco.e911.server.mail.E911EventViewerContents;
import com.cisco.e911.server.mail.E911Mail;
import com.cisco.e911.server.mail.E911MailContents;
import com.cisco.e911.server.mail.E911MailException;
import com.cisco.e911.server.mail.E911MailSettingsParams;
import com.cisco.e911.server.main.E911ServerMain;
import com.cisco.e911.server.serverGroup.ServerGroupManager;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import mailUtils.com.ssl.TrustSSLContextFactory;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;

public class ServerClusterSubsystem
{

  /**
   * Host name and every address of the local machine, filled once by getAllLocalHostIds;
   * queryThisServer skips any server whose string is in this set.
   */
  private static HashSet   	_localHost = new HashSet( 11 );
  /**
   * This server group's own ID, read once at construction and kept at its initial value if the
   * lookup fails; used to skip this group in queryAllServers and to refuse sending a result to
   * itself.
   */
  private static String 	_mySvgId = ""; 
  /**
   * IDs of remote groups whose last successful request carried complete info; cleared when a new
   * complete update starts, filled by serverConnector threads after each complete request that got
   * through, and guarded by synchronizing on the set itself.
   */
  private static HashSet    _serverGroupsWithLastCompleteInfo =  new HashSet(23);

  /**
    * private constructor for singleton.
    */
  private ServerClusterSubsystem()
  {

    System.out.println("ServerClusterSubsystem: constructor called.");
    _tracer = E911Tracer.getInstance().newTracer( SUBFACILITY_NAME );

	// Must run after _tracer is assigned, because getAllLocalHostIds logs through it.
	getAllLocalHostIds();

    System.out.println("Exiting ServerClusterSubsystem constructor");

  }
  

  /**
    * getInstance() method returns the singleton member
    * of ServerClusterSubsystem. 
    * @return <code> ServerClusterSubsystem </code>  the current ServerClusterSubsystem instance
    */
  public static synchronized ServerClusterSubsystem getInstance()
  {
    // The class-level lock makes concurrent first calls create only one instance.
    if ( _instance == null )
    {
      _instance = new ServerClusterSubsystem();
    }
    return _instance; 
  }

	/**
	 * Delivers one document to one remote group on its own thread: tries server[0], then
	 * server[1], stops at the first that succeeds or was already served for this timestamp, and
	 * reports failure when neither does.
	 */
	private class serverConnector implements Runnable {

		/**
		 * serverConnector constructor
		 * @param server - String array of servers
		 * @param doc  - is the XML document which has data to be sent.
		 * @param flag  - flag indicating whether the reply is a request or result
		 */
		private serverConnector( String remoteSGId, String[] server, Document doc, String flag, String timeStamp, boolean completeInfo, String version )
		{
			// Only this form sets _completeInfo, and only a request with it true marks the group
			// as holding complete info after success.
			this( remoteSGId, server, doc, flag, timeStamp, version );
			_completeInfo = completeInfo;
		}

		private serverConnector( String remoteSGId, String[] server, Document doc, String flag, String timeStamp, String version )
		{
			_server = server;
			_document = doc;
			_flag = flag;
			_remoteSGId = remoteSGId;
			_timeStamp = timeStamp;
			_sgVersion = version;
		}

		/**
		 * run method of Thread serverConnector.
		 * primary server is connected first. If this fails,
		 * backup is connected
		 */
		public void run()
		{
			/**
			 * If the other serverGroup fails to send request, send a failure alert in case of request
			 **/
			boolean done = false;  
			// For a flag other than "request" or "result" this fresh set stays private to the
			// thread, so it never blocks another connector.
			HashSet activeList = new HashSet( 23 );
			boolean attempted = false;
      
     		if ( "request".equals( _flag ) )
				activeList = _activeServerRequest;
			else if ( "result".equals( _flag ) )
				activeList = _activeServerReply;

	        // First try the Primary Server
			if ( "request".equals( _flag ) && isThisInfoSendToServers( _timeStamp, _server[ 0 ] ) )
			{
		        // A server already recorded for this timestamp counts as delivered, so neither it
		        // nor the standby is contacted.
		        _tracer.info( "Skipping this request to " + _server[ 0 ] + "  as it is already send" );
				done = true;
			}
			// An empty primary is skipped, and so is a primary that another connector with the
			// same flag is busy with, because addToActiveList then returns false; attempted stays
			// false in both cases.
			if ( !done && !_server[ 0 ].equals("") && addToActiveList( activeList, _server[ 0 ] ) )
			{
		        try
				{
					attempted = true;
					// The server is recorded as sent before the call, so it stays recorded even if
					// queryThisServer throws.
					if ( "request".equals( _flag ) )
						addThisInfoSendToServers( _timeStamp, _server[ 0 ] );	
 					queryThisServer( _server[ 0 ], _document, _flag, _sgVersion );
					// Set whenever queryThisServer returns normally, which includes the cases
					// where it skips a local server or an unmatched version.
					done = true;
				}
				catch ( Exception e )
				{
					_tracer.error( "Error in queryThisServer for primary!!! Contacting backup..." );
					e.printStackTrace();
				}
				finally
				{
					_tracer.debug( "Remove from " + _server[ 0 ] + " active " + _flag );
					// Removing in finally frees the server for the next connector whether the
					// delivery succeeded or threw.
					synchronized( activeList ) { activeList.remove( _server[ 0 ] ); }
				}
			}
			// If the primary server is not up contact the backup.
			if ( !done && "request".equals( _flag )  && isThisInfoSendToServers( _timeStamp, _server[ 1 ] ) )
			{
		        _tracer.info( "Skipping this request to " + _server[ 1 ] + "  as it is already send" );
				done = true;
			}
			// Same checks for the standby; an empty standby leaves done false.
			if ( !done && !_server[ 1 ].equals("") && addToActiveList( activeList, _server[ 1 ] ) )
			{
				try
				{
					attempted = true;
					if ( "request".equals( _flag ) )
						addThisInfoSendToServers( _timeStamp, _server[ 1 ] );
					queryThisServer( _server[ 1 ], _document, _flag, _sgVersion );
					done = true;
				}
				catch ( Exception ex )
				{
					_tracer.error( "Error in queryThisServer for backup!!! exiting..." );
					ex.printStackTrace();
				}
				finally
				{
					_tracer.debug( "Remove from " + _server[ 1 ] + " active " + _flag );
					synchronized( activeList ) { activeList.remove( _server[ 1 ] ); }
				}
			}
			// On success of a request built with completeInfo, the else branch below adds the
			// group to _serverGroupsWithLastCompleteInfo, so later delta updates go to it
			// unchanged.
			if ( !done  )
			{
				_tracer.error( "Failed to send IntraCluster Request to ServerGroup " + _remoteSGId );
				// Mail and the warning event only follow when at least one server was actually
				// contacted; if both were empty or busy, only the error trace above is written.
				if ( attempted )
				{
					// Mail goes out only when INTRA_CLUSTER_FAILURE alerts are enabled; the
					// event-viewer warning below is logged either way.
					if ( E911MailSettingsParams.getInstance().isEnabled( "INTRA_CLUSTER_FAILURE" ) )
					{
						_tracer.info("Sending mail : isIntraClusterFailureAlertEnabled(): true ");
						sendIntraClusterFailureAlert( _server[ 0 ], _server[ 1 ] );
					}
					else 
					{
						_tracer.info("Not Sending mail : isIntraClusterFailureAlertEnabled(): false ");
					}

					_tracer.logEvent( E911TracerLog._WARNING, 
						E911EventViewerContents.getInstance().getEvIntraClusterFailInfo1() +	
						_server[ 0 ] + 
						E911EventViewerContents.getInstance().getEvIntraClusterFailInfo2() + 
						_server[ 1 ] ); 

			 	}

			}
			else if ( "request".equals( _flag ) && _completeInfo ) 
				synchronized( _serverGroupsWithLastCompleteInfo ) { _serverGroupsWithLastCompleteInfo.add( _remoteSGId ); }
		} //run() method ends
		
		/**
		 * Key into _thisInfoSendToServers; every connector started by one queryAllServers call
		 * gets the same value.
		 */
		private String        	_timeStamp  = "";
		/**
		 * Index 0 is the primary and index 1 the standby; run reads both, so the array must hold
		 * two entries.
		 */
		private String[] _server  = null;
		private String        	_flag  = null;
		private String        	_remoteSGId   = null;
		private Document	_document = null;
		private boolean 	_completeInfo = false;
		/**
		 * Remote group's version string, handed to queryThisServer to choose the transport.
		 */
		private String  	_sgVersion = "";
	} // inner class ends


	/**
	 * queryAllServers is the method which sends Intracluster requests to remote Cluster
	 * @param phoneList  -  phone location result
	 */
	public void queryAllServers( HashMap phoneList )
	{
		_tracer.debug("Invoked queryAllServers ");

		// Nothing is sent while the application is shutting down.
		if ( E911ServerMain.getAppState() == E911ServerMain.APP_STATE_SHUTDOWN )
			return;
		CERServerGroupURL[] svrGrpList = null;
		try
		{
			// A failed refresh is only logged; getServerGroupList below then works from the values
			// already held.
			RemoteServerGroupInfo.addToServerGroupList();
		}
		catch ( E911AdminException ex )
		{
			ex.printStackTrace();
			_tracer.error("Couldn't contact cluster CER. Will user Cache values.");
		}

		try
		{
			svrGrpList = RemoteServerGroupInfo.instance().getServerGroupList(true);
		}
		catch ( E911AdminException ex )
		{
			ex.printStackTrace();
			_tracer.error( "Couldn't find the Cluster urls." );
			// Without the list no group can be addressed, so the run ends here.
			return;
		}

		boolean isCompleteInfo = false;
		String type = ( String ) phoneList.get( "INFOTYPE" );
		// Only an INFOTYPE of exactly "complete" marks a full update; a missing key or any other
		// value is treated as a delta.
		if ( type != null && type.equals( "complete" ) ) 
			isCompleteInfo = true;

		// A full update resets the record, so only groups that take this full update successfully
		// count as holding complete info again.
		if ( isCompleteInfo  ) synchronized( _serverGroupsWithLastCompleteInfo ) { _serverGroupsWithLastCompleteInfo.clear(); }
	
		Document completeDoc = null;
		// Built once and shared by every connector started below, except those for groups upgraded
		// to the complete document.
		Document doc = CERClusterDataManager.instance().sendIntraClusterRequest( phoneList );
		if ( doc == null )
		{
			_tracer.info( "No xml document to send to other serverGroups" );
			return;
		}

		// Drops timestamps older than ten minutes before a new one is used.
		cleanUpThisInfoSendToServers();
		// One timestamp per call, so all connectors started below share one entry in
		// _thisInfoSendToServers.
		String timeStamp = "" + System.currentTimeMillis();
		// Collects every group ID in the list, this group's own included, for
		// clearDeletedServerGroups at the end.
		HashSet newServerGroupIds = new HashSet( 17 );

		for ( int i = 0 ; i < svrGrpList.length ; i++ )
		{
			// Starts from the call's info type and becomes true when this group is sent the
			// complete document instead.
			boolean stausOfInfo = isCompleteInfo;
			CERServerGroupURL sgURL = svrGrpList[ i ];
			if ( sgURL.getServerGroupID().equals( "" ) )
				_tracer.error( "No server Group ID found" );
 			else 
			{
				newServerGroupIds.add( sgURL.getServerGroupID() );
				// This group never sends a request to itself.
				if ( !sgURL.getServerGroupID().equals( _mySvgId ) )
				{	
					Document toSend =  doc;
					//if server group do not have the complete info and also if here doing only delta update.
					//Then should send complete info so that the serverGroup can get in sync
					if ( !isCompleteInfo  && !hasLastCompleteInfo( sgURL.getServerGroupID() ) )
					{
						// The complete document is built at most once per call; for example, a
						// delta run over groups A, B and C where only A holds complete info sends
						// the delta to A and one shared complete document to B and C.
						if ( completeDoc == null ) {
							HashMap completeMap = new HashMap( 5 );
							// The complete map carries the aggregator's discrepant list under
							// UNLOCATED.
							completeMap.put( "UNLOCATED", Aggregator.instance().getDiscrepantList() );
							completeMap.put( "INFOTYPE", "complete" );
							completeDoc = CERClusterDataManager.instance().sendIntraClusterRequest( completeMap );
						}
						_tracer.info( " SGID " + sgURL.getServerGroupID() + " does not have complete Info." );
						_tracer.info( " Instead of delta intra Cluster Request sending complete info ..." );
						toSend = completeDoc;
						stausOfInfo = true;
				
					}
					_tracer.info( "Going to connect to server Group Name= " + sgURL.getServerGroupName() );
					String[] server = { "", "" };
					server[0] = sgURL.getPrimaryCER();
					server[1] = sgURL.getStandByCER();
	
					// stausOfInfo true makes the connector record this group as holding complete
					// info after success.
					Thread t = new Thread( new serverConnector( sgURL.getServerGroupID(), server, toSend, "request", timeStamp, stausOfInfo, sgURL.getVersion() ) );
					t.setName( "IntraCluster Request to " + sgURL.getServerGroupID() );
					t.start();
					try
					{
						// Threads start one second apart, so a call covering n remote groups takes
						// at least n seconds to return.
						Thread.sleep( 1000 );
					}
					catch ( Exception ex )
				    { 
						_tracer.error( _tracer.getStackTrace(ex) );	
					 }
				}  // if
			}  // out mostif
		} // for
		// Groups with an empty ID are not in the set passed here.
		CERClusterUpdateManager.instance().clearDeletedServerGroups( newServerGroupIds );
	}  //queryAllservers() ends


/**
	 * Connects to the remote servers.
	 * @param server  -  remote server to connect to
	 * @param doc     - XML document
	 * @param flag    -  flag indicating whether the request is a request or a result
	 * @param sgVersion - version of the remote server group
	 */
	public void queryThisServer( String server,  Document doc, String flag, String sgVersion ) throws Exception
	{

        _tracer.debug("Entered queryThisServer :"+ server);
        // Returns normally for a null or empty server or a null document, which the connector
        // counts as a delivery.
        if(( server == null) || (server.equals("")) || (doc == null)){
            return;
        }

		// Versions 2.0 and later are contacted over https, version 1.3 over http.
		// Local servers and server groups without a version are skipped.
		if( !_localHost.contains(server) && sgVersion != null && !sgVersion.equals( "" ) )
		{
			try
			{
				_tracer.info( "SG Version is : " + sgVersion );
				// Only the first three characters are parsed: "2.1.5" gives 2.1, at least 2.0, so
				// HTTPS; "1.3(2)" gives 1.3, so HTTP; "1.2" matches neither and the method returns
				// without sending. Fewer than three characters, or a non-number there, throws and
				// is rethrown below.
				if ( Float.parseFloat( sgVersion.substring( 0, 3 ) ) >= 2.0F  )
					queryServerUsingHttps( server, doc );
				else if ( Float.parseFloat( sgVersion.substring( 0, 3 ) ) == 1.3F )
					queryServerUsingHttp( server, doc );
				return;
			}
			catch ( Exception e )
			{
				 _tracer.error("Exception in queryThisServer"+e);
       			// Every failure, including those of the transport methods, reaches the caller as a
       			// plain Exception with the original's text, which makes the connector move on to
       			// the standby.
       			throw new Exception( "Exception in queryThisServer"+e );
			}
		}
        // Reached for a local server or a blank version.
        _tracer.debug("Skipping sending the request to local server.");
	} // end method

	/**
	 * Delivers the document over HTTP in two steps: it reads a response from
	 * ConnectionCheckerServlet to confirm the remote admin server answers, then writes the
	 * document to PhoneLocationServlet and reads that response; any failure disconnects and
	 * throws.
	 */
	private void queryServerUsingHttp( String server, Document doc ) throws Exception
	{
		HttpURLConnection con = null;
        try
		{
			// The server string is used as the host part of the URL, so it may carry its own port.
			URL u = new URL("http://"+server+CONNECTION_SERVLET_LOCATION);
			URLConnection uc = u.openConnection();
			con = (HttpURLConnection)uc;

		}
        catch(Exception e)
		{
           _tracer.error("Http: Exception: " + e);
			e.printStackTrace();
           throw new Exception("Http: Exception: " + e);
		}
//check with connection checker servlet if the admin server of remote cluster is up or down.
		if ( con != null )
		{
			con.setUseCaches(false);
        	con.setDoInput(true);
        	con.setDoOutput(true);

        InputStream is = null;

        try
		{
        	_tracer.info( "Http: Check if admin server is up at remote" );
            is = con.getInputStream();
            // The checker response is closed unread; getInputStream throwing, as HttpURLConnection
            // does for error statuses, is what counts as the remote being down.
            is.close();
		}
           catch(Exception ex)
		{
        	_tracer.error( "Http: Error while getting input stream in checker" );
            ex.printStackTrace();
            con.disconnect();
            con = null;
			throw new Exception("Http: Exception in connecting to connection checker servlet");  
        }

		// The checker connection is closed before the data connection is opened.
		con.disconnect();
   		con = null;
		}

        try 
		{
			URL u = new URL("http://"+server+SERVLET_LOCATION);
			URLConnection uc = u.openConnection();
			con = (HttpURLConnection)uc;
   
		}   catch(Exception e) {
           _tracer.error("Http: Exception: " + e);
           e.printStackTrace();
        throw new Exception("Http: Exception: " + e);
        }

        con.setUseCaches(false);
        con.setDoInput(true);
        con.setDoOutput(true);

        OutputStream os = null;
        try 
		{
    		// Getting the output stream with doOutput set turns the request into a POST carrying
    		// the serialized document.
    		os = con.getOutputStream();
    		OutputFormat format = new OutputFormat(doc);
		    XMLSerializer serial = new XMLSerializer(os,format);
    		serial.asDOMSerializer();
    		// Only the root element is written, in the output format taken from the document.
    		serial.serialize(doc.getDocumentElement());
    		os.flush();
    		os.close();
		}
		catch(Exception ex) {
           _tracer.error("Http: Error while getting output stream.");
           ex.printStackTrace();
           con.disconnect();
           con = null;
        throw new Exception("Http: Exception in getting output stream");    
        }

        InputStream is = null;

         try 
		{
           is = con.getInputStream();
           // The reply body is not read; a normal return of getInputStream is taken as the remote
           // having accepted the document.
           is.close();
		}
		catch(Exception ex)
		{
           _tracer.error("Http: Error while getting input stream.");
           ex.printStackTrace();
           con.disconnect();
           con = null;
        	throw new Exception("Http: Exception in getting input stream");
        }

		con.disconnect();
   		con = null;
		_tracer.info("Http: Connection closed with the server : "+server);

	}


	/**
	 * Same two-step exchange as queryServerUsingHttp, over HTTPS on port 8443, with a socket
	 * factory and host-name verifier set on each of the two connections.
	 */
	private void queryServerUsingHttps( String server, Document doc ) throws Exception
	{
		HttpsURLConnection con = null;
        try
		{
			SSLSocketFactory sslSocketFactory = null;
			// The cluster security setting chooses the TLS setup: TrustSSLContextFactory when it
			// is set, otherwise a TLS context initialized with no key managers and a
			// TrustAllTrustManager.
			if(E911ServerGroupParameters.instance().getAXLandClusterSecuredStatus())
			{
    			_tracer.debug("trusted communication between clusters");
			 	sslSocketFactory = new TrustSSLContextFactory();
			}
			else
			{
    			_tracer.debug("not a trusted communication between clusters");
				SSLContext sc = SSLContext.getInstance("TLS");
				TrustManager[] tma = {new TrustAllTrustManager()};
				sc.init(null, tma, new SecureRandom());
				sslSocketFactory = sc.getSocketFactory();
			}
			// TrustAllHostnameVerifier is set on the connection in either branch.
			HostnameVerifier hv = new TrustAllHostnameVerifier();

			URL u = new URL("https://"+server+":8443"+CONNECTION_SERVLET_LOCATION);
			URLConnection uc = u.openConnection();
			con = (HttpsURLConnection)uc;
			con.setSSLSocketFactory(sslSocketFactory);
			con.setHostnameVerifier(hv);
   
		}
        catch(Exception e)
		{
           _tracer.error("Https: Exception: " + e);
			e.printStackTrace();
           throw new Exception("Https: Exception: " + e);
		}

		if ( con != null )
		{
			con.setUseCaches(false);
        	con.setDoInput(true);
        	con.setDoOutput(true);

        	InputStream is = null;

        	try
			{
        		_tracer.info( "Https: Check if admin server is up at remote" );
            	is = con.getInputStream();
            	is.close();
			}
           	catch(Exception ex)
			{
        		_tracer.error( "Https: Error while getting input stream in checker" );
            	ex.printStackTrace();
            	con.disconnect();
            	con = null;
				throw new Exception("Https: Exception in connecting to connection checker servlet");  
       		 }

			con.disconnect();
			con = null;
		}	
    	
	    try {
			SSLSocketFactory sslSocketFactory = null;
			// The data connection gets its own factory, built by the same rule as for the checker.
			if(E911ServerGroupParameters.instance().getAXLandClusterSecuredStatus())
			{
			 	sslSocketFactory = new TrustSSLContextFactory();
			}
			else
			{
				SSLContext sc = SSLContext.getInstance("TLS");
				TrustManager[] tma = {new TrustAllTrustManager()};
				sc.init(null, tma, new SecureRandom());
				sslSocketFactory = sc.getSocketFactory();
			}
			HostnameVerifier hv = new TrustAllHostnameVerifier();
            

			URL u = new URL("https://"+server+":8443"+SERVLET_LOCATION);
			URLConnection uc = u.openConnection();
			con = (HttpsURLConnection)uc;
			con.setSSLSocketFactory(sslSocketFactory);
			con.setHostnameVerifier(hv);
   
		}   catch(Exception e) {
           _tracer.error("Https: Exception: " + e);
            e.printStackTrace();
        throw new Exception("Https: Exception: " + e);
        }

        con.setUseCaches(false);
        con.setDoInput(true);
        con.setDoOutput(true);

        OutputStream os = null;
         try {
    // As in the HTTP path, the root element is serialized into the POST body and the stream closed
    // before the reply is read.
    os = con.getOutputStream();
    OutputFormat format = new OutputFormat(doc);
    XMLSerializer serial = new XMLSerializer(os,format);
    serial.asDOMSerializer();
    serial.serialize(doc.getDocumentElement());
    os.flush();
    os.close();
    

      }catch(Exception ex) {
            _tracer.error("Https: Error while getting output stream.");
            ex.printStackTrace();
            con.disconnect();
            con = null;
        throw new Exception("Https: Exception in getting output stream");    
        }

        InputStream is = null;

         try {
                is = con.getInputStream();
                // Closed unread; only whether getInputStream throws decides success.
                is.close();
                
                
        }catch(Exception ex) {
                _tracer.error("Https: Error while getting input stream.");
                ex.printStackTrace();
                con.disconnect();
                con = null;
        throw new Exception("Https: Exception in getting input stream");

        }
		
		con.disconnect();
   		con = null;
		_tracer.info("Https: Connection closed with the server : "+server);

	}
	/**
	 * sendLocationResultToOtherSG is the method which sends results to remote Serverg group
     * @param svgId  - remote serverGroupID to send the results
	 * @param data  -  The HashMap collection of results to be sent bak to server.
	 */
	public void sendLocationResultToOtherSG( String svgId, HashMap data )
	{
		_tracer.debug("Entered sendLocationResultToOtherSG. "+svgId);
		if ( E911ServerMain.getAppState() == E911ServerMain.APP_STATE_SHUTDOWN )
			return;
		CERServerGroupURL[] svrGrpList = null; 
		try {
			// Unlike queryAllServers, a failed refresh here ends the call, so no result is sent
			// from held values.
			RemoteServerGroupInfo.addToServerGroupList();
			svrGrpList = RemoteServerGroupInfo.instance().getServerGroupList(true);
		} catch ( E911AdminException ex )
		{
			ex.printStackTrace();
			_tracer.error("Couldn't contact cluster primary CER Server.");
			return;
		}
		// Case-insensitive match, so a result is never sent to this group itself.
		if ( _mySvgId.equalsIgnoreCase(svgId) )
		{
			_tracer.info( "Result will not be send back to the same ServerGroup" );
			return;
		}	
		Document doc = CERClusterDataManager.instance().sendIntraClusterResponse( data );
		if ( doc == null )
		{
			_tracer.info( "No xml document to send to other serverGroups" );
			return;
		}
		// Expired timestamps are pruned here too, though result connectors do not record any.
		cleanUpThisInfoSendToServers();
		String timeStamp = "" + System.currentTimeMillis();

		for ( int i = 0 ; i < svrGrpList.length ; i++ )
		{
			CERServerGroupURL sgURL = svrGrpList[ i ];
			// Only the group whose ID matches svgId, ignoring case, is contacted; if no entry
			// matches, the call ends without sending or logging.
			if ( !sgURL.getServerGroupID().equalsIgnoreCase( svgId ) ) continue;
			_tracer.info( "Going to connect to server Group Name= " + sgURL.getServerGroupName() );
			String[] server = { "", "" };
            server[0] = sgURL.getPrimaryCER();
            server[1] = sgURL.getStandByCER();

			// With the "result" flag the connector skips the timestamp bookkeeping and guards
			// servers with _activeServerReply.
			Thread t = new Thread( new serverConnector( sgURL.getServerGroupID(), server, doc, "result", timeStamp,  sgURL.getVersion() ) );
			t.setName( "IntraCluster Result to " + sgURL.getServerGroupID() );
			t.start();
			// Only the first matching entry gets a thread.
			break;
		}
	} // method ends

	private void cleanUpThisInfoSendToServers()
	{
		synchronized( _thisInfoSendToServers )
		{
			// Iterates over a copy so deletions from the live table do not disturb the
			// enumeration; the lock is held throughout and deleteThisInfoSendToServers re-enters
			// it on the same thread.
			Hashtable tempTable = (Hashtable)_thisInfoSendToServers.clone();
			long currentTime = System.currentTimeMillis();
			for ( Enumeration keys = tempTable.keys(); keys.hasMoreElements(); )
			{
				String key = ( String ) keys.nextElement();
				try {
					long timeStamp = Long.parseLong( key );
					// Keys older than 600000 ms, ten minutes, are dropped; key 1000 at time 700001
					// gives 699001 and is removed, at time 500000 it stays.
					if ( ( currentTime - timeStamp ) > 600000  )
					{
						_tracer.info( "Removing key " + key + "  current Time " + currentTime );
						deleteThisInfoSendToServers( key );
					}
				} catch ( Exception ex ) { deleteThisInfoSendToServers( key ); 
					_tracer.error( _tracer.getStackTrace(ex) );
				}
			}
			tempTable.clear();
		}
	}

  	/**
  	 * True only when the set for this timestamp already holds the server; an unknown timestamp
  	 * gives false.
  	 */
  	private boolean isThisInfoSendToServers( String timeStamp, String server )
    {
		synchronized( _thisInfoSendToServers )
		{
			HashSet set = ( HashSet ) _thisInfoSendToServers.get( timeStamp );
			if ( set != null && set.contains( server ) ) 
				return true;
			else return false;
		}
	}

	private void addThisInfoSendToServers( String timeStamp, String server )
	{
		synchronized( _thisInfoSendToServers )
		{
			// Creates the set on first use of a timestamp; the put also stores an existing set
			// back unchanged.
			HashSet set = ( HashSet ) _thisInfoSendToServers.get( timeStamp );
			if ( set == null )
				set = new HashSet( 23 );
			set.add( server );	
			_thisInfoSendToServers.put( timeStamp, set );
		}
	}

	/**
	 * Returns false when the server is already present, meaning another connector with the same
	 * flag is busy with it; locks the set itself, the same lock run uses when removing.
	 */
	private static boolean addToActiveList( HashSet activeList, String server )
	{
		synchronized( activeList )
		{
			return activeList.add( server );
		}
	}

	private static boolean hasLastCompleteInfo( String sgId )
	{
		synchronized( _serverGroupsWithLastCompleteInfo )
		{
			return _serverGroupsWithLastCompleteInfo.contains( sgId );
		}
	}

	private void deleteThisInfoSendToServers( String timeStamp )
	{
		synchronized( _thisInfoSendToServers )
		{
			_thisInfoSendToServers.remove( timeStamp );
		}
	}




	public static final Class _Class = ServerClusterSubsystem.class;
  	private static ServerClusterSubsystem _instance = null;
	// Servlet is locatedon other server, in servercluster directory.
	public static final String SERVLET_LOCATION = "/servercluster/servlet/PhoneLocationServlet";
	public static final String CONNECTION_SERVLET_LOCATION = "/servercluster/servlet/ConnectionCheckerServlet";

	
	/**
	 * Static but assigned only in the constructor, so it is null until getInstance has run once.
	 */
	private static E911TracerLog _tracer;
  	private static final String SUBFACILITY_NAME = "CER_CLUSTER";
	/**
	 * Servers with a request connector currently talking to them; the add check in run keeps each
	 * server here at most once.
	 */
	private HashSet _activeServerRequest = new HashSet( 23, .75f );
	private HashSet _activeServerReply = new HashSet( 23, .75f );
	/**
	 * Maps a timestamp string to the set of servers a request with that timestamp was already sent
	 * to; guarded by synchronizing on the table.
	 */
	private Hashtable _thisInfoSendToServers = new Hashtable( 13 );

	/**
	 * Own group ID and local names are fetched in separate try blocks, so a failure in one does
	 * not stop the other.
	 */
	private static void getAllLocalHostIds( )
	{
		try {
			_mySvgId = E911ServerGroupParameters.instance().getServerGroupID();
			_tracer.info( "This Server Group Id " + _mySvgId );
		} catch ( Exception ex )
		{
			_tracer.error( "Failed to this ServerGroup ID" );
			_tracer.error( _tracer.getStackTrace( ex ) );
		}

		try {
			InetAddress inet = InetAddress.getLocalHost();
			String hostName = inet.getHostName();
			_localHost.add( hostName );
			// Resolves the host name to all its addresses, so a remote entry written as any local
			// address is also treated as local.
			InetAddress[] addrs = InetAddress.getAllByName( hostName );
			for ( int i = 0; i < addrs.length; i++ ) {
				_localHost.add( addrs[ i ].getHostAddress() );
			}
		} catch ( Exception ex ) {
			_tracer.error( "Failed to get all interfaces for local host" );
			_tracer.error( _tracer.getStackTrace( ex ) );
		}
	}

  	/**
  	 * The server list joins the non-blank master and backup with " and ": "hostA" and "hostB" give
  	 * "hostA and hostB", "hostA" and "" give "hostA"; the mail goes to the administrator address.
  	 */
  	public void sendIntraClusterFailureAlert( String master, String backup )
	{
		String servers = "";	
		if ( master != null && !master.trim().equals("") )
			servers = master;
		if ( backup  != null && !backup.trim().equals("") )
		{
			if ( !servers.equals("") )
				servers += " and ";
			servers += backup;
		}

    	try
    	{
      	/* get receiver email ID from admin parameters */
      		String [] toAddress = new String[1];
      		toAddress[0] = E911ServerGroupParameters.instance().getAdministratorEmailID();
      		String smtpServerName = E911MailContents.getInstance().getSMTPServerName();
      		String fromAddress  = E911MailContents.getInstance().getSourceMailID();
      		String subject = E911MailContents.getInstance().getIntraClusterFailSub();
     		String thisServer = ServerGroupManager.instance().thisServer().getHostName();

        	String message = E911MailContents.getInstance().getServer() + thisServer
                    + "\n" + E911MailContents.getInstance().getIntraClusterFailInfo() + "\n";

			message += E911MailContents.getInstance().getIntraClusterFailServers() 
				+ " :" + servers;

			String msg = "Event viewer message ";
			// Event-viewer text is appended only when EV_INTRA_CLUSTER_FAILURE content inclusion
			// is enabled, and it names only the master.
			if ( E911MailSettingsParams.getInstance().includeEvContentEnabled( "EV_INTRA_CLUSTER_FAILURE" ) )
			{
				String evMessage =    "\n" + E911EventViewerContents.getInstance().getEvIntraClusterFailInfo1() 
					+ master + E911EventViewerContents.getInstance().getEvIntraClusterFailInfo2();

				message += "\n" 
						+ msg 
						+ "\n"
						+ evMessage;
			}

      		E911Mail mail = new E911Mail(smtpServerName, fromAddress, toAddress, subject, message);
      		mail.sendMessage();
    	}
    	catch(E911MailException me)
    	{
      		me.printStackTrace();
      		_tracer.error("Failed to send email alert");
    	}
    	catch( E911AdminException ex )
    	{
      		// An incomplete mail configuration is logged and the alert dropped; no exception
      		// reaches the caller.
      		_tracer.info("Mail information not configured completely.Administrator Mail Alert will not be send");
      		_tracer.error( _tracer.getStackTrace( ex ) );
    	}
  }
  
}
