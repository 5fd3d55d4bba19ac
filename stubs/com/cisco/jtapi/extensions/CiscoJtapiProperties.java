// Stand-in for the vendor extensions to the telephony API (JTAPI), which no registry serves.
package com.cisco.jtapi.extensions;

public interface CiscoJtapiProperties
{
	void setUseFileTrace(boolean value);
	void setTracePath(String path);
	void setNumTraceFiles(int count);
	String[] getTraceNames();
	void setTraceValue(String name, boolean value);
	String[] getDebuggingNames();
	void setDebuggingValue(String name, boolean value);
	void setSecurityTracelevel(int level);
	void setSecurityPropertyForInstance(String user, String instanceID, String authCode, String tftpServer, String tftpPort, String capfServer, String capfPort, String certPath, boolean certUpdate);
	void setSecurityPropertyForInstance(String user, String instanceID, String authCode, String tftpServer, String tftpPort, String capfServer, String capfPort, String certPath, boolean certUpdate, String passphrase);
	void setSecurityPropertyForInstance(String user, String instanceID, String authCode, String tftpServer, String tftpPort, String capfServer, String capfPort, String certPath, boolean certUpdate, String passphrase, boolean fipsCompliant);
	void deleteSecurityPropertyForInstance(String user, String instanceID, String capfServer, String certPath);
}
