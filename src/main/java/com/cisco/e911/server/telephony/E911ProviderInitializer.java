/*
 * Runs one background thread that logs a JTAPI provider in to its CTI manager and then wires the
 * resulting provider into the rest of the telephony subsystem. The constructor starts the thread,
 * which calls login. login tries the original provider string, then the strings with the first and
 * second backup CTI managers swapped in, then an attempt count of -1, which the log describes as
 * trying infinitely. On success it builds an E911ProviderInfo, hands it to the provider manager
 * and the telephony cache, copies cluster port and CCM settings to the provider, and registers
 * route addresses. secureLogin replaces plain login whenever the cluster enables JTAPI security.
 */
package com.cisco.e911.server.telephony;

import com.cisco.e911.db.E911CCMCluster;
import com.cisco.e911.server.serverGroup.ServerGroupManager;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911TracerLog;

import java.util.ArrayList;
import java.util.Vector;

import javax.telephony.Provider;

/**
 * Provider initializing class which will retry for the provider until it is initialized.
 */
public final class E911ProviderInitializer implements Runnable
{
	/**
	 * The thread is started inside the constructor, so run can begin before the constructor
	 * returns; the field initializers and the _tracer assignment happen before start, so run
	 * always sees them set.
	 */
	public E911ProviderInitializer(E911JTAPIProvider provider, E911CCMCluster ccmCluster)
	{
		_provider = provider;
		_ccmCluster = ccmCluster;
		
		_tracer = TelephonySubsystem.getInstance().tracer();
		_innerThread = new Thread(this, "ProviderInitializer_"+_provider);
		_innerThread.start();
	}
	
	/**
	 * Any login failure is only traced, and the thread then ends; it never retries beyond what
	 * login itself does.
	 */
	public void run()
	{
		try
		{
			login();
		}
		catch (E911TelephonySubsystemException srex)
		{
			srex.printStackTrace();
			_tracer.error(srex.getMessage());
		}
		catch (Exception ex)
		{
			_tracer.warning("Thread terminated " + ex.getMessage());
		}
		_tracer.info("Exiting provider retry thread :" + getName());
	} 
	
	/**
	 * The provider is terminated before Thread.stop is called. stop makes the inner thread throw
	 * ThreadDeath, an Error that run's Exception handlers do not catch, so run's exit trace line
	 * is skipped in that case.
	 */
	public void abort()
	{
		try
		{
			_provider.terminate();
			
			_tracer.info("About to stop the Provider retry thread");
			_innerThread.stop();
			_tracer.info("Stopped the Provider retry thread for Provider = " + _provider.getName());
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			_tracer.error(ex.getMessage());
		}
	}
	
	/**
	 * Any Exception raised after the first trace is rewrapped at the bottom as
	 * E911TelephonySubsystemException carrying only the message, which run then logs.
	 */
	private void login()
	throws E911TelephonySubsystemException
	{
		_tracer.debug(" --> E911ProviderInitializer.login()");
		
		try
		{
			String name = _provider.getName();
			String userName = _provider.getUserName();
			String password = _provider.getPassword();

			String prName = E911CCMProviderHelper.getInstance().getPrimaryCTIManagerFromProviderString(name);
			ArrayList bkList = E911CCMProviderHelper.getInstance().getBackupCTIManagerList(name);
			String bkName = null;
			// bkName stays null when the provider string lists no backup CTI managers; the full
			// list is still stored on the provider and in the info object.
			if (bkList.size() > 0)
			{
				bkName = bkList.get(0).toString();
			}

			Provider p =null;
			
			// If the cluster lookup throws, jtapiSecurity keeps its false default and every login
			// attempt below uses the non-secure path.
			boolean jtapiSecurity = false;
			try
			{
				jtapiSecurity = _ccmCluster.getEnableJTAPISecurity();
			}
			catch(E911AdminException ex)
			{
				ex.printStackTrace();
				_tracer.error(" Caught exception " + ex.getMessage() + " while retrieving jtapi security option ");
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				_tracer.error(" Caught exception " + ex.getMessage() + " while retrieving jtapi security option ");
			}

			try
			{
				if (jtapiSecurity)
				{
					_tracer.info(" Logging in to Provider "+name+" securely ");					
					// The one-argument secureLogin passes an attempt count of 4.
					p = secureLogin(name);
				}
				else
				{
					_tracer.info("Logging in using Provider String :" + name);
					p = _provider.login(name);
				}
			}
			catch (E911TelephonySubsystemException ex)
			{
				// Assuming that Primary CTI Manager went down, use First Backup CTI Manager
				_tracer.info("Primary CTI Manager may be down. Use First Backup CTI Manager First");
				try
				{
					_tracer.info("Logging in using Provider String (First Backup CTI Manager Swapped : " + name + "Exception : " + ex.getMessage());

					// A blank swapped string skips this attempt without throwing, leaving p null
					// so the null check after the catch chain falls through to the -1 attempt.
					String provString1 = E911CCMProviderHelper.getInstance().swapBackupCTIManager(name, 1);
					if (!provString1.trim().equals(""))
					{

						if (jtapiSecurity)
							p = secureLogin(provString1);
						else
							p = _provider.login(provString1);
					}
				}
				catch (E911TelephonySubsystemException ex1)
				{
					// Assuming that the First Backup CTI Manager also went down, use Second Backup CTI Manager
					_tracer.info("Seems like First Backup CTI Manager is also down. Use Second Backup CTI Manager");
					try
					{
						_tracer.info("Logging in using Provider String (Second Backup CTI Manager Swapped :" + name + "Exception : " + ex1.getMessage());
						String provString2 = E911CCMProviderHelper.getInstance().swapBackupCTIManager(name, 2);
						if (!provString2.trim().equals(""))
						{
							
							if (jtapiSecurity)
								p = secureLogin(provString2);
							else
								p = _provider.login(provString2);
						}
					}
					catch (E911TelephonySubsystemException ex2)
					{
						_tracer.info("Seems like First Backup CTI Manager is also down. Use Second Backup CTI Manager"+ "Exception : " + ex2.getMessage());

						_tracer.logEvent(E911TracerLog._WARNING,"Failed to get the JTAPI Provider for : " + name + " trying infinitely");
						
						if (jtapiSecurity)
							p = secureLogin(name,-1);
						else
							p = _provider.login(name, -1);
					}

				}
				
				// p can still be null here when a swapped string was blank or a login call
				// returned null without throwing.
				if (p == null)
				{
					_tracer.logEvent(E911TracerLog._WARNING,"Failed to get the JTAPI Provider for : " + name + " trying infinitely");
					
					if (jtapiSecurity)
						p = secureLogin(name,-1);
					else
						p = _provider.login(name, -1);
				}

			}

			// Returning here skips every registration step, so no provider info, cache entry or
			// route address is created for this provider.
			if (p == null)
			{
				// No provider obtained, nothing to set up.
				return;
			}

			// Add the JTAPI provider to the provider manager.
			E911ProviderInfo prInf = new E911ProviderInfo(prName, bkList, userName, password, _provider);
				
			_tracer.debug("E911TelephonyCache.getAllList 1"+ E911TelephonyCache.getInstance().getAllList());	
					
			// The info object is registered with the provider manager before its security fields
			// are filled in below; those fields are set on the same object afterwards.
			_prvMgr.addProviderInfo(prInf);
			_provider.addListener(_telSys);

			_provider.setPrimaryCTIManagerName(prName);
			_provider.setBackupCTIManagerName(bkName);
			_provider.setBackupCTIManagerList(bkList);

			// Update the E911ProviderManager with the backup provider and the provider if provider 
			// is initialized properly.
			_prvMgr.addBackupProviders(prInf);
			_prvMgr.addProvider(prInf, _provider);
			
			// Copy the security data of the provider into the provider info.
			prInf.setJTAPISecurity(_provider.getJTAPISecurity());
			prInf.setTFTPServer(_provider.getTFTPServer());
			prInf.setBackUpTFTPServer(_provider.getBackUpTFTPServer());
			prInf.setTFTPPort(_provider.getTFTPPort());
			prInf.setCAPFServer(_provider.getCAPFServer());
			prInf.setCAPFPort(_provider.getCAPFPort());
			
			// The server's role decides which credential pair, the _p or the _s one, is copied
			// from the provider into the info object.
			if(ServerGroupManager.instance().isPrimaryServer())
			{
				prInf.setAuthString_p(_provider.getAuthString_p());
				prInf.setinstanceID_p(_provider.getInstanceID_p());
			}
			else
			{
				prInf.setAuthString_s(_provider.getAuthString_s());
				prInf.setinstanceID_s(_provider.getInstanceID_s());				
			}

			String emrNumber = _telSys.getEmergencyNumber();
			// The emergency number comes first; an inactive secondary server registers only this
			// first element.
			String[] routeAddresses = { emrNumber, _telSys.getE911RouteAddressPattern() };

			_tracer.info("Provider Name from JTAPI : " + ((Provider) _provider.getImpl()).getName());
			_tracer.info("Provider Name being added in TelephonyCache : " + prName);

			_tracer.debug("E911TelephonyCache.getAllList 2" + E911TelephonyCache.getInstance().getAllList()); 
			// The cache is keyed by the primary CTI manager name. An existing entry means another
			// provider already serves this manager, so its route addresses and CTI ports are
			// released and it is logged out before the new info replaces it. A logout failure is
			// traced, but the stale entry is still deleted.
			E911JTAPIProvider prov = E911TelephonyCache.getInstance().getEntry(prName);
			if (prov != null)
			{
				_tracer.info("Duplicate provider found for CTI Mgr = " + prName + " ---> " + prov);				
				E911RoutePointManager.getInstance().unRegisterRouteAddress(prov, routeAddresses);

				unRegisterCTIPorts(E911TelephonyServer.getInstance(), prov);
				
				try
				{
					E911ProviderManager.getInstance().jtapiProviderLogout(prName, prov, _telSys);
					_tracer.info("Logged out of duplicate provider = " +prName);
				}
				catch(E911TelephonySubsystemException ex)
				{
					ex.printStackTrace();
					_tracer.error(ex.getMessage());
				}					

				E911TelephonyCache.getInstance().deleteEntry(prName);
			}
			E911TelephonyCache.getInstance().insertEntry(prInf);

			// Update the JTAPI with the correct CCM List and CTI Port prefix
			String[] ccmStrArray = new String[0];
			// Defaults apply when the cluster is null or a lookup fails: no begin address, zero
			// ports and an empty CCM list. Both port values come from one try block, so if the
			// count lookup throws, the begin address is kept while the count stays 0.
			String ctiPortBeginAddress = null;
			int numCTIPorts = 0;
			if (_ccmCluster != null)
			{
				try
				{
					ctiPortBeginAddress = _ccmCluster.getTelephonyPortBeginAddress();
					numCTIPorts = _ccmCluster.getNumTelephonyPorts();
				}
				catch (E911AdminException e)
				{
					_tracer.warning("No value configured for CTI Ports, and Num CTI Ports" + e.toString());
				}

				try
				{
					ccmStrArray = _ccmCluster.getCCMList();
				}
				catch (E911AdminException ex)
				{
					_tracer.error("CCMList entry is missing - exception:" + ex.getMessage());	
				}

			}

			_provider.setCTIPortBeginAddress(ctiPortBeginAddress);
			_provider.setNumberOfCTIPorts(numCTIPorts);

			_provider.setCTIPorts(ctiPortBeginAddress, numCTIPorts);
			_provider.setCCMListInfo(ccmStrArray);

			E911ProviderManager.getInstance().printDataValues();

			// Only a secondary server that is not active takes this branch; a primary server
			// always registers both route addresses and its CTI ports.
			if (ServerGroupManager.instance().isPrimaryServer()==false && ServerGroupManager.instance().isActive() == false)
			{
				// On an inactive secondary server only the emergency number is
				// registered and no CTI ports are registered.
				E911RoutePointManager.getInstance().registerRouteAddress(_provider, new String[] { emrNumber });
				_telSys.markProviderInitialized();
			}
			else
			{
				E911RoutePointManager.getInstance().registerRouteAddress(_provider, routeAddresses);
				_telSys.markProviderInitialized();

				// Each pass waits up to WAIT_TIMEOUT on this object's monitor and then polls
				// again. The loop ends once the ports report registered, or once they are no
				// longer valid for this provider.
				registerCTIPorts(_thisServer, _provider);
				try
				{
					while (!_thisServer.queryTelephonyPortsRegisteredForProvider(_provider) && _thisServer.queryPortsValidForProvider(_provider))
					{

						synchronized (this)
						{
							wait(TelephonySubsystem.WAIT_TIMEOUT);
						}
					}
				}
				catch (InterruptedException ex)
				{
					// An interrupt ends the wait loop early, and login returns normally.
					ex.printStackTrace();
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
					_tracer.error(ex.getMessage());
				}

			}
		}
		catch (Exception ex)
		{
			throw new E911TelephonySubsystemException(ex.getMessage());
		}
	}

	private Provider secureLogin(String providerString)
			throws E911TelephonySubsystemException
	{
		_tracer.info(" Attempting to login(1) to the provider "+providerString+" securely");		
		return secureLogin(providerString, 4);
	}
	
	/**
	 * The configured TFTP value is parsed into a list. An empty list leaves both servers null, one
	 * entry sets only the primary TFTP server, and two entries set the primary and the backup. Any
	 * failure reading cluster settings aborts with E911TelephonySubsystemException before a login
	 * is tried.
	 */
	private Provider secureLogin(String providerString, int attempt)
	throws E911TelephonySubsystemException
	{
		_tracer.info(" Attempting to login(2) to the provider "+providerString+" securely");		
		Provider p =null;
		
		String tftpServer=null;
		String backuptftpServer=null;
		String capfServer=null;

		String authString=null;
		int tftpPort=69;
		int capfPort=3804;

		String instanceID=null;
		
		try
		{
			String tftpresult = _ccmCluster.getTFTPServer();
			Vector tftpServers  = E911AdminModel.getTFTPList(tftpresult);
			
			_tracer.debug("tftpServers List size = " + tftpServers.size());
			
			if( tftpServers.size() == 0 ) 
			{
				_tracer.debug("NO TFTP Server found!!");
			} 
			else if (tftpServers.size() == 1) 
			{
				tftpServer = tftpServers.get(0).toString();
			} 
			else if (tftpServers.size() == 2)
			{
				tftpServer =tftpServers.get(0).toString();
				backuptftpServer = tftpServers.get(1).toString();		
			}
			
			_tracer.info(" TFTP Server = " + tftpServer);
			_tracer.info(" Backup TFTP Server = " + backuptftpServer);
			
			capfServer = _ccmCluster.getCAPFServer();
			_tracer.info(" CAPF Server = " + capfServer);
			
			if(ServerGroupManager.instance().isPrimaryServer())
			{			
				instanceID = _ccmCluster.getinstanceID_p();
				authString = _ccmCluster.getAuthString_p();
			}
			else
			{
				instanceID = _ccmCluster.getinstanceID_s();
				authString = _ccmCluster.getAuthString_s();
			}
			_tracer.info("Instance ID = " +instanceID);
			// The authorization string is masked in the trace and shows only whether it is
			// present.
			_tracer.info(" Authorization String = " + (authString == null ? null : "****"));
			
			tftpPort = _ccmCluster.getTFTPPort();
			_tracer.info(" TFTP Port = " + tftpPort);

			capfPort = _ccmCluster.getCAPFPort();
			_tracer.info(" CAPF Port = " + capfPort);						
		}
		catch(E911AdminException ex)
		{
			ex.printStackTrace();
			_tracer.error(" Caught E911AdminException " + ex.getMessage() + " while retrieving jtapi security parameters ");
			throw new E911TelephonySubsystemException(" Failed to get Provider through secureLogin " + ex.getMessage());
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			_tracer.error(" Caught exception " + ex.getMessage() + " while retrieving jtapi security parameters ");
			throw new E911TelephonySubsystemException(" Failed to get Provider through secureLogin " + ex.getMessage());
		}
		
		try
		{
			_tracer.info("provider logging in secure mode....");
			// The attempt count is passed through unchanged: 4 from the one-argument overload, or
			// -1 from the final fallback in login.
			p = _provider.secureLogin(providerString, attempt, instanceID, authString, tftpServer, backuptftpServer, tftpPort, capfServer, capfPort, "");
			return p;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			_tracer.error("Caught exception " + ex.getMessage() + " while getting the secure JTAPI Provider ");
			throw new E911TelephonySubsystemException(ex.getMessage());
		}		

	}
	
	/**
	 * login discards the returned registerer; registration progress is observed only by polling
	 * _thisServer.
	 */
	private E911TelephonyPortRegisterer registerCTIPorts(E911TelephonyServer thisServer, E911ProviderIf provider)
	throws E911TelephonySubsystemException
	{
		_tracer.info("Registering ports for : " + thisServer + " with " + provider);
		
		return new E911TelephonyPortRegisterer(thisServer, provider);
	}

	/**
	 * Unregistration runs on its own thread, so login goes on to log out the duplicate provider
	 * without waiting for the ports to be released.
	 */
	private void unRegisterCTIPorts(E911TelephonyServer thisServer, E911ProviderIf provider)
	{
		_tracer.info("Unregistering ports for : " + thisServer + " with " + provider);

		Thread th = new Thread(new E911TelephonyPortsUnregisterer(thisServer, provider), "TelephonyPortUnregisterer_"+provider);
        th.start();
	}
	
	/**
	 * The name is used only in run's exit trace; it stays null unless setName is called.
	 */
	public void setName(String name)
	{
		_name = name;
	}
	
    public String getName()
    {
    	return _name;
    }

	private E911JTAPIProvider _provider = null;
	private E911TracerLog _tracer = null;
	/**
	 * The manager, subsystem and server singletons are captured once, when the object is
	 * constructed, and are reused by the background thread.
	 */
	private E911ProviderManager _prvMgr = E911ProviderManager.getInstance();
	private TelephonySubsystem _telSys = TelephonySubsystem.getInstance();
	private E911CCMCluster _ccmCluster = null;
	private E911TelephonyServer _thisServer = E911TelephonyServer.getInstance();
	/**
	 * This is the thread started by the constructor; abort stops it through this reference.
	 */
	private Thread _innerThread = null;
	private String _name = null;
}
