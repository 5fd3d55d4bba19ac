/*
 * Routes the call history page straight to its template, with no model access or session state.
 */
package com.cisco.e911.systemadmin;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/** ****************************************************************************************
Classname:  E911HandleCallHistory
Description:
			Placeholder handler for the Call History Page.
*******************************************************************************************   */

public class E911HandleCallHistory{

	/**
	 * Puts nothing into the context and always returns the same template name.
	 */
	public static String view(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session){
		return "e911callhistory.wm";
	}

	/**
	 * Ignores the request's action and always delegates to view.
	 */
	public static String handle(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session){
		return view(context,req,res,session);
	}

}
