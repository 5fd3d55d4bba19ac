/*
 * Serves the user list page of the admin UI. handle first runs a single or bulk delete chosen by
 * the action name, sends a "view" action to the single-user handler, and otherwise falls through
 * to view. view copies the numbered search criteria and the paging parameters into the session and
 * template context, calls E911AdminModel.searchuser with that session, and reads the list and
 * paging attributes back from the session for the template. The session attribute "opstatus"
 * decides between the list template and the error template.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.util.E911TracerLog;
import com.cisco.e911.util.StringUtils;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class CERHandleUserList  {

	public static String view(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session) {
		_tracer.debug("Inside CERHandleUserList.view()");

		String tosearch = req.getParameter("find1");
		// A missing find1 means no search criteria came with the request, so every paging value is
		// put in the context as an empty string and no list is built.
		if( tosearch == null ){
			// No search criteria given, nothing is listed yet
			context.put( "useraction", "nosearch"  );

			context.put( "startat", "" );
			context.put( "end", "" );
			context.put( "lastrec", "" );
			context.put( "last", "" );
			context.put( "page", "" );
		} else {
			// Coming from the search page, so take over the search and paging details
			setSearchDetails( context, req, session );
			// Both setters write their session attributes (mode, usersearchparameterarray,
			// pagesize, startat) before searchuser is called with the same session.
			setPageDetails( context, req, session );

			// store user list in presented by user model
			E911AdminModel.searchuser( session );
			// searchuser hands back nothing directly; the list is taken from the session, and a
			// missing one becomes an empty Vector so the template still gets a collection.
			Vector data = (Vector)session.getAttribute( "userlist" );
			if( data == null )
				data = new Vector();

			context.put( "userlist", data );

			String lp = (String)session.getAttribute( "lastpage" );
			if( lp == null ) lp = "0";
			String pg = (String)session.getAttribute( "curpage" );
			if( pg == null ) pg = "0";
			String lastrec = (String)session.getAttribute( "usertotal" );
			if( lastrec == null ) lastrec = "";
			String end = (String)session.getAttribute( "pageend" );
			if( end == null ) end = "";
			String start = (String)session.getAttribute( "pagestart" );

			context.put( "startat", "" + start );
			context.put( "end", end );
			context.put( "lastrec", lastrec );
			context.put( "last", lp );
			context.put( "page", pg );
			context.put( "useraction", "list"  );
		}

		// In both branches only the exact value "LDAPFailure" selects the error page; a missing
		// status becomes a single space so equals can be called on it.
		String ops = (String)session.getAttribute( "opstatus" );
		if( ops == null ) ops = " ";
		_tracer.info( "User data fetch status :" + ops );
		if( ops.equals( "LDAPFailure" )) {
			context.put( "errmessage", "Failed to Contact Database." );
			return "E911error.wm";
		}
		else
			return "ceruserlist.wm";
	}

	/**
	 * Runs the requested delete, then either opens the chosen user's detail page or re-renders the
	 * list through view, with the current opstatus put in the context as op-status.
	 */
	public static String handle(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session) {

		if(_tracer.isDebugEnabled()) {
		_tracer.debug("Inside CERHandleUserList.handle()");
		}
		String actionName = E911HandleUtil.getActionName(req);
		if( actionName.equals("delete") ) {

			// This is delete of single user record
			String seluser = req.getParameter( "username" );
			if(_tracer.isDebugEnabled()) {
			_tracer.debug("selecteduser = "+ seluser);
			}
			// The delete model call takes its input from the session, so the chosen name is stored
			// under "username" before deleteuser runs.
			session.setAttribute( "username", seluser );

			// delete this user
			E911AdminModel.deleteuser( session );

		} else if( actionName.equals("bulkdelete") ) {

			// This is delete of selected user records
			String selectedUserStr = req.getParameter( "username" );

			if(_tracer.isDebugEnabled()) {
			_tracer.debug("selectedUserStr = "+ selectedUserStr);
			}
			// For bulkdelete the username parameter holds a comma-separated list, e.g. "u1,u2"
			// becomes two entries stored as selectedUsers for deleteUsers.
			Vector<String> selectedUsers =
				StringUtils.split(selectedUserStr, ",");

			if(_tracer.isDebugEnabled()) {
			_tracer.debug("selectedUsers = "+ selectedUsers);
			}
			session.setAttribute( "selectedUsers", selectedUsers );

			// delete these users
			E911AdminModel.deleteUsers( session );
		}

		// Read after the delete branches so a status written during a delete is the one passed on.
		String status = (String)session.getAttribute( "opstatus" );
		if( status == null )
			status = "";

		if( actionName.equals("view") ){
			// show the details of the selected user
			String selectedUserStr = req.getParameter( "username" );
			// Only the username is filled in; the detail handler receives this CERUserParams
			// through the session attribute "userdata".
			CERUserParams user = new CERUserParams();
			user.username = selectedUserStr;
			session.setAttribute( "userdata", user );

			return CERHandleUser.handle( context, req, res, session );
		}
		if(_tracer.isDebugEnabled()) {
		_tracer.debug("User List operation status : " + status );
		}
		context.put( "op-status", status );
		return view( context, req, res, session );
	}

	// Set in request parameters for paging and page size
	private static void setPageDetails( WebContext context, HttpServletRequest req, HttpSession session ) {

		// set in new request page size from input
		String str = req.getParameter( "pagesize" );
		// A missing or non-numeric pagesize is logged and stored as 0; a null parameter reaches
		// the catch through the exception from trim.
		int size = 0;
		try {
			size = Integer.parseInt( str.trim());
		} catch( Exception ex ) {
			// leave as it is
			size = 0;
			_tracer.error(_tracer.getStackTrace(ex));
		}
		session.setAttribute( "pagesize", new Integer(size) );
		str = req.getParameter( "startat" );
		// startat falls back to 1 both when absent and when unparsable, e.g. "abc" gives 1 while "
		// 21 " gives 21 after trimming.
		int start = 1;
		try {
			if (str == null){
				start = 1;
				_tracer.debug(" the value of str is "+ str );
			}
			else
			start = Integer.parseInt( str.trim());
		} catch( Exception ex ) {
			// leave as it is
			start = 1;
			_tracer.error(_tracer.getStackTrace(ex));
		}

		session.setAttribute( "startat", new Integer(start) );
		context.put( "startat", "" + start );
		context.put( "pagesize", ""+size );
	}

	/**
	 * Builds one SearchObj per numbered criterion from 1 through hiddencount, stores the array in
	 * the session and echoes each criterion into the context so the form can be refilled.
	 */
	private static void setSearchDetails( WebContext context, HttpServletRequest req, HttpSession session ) {
		String str = req.getParameter( "hiddencount" );
		if( str == null )
			str = "1";
		int count = 1;
		try {
			// An unparsable count keeps 1; a count of 0 gives an empty array and skips the loop.
			count = Integer.parseInt(str);
		} catch( Exception ex ) {
			_tracer.error(_tracer.getStackTrace(ex));
		}
		context.put( "hiddencount", count );

		String mode = req.getParameter( "mode" );
		if( mode == null )
			mode = "0";
		context.put( "mode", mode );
		session.setAttribute( "mode", mode );

		SearchObj[] searchObjArr = new SearchObj[count];
		// Request suffixes start at 1 while array slots start at 0, so count 2 reads find1 and
		// find2 into slots 0 and 1.
		for( int  i = 1; i <= count; i++ ) {
			String field = req.getParameter( "find" + i );
			if( field == null )	field = "0";

			String value = req.getParameter( "tosearch" + i );
			if( value == null ) value = "";

			String match = req.getParameter( "match" + i );
			int matchVal = 1;
			try {
				// A missing or non-numeric match falls back to 1.
				matchVal = Integer.parseInt(match.trim());
			} catch( Exception ex ) {
				// leave as it is
				matchVal = 1;
				_tracer.error(_tracer.getStackTrace(ex));
			}

			SearchObj sob = new SearchObj();
			sob.field = field;
			sob.match = matchVal;
			// The search object gets the trimmed value, while the context below gets the text as
			// typed.
			sob.value = value.trim();

			searchObjArr[i-1] = sob;

			context.put( "find" + i, field );
			context.put( "match" + i, ""+matchVal );
			context.put( "tosearch" + i, value );
		}

		session.setAttribute( "usersearchparameterarray", searchObjArr );
	}

	public static E911TracerLog _tracer = E911AdminModel.getTracer();
}
