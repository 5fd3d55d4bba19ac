package com.cisco.e911.elm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cisco.e911.common.remotebinder.CerRemoteObjectBinder;

import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.registry.LocateRegistry;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The "elm" remote service the licence manager talks to, bound on port 2759 by the server's own
 * binder and called over RMI. The seeded licence state of this server is unregistered. The phone
 * tracking engine stands for a process of this machine whose command line holds the marker set below.
 */
public class CerElmServiceTest
{
	private static final String TRACKING = "Cisco Phone Tracking Engine";
	private static CerElmMsg elm;
	private Process engine;

	@BeforeClass
	public static void bind() throws Exception
	{
		new CerRemoteObjectBinder(0).bindRemote("elm", 2759, new CerElmImpl());
		elm = (CerElmMsg) LocateRegistry.getRegistry(2759).lookup("elm");
		System.setProperty("e911.service." + TRACKING, "sleep 86399");
	}

	@After
	public void endEngine()
	{
		if (engine != null)
			engine.destroy();
	}

	/** A stopped phone tracking engine is started on a status request only for a registered server. */
	@Test
	public void statusLeavesPhoneTrackingStoppedWhileUnregistered() throws Exception
	{
		Path started = Files.createTempFile("tracking", ".started");
		Files.delete(started);
		System.setProperty("e911.services", TRACKING);
		System.setProperty("e911.service.start." + TRACKING, "touch " + started);

		elm.status();
		assertFalse("phone tracking started", Files.exists(started));
	}

	@Test
	public void licenceManagerStopsPhoneTracking() throws Exception
	{
		engine = new ProcessBuilder("sleep", "86399").start();
		elm.stopPhoneTrackingService();
		assertTrue("phone tracking still runs", engine.waitFor(10, TimeUnit.SECONDS));
	}
}
