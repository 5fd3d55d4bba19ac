package com.cisco.e911.aft;

import java.io.Serializable;
import java.util.Comparator;

/**
 * This class sets how the ALI  signup file  is stored
 *
 *
 */

public class AFTRecord implements Serializable,Comparator
{

	private static final long serialVersionUID = 1L;

	public String m_record = "";//used to store the record numbers in ALI file
	public String m_ali ="";//used to store the extract date in ALI file

	public String m_areaCode = "";//used to store the area codes in ALI file
	public String m_countyCode = "";//used to store the county codes in ALI file
	public String m_telNum="";//used to store the telephone number in ALI file

	public AFTRecord()
	{
	}
	/**
	 * creates a record from the given values
	 *
	 * @param record
	 * @param ali
	 * @param area
	 * @param county
	 * @param telnum
	 */
	public AFTRecord(String record, String ali, String area, String county, String telnum)
	{
		m_record = record;
		m_ali = ali;
		m_areaCode = area;
		m_countyCode = county;
		m_telNum = telnum;
	}
	/**
	 * creates a copy of the given record
	 * @param rec
	 */
	public AFTRecord(AFTRecord rec)
	{
		// Strings are immutable, so sharing these references makes an independent copy.
		m_record = rec.m_record;
		m_ali = rec.m_ali;
		m_areaCode = rec.m_areaCode;
		m_countyCode = rec.m_countyCode;
		m_telNum = rec.m_telNum;
	}



	/**
	 * Method used to compare objects
	 *
	 * @param info
	 * @return always false
	 */
	public boolean equals(Object info)
	{
		// A record is never equal to anything, itself included, so lookups that rely on equals,
		// such as contains or remove(Object), never find it.
		return false;



	}
	/**
	 * Method used to compare objects
	 *
	 * @param o1
	 * @param o2
	 * @return always 1
	 */
	public int compare(Object o1, Object o2)
	{
		// Always 1, whatever the arguments, so sorting with this comparator gives no meaningful
		// order.
		return 1;



	}


}
