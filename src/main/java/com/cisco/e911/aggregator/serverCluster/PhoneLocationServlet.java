/*
 * Receives phone location data in the request body and passes the raw stream to
 * CERClusterDataManager.handleReceive. init tries to start the bootstrap, tracer, server group
 * parameters and server manager. If that fails, each POST retries until it succeeds, and a static
 * flag records the success. Requests that arrive while startup keeps failing get 503, and a
 * failure while handling the body gets 500.
 */
package com.cisco.e911.aggregator.serverCluster;

import com.cisco.e911.common.CERUtils;
import com.cisco.e911.db.E911Bootstrap;
import com.cisco.e911.db.E911ServerGroupParameters;
import com.cisco.e911.db.E911ServerManager;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * PhoneLocationServlet
 *
 *  This servlet reads phone location data from the request body and
 *  hands it to CERClusterDataManager.
 * 
 */
public class PhoneLocationServlet extends HttpServlet {

	private static final String _E911_APPS = "CERSysAdmin";
	private static E911TracerLog _tracer = null;
	/**
	 * Shared by all instances because it is static, and set only after initialize returns without
	 * error, so a false value sends doPost back into initialize.
	 */
	private static boolean _initialized = false;

	private static final long serialVersionUID = -1973331766978725786L;

	/*
	 * (non-Javadoc)
	 *
	 * @see javax.servlet.Servlet#init(javax.servlet.ServletConfig)
	 */
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		try {
			initialize();
			_initialized = true;
		} catch (Exception e) {
			// The tracer exists if initialize failed after its first step; otherwise output goes
			// to standard error.
			if (_tracer != null) {
				_tracer.error("Exception initializing PhoneLocationServlet - " + e);
				_tracer.error(_tracer.getStackTrace(e));
			} else {
				System.err.println("Exception initializing PhoneLocationServlet - "
						+ e);
				e.printStackTrace();
			}
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest,
	 *      javax.servlet.http.HttpServletResponse)
	 */
	public void doGet(HttpServletRequest req, HttpServletResponse resp)
	throws ServletException, IOException {
		if (_tracer != null) {
			_tracer.info("PhoneLocationServlet: Entered doGet");
		}
		// A GET body is handled the same way as a POST body.
		doPost(req, resp);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see javax.servlet.http.HttpServlet#doPost(javax.servlet.http.HttpServletRequest,
	 *      javax.servlet.http.HttpServletResponse)
	 */
	public void doPost(HttpServletRequest req, HttpServletResponse resp)
	throws ServletException, IOException {
		if (!_initialized) {
			try {
				initialize();
				_initialized = true;
			} catch (Exception e) {
				if (_tracer != null) {
					_tracer.error("Exception initializing PhoneLocationServlet - " + e);
					_tracer.error(_tracer.getStackTrace(e));
				} else {
					System.err.println("Exception initializing PhoneLocationServlet - "
							+ e);
					e.printStackTrace();
				}
				resp.sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE);
				// Returning here skips reading the body, so data sent before startup succeeds is
				// not passed on.
				return;
			}
		}

		// _tracer has been assigned by now, because reaching this line means initialize completed,
		// and initialize assigns the tracer first.
		_tracer.info("PhoneLocationServlet: Entered doPost");

		InputStream in = null;
		try {
			in = req.getInputStream();
			CERClusterDataManager.instance().handleReceive(in);
		} catch (Exception ex) {
			_tracer.error("PhoneLocationServlet: Exception while reading object.");
			ex.printStackTrace();
			resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			// The finally block still closes the stream after this return.
			return;
		} finally {
			if (in != null) {
				in.close();
			}
		}

		_tracer.info("PhoneLocationServlet: Returning from servlet");
	}

	/**
	 * This method will initialize E911Bootstrap and E911Tracer.
	 */
	private void initialize() throws E911AdminException {

		try {
			// Obtained before anything else so the catch blocks in init and doPost can log through
			// it when a later step fails.
			_tracer = E911Tracer.getInstance().newTracer("CER_CLUSTER");
			/*
			 * Initialise E911Bootstrap
			 */
			E911Bootstrap.instance().init();

			/*
			 * Initialise E911Tracer
			 */
			E911Tracer.getInstance().init(_E911_APPS,
					CERUtils.getE911PackageList(), CERUtils.getE911PackageList());
			E911Tracer.getInstance().initTracers(CERUtils.getE911PackageList());

			E911ServerGroupParameters.instance().init();

			E911ServerManager.instance().init();

		} catch (Exception e) {
			throw new E911AdminException(
					"Problem in initialization. Cannot continue..." + e);
		}

	}

}
