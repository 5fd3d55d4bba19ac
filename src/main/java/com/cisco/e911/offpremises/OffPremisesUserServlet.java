/*
 * Serves the off-premises user web pages. handle fills values that every page needs and asks
 * handleEverything for a template name. handleEverything picks a display language from the
 * Accept-Language header and records the caller's address and user for auditing. It redirects with
 * a not-configured page when no cluster exists, or when no cluster has a usable AXL user name and
 * password. Otherwise it dispatches on the formname parameter to the login handler or one of the
 * line and location handlers. Sessions are tracked in two static tables keyed by session id;
 * addSession fills them and removeSession clears them.
 */
package com.cisco.e911.offpremises;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.db.E911Bootstrap;
import com.cisco.e911.db.E911CCMCluster;
import com.cisco.e911.db.E911CCMClusterManager;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.systemadmin.E911WebMacroUtil;
import com.cisco.e911.systemadmin.MLAResourceTypes;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.e911.util.PasswordUtils;

import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.Template;
import org.webmacro.servlet.HandlerException;
import org.webmacro.servlet.WMServlet;
import org.webmacro.servlet.WebContext;

/**
 * Servlet to handle all Off - premises workflows.
 */
public class OffPremisesUserServlet extends WMServlet implements  MLAResourceTypes
{
    /**
     * Stored under the "servlet" key in each session made by newSession and in every page context.
     */
    public static String servlet = "OffPremisesUserServlet";
    
    /**
     * Maps a session id to the user name given to addSession; it is static, so every instance of
     * this servlet shares it.
     */
    public static Hashtable _loginTable  = new Hashtable(5, 0.9f);
    /**
     * Maps a session id to the session itself; removeSession drops an entry here only if the same
     * id also had an entry in _loginTable.
     */
    public static Hashtable _sessionTable= new Hashtable(5, 0.9f);
    /**
     * Same text as the key under which the login branch puts this servlet into the page context.
     */
    public static final String SERVLET_CONTEXT_NAME = "E911ServletContext";
    
    
    
    /**
     * Accepted language tags, rebuilt by initialize on every request; only the keys are consulted.
     */
    private Hashtable supportedLanguages;
    /**
     * Holds the last supported tag matched in any request's Accept-Language header, and keeps "fr"
     * until some request matches.
     */
    protected String language="fr";
    
    /**
     * Runs the admin model's init before fetching its tracer; handle and handleEverything log
     * through _tracer, which is null until this runs.
     */
    protected void start() throws ServletException 
    {
        E911AdminModel.init();
        _tracer = E911AdminModel.getTracer();
       
    }
    
    /**
     * getSession(false) never creates a session here, so without one no permission table or util
     * object is placed. A failure in handleEverything or getTemplate is only logged, and the
     * method then returns a null view while the footer values are still set.
     */
    public Template handle(WebContext context) throws HandlerException 
    {
        _tracer.debug("Inside OffPremisesUserServlet handle()");
        
        HttpSession session = context.getRequest().getSession(false);
        if (session!=null)
        {
          Hashtable permTable = (Hashtable) session.getAttribute("permission");
          E911WebMacroUtil util = new E911WebMacroUtil();
          context.put("util", util);
          
          _tracer.info("permission: "+permTable);
          
          // An absent permission attribute becomes an empty table, so templates still find the
          // key.
          if (permTable==null){
            permTable = new Hashtable();
          }
          context.put("permission", permTable);

        }
        Template view = null;
        try{
        context.put("session",session);
        String templateName = handleEverything(context);
        view = getTemplate(templateName);
        }catch(Exception e){
        	  _tracer.error("caught exception " + e.getMessage());
              _tracer.error(_tracer.getStackTrace(e));
        }
        
        Date today = new Date();
        context.put("timenow", today);
        context.put("servlet",servlet);
        context.put("copyright", E911Bootstrap.instance().getCopyRightString());
        context.put("version", E911Bootstrap.instance().getVersion());
        context.put("buildno", E911Bootstrap.instance().getBuildNo());
        return view;
    }
    
    /**
     * Keys are lower-case tags matched exactly against Accept-Language tokens; the values are
     * unused.
     */
    public void initialize()
    {
        Hashtable languages = new Hashtable(2);
        languages.put("en-us", "");
        languages.put("fr-ca", "");
        languages.put("es-co", "");
        supportedLanguages = languages;
    }
    
    
    
    public String handleEverything(WebContext context) throws IOException {
        HttpServletRequest req = context.getRequest();
        initialize();
        _tracer.debug("calling the intialize function");
        String prefLanguage = req.getHeader("Accept-Language");
        boolean langSup=false;
        _tracer.debug("setting the language" + prefLanguage);
        if (prefLanguage != null) {
            prefLanguage = prefLanguage.toLowerCase();
            _tracer.debug("setting the language to lower case"+prefLanguage);
            String language = null;
            // A token matches only when it equals a key exactly, so "fr-ca" matches but
            // "fr-ca;q=0.8" or " fr-ca" does not. The loop continues after a match, so the last
            // supported token wins: "fr-ca,en-us" yields "en-us". With no header, no language
            // value is put into the context at all.
            StringTokenizer st = new StringTokenizer(prefLanguage, ",");
            int elements = st.countTokens();
            for (int idx = 0; idx < elements; idx++) {	
                if (supportedLanguages.containsKey(language = st.nextToken()))
                { 
                    _tracer.debug("after the language is got with supported language" +supportedLanguages); 
                    _tracer.debug("the value of language is"+language);
                    this.language=language;
                    langSup=true;
                    _tracer.debug("after the language is got"+this.language);
                    context.put("language",language.toLowerCase());
                }
            }
            if (!langSup)
            {_tracer.debug("Not a supported Langauge");
            context.put("language","noneoftheabove");  
        }
       }
        HttpServletResponse res = context.getResponse();
        HttpSession session = req.getSession(false);
        // Records the caller's address and session user on the audit client before any handler
        // runs; a request without a session records a null user.
        AuditLogAgentClient.workstationIPAddress.set(req.getRemoteAddr());
        AuditLogAgentClient.loggedInUser.set(session == null ? null : (String) session.getAttribute("logged_in_user"));
        
        String formName = req.getParameter("formname");
        _tracer.debug("formname - " + formName);
        
        
        Vector clusterList = new Vector();
        try {
              // Any failure here is logged and leaves the list empty, which leads to the
              // not-configured redirect below.
              Enumeration en = E911CCMClusterManager.instance().ccmClusterList("Default_DE");
              String seedCCM = null;
              while(en.hasMoreElements()){
                  seedCCM = (String)en.nextElement();
                  clusterList.add(seedCCM);
              }
          
        }catch(Exception e) {
            AXLConnection._tracer.error(AXLConnection._tracer.getStackTrace(e));
            AXLConnection._tracer.error("AXLRequestResponseHandler.getLoginScreen Could not retrieve seed ccm data");
        }
        _tracer.debug("clusterList" + clusterList + " Isempty " + clusterList.isEmpty());
        
        // check if CUCM exist 
        if (clusterList.size() == 0) {
        	_tracer.info("clusterList IsEmpty()" + clusterList.size());
          // The session leaves the static tables before invalidate, because getId on an
          // invalidated session throws IllegalStateException.
          if (session!=null)
          {
              this.removeSession(session);
              session.invalidate();
           }
          context.put("status","offpremisesnotconfigured");
          return "offpremisesredirect.wm"; 
        }
        
        
        boolean axlNotConfigured = false;
        boolean axlConfigured = false;
        
        // A cluster with a null AXL password counts as not configured. The redirect happens only when
        // some cluster lacks a user name or password and none has both. Example: one complete
        // cluster plus one incomplete cluster lets the request continue.
        Enumeration enumCluster  = clusterList.elements();
        while (enumCluster.hasMoreElements())
        {
          String cluster = (String)enumCluster.nextElement();
          E911CCMCluster ccm = null;
          // A cluster whose lookup throws sets neither flag; if every lookup throws, both flags
          // stay false and the request continues.
          try {
              ccm =  E911CCMClusterManager.instance().getE911CCMCluster(cluster, "Default_DE", false);
              if (ccm.getAxlPassword() != null)
              {
                String axlPasswd = PasswordUtils.decryptPasswordUsingCCMEncryption(ccm.getAxlPassword());
                if (ccm.getAxlUserName() == null || ccm.getAxlUserName().trim().equals("") || axlPasswd == null || axlPasswd.equals(""))
                { axlNotConfigured = true;  }
                else 
                { axlConfigured = true; }
              }
              else
              { axlNotConfigured = true; }
              
          } catch(E911AdminException ex) {
                AXLConnection._tracer.error(AXLConnection._tracer.getStackTrace(ex));
                AXLConnection._tracer.error("AXLRequestResponseHandler.getAxlAuthDetailsForCCMClusterId Could not find the specified Cluster :" + ex.getMessage());
            }
        }
        if (axlNotConfigured && !axlConfigured)
        {
            _tracer.info("AXL is not configured in CER " );
            if (session!=null)
            {
                this.removeSession(session);
                session.invalidate();
            }
            context.put("status","offpremisesnotconfigured");
            return "offpremisesredirect.wm"; 
        }    
        
        try {
            if(session!= null && session.getAttribute("logged_in_user")!=null) {
                context.put("logged_in_as",session.getAttribute("logged_in_user"));
            }
        } catch(NullPointerException e) {
            _tracer.error(_tracer.getStackTrace(e));
          _tracer.debug("username not in session!!");
        }
        context.put("InactiveInterval", E911AdminModel.getWebAppSessionTimeOut());
        // With no form name, a session holder gets the about page with warningmessage and
        // daystoexpiry, defaulting to false and 0; a caller without a session gets the login
        // screen.
        if(formName==null || formName.trim().equals("")) 
        {
          if (session!=null)
          {
              context.put("warningmessage",((session.getAttribute("warningmessage")!= null)?((Boolean) session.getAttribute("warningmessage")).booleanValue():false ));
              context.put("daystoexpiry",((session.getAttribute("daystoexpiry")!= null)?((Integer)session.getAttribute("daystoexpiry")).intValue():0 )); 
              return "offpremisesAbout.wm"; 
          }
          else
          {
           return getLoginScreen(context);
           }
        }
        
        else  
        {
            if(formName.trim().equals("login")) 
            {
             // Login is the only form served without a session; one is created and tagged with the
             // servlet name before AXLRequestResponseHandler takes over.
             if(session==null) 
             {
                 session = newSession(req,res);
               }
             // Hands the login handler this servlet instance under the SERVLET_CONTEXT_NAME key.
             context.put("E911ServletContext",this);
             return AXLRequestResponseHandler.handle(context, req,res,session);
            } 
            else 
        {
            
            //session should be not null here
            if (session==null && formName!=null)  
            {
                context.put("loginStatus","rm_invalid_session");
                return getLoginScreen(context); 
            } 
            else 
            {
                if(formName.trim().equals("lines"))
                {
                  return CERHandleOffpremisesLines.handle(context,req,res,session);  
                }
                
                else if(formName.trim().equals("offlocassociation"))
                {
                  return CERHandleOffpremisesLocationAssociation.handle(context,req,res,session);  
                }
                else if(formName.trim().equals("locationmgmt"))
                {
                  return CERHandleOffpremisesLocationMgmt.handle(context,req,res,session);  
                }
                else if(formName.trim().equals("newloc"))
                {
                  return CERHandleOffpremisesLocationEdit.handle(context,req,res,session);  
                }
                
                else if(formName.equals("about"))
                {
                    return "offpremisesAbout.wm";
                }  
                else if(formName.equals("logout"))
                {
                    this.removeSession(session);
                    session.invalidate();
                    return getLoginScreen(context);
                }  
                else {
                    return getLoginScreen(context);
                }
              }
             }
            }
          }
            
          /**
           * Shared fallback for every branch that shows the login page; both extra arguments are
           * empty strings.
           */
          public static String getLoginScreen(WebContext context) {
            return AXLRequestResponseHandler.getLoginScreen(context, "","");
          }
   
   
    /**
     * Creates a session if none exists, or returns the current one, and tags it with the servlet
     * name.
     */
    public HttpSession newSession(HttpServletRequest req,HttpServletResponse res ) {
    	_tracer.info("Inside new session");
        HttpSession session = req.getSession(true);
        session.setAttribute("servlet", servlet);

        return session;
    }
    
        
    /**
     * Both tables are keyed by session id, so a second call for the same session replaces the
     * stored user name and session.
     */
    public void addSession(HttpSession s, String userName) {
        _tracer.info("Inside add session");
        _loginTable.put(s.getId(), userName);
        _sessionTable.put(s.getId(), s);
        
    }

    /**
     * Reads the user name stored by addSession; when the id has none, _sessionTable is left
     * unchanged.
     */
    public void removeSession(HttpSession s){
        String sessId = (String)_loginTable.get(s.getId());
        _loginTable.remove(s.getId());
        if (sessId!=null) _sessionTable.remove(s.getId());
    }
    
    /**
     * Set by start; the request methods assume it is already non-null.
     */
    private static E911TracerLog _tracer = null;
    
    private static final long serialVersionUID = 4084444695152015711L;

    

}
