package com.cisco.e911.systemadmin.intrado;

import com.cisco.e911.db.IntradoELINManager;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.systemadmin.E911HandleUtil;
import com.cisco.e911.systemadmin.E911PageHandler;
import com.cisco.e911.systemadmin.SearchObj;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

import java.util.ArrayList;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/**
 * Class that handles ELIN list for display and Search
 */
public class CERHandleSecondaryStatusList
{

  /**
     * Method  for viewing ELIN List, additionally it does the pagination
     * @param context
     * @param req
     * @param res
     * @param session
     * @return Page to be displayed
     */

   public static String view(WebContext context,    HttpServletRequest req,    HttpServletResponse res,     HttpSession session)
  {
    _tracer = E911AdminModel.getTracer();
    _tracer.debug("Inside CERHandleSecondaryStatusList.view()");
    
    Vector resultVector = null;
    
    resultVector = (Vector)session.getAttribute("result");
    
         if (resultVector!=null)
         {
	        //****** PAGINATION CODE BEGIN******/
                int pageSize = 20; //results per page
		int pageNum =1; //page number
		//check the page number is provided in the servlet request
		String pageNumStr = req.getParameter("pagenum");
		_tracer.info("pageNumStr : "+pageNumStr);
		if (pageNumStr!=null) {
			if (!(pageNumStr.trim().equals(""))) {
				try {
					pageNum = Integer.parseInt(pageNumStr);
				}catch (NumberFormatException nfe) {
					//use default pageNum
					_tracer.error("Number format exception while parsing page number"+nfe.getMessage());
				}
			}
				
		}
	
                int querySize = resultVector.size();
		if (pageNum > (querySize + pageSize - 1)/pageSize) {
			pageNum = (querySize + pageSize - 1)/pageSize;
		}
		if (pageNum < 1) {
			pageNum = 1;
		}
		int startAt = pageSize*pageNum- pageSize;
		int endAt = pageSize*pageNum ;
		int lastPage = (querySize%pageSize == 0)?(querySize/pageSize) 
                               :((querySize/pageSize) + 1);
		if(endAt>querySize) {
			endAt=querySize;
		}
		Vector pageResult = new Vector(resultVector.subList(startAt,endAt));
		_tracer.info("pageResult : "+pageResult);
		//put pagination related information in the context
		context.put("startat",(startAt+1));
		context.put("endat",endAt);
		context.put("responses",pageResult);
		context.put("pagenum", pageNum);
		context.put("resultsize", querySize);
		context.put("lastpage", lastPage);
		//******* PAGINATION CODE END******/
           
         }       
    
      return "intradosecondarystatuslist.wm";
    }
    
    
    
    /**
     * handler Method, it specifically handles Search for ELIN information
     * @param context
     * @param req
     * @param res
     * @param session
     * @return page to be displayed onscreen
     */
    public static String handle(WebContext context, HttpServletRequest req, HttpServletResponse res,
                                HttpSession session) {

        _tracer = E911AdminModel.getTracer();
        _tracer.debug("Inside CERHandleSecondaryStatusList.handle()");
        String actionName = E911HandleUtil.getActionName(req);

        if (actionName.equalsIgnoreCase("search")) {
            // form search string
            setSearchDetails(context,req,session);
            String searchString = (String)session.getAttribute("searchstring");
            ArrayList paramList = (ArrayList)session.getAttribute("searchstringParam");
            Vector resultVector = null;
            try {
                resultVector =  IntradoELINManager.instance().getELINListBasedOnSS(searchString,paramList);
                session.setAttribute("result",resultVector);
            }catch (E911AdminException ex){
                _tracer.error("Could not get the list of elins");
                session.removeAttribute("result");
                _tracer.error(_tracer.getStackTrace(ex));
            }
        }
        return view(context,req,res,session);

    }

    /**
     * Do operations on the search parameters and mode..
     * @param context
     * @param req
     * @param session
     */

      private static void setSearchDetails(WebContext context,HttpServletRequest req,HttpSession session){
	String find = new String();
	String match = new String();
        String value = new String();
	int mode = 0;
	SearchObj sob = new SearchObj();
	find = req.getParameter("find");
	if (find == null || find.equals("") ) {
            //default
            find = "ELIN";
	}
	_tracer.debug("Search condition "+" find="+find);
	context.put("find",""+find);//for re-display of selected searchCondition
	sob.field = find;
	match = req.getParameter("zonematch");
	_tracer.debug("Search condition "+" match="+match);
	if (match == null || match.equals("") ) {
            //default
            match = "1";
	}
	context.put("zonematch",""+match);//for re-display of selected searchMode
	try{
            mode = Integer.parseInt(match);
	}catch (NumberFormatException e) {
            _tracer.info("invalid mode for search"+e.getMessage());
	}
	sob.match = mode;
	value = req.getParameter("tosearch");
	if(value == null) {
            value = "";
	}
	context.put("tosearch",""+value.trim());//for re-display of searchPattern
	sob.value = value.trim();
	_tracer.debug("Search condition "+" tosearch="+value.trim());
	ArrayList  parameterList = new ArrayList();
	String ss = E911PageHandler.getSearchString(sob,parameterList);
            //put back to session, these could be used in the next view for pagination
	session.setAttribute("searchstringParam",parameterList);
	session.setAttribute("searchstring",ss);
        session.setAttribute("erltoolsearchparameter",sob);
    }
    
   // member variables
    public static E911TracerLog _tracer = null;
    
    
     
    
}
