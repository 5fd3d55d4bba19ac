package com.cisco.e911.common.registry;

import java.rmi.registry.LocateRegistry;

/**
 * Runs the RMI registry on its default port (1099) inside the server, where no registry service
 * of the system provides one (on Windows).
 */
public class Registry extends Thread
{
	private static java.rmi.registry.Registry _registry;

	public Registry()
	{
		super("Registry");
		setDaemon(true);
	}

	public void run()
	{
		synchronized (Registry.class)
		{
			if (_registry != null)
			{
				return;
			}
			try
			{
				_registry = LocateRegistry.createRegistry(java.rmi.registry.Registry.REGISTRY_PORT);
				System.out.println("Registry: RMI registry started on port " + java.rmi.registry.Registry.REGISTRY_PORT);
			}
			catch (Exception e)
			{
				System.out.println("Registry: cannot start the RMI registry: " + e);
			}
		}
	}
}
