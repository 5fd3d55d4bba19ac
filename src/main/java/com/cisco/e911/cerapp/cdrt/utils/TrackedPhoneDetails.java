/*
 * Lists the phones tracked by the Aggregator and the manually configured phones as rows of one
 * TrackedPhoneBean, then sets its status. The two passes have separate try blocks, so a failure in
 * the tracked pass still lets the manual pass run. The status depends only on whether the two
 * source maps are empty, not on how many rows were added.
 */
package com.cisco.e911.cerapp.cdrt.utils;

import com.cisco.e911.aggregator.Aggregator;
import com.cisco.e911.cerapp.cdrt.beans.TrackedPhoneBean;
import com.cisco.e911.cerapp.cdrt.beans.TrackedPhoneDetailsBean;
import com.cisco.e911.common.CERPhoneDetails;
import com.cisco.e911.db.E911ManualEntry;
import com.cisco.e911.db.E911ZoneManager;
import com.cisco.e911.util.E911AdminException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class TrackedPhoneDetails {
		
	public TrackedPhoneBean getTrackedPhoneDetails() throws E911AdminException
	{
		TrackedPhoneBean trackedPhoneBean = new TrackedPhoneBean();
		HashMap trackedPhones = new HashMap();
		HashMap manualPhones  = new HashMap();
		
		// Both maps are fetched outside any try block, so an exception here propagates to the
		// caller.
		trackedPhones = Aggregator.getInstance().getTrackedPhones();
		manualPhones = E911ZoneManager.instance().getManualPhones();
		
		// Exception while retrieving the tracked phones

		try
		{
			System.out.println(" Inside the getphtestdetails ");

			if(!trackedPhones.isEmpty())
			{
		
				Set setOfKeys = trackedPhones.keySet();
				Iterator iterator = setOfKeys.iterator();
				
					while(iterator.hasNext())
					{
						String key =(String)iterator.next();
						try
						{
						String extns = new String("");
						TrackedPhoneDetailsBean trphonedetailbean  = new TrackedPhoneDetailsBean();
						
						CERPhoneDetails cerPhDetails = (CERPhoneDetails)trackedPhones.get(key);
												
														
						String ipaddress = cerPhDetails.getIp();
						trphonedetailbean.setIpaddress(ipaddress);
										
						String[] extension = cerPhDetails.getExtensions();	
						// Extensions are joined with single spaces and the trailing space is
						// trimmed, e.g. {"1001","1002"} gives "1001 1002". An empty array gives
						// "".
						for(int i=0;i<extension.length;i++){
							extns = extns+extension[i]+" ";
						}
						extns = extns.trim();					
						trphonedetailbean.setExtension(extns);
											
						String type = cerPhDetails.getPhoneType();
						trphonedetailbean.setType(type);
						
						String devname = cerPhDetails.getDeviceName();
						// Device names are exported in upper case.
						String devicename = devname.toUpperCase();
						trphonedetailbean.setDevicename(devicename);
						
						String macaddress = cerPhDetails.getMacAddress();
						trphonedetailbean.setMacaddress(macaddress);
						trackedPhoneBean.getTrackedPhoneList().add(trphonedetailbean);
						}
						catch(Exception entryEx)
						{
							// A failing entry is skipped and the remaining tracked phones are still processed.
							System.out.println("Exception occured retreiving a tracked phone entry " + entryEx);
						}
						
					}
				}
			}
		catch(Exception ex)
		{
			// A failure outside a single entry ends the tracked loop. Rows added so far remain, and
			// manual phones are still processed.
			System.out.println("Exception occured retreiving while tracked phones data ");
		}
		
		
		// Exception retrieving the manual phone details 

		try{
			
			if(!manualPhones.isEmpty()){
				Set setOfKeys = manualPhones.keySet();
				Iterator 	iterator = setOfKeys.iterator();
				
			// Unlike the tracked pass, the manual entries have no try block of their own, so one
			// failing entry ends the pass for all entries after it.
			while (iterator.hasNext()){
					
					System.out.println(" Inside the manual phones while ");
					
					String extns = new String("");
					TrackedPhoneDetailsBean trphonedetailbean  = new TrackedPhoneDetailsBean();
					
					String key =(String)iterator.next();
					
					E911ManualEntry manualEntry = (E911ManualEntry)manualPhones.get(key);
					
												
					String ipaddress = manualEntry.getManualEntryIPAddress();
					trphonedetailbean.setIpaddress(ipaddress);
							
					String extension = manualEntry.getManualEntry();
					trphonedetailbean.setExtension(extension);
						
					String type = manualEntry.getManualEndpointType();
					//If the type is null or blank
					if ((type == null)|| (type.trim().length() <= 0))			
							{
							System.out.println("Type is null or blank ");
							type = " Manually Configured Phone";
							}
					type.trim();
					trphonedetailbean.setType(type);
							
					// Manual entries have no device name, so a single space is exported.
					String devicename = " ";
					trphonedetailbean.setDevicename(devicename);
						
					String macaddress = manualEntry.getManualEntryMacAddress();
					trphonedetailbean.setMacaddress(macaddress);
						
					trackedPhoneBean.getTrackedPhoneList().add(trphonedetailbean);
					System.out.println(" Tracked + Manual " + trackedPhoneBean);
						
				}
			}
			else {
				System.out.println(" No Manual phones ");
			}
		}
		catch(Exception ex)	{
			System.out.println("Exception occured while retrieving the Manual phone data " + ex);
		}
		    	
		System.out.println(" Tracked Phone Bean " + trackedPhoneBean);
		
		// Maps that are not empty give the exporting status even if every entry failed and no row
		// was added.
		if(trackedPhones.isEmpty() && manualPhones.isEmpty()) {
			trackedPhoneBean.setStatus(" No information to export from CER ");
		}
		else {
			trackedPhoneBean.setStatus(" Exporting the tracked phone information ");
		}
		
		return trackedPhoneBean;
	
	}

}
