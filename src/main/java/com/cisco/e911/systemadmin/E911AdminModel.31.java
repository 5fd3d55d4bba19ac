package com.cisco.e911.systemadmin;

import com.cisco.e911.auditclient.AuditLogAgentClient;
import com.cisco.e911.db.E911ServerGroupParameters;
import com.cisco.e911.server.systemUpdate.SystemUpdateManager;
import com.cisco.e911.server.systemUpdate.events.E911Event;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.e911.util.PasswordUtils;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

/**
 * Static helpers for the SNMPv3 settings pages. They read "selectedsnmp", "snmpv3data" and
 * "snmpdata" from the session and report the outcome through the "opstatus" attribute instead of
 * throwing.
 */
public class E911AdminModel {

	private static E911TracerLog _tracer;
	private static Object _serverGroupParamsLock;
	
	public static void loadSelectedSnmpv3Users(HttpSession session) {
		_tracer.debug("Inside E911AdminModel.loadSelectedSnmpv3Users ");
		// Reset to "N" first so a failed load does not leave a "Y" from an earlier selection.
		session.setAttribute("selstatus", "N");
		try {
			String   selected = (String) session.getAttribute("selectedsnmp");
			String []     sn = null; 
			try {
				// All reads and writes of the shared server group parameters go through
				// _serverGroupParamsLock. The read and the later write are separate locked
				// sections.
				synchronized (_serverGroupParamsLock) {
					sn = E911ServerGroupParameters.instance().getSNMPUserList();
				}
			} catch (E911AdminException e) {
				_tracer.error(e.getMessage());
			}
			int seq = -1;
			if (sn != null) {
				seq = findSnmpV3Details(sn, selected);
			}
			// seq stays -1 when the list could not be read. A negative index from
			// findSnmpV3Details is treated as no match.
			if (sn == null || seq > sn.length || seq < 0) {
				_tracer.error("Specified number of snmpv3 record could not be found.");
				session.setAttribute("opstatus", "InvalidSelection");
				return;
			}
			session.setAttribute("snmpdata",getSnmpV3Details(sn[seq]));
			// Both attributes refer to the same object.
			session.setAttribute("snmpdatav3", session.getAttribute("snmpdata")); 
			session.setAttribute("selstatus", "Y");
			session.setAttribute("opstatus", " ");	
			_tracer.info("Selected snmpv3 setting loaded.");
		} catch(Exception e) {
			_tracer.error("Could not read selected Snmpv3 Setting :" + e.getMessage());
			session.setAttribute("opstatus", "InvalidSelection");
		}
	}
	
	public static void deleteSnmpV3Setting(HttpSession session) {
		_tracer.debug("Inside E911AdminModel.deleteSnmpV3Setting()");
		String selected = null;
		String snmpV3SettingDeleteAudit = "";
		String snmpV3SettingDeleteAuditFail = "";
		try {
			selected = (String) session.getAttribute("selectedsnmp");
			String [] snmpUsers = null;
			try {
				synchronized (_serverGroupParamsLock) {
					snmpUsers = E911ServerGroupParameters.instance().getSNMPUserList();
				}
			} catch (E911AdminException e) {
				_tracer.error(e.getMessage());
			}
			int seq = -1;
			if (snmpUsers != null) {
				seq = findSnmpV3Details(snmpUsers, selected);
			}
			if (snmpUsers == null || seq > snmpUsers.length || seq < 0) {
				_tracer.error("Specified SNMP User record could not be found.");
				session.setAttribute("opstatus", "InvalidSelection");
				return;
			}
			// The array is copied into a Vector to remove one element. It is then copied back into
			// a new array of the reduced size.
			Vector v = new Vector();
			if (snmpUsers != null) {
				for (int i = 0; i < snmpUsers.length; i++) {
					v.addElement(snmpUsers[i]);
				}
			}
			v.removeElementAt(seq);
			snmpUsers = new String[v.size()];
			v.copyInto(snmpUsers);
			try {
				// setSNMPUserList and write run under one lock, so no other locked access falls
				// between setting and persisting the list.
				synchronized (_serverGroupParamsLock) {
					E911ServerGroupParameters.instance().setSNMPUserList(snmpUsers);
					E911ServerGroupParameters.instance().write();
				}
				_tracer.info("SNMPUser Setting deleted.");
			} catch (E911AdminException e) {
				_tracer.error("Could not delete the SNMPUser settings :" + e.getMessage());
				session.setAttribute("opstatus", "DeleteFailed");
				snmpV3SettingDeleteAuditFail = "Failed to delete SnmpUser Setting record";
				AuditLogAgentClient.setAuditMessage("CER Administration","SNMPv3 Settings",snmpV3SettingDeleteAuditFail,"SNMPv3Update",3,"Failure");
				return;
			}
			// The event is sent only after the write succeeded. A send failure is logged only and
			// the delete is still reported as DeleteSuccess.
			try {
				String [] _destId   = new String[1];
				_destId[0] =  "e911.server.ldap";
				String _sourceId = ("e911.servlet");
				E911Event evt= new E911Event("", _sourceId, "", _destId, "", new Hashtable(1), "Delete", "ServerGroupSNMP");
				_tracer.info("Event data send to runtime is "+evt);
				_tracer.debug("About to update runtime (Delete - SNMPUser)");
				SystemUpdateManager.getInstance().sendEvent(evt);
			} catch(Exception ex) {
				_tracer.error("Failed to send Event " + ex);
			}
			session.setAttribute("opstatus", "DeleteSuccess");
			snmpV3SettingDeleteAudit = "Deleted SNMPv3 User '"+selected+"'";
			AuditLogAgentClient.setAuditMessage("CER Administration","SNMPv3 Settings",snmpV3SettingDeleteAudit,"SNMPv3Update",6,"Success");
		} catch(Exception e) {
			_tracer.error("Could not delete SnmpUser Setting record :" + e.getMessage());
			session.setAttribute("opstatus", "DeleteFailed");
			// opstatus was just set to DeleteFailed, so the reason in the message always reads
			// DeleteFailed.
			snmpV3SettingDeleteAuditFail = "Failed to delete SnmpUser Setting record."+"'Reason for failure : '"+(String)session.getAttribute("opstatus")+"'";
			AuditLogAgentClient.setAuditMessage("CER Administration","SNMPv3 Settings",snmpV3SettingDeleteAuditFail,"SNMPv3Update",3,"Failure");
		}
	}
	
	public static void addSnmpV3Setting(HttpSession session) {
		_tracer.debug("Inside E911AdminModel.addSnmpV3Setting()");
		String snmpV3SettingInsertAudit = "";
		String snmpV3SettingInsertAuditFail = "";
		try {
			E911SnmpV3Params data = (E911SnmpV3Params) session.getAttribute("snmpv3data");
			// The stored entry holds the user name and passphrases in encrypted form. The audit
			// texts below use the values from data.
			String user = com.cisco.e911.util.PasswordUtils.encryptPasswordUsingCCMEncryption(data.user);
			String authPassphrase = null;
			String privPassphrase = null;
			// The privacy passphrase is only encrypted when authentication is also required.
			// Otherwise both passphrases stay null in the formatted entry.
			if(data.authRequired){
				authPassphrase = com.cisco.e911.util.PasswordUtils.encryptPasswordUsingCCMEncryption(data.authPassphrase);
				if(data.privRequired){
					privPassphrase = com.cisco.e911.util.PasswordUtils.encryptPasswordUsingCCMEncryption(data.privPassphrase);       				
				}
			}
			String snmp = formatSnmpV3(data.target, user,data.authRequired,data.privRequired,data.authProtocol,data.privProtocol,authPassphrase,privPassphrase,data.timeout,data.retries);
			String[] snmpUsersInDB = null;
			try {
				synchronized (_serverGroupParamsLock) {
					snmpUsersInDB = E911ServerGroupParameters.instance().getSNMPUserList();
				}
			} catch (E911AdminException e) {
				_tracer.error(e.getMessage());
			}
			Vector snmpUsers = new Vector();
			if (snmpUsersInDB != null) {
				for (int i = 0; i < snmpUsersInDB.length; i++) {
					snmpUsers.addElement(snmpUsersInDB[i]);
				}
			}
			// A duplicate is found only when the whole formatted entry matches exactly, encrypted
			// fields included.
			if (snmpUsers.indexOf(snmp) != -1) {
				_tracer.error("Snmpv3 Setting value already Exists.Cannot add the SNMPv3 setting.");
				session.setAttribute("opstatus", "AddFailed");
				snmpV3SettingInsertAuditFail = "Snmpv3 Setting value :'"+data.target+"' already Exists.Cannot add the SNMPv3 setting";
				AuditLogAgentClient.setAuditMessage("CER Administration","SNMPv3 Settings",snmpV3SettingInsertAuditFail,"SNMPv3Update",3,"Failure");
				return;
			}
			// The new entry is appended at the end, after the existing ones.
			snmpUsers.addElement(snmp);
			snmpUsersInDB = new String[snmpUsers.size()];
			snmpUsers.copyInto(snmpUsersInDB);
			try {
				synchronized (_serverGroupParamsLock) {
					E911ServerGroupParameters.instance().setSNMPUserList(snmpUsersInDB);
					E911ServerGroupParameters.instance().write();
				}
				_tracer.info("SnmpUser setting inserted.");
			} catch (E911AdminException e) {
				_tracer.error("Could not save SNMPUser settings :" + e.getMessage());
				session.setAttribute("opstatus", "AddFailed");
				snmpV3SettingInsertAuditFail = "Failed to add Snmpv3 User Setting :'"+data.target+"'"+"Reason for failure : '"+(String)session.getAttribute("opstatus")+"'";
				AuditLogAgentClient.setAuditMessage("CER Administration","SNMPv3 Settings",snmpV3SettingInsertAuditFail,"SNMPv3Update",3,"Failure");
				return;
			}
			// Runs only when the write above succeeded. A failure to notify the runtime does not
			// change the AddSuccess result.
			try {
				String [] _destId   = new String[1];
				_destId[0] = "e911.server.ldap";
				String _sourceId = ("e911.servlet");
				E911Event evt= new E911Event("", _sourceId, "", _destId, "", new Hashtable(1), "Add", "ServerGroupSNMP");
				_tracer.info("Event data send to runtime is "+evt);
				_tracer.debug("About to update runtime (Insert - SNMP)");
				SystemUpdateManager.getInstance().sendEvent(evt);	
			} catch(Exception ex) {
				_tracer.error("Failed to send Event " + ex);
			}
			session.setAttribute("opstatus", "AddSuccess");
			if("AddSuccess".equals((String)session.getAttribute("opstatus"))) {
				if(data.authRequired && !data.privRequired) {
					snmpV3SettingInsertAudit = "Inserted SNMPv3 User with IP Address/Host Name :'"+data.target+"' ,Username is '"+data.user+"' ,Timeout value is '"+data.timeout+"' ,Maximum Retry Attempts is '"+data.retries+"' and enabled 'Authentication Required' checkbox with protocol '"+data.authProtocol+"'";
				} else if(data.authRequired && data.privRequired) {
					snmpV3SettingInsertAudit = "Inserted SNMPv3 User with IP Address/Host Name :'"+data.target+"' ,Username is '"+data.user+"' ,Timeout value is '"+data.timeout+"' ,Maximum Retry Attempts is '"+data.retries+"' ,enabled 'Authentication Required' checkbox with protocol '"+data.authProtocol+"' and enabled 'Privacy Required' checkbox with protocol '"+data.privProtocol+"'";
				} else {
					snmpV3SettingInsertAudit = "Inserted SNMPv3 User with IP Address/Host Name :'"+data.target+"' ,Username is '"+data.user+"' ,Timeout value is '"+data.timeout+"' and Maximum Retry Attempts is '"+data.retries+"'";
				}
				AuditLogAgentClient.setAuditMessage("CER Administration","SNMPv3 Settings",snmpV3SettingInsertAudit,"SNMPv3Update",6,"Success");
			}
		} catch(Exception e) {
			_tracer.error("Could not add record to Snmpv3 User Setting :" + e.getMessage());
			session.setAttribute("opstatus", "AddFailed");
			snmpV3SettingInsertAuditFail = "Failed to add Snmpv3 User Setting ."+"'Reason for failure : '"+(String)session.getAttribute("opstatus")+"'";
			AuditLogAgentClient.setAuditMessage("CER Administration","SNMPv3 Settings",snmpV3SettingInsertAuditFail,"SNMPv3Update",3,"Failure");
		}
	}
	
	public static void updateSnmpV3Setting(HttpSession session) {
		_tracer.debug("Inside E911AdminModel.updateSnmpSetting()");
		String snmpV3SettingUpdateAudit = "";
		String snmpV3SettingUpdateAuditFail = "";
		try { 
			String selected = (String) session.getAttribute("selectedsnmp");
			String[] snmpUsersInDB = null;
			try {
				synchronized (_serverGroupParamsLock) {
					snmpUsersInDB = E911ServerGroupParameters.instance().getSNMPUserList();
				}
			} catch (E911AdminException e) {
				_tracer.error(e.getMessage());
			}
			int seq = -1;
			if (snmpUsersInDB != null) {
				seq = findSnmpV3Details(snmpUsersInDB, selected);
			}
			if (snmpUsersInDB == null || seq > snmpUsersInDB.length || seq < 0) {
				_tracer.error("Specified number of snmpV3 record could not be found.");
				session.setAttribute("opstatus", "InvalidSelection");
				return;
			}
			// Decryption state matters here: unchanged passphrases in data are taken as already
			// encrypted and stored as they are.
			E911SnmpV3Params data = (E911SnmpV3Params)session.getAttribute("snmpv3data");
			String user = com.cisco.e911.util.PasswordUtils.encryptPasswordUsingCCMEncryption(data.user);
			String authPassphrase = null;
			String privPassphrase = null;
			// passphrases are only encrypted again when the user changed them
			if(data.authRequired){ 
				String authChanged = (String)session.getAttribute("authchanged");
				if("true".equalsIgnoreCase(authChanged)){
					authPassphrase = com.cisco.e911.util.PasswordUtils.encryptPasswordUsingCCMEncryption(data.authPassphrase);
				}else{
					authPassphrase = data.authPassphrase;				
				}
				if(data.privRequired){
					String privChanged = (String)session.getAttribute("privchanged");
					if("true".equalsIgnoreCase(privChanged)){
						privPassphrase = com.cisco.e911.util.PasswordUtils.encryptPasswordUsingCCMEncryption(data.privPassphrase);
					}else{
						privPassphrase = data.privPassphrase;				
					}
				}
			}
			String snmp = formatSnmpV3(data.target, user,data.authRequired,data.privRequired,data.authProtocol,data.privProtocol,authPassphrase,privPassphrase, data.timeout, data.retries);
			Vector v = new Vector();
			if (snmpUsersInDB != null) {
				for (int i = 0; i < snmpUsersInDB.length; i++) {
					v.addElement(snmpUsersInDB[i]);
				}
			}
			// The record being edited is still in v at this point. A new entry equal to its stored
			// form is rejected like any other duplicate.
			if (v.indexOf(snmp) != -1) {
				_tracer.error("SnmpV3 Setting value already Exists.Cannot update the SNMPV3 user setting.");
				session.setAttribute("opstatus", "UpdateFailed");
				snmpV3SettingUpdateAuditFail = "Failed to update SNMPv3 User :'"+data.target+"'.'Reason for failure : '"+(String)session.getAttribute("opstatus")+"'";
				AuditLogAgentClient.setAuditMessage("CER Administration","SNMPv3 Settings",snmpV3SettingUpdateAuditFail,"SNMPv3Update",3,"Failure");
				return;
			}
			// The entry is replaced in place at seq, so the list keeps its order and length.
			v.setElementAt(snmp, seq);
			snmpUsersInDB = new String[v.size()];
			v.copyInto(snmpUsersInDB);
			try {
				synchronized (_serverGroupParamsLock) {
					E911ServerGroupParameters.instance().setSNMPUserList(snmpUsersInDB);
					E911ServerGroupParameters.instance().write();
				}
				_tracer.info("SnmpV3 setting updated.");
			} catch (E911AdminException e) {
				_tracer.error("Could not update SNMPV3 settings :" + e.getMessage());
				session.setAttribute("opstatus", "UpdateFailed");
				snmpV3SettingUpdateAuditFail = "Failed to update SNMPv3 User :'"+data.target+"'."+"Reason for failure : '"+(String)session.getAttribute("opstatus")+"'";
				AuditLogAgentClient.setAuditMessage("CER Administration","SNMPv3 Settings",snmpV3SettingUpdateAuditFail,"SNMPv3Update",3,"Failure");
				return;
			}
			try {
				String [] _destId   = new String[1];
				_destId[0] =  "e911.server.ldap";
				String _sourceId = ("e911.servlet");
				E911Event evt= new E911Event("", _sourceId, "", _destId, "", new Hashtable(1), "Modify", "ServerGroupSNMP");
				_tracer.info("Event data send to runtime is "+evt);
				_tracer.debug("About to update runtime (Update - SNMPV3)");
				SystemUpdateManager.getInstance().sendEvent(evt);
			} catch(Exception ex) {
				_tracer.error("Failed to send event " + ex);
			}
			session.setAttribute("opstatus", "UpdateSuccess");
			// "snmpdata" holds the values as they were loaded by loadSelectedSnmpv3Users and is
			// needed to build the change list. If it is absent, the exception is caught below and
			// opstatus becomes UpdateFailed, even though the new list was already written.
			E911SnmpV3Params snmpV3ParamsPrev = (E911SnmpV3Params)session.getAttribute("snmpdata");
			if(!snmpV3ParamsPrev.user.equals(data.user))
			snmpV3SettingUpdateAudit+="Updated username from '"+snmpV3ParamsPrev.user+"' to '"+data.user+"' ,";
			// Enable and disable changes are reported separately from passphrase and protocol
			// changes. The branches below apply only when auth stays on.
			if(!snmpV3ParamsPrev.authRequired && data.authRequired){
				snmpV3SettingUpdateAudit+="Enabled 'Authentication Required' checkbox with protocol '"+data.authProtocol+"' ,";
			}else if(snmpV3ParamsPrev.authRequired && !data.authRequired){
				snmpV3SettingUpdateAudit+= "Disabled 'Authentication Required' checkbox ,";
			}
			// Auth branches: same protocol with a new passphrase gives the first branch, both
			// changed gives the second, and only the protocol changed gives the third.
			if(snmpV3ParamsPrev.authRequired && data.authRequired && snmpV3ParamsPrev.authProtocol.equals(data.authProtocol)){
				if(!snmpV3ParamsPrev.authPassphrase.equals(data.authPassphrase)){
					snmpV3SettingUpdateAudit+= "Updated Authentication password ,";
				}
			}else if(snmpV3ParamsPrev.authRequired && data.authRequired && !snmpV3ParamsPrev.authPassphrase.equals(data.authPassphrase)){
				if(!snmpV3ParamsPrev.authProtocol.equals(data.authProtocol)){
					snmpV3SettingUpdateAudit+= "Updated Authentication password and protocol from '"+snmpV3ParamsPrev.authProtocol+"' to '"+data.authProtocol+"' ,";
				}
			}else if(snmpV3ParamsPrev.authRequired && data.authRequired && snmpV3ParamsPrev.authPassphrase.equals(data.authPassphrase) && !snmpV3ParamsPrev.authProtocol.equals(data.authProtocol)){
				snmpV3SettingUpdateAudit+= "Updated Authentication protocol from '"+snmpV3ParamsPrev.authProtocol+"' to '"+data.authProtocol+"' ,";
			}
			// Same scheme as for authentication, applied to the privacy settings.
			if(!snmpV3ParamsPrev.privRequired && data.privRequired){
				snmpV3SettingUpdateAudit+= "Enabled 'Privacy Required' checkbox with protocol '"+data.privProtocol+"' ,";
			}else if(snmpV3ParamsPrev.privRequired && !data.privRequired){
				snmpV3SettingUpdateAudit+= "Disabled 'Privacy Required' checkbox ,";
			}
			if(snmpV3ParamsPrev.privRequired && data.privRequired && snmpV3ParamsPrev.privProtocol.equals(data.privProtocol)){
				if(!snmpV3ParamsPrev.privPassphrase.equals(data.privPassphrase)){
					snmpV3SettingUpdateAudit+= "Updated Privacy password ,";
				}
			}else if(snmpV3ParamsPrev.privRequired && data.privRequired && !snmpV3ParamsPrev.privPassphrase.equals(data.privPassphrase)){
				if(!snmpV3ParamsPrev.privProtocol.equals(data.privProtocol)){
					snmpV3SettingUpdateAudit+= "Updated Privacy password and protocol from '"+snmpV3ParamsPrev.privProtocol+"' to '"+data.privProtocol+"' ,";
				}
			}else if(snmpV3ParamsPrev.privRequired && data.privRequired && snmpV3ParamsPrev.privPassphrase.equals(data.privPassphrase) && !snmpV3ParamsPrev.privProtocol.equals(data.privProtocol)){
				snmpV3SettingUpdateAudit+= "Updated privacy protocol from '"+snmpV3ParamsPrev.privProtocol+"' to '"+data.privProtocol+"' ,";
			}
			if(!snmpV3ParamsPrev.timeout.equals(data.timeout)){
				snmpV3SettingUpdateAudit+= "Updated timeout value from '"+snmpV3ParamsPrev.timeout+"' to '"+data.timeout+"' ,";
			}
			if(!snmpV3ParamsPrev.retries.equals(data.retries)){
				snmpV3SettingUpdateAudit+= "Updated Maximum Retry Attempts from '"+snmpV3ParamsPrev.retries+"' to '"+data.retries+"' ,";
			}
            if(!snmpV3SettingUpdateAudit.isEmpty()){
            	// Drops the trailing comma of the last item. For example "Updated timeout value
            	// from '5' to '10' ," becomes "Updated timeout value from '5' to '10' " before the
            	// target is appended. No audit is written when nothing differed.
            	snmpV3SettingUpdateAudit = snmpV3SettingUpdateAudit.substring(0,snmpV3SettingUpdateAudit.length()-1);
            	snmpV3SettingUpdateAudit+= "for IP Address/Host Name '"+data.target+"'";
            	AuditLogAgentClient.setAuditMessage("CER Administration","SNMPv3 Settings",snmpV3SettingUpdateAudit,"SNMPv3Update",6,"Success");
            	snmpV3SettingUpdateAudit = "";
            }
		} catch(Exception e) {
			_tracer.error("Could not update SnmpV3 Setting :" + e.getMessage());
			session.setAttribute("opstatus", "UpdateFailed");
			snmpV3SettingUpdateAuditFail = "Failed to update SNMPv3 User."+"'Reason for failure : '"+(String)session.getAttribute("opstatus")+"'";
			AuditLogAgentClient.setAuditMessage("CER Administration","SNMPv3 Settings",snmpV3SettingUpdateAuditFail,"SNMPv3Update",3,"Failure");
            
		}
	}
}
