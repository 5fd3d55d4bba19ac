/*
 * Runs a two-step bulk edit of selected ALI records held by the session's VerizonAFTUtils. A
 * handle call without the bulk action stores the checked ELINs in the session as bulk_elin_list
 * and tells the template which state groups are among them. A later call with the bulk action
 * checks the request's track_id against the session's tracking_id, then copies each listed record,
 * applies the submitted values allowed for its state group, and stores the copy in the export list
 * marked Changed. Both paths end in view, which issues a fresh tracking id, so a bulk submission
 * must carry the id from the most recent page.
 */
package com.cisco.e911.aft.verizon;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.systemadmin.E911HandleUtil;
import com.cisco.e911.util.E911TracerLog;

import java.util.UUID;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.webmacro.servlet.WebContext;

public class VerizonBulkUpdate {
    
    /**
     * Not written by either step. Both steps use a local variable of the same name and the
     * session copy, not this field.
     */
    public static String [] list = null;
   
    public static E911TracerLog _tracer = null;
    
    /**
     * First time view
     */
    public static String view
    (WebContext ctx, HttpServletRequest req,
     HttpServletResponse rsp, HttpSession ses)
    {
          // _tracer is assigned here as well, so view() works before handle() has run.
          _tracer = E911AdminModel.getTracer();
          _tracer.info
  	 	("returning /verizon/ceralibulk.wm");  
  	 	
  	 	// Replacing the id on every rendering makes a form from an older page fail the check in
  	 	// handle.
  	 	UUID uuid=UUID.randomUUID();
        ses.setAttribute("tracking_id",uuid);    
          ctx.put("track_id",uuid);
      return "/verizon/ceralibulk.wm";
    }
    
    public static String handle(WebContext ctx, HttpServletRequest req,
                             HttpServletResponse rsp, HttpSession ses)
    {
        
        _tracer = E911AdminModel.getTracer();
        
        _tracer.info ("Inside VerizonBulkUpdate handle");
        
        // The lookups below find records only if this is the VerizonAFTUtils stored in the session
        // under _aftObject and filled by getFileData.
        VerizonAFTUtils _aftObject = 
            (VerizonAFTUtils) ses.getAttribute("_aftObject");
        
        _tracer.info ("_aftObject Object = " + _aftObject);
        
        Vector newJerseyState = new Vector();
        Vector newEnglandState = new Vector();
        Vector westState = new Vector();
        
        String actionName = E911HandleUtil.getActionName(req);
        _tracer.info ("Action Name = " + actionName);
        
        // Any action other than bulk is handled as the selection step in the else branch.
        if (actionName.equals("bulk"))
        {
            _tracer.info ("actionName is bulk");
            String tracker_ID = null;
            
            tracker_ID = req.getParameter ("track_id");
            UUID uuid=(UUID)ses.getAttribute("tracking_id");
            // A session with no stored id gives null, which never equals a sent value, so the
            // request is refused.
            String tracking_id = uuid == null ? null : uuid.toString();
            
            if ((tracker_ID != null) && (tracker_ID.equals(tracking_id))) {
                _tracer.debug("It is an safe request..............");
            } else {
                _tracer.debug ("requesting from external site so its an attack--");
    			AuditLogAgentClient.setAuditMessage
    			("CER ADMINISTRATION",
    					"ALI Formatting Tool",
    					"Bulk Update for Verizon is blocked due to security reasons", "BULK UPDATE",
    					3, "Failure");
                return "error.wm";
            }
            
            // Each part stays empty when its input is blank, so only the supplied parts appear in
            // the joined location.
            String tempUnit = null, tempFlr = null, tempBldg = null, tempDes = null;
            
            String selOptionvar = req.getParameter ("selOptionvar");
            
            String unitType = req.getParameter ("unitType");
            String unitName = req.getParameter ("unitName");
            
            if ((unitName != null) && (!unitName.equals("")))
                tempUnit = unitType + " " + unitName;
            else
                tempUnit = "";
            
            String flrName = req.getParameter("flrName");
            
            if ((flrName != null) && (!flrName.equals("")))
                tempFlr = " FLR " + flrName;
            else
                tempFlr = "";
                
           String bldgName = req.getParameter ("bldgName");
           
           if ((bldgName != null) && (!bldgName.equals("")))
                tempBldg = " BLDG " + bldgName;
            else
                tempBldg = "";
                
           String coinName = req.getParameter ("coinName");
           
           if ((coinName != null) && (!coinName.equals("")))
                tempDes = " DES " + coinName;
            else
                tempDes = "";
                
            // For example unitType "STE", unitName "100", flrName "2" and a blank building and
            // designation give "STE 100 FLR 2"; all blank inputs give "", which leaves New Jersey
            // locations unchanged.
            String tempLocation = tempUnit+tempFlr+tempBldg+tempDes;
            
            _tracer.debug ("tempLocation - " + tempLocation);            
            
            String bulkFirstName = req.getParameter ("bulkFirstName");
            
            String bulkLastName = req.getParameter ("bulkLastName");
            
            String bulkDisabilityIndicator = req.getParameter ("bulkDisabilityIndicator");   
         
            VerizonALIParams tempaliparam =null;
            
            // This list is read from the session, so the selection step must have run first; each
            // ELIN must also be found by getALIRecordByELIN, because its result is cloned
            // directly.
            String [] list = (String []) ses.getAttribute("bulk_elin_list");
            
            for (int i = 0; i < list.length; i++) {
                _tracer.debug("i= " + i);
                _tracer.debug(list[i].toString());
            
                // Editing a clone keeps the file record in hstAliRecDetails unchanged; when the
                // ELIN was already edited, the clone starts from the export-list copy, so earlier
                // bulk changes carry over.
                tempaliparam = (VerizonALIParams)
                    _aftObject.getALIRecordByELIN(list[i].toString()).clone();
                
                // A function code, when sent, is applied to every selected record whatever its
                // state.
                if (selOptionvar != null)
                    tempaliparam.functionCode = selOptionvar;
                
                //For New England States
                if ( tempaliparam.isNewEnglandState(tempaliparam.state) && 
                            (bulkDisabilityIndicator!=null) &&
                                !(bulkDisabilityIndicator.equals("")))
                {
                tempaliparam.disabilityIndicator = bulkDisabilityIndicator;
                    _tracer.debug("disabilityIndicator set to " +
                        bulkDisabilityIndicator);
                }
                
                //For New JERSEY State
                if ( tempaliparam.isNewJerseyState(tempaliparam.state) )
                {
                    if ((tempLocation != null) && !tempLocation.equals(""))
                    {   
                        tempaliparam.location = tempLocation;
                        _tracer.debug("location set to " +
                            tempLocation);
                    } 
                    else
                        _tracer.debug("Location field is not set");
                }
                
                //For Verizon West States
                if ( tempaliparam.isVerizonWestState(tempaliparam.state) )
                {   
                	// Both names must be non-empty; last name "SMITH" and first name "JOHN" give
                	// customerName "SMITH-JOHN".
                	if ((bulkFirstName != null) && (bulkLastName != null) && !bulkFirstName.equals("") && !bulkLastName.equals("")){
                		tempaliparam.customerName = bulkLastName + "-" + bulkFirstName;

                    } 
                }
                  
                  	//check if the alirecord already exists if yes
					//then remove the record from hstExportAliList
					//and add that ali to hstExportAliList
					if(_aftObject.hstExportAliList.containsKey(list[i].toString()))
					{
						_aftObject.hstExportAliList.remove(list[i].toString());
					}
					// The copy takes the ELIN's place in the export list, and the Changed status
					// passed to addToExportList marks the ELIN as edited.
					_aftObject.hstExportAliList.put(list[i].toString(),tempaliparam);
                	_aftObject.addToExportList(list[i].toString(),"Changed");
                               
            }
        }
        else
        {
            // With nothing checked the stored list is empty, so a following bulk step changes
            // nothing.
            String [] list = req.getParameterValues("chk");
            if (list == null)
                list = new String[0];
            ses.setAttribute("bulk_elin_list", list);
            
            for (int i = 0; i < list.length; i++) {
                VerizonALIParams ali = (VerizonALIParams)
                    _aftObject.getALIRecordByELIN(list[i].toString()).clone();
                // New England is tested first; the three groups share no state code, so each
                // record lands in at most one group, and records from other states are counted in
                // none.
                if (ali.isNewEnglandState(ali.state))
                    newEnglandState.add(ali);
                else if (ali.isNewJerseyState(ali.state))
                    newJerseyState.add(ali);
                else if (ali.isVerizonWestState(ali.state))
                    westState.add(ali);
            }
            
            // Only non-empty groups get a flag and a count, passed as text.
            if (!newEnglandState.isEmpty()){
                ctx.put("newEnglandState", "true");
                ctx.put("newEnglandStateSize",newEnglandState.size() + "");
            }
            
            if (!newJerseyState.isEmpty()){
                ctx.put("newJerseyState", "true");
                ctx.put("newJerseyStateSize",newJerseyState.size() + "");
            }
            
            if (!westState.isEmpty()){
                ctx.put("westState", "true");
                ctx.put("westStateSize", westState.size() + "");
            }
            
            
            _tracer.debug ("list-length = " + list.length);
           
        }
        return view(ctx, req, rsp, ses);
    }
}
