/*
 * Wraps a list of phone detail beans and a status string as the UnlocatedDetails XML document,
 * writing each list entry as a repeated PhoneDetails element beside a status element.
 */
package com.cisco.e911.cerapp.cdrt.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "UnlocatedDetails")
public class UnlocatedPhoneRootBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The list starts empty so callers can add to it through the getter without a null check. The
	 * two-arg constructor and the setter replace it with the list they are given.
	 */
	private List<UnlocatedPhoneChildBean> unlocChildB = new ArrayList<UnlocatedPhoneChildBean>();
	private String astatus;
	
	public UnlocatedPhoneRootBean() {
		
	}
	
	public UnlocatedPhoneRootBean(List<UnlocatedPhoneChildBean> unlocChildB, String astatus) 
	{
		this.unlocChildB = unlocChildB;
		this.astatus = astatus;
	}
	
	/**
	 * The property is named status after this getter and setter, not after the astatus field.
	 */
	@XmlElement(name = "status")
	public String getStatus() {
		return astatus;
	}

	public void setStatus(String astatus) {
		this.astatus = astatus;
	}

	@XmlElement(name = "PhoneDetails")
	public List<UnlocatedPhoneChildBean> getUnlocChildB() {
		return unlocChildB;
	}

	public void setUnlocChildB(List<UnlocatedPhoneChildBean> unlocChildB) {
		this.unlocChildB = unlocChildB;
	}

}
