/*
 * Works out which of five setup states the VUI account is in, and can clear the account. The
 * single lazily created instance owns its own VUIConnectionParams. computeState() reloads those
 * params and checks, in order, the certificate name, that the certificate file exists, the
 * password and URL, the truststore file, and then the account id and schema URL, stopping at the
 * first gap. Both instance() and getAccountState() recompute, so callers see current database and
 * file contents. getCurrentServerType() reports whether this host is the server listed with state
 * "P", another listed server ("B"), or not found ("N").
 */
package com.cisco.e911.vui;

import com.cisco.e911.db.E911Server;
import com.cisco.e911.db.E911ServerManager;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.e911.vui.connectivity.VUICertHandler;
import com.cisco.e911.vui.connectivity.VUIConnectionParams;

import java.io.File;
import java.util.Enumeration;

public class VUISettingsManager {
	/**
	 * These numbers are only labels. The order of checks in computeState() decides the state:
	 * NO_TRUSTSTORE (5) is tested after CERT_ONLY and before VALIDATED.
	 */
	public static final int _VUI_SETTINGS_EMPTY=1;
	public static final int _VUI_SETTINGS_CERT_ONLY=2;
	public static final int _VUI_CERT_VALIDATED=3;
	public static final int _VUI_SETTINGS_READY=4;
	public static final int _VUI_NO_TRUSTSTORE=5;

	private static VUISettingsManager _mgrInstance=null;
	private static E911TracerLog _tracer=E911AdminModel.getTracer();

	/**
	 * Keeps its previous value when computeState() returns early because the params are null, or
	 * matches no branch.
	 */
	private int accountState=_VUI_SETTINGS_EMPTY;

	private VUIConnectionParams vuiConnParams = null;


	public static VUISettingsManager instance() throws E911AdminException{
		if (_mgrInstance==null){
			_mgrInstance=new VUISettingsManager();
		}
		if (_tracer.isDebugEnabled()){
			_tracer.debug("Returning an instance of VUISettingsManager");
		}
		// Recomputed on every call, so each caller gets a state that matches the current database
		// and files.
		_mgrInstance.computeState();
		return _mgrInstance;
	}

	private VUISettingsManager() throws E911AdminException{
		if (vuiConnParams==null){
			vuiConnParams=new VUIConnectionParams();
		} else {
			vuiConnParams.refreshParams();
		}
		computeState();
	}

	public int getAccountState(){
		try {
			// Errors are logged and swallowed, so the last computed state is returned.
			computeState();
		} catch (E911AdminException ex) {
			_tracer.error(ex.getMessage());
			if (_tracer.isDebugEnabled()){
				_tracer.debug(_tracer.getStackTrace(ex));
			}
		}
		return this.accountState;
	}

	private void computeState() throws E911AdminException{
		_tracer.debug("Inside VUISettingsManager.computeState()");
		if (vuiConnParams==null){
			return;
		}
		// Reloaded first so the state reflects the database rather than earlier in-memory edits.
		vuiConnParams.refreshParams();
		File truststorefile = new File("/usr/local/CER/etc/vui-trusted-keystore");
		if (isEmpty(vuiConnParams.getCertFile())){
			accountState=_VUI_SETTINGS_EMPTY;
			_tracer.info("VUI Account not configured, state = "+accountState);
			return;
		} 

		// A certificate name stored in the database whose file is no longer in the certs directory
		// also counts as EMPTY.
		if (!(new File("/usr/local/CER/certs/"+vuiConnParams.getCertFile())).exists()){
			accountState=_VUI_SETTINGS_EMPTY;
			_tracer.info("VUI Account not configured since certificate file does not exist, state = "+accountState);
			return;			
		} 

		// now if certfile is not empty but either password or url is empty,
		// return _VUI_SETTINGS_CERT_ONLY
		if (!(isEmpty(vuiConnParams.getCertFile())) &&
				(isEmpty(vuiConnParams.getPassword()) ||
						isEmpty(vuiConnParams.getURL()))){
			accountState=_VUI_SETTINGS_CERT_ONLY;
			_tracer.info("VUI certificate uploaded but not validated, state = "+accountState);
			return;
		} 

		// now if certfile not null, password not null, url not null but no truststore file exists
		// return _VUI_NO_TRUSTSTORE
		if (!(isEmpty(vuiConnParams.getCertFile())) &&
				!(isEmpty(vuiConnParams.getPassword())) &&
				!(isEmpty(vuiConnParams.getURL())) &&
				!truststorefile.exists()){
			// For example, a certificate, password and URL are set but the fixed truststore file
			// is absent: the result is NO_TRUSTSTORE. With that file present, the next check
			// applies.
			accountState=_VUI_NO_TRUSTSTORE;
			_tracer.info("Certificate & credentials exist but truststore file missing, state = "+accountState);
			return;
		} 

		// now if certfile not null, password not null, url not null
		// but either accountid or schemaurl is null, return state =_VUI_CERT_VALIDATED

		if (!(isEmpty(vuiConnParams.getCertFile())) &&
				!(isEmpty(vuiConnParams.getPassword())) &&
				!(isEmpty(vuiConnParams.getURL())) &&
				truststorefile.exists() &&
				(isEmpty(vuiConnParams.getAccountID()) ||
						isEmpty(vuiConnParams.getSchemaURL()))){
			// For example, certificate, password, URL and truststore are all present but the
			// schema URL is "": the result is VALIDATED. Only when both the account id and the
			// schema URL are set is it READY.
			accountState=_VUI_CERT_VALIDATED;
			_tracer.info("VUI Certificate validated, state = "+accountState);
			return ;
		}

		// now if certfile, password, url, accountid and schemaurl are all set,
		// return state =_VUI_SETTINGS_READY

		if (!(isEmpty(vuiConnParams.getCertFile()))&&
				!(isEmpty(vuiConnParams.getPassword()))&&
				!(isEmpty(vuiConnParams.getURL()))&&
				truststorefile.exists()&&
				!(isEmpty(vuiConnParams.getAccountID()))&&
				!(isEmpty(vuiConnParams.getSchemaURL()))){
			accountState=_VUI_SETTINGS_READY;
			_tracer.info("VUI Settings fully configured & ready to use");
			return ;
		}

		_tracer.info("Could not determine state, ( state is currently "+accountState+")");

	}

	private boolean isEmpty(String s){
		// Only null and "" count as empty; a whitespace-only value counts as set.
		return (s==null || s.equals(""));
	}

	/**
	 * Deletes the certificate, clears the params & updates DB
	 * @return true if the DB was updated
	 */
	public boolean deleteAccount(){
		// deleteCert is called before the database write. If the write then fails, the stored
		// certificate name remains, and a later computeState() reports EMPTY whenever the file no
		// longer exists.
		if (!isEmpty(vuiConnParams.getCertFile())){
			VUICertHandler.instance().deleteCert(vuiConnParams.getCertFile());				
		}
		vuiConnParams.setAccountID("");
		vuiConnParams.setCertFile("");
		vuiConnParams.setPassword("");
		vuiConnParams.setSchemaURL("");
		vuiConnParams.setURL("");
		try {
			vuiConnParams.saveAllParamsToDB();
		} catch (E911AdminException ex) {
			_tracer.error(ex.getMessage());
			if (_tracer.isDebugEnabled()){
				_tracer.debug(_tracer.getStackTrace(ex));
			}
			return false;
		}
		// Set directly here, although the next getAccountState() recomputes it from the database
		// anyway.
		accountState=this._VUI_SETTINGS_EMPTY;
		return true;
	}

	public boolean isVUIAccountReady(){
		return (getAccountState()==_VUI_SETTINGS_READY);
	}

	public String getCurrentServerType() {
		_tracer.debug("Inside VUISettingsManager.getCurrentServerType()");
		String currentServer = "N";

		// Checks every listed server, and a later match overwrites an earlier one. A server whose
		// lookup throws is logged and skipped.
		Enumeration servers = E911ServerManager.instance().serverElements();
		String name = "";
		String host = "";
		String status = "";
		while (servers.hasMoreElements()) {
			name = (String)servers.nextElement();
			E911Server server;
			try {
				server = E911ServerManager.instance().getE911Server(name, false);
				host = server.getServerHostName();
				status = server.getServerState();
				// A server on this host gives "P" when its state, trimmed and in any case, is "P",
				// and "B" otherwise.
				if (status.trim().equalsIgnoreCase("P")) {
					if (E911AdminModel.isThisServer(host))
						currentServer = "P";
				} else if (E911AdminModel.isThisServer(host))
					currentServer = "B";
				} catch (E911AdminException ex) {
					_tracer.error("Error in fetching server details :"+ex.getMessage());
				}
		}

		_tracer.debug("VUISettingsManager.getCurrentServerType() returning "+currentServer);
		return currentServer;
	}


}
