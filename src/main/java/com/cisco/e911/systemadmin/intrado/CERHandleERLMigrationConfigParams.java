/*
 * Moves selected ERLs between the conventional and Intrado ERL types through one admin page. view
 * fills the page model: the route pattern and service option lists depend on the erltype
 * parameter, the zone list comes from the session, and a fresh tracking UUID is stored in both
 * session and context. handle echoes the selected zones on "configrp". On "migrateERL" it checks
 * the posted track_id against that session UUID, calls one of the two migration methods according
 * to erltype, notifies the runtime and reloads zone data, then returns view. Each migration method
 * walks the comma-separated zone names, rewrites the route pattern half of every "route--ANI" pair
 * and the CLS= and TYS= ALI entries, moves the zone to the other type, and writes audit records,
 * with each zone overwriting the action-status left by the one before.
 */
package com.cisco.e911.systemadmin.intrado;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.db.E911ServerGroupParameters;
import com.cisco.e911.db.E911Zone;
import com.cisco.e911.db.E911ZoneManager;
import com.cisco.e911.db.IntradoZone;
import com.cisco.e911.server.systemUpdate.SystemUpdateManager;
import com.cisco.e911.server.systemUpdate.events.E911Event;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.systemadmin.E911Defaults;
import com.cisco.e911.systemadmin.E911HandleUtil;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

import java.text.DateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.UUID;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/*
 *
 * This class is responsible to configure ERL parameters for migration
 *
 */
public class CERHandleERLMigrationConfigParams  {

    /**
     * Static and shared by all calls; view and handle reassign it from E911AdminModel before use,
     * and the private helpers rely on handle having done so.
     */
    private static E911TracerLog _tracer = null;
   /**
    * Expects the erltype parameter to be present, because it is compared with equals below; its
    * value names the type the selected zones have now, not the type they are moving to.
    */
   public static String view(WebContext context, HttpServletRequest req,
                               HttpServletResponse res, HttpSession session)
    {
     
  
        _tracer = E911AdminModel.getTracer();
        String erlType = req.getParameter("erltype");
        context.put("erltype",escapeHtml(erlType));
        // A conventional ERL is about to become Intrado, so the page offers the Intrado route
        // patterns and the Intrado service option maps; an Intrado ERL gets the conventional maps.
        // The same pairing is used for the audit labels in the two migration methods.
        if(erlType.equals("Conventional ERL"))
        {

            try {
                // The route patterns are held as one ";"-separated string, and a null value
                // becomes "" so the split still gets an input; a lookup failure is only logged and
                // the page renders without intradorps.
                String availibleIntradoRPs=E911ServerGroupParameters.instance().getIntradoRPs();
                if(availibleIntradoRPs==null)
                    availibleIntradoRPs="";
                Vector availiableList=E911HandleUtil.convertStringtoVector(availibleIntradoRPs,";");
                _tracer.debug("Intrado RPs "+ availiableList);
                context.put("intradorps",availiableList);
            } catch (E911AdminException e) {
                _tracer.error(_tracer.getStackTrace(e));
            }
             context.put("typeofserviceoption",E911Defaults._typeofServiceOptionsIntrado);
              context.put("classofserviceoption",E911Defaults._classofServiceOptionsIntrado); 
        }
        else if(erlType.equals("Intrado ERL"))
        {
              context.put("typeofserviceoption",E911Defaults._typeofServiceOptions); 
              context.put("classofserviceoption",E911Defaults._classofServiceOption); 
        }
        // Session zone list, reloaded by loadInitZoneData after a migration so the page shows the
        // zones' new types.
        Vector e911Zones = (Vector) session.getAttribute("e911zones");
        context.put("e911zonelist", e911Zones);


        String actionName = E911HandleUtil.getActionName(req);
        // A status set by a migration method in this request takes precedence; only when none was
        // set is the status copied, escaped, from the request parameter.
        if (actionName.equals("migrateERL") && context.get("action-status") == null)
        {
            _tracer.debug("action-status" + req.getParameter("action-status"));
            context.put("action-status", escapeHtml(req.getParameter("action-status")));
        }
        // A new token is made on every render and replaces the previous one in the session, so
        // only the form from the most recently rendered page carries a track_id that handle
        // accepts.
        UUID uuid=UUID.randomUUID();
        session.setAttribute("tracking_id",uuid);
        context.put("track_id",uuid);  
        return "erlmigrationparamsconfig.wm";
    }

    /**
     * Handles the route pattern configuration and the ERL migration actions.
     */
    public static String handle(WebContext context, HttpServletRequest req,
                                   HttpServletResponse res, HttpSession session) {

        _tracer = E911AdminModel.getTracer();
        String actionName = E911HandleUtil.getActionName(req);
        String erlType = req.getParameter("erltype");
        _tracer.info ("CERHandleERLMigrationERLsConfigured:"
                       + "ERL Type: " + erlType + " Action Name: " + actionName);

        // Only echoes the chosen zones and sets a Ready status; nothing is written to the database
        // on this action.
        if (actionName.equals("configrp")) {
               String listofzones = req.getParameter("selzones");
               context.put("selzones",escapeHtml(listofzones));
            context.put("action-status", "Ready");
            
        } else if (actionName.equals("migrateERL")) {
                String tracker_ID=null;
                tracker_ID=req.getParameter("track_id");
                // A missing session token gives a null tracking_id, and a request without track_id
                // is refused as well, because the posted value must be non-null before equals is
                // called.
                UUID uuid=(UUID)session.getAttribute("tracking_id");
                String tracking_id=(uuid==null)?null:uuid.toString();
                if((tracker_ID!=null) && (tracker_ID.equals(tracking_id)))
                {
                    _tracer.debug("It is an safe request..............");
                }
                else
                {
                    _tracer.debug("requesting from external site so its an attack--");
                    AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION","ERL Migration Tool","Migrating ERL is blocked due to security reasons","MIGRATE ERL",3,"Failure");
                 // Returns the error page directly instead of calling view, so no new token is
                 // issued and the failure is recorded in the audit log with severity 3.
                 return "error.wm";
                }
                context.put("oldActionName","configrp");
                // The cls and tys parameters must be present for trim; here they are only logged,
                // since each migration method reads them again from the request.
                String classofservice =( req.getParameter("cls")).trim();
                String typeofservice =( req.getParameter("tys")).trim();
                     _tracer.info (" CLS is " + classofservice + " TYS is " + typeofservice);
                // An erltype matching neither value skips migration, but the event below is still
                // sent and zone data is still reloaded.
                if(erlType.equals("Conventional ERL")) {
                     migrateToIntradoERL(context,req,res,session);
                }
                else if(erlType.equals("Intrado ERL"))
                {
                      migrateToConventionalERL(context, req, res, session);
                }
                
                // The runtime event goes out whatever the per-zone outcome was; an exception from
                // it is printed and does not change the page status.
                try {
                     sendMigrationEvent();                    
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                E911AdminModel.loadInitZoneData(session);
              
        }

        return view(context, req, res, session);
    }

    /**
     * Returns false on every path, and handle ignores the result; the outcome reaches the page
     * only through the action-status context value. Expects selzones, cls and tys to be present.
     */
    private static boolean migrateToIntradoERL(WebContext context, HttpServletRequest req,HttpServletResponse res, HttpSession session) {
        String rp = req.getParameter("routepattern");
        _tracer.info("New RP configured is : "+ rp);
        String classofservice =( req.getParameter("cls")).trim();
        String typeofservice =( req.getParameter("tys")).trim();
        _tracer.info (" CLS is " + classofservice + " TYS is " + typeofservice);
        String listofzones = req.getParameter("selzones");
        _tracer.info("Selected ERLs list: "+ listofzones);
        String[] erlsSelected=null;
        // For example "ZoneA,ZoneB" yields two zone names; names are not trimmed, so spaces around
        // commas stay part of the name.
        erlsSelected=listofzones.split(",");
        for(int i=0;i<erlsSelected.length;i++)
        {
            String rpaudit = "";
            _tracer.debug("Selected ERLs : "+erlsSelected[i]);
            try {
                E911Zone e911zone=E911ZoneManager.instance().getCompleteZone(erlsSelected[i],false);
                _tracer.debug("E911Zone Obj: before migration: "+e911zone.toString());
                e911zone.setERLType("Intrado ERL");
                // Each entry has the form route pattern, "--", ANI. With a new pattern "P" the
                // entry "X--4085550100" splits into two tokens, the ANI is 10 characters long, and
                // the entry becomes "P--4085550100".
                String[] str=e911zone.getANIRoutePaternMappingList();
                for (int j=0;j<str.length;j++)
                {
                    String[] tokens=str[j].split("--");
                    if(tokens.length == 2 && (tokens[1].length()==10))
                    {
                        _tracer.debug("Currrent RP--ANI tokens[0] "+ tokens[0] + " tokens[1] "+tokens[1]);
                        StringBuffer rpani =new StringBuffer();
                        rpani.append(rp);
                        rpani.append("--");
                        rpani.append(tokens[1]);
                        str[j]=rpani.toString();
                        // Keeps the last rewritten pair so the audit message can show the route
                        // pattern that was applied.
                        rpaudit = str[j];
                        _tracer.debug("Changed RP - ANI  "+ str[j]);
                    }
                    else
                    {
                        // An entry without exactly one ANI of 10 characters stops the whole run
                        // here: zones earlier in the list stay migrated, and neither this zone nor
                        // any later one is changed in the database.
                        String mgrFailed ="Migration not possible because the ELIN used for zone "+e911zone.getZoneName()+" is either empty or not 10 digits in length" ;
                        _tracer.error(mgrFailed);
                        context.put("action-status", mgrFailed);
                        AuditLogAgentClient.setAuditMessage("CER Administration",
                                                                                        "ERL Migration Tool",
                                                                                        mgrFailed,
                                                                                        "ERL Migration",
                                                                                        3,
                                                                                        "Failure");
			        return false;
                    }
                }
                e911zone.setANIRoutePaternMappingList(str);
                // Whole entries are replaced rather than edited, so an entry starting with "CLS="
                // becomes "CLS=" followed by the posted cls value, whatever it held before; other
                // ALI entries are kept as they are.
                String[] aliData =e911zone.getALIInfo();
                for(int k=0;k<aliData.length;k++)
                {
                    if(aliData[k].startsWith("CLS="))
                        aliData[k]="CLS="+classofservice.trim();
                    if(aliData[k].startsWith("TYS="))
                        aliData[k]="TYS="+typeofservice.trim();
                }
    
                e911zone.setALIInfo(aliData);
                // The zone is moved first and then read back by the same name as an IntradoZone,
                // because the ELIN details are built from the migrated record.
                E911ZoneManager.instance().migrateE911ZoneToIntradoZone(e911zone);
                IntradoZone intradozone =E911ZoneManager.instance().getCompleteIntradoZone(erlsSelected[i],false);
                IntradoERLManager.addIntradoELINDetails(intradozone);

    //Add audit to the ERL which is migrated
                Date d = new Date();    
    // Get logged in user details to make audit trail
                String loginName = (String) session.getAttribute("logged_in_user");
                // A missing login name still lets the audit trail be written, with an empty
                // ChangedBy field.
                if(loginName == null){
                    _tracer.error("failed to get Login Id for Audit trail");
                    loginName = "" ;
                }
                String auditTrail = "";
                String updateChanges = "";
                String auditMessage = "";
                try {
                    updateChanges = "Migrated the Conventional ERL to Intrado ERL";
                    // The posted cls and tys keys are turned into display labels with the Intrado
                    // option maps, the same maps view offered for a conventional ERL.
                    auditMessage = "Migrated the ERL '" + erlsSelected[i]+"'"+
                    " from  Conventional to Intrado " +
                    "with "+ " Route pattern "
                    + rpaudit+ ", Class of service "+"'"+
                    E911Defaults._classofServiceOptionsIntrado.get(classofservice) + "'"
                    + " and Type of service "+"'"+E911Defaults._typeofServiceOptionsIntrado.get(typeofservice)+"'";
                    // Stored as "|"-separated key=value pairs: ChangedBy, ChangeTime as a long
                    // date and time, and AboutChange.
                    auditTrail = "ChangedBy=" + loginName + "|" +
                                     "ChangeTime" + "=" +
                                     DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG).
                                     format(d)+"|"+ "AboutChange" + "=" + updateChanges;
                    // Add to audit trail of the migrated ERL
                    if(!updateChanges.equals("")){
                        E911AdminModel.addIntradoERLAuditTrail(erlsSelected[i], auditTrail);
                    }
                    _tracer.debug("IntradoZone Obj : after migration "+intradozone.toString());
                    AuditLogAgentClient.setAuditMessage("CER Administration","ERL Migration Tool", auditMessage,"ERL Migration",6,"Success");
                    // Each zone overwrites the status, so after several zones the page shows the
                    // outcome of the last one processed.
                    context.put("action-status",  "Migrated ERLs successfully");
                }
                catch (Exception ex) {
                               // A failure while auditing does not undo the migration already done
                               // for this zone; only the status message changes.
                               ex.printStackTrace();
                               _tracer.error("Failed to make audit trail while Migrating the Conventional ERL to Intrado ERL");
                               context.put("action-status",  "Failed to to make audit trail while Migrating the Conventional ERL to Intrado ERL");
                }
            } catch (E911AdminException e) {
                    // A lookup or migration error for one zone is logged and audited as a failure,
                    // but the loop goes on with the next zone, whose result can overwrite this
                    // status.
                    _tracer.error(_tracer.getStackTrace(e));
                String mgrFailed = "Migration Failed" ;
                    context.put("action-status",  mgrFailed);
                    AuditLogAgentClient.setAuditMessage("CER Administration",
                                                                                        "ERL Migration Tool",
                                                                                        mgrFailed,
                                                                                        "ERL Migration",
                                                                                        3,
                                                                                        "Failure");
            }
        }
        return false;
    }

    /**
     * Mirror of the Intrado direction: it also returns false on every path, expects selzones, cls
     * and tys to be present, and reports through action-status.
     */
    private static boolean migrateToConventionalERL(WebContext context, HttpServletRequest req,HttpServletResponse res, HttpSession session)
    {
        String rp = req.getParameter("routepattern");
        _tracer.info("New RP configured : "+ rp);
        String classofservice =( req.getParameter("cls")).trim();
        String typeofservice =( req.getParameter("tys")).trim();
        _tracer.info (" CLS is " + classofservice + " TYS is " + typeofservice);
        String listofzones = req.getParameter("selzones");
        _tracer.info("Selected ERLs list: "+ listofzones);
        String[] erlsSelected=null;
        erlsSelected=listofzones.split(",");
        for(int i=0;i<erlsSelected.length;i++)
        {
            String rpaudit = "";
            _tracer.debug("Selected ERL is : "+ erlsSelected[i]);
            try {
                IntradoZone intradoZone =E911ZoneManager.instance().getCompleteIntradoZone(erlsSelected[i],false);
                _tracer.debug("IntradoZone Obj before migration: "+intradoZone.toString());
                intradoZone.setERLType("Conventional ERL");
                // The level of service is set to "No Coverage" before the zone is stored as a
                // conventional ERL.
                intradoZone.setLevelOfService("No Coverage");
                String[] str=intradoZone.getANIRoutePaternMappingList();
                for (int j=0;j<str.length;j++)
                {
                    // Keeps the ANI after "--" and puts the new route pattern before it; unlike
                    // the Intrado direction, the ANI length is not checked, so no entry stops the
                    // run.
                    String[] tokens=str[j].split("--");
                    _tracer.debug("Currrent RP--ANI tokens[0] "+ tokens[0] + " tokens[1] "+tokens[1]);
                    StringBuffer rpani =new StringBuffer();
                    rpani.append(rp);
                    rpani.append("--");
                    rpani.append(tokens[1]);
                    str[j]=rpani.toString();
                    rpaudit = str[j];
                    _tracer.debug("Changed RP - ANI  "+ str[j] );
                }
                intradoZone.setANIRoutePaternMappingList(str);
                String[] aliData =intradoZone.getALIInfo();
                for(int k=0;k<aliData.length;k++)
                {
                    // Same whole-entry replacement of CLS= and TYS= as in migrateToIntradoERL.
                    if(aliData[k].startsWith("CLS="))
                        aliData[k]="CLS="+classofservice.trim();
                    if(aliData[k].startsWith("TYS="))
                        aliData[k]="TYS="+typeofservice.trim();
                }
                intradoZone.setALIInfo(aliData);
                // Order matters: the zone is converted, its Intrado ELIN details are removed, and
                // it is then read back as an E911Zone only for the trace output.
                E911ZoneManager.instance().migrateIntradoZoneToE911Zone(intradoZone);
                IntradoERLManager.deleteIntradoELINDetails(intradoZone);
                E911Zone e911zone=E911ZoneManager.instance().getCompleteZone(erlsSelected[i],false);
                _tracer.debug("E911Zone Obj : after migration : "+e911zone.toString()); 
    
    //Add audit to the ERL which is migrated 
                Date d = new Date();   
            // Get logged in user details to make audit trail
                String loginName = (String) session.getAttribute("logged_in_user");
                if(loginName == null){
                    _tracer.error("failed to get Login Id for Audit trail");
                    loginName = "" ;
                }
                String auditTrail = "";
                String updateChanges = "";
                String auditMessage = "";
                try {
                    updateChanges = "Migrated the Intrado ERL to Conventional ERL";
                    auditMessage = "Migrated the ERL '" + erlsSelected[i]+"'"+
                    " from Intrado to Conventional " +
                    "with "+ " Route pattern "
                    + rpaudit + ", Class of service "+"'"+
                    E911Defaults._classofServiceOption.get(classofservice) + "'"
                    + " and Type of service "+"'"+E911Defaults._typeofServiceOptions.get(typeofservice)+"'";
                    auditTrail = "ChangedBy=" + loginName + "|" +
                                         "ChangeTime" + "=" +
                                         DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG).
                                         format(d)+"|"+ "AboutChange" + "=" + updateChanges;
                    // Add to audit trail of the migrated ERL
                    if(!updateChanges.equals("")){
                            // The conventional audit trail store is used here, while the Intrado
                            // direction writes to the Intrado one.
                            E911AdminModel.addERLAuditTrail(erlsSelected[i], auditTrail);   
                        }
                    AuditLogAgentClient.setAuditMessage("CER Administration",
                                                                                            "ERL Migration Tool",
                                                                                            auditMessage,
                                                                                            "ERL Migration",
                                                                                            6,
                                                                                            "Success");
                    context.put("action-status",  "Migrated ERLs successfully");
                }
                catch (Exception ex) {
                            ex.printStackTrace();
                            _tracer.error("Failed to make audit trail while Migrating the Intrado ERL to Conventional ERL");
                            context.put("action-status",  "Failed to to make audit trail while Migrating the Intrado ERL to Conventional ERL");
                }
  
            } catch (E911AdminException e) {
                String mgrFailed = "Migration Failed" ;
                _tracer.error(_tracer.getStackTrace(e));
                 context.put("action-status",  mgrFailed);
                    AuditLogAgentClient.setAuditMessage("CER Administration",
                                                                                        "ERL Migration Tool",
                                                                                        mgrFailed,
                                                                                        "ERL Migration",
                                                                                        3,
                                                                                        "Failure");
            }
        }
        return false;
     
    }
   


    /**
     * Applied to every request value placed in the context so the template receives it without
     * markup; for example "O'Hare" becomes "O&#39;Hare" and null stays null.
     */
    private static String escapeHtml(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Sends a "Migrate" command of type "Zone" with empty event data to one runtime module, so the
     * runtime reloads zones after a migration.
     */
    private static void sendMigrationEvent() {
        E911Event zoneDataUpdated =new E911Event();
        String[] destIDs = { "e911.server.e911"};
        Hashtable zoneEvent=new Hashtable();
        zoneDataUpdated.setCommandId("Migrate");
        zoneDataUpdated.setCommandType("Zone");
        zoneDataUpdated.setDestModuleIds(destIDs);
        zoneDataUpdated.setSrcModuleId("e911.servlet.zone");
        zoneDataUpdated.setEventData(zoneEvent);
        _tracer.info("Sending Zone migrate Event to runtime. Event is" + zoneDataUpdated);
    try {
        // sendEvent returns a table from destination module id to a status string.
        Hashtable ht =SystemUpdateManager.getInstance().sendEvent(zoneDataUpdated);

		 String status="";
		 // Stops at the first destination whose status is not "success"; a destination missing
		 // from the table leaves status as "", so the error branch below logs it.
		 for(int j=0; j<destIDs.length; j++) {
			if(ht.containsKey(destIDs[j])) {
				status = (String)ht.get(destIDs[j]);
				_tracer.info(" STATUS FOR " +destIDs[j]+ " IS "+status);
				if(!status.equals("success"))
						break;
			   }
		    }

		if(status.equals("success"))
			_tracer.info("Runtime updated (Migrate - Zone)");
		else
			_tracer.error("Event to runtime failed (Migrate - Zone) :"+status);

        } catch (Exception e) {
                // Send errors are logged and printed but not rethrown, so handle still reloads
                // zone data and renders the page.
                _tracer.error("Failed to update Run time "+e.getMessage());
                e.printStackTrace();
        }
           
    }
     
  
}
