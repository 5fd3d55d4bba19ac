/*
 * Runs the shared startup sequence when the servlet is loaded: bootstrap, tracer configuration,
 * then a CER_CLUSTER tracer. After that it answers every GET or POST with an empty response,
 * logging the call if it can. A startup failure is printed and swallowed, so requests are still
 * answered, just without logging.
 */
package com.cisco.e911.aggregator.serverCluster;

import com.cisco.e911.common.CERUtils;
import com.cisco.e911.db.E911Bootstrap;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ConnectionCheckerServlet extends HttpServlet {

	private static final String _E911_APPS = "ECSSysAdmin";
	/**
	 * Stays null until initialize reaches its last step, which is why each handler checks it
	 * before logging.
	 */
	protected static E911TracerLog _tracer = null;

	private static final long serialVersionUID = 6953508170152969580L;

	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		try {
			initialize();
		} catch (Exception e) {
			// Swallowing the error keeps the servlet in service even when initialization fails.
			e.printStackTrace();
		}

	}

	public void doGet(HttpServletRequest req, HttpServletResponse resp)
	throws ServletException, IOException {
		if (_tracer != null) {
			_tracer.info("ConnectionCheckerServlet: Entered doGet");
		}
	}

	public void doPost(HttpServletRequest req, HttpServletResponse resp)
	throws ServletException, IOException {
		if (_tracer != null) {
			_tracer.info("ConnectionCheckerServlet: Entered doPost");
		}

	}

	private void initialize() throws E911AdminException {

		try {
			E911Bootstrap.instance().init();
			E911Tracer.getInstance().init(_E911_APPS, CERUtils.getE911PackageList(),
					CERUtils.getE911PackageList());
			E911Tracer.getInstance().initTracers(CERUtils.getE911PackageList());
			_tracer = E911Tracer.getInstance().newTracer(
					"CER_CLUSTER");

		} catch (Exception e) {
			// Any failure in these steps is wrapped with the cause's text appended.
			throw new E911AdminException(
					"Problem in initialising LDAP (Bootstrap). Cannot continue ... " + e);
		}

	}

}
