/*
 * Serves the SNMP import page: for the "import" action it stores the chosen file name and csv
 * format in the session, then hands the session to the SNMPv2 or SNMPv3 bulk import in
 * E911AdminModel according to the form name. After a successful import it copies the inserted and
 * failed counts and the log string from the session into the context. view lists the csv files in
 * the import directory, shows its location and the host name, and picks the v2 or v3 template.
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
 * This class is used to Import data to database
 */

public class E911HandleSnmpImport {

    /* Directory holding the import files */
    private final static String IMPORT_DIRECTORY = "/import";
    /**
     * Reassigned from E911AdminModel.getTracer() at the start of handle and view.
     */
    private static E911TracerLog _tracer = null;

    public static String handle(WebContext context, HttpServletRequest req, HttpServletResponse res,
            HttpSession session) {
        _tracer = E911AdminModel.getTracer();
        String actionName = req.getParameter("hiddenaction");
        String fileName = req.getParameter("datafile");
        String format = req.getParameter("formatname");
        String formname = req.getParameter("formname");
        // A missing action falls through to the plain view, and a missing format is treated as
        // csv.
        if (actionName == null)
            actionName = "";
        if (format == null)
            format = "csv";
        _tracer.info("Action name for Import is " + actionName);
        _tracer.info("File Name for Import " + fileName + " : Format Name for Import " + format);

        if (actionName.equals("import")) {
            // Only csv stores the file name and format in the session; any other format leaves
            // earlier session values in place when the bulk import runs.
            if (format.equals("csv")) {
                session.setAttribute("filename", fileName);
                session.setAttribute("format", "csv");
            }

            // Any formname other than "snmpv2_import" runs the SNMPv3 import.
            if (formname.equals("snmpv2_import")) {
                // A false result skips copying the counts and shows the view directly.
                if (!E911AdminModel.doSnmpv2DataBulkImport(session)) {
                    return view(context, req, res, session);
                }
            }else {      
                if (!E911AdminModel.doSnmpv3DataBulkImport(session)) {
                    return view(context, req, res, session);
                }
            }

            // These come from session attributes; an absent count is concatenated as "null\n" in
            // the context.
            String noOfRecordInserted = (String) session.getAttribute("noofrecordsinserted");
            String noOfRecordFailed = (String) session.getAttribute("noofrecordsfailed");
            String logString = (String) session.getAttribute("logstring");
            context.put("noofrecordsinserted", noOfRecordInserted + "\n");
            context.put("noofrecordsfailed", noOfRecordFailed + "\n");
            context.put("logstring", logString);
        }

        return view(context, req, res, session);
    }

    public static String view(WebContext context, HttpServletRequest req, HttpServletResponse res,
            HttpSession session) {
        String formname = req.getParameter("formname");
        String filename = "";
        _tracer = E911AdminModel.getTracer();
        context.put("csvfilelist", getCSVFileList());
        _tracer.info("Import File Location is " + E911Bootstrap.getE911Root() + IMPORT_DIRECTORY);
        context.put("filelocation", E911Bootstrap.getE911Root() + IMPORT_DIRECTORY);
        try {
            context.put("filehostname", InetAddress.getLocalHost().getHostName());
        }
        catch (UnknownHostException exp) {
            _tracer.error("failed to get host name. Will not show Server Name in GUI");
            _tracer.error(exp.getMessage());
            context.put("filehostname", "");
        }
        // Mirrors the choice in handle: the v2 template only for "snmpv2_import", the v3 template
        // for everything else.
        if (formname.equals("snmpv2_import")) {
            filename = "e911snmpv2import.wm";
        }
        else {
            filename = "e911snmpv3import.wm";
        }
        return filename;
    }

    /******************************************************************************************
     * get the list of csv files in import directory
     ******************************************************************************************/
    public static Vector getCSVFileList() {
        // Keeps only names ending in ".csv", matched case-sensitively; an empty Vector is returned
        // when the directory cannot be listed.
        Vector v = new Vector();
        File f = new File(E911Bootstrap.getE911Root() + IMPORT_DIRECTORY);
        String[] fileList = f.list();
        if (fileList != null) {
            for (int i = 0; i < fileList.length; i++)
                if (fileList[i].endsWith(".csv"))
                    v.addElement(fileList[i]);
        }

        return v;
    }
}
