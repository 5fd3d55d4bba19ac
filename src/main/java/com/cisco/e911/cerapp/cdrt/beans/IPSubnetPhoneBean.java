/*
 * Describes one phone in a subnet as four strings (MAC, IP, extension and type) and binds them to
 * a subnetPhonedetails element whose children follow the propOrder sequence. It can be created
 * empty and filled through setters, as JAXB does when reading, or built in one call with the
 * four-argument constructor.
 */
package com.cisco.e911.cerapp.cdrt.beans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name="subnetPhonedetails")
@XmlType(propOrder={"phone_mac","phone_ip","phone_extn","phone_type"})
public class IPSubnetPhoneBean implements Serializable {

	private static final long serialVersionUID = 1L;
	String  phone_mac;
	String	phone_ip;
	String	phone_extn;
	String	phone_type;
	
	public IPSubnetPhoneBean() {
	
	}
	
	// Arguments are assigned in propOrder order: MAC, IP, extension, then type.
	public IPSubnetPhoneBean( String phone_mac ,String phone_ip , String phone_extn, String phone_type )
	{
		this.phone_mac 		= phone_mac;
		this.phone_ip		= phone_ip;
		this.phone_extn		= phone_extn;
		this.phone_type		= phone_type;
	}

	// Element names differ from the property names in propOrder, so XML readers see
	// Phone_MAC_Address, not phone_mac.
	@XmlElement(name="Phone_MAC_Address")	
	public String getPhone_mac() {
		return phone_mac;
	}

	public void setPhone_mac(String phone_mac) {
		this.phone_mac = phone_mac;
	}
	
	@XmlElement(name="Phone_IP_Address")	
	public String getPhone_ip() {
		return phone_ip;
	}

	public void setPhone_ip(String phone_ip) {
		this.phone_ip = phone_ip;
	}
	
	@XmlElement(name="Phone_Ext")	
	public String getPhone_extn() {
		return phone_extn;
	}

	public void setPhone_extn(String phone_extn) {
		this.phone_extn = phone_extn;
	}
	
	@XmlElement(name="Phone_Type")	
	public String getPhone_type() {
		return phone_type;
	}

	public void setPhone_type(String phone_type) {
		this.phone_type = phone_type;
	}
}
