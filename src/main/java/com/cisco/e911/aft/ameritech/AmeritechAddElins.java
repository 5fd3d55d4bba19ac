/*
 * Adds the ELINs chosen on the add screen to the export list kept in the session's _aftObject,
 * then shows the sorted export list again. handle first compares the posted track_id with the
 * session's tracking_id. It then marks each chosen ELIN Unchanged and stores that ELIN's parsed
 * record as its export copy. view then replaces the tracking id, so the next form must post the
 * new one.
 */
package com.cisco.e911.aft.ameritech;

import com.cisco.e911.aft.AFTHandleALIList;
import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.util.E911TracerLog;

import java.util.UUID;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/**
 * This class is used to add the previously not added ELINS from the upload
 * file to the ELINS list.
 */
public class AmeritechAddElins {
    private static E911TracerLog _tracer = null;

    public static String view(WebContext context,
        HttpServletRequest req,
        HttpServletResponse res, HttpSession session){
     // view logs through _tracer, which is assigned only inside handle.
     _tracer.debug("returning exportalilist.wm");
     UUID uuid2 = UUID.randomUUID();
      session.setAttribute("tracking_id", uuid2);
      context.put("track_id", uuid2);
        return "exportalilist.wm";
        }
    public static String handle(WebContext context,
                                HttpServletRequest req,
                                HttpServletResponse res, HttpSession session)
    {
        // Adding ELINs requires track_id to match the session's tracking id. A session that
        // holds no tracking_id is rejected.
        AmeritechAFTUtils _aftObject = (AmeritechAFTUtils)session.getAttribute("_aftObject");
        _tracer = E911AdminModel.getTracer();
         _tracer.info("Inside AmeritechAddElins.handle()");
        String[] addlist = null;
         String tracker_ID = null;
           tracker_ID = req.getParameter("track_id");
           UUID uuid = (UUID) session.getAttribute("tracking_id");
           String tracking_id = (uuid == null) ? null : uuid.toString();
           if(tracker_ID == null || !(tracker_ID.equals(tracking_id))){
             _tracer.debug("requesting from external site so its an attack--");
             AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION","ALI Formatting Tool","Adding ELINS for SBC-Ameritech is blocked due to security reasons","ADD",3, "Failure");
             return "error.wm";
           }
          _tracer.debug("It is an safe request..............");
      // When no chk value is submitted, nothing is added.
      addlist = req.getParameterValues("chk");
       for(int i=0; addlist != null && i<addlist.length; i++){
                    _aftObject.addToExportList(addlist[i].toString(), "Unchanged");
                    // put replaces any copy already held for the ELIN, such as one edited by bulk
                    // update, with the record as parsed from the file.
                    _aftObject.hstExportAliList.put(addlist[i].toString(),
                        (AmeritechALIParams)_aftObject.hstAliRecDetails.get(addlist[i].toString()));
                }
                // The export list is sorted with the shared insertion sort before it reaches the
                // template.
                Vector export = _aftObject.getExportList();
                export = AFTHandleALIList.insertionSort(export);

                // emptyList is put as the string true only when the sorted list has no entries.
                // Otherwise it is not set at all.
                if(export.size() == 0){
                 context.put("emptyList","true");
                 }
               context.put("exportlist", export);
               context.put("exportstatus", _aftObject.exportStatusList);
              return view(context, req, res, session);
           }
}
