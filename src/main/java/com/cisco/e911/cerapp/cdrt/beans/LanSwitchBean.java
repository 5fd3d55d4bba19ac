/*
 * Groups a status string with a list of LanSwitchDetailsBean entries under a LanSwitches root,
 * writing status before the LanSwitchDetail elements.
 */
package com.cisco.e911.cerapp.cdrt.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name="LanSwitches")
@XmlType(propOrder={"status","lanSList"})
public class LanSwitchBean implements Serializable {

	private static final long serialVersionUID = 1L;

    private String status;

    // Starts empty; the setter replaces this list reference rather than copying entries into it.
    private List<LanSwitchDetailsBean> lanSList = new ArrayList<LanSwitchDetailsBean>();
 
    @XmlElement
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
	
    @XmlElement(name = "LanSwitchDetail")
    public List<LanSwitchDetailsBean> getLanSList() {
		return lanSList;
	}

    public void setLanSList(List<LanSwitchDetailsBean> lanSList) {
        this.lanSList = lanSList;
    }
}
