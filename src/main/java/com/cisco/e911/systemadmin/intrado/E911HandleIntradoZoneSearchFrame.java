package com.cisco.e911.systemadmin.intrado;

import com.cisco.e911.systemadmin.E911AdminServlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/**
 * Class that handles frames to display/search for ERL info
 */

public class E911HandleIntradoZoneSearchFrame
{
    /**
     * Method to handle new ERl info searchframe, it just does forwards to the page for display
     * @param context
     * @param req
     * @param res
     * @param session
     * @return Page to be displayed
     */
     public static String view( WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session)
     {

         String isOffPrem = "";
         try {
             isOffPrem = session.getAttribute(E911AdminServlet._IS_OFFPREMISES_ERL).toString();
             System.out.println("E911AdminServlet._IS_OFFPREMISES_ERL = " + isOffPrem);
         } catch(Exception e) {
          System.out.println("Exception in reading E911AdminServlet._IS_OFFPREMISES_ERL");
          e.printStackTrace();
         }
         
         context.put("isOffPrem", isOffPrem);
         String modetype = req.getParameter("modetype");
         
         if (modetype != null && modetype.equals("onlysearch"))
         {
              return "intradozonesearchframe.wm";
         }
         else
         {
             return "intradozoneconfigframe.wm";
         }
    } // end of view

    /**
     * handler  ,it just does forwards to the page for display
     * @param context
     * @param req
     * @param res
     * @param session
     * @return Page to be displayed onscreen
     */
  public static String handle(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session)
  {
    return view(context, req, res, session);
   
  } // End of Handle method
  
} // End of this class
