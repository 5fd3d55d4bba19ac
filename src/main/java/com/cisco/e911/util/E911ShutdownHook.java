package com.cisco.e911.util;

import sun.misc.Signal;

/**
 * Turns a stop signal (SIGTERM, SIGINT) into an orderly shutdown of the registered
 * application. A signal handler is used rather than a JVM shutdown hook because the
 * application's shutdown ends with System.exit, which must not be called from a shutdown hook.
 */
public class E911ShutdownHook
{
	private static final E911ShutdownHook _instance = new E911ShutdownHook();

	private E911ShutdownHook()
	{
	}

	public static E911ShutdownHook getInstance()
	{
		return _instance;
	}

	public void registerShutdownHook(final E911ShutdownIf target)
	{
		String[] names = { "TERM", "INT" };
		for (int i = 0; i < names.length; i++)
		{
			try
			{
				Signal.handle(new Signal(names[i]), sig -> target.processShutdown("Received signal SIG" + sig.getName()));
			}
			catch (IllegalArgumentException ex)
			{
				System.err.println("E911ShutdownHook: cannot handle SIG" + names[i] + ": " + ex.getMessage());
			}
		}
	}
}
