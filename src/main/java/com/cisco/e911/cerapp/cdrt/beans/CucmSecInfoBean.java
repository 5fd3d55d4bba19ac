/*
 * Holds secure-connection settings as ten strings and maps them to a SecureConnection XML element
 * through JAXB. Each getter's XmlElement gives the child element's name, and propOrder fixes the
 * order in which the children are written. Values are filled all at once by the ten-argument
 * constructor or one at a time through the setters. The no-argument constructor leaves every field
 * null, as JAXB needs when it creates instances while reading XML. Nothing is validated or
 * converted, so ports and flags stay text.
 */
package com.cisco.e911.cerapp.cdrt.beans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name="SecureConnection")
	
@XmlType(propOrder={"sec_conn","tftp_ip","tftp_port","tftp_serv_ip","capf_ip","capf_port",
	"instance_id_pub","sec_auth_pub","instance_id_sub","sec_auth_sub"})	
public class CucmSecInfoBean implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	// These fields are package-private and unannotated, so the XML mapping comes from the
	// annotated getters rather than from the fields.
	String  sec_conn;
	String	tftp_ip;
	String	tftp_port;
	String	tftp_serv_ip;
	String	capf_ip;
	String	capf_port;
	String	instance_id_pub;
	String	sec_auth_pub;
	String	instance_id_sub;
	String 	sec_auth_sub;
	
	public CucmSecInfoBean() {
	
	}
	
	// Arguments are assigned by position in the same order as propOrder. Because all ten are
	// strings, swapping two arguments at a call site still compiles and stores the values under
	// the wrong elements.
	public CucmSecInfoBean( String sec_conn ,String tftp_ip , String tftp_port, String tftp_serv_ip, 
							String capf_ip, String capf_port, String instance_id_pub, String sec_auth_pub, 
							String instance_id_sub, String sec_auth_sub )
	{
		this.sec_conn 		= sec_conn;
		this.tftp_ip		= tftp_ip;
		this.tftp_port		= tftp_port;
		this.tftp_serv_ip	= tftp_serv_ip;
		this.capf_ip		= capf_ip;
		this.capf_port		= capf_port;
		this.instance_id_pub= instance_id_pub;
		this.sec_auth_pub	= sec_auth_pub;
		this.instance_id_sub= instance_id_sub;
		this.sec_auth_sub	= sec_auth_sub;
		
	}

	// Written as the EnableSecureConn element; the value is kept as a string, and its content is
	// not checked.
	@XmlElement(name="EnableSecureConn")	
	public String isSec_conn() {
		return sec_conn;
	}

	public void setSec_conn(String sec_conn) {
		this.sec_conn = sec_conn;
	}
	
	@XmlElement(name="TFTPIpAddr")	
	public String getTftp_ip() {
		return tftp_ip;
	}

	public void setTftp_ip(String tftp_ip) {
		this.tftp_ip = tftp_ip;
	}
	
	@XmlElement(name="TFTPPort")	
	public String getTftp_port() {
		return tftp_port;
	}

	public void setTftp_port(String tftp_port) {
		this.tftp_port = tftp_port;
	}
	
	
	// Filled from the constructor's fourth argument and written as BackupTFTPIp, right after
	// TFTPPort.
	@XmlElement(name="BackupTFTPIp")	
	public String getTftp_serv_ip() {
		return tftp_serv_ip;
	}

	public void setTftp_serv_ip(String tftp_serv_ip) {
		this.tftp_serv_ip = tftp_serv_ip;
	}

	@XmlElement(name="CAPFIpAddr")
	public String getCapf_ip() {
		return capf_ip;
	}

	public void setCapf_ip(String capf_ip) {
		this.capf_ip = capf_ip;
	}
	
	@XmlElement(name="CAPFPort")
	public String getCapf_port() {
		return capf_port;
	}

	public void setCapf_port(String capf_port) {
		this.capf_port = capf_port;
	}
	
	@XmlElement(name="InstanceIdPub")
	public String getInstance_id_pub() {
		return instance_id_pub;
	}

	public void setInstance_id_pub(String instance_id_pub) {
		this.instance_id_pub = instance_id_pub;
	}
	
	// The pub and sub pairs are separate fields, so setting one pair leaves the other unchanged.
	@XmlElement(name="AuthStringPub")
	public String getSec_auth_pub() {
		return sec_auth_pub;
	}

	public void setSec_auth_pub(String sec_auth_pub) {
		this.sec_auth_pub = sec_auth_pub;
	}
	
	@XmlElement(name="InstanceIdSub")
	public String getInstance_id_sub() {
		return instance_id_sub;
	}

	public void setInstance_id_sub(String instance_id_sub) {
		this.instance_id_sub = instance_id_sub;
	}
	
	@XmlElement(name="AuthStringSub")
	public String getSec_auth_sub() {
		return sec_auth_sub;
	}

	public void setSec_auth_sub(String sec_auth_sub) {
		this.sec_auth_sub = sec_auth_sub;
	}
}
