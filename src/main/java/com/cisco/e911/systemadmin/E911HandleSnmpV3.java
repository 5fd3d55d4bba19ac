/*
 * Serves the SNMPv3 settings page of the admin UI: view gathers the SNMP and SNMPv3 records that
 * E911AdminModel loads into session attributes, plus license state, FIPS mode and the timeout and
 * retry bounds, into the WebMacro context and names the template to render. handle dispatches on
 * the request's action name. Add, update and delete must echo the per-page UUID that view stores
 * as tracking_id. Add and update then run character, format, range and match checks before calling
 * the model. Each validation failure sets a flag with screenmode validate and re-renders through
 * view, and every success path also ends in view.
 */
package com.cisco.e911.systemadmin;

import com.cisco.cpi.crypto.util.CryptoUtil;
import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.server.main.E911FlexlmLicenseManager;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.e911.util.IPValidation;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class E911HandleSnmpV3 {
	/**
	 * Shared static tracer, reassigned from E911AdminModel at the start of both view and handle,
	 * so it is set before any use in this class.
	 */
	private static E911TracerLog _tracer = null;

	public static String view(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session) {
		boolean valView = false;
		_tracer = E911AdminModel.getTracer();
		_tracer.debug("Inside E911HandleSnmpV3.view()");
		try {
			// FIPS mode decides the conditional flag put into the context; if the check throws,
			// valView stays false and the page still renders.
			valView = CryptoUtil.isCallManagerInFipsMode();
			_tracer.debug("VALUES: ", valView);
		} catch (Exception e) {
			e.printStackTrace();
			_tracer.debug("VALUES CATCH: ");
		}
		// The model reports load results through the opstatus session attribute; the value
		// LDAPFailure diverts to the generic error page with a database message instead of the
		// settings page.
		E911AdminModel.loadSnmpData(session);

		// A missing snmpsetting attribute becomes an empty Vector, so the template always receives
		// a list.
		Vector data = (Vector) session.getAttribute("snmpsetting");
		if (data == null) {
			data = new Vector();
		}
		context.put("data", data);
		String ops = (String) session.getAttribute("opstatus");
		if (ops == null) {
			ops = " ";

		}
		_tracer.info("Snmp Setting data fetch status :" + ops);
		if (ops.equals("LDAPFailure")) {
			context.put("errmessage", "Failed to Contact Database.");
			return "E911error.wm";
		}
		// opstatus is read again after this second load because this load may set it afresh; each
		// load is checked separately.
		E911AdminModel.loadSnmpV3Data(session);

		Vector dataV3 = (Vector) session.getAttribute("snmpv3setting");
		if (dataV3 == null) {
			dataV3 = new Vector();
		}
		context.put("dataV3", dataV3);
		ops = (String) session.getAttribute("opstatus");
		if (ops == null) {
			ops = " ";

		}
		_tracer.info("SnmpV3 Setting data fetch status :" + ops);
		if (ops.equals("LDAPFailure")) {
			context.put("errmessage", "Failed to Contact Database.");
			return "E911error.wm";
		}

		E911FlexlmLicenseManager flex = E911FlexlmLicenseManager.getInstance();
		// The license list is read by position: element 0 is the current status and, when exactly
		// two entries come back, element 1 is the grace days; an empty list leaves both keys
		// unset.
		List<String> slmList = flex.valueFromElmlicenseDb();
		if (!(slmList.isEmpty())) {
			if (slmList.size() == 2) {
				context.put("currentlicensestatus", slmList.get(0));
				context.put("gracedays", slmList.get(1));
			} else {
				context.put("currentlicensestatus", slmList.get(0));
			}
		}
		// Bounds are passed as strings and are the same E911Defaults values that handle uses for
		// its range checks.
		context
				.put("min_timeout",
						String.valueOf(E911Defaults._minTimeout));
		context
				.put("max_timeout",
						String.valueOf(E911Defaults._maxTimeout));
		context
				.put("min_retries",
						String.valueOf(E911Defaults._minRetries));
		context
				.put("max_retries",
						String.valueOf(E911Defaults._maxRetries));
		context.put("conditional", String.valueOf(valView));
		context
				.put("user_license_exhausted", new Boolean(
						E911AdminModel._isUserLicenseExhausted));

		// A fresh UUID is issued on every render and stored in the session as tracking_id; the
		// page echoes it back as track_id, and handle refuses add, update or delete when the two
		// differ. Each view call replaces the previous value, so only the token from the most
		// recent render is accepted.
		UUID uuid = UUID.randomUUID();
		session.setAttribute("tracking_id", uuid);
		context.put("track_id", uuid);
		return "E911Snmpv3.wm";
	}

	/**
	 * Processes one form action. The screen starts in new mode with the default timeout and
	 * retries, so any early return to view shows an empty add form. status starts as a single
	 * space, which the view branch treats as unset after trim.
	 */
	public static String handle(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session) {
		_tracer = E911AdminModel.getTracer();
		_tracer.debug("Inside E911HandleSnmpV3.handle()");
		String status = " ";
		E911SnmpV3Params selected = new E911SnmpV3Params();
		context.put("screenmode", "new");
		selected.timeout = new String("" + E911Defaults._defaultTimeout);
		selected.retries = new String("" + E911Defaults._defaultRetires);
		context.put("snmpv3rec", selected);
		context.put("selv3rec", "-1");
		// actionName is compared with equals throughout, so it must be non-null; sequencenumber
		// identifies the record for delete and view.
		String actionName = E911HandleUtil.getActionName(req);
		String sequencenumber = req.getParameter("sequencenumber");
		_tracer.debug("Action Name : " + actionName);

		// Modifying requests must carry the track_id issued with the page
		// (stored as the tracking_id session attribute).
		if (actionName.equals("add") || actionName.equals("update")
				|| actionName.equals("delete")) {

			String tracker_ID = null;
			tracker_ID = req.getParameter("track_id");
			// With no token in the session, tracking_id is null and never equals a non-null
			// parameter, so the request is refused.
			java.util.UUID uuid = (java.util.UUID) session
					.getAttribute("tracking_id");
			String tracking_id = (uuid == null) ? null : uuid.toString();
			if (tracker_ID == null || tracker_ID.equals(tracking_id) == false) {
				_tracer.debug("requesting from external site so its an attack--");
				// Refused requests are written to the audit log and go to error.wm rather than the
				// settings view, so no model call runs.
				AuditLogAgentClient
						.setAuditMessage(
								"CER ADMINISTRATION",
								"Snmpv3 Settings Page",
								"Adding/Updating/Deleting SNMPV3 user is blocked due to security reasons",
								"ADD/UPDATE/DELETE", 3, "Failure");

				return "error.wm";
			}

			else {
				_tracer.debug("It is an safe request..............");
			}
		}

		if (actionName.equals("add") || actionName.equals("update")) {

			// oldSnmpData is the record stored under snmpdatav3, if any; when it is null, the
			// no-change check is skipped and the changed-passphrase flags stay empty.
			E911SnmpV3Params oldSnmpData = new E911SnmpV3Params();
			oldSnmpData = (E911SnmpV3Params) session.getAttribute("snmpdatav3");
			if (oldSnmpData != null) {
				_tracer.debug("Old Snmp Data : " + "IPAddress : "
						+ oldSnmpData.target + " " + "User : "
						+ oldSnmpData.user + " " + "TimeOut : "
						+ oldSnmpData.timeout + " " + "Retries : "
						+ oldSnmpData.retries + " " + "Auth Required : "
						+ oldSnmpData.authRequired + " " + "Priv Required : "
						+ oldSnmpData.privRequired);
			}

			selected = new E911SnmpV3Params();
			// The ipaddress parameter is required, since calling toString on a null parameter
			// throws. It is normalized by formatIpAddr and upper-cased in the same way as the
			// ipaddress local below, so the two compare equal.
			selected.target = req.getParameter("ipaddress").toString();
			selected.target = IPValidation.formatIpAddr(selected.target)
					.toUpperCase();
			selected.user = req.getParameter("v3user");

			// Only the presence of the checkbox parameter counts as required. When it is absent,
			// the protocol and passphrase are cleared so the comparisons below never see values
			// for a disabled option.
			if (req.getParameter("authRequired") != null) {
				selected.authRequired = true;
				selected.authProtocol = req.getParameter("authProtocol");
				selected.authPassphrase = req.getParameter("authPassphrase");
				selected.authRepassphrase = req
						.getParameter("authRepassphrase");
			} else {
				selected.authRequired = false;
				selected.authProtocol = null;
				selected.authPassphrase = null;
			}

			if (req.getParameter("privRequired") != null) {
				selected.privRequired = true;
				selected.privProtocol = req.getParameter("privProtocol");
				selected.privPassphrase = req.getParameter("privPassphrase");
				selected.privRepassphrase = req
						.getParameter("privRepassphrase");
			} else {
				selected.privRequired = false;
				selected.privProtocol = null;
				selected.privPassphrase = null;
			}

			selected.timeout = req.getParameter("timeout");
			selected.retries = req.getParameter("retries");
			_tracer.debug("Current Snmp Data : " + "IPAddress : "
					+ selected.target + " " + "User : " + selected.user
					+ " " + "TimeOut : " + selected.timeout + " "
					+ "Retries : " + selected.retries + " "
					+ "Auth Required : " + selected.authRequired + " "
					+ "Priv Required : " + selected.privRequired);
			// The candidate record goes into the session and the context before validation, so a
			// rejected form re-renders with what the user typed.
			session.setAttribute("snmpv3data", selected);
			context.put("snmpv3rec", selected);

			String authPassphrase = req.getParameter("authPassphrase");
			String authRepassphrase = req.getParameter("authRepassphrase");
			String ipaddress = req.getParameter("ipaddress");
			ipaddress = IPValidation.formatIpAddr(ipaddress).toUpperCase();
			String timeout = req.getParameter("timeout");
			String retries = req.getParameter("retries");
			String v3user = req.getParameter("v3user");
			String authProtocol = req.getParameter("authProtocol");
			String privPassphrase = req.getParameter("privPassphrase");
			String privProtocol = req.getParameter("privProtocol");
			String privRequired = req.getParameter("privRequired");
			String privRephrase = req.getParameter("privRepassphrase");
			String authRequired = req.getParameter("authRequired");

			// start xss vulnerability check
			for (int i = 0; i < ipaddress.length(); i++) {
				if (ipaddress.charAt(i) == '<'
						|| ipaddress.charAt(i) == '>') {
					_tracer
							.debug("Falling inside condition check to test XSS vulnerability for ipaddress field snmp v3  page ");
					return "E911error.wm";
				}

			}
			for (int i = 0; i < v3user.length(); i++) {
				if (v3user.charAt(i) == '<' || v3user.charAt(i) == '>') {
					_tracer
							.debug("Falling inside condition check to test XSS vulnerability for v3user field snmp v3  page ");
					return "E911error.wm";
				}

			}

			if (authRequired != null) {

				if (authPassphrase != null) {
					for (int i = 0; i < authPassphrase.length(); i++) {
						if (authPassphrase.charAt(i) == '<'
								|| authPassphrase.charAt(i) == '>') {
							_tracer
									.debug("Falling inside condition check to test XSS vulnerability for Authentication Passowrd field snmp v3  page ");
							return "E911error.wm";
						}

					}

				}

				if (authProtocol != null) {
					for (int i = 0; i < authProtocol.length(); i++) {
						if (authProtocol.charAt(i) == '<'
								|| authProtocol.charAt(i) == '>') {
							_tracer
									.debug("Falling inside condition check to test XSS vulnerability for Authentication Protocol field snmp v3  page ");
							return "E911error.wm";
						}

					}

				}

				if (authRepassphrase != null) {
					int length = authRepassphrase.length();

					for (int i = 0; i < authRepassphrase.length(); i++) {
						if (authRepassphrase.charAt(i) == '<'
								|| authRepassphrase.charAt(i) == '>') {
							_tracer
									.debug("Falling inside condition check to test XSS vulnerability for Authentication Repassword  snmp v3  page ");
							return "E911error.wm";
						}

					}

				}
			}

			if (privRequired != null) {

				if (privPassphrase != null) {
					int length = privPassphrase.length();
					for (int i = 0; i < privPassphrase.length(); i++) {
						if (privPassphrase.charAt(i) == '<'
								|| privPassphrase.charAt(i) == '>') {
							_tracer
									.debug("Falling inside condition check to test XSS vulnerability for Privacy Password field for snmp v3  page ");
							return "E911error.wm";
						}

					}

				}

				if (privRephrase != null) {
					for (int i = 0; i < privRephrase.length(); i++) {
						if (privRephrase.charAt(i) == '<'
								|| privRephrase.charAt(i) == '>') {
							_tracer
									.debug("Falling inside condition check to test XSS vulnerability for Privacy RePassword field for snmp v3  page ");
							return "E911error.wm";
						}

					}

				}

				if (privProtocol != null) {
					for (int i = 0; i < privProtocol.length(); i++) {
						if (privProtocol.charAt(i) == '<'
								|| privProtocol.charAt(i) == '>') {
							_tracer
									.debug("Falling inside condition check to test XSS vulnerability for Privacy Protocol field snmp v3  page ");
							return "E911error.wm";
						}

					}

				}
			}

			for (int i = 0; i < timeout.length(); i++) {
				if (timeout.charAt(i) == '<' || timeout.charAt(i) == '>') {
					_tracer
							.debug("Falling inside condition check to test XSS vulnerability for timeout field at snmp v2  page ");
					return "E911error.wm";
				}

			}

			for (int i = 0; i < retries.length(); i++) {
				if (retries.charAt(i) == '<' || retries.charAt(i) == '>') {
					_tracer
							.debug("Falling inside condition check to test XSS vulnerability for retries field at snmp v2  page ");
					return "E911error.wm";
				}

			}

			// End XSS vulnerability check

			if (ipaddress.equals("")
					|| !((E911AdminModel.isValidIPWildCard(ipaddress)) || (E911AdminModel
							.isValidIPHost(ipaddress)))
					|| (ipaddress.contains("\"")) || (ipaddress.contains("'"))
					|| (ipaddress.contains("\\"))) {
				_tracer.error("Invalid IP address  " + ipaddress);
				context.put("ipvalid", "0");
				context.put("screenmode", "validate");
				context.put("actionname", actionName);
				return view(context, req, res, session);
			}

			// Only add checks for duplicate targets; update skips this. The list is reloaded first
			// so the comparison uses the currently stored records.
			if (!actionName.equals("update")) {
				E911AdminModel.loadSnmpV3Data(session);
				Vector data = (Vector) session.getAttribute("snmpv3setting");
				Vector v = new Vector();
				E911SnmpV3Params snmp = null;
				if (data != null) {
					for (Iterator itr = data.iterator(); itr.hasNext();) {
						snmp = (E911SnmpV3Params) itr.next();
						v.addElement(snmp.target);
					}

					boolean checkip = v.contains(ipaddress);
					if (checkip) {
						context.put("dupIP", "0");
						context.put("screenmode", "validate");
						context.put("actionname", actionName);
						return view(context, req, res, session);
					}

				}

			}

			// Allowed characters for the user name and passphrases. '<' and '>' appear here, but
			// the loops above have already rejected them; space appears too, but the per-character
			// loops below reject it.
			String append = "!`@#$%^&*()_-+=|{}[];'<>,.?/ abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ01234567890";
			if ((v3user.equals(""))
					|| !E911AdminModel.isValidString(v3user, append)) {
				_tracer.error("Invalid user name " + v3user);
				context.put("validate_user", "0");
				context.put("screenmode", "validate");
				context.put("actionname", actionName);
				return view(context, req, res, session);
			}

			for (int i = 0; i < v3user.length(); i++) {
				// space validation on user name
				if ((String.valueOf(v3user.charAt(i)).equals(" "))) {
					_tracer.error("Invalid user name " + v3user);
					context.put("validate_user", "0");
					context.put("screenmode", "validate");
					context.put("actionname", actionName);
					return view(context, req, res, session);
				}

			}

			// The limit is inclusive: a 32-character name passes and a 33-character name sets
			// validate_user_length.
			if (v3user.length() > 32) {
				_tracer.error("username length is more than 32 ");
				context.put("validate_user_length", "0");
				context.put("screenmode", "validate");
				context.put("actionname", actionName);
				return view(context, req, res, session);

			}
			// A value passes only if it is non-empty, uses only the allowed characters and matches
			// an optional plus followed by digits, so '+15' passes while '*5' or '1#' fail the
			// regex. parseInt accepts the leading plus.
			if ((timeout.equals(""))
					|| !E911AdminModel.isValidString(timeout, "+*#0123456789")
					|| !timeout.matches("\\+?[0-9]+")) {
				_tracer.error("Enter a valid numeric value from "
						+ E911Defaults._minTimeout + "to "
						+ E911Defaults._maxTimeout + " for timeout");
				context.put("validate_timeout", "0");
				context.put("screenmode", "validate");
				context.put("actionname", actionName);
				return view(context, req, res, session);
			}
			int timeout_int = Integer.parseInt(timeout.trim());
			// The range is inclusive at both ends, so a value equal to _minTimeout or _maxTimeout
			// is accepted.
			if (timeout_int < E911Defaults._minTimeout
					|| timeout_int > E911Defaults._maxTimeout) {
				_tracer.error("Enter a valid numeric value from "
						+ E911Defaults._minTimeout + "to "
						+ E911Defaults._maxTimeout + " for timeout");
				context.put("validate_timeout", "0");
				context.put("screenmode", "validate");
				context.put("actionname", actionName);
				return view(context, req, res, session);

			}
			// Retries follow the same rules as timeout, checked against _minRetries and
			// _maxRetries.
			if ((retries.equals(""))
					|| !E911AdminModel.isValidString(retries, "+*#0123456789")
					|| !retries.matches("\\+?[0-9]+")) {
				_tracer.error("Enter a valid numeric value from "
						+ E911Defaults._minRetries + "to "
						+ E911Defaults._maxRetries + " for retry");
				context.put("validate_retries", "0");
				context.put("screenmode", "validate");
				context.put("actionname", actionName);
				return view(context, req, res, session);
			}
			int retries_int = Integer.parseInt(retries.trim());
			if (retries_int < E911Defaults._minRetries
					|| retries_int > E911Defaults._maxRetries) {
				_tracer.error("Enter a valid numeric value from "
						+ E911Defaults._minRetries + "to "
						+ E911Defaults._maxRetries + " for retry");
				context.put("validate_retries", "0");
				context.put("screenmode", "validate");
				context.put("actionname", actionName);
				return view(context, req, res, session);

			}

			// Passphrase checks run in order: present, allowed characters, no spaces, at least 8
			// characters, equal to the retyped value, and protocol chosen. The first failure
			// decides the flag shown, so a 6-character passphrase sets validate_length even if the
			// retyped one also differs.
			if (req.getParameter("authRequired") != null) {

				if (authPassphrase == null || authPassphrase.equals("")) {
					_tracer.error("AuthPassPhrase is empty");
					context.put("empty_auth_pass", "0");
					context.put("screenmode", "validate");
					context.put("actionname", actionName);
					return view(context, req, res, session);

				}

				if (!E911AdminModel.isValidString(authPassphrase, append)) {
					context.put("validate_auth_pass", "0");
					context.put("screenmode", "validate");
					context.put("actionname", actionName);
					return view(context, req, res, session);
				}
				for (int i = 0; i < authPassphrase.length(); i++) {
					// space validation on Auth password
					if ((String.valueOf(authPassphrase.charAt(i))
							.equals(" "))) {
						_tracer
								.error("Invalid Authentication Passowrd ");
						context.put("validate_auth_pass", "0");
						context.put("screenmode", "validate");
						context.put("actionname", actionName);
						return view(context, req, res, session);
					}
				}

				if (authPassphrase.length() < 8) {
					_tracer
							.error("AuthPassword should be minimum 8 characters in size ");
					context.put("validate_length", "0");
					context.put("screenmode", "validate");
					context.put("actionname", actionName);
					return view(context, req, res, session);
				}

				if (!authPassphrase.equals(authRepassphrase)) {
					_tracer.error("Auth Password mismatch");
					context.put("auth_pass_mismatch", "0");
					context.put("screenmode", "validate");
					context.put("actionname", actionName);
					return view(context, req, res, session);

				}
				if (authProtocol == null) {
					_tracer.error("AuthProtocol is not selected ");
					context.put("validate_auth_protocol", "0");
					context.put("screenmode", "validate");
					context.put("actionname", actionName);
					return view(context, req, res, session);
				}

				// The privacy checks are nested inside the auth block, so privRequired without
				// authRequired skips them. When both are set, they mirror the auth checks and
				// share the validate_length flag.
				if (req.getParameter("privRequired") != null) {

					_tracer.debug(" Inside privRequired " + privRequired);
					if (privPassphrase == null || privPassphrase.equals("")) {
						_tracer.error(" privPassphrase is empty ");
						context.put("empty_priv_pass", "0");
						context.put("screenmode", "validate");
						context.put("actionname", actionName);
						return view(context, req, res, session);
					}

					if (!E911AdminModel.isValidString(privPassphrase, append)) {
						_tracer.error("Invalid Privacy password ");
						context.put("validate_priv_pass", "0");
						context.put("screenmode", "validate");
						context.put("actionname", actionName);
						return view(context, req, res, session);
					}
					for (int i = 0; i < privPassphrase.length(); i++) {
						// space validation on Priv password
						if ((String.valueOf(privPassphrase.charAt(i))
								.equals(" "))) {
							_tracer.error("Invalid Privacy Password ");
							context.put("validate_priv_pass", "0");
							context.put("screenmode", "validate");
							context.put("actionname", actionName);
							return view(context, req, res, session);
						}

					}
					if (privPassphrase.length() < 8) {
						_tracer.error("Invalid privatePhrase length");
						context.put("validate_length", "0");
						context.put("screenmode", "validate");
						context.put("actionname", actionName);
						return view(context, req, res, session);
					}
					if (!privPassphrase.equals(privRephrase)) {
						_tracer.error("password mismatch ");
						context.put("priv_pass_mismatch", "0");
						context.put("screenmode", "validate");
						context.put("actionname", actionName);
						return view(context, req, res, session);
					}

					if (privProtocol == null) {
						_tracer.error("Privacy Protocol is not selected ");
						context.put("validate_priv_protocol", "0");
						context.put("screenmode", "validate");
						context.put("actionname", actionName);
						return view(context, req, res, session);
					}

				}
			}

			// On update, a submission whose user, auth and priv settings (required flag,
			// passphrase, protocol), timeout and retries all equal oldSnmpData is refused with
			// nochange. The target is not compared. Timeout and retries compare as raw strings, so
			// '5' and '+5' count as a change.
			if ("update".equals(actionName)) {

				if ( // fields being checked: user,authPass,privPass,timeout and
						// retries
				oldSnmpData != null
						&& oldSnmpData.user != null
						&& oldSnmpData.user.equals(selected.user)
						&& ((oldSnmpData.authRequired == selected.authRequired
								&& ((selected.authRequired
										&& oldSnmpData.authPassphrase != null
										&& oldSnmpData.authPassphrase
												.equals(selected.authPassphrase)
										&& oldSnmpData.authProtocol != null && oldSnmpData.authProtocol
										.equals(selected.authProtocol)) || (!selected.authRequired && !oldSnmpData.authRequired)) && ((oldSnmpData.privRequired == selected.privRequired)
								&& (selected.privRequired
										&& oldSnmpData.privPassphrase != null
										&& oldSnmpData.privPassphrase
												.equals(selected.privPassphrase)
										&& oldSnmpData.privProtocol != null && oldSnmpData.privProtocol
										.equals(selected.privProtocol) || (!selected.privRequired && !oldSnmpData.privRequired)))))
						&& (oldSnmpData.timeout != null
								&& oldSnmpData.timeout.equals(selected.timeout)
								&& oldSnmpData.retries != null && oldSnmpData.retries
								.equals(selected.retries))) {
					_tracer.error("Make some changes before update.");
					context.put("nochange", "0");
					context.put("screenmode", "validate");
					context.put("actionname", actionName);
					return view(context, req, res, session);
				}
			}

			// add hands off to the model directly. update first records the selected row and the
			// passphrase-change flags in session attributes, then calls the model.
			if (actionName.equals("add")) {

				E911AdminModel.addSnmpV3Setting(session);
			} else {
				String str = req.getParameter("currentsel");
				session.setAttribute("selectedsnmp", str);
				// authchanged and privchanged are reset to empty first, so a value from an earlier
				// request does not carry over. Each becomes "true" only when its option is
				// required and the new passphrase differs from the old one, with either side
				// non-null.
				String authPass = "";
				String privPass = "";
				session.setAttribute("authchanged", authPass);
				session.setAttribute("privchanged", privPass);
				if (selected.authRequired
						&& oldSnmpData != null
						&& ((oldSnmpData.authPassphrase != null && !oldSnmpData.authPassphrase
								.equals(selected.authPassphrase)) || selected.authPassphrase != null
								&& !selected.authPassphrase
										.equals(oldSnmpData.authPassphrase))) {
					authPass = "true";
					session.setAttribute("authchanged", authPass);
				}
				if (selected.privRequired
						&& oldSnmpData != null
						&& ((oldSnmpData.privPassphrase != null && !oldSnmpData.privPassphrase
								.equals(selected.privPassphrase)) || selected.privPassphrase != null
								&& !selected.privPassphrase
										.equals(oldSnmpData.privPassphrase))) {
					privPass = "true";
					session.setAttribute("privchanged", privPass);
				}
				_tracer.debug("Is auth password changed : " + authPass
						+ ", Is priv password changed: " + privPass);

				E911AdminModel.updateSnmpV3Setting(session);
				// After an update, the action switches to view with the record's target as the
				// selection, so the branch below reloads the record and shows it in update mode.
				// The branch keeps the opstatus recorded here unless it is blank.
				sequencenumber = selected.target;
				actionName = "view";
			}
			String ops = (String) session.getAttribute("opstatus");
			if (ops == null) {
				ops = " ";

			}
			status = ops;
		}

		if (actionName.equals("delete")) {

			// Delete passes the selection through the selectedsnmp session attribute, the same
			// attribute that update and view use, then reads opstatus for the result.
			session.setAttribute("selectedsnmp", sequencenumber);
			E911AdminModel.deleteSnmpV3Setting(session);
			String ops = (String) session.getAttribute("opstatus");
			if (ops == null) {
				ops = " ";

			}
			status = ops;
		}

		// selstatus Y means the selected record was loaded, so the form switches to update mode
		// and shows it; otherwise it stays in new mode.
		if (actionName.equals("view")) {
			session.setAttribute("selectedsnmp", sequencenumber);
			E911AdminModel.loadSelectedSnmpv3Users(session);
			selected = (E911SnmpV3Params) session.getAttribute("snmpdata");
			String stat = (String) session.getAttribute("selstatus");
			if (stat.equals("Y")) {
				context.put("snmpv3rec", selected);
				context.put("selrec", sequencenumber);
				context.put("screenmode", "update");
			}
			String ops = (String) session.getAttribute("opstatus");
			if (ops == null) {
				ops = " ";

			}
			if (status.trim().equals("")) {
				status = ops;
			}
		}
		// For an action other than add, update, delete or view, status stays a single space and
		// the page renders without a result.
		context.put("op-status", status);
		_tracer.info("SNMPv3 setting operation status :" + status);
		// Every path that passes the token check ends here, or in an earlier call to view, which
		// reloads the lists and issues a new tracking id.
		return view(context, req, res, session);
	}
}
