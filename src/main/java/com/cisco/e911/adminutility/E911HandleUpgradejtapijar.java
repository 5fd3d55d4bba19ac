package com.cisco.e911.adminutility;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.systemadmin.E911HandleUtil;
import com.cisco.e911.util.E911TracerLog;

import java.io.File;
import java.util.Arrays;
import java.util.UUID;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

/**
 * Handles the page for choosing the supported JTAPI jar. view() renders the page, and handle()
 * carries out the "change" action before rendering it again.
 */
public class E911HandleUpgradejtapijar {

	/*
	 * for retrieving the tracer
	 */
	public static E911TracerLog _tracer = E911AdminModel.getTracer();

	public static String view(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session) {
		_tracer.debug("Inside E911HandleUpgradejtapijar.view()");
		String currentCCM = null;
		currentCCM = E911AdminModel.getSupportedCCMVersionfromPrefs();

		context.put("jtapijars", (Vector) session.getAttribute("jtapijars"));
		context.put("currentjar", currentCCM);

		// A missing status and an empty status both show as "Ready". handle() stores "" before
		// calling view(), so the page shows "Ready" unless the status was set to something else in
		// between.
		String actionStatus = (String) session.getAttribute("action-status");
	    if (actionStatus == null) 
	    {	
	      actionStatus = "Ready";
	    }
	    if (actionStatus.equals("")) 
	    {
	      actionStatus = "Ready";
	    }
		session.setAttribute("action-status", actionStatus);
		context.put("action-status",
				(String) session.getAttribute("action-status"));
		
		/*
		   * This is added for the security reasons to maintain the track id
		   */
		  UUID uuid = UUID.randomUUID();
		  // Every render issues a new UUID. handle() only accepts a "change" whose track_id
		  // matches the UUID from the latest render, so a form from an older render is refused.
		  session.setAttribute("tracking_id", uuid);		  
		  context.put("track_id", uuid);
		  
		return "upgradejtapijar.wm";
	}

	public static String handle(WebContext context, HttpServletRequest req,
			HttpServletResponse res, HttpSession session) {

		_tracer.debug("Inside E911HandleUpgradejtapijar.handle()");
		Vector jarList = new Vector();
		String actionName = E911HandleUtil.getActionName(req);
		String chosenJar = req.getParameter("chosenjar");
		String actionStatus = "";
		session.setAttribute("action-status", actionStatus);
		jarList = getJtapiJarList();
		_tracer.debug("Jtapi jars list size :" + jarList.size()
				+ "and vector:" + jarList);
		session.setAttribute("jtapijars", jarList);
		if (actionName.equals("change")) 
		{
			/*
			 * For prevention CSRF attacks
			 */
			 String tracker_ID = null;
			 tracker_ID = req.getParameter("track_id");
			 // view() stores tracking_id; a session without one is refused.
			 UUID uuid = (UUID) session.getAttribute("tracking_id");
			  String tracking_id = (uuid == null) ? null : uuid.toString();
			 if( (tracker_ID == null) || !(tracker_ID.equals(tracking_id)))
			 {
			  _tracer.debug("requesting from external site so its an attack--");
			  AuditLogAgentClient.setAuditMessage("CER ADMIN UTIL","CUCM Version","Update of CUCM version is blocked due to security reasons",
				"CUCMVersionUpdate",3,"Failure");
			  return "adminutilerror.wm";
			 }
			 else
			 {
			  _tracer.debug("It is an safe request..............");
			 }
			  
			_tracer.debug("the chosen jar is :" + chosenJar);
			// upgradeJtapijar receives only the session, so chosenjar is placed there before the
			// call.
			session.setAttribute("chosenjar", chosenJar);
			E911AdminModel.upgradeJtapijar(session);
			// The list is read again so the page shows the directory contents after the upgrade.
			jarList = getJtapiJarList();
			_tracer.debug("Jtapi jars list size :" + jarList.size()
					+ "and vector:" + jarList);
			session.setAttribute("jtapijars", jarList);
		}
		return view(context, req, res, session);
	}

	/*
	 * getJtapiJarList is used for getting all the upgradeble jar list from the
	 * system. @param :none @return :vector
	 */
	public static Vector getJtapiJarList() 
	{
		Vector v=new Vector();
			
		String path = "/usr/local/CER/lib/JTAPI_JARS";
		File f = null;
		f = new File(path);
		// Requires the directory to exist and be readable, because File.list() returns null
		// otherwise.
		String[] fileList = f.list();
		_tracer.debug("FileList:" + Arrays.toString(fileList));
		
		//Using for loop for replacing '_' with '.' 
		for(int i=0;i<fileList.length;i++)
		{
			// Underscores become dots so the version part of each name can be parsed as a decimal.
			fileList[i]=fileList[i].replace('_', '.');
		}
		double[] versionArray = new double[fileList.length];
		
		try
		{		
			//Parsing the filelist to get numbers in decimal format
			for(int i=0;i<fileList.length;i++)
			{
				String token=fileList[i];
				int tokenLength=token.length();
				// Example: "abcd12.5.1xxxxxxxxxx" loses its last 10 characters to give
				// "abcd12.5.1", then its first 4 to give "12.5.1". The dot is at index 2, so
				// characters 0 to 3 are kept, giving "12.5", which parses to 12.5.
				String nameNoExt=token.substring(0,tokenLength-10); //removing the last 10 characters
				String nameTrimmed=nameNoExt.substring(4); //removing the first four characters
				int index = nameTrimmed.indexOf('.');
				// Only one digit after the first dot is kept, so 12.5.1 and 12.5.2 both become
				// 12.5.
				String versionText=nameTrimmed.substring(0,index+2); //formatting the text
				double ver = Double.parseDouble(versionText); //parsing double from string 
				versionArray[i]=ver; //storing the parsed version in the versionArray
			}
		}
	   	catch(NumberFormatException e)
        {
			_tracer.debug("String you are trying to parse is not a Whole Number");
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
		
		//Using array sort to set the sorted order in the versionArray
		Arrays.sort(versionArray);  
		
		//sorting the order of the fileList
		String[] sortedNames= new String[fileList.length];
		for(int j=0;j<versionArray.length;j++)
		{	
			sortedNames[j]= versionArray[j]+"";
		}
		fileList=sortedNames;//storing the sorted array to original filelist.
		
		_tracer.debug("FileList after sorting is :" + Arrays.toString(fileList));

		if (fileList != null) 
		{
			try 
			{
				for (int i = 0; i < fileList.length; i++) 
				{
					// Each entry becomes "CCM" followed by the version text, for example
					// "CCM12.5".
					v.addElement("CCM"+fileList[i]);
				}
			} catch (Exception ex) 
			{
				_tracer.info("Exception caught : " + ex.getMessage());
				_tracer.info(_tracer.getStackTrace(ex));
			}
		}
		
		
		_tracer.debug("vector :" + v);
		return v;
	}

}
