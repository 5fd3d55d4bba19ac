package com.cisco.e911.systemadmin;

import com.cisco.e911.util.E911TracerLog;

/**
 * The ControlCenter is a class with static methods to provide utility service
 * like getting / setting registry keys etc. It uses native method declared
 * int his class.
 * 
 */

public class ControlCenter {

	/**
	 * This function is used to control the service(start and stop)
	 * 
	 * @param machineName
	 *            Name of the machine
	 * @param serviceName
	 *            Service name
	 * @param flag
	 *            boolean
	 * @return the integer value
	 */
	private static native int controlService(String machineName,
			String serviceName, boolean flag);

	/**
	 * This function is used to check the service is active or not 
	 * 
	 * @param machineName
	 *            Name of the machine
	 * @param serviceName
	 *            Service name
	 * @return the integer value
	 */
	private static native int isActive(String machineName, String serviceName);

	/**
	 * This function is used to run the given command
	 * 
	 * @param cmd
	 *            Command
	 * @param waitForProcess
	 *            wait For Process
	 * @return the integer value
	 */
	public static native int execCommand(String cmd, int waitForProcess);

	/**
	 * This function is used to run the given command with arguments
	 * 
	 * @param cmd
	 *            Command
	 * @param waitForProcess
	 *            wait For Process
	 * @param arg
	 *            argument
	 * @return the integer value
	 */
	public static native int execCommandEx(String cmd, int waitForProcess,
			String arg);

	/**
	 * This function is used to set the registry value
	 * 
	 * @param key
	 *            Key
	 * @param name
	 *            Name of the key
	 * @param type
	 *            type of the key
	 * @param value
	 *            value of the key
	 * @return the integer value
	 */
	public static native int setRegKeyVal(String key, String name, String type,
			String value);

	/**
	 * This function is to get the Model Information
	 * 
	 * @return Model Information String
	 */
	public static native String getModelInfo();

	/**
	 * This function is to get memory
	 * 
	 * @return the memory information
	 */
	public static native String getMemSize();

	/**
	 * This function is to get processer speed
	 * 
	 * @return the processer speed information
	 */
	public static native String getCPUSpeed();

	/**
	 * This function is used to controlling the service(start service)
	 * 
	 * @param machineName
	 *            Name of the machine
	 * @param serviceName
	 *            Service name
	 * @return the boolean value
	 */
	private static boolean startService(String machineName, String serviceName) {
		int result = controlService(machineName, serviceName, true);
		if (result == 0) {
			_tracer.info("Service started successfully");
			return true;
		}

		_tracer.error(" Error Occurred and the code is : " + result);
		return false;
	}

	/**
	 * This function is used for controlling the service(stop service)
	 * 
	 * @param machineName
	 *            Name of the machine
	 * @param serviceName
	 *            Service name
	 */
	private static void stopService(String machineName, String serviceName) {
		int result = controlService(machineName, serviceName, false);
		if (result == 0) {
			_tracer.info("Service stopped successfully");

		} else {
			_tracer.error(" Error Occurred and the code is : " + result);
		}
	}

	/**
	 * This function is to check the service status i.e, Active or Inactive
	 * 
	 * @param machine
	 *            Name of the machine
	 * @param service
	 *            Service name
	 * @return the boolean value
	 */
	private static boolean isActiveService(String machine, String service) {
		int result = isActive(machine, service);
		if (result == 1)
			return true;
		else
			return false;

	}

	/**
	 * This function is to get the service status
	 * 
	 * @param machine
	 *            Name of the machine
	 * @param service
	 *            Service name
	 * @return the integer value
	 */
	private static int getServiceStatus(String machine, String service) {
		return isActive(machine, service);
	}

	/**
	 * This function is to start the ERL Server (start the CERServer)
	 * 
	 * @param machine
	 *            Name of the machine
	 */
	public static void startE911Server(String machine) {
		startService(machine, "CERServer");
	}

	/**
	 * This function is to stop the ERL Server (stop the CERServer)
	 * 
	 * @param machine
	 *            Name of the machine
	 */
	public static void stopE911Server(String machine) {
		stopService(machine, "CERServer");
	}

	/**
	 * This function is to check status of the ERL Server
	 * 
	 * @param machine
	 *            Name of the machine
	 * @return the boolean value
	 */
	public static boolean isE911ServerActive(String machine) {
		return isActiveService(machine, "CERServer");
	}

	/**
	 * This function is to get status of ERL Server
	 * 
	 * @param machine
	 *            Name of the machine
	 * @return the integer value
	 */
	public static int getE911ServerStatus(String machine) {
		return getServiceStatus(machine, "CERServer");
	}

	/**
	 * This function is to get status of the Discovery Engine
	 * 
	 * @param machine
	 *            Name of the machine
	 * @return the integer value
	 */
	public static int getDEStatus(String machine) {
		return getServiceStatus(machine, "CERPhoneTrackingEngine");
	}

	/**
	 * This function is to start Discovery Engine
	 * 
	 * @param machine
	 *            Name of the machine
	 */
	public static void startDiscoveryEngine(String machine) {
		startService(machine, "CERPhoneTrackingEngine");
	}

	/**
	 * This function is to stop Discovery Engine
	 * 
	 * @param machine
	 *            Name of the machine
	 */
	public static void stopDiscoveryEngine(String machine) {
		stopService(machine, "CERPhoneTrackingEngine");
	}

	/**
	 * This function is to start the Sac
	 * 
	 * @param machine
	 *            Name of the machine
	 * @return the boolean value
	 */
	public static boolean startSac(String machine) {
		return startService(machine, "Cisco Syslog Collector");
	}

	/**
	 * This function is to stop the Sac
	 * 
	 * @param machine
	 *            Name of the machine
	 */
	public static void stopSac(String machine) {
		stopService(machine, "Cisco Syslog Collector");
	}

	private static E911TracerLog _tracer = null;
	static {
		// Load libraries here.
		try {
			_tracer = E911AdminModel.getTracer();
			_tracer.info("The current directory is "
					+ System.getProperty("user.dir"));
			System.loadLibrary("ControlCenter");

		} catch (Exception ex) {
			_tracer.error("Cannot load DLL" + ex.getMessage());
			ex.printStackTrace();
		} catch (UnsatisfiedLinkError ex) {
			_tracer.error("Cannot load DLL" + ex.getMessage());
			ex.printStackTrace();
		}
	}

	public static void main(String args[]) {
		String host = "cer-host.example";
		ControlCenter.stopE911Server(host);
		ControlCenter.startE911Server(host);
	}
}
