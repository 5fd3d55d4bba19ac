package com.cisco.e911.aggregator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.cisco.e911.common.fsm.CerStateMachineException;
import com.cisco.e911.common.fsm.states.DiscoveryState;
import com.cisco.e911.common.messageinfrastructure.CerMessageSender;
import com.cisco.e911.common.messages.CerMessage;
import com.cisco.e911.common.messages.CerStartDiscoveryResponseMessage;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The aggregator's state machine of one discovery engine: the states the engine's replies move it
 * through, and a reply that does not belong to the current state.
 */
public class DiscoveryEngineStateTest
{
	private static final int START = 1002, REGISTERED = 1003, DISCOVERY = 1005, IDLE = 1006, TRACKING = 1009;

	@BeforeClass
	public static void aggregatorSender() throws Exception
	{
		// The aggregator's sender, not started, so what the engine is sent only queues.
		Field sender = Aggregator.class.getDeclaredField("_sender");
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
			fail("message " + messageId + " must have no transition in state " + before);
		}
		catch (CerStateMachineException expected)
		{
		}
		assertEquals(before, engine.getState().getStateId());
	}

	@Test
	public void engineRegistersAndMovesThroughItsStates() throws Exception
	{
		DiscoveryEngineParams engine = new DiscoveryEngineParams("DE-test", "localhost");
		assertEquals(START, engine.getState().getStateId());
		assertEquals(REGISTERED, reply(engine, 2));
		assertEquals(IDLE, reply(engine, 5));
		assertEquals(TRACKING, reply(engine, 16));

		DiscoveryEngineParams other = new DiscoveryEngineParams("DE-other", "localhost");
		reply(other, 2);
		reply(other, 5);
		assertEquals(DISCOVERY, reply(other, 9));
		assertEquals(3, ((DiscoveryState) other.getState()).getDiscoveryState());
		// The settings reply is taken in every state and changes none.
		assertEquals(DISCOVERY, reply(other, 19));
	}

	@Test
	public void deleteRepliesStartSeedDeletion() throws Exception
	{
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
		refused(engine, 5);
		refused(engine, 42);
		reply(engine, 2);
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
		assertEquals(IDLE, engine.getState().getStateId());
	}
}
