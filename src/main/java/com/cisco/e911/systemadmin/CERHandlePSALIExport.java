/*
 * Handles the PS-ALI export page. view lists the .txt files already in the export directory, loads
 * the saved NENA header fields through the session, supplies the format and line-ending options,
 * and issues a fresh tracking id. For the exportali action, handle rejects requests whose track_id
 * does not match that id and saves the submitted company name and cycle counter. It then writes
 * every ALI zone record to a file in the export directory in the chosen NENA layout and increments
 * the cycle counter. Apart from a rejected token, each call ends by rendering view, so the file
 * list and stored fields reflect the export just made.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.db.E911Bootstrap;
import com.cisco.e911.util.E911TracerLog;

import java.io.File;
import java.util.UUID;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class CERHandlePSALIExport
{
    private static E911TracerLog _tracer = null;

    /**
     * Same value as the "/export/" suffix that the paths below append to the E911 root.
     */
    private static final String EXPORT_DIRECTORY = "/export/";

    public static String view(WebContext p_context, HttpServletRequest p_req,
            HttpServletResponse p_res, HttpSession p_session)
    {
        _tracer = E911AdminModel.getTracer();

        p_context.put("txtfilelist", getFileList(".txt"));
        // The fields come back through the nenaexportfields session attribute after loadNenaFields
        // runs with the session.
        E911AdminModel.loadNenaFields(p_session);
        E911NenaExportParams t_nenaFields = (E911NenaExportParams) p_session
                .getAttribute("nenaexportfields");
        p_context.put("nenaexportfields", t_nenaFields);

        _tracer.debug("Export file location is " + E911Bootstrap.getE911Root()
                + "/export/");
        p_context.put("filelocation", E911Bootstrap.getE911Root()
                + "/export/");

        p_context.put("nenaoptions", E911Defaults._nenaFormatOptions);
        p_context.put("nenaeoloptions", E911Defaults._nenaEolFormatOptions);
        
       
		
		// handle compares this id on the next exportali request, and each render issues a new one.
		UUID uuid = UUID.randomUUID();
		p_session.setAttribute("tracking_id", uuid);
		p_context.put("track_id", uuid);
        
        return "cerpsaliexport.wm";
    }

    public static String handle(WebContext p_context, HttpServletRequest p_req,
            HttpServletResponse p_res, HttpSession p_session)
    {
        _tracer = E911AdminModel.getTracer();
        String actionName = E911HandleUtil.getActionName(p_req);

        String path = E911Bootstrap.getE911Root() + "/export/";

        if (actionName.equals("exportali"))
        {
        	
        	// security check: the request must carry the tracking id issued with the page
			
			String tracker_ID = null;
			tracker_ID = p_req.getParameter("track_id");
			
		
			UUID uuid = (UUID) p_session.getAttribute("tracking_id");
			String tracking_id = (uuid == null) ? null : uuid.toString();
						
			// A missing token on either side fails this test, and the blocked attempt is written
			// to the audit log before the generic error page is returned.
			if(tracker_ID == null || !tracker_ID.equals(tracking_id) ) {
							
				_tracer.debug("requesting from external site so its an attack--");
				
				AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION",
						"Export PS-ALI Records",
						"EXPORT PS-ALI Records action is blocked due to security reasons",
						"EXPORT",
						3, 
						"Failure");
				
				return "error.wm"; 
			}
			
			_tracer.debug("It is an safe request..............");
													
            // saveNenaFields is given only the session, so the submitted company name and cycle
            // counter are stored there first.
            E911NenaExportParams t_nenaFields = new E911NenaExportParams();
            t_nenaFields.companyName = p_req.getParameter("companyname");
            t_nenaFields.cycleCounter = p_req.getParameter("cyclecounter");
            p_session.setAttribute("nenaexportfields", t_nenaFields);
            E911AdminModel.saveNenaFields(p_session);

            String fileName = p_req.getParameter("exportfilename");
            // keep the export inside the export directory
            if (fileName != null)
            {
                // getName keeps only the last path element, e.g. "reports/ali.txt" becomes
                // "ali.txt".
                fileName = new File(fileName).getName();
            }

            String exportFormat = p_req.getParameter("formatname");
            String eolStyle = p_req.getParameter("eolstyle");
            // Line endings default to the Linux style, and only an eolstyle of "1" turns that off.
            boolean isLinEolStyle = true;
            if (eolStyle.equals("1"))
            {
                isLinEolStyle = false;
            }

            if (exportFormat == null)
            {
                exportFormat = "";
            }

            // Format "2" builds records with the true flag and the V3 builders, then writes with
            // the no-argument writeToFile. Formats "1" and "0" pass false and call
            // writeToFile(true). A format outside "0" to "2" exports nothing and only re-renders
            // the page.
            if (exportFormat.equals("2"))
            {
                E911AdminModel.loadAllALIData(p_session);
                Vector v = (Vector) p_session.getAttribute("allalizoneparams");
                E911Nena2ExportUtil expUtil = new E911Nena2ExportUtil(path
                        + fileName);
                expUtil.setEolStyle(isLinEolStyle);
                // Every zone's data record is formed first, then the header and then the trailer,
                // each after its matching setter call.
                for (int i = 0; i < v.size(); i++)
                {
                    expUtil.setData((E911ZoneParams) v.elementAt(i), true);
                    expUtil.formV3DataRecord();
                }
                expUtil.setHeaderData(true);
                expUtil.formV3HeaderRecord();
                expUtil.setTrailerData(true);
                expUtil.formV3TrailerRecord();
                _tracer.info("Exporting data in NENA3 format to file" + path
                        + fileName);
                expUtil.writeToFile();

                // Reports the number of zones, e.g. 12 zones gives "12 Record(s) Exported <br>".
                p_context.put("export_status", v.size()
                        + " Record(s) Exported <br>");
                // The counter advances once per export, after the file has been written.
                E911AdminModel.IncrementCycleCounter();
            }

            if (exportFormat.equals("1"))
            {
                E911AdminModel.loadAllALIData(p_session);
                Vector v = (Vector) p_session.getAttribute("allalizoneparams");
                E911Nena2ExportUtil expUtil = new E911Nena2ExportUtil(path
                        + fileName);
                expUtil.setEolStyle(isLinEolStyle);
                for (int i = 0; i < v.size(); i++)
                {
                    expUtil.setData((E911ZoneParams) v.elementAt(i), false);
                    expUtil.formV21DataRecord();
                }
                expUtil.setHeaderData(false);
                expUtil.formV21HeaderRecord();
                expUtil.setTrailerData(false);
                expUtil.formV21TrailerRecord();
                _tracer.info("Exporting data in NENA2.1 format to file" + path
                        + fileName);
                expUtil.writeToFile(true);
                p_context.put("export_status", v.size()
                        + " Record(s) Exported <br>");
                E911AdminModel.IncrementCycleCounter();
            }

            if (exportFormat.equals("0"))
            {
                E911AdminModel.loadAllALIData(p_session);
                Vector v = (Vector) p_session.getAttribute("allalizoneparams");
                E911Nena2ExportUtil expUtil = new E911Nena2ExportUtil(path
                        + fileName);
                expUtil.setEolStyle(isLinEolStyle);
                for (int i = 0; i < v.size(); i++)
                {
                    expUtil.setData((E911ZoneParams) v.elementAt(i), false);
                    expUtil.formV2DataRecord();
                }
                expUtil.setHeaderData(false);
                expUtil.formV2HeaderRecord();
                expUtil.setTrailerData(false);
                expUtil.formV2TrailerRecord();
                _tracer.info("Exporting data in NENA2 format to file" + path
                        + fileName);
                expUtil.writeToFile(true);
                p_context.put("export_status", v.size()
                        + " Record(s) Exported <br>");
                E911AdminModel.IncrementCycleCounter();
            }
        }
        return view(p_context, p_req, p_res, p_session);
    }

    /**
     * Returns the names in the export directory whose lowercase form ends with p_ext, so "ALI.TXT"
     * matches ".txt" but an upper-case p_ext never matches. If the directory cannot be listed,
     * list() returns null and the result is an empty vector.
     */
    public static Vector getFileList(String p_ext)
    {
        Vector v = new Vector();
        File f = new File(E911Bootstrap.getE911Root() + "/export/");
        String fileList[] = f.list();
        if (fileList != null)
        {
            for (int i = 0; i < fileList.length; i++)
            {
                if (fileList[i].toLowerCase().endsWith(p_ext))
                    v.addElement(fileList[i]);
            }
        }

        return v;
    }
}
