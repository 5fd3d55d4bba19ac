/*
 * Serves the user phone search. handle reads an extension pattern and asks E911AdminModel to load
 * the matching phones into the session under selectedphones. It then either shows one phone's zone
 * ALI details or hands off to view to list the matches. view pages the TreeSet held at index 0 of
 * selectedphones in blocks of 20, putting the current page in both the session and the template
 * context. loadZoneParams fills the zoneali context entry according to the zone's ERL type, and
 * relies on searchphone in the session already holding the phone's extension for off-premises
 * lookups.
 */
package com.cisco.e911.userreports;

import com.cisco.e911.db.E911ZoneManager;
import com.cisco.e911.db.OffPremisesLocation;
import com.cisco.e911.db.OffPremisesLocationManager;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.systemadmin.E911AdminServlet;
import com.cisco.e911.systemadmin.E911HandleUtil;
import com.cisco.e911.systemadmin.E911PhoneParams;
import com.cisco.e911.systemadmin.E911ZoneParams;
import com.cisco.e911.systemadmin.intrado.IntradoZoneParams;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.e911.vui.ALIDefaultValuesManager;

import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class E911HandlePhoneSearch
{
	public static String view(WebContext context, HttpServletRequest req,HttpServletResponse res,HttpSession session)
    {    
		// Refreshed on every call because loadZoneParams uses the same static field.
		_tracer = E911AdminModel.getTracer();
		_tracer.debug("Inside E911HandlePhoneSearch.view()");
		String opStatus=(String)session.getAttribute("opstatus");
		// Any opstatus other than LDAPFailure, including the single space that handle stores,
		// yields Okay.
		if (opStatus !=null && opStatus.equals("LDAPFailure")){
			context.put("status", "LDAPFailure");
		}else{
			context.put("status","Okay");			
		}
		
    	String actionName = E911HandleUtil.getActionName(req);
    	String initact=req.getParameter("initaction");
        if(initact==null) initact="";
        
    	//check for click from search page
      	if(actionName.equals("search")||initact.equals("search"))
        {
        	// Three cases decide the offset: topage is a 1-based page number, startat is a raw
        	// element offset, and with neither the first page is shown.
        	int pageSize = 20;
    		int page=0;
    		int start=0;
    		String toPage=req.getParameter("topage");
    		if (toPage != null){
    			try{
    				start=Integer.parseInt(toPage);
    			}catch(NumberFormatException e){
    				_tracer.info("invalid page no is given "+toPage+e.getMessage());
    				start =1;
    			}
    			if(start <=0){
    				start=1; //invalid page no for 0. It would start from 1
    			}
    			// Converts the page number to an element offset, e.g. topage=3 gives (3-1)*20 =
    			// 40; a bad or non-positive value becomes page 1, offset 0.
    			start = (start - 1) * pageSize ;
    		}
    		else if(req.getParameter("startat") !=null){
    			try {
    				// startat is used as an offset directly, not multiplied by the page size; an
    				// unparsable value gives offset 1.
    				start = Integer.parseInt(req.getParameter("startat"));
    			} catch (NumberFormatException e){
    				_tracer.info("invalid page no is given "+e.getMessage());
    				start =1;
    			}
    		}
    		
    		Vector pageResult=new Vector();
            // Requires that selectedphones already holds a TreeSet at index 0, so the match list
            // keeps the set's sorted order across pages.
            Vector data=(Vector)session.getAttribute("selectedphones");
            TreeSet resultSet = (TreeSet)data.elementAt(0);
            Iterator itr = resultSet.iterator();
            // TreeSet has no index access, so the iterator skips start elements before collecting
            // up to pageSize; an offset past the end yields an empty page.
            for(int i=0; i<start && itr.hasNext();i++){
            		itr.next();
            }
            for (int count =0; (count<pageSize) && itr.hasNext();count++){
            		pageResult.addElement((E911PhoneParams)itr.next());
            }
            //Now we get the page specific data
            //Now put this in the session
            session.setAttribute("pagedata",pageResult);
            context.put("table",pageResult);
            int resultSize=resultSet.size();
                	
             // Turns the offset back into a 1-based page number, e.g. start 40 gives (40+20)/20 =
             // 3.
             int currentpage= (start + pageSize )/pageSize;
            
            // Page count rounds up: 45 results give 45/20 = 2 plus 1 = 3 pages, 40 give exactly 2,
            // and no results give 0.
            if((resultSize % pageSize)==0){
            			page=(int)Math.floor(resultSize/pageSize);
            }		
            else page=(int)Math.floor(resultSize/pageSize)+1;
            
            
            context.put("page",""+page);
            context.put("currentpage", ""+currentpage);
         }
      	// After a select the details view has no paging, so both counters are zeroed.
      	if(actionName.equals("select")){
      		
      			context.put("currentpage", "0");
      			context.put("page", "0");
      	}
      	
        return "E911userPhoneDetails.wm";
     }	
	
	public static String handle(WebContext context, HttpServletRequest req,HttpServletResponse res,HttpSession session)
    {
		_tracer = E911AdminModel.getTracer();
		_tracer.debug("Inside E911HandlePhoneSearch.handle()");
		// Clears any earlier status so a stale LDAPFailure does not reach view, which reports it
		// only while opstatus still equals that value.
		session.setAttribute("opstatus", " ");
		//Get the action being done
        String actionName = E911HandleUtil.getActionName(req);
      //Get the search phone number using request

        String phExt =req.getParameter("extension");
        
        _tracer.debug("Getting the extension from request"+phExt);
        // A null extension is allowed and becomes empty below; a present one that isValidString
        // rejects against this pattern character set goes straight to the error page.
        if ((phExt!=null) && !(E911AdminModel.isValidString(phExt,"0123456789?!\\[]+-*^#X"))){
        	_tracer.debug("Doing validation for extn");
        	return "error.wm";
        }	
        if(phExt==null) phExt="";
        _tracer.debug("Extension to search for "+phExt);
        context.put("extension",phExt);
        // Defaults to a single-phone display; the select branch turns it to no.
        context.put("singlephone","yes");
    	String initact=req.getParameter("initaction");
        if(initact==null) initact="";
        //Verify if initial search is done
    	if(actionName.equals("search")||initact.equals("search"))
        {
    		_tracer.info("Search phone mode.");
    		// Stored before loading, because loadMatchingPhones reads this value as the pattern.
    		session.setAttribute("searchphone",phExt);
    		//Get the Entries matching to this search phone number
             E911AdminModel.loadMatchingPhones(session);
            //Pick the data from session
             Vector data=(Vector)session.getAttribute("selectedphones");
             TreeSet resultSet = (TreeSet)data.elementAt(0);
             Iterator itr = resultSet.iterator();
             // Exactly one match goes straight to its zone details; zero or several matches take
             // the list path, and the call then falls through to view for paging.
             if(resultSet.size()==1)
             {
            	 //Only one entry selected so display the details
            	 _tracer.info("Only one entry selected so display the details.");
            	 E911PhoneParams phone = (E911PhoneParams)itr.next();
            	 String zone = new String(phone.zone);
            	 // loadZoneParams keys the off-premises location by this value, so it holds the
            	 // matched phone's own extension rather than the search pattern.
            	 session.setAttribute("searchphone",phone.phoneExt);
            	//Put these in the context
            	 loadZoneParams(zone, context, req, res, session);
            	 context.put("extension",phone.phoneExt);
            }	 
            
            else
            {
            	_tracer.info("More than one entry go selected by search so display it's list.");
            	context.put("displaytype","multiple");
            	context.put("extension",phExt);
            	context.put("action", "search");
            }
       }
    	
    	//Check if the selected phone details are to be displayed.
    	if(actionName.equals("select"))
        {
    		_tracer.info("Selected phone's ALI details will be displayed.");
    		String zone = req.getParameter("zoneselect");
    		// The selected phone's extension keys any off-premises location.
    		session.setAttribute("searchphone",phExt);
    	   	// zoneselect names the zone chosen from the list, while the request's extension
    	   	// parameter is the chosen phone's.
    	   	loadZoneParams(zone, context, req, res, session);
    	   	context.put("singlephone","no");
        }
		//Check if initial mode defined
        if(actionName.equals("getdetails"))
        {
        	String extensionParam = req.getParameter("extension");
        	if (extensionParam ==null) extensionParam="";
        	_tracer.info("Mode to intialise phone search page with a specified extension "+extensionParam);
        	context.put("action","search");
        	context.put("extension",extensionParam);
        	// Returns early without view, so no search or paging runs; only the extension and the
        	// search action are put in the context.
        	return "E911userPhone.wm";
	    }
        // Both search and select reach view; search gets paging values there and select gets
        // zeroed counters.
        return view(context,req,res,session);
    }
	
	
	/**
	 * Fills zoneali for one zone according to its ERL type, matched after trimming and ignoring
	 * case. Only Conventional, Intrado and Off-Premises types fill zoneali; any other type, or the
	 * empty type left when the lookup fails, sets just zonename and displaytype.
	 */
	private static void loadZoneParams(String zone, WebContext context,HttpServletRequest req,HttpServletResponse res,HttpSession session){
		String erlType="";
		try {
					erlType=E911ZoneManager.instance().getERLType(zone);
					_tracer.info("Inside E911HandlePhoneSearch.handle, erlType -->" + erlType);
			}catch(E911AdminException e){
				_tracer.error("Error in fetching zonetype");
				e.printStackTrace();
		}
					
			// Stored before the branches run; the Conventional branch passes only the session to
			// loadPhoneZoneDetails and then reads selectedzoneali back from it.
			session.setAttribute("selectedzone",zone);
		if(erlType.trim().equalsIgnoreCase("Conventional ERL")){
			E911AdminModel.loadPhoneZoneDetails(session);
			//Put the Zone specific data in the session
			E911ZoneParams zp= (E911ZoneParams)session.getAttribute("selectedzoneali");
			context.put("zoneali",zp);
		}else if (erlType.trim().equalsIgnoreCase("Intrado ERL")){
			// Intrado and Off-Premises zones share the same ALI loader and differ in this flag and
			// in the off-premises overrides below.
			session.setAttribute(E911AdminServlet._IS_OFFPREMISES_ERL,"false");
			E911AdminModel.loadALIForIntradoZone(session, zone);		
			IntradoZoneParams zp= (IntradoZoneParams)session.getAttribute("aliforthiszone");
			context.put("zoneali",zp);
		}
		else if (erlType.trim().equalsIgnoreCase("Off-Premises ERL")){
			session.setAttribute(E911AdminServlet._IS_OFFPREMISES_ERL,"true");
			E911AdminModel.loadALIForIntradoZone(session, zone);		
			IntradoZoneParams zp= (IntradoZoneParams)session.getAttribute("aliforthiszone");
			
			// The off-premises location is keyed by the phone's extension, not by the zone. If
			// the lookup fails or finds nothing, the zone's ALI fields stay as loaded.
			String extn=(String)session.getAttribute("searchphone");
			OffPremisesLocation offPremisesLocation=null;
			try {
				offPremisesLocation = OffPremisesLocationManager.getInstance().getOffpremisesLocationOject(extn);
			} catch (E911AdminException e) {
				e.printStackTrace();
			}
			if (offPremisesLocation != null){
				zp.countyID=offPremisesLocation.getCountyId();
				zp.ALIUpdateStatus=offPremisesLocation.getCPD();
				zp.elevation=offPremisesLocation.getElevation();
				zp.houseNumber=offPremisesLocation.getHNO();
				zp.houseNumberSuffix=offPremisesLocation.getHNS();
				zp.latitude=offPremisesLocation.getLatitude();
				zp.location=offPremisesLocation.getLOC();
				zp.longitude=offPremisesLocation.getLongitude();
				zp.communityName=offPremisesLocation.getMCN();
				zp.postDirectional=offPremisesLocation.getPOD();
				zp.prefixDirectional=offPremisesLocation.getPRD();
				zp.state=offPremisesLocation.getSTA();
				zp.streetName=offPremisesLocation.getSTN();
				zp.streetSuffix=offPremisesLocation.getSTS();
				zp.zipCode=offPremisesLocation.getZIP();
				zp.zipCodeExt=offPremisesLocation.getZP4();
				
			}
			try{
				// Company, customer name and service type and class come from the ALI default
				// values whether or not an off-premises record was found; if this fails, the
				// values loadALIForIntradoZone set remain.
				zp.companyID=ALIDefaultValuesManager.instance().getDefaultCPF();
				zp.customerName=ALIDefaultValuesManager.instance().getDefaultNAM();
				zp.typeofService=ALIDefaultValuesManager.instance().getDefaultTYS();
				zp.classofService=ALIDefaultValuesManager.instance().getDefaultCLS();
			}catch(E911AdminException e){
				_tracer.error(_tracer.getStackTrace(e));
			}
			context.put("zoneali",zp);
		}
		context.put("zonename", zone);
		context.put("displaytype","single");
	}
	
	/**
	 * Static, so shared by all requests; view and handle each reassign it from E911AdminModel
	 * before use.
	 */
	private static E911TracerLog _tracer=null;
}
