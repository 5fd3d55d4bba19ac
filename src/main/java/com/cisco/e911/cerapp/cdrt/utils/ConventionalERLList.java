/*
 * Builds an export tree of every ERL zone configured on the server. The zone list is read from the
 * zone manager under a shared lock, then each zone fills one child bean with its name, notes, test
 * flag, ELIN and onsite settings, time zone and ALI address, and that child is added to a root
 * bean. Each zone field is read in its own try block, so a failing read gets a fallback value and
 * the rest of the zone is still exported. Any other exception ends the walk, and the root bean is
 * returned holding the children added so far.
 */
package com.cisco.e911.cerapp.cdrt.utils;

import com.cisco.e911.cerapp.cdrt.beans.ConventionalERLALIBean;
import com.cisco.e911.cerapp.cdrt.beans.ConventionalERLChildBean;
import com.cisco.e911.cerapp.cdrt.beans.ConventionalERLRootBean;
import com.cisco.e911.db.E911Zone;
import com.cisco.e911.db.E911ZoneManager;
import com.cisco.e911.systemadmin.E911HandleUtil;
import com.cisco.e911.systemadmin.E911ZoneParams;
import com.cisco.e911.util.E911AdminException;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This class is to aggregate the list of all conventaional ERLs configured in the Cisco Emergency 
 * Responder application.
 * 
 */
public class ConventionalERLList {
	
	/**
	 * Static, so every instance serializes its calls to the zone manager's ERL list through the
	 * same monitor.
	 */
	private static Object _zoneMgrLock = new Object();
	  
	/**
	 * 
	 * This method queries the CER for ERL details.
	 * 
	 * @return <b> ConventionalERLRootBean </b>, Root Bean used to contains the ERL details in a hierarchical form.
	 */
	
	public ConventionalERLRootBean getConventionalERLDetails(){
		
		// Holds the parsed ALI fields of the current zone. The three arrays below are replaced by
		// each zone's reads, not filled in place.
		Vector t1 = null;
		String aniRPMappingList[] = new String[1];
		String onsiteList[] = new String[1];
		String aliData[] = new String[1];
		
		//Bean Objects.
		ConventionalERLRootBean convERLRootB = new ConventionalERLRootBean();
		ConventionalERLChildBean convERLChildB = null;
		
		try {
			 Enumeration erlList = null;
			 // This block fetches the list only to log its size. The enumeration that is walked
			 // comes from the second fetch just below.
			 synchronized (_zoneMgrLock) {
					Vector erlListV = E911ZoneManager.instance().getERLList(null);
					System.out.println("In getConventionalERLDetails vector size is :"+erlListV.size());
				}
			 synchronized (_zoneMgrLock) {
		            // The enumeration is obtained inside the lock but walked after the lock is
		            // released.
		            erlList = E911ZoneManager.instance().getERLList(null).elements();
		        }
			 
			 //Change status.
			 if(erlList.hasMoreElements())
				 convERLRootB.setStatus("Exporting Info");
			 else
				 convERLRootB.setStatus("No information to extract from CER");
			 
			 //Iterate through ERL list.
			 while (erlList.hasMoreElements()) {
			 	// A fresh child bean per zone keeps values from the previous zone from carrying
			 	// over when a read below fails.
			 	convERLChildB = new ConventionalERLChildBean();  
			 	E911Zone erlDetails = ((E911Zone) erlList.nextElement());
			 	System.out.println("In getConventionalERLDetails erlDetails is :"+erlDetails);
		        	    
		        try{
		        convERLChildB.setErlName(erlDetails.getZoneName());
		        }catch(E911AdminException ex){
		        	 System.out.println("Failed to read Zone parameters (zone Name) :"+ex.getMessage());
		        	 convERLChildB.setErlName("");
		        }
		        
		        try{
		        convERLChildB.setErlNotes(erlDetails.getZoneNotes());
		        }catch(E911AdminException ex){
		        	 System.out.println("Failed to read Zone parameters (zone notes):"+ex.getMessage());
		        	 convERLChildB.setErlNotes(" ");
		        }
		        
		        try{
		        // On failure no fallback is set, so the test flag keeps whatever default the bean
		        // has.
		        convERLChildB.setTestERL(erlDetails.getIsTestERL());
		        }catch(E911AdminException ex){
		        	 System.out.println("Failed to read Zone parameters (Test ERL Flag):"+ex.getMessage());
		        }
		        
		         try{
		        	 aniRPMappingList = erlDetails.getANIRoutePaternMappingList();
				        // ELIN route pattern mappings are flattened into one string, using ';' as
				        // the separator.
				        convERLChildB.setElinSettings(E911HandleUtil.convertStringArraytoString(aniRPMappingList,";"));
		         }catch(E911AdminException ex){
		        	 System.out.println("Failed to read Zone parameters (aniRoutePaternMappingList):"+ex.getMessage());
		        	 convERLChildB.setElinSettings(" ");
		         }
		         
		         try{
		        	 onsiteList= erlDetails.getSecurityList();
				     convERLChildB.setOnsiteSettings(E911HandleUtil.convertStringArraytoString(onsiteList,";"));
		         }catch(E911AdminException ex){
		        	 System.out.println(ex.getMessage());
		        	 convERLChildB.setOnsiteSettings(" ");
		         }
		         // A null time zone is exported as an empty string rather than null.
		         convERLChildB.setTimeZone(erlDetails.getTimeZone() != null ? erlDetails.getTimeZone() : "");
		        
		         try{
		        	 aliData = erlDetails.getALIInfo();
			    	 // The raw ALI strings are arranged into an ordered parameter vector. The
			    	 // reads below use indexes 0 to 26, so the vector must hold at least 27
			    	 // entries. A shorter one throws an index exception, which this catch does not
			    	 // handle, so the outer catch ends the whole export at that zone.
			    	 E911ZoneParams zp = E911HandleUtil.arrangeFields(aliData);
			    	 t1 = zp.getParams();
			    	 System.out.println("In conventionalERLAlI t1 size is : "+t1.size());
			    	 ConventionalERLALIBean convErlAliB = new ConventionalERLALIBean();
			 		 convErlAliB.setHouseNo((String) t1.elementAt(0));
			 		 convErlAliB.setHouseNoSuffix((String) t1.elementAt(1));
			 		 convErlAliB.setStreetName((String) t1.elementAt(2));
			 		 convErlAliB.setPrefDir((String) t1.elementAt(3));
			 		 convErlAliB.setStreetSuffix((String) t1.elementAt(4));
			 		 convErlAliB.setPostDir((String) t1.elementAt(5));
			 		 convErlAliB.setCommunityName((String) t1.elementAt(6));
			 		 convErlAliB.setState((String) t1.elementAt(7));
			 		 convErlAliB.setMainNpa((String) t1.elementAt(8));
			 		 convErlAliB.setCustName((String) t1.elementAt(9));
			 		 convErlAliB.setCos((String) t1.elementAt(10));
			 		 convErlAliB.setTos((String) t1.elementAt(11));
			 		 convErlAliB.setExchange((String) t1.elementAt(12));
			 		 convErlAliB.setMainTelNo((String) t1.elementAt(13));
			 		 convErlAliB.setOrderNo((String) t1.elementAt(14));
			 		 convErlAliB.setCountyID((String) t1.elementAt(15));
			 		 convErlAliB.setCompID((String) t1.elementAt(16));
			 		 convErlAliB.setZipCode((String) t1.elementAt(17));
			 		 convErlAliB.setZipCodeExt((String) t1.elementAt(18));
			 		 convErlAliB.setCustCode((String) t1.elementAt(19));
			 		 convErlAliB.setComments((String) t1.elementAt(20));
			 		 convErlAliB.setLongitude((String) t1.elementAt(21));
			 		 convErlAliB.setLatitude((String) t1.elementAt(22));
			 		 convErlAliB.setElevation((String) t1.elementAt(23));
			 		 convErlAliB.setTarCode((String) t1.elementAt(24));
			 		 convErlAliB.setLoc((String) t1.elementAt(25));
			 		 convErlAliB.setProvReserved((String) t1.elementAt(26));
			 		 // The type label is fixed, because this list contains only conventional ERLs.
			 		 convErlAliB.setErlType("Conventional ERL");
		        	 convERLChildB.getConvErlAliB().add(convErlAliB);
		         }catch(E911AdminException ex){
		        	 System.out.println("Failed to read Zone parameters (ALI info):"+ex.getMessage());
		        	 //Populate 25 entries with an empty ALI bean.
		        	 ConventionalERLALIBean convErlAliB = new ConventionalERLALIBean();
		        	 // On an ALI read failure, the same empty bean instance is added 25 times, so
		        	 // every slot refers to one shared object.
		        	 for(int i=0; i<25; i++)
		        	 	convERLChildB.getConvErlAliB().add(convErlAliB);
		         }
	 		 //Add the single element of the child bean.
	 		 convERLRootB.getConvErlChildB().add(convERLChildB);
	    }
	    	
		}catch (Exception ex) {
			System.out.println("Failed to get ERL list :"+ex.getMessage());
	    } 
		// The root bean is returned even after an error. Its status was already set from whether
		// the list had any elements.
		return convERLRootB;
	}
}
