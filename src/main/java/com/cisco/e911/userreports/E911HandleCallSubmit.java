/*
 * Builds the call search form and, on a redirect, runs the search through E911HandleCallSearch.
 * handle fills the context with label-to-code tables for fields, match types, dates and
 * acknowledgement. It also adds five search rows seeded from the request and a row count adjusted
 * by the more and few actions. A hiddenform value of redirect hands off to the search, date adds
 * day and month lists, and every other case renders e911usercallsearch.wm through view.
 */
package com.cisco.e911.userreports;

import com.cisco.e911.systemadmin.E911Defaults;
import com.cisco.e911.systemadmin.E911HandleUtil;

import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class E911HandleCallSubmit {
  public static String view(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session)
  {

    String e911servergroupname;
    e911servergroupname= (String)session.getAttribute("e911servergroupname");
    context.put("e911servergroupname",e911servergroupname);
    // The template gets the page size choices from E911Defaults and starts with 20 selected.
    context.put("pagesizelist",E911Defaults._page_Size);
    context.put("pagesize","20");
    return "e911usercallsearch.wm";
  }
  public static String handle(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session)
  {
      String redirect = req.getParameter("hiddenform");
      System.out.println("Hiddenform value is "+redirect);
      String actionName = E911HandleUtil.getActionName(req);
      String searchCount = req.getParameter("hiddencount");
      if(searchCount==null)
          searchCount="0";
      // A missing hiddencount counts as 0 here, while E911HandleCallSearch treats a missing one as
      // 1.
      int count = Integer.parseInt(searchCount);
      Hashtable hashFields = new Hashtable(5);
      // Maps the labels shown to the user to column names listed in E911HandleCallSearch's
      // s_callHistoryfields.
      hashFields.put("ERL Name","ZoneName");
      hashFields.put("Caller's Extension","CallerExt");
      hashFields.put("Date","Date");
      hashFields.put("ELIN Used","ANI");
      hashFields.put("Comments","Comments");
      hashFields.put("Call Acknowledged","Acknowledged");
      hashFields.put("Acknowledged By","AckUser");
      hashFields.put("Date Acknowledged","AckDate");
      context.put("hashFields",hashFields);
      Hashtable hashMatch=new Hashtable(6);
      // Each label is shown on the form, and its number is what searchHandle later parses as the
      // match code.
      hashMatch.put("contains","1");
      hashMatch.put("begins with","2");
      hashMatch.put("Ends with","3");
      hashMatch.put("is Exactly","0");
      hashMatch.put("is not Empty  ","5");
      hashMatch.put("is Empty","4");
      context.put("hashMatch",hashMatch);

      Hashtable hashPeriodFields = new Hashtable();
      hashPeriodFields.put("Number Of Calls", "NoOfCalls");
      context.put("hashPeriodFields",hashPeriodFields);

      Hashtable hashDate = new Hashtable(3);
      // Date comparisons use codes 6 to 9, which follow the text match codes 0 to 5. The padded
      // labels keep their trailing spaces as keys.
      hashDate.put("is               ","8");
      hashDate.put("isn't            ","9");
      hashDate.put("is before        ","6");
      hashDate.put("is after         ","7");
      context.put("hashDate",hashDate);

      Hashtable hashAckFlag = new Hashtable(3);
      // Acknowledgement filter codes. Code 2 is also the default that searchHandle uses when
      // ackflagtosearch is absent.
      hashAckFlag.put("Both","2");
      hashAckFlag.put("Yes","1");
      hashAckFlag.put("No","0");
      context.put("hashAckFlag", hashAckFlag);



      if(searchCount==null)
          searchCount="1";
      Vector fields = new Vector();
      Vector matches = new Vector();
      Vector values = new Vector();
      // The five rows default to ZoneName, match code 1 and an empty value, the same defaults that
      // searchHandle applies.
      for(int j=0; j<=4; j++){
          fields.addElement("ZoneName");
          matches.addElement("1");
          values.addElement("");
      }
      String smode = req.getParameter("mode");
      if(smode==null)
          smode = "all";
      context.put("searchmode",smode);
      // Rows here are numbered from 0, and at most five are filled. With hiddencount 2, rows 0, 1
      // and 2 are read, and any absent parameter keeps its default.
      for(int i=0; i<=Integer.parseInt(searchCount) && i<values.size(); i++){
        String value = req.getParameter("tosearch"+i);
        String match = req.getParameter("match"+i);
        String field = req.getParameter("find"+i);
        if(value!=null)
            values.setElementAt(value,i);
        if(match!=null)
            matches.setElementAt(match,i);
        if(field!=null)
            fields.setElementAt(field,i);
      }
      context.put("field",fields);
      context.put("match",matches);
      context.put("value",values);
      context.put("e911servergroupname",(String)session.getAttribute("e911servergroupname"));
      // count is put in the context only when a row is added or removed. more and few change it by
      // one, with no upper or lower bound here.
      if(actionName.equals("more")) // the more search button pressed
      {
        ++count;
        context.put("count",""+count);
      }
      if(actionName.equals("few")) // the fewer search button pressed, remove a search row
      {
        --count;
        context.put("count",""+count);
      }
      if(redirect == null)
        redirect = "";
      // redirect runs the search and renders its result, skipping view and the date lists. The
      // tables put above remain in the same context.
      if(redirect.equals("redirect")) // after the action initiated from previous page, jump to redirect method
      {
          return E911HandleCallSearch.handle(context,req,res,session);
      }
      if(redirect.equals("date")) // search by date, fill the day and month lists
      {
          Vector days = new Vector();
          Vector months = new Vector();
          // Days 01 to 31 and months 01 to 12 are built as zero-padded two-digit strings,
          // regardless of month length.
          for( int i = 1; i<=31; i++)
          {
            if ( i < 10 )
                days.addElement("0"+i);
            else
                days.addElement(""+i);
          }
          for( int i = 1; i<=12; i++)
          {
              if ( i < 10 )
                months.addElement("0"+i);
              else
                months.addElement(""+i);
          }
          context.put("days",days);
          context.put("months",months);
          context.put("searchbydate","");
      }
    return view(context,req,res,session);
  }
}
