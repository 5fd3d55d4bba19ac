/*
 * Serves the formatted AFT output file as a download, guarded by a per-view token. view stores a
 * fresh random UUID in the session as tracking_id and in the template as track_id; handle requires
 * the request's track_id to equal that UUID's string, then opens the path in session attribute
 * outputfilename, streams it through download and returnFile, and calls view again so a new token
 * is issued.
 */
package com.cisco.e911.aft;

import com.cisco.e911.auditclient.AuditLogAgentClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.UUID;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class AFTHandleDownload {
	public static String view(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session) {
		
		/* For prevention of CSRF attack generates random ID and sets to session
		 * This ID will be sent in every request
		 */
		UUID uuid = UUID.randomUUID();
		session.setAttribute("tracking_id", uuid);		  
		context.put("track_id", uuid);
		  
		return "cergeneratefile.wm"; 
	}

	public static String handle(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session) {

		System.out.println("INSIDE HANDLE");
		
		/* For prevention of CSRF attack. 
		 * Gets the tracking ID from the request and checks whether it is valid
		 * Tracking ID will be changed for every request
		 */
		
		 String tracker_ID = null;
		 tracker_ID = req.getParameter("track_id");
		 // A session that holds no tracking_id is rejected.
		 UUID uuid = (UUID) session.getAttribute("tracking_id");
		  String tracking_id = (uuid == null) ? null : uuid.toString();
		 // Comparison is against the stored UUID's string form, so a token from an earlier view
		 // stops matching once view has run again.
		 if( (tracker_ID == null) || !(tracker_ID.equals(tracking_id)))
		 {
		  System.out.println("requesting from external site so its an attack--");
		  AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION","AFT Download Formatted File",
				"Downloading Formatted File is blocked due to security reasons","DOWNLOAD",3,"Failure");
		  return "error.wm";
		 }
		 else
		 {
		  System.out.println("It is an safe request..............");
		 }
		
		File filename = new File((String) session.getAttribute("outputfilename"));
		System.out.println("File name = " + filename.getName());
		// A missing, non-regular or unreadable file returns the error page before any response
		// header is set.
		if (!filename.isFile() || !filename.canRead()) {
			return "error.wm";
		}
		System.out.println("Calling download");
		download(req, res, filename, "txt");
		return view(context, req, res, session);
	}

	public static void download(HttpServletRequest req,
			HttpServletResponse res, File fileName, String type) {
		try {
			ServletOutputStream out = res.getOutputStream();
			res.setContentType("application/octet-stream");
			res.setHeader("Content-Disposition", "attachment; filename="
					+ fileName.getName());
			// Content-Length is the file size on disk, and the attachment name is the file name
			// without its directory.
			res.setHeader("Content-Length", new Long(fileName.length())
					.toString());
			try {
				returnFile(fileName, out);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		} catch (IOException ie) {
			ie.printStackTrace();
		}
	}

	public static void returnFile(File file, ServletOutputStream out)
			throws IOException {
		FileInputStream fis = null;
		// Copies in 10240-byte chunks; only the input stream is closed here, the servlet output
		// stream is not.
		int bufferSize = 10240;
		int bytesRead = 0;
		try {
			fis = new FileInputStream(file);
			byte[] buffer = new byte[bufferSize];
			while ((bytesRead = fis.read(buffer)) != -1) {
				out.write(buffer, 0, bytesRead);
			}
		} finally {
			if (fis != null) {
				fis.close();
			}
		}
	}
}
