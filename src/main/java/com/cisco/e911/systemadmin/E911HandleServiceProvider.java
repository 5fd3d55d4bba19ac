/*
 * Serves the service provider page: handle does no work on the request and hands straight to view,
 * which only returns the e911serviceprovider.wm template name.
 */
package com.cisco.e911.systemadmin;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class E911HandleServiceProvider {
	public static String view(WebContext context, HttpServletRequest req,HttpServletResponse res, HttpSession session) {

		return "e911serviceprovider.wm";
	}

	public static String handle(WebContext context, HttpServletRequest req,HttpServletResponse res, HttpSession session) {

		return view(context, req, res, session);
	}
}
