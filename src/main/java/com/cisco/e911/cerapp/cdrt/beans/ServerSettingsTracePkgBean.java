package com.cisco.e911.cerapp.cdrt.beans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The Class ServerSettingsTracePkgBean.
 */
@XmlRootElement(name = "TracePackageList")
public class ServerSettingsTracePkgBean implements Serializable {

	/**
	 * Each flag becomes a child element of TracePackageList with the text true or false. All start
	 * false, so the no-arg constructor and any element missing from the input leave a flag off. On
	 * input, xs:boolean also accepts 1 and 0.
	 */
	private static final long serialVersionUID = 1L;

	/** The trace cer DB. */
	boolean traceCerDB = false;

	/** The trace cer remote updt. */
	boolean traceCerRemoteUpdt = false;

	/** The trace cer PT. */
	boolean traceCerPT = false;

	/** The trace cer onsite. */
	boolean traceCerOnsite = false;

	/** The trace cer sys admin. */
	boolean traceCerSysAdmin = false;

	/** The trace cer telephony. */
	boolean traceCerTelephony = false;

	/** The trace cer aggregator. */
	boolean traceCerAggregator = false;

	/** The trace cer grp. */
	boolean traceCerGrp = false;

	/** The trace cer cluster. */
	boolean traceCerCluster = false;

	/** The trace cer call eng. */
	boolean traceCerCallEng = false;

	/** The trace cer provider. */
	boolean traceCerProvider = false;

	/**
	 * Instantiates a new server settings trace pkg bean.
	 */
	public ServerSettingsTracePkgBean() {
		// Required for JAXB
	}

	/**
	 * Instantiates a new server settings trace pkg bean.
	 *
	 * @param traceCerDB
	 *            the trace cer DB
	 * @param traceCerRemoteUpdt
	 *            the trace cer remote updt
	 * @param traceCerPT
	 *            the trace cer PT
	 * @param traceCerOnsite
	 *            the trace cer onsite
	 * @param traceCerSysAdmin
	 *            the trace cer sys admin
	 * @param traceCerTelephony
	 *            the trace cer telephony
	 * @param traceCerAggregator
	 *            the trace cer aggregator
	 * @param traceCerGrp
	 *            the trace cer grp
	 * @param traceCerCluster
	 *            the trace cer cluster
	 * @param traceCerCallEng
	 *            the trace cer call eng
	 * @param traceCerProvider
	 *            the trace cer provider
	 */
	public ServerSettingsTracePkgBean(final boolean traceCerDB, final boolean traceCerRemoteUpdt,
			final boolean traceCerPT, final boolean traceCerOnsite, final boolean traceCerSysAdmin,
			final boolean traceCerTelephony, final boolean traceCerAggregator, final boolean traceCerGrp,
			final boolean traceCerCluster, final boolean traceCerCallEng, final boolean traceCerProvider) {
		// The eleven boolean parameters follow the field order exactly. Since all share one type,
		// a swapped argument compiles and sets the wrong flag without any error.
		this.traceCerDB = traceCerDB;
		this.traceCerRemoteUpdt = traceCerRemoteUpdt;
		this.traceCerPT = traceCerPT;
		this.traceCerOnsite = traceCerOnsite;
		this.traceCerSysAdmin = traceCerSysAdmin;
		this.traceCerTelephony = traceCerTelephony;
		this.traceCerAggregator = traceCerAggregator;
		this.traceCerGrp = traceCerGrp;
		this.traceCerCluster = traceCerCluster;
		this.traceCerCallEng = traceCerCallEng;
		this.traceCerProvider = traceCerProvider;
	}

	/**
	 * Checks if is trace cer DB.
	 *
	 * @return true, if is trace cer DB
	 */
	@XmlElement(name = "CERDATABASE")
	public boolean isTraceCerDB() {
		// JAXB binds these flags only through the getters. With the default public-member access
		// the package-private fields are ignored, and making one public would create a duplicate
		// property that JAXB rejects.
		return traceCerDB;
	}

	/**
	 * Sets the trace cer DB.
	 *
	 * @param traceCerDB
	 *            the new trace cer DB
	 */
	public void setTraceCerDB(boolean traceCerDB) {
		this.traceCerDB = traceCerDB;
	}

	/**
	 * Checks if is trace cer remote updt.
	 *
	 * @return true, if is trace cer remote updt
	 */
	@XmlElement(name = "CERREMOTEUPDATE")
	public boolean isTraceCerRemoteUpdt() {
		return traceCerRemoteUpdt;
	}

	/**
	 * Sets the trace cer remote updt.
	 *
	 * @param traceCerRemoteUpdt
	 *            the new trace cer remote updt
	 */
	public void setTraceCerRemoteUpdt(boolean traceCerRemoteUpdt) {
		this.traceCerRemoteUpdt = traceCerRemoteUpdt;
	}

	/**
	 * Checks if is trace cer PT.
	 *
	 * @return true, if is trace cer PT
	 */
	@XmlElement(name = "CERPHONETRACKINGENGINE")
	public boolean isTraceCerPT() {
		// The field traceCerPT and the element CERPHONETRACKINGENGINE are linked only by this
		// annotation; the getter, not the field, decides the XML name.
		return traceCerPT;
	}

	/**
	 * Sets the trace cer PT.
	 *
	 * @param traceCerPT
	 *            the new trace cer PT
	 */
	public void setTraceCerPT(boolean traceCerPT) {
		this.traceCerPT = traceCerPT;
	}

	/**
	 * Checks if is trace cer onsite.
	 *
	 * @return true, if is trace cer onsite
	 */
	@XmlElement(name = "CERONSITEALERT")
	public boolean isTraceCerOnsite() {
		return traceCerOnsite;
	}

	/**
	 * Sets the trace cer onsite.
	 *
	 * @param traceCerOnsite
	 *            the new trace cer onsite
	 */
	public void setTraceCerOnsite(boolean traceCerOnsite) {
		this.traceCerOnsite = traceCerOnsite;
	}

	/**
	 * Checks if is trace cer sys admin.
	 *
	 * @return true, if is trace cer sys admin
	 */
	@XmlElement(name = "CERSYSADMIN")
	public boolean isTraceCerSysAdmin() {
		return traceCerSysAdmin;
	}

	/**
	 * Sets the trace cer sys admin.
	 *
	 * @param traceCerSysAdmin
	 *            the new trace cer sys admin
	 */
	public void setTraceCerSysAdmin(boolean traceCerSysAdmin) {
		this.traceCerSysAdmin = traceCerSysAdmin;
	}

	/**
	 * Checks if is trace cer telephony.
	 *
	 * @return true, if is trace cer telephony
	 */
	@XmlElement(name = "CERTELEPHONY")
	public boolean isTraceCerTelephony() {
		return traceCerTelephony;
	}

	/**
	 * Sets the trace cer telephony.
	 *
	 * @param traceCerTelephony
	 *            the new trace cer telephony
	 */
	public void setTraceCerTelephony(boolean traceCerTelephony) {
		this.traceCerTelephony = traceCerTelephony;
	}

	/**
	 * Checks if is trace cer aggregator.
	 *
	 * @return true, if is trace cer aggregator
	 */
	@XmlElement(name = "CERAGGREGATOR")
	public boolean isTraceCerAggregator() {
		// Dropping an @XmlElement name would make JAXB fall back to the property name,
		// traceCerAggregator here, and change the element.
		return traceCerAggregator;
	}

	/**
	 * Sets the trace cer aggregator.
	 *
	 * @param traceCerAggregator
	 *            the new trace cer aggregator
	 */
	public void setTraceCerAggregator(boolean traceCerAggregator) {
		this.traceCerAggregator = traceCerAggregator;
	}

	/**
	 * Checks if is trace cer grp.
	 *
	 * @return true, if is trace cer grp
	 */
	@XmlElement(name = "CERGROUP")
	public boolean isTraceCerGrp() {
		return traceCerGrp;
	}

	/**
	 * Sets the trace cer grp.
	 *
	 * @param traceCerGrp
	 *            the new trace cer grp
	 */
	public void setTraceCerGrp(boolean traceCerGrp) {
		this.traceCerGrp = traceCerGrp;
	}

	/**
	 * Checks if is trace cer cluster.
	 *
	 * @return true, if is trace cer cluster
	 */
	@XmlElement(name = "CERCLUSTER")
	public boolean isTraceCerCluster() {
		return traceCerCluster;
	}

	/**
	 * Sets the trace cer cluster.
	 *
	 * @param traceCerCluster
	 *            the new trace cer cluster
	 */
	public void setTraceCerCluster(boolean traceCerCluster) {
		this.traceCerCluster = traceCerCluster;
	}

	/**
	 * Checks if is trace cer call eng.
	 *
	 * @return true, if is trace cer call eng
	 */
	@XmlElement(name = "CERCALLENGINE")
	public boolean isTraceCerCallEng() {
		// CERCALLENGINE and CERCLUSTER are separate flags with separate elements; no flag in this
		// class depends on another.
		return traceCerCallEng;
	}

	/**
	 * Sets the trace cer call eng.
	 *
	 * @param traceCerCallEng
	 *            the new trace cer call eng
	 */
	public void setTraceCerCallEng(boolean traceCerCallEng) {
		this.traceCerCallEng = traceCerCallEng;
	}

	/**
	 * Checks if is trace cer provider.
	 *
	 * @return true, if is trace cer provider
	 */
	@XmlElement(name = "CERPROVIDER")
	public boolean isTraceCerProvider() {
		// These element names match those in ServerSettingsDebugPkgBean one for one, so the two
		// lists carry the same set of flags.
		return traceCerProvider;
	}

	/**
	 * Sets the trace cer provider.
	 *
	 * @param traceCerProvider
	 *            the new trace cer provider
	 */
	public void setTraceCerProvider(boolean traceCerProvider) {
		this.traceCerProvider = traceCerProvider;
	}
}
