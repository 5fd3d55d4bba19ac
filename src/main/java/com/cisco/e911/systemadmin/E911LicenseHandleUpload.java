/*
 * Handles the license upload page by delegating the upload itself to E911HandleUpload and acting
 * once it completes. When a process or progress action returns something other than the progress
 * template and a fileName parameter is present, it marks the license renewed and runs the service
 * start script with sudo, waiting for it to finish. It then sends a license_added event and
 * notifies AdminUpdateManager, logging each failure without stopping. Unless the upload is still
 * in progress, the license upload template is returned. licenseStuff separately reads a named file
 * into a string.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.server.systemUpdate.SystemUpdateManager;
import com.cisco.e911.server.systemUpdate.events.E911Event;
import com.cisco.e911.util.E911TracerLog;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class E911LicenseHandleUpload extends E911HandleUpload {

	private static E911TracerLog _tracer = null;
	static {
		_tracer = E911AdminModel.getTracer();
	}

	/**
	 * Points the inherited upload directory _dir at the license folder for instances of this
	 * class.
	 */
	public E911LicenseHandleUpload() {
		_dir = "/usr/local/CER/license";
	}

	public static String handle(WebContext context, HttpServletRequest req, HttpServletResponse res,
			HttpSession session) {

		boolean valStat = true;

		_tracer.debug("Entering E911LicensUpload.handle()");

		// Kept in the session under selectedserver; an absent parameter leaves any earlier value
		// in place.
		String selectedhost = req.getParameter("selectedserver");

		if (selectedhost != null) {
			_tracer.debug("selectedserver:" + selectedhost);
			session.setAttribute("selectedserver", selectedhost);
		}

		// call super handle()
		String ret = E911HandleUpload.handle(context, req, res, session);
		_tracer.debug(" came from E911HandleUpload.handle with ret =  :" + ret);
		context.put("servlet", "CERAdminServlet");
		String actionName = E911HandleUtil.getActionName(req);
		_tracer.debug("E911LicenseHandleUpload.handle() action :" + actionName);
		if ((actionName.equals("process")) || (actionName.equals("progress"))) {
			// The progress template means the upload is still running, so it is passed back
			// unchanged; any other result counts as a finished upload.
			if (!ret.equals("E911UploadProgress.wm")) {
				// Upload is complete
				String fileName = req.getParameter("fileName");

				if (fileName != null) {

					String localHost = null;
					// The host name is only logged; a lookup failure leaves it null, and the steps
					// below still run.
					try {
						localHost = InetAddress.getLocalHost().getHostName();
						_tracer.info("local Host:" + localHost);

					} catch (UnknownHostException e) {
						_tracer.error(_tracer.getStackTrace(e));
						_tracer.info("error in getting localhost" + e.getMessage());
					}

					if (valStat) {
						E911AdminModel.licenseRenewed();
						String cmd1 = "sudo /usr/local/CER/bin/cer-start.sh";

						try {
							Runtime rt = Runtime.getRuntime();

							_tracer.info("About to exec cmd:" + cmd1);
							// waitFor blocks the request until the script exits; a non-zero exit
							// is only logged, while an exception sets an action-status message for
							// the page.
							Process proc1 = rt.exec(cmd1);

							int exitval1 = proc1.waitFor();
							_tracer.info("Exit Status cmd: " + exitval1);
							if (exitval1 == 0) {

								_tracer.info("Started CERService");

							}
						} catch (Exception ex) {
							_tracer.info("Exception happened while execing command : Could not start cerservice");
							session.setAttribute("action-status",
									"Could not restart CER Service");
							_tracer.error(ex.getMessage());
						}

						// Sent to the license module id with command information and type
						// license_added; a send failure is logged and does not change the returned
						// template.
						E911Event event = new E911Event();
						String destIDs[] = { "e911.server.license" };
						event.setCommandId("information");
						event.setCommandType("license_added");
						event.setDestModuleIds(destIDs);
						event.setSrcModuleId("e911.servlet.license");
						try {
							SystemUpdateManager.getInstance().sendEvent(event);
							_tracer.info("Sent event license_added");
						} catch (Exception e) {
							_tracer.error(_tracer.getStackTrace(e));
							_tracer.error("Error while sending event license_added");

						}
						try {
							String valstatAdmin = AdminUpdateManager.getInstance().updateSubsciberAboutLicenseUpload();
							_tracer.info("status of vpdateSubsciberAboutLicenseUpload :" + valstatAdmin);

						} catch (Exception e) {
							_tracer.error(_tracer.getStackTrace(e));
						}

					}

				} else {
					_tracer.error("File name could not be found");
					context.put("validate_status", "Internal error, no license file could be found");

				}
				ret = "e911LicenseUpload.wm";
			}
		} else {
			ret = "e911LicenseUpload.wm";
		}

		_tracer.debug("Leaving E911LicensUpload.handle()");

		return ret;
	}

	/**
	 * Reads the file at the license path plus fileName, sizing the buffer from available() and
	 * reading once, then decodes it with the platform charset. Any read failure returns an empty
	 * string; if the file cannot be opened, fis stays null and the close in finally throws, which
	 * is caught and logged.
	 */
	public static String licenseStuff(WebContext context, String fileName) {
		_tracer.info(" InsidelicenseStuff()");

		String path = "/usr/local/CER/licence/";
		String content = new String();
		FileInputStream fis = null;
		try {

			fis = new FileInputStream(path + fileName);

			// Get the length of the file
			int x = fis.available();

			byte[] b = new byte[x];

			fis.read(b);
			content = new String(b);
			_tracer.info("File in a singe string:" + content);
		} catch (FileNotFoundException ex) {
			_tracer.info("\t:error happened while reading file");
			ex.printStackTrace();
		} catch (IOException ex) {

			ex.printStackTrace();

		} catch (NullPointerException ex) {

			ex.printStackTrace();

		} finally {
			try {
				fis.close();
			} catch (Exception e) {
				_tracer.error(e.getMessage());
			}
		}

		return content;
	}
}
