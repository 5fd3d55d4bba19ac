package com.cisco.e911.systemadmin;

import com.cisco.e911.db.E911Bootstrap;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

import javax.servlet.ServletException;

import org.webmacro.NotFoundException;
import org.webmacro.Template;
import org.webmacro.servlet.HandlerException;
import org.webmacro.servlet.WMServlet;
import org.webmacro.servlet.WebContext;

/**
 * This servlet is the entry point for the Emergency Call Sevice application. It
 * renders the template e911entrance.wm
 */
public class E911EntryServlet extends WMServlet {

    private static final long serialVersionUID = 4470383210998226580L;
    private static E911TracerLog _tracer = null;

    /**
     * Gets the tracer and initializes the bootstrap when the servlet starts.
     */
    protected void start() throws ServletException {
        // A bootstrap failure is only logged, and not even logged if the tracer is null. The
        // servlet still starts, and later requests still reach handle.
        try {
            _tracer = E911AdminModel.getTracer();
            E911Bootstrap.instance().init();
        } catch (E911AdminException ex) {
            if (_tracer != null) {
                _tracer.error("Failed to init BootStrap in E911EntryServlet - "
                        + ex);
                _tracer.error(_tracer.getStackTrace(ex));
            }
        }
    }

    public Template handle(WebContext context) throws HandlerException {

        Template view = null;
        try {
            // handleEverything runs first so its context entries are in place, and the name it
            // returns picks the template. It is public and not final, so a subclass can override
            // it to choose another.
            String templateName = handleEverything(context);

            // Adds copyright message to the context
            context.put("copyright", E911Bootstrap.instance().getCopyRightString());

            try {

                view = getTemplate(templateName);
            } catch (NotFoundException ne) {
                if (_tracer != null)
                    _tracer.error("Template '" + templateName + "' not found. "
                            + "Check the webmacro.properties file " + ne);
                // The outer catch below catches this HandlerException and wraps it again, so the
                // caller sees the "Error in E911EntryServlet" message instead.
                throw new HandlerException("Handler Exception");
            }

        } catch (Exception exception) {
            _tracer.error("Error in E911EntryServlet " + exception);
            exception.printStackTrace();
            throw new HandlerException("Error in E911EntryServlet " + exception);
        }
        return view;

    }

    public String handleEverything(WebContext context) throws Exception {
        context.put("buildno", E911Bootstrap.instance().getBuildNo());
        context.put("version", E911Bootstrap.instance().getVersion());
        return "e911entrance.wm";
    }

}
