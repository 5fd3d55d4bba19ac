/*
 * Holds a weekly schedule as seven day flags with hour and minute strings; formKey joins them into
 * a key.
 */
package com.cisco.e911.systemadmin;

public class E911ScheduleParams {
  public boolean[] d = new boolean[7];
  public String hours;
  public String minutes;
  public String key;

  public boolean getDay (int day) {
    return d [day];
  }
  public E911ScheduleParams () {
    for (int i = 0; i <7; i++)
      d [i] = false;

    hours = new String ("0");
    minutes = new String ("0");
    key = "*;*;;0;0";
  }
  public String formKey () {
    String result = "*;*;";
    for (int i = 0; i < 7; i++) {
      if (d [i])
        result += i + ",";
    }
    // Days 1 and 3, hours "2", minutes "30" give "*;*;1,3;2;30"; no days gives "*;*;;0;0".
    if (result.endsWith (","))
      result = result.substring (0, result.length() -1);
    result += ";" + hours + ";" + minutes;
    System.out.println ("schedule str formed is : " + result);
    return result;
  }
}
