/*
 * Delegates to E911HandleDownload.handle and renders E911SampleValidateDownload.wm whatever
 * template name that call returns.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.util.E911TracerLog;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class E911HandleSampleFileDownload
{
	private static E911TracerLog _tracer = null;
	
	static {
		// Shares the tracer created by E911AdminModel.
		_tracer = E911AdminModel.getTracer();
	}
	
    public static String handle (WebContext context,
            HttpServletRequest req, HttpServletResponse res, HttpSession session)
    {
    	_tracer.debug("Inside E911HandleSampleFileDownload.handle()");
		String ret = null;
            // The returned template name is only logged and compared below; both branches lead to
            // the same page.
            ret = E911HandleDownload.handle(context, req, res, session);

        _tracer.debug("ret:" + ret);

        if ( ret.equals("E911Download.wm") )
        {
            return "E911SampleValidateDownload.wm";
        }

        return "E911SampleValidateDownload.wm";
    }
}
