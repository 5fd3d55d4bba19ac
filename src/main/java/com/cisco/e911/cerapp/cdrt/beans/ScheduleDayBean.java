package com.cisco.e911.cerapp.cdrt.beans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * One day of a schedule time entry.
 */
@XmlRootElement(name = "Day")
public class ScheduleDayBean implements Serializable
{
	private static final long serialVersionUID = 1L;
}
