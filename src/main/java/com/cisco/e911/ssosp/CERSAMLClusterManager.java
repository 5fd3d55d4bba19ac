/*
 * Reads the standard application user's name and password and the cluster's server addresses from
 * the database, then hands them to a SAMLSSOClusterManager for SAML SSO calls across the nodes.
 * Publisher and subscriber addresses are recorded while the node list is read. SSO status and mode
 * are only held for callers through their setters and getters, and nothing here changes them.
 */
package com.cisco.e911.ssosp;

import com.cisco.cpi.sso.saml.api.cluster.SAMLSSOClusterManager;
import com.cisco.e911.db.CERDBManager;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.util.E911TracerLog;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * This class provides the facility to handle the SAML cluster related functionality 
 *
 */
public class CERSAMLClusterManager {
	
	static E911TracerLog _tracer = E911AdminModel.getTracer();
	
	private SAMLSSOClusterManager samlSsoManager = null;
	private String userName = null;
	private String password = null;
	private List<String> nodeList = null;
	/**
	 * Stays -1 until a caller sets it.
	 */
	private int ssoStatus = -1;
	private String ssoMode = "";
	private String publisherNode = null;
	private String subcriberNode = null;
	
	public CERSAMLClusterManager(){
		_tracer.debug("Inside CERSAMLClusterManager()");
		updateStduserdetailsFromDB();
		setNodeDetailsFromDB();
		// Both loaders must run first, since the list and credentials are passed at construction;
		// if either query fails, the manager gets null or partial values.
		samlSsoManager = new SAMLSSOClusterManager(nodeList, userName, password );
	}
	
	/**
	 * Returns an instance of SAMLSSOClusterManager
	 * @return SAMLSSOClusterManager
	 */
	public SAMLSSOClusterManager getSAMLSSOClusterMgrInstance(){
		_tracer.debug("Inside getSAMLSSOClusterMgrInstance()");
		return samlSsoManager;
	}
	
	public void updateStduserdetailsFromDB(){
		ResultSet rs = null;
		String sql = "select name, password from applicationuser where isstandard ='t'";
		try{
			rs = CERDBManager.getInstance().read(sql);
			// Only the first matching row is used; with no row the credentials stay null.
			if (rs.next()) {
				userName = rs.getString("name");
				password = rs.getString("password");
				}
		}catch(Exception e){
			_tracer.debug("CERSAMLClusterManager: Exception in setUserNamePwd(): "+e);
		}finally{
			try{
				if (rs != null) {
					CERDBManager.getInstance().releaseConnection(rs);
				}
			}catch(Exception e){
				_tracer.debug("CERSAMLClusterManager: Exception in setUserNamePwd() - Finally block: "+e);
			}
		}
	}
	
	public void setNodeDetailsFromDB() {
		ResultSet rs = null;
		// A fresh list is made on each call, so a repeated call reloads rather than appends.
		nodeList = new ArrayList<String>();
		String sql = "select hostaddress,servername from cerserver";
		try {
			rs = CERDBManager.getInstance().read(sql);
			if (rs.next()) {
				do {
					nodeList.add(rs.getString("hostaddress"));
					// The match is exact and case-sensitive, and every other row counts as a
					// subscriber, so with several such rows the last one read wins.
					if ("Publisher".equals(rs.getString("servername"))) {
						setPublisherNode(rs.getString("hostaddress"));
					} else {
						setSubcriberNode(rs.getString("hostaddress"));
					}
				} while (rs.next());
			}
		} catch (Exception e) {
			// Errors are only logged at debug level, leaving whatever rows were added before the
			// failure.
			_tracer.debug("CERSAMLClusterManager: Exception in setNodes(): "
					+ e);
		} finally {
			try {
				if (rs != null) {
					CERDBManager.getInstance().releaseConnection(rs);
				}
			} catch (Exception e) {
				_tracer
						.debug("CERSAMLClusterManager: Exception in setUserNamePwd() - Finally block: "
								+ e);
			}
		}
	}
	/**
	 * Returns list primary and secondary nodes
	 * @return List of cluster nodes
	 */
	public List<String> getNodeList(){
		// Returns the field itself, so changes made by a caller alter this object's list.
		return nodeList;
	}
	
	/**
	 * Returns sso status
	 * @return ssoStatus
	 */
	public int getSsoStatus() {
		return ssoStatus;
	}

	/**
	 * Sets sso status
	 * @param ssoStatus
	 */
	public void setSsoStatus(int ssoStatus) {
		this.ssoStatus = ssoStatus;
	}
	
	/**
	 * Returns sso mode status
	 * @return ssoMode
	 */
	public String getSsoMode() {
		return ssoMode;
	}

	/**
	 * Sets sso mode status
	 * @param ssoMode
	 */
	public void setSsoMode(String ssoMode) {
		this.ssoMode = ssoMode;
	}
	
	/**
	 * Returns standard user name
	 * @return standard user name
	 */
	public String getStandardUserName(){
		return userName;
	}
	
	public String getStandardUserPassword(){
		return password;
	}

	public String getPublisherNode() {
		return publisherNode;
	}

	public void setPublisherNode(String publisherNode) {
		this.publisherNode = publisherNode;
	}

	public String getSubcriberNode() {
		return subcriberNode;
	}

	public void setSubcriberNode(String subcriberNode) {
		this.subcriberNode = subcriberNode;
	}	
	
}
