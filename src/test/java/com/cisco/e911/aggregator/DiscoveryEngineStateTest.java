/*
 * Drives DiscoveryEngineParams' state machine with bare CerMessage replies, known here only by
 * number, and checks the state id after each one, plus the sub-state in the discovery state.
 * reply() applies a message and returns the new state id, and refused() demands a
 * CerStateMachineException with the state unchanged. Tests build a fresh engine whenever they need
 * a known starting state, because state carries over from one message to the next. The last two
 * tests swap the Aggregator singleton's private engine map for a hand-built one and restore it in
 * finally, since every test shares that singleton.
 */
package com.cisco.e911.aggregator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cisco.e911.common.CERSwitchPortIdentifier;
import com.cisco.e911.common.fsm.CerStateMachineException;
import com.cisco.e911.common.fsm.states.DiscoveryState;
import com.cisco.e911.common.messageinfrastructure.CerMessageSender;
import com.cisco.e911.common.messages.CerMessage;
import com.cisco.e911.common.messages.CerStartDiscoveryResponseMessage;
import com.cisco.e911.db.E911CCMClusterManager;
import com.cisco.e911.systemadmin.E911AdminModel;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The aggregator's state machine of one discovery engine: the states the engine's replies move it
 * through, and a reply that does not belong to the current state.
 */
public class DiscoveryEngineStateTest
{
	/**
	 * These are the state ids as getStateId returns them; the tests compare only these numbers.
	 */
	private static final int START = 1002, REGISTERED = 1003, DISCOVERY = 1005, IDLE = 1006, TRACKING = 1009;

	@BeforeClass
	public static void aggregatorSender() throws Exception
	{
		// The aggregator's sender, not started, so what the engine is sent only queues.
		Field sender = Aggregator.class.getDeclaredField("_sender");
		// _sender is private, so reflection is needed. The replacement stays on the shared
		// Aggregator for the rest of the run, because nothing restores it.
		sender.setAccessible(true);
		sender.set(Aggregator.instance(), new CerMessageSender(Aggregator.instance()));
	}

	private static int reply(DiscoveryEngineParams engine, int messageId) throws Exception
	{
		engine.processMessage(new CerMessage(messageId));
		return engine.getState().getStateId();
	}

	private static void refused(DiscoveryEngineParams engine, int messageId)
	{
		int before = engine.getState().getStateId();
		try
		{
			engine.processMessage(new CerMessage(messageId));
			// fail throws AssertionError, which the catch below does not take, so an accepted
			// message fails the test.
			fail("message " + messageId + " must have no transition in state " + before);
		}
		catch (CerStateMachineException expected)
		{
		}
		// A refused message must also leave the state where it was.
		assertEquals(before, engine.getState().getStateId());
	}

	@Test
	public void engineRegistersAndMovesThroughItsStates() throws Exception
	{
		DiscoveryEngineParams engine = new DiscoveryEngineParams("DE-test", "localhost");
		assertEquals(START, engine.getState().getStateId());
		// Traced: START takes reply 2 to REGISTERED, then reply 5 to IDLE, then reply 16 to
		// TRACKING.
		assertEquals(REGISTERED, reply(engine, 2));
		assertEquals(IDLE, reply(engine, 5));
		assertEquals(TRACKING, reply(engine, 16));

		DiscoveryEngineParams other = new DiscoveryEngineParams("DE-other", "localhost");
		reply(other, 2);
		reply(other, 5);
		// From IDLE, reply 9 moves to DISCOVERY with sub-state 3.
		assertEquals(DISCOVERY, reply(other, 9));
		assertEquals(3, ((DiscoveryState) other.getState()).getDiscoveryState());
		// The settings reply is taken in every state and changes none.
		assertEquals(DISCOVERY, reply(other, 19));
	}

	@Test
	public void deleteRepliesStartSeedDeletion() throws Exception
	{
		// Both 23 and 26 take an idle engine to DISCOVERY with sub-state 7. Each round builds a
		// new engine because the previous one has left IDLE.
		for (int message : new int[] {23, 26})
		{
			DiscoveryEngineParams engine = new DiscoveryEngineParams("DE-test", "localhost");
			reply(engine, 2);
			reply(engine, 5);
			assertEquals(DISCOVERY, reply(engine, message));
			assertEquals(7, ((DiscoveryState) engine.getState()).getDiscoveryState());
		}
	}

	@Test
	public void replyOutOfTurnIsRefused() throws Exception
	{
		DiscoveryEngineParams engine = new DiscoveryEngineParams("DE-test", "localhost");
		// In START, both the next step's reply 5 and the unknown id 42 are refused.
		refused(engine, 5);
		refused(engine, 42);
		reply(engine, 2);
		// In REGISTERED, repeating 2 and jumping ahead with 16 are both refused.
		refused(engine, 2);
		refused(engine, 16);
		reply(engine, 5);
		// A start-discovery reply is expected only once a list has been fetched.
		CerStartDiscoveryResponseMessage start = new CerStartDiscoveryResponseMessage();
		start.setDiscoveryType(1);
		try
		{
			engine.processMessage(start);
			fail("start discovery reply must be refused in the idle state");
		}
		catch (CerStateMachineException expected)
		{
		}
		// The refused start reply leaves the engine in IDLE.
		assertEquals(IDLE, engine.getState().getStateId());
	}

	@Test
	public void callManagerCompatibilityIsJudgedFromTheEnginesOwnClusters() throws Exception
	{
		// Two engines registered: Default_DE has the seeded call manager cluster, the other none.
		E911AdminModel.readfromPref();
		// Loads the settings and the call manager clusters that each engine's compatibility is
		// checked against.
		E911CCMClusterManager.instance().refresh();
		DiscoveryEngineParams withCluster = new DiscoveryEngineParams("Default_DE", "localhost");
		DiscoveryEngineParams without = new DiscoveryEngineParams("DE-other", "localhost");
		HashMap<String, DiscoveryEngineParams> two = new HashMap<String, DiscoveryEngineParams>();
		two.put("Default_DE", withCluster);
		two.put("DE-other", without);
		// The private engine map is saved and replaced so that the judgement sees exactly these
		// two engines. finally puts the original back even when an assertion fails.
		Field engines = Aggregator.class.getDeclaredField("_engineIdEngineMap");
		engines.setAccessible(true);
		Object registered = engines.get(Aggregator.instance());
		engines.set(Aggregator.instance(), two);
		try
		{
			assertTrue(withCluster.isCucmCompatible());
			assertFalse(without.isCucmCompatible());
		}
		finally
		{
			engines.set(Aggregator.instance(), registered);
		}
	}

	@Test
	public void phoneOnlyOneEngineKnowsIsNoConflict() throws Exception
	{
		// The first engine places the phone on port 1/1 by its name (CDP) and its MAC (CAM); the second
		// engine does not know the phone.
		DiscoveryEngineParams knows = new DiscoveryEngineParams("Default_DE", "localhost");
		DiscoveryEngineParams other = new DiscoveryEngineParams("DE-other", "localhost");
		for (String map : new String[] {"_deviceNameSwitchPortMap", "_macSwitchPortMap"})
		{
			HashMap<String, CERSwitchPortIdentifier> port = new HashMap<String, CERSwitchPortIdentifier>();
			port.put(map.startsWith("_mac") ? "00-00-00-00-10-01" : "sep000000001001", new CERSwitchPortIdentifier("127.0.0.1", "1/1"));
			Field field = EngineDataStore.class.getDeclaredField(map);
			field.setAccessible(true);
			field.set(knows.getDataStore(), port);
		}
		// LinkedHashMap keeps Default_DE ahead of DE-other whenever the aggregator iterates its
		// engines.
		LinkedHashMap<String, DiscoveryEngineParams> two = new LinkedHashMap<String, DiscoveryEngineParams>();
		two.put("Default_DE", knows);
		two.put("DE-other", other);
		Field engines = Aggregator.class.getDeclaredField("_engineIdEngineMap");
		engines.setAccessible(true);
		Object registered = engines.get(Aggregator.instance());
		engines.set(Aggregator.instance(), two);
		try
		{
			// Conflict resolution runs over the swapped map, where only one engine reports a port
			// for the phone, so the phone must not be marked as a conflict.
			Aggregator.instance().doConflictResolution();
			assertFalse(Aggregator.instance().isConflictEntry("00-00-00-00-10-01", "sep000000001001"));
		}
		finally
		{
			engines.set(Aggregator.instance(), registered);
		}
	}
}
