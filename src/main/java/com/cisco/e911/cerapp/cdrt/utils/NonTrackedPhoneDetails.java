/*
 * Builds a NonTrackedPhoneBean from the aggregator's map of non-tracked phones rather than from
 * the database. Each CERPhoneDetails value becomes a NonTrackedPhoneDetailsBean with its IP,
 * joined extensions, type, upper-cased device name and MAC. Unlike the database exporters, any
 * failure is only logged and the bean is returned as it stands, so this method does not throw
 * E911AdminException itself.
 */
package com.cisco.e911.cerapp.cdrt.utils;

import com.cisco.e911.aggregator.Aggregator;
import com.cisco.e911.cerapp.cdrt.beans.NonTrackedPhoneBean;
import com.cisco.e911.cerapp.cdrt.beans.NonTrackedPhoneDetailsBean;
import com.cisco.e911.common.CERPhoneDetails;
import com.cisco.e911.util.E911AdminException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class NonTrackedPhoneDetails {

	
	public NonTrackedPhoneBean  getNonTrackedPhoneDetails() throws E911AdminException{
		HashMap nonTrackedPhones = new HashMap();
		NonTrackedPhoneBean nonTrackedPhoneBean =   new NonTrackedPhoneBean();
		
		try
		{
			
			System.out.println(" Inside getNonTrackedDetails ");
			// Keys are cast to String and values to CERPhoneDetails; a null map makes isEmpty
			// throw, and the catch then returns the bean with no status set.
			nonTrackedPhones = Aggregator.getInstance().getNonTrackedPhones();
			System.out.println(" Non Tracked PHones in NonTrackedPhineDetails "+nonTrackedPhones);
			if(!nonTrackedPhones.isEmpty())
			{
				System.out.println(" Inside the if condition non Tracked ");
				nonTrackedPhoneBean.setStatus("Exporting the nontracked phone  information");
				
				Set setOfKeys = nonTrackedPhones.keySet();
				// HashMap key order is unspecified, so the order of the exported phones can differ
				// between calls.
				Iterator iterator = setOfKeys.iterator();
				while(iterator.hasNext())
				{
					System.out.println(" Inside the while loop of non tracked ");
					String extns = new String("");
					NonTrackedPhoneDetailsBean nontrphonedetailbean = new NonTrackedPhoneDetailsBean();
					String key= (String)iterator.next();
					
					CERPhoneDetails cerPhDetails = (CERPhoneDetails) nonTrackedPhones.get(key);
					
					String ipaddress = cerPhDetails.getIp();
					System.out.println(" ipaddress is "+ ipaddress);
					nontrphonedetailbean.setIpaddress(ipaddress);
					
					String[] extension = cerPhDetails.getExtensions();
					// Extensions are joined with single spaces and the trailing one is trimmed, so
					// {"1001","1002"} gives "1001 1002", and a null or empty array gives "".
					for(int i =0; extension != null && i<extension.length;i++)
					{
						extns = extns + extension[i] + " ";
						
					}
					extns = extns.trim();
					System.out.println(" Extension  is " + extns);
					nontrphonedetailbean.setExtension(extns);
					
					String type = cerPhDetails.getPhoneType();
					System.out.println(" Type "+ type);
					nontrphonedetailbean.setType(type);
					
					String devname = cerPhDetails.getDeviceName();
					// A null device name is passed on as null.
					String devicename = devname != null ? devname.toUpperCase() : null;
					System.out.println("Device name is " + devicename);
					nontrphonedetailbean.setDevicename(devicename);
					
					String macaddress = cerPhDetails.getMacAddress();
					nontrphonedetailbean.setMacaddress(macaddress);
					
					
					nonTrackedPhoneBean.getNonTrackedPhoneList().add(nontrphonedetailbean);
					System.out.println(" NonTrackedPHoneBean is"+ nonTrackedPhoneBean);
				}
			}
			else
			{
				nonTrackedPhoneBean.setStatus(" No information to extract from CER ");
			}
		} catch(Exception ex)
		{
			System.out.println("Exception occured while retrieving the non tracked phone details " + ex);
		}
		return nonTrackedPhoneBean;
	}
	
}
