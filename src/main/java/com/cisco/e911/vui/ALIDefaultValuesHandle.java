/*
 * Serves the page for the default ALI values. view() puts the allowed TY and CLASS options and the
 * four stored defaults into the WebContext, reading the defaults through a shared
 * ALIDefaultValuesManager that is created on first use, and returns the template name. handle()
 * accepts only a request_action of "update" whose posted track_id matches the UUID that view()
 * last stored in the session. It then runs handleUpdate, which compares each submitted field with
 * the cached value, saves only the fields that differ, and stops at the first failed save. Every
 * outcome except the refused token renders through view().
 */
package com.cisco.e911.vui;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.systemadmin.E911Defaults;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class ALIDefaultValuesHandle {
	private static E911TracerLog _tracer= E911AdminModel.getTracer();
	/**
	 * Shared by all requests and set on the first successful load. If instance() throws, it stays
	 * null and the next request tries again.
	 */
	private static ALIDefaultValuesManager _manager=null;
	/**
	 *   Populates the webcontext for ALI default values to display
	 */
	public static String view(WebContext context,HttpServletRequest req, HttpServletResponse res,
			HttpSession session) {
		_tracer.debug("Inside ALIDefaultValuesHandle.view()");
		//add valid values for TY and CLASS
		context.put("tys_options",E911Defaults._typeofServiceOptionsIntrado);
		context.put("cls_options",E911Defaults._classofServiceOptionsIntrado);		

		// A lazy retry: a database failure on an earlier request does not stop a later one from
		// loading the manager.
		if (_manager==null){
			try {
				_manager=ALIDefaultValuesManager.instance();
			} catch (E911AdminException ex) {
				_tracer.info("Could not load default ALI values from database, failed to initalize ALIDefaultValuesManager");
				_tracer.error(ex.getMessage());
				_tracer.debug(_tracer.getStackTrace(ex));
				context.put("action-status","Failed to read default ALI values from database");
				// Returns before a tracking UUID is set, so this render issues no new token and
				// the session keeps any earlier one.
				return "intradoalidefaults.wm";
			}
		}

		String DefaultNAM = _manager.getDefaultNAM();
		String DefaultCPF = _manager.getDefaultCPF();
		// Double quotes in the name and company id are turned into &quot; for display only. For
		// example, Acme "East" becomes Acme &quot;East&quot;. The stored values keep their raw
		// quotes.
		if (DefaultNAM.contains("\"")){
			DefaultNAM = DefaultNAM.replaceAll("\"", "&quot;");
		}
		if (DefaultCPF.contains("\"")){
			DefaultCPF = DefaultCPF.replaceAll("\"", "&quot;");
		}

		context.put("saved_cls",_manager.getDefaultCLS());
		context.put("saved_tys",_manager.getDefaultTYS());
		context.put("saved_nam",DefaultNAM);
		context.put("saved_cpf",DefaultCPF);

		// Each render issues a new token. handle() accepts an update only when the posted track_id
		// equals this UUID's string form, so a form from an older page load in the same session no
		// longer matches.
		UUID uuid = UUID.randomUUID();
		session.setAttribute("tracking_id", uuid);
		context.put("track_id", uuid);

		return "intradoalidefaults.wm";
	}

	/**
	 *   Processes the request coming from the web GUI for updating ALI default values
	 */
	public static String handle(WebContext context,HttpServletRequest req,HttpServletResponse res,
			HttpSession session) {
		_tracer.debug("Inside ALIDefaultValuesHandle.handle()");
		// Any other action, including a missing parameter, just redisplays the page with no token
		// check.
		String action= req.getParameter("request_action");

		if (action != null && action.equalsIgnoreCase("update")){
			_tracer.debug("Going to update ALIDefaultValues");
			//added tracker id to avoid server request forge attack using CSRF vulnerability
			String tracker_ID=null;
			tracker_ID=req.getParameter("track_id");
			UUID  uuid=(UUID)session.getAttribute("tracking_id");
			String tracking_id=uuid == null ? null : uuid.toString();
			// With no UUID in the session, tracking_id is null, and the request is refused even if
			// a track_id was posted.
			if (tracker_ID!= null && tracker_ID.equals(tracking_id)){
				_tracer.debug("It is an safe request..............");
				return handleUpdate(context,req,res,session);
			}else{
				_tracer.debug("requesting from external site so its an attack--");
				// Records the refused update in the audit log and returns the error template
				// without reading or writing any stored value.
				AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION","ALI Default Values",
				"Updating ALI Default Values is blocked due to security reasons",
				"UPDATE",3,"Failure");
				return "error.wm";
			}

		} else {
			_tracer.info("Unknown action requested");
			return view(context,req,res,session);
		}
	}

	private static String handleUpdate(WebContext context,HttpServletRequest req,HttpServletResponse res,
			HttpSession session){
		// Uses the same lazy load as view(). On failure it renders through view(), which calls
		// instance() once more.
		if (_manager==null){
			try {
				_manager=ALIDefaultValuesManager.instance();
			} catch (E911AdminException ex) {
				_tracer.info("Could not load default ALI values from database, failed to initalize ALIDefaultValuesManager");
				_tracer.error(ex.getMessage());
				_tracer.debug(_tracer.getStackTrace(ex));
				context.put("action-status","Failed to read default values from database");
				return view(context,req,res,session);
			}
		}

		// TYS
		String inputTYS = req.getParameter("typeofservice").toString().trim();
		// TYS and CLS are trimmed and compared ignoring case. For example, a cached CLS of "V" and
		// an input of " v " give "v", which matches, so nothing is saved.
		if (!inputTYS.equalsIgnoreCase(_manager.getDefaultTYS())){
			_tracer.debug("Need to save TYS value into DB");
			// Fields are saved in the order TYS, CLS, CPF, NAM. A failed save returns at once, so
			// fields already saved stay saved and later fields are not attempted.
			if (!_manager.saveTYS(inputTYS)){
				_tracer.debug("Failed to save TYS into DB");
				context.put("action-status","Failed to save Type of Service into database");
				return view(context,req,res,session);
			} else {
				_tracer.debug("Saved TYS value into DB successfully");}
		} else {
			_tracer.debug("No need to save TYS value into DB");}

		// CLS
		String inputCLS =  req.getParameter("classofservice").toString().trim();
		if (!inputCLS.equalsIgnoreCase(_manager.getDefaultCLS())){
			_tracer.debug("Need to save CLS value into DB");
			if (!_manager.saveCLS(inputCLS)){
				_tracer.debug("Failed to save CLS into DB");
				context.put("action-status","Failed to save Class of Service into database");
				return view(context,req,res,session);
			} else {
				_tracer.debug("Saved CLS value into DB successfully");}
		} else {
			_tracer.debug("No need to save CLS value into DB");}

		// CPF
		String inputCPF =  req.getParameter("company_id").toString();
		// CPF and NAM are not trimmed, so leading or trailing spaces count as a change and are
		// stored as entered.
		if (!inputCPF.equalsIgnoreCase(_manager.getDefaultCPF())){
			_tracer.debug("Need to save CPF into DB");
			if (!_manager.saveCPF(inputCPF)){
				_tracer.debug("Failed to save CPF into DB");
				context.put("action-status","Failed to save Company Id into database");
				return view(context,req,res,session);
			} else {
				_tracer.debug("Saved CPF value into DB successfully");}
		} else {
			_tracer.debug("No need to save CPF value into DB");}

		// NAM
		String inputNAM =  req.getParameter("cust_name").toString();
		if (!inputNAM.equalsIgnoreCase(_manager.getDefaultNAM())){
			_tracer.debug("Need to save NAM into DB");
			if (!_manager.saveNAM(inputNAM)){
				_tracer.debug("Failed to save NAM into DB");
				context.put("action-status","Failed to save Customer name into database");
				return view(context,req,res,session);
			} else {
				_tracer.debug("Saved NAM value into DB successfully");}
		} else {
			_tracer.debug("No need to save NAM value into DB");}

		//action-status
		context.put("action-status","Update successful");

		// view() reads the manager's cache, which each successful save has already updated, so the
		// page shows the new values without another database read.
		return view(context,req,res,session);
	}
}
