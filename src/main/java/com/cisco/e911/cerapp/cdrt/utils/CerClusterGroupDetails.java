/*
 * Builds a CERClusterListBean from the server group list read through CERClusterDBManager. Each
 * group's ID, name, primary and standby CER, inter-server-group value and version are copied into
 * their own CERClusterDetailsBean. Rows are copied only when the response object reports mode 3
 * and a non-null result; otherwise the returned list bean is empty. Any exception along the way,
 * including a failed array cast, is rethrown as E911AdminException carrying the original in its
 * message.
 */
package com.cisco.e911.cerapp.cdrt.utils;

import com.cisco.e911.cerapp.cdrt.beans.CERClusterDetailsBean;
import com.cisco.e911.cerapp.cdrt.beans.CERClusterListBean;
import com.cisco.e911.db.CERClusterDBManager;
import com.cisco.e911.db.CERClusterDBResObject;
import com.cisco.e911.db.CERServerGroupURL;
import com.cisco.e911.util.E911AdminException;

public class CerClusterGroupDetails {
	
	/**
	 * Status string stored on the response object once the read has returned.
	 */
	public static String _SUCCESS = "OK";

	public CerClusterGroupDetails() {
	}
	public CERClusterListBean getCERClusterDetails() throws E911AdminException {
		
		
		CERClusterListBean clusterListBean = new CERClusterListBean();
		CERClusterDBResObject response = new CERClusterDBResObject();
		System.out.println("Inside the CerClusterGroupDetails getCERClusterDetails");
		try {
			
			response.setResult(CERClusterDBManager.instance().readServerGroupList());
			response.setStatus(_SUCCESS);
			System.out.println("Mode"+response.getMode());
			
			// The mode tested here comes from the response object created above, on which only the
			// result and status are set.
			if(response.getMode()==3 && response.getResult() !=null ){
				System.out.println("Inside If........");
				CERServerGroupURL[] urlList = (CERServerGroupURL[]) response.getResult();
				
				for (int i = 0; i < urlList.length; i++) {
					
					CERClusterDetailsBean clusterDetailsBean = new CERClusterDetailsBean();
					clusterDetailsBean.setInterServerGrouprp(urlList[i].getInterServerGroupRP());
					clusterDetailsBean.setPrimaryCer(urlList[i].getPrimaryCER());
					clusterDetailsBean.setSgid(urlList[i].getServerGroupID());
					clusterDetailsBean.setServerGroupName(urlList[i].getServerGroupName());
					clusterDetailsBean.setStandbyCer(urlList[i].getStandByCER());
					clusterDetailsBean.setVersion(urlList[i].getVersion());
					clusterListBean.getCERClusterlist().add(clusterDetailsBean);
				}
				
			}else{
				System.out.println("Inside else........");
			}
		} catch (Exception ex) {
						
			throw new E911AdminException("Failed to read the Active Server from DB "+ex);
		}
		return clusterListBean;
	}
}
