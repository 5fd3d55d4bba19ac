/*
 * Drives the zone audit search form. `view` loads the zone list into the session attribute
 * `allzones`, sorts it, puts a placeholder prompt first and renders the search template. `handle`
 * builds the label-to-code tables for fields, text matches and date comparisons. It refills up to
 * six criterion rows from the `findN`, `matchN` and `tosearchN` parameters and adjusts the row
 * count on `more` or `few`. It then either forwards to `E911HandleZoneAuditResult.handle`, which
 * reads the same request, or re-renders through `view`.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.util.E911TracerLog;

import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/**
 * E911 UI Model. Provides data to populate the E911 UI Templates
 */
public class E911HandleZoneAuditSearch {
    
    private static E911TracerLog _tracer = null;
    
	public static String view(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session) {
                
        _tracer = E911AdminModel.getTracer();
        E911AdminModel.loadZoneList(session);
        
        Vector e911Zones = (Vector)session.getAttribute("allzones");
        e911Zones = E911HandleUtil.sortVector(e911Zones);
        // Index 0 holds the prompt text, so the zone names start at index 1 in the list the
        // template gets.
        e911Zones.insertElementAt("-Select item or enter search text-", 0);
        String zoneName = req.getParameter("zonename");
        if (zoneName != null) {
            context.put("zonename", escapeHtml(zoneName));
        }
        context.put("zonelist", e911Zones);
        
		return ("e911zoneauditsearch.wm");
	}
    
	public static String handle(WebContext context, HttpServletRequest req,HttpServletResponse res, HttpSession session) {
                String actionName;         
	        String searchCount;
        _tracer = E911AdminModel.getTracer();
        
        String redirect = req.getParameter("hiddenform");
		actionName = E911HandleUtil.getActionName(req); 
        searchCount  = req.getParameter("hiddencount");
        
		_tracer.debug("Action Name for Zone Audit Search" + actionName);

		if (searchCount == null) {
			searchCount = "0";
        }
        // There is no catch here, so a non-numeric `hiddencount` throws `NumberFormatException`.
        int count = Integer.parseInt(searchCount);
        
        // Maps the labels shown in the form to the audit column names that the result handler
        // searches and sorts on.
        Hashtable hashFields = new Hashtable(5);
        hashFields.put("ERL Name", "ZoneName");
        hashFields.put("ERL Type", "ZoneType");
        hashFields.put("Modified By", "ChangedBy");
        hashFields.put("Modified Date", "ChangeTime");
        hashFields.put("Modification Details", "AboutChange");
        context.put("hashFields", hashFields);

        // Labels for text matches mapped to the numeric match codes the result handler parses from
        // `matchN`; the labels are used as they stand, spacing included.
        Hashtable hashMatch = new Hashtable(6);
        hashMatch.put("contains", "1");
        hashMatch.put("begins with", "2");
        hashMatch.put("Ends with", "3");
        hashMatch.put("is Exactly", "0");
        hashMatch.put("is not Empty  ", "5");
        hashMatch.put("is Empty", "4");
        context.put("hashMatch", hashMatch);

        // Labels for date comparisons, with their own codes 6 to 9, kept apart from the text-match
        // codes.
        Hashtable hashDate = new Hashtable(3);
        hashDate.put("is               ", "8");
        hashDate.put("isn't            ", "9");
        hashDate.put("is before        ", "6");
        hashDate.put("is after         ", "7");
        context.put("hashDate", hashDate);

        Vector f = new Vector();
		Vector m = new Vector();
        Vector val = new Vector();
        
		// Six slots, indices 0 to 5, filled with defaults. The loop below writes indices 0 to
		// searchCount, stopping at index 5.
		for (int j = 0; j <= 5; j++) {
			f.addElement("ChangedBy");
			m.addElement("1");
			val.addElement("");
		}
        
        String smode = req.getParameter("mode");
        if (smode == null)
            smode = "all";
     
        context.put("searchmode" , escapeHtml(smode));
		// Stops at index 5 even when the count is larger, e.g. `hiddencount` 2 reads rows 0 to 2.
		// Each value present is escaped before it replaces the default, because these vectors go
		// straight to the template.
		for (int i = 0; i <= Integer.parseInt(searchCount) && i < f.size(); i++) {
			String value = req.getParameter("tosearch" + i);
			String match = req.getParameter("match" + i);
			String field = req.getParameter("find" + i);
			if (value != null) {
				val.setElementAt(escapeHtml(value), i);
			}
			if (match != null) {
				m.setElementAt(escapeHtml(match), i);
			}
			if (field != null) {
				f.setElementAt(escapeHtml(field), i);
			}
		}//end for
        
		context.put("field", f);
		context.put("match", m);
		context.put("value", val);
        
        // `more` and `few` only change the count echoed to the form, with no bounds, e.g. `few` at
        // 0 gives -1.
        if (actionName.equals("more")) {
            count++;
            context.put("count", "" + count);
        }
        if (actionName.equals("few")) {
            count--;
            context.put("count", "" + count);
        }
		if (redirect == null)
			redirect = "";
		// The forward passes the same request, so the result handler builds its criteria from the
		// same parameters.
		if (redirect.equals("redirect")) {
			return E911HandleZoneAuditResult.handle(context, req, res, session);
        }
		return view(context, req, res, session);
	}

	private static String escapeHtml(String s) {
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
