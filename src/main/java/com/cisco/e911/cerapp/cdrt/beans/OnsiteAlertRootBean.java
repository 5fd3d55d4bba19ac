/*
 * Binds an onsitealert root holding a status string, followed by one details element for each
 * OnsiteAlertChildBean in the list.
 */
package com.cisco.e911.cerapp.cdrt.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name="onsitealert")
@XmlType(propOrder={"status","onsiteChildB"})
public class OnsiteAlertRootBean implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private String status;
	
	private List<OnsiteAlertChildBean> onsiteChildB = new ArrayList<OnsiteAlertChildBean>();
	
	public OnsiteAlertRootBean(){
		
	}

	// Keeps the passed list reference rather than a copy, so later changes to that list show up
	// here. A null argument replaces the empty default.
	public OnsiteAlertRootBean( String status , List<OnsiteAlertChildBean> onsiteChildB ){
		this.status = status;
		this.onsiteChildB = onsiteChildB;	
	}

	@XmlElement ( name="status")
	public String getStatus() {
		return status;
	}
	
	public void setStatus(String status) {
		this.status = status;
	}
	
	// Each list entry is written as a details element, the same root name OnsiteAlertChildBean
	// declares.
	@XmlElement ( name="details")
	public List<OnsiteAlertChildBean> getOnsiteChildB() {
		return onsiteChildB;
	}

	public void setOnsiteChildB(List<OnsiteAlertChildBean> onsiteChildB) {
		this.onsiteChildB = onsiteChildB;
	}
}
