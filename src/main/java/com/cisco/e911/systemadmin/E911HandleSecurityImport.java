/*
 * Handles the security record import page. For the "import" action it stores the chosen file name
 * and format in the session and calls E911AdminModel.doSecurityDataBulkImport, which is passed
 * only the session. It then copies the inserted count, the failed count and the log text found in
 * the session into the page context. view lists the ".csv" files in the import directory under the
 * application root, along with that location and the local host name. handle always ends in view.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.db.E911Bootstrap;
import com.cisco.e911.util.E911TracerLog;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/**
 * The application handler class which handles Security records import
 */

public class E911HandleSecurityImport {

    
	
    /**
     * Appended to the application root to form the directory whose files are offered for import.
     */
    private static final String IMPORT_DIRECTORY = "/import";
    private static E911TracerLog _tracer = null;
    private static final String VALIDATE_FILE = "/nena_msag_records/validate.txt";


    public static String handle(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session) {
        _tracer = E911AdminModel.getTracer();

        // A missing action becomes empty, so nothing is imported; a missing format becomes "csv".
        String actionName = req.getParameter("hiddenaction");
        String fileName = req.getParameter("datafile");
        String format = req.getParameter("formatname");
        if (actionName == null)
            actionName = "";
        if (format == null) {
            format = "csv";
        }
        _tracer.info("Action name for Import is " + actionName);
        _tracer.info("File Name for Import " + fileName + " : Format Name for Import " + format);
        

        if (actionName.equals("import")) {
        	
        		if (format.equals("csv")) {
        			
        		// These session values are set only for the csv format; with any other format the
        		// bulk import runs with whatever filename and format the session already holds.
        		session.setAttribute("filename", fileName);
        		session.setAttribute("format", "csv");
        		
        	}
        	
        	boolean result = E911AdminModel.doSecurityDataBulkImport(session);
        	// When the import reports failure, the counts are not copied and the page is shown
        	// without them.
        	if (result == false) {
        		return view(context, req, res, session);
        	}
        	
			String noOfRecordInserted = (String) session.getAttribute("noofrecordsinserted");
			String noOfRecordFailed = (String) session.getAttribute("noofrecordsfailed");
            String logString = (String) session.getAttribute("logstring");

        	  // A newline is appended to each count; string concatenation turns a missing count
        	  // into the text "null".
        	  context.put("noofrecordsinserted", (noOfRecordInserted+"\n"));
        	  context.put("noofrecordsfailed", (noOfRecordFailed+ "\n"));
              context.put("logstring",logString);
    		
        }
        
        
        return view(context, req, res, session);
        
    } // hanlde

    public static String view(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session) {
        _tracer = E911AdminModel.getTracer();
       
        // List the CSV format files available for import
        context.put("csvfilelist", getCSVFileList());
        _tracer.info("Import File Location is " + E911Bootstrap.getE911Root() + E911HandleSecurityImport.IMPORT_DIRECTORY);
        context.put("filelocation", E911Bootstrap.getE911Root() + E911HandleSecurityImport.IMPORT_DIRECTORY);
        try {
            context.put("filehostname", InetAddress.getLocalHost().getHostName());
        } catch (UnknownHostException exp) {
        	_tracer.error("failed to get host name. Will not show Server Name in GUI");
        	_tracer.error(exp.getMessage());
            context.put("filehostname", "");
        }
        return "e911securityimport.wm";
    }

    /**
     * Returns the list of import .XML files found in the
     * E911Root.IMPORT_DIRECTORY directory
     *
     * @return a Vector containing list of import files.
     */
    public static Vector getXMLFileList() {
        // Keeps only names ending exactly in ".xml", so the match is case-sensitive and "A.XML" is
        // skipped; a missing or unreadable directory yields an empty Vector.
        Vector v = new Vector();
        File f = new File(E911Bootstrap.getE911Root() + E911HandleSecurityImport.IMPORT_DIRECTORY);
        String[] fileList = f.list();
        if (fileList != null) {
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].endsWith(".xml"))
                    v.addElement(fileList[i]);
            }
        }
        return v;
    }

    /**
     * Returns the list of import .CSV files found in the
     * E911Root.IMPORT_DIRECTORY directory
     *
     * @return a Vector containing list of import files.
     */
    public static Vector getCSVFileList() {
        // Same filter as getXMLFileList but for the ".csv" suffix; this is the list view puts on
        // the page.
        Vector v = new Vector();
        File f = new File(E911Bootstrap.getE911Root() + E911HandleSecurityImport.IMPORT_DIRECTORY);
        String[] fileList = f.list();
        if (fileList != null) {
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].endsWith(".csv"))
                    v.addElement(fileList[i]);
            }
        }
        return v;
    }

    
    
}
