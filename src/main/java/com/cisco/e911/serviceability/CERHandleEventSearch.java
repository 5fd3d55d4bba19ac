/*
 * Builds the event viewer search form and turns a submitted search into a filtered list of events
 * read from the event log. view fills the form with defaults, including a start month five months
 * back. On the "search" action, handle calls setSearchDetails, which stores the criteria in the
 * session as a SearchObj, then searchevent, which picks the monthly or base log file, keeps lines
 * of the requested year-month that match the type or module filter, and stores them as
 * "allevents". Control then passes to CERHandleEventList.handle, which sorts and pages that
 * vector.
 */
package com.cisco.e911.serviceability;

import com.cisco.cpi.certMgmt.util.EventLogger;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.systemadmin.E911HandleUtil;
import com.cisco.e911.systemadmin.E911WebMacroUtil;
import com.cisco.e911.util.E911TracerLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class CERHandleEventSearch {

    /**
     * Month values here are zero-based, as from Date.getMonth, and the start year drops by one
     * when the default month falls in the previous year.
     */
    public static String view(WebContext context, HttpServletRequest req,
            HttpServletResponse res, HttpSession session) {
        _tracer.debug("Inside CERHandleEventSearch.view()");
        E911WebMacroUtil myUtil = new E911WebMacroUtil();
        context.put("util", myUtil);
        Date today = new Date();
        String field = req.getParameter("findBy");
        if (field == null) field = "extension";
        int month; 
        try {
            month = Integer.parseInt(req.getParameter("startmonth"));
        }
        catch (Exception e) {
            _tracer.error("error while parsing month - " + e.getMessage());
            month = -1;
        }
        boolean twoyears = false;
        // Without a valid start month it defaults to five months back: mm - 5, or mm + 7 in the
        // previous year when that wraps. Example: March (mm 2) gives 9, October of last year.
        if (month == -1) {
            int mm = today.getMonth();
            if (mm < 5){
                month = mm + 7;
                twoyears = true;
            }  
            else month = mm - 5;
        }
        int year;
        try {
            year = Integer.parseInt(req.getParameter("startyear"));
        }
        catch (Exception e) {
            _tracer.error("error while parsing year - " + e.getMessage());
            year = -1;
        }
        if (year == -1) {
            if (twoyears) year = today.getYear() + 1900 - 1;
            else year = today.getYear() + 1900;
        }
        String type = req.getParameter("matchType");
        if (type == null) type = "Type";
        String match = req.getParameter("matchList");
        if (match == null) match = "All";
        String str = req.getParameter("pagesize");
        int size = 20;
        try{
            size = Integer.parseInt(str.trim());
        }catch(Exception ex){
            _tracer.error("error while parsing size - "+ex.getMessage());
            size = 20;
        }
        context.put("pagesize", "" + size);
        context.put("findBy", field);
        context.put("monthstart", String.valueOf(month));
        // year is always the current year, while yearstart may be the previous year set above.
        context.put("year", String.valueOf(today.getYear() + 1900));
        context.put("yearstart", String.valueOf(year));
        context.put("typer",type);
        context.put("match",match);
        context.put("twoyears",String.valueOf(twoyears));
        context.put("hashMatch",Defaults._Event_Search_Match);
        context.put("hashType",Defaults._Event_Type_Match);
        context.put("hashModule",Defaults._Event_Module_Match);
        context.put("pagesizelist",Defaults._page_Size);
        context.put("months",Defaults._months);
        return "E911EventViewer.wm";
    }

    /**
     * Assigns the shared tracer that the other methods log through, so it must run before them.
     */
    public static String handle(WebContext context, HttpServletRequest req,
            HttpServletResponse res, HttpSession session) {
        _tracer = E911AdminModel.getTracer();
        _tracer.debug("Inside CERHandleEventSearch.handle()");
        String actionName = E911HandleUtil.getActionName(req);
        // A search stores criteria and matching events in the session, then hands off to the list
        // handler, which sorts, pages and renders them instead of the form.
        if (actionName.equals("search")) {
            setSearchDetails(context, req, session);
            searchevent(session);
            return CERHandleEventList.handle(context, req, res, session); 
        }
        return view(context, req, res, session);
    }

    /**
     * Turns the form's zero-based startmonth into a 1-based month in a SearchObj stored in the
     * session; a non-numeric startmonth makes parseInt throw out of this method.
     */
    private static void setSearchDetails(WebContext context, HttpServletRequest req,
            HttpSession session) {
        Date today = new Date();
        _tracer.debug("in set search details");
        String field = req.getParameter("findBy");
        if (field == null) field = "extension";
        int mm = today.getMonth()+1;
        int yy = today.getYear() +1900;
        String month = req.getParameter("startmonth");
        // A missing month or year defaults to the current 1-based month and year, e.g. April 2006
        // gives "4" and "2006".
        if (month == null){
            month = String.valueOf(mm);
        }else{
            int x = Integer.parseInt(month);
            x++;
            month = String.valueOf(x);
        }
        String year = req.getParameter("startyear");
        if (year == null){
            year = String.valueOf(yy);
        }
        
        String type = req.getParameter("matchtype");
        if(type==null)
            type = "Type";
        String match = req.getParameter("matchList");
        // "ALL" is the wildcard searchevent accepts for type filtering; module filtering accepts
        // "All" instead.
        if(match==null)
            match = "ALL";
        SearchObj sob = new SearchObj();
        sob.month = month;
        sob.year = year;
        sob.type = type;
        sob.match= match;
        String sort = req.getParameter("sort");
        if(sort==null)
            sort="time";
        session.setAttribute("eventparameter", sob);
        context.put("matchtype", type);
        context.put("matchList", match);
        String temp = req.getParameter("startmonth");
        // mm is 1-based, so mm - 1 puts back the current month in the form's zero-based numbering.
        if(temp == null)
            temp = String.valueOf(mm-1);
        context.put("startmonth", temp);
        context.put("startyear", year);
        context.put("findBy", field);
        context.put("sort",sort);
    }

    /**
     * Reads the log file for the searched month and stores matching events in the session as
     * "allevents".
     */
    public static void searchevent(HttpSession session) {
        _tracer.debug("inside search event");
        SearchObj sob = (SearchObj) session.getAttribute("eventparameter");
        if (sob == null) sob = new SearchObj();
        String month = sob.month;
        String year = sob.year;
        Date today = new Date();
        Vector allevents = new Vector();
        String filename = EventLogger.instance().getFilename();
        String file = null;
        int mm = today.getMonth();
        int yy = today.getYear();
        // The current month is read from the base log file; other months from a file with a
        // year-month suffix, falling back to the base file when that is absent.
        if(month.equals(String.valueOf(mm+1)) && year.equals(String.valueOf(yy+1900)))
            file = filename;        
        else{
            // Pads single-digit months for the suffix, e.g. "4" becomes "04" and the name ends
            // with ".2006-04".
            if (!month.equals("10") && !month.equals("11") && !month.equals("12")) {
               month = "0" + month;
            }
        
            file = filename + "." + year + "-" + month; 
        	if(!new File(file).exists())
        	{
        	    // the monthly file doesn't exist, so use the base
        	    // file as the default to search the event logs
				_tracer.info("CERHandleEventSearch.searchevent "+file+
						" not present, hence using the base file "+filename);
				file = filename;     
        	}        
        }
        // Pads again for timestamp matching, which covers the current month that skipped the
        // padding above; an already padded "04" parses to 4 and stays "04".
        try
        {
        	int iMonth = Integer.parseInt(month);
        	if(iMonth < 10)
        	{
        		month = "0" + iMonth;	
        	}
        }
        catch(NumberFormatException nfe)
        {
        	// if month is not zero padded it might not match the
        	// year-month format in the file; just log the error
        	System.out.println(nfe.getMessage());
        	nfe.printStackTrace();
        	_tracer.error("CERHandleEventSearch.searchevent invalid month "+month);
        }
        String yrMonth = year + "-" + month; // e.g. "2006-04"
        _tracer.debug("CERHandleEventSearch.searchevent file: "+file+"; yrMonth: "+yrMonth);
        
        FileReader fstream = null;
        BufferedReader in = null;
        try{
            fstream = new FileReader(file);
            in =  new BufferedReader(fstream);
            String delimiter = "|";
            String line;
            // Each line is split on "|" into time, type, module and message; the time is trimmed
            // and cut at the comma, dropping milliseconds.
            while ((line = in.readLine()) != null) {
                boolean flag = false;
                try{
                    String time = line.substring(0, line.indexOf(delimiter));
                    time = time.trim();
                    time = time.substring(0,time.indexOf(","));
                    // time from an event log line is like '2006-03-14 16:37:53,269';
                    // only events of the requested year-month are kept
                    if(time.indexOf(yrMonth) != 0)
                    	continue;                    
                    line = line.substring(line.indexOf(delimiter) + 1);
                    String typer = line.substring(0, line
                            .indexOf(delimiter));
                    typer = typer.trim();
                    line = line.substring(line.indexOf(delimiter));
                    line = line.substring(1);
                    String mod = line.substring(0,
                            line.indexOf(delimiter));
                    mod = mod.trim();
                    // Everything after the module field becomes the message, including any further
                    // "|" characters.
                    line = line.substring(line.indexOf(delimiter));
                    line = line.substring(1);
                    line = line.trim();
                    EventParams event = new EventParams(time, typer, mod, line);
                    // With the "Type" filter, "ALL" or an exact type match keeps the event; any
                    // other filter compares the module, with "All" as the wildcard.
                    if (sob.type.equals("Type")) {
                        if (sob.match.equals("ALL"))
                            flag = true;
                        else if (sob.match.equals(event._type))
                            flag = true;
                    }else{
                        if (sob.match.equals("All"))
                            flag = true;
                        else if (sob.match.equals(event._module))
                            flag = true;
                    }
                    if (flag)
                        allevents.addElement(event);                    
                }catch(Exception e){
                    // A line missing a delimiter or comma throws in the parsing above; it is
                    // logged and skipped so the rest of the file is still read.
                    _tracer.error("not able to view the event " + line+"  "+ e.getMessage());
                }
            }
        }catch (Exception e){
            // A failure opening or reading the file is logged, and any events gathered so far are
            // still stored below.
            _tracer.error("Exception caught " + e.getMessage());
            _tracer.error(_tracer.getStackTrace(e));
        }finally{ //close out our stream!
            try{
                if (fstream != null) fstream.close();
                if (in != null) in.close();
            }catch (IOException ioe){
                _tracer.error(_tracer.getStackTrace(ioe));
            }
        }
        // Reversing puts the last lines read from the file first.
        Collections.reverse(allevents);
        session.setAttribute("allevents", allevents);
    }

    public static E911TracerLog _tracer = null;
}
