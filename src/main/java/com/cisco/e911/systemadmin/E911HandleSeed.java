/*
 * Serves the LAN switch (seed device) page. view loads the switch lists into the session and puts
 * them, the last operation status and the engine name and ID into the context, and it stores a
 * fresh UUID as "tracking_id", which the page returns as "track_id". handle keeps the engine
 * parameters, normalises the seed name, rejects unknown actions and refreshes the switch data
 * before branching. The discovery actions run and fall through. Add and update require a matching
 * token, validate the seed name and notes into session flags and then call the model. Delete
 * checks its own token. New returns the frame template. The remaining paths move the one-shot
 * session flags into the context, reset them, and finish in view.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.server.main.E911FlexlmLicenseManager;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.e911.util.IPValidation;

import java.util.List;
import java.util.UUID;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/*******************************************************************************
 * The application handler class for Seeds.
 */

public class E911HandleSeed {

    /**
     * Shared by all requests and reassigned from E911AdminModel on entry to view and handle.
     */
    private static E911TracerLog _tracer = null;
    private static boolean validatetosearch = false;

    public static String view(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session) {
        _tracer = E911AdminModel.getTracer();
        _tracer.debug("Inside E911HandleSeed.view()");
        // Load LAN switch names into session
        session.setAttribute("switchrefresh", "no");
        // loadSwitchData is given the session; the lists it leaves under "switchlist" and
        // "allswitchlist" are read below, and each is replaced by an empty Vector when absent.
        E911AdminModel.loadSwitchData(session);

        Vector data = (Vector) session.getAttribute("switchlist");
        if (data == null)
            data = new Vector();
        context.put("switchlist", data);

        Vector allSwitchList = (Vector) session.getAttribute("allswitchlist");
        if (allSwitchList == null) {
			allSwitchList = new Vector();
		}
        context.put("allswitchlist", allSwitchList);

        String ops = (String) session.getAttribute("opstatus");
        if (ops == null)
            ops = " ";
        // A missing status is shown as a single space.
        context.put("op-status1", ops);
        _tracer.info("Seed Switches data fetch status :" + ops);
        
		    context.put("enginename",session.getAttribute("enginename"));
		    context.put("engineid", session.getAttribute("engineid"));
	    // Freshly Generated tracker id
		   UUID uuid = UUID.randomUUID();
		   // Each view call replaces the token, so only the page rendered most recently in this
		   // session can pass the add or update check in handle.
		   session.setAttribute("tracking_id",uuid);
		   context.put("track_id", uuid);

        return "E911Seed.wm";
    }

    public static String handle(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session) {

        _tracer = E911AdminModel.getTracer();
        _tracer.debug("Inside E911HandleSeed.handle()");

        String engineName = req.getParameter("enginename");
        String engineID = req.getParameter("engineid");
        
        // The engine name and ID are stored only when present, so earlier values persist across
        // requests that omit them and view keeps showing them.
        if(null != engineName)
        {
        	session.setAttribute("enginename",engineName);
        }
        if(null !=engineID)
        {
        	session.setAttribute("engineid",engineID);
        }
        String actionName = E911HandleUtil.getActionName(req);
        String seedname = req.getParameter("seedname");
        // The seed name is normalised and then upper-cased, so "sw1" becomes "SW1" before every
        // later check, lookup and model call.
        seedname=IPValidation.formatIpAddr(seedname);
        seedname=seedname.toUpperCase();
        String type = req.getParameter("type");

        // Only eight actions are accepted, including the empty one; any other action is logged
        // with its parameters and shown the error template.
        if (!(actionName.equals("add") || actionName.equals("update") || actionName.equals("selectivediscovery")
                || actionName.equals("new") || actionName.equals("") ||
                actionName.equals("view") || actionName.equals("delete") || actionName.equals("demanddiscovery"))) {
            context.put("errmessage", "Invalid Request");
            _tracer.error("Cannot load as parameter is invalid : action name: " + actionName + " seed name:  " + seedname
                    + " type: " + type);
            return "E911error.wm";
        }
        if (actionName.equals("view")) {
            context.put("smode", "old");
        }
        _tracer.info("###Refreshing becos action is = " + actionName);

        context.put("seedname", seedname);

        try {
            // The cached switch data is refreshed for every accepted action before branching; a
            // failure ends the request with the error template.
            E911AdminModel.refreshSwitchData();
        } catch (E911AdminException ex) {
            context.put("errmessage", "Invalid Request");
            _tracer.error("Error in actionName request");
            return "E911error.wm";
        }

        // Clears the status so a message from an earlier request is not shown again unless a model
        // call below sets a new one.
        session.setAttribute("opstatus", " ");

        _tracer.info("seedName : " + seedname);

        String mode = req.getParameter("mode");
        if (mode == null) {
            mode = "new";
        }

        context.put("mode", mode);

        context.put("initalert", "no");

        // The blank form carries the default prompts; later branches may replace it in the context
        // with a loaded or entered switch.
        E911SwitchParams q = new E911SwitchParams();
        for (int i = 0; i < E911Defaults.DEFAULT_PROMPTS.length; i++) {
            q.promptsVector.addElement(E911Defaults.DEFAULT_PROMPTS[i]);
        }
        context.put("switchdata", q);
        String action2 = "";
        // Selective discovery works on the session's "seedname" and keeps its status as
        // "seedstatus", then continues as a view of the same seed.
        if (actionName.equals("selectivediscovery")) {
            session.setAttribute("seedname", seedname);
            E911AdminModel.runSelectiveDemandDiscovery(session);
            String status = (String) session.getAttribute("opstatus");
            if (status == null)
                status = "";
            session.setAttribute("seedstatus", status);
            actionName = "view";
        }
        // Full on demand discovery
        if (actionName.equals("demanddiscovery"))
            E911AdminModel.runAddedSwitchesDiscovery(session);
               
		    // Add and update are carried out only when the submitted track_id equals the token
		    // view stored; a missing parameter or a missing session token fails the check, and the
		    // request is audited and answered with "error.wm".
		    if( actionName.equals("add") || actionName.equals("update") ) {
    	    	String tracker_ID=null;
    	    	tracker_ID = req.getParameter("track_id");      
    	    	UUID uuid = (UUID) session.getAttribute("tracking_id");
    	    	String tracking_id= (uuid == null) ? null : uuid.toString();
    	    	if(tracker_ID!=null && tracker_ID.equals(tracking_id)) 
				{
					_tracer.debug("It is an safe request..............");
					try {
						String notes = req.getParameter("notes");
						String camStr = req.getParameter("allowcam");
						// Unchecked checkboxes send no parameter, so each missing flag becomes
						// "no" and only the exact value "yes" turns it on.
						if (camStr == null) {
							camStr = "no";
						}

						String portDescAsLoc = req.getParameter("portDescAsLoc");
						if (portDescAsLoc == null) {
							portDescAsLoc = "no";
						}

						String enableSNMPV3Disc = req.getParameter("snmp");
						if (enableSNMPV3Disc == null) {
							enableSNMPV3Disc = "no";
						}

						E911SwitchParams v = new E911SwitchParams();
						v.switchName = seedname;
						v.notes = notes;
						v.allowCAM = camStr.equals("yes");
						v.usePortDescAsLocation =  portDescAsLoc.equals("yes");
						v.enableSNMPV3Disc = enableSNMPV3Disc.equals("yes");
						// The entered values are stored as "switchdata" before validation so that
						// a rejected form can be redisplayed in validate mode with them.
						session.setAttribute("switchdata", v);
					

					boolean ipexist = false;
					int iplen=seedname.length();
					 _tracer.debug("IP length is " + iplen );
					 for(int i=0;i<iplen;i++)
    				 {
    				
    				         // Any '<' or '>' in the seed name ends the request with the error
    				         // template at once, before any validation flag is set.
    				         if( seedname.charAt(i)=='<'||seedname.charAt(i)=='>')
        					 {
    				   				 _tracer.debug("Falling inside condition check to test XSS vulnerability for ipaddress at  lan settings  page " );
					   				 return "E911error.wm";
    				  		 } 
    	 			 }

					// The name counts as valid only when it is not a single space, contains no
					// quotes and is accepted by isValidIPHost; the result goes into "ipvalid", and
					// on failure the action name is saved so the page knows which form to
					// redisplay.
					if (!(seedname.equals(" ")) && !(seedname.contains("'")) && !(seedname.contains("\"")) && E911AdminModel.isValidIPHost(seedname) ) {
							session.setAttribute("ipvalid", "1");
					} else {
							_tracer.error("Invalid hostname  IP Address");
							session.setAttribute("ipvalid", "0");
							session.setAttribute("actionname", actionName);
					}

					int noteslen=notes.length();
					_tracer.debug("Notes length is " + noteslen );
					for(int i=0;i<noteslen;i++)
    	 			{
    	
    	
						// Any '<' or '>' in the notes ends the request with the error template in
						// the same way.
						if((notes.charAt(i)=='<') || (notes.charAt(i)=='>')) {
							_tracer.debug("Falling inside condition check to test XSS vulnerability for Description field at lan settings  page");
							return "E911error.wm";
						}
						
    					
    	 			}
					// Notes may contain only characters from the allowed set and no comma; for
					// example, "rack 3, floor 2" fails on the comma and sets "notesvalid" to "0".
					if (!(E911AdminModel.isValidString(notes, "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ01234567890~`!@#$%^&*()_-+=|{}[]:;'<>,.?/\\ ")) || notes.indexOf(',')>-1) {
						_tracer.error("Invalid notes");
						session.setAttribute("notesvalid", "0");
						session.setAttribute("actionname", actionName);
						} else {
							session.setAttribute("notesvalid", "1");
						}

					_tracer.debug("actionName is "+ actionName);
					// The duplicate check runs only for add: the reloaded "allswitchlist" is
					// searched for the upper-cased name, and a match sets "ipexist" to "0".
					if (!actionName.equals("update")) {
						E911AdminModel.loadSwitchData(session);

						Vector allSwitchList = (Vector) session.getAttribute("allswitchlist");


						ipexist = allSwitchList.contains(seedname);

                if (ipexist) {
							session.setAttribute("ipexist", "0");
							session.setAttribute("actionname", actionName);
						} else {
							session.setAttribute("ipexist", "1");
						}
					}
					String ipvalid=(String) session.getAttribute("ipvalid");
					if(ipvalid==null)
					{
						ipvalid="0";
					}
					// The name, duplicate and notes conditions are evaluated again here, and the
					// add or update model call is made only when every one of them holds.
					if (!(seedname.equals(" ")) && E911AdminModel.isValidIPHost(seedname) && !ipexist && !(ipvalid.equals("0")) && E911AdminModel.isValidString(notes, "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ01234567890~`!@#$%^&*()_-+=|{}[]:;'<>,.?/\\ ") && notes.indexOf(',')<0 ) {

					if (actionName.equals("add")) {
							E911AdminModel.addSwitchData(session);

					}
					if (actionName.equals("update")) {
						E911AdminModel.updateSwitchData(session);

						//Retrieve parameter
						String checkBoxValue = req.getParameter("portDescAsLoc");
						// When the location checkbox is unchecked after an update, handleUpdateLoc
						// fetches the switch again through E911PortManager.
						if(checkBoxValue == null ) {
							//Call handle the update and retrieve locations from SNMP switch.
							handleUpdateLoc(context, req, res, session);

						}

					}
					}
				} catch (Exception e) {
					// Any exception in add or update is only logged, and processing continues to
					// the status and license output.
					_tracer.error("Error in add/update seed :" +e.getMessage());
				} 

				


				String status = (String) session.getAttribute("opstatus");
				if (status == null)
					status = "";
				// The status left by the model call is copied to "seedstatus" for the next render.
				session.setAttribute("seedstatus", status);
				context.put("sname", "");
				context.put("action", "");
				// After an update the frame is pointed back to the same seed's view; after an add
				// both values stay empty.
				if (actionName.equals("update")) {
					context.put("sname", seedname);
					context.put("action", "view");
				}
				E911FlexlmLicenseManager flex= E911FlexlmLicenseManager.getInstance();
				// The license list holds a status optionally followed by grace days: two entries
				// fill both values, and any other non-empty size fills only the status.
				List<String> slmList = flex.valueFromElmlicenseDb();
				if(!slmList.isEmpty()){
					if(slmList.size() == 2){
						context.put("currentlicensestatus", slmList.get(0));
						context.put("gracedays", slmList.get(1));
					}else{
							context.put("currentlicensestatus", slmList.get(0));
						}
				}

				return "E911SeedFrame.wm";
				}		
				_tracer.debug("requesting from external site so its an attack--");
				AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION", "LAN Switch Details","Adding/Updating Seed Device is blocked due to security reasons","ADD/UPDATE",3,"Failure");
				return "error.wm";
    	}//if add/upd
    	
    	else if (actionName.equals("delete")) {
			String tracker_ID=null;
			tracker_ID = req.getParameter("track_id");      
  			// Delete compares the submitted track_id with the session key "tracking_id1", using
  			// the same null handling as add and update.
  			UUID uuid = (UUID) session.getAttribute("tracking_id1");
			String tracking_id= (uuid == null) ? null : uuid.toString();
			if(tracker_ID!=null && tracker_ID.equals(tracking_id)) 
			{
				_tracer.debug("It is an safe request..............");
				try {
				session.setAttribute("switchname", seedname);
				E911AdminModel.deleteSwitchData(session);
				} 
				catch (Exception e) {
					_tracer.error("Error in delete of Seed :" + e.getMessage());
				}
				_tracer.info("###Refreshing becos action delete is done in server");
			    
				try {
		            // The switch data is refreshed again after the delete so the lists reflect it;
		            // a failure here shows the database error template.
		            E911AdminModel.refreshSwitchData();
		        } catch (E911AdminException ex) {
		            context.put("errmessage", "Failed to Contact Database.");
		            _tracer.error(ex.getMessage());
		            return "E911error.wm";
		        }
		
				String status = (String) session.getAttribute("opstatus");
				if (status == null)
					status = "";
				session.setAttribute("seedstatus", status);
				context.put("sname", seedname);
				context.put("action", "");
				// Unless the status is exactly "DeleteSuccess", the frame is pointed back to the
				// seed's view.
				if (!status.equals("DeleteSuccess"))
					context.put("action", "view");

				E911FlexlmLicenseManager flex = E911FlexlmLicenseManager.getInstance();
				List<String> slmList = flex.valueFromElmlicenseDb();
				if(!slmList.isEmpty()){
					if(slmList.size() == 2){
						context.put("currentlicensestatus", slmList.get(0));
						context.put("gracedays", slmList.get(1));
					}else{
							context.put("currentlicensestatus", slmList.get(0));
						}
				}
				return "E911SeedFrame.wm";
			}
			_tracer.debug("requesting from external site so its an attack--");
			AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION", "LAN Switch Details","Deletion of Seed Device is blocked due to security reasons","DELETE",3,"Failure");
			return "error.wm";
		}
    	else if (actionName.equals("new")) {
    		// New shows a blank frame with only the license information and performs no
    		// validation.
    		context.put("sname", "");
            	context.put("action", "");
            	E911FlexlmLicenseManager flex = E911FlexlmLicenseManager.getInstance();
				List<String> slmList = flex.valueFromElmlicenseDb();
				if(!slmList.isEmpty()) {
					if(slmList.size() == 2) {
						context.put("currentlicensestatus", slmList.get(0));
						context.put("gracedays", slmList.get(1));
					}else {
							context.put("currentlicensestatus", slmList.get(0));
                      		}
				}
				return "E911SeedFrame.wm";
    		}
    	
		if (actionName.equals("view") || action2.equals("view")) {
			// The named switch is loaded into the session, and its data replaces the blank form
			// only when "selstatus" is "Y"; any exception, including one from a missing status, is
			// logged and the blank form is kept.
			try {
           	session.setAttribute("selectedswitch", seedname);
            	E911AdminModel.loadSelectedSwitchData(session);
            	E911SwitchParams selected = (E911SwitchParams) session.getAttribute("switchdata");
            	String stat = (String) session.getAttribute("selstatus");
            	if(stat.equals("Y")){
            		context.put("switchdata", selected);
					context.put("mode", "old");
				}
         	} catch (Exception e) {
            	_tracer.error("Error in loading the selected switch :" +e.getMessage());
          	}
		}
		String ops = (String) session.getAttribute("opstatus");
		if (ops == null) ops = " ";
		
		// "seedstatus" is read once and reset to a space so it appears on only one render; when it
		// is empty the general "opstatus" is shown instead.
		String status = (String) session.getAttribute("seedstatus");
        session.setAttribute("seedstatus", " ");
		if( status == null || status.trim().equals("") )
			status = ops;
		context.put("op-status", status);
		
		// Each validation flag is copied to the context and then reset to a space so it affects
		// only this render; "actionname" is not reset.
		String ipvalid=(String) session.getAttribute("ipvalid");
		context.put("ipvalid", ipvalid);
		session.setAttribute("ipvalid", " ");
		
		String notesvalid=(String) session.getAttribute("notesvalid");
		context.put("notesvalid", notesvalid);
		session.setAttribute("notesvalid", " ");
		
		String actionname=(String) session.getAttribute("actionname");
		context.put("actionname", actionname);
		
		String ipexist= (String) session.getAttribute("ipexist");
		context.put("ipexist", ipexist);
		session.setAttribute("ipexist", " ");
		
		// When "ipvalid" is set and any of the three flags is "0", the form switches to validate
		// mode and shows the values that were entered.
		if( ipvalid!=null &&  (ipvalid.equals("0") || notesvalid.equals("0") || ipexist.equals("0"))) {
				context.put("mode", "validate");
				E911SwitchParams selected = (E911SwitchParams) session.getAttribute("switchdata");
				context.put("switchdata", selected);
			
		}

		// Only the exact status "AddSuccess" turns on the page's initial alert.
		if (status.equals("AddSuccess"))
			context.put("initalert", "yes");

		_tracer.info("Seed Switch operation status " + status);
		// Finishing in view also issues a new token for the next add or update.
		return view(context, req, res, session);

	}
    
    
   
   //This is used to retrieve location info from switch for this particular seed
    public static void handleUpdateLoc(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session) {
    	// Uses the raw "seedname" parameter, not the normalised name, to fetch the switch from
    	// E911PortManager; errors are logged and not rethrown, so the update result stands.
    	_tracer.info("Inside handleUpdateLoc");
    	
    	String switchIP = req.getParameter("seedname");
    	if (switchIP != null) {
    		try {
                E911PortManager.getInstance().getSwitch(switchIP);
            } catch (Exception e) {
                _tracer.error("Error in updating  the selected switch" + e.getMessage());
            }
    	}
        

    }

    
}
