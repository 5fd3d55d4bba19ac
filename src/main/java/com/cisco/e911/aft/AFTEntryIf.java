package com.cisco.e911.aft;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/**
 * The entry point of an AFT tool. It receives the request, response and session and returns a
 * String.
 */
public interface AFTEntryIf {
	// ****************************************************************************
	// Abstract methods
	// ****************************************************************************
	/**
	 * This function is the entry point of the AFT tool.
	 * 
	 */
	public String init(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session);
}
