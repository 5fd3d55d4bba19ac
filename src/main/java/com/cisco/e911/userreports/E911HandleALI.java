/*
 * Shows and collects the ALI record of a selected zone for the e911userali.wm and e911ali.wm
 * pages. handle first stores the zone from the zonename parameter in the session. Depending on the
 * action, it then packs the form into a String array of TAG=value entries under session attribute
 * alistring, flags a copy, or clears the selected zone, and most paths end in view. For local
 * requests, view loads the zone's ALI through E911AdminModel into session attribute
 * aliforthiszone. It then puts that record, the isNew flag and the zone name into the template
 * context.
 */
package com.cisco.e911.userreports;

import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.systemadmin.E911HandleUtil;
import com.cisco.e911.systemadmin.E911ZoneParams;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class E911HandleALI
{
  public static final String STREETNAME_TAG_STRING="STA";
  public static final String CALLER_EXT_TAG_STRING="CallerExt";
  public static final String CALL_DATE_TAG_STRING="CallDate";
  public static String view(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session)
  {
    // The zone comes from the session, so handle must store selectedzone before calling here, or
    // the wrong zone's ALI is loaded.
    String zoneName = (String)session.getAttribute("selectedzone");
    String remoteZone = req.getParameter("remotetrue");
    E911ZoneParams config = new E911ZoneParams();
    // A missing or blank remotetrue parameter marks a local request. Any other value skips the
    // load, and the template gets an empty E911ZoneParams.
    if(remoteZone==null)
       remoteZone = "";
    if(remoteZone.trim().equals("")) // local request
    {
       if(remoteZone.equals("true"))
           context.put("remoteistrue", "true");
       String view = req.getParameter("view");
       // Any view parameter, whatever its value, makes the page read-only.
       if(view != null)
       {
           context.put("viewonly", "true");
       }
       // loadALIForZone leaves its result in session attribute aliforthiszone, which the next line
       // reads back.
       E911AdminModel.loadALIForZone(session,zoneName);
       config = (E911ZoneParams)session.getAttribute("aliforthiszone");
    }
   context.put("aliforthiszone",config);
   context.put("New",session.getAttribute("isNew"));
   context.put("selectedzone",(String)session.getAttribute("selectedzone"));
   return "e911userali.wm";
  }
  public static String handle(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session)
  { // handle the GUI action
   // Each action below is matched exactly and with case, so Save, update, copy and new must arrive
   // in exactly that spelling.
   String actionName = E911HandleUtil.getActionName(req);
   String zoneName = req.getParameter("zonename");
   System.out.println("Action is "+actionName+"ZoneNAme is "+zoneName);
   if (zoneName==null)
   {
     zoneName="";
   }
   // A blank or missing zonename keeps the zone already in the session. Save and update still
   // overwrite it below, even with an empty string.
   if(!zoneName.trim().equals(""))
     session.setAttribute("selectedzone",zoneName);

   if (actionName.equals("Save"))
   {
     // Save and update pack the same 23 fields in a fixed order. Each entry is a three-letter tag,
     // an equals sign and the raw parameter, so a missing parameter yields text such as ZIP=null.
     Vector config = new Vector();
     String[] aliString = null;
     config.addElement("STN="+req.getParameter("streetname"));
     config.addElement("PRD="+req.getParameter("prefixdirectional"));
     config.addElement("STS="+req.getParameter("streetsuffix"));
     config.addElement("POS="+req.getParameter("postdirectional"));
     config.addElement("MCN="+req.getParameter("communityname"));
     config.addElement("STA="+req.getParameter("state"));
     config.addElement("NPA="+req.getParameter("mainnpa"));
     config.addElement("NAM="+req.getParameter("customername"));
     config.addElement("CLS="+req.getParameter("classofservice"));
     config.addElement("TYS="+req.getParameter("typeofservice"));
     config.addElement("EXC="+req.getParameter("exchange"));
     config.addElement("MTN="+req.getParameter("maintelephoneno"));
     config.addElement("ORD="+req.getParameter("orderno"));
     config.addElement("CPD="+req.getParameter("completiondate"));
     config.addElement("COI="+req.getParameter("countyid"));
     config.addElement("CPF="+req.getParameter("companyid"));
     config.addElement("ZIP="+req.getParameter("zipcode"));
     config.addElement("CUS="+req.getParameter("customercode"));
     config.addElement("CMT="+req.getParameter("comments"));
     config.addElement("LON="+req.getParameter("longitude"));
     config.addElement("LAT="+req.getParameter("latitude"));
     config.addElement("ELV="+req.getParameter("elevation"));
     config.addElement("TAR="+req.getParameter("tarcode"));
     session.setAttribute("selectedzone",zoneName);
     aliString = new String[config.size()];
     // The session receives a String array sized to the vector, not the Vector itself.
     config.copyInto(aliString);
     // Save does not return here. It falls through to view, which redisplays the zone's stored
     // ALI.
     session.setAttribute("alistring",aliString);
   }

   if(actionName.equals("update"))
   {
     Vector config = new Vector();
     String[] aliString = null;
     config.addElement("STN="+req.getParameter("streetname"));
     config.addElement("PRD="+req.getParameter("prefixdirectional"));
     config.addElement("STS="+req.getParameter("streetsuffix"));
     config.addElement("POS="+req.getParameter("postdirectional"));
     config.addElement("MCN="+req.getParameter("communityname"));
     config.addElement("STA="+req.getParameter("state"));
     config.addElement("NPA="+req.getParameter("mainnpa"));
     config.addElement("NAM="+req.getParameter("customername"));
     config.addElement("CLS="+req.getParameter("classofservice"));
     config.addElement("TYS="+req.getParameter("typeofservice"));
     config.addElement("EXC="+req.getParameter("exchange"));
     config.addElement("MTN="+req.getParameter("maintelephoneno"));
     config.addElement("ORD="+req.getParameter("orderno"));
     config.addElement("CPD="+req.getParameter("completiondate"));
     config.addElement("COI="+req.getParameter("countyid"));
     config.addElement("CPF="+req.getParameter("companyid"));
     config.addElement("ZIP="+req.getParameter("zipcode"));
     config.addElement("CUS="+req.getParameter("customercode"));
     config.addElement("CMT="+req.getParameter("comments"));
     config.addElement("LON="+req.getParameter("longitude"));
     config.addElement("LAT="+req.getParameter("latitude"));
     config.addElement("ELV="+req.getParameter("elevation"));
     config.addElement("TAR="+req.getParameter("tarcode"));
     session.setAttribute("selectedzone",zoneName);
     System.out.println("putting updated value to session");
     aliString = new String[config.size()];
     config.copyInto(aliString);
     session.setAttribute("alistring",aliString);
     // Unlike Save, update returns the e911ali.wm template directly without calling view.
     return "e911ali.wm";

   }

   if(actionName.equals("copy"))
   {
     // copy only sets a template flag; the zone and its ALI load as they would for a plain view.
     context.put("copy","true");
   }
   if(actionName.equals("new"))
   {
     // new clears the selected zone before view, so view calls loadALIForZone with an empty zone
     // name.
     session.setAttribute("selectedzone","");
   }
   return view(context,req,res,session);
  }
}
