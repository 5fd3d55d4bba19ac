/*
 * Serves the phone search page: handle reads the searched extension and the action, fills the
 * template context, and view returns the phone details template. Search and select pass their
 * input to E911AdminModel through session attributes and read its results back from the session,
 * so these attribute names must match the ones that model uses.
 */
package com.cisco.e911.systemadmin;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class E911HandlePhoneSearch{

	public static String view( WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session ) {
		
		return "E911PhoneDetails.wm";    
	}

	public static String handle( WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session ) {
		String actionName = E911HandleUtil.getActionName( req );
		
		// A missing extension becomes an empty string, so the search box renders empty.
		String phExt = req.getParameter( "extension" );
		if ( phExt == null ) phExt = "";
		
		context.put("searchextension", phExt);
		context.put("singlephone", "yes");
		
		if ( actionName.equals( "search" ) ) {
			//load all the phones matching the extension...
			session.setAttribute("searchphone",phExt);
			E911AdminModel.loadMatchingPhones(session);
			
			Vector data = (Vector)session.getAttribute("selectedphones");			
			context.put("table",data);
			// With exactly one match, that phone's zone details load at once and show as a single
			// result. Zero or several matches use the multiple display instead.
			if(data.size()==1)
			{
				E911PhoneParams pp = (E911PhoneParams)data.elementAt(0);
				String zone = new String(pp.zone);
				session.setAttribute("selectedzone",zone);
				E911AdminModel.loadPhoneZoneDetails(session);
				E911ZoneParams zp = (E911ZoneParams)session.getAttribute("selectedzoneali");
				context.put("zonename",zone);
				context.put("displaytype","single");
				context.put("zoneali",zp);
				
			}
			else
			{
				context.put("displaytype","multiple");
			}
		}

		// Reached when the user picks one zone from the multiple display. The singlephone flag is
		// set to no for this case.
		if ( actionName.equals( "select" ) ) {
			
			String zone = req.getParameter("zoneselect");
			session.setAttribute("selectedzone", zone );
			
			E911AdminModel.loadPhoneZoneDetails( session );
			E911ZoneParams zp = (E911ZoneParams)session.getAttribute("selectedzoneali");
			context.put("displaytype","single");
			context.put("zoneali",zp);
			context.put("zonename",zone);
			context.put("singlephone","no");
			
		   
		}
		return view( context, req, res, session );        
	}

}
