package com.cisco.e911.util;

import java.io.IOException;

/**
 * Keeps the host firewall (iptables) open for the TCP port on which the servers of a server
 * group talk to each other.
 */
public class E911IPTablePortManager
{
	private static int _peerPort = -1;

	/** Replaces the accept rule of the previous peer port with one for port. */
	public static synchronized void updateCERPeerPort(E911TracerLog tracer, int port)
	{
		if (_peerPort > 0)
		{
			run(tracer, "-D", _peerPort);
		}
		if (run(tracer, "-I", port))
		{
			_peerPort = port;
		}
	}

	private static boolean run(E911TracerLog tracer, String op, int port)
	{
		String[] cmd = { "iptables", op, "INPUT", "-p", "tcp", "--dport", String.valueOf(port), "-j", "ACCEPT" };
		try
		{
			int rc = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
			tracer.info("iptables " + op + " INPUT tcp " + port + ": exit code " + rc);
			return rc == 0;
		}
		catch (IOException | InterruptedException ex)
		{
			tracer.error("iptables " + op + " INPUT tcp " + port + " failed: " + ex);
			return false;
		}
	}
}
