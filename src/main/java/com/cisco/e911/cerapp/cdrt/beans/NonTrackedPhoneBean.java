/*
 * Collects a status string and a list of NonTrackedPhoneDetailsBean entries under a
 * NonTrackedPhones root. propOrder writes status before the NonTrackedPhoneDetails elements, even
 * though the list field is declared first.
 */
package com.cisco.e911.cerapp.cdrt.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name ="NonTrackedPhones")

@XmlType(propOrder={"status","nonTrackedPhoneList"})
public class NonTrackedPhoneBean implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	
	private List<NonTrackedPhoneDetailsBean> nonTrackedPhoneList = new ArrayList<NonTrackedPhoneDetailsBean>();
	
	private String status;
	
	public NonTrackedPhoneBean() {
	
	}
	
	// Takes the list first and the status second, and keeps the given list reference as it is.
	// Passing null replaces the empty default list with null, and later changes to the caller's
	// list show up here.
	public NonTrackedPhoneBean( List<NonTrackedPhoneDetailsBean> nonTrackedPhoneList,String status  )	{
		this.nonTrackedPhoneList 	= nonTrackedPhoneList;
		this.status				 	= status;
	}
	
	@XmlElement
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
	

	@XmlElement(name ="NonTrackedPhoneDetails")	
	public List<NonTrackedPhoneDetailsBean> getNonTrackedPhoneList() {
		return nonTrackedPhoneList;
	}

	public void setNonTrackedPhoneList(List<NonTrackedPhoneDetailsBean> nonTrackedPhoneList) {
		this.nonTrackedPhoneList = nonTrackedPhoneList;
	}

}
