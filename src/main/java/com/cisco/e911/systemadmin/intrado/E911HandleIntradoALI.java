/*
 * Serves the ALI configuration pages for a zone. view fills a WebMacro context and picks a
 * template, and handle routes each posted action and then renders through view. Save and update
 * accept the form only when the posted track_id equals the UUID that view last stored in the
 * session; they then store the form under the session key alistring as an array of TAG=value
 * strings. The two MSAG actions run on a fresh instance per request: each builds a VUI request
 * from form fields, sends it through getVUIResponse, parses the reply, maps every outcome or
 * exception to a status key and calls view again.
 */
package com.cisco.e911.systemadmin.intrado;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.db.E911Bootstrap;
import com.cisco.e911.offpremises.CERHandleOffpremisesLocationEdit;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.systemadmin.E911Data;
import com.cisco.e911.systemadmin.E911Defaults;
import com.cisco.e911.systemadmin.E911HandleUtil;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.e911.vui.ALIDefaultValuesManager;
import com.cisco.e911.vui.connectivity.VUIConnectException;
import com.cisco.e911.vui.connectivity.VUIConnection;
import com.cisco.e911.vui.connectivity.VUIConnectionParams;
import com.cisco.e911.vui.messages.InvalidVUIMessageException;
import com.cisco.e911.vui.messages.requests.MSAGPreValidationRequest;
import com.cisco.e911.vui.messages.requests.MSAGQueryRequest;
import com.cisco.e911.vui.messages.responses.ErrorResponseException;
import com.cisco.e911.vui.messages.responses.MSAGPreValidationResponse;
import com.cisco.e911.vui.messages.responses.MSAGQueryResponse;
import com.cisco.e911.vui.tags.InvalidVUITagException;

import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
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
import org.xml.sax.SAXException;

/**
 * Handles the servlet requests of the Intrado ALI configuration pages.
 * 
 */
public class E911HandleIntradoALI {
  
  
  public static final String STREETNAME_TAG_STRING = "STA";
  public static final String CALLER_EXT_TAG_STRING = "CallerExt";
  public static final String CALL_DATE_TAG_STRING = "CallDate";
  
  /**
   * Shared by every static and instance method here. view and handle reassign it from
   * E911AdminModel.getTracer() on each call, so it follows whatever tracer the model currently
   * returns.
   */
  private static E911TracerLog _tracer = E911AdminModel.getTracer();
  /**
   * Relative path that view appends to E911Bootstrap.getE911Root() to find the validation file;
   * that file's rows feed the taghash and validationdata context entries.
   */
  private static final String VALIDATE_FILE =
      "/nena_msag_records/validate.txt";
  
  /**
   * Record limit sent with each MSAG query. It starts at 1 and is overwritten from the
   * msagqueryrecordcount parameter, which also falls back to 1 when blank.
   */
  private int _MSAGQUERY_RECLIMIT = 1;
  /**
   * Used twice per query: as the query id inside the request and as the user cookie value on the
   * connection.
   */
  private static final String _MSAGQUERY_ID = "CISCO-MSAGQUERY";
  /**
   * Per-instance copies of the MSAG query fields, filled by resetMSAGQueryFields. handle creates a
   * new instance for each request, so an optional field missing from the form stays as the empty
   * string.
   */
  private String _SAVED_HNO = "";
  private String _SAVED_PRD = "";
  private String _SAVED_POD = "";
  private String _SAVED_STS = "";
  private String _SAVED_STN = "";
  private String _SAVED_MCN = "";
  private String _SAVED_STA = "";

  
  
  /**
   * This will fetch the data from the model and will load the ali for the selected zone
   */
  public static String view(WebContext context, HttpServletRequest req,
      HttpServletResponse res, HttpSession session) {
    // Returns a template name. Every MSAG, save and action path in this class ends by calling
    // this, so the context entries set below reach the rendered page unless the off-premises
    // branch returns first.
    _tracer = E911AdminModel.getTracer();
    boolean viewonly = false;
    // When the session attribute fromOffpremises trims to true, the whole request goes to
    // CERHandleOffpremisesLocationEdit.view and none of the ALI context below is filled.
    String fromOffpremises = (String) session.getAttribute("fromOffpremises");
    _tracer.info("fromOffpremises - " + fromOffpremises);
    if(fromOffpremises!="" && fromOffpremises!=null && fromOffpremises.trim().equals("true")){
    	return CERHandleOffpremisesLocationEdit.view(context, req, res, session);
    }
    String zoneName = (String) session.getAttribute("selectedzone");
    _tracer.debug("Selected Zone Name is " + zoneName);
    // A non-blank remotetrue parameter selects the remote branch, which always renders read-only.
    // Null is turned into the empty string so the trim check below cannot throw.
    String remoteZone = req.getParameter("remotetrue");
    String validationFname = E911Bootstrap.getE911Root() + VALIDATE_FILE;
    context.put("e911root", E911Bootstrap.getE911Root());
    Vector validationData = new Vector();
    Hashtable tagHash = new Hashtable();
    if (remoteZone == null) {
      remoteZone = "";
    }
    IntradoZoneParams config;
       
    if (remoteZone.trim().equals("")) {
      // Any view parameter, even an empty one, makes the local page read-only; only its presence
      // is tested.
      String view = req.getParameter("view");
        if (view != null) {
          context.put("viewonly", "true");
          viewonly = true;
        }
        else {
           viewonly = false;
        }
        //If we need to Attach the ALI to a new zone then zoneName will be
        //null

        _tracer.debug("Going to E911AdminModel to  load ALI for " + zoneName);

        // loadALIForIntradoZone leaves its result in the session under aliforthiszone, which the
        // next line reads back. A null or blank zone name is the case of attaching ALI to a new
        // zone.
        E911AdminModel.loadALIForIntradoZone(session, zoneName);
        config = (IntradoZoneParams) session.getAttribute("aliforthiszone");
        ALIDefaultValuesManager alimgr = null;
        try {
          alimgr = ALIDefaultValuesManager.instance();
          // Defaults are offered only for a null or blank zone name, which is how the new action
          // arrives here after clearing selectedzone. If reading them fails, the error is logged
          // and the page renders without the default_ entries.
          if (zoneName == null || zoneName.trim().equalsIgnoreCase("")) {
            context.put("default_cpf", alimgr.getDefaultCPF());
            context.put("default_nam", alimgr.getDefaultNAM());
            context.put("default_tys", alimgr.getDefaultTYS());
            context.put("default_cls", alimgr.getDefaultCLS());
          }
        
        } catch (E911AdminException ex) {
          _tracer.info("Failed to read System Parameters in database for default ALI values");
          _tracer.error(ex.getMessage());
          _tracer.debug(_tracer.getStackTrace(ex));
        }
    }
    else {
      viewonly = true;
    
      context.put("remoteistrue", "true");
      _tracer.debug("Going to E911AdminModel to  load ALI for remote zone " + zoneName);
      // The remote load writes to the same aliforthiszone session key, so the rest of the method
      // treats both branches alike.
      E911AdminModel.loadRemoteIntradoALIForZone(session, zoneName);
      config = (IntradoZoneParams) session.getAttribute("aliforthiszone");
    }
    
    context.put("aliforthiszone", config);
    context.put("New", session.getAttribute("isNew"));
    // The type-of-service and class-of-service option lists come from E911Defaults; they are
    // placed in the context for both local and remote zones.
    context.put("type", E911Defaults._typeofServiceOptionsIntrado);
    context.put("classofserviceoption",
        E911Defaults._classofServiceOptionsIntrado);
    // Today's date as an MMDDYY string from getExtractDate, offered to the page as the extract
    // date.
    context.put("extractdate", getExtractDate());
    try{
        // Each row of the validation file is a Vector. A row with more than one element gives its
        // first element to tagHash, keyed by the row index as a string, and keeps only the rest.
        // For example, row 2 holding [T, a, b] yields tagHash entry "2" -> T and becomes [a, b]. A
        // one-element row stays whole and gets no tag. If reading fails, the empty Vector and
        // Hashtable still go into the context.
        E911Data fileReader = new E911Data(validationFname);
        validationData = fileReader.getData();
        for(int i=0;i<validationData.size();i++){
          if(((Vector)validationData.elementAt(i)).size()>1){
           tagHash.put(i+"",((Vector) validationData.elementAt(i)).firstElement());
           ((Vector) validationData.elementAt(i)).removeElementAt(0);
          }
        }
    }
    catch(E911AdminException e){
        _tracer.info("Failed to get data from nena_msag validation file "+e.getMessage());
        _tracer.info(_tracer.getStackTrace(e));
    }
    //Place taghash into context
    context.put("taghash",tagHash);
    //Place validatefilepath into context
    context.put("validatefilepath",validationFname);
    //Place validationdata into context
    context.put("validationdata",validationData);
    
    // Read from the session again here, so after handle's new action the template sees an empty
    // selected zone.
    context.put("selectedzone",(String)session.getAttribute("selectedzone"));
    //--------tracker code starts here--
    //generate and set tracking_id
    UUID uuid = UUID.randomUUID();
    session.setAttribute("tracking_id1", uuid);
    context.put("track_id", uuid);
        
    // The template always receives a Boolean object under defaultzoneconfigured, true or false,
    // never a missing key.
    if(E911AdminModel.isDefaultZoneConfigured()){
      context.put("defaultzoneconfigured",new Boolean(true));
    }
    else{
      context.put("defaultzoneconfigured", new Boolean(false));
    }
    _tracer.debug("defaultzoneconfigured ="+E911AdminModel.isDefaultZoneConfigured());
    
    try{
      // The local host name is shown as the server name. If it cannot be resolved, the key is set
      // to the empty string so the template still finds it.
      context.put("filehostname", InetAddress.getLocalHost().getHostName());
    } 
    catch(UnknownHostException exp){
      _tracer.error(_tracer.getStackTrace(exp));
      _tracer.error("failed to get host name. Will not show Server Name in GUI");
      context.put("filehostname", "");
    }
    //-----tracker code ends here---------------
    if (viewonly) {
      return "intradoviewali.wm";
    }
    else {
      return "intradoali.wm";
    }
  }
  
  
  
  /**
   * 
   * Handles the actions that take place on the Intrado ALI pages.
   */
  public static String handle(WebContext context, HttpServletRequest req,
      HttpServletResponse res, HttpSession session) {
    // Entry point for posted actions. It records a non-blank zonename in the session, then either
    // sends an MSAG action to a new instance or applies Save, update, copy or new, and finally
    // re-renders through view.
    _tracer = E911AdminModel.getTracer();
    String actionName = E911HandleUtil.getActionName(req);
    String zoneName = req.getParameter("zonename");
    _tracer.debug("Action to be performed for ALI" + actionName);
    _tracer.debug("Selected Zone Name is" + zoneName);
    String closeWindow = "";
    // Starts as false for every action; only the full success path of handleMSAGQuery sets it to
    // true before view renders.
    context.put("displayqueryresults", "false");
    // A new instance per request keeps the _SAVED fields and record limit of one request apart
    // from those of another.
    E911HandleIntradoALI intradoAli = new E911HandleIntradoALI();
    if (zoneName == null) {
      zoneName = "";
    }
    // A blank zonename leaves the session's selectedzone unchanged, so view reloads the zone
    // already selected.
    if (!zoneName.trim().equals("")) {
      session.setAttribute("selectedzone", zoneName);
    }

    // Both MSAG actions return directly and skip the Save, update, copy and new handling below.
    if (actionName.equals("msag_prevalidate")) {
      return intradoAli.handleMSAGValidate(context, req, res, session);
    }
    
    if (actionName.equals("msag_query")) {
      return intradoAli.handleMSAGQuery(context, req, res, session);
    }
        
    String streetname = "";
    String communityname = "";
    String customername = "";
    String companyid = "";
    String customercode = "";
    String housenumbersuffix = "";
    String exchange = "";
    String orderno = "";
    String comments = "";
    String tarcode = "";
    String location = "";

    // Save and update follow the same sequence: check the token, read every form field, store the
    // array in the session and mark the window to close.
    if (actionName.equals("Save")) {
      Vector config = new Vector();
      String[] aliString = null;
      String tracker_ID = null;
      tracker_ID = req.getParameter("track_id");
      // The posted token is compared as text with the UUID that view stored. With no UUID in the
      // session the comparison value is null, so every request then fails the check.
      UUID uuid = (UUID) session.getAttribute("tracking_id1");
      String tracking_id = (uuid == null) ? null : uuid.toString();
            
      // On a mismatch, a failure audit entry is written and error.wm is returned; the session's
      // ALI data is left untouched.
      if ((tracker_ID == null) || (!tracker_ID.equals(tracking_id))) {
      	_tracer.debug("requesting from external site so its an attack--");
      	AuditLogAgentClient.setAuditMessage(
    		  "CER ADMINISTRATION", "ALI Configuration Page",
              "Saving ALI Settings is blocked due to security reasons",
              "SAVE", 3, 
              "Failure");
        return "error.wm";
      }
      else{
    	_tracer.debug("It is an safe request..............");
        // Every listed form parameter must be present, because trim is called on each getParameter
        // result and a missing one throws NullPointerException. Values are added as TAG=value
        // strings in this fixed order, and the stored array keeps that order.
        config.addElement("HNO=" + req.getParameter("housenumber").trim());
        housenumbersuffix = req.getParameter("housenumbersuffix").trim();
        config.addElement("HNS=" + housenumbersuffix);
        config.addElement("PRD=" + req.getParameter("prefixdirectional").trim());
        streetname = req.getParameter("streetname").trim();
        config.addElement("STN=" + streetname);
        config.addElement("PRD=" + req.getParameter("prefixdirectional").trim());
        config.addElement("STS=" + req.getParameter("streetsuffix").trim());
        config.addElement("POS=" + req.getParameter("postdirectional").trim());
        communityname = req.getParameter("communityname").trim();
        config.addElement("MCN=" + communityname);
        // The state value is the only one upper-cased before it is stored.
        config.addElement("STA="
          + req.getParameter("state").toUpperCase().trim());
        config.addElement("NPA=" + req.getParameter("mainnpa").trim());
        customername = req.getParameter("customername").trim();
        config.addElement("NAM=" + customername);
        config.addElement("CLS=" + req.getParameter("classofservice").trim());
        config.addElement("TYS=" + req.getParameter("typeofservice").trim());
        exchange = req.getParameter("exchange").trim();
        config.addElement("EXC=" + exchange);
        orderno = req.getParameter("orderno").trim();
        config.addElement("ORD=" + orderno);
        // A blank extractdate is replaced by getExtractDate(), so Save always stores a non-empty
        // CPD value.
        if (req.getParameter("extractdate").trim().equals("")) {
          config.addElement("CPD=" + getExtractDate());
        }
        else {
          config.addElement("CPD=" + req.getParameter("extractdate").trim());
        }
        config.addElement("COI=" + req.getParameter("countyid").trim());
        companyid = req.getParameter("companyid").trim();
        config.addElement("CPF=" + companyid);
        config.addElement("ZIP=" + req.getParameter("zipcode").trim());
        config.addElement("ZP4=" + req.getParameter("zipcodeext").trim());
        customercode = req.getParameter("customercode").trim();
        config.addElement("CUS=" + customercode);
        comments = req.getParameter("comments").trim();
        config.addElement("CMT=" + comments);
        config.addElement("LON=" + req.getParameter("longitude").trim());
        config.addElement("LAT=" + req.getParameter("latitude").trim());
        config.addElement("ELV=" + req.getParameter("elevation").trim());
        tarcode = req.getParameter("tarcode").trim();
        config.addElement("TAR=" + tarcode);
        location = req.getParameter("location").trim();
        config.addElement("LOC=" + location);
        config.addElement("RVD=" + req.getParameter("providerreserved").trim());
        session.setAttribute("selectedzone", zoneName);
        // The Vector is copied into a String[] with one entry per added tag. The loadfromsession
        // flag is set in the session next to it.
        aliString = new String[config.size()];
        config.copyInto(aliString);
        _tracer.debug("Putting ALI Details String into session");
        session.setAttribute("alistring", aliString);
        session.setAttribute("loadfromsession", "true");
        // closeWindow becomes true only here and in update, after the token check passes. It
        // reaches the context at the end of handle.
        closeWindow = "true";
      }
    }
    
    // Same as Save, except that extractdate is stored exactly as posted with no default, and
    // closewindow is also put into the context inside this branch.
    if (actionName.equals("update")) {
        Vector config = new Vector();
        String[] aliString = null;
        String tracker_ID = null;
        tracker_ID = req.getParameter("track_id");
        UUID uuid = (UUID) session.getAttribute("tracking_id1");
        String tracking_id = (uuid == null) ? null : uuid.toString();
        
        // The same token check as Save, with UPDATE recorded as the audit action on failure.
        if ((tracker_ID == null) || (!tracker_ID.equals(tracking_id))) {  
        	_tracer.debug("requesting from external site so its an attack--");
        	AuditLogAgentClient.setAuditMessage(
        		  "CER ADMINISTRATION", "ALI Configuration Page",
                  "Updating ALI Settings is blocked due to security reasons",
                  "UPDATE", 3, 
                  "Failure");
          return "error.wm";
        }
        else{
        	_tracer.debug("It is an safe request..............");
            config.addElement("HNO=" + req.getParameter("housenumber").trim());
            housenumbersuffix = req.getParameter("housenumbersuffix").trim();
            config.addElement("HNS=" + housenumbersuffix);
            config.addElement("PRD=" + req.getParameter("prefixdirectional").trim());
            streetname = req.getParameter("streetname").trim();
            config.addElement("STN=" + streetname);
            config.addElement("PRD=" + req.getParameter("prefixdirectional").trim());
            config.addElement("STS=" + req.getParameter("streetsuffix").trim());
            config.addElement("POS=" + req.getParameter("postdirectional").trim());
            communityname = req.getParameter("communityname").trim();
            config.addElement("MCN=" + communityname);
            config.addElement("STA="
              + req.getParameter("state").toUpperCase().trim());
            config.addElement("NPA=" + req.getParameter("mainnpa").trim());
            customername = req.getParameter("customername").trim();
            config.addElement("NAM=" + customername);
            config.addElement("CLS=" + req.getParameter("classofservice").trim());
            config.addElement("TYS=" + req.getParameter("typeofservice").trim());
            exchange = req.getParameter("exchange").trim();
            config.addElement("EXC=" + exchange);
            orderno = req.getParameter("orderno").trim();
            config.addElement("ORD=" + orderno);
            // Unlike Save, a blank extractdate here gives an empty CPD value.
            config.addElement("CPD=" + req.getParameter("extractdate").trim());
            config.addElement("COI=" + req.getParameter("countyid").trim());
            companyid = req.getParameter("companyid").trim();
            config.addElement("CPF=" + companyid);
            config.addElement("ZIP=" + req.getParameter("zipcode").trim());
            config.addElement("ZP4=" + req.getParameter("zipcodeext").trim());
            customercode = req.getParameter("customercode").trim();
            config.addElement("CUS=" + customercode);
            comments = req.getParameter("comments").trim();
            config.addElement("CMT=" + comments);
            config.addElement("LON=" + req.getParameter("longitude").trim());
            config.addElement("LAT=" + req.getParameter("latitude").trim());
            config.addElement("ELV=" + req.getParameter("elevation").trim());
            tarcode = req.getParameter("tarcode").trim();
            config.addElement("TAR=" + tarcode);
            location = req.getParameter("location").trim();
            config.addElement("LOC=" + location);
            config.addElement("RVD=" + req.getParameter("providerreserved").trim());
            session.setAttribute("selectedzone", zoneName);
            aliString = new String[config.size()];
            config.copyInto(aliString);
            _tracer.debug("Putting ALI Details String into session");
            session.setAttribute("alistring", aliString);
            session.setAttribute("loadfromsession", "true");
            closeWindow = "true";
            context.put("closewindow", closeWindow);
        }
    }
    
    // copy only sets a context flag for the template; view loads the zone data as usual.
    if (actionName.equals("copy")) {
      context.put("copy", "true");
    }
    
    // Clearing selectedzone makes view load with an empty zone name, which is the branch that
    // fills the default_ context values.
    if(actionName.equals("new")){
      session.setAttribute("selectedzone","");		
    }
    // Every action that did not return earlier ends here. It renders through view with closewindow
    // true only after a Save or update that passed the token check.
    context.put("closewindow", closeWindow);
    return view(context, req, res, session);
  }
  /**
   * Builds today's date as a six-character MMDDYY string using Calendar.getInstance(), which uses
   * the default time zone. Calendar.MONTH counts from 0, hence the +1.
   */
  public static String getExtractDate() {
    Date d = new Date();
    Calendar cal = Calendar.getInstance();

    cal.setTime(d);
    int year = cal.get(Calendar.YEAR);
    int month = cal.get(Calendar.MONTH) + 1;
    int date = cal.get(Calendar.DATE);

    String dString = new String();
    String mString = new String();
    String yString = year + "";

    // Month and day below 10 get a leading zero, so month index 2 becomes 3 and then "03", and day
    // 7 becomes "07".
    if (date < 10) {
      dString = "0" + date;
    }
    else {
      dString = "" + date;
    }

    if (month < 10) {
      mString = "0" + month;
    }
    else {
      mString = "" + month;
    }

    // Only the year's last two characters are kept; a four-digit year always leaves two.
    return mString + dString
      + yString.substring(2, yString.length());
  }

  /**
   * Reset values stored for MSAG Query request.
   */
  private void resetMSAGQueryFields(HttpServletRequest req) {
      _tracer.debug("Will be reading fields from form for MSAG Query");
      // streetname and state are read without a null check, so both must be posted. The other
      // fields are read only when present; otherwise they keep their current value, which on a new
      // instance is the empty string. Every value except housenumber is upper-cased.
      _SAVED_STN = req.getParameter("streetname").toUpperCase();
      _SAVED_STA = req.getParameter("state").toUpperCase();
      if (req.getParameter("prefixdirectional") != null) {
          _SAVED_PRD = req.getParameter("prefixdirectional").toUpperCase();
      }

      if (req.getParameter("postdirectional") != null) {
          _SAVED_POD = req.getParameter("postdirectional").toUpperCase();
      }

      if (req.getParameter("streetsuffix") != null) {
          _SAVED_STS = req.getParameter("streetsuffix").toUpperCase();
      }

      if (req.getParameter("housenumber") != null) {
          _SAVED_HNO = req.getParameter("housenumber");
      }

      if (req.getParameter("communityname") != null) {
          _SAVED_MCN = req.getParameter("communityname").toUpperCase();
      }
  }

  /**
   * Handles the MSAGQuery function in the GUI and displays VUI 
    * response values.
   */
 public String handleMSAGQuery(WebContext context, HttpServletRequest req, 
                                  HttpServletResponse res, HttpSession session) {
     _tracer.debug("Action found was msag_query");
     String closeWindow = "false";
     String requestStr = "";
     MSAGQueryRequest requestMsg = null;
     boolean resending = false;
     
     //a continued query reuses the cookies of the previous one
     if(!req.getParameter("msag_query_continued").equalsIgnoreCase("false")){
         _tracer.debug("Will be reading cached fields for continued MSAG Query");
         resending = true;
     }
     // The query fields are re-read from the form on every call, whether or not the query is
     // continued.
     resetMSAGQueryFields(req);
     String recordCount = req.getParameter("msagqueryrecordcount");

     // A missing or blank count defaults to 1. A non-numeric count makes Integer.parseInt throw
     // NumberFormatException, and no handler in this method catches it.
     if (recordCount == null || recordCount.trim().length() == 0) {
       recordCount = "1";
     }

     _MSAGQUERY_RECLIMIT = Integer.parseInt(recordCount);
     
     _tracer.debug("Record limit specified = " + _MSAGQUERY_RECLIMIT);
     
     // build the request string from values selected on the page
     String response;

     try {
         requestMsg = new MSAGQueryRequest();
         _tracer.debug("Created request object");
         // Street name and state are always set. The other fields are added only when they are
         // non-blank after trimming, so a field holding only spaces is left out of the request.
         requestMsg.setStn(_SAVED_STN);
         requestMsg.setSta(_SAVED_STA);
         _tracer.debug("Set mandatory fields");
         
         if (_SAVED_PRD.trim().length() > 0) {
             requestMsg.setPrd(_SAVED_PRD);
         }
         if (_SAVED_POD.trim().length() > 0) {
             requestMsg.setPod(_SAVED_POD);
         }
         if (_SAVED_STS.trim().length() > 0) {
             requestMsg.setSts(_SAVED_STS);
         }
         if (_SAVED_HNO.trim().length() > 0) {
             requestMsg.setHno(_SAVED_HNO);
         }
         if (_SAVED_MCN.trim().length() > 0) {
             requestMsg.setMcn(_SAVED_MCN);
         }
         _tracer.debug("Set optional fields");
         // All seven saved values go back into the context, empty ones included, along with the
         // record limit, so the form shows again what was queried.
         context.put("hno", _SAVED_HNO);
         context.put("stn", _SAVED_STN);
         context.put("mcn", _SAVED_MCN);
         context.put("sta", _SAVED_STA);
         context.put("prd", _SAVED_PRD);
         context.put("pod", _SAVED_POD);
         context.put("sts", _SAVED_STS);
         context.put("recordsperpage", _MSAGQUERY_RECLIMIT);
         _tracer.debug("HNO = " + requestMsg.getHno() + " ;STN = " + requestMsg.getStn() +
             " ;MCN = " + requestMsg.getMcn() + "; STA = " + requestMsg.getSta() +
             "; PRD = " + requestMsg.getPrd() + "; POD = " + requestMsg.getPod() +
             "; STS = " + requestMsg.getSts());
         _tracer.debug("Account Id from header: " + requestMsg.getHeader().getAcct());
         // The record limit and query id are set before constructRequest builds the message that
         // getRequestAsString then serialises.
         requestMsg.setRecLimit(_MSAGQUERY_RECLIMIT);
         requestMsg.setQueryId(_MSAGQUERY_ID);
         requestMsg.constructRequest();
         _tracer.debug("Request constructed");
         requestStr = requestMsg.getRequestAsString();
         _tracer.info("Request message:\n\n" + requestStr + "\n");
         response = "";
     } catch (InvalidVUITagException ex) {
         _tracer.error("Encountered InvalidVUITagException while constructing VUI request");
         _tracer.error(ex.getExceptionMessage());
         _tracer.debug(_tracer.getStackTrace(ex));

         String msg = "rm_status_invalidvuitagexception";
         context.put("status", msg);
       	 context.put("closewindow", closeWindow);
         return view(context, req, res, session);
     } catch (InvalidVUIMessageException ex) {
         _tracer.error("Encountered InvalidVUIMessageException while constructing VUI request");
         _tracer.error(ex.getExceptionMessage());
         _tracer.debug(_tracer.getStackTrace(ex));

         String msg = "rm_status_invalidvuimessageexception";
         context.put("status", msg);
       	 context.put("closewindow", closeWindow);
         return view(context, req, res, session);
     } catch (IOException ex) {
         _tracer.error("Encountered IOException while serializing request to Intrado");
         _tracer.error(ex.getMessage());
         _tracer.debug(_tracer.getStackTrace(ex));

         String msg = "rm_status_ioexception";
         context.put("status", msg);
       	 context.put("closewindow", closeWindow);
         return view(context, req, res, session);
     }
     
         try {
           // Every connection failure arrives as VUIConnectException, because getVUIResponse wraps
           // the other types, and is shown with the generic rm_exceptionmessage status.
           response = getVUIResponse(requestStr, _MSAGQUERY_ID, resending);
         } catch (VUIConnectException ex) {
           context.put("status", "rm_exceptionmessage");
       	   context.put("closewindow", closeWindow);
           return view(context, req, res, session);
         }
     
         MSAGQueryResponse responseMsg = null;
     

     try {
         // An error reply from the server and each parse or I/O failure map to a status key. None
         // of these paths sets displayqueryresults, so it keeps the false value that handle put
         // in.
         responseMsg = MSAGQueryResponse.parseResponse(response);
     } catch (ErrorResponseException ex) {
         _tracer.error("Encountered ErrorResponseException");
         _tracer.error(ex.getMessage());
         _tracer.debug(_tracer.getStackTrace(ex));
     
         String message = "Error Response : " + ex.getErrorResponse().getErrorCode() + " - " + 
             ex.getErrorResponse().getErrorMessage();
     
         String msg = "rm_status_errorresponseexception";
         context.put("status", msg);
       	 context.put("closewindow", closeWindow);
         return view(context, req, res, session);
     } catch (SAXException ex) {
         _tracer.error("Encountered SAXException while parsing response from Intrado");
         _tracer.error(ex.getMessage());
         _tracer.debug(_tracer.getStackTrace(ex));
     
         String msg = "rm_status_saxeexception";
         context.put("status", msg);
       	 context.put("closewindow", closeWindow);
         return view(context, req, res, session);
     } catch (IOException ex) {
         _tracer.error("Encountered IOException while parsing response from Intrado");
         _tracer.error(ex.getMessage());
         _tracer.debug(_tracer.getStackTrace(ex));
     
         String msg = "rm_status_ioexception";
       	 context.put("status", msg);
       	 context.put("closewindow", closeWindow);
         return view(context, req, res, session);
     } catch (InvalidVUIMessageException ex) {
         _tracer.error("Encountered InvalidVUIMessageException while parsing response from Intrado");
     
         String msg = "rm_status_invalidvuimessageexception";
         context.put("status", msg);
       	 context.put("closewindow", closeWindow);
         return view(context, req, res, session);
     } catch (InvalidVUITagException ex) {
         _tracer.error("Encountered InvalidVUITAGException while parsing response from Intrado");

         String msg = "rm_status_invalidvuitagexception";
         context.put("status", msg);
       	 context.put("closewindow", closeWindow);
         return view(context, req, res, session);
     }
     
     _tracer.debug("Respone record count = " + responseMsg.getRecordCount());   
     _tracer.debug("Additional records code = " + 
         responseMsg.getRecordStatusCode());
     _tracer.debug("Additional records message = " + 
         responseMsg.getRecordStatusMessage());
     _tracer.debug("Response status message  = " +
         responseMsg.getQueryStatusMessage());
    
     // Success is decided by whether the query status message contains SUCCESS anywhere. Any other
     // text gives rm_status_failure, but the returned MSAG data is still placed in the context.
     String message = responseMsg.getQueryStatusMessage();
     
     if(message.contains("SUCCESS")) {
         String successMsg = "rm_status_success";
         context.put("status", successMsg);
     } else {
         String failureMsg = "rm_status_failure";
         context.put("status", failureMsg);
     }
     
     context.put("msagdata", responseMsg.getMsagData());


     // A record status code of 0 sets more_records to true, which the page can use to offer a
     // continued query; any other code sets it to false.
     if (responseMsg.getRecordStatusCode() == 0) {
       context.put("more_records", "true");
     }
     else {
       context.put("more_records", "false");
     }
     
     // The only path that shows query results.
     context.put("displayqueryresults", "true");
     context.put("closewindow", closeWindow);
     return view(context, req, res, session);
 }

    /**
     * Handles the MSAGPrevalidate function in the GUI and displays VUI 
     * response values.
     */
   public String handleMSAGValidate(WebContext context, HttpServletRequest req, 
                                    HttpServletResponse res, HttpSession session) {
       
       // Builds a prevalidation request from the form, sends it without reusing cookies, and
       // reports through the status key whether the server's response code is 0.
       String requestStr = "";
       String closeWindow = "false";
       MSAGPreValidationRequest requestMsg = null;
       _tracer.debug("Action found was msag_prevalidate");
       
       // build the request string from values selected on the page
       String response;

       try {
           requestMsg = new MSAGPreValidationRequest();
           _tracer.debug("Created request object");
           // housenumber, streetname, communityname and state are required, since each is
           // upper-cased without a null check. Unlike the query path, the house number is
           // upper-cased here too.
           requestMsg.setHno(req.getParameter("housenumber").toUpperCase());
           requestMsg.setStn(req.getParameter("streetname").toUpperCase());
           requestMsg.setMcn(req.getParameter("communityname").toUpperCase());
           requestMsg.setSta(req.getParameter("state").toUpperCase());
           _tracer.debug("Set mandatory fields");
           
           context.put("hno", req.getParameter("housenumber").toUpperCase());
           context.put("stn", req.getParameter("streetname").toUpperCase());
           context.put("mcn", req.getParameter("communityname").toUpperCase());
           context.put("sta", req.getParameter("state").toUpperCase());
           
           // Optional fields are sent and put into the context only when present and non-blank.
           // Unlike handleMSAGQuery, a missing field leaves its context key unset.
           if (req.getParameter("prefixdirectional") != null && 
               req.getParameter("prefixdirectional").trim().length() > 0) {
               String prd = 
                   req.getParameter("prefixdirectional").toUpperCase();
               _tracer.debug("From form, PRD = " + prd);
               requestMsg.setPrd(req.getParameter("prefixdirectional").toUpperCase());
               context.put("prd", req.getParameter("prefixdirectional").toUpperCase());
           }
           if (req.getParameter("postdirectional") != null && 
               req.getParameter("postdirectional").trim().length() > 0) {
               String pod = 
                   req.getParameter("postdirectional").toUpperCase();
               _tracer.debug("From form, POD = " + pod);
               requestMsg.setPod(req.getParameter("postdirectional").toUpperCase());
               context.put("pod",req.getParameter("postdirectional").toUpperCase());
           }
           if (req.getParameter("streetsuffix") != null &&
               req.getParameter("streetsuffix").trim().length() > 0) {
               String sts = req.getParameter("streetsuffix").toUpperCase();
               _tracer.debug("From form, STS = " + sts);
               requestMsg.setSts(req.getParameter("streetsuffix").toUpperCase());
               context.put("sts", req.getParameter("streetsuffix").toUpperCase());
           }
           _tracer.debug("Set optional fields");
           _tracer.debug("HNO = " + requestMsg.getHno());
           _tracer.debug("STN = " + requestMsg.getStn());
           _tracer.debug("MCN = " + requestMsg.getMcn());
           _tracer.debug("STA = " + requestMsg.getSta());
           _tracer.debug("PRD = " + requestMsg.getPrd());
           _tracer.debug("POD = " + requestMsg.getPod());
           _tracer.debug("STS = " + requestMsg.getSts());
           _tracer.debug("Account Id from header: " + requestMsg.getHeader().getAcct());
           requestMsg.constructRequest();
           _tracer.debug("Request constructed");
           requestStr = requestMsg.getRequestAsString();
           _tracer.info("Request message:\n\n" + requestStr + "\n");
           response = "";
        } catch (InvalidVUITagException ex) {
           String msg = "rm_status_invalidvuitagexception";
           context.put("status", msg);
           context.put("closewindow", closeWindow);
           return view(context, req, res, session);
        } catch (InvalidVUIMessageException ex) {
            String msg = "rm_status_invalidvuimessageexception";
            context.put("status", msg);
      	    context.put("closewindow", closeWindow);
            return view(context, req, res, session);
        } catch (IOException ex) {
            String msg = "rm_status_ioexception";
            context.put("status", msg);
      	    context.put("closewindow", closeWindow);
            return view(context, req, res, session);
        }
      
          try {
            // Sent with a fixed user cookie value and reuseCookies false, so no cookies from an
            // earlier exchange are carried over.
            response = getVUIResponse(requestStr, "CISCO-MSAGPREVALIDATION", false);
          } catch (VUIConnectException ex) {
            context.put("status", "rm_exceptionmessage");
            context.put("closewindow", closeWindow);
            return view(context, req, res, session);
          }
      
          MSAGPreValidationResponse responseMsg = null;
      

      try {
            // Error replies and parse or I/O failures are logged and mapped to status keys before
            // the page re-renders.
            responseMsg = MSAGPreValidationResponse.parseResponse(response);
      } catch (ErrorResponseException ex) {
          _tracer.error("Encountered ErrorResponseException");
          _tracer.error(ex.getMessage());
          _tracer.debug(_tracer.getStackTrace(ex));
      
          String message = "Error Response : " + ex.getErrorResponse().getErrorCode() + " - " + 
              ex.getErrorResponse().getErrorMessage();
      
          String msg = "rm_status_errorresponseexception";
          context.put("status", msg);
          context.put("closewindow", closeWindow);
          return view(context, req, res, session);
      } catch (SAXException ex) {
          _tracer.error("Encountered SAXException while parsing response from Intrado");
          _tracer.error(ex.getMessage());
          _tracer.debug(_tracer.getStackTrace(ex));
      
          String msg = "rm_status_saxeexception";
          context.put("status", msg);
          context.put("closewindow", closeWindow);
          return view(context, req, res, session);
      } catch (IOException ex) {
          _tracer.error("Encountered IOException while parsing response from Intrado");
          _tracer.error(ex.getMessage());
          _tracer.debug(_tracer.getStackTrace(ex));
      
          String msg = "rm_status_ioexception";
          context.put("status", msg);
          context.put("closewindow", closeWindow);
          return view(context, req, res, session);
      } catch (InvalidVUIMessageException ex) {
          _tracer.error("Encountered InvalidVUIMessageException while parsing response from Intrado");
      
          String msg = "rm_status_invalidvuimessageexception";
          context.put("status", msg);
          context.put("closewindow", closeWindow);
          return view(context, req, res, session);
      }
      
      // Response code 0 is reported as a proper validation and any other code as improper. The
      // outcome is only a status key; nothing is written to the session.
      if (responseMsg.getResponseCode() == 0) {
          String msg = "rm_proper_validate";
          context.put("status", msg);
      } else {
          String msg = "rm_improper_validate";
          context.put("status", msg);
      }

      // Unlike the failure paths, this return does not put closewindow into the context before
      // rendering.
      return view(context, req, res, session);
  }

     
    /**
     * Sends the request to the VUI server and returns its response.
     */
    private String getVUIResponse(String request, String userCookie, boolean reuseCookies)
            throws VUIConnectException {
        // A new VUIConnectionParams supplies the URL on every call, and the connection is closed
        // before returning, so no connection lasts between requests.
        String response = "";
        VUIConnection conn = null;
        try {
              VUIConnectionParams params = new VUIConnectionParams();
              conn = new VUIConnection(params.getURL());
              // The user cookie value and the reuse flag are set on the connection before
              // sendRequest is called.
              conn.setUserCookieValue(userCookie);
              conn.reuseCookies(reuseCookies);
              response = conn.sendRequest(request);
              _tracer.debug("Response message:\n\n" + response);
          } catch (VUIConnectException ex) {
              _tracer.error("Encountered VUIConnectException while sending request to Intrado");
              _tracer.debug(_tracer.getStackTrace(ex));
              throw new VUIConnectException(ex.getExceptionMessage());
          } catch (MalformedURLException ex) {
              _tracer.error("Encountered MalformedURLException while sending request to Intrado");
              _tracer.debug(_tracer.getStackTrace(ex));
              throw new VUIConnectException(ex.getMessage());
          } catch (E911AdminException ex) {
              _tracer.error("Encountered E911AdminException while sending request to Intrado");
              _tracer.debug(_tracer.getStackTrace(ex));
              throw new VUIConnectException(ex.getMessage());
          }
      finally {
          // conn stays null when VUIConnectionParams or the VUIConnection constructor fails. Only
          // a constructed connection is closed, whether sendRequest returned or threw.
          if (conn != null) {
              conn.closeConnection();
          }
      }
      return response;
    }
     
}
