package com.cisco.e911.cerapp.cdrt.beans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The Class ServerSettingsDebugPkgBean.
 */
@XmlRootElement(name = "DebugPackageList")
public class ServerSettingsDebugPkgBean implements Serializable {

	/**
	 * Each flag marshals as a child element of DebugPackageList holding true or false. All flags
	 * start false, so the no-arg constructor and any element missing from the input leave a flag
	 * off. On input, xs:boolean also accepts 1 and 0.
	 */
	private static final long serialVersionUID = 1L;

	/** The debug cer DB. */
	boolean debugCerDB = false;

	/** The debug cer remote updt. */
	boolean debugCerRemoteUpdt = false;

	/** The debug cer PT. */
	boolean debugCerPT = false;

	/** The debug cer onsite. */
	boolean debugCerOnsite = false;

	/** The debug cer sys admin. */
	boolean debugCerSysAdmin = false;

	/** The debug cer telephony. */
	boolean debugCerTelephony = false;

	/** The debug cer aggregator. */
	boolean debugCerAggregator = false;

	/** The debug cer grp. */
	boolean debugCerGrp = false;

	/** The debug cer cluster. */
	boolean debugCerCluster = false;

	/** The debug cer call eng. */
	boolean debugCerCallEng = false;

	/** The debug cer provider. */
	boolean debugCerProvider = false;

	/**
	 * Instantiates a new server settings debug pkg bean.
	 */
	public ServerSettingsDebugPkgBean() {
		// Required for JAXB
	}

	/**
	 * Instantiates a new server settings debug pkg bean.
	 *
	 * @param debugCerDB
	 *            the debug cer DB
	 * @param debugCerRemoteUpdt
	 *            the debug cer remote updt
	 * @param debugCerPT
	 *            the debug cer PT
	 * @param debugCerOnsite
	 *            the debug cer onsite
	 * @param debugCerSysAdmin
	 *            the debug cer sys admin
	 * @param debugCerTelephony
	 *            the debug cer telephony
	 * @param debugCerAggregator
	 *            the debug cer aggregator
	 * @param debugCerGrp
	 *            the debug cer grp
	 * @param debugCerCluster
	 *            the debug cer cluster
	 * @param debugCerCallEng
	 *            the debug cer call eng
	 * @param debugCerProvider
	 *            the debug cer provider
	 */
	public ServerSettingsDebugPkgBean(final boolean debugCerDB, final boolean debugCerRemoteUpdt,
			final boolean debugCerPT, final boolean debugCerOnsite, final boolean debugCerSysAdmin,
			final boolean debugCerTelephony, final boolean debugCerAggregator, final boolean debugCerGrp,
			final boolean debugCerCluster, final boolean debugCerCallEng, final boolean debugCerProvider) {
		// All eleven arguments are booleans in the same order as the fields. Swapping two still
		// compiles and silently sets the wrong flags, so call sites must keep this order.
		this.debugCerDB = debugCerDB;
		this.debugCerRemoteUpdt = debugCerRemoteUpdt;
		this.debugCerPT = debugCerPT;
		this.debugCerOnsite = debugCerOnsite;
		this.debugCerSysAdmin = debugCerSysAdmin;
		this.debugCerTelephony = debugCerTelephony;
		this.debugCerAggregator = debugCerAggregator;
		this.debugCerGrp = debugCerGrp;
		this.debugCerCluster = debugCerCluster;
		this.debugCerCallEng = debugCerCallEng;
		this.debugCerProvider = debugCerProvider;
	}

	/**
	 * Checks if is debug cer DB.
	 *
	 * @return true, if is debug cer DB
	 */
	@XmlElement(name = "CERDATABASE")
	public boolean isDebugCerDB() {
		// JAXB binds these flags only through the getters. Under the default public-member access
		// the package-private fields are ignored, and making one public would create a second
		// property of the same name, which JAXB rejects.
		return debugCerDB;
	}

	/**
	 * Sets the debug cer DB.
	 *
	 * @param debugCerDB
	 *            the new debug cer DB
	 */
	public void setDebugCerDB(boolean debugCerDB) {
		this.debugCerDB = debugCerDB;
	}

	/**
	 * Checks if is debug cer remote updt.
	 *
	 * @return true, if is debug cer remote updt
	 */
	@XmlElement(name = "CERREMOTEUPDATE")
	public boolean isDebugCerRemoteUpdt() {
		return debugCerRemoteUpdt;
	}

	/**
	 * Sets the debug cer remote updt.
	 *
	 * @param debugCerRemoteUpdt
	 *            the new debug cer remote updt
	 */
	public void setDebugCerRemoteUpdt(boolean debugCerRemoteUpdt) {
		this.debugCerRemoteUpdt = debugCerRemoteUpdt;
	}

	/**
	 * Checks if is debug cer PT.
	 *
	 * @return true, if is debug cer PT
	 */
	@XmlElement(name = "CERPHONETRACKINGENGINE")
	public boolean isDebugCerPT() {
		// The field debugCerPT and the element CERPHONETRACKINGENGINE are linked only by this
		// annotation; the getter, not the field, decides the XML name.
		return debugCerPT;
	}

	/**
	 * Sets the debug cer PT.
	 *
	 * @param debugCerPT
	 *            the new debug cer PT
	 */
	public void setDebugCerPT(boolean debugCerPT) {
		this.debugCerPT = debugCerPT;
	}

	/**
	 * Checks if is debug cer onsite.
	 *
	 * @return true, if is debug cer onsite
	 */
	@XmlElement(name = "CERONSITEALERT")
	public boolean isDebugCerOnsite() {
		return debugCerOnsite;
	}

	/**
	 * Sets the debug cer onsite.
	 *
	 * @param debugCerOnsite
	 *            the new debug cer onsite
	 */
	public void setDebugCerOnsite(boolean debugCerOnsite) {
		this.debugCerOnsite = debugCerOnsite;
	}

	/**
	 * Checks if is debug cer sys admin.
	 *
	 * @return true, if is debug cer sys admin
	 */
	@XmlElement(name = "CERSYSADMIN")
	public boolean isDebugCerSysAdmin() {
		return debugCerSysAdmin;
	}

	/**
	 * Sets the debug cer sys admin.
	 *
	 * @param debugCerSysAdmin
	 *            the new debug cer sys admin
	 */
	public void setDebugCerSysAdmin(boolean debugCerSysAdmin) {
		this.debugCerSysAdmin = debugCerSysAdmin;
	}

	/**
	 * Checks if is debug cer telephony.
	 *
	 * @return true, if is debug cer telephony
	 */
	@XmlElement(name = "CERTELEPHONY")
	public boolean isDebugCerTelephony() {
		return debugCerTelephony;
	}

	/**
	 * Sets the debug cer telephony.
	 *
	 * @param debugCerTelephony
	 *            the new debug cer telephony
	 */
	public void setDebugCerTelephony(boolean debugCerTelephony) {
		this.debugCerTelephony = debugCerTelephony;
	}

	/**
	 * Checks if is debug cer aggregator.
	 *
	 * @return true, if is debug cer aggregator
	 */
	@XmlElement(name = "CERAGGREGATOR")
	public boolean isDebugCerAggregator() {
		// Each getter carries its own @XmlElement name. Removing one would make JAXB fall back to
		// the property name, debugCerAggregator here, and change the XML.
		return debugCerAggregator;
	}

	/**
	 * Sets the debug cer aggregator.
	 *
	 * @param debugCerAggregator
	 *            the new debug cer aggregator
	 */
	public void setDebugCerAggregator(boolean debugCerAggregator) {
		this.debugCerAggregator = debugCerAggregator;
	}

	/**
	 * Checks if is debug cer grp.
	 *
	 * @return true, if is debug cer grp
	 */
	@XmlElement(name = "CERGROUP")
	public boolean isDebugCerGrp() {
		return debugCerGrp;
	}

	/**
	 * Sets the debug cer grp.
	 *
	 * @param debugCerGrp
	 *            the new debug cer grp
	 */
	public void setDebugCerGrp(boolean debugCerGrp) {
		this.debugCerGrp = debugCerGrp;
	}

	/**
	 * Checks if is debug cer cluster.
	 *
	 * @return true, if is debug cer cluster
	 */
	@XmlElement(name = "CERCLUSTER")
	public boolean isDebugCerCluster() {
		return debugCerCluster;
	}

	/**
	 * Sets the debug cer cluster.
	 *
	 * @param debugCerCluster
	 *            the new debug cer cluster
	 */
	public void setDebugCerCluster(boolean debugCerCluster) {
		this.debugCerCluster = debugCerCluster;
	}

	/**
	 * Checks if is debug cer call eng.
	 *
	 * @return true, if is debug cer call eng
	 */
	@XmlElement(name = "CERCALLENGINE")
	public boolean isDebugCerCallEng() {
		// The setter needs no annotation; JAXB pairs it with this getter by property name when
		// unmarshalling.
		return debugCerCallEng;
	}

	/**
	 * Sets the debug cer call eng.
	 *
	 * @param debugCerCallEng
	 *            the new debug cer call eng
	 */
	public void setDebugCerCallEng(boolean debugCerCallEng) {
		this.debugCerCallEng = debugCerCallEng;
	}

	/**
	 * Checks if is debug cer provider.
	 *
	 * @return true, if is debug cer provider
	 */
	@XmlElement(name = "CERPROVIDER")
	public boolean isDebugCerProvider() {
		// The element names used here match those in ServerSettingsTracePkgBean one for one, so
		// both lists carry the same set of flags.
		return debugCerProvider;
	}

	/**
	 * Sets the debug cer provider.
	 *
	 * @param debugCerProvider
	 *            the new debug cer provider
	 */
	public void setDebugCerProvider(boolean debugCerProvider) {
		this.debugCerProvider = debugCerProvider;
	}
}
