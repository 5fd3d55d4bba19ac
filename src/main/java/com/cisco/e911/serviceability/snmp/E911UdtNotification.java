/*
 * Holds the settings of one SNMP notification destination as private strings, each read and
 * written through its own getter and setter. It is serializable so it can pass between the server
 * side and the client side.
 */
package com.cisco.e911.serviceability.snmp;

import java.io.Serializable;

///////////////////////////////////////////////////////////////////
//Works like a struct.
//stores values to be exchanged between Server side and Client side for Notification page
////////////////////////////////////////////////


public class E911UdtNotification implements Serializable {

	private static final long serialVersionUID = 6305575725581514407L;

	/**
	 * Every field starts as "", so a getter returns "" rather than null until a setter stores
	 * something else.
	 */
	private String destinationName = "";
	private String portNumber = "";
	private String snmpVersion = "";
	private String notificationType = "";

	//V3 only parameter
	private String snmpEngineId = "";
	private String paramsTagName = "";
	//V1/V2--info------------------
	private String communityString = "";
	//V3 Only information-----------------------
	private String userName = "";
	private String securityLevel = "";
    /**
     * oldPortNumber is stored apart from portNumber; setting one leaves the other unchanged.
     */
    private String oldPortNumber = "";


	public String getDestinationName(){
		return destinationName;
	}

	public String getPortNumber(){
		return portNumber;
	}

	public String getOldPortNumber(){
		return oldPortNumber;
	}

	public String getSnmpVersion(){
		return snmpVersion;
	}

	public String getNotificationType(){
		return notificationType;
	}

	public String getSnmpEngineId(){
		return snmpEngineId;
	}

	public String getParamsTagName(){
		return paramsTagName;
	}

	public String getCommunityString(){
		return communityString;
	}

	public String getUserName(){
		return userName;
	}

	public String getSecurityLevel(){
		return securityLevel;
	}


	/**
	 * Each setter stores its argument as given, null included, with no checking.
	 */
	public void setDestinationName(String d){
		destinationName = d;
	}

	public void setPortNumber(String p){
		portNumber = p;
	}

	public void setOldPortNumber(String p){
		oldPortNumber = p;
	}

	public void setSnmpVersion(String s){
		snmpVersion = s;
	}

	public void setNotificationType(String n){
		notificationType = n;
	}

	public void setSnmpEngineId(String s){
		snmpEngineId = s;
	}

	public void setParamsTagName(String p){
		paramsTagName = p;
	}

	public void setCommunityString(String c){
		communityString = c;
	}

	public void setUserName(String u){
		userName = u;
	}

	public void setSecurityLevel(String s){
		securityLevel = s;
	}

};
