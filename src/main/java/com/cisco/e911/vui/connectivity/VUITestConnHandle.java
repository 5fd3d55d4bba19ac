/*
 * Servlet handler for a connection test page; both entry points return the page's template name
 * and pass results through the WebContext. handle first requires account state 4 from the settings
 * manager, then, only when request_action equals connect in any letter case, builds a connection
 * to the stored URL, runs its test and writes a text report under connect_response. Other actions,
 * and a missing parameter, just redisplay the page.
 */
package com.cisco.e911.vui.connectivity;

import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.e911.vui.VUISettingsManager;

import java.net.MalformedURLException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class VUITestConnHandle {
  private static E911TracerLog _tracer = E911AdminModel.getTracer();
  
  public static String view(WebContext context, HttpServletRequest req,
    HttpServletResponse res, HttpSession session) {
    if (_tracer.isDebugEnabled())
      _tracer.debug("Inside VUITestConnHandle view");
    return "intradotestconn.wm";
  }
  
  public static String handle(WebContext context, HttpServletRequest req,
    HttpServletResponse res, HttpSession session) {
    if (_tracer.isDebugEnabled())
      _tracer.debug("Inside VUITestConnHandle handle");
    // if no active Intrado account is present, do not display the screen
    try {
      VUISettingsManager manager = VUISettingsManager.instance();
      // account state 4: fully configured account
      if (manager.getAccountState() != 4) {
        // Any other state, or a database read failure below, sets noaccount and returns before a
        // connection is attempted.
        context.put("noaccount", "The Intrado VUI account has not been fully configured");
        return view(context, req, res, session);
      }
    } catch (E911AdminException ex) {
      _tracer.error(ex.getMessage());
      if (_tracer.isDebugEnabled())
        _tracer.debug(_tracer.getStackTrace(ex));
      context.put("noaccount", "Intrado VUI account details could not be read from database");
      return view(context, req, res, session);
    }
    
    VUIConnection conn;
    String action = req.getParameter("request_action");
    // A missing parameter becomes "" and falls through to the unknown-action branch.
    if (action == null) action = "";
    if (action.equalsIgnoreCase("connect")) {
      String response = "";
      conn = null;
      // create connection
      try {
        // A new VUIConnectionParams reloads everything from the database, so the test uses the
        // saved URL rather than unsaved form input.
        conn = new VUIConnection((new VUIConnectionParams()).getURL());
      } catch (MalformedURLException ex) {
        _tracer.error("Caught MalformedURLException while attempting to create a VUIConnection");
        _tracer.error(ex.getMessage());
        if (_tracer.isDebugEnabled())
          _tracer.debug(_tracer.getStackTrace(ex));
        response = "Invalid URL. Please check for its validity & retry.";
        context.put("connect_response", response);
        return view(context, req, res, session);
      } catch (E911AdminException ex) {
        _tracer.error("Caught E911AdminException while attempting to read URL from System parameters table");
        _tracer.error(ex.getMessage());
        if (_tracer.isDebugEnabled())
          _tracer.debug(_tracer.getStackTrace(ex));
        response = "Could not read URL from DB.";
        context.put("connect_response", response);
        return view(context, req, res, session);
      }
            
      // open connection
      try {
        conn.testConnection();
       
        // Only 200 counts as success; a code such as 302 is reported as a failure.
        if (conn.getConnectionResponseCode() == 200) {
          response = "Connection succeeded.";
        } else {
          response = "Connection failed.";
        }
        // Builds a report such as "Connection succeeded.", a blank line, "Response code = 200",
        // then the server's message line.
        response = response + "\n\nResponse code = " + conn.getConnectionResponseCode();
        response = response + "\nResponse from server: " + conn.getConnectionResponseMsg();
        _tracer.info("Response code = " + conn.getConnectionResponseCode() + " and Response Message = " + conn.getConnectionResponseMsg());
        if (conn.getConnectionResponseCode() != 200) {
          if (_tracer.isDebugEnabled())
            _tracer.debug("Response code values unequal");
          // The error stream is appended only for non-200 codes and only when it contains
          // non-blank text.
          if (conn.getStdError() != null && conn.getStdError().trim().length() > 0)
            response = response + "\n\nError Stream: " + conn.getStdError();
        }
        context.put("connect_response", response);
      } catch (VUIConnectException ex) {
        _tracer.error(ex.getMessage());
        if (_tracer.isDebugEnabled())
          _tracer.debug(_tracer.getStackTrace(ex));
        // The user sees the exception's own message text, while getMessage goes to the log.
        response = "Connection failed.\n\n" + ex.getExceptionMessage();
        context.put("connect_response", response);
      }
    } else {
      if (_tracer.isDebugEnabled())
        _tracer.debug("E911TestAXLHandle Unknown action");
    }

    // Reached for both the connect and unknown actions, so the page always redisplays with
    // whatever was put into the context.
    return view(context, req, res, session);
  }
}
