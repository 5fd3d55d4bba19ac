/*
 * Collects the phones whose IP address falls inside a given network id under a given subnet mask,
 * scanning every data store returned by CERSearchMethods. It returns them in a Vector together
 * with a status string. A single eagerly created instance is reached through instance(). When
 * viewphones is "true", the Aggregator's readiness and modification state are checked before the
 * scan and again after it. The caller gets either a one-element status Vector, or "Okay", the
 * formatted timestamp and a sorted set of phone details.
 */
package com.cisco.e911.aggregator.systemadmin;

import com.cisco.e911.aggregator.Aggregator;
import com.cisco.e911.aggregator.locatePhone.CERIPSubnetPhonesManager;
import com.cisco.e911.common.CERDataStoreIf;
import com.cisco.e911.common.CERPhoneDetails;
import com.cisco.e911.server.main.SubsystemManager;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;

public class CERIPSubnetPhones {

	  protected static String SUBFACILITY_NAME = "CER_SYSADMIN";

	  private static E911TracerLog _tracer =
		    E911Tracer.getInstance().newTracer(SUBFACILITY_NAME);

	  private static CERIPSubnetPhones _instance = new CERIPSubnetPhones();
	  
	  private CERIPSubnetPhones() {
	  }

	  public static CERIPSubnetPhones instance() {
	    return _instance;
	  }
	  /*
	   ****************************************************************************
	   * method to return all the phones localized to a given IP Subnet
	   ****************************************************************************
	   */
	  	public Vector getAllPhoneForIPSubnet(String networkId,String subnetMask,String viewphones)
		{
		  // Holds either one status element ("ServerNotInitalized", "discoveryNotDone" or
		  // "tablesModifed") or three elements: "Okay", the timestamp string and the phone set.
		  Vector result = new Vector();
		  SubsystemManager mgr = SubsystemManager.getInstance();
		  _tracer.debug("<-- Inside getAllPhoneForIPSubnet -->");
		  // viewphones is dereferenced, so null throws; any value other than "true" (case ignored)
		  // skips both the readiness checks here and the consistency check after the scan.
		  if(viewphones.equalsIgnoreCase("true"))
		  {
			  if ( mgr.allSubsystemsInitialized() == false ) {
			      _tracer.info("All subsystems not initialized !");
			      result.addElement("ServerNotInitalized");
			      return result;
			    }
	
			    if ( Aggregator.instance().isInitialDiscoveryComplete() == false ) {
			      _tracer.info("First discovery not yet completed");
			      result.addElement("discoveryNotDone");
			      return result;
			    }
	
			    if ( Aggregator.instance().isModified() == true ) {
			      _tracer.info("Aggregator tables are being modified");
			      result.addElement("tablesModifed");
			      return result;
			    }
		  
		  }

		      // Captured before the scan so the later identity comparison (!=) can tell whether
		      // the Aggregator replaced its timestamp object while the tables were being read.
		      Date timeStamp = Aggregator.instance().getTimeStamp();


		      // CERPhoneDetails is used as the comparator, so phones it ranks as equal collapse
		      // into a single entry.
		      TreeSet resultSet = new TreeSet(new CERPhoneDetails());
			  byte[] maskArr = CERIPSubnetPhonesManager.instance().getByteArray(subnetMask);
			  HashMap phoneTable;
			  CERDataStoreIf dataStore;
			  try
			  {
				  
			HashSet set=	CERSearchMethods.instance().getDataStoreList();
		      _tracer.debug("<-- Inside getAllPhoneForIPSubnet --> Printing hashset:"+set);
		    	 Iterator itr= set.iterator();
		    	 while(itr.hasNext())
		    	 {
		    	 dataStore=(CERDataStoreIf)itr.next();
		         phoneTable = dataStore.getPhoneInfo();
		         _tracer.debug("<-- Inside getAllPhoneForIPSubnet --> Printing the phonetable:"+phoneTable);
		      Iterator phItr = phoneTable.entrySet().iterator();
		      while (phItr.hasNext()) 
		      {
		        Map.Entry entry = (Map.Entry)phItr.next();
		        CERPhoneDetails phDet = (CERPhoneDetails)entry.getValue();
		        // Phones with no usable address (null, empty or "None") are skipped before the
		        // byte conversion.
		        if((phDet.getIp()==null)||(phDet.getIp().equals(""))||(phDet.getIp().equalsIgnoreCase("None")))
                {        	
		        	continue;
                }
		    	byte[] phArr = CERIPSubnetPhonesManager.instance().getByteArray(phDet.getIp());
		    	// The phone's address bytes are combined with the mask bytes, and the phone is
		    	// kept only if the resulting string equals networkId exactly, so networkId must be
		    	// in the same textual form that getSubnetId produces.
		    	String ipsubnet= CERIPSubnetPhonesManager.instance().getSubnetId(phArr, maskArr);
		    	
		    	if(ipsubnet!=null)
		    	{		    		
		    	if(ipsubnet.equals(networkId))
		    	{		      
			        phDet.setMacAddress(phDet.getMacAddress());
			        // phDet is the object held in the data store's map, so writing the map key
			        // into it as the MAC changes the stored entry as well as the result.
			        phDet.setMacAddress((String)entry.getKey());  
			        resultSet.add(phDet);
		    	}
		    	}
		    	else
		    	{
		    		_tracer.debug("Phone falling under network id "+ networkId+" doesnot have an ipaddress");		    		
		    	}
		    		
		    	}
		      }
			  }
			  catch(Exception ex)
			  {
				  // Any failure during the scan, such as a map changing while it is iterated, is
				  // reported to the caller as "tablesModifed".
				  ex.printStackTrace();
				  _tracer.info("Aggregator tables are being modified");
			      result.addElement("tablesModifed");
			      return result;
			  }
		      /*
		       * Check once again that the Aggregator table has not been modified
		       * since the last check: the timestamp object must not change AND
		       * the tables must not start getting modified.
		       */
		          if ( viewphones.equalsIgnoreCase("true") &&
		               ( timeStamp != Aggregator.instance().getTimeStamp() ||
		               Aggregator.instance().isModified() == true ) ) {
		            _tracer.info("Aggregator tables are being modified");
		            result.addElement("tablesModifed");
		            return result;
		          }

		      // Formats the timestamp captured before the scan with LONG date and time styles in
		      // the default locale.
		      String timeStr = DateFormat.getDateTimeInstance(
		                         DateFormat.LONG,
		                         DateFormat.LONG).format(timeStamp);

		      result.addElement("Okay");
		      result.addElement(timeStr);
		      result.addElement(resultSet);

		      _tracer.debug("<-- Inside getAllPhoneForIPSubnet -->"+
		                    "Final result is" + result);

		      return result;
		    }
		
	
	

}
