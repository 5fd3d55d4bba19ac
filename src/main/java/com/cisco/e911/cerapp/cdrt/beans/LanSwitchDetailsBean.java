/*
 * Holds one LAN switch's settings as five strings and binds them to a LanSwitchDetail element,
 * writing the children in propOrder sequence from IPORHostName through UseSnmpV3. The flag-like
 * values (AllowCAM, PortDescAsLocation and UseSnmpV3) are plain strings, so any text is stored and
 * written unchanged.
 */
package com.cisco.e911.cerapp.cdrt.beans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name="LanSwitchDetail")
@XmlType(propOrder={"ip_address","notes","allowcam","port_des","use_snmpv3"})
public class LanSwitchDetailsBean implements Serializable {

	private static final long serialVersionUID = 1L;
	
	String  ip_address;
	String	notes;
	String	allowcam;
	String	port_des;
	String	use_snmpv3;
	
	public LanSwitchDetailsBean() {
	
	}
	
	// Argument order matches propOrder; all five are strings, so a call with arguments in the
	// wrong order still compiles.
	public LanSwitchDetailsBean( String ip_address ,String notes , String allowcam, String port_des , String use_snmpv3 )
	{
		this.ip_address 	= ip_address;
		this.notes			= notes;
		this.allowcam		= allowcam;
		this.port_des		= port_des;
		this.use_snmpv3		= use_snmpv3;
	}

	// The field is named for an address, but the element is IPORHostName, so it holds a host name
	// just as readily.
	@XmlElement(name="IPORHostName")	
	public String getIp_address() {
		return ip_address;
	}

	public void setIp_address(String ip_address) {
		this.ip_address = ip_address;
	}
	
	@XmlElement(name="Notes")	
	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}
	
	@XmlElement(name="AllowCAM")
	public String getAllowcam() {
		return allowcam;
	}

	public void setAllowcam(String allowcam) {
		this.allowcam = allowcam;
	}
	
	@XmlElement(name="PortDescAsLocation")
	public String getPort_des() {
		return port_des;
	}

	public void setPort_des(String port_des) {
		this.port_des = port_des;
	}
	
	@XmlElement(name="UseSnmpV3")
	public String getUse_snmpv3() {
		return use_snmpv3;
	}

	public void setUse_snmpv3(String use_snmpv3) {
		this.use_snmpv3 = use_snmpv3;
	}	
}
