/*
 * Shows and edits the trailer record held by the session's CommonAFTUtils object and guards edits
 * with a per-page token. handle assigns the shared tracer and fetches the trailer. On an update
 * request, it compares the posted track_id with the UUID stored in the session before copying the
 * record count and reserved values. It then renders through view, which issues a fresh token; a
 * token mismatch instead returns the error page.
 */
package com.cisco.e911.aft;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.util.E911TracerLog;

import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/**
 * This class is  responsible for executing the trailer record
 *
 *
 */
public class AFTHandleTrailer
{

	public static E911TracerLog _tracer=null;

	public AFTHandleTrailer()
	{

	}


	public static String view (WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session)

	{
		// view logs through _tracer without assigning it, so it relies on handle having set it
		// first.
		_tracer.info("Inside AFTHandleTrailer.view()");
		// Each render stores a new random token that replaces the previous one, so only the most
		// recently shown form can post an update.
		UUID uuid=UUID.randomUUID();
		session.setAttribute("tracking_id" , uuid);
		context.put("track_id", uuid);
		return "ceralitrailer.wm";
	}

	public static String handle(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session)
	{
		_tracer = E911AdminModel.getTracer();

		CommonAFTUtils _aftObject=(CommonAFTUtils)session.getAttribute("_aftObject");

		_tracer.info("_aftObject Object" + _aftObject);

		// The trailer returned is the object the CommonAFTUtils holds, so the field changes below
		// apply to it directly, and setALITrailer stores that same reference again.
		ALITrailerParams alitrailer=_aftObject.getALITrailer();

		context.put("alitrailer", alitrailer);

		String update = req.getParameter("update");
		_tracer.info("value of Update : "+update);

		if(update!=null)
		{
			_tracer.debug("-- -- -- Update clicked -- -- --");

			String tracker_ID=null;
			tracker_ID =req.getParameter("track_id");

			// With no token in the session, the request is refused.
			UUID uuid=(UUID)session.getAttribute("tracking_id");
			String tracking_id=(uuid == null) ? null : uuid.toString();
			// A missing posted token, a missing session token or any mismatch refuses the update:
			// a failure audit entry is written and the error page is returned, leaving the trailer
			// unchanged.
			if(tracker_ID==null || !tracker_ID.equals(tracking_id))
			{
				_tracer.debug("requesting from external site so its an attack--");
				AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION", "AFT Trailer Records", "Updating Trailer records is blocked due to security reasons", "UPDATE", 3, "Failure");
				return "error.wm";
			}
			_tracer.debug("It is an safe request..............");


			String reccount = req.getParameter("reccount");
			String reserv=req.getParameter("reserv");
			// Only posted fields are overwritten; absent ones keep their current values.
			if(reccount!=null)
			alitrailer.recordCount=reccount;
			if(reserv!=null)
			alitrailer.reserved=reserv;
			_aftObject.setALITrailer(alitrailer);
		}

		return view(context,req,res,session);

	}

}
