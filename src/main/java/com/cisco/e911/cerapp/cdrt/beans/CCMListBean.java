/*
 * Holds one cluster's CTI, backup manager, telephony port, security and AXL settings and maps them
 * to a CucmConfig XML element. A CucmSecInfoBean is nested under SecureConnection and an
 * AXLInfoBean under AXLSettings. CCMClusterBean keeps a list of these, so each instance becomes
 * one CucmConfig entry in the cluster list. Scalar values, including the port count and the SNMP
 * flag, are kept as strings with no parsing or checks here.
 */
package com.cisco.e911.cerapp.cdrt.beans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This class contains the getters and setters for a
 * single CUCM cluster configuration.
 */
@XmlRootElement(name = "CucmConfig")
@XmlType(propOrder = { "cucm", "cti_manager", "cti_user", "cti_pwd", "bck_cti_mngr1", "bck_cti_mngr2",
		"tel_port_addr", "no_tel_ports", "ccmSecBean", "axlBean", "isSnmpDisc" })
public class CCMListBean implements Serializable {

	private static final long serialVersionUID = 1L;

	// JAXB binds through the getter/setter pairs rather than these fields, so the propOrder names
	// come from the getters; for example, getCti_manager gives cti_manager and getIsSnmpDisc gives
	// isSnmpDisc.
	String cucm, cti_manager, cti_user, cti_pwd, bck_cti_mngr1, bck_cti_mngr2, tel_port_addr, no_tel_ports;
	CucmSecInfoBean ccmSecBean;
	AXLInfoBean axlBean;
	String isSnmpDisc;

	// JAXB uses this no-arg constructor when reading XML. It fills both nested beans with empty
	// instances, so their getters return non-null objects and a default-built bean still writes
	// SecureConnection and AXLSettings elements, empty if nothing was set.
	public CCMListBean() {
		super();
		ccmSecBean = new CucmSecInfoBean();
		axlBean = new AXLInfoBean();
	}

	// Takes the nested beans as given; passing null leaves that getter returning null, and the
	// matching element is left out when marshalling.
	public CCMListBean(String cucm, String cti_manager, String cti_user, String cti_pwd, String bck_cti_mngr1,
			String bck_cti_mngr2, String tel_port_addr, String no_tel_ports, CucmSecInfoBean ccmSecBean,
			AXLInfoBean axlBean, String isSnmpDisc) {
		super();
		this.cucm = cucm;
		this.cti_manager = cti_manager;
		this.cti_user = cti_user;
		this.cti_pwd = cti_pwd;
		this.bck_cti_mngr1 = bck_cti_mngr1;
		this.bck_cti_mngr2 = bck_cti_mngr2;
		this.tel_port_addr = tel_port_addr;
		this.no_tel_ports = no_tel_ports;
		this.ccmSecBean = ccmSecBean;
		this.axlBean = axlBean;
		this.isSnmpDisc = isSnmpDisc;
	}

	@XmlElement(name = "CUCM")
	public String getCucm() {
		return cucm;
	}

	public void setCucm(String cucm) {
		this.cucm = cucm;
	}

	// The element name is used exactly as written, so reading XML fills this field only when the
	// incoming tag matches it letter for letter.
	@XmlElement(name = "CTIManger")
	public String getCti_manager() {
		return cti_manager;
	}

	public void setCti_manager(String cti_manager) {
		this.cti_manager = cti_manager;
	}

	@XmlElement(name = "CTIUser")
	public String getCti_user() {
		return cti_user;
	}

	public void setCti_user(String cti_user) {
		this.cti_user = cti_user;
	}

	@XmlElement(name = "CTIPassword")
	public String getCti_pwd() {
		return cti_pwd;
	}

	public void setCti_pwd(String cti_pwd) {
		this.cti_pwd = cti_pwd;
	}

	@XmlElement(name = "BackupCTIMngr1")
	public String getBck_cti_mngr1() {
		return bck_cti_mngr1;
	}

	public void setBck_cti_mngr1(String bck_cti_mngr1) {
		this.bck_cti_mngr1 = bck_cti_mngr1;
	}

	@XmlElement(name = "BackupCTIMngr2")
	public String getBck_cti_mngr2() {
		return bck_cti_mngr2;
	}

	public void setBck_cti_mngr2(String bck_cti_mngr2) {
		this.bck_cti_mngr2 = bck_cti_mngr2;
	}

	@XmlElement(name = "TelePortAddr")
	public String getTel_port_addr() {
		return tel_port_addr;
	}

	public void setTel_port_addr(String tel_port_addr) {
		this.tel_port_addr = tel_port_addr;
	}

	@XmlElement(name = "NumbrOfTelePorts")
	public String getNo_tel_ports() {
		return no_tel_ports;
	}

	public void setNo_tel_ports(String no_tel_ports) {
		this.no_tel_ports = no_tel_ports;
	}

	@XmlElement(name = "SecureConnection")
	public CucmSecInfoBean getCcmSecBean() {
		return ccmSecBean;
	}

	public void setCcmSecBean(CucmSecInfoBean ccmSecBean) {
		this.ccmSecBean = ccmSecBean;
	}

	@XmlElement(name = "AXLSettings")
	public AXLInfoBean getAxlBean() {
		return axlBean;
	}

	public void setAxlBean(AXLInfoBean axlBean) {
		this.axlBean = axlBean;
	}

	// The flag is kept as a string, so whatever text the XML carries is stored unchanged.
	@XmlElement(name = "UseSnmpV3")
	public String getIsSnmpDisc() {
		return isSnmpDisc;
	}

	public void setIsSnmpDisc(String isSnmpDisc) {
		this.isSnmpDisc = isSnmpDisc;
	}
}
