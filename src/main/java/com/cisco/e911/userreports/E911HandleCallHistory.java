/*
 * Serves the call history page: handle goes straight to view, which returns the
 * e911usercallhistory.wm template name without touching the request, session or context.
 */
package com.cisco.e911.userreports;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class E911HandleCallHistory
{
  public static String view(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session)
  {
    return "e911usercallhistory.wm";
  }

  public static String handle(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session)
  {
    return view(context,req,res,session);
  }
}
