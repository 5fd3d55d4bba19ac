/*
 * Serves the user search form: view builds the form state from the request and handle routes the
 * submitted action. view fills the template with the match, category and auth lookup tables from
 * E911Defaults, the search mode, four criteria slots and the page size, changing the row count by
 * one for the "more" and "few" actions. handle runs XSS checks on a fixed set of form parameters
 * before passing a "search" to CERHandleUserList.handle, sends "new" to CERHandleUser.handle and
 * re-renders the form otherwise. A session opstatus of "LDAPFailure" switches view to the error
 * template.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.util.E911TracerLog;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class CERHandleUserSearch {
    public static String view(WebContext context, HttpServletRequest req,
                        HttpServletResponse res, HttpSession session) {
        _tracer.debug("Inside CERHandleUserSearch.view()");

        context.put( "hashMatch", E911Defaults._user_Search_Match );
        context.put( "hashCats", E911Defaults._user_Search_Categories );
        context.put( "hashAuths", E911Defaults._user_Search_Auth_Types );

        String smode = req.getParameter( "mode" );
        if( smode == null )
            smode = "0";
        context.put( "searchmode",smode );

        String searchCount = req.getParameter( "hiddencount" );
        if(  searchCount == null ) {
        	searchCount = "1";
        }
        // hiddencount falls back to 1 when absent.
        int count = Integer.parseInt( searchCount );

        String actionName = E911HandleUtil.getActionName(req);
        // if action is more then add one search element
        if( actionName.equals( "more" )) {
            // Only "more" and "few" put count in the context; any other action leaves it out.
            count++;
            context.put( "count", "" + count );
        }
        else if( actionName.equals( "few" )) {
            count--;
            context.put( "count", "" + count );
        }

        // just setup the possible search elements
        Vector<String> field = new Vector<String>();
        Vector<String> match = new Vector<String>();
        Vector<String> value = new Vector<String>();
        // Four slots, indices 0 to 3, start with field "0", match "1" and an empty value.
        for( int i = 0; i <= 3; i++ ) {
            field.add( "0" );
            match.add( "1" );
            value.add( "" );
        }
        // Copies parameters suffixed 0 through count into the matching slot, overwriting a default
        // only where the parameter is present; e.g. count 2 reads suffixes 0, 1 and 2, and since
        // the list handler reads rows from 1, slot 0 keeps its defaults unless a parameter with
        // suffix 0 is sent.
        for( int i = 0; i <= count; i++ ) {
            String v = req.getParameter( "tosearch"+i );
            String m = req.getParameter( "match"+i );
            String f = req.getParameter( "find"+i );
            if( v != null )
            	value.set( i, v );
            if( m != null )
                match.set( i, m );
            if( f != null )
                field.set( i, f  );

        }
        context.put( "field", field );
        context.put( "match", match );
        context.put( "value", value );

        // setup other search page params
        String str = req.getParameter( "pagesize" );
        // pagesize falls back to 20 when absent or unparsable, because a failed parse leaves the
        // earlier 20 in place.
        int size = 20;
        try {
			if (str == null){
				size = 20;
				_tracer.debug(" the value of str is "+ str );
			}
		else
				size = Integer.parseInt( str.trim() );
		} catch( Exception ex ) {
			// leave as it is
		   _tracer.error(_tracer.getStackTrace(ex));
	}

		context.put( "pagesize", ""+size );
		context.put( "pagesizelist", E911Defaults._page_Size ); 
		
		String ops = (String)session.getAttribute( "opstatus" );
		if( ops == null ) ops = " ";
		_tracer.info( "User data fetch status :" + ops );
		if( ops.equals( "LDAPFailure" )) {
			context.put( "errmessage", "Failed to Contact Database." );
			return "E911error.wm";
		}
		else
        	return "cerusersearch.wm";
    }

    public static String handle(WebContext context, HttpServletRequest req,
            HttpServletResponse res, HttpSession session) {
        _tracer.debug("Inside CERHandleUserSearch.handle()");
        String actionName = E911HandleUtil.getActionName(req);
        if( actionName.equals("search") ){
        	

    		String formname = req.getParameter("formname");
    		String hiddenaction = req.getParameter("hiddenaction");
    		String hiddencount = req.getParameter("hiddencount");
    		String mode = req.getParameter("mode");
    		String find1 = req.getParameter("find1");
    		String match1 = req.getParameter("match1");
    		String tosearch1 = req.getParameter("tosearch1");
    		String pagesize = req.getParameter("pagesize");
    		// One slot per checked parameter in the order formname through pagesize; a slot left
    		// null means that parameter was absent and not checked.
    		String[]  result = new String[8];

    
    		
    		if(formname != null){
    			result[0] = E911AdminModel.xssValidationCheck(formname, "User Page");	
    		}
    		if(hiddenaction != null){
    			result[1] = E911AdminModel.xssValidationCheck(hiddenaction, "User Page");
    		}
    		if(hiddencount != null){
    			result[2] = E911AdminModel.xssValidationCheck(hiddencount, "User Page");
    		}
    		if(mode != null){
    			result[3] = E911AdminModel.xssValidationCheck(mode, "User Page");
    		}
    		if(find1 != null){
    			result[4] = E911AdminModel.xssValidationCheck(find1, "User Page");	
    		}
    		if(match1 != null){
    			result[5] = E911AdminModel.xssValidationCheck(match1, "User Page");
    		}
    		
    		if(tosearch1 != "" && tosearch1 != null){
    			result[6] = E911AdminModel.xssValidationCheck(tosearch1, "User Page");	
    		}
    		if(pagesize != null){
    			result[7] = E911AdminModel.xssValidationCheck(pagesize, "User Page");
    		}
    		// Any check that returns "error.wm" stops the search and returns that template; other
    		// return values are not used.
    		for(int i =0; i < result.length; i++ ){
    			if( result[i] != null &&  result[i].equals("error.wm") ){
    				return "error.wm";
    			}
    		}
    		
    		
        	// A search that passes the checks goes to the list handler, whose view reads find1 to
        	// tell that criteria were sent.
        	return CERHandleUserList.handle(context, req, res, session);
        }else if( actionName.equals("new") ){
        	return CERHandleUser.handle( context, req, res, session );
        }
        return view( context, req, res, session );
    }

    public static E911TracerLog _tracer = E911AdminModel.getTracer();
}
