/*
 * Shows and saves two in-house notification switches, held as a two-element boolean array in the
 * session attribute inhouse: index 0 for web and index 1 for phone. view reloads the array through
 * the model each time. On save, handle builds the array from the checkboxes, stores and saves it,
 * then redraws through view.
 */
package com.cisco.e911.systemadmin;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class E911HandleInhouse 
{
	public static String view (WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session) 
	{
		E911AdminModel.loadInhouseData(session);
		boolean config[] = (boolean[])session.getAttribute("inhouse");
		// Only a true entry sets check1 or check2; a false one leaves it unset.
		if ( config[0] == true ) { context.put("check1","ON");}
		if ( config[1] == true ) { context.put("check2","ON");}
		return "e911inhouse.wm";
	}
	
	public static String handle (WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session) 
	{
		String actionName = E911HandleUtil.getActionName(req);
		if ( actionName.equals("save") )
		{
			// get list of items from option button list
			boolean[] config = new boolean[2];
			// A checkbox counts as on when its parameter is present at all, whatever its value.
			if ( req.getParameter("webnotify") == null )
			{
				config[0] = false;
			}
			else
			{
				config[0] = true;
			}
			
			if ( req.getParameter("phonenotify") == null )
			{
				config[1] = false;
			}
			else
			{
				config[1] = true;
			}
			
			session.setAttribute("inhouse",config);
			E911AdminModel.saveInhouseData(session);
			context.put("save","Changes Saved");
			return view(context,req,res,session);		
		}
		return view(context,req,res,session);	
	}

}
