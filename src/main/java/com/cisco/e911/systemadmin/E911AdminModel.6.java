package com.cisco.e911.systemadmin;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.db.E911Zone;
import com.cisco.e911.db.E911ZoneManager;
import com.cisco.e911.server.systemUpdate.SystemUpdateManager;
import com.cisco.e911.server.systemUpdate.events.E911Event;
import com.cisco.e911.util.AppProperties;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpSession;

/**
 * Servlet-side model for ERL administration. It reads edit state from the HTTP session and reports
 * outcomes back through the "action-status" session attribute.
 */
public class E911AdminModel {
  private static E911TracerLog _tracer;
  private static Object _zoneMgrLock;

  @SuppressWarnings("unchecked")
  public static void updateZoneData(HttpSession session)
  {
    String zoneName = (String)session.getAttribute("selectedzone");
    _tracer.debug("Inside E911AdminModel.updateZoneData()");
    String failureAuditMsg = "";
    E911ZoneParams zoneData = new E911ZoneParams();
    Date d = new Date();
    boolean custCodeChanged = false;
    boolean newErl = false;
    String[] zoneAttributes;
    zoneAttributes = new String[]{};
    String[] tagData;
    tagData = new String[]{};
    String newAniString = "";
    String loginName = (String)session.getAttribute("logged_in_user");
    if (loginName == null){
    _tracer.error("failed to get Login Id for Audit trail");
    loginName = "";}

    E911Zone zone = null;
    E911Event zoneDataUpdated = new E911Event();
    zoneData = (E911ZoneParams)session.getAttribute("zone");
    String[] aliData = (String[])(String[])session.getAttribute("alistring");

    E911ZoneParams newzp = E911HandleUtil.arrangeFields(aliData);
    // These fields are not carried in the ALI array. They are copied from the session params so
    // that the comparison with oldzp covers them.
    newzp.databaseProvider=zoneData.databaseProvider;
    newzp.zoneNotes = zoneData.zoneNotes;
    newzp.testERL = zoneData.testERL;
    newzp.aniSettings = zoneData.aniSettings;
    newzp.securitySettings = zoneData.securitySettings;
    newzp.timeZone = zoneData.timeZone;

    E911ZoneParams oldzp = (E911ZoneParams)session.getAttribute("oldzoneparams");
    if (!oldzp.customerCode.equals(newzp.customerCode))
    	custCodeChanged=true;
    String auditTrail="";
		String updateChanges = "";
    try {
		// Any failure while building the audit text is only traced and does not stop the update.
		AppProperties appProperties = AppProperties.loadProperties("/etc/E911Messages.properties");
        updateChanges = E911HandleUtil.getUpdateChangeforZone(oldzp,newzp,appProperties);
      	auditTrail = "ChangedBy="+loginName+"|"+"ChangeTime"+"="+DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG).format(d)+"|"+"AboutChange"+"="+updateChanges;
    }catch(Exception ex){
      ex.printStackTrace();
      _tracer.error("Failed to make audit trail fro update of zone");
    }

    findDeltaALI(oldzp.aniSettings, newzp.aniSettings,session);
    Vector addedANIs = (Vector)session.getAttribute("addedanis");
    Vector removedANIs = (Vector)session.getAttribute("removedanis");
    _tracer.debug("\t"+addedANIs);
    _tracer.debug("Removed ANI-s"+removedANIs);
    try {
    	// Zone manager calls in this class are serialized on _zoneMgrLock.
    	synchronized (_zoneMgrLock) {
    		zone = E911ZoneManager.instance().getCompleteZone(zoneName, false);
    	}
      try{
            // Switching between test and normal ERL is refused while associations exist. The
            // return comes before any zone field is written or saved.
            if ((zone.getIsTestERL())&&(!(newzp.testERL))){
            	_tracer.debug("Changing a Test ERL to Noraml ERL. Check for association before allowing");
            	if(E911ZoneManager.instance().hasTestERLAssociation(zone.getERLID()))
            	{
            		_tracer.debug("hasTestERLAssociation = true");
            		session.setAttribute("action-status", "UpdateFailedToNormalERL");			
            		failureAuditMsg = "Failed to update.This Test ERL has Synthetic Phones associated to it.Cannot make it a Normal ERL without removing this association.";
          	  	AuditLogAgentClient.setAuditMessage("CER Administration","Conventional ERL",failureAuditMsg,"ERLUpdate",3,"Failure");
            		return;
            	}
           	}
            if ((!zone.getIsTestERL())&&(newzp.testERL)){
            	_tracer.debug("Changing a Normal ERL to Test ERL. Check for association before allowing");
            	if(E911ZoneManager.instance().hasReguarERLAssociation(zone.getERLID()))
            	{
            		_tracer.debug("hasReguarERLAssociation = true");
            		session.setAttribute("action-status", "UpdateFailedToTestERL");			
            		failureAuditMsg = "Failed to update.This ERL has Phones associated to it.Cannot make it a Test ERL without removing this association.";
          	  	AuditLogAgentClient.setAuditMessage("CER Administration","Conventional ERL",failureAuditMsg,"ERLUpdate",3,"Failure");
            		return;
            	}
           	}            
	  	}	catch(E911AdminException ex){
	       	_tracer.error("Failed to update Zone node Call isZoneDeleted() failed :"+ex.getMessage());
	       	session.setAttribute("action-status", "UpdateFailed");
	    }
      try{
        zone.setZoneName(zoneName);
      }catch(E911AdminException ex){
        	_tracer.warning("Failed to write zone parameters (zone Name):"+ex.getMessage());
      }
      try{
        zone.setANIRoutePaternMappingList(zoneData.aniSettings);
      }catch(E911AdminException ex){
        	_tracer.warning("Failed to write zone parameters(ANIRoutePaternMappingList) :"+ex.getMessage());
      }
      if(zoneData.securitySettings != null)
      {
	      try{
	        zone.setSecurityList(zoneData.securitySettings);
	      }catch(E911AdminException ex){
	        	_tracer.warning("Failed to write zone parameters (securitySettings) :"+ex.getMessage());
	      }
	    }
      try{
      	zone.setALIInfo(aliData);
      }catch(E911AdminException ex){
        _tracer.warning("Failed to write zone parameters (ALI Info) :"+ex.getMessage());
      }
      try{
        zone.setZoneNotes(zoneData.zoneNotes);
      }catch(E911AdminException ex){
        	_tracer.warning("Failed to write zone parameters (zone notes):"+ex.getMessage());
      }
      try{
        zone.setIsTestERL(zoneData.testERL);
      }catch(E911AdminException ex){
        	_tracer.warning("Failed to write zone parameters (Test ERL) :"+ex.getMessage());
      }

      try{
        zone.setTimeZone(zoneData.timeZone);
      }catch(E911AdminException ex){
        	_tracer.warning("Failed to write zone parameters (Time Zone) :"+ex.getMessage());
      }
      
      try {
      	// State 0 is left as is and marks the zone as new. Any other state except 9 becomes 2. A
      	// changed customer code on a non-new zone forces 9, and a zone already at 9 is never moved
      	// back to 2.
      	if(zone.getZoneState() == 0){
				newErl = true;
			}
				if(zone.getZoneState() != 0 && zone.getZoneState() != 9){
	        zone.setZoneState(2);
			  }
				if(custCodeChanged==true && newErl == false){
	        zone.setZoneState(9);
			  }
	  	}	catch(E911AdminException ex){
	        _tracer.warning("Failed to write zone status parameter :"+ex.getMessage());
	  }
      try{
    	zoneAttributes = zone.getZoneAttributes();
    	// Pads the attributes to three slots so that slot 2 can carry the OldCustomerCode tag. If
    	// fewer than two were stored, the missing slots stay null, and the loop below skips them.
    	if(zoneAttributes.length < 3){
    	  String[] newzoneAttributes;
    	  newzoneAttributes = new String[3];
    	  System.arraycopy(zoneAttributes, 0, newzoneAttributes, 0, zoneAttributes.length);
    	  newzoneAttributes[2] = "OldCustomerCode=";
    	  try{
    			  zone.setZoneAttributes(newzoneAttributes);
    		  }catch(E911AdminException exp){
    			  _tracer.info("Failed to set zone parameters  (Zone Attributes with OLD CUST CODE): Now Update Zone Attr with tags"+exp.getMessage());
    		  }

    	}
      }catch(E911AdminException ex){
        _tracer.warning("Failed to get zone parameters  (Zone Attributes): Now Update Zone Attr with tags"+ex.getMessage());
        // This runs only when the first getZoneAttributes failed. zoneAttributes is then still the
        // empty array from its declaration, so all three default tags are written.
        if(zoneAttributes.length<2){
         String[] newzoneAttr;
    		 newzoneAttr = new String[3];
    		 newzoneAttr[0]="AddedANIs=";
    		 newzoneAttr[1]="RemovedANIs=";
    		 newzoneAttr[2]="OldCustomerCode=";

    		 try {
    		  zone.setZoneAttributes(newzoneAttr);
    		 } catch(E911AdminException exp){
    		  _tracer.info("Failed to write zone parameters (Zone Attributes) :"+exp.getMessage());
    		 }
    	}
      }
      try {
    		zoneAttributes = zone.getZoneAttributes();
    		Vector ani = new Vector();
    		for(int k=0;k<zoneAttributes.length;k++){
    		  if(zoneAttributes[k]!=null){
    			tagData = AppProperties.tokenize(zoneAttributes[k],"=");
    			if(tagData.length > 0){
    	    			// ANI deltas are added to the stored AddedANIs and RemovedANIs lists only
    	    			// for an existing ERL. A state-0 zone keeps its tags unchanged.
    	    			if((tagData[0].equals("AddedANIs"))&&(newErl==false)){
    	    				if(tagData.length>1) {
    	    					ani = E911HandleUtil.convertStringtoVector(tagData[1],";");
    	    				}
    	    				for(int p=0;p<addedANIs.size();p++){
    	    				  ani.addElement(addedANIs.elementAt(p));
    	    				}
    	    				newAniString = E911HandleUtil.convertVectortoString(ani,";");
    	    				_tracer.debug("newANiString "+newAniString);
    	    				zoneAttributes[k]="AddedANIs="+newAniString;
    	    			}
    	    			// Resets the accumulator so that Added values never carry into the
    	    			// RemovedANIs rewrite.
    	    			ani = new Vector();
    	    			newAniString="";
    	    			if((tagData[0].equals("RemovedANIs"))&&(newErl==false)){
    	    				if(tagData.length>1) {
    	    					ani = E911HandleUtil.convertStringtoVector(tagData[1],";");
    	    				}
    	    				for(int p=0;p<removedANIs.size();p++){
    	    				  ani.addElement(removedANIs.elementAt(p));
    	    				}
    	    				newAniString = E911HandleUtil.convertVectortoString(ani,";");
    	    				_tracer.debug("newANiString:Removed "+newAniString);
    	    				zoneAttributes[k]="RemovedANIs="+newAniString;
    	    			}
    	    			
    	    			// A stored old customer code is always kept. The pre-edit code from oldzp
    	    			// is filled in only when the code changed on an existing ERL and nothing
    	    			// is stored yet, so repeated changes keep the first old code.
    	    			if(tagData[0].equals("OldCustomerCode")){
    	    				String oldCustCode = "";
    	    			 	if(tagData.length > 1){
    	    				  oldCustCode = tagData[1];
	    	    		}
		    	  		if(custCodeChanged == true && newErl == false){
	    	    				if(tagData.length > 1){
	    	    				  oldCustCode = tagData[1];
		    	    			}else{
		    	    				oldCustCode = oldzp.customerCode;
		    	    			}
	    	    			
	    	    		}
	    	    		zoneAttributes[k]="OldCustomerCode="+oldCustCode;
    	    		}
    	    	}
    			}
    		}
    	}catch(E911AdminException ex){
    		_tracer.info("Failed to get zone parameters  (Zone Attributes): Now Update Zone Attr with tags"+ex.getMessage());
    	}
    	try{
              zone.setZoneAttributes(zoneAttributes);
        }catch(E911AdminException ex){
              _tracer.warning("Failed to Set zone parameters  (Zone Attributes):"+ex.getMessage());
        }
      try{
    	synchronized (_zoneMgrLock) {
    		// The ERL audit trail is written only when the comparison found changes. If building
    		// the trail failed above, updateChanges is still "", so nothing is written.
    		if(!(updateChanges.equals("")) )
    		{
    			try{
    			  addERLAuditTrail(zoneData.zoneName,auditTrail);
    			} catch(E911AdminException ex){
    			  _tracer.warning("Failed to Write ERL Audit Trail: "+ex.getMessage());
    			}
    		}
    		E911ZoneManager.instance().saveZoneDetails(zone);
    		// The flag is static on E911Zone. It is read inside the same lock right after
    		// saveZoneDetails, and the success audit entry is logged only when it is true.
    		boolean isUpdateResult = E911Zone.isUpdateResult;
    		if(updateChanges.length()!=0 && isUpdateResult) {
                updateChanges = updateChanges + " for '"+zoneName+"'";
    			AuditLogAgentClient.setAuditMessage("CER Administration", "Conventional ERL", updateChanges,"ERLUpdate",6, "Success");
    		}
    	}	
        _tracer.debug("Saved ERL");
      //Place an alert in Event queue
      String [] destIDs = {"e911.server.e911"};
      Hashtable zoneEvent = new Hashtable();
      zoneDataUpdated.setCommandId("Modify");
      zoneDataUpdated.setCommandType("Zone");
      zoneDataUpdated.setDestModuleIds(destIDs);
      zoneDataUpdated.setSrcModuleId("e911.servlet.zone");
      zoneEvent.put("zoneID",zone.getZoneID());
			zoneEvent.put("zoneName",zone.getZoneName());
      zoneDataUpdated.setEventData(zoneEvent);		     
      _tracer.info("Sending Zone Updated Event to runtime. Event is"+zoneDataUpdated);
      Hashtable ht = null;
      try {
        ht = SystemUpdateManager.getInstance().sendEvent(zoneDataUpdated);
        // This is set to "Updated" first and then overwritten below if the runtime reports
        // anything other than success.
        session.setAttribute("action-status", "Updated");
        String status = "";
        // The loop stops at the first destination whose status is not "success". If no destination
        // key is present, status stays "", which is handled as a failure and stored as the action
        // status.
        for(int j=0;j<destIDs.length;j++)
        {
        	if(ht.containsKey(destIDs[j]))
        	{
        		status = (String)ht.get(destIDs[j]);
        		_tracer.info(" STATUS FOR "+destIDs[j]+ " IS "+status);
            if(!(status.equals("success")))
            {
            	break;
            }
          }
        }
        if(status.equals("success"))
        {
           _tracer.info("Runtime updated (Update - Zone)");
        }
        else
        {
           _tracer.error("Event to runtime failed (Update - Zone) :"+status);
           session.setAttribute("action-status", status);
        }
      } catch(Exception e) {
        _tracer.error("Failed to update Run time "+e.getMessage());
        e.printStackTrace();
        session.setAttribute("action-status", "ConnectionFailed");
        return;
      }
      } catch(E911AdminException ex){
        _tracer.error("Failed to save zone node :"+ex.getMessage());
        session.setAttribute("action-status", "UpdateFailed");
        return;

  		}
    } catch(E911AdminException ex){
        _tracer.error("Failed to get zone node :"+ex.getMessage());
        session.setAttribute("action-status", "UpdateFailed");
        return;
    }
    return;
  }

  /**
   * Stores the ANIs added and removed between the two route-pattern lists as the session
   * attributes "addedanis" and "removedanis". Entries that yield an empty ANI are ignored.
   */
  public static void findDeltaALI(String[] oldANI, String[] newANI, HttpSession session)
  {
    Vector oldList = new Vector();
    Vector newList = new Vector();
    Vector removedANIs = new Vector();
    String aniNumber ="";
    for(int i=0; i<oldANI.length; i++)
    {
        aniNumber = E911HandleUtil.getAnifromRoutePattern(oldANI[i]);
        if(!(aniNumber.equals("")))
        {
          oldList.addElement(aniNumber);
        }
    }
    aniNumber="";
    for(int i=0; i<newANI.length; i++)
    {
        aniNumber = E911HandleUtil.getAnifromRoutePattern(newANI[i]);
      if(!(aniNumber.equals("")))
      {
        newList.addElement(aniNumber);
      }
    }
    for(int i=0; i<oldList.size();i++)
    {
      if(!(newList.contains(oldList.elementAt(i))))
      {
        removedANIs.addElement(oldList.elementAt(i));
      }
    }
    // After this, newList holds only ANIs that were not in the old list. For old [A,B] and new
    // [B,C], removed is [A] and added is [C]. removeElement drops one occurrence only, so a
    // repeated new ANI can survive.
    for(int i=0; i<oldList.size();i++)
    {
      newList.removeElement(oldList.elementAt(i));
    }
    session.setAttribute("addedanis", newList);
    session.setAttribute("removedanis", removedANIs);
  }

  /**
   * Checks the given route pattern/ANI entries against those configured for all other ERLs
   */
  @SuppressWarnings("unchecked")
  public static Hashtable checkForDuplicateRPsorANIs(String[] rpAniList, String zoneName)
  {
  	Vector suspectsList = new Vector();
  	Hashtable rpANITable = new Hashtable();
  	Vector newAniList = new Vector();
  	Vector newRPList = new Vector();
  	Vector aniList = new Vector();
  	Vector rpList = new Vector();
  	Hashtable result = new Hashtable();
	 	String rpANIString = "";
	 	String erl = "";
  	try{
  		synchronized (_zoneMgrLock) {
  			rpANITable = E911ZoneManager.instance().getAllANIRtPtnsConfigured();
  		}
  		Enumeration keys = rpANITable.keys();
  		erl = "";
  		Vector v = null;
  		while(keys.hasMoreElements())
  		{
  			erl = (String)keys.nextElement();
  			// The ERL being edited is excluded, so its own entries never count as duplicates.
  			if(!(erl.equals(zoneName)))
  			{
  				v = (Vector)rpANITable.get(erl);
  				if(v!=null)
  				{
  					for(int k=0; k<v.size(); k++)
  					{
  						suspectsList.addElement(v.elementAt(k));
  					}
  				}
  			}
  		}
  		// With no other ERL configured, the result is empty and nothing is flagged.
  		if(suspectsList.isEmpty())
  		{
  			return result;
  		}
  		_tracer.info("Suspect List is " + suspectsList);
  		String aniStr = null;
  		String rpStr = null;
  		for(int i=0; i< suspectsList.size();i++)
  		{
  			rpANIString = (String) suspectsList.elementAt(i);
  			aniStr = E911HandleUtil.getAnifromRoutePattern(rpANIString);
  			if( ! (aniStr == null || aniStr.trim().equals(""))){
  				aniList.addElement(aniStr);
  			}
  			else{
  				_tracer.info("ANI is empty...");
  			}

  			rpStr = E911HandleUtil.getRoutePatternfromRoutePatternANI(rpANIString);
  			if( !(rpStr == null || rpStr.trim().equals(""))){
  				rpList.addElement(rpStr);
  			}
  			else{
  				_tracer.info("RP string is empty... ");
  			}
  		}

  		_tracer.info("ANI_LIST " + aniList);
  		_tracer.info("RP_LIST " + rpList);

  		for(int i=0; i< rpAniList.length;i++){
  			rpANIString = (String) rpAniList[i];
  			_tracer.debug("rpANIString :"+rpANIString);
  			aniStr = E911HandleUtil.getAnifromRoutePattern(rpANIString);
  			if( ! (aniStr == null || aniStr.trim().equals(""))){
  				newAniList.addElement(aniStr);
  			}
  			else{
  				_tracer.info("ANI is empty...");
  			}

  			rpStr = E911HandleUtil.getRoutePatternfromRoutePatternANI(rpANIString);
  			if( !(rpStr == null || rpStr.trim().equals(""))){
  				newRPList.addElement(rpStr);
  			}
  			else{
  				_tracer.info("RP string is empty... ");
  			}
  		}

  		_tracer.info("NEW_ANI_LIST " + newAniList);
  		_tracer.info("NEW_RP_LIST " + newRPList);
  		// At most one RP and one ANI are reported, each the first match found, under the keys "RP"
  		// and "ANI". An empty table means no duplicate was found or the lookup failed.
  		for(int i=0; i< newRPList.size();i++)
  		{
  			if(rpList.contains(newRPList.elementAt(i)))
  			{
  				result.put("RP", newRPList.elementAt(i));
  				break;
  			}
  		}
  		for(int i=0; i< newAniList.size();i++)
  		{
  			// Only the new ANI goes through stringFilter before the comparison. The stored ANIs
  			// are compared as read, and the unfiltered new value is the one reported.
  			if(aniList.contains(E911HandleUtil.stringFilter((String)newAniList.elementAt(i))))
  			{
  				result.put("ANI", newAniList.elementAt(i));
  				break;
  			}
  		}
  		return result;
  	}catch(E911AdminException ex){
  		_tracer.error("Failed to get ANI RP LIST for Checking Duplicates "+ex.getMessage());
  	}
  	return result;

  }

  /**
   * Returns the first route pattern that appears twice within the given list, under "RPinZone". It
   * returns an empty table when there is none or on any exception.
   */
  public static Hashtable checkForDupRpInZone(String[] rpAniList, String zoneName){
  	_tracer.info("Inside CheckForDupRpInZone");
  	Vector suspectsList = new Vector();
  	Hashtable result = new Hashtable();
  	String rpString = "";
  	String rpANIString = "";
  	try{
	  for(int i=0; i< rpAniList.length;i++){
	  	rpANIString = (String) rpAniList[i];
	  	_tracer.debug("rpANIString :"+rpANIString);
	  	// StringTokenizer treats every character of "--" as a separate delimiter, so the first
	  	// token ends at the first '-' and not at "--".
	  	StringTokenizer st = new StringTokenizer(rpANIString,"--");
	  	if(st.hasMoreTokens())
	  	{
	  		suspectsList.addElement(st.nextToken());
	  	}
	  }
	  if(suspectsList.isEmpty())
	  {
	  	return result;
	  }
	  _tracer.info("Suspect List is " + suspectsList);
	  for(int j=0;j<suspectsList.size();j++)
	  {
	  	rpString = (String)suspectsList.elementAt(j);
	  	_tracer.info("Comparing this RP with the rest" + rpString);
	  	// Removing the head and stepping j back keeps j at 0, so each pass takes the first RP off
	  	// and looks for it among those left. For [A,B,A], A is taken off and found in [B,A].
	  	suspectsList.removeElementAt(j);
	  	j--;
	  	if(suspectsList.contains(rpString))
	  	{
	  		result.put("RPinZone",rpString);
	  		_tracer.info("RSM::duplicate element found" + rpString);
	  		return result;
	  	}
	  }
	  return result;
	}catch(Exception ex){
		_tracer.info("Exception while checking for dupRPs");
		ex.printStackTrace();
		return result;
	}

  }

  public static boolean CheckForParche(){
  	_tracer.info("Inside CheckForParche");
  	return true;
  }
  /**
   * Returns true if any route pattern appears in two entries across all ERLs, including two
   * entries of the same ERL. It returns false on failure.
   */
  public static boolean CheckForDupRps()
  {
  	_tracer.info("Inside CheckForDupRps");
  	Vector suspectsList = new Vector();
  	Hashtable rpANITable = new Hashtable();
  	Vector rpList = new Vector();
  	String rpString = "";
  	String rpANIString = "";
  	try{
  	  	synchronized (_zoneMgrLock) {
  	  		rpANITable = E911ZoneManager.instance().getAllANIRtPtnsConfigured();
  	  	}
  	  	Enumeration keys = rpANITable.keys();
  	  	String erl = "";
  	  	Vector v = null;
	  	while(keys.hasMoreElements())
  	  	{
	  		erl = (String)keys.nextElement();
  			v = (Vector)rpANITable.get(erl);
  			if(v!=null)
  			{
  				for(int k=0; k<v.size(); k++)
  				{
  					suspectsList.addElement(v.elementAt(k));
  				}
  			}
  	  	}
	  	if(suspectsList.isEmpty())
	  	{
	  		return false;
	  	}
	  	_tracer.info("Suspect List is " + suspectsList);
	  	for(int i=0; i< suspectsList.size();i++){
	  		rpANIString = (String) suspectsList.elementAt(i);
	  		// The first token ends at the first '-' character, the same split as in
	  		// checkForDupRpInZone.
	  		StringTokenizer st = new StringTokenizer(rpANIString,"--");
		  	if(st.hasMoreTokens())
		  	{
		  		rpList.addElement(st.nextToken());
		  	}
	  	}
	  	// Same head-removal scan as in checkForDupRpInZone. The list is emptied as it goes, and
	  	// the method returns on the first RP seen twice.
	  	for(int j=0;j<rpList.size();j++)
	  	 {
	  		rpString = (String)rpList.elementAt(j);
	  		_tracer.info("Comparing this RP with the rest" + rpString);
	  		rpList.removeElementAt(j);
	  		j--;
	  		if(rpList.contains(rpString))
	  		{
	  			_tracer.info("RSM::duplicate element found" + rpString);
	  			return true;
	  		}
	  	 }
	   return false;
	} catch(Exception ex){
		_tracer.info("Exception while checking for dupRPs");
		ex.printStackTrace();
		return false;
	}
  }
  //Api to do a 'like' match with On-site alert Id in ERL/ IntradoERL/ Offpremises tables	
  public static boolean checkERLAssociationForOnSiteAlert(String onSiteAlertID)
  {
  	String queryString = "SecurityList LIKE ?";
  	ArrayList parameterList = new ArrayList();
  	// The LIKE pattern is only a coarse substring filter. For example, an ID of "12" also matches
  	// "312", so each hit is confirmed below by an exact, case-insensitive compare against the
  	// security list.
  	String tempString = "%" + onSiteAlertID + "%";
  	HashMap m = new HashMap();
  	m.put(2, tempString);
  	parameterList.add(m);
  	_tracer.debug("OnSiteAlert query String = "+queryString);
  	Vector erlList = null;
  	E911Zone erl = null;
  	try{
  		synchronized (_zoneMgrLock) {
  			erlList = E911ZoneManager.instance().getERLList(queryString, parameterList);
  			HashMap m1 = new HashMap();
  	  	m1.put(2, tempString);
  	  	parameterList.add(m1);
  	  	// Results from the ERL, Intrado ERL and off-premises lookups are merged into one list
  	  	// before checking.
  	  	erlList.addAll(E911ZoneManager.instance().getIntradoERLList(queryString, parameterList));
  	  	HashMap m2 = new HashMap();
  	  	m2.put(2, tempString);
  	  	parameterList.add(m2);
  	  	erlList.addAll(E911ZoneManager.instance().getOffPremisesERLList(queryString, parameterList));
  		}
  	  	_tracer.debug("ERL List with OnSiteAlert ID " + onSiteAlertID + " is " + erlList);
  	  	Enumeration elements = erlList.elements();
  	  	String[] secList = null;
  	  	while(elements.hasMoreElements())
  	  	{
  	  		erl = (E911Zone)elements.nextElement();
  	  		try{
  	  			secList = erl.getSecurityList();
  	  			for(int i=0; i<secList.length; i++)
  	  			{
  	  				if(onSiteAlertID.equalsIgnoreCase(secList[i]))
  	  				{
  	  					return true;
  	  				}
  	  			}
  	  		}catch(E911AdminException exp){
  	  			_tracer.error(exp.getMessage());
  	  		}
  	  	}
  	  	return false;

  	}catch(E911AdminException exp){
  		_tracer.error("Failed to get ERL list for Query "+onSiteAlertID+" Exception is "+exp.getMessage());
  	}
  	return false;
  }  
}
