package com.cisco.e911.cerapp.cdrt.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The Class ScheduleRootBean is used to capture Schedule Root Bean elements
 * like status, Incremental Interval value and the schedule Time entries.
 */
@XmlRootElement(name = "schedule")
@XmlType(propOrder = { "status", "incrementalInterval", "schedChildB" })
public class ScheduleRootBean implements Serializable {

	// Marshals as a schedule element with status, then IncrementalPTInterval, then one Time
	// element per list entry, in the order fixed by propOrder. Each propOrder name must match a
	// property name taken from a getter.
	private static final long serialVersionUID = 1L;

	/** The status. */
	private String status;

	/** The incremental interval. */
	private int incrementalInterval;

	/** The sched child B. */
	private List<ScheduleChildBean> schedChildB = new ArrayList<>();

	/**
	 * Instantiates a new schedule root bean.
	 */
	public ScheduleRootBean() {
		// Required for JAXB
	}

	/**
	 * Instantiates a new schedule root bean.
	 *
	 * @param status
	 *            the status
	 * @param incrementalInterval
	 *            the incremental interval
	 * @param schedChildBean
	 *            the sched child bean
	 */
	public ScheduleRootBean(final String status, final int incrementalInterval,
			final List<ScheduleChildBean> schedChildBean) {
		this.status = status;
		this.incrementalInterval = incrementalInterval;
		// The caller's list is kept, not copied, so later changes to it show up here. A null list
		// replaces the empty default.
		schedChildB = schedChildBean;
	}

	/**
	 * To get status.
	 *
	 * @return the status
	 */
	@XmlElement(name = "status")
	public String getStatus() {
		return status;
	}

	/**
	 * To set status.
	 *
	 * @param status
	 *            the new status
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * To get incremental interval.
	 *
	 * @return the incremental interval
	 */
	@XmlElement(name = "IncrementalPTInterval")
	public int getIncrementalInterval() {
		// Being a primitive int, this element is always written, and it reads as 0 when absent
		// from the input.
		return incrementalInterval;
	}

	/**
	 * To set incremental interval.
	 *
	 * @param incrementalInterval
	 *            the new incremental interval
	 */
	public void setIncrementalInterval(int incrementalInterval) {
		this.incrementalInterval = incrementalInterval;
	}

	/**
	 * To get sched child B.
	 *
	 * @return the sched child B
	 */
	@XmlElement(name = "Time")
	public List<ScheduleChildBean> getSchedChildB() {
		return schedChildB;
	}

	/**
	 * To set sched child B.
	 *
	 * @param schedChildB
	 *            the new sched child B
	 */
	public void setSchedChildB(List<ScheduleChildBean> schedChildB) {
		this.schedChildB = schedChildB;
	}
}
