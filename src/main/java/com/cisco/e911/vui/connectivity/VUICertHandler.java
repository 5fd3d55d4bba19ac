/*
 * Manages the certificate files behind the VUI connection for a web upload page: it lists the
 * files in the certs directory, deletes a certificate together with the VUI truststore, and runs a
 * multipart upload with a progress meter. handle() takes each form action. An empty action stores
 * fresh "uploadParams" in the session, "process" saves an uploaded file and records its name
 * through VUIConnectionParams, and "progress" reports from "uploadParams". Other actions, and a
 * finished "process", fall through to view(), which fills the WebMacro context and names the
 * template. The session attributes "valid", "state" and "uploadParams" carry state between these
 * requests.
 */
package com.cisco.e911.vui.connectivity;

import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.systemadmin.E911HandleUpload;
import com.cisco.e911.systemadmin.E911HandleUtil;
import com.cisco.e911.systemadmin.MultipartRequest;
import com.cisco.e911.systemadmin.ProgressChecker;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class VUICertHandler {

	/**
	 * One shared tracer for the static handler methods and the instance methods.
	 */
	private static E911TracerLog _tracer = E911AdminModel.getTracer();

	/**
	 * Created on the first instance() call and returned on every later call.
	 */
	private static VUICertHandler _handler = null;
	
	/**
	 * Serves as the listing directory, the prefix in deleteCert and the upload target; file names
	 * are appended directly, so the trailing slash is required.
	 */
	public static final String _certsPath = "/usr/local/CER/certs/";

	public static VUICertHandler instance() {
		if (_handler == null) {
			_handler = new VUICertHandler();
		}

		return _handler;
	}

	VUICertHandler() {
	}

	/**
	 * Returns the HTML-escaped name of every entry in the certs directory. The result is empty
	 * when the directory is empty or when any exception occurs while listing it.
	 */
	public Vector<String> getCertFilenames() {
		Vector<String> filelist = null;

		try {
			File certDirectory = new File(_certsPath); 
			File[] fileArray = certDirectory.listFiles();
			if (fileArray.length <= 0) {
				return new Vector<String>(0);
			}
			filelist = new Vector<String>(fileArray.length);
			for (int i = 0; i < fileArray.length; i++) {
				// Names are escaped here because they go straight into the page.
				filelist.add(E911HandleUpload.escapeHtml(fileArray[i].getName()));
			}
		} catch (Exception e) {
			_tracer.error("Got an exception while reading cert. file names");
			_tracer.error(e.getMessage());
			if (_tracer.isDebugEnabled()) {
				_tracer.debug(_tracer.getStackTrace(e));
			}
			return new Vector<String>(0);
		}

		return filelist;
	}

	/* Delete a cert file together with the VUI truststore */

	public void deleteCert(String name) {

		// The name is appended to the certs path exactly as given.
		File cert = new File(_certsPath + name);
		File truststore = new File("/usr/local/CER/etc/vui-trusted-keystore");

		boolean ret = false;

		if (cert.exists() && cert.canWrite()) {
			_tracer.info("Deleting certificate file " + cert.getName());
			ret = cert.delete();
			_tracer.info("Certificate deletion " + (ret ? "succeded" : "failed")); 
		}

		// The truststore is removed whenever it exists and is writable, even if the certificate
		// was missing or its deletion failed; ret is only logged.
		if (truststore.exists() && truststore.canWrite()) {
			_tracer.info("Deleting truststore file " + truststore.getName());
			ret = truststore.delete();
			_tracer.info("Truststore deletion " + (ret ? "succeded" : "failed")); 
		}

	}

	/**
	 * Fills the context for the upload page and returns its template name. The session must
	 * already hold "valid", because it is unboxed from a Boolean; handle() sets it on every
	 * request.
	 */
	public static String view(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session) {
		
		if (_tracer.isDebugEnabled()) {
			_tracer.debug("Inside VUICertHandler.view()");
		}
		
		// Set the filelist variable....
		context.put("certList", instance().getCertFilenames());
		// The directory is listed a second time just to get the count.
		context.put("listlength", (instance().getCertFilenames().size()));
		boolean valid = (Boolean) session.getAttribute("valid");
		String type = req.getParameter("type");
		if (type == null){
			type = "";
		}
		if (_tracer.isDebugEnabled()) {
			_tracer.debug("Fetched the value of type as " + type);
		}
		context.put("type", type);
		context.put("state",
				((String) session.getAttribute("state")));
		context.put("dir", _certsPath);
		context.put("valid", valid);
		// automatically generate a new upload key
		context.put("key", new Long((new java.util.Date()).getTime()));

		return "vuicertupload.wm";
	}

	public static String handle(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session) {
		
		if (_tracer.isDebugEnabled()) {
			_tracer.debug("Inside VUICertHandler.handle()");
		}
		
		boolean valid = true;
		String state = "";
		String actionName = E911HandleUtil.getActionName(req);
		String formname = req.getParameter("formname");


		// Both values are reset on every request, so the check below reads back the true that was
		// just stored.
		session.setAttribute("valid", valid);
		session.setAttribute("state", state);

		Date d = null;
		
		if (_tracer.isDebugEnabled()) {
			_tracer.debug("Inside VUICertHandler::handle, actionname = "
					+ actionName);
		}
		
		// With no action, the page starts a new upload cycle: the key is the current time, the
		// percent is 0 and the status is "Uploading...".
		if (actionName == "") {
			Hashtable<String, Comparable> uploadParams = new Hashtable<String, Comparable>();
			d = new Date();
			Long time = new Long(d.getTime());
			uploadParams.put("key", time);
			uploadParams.put("percent", new Integer(0));
			uploadParams.put("status", "Uploading...");
			if (_tracer.isDebugEnabled()) {
				_tracer.debug("new key = " + time + ", percent = 0");
			}
			session.setAttribute("uploadParams", uploadParams);
			context.put("key", time);
		}

		boolean check = (Boolean) session.getAttribute("valid");
		
		if (check == true) {
			if (actionName.equals("process")) {
				MultipartRequest request = new MultipartRequest();
				// The multipart parser writes the uploaded file into the certs directory.
				request.setDir(_certsPath);
				// instantiate the progress checker thread for this request
				ProgressChecker p = new ProgressChecker(request.getID(), 100,
						session);
				// The checker is started before parsing and stopped in the finally block, so the
				// thread ends even when the upload throws.
				p.startThread();
				if (_tracer.isDebugEnabled()) {
					_tracer.debug("Set the upload directory to " + _certsPath);
					_tracer.debug("created the mpr and thread objects");
				}
				String fileName = "";
				boolean uploaded = false;
				try {
					if (_tracer.isDebugEnabled()) {
						_tracer.debug("starting upload");
					}
					request.setRequest(req, formname);
					fileName = request.getFile();
					// This is reached only if getFile() returns, so a failed upload skips the
					// database save below.
					uploaded = true;
				} catch (IOException ie) {
					if(_tracer.isDebugEnabled()){
					    _tracer.debug("Caught IOException while trying to process file");
						_tracer.debug(ie.getMessage());
						}
					session.setAttribute("status", new String("File " + fileName + " could not be uploaded"));
					state = "File " + E911HandleUpload.escapeHtml(fileName) + " could not be uploaded";

				} finally {
					if (_tracer.isDebugEnabled()) {
						_tracer.debug("Done processing, stopping progress thread");
					}
					p.stopThread();
					try {
						request.release();
					} catch (IOException ie) {
						if (_tracer.isDebugEnabled()) {
							_tracer.debug("Error in releasing the mpr object");
						}
						_tracer.error(ie.getMessage());
					}

					d = new Date();
					Long time = new Long(d.getTime());
					if (_tracer.isDebugEnabled()) {
						_tracer.debug("new key = " + time);
					}
					context.put("key", time);
					context.put("certList", instance().getCertFilenames());
					context.put("listlength",(instance().getCertFilenames().size()));

					// Assumes "uploadParams" is already in the session. It is marked 100 percent
					// and "Completed!" whether or not the upload succeeded.
					Hashtable<String, Comparable> uploadParams = (Hashtable) session
							.getAttribute("uploadParams");
					uploadParams.put("percent", new Integer(100));
					uploadParams.put("status", "Completed!");

					_tracer.info("fileName = " + fileName);
					// Backslashes become slashes so that getName() strips any client path. For
					// example, "C:\certs\vui.pem" becomes "C:/certs/vui.pem" and then "vui.pem".
					fileName = fileName.replace('\\', '/');
					_tracer.info("slashes replaced, fileName = " + fileName);
					fileName = (new File(fileName)).getName();
					_tracer.info("getName() for fileName = " + fileName);
					if (uploaded) {
						state = "File " + E911HandleUpload.escapeHtml(fileName) + " uploaded successfully";
					}

					try {
						if (uploaded) {
							// Records the bare file name as the connection's cert file. If the
							// database save fails, the file stays on disk and only the message
							// changes.
							VUIConnectionParams params = new VUIConnectionParams();
							_tracer.info("Setting cert filename to " + fileName);
							params.setCertFile(fileName);
							params.saveAllParamsToDB();
						}
					} catch (E911AdminException ex) {
						_tracer.error(ex.getMessage());
						if (_tracer.isDebugEnabled()) {
							_tracer.debug(_tracer.getStackTrace(ex));
						}
						state = "File "
								+ E911HandleUpload.escapeHtml(fileName)
								+ " uploaded successfully, but failed to contact database. Please try the upload again.";
					} finally {
						// The final message reaches both the session and the page on every outcome
						// of the save.
						session.setAttribute("state", state);
						context.put("status", state);
					}
				}
			}

			if (actionName.equals("progress")) {
				// The key comes from the polling page; a missing or non-numeric value makes
				// parseLong throw.
				long key = Long.parseLong(req.getParameter("key"));
				if (_tracer.isDebugEnabled()) {
					_tracer.debug("key from the progress meter is " + key);
				}

				Hashtable<String, Comparable> uploadParams = (Hashtable) session.getAttribute("uploadParams");
				long hashkeyval = Long.parseLong(uploadParams.get(
						"key").toString());
				// A key that differs from the stored one marks a new upload, so the progress data
				// is reset rather than reported.
				if (key != hashkeyval) {
					if (_tracer.isDebugEnabled()) {
						_tracer.debug("key from the progress meter is new - resetting data");
					}
					uploadParams.put("key", new Long(key));
					uploadParams.put("percent", new Integer(0));
					uploadParams.put("status", "Uploading...");

					session.setAttribute("uploadParams", uploadParams);
				} else {
					if (_tracer.isDebugEnabled()) {
						_tracer.debug("key from the progress meter is old - getting data");
					}
				}

				String val = "";
				val = uploadParams.get("percent").toString();
				Integer Percent = new Integer(val);
				// Fill is three times the percent; for example, 40 percent gives 120.
				Integer Fill = new Integer(Percent.intValue() * 3);

				String status = "";
				status = uploadParams.get("status").toString();

				context.put("percent", Percent);
				context.put("fill", Fill);
				context.put("status", status);
				context.put("key", new Long(key));
				if (_tracer.isDebugEnabled()) {
					_tracer.debug("key = " + key + ", percent = " + Percent);
				}
				return "E911UploadProgress.wm";
			}
		}
		// Any action that has not already returned ends here, so the list and the key are rebuilt.
		return view(context, req, res, session);
	}
}
