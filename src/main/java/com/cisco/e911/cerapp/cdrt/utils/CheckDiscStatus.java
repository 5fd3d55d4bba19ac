package com.cisco.e911.cerapp.cdrt.utils;

import com.cisco.e911.aggregator.Aggregator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class contains methods to check the discovery status.
 * 
 *
 */
public class CheckDiscStatus {
	private static Log log = LogFactory.getLog(CheckDiscStatus.class);
	/**
	 * The methods share this field, so it keeps the last value any of them stored. "complete" is
	 * never stored in it.
	 */
	String result = "";
	
	/**
	 * This method checks whether the discovery is complete/ yet to be done /Tables are modified.
	 * @return the string result.
	 */
	public String isDiscComplete(){
		log.info("Inside isDiscComplete-");
		String status = getDiscStatus();		
		// Only "complete" leads on to the in-progress check. Otherwise the value that
		// getDiscStatus stored is returned.
		if(status.equals("complete"))
			result = getDiscInProgStatus();	
		return result;
	}
	
	/**
	 * This method queries the discovery status.
	 * @return the string
	 */
	public String getDiscStatus(){
		log.info("Inside getDiscStatus");
		 
		// This check runs before the modified-tables check, so "discoveryNotDone" wins when both
		// conditions hold.
		if(!Aggregator.instance().isInitialDiscoveryComplete()) {
			result = "discoveryNotDone";
			return result;
		}
		else if(Aggregator.instance().isModified()) {
			result = "tablesModifed";
			return result;
		}
		else 
			return "complete";	
	}
	
	/**
	 * This method queries discovery status whether any discovery is in progress or not.
	 * @return the string status
	 */
	public String getDiscInProgStatus(){
		log.info("Inside getDiscInProgStatus");
		Aggregator aggr = Aggregator.getInstance();
		if(aggr.isAnyDiscoveryInProgress()) {
			result = "discInProgress";
			return "discInProgress";
		}
		else{
			result = "discComplete";
			return "discComplete";
		}
	}
}
