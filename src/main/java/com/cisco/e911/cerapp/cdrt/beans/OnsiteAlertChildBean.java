/*
 * Holds one onsite alert contact as six strings (ID, name, number, email, pager and user group)
 * and binds them to a details element. Children are written in propOrder sequence, with element
 * names taken from each getter's XmlElement annotation rather than from the property names.
 * OnsiteAlertRootBean writes each entry of its list under the same details name.
 */
package com.cisco.e911.cerapp.cdrt.beans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name="details")
@XmlType(propOrder={"onsiteAlertID","onsiteAlertName","onsiteAlertNum","onsiteAlertEmailAddr","onsiteAlertPageAddr","userGrp"})
public class OnsiteAlertChildBean implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private String onsiteAlertID;
	
	private String onsiteAlertName;
	
	private String onsiteAlertNum;
	
	private String onsiteAlertEmailAddr;
	
	private String onsiteAlertPageAddr;
	
	private String userGrp;
	
	public OnsiteAlertChildBean(){
		
	}
	
	// Six strings assigned by position in propOrder order. Because all share one type, swapped
	// arguments still compile and end up under the wrong elements.
	public OnsiteAlertChildBean( String onsiteAlertID ,String onsiteAlertName , String onsiteAlertNum, String onsiteAlertEmailAddr, String onsiteAlertPageAddr,
								 String userGrp )
	{
		this.onsiteAlertID 		= onsiteAlertID;
		this.onsiteAlertName 		= onsiteAlertName;
		this.onsiteAlertNum 		= onsiteAlertNum;
		this.onsiteAlertEmailAddr 		= onsiteAlertEmailAddr;
		this.onsiteAlertPageAddr 		= onsiteAlertPageAddr;
		this.userGrp = userGrp;	
	}

	
	@XmlElement ( name="OnsiteAlertID")
	public String getOnsiteAlertID() {
		return onsiteAlertID;
	}

	public void setOnsiteAlertID(String onsiteAlertID) {
		this.onsiteAlertID = onsiteAlertID;
	}
	
	@XmlElement ( name="OnsiteAlertName")
	public String getOnsiteAlertName() {
		return onsiteAlertName;
	}

	public void setOnsiteAlertName(String onsiteAlertName) {
		this.onsiteAlertName = onsiteAlertName;
	}
	
	@XmlElement ( name="OnsiteAlertNum")
	public String getOnsiteAlertNum() {
		return onsiteAlertNum;
	}

	public void setOnsiteAlertNum(String onsiteAlertNum) {
		this.onsiteAlertNum = onsiteAlertNum;
	}
	
	// The property is onsiteAlertEmailAddr but the element is OnsiteAlertEmail. propOrder must use
	// the property name, while XML readers see the element name.
	@XmlElement ( name="OnsiteAlertEmail")
	public String getOnsiteAlertEmailAddr() {
		return onsiteAlertEmailAddr;
	}

	public void setOnsiteAlertEmailAddr(String onsiteAlertEmailAddr) {
		this.onsiteAlertEmailAddr = onsiteAlertEmailAddr;
	}
	
	// Likewise, the pager address property is written under the element name OnsiteAlertPager.
	@XmlElement ( name="OnsiteAlertPager")
	public String getOnsiteAlertPageAddr() {
		return onsiteAlertPageAddr;
	}

	public void setOnsiteAlertPageAddr(String onsiteAlertPageAddr) {
		this.onsiteAlertPageAddr = onsiteAlertPageAddr;
	}
	
	@XmlElement ( name ="UserGroup")
	public String getUserGrp() {
		return userGrp;
	}

	public void setUserGrp(String userGrp) {
		this.userGrp = userGrp;
	}
}
