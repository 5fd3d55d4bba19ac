/*
 * Wraps a status string and a list of SmartLicenseBean entries under an E911LicenseManager root
 * element, writing Status first and then one SmartLicenseManager element for each list entry.
 */
package com.cisco.e911.cerapp.cdrt.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name="E911LicenseManager")
@XmlType(propOrder={"status","slmBean"})
public class E911LicenseBean implements Serializable {

	private static final long serialVersionUID = 1L;

    private String status;
    // Starts as an empty list, so the getter returns a non-null list unless a setter passes null.
    private List<SmartLicenseBean> slmBean = new ArrayList<SmartLicenseBean>();
 
	public E911LicenseBean() {
	
	}
	
	@XmlElement(name ="Status")
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
	
    // Returns the stored list itself, so entries a caller adds become part of this bean.
    @XmlElement(name = "SmartLicenseManager")
    public List<SmartLicenseBean> getSlmBean() {
        return slmBean;
    }
 
    public void setSlmBean(List<SmartLicenseBean> slmBean) {
        this.slmBean = slmBean;
    }	
}
