/*
 * Binds a manualconfphone root holding a status string, followed by one manualphonedetails element
 * for each ManualPhonesBean in the list.
 */
package com.cisco.e911.cerapp.cdrt.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name ="manualconfphone")
@XmlType(propOrder={"status","manualPhoeList"})
public class ManualConfPhoneBean implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	// Backs the status property. JAXB takes the name status from getStatus and setStatus, and that
	// name, not this field's, is what propOrder refers to.
	private String astatus;
	
// Starts empty, so getManualPhoeList returns a non-null list unless a caller sets null.
private List<ManualPhonesBean> manualPhoeList = new ArrayList<ManualPhonesBean>();
	
	public ManualConfPhoneBean() 
	{
	
	}
	
	@XmlElement(name ="status")	
	public String getStatus() {
		return astatus;
	}

	public void setStatus(String status) {
		this.astatus = status;
	}
	
	@XmlElement(name ="manualphonedetails")	
	public List<ManualPhonesBean> getManualPhoeList() {
		return manualPhoeList;
	}

	public void setManualPhoeList(List<ManualPhonesBean> manualPhoeList) {
		this.manualPhoeList = manualPhoeList;
	}

}
