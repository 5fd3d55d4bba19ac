/*
 * Handles a request for the remote users of one cluster. It reads the "selecteducm" parameter and
 * selects the names of application users whose remote-authentication flag is non-zero and whose
 * cluster id equals it. It places the parameter and the name list into the WebContext, and view
 * returns the template that renders them.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.db.CERDBManager;
import com.cisco.e911.util.E911TracerLog;

import java.sql.ResultSet;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class Remoteuserlist {

    private static E911TracerLog _tracer = E911AdminModel.getTracer();

    public static String view(WebContext context, HttpServletRequest req, HttpServletResponse res, HttpSession session) {
        return "E911Remoteuser.wm";
    }

    public static String handle(WebContext context, HttpServletRequest req, HttpServletResponse res,
            HttpSession session) {

        _tracer.debug("Inside Remoteuserlist.handle");
        String selecteducm = req.getParameter("selecteducm");
        _tracer.debug("selected UCM :" + selecteducm);

        ResultSet rs = null;

        Vector userlistPerCUCM = new Vector();

        // escape single quotes so the parameter stays inside the SQL literal
        String escapedUcm = (selecteducm == null) ? null : selecteducm.replace("'", "''");

        try {
            // If the parameter is missing, null is concatenated as the text null, so the query
            // looks for the cluster id 'null' and normally returns no rows.
            rs = CERDBManager
                    .getInstance()
                    .read("SELECT name FROM APPLICATIONUSER WHERE ISREMOTEAUTHENTICATION!=0 AND CCMCLUSTERID='"
                            + escapedUcm + "'");
            while (rs.next()) {
                String userName = rs.getString("name");
                userlistPerCUCM.add(userName);
            }

        } catch (Exception e) {
            // A query failure is only logged, so the page still renders, with whatever names were
            // read before the failure.
            _tracer.error("could not  get the list of remote users :" + e.getMessage());
        } finally {
            try {
                // Runs even when the read failed and rs is null.
                CERDBManager.getInstance().releaseConnection(rs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The context receives the parameter as sent, without the quote doubling used in the
        // query.
        context.put("ucmip", selecteducm);
        context.put("remoteusersforucm", userlistPerCUCM);
        return view(context, req, res, session);
    }

}
