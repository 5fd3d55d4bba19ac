/*
 * Holds one untracked phone's IP address, extension, type, device name and MAC address as strings
 * and binds them to a NonTrackedPhoneDetails element in propOrder sequence. It also builds a
 * labelled single-line text of all five values.
 */
package com.cisco.e911.cerapp.cdrt.beans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement ( name ="NonTrackedPhoneDetails")

@XmlType(propOrder={"ipaddress","extension","type","devicename","macaddress"})
public class NonTrackedPhoneDetailsBean implements Serializable {

	private static final long serialVersionUID = 1L;

	String ipaddress;
	
	String extension;
	
	String type;
	
	String devicename;
	
	String macaddress;
	
	public NonTrackedPhoneDetailsBean( ) {
	
	}
	
	// Arguments come in the order IP, extension, type, device name, MAC, which matches propOrder.
	public NonTrackedPhoneDetailsBean( String ipaddress ,String extension , String type , String devicename , String macaddress )	{
		this.ipaddress 		= ipaddress;
		this.extension 		= extension;
		this.type 			= type;
		this.devicename		= devicename;
		this.macaddress 	= macaddress;
	}

	@XmlElement(name ="IPaddress")	
	public String getIpaddress() {
		return ipaddress;
	}

	public void setIpaddress(String ipaddress) {
		this.ipaddress = ipaddress;
	}
	
	@XmlElement(name ="Extension")	
	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}
	
	@XmlElement(name ="Type")	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	@XmlElement(name ="Devicename")	
	public String getDevicename() {
		return devicename;
	}

	public void setDevicename(String devicename) {
		this.devicename = devicename;
	}
	
	@XmlElement(name ="Macaddress")	
	public String getMacaddress() {
		return macaddress;
	}

	public void setMacaddress(String macaddress) {
		this.macaddress = macaddress;
	}

	

	public String toString(){
		
		try{
			
			StringBuffer buf = new StringBuffer();
			
			buf.append("IP Address " + this.ipaddress );
			
			buf.append("Extension " + this.extension);
			
			buf.append("Type "+ this.type);
			
			buf.append("Device Name "+ this.devicename);
			
			buf.append("Mac Address "+this.macaddress);
			
			return buf.toString();
			
		}catch( Exception ex ){
			
			// On any exception the stack trace goes to standard error, and a fixed marker string
			// is returned instead of the exception being thrown.
			ex.printStackTrace();
			return "<< ERROR in  toString() >>";
		}
	}
	
	
}
