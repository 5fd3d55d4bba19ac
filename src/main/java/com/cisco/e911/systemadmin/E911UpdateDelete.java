/*
 * Holds one public static mutable string, starting as "No", which is shared by all code that uses
 * this class.
 */
package com.cisco.e911.systemadmin;

public class E911UpdateDelete {
    public static String updateDeleteValue = "No";
}
