/*
 * Lets a user pick an exported ALI file and page through ALI search results. handle with action
 * aftselection resolves the chosen file inside the export directory, stores its header text and
 * last parsed field in the session, and returns the search frame; any other action goes to view.
 * view reads the aliresultset table from the session, works out paging values from startat and
 * pagesize, and passes the sorted keys to the template. parse and advPlain split '*'-delimited
 * lines.
 */
package com.cisco.e911.aft;

import com.cisco.e911.db.E911Bootstrap;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.systemadmin.E911Defaults;
import com.cisco.e911.systemadmin.E911HandleUtil;
import com.cisco.e911.util.E911TracerLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class AFTHandleALIList {

	public static ALIHeaderParams _headerData = null;

	public static ALITrailerParams _trailerData = null;

	public static Hashtable hstAliRecDetails = new Hashtable();

	public static String view(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session) {
		_tracer = E911AdminModel.getTracer();
		_tracer.info("Inside AFTHandleALIList.view()");

		String stStart = "1";
		String stSize = "10";
		int size = 0;
		int start = 0;
		// Retreiving hashtable from session.
		Hashtable ht = (Hashtable) session.getAttribute("aliresultset");
		if (ht == null)
			ht = new Hashtable();
		int iSize = ht.size();

		// if pagesize parameter is null assign default value 10
		if (req.getParameter("pagesize") != null) {
			stSize = req.getParameter("pagesize");
		}

		// if startat is null assign default value 1
		if (req.getParameter("startat") != null) {
			stStart = req.getParameter("startat");
		}

		// checking of the page no and size is a valid integer
		try {
			// pagesize must parse to a positive integer. A size below 1, which is also what
			// remains when parsing fails, falls back to the default of 10.
			size = Integer.parseInt(stSize.trim());
			start = Integer.parseInt(stStart.trim());
		} catch (Exception e) {
			_tracer.info("Inside AFTHandleALIList.view() Exception : " + e);
		}
		if (size <= 0)
			size = 10;

		/*
		 * calculates values for Jumping within different pages
		 */
		int ilastpage = iSize % size == 0 ? iSize / size : iSize / size + 1;
		String lastpage = String.valueOf(ilastpage);

		// Paging treats startat as 1-based: startat 11 with size 10 gives page 11/10+1 = 2 and end
		// min(20, 25) = 20; startat 21 gives page 3, with end capped at the 25 records.
		int ipage = start / size + 1;
		String page = String.valueOf(ipage);

		int iend = start + size - 1 < iSize ? start + size - 1 : iSize;
		String end = String.valueOf(iend);

		String lastrec = String.valueOf(iSize);
		context.put("startat", stStart);
		context.put("end", end);
		context.put("lastrec", lastrec);
		context.put("last", lastpage);
		context.put("page", page);
		context.put("alilistaction", "search");

		// retreiving the sorted records
		Vector list = new Vector();
		// getALIPage returns every key of the table in sorted order, so an empty table sets
		// isEmpty for the template.
		list = getALIPage(ht, start, size);
		if (list.size() == 0) {
			context.put("isEmpty", "true");
		}
		context.put("alidata", list);

		// returning the checked values to the template
		String stTempVal = "";
		if (req.getParameter("chkvalues") != null) {
			stTempVal = req.getParameter("chkvalues");
			session.setAttribute("tempVals", stTempVal);
		}
		// chkvalues from this request wins and is saved in the session; without it the stored
		// tempVals is reused, so checked rows survive paging.
		if (session.getAttribute("tempVals") != null)
			stTempVal = (String) session.getAttribute("tempVals");

		_tracer.info("returing ceralilist" + stTempVal);
		// returnig the service provider name
		String serviceProvider = (String) session.getAttribute("classname");
		// sp stays null when the session class name ends with none of the listed suffixes.
		String sp = null;
		if (serviceProvider.endsWith("BellCanadaAFTEntry")) {
			sp = "Bell Canada";
		}
		if (serviceProvider.endsWith("QwestAFTEntry")) {
			sp = "Qwest";
		}
		if (serviceProvider.endsWith("AmeritechAFTEntry")) {
			sp = "SBC-Ameritech";
		}
		if (serviceProvider.endsWith("SWBellAFTEntry")) {
			sp = "SBC-Southwestern-Bell";
		}
		if (serviceProvider.endsWith("VerizonAFTEntry")) {
			sp = "Verizon";
		}
		if (serviceProvider.endsWith("PacBellAFTEntry")) {
			sp = "SBC-PacBell";
		}

		context.put("sp", sp);
		context.put("tempdata", stTempVal);

		return "ceralilist.wm";
	}

	public static String handle(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session) {

		_tracer = E911AdminModel.getTracer();
		_tracer.info("Inside AFTHandleALIList");

		String actionName = E911HandleUtil.getActionName(req);
		if (actionName.equals("aftselection")) {
			_tracer.debug("Action Name : aftselection");
			String strFile = "";
			String filename = "";
			if (req.getParameter("filename") != null) {
				strFile = req.getParameter("filename");
				session.setAttribute("strAftfile", strFile);
			}
			// strFile contains path where the file is stored currently.
			filename = strFile;

			_tracer.info("FileName = " + filename);

			// The requested name is used as given only when it is an existing file whose canonical
			// path lies under the export root; otherwise it is taken as relative to the export
			// subdirectory named by the session attribute aft, and the rebuilt path must stay
			// inside that subdirectory, so names that climb out with .. are refused.
			String exportRoot = E911Bootstrap.getE911Root()
					+ E911Defaults.EXPORT_DIRECTORY;
			File exportDir = new File(exportRoot);

			// checking if the file currently exists with the path
			File chkFile = new File(filename);
			if (!chkFile.isFile() || !isWithin(exportDir, chkFile)) {
				// if it doesnot exist then forming path to get file from
				// service provider directories then reset filename with the
				// path
				String stAFT = (String) session.getAttribute("aft");
				filename = exportRoot + File.separator
						+ stAFT + File.separator + strFile;
				if (!isWithin(new File(exportRoot + File.separator + stAFT),
						new File(filename))) {
					_tracer.info("Inside AFTHandleALIList.handle() file not found in export directory : "
							+ strFile);
					return "ceralisearchframe.wm";
				}
			}

			FileInputStream finstream = null;
			BufferedReader br = null;
			try {
				Vector vecMainData = new Vector();
				String line;

				// The rebuilt path is not checked for existence; a missing file makes this
				// constructor throw, and the catch clears header and trailer.
				finstream = new FileInputStream(filename);
				br = new BufferedReader(new InputStreamReader(finstream));

				// Reading first line to get header information
				line = br.readLine();
				// Header is the first line up to its first '*'; a first line without '*', or an
				// empty file, throws here and lands in the catch.
				String stHeader = line.substring(0, line.indexOf('*'));
				session.setAttribute("aftheader", stHeader);
				// reading the file line by line
				while ((line = br.readLine()) != null) {
					Iterator e = parse(line);
					// converting the iterator object to vector
					while (e.hasNext())
						vecMainData.add(e.next());
				}
				// Trailer is the last field parsed from the lines after the header; with no such
				// lines the vector is empty, elementAt(-1) throws and the catch clears both
				// attributes.
				session
						.setAttribute("afttrailer", vecMainData
								.elementAt(vecMainData.size() - 1));
			}
			catch(Exception e)
			{
				_tracer.info("Inside AFTHandleALIList.handle() e == " + e);
				session.removeAttribute("aftheader");
				session.removeAttribute("afttrailer");
			}
			finally {
				try {
					br.close();
					finstream.close();
				}

				catch (Exception e) {
					_tracer.error(_tracer.getStackTrace(e));
				}
			}
			return "ceralisearchframe.wm";
		} else {
			return view(context, req, res, session);
		}
	}

	/**
	 * Canonical paths resolve .. and symbolic links before the prefix test; appending the
	 * separator stops /export2/x matching base /export. An I/O failure counts as outside.
	 */
	private static boolean isWithin(File base, File file) {
		try {
			String basePath = base.getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			return file.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Splits on '*': A**B gives A, empty, B; a leading '*' gives an empty first field; a trailing
	 * '*' adds no empty last field because the loop ends once i passes the end; an empty line
	 * gives one empty field.
	 */
	public static Iterator parse(String line) {
		StringBuffer sb = new StringBuffer();
		ArrayList list = new ArrayList();
		list.clear();
		int i = 0;
		if (line.length() == 0) {
			list.add(line);
			return list.iterator();
		}
		do {
			sb.setLength(0);
			i = advPlain(line, sb, i);
			list.add(sb.toString());
			i++;
		} while (i <= line.length() - 1);
		return list.iterator();
	}

	/**
	 * Appends the text from i up to the next '*' and returns that '*' index, or the string length
	 * when none remains; parse then steps past it.
	 */
	protected static int advPlain(String s, StringBuffer sb, int i) {
		int j = s.indexOf("*", i);
		if (j == -1) {
			sb.append(s.substring(i));
			return s.length();
		} else {
			sb.append(s.substring(i, j));
			return j;
		}
	}

	public static Vector getALIPage(Hashtable list, int startAt, int pageSize) {
		_tracer.info("inside getALIPage()");
		Vector data = new Vector();
		// collecting the keys of the hashtable into the vector

		Enumeration e = list.keys();
		while (e.hasMoreElements()) {
			data.addElement((String) e.nextElement());
		}
		// sorting the elements in the vector in ascending order
		data = insertionSort(data);
		return data;
	}

	/**
	 * Sorts in place by compareTo and returns the same vector; every element must be Comparable,
	 * and strings compare by character, so "10" precedes "9".
	 */
	public static Vector insertionSort(Vector v) {
		_tracer.info("Inside insertion Sort ()");
		Object tmp;
		for (int count1 = 1; count1 < v.size(); count1++) {
			tmp = v.elementAt(count1);

			int count2;
			for (count2 = count1; count2 > 0
					&& ((Comparable) v.elementAt(count2 - 1)).compareTo(tmp) > 0; count2--) {
				v.setElementAt(v.elementAt(count2 - 1), count2);

			}
			v.setElementAt(tmp, count2);
		}
		return v;
	}

	/**
	 * Assigned only in view and handle, so getALIPage and insertionSort need one of them to have
	 * run first.
	 */
	public static E911TracerLog _tracer = null;

}
