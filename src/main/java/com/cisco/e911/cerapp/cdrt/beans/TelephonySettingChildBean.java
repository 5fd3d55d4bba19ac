/*
 * Holds one set of telephony settings as a "settings" XML element. These are the primary, backup
 * and callback route points, the ELIN strip pattern and default ELIN digit translation, the UDP
 * port, the inter-group route point, the IP type of service, the onsite alert prompt repeat count,
 * the Intrado route pattern and the call-signalling address flag. JAXB writes the eleven elements
 * in propOrder order and builds instances through the no-arg constructor and the setters.
 */
package com.cisco.e911.cerapp.cdrt.beans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "settings")
@XmlType(propOrder = { "primaryRP", "backupRP", "callbackRP", "elinStripPattern", "defaultdn", "udpPort", "intrGrpRP",
		"ipTos", "alertPrmptRptCnt", "intradoRP", "ipAddrCallSig" })
public class TelephonySettingChildBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String primaryRP;
	private String backupRP;
	private String callbackRP;
	private String elinStripPattern;
	private String defaultdn;
	// The int fields default to 0 when the bean is made empty or the XML element is absent.
	private int udpPort;
	private String intrGrpRP;
	private String ipTos;
	private int alertPrmptRptCnt;
	private String intradoRP;
	private String ipAddrCallSig;

	public TelephonySettingChildBean() {

	}

	// The arguments follow propOrder but have no defaultdn slot, so udpPort comes right after
	// elinStripPattern; defaultdn is set through setDefaultdn.
	public TelephonySettingChildBean(String primaryRP, String backupRP, String callbackRP, String elinStripPattern,
			int udpPort, String intrGrpRP, String ipTos, int alertPrmptRptCnt, String intradoRP, String ipAddrCallSig) {
		this.primaryRP = primaryRP;
		this.backupRP = backupRP;
		this.callbackRP = callbackRP;
		this.elinStripPattern = elinStripPattern;
		this.defaultdn = defaultdn;
		this.udpPort = udpPort;
		this.intrGrpRP = intrGrpRP;
		this.ipTos = ipTos;
		this.alertPrmptRptCnt = alertPrmptRptCnt;
		this.intradoRP = intradoRP;
		this.ipAddrCallSig = ipAddrCallSig;
	}

	@XmlElement(name = "PrimaryRoutePoint")
	public String getPrimaryRP() {
		return primaryRP;
	}

	public void setPrimaryRP(String primaryRP) {
		this.primaryRP = primaryRP;
	}

	@XmlElement(name = "BackupRoutePoint")
	public String getBackupRP() {
		return backupRP;
	}

	public void setBackupRP(String backupRP) {
		this.backupRP = backupRP;
	}

	@XmlElement(name = "CallBackRoutePoint")
	public String getCallbackRP() {
		return callbackRP;
	}

	public void setCallbackRP(String callbackRP) {
		this.callbackRP = callbackRP;
	}

	// The XML name ELINStringDigPattern differs from the Java property elinStripPattern, and
	// propOrder lists the Java name, so both must be edited together when renaming.
	@XmlElement(name = "ELINStringDigPattern")
	public String getElinStripPattern() {
		return elinStripPattern;
	}

	public void setElinStripPattern(String elinStripPattern) {
		this.elinStripPattern = elinStripPattern;
	}

	@XmlElement(name = "DefaultELINDigitTranslation")
	public String getDefaultdn() {
		return defaultdn;
	}

	public void setDefaultdn(String defaultdn) {
		this.defaultdn = defaultdn;
	}

	@XmlElement(name = "UDPPort")
	public int getUdpPort() {
		return udpPort;
	}

	public void setUdpPort(int udpPort) {
		this.udpPort = udpPort;
	}

	@XmlElement(name = "InterCiscoERGrpRP")
	public String getIntrGrpRP() {
		return intrGrpRP;
	}

	public void setIntrGrpRP(String intrGrpRP) {
		this.intrGrpRP = intrGrpRP;
	}

	// IP type of service is kept as a string, so its value passes through without any numeric
	// range check.
	@XmlElement(name = "IPTypeOfService")
	public String getIpTos() {
		return ipTos;
	}

	public void setIpTos(String ipTos) {
		this.ipTos = ipTos;
	}

	@XmlElement(name = "OnsiteAlertPromptRptCnt")
	public int getAlertPrmptRptCnt() {
		return alertPrmptRptCnt;
	}

	public void setAlertPrmptRptCnt(int alertPrmptRptCnt) {
		this.alertPrmptRptCnt = alertPrmptRptCnt;
	}

	@XmlElement(name = "IntradoRoutePattern")
	public String getIntradoRP() {
		return intradoRP;
	}

	public void setIntradoRP(String intradoRP) {
		this.intradoRP = intradoRP;
	}

	// Stored as text rather than boolean, so the XML carries whatever string is set.
	@XmlElement(name = "UseIPAddrCallSig")
	public String getIpAddrCallSig() {
		return ipAddrCallSig;
	}

	public void setIpAddrCallSig(String ipAddrCallSig) {
		this.ipAddrCallSig = ipAddrCallSig;
	}

}
