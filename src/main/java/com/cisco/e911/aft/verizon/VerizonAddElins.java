package com.cisco.e911.aft.verizon;

import com.cisco.e911.aft.AFTHandleALIList;
import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.util.E911TracerLog;

import java.util.UUID;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/**
 * This class processes add ELINs to export List. In Verizon this will add the
 * selected records to the Verizon export list.
 * 
 */
public class VerizonAddElins
{

	// The tracer which would be used to log the messages
	private static E911TracerLog _tracer = null;

	/**
	 * This method issues a new tracking id for the session and returns the
	 * export list template.
	 * 
	 * @param context
	 *            the webmacro context
	 * @param req
	 *            the http request
	 * @param res
	 *            the http response
	 * @param session
	 *            the http session
	 * @return name of the template which would be used to display the results
	 */
	public static String view(WebContext context, HttpServletRequest req, HttpServletResponse res,
			HttpSession session)
	{

		// A fresh random id is issued for every rendered page. handle() accepts only a post that
		// echoes the id stored in the session. Because a successful handle() ends in view(), the
		// id changes after each add.
		UUID uuid = UUID.randomUUID();
		session.setAttribute("tracking_id", uuid);
		context.put("track_id", uuid);

		return "exportalilist.wm";
	}

	/**
	 * This method adds the selected ALIRecords to the export list.
	 * 
	 * @param context
	 *            the webmacro context
	 * @param req
	 *            the http request
	 * @param res
	 *            the http response
	 * @param session
	 *            the http session
	 * @return name of the template which would be used to display the results
	 */
	public static String handle(WebContext context, HttpServletRequest req, HttpServletResponse res,
			HttpSession session)
	{

		// The parsed file must already be in the session under "_aftObject".
		VerizonAFTUtils _aftObject = (VerizonAFTUtils) session.getAttribute("_aftObject");

		_tracer = E911AdminModel.getTracer();

		_tracer.info("Inside VerzonAddElins.handle()");

		String tracker_ID = null;
		tracker_ID = req.getParameter("track_id");

		UUID uuid = (UUID) session.getAttribute("tracking_id");

		// A session where view() has stored no tracking id yet is refused like a mismatch.
		String tracking_id = uuid == null ? null : uuid.toString();
		// if the request carries the tracking id issued by view()
		if (tracker_ID != null && tracker_ID.equals(tracking_id))
		{
			_tracer.debug("It is an safe request..............");
			String[] addlist = null;

			// getParameterValues returns null when no "chk" value is sent, in which case nothing
			// is added.
			addlist = req.getParameterValues("chk");

			for (int i = 0; addlist != null && i < addlist.length; i++)
			{

				_aftObject.addToExportList(addlist[i].toString(), "Unchanged");
				// Each checked ELIN must be a key of hstAliRecDetails, because Hashtable rejects a
				// null value. This resets any earlier edited export entry back to the record
				// parsed from the file.
				_aftObject.hstExportAliList.put(addlist[i].toString(),(VerizonALIParams) _aftObject.hstAliRecDetails.get(addlist[i].toString()));
			}

			Vector export = _aftObject.getExportList();

			// The export list is sorted before display.
			export = AFTHandleALIList.insertionSort(export);

			context.put("exportlist", export);
			context.put("exportstatus", _aftObject.exportStatusList);
			return view(context, req, res, session);
		}
		// if request is from external site
		else
		{
			_tracer.debug ("requesting from external site so its an attack--");
			AuditLogAgentClient.setAuditMessage
			("CER ADMINISTRATION",
					"ALI Formatting Tool",
					"Adding ELINS for Verizon is blocked due to security reasons", "ADD",
					3, "Failure");
			return "error.wm";
		}
	}

}
