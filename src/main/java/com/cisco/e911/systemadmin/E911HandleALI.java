/*
 * Serves the ALI address configuration page for a zone. view loads the zone's ALI record, local or
 * remote, into the session and fills the template context with lookup lists, the parsed validation
 * file, a fresh anti-forgery token and the host name, then picks the editable or read-only
 * template. handle runs first for form actions: for Save and update it checks the posted token
 * against the one view stored, then packs the form fields into an array of "TAG=value" strings
 * kept in the session under alistring. handle always ends by calling view, so every action
 * re-renders the page and issues a new token that the next submit must carry.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.db.E911Bootstrap;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.UUID;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/**
 * this is the ServletHandler
 */
public class E911HandleALI {

  /**
   * Holds the same "STA" prefix that handle puts before the posted state value; the street name is
   * stored under STN.
   */
  public static final String STREETNAME_TAG_STRING = "STA";
  public static final String CALLER_EXT_TAG_STRING = "CallerExt";
  public static final String CALL_DATE_TAG_STRING = "CallDate";
    //get hold of logger
  private static E911TracerLog _tracer = null;
  /**
   * Resolved against the E911 root in view; the file is read through E911Data and given to the
   * template as validationdata.
   */
  private static final String VALIDATE_FILE = "/nena_msag_records/validate.txt";

  /**
   * gets called for Address Configuration
   */
  public static String view(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session) {
      // Refreshes the shared static logger before first use, since the field starts as null.
      _tracer = E911AdminModel.getTracer();
      boolean viewonly = false;

      // The zone comes from the session, so handle must update selectedzone before it calls view;
      // the new action clears it to an empty string.
      String zoneName = (String) session.getAttribute("selectedzone");
      _tracer.debug("Selected Zone Name is " + zoneName);
      String remoteZone = req.getParameter("remotetrue");
      String validationFname = E911Bootstrap.getE911Root() + VALIDATE_FILE;
      context.put("e911root", E911Bootstrap.getE911Root());

      Vector validationData = new Vector();
      Hashtable tagHash = new Hashtable();
      E911ZoneParams config;

      // A missing remotetrue is turned into "" so the trim check below cannot fail on null; any
      // non-blank value selects the remote branch.
      if (remoteZone == null) {
          remoteZone = "";
      }
      //check zone is remote or local Zone
        if(remoteZone.trim().equals("")){
            //if remoteZone is null then check for viewonly differently
            String view = req.getParameter("view");
            // Only the presence of the view parameter matters, not its value; without it a local
            // zone is editable.
            if(view!=null){
              context.put("viewonly","true");
              viewonly=true;
            } else viewonly=false;

            _tracer.debug("Going to E911AdminModel to  load ALI for " + zoneName);
            // Both loaders leave their result in the session under aliforthiszone, which is read
            // back right after; the remote branch is always read-only.
            E911AdminModel.loadALIForZone(session, zoneName);
            config = (E911ZoneParams) session.getAttribute("aliforthiszone");
         } else{
            //if remoteZone is selected viewonly must be true as its a remote Zone
            viewonly=true;
            context.put("remoteistrue","true");
            _tracer.debug("Going to E911AdminModel to  load ALI for remote zone " + zoneName);
            E911AdminModel.loadRemoteALIForZone(session, zoneName);
            config = (E911ZoneParams) session.getAttribute("aliforthiszone");
        }


      context.put("aliforthiszone", config);
      context.put("New",session.getAttribute("isNew"));
      context.put("typeofserviceptions",E911Defaults._typeofServiceOptions);
      context.put("classofserviceoption",E911Defaults._classofServiceOption);
      // Today's date in the same MMDDYY form that Save uses when the posted extractdate is empty.
      context.put("extractdate",getExtractDate());
      //for rows with more than one entry the first entry is kept in tagHash by row index
      //and removed from the row
      try{
          // If E911Data cannot read the file, the exception is only logged and the page still
          // renders with an empty validationdata and taghash.
          E911Data fileReader = new  E911Data(validationFname);
          validationData =fileReader.getData();
          for(int i=0; i < validationData.size(); i++){
             // A row [A, B, C] at index 2 leaves taghash holding "2" mapped to A, and the row
             // becomes [B, C]; a one-element row keeps its entry and gets no taghash key.
             if(((Vector)validationData.elementAt(i)).size() >1){
                 tagHash.put(i+"",((Vector)validationData.elementAt(i)).firstElement());
                 ((Vector)validationData.elementAt(i)).removeElementAt(0);
             }
       }
      } catch(E911AdminException e){
          _tracer.info("Failed to get data from nena_msag validation file "+e.getMessage());
          _tracer.info(_tracer.getStackTrace(e));
      }
      context.put("taghash",tagHash);
      context.put("validatefilepath",validationFname);
      context.put("validationdata",validationData);
      //put the validationdata in the context and then process it in .wm

      context.put("selectedzone",(String)session.getAttribute("selectedzone"));

      //anti Spoofing code
      UUID uuid = UUID.randomUUID();
      session.setAttribute("tracking_id2", uuid);
      context.put("track_id", uuid);

      if(E911AdminModel.isDefaultZoneConfigured()){
          // A Boolean object is passed in both branches, so the template always gets a true or
          // false value.
          context.put("defaultzoneconfigured",new Boolean(true));
      } else{
          context.put("defaultzoneconfigured",new Boolean(false));
      }
      _tracer.debug("defaultzoneconfigured ="+ E911AdminModel.isDefaultZoneConfigured() );

      //putting the hostname
     try{
         // On lookup failure an empty string is stored instead, so the template variable is still
         // set.
         context.put("filehostname",InetAddress.getLocalHost().getHostName());
      }catch(UnknownHostException exp) {
          _tracer.error(_tracer.getStackTrace(exp));
          _tracer.error("failed to get host name. Will not show Server Name in GUI");
          context.put("filehostname","");
      }


      // Read-only covers both a local zone opened with the view parameter and any remote zone.
      if(viewonly) {
          return "e911viewali.wm";
      }
      else {
          return "e911ali.wm";
      }
  }


  /**
   * handles the save, update, copy and new actions
   */
  public static String handle (WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session) {
      _tracer = E911AdminModel.getTracer();
      // The action name decides every branch below; an action that matches none of them still sets
      // closewindow to "" and re-renders through view.
      String actionName = E911HandleUtil.getActionName(req);
      String zoneName = req.getParameter("zonename");

      _tracer.debug("Action to be performed for ALI" + actionName);
      _tracer.debug("Selected Zone Name is" + zoneName);
       String closeWindow="";

      // A missing zonename becomes ""; a blank one leaves the session's selectedzone unchanged
      // here, so view shows the previously selected zone.
      if (zoneName == null) {
          zoneName = "";
      }
      if(!zoneName.trim().equals("")){
          session.setAttribute("selectedzone",zoneName);
      }

      //preventing hackers from going to self PAGE
      String streetname="",communityname="",customername="",companyid="",customercode="",housenumbersuffix="",exchange="",orderno="",comments="", tarcode="", location = "";

      // Only the two write actions are token-checked; copy and new go straight through.
      if(actionName.equals("Save") || actionName.equals("update")){
        String tracker_ID= null;
        tracker_ID=req.getParameter("track_id");
        UUID uuid = (UUID) session.getAttribute("tracking_id2");
        // A session without a token yields null, which never equals a posted value, so the request
        // is rejected.
        String tracking_id = uuid == null ? null : uuid.toString();
        if(tracker_ID==null || !tracker_ID.equals(tracking_id)){
           _tracer.debug("requesting from external site so its an attack--");
	   // The rejected attempt is written to the audit log as a failure before the error page is
	   // returned; view is not called, so the session keeps its old token.
	   AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION","ALI Address Configuration Page",
		   "SAVE/UPDATE of ALI info is blocked due to security reasons","SAVE/UPDATE",3,"Failure");
           return "error.wm";
        }
        _tracer.debug("It is an safe request..............");
      }


      // Builds the record as 28 TAG=value entries in a fixed order; each named parameter must be
      // present in the request, since its value is trimmed directly.
      if (actionName.equals("Save")) {
               Vector config = new Vector();
               String[] aliString=null;

               config.addElement("HNO="+req.getParameter("housenumber").trim());

               housenumbersuffix = req.getParameter("housenumbersuffix").trim();
               // In free-text fields, double quotes, apostrophes and commas become numeric
               // character references, e.g. O'Neil, Jr -> O&#39;Neil&#44; Jr. "&" itself is not
               // escaped, so an already escaped value passes through unchanged. Coded fields such
               // as PRD or ZIP are only trimmed.
               housenumbersuffix = housenumbersuffix.replaceAll("\"","&#34;").replaceAll("'","&#39;").replaceAll(",","&#44;");
               config.addElement("HNS="+housenumbersuffix);

               streetname = req.getParameter("streetname").trim();
               streetname = streetname.replaceAll("\"","&#34;").replaceAll("'","&#39;").replaceAll(",","&#44;");
               config.addElement("STN="+streetname);

               config.addElement("PRD="+req.getParameter("prefixdirectional").trim());
               config.addElement("STS="+req.getParameter("streetsuffix").trim());
               config.addElement("POS="+req.getParameter("postdirectional").trim());

               communityname = req.getParameter("communityname").trim();
               communityname = communityname.replaceAll("\"","&#34;").replaceAll("'","&#39;").replaceAll(",","&#44;");
               config.addElement("MCN="+communityname);

               config.addElement("STA="+req.getParameter("state").trim());
               config.addElement("NPA="+req.getParameter("mainnpa").trim());

               customername = req.getParameter("customername").trim();
               customername = customername.replaceAll("\"","&#34;").replaceAll("'","&#39;").replaceAll(",","&#44;");
               config.addElement("NAM="+customername);

               config.addElement("CLS="+req.getParameter("classofservice").trim());
               config.addElement("TYS="+req.getParameter("typeofservice").trim());

               exchange = req.getParameter("exchange").trim();
               exchange = exchange.replaceAll("\"","&#34;").replaceAll("'","&#39;").replaceAll(",","&#44;");
               config.addElement("EXC="+exchange);
               config.addElement("MTN="+req.getParameter("maintelephoneno").trim());

               orderno = req.getParameter("orderno").trim();
               orderno = orderno.replaceAll("\"","&#34;").replaceAll("'","&#39;").replaceAll(",","&#44;");
               config.addElement("ORD="+orderno);

               // Save fills an empty extract date with today's date in MMDDYY form; update stores
               // whatever was posted, even an empty value.
               if(req.getParameter("extractdate").trim().equals("")){
                    config.addElement("CPD="+getExtractDate());
               } else config.addElement("CPD="+req.getParameter("extractdate").trim());

               config.addElement("COI="+req.getParameter("countyid").trim());

               companyid = req.getParameter("companyid").trim();
               companyid = companyid.replaceAll("\"","&#34;").replaceAll("'","&#39;").replaceAll(",","&#44;");
               config.addElement("CPF="+companyid);


               config.addElement("ZIP="+req.getParameter("zipcode").trim());
               config.addElement("ZP4="+req.getParameter("zipcodeext").trim());

               customercode = req.getParameter("customercode").trim();
               customercode = customercode.replaceAll("\"","&#34;").replaceAll("'","&#39;").replaceAll(",","&#44;");
               config.addElement("CUS="+customercode);

               comments = req.getParameter("comments").trim();
               comments = comments.replaceAll("\"","&#34;").replaceAll("'","&#39;").replaceAll(",","&#44;");
               config.addElement("CMT="+comments);

                config.addElement("LON="+req.getParameter("longitude").trim());
                config.addElement("LAT="+req.getParameter("latitude").trim());
                config.addElement("ELV="+req.getParameter("elevation").trim());
                tarcode = req.getParameter("tarcode").trim();
                tarcode = tarcode.replaceAll("\"","&#34;").replaceAll("'","&#39;").replaceAll(",","&#44;");
                config.addElement("TAR="+tarcode);
                         //--adding location string
                location =req.getParameter("location").trim();
                location = location.replaceAll("\"","&#34;").replaceAll("'","&#39;").replaceAll(",","&#44;");
                config.addElement("LOC="+location);

               //providerreserved
               config.addElement("RVD="+req.getParameter("providerreserved").trim());
               // Sets selectedzone from the posted zonename even when it is blank, unlike the
               // conditional update at the start of handle.
               session.setAttribute("selectedzone",zoneName);

                // copyInto keeps the vector's order, so the array lists the tags in the order they
                // were added.
                aliString = new String[config.size()];
                config.copyInto(aliString);
                _tracer.debug("Putting ALI Details String into session");
                session.setAttribute("alistring",aliString);

                // loadfromsession marks that the record now lives in the session under alistring;
                // closeWindow reaches the template as closewindow at the end of handle.
                session.setAttribute("loadfromsession","true");
                closeWindow = "true";
      }


       // Builds the same 28 entries in the same order as Save, with the same escaping; the only
       // difference is that CPD is taken from the form with no fallback to today. A change to one
       // branch's field list has to be made in both.
       if (actionName.equals("update")) {

               Vector config = new Vector() ;
               String[] aliString=null;

               config.addElement("HNO="+req.getParameter("housenumber").trim());

              housenumbersuffix = req.getParameter("housenumbersuffix").trim();
              housenumbersuffix = housenumbersuffix.replaceAll("\"","&#34;").replaceAll("'","&#39;").replaceAll(",","&#44;");
              config.addElement("HNS="+housenumbersuffix);

               streetname = req.getParameter("streetname").trim();
               streetname = streetname.replaceAll("\"","&#34;").replaceAll("'","&#39;").replaceAll(",","&#44;");
               config.addElement("STN="+streetname);

               config.addElement("PRD="+req.getParameter("prefixdirectional").trim());
               config.addElement("STS="+req.getParameter("streetsuffix").trim());
               config.addElement("POS="+req.getParameter("postdirectional").trim());

               communityname = req.getParameter("communityname").trim();
               communityname = communityname.replaceAll("\"","&#34;").replaceAll("'","&#39;").replaceAll(",","&#44;");
               config.addElement("MCN="+communityname);

             config.addElement("STA="+req.getParameter("state").trim());
             config.addElement("NPA="+req.getParameter("mainnpa").trim());

               customername = req.getParameter("customername").trim();
               customername = customername.replaceAll("\"","&#34;").replaceAll("'","&#39;").replaceAll(",","&#44;");
               config.addElement("NAM="+customername);

                config.addElement("CLS="+req.getParameter("classofservice").trim());
               config.addElement("TYS="+req.getParameter("typeofservice").trim());

               exchange = req.getParameter("exchange").trim();
               exchange = exchange.replaceAll("\"","&#34;").replaceAll("'","&#39;").replaceAll(",","&#44;");
               config.addElement("EXC="+exchange);

                config.addElement("MTN="+req.getParameter("maintelephoneno").trim());

               orderno = req.getParameter("orderno").trim();
               orderno = orderno.replaceAll("\"","&#34;").replaceAll("'","&#39;").replaceAll(",","&#44;");
               config.addElement("ORD="+orderno);
               // An empty extractdate is stored here as an empty CPD value.
               config.addElement("CPD="+req.getParameter("extractdate").trim());

               config.addElement("COI="+req.getParameter("countyid").trim());

               companyid = req.getParameter("companyid").trim();
               companyid = companyid.replaceAll("\"","&#34;").replaceAll("'","&#39;").replaceAll(",","&#44;");
               config.addElement("CPF="+companyid);


               config.addElement("ZIP="+req.getParameter("zipcode").trim());
               config.addElement("ZP4="+req.getParameter("zipcodeext").trim());

               customercode = req.getParameter("customercode").trim();
               customercode = customercode.replaceAll("\"","&#34;").replaceAll("'","&#39;").replaceAll(",","&#44;");
               config.addElement("CUS="+customercode);

               comments = req.getParameter("comments").trim();
                comments = comments.replaceAll("\"","&#34;").replaceAll("'","&#39;").replaceAll(",","&#44;");
              config.addElement("CMT="+comments);

               config.addElement("LON="+req.getParameter("longitude").trim());
               config.addElement("LAT="+req.getParameter("latitude").trim());
               config.addElement("ELV="+req.getParameter("elevation").trim());
               tarcode = req.getParameter("tarcode").trim();
               tarcode = tarcode.replaceAll("\"","&#34;").replaceAll("'","&#39;").replaceAll(",","&#44;");
               config.addElement("TAR="+tarcode);
               //--adding location string
               location = req.getParameter("location").trim();
               location = location.replaceAll("\"","&#34;").replaceAll("'","&#39;").replaceAll(",","&#44;");
               config.addElement("LOC="+location);

               //providerreserved
               config.addElement("RVD="+req.getParameter("providerreserved").trim());
           session.setAttribute("selectedzone",zoneName);
           aliString = new String[config.size()];
               config.copyInto(aliString);
               _tracer.debug("Putting ALI Details String into session");
               session.setAttribute("alistring",aliString);

               session.setAttribute("loadfromsession","true");
                closeWindow = "true";
                // closewindow is put again after the branches with the same value.
                context.put("closewindow",closeWindow);
       }


      // copy only sets a flag for the template; view still loads the selected zone's record as
      // usual.
      if(actionName.equals("copy")) {
        context.put("copy","true");
      }

       if(actionName.equals("new")) {
        // Clearing selectedzone makes view load the ALI for an empty zone name.
        session.setAttribute("selectedzone","");
      }

      context.put("closewindow",closeWindow);

      // Always re-renders, which also replaces the tracking token in the session.
      return view( context, req, res, session);
  }

  /**
   * returns the current date in MMDDYY format
   */

   public static String getExtractDate(){
  // Builds the current date from Calendar fields rather than a date formatter.
  Date d = new Date();
  Calendar cal = Calendar.getInstance();
  cal.setTime( d );


  int year=cal.get(Calendar.YEAR);
  // Calendar.MONTH is zero-based, hence the +1.
  int month=cal.get(Calendar.MONTH) + 1;
  int date=cal.get(Calendar.DATE);
  String dString = new String();
  String mString = new String();
   String yString =year+"";
   // Month and day are padded to two digits, e.g. month 3 and day 5 give "03" and "05".
   if(date<10)
     dString="0"+date;
   else
      dString= ""+date;

  if(month<10)
     mString="0"+month;
  else
      mString=""+month;

  // Only the last two digits of the year are kept, so the result is always six characters: month,
  // day, year.
  return (mString+dString+yString.substring(2,yString.length()));
}
}
