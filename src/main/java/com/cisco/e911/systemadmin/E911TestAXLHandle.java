/*
 * Serves a page that checks AXL login to a stored CUCM cluster across two requests. The first
 * request saves the chosen cluster name in the HTTP session. A later request with request_action
 * "connect" reads that name back, loads the cluster through E911CCMClusterManager, builds an
 * AXLRequestResponseHandler, and asks it to authenticate with the cluster's AXL user name and
 * decrypted password. Outcomes are put into the WebMacro context under "nocluster" or "result".
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.db.E911CCMCluster;
import com.cisco.e911.db.E911CCMClusterManager;
import com.cisco.e911.offpremises.AXLRequestResponseHandler;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.e911.util.PasswordUtils;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class E911TestAXLHandle {
    private static E911TracerLog _tracer = E911AdminModel.getTracer();
    /**
     * Engine name passed unchanged to the cluster lookup.
     */
    private static final String _ENGINE = "Default_DE";
    
    /**
     * Ignores its arguments and returns the template name; handle ends every path through here, so
     * every outcome renders the same page.
     */
    public static String view(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session){
        _tracer.debug("Inside TestAXL view"); 

        return "testaxl.wm";
    }
    
    /**
     * With no request_action, this call only records the chosen cluster. "connect" then tests
     * whichever cluster was last recorded in this session. Every path returns the testaxl.wm view.
     */
    public static String handle(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session){
    	
        _tracer.debug("Inside TestAXL handle");
        
        String action = req.getParameter("request_action");
        
        // A missing or whitespace-only action is treated as the selection step; for example,
        // request_action="  " with selectedcluster="A" stores "A" in the session.
        if( (action == null) || (action.trim().equals(""))){
        	String clustername = req.getParameter("selectedcluster");
        	if( clustername == null || clustername.trim().equals("")) {
        		context.put("nocluster", "No CUCM Cluster selected");
        	} else {
        		// This session key is the only link to the connect branch, so a connect request in
        		// a session that never stored it looks up a null name.
        		session.setAttribute("testaxl_selectedcluster", clustername);
        		_tracer.debug("Saved selected cluster as " + clustername);
        	}
        } else if( action.equals("connect")) {
        	// Test the AXL connection to the selected cluster
        	String _selectedCluster = (String) session.getAttribute("testaxl_selectedcluster");
        	E911CCMCluster cluster = null;
        	try {
        		cluster = E911CCMClusterManager.instance().getE911CCMCluster(_selectedCluster, _ENGINE, false);
        		_tracer.info("Retrieved cluster details from DB for " + _selectedCluster);
        	} catch ( E911AdminException ex){
        		_tracer.error("Failed to retrieve cluster details for " + _selectedCluster);
        		_tracer.error(ex.getMessage());
        		_tracer.debug(_tracer.getStackTrace(ex));
        		context.put("nocluster", "Error: Cluster details could not be retrieved from system");
        		return view( context, req, res, session);
        	}
        	// If the lookup returns null without throwing, neither "result" nor "nocluster" is
        	// set.
        	if( cluster != null ) {
        		
        		ArrayList<String> axlURLs = null;
        		boolean test_result = false;
        		AXLRequestResponseHandler axlhandler = null;
        		try {
        			// The stored password is decrypted twice, once for the handler constructor and
        			// once for isAuthenticUser, both times from the same cluster field.
        			axlURLs = AXLRequestResponseHandler.getAxlUrlsForCCMClusterId(_selectedCluster);
        			_tracer.debug("AXL URL's = " + axlURLs);
        	    	axlhandler = new AXLRequestResponseHandler(axlURLs, cluster.getAxlUserName(),
        	    			PasswordUtils.decryptPasswordUsingCCMEncryption(cluster.getAxlPassword()),
        	    			_selectedCluster);
					test_result = axlhandler.isAuthenticUser(cluster.getAxlUserName(), PasswordUtils.decryptPasswordUsingCCMEncryption(cluster.getAxlPassword()));
					_tracer.info("Result of test connectivity check (doAuth user) = " + test_result);
				} catch ( E911AdminException ex){
		    		_tracer.error("Failed to connect to selected cluster using AXL");
					_tracer.error(ex.getMessage());
					_tracer.debug(_tracer.getStackTrace(ex));
					context.put("result", ex.getMessage());
					return view( context, req, res, session);
				} catch ( IOException ex){
		    		_tracer.error("Failed to connect to selected cluster using AXL");
					_tracer.error(ex.getMessage());
					_tracer.debug(_tracer.getStackTrace(ex));
					context.put("result", ex.getMessage());
					return view( context, req, res, session);
				} catch ( Exception ex){
		    		_tracer.error("Failed to connect to selected cluster using AXL");
					_tracer.error(ex.getMessage());
					_tracer.debug(_tracer.getStackTrace(ex));
					context.put("result", ex.getMessage());
					return view( context, req, res, session);
				}
        		_tracer.debug("AXL connectivity test completed");
        		// A false from isAuthenticUser without an exception is reported as a credentials
        		// failure.
        		String result = test_result?"Connection succeeded" : "Connection failed, invalid username or password";
        		context.put("result", result);
        	}
        }
        else {
        	// Any other action is only logged and puts nothing into the context.
        	_tracer.info("E911TestAXLHandle Unknown action");
        }

        return view( context, req, res, session);
    }
}
