package com.cisco.e911.common.remotebinder;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RemoteObject;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;

/**
 * Binds remote objects by name in the RMI registry on a given port, creating the registry in
 * this process when none runs there yet. An object that is not exported yet is exported on the
 * object port given at construction (0: any free port).
 */
public class CerRemoteObjectBinder
{
	/** The registries this process created, by port, kept so that they stay alive. */
	private static final HashMap<Integer, Registry> _registries = new HashMap<Integer, Registry>();

	private final int _objectPort;

	public CerRemoteObjectBinder(int objectPort)
	{
		_objectPort = objectPort;
	}

	public void bindRemote(String name, int registryPort, Remote obj) throws Exception
	{
		if (!(obj instanceof RemoteObject))
		{
			UnicastRemoteObject.exportObject(obj, _objectPort);
		}
		registry(registryPort).rebind(name, obj);
	}

	private static synchronized Registry registry(int port) throws RemoteException
	{
		Registry registry = _registries.get(port);
		if (registry == null)
		{
			try
			{
				registry = LocateRegistry.createRegistry(port);
				_registries.put(port, registry);
			}
			catch (RemoteException e)
			{
				// Another process runs the registry on this port already.
				registry = LocateRegistry.getRegistry(port);
			}
		}
		return registry;
	}
}
