/*
 * Routes a call that reaches a route point but is not itself a 911 call. It reads the dialed
 * number, ignores calls from the provider's registered CTI ports, and for numbers starting with
 * the configured prefix strips that prefix to get an ANI. The call then goes to the calling line
 * id of the latest active 911 call for that ANI, else to the configured default DN, else to the
 * security contact numbers of the default zone. The constructor takes the call from the route
 * session, and run just calls startProcessing, so each handler serves one route event.
 */
package com.cisco.e911.server.telephony;

import com.cisco.e911.db.E911SecurityContact;
import com.cisco.e911.db.E911SecurityContactManager;
import com.cisco.e911.db.E911ServerGroupParameters;
import com.cisco.e911.db.E911Zone;
import com.cisco.e911.db.E911ZoneManager;
import com.cisco.e911.server.e911.Active911CallDetails;
import com.cisco.e911.server.e911.Active911CallsManager;
import com.cisco.e911.util.AppProperties;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.jtapi.extensions.CiscoCall;
import com.cisco.jtapi.extensions.CiscoRouteSession;

import javax.telephony.callcenter.events.RouteEvent;
import javax.telephony.callcontrol.CallControlCall;

public final class Non911CallHandler implements Runnable {

	private E911TracerLog _tracer;
	private RouteEvent _event;
	private CallControlCall _call;
	private static final String _SEC_NUMBER_TAG_STR = "SecNo";

	public Non911CallHandler(RouteEvent event, E911CallRouterIf callRouter) {
		_event = event;
		// Construction requires the route session to be a CiscoRouteSession and its call a
		// CallControlCall; otherwise the cast throws here, before any processing.
		_call = (CallControlCall) ((CiscoRouteSession) event.getRouteSession()).getCall();
		_tracer = TelephonySubsystem.getInstance().tracer();
	}

	@Override
	public void run() {
		startProcessing();
	}

	public synchronized void startProcessing() {
		try {
			_tracer.info("Entering Non911CallHandler...");
			String number = null;
			// A Call Manager version of 8.0 or later uses the modified called address, so the
			// routed number reflects any change made after dialing; older versions use the plain
			// called address.
			if (TelephonySubsystem.getInstance().getCallManagerVersion() >= 8.0) {
				CiscoCall cciscocall = (CiscoCall) _call;
				number = cciscocall.getModifiedCalledAddress().getName();
			} else {
				number = _call.getCalledAddress().getName();
			}
			_tracer.info("CallingTerminal : " + _call.getCallingTerminal());
			_tracer.info("CallingAddress  : " + _call.getCallingAddress().getName());
			_tracer.info("Call from the Route Point : " + number);
			_tracer.info("Call from Provider: " + _call.getCallingAddress().getProvider().getName());

			String providerName = _event.getCurrentRouteAddress().getProvider().getName();
			E911JTAPIProvider prov = E911TelephonyCache.getInstance().getEntry(providerName);
			// When no cached provider exists for the route address, the call is not treated as
			// coming from a CTI port and processing continues.
			if (prov != null && prov.isCTIPort(_call.getCallingAddress().getName())) {
				_tracer.info("Call from registered CTI Port ignoring...");
				_tracer.info("Out of Non911CallHandler...");
				return;
			}

			String numToBeStripped = TelephonySubsystem.getInstance().getE911NumberToBeStripped();
			_tracer.info("Number to be stripped : " + numToBeStripped);
			if (numToBeStripped != null) {
				numToBeStripped = numToBeStripped.trim();
				if (number.startsWith(numToBeStripped)) {
					// For example, a trimmed prefix of "9" and a dialed number of "95551234" give
					// the ANI "5551234". A prefix that trims to empty matches every number, and
					// the ANI is then the whole number.
					String aniNumber = number.substring(numToBeStripped.length(), number.length());
					_tracer.info("ANI number : " + aniNumber);
					// Starts empty so that if every fallback fails, routeCall is still given an
					// array, just with no destinations.
					String[] destIds = new String[0];
					String callerExtn = null;
					Active911CallDetails callDetails = Active911CallsManager.getInstance().findLatestCallDetailsByANI(
							aniNumber);
					_tracer.debug("Active911CallDetails for " + aniNumber + ": " + callDetails);

					boolean bDefaultDNFound = false;
					/**
					 * If latest cache entry exists from the same ANI and its calling line id is not null, then route the call to its calling line id number
					 **/
					if (callDetails != null && callDetails.getCallingLineId() != null) {
						callerExtn = callDetails.getCallingLineId();
						_tracer.info("Caller Extn :" + callerExtn);
						if (callerExtn == null) {
							_tracer.info("CallerExtn is null, cannot route the call!");
							_tracer.info("Out of Non911CallHandler...");
							return;
						} else {
							bDefaultDNFound = true;
							destIds = new String[1];
							destIds[0] = callerExtn;
						}
					} else {
						_tracer.debug("Could not found calling details in cache..! Routing the call to Default DN.");
						// fetch the default DN from DB when loading server data
						try {
							// Server group data is reloaded on every such call, so a changed
							// default DN takes effect without a restart.
							E911ServerGroupParameters.instance().loadServerGroupData();
							String defaultDN = E911ServerGroupParameters.instance().getDefaultDN();
							_tracer.debug("Default DN : " + defaultDN);
							if (defaultDN != null && defaultDN.length() > 0) {
								destIds = new String[1];
								destIds[0] = defaultDN;
								bDefaultDNFound = true;
							} else {
								_tracer.info("Default DN is not configured. Routing to call to onsite alert.");
							}
						} catch (E911AdminException ex) {
							_tracer.error("Cannot load Server Group Telephony Parameters to read the default DN :" + ex.getMessage());
						}

						if (!bDefaultDNFound) {
							_tracer.debug("Routing the call to Default DN is failed. Routing the call for on site alert..!");
							E911Zone zone = E911ZoneManager.getDefaultZone();
							if (zone != null) {
								try {
									String[] secInfo = zone.getSecurityList();
									// One slot per security contact of the default zone; a slot
									// stays null when that contact has no entry tagged SecNo, and
									// a later matching tag overwrites an earlier one.
									destIds = new String[secInfo.length];
									E911SecurityContact secContact = null;

									for (int i = 0; i < secInfo.length; i++) {
										secContact = E911SecurityContactManager.instance().getE911SecurityContact(secInfo[i], false);
										String[] tagValues = secContact.getSecurityContactInfo();
										for (int j = 0; j < tagValues.length; j++) {
											String[] tagValue = AppProperties.tokenize(tagValues[j], "=");
											if ((tagValue.length > 1) && tagValue[0].equals(_SEC_NUMBER_TAG_STR)) {
												destIds[i] = tagValue[1];
											}
										}
									}
								} catch (E911AdminException ex) {
									ex.printStackTrace();
									_tracer.error(ex.getMessage());
								} catch (Exception ex) {
									ex.printStackTrace();
									_tracer.error(ex.getMessage());
								}
							}
						} //End of if block for on site alert
					} //End of if block for Default DN
					routeCall(destIds);
					_tracer.info("*** Routing attempted with ***");
					for (int z = 0; z < destIds.length; z++) {
						_tracer.info(destIds[z]);
					}
				} else {
					_tracer.info("Call from a different number !");
				}
			} else {
				_tracer.warning("Number to be stripped in NULL...cann't connect the PSAP call to : " + number);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		_tracer.info("Out of Non911CallHandler...");
	}

	private void routeCall(String rSelected[]) {
		try {
			// The version check picks the routing path: the CM-specific class handles newer
			// versions, while older ones select the route directly on the session.
			boolean isMusterOrAbove = TelephonySubsystem.getInstance().isMusterOrAbove();
			CMSpecificClass cm = null;
			if (isMusterOrAbove) {
				cm = TelephonySubsystem.getInstance().getCMSpecifiClassObject();
				cm.routeCall(rSelected, _event);
			} else {
				CiscoRouteSession session = (CiscoRouteSession) _event.getRouteSession();
				session.selectRoute(rSelected, 2);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			_tracer.error("Cannot route the call : " + ex.getMessage());
		}
	}

}
