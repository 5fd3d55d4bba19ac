/*
 * Overrides two call-manager operations inherited from RallyCMSpecificClass: placing a call and
 * reading the caller's IP address from a route event. connectCall delegates to CiscoCall.connect,
 * logs the stack trace of any exception and rethrows it unchanged. getCallingPartyIPAddress casts
 * the event to CiscoRouteEvent and returns its calling party address as text, or null.
 */
package com.cisco.e911.server.telephony.skate;

import com.cisco.jtapi.extensions.CiscoCall;
import com.cisco.jtapi.extensions.CiscoRouteEvent;

import java.net.InetAddress;

import javax.telephony.Address;
import javax.telephony.InvalidArgumentException;
import javax.telephony.InvalidPartyException;
import javax.telephony.InvalidStateException;
import javax.telephony.MethodNotSupportedException;
import javax.telephony.PlatformException;
import javax.telephony.PrivilegeViolationException;
import javax.telephony.ResourceUnavailableException;
import javax.telephony.Terminal;
import javax.telephony.callcenter.events.RouteEvent;

public class UnisonCMSpecificClass extends RallyCMSpecificClass {
	@Override
	public CiscoCall connectCall(CiscoCall call, Terminal origterm,
			Address origaddr, String dialedDigits)
			throws ResourceUnavailableException, PrivilegeViolationException, InvalidPartyException,
			InvalidArgumentException, InvalidStateException, MethodNotSupportedException {
		_tracer.debug("inside connectCall of UnisonCMSpecificClass");
		try {
			// Every failure is logged and passed on to the caller; on success the same call object
			// is returned.
			call.connect(origterm, origaddr, dialedDigits, 3); 
		} catch (ResourceUnavailableException e) {
			_tracer.error(_tracer.getStackTrace(e));
			throw e;
		} catch (PrivilegeViolationException e) {
			_tracer.error(_tracer.getStackTrace(e));
			throw e;
		} catch (InvalidPartyException e) {
			_tracer.error(_tracer.getStackTrace(e));
			throw e;
		} catch (InvalidArgumentException e) {
			_tracer.error(_tracer.getStackTrace(e));
			throw e;
		} catch (InvalidStateException e) {
			_tracer.error(_tracer.getStackTrace(e));
			throw e;
		} catch (MethodNotSupportedException e) {
			_tracer.error(_tracer.getStackTrace(e));
			throw e;
		} catch (PlatformException e) {
			_tracer.error(_tracer.getStackTrace(e));
			throw e;
		} catch (Exception genEx) {
			// Java's precise rethrow lets genEx be thrown again without widening the throws
			// clause, because only unchecked exceptions can reach this catch.
			_tracer.error(_tracer.getStackTrace(genEx));
			throw genEx;
		}

		return call;
	}

	@Override
	public String getCallingPartyIPAddress(RouteEvent event) {
		_tracer.debug("inside getCallingPartyIPAddress of UnisonCMSpecificClass");
		// The event must be a CiscoRouteEvent; any other RouteEvent implementation throws
		// ClassCastException here.
		CiscoRouteEvent cse=(CiscoRouteEvent)event;
		InetAddress tempAddr = cse.getCallingPartyIpAddr();
		return (tempAddr == null) ? null : tempAddr.getHostAddress();
	}
	

}
