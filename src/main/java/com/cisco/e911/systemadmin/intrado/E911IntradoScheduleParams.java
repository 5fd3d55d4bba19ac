/*
 * Holds a weekly schedule (seven day flags, hour, minute and enable value) and formats it into a
 * semicolon-separated key string.
 */
package com.cisco.e911.systemadmin.intrado;

public class E911IntradoScheduleParams {
	/**
	 * Indexes 0 to 6, one per day; formKey writes the indexes of the set flags.
	 */
	public boolean[] d;
	public String hours;
	public String minutes;
	public String enable;

	public String key;

	public E911IntradoScheduleParams() {
		d = new boolean[7];
		for(int i=0;i<7;i++) {
			d[i] = false;
		}

		hours = new String("0");
		minutes = new String("0");
		enable = new String("0");
		// Equals what formKey returns for these defaults: enable 0, no days, 0 hours, 0 minutes.
		key = "0;*;*;;0;0";
	}

	public boolean getDay(int i) {
		return d[i];
	}

	public String formKey() {
		String s, result;

		s = "*;*;";
		for(int i=0;i<7;i++) {
			if(d[i]==true) {
				s = s + i + ",";
			}
		}
		if(s.endsWith(",")) {
			s = s.substring(0, s.length()-1);
		}	

		// Enable 1, days 1 and 3, hours 2 and minutes 30 give 1;*;*;1,3;2;30, and with no days set
		// the day part is empty: 1;*;*;;2;30.
		result = enable + ";" + s + ";" + hours + ";" + minutes;
		System.out.println("schedule str formed is : " + result);

		return result;
		
	}
}
