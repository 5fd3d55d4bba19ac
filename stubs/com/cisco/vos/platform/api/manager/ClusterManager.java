// Stand-in for the platform's cluster library (not served by any registry here): this machine alone forms the
// cluster, so its one node is this host's name.
package com.cisco.vos.platform.api.manager;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class ClusterManager
{
	private static final ClusterManager INSTANCE = new ClusterManager();

	public static ClusterManager getInstance()
	{
		return INSTANCE;
	}

	public List<String> getClusterNodes()
	{
		List<String> nodes = new ArrayList<String>();
		try
		{
			nodes.add(InetAddress.getLocalHost().getHostName());
		}
		catch (Exception e)
		{
			nodes.add("localhost");
		}
		return nodes;
	}

	/** The only node is the publisher. */
	public boolean isPrimaryNode()
	{
		return true;
	}
}
