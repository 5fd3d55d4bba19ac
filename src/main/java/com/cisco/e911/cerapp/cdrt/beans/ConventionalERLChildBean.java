/*
 * Holds one conventional ERL and maps it to an ERLDetails XML element: name, notes, test flag,
 * ELIN and onsite settings, time zone, and one ALIInfo child per ConventionalERLALIBean.
 * ConventionalERLRootBean collects these as its list. The propOrder list places TimeZone just
 * before the ALIInfo entries.
 */
package com.cisco.e911.cerapp.cdrt.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This class contains the getters and setters for the
 * details of a single Conventional ERL.
 */
@XmlRootElement(name = "ERLDetails")
@XmlType(propOrder = { "erlName", "erlNotes", "testERL", "elinSettings", "onsiteSettings", "timeZone", "convErlAliB" })
public class ConventionalERLChildBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String erlName, erlNotes, elinSettings, onsiteSettings, timeZone;
	// This is a primitive boolean, so it defaults to false and TestERL is always written.
	private boolean testERL;
	// Starts empty, so callers can add ALI entries to the returned list; an empty list writes no
	// ALIInfo elements.
	private List<ConventionalERLALIBean> convErlAliB = new ArrayList<>();

	public ConventionalERLChildBean() {
		super();
	}

	// timeZone is not a parameter here, so it stays null until setTimeZone is called, and a null
	// time zone writes no TimeZone element.
	public ConventionalERLChildBean(String erlName, String erlNotes, boolean testERL, String elinSettings,
			String onsiteSettings, List<ConventionalERLALIBean> convErlAliB) {
		super();
		this.erlName = erlName;
		this.erlNotes = erlNotes;
		this.testERL = testERL;
		this.elinSettings = elinSettings;
		this.onsiteSettings = onsiteSettings;
		this.convErlAliB = convErlAliB;
	}

	@XmlElement(name = "ERLName")
	public String getErlName() {
		return erlName;
	}

	public void setErlName(String erlName) {
		this.erlName = erlName;
	}

	@XmlElement(name = "ERLNotes")
	public String getErlNotes() {
		return erlNotes;
	}

	public void setErlNotes(String erlNotes) {
		this.erlNotes = erlNotes;
	}

	@XmlElement(name = "TestERL")
	public boolean getTestERL() {
		return testERL;
	}

	public void setTestERL(boolean testERL) {
		this.testERL = testERL;
	}

	@XmlElement(name = "ELINSettings")
	public String getElinSettings() {
		return elinSettings;
	}

	public void setElinSettings(String elinSettings) {
		this.elinSettings = elinSettings;
	}

	@XmlElement(name = "OnsiteSettings")
	public String getOnsiteSettings() {
		return onsiteSettings;
	}

	public void setOnsiteSettings(String onsiteSettings) {
		this.onsiteSettings = onsiteSettings;
	}

	@XmlElement(name = "ALIInfo")
	public List<ConventionalERLALIBean> getConvErlAliB() {
		return convErlAliB;
	}

	public void setConvErlAliB(List<ConventionalERLALIBean> convErlAliB) {
		this.convErlAliB = convErlAliB;
	}

	// The annotation sits on the setter; JAXB accepts it on either half of a getter/setter pair,
	// and the property name timeZone still comes from the pair.
	@XmlElement(name = "TimeZone")
	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public String getTimeZone() {
		return timeZone;
	}
}
