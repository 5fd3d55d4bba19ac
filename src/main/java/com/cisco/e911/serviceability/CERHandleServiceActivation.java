/*
 * Renders the service activation page with a list of services built from a fixed configuration
 * file path.
 */
package com.cisco.e911.serviceability;

import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.util.E911TracerLog;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class CERHandleServiceActivation {
    /**
     * Null until handle assigns it, so view can log only after handle has run.
     */
    private static E911TracerLog _tracer = null;
    
    /**
     * Configuration file that handle reads to build the service list.
     */
    public static String fileName = "/usr/local/platform/conf/activate.conf";
    
    public static String view(WebContext context, HttpServletRequest req, HttpServletResponse res, 
        HttpSession session) {
        
        _tracer.debug("Inside CERHandleServiceActivation.handle()");
        // populate all defaults and return user to the usual page.
        CERServiceModel.setDefaults(context, req, session);
        return "E911ServiceActivation.wm";  
    }
    
    /**
     * Builds the service vector from fileName, puts it in the context as "servicevector", logs
     * each entry, then renders through view, which fills the remaining page defaults.
     */
    public static String handle(WebContext context, HttpServletRequest req, HttpServletResponse res, 
        HttpSession session) {
        
        _tracer = E911AdminModel.getTracer();
        
        _tracer.debug("Inside ServiceActivation.handle()");
        Vector services = CERServiceModel.generateServiceList(fileName);
        _tracer.debug("Size of vector is " + services.size());
        context.put("servicevector", services);
        for (int i = 0; i < services.size(); i++) {
            _tracer.debug(services.elementAt(i).toString());
        }
        return view(context, req, res, session);
    }
    
      
}
