package com.cisco.e911.systemadmin;

import java.io.Serializable;

/**
 * One SNMP v3 setting of the admin screens: the switch (target), the user, the authentication
 * and privacy choices with their passphrases (and the re-typed ones of the form), and the
 * timeout and retries.
 */
public class E911SnmpV3Params implements Serializable
{
	public String target = "";
	public String user = "";
	public boolean authRequired = false;
	public String authProtocol = "";
	public String authPassphrase = "";
	public String authRepassphrase = "";
	public boolean privRequired = false;
	public String privProtocol = "";
	public String privPassphrase = "";
	public String privRepassphrase = "";
	public String timeout = "";
	public String retries = "";
}
