/*
 * Applies one value to a field of several selected ALI records over two requests. A request with
 * any action other than bulk stores the posted chk ELINs in the session as bulk_list and shows the
 * bulk screen. A later bulk request whose track_id matches the session's tracking_id edits each
 * listed ELIN, stores the result as that ELIN's export copy and marks it Changed. Each view call
 * issues a new tracking id, so only the id from the most recently shown page is accepted.
 */
package com.cisco.e911.aft.ameritech;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.systemadmin.E911HandleUtil;
import com.cisco.e911.util.E911TracerLog;

import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/**
 * This class handles the bulk update of data. This allows a user to update
 * certain fields with a common value for all the selected ali's.
 */
public class AmeritechBulkUpdate {
    /**
     * _tracer is assigned in handle, and view relies on that having happened.
     */
    public static E911TracerLog _tracer = null;
    /**
     * list is static, so it is shared across all sessions. The selection itself is kept per
     * session in the "bulk_list" attribute, filled by a non-bulk request and read by the bulk request.
     */
    public static String[] list = null;

    public static String view(WebContext context,
        HttpServletRequest req,
        HttpServletResponse res, HttpSession session){
       _tracer.info("returning /ameritech/ceralibulk.wm");
     UUID uuid2 = UUID.randomUUID();
      session.setAttribute("tracking_id", uuid2);
      context.put("track_id", uuid2);
        return "/ameritech/ceralibulk.wm";
        }

    public static String handle(WebContext context,
                                HttpServletRequest req,
                                HttpServletResponse res, HttpSession session) {

        _tracer = E911AdminModel.getTracer();
        _tracer.info("Inside AmeritechBulkUpdate handle");
        AmeritechAFTUtils _aftObject = (AmeritechAFTUtils) session.
                                       getAttribute("_aftObject");
        _tracer.info("_aftObject Object = " + _aftObject);
        String actionName = E911HandleUtil.getActionName(req);
        _tracer.info("Action Name = " + actionName);
        if (actionName.equals("bulk")) {
            _tracer.info("actionName is bulk");
             String tracker_ID = null;
           tracker_ID = req.getParameter("track_id");
           UUID uuid = (UUID) session.getAttribute("tracking_id");
           String tracking_id = uuid == null ? null : uuid.toString();
           if(tracker_ID == null || !(tracker_ID.equals(tracking_id))){
             _tracer.debug("requesting from external site so its an attack--");
              AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION","ALI Formatting Tool","Bulk Update for SBC-Ameritech is blocked due to security reasons","BULK UPDATE",3, "Failure");
             return "error.wm";
           }
          _tracer.debug("It is an safe request..............");
            String selMain = req.getParameter("selMain");
            String selOptionvar = req.getParameter("selOptionvar");
            String value = null;
            AmeritechALIParams tempaliparam = null;

            _tracer.debug("selMain= " + selMain + "and selOptionvar= " + selOptionvar);

            // list is filled by an earlier selection request in this session. If it is null, nothing
            // is updated.
            String[] list = (String[]) session.getAttribute("bulk_list");
            // Each record comes from getALIRecordByELIN, so an ELIN that was already edited starts
            // from its edited copy. The clone is changed and stored, not the object that was
            // returned.
            for (int i = 0; list != null && i < list.length; i++) {
                _tracer.debug("i= " + i);
                tempaliparam = (AmeritechALIParams)
                               _aftObject.getALIRecordByELIN(list[i].toString()).clone();

                _tracer.debug(list[i].toString());
                // Only funcode is applied. Any other selMain still stores the unmodified clone and
                // marks the ELIN Changed. An empty choice falls back to I, so selOptionvar ""
                // gives functionCode I, while "D" gives D.
                if (selMain.equals("funcode")) {
                    _tracer.debug("inside funcode");
                    value = selOptionvar;

                    if (value.equals("")) {
                        value = "I";
                    }
                    tempaliparam.functionCode = value;
                }



                // Removing before the put gives the same result as the put alone: the clone
                // replaces any earlier copy for the ELIN.
                if (_aftObject.hstExportAliList.containsKey(list[i].toString())) {
                    _aftObject.hstExportAliList.remove(list[i].toString());
                }
                _aftObject.hstExportAliList.put(list[i].toString(), tempaliparam);
                _aftObject.addToExportList(list[i].toString(), "Changed");


            }
             }
         else {
            String[] list = req.getParameterValues("chk");
            // When no box is checked, chk is null and is stored as null, so a later bulk request
            // updates nothing.
            session.setAttribute("bulk_list", list);

            _tracer.debug("list-length = " + (list == null ? 0 : list.length));
        }

        return view(context, req, res, session);
    }
}
