package com.cisco.e911.aft.ameritech;

import com.cisco.e911.aft.AFTHandleALIList;
import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.db.E911Bootstrap;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.systemadmin.E911Defaults;
import com.cisco.e911.systemadmin.E911HandleUtil;
import com.cisco.e911.util.E911TracerLog;

import java.io.File;
import java.util.UUID;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/**
 * This class handles the export process; it generates a file in the
 * ameritech export directory which can then be downloaded by the user.
 */
public class AmeritechAFTHandleGenerate {
    /**
     * These static fields are shared by all requests. _tracer is set only inside handle, and view
     * relies on it having been set.
     */
    public static E911TracerLog _tracer = null;
    public static String[] exportlist = null;


    /**
     * Refreshes the tracking id and returns the export list screen.
     */

    public static String view(WebContext context,
        HttpServletRequest req,
        HttpServletResponse res, HttpSession session){
     _tracer.info("returning exportalilist.wm");
     // A fresh tracking id replaces the one in the session. The page must send it back as
     // track_id, or the next export, add or remove is rejected.
     UUID uuid2 = UUID.randomUUID();
      session.setAttribute("tracking_id", uuid2);
      context.put("track_id", uuid2);
        return "exportalilist.wm";
        }
    public static String handle(WebContext context,
                                HttpServletRequest req,
                                HttpServletResponse res, HttpSession session) {


         _tracer = E911AdminModel.getTracer();
        String actionName = E911HandleUtil.getActionName(req);
        _tracer.info("inside AmertitechAFTHandleGenerate.handle() - actionName = " + actionName);
        AmeritechAFTUtils _aftObject = (AmeritechAFTUtils)session.getAttribute("_aftObject");
        // These three actions change the export list or write a file, so track_id must equal the
        // session's tracking id. A mismatch is audited as a failure and returns the error screen.
        // A session that holds no tracking_id is rejected.
        if(actionName.equals("export") || actionName.equals("addmoreelins") || actionName.equals("remove")){
         String tracker_ID = null;
        tracker_ID = req.getParameter("track_id");
           UUID uuid1 = (UUID) session.getAttribute("tracking_id");
           String tracking_id = (uuid1 == null) ? null : uuid1.toString();
          if(tracker_ID == null || !(tracker_ID.equals(tracking_id))){
             _tracer.debug("requesting from external site so its an attack--");
              AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION","ALI Formatting Tool","Exporting/Adding/Removing ELINS for SBC-Ameritech is blocked due to security reasons","EXPORT/ADD/REMOVE",3, "Failure");
             return "error.wm";
           }
          _tracer.debug("It is an safe request..............");
         }
       if (actionName.equals("export")) {

            // chk holds the selected ELINs. If no box is checked, getParameterValues returns null
            // and an empty list is used instead.
            String[] exportlist = req.getParameterValues("chk");
            if (exportlist == null) {
                exportlist = new String[0];
            }


            _tracer.debug("list-length = " + exportlist.length);

            AmeritechALIParams tempaliparam = null;
            // Get the file name from the template.
            String filename = req.getParameter("filename");
            // The extension is added only when it is missing, so "list" becomes "list.txt" and
            // "list.txt" stays as it is.
            if (!(filename.endsWith(".txt"))) {
                filename = filename + ".txt";
            }
            // Keep only the file name so the output stays in the export directory.
            filename = new File(filename).getName();

            // The result is the E911 root, then the export directory, then "ameritech", then the
            // bare file name.
            filename = E911Bootstrap.getE911Root() + E911Defaults.EXPORT_DIRECTORY +
                       File.separator + "ameritech" + File.separator + filename;
            _tracer.debug("filename: " + filename);

            session.setAttribute("outputfilename", filename);
            AmeritechExportUtil aftutil = new AmeritechExportUtil(filename);
            aftutil.setHeaderData(_aftObject._headerData);
            // Set the data from the exported list into AmeritechExportUtil where
            // u need to create the NENA record and so on

            for (int i = 0; i < exportlist.length; i++) {
                // An edited copy in hstExportAliList wins over the parsed record. An ELIN found in
                // neither gives null, and the clone call then throws.
                tempaliparam = (AmeritechALIParams)
                           _aftObject.getALIRecordByELIN(exportlist[i].toString()).clone();


                aftutil.setData(tempaliparam);
                aftutil.formV2DataRecord();
            }
            aftutil.setTrailerData(_aftObject._trailerData);
            // The header and trailer records are formed only after every selected data record has
            // been added.
            aftutil.formV2HeaderRecord();
            aftutil.formV2TrailerRecord();

            //Writes to file once all the records are received.
            aftutil.writeToFile();

            // A new tracking id is issued after each export, so the id just used is not accepted
            // again.
            UUID uuid3 = UUID.randomUUID(); 
            session.setAttribute("tracking_id", uuid3);
            context.put("track_id", uuid3);


            return "cergeneratefile.wm";
        }

        // to add more ELINS to the list
        else if (actionName.equals("addmoreelins")) {
                Vector addmore = _aftObject.getAddMoreList();
                addmore = AFTHandleALIList.insertionSort(addmore);
                context.put("unchangedelins", addmore);
                UUID uuid2 = UUID.randomUUID(); 
                session.setAttribute("tracking_id", uuid2);
                context.put("track_id", uuid2);

                return "addelins.wm";
            }

        else if (actionName.equals("remove")) {
                // The ELIN keys are removed from all three collections together, so the list and
                // its status stay in step.
                String[] exportlist = req.getParameterValues("chk");
                if (exportlist == null) {
                    exportlist = new String[0];
                }

                _tracer.debug("list-length = " + exportlist.length);
                // remove the selected ELINs from the main list.
                for (int i = 0; i < exportlist.length; i++) {

                    _aftObject.hstExportAliList.remove(exportlist[i].toString());
                    _aftObject.exportList.remove(exportlist[i].toString());
                    _aftObject.exportStatusList.remove(exportlist[i].toString());
                }
                Vector export = _aftObject.getExportList();
                export = AFTHandleALIList.insertionSort(export);
                context.put("exportlist", export);
                context.put("exportstatus", _aftObject.exportStatusList);
                 return view(context, req,res,session);
             }
        else  {
            // Any other action just shows the current export list again, sorted.
            Vector export = _aftObject.getExportList();
            export = AFTHandleALIList.insertionSort(export);
            context.put("exportlist", export);
            context.put("exportstatus", _aftObject.exportStatusList);
            return view(context, req, res, session);
        }
    }

}
