/*
 * Exports the port manager's discrepancy phones as unlocated phone rows. getAllUnlocatedPhones is
 * called first, then getDiscrepancyPhones is read. Its first five elements are dropped, and each
 * remaining element is a Vector of at least eight strings mapped by index to the child bean. The
 * root bean is a field, so repeated calls on one instance append more rows.
 */
package com.cisco.e911.cerapp.cdrt.utils;

import com.cisco.e911.cerapp.cdrt.beans.UnlocatedPhoneChildBean;
import com.cisco.e911.cerapp.cdrt.beans.UnlocatedPhoneRootBean;
import com.cisco.e911.systemadmin.E911PortManager;

import java.util.Vector;

public class UnlocatedPhoneDetails {
	
	E911PortManager portManager = E911PortManager.getInstance();
	
	UnlocatedPhoneRootBean unlocPhRootB = new UnlocatedPhoneRootBean(); 
	
	public UnlocatedPhoneRootBean fetchUnlocatedPhoneInfo() {
		System.out.println("*******************In fetchUnloc details***********");
		// Its return value is ignored; the call is made before the discrepancy list is read.
		E911PortManager.getInstance().getAllUnlocatedPhones();
		
		Vector data = new Vector();

		data = E911PortManager.getInstance().getDiscrepancyPhones();		
		// Five leading elements are removed before the rows. The vector must hold at least five,
		// or removeElementAt throws.
		data.removeElementAt(0);
		data.removeElementAt(0);
		data.removeElementAt(0);
		data.removeElementAt(0);
		data.removeElementAt(0);		
		
		System.out.println("In fetchUnloc data size is :"+data.size());
		
		// The status is decided on the rows that remain after the five removals.
		if(data.size() <= 0)
			unlocPhRootB.setStatus("No details available for Unlocated Phones");
		else
			unlocPhRootB.setStatus("Exporting Info");
		  
		for(int j =0; j< data.size();j++) {
			Vector phDetVector = (Vector)data.elementAt(j);
		  
			UnlocatedPhoneChildBean unlocPhChildB = new UnlocatedPhoneChildBean();
			// Index 0 extension, 1 IPv4, 2 IPv6, 3 MAC; 6 is the assigned ERL, 7 the ERL-used info
			// and 4 the server group.
			unlocPhChildB.setPhExt((String)phDetVector.elementAt(0));
			unlocPhChildB.setPhIPAddr((String)phDetVector.elementAt(1));
			unlocPhChildB.setPhIPv6Addr((String)phDetVector.elementAt(2));
			unlocPhChildB.setPhMACAddr((String)phDetVector.elementAt(3));
			unlocPhChildB.setAssignERL((String)phDetVector.elementAt(6));
			// Element 5 is the ERL name, which for a phone of a remote server group already is the
			// sentence naming that group.
			unlocPhChildB.setEffectiveERL((String)phDetVector.elementAt(5));
			unlocPhChildB.setErlUsedInfo((String)phDetVector.elementAt(7));
			unlocPhChildB.setCerServerGrp((String)phDetVector.elementAt(4));				
			unlocPhRootB.getUnlocChildB().add(unlocPhChildB);
			
		}
	  return unlocPhRootB;
	}	  
}
