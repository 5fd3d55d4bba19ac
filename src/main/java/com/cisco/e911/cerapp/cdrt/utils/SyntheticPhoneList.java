/*
 * Reads every synthetic phone together with the name of its ERL and returns each row as a child
 * bean under one root bean, with a status that tells whether any rows exist.
 */
package com.cisco.e911.cerapp.cdrt.utils;

import com.cisco.e911.cerapp.cdrt.beans.SyntheticPhoneChildBean;
import com.cisco.e911.cerapp.cdrt.beans.SyntheticPhoneRootBean;
import com.cisco.e911.db.CERDBManager;
import com.cisco.e911.util.E911AdminException;

import java.sql.ResultSet;

public class SyntheticPhoneList {

	/**
	 * Inner join, so a phone whose fkERL matches no ERL row is left out. The ERL name is aliased
	 * ERLName and read back by the label "erlname", relying on JDBC's case-insensitive column
	 * labels.
	 */
	protected static String SQL_SYNTH_PHN_LIST = 
			"SELECT  CERVHMPhones.*, CERERL.Name AS ERLName FROM CERERL INNER JOIN CERVHMPhones " + 
					"ON CERERL.ERLID = CERVHMPhones.fkERL";
	
	public SyntheticPhoneRootBean fetchSyntheticPhoneList() throws E911AdminException {
		System.out.println("Inside SyntheticPhoneList - fetchSyntheticPhoneList");

		SyntheticPhoneRootBean synthPhRootB = new SyntheticPhoneRootBean();
		ResultSet rs = null; 
		
		try{
			rs = CERDBManager.getInstance().read(SQL_SYNTH_PHN_LIST);

			if ( rs==null ) {
				System.out.println("Error in reading synthetic phone list from DB");
			}
	
			// isBeforeFirst is false for an empty result set, which selects the no-information
			// status.
			if ( !rs.isBeforeFirst() ) 
				 synthPhRootB.setStatus("No information to extract from CER");
			 else 
				 synthPhRootB.setStatus("Extracting Info");
			
			while (rs.next()) {
				// A row that fails is skipped, and the rows after it are still read.
				try{
					System.out.println("In SyntheticPhoneList try block");
					System.out.println("In SyntheticPhoneList macaddress is:" + rs.getString("macaddress"));
					System.out.println("In SyntheticPhoneList erlname is:" + rs.getString("erlname"));
	            
					SyntheticPhoneChildBean synthPhChildB = new SyntheticPhoneChildBean();
	            
					synthPhChildB.setSynthPhMacAddr(rs.getString("macaddress"));
					synthPhChildB.setSynthPhERLName(rs.getString("erlname"));
	            
					synthPhRootB.getSynthPhnChildB().add(synthPhChildB);
				
				}catch (Exception e) {
					System.out.println("E911 Exception occured" + e.getMessage());
				}
			}
		}catch (Exception ex) {       
			// Any other failure is rethrown as E911AdminException, so the caller gets no partial
			// root bean.
			throw new E911AdminException("Failed to read the Active Server from DB " + ex); 
	    }
		finally
		{
			// The connection is released through the result set in every case, including on the
			// exception path.
			if ( rs != null ) 
				CERDBManager.getInstance().releaseConnection( rs );
		}
		return synthPhRootB;
	}	
}
