/*
 * Serves the SNMP export page: for the "export" action it checks that the requested file name
 * resolves inside the export directory under the E911 root and creates or truncates that file. For
 * the "snmpv2_export" form it loads SNMP settings into the session and turns each E911SnmpParams
 * into a row of target, timeout, retries and read community. If the format is "csv", E911Data
 * writes the field names and rows to the same path, and a count or failure message goes into the
 * context under "done". Each return goes through view, which fills in the directory listing,
 * location and host name and picks the template.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.db.E911Bootstrap;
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

/* This class is used to export data to a file */

public class E911HandleSnmpExport 
{
    /**
     * Appended to E911Bootstrap.getE911Root() to form the export directory; handle, view and
     * getFileList all build the same path this way.
     */
    private final static String EXPORT_DIRECTORY = "/export" ;
    /**
     * Reassigned from E911AdminModel.getTracer() at the start of handle and view.
     */
    private static E911TracerLog _tracer = null;
	public static String handle( WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session)
	{
	    _tracer = E911AdminModel.getTracer() ;
  		String actionName = E911HandleUtil.getActionName(req) ;
  		String path = E911Bootstrap.getE911Root() + EXPORT_DIRECTORY; 
	    if(actionName.equals("export"))
		{		    
		    Vector snmpFileds = new Vector();
		    Vector snmpData = new Vector();
		    Vector AllsnmpData = new Vector();
		    Vector FinalsnmpData = new Vector();
		    String fileName = req.getParameter("exportfile");
		    String formname = req.getParameter("formname"); 
		    _tracer.debug("Export path is "+path+" and filename is "+fileName);

		    FileOutputStream  exportFile = null;
		    try
		    {
		        // Both paths are canonicalized, so a name such as "../x.csv" that resolves outside
		        // the directory throws here and takes the catch branch, which reports failure and
		        // returns the view without exporting.
		        if (!isInsideDirectory(path, path + "/" + fileName))
		            throw new IOException("Export file is outside the export directory: " + fileName);
		        // Opening the stream creates the file or truncates an existing one; finally closes
		        // it, so this block only proves the file can be written before E911Data opens it
		        // again by path.
		        exportFile = new FileOutputStream(path + "/" + fileName);
		        new DataOutputStream(exportFile);  
		    }
		    catch(IOException ex)
		    {
		       context.put("done", "Data export failed to create file");
		       ex.printStackTrace() ;
		       return view(context, req, res, session);
		    }
		    finally
		    {
		        try 
		        {
		            if (exportFile != null)
		                exportFile.close();
		        }
		        catch(IOException ex)
		        {   
		           _tracer.error(ex.getMessage());
		        }
		    }    
		    
            if (formname.equals("snmpv2_export")) {
                _tracer.debug("Inside  snmpv2 export");
                snmpFileds = E911HandleUtil.getSnmpv2Fields();
                // loadSnmpData stores the settings in the session under "snmpsetting", which the
                // next line reads back.
                E911AdminModel.loadSnmpData(session);
                snmpData = (Vector) session.getAttribute("snmpsetting");
                E911SnmpParams param = new E911SnmpParams();
                // Each settings entry becomes one four-value row in FinalsnmpData; AllsnmpData is
                // replaced after each add so rows never share a Vector, e.g. two settings give two
                // separate rows.
                for (int i = 0; i < snmpData.size(); i++) {
                    param = (E911SnmpParams) snmpData.get(i);
                    AllsnmpData.addElement(param.getTarget());
                    AllsnmpData.addElement(param.getTimeout());
                    AllsnmpData.addElement(param.getRetries());
                    AllsnmpData.addElement(param.getReadCommunity());
                    FinalsnmpData.addElement(AllsnmpData);
                    AllsnmpData = new Vector();
                }
                if (FinalsnmpData == null) {
                    context.put("done", "Data exported Failed, Cannot get empty data");
                }
            }
	       
            // A missing format becomes empty, so only an explicit "csv" writes records; any other
            // value leaves the created file untouched.
            String exportFormat = req.getParameter("formatname");
            if(exportFormat == null)
                exportFormat = "";
            _tracer.info("Export format is " +exportFormat);

            if (exportFormat.equals("csv"))
            {
                E911Data exportUtil;
                try
                {
                    exportUtil = new E911Data(path+"/"+fileName);
                    exportUtil.setData(snmpFileds,FinalsnmpData);
                    // The count is the number of rows, e.g. three settings report "3 Record(s)
                    // exported"; for any other form FinalsnmpData stays empty and the message says
                    // 0.
                    context.put("done", FinalsnmpData.size() + " Record(s) exported");
                }
                catch (E911AdminException e)
                {
                    _tracer.error("failed to open csv file for exporting snmp records "+ e.getMessage() ) ;
                    context.put("done", "Data export failed to write file");
                } 
            }
		}
		return view(context, req, res, session);
	}

	/**
	 * Puts "filelist", "filelocation" and "filehostname" into the context and returns the template
	 * name, which is empty for any formname other than "snmpv2_export".
	 */
	public static String view(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session) 
	{
	    String formname = req.getParameter("formname"); 
	    String filename = "";
	    _tracer = E911AdminModel.getTracer();
	    context.put("filelist", getFileList());
	    _tracer.debug("Export file location is " + E911Bootstrap.getE911Root() + EXPORT_DIRECTORY);
	    context.put("filelocation", E911Bootstrap.getE911Root() + EXPORT_DIRECTORY);
	    try{
            // A failed host lookup is logged and replaced by an empty name, so the page still
            // renders.
            context.put("filehostname", InetAddress.getLocalHost().getHostName()) ;
	    }catch(UnknownHostException exp)
	    {
	        _tracer.error("failed to get host name. Will not show Server Name in GUI");
	        _tracer.error(_tracer.getStackTrace(exp));
	        context.put("filehostname","") ;
	    }
	    if(formname.equals("snmpv2_export")){
	        filename = "e911snmpv2export.wm";
	    }
		return filename;
	}

    private static boolean isInsideDirectory(String directory, String filePath) throws IOException
    {
        String basePath = new File(directory).getCanonicalPath();
        String targetPath = new File(filePath).getCanonicalPath();
        // Appending the separator requires the target to lie strictly below the base: with base
        // /r/export, /r/export/a.csv passes while /r/exports/a.csv and /r/export itself fail.
        return targetPath.startsWith(basePath + File.separator);
    }

    /******************************************************************************************
        get the list of files in export directory
    ******************************************************************************************/
    public static Vector getFileList()
    {
        Vector  v = new Vector() ;
        File   f = new File(E911Bootstrap.getE911Root() + EXPORT_DIRECTORY);
        // File.list returns null when the directory is missing or unreadable, in which case the
        // empty Vector is returned.
        String [] fileList = f.list();
        if(fileList != null)  
        {
            v = E911HandleUtil.convertStringArraytoVector(fileList);
        }
        return v ;
    }	

}
