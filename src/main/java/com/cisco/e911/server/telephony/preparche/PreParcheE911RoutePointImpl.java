/*
 * Registers a route point on a JTAPI provider and then starts its watcher. initRoutePoint stores
 * the provider's underlying Provider and the number, then calls init, which calls register. An
 * out-of-service failure during registration is only logged, so the watcher still starts. Any
 * other failure is rethrown as E911TelephonySubsystemException, and the watcher is not started.
 * unRegister delegates to the superclass and logs any exception without passing it on.
 */
package com.cisco.e911.server.telephony.preparche;

import com.cisco.e911.server.telephony.E911JTAPIProvider;
import com.cisco.e911.server.telephony.E911OutofServiceException;
import com.cisco.e911.server.telephony.E911ProviderIf;
import com.cisco.e911.server.telephony.E911RoutePointImpl;
import com.cisco.e911.server.telephony.E911TelephonySubsystemException;
import com.cisco.e911.server.telephony.RoutePointRegisterIf;

import javax.telephony.Provider;

public class PreParcheE911RoutePointImpl extends E911RoutePointImpl  implements RoutePointRegisterIf {

	public void initRoutePoint(E911ProviderIf provider, String sNumber, boolean regMediaOption) throws E911TelephonySubsystemException {
		// The provider must be an E911JTAPIProvider; any other type throws ClassCastException
		// here, before the try, so it is not wrapped.
		_provider = (Provider)((E911JTAPIProvider)provider).getImpl();
		_sNumber = sNumber;
		try
		{
			_tracer.debug("Registering Route Points in Pre-Parche way ...");
			this.init();
		}
		catch (E911OutofServiceException ex)
		{
			// Execution falls through after this, so startRoutePointWatcher still runs.
			_tracer.error(" Caught E911OutofServiceException - "+ex.getMessage());
			ex.printStackTrace();
		}
		catch(E911TelephonySubsystemException ex)
		{
			_tracer.error("Failed to register RoutePoint :"+_sNumber);
			ex.printStackTrace();
			// Only the message is carried over; the original exception is printed but not chained
			// as a cause.
			throw new E911TelephonySubsystemException(ex.getMessage());
		}
		catch(Exception ex)
		{
			_tracer.error("Failed to register RoutePoint :"+_sNumber);
			ex.printStackTrace();
			throw new E911TelephonySubsystemException(ex.getMessage());
		}
		// Reached only when registration succeeded or failed with E911OutofServiceException.
		super.startRoutePointWatcher(this);
	}

	public void unRegister() 
	{
		try {
			super.unRegister();
			_tracer.info("In PreParche unregister route point");
		} catch (Exception ex) {
			_tracer.info("Problems unregistering RP in parche way" + ex.getMessage());
			ex.printStackTrace();
		}
		
	}
	public void init() throws E911TelephonySubsystemException, E911OutofServiceException{
		_tracer.info(" Entering PreParcheE911RoutePointImpl::init()");
		this.register();
		_tracer.info(" Exiting PreParcheE911RoutePointImpl::init()");
	}
}
