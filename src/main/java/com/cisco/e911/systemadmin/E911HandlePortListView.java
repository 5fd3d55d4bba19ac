package com.cisco.e911.systemadmin;

import com.cisco.e911.db.CERSwitchPortTblView;
import com.cisco.e911.util.E911TracerLog;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/**
 * This class contains the logic for preparing the list of columns to be
 * displayed in the results page for Port Search. Each user can select which
 * columns to view in the Search result.
 * 
 *  
 */
public class E911HandlePortListView {

	public static String view(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session) {

		_tracer = E911AdminModel.getTracer();

		Vector view = (Vector) session.getAttribute("portlistview");
		if (view == null) {
			_tracer.warning("no portlistview, using default");
			CERSwitchPortTblView.instance().loadViewString((String) session.getAttribute("logged_in_user"), session);
			view = (Vector) session.getAttribute("portlistview");
		}

		// Fill the unselected field list in the session
		E911AdminModel.loadUnselPortFields(session);

		if (_tracer.isDebugEnabled()) {
			_tracer.debug("Current selected fields are   : " + view);
			_tracer.debug("Current unselected fields are : " + (Vector) session.getAttribute("unselectedview"));

		}

		context.put("selected", view);

		context.put("unselected", (Vector) session.getAttribute("unselectedview"));

		loadDefaultFields(context);

		return "E911portlistview.wm";
	}

	public static String handle(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session) {
		return view(context, req, res, session);
	}

	private static void loadDefaultFields(WebContext context) {
		Vector deflFields = new Vector();

		// add all default fields selected

		for (int k = 1; k < E911Defaults.PORT_FIELDS_DFLT.length; k++) {
			deflFields.addElement(E911Defaults.PORT_FIELDS_DFLT[k]);
		}

		Vector optionalFields = new Vector();
		// Add the remaining fields that are not default
		for (int k = 1; k < E911Defaults.PORT_FIELDS_LIST.length; k++) {
			if (!deflFields.contains(E911Defaults.PORT_FIELDS_LIST[k])) {
				optionalFields.addElement(E911Defaults.PORT_FIELDS_LIST[k]);
			}
		}
		context.put("defaultFields", deflFields);
		context.put("optionalFields", optionalFields);

	}

	private static E911TracerLog _tracer = null;

}
