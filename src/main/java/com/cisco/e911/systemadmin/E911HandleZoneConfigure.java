/*
 * Renders the zone configuration page for a WebMacro servlet. handle() processes a submitted
 * action and then renders through view(), which fills the template context from session data and
 * returns a template name. handle() first asks the zone manager for the zone's ERL type and passes
 * "Off-Premises ERL" and "Intrado ERL" zones to a separate handler. For Insert and update,
 * handle() checks the tracking UUID that view() stored in the session and put on the page, then
 * validates route patterns and ANIs. It then either saves through E911AdminModel or returns to
 * view() with the validation results. The session attributes "zone", "selectedzone",
 * "loadfromsession", "loadzonefromsession" and "validationfailed" carry state between the two
 * methods and across requests.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.db.E911ServerGroupParameters;
import com.cisco.e911.db.E911ZoneManager;
import com.cisco.e911.systemadmin.intrado.E911HandleIntradoZoneConfigure;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

import java.util.Hashtable;
import java.util.UUID;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class E911HandleZoneConfigure {
    /**
     * Shared by all calls of both methods; each method reassigns it from
     * E911AdminModel.getTracer() before its first log call.
     */
    private static E911TracerLog _tracer = null;

    public E911HandleZoneConfigure(){}

    //READ THE FORM FROM THE DB AND GIVE IT TO CLIENT.
    public static String view(WebContext context, HttpServletRequest req, HttpServletResponse res,HttpSession se)
    {
        // view() reads and presents only: it picks the local or remote branch from the remotezone
        // parameter, has E911AdminModel load zone data into the session, copies that data into the
        // context, and returns nozone.wm, e911viewzoneconfig.wm or e911zoneconfigure.wm.
        _tracer = E911AdminModel.getTracer();

        // A missing remotezone parameter becomes "" below, so the trim() that follows cannot fail,
        // and a blank value means a local zone.
        String remoteZone = new String();
        remoteZone = req.getParameter("remotezone");

        boolean viewonly=false;

        Boolean zoneDeleteStatus = new Boolean(false);

        // handle() stores "selectedzone" only when the form sent a non-blank name, so this can be
        // the zone chosen in an earlier request.
        String zoneName =(String)se.getAttribute("selectedzone");

        _tracer.debug("Selected zoneName is " + zoneName);
        if(remoteZone == null)
        {
            remoteZone="";
        }

        if(remoteZone.trim().equals("")){//Local Zone Request
            // Any value of the view parameter, even an empty one, selects read-only mode; only its
            // absence gives the editable template.
            String view = req.getParameter("view");
            if(view!=null)
            {
                context.put("viewonly","true");
                viewonly=true;
            }
            else{
                viewonly=false;
            }


            _tracer.debug("Going to Admin Model for loading Zone Data");
            // Zone data travels through the session rather than through return values: each load
            // call fills attributes that the next lines read back, so the calls must stay in this
            // order.
            E911AdminModel.loadZoneData(se);
            E911ZoneParams config = (E911ZoneParams)se.getAttribute("zone");
            _tracer.debug("Going to Admin Model for loading ALI Data");
            E911AdminModel.loadALIForZone(se,zoneName);
            E911ZoneParams zp = (E911ZoneParams)se.getAttribute("aliforthiszone");
            context.put("aliforthiszone",zp);
            // Local zones hold ANI and security settings as String arrays, while the remote branch
            // gets single strings and converts them with ";" as the separator.
            Vector aniVList = E911HandleUtil.convertStringArraytoVector(config.aniSettings);
            Vector securityVList = E911HandleUtil.convertStringArraytoVector(config.securitySettings);

            context.put("ani",aniVList);
            context.put("inhouse",securityVList);
            context.put("zone",config);
            context.put("allsecurityids",se.getAttribute("e911security"));

            Vector providers = (Vector)se.getAttribute("e911provider");
            // Each provider name maps to itself, and an extra "-No Providers-" key maps to an
            // empty string; a Hashtable keeps no order, so the template does not see the Vector's
            // order.
            Hashtable h = new Hashtable();
            for(int i=0;i<providers.size();i++)
            {
                h.put(providers.elementAt(i),providers.elementAt(i));
            }
            h.put("-No Providers-","");
            context.put("serviceproviders",h);
        }
        else//Remote Zone Request
        {
            // Remote zones always render read-only; with no selected zone, nothing is loaded and
            // only the shared entries below reach the context.
            context.put("remoteistrue","true");
            viewonly=true;
            if(zoneName !=null && !zoneName.trim().equals(""))
            {
                _tracer.debug("Going to Admin Model for loading Remote Zone Data");
                E911AdminModel.loadRemoteZoneData(se,zoneName);
                E911ZoneParams config = (E911ZoneParams)se.getAttribute("zone");

                String ani = config.aniString;
                Vector aniList = E911HandleUtil.convertStringtoVector(ani,";");
                String security = config.securityString;
                Vector securityList = E911HandleUtil.convertStringtoVector(security,";");

                context.put("ani",aniList);
                context.put("inhouse",securityList);
                context.put("zone",config);
                // A remote zone gets an empty list of all security ids.
                context.put("allsecurityids",new Vector());
                Vector providers = (Vector)se.getAttribute("e911provider");
                Hashtable h = new Hashtable();

                for(int i=0;i<providers.size();i++)
                {
                    h.put(providers.elementAt(i),providers.elementAt(i));
                }
                h.put("-No Providers-","");
                context.put("serviceproviders",h);
            }
        }

        Vector e911Zones = (Vector)se.getAttribute("e911zones");
        context.put("e911zonelist",e911Zones);
        context.put("new",(Boolean)se.getAttribute("isnew"));
        context.put("selectedzone",(String)se.getAttribute("selectedzone"));


        // Without the attribute, the status stays false and the form is shown.
        if (se.getAttribute("zonedeletestatus") != null)
            zoneDeleteStatus = (Boolean)se.getAttribute("zonedeletestatus");

        context.put("zonedeletestatus", zoneDeleteStatus);
        // A fresh UUID replaces "tracking_id1" on every render, so only the track_id from the most
        // recently rendered form passes the check in handle(); a page rendered earlier in the same
        // session then fails it.
        UUID uuid = UUID.randomUUID();
        se.setAttribute("tracking_id1",uuid);

        context.put("track_id",uuid);

        // A deleted zone shows nozone.wm, unless handle() saved an insert in this request.
        if (zoneDeleteStatus.booleanValue()  && req.getAttribute("zoneinsertsaved") == null)
        {
            return "nozone.wm";
        }

        // Reset the session attribute 'loadzonefromsession'
        se.setAttribute("loadzonefromsession","");

        // Only handle() sets "validationfailed" to "true" (ANI duplicates), and view() never
        // clears it; it is reset when a save succeeds or on the "new" action.
        String validationResult = (String) se.getAttribute("validationfailed");
        if (validationResult == null)
        {
            _tracer.info("validationResult is NULL...");
            validationResult = "";
        }

        _tracer.debug("Validation result is : " + validationResult);
        if(!validationResult.equals(""))
            se.setAttribute("loadfromsession", "true");
        else
            se.setAttribute("loadfromsession", "");

        // Show the zone's time zone, or the not-selected placeholder
        E911ZoneParams params = (se != null ? (E911ZoneParams)se.getAttribute("zone") : null);
        // A missing or empty time zone shows the same "---Not Selected---" string that handle()
        // records as the old time zone on update.
        if ((params == null || params.timeZone == null || params.timeZone.isEmpty()))
        {
			_tracer.debug("Selected time zone : ---Not Selected---");
            context.put("selectedtimezone", "---Not Selected---");
        }
        else
        {
            _tracer.debug("Selected time zone : " + params.timeZone);
            context.put("selectedtimezone", params.timeZone);
        }
        // The read-only template is chosen for remote zones and for requests that carry a view
        // parameter.
        context.put("timezonelist",E911AdminModel.getTimeZones());
        if(viewonly)
            return "e911viewzoneconfig.wm";
        else
            return "e911zoneconfigure.wm";
    }


    public static String handle(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession se)
    {
        // The steps run in this order: ERL-type dispatch, session bookkeeping, token check, then
        // the action branch. Every path that does not return early ends in view(), so the page is
        // rebuilt after each action.
        _tracer = E911AdminModel.getTracer();

        //Read the pagename to know what function to carry out...
        String actionName = E911HandleUtil.getActionName(req);
        //Read the selectedzone from the HTML form.
        String zoneName = req.getParameter("selectedzone");
        String closeInsertWindow="";
        String closeUpdateWindow="";
        boolean cpmnflag=false;
        Hashtable result = null;
        Hashtable dupRpinZone = null;

        _tracer.debug("Action Name for Zone Config is" + actionName);
        _tracer.debug("Selected Zone Name is" + zoneName);

        String erlType ="";
        try
        {
            // If the lookup throws, erlType stays "" and the zone is handled as a conventional
            // one.
            erlType = E911ZoneManager.instance().getERLType(zoneName);
            _tracer.info("Inside E911HandleZoneConfigure.handle, erlType -->" + erlType);
        }
        catch(E911AdminException e)
        {
            _tracer.error("Error in fetching zonetype");
            e.printStackTrace();
        }
        if(erlType.trim().equalsIgnoreCase("Off-Premises ERL") || erlType.trim().equalsIgnoreCase("Intrado ERL"))
        {
            _tracer.info("ERL type not conventional hence redirecting");
            return E911HandleIntradoZoneConfigure.handle(context, req , res , se);
        }

        E911ZoneParams zoneData= new E911ZoneParams();

        _tracer.debug("Action Name is (Inside E911HandleZoneConfigure.handle())" + actionName);
        _tracer.debug("Selected Zone Name is (Inside E911HandleZoneConfigure.handle()) " + zoneName);

        //To get Last info
        String last = (String)se.getAttribute("last1");
        String curPage = (String)se.getAttribute("currentpage");
        String servergroupno = (String)se.getAttribute("servergroupno");

        context.put("last",last);
        context.put("currentpage",curPage);
        // Appending "" turns a missing attribute into the text "null" rather than a null value.
        context.put("servergroupno",servergroupno + "");
        context.put("oldActionName", "");

        if(zoneName == null)
        {
            zoneName = "";
        }
        // A blank name leaves the previously selected zone in the session.
        if(!zoneName.trim().equals(""))
        {
            //Put the selectedzone into session.
            se.setAttribute("selectedzone",zoneName);
        }

        try
        {
            // If reading the flag fails, cpmnflag stays false, so route-pattern duplicates still
            // block saving.
            cpmnflag=E911ServerGroupParameters.instance().getCpmnEnable();
        }
        catch(E911AdminException ex)
        {
            _tracer.info("Failed to CPMN Flag:"+ ex.getMessage());
        }
        // The token check runs before any session or database change. It needs view() to have run
        // in this session to store "tracking_id1"; without it the request is refused.
        if(actionName.equals("Insert")||actionName.equals("update"))
        {
            String tracker_ID = null;
            tracker_ID = req.getParameter("track_id");
            UUID uuid = (UUID)se.getAttribute("tracking_id1");
            String tracking_id = (uuid == null) ? null : uuid.toString();
            // A missing track_id parameter, or no token in the session (tracking_id null), both
            // fail, because equals never matches null.
            if(tracker_ID == null || !tracker_ID.equals(tracking_id)){
                _tracer.debug("requesting from external site so its an attack--");
                AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION", "Zone Configuration Page",
                        "Insert/Update of Zone is blocked due to security reasons", "INSERT/UPDATE"
                        , 3, "Failure");
                return "error.wm";
            }else
            {
                _tracer.debug("It is an safe request..............");
            }
        }

        if(actionName.equals("Insert"))//This is submitted for inserting values.
        {
            context.put("oldActionName", "Insert");

            // The form must send zonename and zonenotes; calling trim() on a missing parameter
            // throws NullPointerException.
            zoneData.zoneName=req.getParameter("zonename").trim();
            zoneData.zoneNotes=req.getParameter("zonenotes").trim();

            _tracer.debug("testERL value is " + req.getParameter("testerl"));
            if(req.getParameter("testerl") !=null){
                zoneData.testERL=true;
            }
            // With nothing selected, aniSettings and securitySettings keep the defaults of a new
            // E911ZoneParams.
            if(req.getParameterValues("routepatternaniforzone")!=null)
                zoneData.aniSettings=req.getParameterValues("routepatternaniforzone");
            if(req.getParameterValues("configuredsecurityid")!=null)
                zoneData.securitySettings=req.getParameterValues("configuredsecurityid");


            String timezone = req.getParameter("timezone");
            _tracer.debug("Time Zone is : " + timezone);
            zoneData.timeZone = timezone;

            // Both checks return Hashtables whose "ANI", "RP" and "RPinZone" keys are non-null
            // only when a duplicate was found.
            result = E911AdminModel.checkForDuplicateRPsorANIs(zoneData.aniSettings ,  zoneData.zoneName);

            dupRpinZone = E911AdminModel.checkForDupRpInZone(zoneData.aniSettings ,  zoneData.zoneName);
            // to store the values in session.
            se.setAttribute("zone",zoneData);
            se.setAttribute("selectedzone",req.getParameter("zonename").trim());

            // Duplicate ANIs always block the insert, while duplicate route patterns block it only
            // when cpmnflag is false. With CPMN enabled and only an RP duplicate, the zone is
            // saved.
            if(result.get("ANI")!=null)
            {
                _tracer.info("Validation Result " + result);
                se.setAttribute("loadzonefromsession","true");
                se.setAttribute("loadfromsession", "true");
                context.put("rpanivalidationresult",result);
                context.put("validationfail","true");
                // This overwrites the trimmed zonename stored above with the request's
                // selectedzone parameter, which the route-pattern branch below does not do.
                se.setAttribute("selectedzone",zoneName);
                se.setAttribute("validationfailed", "true");
                return view(context, req, res, se);
            }
            //If validation for ani and Rp fails,it is notified to jsp page
            else if((result.get("RP")!=null || dupRpinZone.get("RPinZone")!=null)  && !cpmnflag)
            {
                _tracer.info("Validation Result  " + result);
                se.setAttribute("loadzonefromsession","true");
                se.setAttribute("loadfromsession", "true");
                context.put("validationfail","true");
                context.put("rpanivalidationresult",result);
                context.put("dupRpinZone",dupRpinZone);
                context.put("cpmnflag","false");
                return view(context,req,res,se);
            }
            _tracer.debug("Going to AdminModel for saving zone Data");
            // After the save, the flags are cleared and the zone list is reloaded. The
            // "zoneinsertsaved" request attribute lets view() show the form even if
            // "zonedeletestatus" is true.
            E911AdminModel.saveZoneData(se);
            se.setAttribute("loadfromsession", "");
            se.setAttribute("loadzonefromsession","");
            se.setAttribute("validationfailed", "");
            E911AdminModel.loadInitZoneDatawithoutRefresh(se);
            closeInsertWindow="true";
            req.setAttribute("zoneinsertsaved", Boolean.TRUE);
        }

        if(actionName.equals("update")){//This is submitted for updating values.
            context.put("oldActionName", "update");

            // Both "oldaliforthiszone" and "firstzonedata" must already be in the session, since
            // both are dereferenced. zp is changed in place, so the "oldaliforthiszone" object
            // changes as well before it is also stored as "oldzoneparams".
            E911ZoneParams zp = (E911ZoneParams) se.getAttribute("oldaliforthiszone");
            E911ZoneParams ZoneConfig = (E911ZoneParams) se.getAttribute("firstzonedata");
            _tracer.debug("firstzonedata" + ZoneConfig.zoneNotes);

            zp.zoneNotes = ZoneConfig.zoneNotes;
            if(ZoneConfig.timeZone == null)
                zp.timeZone = "---Not Selected---";
            else
                zp.timeZone = ZoneConfig.timeZone;
            zp.aniSettings = ZoneConfig.aniSettings;
            zp.securitySettings = ZoneConfig.securitySettings;
            zp.testERL = ZoneConfig.testERL;
            _tracer.debug("testERL value is " + req.getParameter("testerl"));
            // The testerl flag goes to the new zoneData, while zp keeps the earlier value from
            // firstzonedata.
            if(req.getParameter("testerl") !=null){
                zoneData.testERL = true;
            }
            _tracer.debug("Putting Old params into session" + zp.databaseProvider+zp.zoneNotes);
            se.setAttribute("oldzoneparams",zp);

            zoneData.zoneName=req.getParameter("zonename").trim();
            zoneData.zoneNotes=req.getParameter("zonenotes").trim();
            if(req.getParameterValues("routepatternaniforzone")!=null)
                zoneData.aniSettings=req.getParameterValues("routepatternaniforzone");
            if(req.getParameterValues("configuredsecurityid")!=null)
                zoneData.securitySettings=req.getParameterValues("configuredsecurityid");


            String timezone = req.getParameter("timezone");
            _tracer.debug("Time Zone is : " + timezone);
            zoneData.timeZone = timezone;
            se.setAttribute("zone",zoneData);

            result = E911AdminModel.checkForDuplicateRPsorANIs(zoneData.aniSettings ,  zoneData.zoneName);
            dupRpinZone = E911AdminModel.checkForDupRpInZone(zoneData.aniSettings,zoneData.zoneName);

            // Same rules as Insert, but this branch puts no "validationfail" entry into the
            // context.
            if(result.get("ANI")!=null)
            {
                _tracer.info("Validation Result(in Update) " + result);
                se.setAttribute("loadzonefromsession","true");
                se.setAttribute("loadfromsession", "true");
                context.put("rpanivalidationresult",result);
                se.setAttribute("selectedzone",zoneName);
                se.setAttribute("validationfailed", "true");
                return view(context, req, res, se);
            }
            //If validation for ani and Rp fails,it is notified to jsp page
            else if((result.get("RP")!=null || dupRpinZone.get("RPinZone")!=null) && !cpmnflag)
            {
                _tracer.info("Validation Result(in update)  " + result);
                se.setAttribute("loadzonefromsession","true");
                se.setAttribute("loadfromsession", "true");
                context.put("rpanivalidationresult",result);
                context.put("dupRpinZone",dupRpinZone);
                context.put("cpmnflag","false");
                return view(context,req,res,se);
            }

            _tracer.debug("Going to AdminModel for Updating zone Data");
            // Unlike Insert, this does not reload the zone list and does not mark the request.
            E911AdminModel.updateZoneData(se);
            closeUpdateWindow="true";
            se.setAttribute("loadfromsession", "");
            se.setAttribute("loadzonefromsession","");
            se.setAttribute("validationfailed", "");
        }

        // copy only flags the context; view() renders as usual.
        if(actionName.equals("copy")){//This is requested to copy a zone.
            context.put("copy","true");
        }
        // Clearing these lets view() start with no selected zone and no reload-from-session flags.
        if(actionName.equals("new")){//This is requested for adding new configured destination.
            se.setAttribute("loadzonefromsession","");
            se.setAttribute("loadfromsession", "");
            se.setAttribute("selectedzone","");
            se.setAttribute("validationfailed","");
        }
        // Each flag is "true" only after a successful save of that kind in this request, otherwise
        // "".
        context.put("closeinsertwindow",closeInsertWindow);
        context.put("closeupdatewindow",closeUpdateWindow);
        return view(context,req,res,se);


    }
}
