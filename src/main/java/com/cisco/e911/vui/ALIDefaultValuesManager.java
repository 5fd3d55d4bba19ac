/*
 * Caches the four ALI default system parameters (TYS, CLS, customer name, company id) in a single
 * lazily created instance. The values are loaded from CERSystemParametersManager when the instance
 * is constructed or when refreshDefaultValues() is called. The getters return the cached strings.
 * Each save method writes one parameter to the database, updates its cached copy only after the
 * write succeeds, and returns false instead of throwing when the write fails.
 */
package com.cisco.e911.vui;

import com.cisco.e911.db.CERSystemParametersManager;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

public class ALIDefaultValuesManager {
	private static E911TracerLog _tracer= E911AdminModel.getTracer();
	/**
	 * Assigned only after the constructor's load succeeds. A failed load throws out of instance()
	 * and leaves this null, so the next call tries again.
	 */
	private static ALIDefaultValuesManager _manager=null;
	private static CERSystemParametersManager sysparam_mgr = CERSystemParametersManager.instance();
	/**
	 * Stored by saveTYS when it is given null. CLS falls back to the constant below, while CPF and
	 * NAM fall back to the empty string.
	 */
	private static final String _defaultTYSValue = "3";
	private static final String _defaultCLSValue = "V";

	private String defaultTYS="";
	private String defaultCLS="";
	private String defaultNAM="";
	private String defaultCPF="";
	
	public static ALIDefaultValuesManager instance() throws E911AdminException{
		if (_manager == null){
			_manager= new ALIDefaultValuesManager();
		} 
		return _manager;
	}
	private ALIDefaultValuesManager() throws E911AdminException{
		refreshDefaultValues();
		_tracer.debug("ALIDefaultValuesManager initialized");
	}

	/**
	 * Replaces the four cached values in order. If a later read throws, the earlier fields have
	 * already been replaced.
	 */
	public void refreshDefaultValues() throws E911AdminException{
		defaultTYS = sysparam_mgr.getSystemParameter("ALI_DEFAULT_TYS");
		defaultCLS = sysparam_mgr.getSystemParameter("ALI_DEFAULT_CLS");
		defaultNAM = sysparam_mgr.getSystemParameter("ALI_DEFAULT_CUST_NAME");
		defaultCPF = sysparam_mgr.getSystemParameter("ALI_DEFAULT_COMPANY_ID");
	}	

	
	public String getDefaultCLS(){
		return defaultCLS;
	}
	
	public String getDefaultCPF(){
		return defaultCPF;
	}
	

	public String getDefaultNAM(){
		return defaultNAM;
	}
	
	public String getDefaultTYS(){
		return defaultTYS;
	}

	boolean saveCLS(String cls){
		if (cls == null){
			cls=_defaultCLSValue;
		}

		try {
			sysparam_mgr.saveSystemParam("ALI_DEFAULT_CLS",cls,true);
			// The cache changes only after the write returns. After a failed save the getter still
			// returns the previous value, and the handler compares against that value on the next
			// request.
			defaultCLS=cls;
			return true;
		} catch (E911AdminException ex) {
			_tracer.info("Failed to write system parameter ALI_DEFAULT_CLS");
			_tracer.error(ex.getMessage());
			_tracer.debug(_tracer.getStackTrace(ex));
			return false;
		}
	}
	
	boolean saveTYS(String tys){
		if (tys == null){
			tys=_defaultTYSValue;
		}

		try {
			sysparam_mgr.saveSystemParam("ALI_DEFAULT_TYS",tys,true);
			defaultTYS=tys;
			return true;
		} catch (E911AdminException ex) {
			_tracer.info("Failed to write system parameter ALI_DEFAULT_TYS");
			_tracer.error(ex.getMessage());
			_tracer.debug(_tracer.getStackTrace(ex));
			return false;
		}
	}


	boolean saveCPF(String cpf){
		if (cpf == null){
			// Null becomes the empty string here, unlike TYS and CLS, which fall back to fixed
			// values.
			cpf="";
		}

		try {
			sysparam_mgr.saveSystemParam("ALI_DEFAULT_COMPANY_ID",cpf,true);
			defaultCPF=cpf;
			return true;
		} catch (E911AdminException ex) {
			_tracer.info("Failed to write system parameter ALI_DEFAULT_COMPANY_ID");
			_tracer.error(ex.getMessage());
			_tracer.debug(_tracer.getStackTrace(ex));
			return false;
		}
	}

	boolean saveNAM(String nam){
		if (nam == null){
			nam="";
		}

		try {
			sysparam_mgr.saveSystemParam("ALI_DEFAULT_CUST_NAME",nam,true);
			defaultNAM=nam;
			return true;
		} catch (E911AdminException ex) {
			_tracer.info("Failed to write system parameter ALI_DEFAULT_CUST_NAME");
			_tracer.error(ex.getMessage());
			_tracer.debug(_tracer.getStackTrace(ex));
			return false;
		}
	}


}
