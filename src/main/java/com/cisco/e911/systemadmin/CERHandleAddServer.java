/*
 * Adds a subscriber server from the add-server form. handle stores a four-element server record in
 * the session and runs a script under sudo with the submitted IP address and host name. It then
 * calls E911AdminModel.addSubscriber with the session and shows the resulting "action-status". A
 * "search" action is delegated to CERHandleServerSearch. Every other action, including a finished
 * "add", ends by rendering ceraddserver.wm through view.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.util.E911TracerLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class CERHandleAddServer {
	public static String view(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session) {
		_tracer.debug("Inside CERHandleAddServer.view()");
		// "action-status" is read from the session, so the form shows whatever status the last add
		// stored there.
		context.put("action-status",(String)session.getAttribute("action-status"));
		return "ceraddserver.wm";
	}

	public static String handle(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session) {
		_tracer.debug("Inside CERHandleAddServer.handle()");
		String serverName = null;
		String hostName = null;
		String hostIP=null;
		Vector serverData = new Vector();
		hostIP=req.getParameter("IPAddr");
		serverName = req.getParameter("servername");
		hostName= req.getParameter("hostname");
		String actionName = E911HandleUtil.getActionName(req);
		
		if (actionName.equals("add")) {
			if (serverName == null)
				serverName = "";
			// The record is stored under "serverdata" before addSubscriber is called, since that
			// call receives only the session.
			serverData.addElement("Subscriber");
			serverData.addElement(hostName);
			serverData.addElement("1");
			serverData.addElement("Subscriber");
			session.setAttribute("serverdata", serverData);
			BufferedReader br=null;
			try{
				String cmd="sudo "+"/usr/local/CER/bin/append_script.sh"+"\t"+hostIP+"\t"+hostName;
				_tracer.info("cmd to write to /etc/hosts file :"+cmd);
				// Through String.valueOf, a missing IPAddr or hostname reaches the script as the
				// text "null" rather than as a null array element.
				Runtime rt = Runtime.getRuntime();
				// pass the request values as separate arguments so they cannot add further arguments
				Process proc = rt.exec(new String[] {"sudo", "/usr/local/CER/bin/append_script.sh",
						String.valueOf(hostIP), String.valueOf(hostName)});
				// The script's error stream is read only after the process has exited, and each
				// line is logged.
				int exitVal = proc.waitFor();
				br = new BufferedReader(new InputStreamReader(proc.getErrorStream()));
				_tracer.info("ExitValue1: " +exitVal);
				String line=null;
				while ((line = br.readLine()) != null)
				{
					_tracer.info("Err stream value: " +line);
				}
			}
			catch(Exception ex)
			{
				// A failure to start the script or to wait for it is only logged; the add still
				// goes on to addSubscriber.
				_tracer.info("Exception happened while execing command");
				ex.printStackTrace();
			}
			finally{
				try {
					if (br != null)
						br.close();
				} catch (IOException e) {
					_tracer.error(e.getMessage());
				}
			}
			E911AdminModel.addSubscriber(session);
			context.put("action-status", (String)session.getAttribute("action-status"));
			_tracer.info("server opertaion status :"+(String)session.getAttribute("action-status"));
		}
		if (actionName.equals("search")) {
			return CERHandleServerSearch.handle(context, req, res, session);
		}
		return view(context, req, res, session);

	}
	
	/**
	 * Taken from E911AdminModel.getTracer() once, when the class loads.
	 */
	public static E911TracerLog _tracer=E911AdminModel.getTracer();
}
