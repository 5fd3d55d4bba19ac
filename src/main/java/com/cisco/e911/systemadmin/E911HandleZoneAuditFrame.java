/*
 * Renders the zone audit frame template, putting the request's `zonename` into the context as
 * `thiszonename`, HTML-escaped, when it is present; `handle` just delegates to `view`.
 */
package com.cisco.e911.systemadmin;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/**
 * E911 UI Model. Provides data to populate the E911 UI Templates
 */
public class E911HandleZoneAuditFrame
{
	public static String view(WebContext context, HttpServletRequest req,HttpServletResponse res, HttpSession session)
	{
	    String zoneName = req.getParameter("zonename");
	    // The null check is needed because `escapeHtml` dereferences its argument; when the
	    // parameter is absent, `thiszonename` is left unset.
	    if ( zoneName != null ) {
	        context.put("thiszonename", escapeHtml(zoneName));
	    }
		return ("e911zoneauditframe.wm"); //Go to landing page
	}
	public static String handle(WebContext context, HttpServletRequest req,HttpServletResponse res, HttpSession session)
	{
		return view(context, req, res, session);
	}

	/**
	 * Replaces the same five HTML-special characters as the other handlers, e.g. `a&b` becomes
	 * `a&amp;b`; `s` must not be null.
	 */
	private static String escapeHtml(String s) {
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
