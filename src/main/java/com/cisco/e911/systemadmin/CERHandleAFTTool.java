/*
 * Builds the AFT tool page from the list of tools and the export files each tool can use. handle
 * reads the aft index file, flattens its nested vectors into one list of tool names, and then
 * calls view. view takes the selected tool from a request attribute and calls getTxtFileList. That
 * method stores the matching file names, their full paths and the local host name in the session,
 * and view then copies them into the template context. isValidNenaFile filters the top-level
 * export .txt files by line length. _tracer is assigned only in handle, so the other methods
 * depend on handle having run at least once.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.db.E911Bootstrap;
import com.cisco.e911.util.E911TracerLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/**
 * Class <b>CERHandleAFTTool</b> handles the functionality of
 * the AFT tool page.
 *
 */

public class CERHandleAFTTool {

	public CERHandleAFTTool() {}

	public static String view(
			WebContext ctx,
			HttpServletRequest req,
			HttpServletResponse resp,
			HttpSession session)
	{
		// The selected tool comes from a request attribute, not a parameter, so the caller must
		// set afttoolSelected before view runs; toString() requires it to be present.
		String afttool = req.getAttribute("afttoolSelected").toString();
		_tracer.debug("afttool: " + afttool);

		ctx.put("afttoolSelected",afttool);

		// This call must come before the session reads below, because it replaces aftfilelist,
		// fullpathaftfilelist and storeserver on every call.
		getTxtFileList(session, afttool);

		Vector vecFiles = new Vector ();
		vecFiles = (Vector) session.getAttribute("aftfilelist");

		Vector vecFullPathFiles = new Vector ();
		vecFullPathFiles = (Vector) session.getAttribute("fullpathaftfilelist");
		ctx.put("files", vecFiles);
		ctx.put("fullpathfiles", vecFullPathFiles);

		String ch = E911AdminModel.getServerStatus();

		// isprimary is added only when the server status is P; otherwise the key is absent from
		// the context.
		if(ch.equals("P"))
			ctx.put("isprimary","yes");

		// storeserver holds the local host name written by getTxtFileList, or an empty string if
		// the lookup failed.
		String host = (String)session.getAttribute("storeserver");
		if(host == null)host = "";
		ctx.put("storeserver", host);
		return "ceraft.wm";
	}

	/**
	 * Loads the list of AFT tools and shows the AFT tool page.
	 *
	 */
	public static String handle(
			WebContext ctx,
			HttpServletRequest req,
			HttpServletResponse resp,
			HttpSession session)
	{
		_tracer = E911AdminModel.getTracer();
		_tracer.debug("Inside E911HandleAFTFile.handle()");

		Vector vecReturn = new Vector();
		String fileRead = E911Bootstrap.getE911Root()
	                            + File.separator + "aft" + File.separator + "index.dat";

		try{
	     // Each element of the result is cast to a Vector, and the loop flattens them in order;
	     // for example [[a,b],[c]] becomes [a,b,c].
	     vecReturn = E911File.readFile(fileRead);

	     Vector vecTemp = new Vector();
	     Vector vecSingle = new Vector();

	     for(int i=0;i<vecReturn.size();i++) {
	        vecTemp = (Vector)vecReturn.elementAt(i);
	        for(int j=0;j<vecTemp.size();j++) {
	          vecSingle.addElement(vecTemp.elementAt(j));
	        }
	     }

	     ctx.put("afttools", vecSingle);

	    } catch(Exception e) {
	      // On any read failure afttools is not put in the context, but the page is still rendered
	      // through view.
	      _tracer.error(e.getMessage());
	    }

		return view(ctx, req, resp, session);
	}

	public static void getTxtFileList(HttpSession session, String afttool) {
		_tracer.debug("Inside getFileList()");
		String _exportDir = E911Bootstrap.getE911Root() + E911Defaults.EXPORT_DIRECTORY;
		Vector v = new Vector();
		Vector fullPath = new Vector();
		File f = new File(_exportDir);
		// File.list returns null when the path is not a readable directory, which leaves the
		// top-level list empty.
		String temp[] = f.list(); //names of the entries in the export directory

		if(temp != null) {
			for(int i = 0; i < temp.length; i++) {
				// A top-level file is listed only if its name ends in .txt (in any letter case)
				// and it passes the 512-character line check.
				if(temp[i].toLowerCase().endsWith(".txt") && isValidNenaFile(_exportDir
						+ File.separator + temp[i])) {
					//if file is of '.txt' type and has valid nena format then only addit to list
					v.addElement(temp[i]);
					fullPath.addElement(_exportDir + File.separator + temp[i]);
				}
			}
		}

		String _serviceProviderDir = null;
		// Only five tool names map to a provider subdirectory; any other name adds no files beyond
		// the top-level ones.
		if(afttool.equals("Bell-Canada")) {
			_serviceProviderDir = _exportDir + File.separator + "bellcanada";
		} else if(afttool.equals("SBC-PacBell")){
			_serviceProviderDir = _exportDir + File.separator + "pacbell";
		} else if(afttool.equals("SBC-Southwestern-Bell")){
			_serviceProviderDir = _exportDir + File.separator + "swbell";
		} else if(afttool.equals("Verizon")){
			_serviceProviderDir = _exportDir + File.separator + "verizon";
		} else if(afttool.equals("Qwest")){
			_serviceProviderDir = _exportDir + File.separator + "qwest";
		}

		if(_serviceProviderDir != null) {
			File f2 = new File(_serviceProviderDir);
			String fileList2[] = f2.list();
			if(fileList2 != null) {
				for(int i = 0; i < fileList2.length; i ++){
					// Provider subdirectory entries are added without extension or format checks,
					// after the top-level files; v and fullPath are always appended together, so
					// the same index in each refers to the same file.
					v.addElement(fileList2[i]);
					fullPath.addElement(_serviceProviderDir + File.separator + fileList2[i]);
				}
			}
		}

		session.setAttribute("aftfilelist",v);
		session.setAttribute("fullpathaftfilelist",fullPath);

		// server name information
		String host = "";
		try{
			// If the host name lookup throws, the error is logged and an empty host name is
			// stored.
			host = InetAddress.getLocalHost().getHostName();
		} catch(Exception ex) {
			_tracer.error(ex.getMessage());
		}
		session.setAttribute("storeserver", host);
	}

	/**
	 * validate the NeNA format: header, records and trailer must each be
	 * 512 characters long.
	 */
	public static boolean isValidNenaFile(String fileName)
	{
		// valid starts true and is cleared by the first failed check; the later checks run only
		// while it is still true.
		boolean valid = true;
		File file = new File(fileName);
		_tracer.info("File - " + file.toString());
		FileInputStream fis = null;
		BufferedReader bReader = null;

		try
		{
			fis = new FileInputStream(file) ;
			bReader = new BufferedReader (new InputStreamReader (fis));

			String _header   = null ;
			String _recordLine = null ;
			String _trailer  = null ;

			try {
				_header = bReader.readLine() ;
			} catch(Exception e) {
				_tracer.debug(_tracer.getStackTrace(e));
			}

			// readLine strips the line terminator, so the 512 count excludes CR and LF; an empty
			// file fails here because the header is null.
			if (_header == null || _header.length () != 512)
			{
				_tracer.debug ("File header is not proper.");
				valid = false;
			}

			if(valid) {
				while (true)
				{
					try {
						// _trailer lags one line behind _recordLine, so when readLine returns null
						// it holds the last line. For example, with lines H, R, T the loop checks
						// R and T, and _trailer ends as T.
						_trailer = _recordLine ;
						_recordLine = bReader.readLine ();
						if (_recordLine == null) break ;
						if (_recordLine.length () != 512)
						{
							_tracer.debug ("record length is not proper.");
							valid = false;
							break;
						}
					} catch(Exception e) {
						_tracer.error(_tracer.getStackTrace(e));
						valid = false;
						break;
					}
				}
			}

			// A file with only a header fails here because no line followed it, which leaves
			// _trailer null; a valid file therefore has at least two lines.
			if(valid && (_trailer == null || _trailer.length () != 512)) {
				_tracer.debug ("File trailer is not proper.");
				valid = false;
			}

		} catch (IOException ioe) {
			_tracer.error(_tracer.getStackTrace(ioe));
			valid = false;
		} finally {
			// Close errors are only logged and do not change the result already decided.
			try {
				if (bReader != null) bReader.close ();
				if (fis != null) fis.close () ;
			} catch(IOException e) {
				_tracer.error(_tracer.getStackTrace(e));
			}
		}

		return valid;
	}

	private static E911TracerLog _tracer = null;
}
