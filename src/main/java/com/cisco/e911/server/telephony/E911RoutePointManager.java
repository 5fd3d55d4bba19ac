/*
 * Keeps one process-wide table of route point objects, keyed by route address followed by provider
 * name, and drives their setup and teardown. For each address, registerRouteAddress creates an
 * object of the class TelephonySubsystem holds under E911RoutePointImpl's name, initializes it
 * with the provider and address, and then stores it. unRegisterRouteAddress rebuilds the same key,
 * removes the entry and calls unRegister on it. Table reads and writes synchronize on the table,
 * and the single manager is created lazily by getInstance.
 */
package com.cisco.e911.server.telephony;

import com.cisco.e911.util.E911TracerLog;

import java.util.Hashtable;

public class E911RoutePointManager
{
    private E911RoutePointManager()
    {
        // The tracer field is static but is set here, so it stays null until getInstance has built
        // the manager; TelephonySubsystem must already be available.
        _tracer = TelephonySubsystem.getInstance().tracer();
    }
    
    /**
     * Synchronized on the class, so concurrent first calls still create only one manager.
     */
    public static synchronized E911RoutePointManager getInstance()
    {
        return _instance == null ?
            (_instance = new E911RoutePointManager()) : _instance;
    }

    /**
     * This method adds the RoutePointImpl to the RoutePoint table
     * under the given key.
     * @param pRPs
     * @param routePoint
     */
    public void addRoutePoint(String pRPs, E911RoutePointImpl routePoint)
    {
        _tracer.info(" Entering E911RoutePointManager::addRoutePoint() ");
        try
        {
            synchronized (_routePointTable)
            {
                // A null route point is not stored, and nothing is logged for it; a null key makes
                // Hashtable.put throw, which the catch below logs.
                if (routePoint != null)
                {
                    _tracer.info(" Adding RoutePoint = " + routePoint
                            + " with  key = " + pRPs + "  into the RPTable");
                    _routePointTable.put(pRPs, routePoint);
                }
            }
            _tracer.info(" Exiting E911RoutePointManager::addRoutePoint() ");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            _tracer.error(" Caught exception while adding the RoutePoint = "
                    + routePoint + " with key = " + pRPs
                    + " into the RPTable " + ex);
        }
        _tracer.info(" Exiting E911RoutePointManager::addRoutePoint() ");
    }

    public E911RoutePointImpl removeRoutePoint(String pRPs)
    {
        _tracer.info(" Entering E911RoutePointImpl::removeRoutePoint");
        try
        {
            E911RoutePointImpl routePoint = null;
            synchronized (_routePointTable)
            {
                // Returns the removed object, or null when the key was absent.
                routePoint = (E911RoutePointImpl) _routePointTable
                        .remove(pRPs);
            }
            return routePoint;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            _tracer.error(" Caught exception while removing the RoutePoint "
                    + "with key = " + pRPs + " " + ex);
            return null;
        }
    }

    public E911RoutePointImpl fetchRoutePoint(String pRPs)
    {

        _tracer.info(" Entering E911RoutePointImpl::fetchRoutePoint");
        try
        {
            E911RoutePointImpl routePoint = null;
            synchronized (_routePointTable)
            {
                // Hashtable.get returns null for an unknown key, so callers must check for null,
                // as unRegisterRouteAddress does.
                routePoint = (E911RoutePointImpl) _routePointTable.get(pRPs);
            }
            return routePoint;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            _tracer.error(" Caught exception while fetching the RoutePoint "
                    + "with key = " + pRPs + " " + ex);
            return null;
        }
    }

    /**
     * This method would add the RouteAddress/Provider/RoutePointImpl to the
     * E911RoutePointManager cache.
     * @param provider
     * @param routeAddresses
     */
    public void registerRouteAddress(E911JTAPIProvider provider,
            				String[] routeAddresses)
    {
        _tracer.info(" Entering E911RoutePointManager::registerRouteAddress() ");
        // A null provider skips every address without logging.
        if (provider != null)
        {
            for (int i = 0; i < routeAddresses.length; i++)
            {
                try
                {
                    _tracer.info("Registering routeAddress..." 
                            + routeAddresses[i] + " for Provider "
                            + provider );

                    // The steps run in the order create, initialize, store, so an address whose
                    // creation or initialization throws is never added to the table.
                    E911RoutePointImpl routePoint =
                        getRoutePointObject(provider, routeAddresses[i]);

                    _tracer.info("Route point : " + routeAddresses[i] );

                    initializeRoutePoint(routePoint, provider, routeAddresses[i]);
                    // The key is the address followed by the provider name with no separator; for
                    // example, address 911 and provider P1 give 911P1, the same key
                    // unRegisterRouteAddress rebuilds.
                    String providerRPStr = routeAddresses[i] + provider.getName();

                    addRoutePoint(providerRPStr, routePoint);

                    _tracer.info( " Registered Route Address " + routeAddresses[i]
                                  + " With Provider " + provider.getName());
                }
                catch (Exception ex)
                {
                    // A failing address is reported through event-log message Msg2 with the
                    // address and provider appended, and the loop moves on to the next address.
                    String[] msgs = _tracer.getMessageForEventLog("Msg2"); 
                    msgs[0] = msgs[0] + routeAddresses[i];
                    msgs[0] =msgs[0] +" with Provider : "+ provider.getName();
                    _tracer.logEvent(msgs);
                    ex.printStackTrace();
                }
            }

        }
        _tracer.info(" Exiting E911RoutePointManager::registerRouteAddress() ");
    }

    /**
     * This removes the provider and RouteAddress combination from 
     * the E911RoutePointManager cache.
     * @param provider
     * @param routeAddresses
     */
    public void unRegisterRouteAddress(E911JTAPIProvider provider,
            String[] routeAddresses)
    {
        _tracer.info(" Entering E911RoutePointManager::unRegisterRouteAddress() ");
        if (provider != null)
        {
            _tracer.info("Unregistering routeAddresses...for"
                    + " Provider" + provider);

            // Each address has its own try, so an exception from unRegister is logged and the
            // loop goes on to the next address.
            for (int i = 0; i < routeAddresses.length; i++)
            {
                try
                {
                    String providerRPStr = routeAddresses[i] + provider.getName();

                    _tracer.debug("Route Point Table is " 
                            + getInstance()._routePointTable );
                    _tracer.debug("Key to Route Point Table is " + providerRPStr );

                    // The entry is removed before unRegister is called, so the address leaves the
                    // table even if unRegister throws.
                    E911RoutePointImpl routePoint =
                        fetchRoutePoint(providerRPStr );
                    if (routePoint != null)
                    {
                        removeRoutePoint(providerRPStr);
                        routePoint.unRegister();
                    }
                    _tracer.info("Route point : " + routeAddresses[i]
                            + " unregistered with the Provider : "
                            + provider.getName());
                }
                catch (E911TelephonySubsystemException ex)
                {
                    ex.printStackTrace();
                    _tracer.error(" Caught exception while unregistering Route point : "
                            + routeAddresses[i] + " with the Provider : "
                            + provider.getName() + " " + ex);
                }
            }
        }
        _tracer.info(" Exiting E911RoutePointManager::unRegisterRouteAddress() ");
    }

    /**
     * provider and sNumber are not used. The object is built by reflection through the no-argument
     * constructor of the class registered under E911RoutePointImpl's name, which must be
     * E911RoutePointImpl or a subclass for the cast to succeed.
     */
    public E911RoutePointImpl getRoutePointObject(E911ProviderIf provider,String sNumber)
        throws E911TelephonySubsystemException
    {
        try
        {
            //Returns the RoutePointImpl Object.
            Class c = TelephonySubsystem.getInstance()
                .getClassOnKey(E911RoutePointImpl.getName());

            _tracer.info("Retrieving Route Point class with key = "
                + E911RoutePointImpl.getName() + " ;; RoutePoint Class = " + c.getName());

            return (E911RoutePointImpl)c.newInstance();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            // Any failure, such as no class under the key, no accessible no-argument constructor
            // or a wrong type, becomes E911TelephonySubsystemException, which registerRouteAddress
            // catches for each address.
            throw new E911TelephonySubsystemException("Failed to make "
                                                      + "Route Point Object " + ex.getMessage());
        }
    }

    /**
     * This initializes the route pointInstance with the Provider Object
     * and the RouteAddress.
     * @param routePoint
     * @param provider
     * @param sNumber
     * @throws E911TelephonySubsystemException
     */
    public void initializeRoutePoint(
        E911RoutePointImpl routePoint,
        E911ProviderIf provider, String sNumber)
        throws E911TelephonySubsystemException
    {
        try{
            _tracer.info(" Entering E911RoutePointManager::initializeRoutePoint() ");

            //Initialize RoutePoint
            routePoint.initRoutePoint(provider,sNumber);
        }
        catch(Exception ex)
        {
            // Whatever initRoutePoint throws, checked or unchecked, is rethrown as
            // E911TelephonySubsystemException carrying the original message.
            ex.printStackTrace();
            _tracer.info(" Caught exception.  Exiting E911RoutePointManager::initializeRoutePoint() ")  ;
            throw new E911TelephonySubsystemException("Failed to make "
                    + "Route Point Object " + ex.getMessage());
        }
        _tracer.info(" Exiting E911RoutePointManager::initializeRoutePoint() ");
    }

    public static final Class _class = E911RoutePointManager.class;

    private static E911TracerLog _tracer;
    private static E911RoutePointManager _instance = null;

    //This Hashtable contains the complete list of Route Points.
    private Hashtable _routePointTable = new Hashtable(50,0.75f);
}
