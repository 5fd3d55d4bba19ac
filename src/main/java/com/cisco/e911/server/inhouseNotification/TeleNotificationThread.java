/*
 * Calls security extensions and plays each one a message naming the user extensions it covers. run
 * takes each user's zone and provider from the location table and gets that zone's security
 * numbers. It keys each one as "number|provider", then builds a deduplicated dial list and a map
 * from bare number to users. Each number is dialed once through the telephony subsystem, 2 s
 * apart. Failures, whether thrown at once or reported later through exceptionReported, go into
 * _failedExtns; reportSuccess trims that list, and a retry loop redials it every minute. Observers
 * get extnDone for users with no security list and notificationThreadExpired when first-round
 * dialing ends.
 */
package com.cisco.e911.server.inhouseNotification;

import com.cisco.e911.aggregator.locatePhone.CERPhoneLocationDetails;
import com.cisco.e911.server.e911.E911Subsystem;
import com.cisco.e911.server.main.E911ServerMain;
import com.cisco.e911.server.main.SubsystemEnumIf;
import com.cisco.e911.server.main.SubsystemManager;
import com.cisco.e911.server.telephony.TelephonySubsystemIf;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.e911.util.ExceptionListenerIf;

import java.beans.PropertyChangeEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * Extends Observable only to notify its own observers; the Observer update method is empty.
 */
class TeleNotificationThread extends java.util.Observable implements Observer, Runnable, SubsystemEnumIf, InhouseNotificationEnumIf, ExceptionListenerIf
{

	/**
	 * locDetails maps each user extension in extns to its CERPhoneLocationDetails. Both are kept
	 * by reference, and the enumeration taken here is later sent as the value of every expired
	 * event.
	 */
	TeleNotificationThread(Vector extns, Hashtable locDetails)
	{
		_tracer = InhouseNotificationSubsystem.getInstance().tracer();
		_tracer.debug("********** Inside TeleNotificationThread *********");

		_extnTable = locDetails;
		_extnList = extns;
		_extnListEnum = extns.elements();
		_mgr = SubsystemManager.getInstance();

		// get telephony subsystem
		if(_mgr != null)
		{
			// If no telephony subsystem is found, run dials nothing and only sends the expired
			// event.
			_telSystem = (TelephonySubsystemIf)_mgr.findByName("telephonySubsystem");
		}
	}

	/**
	 * Events from observed objects are ignored.
	 */
	public void update(Observable o, Object event)
	{
	}

	public void run()
	{

		_tracer.debug("TeleNotificationThread started");
		if (_telSystem != null)
		{
			_tracer.info("_extnTable.size() is " + _extnTable.size());
			// Maps user extension to its Vector of "number|provider" strings; only users with at
			// least one number get an entry.
			Hashtable userToSecExtnMap = new Hashtable(5,.75f);
			for (int i = 0; i < _extnList.size(); i++)
			{
				String extnStr = (String)_extnList.elementAt(i);
				// If the extension is missing from the table, phLoc is null, so getZone and
				// getProvider below throw. The catches log it, e stays null, and the user falls
				// into the extnDone branch.
				CERPhoneLocationDetails phLoc = (CERPhoneLocationDetails)_extnTable.get(extnStr);
				Vector secList = null;
				Enumeration e = null;
				String provider = null;
				try
				{
					secList = new Vector();
					secList = E911Subsystem.getInstance().getSecurityExtnsForZone(phLoc.getZone());
					e = secList.elements();
					_tracer.info("Got security numbers for " + extnStr);
					for (int k = 0; k < secList.size(); k++)
					{
						_tracer.info("Security number " + k + " is " + (String)secList.elementAt(k));
					}
				}
				catch (Exception ex)
				{
					_tracer.error("Error getting security number for " + extnStr);
					_tracer.error(_tracer.getStackTrace(ex));
				}

				try
				{
					provider = phLoc.getProvider();
					_tracer.info("Got provider " + provider + " for " + extnStr);
				}
				catch (Exception ex)
				{
					_tracer.error("Error getting provider for " + extnStr);
					_tracer.error(_tracer.getStackTrace(ex));
				}

				// Called even when the lookup above failed and provider is still null; the
				// returned value, not the location's own, is what gets dialed.
				provider = _telSystem.getProviderToUse(provider);
				_tracer.info("From telephony got provider " + provider + " for " + extnStr);	

				// e is set only when a list came back; an empty list gives no map entry and no
				// extnDone event.
				if (e != null)
				{
					Vector tempSecurityList = new Vector();
					while(e.hasMoreElements())
					{
						String num = "";

						// Number 4001 with provider P becomes "4001|P", and with a null provider
						// "4001|"; an exact repeat of a string is kept once.
						if (provider == null)
						{
							num = (String)e.nextElement() + "|";
						}
						else
						{ 
							num = (String)e.nextElement() + "|" + provider;
						}

						if (!(tempSecurityList.contains(num)))
						{
							tempSecurityList.addElement(num);
						}
					}

					if (!tempSecurityList.isEmpty())
					{
						userToSecExtnMap.put(extnStr,tempSecurityList);
					}
				}
				else	// warn & inform observers that this extn is done
				{
					// Users with no security list are reported done at once so observers can stop
					// tracking them.
					_tracer.info("Couldn't get security numbers for user : " + (String)_extnList.elementAt(i));
					String[] invalidExtn = new String[1];
					invalidExtn[0] = (String)_extnList.elementAt(i);
					PropertyChangeEvent extnDone = new PropertyChangeEvent(this,EXTN_DONE_EVENT_STRING,null,invalidExtn);
					setChanged();
					notifyObservers(extnDone);
				}
			}		// end of for

			// No user has any security number, so the expired event goes out and nothing is
			// dialed.
			if (userToSecExtnMap.isEmpty())
			{
				PropertyChangeEvent evt = new PropertyChangeEvent(this,NOTIFICATION_THREAD_EXPIRED_EVENT_STRING,
					null,_extnListEnum);
				setChanged();
				notifyObservers(evt);
				return;
			}	

			// make sec extns to be dialed together
			Vector secExtnsToBeDialed = makeVectorOfSecExtnsToBeDialed(userToSecExtnMap);	
			// make extns to be played for each security extn
			makeHashtableOfExtnsToBePlayed(userToSecExtnMap);

			String secStr = null;
			String secExtn = null;
			String provider = null;
			String[] users = null;

			Vector dialedSec = new Vector();
			for (int iter = 0; iter < secExtnsToBeDialed.size(); iter++ ) 
			{
				// Checked before each number; returning here skips the expired event and all
				// retries.
				if (E911ServerMain.getAppState() == E911ServerMain.APP_STATE_SHUTDOWN)
				{
					return;
				}
				secStr = (String)secExtnsToBeDialed.elementAt(iter);
				_tracer.info("Initiating call for " + secStr);
				// The same number can appear under two providers, e.g. "4001|A" and "4001|B";
				// dialedSec lets only the first one seen be called.
				secExtn = secStr.substring(0,secStr.indexOf('|'));
				if (dialedSec.contains(secExtn))
				{
					_tracer.info("This security is already dialed using different provider.");
					continue; 
				}
				dialedSec.addElement(secExtn);
				// "4001|" has '|' as its last character, so provider is null; "4001|A" gives
				// provider "A".
				if (secStr.trim().lastIndexOf('|') != secStr.trim().length() - 1)
				{
					provider = secStr.substring(secStr.indexOf('|') + 1);
				}
				else
				{
					provider = null;
				}
				
				// Reads _extnsToBePlayed, which makeHashtableOfExtnsToBePlayed filled before this
				// loop, so that call must stay ahead of dialing.
				users = getExtnsToBePlayed(secExtn);

				try 
				{
					// Passing this registers the thread as listener, so later failures or
					// successes of the call come back through exceptionReported or reportSuccess.
					_telSystem.initCallAndPlayMessage(secExtn,provider,users,this);
					_tracer.info("initCallAndPlayMessage returned Success for " + secStr);
				}
				catch (Exception ex)
				{
					_tracer.error("initCallAndPlayMessage Failed for " + secStr);
					_tracer.error(_tracer.getStackTrace(ex));
					// A null provider is stored as "" to match the record exceptionReported
					// builds; retries therefore pass "" rather than null.
					if (provider == null)
					{
						provider = "";
					}
					Vector temp = new Vector(3);
					temp.addElement(secExtn);
					temp.addElement(provider);
					temp.addElement(users);
					synchronized (_failedExtns)
					{
						_failedExtns.addElement(temp);
					}
				}
				try 
				{
					// Spaces calls 2 seconds apart.
					Thread.sleep(2000);
				}
				catch (Exception ex)
				{
					_tracer.debug("Exception :" + ex.getMessage());
				}
			}           // end of for

			_tracer.info("Remove extns from observers list");
			// Sent after every first attempt but before any retry, so observers drop these users
			// while retries may still be running.
			PropertyChangeEvent evt = new PropertyChangeEvent(this,NOTIFICATION_THREAD_EXPIRED_EVENT_STRING,
				null,_extnListEnum);
			setChanged();
			notifyObservers(evt);

			try 
			{
				// Waits a full minute before checking failures, so callbacks reporting the first
				// round can add or remove entries first.
				Thread.sleep(_INIT_CALL_RETRY_INTERVAL);
			}
			catch (Exception ex)
			{
				_tracer.debug("Exception: " + ex.getMessage());
			}

			synchronized (_failedExtns) 
			{
				if (_failedExtns.isEmpty())
				{
					_tracer.info("Failed extension list is empty.");
					return;
				}
			}

			// retryCount runs 0 through 20, giving up to 21 rounds, each followed by a one-minute
			// wait; it stops early once the list is empty.
			int retryCount = 0;
			while (retryCount <= _RETRY_COUNT)
			{
				// The lock is held for the whole round, including the 2 s sleeps, so
				// exceptionReported and reportSuccess block until the round ends.
				synchronized (_failedExtns) 
				{
					for (int i = 0; i < _failedExtns.size(); i++)	
					{	
						Vector temp = (Vector)_failedExtns.elementAt(i);	

						try 
						{
							_telSystem.initCallAndPlayMessage((String)temp.elementAt(0),(String)temp.elementAt(1),
								(String[])temp.elementAt(2),this);
							_tracer.info("Retry of initCallAndPlayMessage returned Success for " + (String)temp.elementAt(0));
							_failedExtns.removeElementAt(i);
							// Stepping i back after a removal keeps the element that shifted into
							// slot i from being skipped.
							i--;
						}
						catch (Exception ex)
						{
							_tracer.error("Retry of initCallAndPlayMessage Failed for " + (String)temp.elementAt(0));
							_tracer.error(_tracer.getStackTrace(ex));
						}
						try 
						{
							Thread.sleep(2000);
						}
						catch (Exception ex) 
						{   
							_tracer.error("Exception: " + ex.getMessage());
						}
					}
				}   	// end of sync

				try 
				{
					Thread.sleep(_INIT_CALL_RETRY_INTERVAL);
				}
				catch (Exception ex)
				{
					_tracer.error("Exception : " + ex.getMessage());
				}

				synchronized (_failedExtns)
				{
					if (_failedExtns.isEmpty())
					{
						return;
					}
				}
				retryCount++;
			}
		}	// end of if
		else
		{
			_tracer.info("Remove extns from observers list");
			PropertyChangeEvent evt = new PropertyChangeEvent(this,NOTIFICATION_THREAD_EXPIRED_EVENT_STRING,
				null,_extnListEnum);
			setChanged();
			notifyObservers(evt);
		}
				
	}

	/**
	 * Returns, in insertion order, the distinct text before the first '|' of each entry stored
	 * under extn, or null when extn has no entry.
	 */
	private String[] getExtnsToBePlayed(String extn)
	{
		_tracer.debug("Entered getExtnsToBePlayed.");
		Vector extns = (Vector)_extnsToBePlayed.get(extn);
		if (extns != null)
		{
			Vector result = new Vector();
			String temp = null;
			String elem = null;
			Enumeration eN = extns.elements();
			while (eN.hasMoreElements())
			{
				temp = (String)eN.nextElement();
				if (temp != null)
				{
					elem = temp.substring(0,temp.indexOf('|'));
					if (!result.contains(elem))
					{
						result.addElement(elem);
						_tracer.info("Extn to be played: " + elem);	
					}
				}
			}
			String[] strExtn = new String[result.size()];
			result.copyInto(strExtn);
			return strExtn;
		}

		return null;
	}

	/**
	 * Flattens every user's list into one list without repeated strings, in the Hashtable's
	 * unspecified order. Entries with the same number but different providers both stay; the dial
	 * loop keeps only the first.
	 */
	private Vector makeVectorOfSecExtnsToBeDialed(Hashtable userToSecMap)
	{
		_tracer.debug("Entered makeVectorOfSecExtnsToBeDialed");
		Vector result = new Vector();

		Enumeration e = userToSecMap.elements();
		while (e.hasMoreElements())
		{
			Vector tempSecList = (Vector)e.nextElement();
			for (int k = 0; k < tempSecList.size(); k++)
			{
				String secNum = (String)tempSecList.elementAt(k);
				if (!result.contains(secNum))
				{
					result.addElement(secNum);
					_tracer.info("Adding security number " + secNum + " into the vector");
				}
			}
		}
		_tracer.info("Total count of security numbers " + result.size());
		return result;
	}

	/**
	 * Adds each user under the bare number of every entry in its list, so a user with one number
	 * under two providers is added twice there.
	 */
	private void makeHashtableOfExtnsToBePlayed(Hashtable userToSecMap)
	{
		_tracer.debug("Entered makeHashtableOfExtnsToBePlayed");

		Enumeration e = userToSecMap.keys();
		while (e.hasMoreElements())
		{
			String userExtn = (String)e.nextElement();
			Vector tempSecList = (Vector)userToSecMap.get(userExtn);
			for (int k = 0; k < tempSecList.size(); k++)
			{
				String secNumStr = (String)tempSecList.elementAt(k);
				String secNum = secNumStr.substring(0,secNumStr.indexOf('|'));
				Vector tempList = (Vector)_extnsToBePlayed.get(secNum);
				if (tempList == null)
				{
					tempList = new Vector();
					tempList.addElement(userExtn);
					_extnsToBePlayed.put(secNum,tempList);
				}
				else
				{
					tempList.addElement(userExtn);
				}
				_tracer.info("Adding security number " + secNum + "and user " + userExtn + " into the Hashtable");
			}
		}
		_tracer.info("Total count of security numbers " + _extnsToBePlayed.size());
	}

	// interface ExceptionListenerIf implementation
	public void exceptionReported(Exception x, Object source)
	{
		_tracer.debug("Entered exceptionReported : " + x);
		// source must be a Hashtable with _CALLERID, _PROVIDER and _PROMPTS keys. The prompts fill
		// the same slot as the users array, so a retry replays them.
		Hashtable h = (Hashtable)source;
		String secExtn = (String)h.get("_CALLERID");
		String provider = (String)h.get("_PROVIDER");
		String[] prompts = (String[])h.get("_PROMPTS");
		if ((secExtn == null) || (prompts == null))
		{
			_tracer.error("secExtn or prompts is null");
			return;
		} 
		if (provider == null)
		{
			provider = "";
		}
		Vector temp = new Vector();
		temp.addElement(secExtn);
		temp.addElement(provider);
		temp.addElement(prompts);
		synchronized (_failedExtns)
		{
			_failedExtns.addElement(temp);
		}
		
	}

	// interface ExceptionListenerIf implementation
	public void reportSuccess(Object source)
	{
		_tracer.debug("Entered reportSuccess : " + source);
		Hashtable h = (Hashtable)source;
		String secExtn = (String)h.get("_CALLERID");
		if (secExtn == null)
		{
			_tracer.error("secExtn is null");
			return;
		}
		synchronized (_failedExtns)
		{
			// Removes only the first record whose number matches, ignoring case, even if several
			// match.
			for (int i = 0; i < _failedExtns.size(); i++)
			{
				Vector temp = (Vector)_failedExtns.elementAt(i);
				if (secExtn.equalsIgnoreCase((String)temp.elementAt(0)))
				{	
					_tracer.debug("Remove extn " + secExtn +" from failedExtns list.");
					_failedExtns.removeElementAt(i);
					break;
				}
			}
		}	
	}

	private SubsystemManager 	_mgr = SubsystemManager.getInstance();
	private TelephonySubsystemIf 	_telSystem = null;
	private Hashtable 		_extnTable = new Hashtable();
	private Vector			_extnList = new Vector();
	/**
	 * Bare security number to Vector of user extensions, filled before dialing starts.
	 */
	private Hashtable		_extnsToBePlayed = new Hashtable(5,.75f);
	/**
	 * The same Enumeration object is sent as the value of each expired event; nothing here
	 * advances it.
	 */
	private Enumeration		_extnListEnum = null;
	private E911TracerLog 		_tracer;
	private static int		_RETRY_COUNT = 20;
	/**
	 * 60000 ms is one minute between retry rounds.
	 */
	private static long		_INIT_CALL_RETRY_INTERVAL = 60000;
	/**
	 * Records of security number, provider or "", and a String[] of users. Every access here
	 * synchronizes on it because the public callbacks can run while run is looping.
	 */
	private Vector			_failedExtns = new Vector();
   
}
