/*
 * Plain holder pairing a ccmip string and a count string with a list of user names.
 */
package com.cisco.e911.systemadmin;

import java.util.ArrayList;
import java.util.List;

public class RUCount {
    public String ccmip = new String("");
    public String count = new String("");
    public List<String> users = new ArrayList<String>();
}
