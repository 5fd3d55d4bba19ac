/*
 * Serves the audit log settings page. view loads this node's stored row from the CERAuditLogging
 * table into the session and the template context, and issues a fresh tracking id on every render.
 * handle checks the tracking id, validates the submitted form and compares it with the settings
 * held in the session, then saves through E911AuditLogSettings and restarts the audit log agent
 * service. The methods share the session attributes "auditlogdata", "auditDataForPopUp",
 * "tracking_id" and "dbstatus", and the static tracer, which only handle assigns, so handle must
 * have run before the other methods log.
 */
package com.cisco.e911.serviceability;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.db.CERDBManager;
import com.cisco.e911.db.E911AuditLogSettings;
import com.cisco.e911.db.E911ServerManager;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.systemadmin.E911Defaults;
import com.cisco.e911.util.E911TracerLog;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.ResultSet;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/**
 * This program will generate SQL query for Audit Agent configuration fetch and update.
 */
public class E911AuditLogs
{
    /**
     * Shared logger for every method here; it stays null until handle assigns it.
     */
    static E911TracerLog tracer = null;

    /** Audit Agent settings table name. */
    protected static final String _AuditLogAgent_TABLE = "CERAuditLogging";

    /** Audit Agent settings query for reading the table. */
    public static final String SQL_AuditAgent =
            "SELECT * FROM " + _AuditLogAgent_TABLE;

    /** column name for server flag. */
    protected static final String _SERVERFLAG = "serverflag";

    /**
     *E911AuditLogs.java : Handles the http request to display current Audit Log settings.
     *It loads the stored settings from the database unless the screen is in validate mode
     *and issues a new tracking id for the form.
     * @param context
     * @param req
     * @param res
     * @param session
     * @return auditlogs
     */
    public static String view(WebContext context, HttpServletRequest req, HttpServletResponse res,
            HttpSession session)
    {
        // Put before the try so the template gets the level options even when loading the stored
        // settings fails.
        context.put("auditEventLevelList", E911Defaults._auditLogEventLevelOptions);

        try
        {
            // "validate" is set by setDataInContext and by handle's failure paths; skipping the
            // fetch then keeps the user's rejected inputs in "auditlogdata" instead of replacing
            // them with the stored row.
            String screenmode = (String) context.get("screenmode");
            tracer.debug("ScreenMode is: " + screenmode);
            if (!"validate".equalsIgnoreCase(screenmode))
            {
                tracer.debug("Fetching data");
                context = fetchDataFromCERAuditLogging(context, session);
            }
            // Replaces the "auditDataFromDB" value handle put earlier with the copy the last fetch
            // stored in the session; it is null if no fetch has found a row in this session.
            context.put(
                    "auditDataFromDB",
                    (E911AuditLogParams) session
                            .getAttribute("auditDataForPopUp"));

        }
        catch (Exception e)
        {
            tracer.debug("Exception is view method: ", e);
        }
        // Only the newest id is kept in the session, so a form submitted from an older render
        // fails the tracking check in handle.
        UUID uuid = UUID.randomUUID();
        session.setAttribute("tracking_id", uuid);
        context.put("track_id", uuid);

        return ("E911AuditLogs.wm");
    }

    /**
     *E911AuditLogs.java :It validates the SysLog IP Address or host name, the number of files,
     * size of file and threshold. If all the values are validated successfully,
     * then it saves the settings and restarts the Cisco Audit Log Agent service.
     *
     * @param context
     * @param request
     * @param response
     * @param httpsession
     * @return auditlogs
     */

    public static String handle(
            WebContext context,
            HttpServletRequest request,
            HttpServletResponse response,
            HttpSession httpsession)
    {        
        boolean hostFlag = false;
        tracer = E911AdminModel.getTracer();
        tracer.debug("Inside E911AuditLogs.handle()");
        // This new instance is discarded at once; existingData ends up as whatever the session
        // holds, which is null if this session never loaded a stored row.
        E911AuditLogParams existingData = new E911AuditLogParams();
        E911AuditLogParams inputs = new E911AuditLogParams();

        existingData = (E911AuditLogParams) httpsession
                .getAttribute("auditlogdata");

        // Text fields are trimmed, and a missing parameter stays null; the two checkbox fields are
        // true only when the parameter is present at all.
        inputs.auditEventLevel=(request.getParameter("auditEventLevel") != null) ? request
                .getParameter("auditEventLevel").trim() : null;   
        inputs.sysLogIPAddress = (request.getParameter("sysLogIPAddress") != null) ? request
                .getParameter("sysLogIPAddress").trim() : null;  
        inputs.logRotation=(request.getParameter("logRotation")!= null);
        inputs.numOfFiles = (request.getParameter("numOfFiles") != null) ? request
                .getParameter("numOfFiles").trim() : null;   
        inputs.maxFileSize= (request.getParameter("maxFileSize") != null) ? request
                .getParameter("maxFileSize").trim() : null;     
        inputs.threshold = (request.getParameter("threshold") != null) ? request
                .getParameter("threshold").trim() : null;
        inputs.enableAuditLog=(request.getParameter("enableAuditLog")!= null);
               
        // Each "is...Valid" flag starts at 1; a failed check sets exactly one of them to 0 through
        // setDataInContext before the page is rendered again.
        context.put("screenmode", "new");
        context.put("isAuditEventLevelValid",1);
        context.put("isSysLogIPAddressValid",1);
        context.put("isLogRotationValid",1);
        context.put("isMaxNumOfFilesValid",1);
        context.put("isMaxFileSizeValid",1);
        context.put("isThresholdValid",1);
        context.put("auditlogdata", inputs);
        context.put("auditDataFromDB", inputs);
        context.put("isRequired",null);
        context.put("op-status", " ");

        try
        {
          
            tracer.debug("Valdiating AuditLogConfiguration UI.");
            tracer.debug("\t Audit Event Level is : " + inputs.auditEventLevel );
            tracer.debug("\t SysLog IP Address is: "+ inputs.sysLogIPAddress);         
            tracer.debug("\t Log rotation is : "+ inputs.logRotation);
            tracer.debug("\t Number of files is : "+ inputs.numOfFiles);
            tracer.debug("\t Maximum file size is: " + inputs.maxFileSize);
            tracer.debug("\t Threshold is: " + inputs.threshold);
            tracer.debug("\t Enable Audit Log:  " +inputs.enableAuditLog);
            // Validation and saving run only for the "save with restart" action; any other action
            // just stores the inputs in the session and renders the page again.
            if (("save with restart".equalsIgnoreCase(request
                    .getParameter("hiddenaction"))))
            {
                String tracker_ID=null;
                tracker_ID=request.getParameter("track_id");
                UUID uuid=(UUID)httpsession.getAttribute("tracking_id");
                String tracking_id=(uuid==null)?null:uuid.toString();
                // The submitted track_id must equal the text of the UUID that view stored for this
                // session; a missing value on either side also fails, which logs an audit failure
                // and shows the error page.
                if(tracker_ID==null || !tracker_ID.equals(tracking_id)) 
                {
                    tracer.debug("requesting from external site so its an attack--");
                    AuditLogAgentClient.setAuditMessage("CER SERVICEABILITY",
                                   "Audit Log Configuration",
                                   "Configuring or saving audit log settings is blocked due to security reasons", 
                                   "AuditLogConfUpdate", 3, "Failure");
                              return "error.wm";
                }
                tracer.debug("It is an safe request..............");           
                // The syslog address is optional: it is checked only when non-empty, and an empty
                // value is saved as entered.
                if (inputs.sysLogIPAddress != null
                        && !"".equals(inputs.sysLogIPAddress))
                {
                   hostFlag= isValidIPorHostName(inputs.sysLogIPAddress);
                   if(!hostFlag)
                   {
                      tracer.debug("Invalid SysLog IP Address");
                      context= setDataInContext(context,"isSysLogIPAddressValid",inputs);
                      return (view(context, request, response, httpsession));
                   }

                }
                // File count, file size and threshold are required only when local logging is
                // enabled; they are checked in that order and the first failure returns the page
                // with its message or flag.
                if(inputs.enableAuditLog)
                   {
                    if (inputs.numOfFiles == null || "".equals(inputs.numOfFiles))
                    {
                      tracer.debug("Maximum Number Of Files is required. Please enter the value.");
                      context= setDataInContext(context,"isRequired",inputs,"Maximum Number Of Files is required. Please enter the value.");
                      return(view(context, request, response, httpsession));
                    }
                    if (inputs.numOfFiles != null && !"".equals(inputs.numOfFiles))
                    {
                        // Accepts 2 to 500 files, so "1" and "501" are rejected.
                        if(!isValidInput(inputs.numOfFiles, "numOfFiles"))
                        {
                            tracer.debug("Invalid data entered for maximum number of files");
                            context= setDataInContext(context,"isMaxNumOfFilesValid",inputs);
                            return(view(context, request, response, httpsession));
                        }
                    }

                   if (inputs.maxFileSize== null || "".equals(inputs.maxFileSize))
                    {
                      tracer.debug("Maximum File Size is required. Please enter the value.");
                      context= setDataInContext(context,"isRequired",inputs,"Maximum File Size is required. Please enter the value.");
                      return(view(context, request, response, httpsession));
                    }
                  if (inputs.maxFileSize!= null && !"".equals(inputs.maxFileSize))
                  {
                      // Accepts a size from 1 to 5.
                      if(!isValidInput(inputs.maxFileSize, "maxFileSize"))
                      {
                          tracer.debug("Invalid data entered for maximum file size");
                          context= setDataInContext(context,"isMaxFileSizeValid",inputs);
                          return(view(context, request, response, httpsession));
                      }
                  }
                 if(inputs.threshold == null || "".equals(inputs.threshold) )
                    {
                      tracer.debug("Threshold alert is required. Please enter the value.");
                      context= setDataInContext(context,"isRequired",inputs,"Threshold alert is required. Please enter the value.");
                      return(view(context, request, response, httpsession));
                    }
                 if (inputs.threshold != null && !"".equals(inputs.threshold))
                 {
                     // Accepts a threshold from 1 to 100.
                     if(!isValidInput(inputs.threshold, "threshold"))
                     {
                         tracer.debug("Invalid data entered for threshold");
                         context= setDataInContext(context,"isThresholdValid",inputs);
                         return(view(context, request, response, httpsession));
                     }
                 }  
                  }
                 else
                 {
                     tracer.debug("Local Audit Log is not enabled.");
                     if(existingData!=null)
                     {
                         // Carrying over the stored values keeps them unchanged in the save and
                         // lets the no-change check below match.
                         inputs.numOfFiles=existingData.numOfFiles;
                         inputs.maxFileSize=existingData.maxFileSize;
                         inputs.threshold=existingData.threshold;
                     }
                 }
                 // Without stored settings in the session there is nothing to compare, so the
                 // no-change check and the mail status update are skipped.
                 if(existingData!=null)
                 {
                     // The form counts as unchanged only if every field matches, strings ignoring
                     // case; a null stored event level or syslog address always counts as changed.
                     // The three numeric fields match either as equal non-null strings or when the
                     // same object (such as null) is on both sides, because == compares
                     // references.
                     if (existingData.auditEventLevel != null
                     && existingData.auditEventLevel.equalsIgnoreCase(inputs.auditEventLevel)
                     && existingData.sysLogIPAddress != null
                     && existingData.sysLogIPAddress.equalsIgnoreCase(inputs.sysLogIPAddress)
                     && existingData.logRotation == inputs.logRotation
                     && existingData.enableAuditLog == inputs.enableAuditLog
                     && ((existingData.numOfFiles != null && existingData.numOfFiles.equalsIgnoreCase(inputs.numOfFiles) && 
                      existingData.maxFileSize!= null && existingData.maxFileSize.equalsIgnoreCase(inputs.maxFileSize) && 
                     existingData.threshold !=null && existingData.threshold.equalsIgnoreCase(inputs.threshold)) || 
                     (existingData.numOfFiles == inputs.numOfFiles && 
                      existingData.maxFileSize == inputs.maxFileSize && 
                     existingData.threshold ==inputs.threshold)))
                      {
                        tracer.debug("Please make some changes.");
                        context= setDataInContext(context,"isRequired",inputs,"Please make some changes.");
                        return(view(context, request, response, httpsession));
                      }

                     else if(
                              (existingData.numOfFiles != null && !existingData.numOfFiles.equalsIgnoreCase(inputs.numOfFiles))
                              || (existingData.maxFileSize != null && !existingData.maxFileSize.equalsIgnoreCase(inputs.maxFileSize))
                            )
                      {
                         inputs.thresholdMailStatus="N";
                      }
                     else
                      {
                         inputs.thresholdMailStatus = existingData.thresholdMailStatus;
                      }
                 }
              }
                 
            // Stored before the write below, which is handed only the session.
            httpsession.setAttribute("auditlogdata", inputs);
           
            if (("save with restart".equalsIgnoreCase(request
            .getParameter("hiddenaction"))))
            {
                tracer.debug("Vaidation is successful. so inserting data in DB.");
                E911AuditLogSettings.writeAuditLogData(httpsession);
                String message = (String) httpsession.getAttribute("dbstatus");
                // Success is recognized only by this exact message, ignoring case; any other text,
                // or none, puts the previous settings back in the session and shows the message in
                // validate mode.
                if (message == null || "".equals(message) || !"Save successful. Changes will take affect after restarting Cisco Audit Log Agent service"
                .equalsIgnoreCase(message))
                    {
                        tracer.debug("Failure in inserting/updating data in DB.");
                        httpsession.setAttribute("auditlogdata", existingData);
                        context.put("screenmode", "validate");
                        context.put("auditlogdata", inputs);
                        context.put("op-status", message);
                }
                else
                {
                    tracer.debug("Successfully inserted/updated audit log data in DB.");
                context.put("screenmode", "update");
                context.put("auditlogdata", inputs);
                context.put("op-status", message);

                // Restart is stop then start; when stop fails, start is never tried and the page
                // is returned at once with a message.
                if (("save with restart".equalsIgnoreCase(request
                .getParameter("hiddenaction"))))
                {
                    // Start the service, first stop it and then start it if
                    // stop is successful.
                    if (!E911AdminModel.stopAuditLogAgentService())
                    {
                        String status = "Save successful. Failed to restart the Cisco Audit Log Agent service. Please restart the service";
                        context.put("op-status", status);
                        return (view(context, request, response, httpsession));
                    }
                    if (!E911AdminModel.startAuditLogAgentService())
                    {
                        String status = "Save successful. Failed to restart the Cisco Audit Log Agent service. Please restart the service";
                        context.put("op-status", status);
                    }
                    else
                    {
                        String status = "Save successful. Cisco Audit Log Agent service is successfully restarted";
                        context.put("op-status", status);
                        }
                    }
                    }
                }
            }
        catch (Exception e)
        {
            // Any exception during validation or saving also puts the previous settings back in
            // the session, so a later compare still uses what was stored.
            tracer.error("Exception in E911AuditLogs.handle(): " + e);
            httpsession.setAttribute("auditlogdata", existingData);
            context.put("screenmode", "validate");
            context.put("auditlogdata", inputs);
            context.put("op-status", "Save failed while saving data in database.");
        }

        // Rendering through view also issues the next tracking id for the following submit.
        return (view(context, request, response, httpsession));
    }

    /**
     * Method-setDataInContext : To add details in Context.
     * @param context
     * @param fieldName
     * @param inputs
     * @param message
     * @return WebContext
     */
    public static WebContext setDataInContext(WebContext context,String fieldName,E911AuditLogParams inputs, String message)
    {
        // Used with fieldName "isRequired": the template gets the message text under that key
        // rather than a 0/1 flag.
        context.put("screenmode", "validate");
        context.put(fieldName, message);
        context.put("auditlogdata", inputs);
        context.put("op-status", " ");
        return context;
    }
    
    /**
     *Method-setDataInContext : To add details in Context.
     * @param context
     * @param tagName
     * @param inputs
     * @return WebContext
     */
    public static WebContext setDataInContext(WebContext context,String tagName, E911AuditLogParams inputs)
    {
        context.put("screenmode", "validate");
        // 0 marks this one field as invalid, against the 1 that handle puts for every field.
        context.put(tagName, 0);
        context.put("auditlogdata", inputs);
        context.put("op-status", " ");
        return context;
    }
    
    /**
     *Method-isValidInput : To check whether input field values are valid or not. For number of files, it should be more than one
     *and at most 500. For maximum file size, it should be more than 0 and at most 5. For threshold, it should be more than 0 and
     *less than equal to 100
     *
     * @param value value of the one of these fields- maximum number of files, maximum file size, threshold
     * @param tagName name of the above fields.
     * @return
     */
    public static boolean isValidInput(String value, String tagName)
    {
        // Stays -1 whenever parsing does not happen or fails, and -1 is outside every range below,
        // so such input is rejected.
        int input=-1;
        boolean validateFlag=false;
        try
        {
            // Only plain digits pass, so "-3", "2.5" and " 7" return false before any parse.
            if(!value.matches("[0-9]+"))
            {
                return validateFlag;
            }
            // Digit strings too large for an int, such as "99999999999", throw here; the catch
            // leaves input at -1. A null value fails at matches and is caught by the general
            // handler the same way.
            input=Integer.parseInt(value);   
        }
        catch(NumberFormatException nfe)
        {
            tracer.debug("NumberFormatException occured in E911AuditLogs:  "+nfe);
        }
        catch(Exception e)
        {
            tracer.debug("Exception occured in E911AuditLogs: "+e);
        }
            
        // Tag names are compared ignoring case; an unknown tag leaves the result false.
        if ("numOfFiles".equalsIgnoreCase(tagName))
        {
           // Example: "2" and "500" pass, "1" and "501" fail.
           validateFlag = (input>1 && input <= 500) ? true : false;
        }
        else if ("maxFileSize".equalsIgnoreCase(tagName))
        {
            validateFlag = (input>0 && input <= 5) ? true : false;
        }
        else if("threshold".equalsIgnoreCase(tagName))
        {
            validateFlag=(input>0 && input <= 100) ? true : false;
        }
       else
       {
           tracer.debug("Not a valid tag");
       }

        return validateFlag;
    }    
    

    /**
     * This Method is used to fetch data from CERAuditLogging.
     * @param context
     * @param session
     * @return
     */
    public static WebContext fetchDataFromCERAuditLogging(WebContext context,
            HttpSession session)
    {
        tracer.debug("Inside fetchDataFromCERAuditLogging");
        String sql = null;
        ResultSet rs = null;
        E911AuditLogParams object = null;
        try
        {
            tracer.debug("IsSub: " + E911AuditLogSettings.isSubscriber());
            // The node type selects the row by server flag, 'P' for publisher and 'S' for
            // subscriber; the host names looked up here are only logged.
            if (!E911AuditLogSettings.isSubscriber())
            {
                String publisherHostname = E911ServerManager.instance()
                        .getE911Server("Publisher", false).getServerHostName();
                sql = "SELECT * FROM " + _AuditLogAgent_TABLE + " where "
                        + _SERVERFLAG + " = 'P'";

                tracer.debug("Host Name of publisher is : " + publisherHostname);
            }
            else
            {
                String subscriberHostname = E911ServerManager.instance()
                        .getE911Server("Subscriber", false).getServerHostName();
                sql = "SELECT * FROM " + _AuditLogAgent_TABLE + " where "
                        + _SERVERFLAG + " = 'S'";
                tracer.debug("Host Name of subscriber is : " + subscriberHostname);
            }

            tracer.debug("SQL Query is: " + sql);
            // A null result set is treated as no stored row, which leaves the context and session
            // as they were.
            rs = CERDBManager.getInstance().read(sql);
            if (rs == null)
            {
                tracer.debug("No record found in CERAuditLogging.");
            }
            else
            {
                // Each row overwrites the previous one, so with several matching rows the last one
                // wins.
                while (rs.next())
                {
                    tracer.debug("Record is found in CERAuditLogging.");
                    object = new E911AuditLogParams();
                    tracer.debug("Audit Event Level value in DB is: " + rs.getInt("auditevntlvl"));
                    tracer.debug("LogRotation value in DB is: " + rs.getBoolean("enablelogrtion"));
                    // getString is checked first because getInt gives 0 for SQL NULL; a NULL
                    // column stays null rather than becoming "0", and a non-null value is turned
                    // back into text through getInt.
                    object.auditEventLevel = (rs.getString("auditevntlvl") != null) ? Integer
                            .toString(rs.getInt("auditevntlvl")) : null;  
                    object.sysLogIPAddress=rs.getString("rsyslogauditserver");
                    object.logRotation=rs.getBoolean("enablelogrtion");
                    object.numOfFiles = (rs.getString("numoffiles") !=null) ? Integer.toString(rs.getInt("numoffiles")) : null;
                    object.maxFileSize = (rs.getString("maxfilesize") !=null) ? Integer.toString(rs.getInt("maxfilesize")) : null;
                    object.threshold = (rs.getString("threshold") !=null) ? Integer.toString(rs.getInt("threshold")) : null;
                    object.enableAuditLog=rs.getBoolean("enablelocalauditlog");
                    object.thresholdMailStatus=rs.getString("thresholdstatus");
                    context.put("auditlogdata", object);
                    context.put("screenmode", "update");
                    // Both session keys get the same object: "auditlogdata" is what handle
                    // compares against and "auditDataForPopUp" is what view shows as the stored
                    // data.
                    session.setAttribute("auditlogdata", object);
                    session.setAttribute("auditDataForPopUp", object);
                }
            }
        }
        catch (Exception e)
        {
            tracer.debug("Exception: " + e);
        }
        finally
        {
            try
            {
                if (rs != null)
                {
                    // The connection is released through the result set in finally, so it is
                    // returned even when reading a row throws.
                    CERDBManager.getInstance().releaseConnection(rs);
                }
            }
            catch (Exception e)
            {
                tracer.debug("Exception: " + e);
            }
        }

        // On any failure the context is returned without the stored data, and view still renders
        // the page.
        return context;
    }
    
    /**
     * Method is-ValidIPorHostName :to check whether host name or IP Address are valid or not.
     * 
     * @param sysLogIPAddress IP Address or host name for System Log IP Address
     * @return true if it is valid one else return false.
     */
    public static boolean  isValidIPorHostName(String sysLogIPAddress)
    {
        // Two passes of the same leading-zero rule: on the text as typed, and on the host name it
        // resolves to.
        boolean hostFlag=true;

        hostFlag = validateIPStartsWithZero(sysLogIPAddress);
        tracer.debug("Flag is: " + hostFlag);
        if (hostFlag)
        {
            try
            {
                // A name or address that cannot be resolved throws UnknownHostException, which
                // makes the result false.
                InetAddress inetAddress = InetAddress
                        .getByName(sysLogIPAddress);
                tracer.debug("Inet Address: " + inetAddress);
                hostFlag = true;

                // For an address literal, getHostName tries a reverse lookup and gives back the
                // address text when none is found, so the second check also covers the typed
                // address.
                if (inetAddress.getHostName() != null)
                {
                    tracer.debug("HostName: "
                            + inetAddress.getHostName());
                    String host = inetAddress.getHostName()
                            .toString();
                    // Slashes become spaces; only the text before the first dot is checked, and it
                    // is trimmed first.
                    host = host.replace('/', ' ');
                    hostFlag = validateIPStartsWithZero(host);
                }

            }
            catch (UnknownHostException uhe)
            {
                tracer.debug("Method - handle - UnknownHostException : "
                        + uhe);
                hostFlag = false;
            }
        }
        return hostFlag;
    }
    
    /**
     * Method - validateIPStartsWithZero : The valid IP which starts with non-zero value.
     * @param sysLogIPAddress Host name or IP Address
     * @return true if it is valid one or else return false.
     */
    public static boolean validateIPStartsWithZero(String sysLogIPAddress)
    {
        boolean hostFlag = true;
        // Text without a dot, such as a short host name, always passes.
        int currentIndex = sysLogIPAddress.indexOf('.');

        if (currentIndex != -1)
        {
            String part = sysLogIPAddress.substring(0, sysLogIPAddress
                    .indexOf('.')).trim();

            if (part.matches("[0]+"))
            {
                int input = Integer.parseInt(part);
                if (input == 0)
                {
                    hostFlag = false;
                    tracer.debug(hostFlag);

                }
            }
        }
        return hostFlag;
    }
}
