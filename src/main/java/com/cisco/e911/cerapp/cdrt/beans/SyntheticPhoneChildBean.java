/*
 * Maps one synthetic phone, its MAC address and its ERL name, to a "phonelist" XML element, with
 * MACAddress written before ERLName. The no-arg constructor and the setters let JAXB fill the bean
 * on unmarshalling. The two-argument constructor sets both values at once.
 */
package com.cisco.e911.cerapp.cdrt.beans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "phonelist")
@XmlType(propOrder = { "synthPhMacAddr", "synthPhERLName" })
public class SyntheticPhoneChildBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String synthPhMacAddr;
	private String synthPhERLName;

	public SyntheticPhoneChildBean() {
	}

	public SyntheticPhoneChildBean(String synthPhMacAddr, String synthPhERLName) {
		this.synthPhMacAddr = synthPhMacAddr;
		this.synthPhERLName = synthPhERLName;
	}

	@XmlElement(name = "MACAddress")
	public String getSynthPhMacAddr() {
		return synthPhMacAddr;
	}

	public void setSynthPhMacAddr(String synthPhMacAddr) {
		this.synthPhMacAddr = synthPhMacAddr;
	}

	@XmlElement(name = "ERLName")
	public String getSynthPhERLName() {
		return synthPhERLName;
	}

	public void setSynthPhERLName(String synthPhERLName) {
		this.synthPhERLName = synthPhERLName;
	}
}
