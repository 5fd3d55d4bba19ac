/*
 * Holds the changedBy, changeTime and aboutChange strings and a Date set at construction.
 * getParams returns the four in that order.
 */
package com.cisco.e911.systemadmin;

import java.util.Date;
import java.util.Vector;

public class E911ZoneUpdationParams 
{ 
 public String changedBy,
               changeTime,
               aboutChange;
 public Date dateObject;
 
 public E911ZoneUpdationParams()
 {
  changedBy   = "";
  changeTime  = "";
  aboutChange = "";
  dateObject  = new Date();
 }
 
 public Vector getParams()
 {
  Vector v = new Vector();
  v.addElement(changedBy);
  v.addElement(changeTime);
  v.addElement(aboutChange);
  v.addElement(dateObject);
  return v;
 }


}
