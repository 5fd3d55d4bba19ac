/*
 * Handles requests on the security profile export page. For the "export" action it checks that the
 * requested file name resolves inside the export directory under the application root, and creates
 * or empties that file. It then loads the security profile records into the session and flattens
 * each one into a row of six values. When the requested format is "csv", it writes the header
 * fields and the rows through E911Data. Every path, failures included, ends in view, which fills
 * the page context and returns the template name.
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

/**
 * The application handler class which handles security Profile records export
 */
public class E911HandleSecurityExport {

    /**
     * Appended to the application root from E911Bootstrap to form the directory that export files
     * are written to and listed from.
     */
    private static final String EXPORT_DIRECTORY = "/export";
    /**
     * Shared by all requests and reassigned from E911AdminModel at the start of both handle and
     * view.
     */
    private static E911TracerLog _tracer = null;


    public static String handle(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session) {
        _tracer = E911AdminModel.getTracer();

        String actionName = E911HandleUtil.getActionName(req);
        // Every exported file name is resolved against this directory; for example, root
        // "/opt/e911" gives "/opt/e911/export".
        String path = E911Bootstrap.getE911Root() + E911HandleSecurityExport.EXPORT_DIRECTORY;

        if (actionName.equals("export")) {
            Vector securityFileds = new Vector();
            Vector securityData = new Vector();
            Vector AllsecurityData = new Vector();
            Vector FinalsecurityData = new Vector();
            
            String fileName = req.getParameter("exportfile");
            _tracer.debug("Export path is " + path + " and filename is " + fileName);

            // A name such as "../x.csv" resolves outside the export directory, so it is rejected
            // before any file is opened and the page is shown with a failure message.
            if (!isInExportDirectory(path, fileName)) {
                context.put("done", "Data export failed to create file");
                _tracer.error("Export file " + fileName + " is outside of " + path);
                return view(context, req, res, session);
            }

            FileOutputStream exportFile = null;
            // Try to open the export file for writing
            try {
                // Opening the stream creates the file, or empties an existing one, so a path that
                // cannot be created is reported here; the finally block closes the stream before
                // any data is written.
                exportFile = new FileOutputStream(path + "/" + fileName);
                _tracer.debug("exportFile " + exportFile.toString());
                DataOutputStream securityData_output = new DataOutputStream(exportFile);
            } catch (IOException ex) {
                context.put("done", "Data export failed to create file");
                ex.printStackTrace();
                return view(context, req, res, session);
            } finally {
                try {
                    if (exportFile != null) {
                        exportFile.close();
                    }
                } catch (IOException ex3) {
                	_tracer.error(ex3.getMessage());
                }

            }


            securityFileds = E911HandleUtil.getSecurityFields();
            // loadSecurityData leaves the full record list in the session under "allsecuritydata",
            // which the next line reads, so this call must come first.
            E911AdminModel.loadSecurityData(session);
            securityData = (Vector) session.getAttribute("allsecuritydata");
            
            E911SecurityParams param = new E911SecurityParams();
            // Each record becomes its own Vector of six values in a fixed column order (ID, name,
            // number, email, pager, user group), and a fresh Vector is started after each record
            // so rows do not share storage; two records give a two-row result.
            for (int i = 0; i < securityData.size(); i++) {
                param = (E911SecurityParams) securityData.get(i);
                AllsecurityData.addElement(param.getSecurityID());
                AllsecurityData.addElement(param.getSecurityName());
                AllsecurityData.addElement(param.getSecurityNumber());
                AllsecurityData.addElement(param.getSecurityEmail());
                AllsecurityData.addElement(param.getSecurityPager());
                AllsecurityData.addElement(param.getSecurityUsergroupname());
                FinalsecurityData.addElement(AllsecurityData);
                AllsecurityData = new Vector();
            }
            if (FinalsecurityData == null) {
                context.put("done", "Data exported Failed, Cannot get empty data");
            }
            // Figure out which export format user has asked for.
            String exportFormat = req.getParameter("formatname");
            // A missing format parameter becomes an empty string so the equals check below cannot
            // throw; only "csv" leads to writing, and any other value just redisplays the page.
            if (exportFormat == null)
                exportFormat = "";
            _tracer.info("Export format is " + exportFormat);

            if (exportFormat.equals("csv")) {

                securityFileds = E911HandleUtil.getSecurityFields();
                try {
                    // E911Data gets the full path and then the header fields and row list through
                    // setData; an E911AdminException from either step ends the request with the
                    // failure message.
                    E911Data exportUtil = new E911Data(path + "/" + fileName);
                    _tracer.debug("Security Fields info " + securityFileds.toString());
                    _tracer.debug("SecurityData info " + FinalsecurityData.toString());
                    exportUtil.setData(securityFileds, FinalsecurityData);
                } catch (E911AdminException e) {
                	_tracer.error("failed to open csv file for exporting security records " + e.getMessage());
                    context.put("done", "Data export failed to create file");
                    return view(context, req, res, session);
                }
                // The reported count is the number of rows, one per security record.
                context.put("done", FinalsecurityData.size() + " Record(s) exported");

            }
        }
        return view(context, req, res, session);
    } // hanlde

    /**
     * Fills the context for the export page with the file list, the export directory location and
     * the server host name, then returns the template name; handle also ends here on every path.
     */
    public static String view(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session) {
        _tracer = E911AdminModel.getTracer();
        context.put("filelist", getFileList());
        _tracer.debug("Export file location is " + E911Bootstrap.getE911Root() + E911HandleSecurityExport.EXPORT_DIRECTORY);
        context.put("filelocation", E911Bootstrap.getE911Root() + E911HandleSecurityExport.EXPORT_DIRECTORY);
        try {
            // If the local host name cannot be resolved, an empty string is put in its place so
            // the template still receives a value.
            context.put("filehostname", InetAddress.getLocalHost().getHostName());
        } catch (UnknownHostException exp) {
        	_tracer.error("failed to get host name. Will not show Server Name in GUI");
        	_tracer.error(_tracer.getStackTrace(exp));
            context.put("filehostname", "");
        }
        return "e911securityexport.wm";
    }

    /**
     * Returns the list of export files found in the E911Root.EXPORT_DIRECTORY
     * directory
     *
     * @return a Vector containing list of export files.
     */
    private static boolean isInExportDirectory(String path, String fileName) {
        // Canonical paths resolve ".", ".." and symbolic links, so the real locations are
        // compared; with base "/r/export", "a.csv" gives "/r/export/a.csv" and passes, while
        // "../a.csv" gives "/r/a.csv" and fails.
        try {
            String base = new File(path).getCanonicalPath();
            String target = new File(path + "/" + fileName).getCanonicalPath();
            // Appending the separator stops a sibling such as "/r/exportX" from passing the prefix
            // test; a name that resolves to the base directory itself also fails.
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException ex) {
            // Any failure to resolve either path is treated as outside the directory.
            return false;
        }
    }

    /**
     * Lists every entry name in the export directory without filtering by type; when the directory
     * is missing or unreadable, list returns null and an empty Vector is returned.
     */
    public static Vector getFileList() {
        Vector v = new Vector();
        File f = new File(E911Bootstrap.getE911Root() + E911HandleSecurityExport.EXPORT_DIRECTORY);
        String[] fileList = f.list();
        if (fileList != null)
            v = E911HandleUtil.convertStringArraytoVector(fileList);
        return v;
    }

}
