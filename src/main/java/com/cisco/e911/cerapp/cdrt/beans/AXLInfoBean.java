/*
 * Holds one set of AXL connection settings as plain strings and maps them to an AXLSettings XML
 * element through JAXB, writing the child elements in the propOrder sequence of user, password and
 * port.
 */
package com.cisco.e911.cerapp.cdrt.beans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This class contains the getters and setters for the
 * AXL settings of a CUCM cluster.
 */

@XmlRootElement(name = "AXLSettings")
@XmlType(propOrder = { "axlUser", "axlPwd", "axlPortNo" })
public class AXLInfoBean implements Serializable {

	// Fixed serialization id; Java serialization rejects a stream whose id differs, so change it
	// only when the field layout stops being compatible.
	private static final long serialVersionUID = 1L;
	// JAXB does not bind these package-private fields directly; the annotated getters carry the
	// element names, and the port is kept as text with no numeric check.
	String axlUser, axlPwd, axlPortNo;

	public AXLInfoBean() {
		super();
	}

	public AXLInfoBean(String axlUser, String axlPwd, String axlPortNo) {
		super();
		this.axlUser = axlUser;
		this.axlPwd = axlPwd;
		this.axlPortNo = axlPortNo;
	}

	// The propOrder entries must equal the property names derived from these getters (axlUser,
	// axlPwd, axlPortNo); renaming a getter without updating propOrder makes JAXB context creation
	// fail.
	@XmlElement(name = "AXLUser")
	public String getAxlUser() {
		return axlUser;
	}

	public void setAxlUser(String axlUser) {
		this.axlUser = axlUser;
	}

	@XmlElement(name = "AXLPassword")
	public String getAxlPwd() {
		return axlPwd;
	}

	public void setAxlPwd(String axlPwd) {
		this.axlPwd = axlPwd;
	}

	@XmlElement(name = "AXLPort")
	public String getAxlPortNo() {
		return axlPortNo;
	}

	public void setAxlPortNo(String axlPortNo) {
		this.axlPortNo = axlPortNo;
	}
}
