/*
 * Holds a phone's type, extension, MAC and IP, all starting empty; the constructor sets the last
 * three.
 */
package com.cisco.e911.systemadmin;

public class E911PhoneDetailParams {

	public String type = "";
	public String phoneExt;
	public String phoneMac;
	public String phoneIP;

	public E911PhoneDetailParams() {

		phoneExt = "";
		phoneMac = "";
		phoneIP = "";

	}
}
