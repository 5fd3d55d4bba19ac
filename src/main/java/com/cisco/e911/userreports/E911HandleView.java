/*
 * Lets a user choose which port fields appear in a view. The chosen list lives in the session
 * under View: view seeds it through E911AdminModel.initSelPortFields on first use and shows it
 * beside the unselected fields. handle's apply action rebuilds it from the form's Sel0, Sel1 and
 * further parameters.
 */
package com.cisco.e911.userreports;

import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.systemadmin.E911HandleUtil;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class E911HandleView
{
    public static String[] s_fields = {"Zone", "SWIPAddr", "ModuleId/PortId",
                                       "PortName", "PhoneExt", "PhoneType",
                                       "PhoneIP", "MacAddress", "SWHostName"};
    public static String view(WebContext context, HttpServletRequest req,
                              HttpServletResponse res, HttpSession session)
    {
        Vector fields = new Vector();
        fields = (Vector)session.getAttribute("View");
        System.out.println(fields);
        // First visit in a session: no View list exists yet, so the model initialises it and it is
        // read back.
        if(fields == null)
        {
            fields = new Vector();
            E911AdminModel.initSelPortFields(session);
            fields = (Vector)session.getAttribute("View");
        }
        context.put("selected",fields);
        E911AdminModel.loadUnselPortFields(session);
		Vector unSel = (Vector)session.getAttribute("portfields");
        context.put("unselected",unSel);
        return "E911View.wm";
    }

    public static String handle(WebContext context, HttpServletRequest req,
                                HttpServletResponse res, HttpSession session)
    {
        String actionName = E911HandleUtil.getActionName(req);
        Vector fields = new Vector();
        context.put("action","open");
        // Any other action just reopens the page with the current selection.
        if(actionName.equals("apply"))
        {
            fields = new Vector();
            int max = 0;
            try
            {
                max = Integer.parseInt(req.getParameter("max"));
            }
            catch(Exception e)
            {
                System.out.println("Cannot Change view\n"+e);
            }
            // Caps the loop at the number of distinct request parameter names, e.g. max=12 with 9
            // parameters reads Sel0 to Sel8; an unparsable max gives 0 and an empty list. A
            // missing SelN adds a null entry.
            max = Math.min(max, req.getParameterMap().size());
            for(int index=0;index<max;index++)
            {
                fields.addElement(req.getParameter("Sel"+index));
            }
            session.setAttribute("View",fields);
            // Replaces the open action set above, so the template receives close after a saved
            // selection.
            context.put("action","close");
        }
        return view(context,req,res,session);
    }
}
