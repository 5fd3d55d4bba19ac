package com.cisco.e911.systemadmin;

import com.cisco.e911.util.E911TracerLog;
import com.cisco.e911.util.SearchParametersPersistenceHelper;

import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class E911HandlePortSearch {
	private static E911TracerLog _tracer = null;
	
	 public static final String[] searchFields = {
	  "searchlist",
	  "searchmode",
	  "count",
	  "pagesize",
	  "collapseresult"
	  
	  };
	 
	public static String view(WebContext context, HttpServletRequest  req, HttpServletResponse  res, HttpSession session)
	{
		_tracer = E911AdminModel.getTracer();
		_tracer.debug("Inside E911HandlePortSearch.view()");

		// Get the vector of session objects first. Each object will contain
		//
		// 1. A search field
		// 2. A Match criteria
		// 3. A search value
		//
		// SearchObj will contain the above three objects and there will be
		// five searchobjects at 0 ---> 4 representing the respective search
		// fields
		Vector sobj = new Vector();
		sobj = (Vector) session.getAttribute("search_list");
		if ( sobj == null ) 
		{
			sobj = new Vector();
			for (int i = 0; i <= 4; i++) 
			{
				E911SearchObj so = new E911SearchObj();
				sobj.addElement(so);
			}
		}
		  
		context.put("searchlist", sobj);
		
		
				
		// Get the search mode, defaulting to "0"
		String smode = (String) session.getAttribute("search_mode");
		if (smode == null) 
		  smode = "0";
				 
		context.put("searchmode", smode);
				
		String str = (String)session.getAttribute("search_count");
		if (str == null) 
			str = "0";
				
		context.put("count", str);
				
		String ops=null;
			
		//Restore the search parameters if present in the session attribute
		SearchParametersPersistenceHelper.restoreSearchParameters("PortSearch",searchFields,session,context);
		
		// Prepare the phone type list now. Keys in the hashtable
		// are search strings, while values are integer string of the value of
		// the corresponding selects
			
		Hashtable hashPhoneType  = new Hashtable(15);
		Vector phoneTypeList = new Vector();
			
		hashPhoneType.put("Any        ", "-1");
		phoneTypeList.addElement("Any        ");

		// Walk the phone types from the last entry; entry 0 is skipped
		for (int i = E911PortManager.CCM_PHONE_TYPE.length - 1; i > 0; i--) 
		{
			hashPhoneType.put(E911PortManager.CCM_PHONE_TYPE[i], "" + i);
			phoneTypeList.addElement(E911PortManager.CCM_PHONE_TYPE[i]);
		}
		context.put("phoneTypeList", phoneTypeList);
		context.put("hashPhoneType", hashPhoneType);
		context.put("screenmode", req.getParameter("screenmode"));
		// Pre populate this field as a dummy!

        context.put("phone", "");
		context.put("hashFields",  E911Defaults._port_Search_Fields);
		context.put("hashMatch", 	E911Defaults._port_Search_Match);
			
		ops=(String)session.getAttribute("opstatus");
				
		if(ops!=null && ops.equals("LDAPFailure"))
		{
			context.put("errmessage","Failed to contact Database");
			return "E911error.wm";
		}
				
		context.put("op-status", ops);
		context.put("user_license_exhausted", new Boolean(E911AdminModel._isUserLicenseExhausted));
				 
		return "E911portsearch.wm";
	}

	
	public static String handle(WebContext context, HttpServletRequest  req, HttpServletResponse  res, HttpSession session) 
	{
	
		_tracer = E911AdminModel.getTracer();
		
		String actionName = E911HandleUtil.getActionName(req);
		boolean isNewReq = false;
		
		if(actionName == null)
			actionName = "view";
		boolean toRefresh = true;
		
		String str = req.getParameter("hiddencount");
		if (str == null) 
		{
			str = "0";
			isNewReq = true;
		}
		if (actionName.equals("more")) 
		{
			try
			{
				str = "" + ((Integer.parseInt(str)) + 1);
			}
			catch (NumberFormatException ex) 
			{
				str = "0";
				_tracer.error(ex.getMessage());
			}
			toRefresh = false;
		} 
		else if (actionName.equals("few")) 
		{
			try
			{
				str = "" + ((Integer.parseInt(str)) - 1);				
			}
			catch (NumberFormatException ex) 
			{
				str = "0";
				_tracer.error(ex.getMessage());
			}
			toRefresh =false;

		}

		Vector sobj = new Vector();
		for (int i = 0; i <= 4; i++) 
		{
			E911SearchObj so = new E911SearchObj();
			sobj.addElement(so);
		}
		String smode = req.getParameter("any");
		/* any or all, check box */
		if (smode == null) 
		{
			smode = "0";
		}

		// Number of Rows per page
		int pagesize = 50;
		String pagesizestr = req.getParameter("pagesize");
		try
		{
			if (pagesizestr != null)
				pagesize = Integer.parseInt(pagesizestr);
		} 
		catch (Exception e) 
		{
			_tracer.error("Error parsing pagesize - " + e);
			_tracer.error(_tracer.getStackTrace(e));
		}
		context.put("pagesize", "" + pagesize);

		// Pick up all the parameters in one pass.
		// Note: No attempt to differentiate between parameters that should be
		// saved
		// between screens and those that need not be.
		String value; /* input value */
		String match; /* = */
		String field; /* CNA,PH ... */
		for (int i = 0; i <= Integer.parseInt(str); i++) 
		{
			value = req.getParameter("value" + i);
			match = req.getParameter("match" + i);
			field = req.getParameter("find" + i);
			if (value == null || match == null || field == null)
				break;

			int ma = 0;
			try 
			{
				ma = Integer.parseInt(match);
			} 
			catch (NumberFormatException e)
			{
				ma = 1;
				_tracer.error(e.getMessage());
			}

			// put increasing values of i in search criteria order
			E911SearchObj so = new E911SearchObj();
			so.field = field;
			so.match = ma;
			so.value = value;
			sobj.setElementAt(so, i);

		}
		
		_tracer.info("Number of search conditions specified is " + str);
		
		session.setAttribute("search_count", str);
		
		session.setAttribute("search_list", sobj);
		
		session.setAttribute("search_mode", smode);
		
		session.setAttribute("search_page", "0");
		
		_tracer.info("The list of phone types are :" + E911PortManager.s_phoneTypes);
		// Map each phone type to the string of its index in the list
		Hashtable hashPhoneType = new Hashtable(3);
		for (int i = 0; i < E911PortManager.s_phoneTypes.size(); i++) 
		{
			hashPhoneType.put(E911PortManager.s_phoneTypes.elementAt(i), "" + i);
		}
		session.setAttribute("search_phtypes", hashPhoneType);

		if(!isNewReq)
		{
			SearchParametersPersistenceHelper.storeSearchParameters("PortSearch", searchFields,new Object[]{sobj,new Integer(smode),str,new Integer(pagesize),null},session,req,isNewReq);
		}
				
		String retView = view(context, req, res,session);
		// Adding or removing search conditions does not keep the remembered parameters
		if(!toRefresh){
			context.put("isParamsRemembered",false);
		}
		return retView;
	}
}
