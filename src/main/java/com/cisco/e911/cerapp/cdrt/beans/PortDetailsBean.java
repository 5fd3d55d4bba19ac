/*
 * Carries details of one switch port and the phone seen on it as eleven strings: ERL name,
 * interface name, location, extension, IP and IPv6 addresses, phone type, port name, MAC, port
 * identifier and description. The getters' XmlElement names bind these to children of a
 * PortDetails element. The class declares no propOrder, so the order of child elements is left to
 * the JAXB runtime. It also declares no serialVersionUID, so Java serialization computes one from
 * the class's structure.
 */
package com.cisco.e911.cerapp.cdrt.beans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The Bean class for PortDetails
 * 
 *
 */
@XmlRootElement ( name ="PortDetails")
public class PortDetailsBean implements Serializable{
	
	// Fields are package-private and unannotated; the XML names come only from the annotations on
	// the getters.
	String	erl_name;
	String	ifName;
	String 	location;
	String 	phone_extension;
	String 	phone_ip_address;
	String 	phone_ipv6_address;
	String	phone_type;
	String	port_name;
	String	phone_MAC_address;
	String	port_identifier;
	String	port_description;
	
	public PortDetailsBean(){
	}
	
	// Eleven strings assigned by position in field declaration order. With no type difference
	// between them, a swapped pair still compiles and is stored under the wrong element.
	public PortDetailsBean(	String	erl_name,
							String	ifName,
							String location,
							String phone_extension,
							String phone_ip_address,
							String phone_ipv6_address,
							String phone_type,
							String port_name,
							String phone_MAC_address,
							String port_identifier,
							String port_description){
			this.erl_name 		= erl_name;
			this.ifName		 	= ifName;
			this.location 		= location;
			this.phone_extension 	= phone_extension;
			this.phone_ip_address 	= phone_ip_address;
			this.phone_ipv6_address = phone_ipv6_address;
			this.phone_type	  		= phone_type;
			this.port_name			= port_name;
			this.phone_MAC_address	= phone_MAC_address;
			this.port_identifier	= port_identifier;
			this.port_description  	= port_description;
	}
	
	@XmlElement ( name ="ERLName")
	public String getErl_name(){
		return erl_name;
	}
	
	public void setErl_name( String erl_name ){
		this.erl_name= erl_name;
	}
	
	@XmlElement ( name ="IfName")
	public String getIfName(){
		return ifName;
	}
	
	public void setIfName( String ifName ){
		this.ifName = ifName;
	}
	
	@XmlElement ( name ="Location")
	public String getLocation(){
		return location;
	}
	
	public void setLocation( String location ){
		this.location = location;
	}
	
	@XmlElement ( name ="PhoneExtension")
	public String getPhone_extension(){
		return phone_extension;
	}
	
	public void setPhone_extension( String phone_extension ){
		this.phone_extension  = phone_extension;
	}
	
	@XmlElement ( name ="PhoneIPAddress")
	public String getPhone_ip_address(){
		return phone_ip_address;
	}
	
	public void setPhone_ip_address( String phone_ip_address ){
		this.phone_ip_address = phone_ip_address;
	}
	
	// The IPv6 address is kept in its own field, separate from phone_ip_address, so either can be
	// set or left null on its own.
	@XmlElement ( name ="PhoneIPv6Address")
	public String getPhone_ipv6_address(){
		return phone_ipv6_address;
	}
	
	public void setPhone_ipv6_address( String phone_ipv6_address ){
		this.phone_ipv6_address = phone_ipv6_address;
	}
	
	@XmlElement ( name ="PhoneType")
	public String getPhone_type(){
		return phone_type;
	}
	
	public void setPhone_type( String phone_type ){
		this.phone_type = phone_type;
	}
	
	@XmlElement ( name ="PortName")
	public String getPort_name(){
		return port_name;
	}

	public void setPort_name( String port_name ){
		this.port_name = port_name;
	}
	
	@XmlElement ( name ="PhoneMACAddress")
	public String getPhone_MAC_address(){
		return phone_MAC_address;
	}
	
	public void setPhone_MAC_address( String phone_MAC_address ){
		this.phone_MAC_address = phone_MAC_address;
	}
	
	@XmlElement ( name ="PortIdentifier")
	public String getPort_identifier(){
		return port_identifier;
	}
	
	public void setPort_identifier( String port_identifier ){
		this.port_identifier = port_identifier;
	}
	
	// PortDescription is the last mapped element in this class, but without propOrder its position
	// in the written XML is not fixed here.
	@XmlElement ( name ="PortDescription")
	public String getPort_description(){
		return port_description;
	}
	
	public void setPort_description( String port_description ){
		this.port_description = port_description;
	}
}
