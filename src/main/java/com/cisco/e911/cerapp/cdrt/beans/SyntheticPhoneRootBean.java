/*
 * Wraps a status string and the list of synthetic phones as the "syntheticphonelist" XML document.
 */
package com.cisco.e911.cerapp.cdrt.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "syntheticphonelist")
public class SyntheticPhoneRootBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Backs the status property. JAXB sees only the getStatus/setStatus pair, so the element is
	 * named status whatever this field is called.
	 */
	private String astatus;
	private List<SyntheticPhoneChildBean> synthPhnChildB = new ArrayList<SyntheticPhoneChildBean>();

	public SyntheticPhoneRootBean() {
	}

	public SyntheticPhoneRootBean(String astatus, List<SyntheticPhoneChildBean> synthPhnChildB) {
		this.astatus = astatus;
		this.synthPhnChildB = synthPhnChildB;
	}

	@XmlElement(name = "status")
	public String getStatus() {
		return astatus;
	}

	public void setStatus(String astatus) {
		this.astatus = astatus;
	}

	/**
	 * Each phone is written as its own phonelist element, matching the root element name of
	 * SyntheticPhoneChildBean.
	 */
	@XmlElement(name = "phonelist")
	public List<SyntheticPhoneChildBean> getSynthPhnChildB() {
		return synthPhnChildB;
	}

	public void setSynthPhnChildB(List<SyntheticPhoneChildBean> synthPhnChildB) {
		this.synthPhnChildB = synthPhnChildB;
	}

}
