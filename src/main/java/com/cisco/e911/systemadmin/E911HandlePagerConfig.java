package com.cisco.e911.systemadmin;

import com.cisco.cpi.crypto.util.CryptoUtil;
import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.common.E911PagerParams;
import com.cisco.e911.db.E911ServerGroupParameters;
import com.cisco.e911.server.mail.E911Mail;
import com.cisco.e911.server.mail.E911MailException;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

import java.net.InetAddress;
import java.text.DateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.UUID;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/**
 * This class controls the logic of the Pager Alerting Configuration page. Read, writing data back to the user interface, dealing with user actions, etc.
 */
public class E911HandlePagerConfig{

	private static E911TracerLog _tracer = null;
    public static String _status = "";
    
    /**
     * Display the selected information.
     * @param context
     * @param req
     * @param res
     * @param session
     * @return name of the template to be rendered.
     */
	public static String view( WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session ) {
	    //create the vectors to be passed to the GUI
	    Vector _keys = new Vector();
	    Vector _values = new Vector();
        Vector _contains = new Vector();
        //read the config file and select the subset of keys and values to be display to the GUI
        Hashtable ht = E911PagerParams.readConfig();
        getVectorsForGUI(_keys, _values, _contains, ht);
        
        //make a message string from the attributes to be displayed to the GUI
        String message = makePageMessagefromTable(ht);
        _tracer.debug("Preview message: "+message);
        
        if(_status.trim().length() == 0)
            _status = "Ready";
        //Display the vectors into their respective variables in the template
        context.put("status",_status);
	    context.put("_keys",_keys);
	    context.put("_values",_values);
	    context.put("contains",_contains);
	    context.put("message",message);
	    context.put("msg_length", ""+message.length());
	    
	    UUID uuid = UUID.randomUUID();
	    session.setAttribute("tracking_id", uuid);
	    context.put("track_id", uuid);
	    return "e911pagerConfig.wm";
	}
    
    /**
     * Handling the user's action received from the GUI
     * @param context
     * @param req
     * @param res
     * @param session
     * @return name of the template to be rendered.
     */
	public static String handle( WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session ) {
		_tracer = E911AdminModel.getTracer();
		String actionName = E911HandleUtil.getActionName( req );

		_status ="";
		if( actionName.equals("update") ){
			String tracker_ID = null;
			tracker_ID = req.getParameter("track_id");
			UUID uuid = (UUID)session.getAttribute("tracking_id");
            String tracking_id = (uuid == null) ? null : uuid.toString();
            if(tracker_ID == null || !tracker_ID.equals(tracking_id)){
            	_tracer.debug("requesting from external site so its an attack--");
				String requestor = "CER ADMINISTRATION";
				String Object = "Pager Alert Settings";
				String Object_Name = "Updating Pager Alert Settings is blocked due to security reasons";
				String Action =  "UPDATE";
				int severity = 3;
				String Status = "Failure";
				AuditLogAgentClient.setAuditMessage(requestor,Object,Object_Name,Action,severity,Status);
				return "error.wm";
            }
			_tracer.debug("It is an safe request..............");
			//Make a new hash table with attributes and their values read from the text fields.
			Hashtable ht = new Hashtable();
			//Update values for values selected from the user interface
			ht.put(E911PagerParams._EXTENSION, (req.getParameter(E911PagerParams._EXTENSION)).trim());
			ht.put(E911PagerParams._ERL, req.getParameter(E911PagerParams._ERL));
			ht.put(E911PagerParams._LOCATION, (req.getParameter(E911PagerParams._LOCATION)).trim());
			//System time
			ht.put(E911PagerParams._TIME_OF_CALL, (req.getParameter("SYSTEM TIME")).trim());
			ht.put(E911PagerParams._SERVER_NAME, (req.getParameter(E911PagerParams._SERVER_NAME)).trim());
			//Local time
			ht.put("LOCAL TIME", (req.getParameter("LOCAL TIME")).trim());
			
			String contains = "";
			String[] selectedParams = req.getParameterValues("selectedParams");
			String temp = "";
			for(int i = 0 ; selectedParams != null && i < selectedParams.length ; i++){
				if(selectedParams[i].trim().equals(E911PagerParams._EXTENSION))
					temp = E911PagerParams._EXTENSION;
				else if(selectedParams[i].trim().equals(E911PagerParams._ERL))
					temp = E911PagerParams._ERL;
				else if(selectedParams[i].trim().equals(E911PagerParams._LOCATION))
					temp = E911PagerParams._LOCATION;
				else if(selectedParams[i].trim().equals("SYSTEM TIME"))
					temp = E911PagerParams._TIME_OF_CALL;
				else if(selectedParams[i].trim().equals(E911PagerParams._SERVER_NAME))
					temp = E911PagerParams._SERVER_NAME;
				else if(selectedParams[i].trim().equals("LOCAL TIME"))
					temp = "LOCAL TIME";
				
				contains += temp+"+";
			}
			ht.put(E911PagerParams._CONTAINS, contains);
			//log the current form hash table
			_tracer.debug("HashTable formed from GUI: "+ht.toString());
			//convert back hash table to list format and write it out
			String data = E911PagerParams.fromHashTabletoString(ht);
			_status = E911PagerParams.writeConfig(data);
				
		}
		else if( actionName.equals( "restoreDefaults" ) ) {
			_status = restoreDefaults();
		}
		else if(actionName.equals( "sendTestMsg" ) ) {
			Vector v = new Vector();
			String toAddr = ( req.getParameter("tryMsg") ).trim();
			v.add(toAddr);
			//Get the message to be displayed to the alarm
			String message = makePageMessagefromTable(E911PagerParams.readConfig());
			try {
				_status = sendTestPagerAlert( v,message );
			} catch (E911MailException e) {
				_tracer.debug( _tracer.getStackTrace( e ) );
				_status ="Failed to send the pager message.";
			}
		}
		
        return view( context, req, res, session ); 
	}
	
	/**
	 * Modify the generated hash table to be rendered to the GUI.
	 * @param _keys
	 * @param _values
	 * @param _contains
	 * @param ht
	 */
	public static void getVectorsForGUI(Vector _keys, Vector _values, Vector _contains, Hashtable ht){
	    _tracer.debug("<-- Inside getVectorsForGUI : "+ht.toString());
	    _keys.add(E911PagerParams._EXTENSION);
	    _values.add(ht.get(E911PagerParams._EXTENSION));
	    _keys.add(E911PagerParams._ERL);
	    _values.add(ht.get(E911PagerParams._ERL));
	    _keys.add(E911PagerParams._LOCATION);
	    _values.add(ht.get(E911PagerParams._LOCATION));
	    //System Time
	    _keys.add("SYSTEM TIME");
	    _values.add(ht.get(E911PagerParams._TIME_OF_CALL));
	    _keys.add(E911PagerParams._SERVER_NAME);
	    _values.add(ht.get(E911PagerParams._SERVER_NAME));
	    //Local time
	    _keys.add("LOCAL TIME");
	    if (ht.get("LOCAL TIME") != null) {
            _values.add(ht.get("LOCAL TIME"));
        }else{
            _values.add("Local Call Time");
        }
	    
	    if (ht.get(E911PagerParams._CONTAINS) != null) {
	        String contains = ht.get(E911PagerParams._CONTAINS).toString();
	        if(contains != null && !contains.equals("")){
	            StringTokenizer st = new StringTokenizer(contains, "+");
	            while(st.hasMoreTokens()){
	                String token = st.nextToken();
	                if (token != null
	                    && E911PagerParams._TIME_OF_CALL.equalsIgnoreCase(token)) {
	                    _contains.add("SYSTEM TIME");
	                }else{
	                    _contains.add(token);
	                }
	            }
	        }
        }
	    _tracer.debug("Keys: size - "+_keys.size()+" conatains "+_keys.toArray());
	    _tracer.debug("Values: size - "+_values.size()+" conatains "+_values.toArray());
	    _tracer.debug("Contains: size - "+_contains.size()+" conatains "+_contains.toArray());
	    _tracer.debug("Leaving getVectorsForGUI -->");
	}
	
	/**
	 * Restore all default values for attributes to be rendered to the GUI
	 * @return status of the config write
	 */
	public static String restoreDefaults(){
	    String status = "";
	    _tracer.debug("<-- Inside restoreDefaults ");
	    String result = E911PagerParams.fromHashTabletoString(E911PagerParams.getDefaultParamValues());
	    status = E911PagerParams.writeConfig(result);
	    _tracer.debug("Exiting restoreDefaults -->");
	    return status;
	}
	
	/**
	 * Make the Pager alerting message to be conveyed to the user depending on the selected attribute list
	 * @param ht
	 * @return the String corresponding to the values selected from GUI
	 */
	public static String makePageMessagefromTable(Hashtable ht){
	    String msg = "";
	    Vector elem = new Vector();
	    
	    if (ht.get(E911PagerParams._CONTAINS) != null) {
	        String contains = ht.get(E911PagerParams._CONTAINS).toString();
	        StringTokenizer st = new StringTokenizer(contains, "+");
	        while(st.hasMoreTokens()){
	            String temp = st.nextToken().trim();
	            elem.add(temp);
	            _tracer.debug("Temp - "+temp);
	        }
	    }
	
	    
	    try{	    
		    if(elem.contains(E911PagerParams._EXTENSION)){
		        msg += ht.get(E911PagerParams._EXTENSION)+":"+"XXXXX"+";";
		    }
		    if(elem.contains(E911PagerParams._ERL)){
		        msg += ht.get(E911PagerParams._ERL)+":"+"Default"+";";
		    }
		    if(elem.contains(E911PagerParams._LOCATION)){
		        msg += ht.get(E911PagerParams._LOCATION)+":"+"Default Location"+";";
		    }
		    //System Time
		    if(elem.contains(E911PagerParams._TIME_OF_CALL)){
		        msg += ht.get(E911PagerParams._TIME_OF_CALL)+":"+DateFormat.getDateTimeInstance(DateFormat.MEDIUM,DateFormat.MEDIUM).format(new java.util.Date()).toString()+";";
		    }
		    if(elem.contains(E911PagerParams._SERVER_NAME)){
		        msg += ht.get(E911PagerParams._SERVER_NAME)+":"+InetAddress.getLocalHost().getHostName().toString()+";";
		    }
		    //Local Time
		    if(elem.contains("LOCAL TIME")){
		        msg += ht.get("LOCAL TIME")+":"+DateFormat.getDateTimeInstance(DateFormat.MEDIUM,DateFormat.LONG).format(new java.util.Date()).toString();
		    }
	    }catch (Exception e) {
			_tracer.error(_tracer.getStackTrace(e));
		}
	    
	    _tracer.debug("Message : "+msg);
	    return msg;
	}
	
	/**
	 * Send a Test pager alerting to the page address mentioned
	 * @param mailList <code>vector</code> containing the list of the page address of the user to send the test page
	 * @param message
	 * @return status
	 * @throws E911MailException 
	 */

	public static String sendTestPagerAlert(Vector mailList, String message) throws E911MailException {
		_tracer.debug("sendTestPagerAlert");
		String status="";
		try{
				readMailAttributes();
				
				int mailAddrLen = mailList.size();

				String toAddresses[] = new String[mailAddrLen];

				for (int i = 0; i < mailAddrLen; i++) {
					toAddresses[i] = (String) mailList.elementAt(i);
				    if(!CryptoUtil.isCallManagerInFipsMode()){
                        _tracer.info("Mail addresses : " + toAddresses[i]);
                    }
				}
				if(!CryptoUtil.isCallManagerInFipsMode() && _smtpServerName != null && _sourceMailId != null){
                    _tracer.info("SMTPServerName : " + _smtpServerName.trim());
                    _tracer.info("FromAddress : " + _sourceMailId.trim());
                    _tracer.debug("SMTP Server string length"+_smtpServerName.trim().length());
                }
			if ((_smtpServerName == null) || (_smtpServerName.trim().length() == 0)
					|| (_sourceMailId == null) || (_sourceMailId.trim().length()==0)
					|| (mailAddrLen ==0)) {
				_tracer.debug("Failed to send the message. Please configure SMTP Server and Source email id.");
				status="Failed to send the message. Please configure SMTP Server and Source email id.";
			} else {
					_tracer.debug("Tring to send a test msg!");
					E911Mail mail = new E911Mail(_smtpServerName, _sourceMailId, toAddresses,
							"Emergency Pager Alert -- Extn # XXXXX", message, true);
					mail.sendMessage();
					status = "Message send successfully";
			}
			
		}catch(Exception ex){
		    status = "Failed to send the pager message or Invalid FIPS Status";
			_tracer.error(_tracer.getStackTrace(ex));
		}
		return status;
	}
	
	/**
     * This method reads the relevant mail attributes from the server group parameters
     * 
     * @throws E911MailException
     */
    public static void readMailAttributes() throws E911MailException {
        _tracer.debug("<-- Inside readMailAttributes ");
        
        try {
            E911ServerGroupParameters.instance().refresh();
            _smtpServerName = E911ServerGroupParameters.instance()
                    .getSMTPServer();
            _sourceMailId = E911ServerGroupParameters.instance()
                    .getSourceEmailID();
        } catch (E911AdminException e) {
            e.printStackTrace();
            _smtpServerName = null;
            _sourceMailId = null;
        }

        _tracer.debug("_smtpServerName = " + _smtpServerName
                + " _sourceMailId = " + _sourceMailId);
    }
	
	private static String _smtpServerName = null;
    private static String _sourceMailId = null;

     
}
