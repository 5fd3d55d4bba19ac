/*
 * Describes a move of one switch port, named by switch IP, module ID and port ID, to a new zone.
 * Equality and hashing cover only the port, so two updates for the same port that differ only in
 * new zone compare equal.
 */
package com.cisco.e911.db;

import java.io.Serializable;
import java.util.Objects;

/**
 * E911ZonePortUpdate
 * Describes the move of a switch port to a new zone
 */

public class E911ZonePortUpdate implements Serializable{

	private static final long serialVersionUID = 2055213011486930753L;
	private String m_switchIP;
	private String m_mid;
	private String m_pid;
	private String m_newzone;

	public E911ZonePortUpdate(String ip, 
	                                  String mid,
	                                  String pid,
	                                  String newzone) {
		m_switchIP = ip;
		m_mid = mid;
		m_pid = pid;
		m_newzone = newzone;			
	}
    
    public String getNewZone(){
        return m_newzone;
    }
	
	public String getSwitchIP() {
		return m_switchIP;
	}
	
	public String getModuleID() {
		return m_mid;
	}
	
	public String getPortID() {
		return m_pid;
	}
	
	/**
	 * Compares switch IP, module ID and port ID with equals(), and prints both objects and the
	 * result to standard output on every call.
	 */
	public boolean equals(Object obj) {
		System.out.println("In equals");
		if (obj instanceof E911ZonePortUpdate){
			E911ZonePortUpdate test = (E911ZonePortUpdate)obj;
			boolean check = (test.m_switchIP.equals(m_switchIP)
								&& 
							test.m_mid.equals(m_mid)
							&&
							test.m_pid.equals(m_pid));
			System.out.println("This Object :   "+ this + "   test:   "+ test + "  =    "+ check);
			return check;
		} else return false; 
	}

	// Consistent with equals, which ignores the new zone
	public int hashCode() {
		return Objects.hash(m_switchIP, m_mid, m_pid);
	}
	
	public String toString() {
		return "E911ZonePortUpdate("+
		m_switchIP + ", " + 
		m_mid +", " + 
		m_pid + ", " + 
		m_newzone + " )";
	}
}
