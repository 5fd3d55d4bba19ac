/*
 * Drives the page that converts a PS-ALI dump in the import directory into a CSV file in the same
 * directory. view lists the .txt and .csv files found there and issues a tracking token under
 * tracking_id. For the convert action, handle requires the posted track_id to match that token,
 * builds source and destination paths from the posted names, runs CERALIConverter, reports the
 * outcome as convertstatus and then re-renders through view.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.db.E911Bootstrap;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

import java.io.File;
import java.util.UUID;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/**
* Class Name : E911HandleALIConverter
* Description :
* this is the ServletHandler for Conversion of PS-ALI dump file to CSV format
*
*/
public class E911HandleALIConverter {
    //get hold of logger
    private static E911TracerLog _tracer = null;

    /**
     * Relative to the E911 root; handle builds the same path from a literal string.
     */
    private static final String IMPORT_DIRECTORY = "/import";
    /**
     * Format code passed to CERALIConverter as its third argument.
     */
    private static final int NENAFORMAT_CONST = 1;

public static String view(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session) {
    _tracer = E911AdminModel.getTracer();
    context.put("txtfilelist",getFileList(".txt"));
    context.put("csvfilelist",getFileList(".csv"));
    context.put("filelocation",E911Bootstrap.getE911Root()+IMPORT_DIRECTORY);
    UUID uuid = UUID.randomUUID();
    // Stored under tracking_id, a different key from the ALI page's tracking_id2, so rendering one
    // page does not replace the other page's token.
    session.setAttribute("tracking_id", uuid);
    context.put("track_id", uuid);
    return "ceraliconvert.wm";
}

/**
 * handles the convert action
 */
public static String handle (WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session) {

        _tracer = E911AdminModel.getTracer();
        String actionName = E911HandleUtil.getActionName(req);
        String sourcePath = E911Bootstrap.getE911Root()+"/import";
        String destPath = E911Bootstrap.getE911Root()+"/import";

        String fileName="";
        CERALIConverter converter=null;

        if(actionName.equals("convert")) {
            String tracker_ID= null;
            tracker_ID=req.getParameter("track_id");
            UUID uuid = (UUID) session.getAttribute("tracking_id");
            String tracking_id = uuid == null ? null : uuid.toString();
            if(tracker_ID==null || !tracker_ID.equals(tracking_id)){
                 _tracer.debug("requesting from external site so its an attack--");
                 AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION","PS-ALI Converter Page",
                  "Convertion of PS-ALI is blocked due to security reasons","CONVERT",3,"Failure");
             return "error.wm";
            }
            _tracer.debug("It is an safe request..............");

            //only plain file names inside the import directory are accepted
            fileName = req.getParameter("psalifile");
            // getName keeps only the last path element, e.g. "../x/dump.txt" becomes "dump.txt"; a
            // missing parameter leaves the path as the import directory itself.
            if(fileName!=null){
                sourcePath += ("/"+new File(fileName.trim()).getName());
            }
            fileName = req.getParameter("outputcsvfile");
            if(fileName!=null){
                destPath += ("/"+new File(fileName.trim()).getName());
            }
            context.put("destfile",destPath);
            _tracer.debug("Source Path "+sourcePath);
            _tracer.debug("Destination Path "+destPath);
            try{
               converter = new CERALIConverter(sourcePath, destPath, NENAFORMAT_CONST);
               converter.writeFile();
               // "0" means success; on failure the exception's state number is shown instead, and
               // no status is set unless a convert was requested.
               context.put("convertstatus","0");
            } catch(E911AdminException ex){
                _tracer.error("failed to Convert PS-ALI file"+ex.getMessage());
                context.put("convertstatus",ex.getState()+"");
            }
        }

      return view( context, req, res, session);

  }

/**
 * The suffix match ignores case, so "A.TXT" counts for ".txt"; list returns null when the
 * directory is missing or unreadable, and then an empty Vector is returned.
 */
public static Vector getFileList(String ext){
   Vector v = new Vector();
    File f =new File(E911Bootstrap.getE911Root()+IMPORT_DIRECTORY);
    String[] fileList = f.list();
     if (fileList != null){
        for(int i = 0; i < fileList.length; i++){
            if (fileList[i].toLowerCase().endsWith(ext)){
                 v.addElement(fileList[i]);
              }
        }
     }
  return v;
}
}
