/*
 * Keeps an in-memory, newest-first list of 911 call records for the web alert page, shows each
 * user only the calls in ERLs that the user's security groups cover, and records acknowledgements.
 * insertTableEntry adds calls handled by this server, and setAckTime marks calls acknowledged in
 * memory and in the database. The CallRecordHandler thread starts when the class is initialized
 * and drops acknowledged calls once they have been shown long enough. insertTableEntry and the
 * thread's removals both send a REFRESH line to each client socket registered through addSocket,
 * which keeps one socket per host address. handle processes an acknowledge request, guarded by a
 * tracking id that each view render issues, and then renders the page again through view.
 */
package com.cisco.e911.userreports;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.db.CERDBManager;
import com.cisco.e911.db.E911Call;
import com.cisco.e911.db.E911ServerGroupParameters;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.systemadmin.E911CallInfo;
import com.cisco.e911.systemadmin.E911Defaults;
import com.cisco.e911.systemadmin.E911HandleUtil;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

import java.io.PrintStream;
import java.net.Socket;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/**
 * This class keeps the list of incoming 911 call records for the webalert page,
 * handles acknowledgement of call records and notifies connected client sockets
 * when the list changes. The view() method returns the template along with the
 * list of call records on view of the webalert main page.
 */
public class E911HandleWebAlert
{

    /**
     * This method returns the template along with the list of webalert records
     * on selection of the Webalert module on the main page.
     * @param  context WebContext Object
     * @param  req HttpServletRequest
     * @param  res HttpServletResponse
     * @param  session HttpSession

     * @return String Template Name
     */


    public static String view(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session)
    {
    	
    	
    		   _tracer = E911AdminModel.getTracer();
    	_tracer.debug("Inside E911HandleWebAlert.view()");
    		   // Puts a reference to the shared list in the session, and the copy made below is
    		   // what this request reads.
    		   loadNewCalls(session);
		// This is a copy of the shared s_calls vector stored by loadNewCalls, since a new call or
		// the cleanup thread may change that vector while this page is built.
		Vector calls = new Vector((Vector) session.getAttribute("latestcalls"));
		
		List<String> calls_info = new ArrayList<>();
		List<String> calls_info_v1 = new ArrayList<>();
		Map<String,String> all_onsiteAlertId = new HashMap<String,String>();
		// A set, so an ERL matched by several of the user's security ids is listed once, which
		// keeps each call from being added more than once below.
		Set<String> calls_info_v2 = new HashSet<>();
		Vector<E911CallInfo> calls_v1 = new Vector<>();
		Iterator callIterator = calls.iterator();
		E911CallInfo callInfo = new E911CallInfo();
		Boolean callInfoData = true;
		String logged_in_user_Call = (String) session.getAttribute("logged_in_user");
		// Upper-cased to match the UPPER(a.name) comparison in the query, so the user name match
		// ignores case.
		logged_in_user_Call = logged_in_user_Call.toUpperCase();
		StringBuffer sql_v1 = new StringBuffer();
		StringBuffer sql_v2 = new StringBuffer();
		String onsiteAlertId = new String();
		String onsiteAlertId_v1 = new String();
		int loop = 0 ;
		int loop_v1 = 0;
		try {
			 _tracer.info("Filtering starts here");
			 // Security ids of every security contact group the logged-in user belongs to, joined
			 // through user group, group map and application user.
			 sql_v1.append("select securityid from cersecuritycontact s,usergroup u,applicationusertousergroupmap m,applicationuser a where s.usergroupname=u.name and u.pkid=m.fkusergroup and m.fkapplicationuser=a.pkid ");
			 sql_v1.append("and UPPER(a.name) = ?");
			 ArrayList parameterList = new ArrayList();
			 HashMap paramMap = new HashMap();
			 paramMap.put(2, logged_in_user_Call);
			 parameterList.add(paramMap);
			 ResultSet rs = CERDBManager.getInstance().read(sql_v1.toString(),parameterList);
			while (rs.next()) {
				calls_info_v1.add(rs.getString("securityid"));
			}
			CERDBManager.getInstance().releaseConnForElm(rs);
		}catch (Exception e)
		{
			e.printStackTrace();
			// A failure in either query ends the render with the error template, so no calls are
			// shown.
			context.put("errmessage","Failed to connect to Database");
			return "e911usererror.wm";
		}

		try {
		   sql_v2.append("select name,securitylist from cererl");
		   // All ERLs with their security lists; matching against the user's ids is done below in
		   // Java.
		   ResultSet alertRs = CERDBManager.getInstance().read(sql_v2.toString());
		   	while (alertRs.next()) {
		   		all_onsiteAlertId.put(alertRs.getString("name"), alertRs.getString("securitylist"));
			}
		   	CERDBManager.getInstance().releaseConnForElm(alertRs);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			context.put("errmessage","Failed to connect to Database");
			return "e911usererror.wm";
		}
		// Collect the ERLs whose '|'-separated security list contains one of the user's security ids
		for (int i = 0; i < calls_info_v1.size(); i++)
		{
			 onsiteAlertId = calls_info_v1.get(i).toUpperCase().trim();
			 _tracer.info("Onsite alert id is : "+onsiteAlertId);
			 for (Map.Entry<String, String> entry : all_onsiteAlertId.entrySet())  {
				 onsiteAlertId_v1 = entry.getValue().toUpperCase().trim();
				 // The whole list equals the id, which covers a list holding a single entry.
				 if (onsiteAlertId_v1.equals(onsiteAlertId)) {
					 calls_info_v2.add(entry.getKey());
				 }
				 else {
					 loop =0;
					 loop_v1=0;
					 // Splits on '|': loop_v1 is the start of the current segment and loop is the
					 // index just past its '|'. For list A|B|C and id C, the passes compare A and
					 // then B; after B no '|' remains, so the tail C is compared and matches. A
					 // list with no '|' never enters the loop.
					 while (onsiteAlertId_v1.indexOf("|",loop) != -1) {
						 loop = onsiteAlertId_v1.indexOf("|",loop_v1)+1;
						 String lastOnsite = onsiteAlertId_v1.substring(loop_v1, loop-1 );
						 if (lastOnsite.equals(onsiteAlertId)) {
							 calls_info_v2.add(entry.getKey());
						 }
						 loop_v1 = loop;
						 // The segment after the last '|' has no trailing separator, so it is
						 // compared here once the final '|' has been passed.
						 if((onsiteAlertId_v1.indexOf("|",loop) == -1) && (onsiteAlertId.equals(onsiteAlertId_v1.substring(loop_v1)))){
							 calls_info_v2.add(entry.getKey());
						 }
					 }
					 
				 }
				
			
			}
		}
		Iterator setIterator = calls_info_v2.iterator();
		while(setIterator.hasNext()) {
			calls_info.add((String)setIterator.next());
		}
		// Keeps a call when its zoneName equals one of the matched ERL names; since the names come
		// from a set, each call is added at most once.
		while (callIterator.hasNext()) {
			callInfo = (E911CallInfo) callIterator.next();
			for(int i = 0; i < calls_info.size(); i++) {
				if (callInfo.zoneName.equals(calls_info.get(i)))
					calls_v1.add(callInfo);
			}
		}
		if (calls_v1.isEmpty())
		{
			// False when the user sees no calls at all, so the template can show that case.
			callInfoData = false;
		}
        context.put("alerts_v1",calls_v1);
        // alerts_v1 is the list filtered for this user; alerts is the full copy of every stored
        // call.
        context.put("alerts", calls);
        context.put("callInfoData", callInfoData);
        String today = "";
        try
        {
			// Current time for the page, in the long style of the server group's language; if that
			// setting can't be read, English is used.
			if (E911ServerGroupParameters.instance().getlanguage().equalsIgnoreCase(E911Defaults._CANADIAN_FRENCH))
			{
			    today = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, Locale.CANADA_FRENCH).format(new Date());

			} else if (E911ServerGroupParameters.instance().getlanguage().equalsIgnoreCase(E911Defaults._SPANISH))
			{
			    today = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, new Locale("es", "ES")).format(new Date());
			} else
			{
			    today = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, Locale.ENGLISH).format(new Date());
			}
		} catch (E911AdminException ex)
		{
		    _tracer.error(ex.getMessage());
		    today = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, Locale.ENGLISH).format(new Date());
		}

        context.put("currenttime", today);
        context.put("webalertserverport", E911Defaults.WEBALERT_SERVER_PORT);
        context.put("refreshtime",E911Defaults.REFRESH_TIME);
        context.put("isWebalert", "true");
        calls_info_v1.clear();
        calls_info.clear();
        calls_info_v2.clear();
        // A fresh id on each render, stored in the session and sent to the page. handle accepts an
        // acknowledge only when the request returns the id from this session's latest render.
        UUID uuid = UUID.randomUUID();
        session.setAttribute("tracking_id",uuid);
        context.put("track_id",uuid);
        
        
        return "E911userWebAlert.wm";
    }

    /**
     * For the acknowledge action, checks the tracking id and acknowledges the call given by key
     * (the call time text) and extension. It then sets CERAdmin from the user's groups and renders
     * through view, which issues a new tracking id.
     */
    public static String handle(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session)
    {

    	_tracer = E911AdminModel.getTracer();
    	_tracer.debug( "Inside E911HandleWebAlert.handle()");
        String actionName = E911HandleUtil.getActionName(req);
        if (actionName.equals("acknowledge"))
        {
        	String tracker_ID = null;
        	tracker_ID = req.getParameter("track_id");
        	UUID uuid = (UUID) session.getAttribute("tracking_id");
        	String tracking_id = (uuid == null) ? null : uuid.toString();
        	// A missing parameter, a session with no tracking id, or an id from an older render
        	// all fail this check. The failure is audited and ends with the error page instead of
        	// the alert view.
        	if ((tracker_ID == null) || (!tracker_ID.equals(tracking_id)))
            {
            	_tracer.debug("requesting from external site so its an attack--");
            	AuditLogAgentClient.setAuditMessage("CER USER", "Web Alert","Acknowledge of 911 call record is blocked due to security reasons","Acknowledge", 3, "Failure");
            	boolean fedRampEnable = false;
        		context.put("fedRampEnable", fedRampEnable);
            	return "cerusererror.wm";
            }
            _tracer.debug("It is an safe request..............");
            String key = req.getParameter("key");
            String ext = req.getParameter("extension");
            // Both values are needed to identify a call; without them the request only renders the
            // page again.
            if (key != null && ext != null){
            	_tracer.info("Call made at time " + key + " from extension "
                    + ext + " is acknowledged");
            String user = (String) session.getAttribute("logged_in_user");
    		// An absent user is stored as empty text in the acknowledgement record.
    		if (user == null){
    			user = "";
    		}
    		setAckTime(key, ext, user);
            }
           }


	    String logged_in_user_Call = (String) session.getAttribute("logged_in_user");
		logged_in_user_Call = logged_in_user_Call.toUpperCase();
		List<String> userGroup = new ArrayList<>();
		StringBuffer groupSql = new StringBuffer();
		try {
			 _tracer.info("Admin starts here");
			// Names of every user group the logged-in user belongs to; a failing query leaves the
			// list empty and the page still renders.
			groupSql.append("select name from usergroup where pkid in(select fkusergroup from applicationusertousergroupmap where fkapplicationuser in(select pkid from applicationuser");
			groupSql.append(" where UPPER(name) = ?))");
			 ArrayList parameterList = new ArrayList();
			 HashMap paramMap = new HashMap();
			 paramMap.put(2, logged_in_user_Call);
			 parameterList.add(paramMap);
			 ResultSet rs = CERDBManager.getInstance().read(groupSql.toString(),parameterList);
		while (rs.next()) {
			userGroup.add(rs.getString("name"));
		}
		CERDBManager.getInstance().releaseConnForElm(rs);
	}catch (Exception e)
	{
		e.printStackTrace();
	}
	Iterator groupIterator = userGroup.iterator();

	// CERAdmin becomes true once the system administrator group is found, and each group checked
	// before it sets false. With no groups, this loop does not set the attribute.
	while (groupIterator.hasNext()) {
		if((groupIterator.next()).equals("CER System Administrator")){
			context.put("CERAdmin","true");
			 break;
		}
		context.put("CERAdmin","false");
	}
	
        return view(context,req,res,session);
    }

    /**
     * Stores the shared list of call records in the session under "latestcalls".
     */
  
    public static void loadNewCalls(HttpSession session)
    {
    		// Stores the shared vector itself, not a copy, so the session sees later inserts and
    		// removals; view copies it before use.
    		synchronized(s_calls)
    		{
    			session.setAttribute("latestcalls", s_calls);
    		}
    }

    /**
     * This method adds an element at the top of the list of Call Records when
     * the call was handled by this server, and notifies the client sockets.
     *
     * @param  callInfo Contains the CallInfo corresponding to the IncomingAlert
     */
    public static void insertTableEntry(E911CallInfo callInfo) throws E911AdminException
    {
    	_tracer = E911AdminModel.getTracer();
		_tracer.debug("Inside E911HandleWebAlert.insertTableEntry()");
        try
        {
            
			_tracer.info("New 911 call from " + callInfo.callerId);
            _tracer.debug("Server Name which Handled this call is " + callInfo.serverName);

            // Calls handled by another server are not listed here, but the refresh below is still
            // sent.
            if (E911AdminModel.isThisServer(callInfo.serverName))
            {
                // Index 0 keeps the list newest first.
                s_calls.insertElementAt(callInfo, 0);
            }

            _tracer.debug("Sending Refresh Event to all Client sessions  ");
            sendRefreshEvent();
        }
        catch (Exception ex)
        {
		    _tracer.error(_tracer.getStackTrace(ex));
            // Any failure, including one while sending the refresh, is reported as this exception.
            throw new E911AdminException("Could not insert the data to Webalert!!!!");
        }
    }


    /**
     * Marks as acknowledged every stored call whose callTime text equals key and whose callerId
     * equals ext. There is no break, so duplicates are all marked. Each match is also written to
     * the database with key parsed back to a time. The scan runs under the list's lock, so the
     * cleanup thread can't remove entries during it.
     */
    public static void setAckTime(String key, String ext, String user)
    {
        Date currentTime = new Date();
        synchronized (s_calls)
        {
            for (int i = 0; i < s_calls.size(); i++)
            {
                E911CallInfo v = (E911CallInfo) s_calls.elementAt(i);
                String time = (v.callTime).toString();
                String number = (v.callerId).toString();
                if (time.equals(key) && number.equals(ext))
                {
                	_tracer.info("setting acknowledged time for the call made @" + time);
                    // acktime, in milliseconds, starts the display period that the cleanup thread
                    // measures against durationOfDisplay.
                    v.acktime = currentTime.getTime();
                    v.ackFlag = true;
                    _tracer.info("setting acknowledged flag for the call made @" + v.ackFlag);
                    try
                    {
                        Timestamp now = new Timestamp(new Date().getTime());
                        E911Call.updateAckInfo(v.ackFlag, convertStringToDate(key), ext, user, now);
                    } catch (E911AdminException ex)
                    {
                    	// A database failure is only logged, and the call stays acknowledged in
                    	// memory.
                    	_tracer.error(_tracer.getStackTrace(ex));
                    	_tracer.info("Falied to store ack flag to Db");
                    }
                }
            }
        }
    }

    /**
     * setAckTime passes a key that has already matched a callTime.toString(), so it is in the
     * layout parsed below.
     */
    public static Timestamp convertStringToDate(String strDate)
    {
        Date scheduleDate = new Date();
        SimpleDateFormat sdf;
        // This is the layout of java.util.Date.toString(), and it is parsed with the US
        // locale that layout is written in. If parsing fails, the current time is used.
        sdf = new SimpleDateFormat("E MMM dd HH:mm:ss z yyyy", Locale.US);

        try
        {
            scheduleDate = sdf.parse(strDate);
            _tracer.info("Converted date :" + scheduleDate);
        } catch (Exception ex)
        {
        	_tracer.error(_tracer.getStackTrace(ex));
        }

        return new Timestamp(scheduleDate.getTime());

    }

//Inner class that removes acknowledged call records once they have been displayed long enough
    static class CallRecordHandler extends Thread
    {
    	
      /**
       * Names the thread so it can be recognized in thread dumps and logs.
       */
      public CallRecordHandler()
      {
		  setName("E911HandleWebAlert CallRecordHandler Thread");
      }

      /**
       * Every minute, under the list's lock, removes each acknowledged call whose ack time is more
       * than durationOfDisplay ms old. A call acknowledged at time T leaves the list on the first
       * pass after T plus 86,400,000 ms. The loop never ends, and an interrupt during sleep is
       * logged before the next pass starts at once.
       */
      public void run()
      {
          _tracer = E911AdminModel.getTracer();
          _tracer.info("Inside CallRecordHandler.run()");
          while (true)
          {
          	 long currenttime = (new Date()).getTime();
              Iterator itr = null;
              boolean sendrefresh = false;
              synchronized (s_calls){
				  itr = s_calls.iterator();
				  while (itr.hasNext())
				  {
				      E911CallInfo v = (E911CallInfo) itr.next();
				      if ((v.ackFlag && ((currenttime - (v.acktime)) > durationOfDisplay)))
				      {
				          // Removal must go through the iterator while iterating; calling remove
				          // on the vector here would make the next call to next() throw.
				          itr.remove();
				          sendrefresh = true;
								      _tracer.info("Ack flag true..adding element to remove list "+ v.callTime);
				      }
				  }
				  if (sendrefresh)
				  {
				      // Clients are told only when something was removed, and at most once per
				      // pass.
				      sendRefreshEvent();
				  }
              }
              try
			  {
				  _tracer.debug("going to sleep");
                  sleep(60000);
			  }
			  catch (InterruptedException ex)
			  {
		    _tracer.error(_tracer.getStackTrace(ex));
			}
         }
      }
  }

/*Socket Notification*/
    public static void addSocket(Socket soc)
    {
        // Tells the new client it is connected by sending START. The stream is left open, since
        // closing it would close the socket's output stream.
        PrintStream out = null;
        try
        {
            out = new PrintStream(soc.getOutputStream());
            out.println("START");
            out.flush();
        } catch (Exception e)
        {
            _tracer.debug("Failed to send START Command");
            _tracer.error(_tracer.getStackTrace(e));
    }

        _tracer.debug("Adding Socket " + soc + " to the Socket Table");
        // One socket is kept per client host address, so a reconnect from the same host replaces
        // the earlier socket.
        String hostAddress = soc.getInetAddress().getHostAddress();

        // Close the old socket
        Socket oldSocket = (Socket) _socketTable.get(hostAddress);
        if (oldSocket != null){
    
            _tracer.debug("Closing Old Socket " + oldSocket);
            out = null;
            try{
            	// The old client is sent EXIT before its socket is closed.
            	out = new PrintStream(oldSocket.getOutputStream());
            	out.println("EXIT");
            	out.flush();
            	out.close();
            	oldSocket.close();
            } catch (Exception e) {
			_tracer.debug("Failed to Close Old Socket" + oldSocket);
			_tracer.error(_tracer.getStackTrace(e));
			}finally {
				if (out != null) {
					out.close();
				}
			}
        }
        // Add the new socket
        _socketTable.put(hostAddress, soc);
        _tracer.debug("Socket Table after addition is " + _socketTable);
    }

    public static void sendRefreshEvent()
    {

        PrintStream out = null;
        // Copies the sockets, so the loop doesn't iterate the table while addSocket changes it.
        Vector socketList = new Vector( _socketTable.values() );

        // Loop through the list of client sessions
        for (int i = 0; i < socketList.size(); i++)
    	{
            // A failing socket is only logged and stays in the table, and the other clients still
            // get REFRESH.
            try
            {
                Socket client = (Socket) socketList.elementAt(i);
								_tracer.debug("Sending REFRESH_EVENT to Client Socket "+ i + client);
                // Get a handle on socket writer
                out = new PrintStream(client.getOutputStream());
                // Send the event / message
                out.println( "REFRESH" );
                out.flush();

			} catch (Exception e)
    		{
				System.out.println("Exception while sending Refresh"+ e);
	    	_tracer.error("Exception while sending Refresh"+ e);
			}

 		}
 		_tracer.debug("Socket Table now "+ _socketTable);
    }

// Client sockets keyed by host address
    public static Hashtable _socketTable = new Hashtable(13, (float) 0.75);

    /**
     * Shared call list, newest first, read and changed by request threads and the cleanup thread;
     * multi-step scans lock on it.
     */
    private static Vector s_calls = new Vector();
	/**
	 * Set from E911AdminModel.getTracer() by view, handle, insertTableEntry and the cleanup
	 * thread; addSocket, sendRefreshEvent and convertStringToDate use it as already set.
	 */
	private static E911TracerLog _tracer = null;
	// Acknowledged calls are removed after this many milliseconds (one day)
	private static long durationOfDisplay = 86400000;

// Start the thread that times out acknowledged calls

  static
  {
      (new CallRecordHandler()).start();
  }
}
