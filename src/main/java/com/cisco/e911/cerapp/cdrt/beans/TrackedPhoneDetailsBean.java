/*
 * Describes one tracked phone (IP address, extension, type, device name and MAC address) as a
 * "TrackedPhoneDetails" XML element, written in propOrder order. All five values are plain
 * strings, set through the constructor or the setters with no format checks.
 */
package com.cisco.e911.cerapp.cdrt.beans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "TrackedPhoneDetails")
@XmlType(propOrder = { "ipaddress", "extension", "type", "devicename", "macaddress"})
public class TrackedPhoneDetailsBean implements Serializable{
	
	private static final long serialVersionUID = 1L;
	// Package-access fields, so same-package code can read or change them without the accessors.
	String ipaddress;
	String extension;
	String type;
	String devicename;
	String macaddress;
	
	public TrackedPhoneDetailsBean() {
		super();
	}

	public TrackedPhoneDetailsBean(String ipaddress, String extension, String type, String devicename,
			String macaddress) {
		this.ipaddress = ipaddress;
		this.extension = extension;
		this.type = type;
		this.devicename = devicename;
		this.macaddress = macaddress;
	}
	// The element names use mixed case (IPaddress, Devicename, Macaddress) and are matched exactly
	// when unmarshalling, so input XML spelled any other way does not fill these fields.
	@XmlElement(name = "IPaddress")
	public String getIpaddress() {
		return ipaddress;
	}

	public void setIpaddress(String ipaddress) {
		this.ipaddress = ipaddress;
	}

	@XmlElement(name = "Extension")
	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	@XmlElement(name = "Type")
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@XmlElement(name = "Devicename")
	public String getDevicename() {
		return devicename;
	}

	public void setDevicename(String devicename) {
		this.devicename = devicename;
	}

	@XmlElement(name = "Macaddress")
	public String getMacaddress() {
		return macaddress;
	}

	public void setMacaddress(String macaddress) {
		this.macaddress = macaddress;
	}	

}
