/*
 * Declares two callbacks, providerShutdown and providerInService, each given the E911ProviderIf
 * concerned.
 */
package com.cisco.e911.server.telephony;

public interface E911ProviderObserver
{

public void providerShutdown(E911ProviderIf s);
public void providerInService(E911ProviderIf s);

}
