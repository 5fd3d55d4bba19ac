package com.cisco.e911.cerapp.cdrt.beans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlValue;

/**
 * The Class ScheduleChildBean is used to capture Schedule Time and day.
 */
@XmlRootElement(name = "Time")
public class ScheduleChildBean implements Serializable {

	/**
	 * Marshals as <Time hour=".." min="..">day</Time>: hour and minutes become attributes and day
	 * becomes the element text.
	 */
	private static final long serialVersionUID = 1L;

	/** The hour. */
	private String hour;

	/** The minutes. */
	private String minutes;

	/** The day. */
	private String day;

	/**
	 * Instantiates a new schedule child bean.
	 */
	public ScheduleChildBean() {

	}

	/**
	 * Instantiates a new schedule child bean.
	 *
	 * @param hour
	 *            the hour
	 * @param minutes
	 *            the minutes
	 * @param day
	 *            the day
	 */
	public ScheduleChildBean(final String hour, final String minutes, final String day) {
		// All three values are stored as given, with no check of range or format.
		this.hour = hour;
		this.minutes = minutes;
		this.day = day;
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
	 * To get day.
	 *
	 * @return the day
	 */
	@XmlValue
	public String getDay() {
		// Because day is the @XmlValue, this class can carry no child element property; adding one
		// makes JAXB reject the class.
		return day;
	}

	/**
	 * To set day.
	 *
	 * @param day
	 *            the new day
	 */
	public void setDay(String day) {
		this.day = day;
	}
}
