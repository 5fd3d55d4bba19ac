/*
 * Lists the database's table names, dropping any that begin with "sys", for the DBList.wm
 * template. handle sends the "view" action on to DBToolDBEntry.handle after saving the chosen
 * table in the session under "DBtable", which that page reads to build its query. Any other action
 * shows the list again.
 */
package com.cisco.e911.serviceability;

import com.cisco.ccm.dbl.util.DatabaseReader;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.systemadmin.E911HandleUtil;
import com.cisco.e911.systemadmin.E911WebMacroUtil;
import com.cisco.e911.util.E911TracerLog;

import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/**
 *
 * This class displays the list of database tables, leaving out the
 * system tables.
 *
 *
 */
public class DBToolDBList {

	public DBToolDBList() {

	}

	public static String view(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session) {
		E911WebMacroUtil myUtil = new E911WebMacroUtil();
		context.put("util", myUtil);
		Vector dblist = new Vector();
		try {
			// If the read fails the list stays empty, so the page shows no tables instead of an
			// error.
			dblist = DatabaseReader.getInstance().getTableNames();
		} catch (Exception e) {
			_tracer.error("Error in reading tablenames " + e.getMessage());
			e.printStackTrace();
		}
		String tablename;
		Enumeration enumeration = dblist.elements();
		Vector list = new Vector();
		while (enumeration.hasMoreElements()) {
			tablename = (String) enumeration.nextElement();
			// The match is on the prefix only, so a name such as "systables" is skipped.
			if (tablename.startsWith("sys")) {
				continue;
			}
			list.addElement(tablename);
		}
		context.put("dblist", list);
		String ops = (String) session.getAttribute("opstatus");
		if (ops == null)
			ops = " ";
		if (ops.equals("LDAPFailure")) {
			context.put("errmessage", "Failed to Contact Database.");
			return "E911error.wm";
		}
		context.put("op-status", ops);
		return "DBList.wm";
	}

	public static String handle(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session) {

		String actionName = E911HandleUtil.getActionName(req);
		String status = " ";

		if (actionName.equals("view")) {
			String table = req.getParameter("table");
			// The entry page reads this attribute to build its default SELECT of the whole table.
			session.setAttribute("DBtable", table);
			return DBToolDBEntry.handle(context, req, res, session);
		}
		context.put("op-status", status);
		_tracer.debug("going to view");
		return DBToolDBList.view(context, req, res, session);
	}

	// ref var for tracer
	private static E911TracerLog _tracer = E911AdminModel.getTracer();

}
