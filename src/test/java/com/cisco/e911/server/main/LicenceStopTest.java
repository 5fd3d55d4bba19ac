package com.cisco.e911.server.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cisco.e911.systemadmin.ControlCenter;
import com.cisco.e911.systemadmin.E911AdminModel;

import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

/**
 * The licence check of the server's start: with the seeded licence state (unregistered, no days left) it stops the
 * phone tracking engine service, here the discovery engine stand-in's process, marked as
 * bin/start-discovery-engine.sh marks it; the control center then shows that service stopped.
 */
public class LicenceStopTest
{
	private Process engine;

	@After
	public void endEngine()
	{
		if (engine != null)
			engine.destroy();
	}

	@Test
	public void expiredLicenceEndsThePhoneTrackingEngine() throws Exception
	{
		engine = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-De911.service=CERPhoneTrackingEngine", "-cp", System.getProperty("java.class.path"),
				"com.cisco.e911.destandin.DiscoveryEngineStandIn").start();
		E911AdminModel.readfromPref();
		assertEquals("tracking engine active", 1, ControlCenter.getDEStatus("localhost"));

		E911FlexlmLicenseManager.getInstance().init();
		assertTrue("tracking engine ended", engine.waitFor(15, TimeUnit.SECONDS));
		assertEquals("tracking engine active", 0, ControlCenter.getDEStatus("localhost"));
	}
}
