/*
 * Servlet that loads every zone and flattens each one into a Vector of strings in a fixed column
 * order. The order is name, notes, the ';'-joined ANI route pattern list, the ';'-joined security
 * list, the ALI parameters, and finally the completion date. It collects all rows into an outer
 * Vector and writes that Vector to the response with Java serialization. A field that fails to
 * load gets a placeholder instead, so the other columns of the row still follow in order.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.db.E911Zone;
import com.cisco.e911.db.E911ZoneManager;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.GenericServlet;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class ZoneInformationServlet extends GenericServlet {

    private static final long serialVersionUID = 7307285375191374331L;

    private static E911TracerLog _tracer = null;

    public void service(ServletRequest req, ServletResponse res) throws IOException, ServletException {
        // The tracer is fetched on every request and stored in the static field.
        _tracer = E911AdminModel.getTracer();

        Vector zoneData = new Vector(); // String objects
        Vector allZoneData = new Vector(); // Vector objects
        Vector t1 = null;

        String s1 = "";
        String s2 = "";
        String[] aniRoutePaternMappingList = new String[1];
        String[] securityList = new String[1];
        String[] aliData = new String[1];
        E911ZoneParams zp = null;

        // Enumeration of E911 Zone Objects
        Enumeration zoneList = null;
        E911Zone zone = null;

        try {
            // If the zone list cannot be read, or any non-admin exception escapes the loop, the
            // request ends with ServletException and nothing is written to the response.
            zoneList = E911ZoneManager.instance().getERLList(null).elements();

            while (zoneList.hasMoreElements()) {
                zone = (E911Zone) zoneList.nextElement();

                try {
                    zoneData.addElement(zone.getZoneName());
                } catch (E911AdminException ex) {
                    _tracer.error("Failed to read zone params " + ex.getMessage());
                    // A failed name becomes an empty string, while the other failed single fields
                    // become a single space.
                    zoneData.addElement("");
                }

                try {
                    zoneData.addElement(zone.getZoneNotes());
                } catch (E911AdminException ex) {
                    _tracer.error("Failed to read zone params " + ex.getMessage());
                    zoneData.addElement(" ");
                }

                try {
                    aniRoutePaternMappingList = zone.getANIRoutePaternMappingList();
                    // For example, a list of "A" and "B" is stored as one column if
                    // convertStringArraytoString joins them with ';'.
                    s1 = E911HandleUtil.convertStringArraytoString(aniRoutePaternMappingList, ";");
                    zoneData.addElement(s1);
                } catch (E911AdminException ex) {
                    _tracer.error("Failed to read zone params " + ex.getMessage());
                    zoneData.addElement(" ");
                }

                try {
                    securityList = zone.getSecurityList();
                    s2 = E911HandleUtil.convertStringArraytoString(securityList, ";");
                    zoneData.addElement(s2);
                } catch (E911AdminException ex) {
                    _tracer.error("Failed to read zone params " + ex.getMessage());
                    zoneData.addElement(" ");
                }

                try {
                    // access the ALI info of the current E911Zone object
                    aliData = zone.getALIInfo();
                    // On success this branch adds one element per parameter returned by getParams,
                    // plus the completion date. The rows stay aligned with the 25-placeholder
                    // failure case only when getParams returns 24 entries.
                    zp = E911HandleUtil.arrangeFields(aliData);
                    t1 = zp.getParams();

                    for (int j = 0; j < t1.size(); j++) // normal params
                    {
                        zoneData.addElement(t1.elementAt(j));
                    }

                    // append last completion date
                    zoneData.addElement(zp.completionDate);
                } catch (E911AdminException ex) {
                    _tracer.error("Failed to read zone params " + ex.getMessage());

                    for (int i = 0; i < 25; i++)
                        // ali params and completion dates count 25
                        zoneData.addElement(" ");
                }

                allZoneData.addElement(zoneData);
                // A new Vector is started for each zone, so every row added to allZoneData is a
                // separate object.
                zoneData = new Vector();
            }

        } catch (Exception ex) {
            _tracer.error("Failed to get zone list from Database" + ex.getMessage());
            throw new ServletException("Failed to get zone list from Database", ex);
        }

        OutputStream out = null;
        ObjectOutputStream objectOut = null;

        try {
            // open the output stream
            out = res.getOutputStream();
            // The data was built completely before this point, so a zone-read failure never
            // produces a partly written response.
            objectOut = new ObjectOutputStream(out);

            // write the object to the servlet output stream
            objectOut.writeObject(allZoneData);
            objectOut.flush();

        } catch (IOException e) {
            // A write failure is only logged, so the client may receive a truncated stream.
            _tracer.error(e.getMessage());
        } finally {
            if (objectOut != null) {
                // Closing the object stream also closes the servlet output stream underneath. An
                // IOException from close is not caught here and leaves service as declared.
                objectOut.close();
            }
        }

    } // end of function

}
