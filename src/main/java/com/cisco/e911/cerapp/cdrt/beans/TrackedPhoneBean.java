/*
 * Wraps a status and the list of tracked phones as the "TrackedPhones" XML document. The status
 * comes first, then one TrackedPhoneDetails element per phone.
 */
package com.cisco.e911.cerapp.cdrt.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "TrackedPhones")
@XmlType(propOrder = { "status", "trackedPhoneList"})
public class TrackedPhoneBean implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private String status ;
	private List<TrackedPhoneDetailsBean> trackedPhoneList= new ArrayList<TrackedPhoneDetailsBean>();
	
	public TrackedPhoneBean() {
		super();
	}

	// Takes the list before the status, the reverse of the other root beans in this package, so
	// argument order matters when calling it.
	public TrackedPhoneBean(List<TrackedPhoneDetailsBean> trackedPhoneList, String status) {
		this.trackedPhoneList = trackedPhoneList;
		this.status = status;
	}
	
	// No name is given, so the element is called status after the property.
	@XmlElement
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
	
	@XmlElement(name = "TrackedPhoneDetails")
	public List<TrackedPhoneDetailsBean> getTrackedPhoneList() {
		return trackedPhoneList;
	}

	public void setTrackedPhoneList(List<TrackedPhoneDetailsBean> trackedPhoneList) {
		this.trackedPhoneList = trackedPhoneList;
	}
		
	

}
