/*
 * Shows one ALI record, chosen by ELIN, and on "apply" saves edited Bell Canada fields into a copy
 * of that record that is queued for export. The ELIN comes from the request or, if the request has
 * none, from the session, which keeps the latest requested ELIN. The apply path first checks the
 * page's tracking id against the session's and rejects a mismatch with an audit entry. It then
 * overwrites ten fields on a clone of the stored record, puts the clone in hstExportAliList and
 * marks the ELIN "Changed" in the export list. Each successful path ends in view, which issues a
 * fresh tracking id.
 */
package com.cisco.e911.aft.bellcanada;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.systemadmin.E911HandleUtil;
import com.cisco.e911.util.E911TracerLog;

import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class BellCanadaHandleShowALI {

	private static E911TracerLog _tracer = null;
	public static String elin=null;
	public static String prev_elin=null;
	public static BellCanadaALIParams aliparam =null;

	public static String view(	WebContext context, 
			HttpServletRequest req,
			HttpServletResponse res,
            HttpSession session) {
   
		// A new token is issued on each view, so only the page this renders can apply next.
		UUID uuid=UUID.randomUUID();        
   	  session.setAttribute("tracking_id",uuid);
   	  context.put("track_id", uuid);
   	  
   	  return "/bellcanada/showali.wm";
	}

	public static String handle(		WebContext context,
		    							HttpServletRequest req,
		    							HttpServletResponse res,
		    							HttpSession session) {
		_tracer = E911AdminModel.getTracer();
		_tracer.debug("Inside BellCanadaHandleShowALI handle");
		
		BellCanadaAFTUtils _aftObject = (BellCanadaAFTUtils)session.getAttribute("_aftObject");
		_tracer.debug("Size of Hash Table: "+_aftObject.hstAliRecDetails.size());
		
		// A request that carries an elin parameter also makes it the session's current ELIN, so
		// later requests without one return to the same record.
		String elin = req.getParameter("elin");
		if (elin ==null)
			elin=(String)session.getAttribute("currentelin");
		else
			session.setAttribute("currentelin",elin);
		BellCanadaALIParams aliparam = null;
		
		_tracer.debug("elin "+elin);
		context.put("currentelin",elin);
		_tracer.debug("Size of Hash Table: "+_aftObject.hstAliRecDetails.size());
		
		String actionName = E911HandleUtil.getActionName(req);
		_tracer.debug("Action Name : "+actionName);
		
		// Only apply needs the token; any other action just shows the record.
		if(actionName.equals("apply"))
		{	 
					    String tracker_ID=null;
						tracker_ID=req.getParameter("track_id");  
				        UUID uuid = (UUID)session.getAttribute("tracking_id");
				        String tracking_id = (uuid == null) ? null : uuid.toString();
				        if(tracker_ID==null || !tracker_ID.equals(tracking_id))
				        {	
							_tracer.debug("requesting from external site so its an attack--");
					       	AuditLogAgentClient.setAuditMessage("CER ADMINISTRATION", 
	    	                                                    "ALI Formatting Tool",
	        		                                            "Apply action for Bell-Canada is blocked due to security reasons",
	        		                                            "APPLY",
	        		                                            3,
	        		                                            "Failure");
					       	
					       	return "error.wm";
				        }
				        else
				        {	
				        	_tracer.debug("It is an safe request..............");
				        	
				        }
	
				// Form values are stored as given, which is null when a field is absent; setData
				// in the export later requires each value to be non-null.
				String selOptionvar = req.getParameter("selOptionvar");
				String serviceClass = req.getParameter("serviceClass");
				String postalCode = req.getParameter("postalCode");
				String municipalityCode = req.getParameter("municipalityCode");
				String classOfService = req.getParameter("classOfService");
				String systemSource = req.getParameter("systemSource");
				String serviceMuncipality = req.getParameter("serviceMuncipality");
				String locationType = req.getParameter("locationType");
				String locationNumber = req.getParameter("locationNumber");
				String lspid = req.getParameter("lspid");
				
				aliparam = (BellCanadaALIParams) _aftObject.getALIRecordByELIN(elin).clone();
				// selOptionvar becomes the function code, which the export writes unpadded at the
				// start of the record.
				aliparam.functionCode=			selOptionvar; 
				aliparam.serviceClass=			serviceClass;                   
		        aliparam.postalCode=			postalCode; 
		        aliparam.municipalityCode=		municipalityCode; 
		        aliparam.classofService=  		classOfService; 
		        aliparam.systemSource= 			systemSource; 
		        aliparam.serviceMunicipality=  	serviceMuncipality; 
		        aliparam.locationType=			locationType; 
		        aliparam.locationNumber=		locationNumber;
		        aliparam.lspID=lspid;
		
				// Adding the ALI and flagging it for Export
				if (_aftObject.hstExportAliList.containsKey(elin))
					_aftObject.hstExportAliList.remove(elin);
				
				// Keyed by ELIN, so applying twice leaves only the latest edit queued.
				_aftObject.hstExportAliList.put(elin,aliparam);
				
				_aftObject.addToExportList(elin, "Changed") ;
			}
			_tracer.debug("out of if");
			_tracer.debug("Size of Hash Table: "+_aftObject.hstAliRecDetails.size());
			
			// Runs for every action, so the page always shows the record returned for the current
			// ELIN.
			aliparam = (BellCanadaALIParams) _aftObject.getALIRecordByELIN(elin).clone();
			context.put("alirecord",aliparam);
			return view(context, req, res, session);
	}
	
	
	
}
