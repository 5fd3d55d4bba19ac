/*
 * Serves the ERL export page: view lists the files in the export folder under the E911 root and
 * shows that folder and the local host name, and handle writes ERL records to a chosen file there.
 * On the export action, handle first checks that the name stays inside the folder and creates the
 * file. It then loads every zone record into the session attribute allzoneinfo through either the
 * conventional loader or the Intrado loader. Finally it writes the records as CSV through E911Data
 * or as XML records built by E911XMLUtil. Every path ends in view, and the outcome, if any, is
 * left under done in the context.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.db.E911Bootstrap;
import com.cisco.e911.systemadmin.intrado.IntradoERLManager;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class E911HandleExport 
{
	/**
	 * Appended to E911Bootstrap.getE911Root() to form the folder that both the listing and the
	 * writing use.
	 */
	private final static String EXPORT_DIRECTORY = "/export";
	/**
	 * Reassigned from the admin model at the start of view and of handle, so it is set before
	 * either one logs.
	 */
	private static  E911TracerLog _tracer = null;
	
	public static String view(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session)
	{
	    // get the file list
        _tracer = E911AdminModel.getTracer();
        
		context.put ("filelist", getFileList());
		_tracer.debug ("Export file location is "+E911Bootstrap.getE911Root()+EXPORT_DIRECTORY);
		context.put ("filelocation", E911Bootstrap.getE911Root()+EXPORT_DIRECTORY);

		try
		{
		    // A failed lookup only blanks the host name; the page still renders.
		    context.put ("filehostname", InetAddress.getLocalHost().getHostName());
		}
		catch (UnknownHostException exp)
		{
		    // failed to get the host name. Don't show the hostname in GUI
	        _tracer.error("failed to get host name. Will not show Server Name in GUI");
	        _tracer.error(_tracer.getStackTrace(exp));
		    context.put ("filehostname", "");
		}
		return "e911export.wm";
	}
	
	public static String handle(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session) 
	{
	    FileOutputStream exportFile = null;
	    String exportFormat = null;

	    _tracer = E911AdminModel.getTracer();
		String actionName = E911HandleUtil.getActionName(req);
		String path = E911Bootstrap.getE911Root() + EXPORT_DIRECTORY;
		// Any other action just redraws the page.
		if(actionName.equals("export"))
		{
			Vector zoneData = new Vector();
			Vector zoneFields = new Vector();
			String fileName = req.getParameter("exportfile");
			
			_tracer.debug ("Export path is " + path + " and filename is " + fileName);
			// Runs before the stream is opened, so a name that resolves outside the folder creates
			// nothing.
			if (!isInsideDirectory(path, fileName))
			{
				context.put("done","Data export failed to create file");
				return view (context,req,res,session);
			}
			try
			{
				// Opening the stream creates or truncates the file, and finally closes it straight
				// away. The records are written later through the same path by the CSV or XML
				// code.
				exportFile = new FileOutputStream(path+"/"+fileName);
				_tracer.debug ("exportFile "+ exportFile.toString());
				new DataOutputStream(exportFile);
			}
			catch (IOException ex)
			{
				context.put("done","Data export failed to create file");
				ex.printStackTrace();
				return view (context,req,res,session);
			}
			finally
			{
			    try {
			        if (exportFile != null) {
			            exportFile.close();
			        }
			    } catch (IOException ex) {
			        _tracer.error(ex.getMessage());
			    }
			}
			
			String erltype = req.getParameter("erltype");
			String isOffPrem = "";
			try
			{
			    // If the attribute is missing, toString on null throws, the catch logs it and
			    // isOffPrem stays empty, so the ERL is treated as not off-premises.
			    isOffPrem = (session.getAttribute(E911AdminServlet._IS_OFFPREMISES_ERL)).toString();
			}
			catch (Exception e)
			{
			    _tracer.error(_tracer.getStackTrace(e));
			}
			if (isOffPrem.equals("true"))
			{
				zoneFields = E911HandleUtil.getOffPremisesZoneFields();
				// The off-premises flag overrides the request's erltype, so the loader and field
				// lists below follow it.
				erltype = "Off-Premises ERL";
			}
			else
			{
			    zoneFields = E911HandleUtil.getZoneFields();
			}
			   
			_tracer.info(" ERL Type for export is " + erltype );
	           _tracer.debug ("Zone Fields ------- " + zoneFields);
	           
			   //for Intrado and Off-Premises ERLs getting ERL data from Intrado Server
			    if(erltype==null || erltype.equals("") || erltype.equals("Conventional ERL"))
			    {
			    	// A missing or empty erltype counts as conventional. An erltype that matches
			    	// neither branch runs no loader, and whatever allzoneinfo the session already
			    	// holds is used.
			    	E911AdminModel.loadAllZoneInfoForExport(session);  //for conventional ERLs
			    }
			    else if( erltype.equals("Intrado ERL") || erltype.equals("Off-Premises ERL") )
		        {
			    	// for Intrado and Off-premised ERL
			        IntradoERLManager.loadAllZoneInfoForExport(session);
			    }
			    
			    zoneData = (Vector)session.getAttribute("allzoneinfo");
			    
			    // Null means no records are in the session; the file created above stays empty.
			    if (zoneData == null )
			    {
			        context.put("done","Data exported Failed, Cannot get data");
			        return view(context,req,res,session);
			    }
				
			exportFormat = req.getParameter("formatname");
			if ( exportFormat == null )
			{
			    exportFormat="";
			}
			
			_tracer.info("Export format is " +  exportFormat + " ERL type " + erltype);
			// CSV uses the export-specific field lists, while XML below uses the general ones. A
			// format other than csv or xml writes nothing and sets no done message.
			if (exportFormat.equals("csv"))
			{
			    if("Off-Premises ERL".equals(erltype))
			    {
			    	zoneFields = E911HandleUtil.getOffPremisesZoneFieldsforExport();
			    }
			    else
			    {
			    	zoneFields = E911HandleUtil.getZoneFieldsforExport();
			    }
			    
			    
			    try
			    {
			        E911Data exportUtil = new E911Data(path+"/"+fileName);
			        exportUtil.setData(zoneFields,zoneData);
			    }
			    catch (E911AdminException e)
			    {
			        // failed to open CSV file
			        _tracer.error("failed to open csv file for exporting ERL records " + e.getMessage());
			        context.put("done","Data export failed to create file");
			        return view (context,req,res,session);
			    }
				// The message counts loaded rows, so three rows give 3 Record(s) exported.
				context.put("done",zoneData.size()+" Record(s) exported");
			}
				
			if (exportFormat.equals("xml"))
			{
			    E911XMLUtil util;
				
				if("Off-Premises ERL".equals(erltype))
			    {
			    	zoneFields = E911HandleUtil.getOffPremisesZoneFields();
			    }
			    else
			    {
			    	zoneFields = E911HandleUtil.getZoneFields();
			    }
				
	           _tracer.debug (" zoneFields is :: " + zoneFields);
	           _tracer.debug (" ZoneData is " + zoneData);
	           // Each row of zoneData is itself a Vector of values, paired with zoneFields to make
	           // one XML record. The collected records go to the file in one call.
	           util = new E911XMLUtil(erltype);
	           Vector xmlData = new Vector();
	           
	           for (int i=0;i<zoneData.size();i++)
	           {
	               xmlData.addElement(util.makeXMLRecord(zoneFields,(Vector)zoneData.elementAt(i)));
	           }
	           E911HandleUtil.exportXMLtoFile(xmlData,path+"/"+fileName);
	           context.put("done",zoneData.size()+" Record(s) exported");
			}
		}
		return view(context,req,res,session);
	}
	
	/**
	 * Compares canonical paths, so .. and symbolic links are resolved first. With dir /r/export,
	 * the name ../x resolves to /r/x and fails. The trailing separator also rejects a sibling such
	 * as /r/exportX and the folder itself. A failure while resolving counts as outside.
	 */
	private static boolean isInsideDirectory(String dir, String fileName)
	{
		try
		{
			String base = new File(dir).getCanonicalPath();
			String target = new File(dir + "/" + fileName).getCanonicalPath();
			return target.startsWith(base + File.separator);
		}
		catch (IOException e)
		{
			return false;
		}
	}

	/**
	 * Returns every entry name in the folder, subfolders included, or an empty vector when the
	 * folder cannot be listed.
	 */
	public static Vector getFileList()
	{
		Vector v = new Vector();
		File f = new File(E911Bootstrap.getE911Root()+EXPORT_DIRECTORY);
		String[] fileList = f.list();
		if (fileList != null)
		{
			v = E911HandleUtil.convertStringArraytoVector(fileList);
		}
		return v;
	}
}
