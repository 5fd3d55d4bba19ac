package com.cisco.e911.cerapp.cdrt.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The Class ScheduleTimeBean is used to capture Schedule time and day elements.
 */
@XmlRootElement(name = "Time")
public class ScheduleTimeBean implements Serializable {

	/**
	 * Marshals as a Time element with hour and min attributes and one Day child element per list
	 * entry, with no wrapping element around the Day entries.
	 */
	private static final long serialVersionUID = 1L;

	/** The hour. */
	private String hour;

	/** The minutes. */
	private String minutes;

	/** The sched day B. */
	private List<ScheduleDayBean> schedDayB = new ArrayList<>();

	/**
	 * Instantiates a new schedule time bean.
	 */
	public ScheduleTimeBean() {
		// Required for JAXB
	}

	/**
	 * Instantiates a new schedule time bean.
	 *
	 * @param hour
	 *            the hour
	 * @param minutes
	 *            the minutes
	 */
	public ScheduleTimeBean(final String hour, final String minutes) {
		// Only hour and minutes are set here; the day list stays as the empty list created with
		// the field.
		this.hour = hour;
		this.minutes = minutes;
	}

	/**
	 * To get hour.
	 *
	 * @return the hour
	 */
	@XmlAttribute(name = "hour")
	public String getHour() {
		return hour;
	}

	/**
	 * To set hour.
	 *
	 * @param hour
	 *            the new hour
	 */
	public void setHour(String hour) {
		this.hour = hour;
	}

	/**
	 * To get minutes.
	 *
	 * @return the minutes
	 */
	@XmlAttribute(name = "min")
	public String getMinutes() {
		return minutes;
	}

	/**
	 * To set minutes.
	 *
	 * @param minutes
	 *            the new minutes
	 */
	public void setMinutes(String minutes) {
		this.minutes = minutes;
	}

	/**
	 * To get sched day B.
	 *
	 * @return the sched day B
	 */
	@XmlElement(name = "Day")
	public List<ScheduleDayBean> getSchedDayB() {
		return schedDayB;
	}

	/**
	 * To set sched day B.
	 *
	 * @param schedDayB
	 *            the new sched day B
	 */
	public void setSchedDayB(List<ScheduleDayBean> schedDayB) {
		// The given list replaces the current one without copying.
		this.schedDayB = schedDayB;
	}
}
