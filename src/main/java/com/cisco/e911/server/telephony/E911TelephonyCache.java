/*
 * Keeps the process-wide list of registered JTAPI providers, each an E911ProviderInfo, plus a
 * table mapping CTI manager IP addresses to the host names they were resolved from. The list is
 * the main state. Insert, delete, lookup by name or backup CTI manager, lookup by position and the
 * next-provider walk all lock on it. Its order matters, because the first entry is the default
 * provider and getNextProviderStr steps through entries in sequence. getAllRegisteredProviders
 * rebuilds the IP table from the list, and getHostForIP reads, and can consume, entries from that
 * table.
 */
package com.cisco.e911.server.telephony;

import com.cisco.e911.util.E911TracerLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class E911TelephonyCache {

	private E911TelephonyCache() {
	} 

	/**
	 * Lazily creates the single shared cache; synchronized so concurrent first calls get one
	 * object.
	 */
	public static synchronized E911TelephonyCache getInstance() {
		return (_instance == null) ? (_instance = new E911TelephonyCache()) : _instance;
	}

	// Vector is a synchronized class, but both _providerList and _providerTable works together synchronization has been used in this class
	public void insertEntry(E911ProviderInfo providerInfo) {
		synchronized (_providerList) {
			// Duplicates are decided by the list's contains, that is by E911ProviderInfo equality;
			// if an equal entry is already present, the list is unchanged.
			if (!_providerList.contains(providerInfo)) {
				_providerList.addElement(providerInfo);
				_tracer.info("Adding Provider in to Vector = " + providerInfo.getPrimaryCTIMgr());
			}
		}
	}

	
	public void deleteEntry(String providerName) { 
		// A null name is only logged as a warning.
		if (providerName != null) { 
			synchronized (_providerList) {  
				for (int  i =0; i < _providerList.size(); i++) { 
					E911ProviderInfo providerInfo = (E911ProviderInfo)_providerList.elementAt(i);
					// Comparison ignores case. Only the first matching entry is removed, because
					// the loop breaks right after removal and never revisits the shifted indices.
					if (providerName.toLowerCase().equals((providerInfo.getProviderName()).toLowerCase())) {
						_providerList.removeElementAt(i);
						_tracer.info("Removing the Provider from Vector = " + providerName.toLowerCase());
						break;
					}
				}
			}
		} else {
			_tracer.warning(" ProviderName = " + providerName + " Can not be deleted ");
		}
	}

	/**
	 * Deleting then inserting moves the updated provider to the end of the list, so replacing the
	 * first entry changes what getDefaultJTAPIProvider returns. This method locks the cache
	 * instance, while the two calls each lock the list separately.
	 */
	public synchronized void updateEntry(E911ProviderInfo providerInfo, String providerName) {
		deleteEntry(providerName);
		insertEntry(providerInfo); 
	}

	public Enumeration getEntries() {
		synchronized (_providerList) {
			return _providerList.elements();
		}
	}


	public E911JTAPIProvider getEntry(String providerName) { 
		if (providerName != null) {
			synchronized (_providerList) {
				_tracer.info("the size of providerList is" + _providerList.size());
				for (int  i =0; i < _providerList.size(); i++) {
					_tracer.info("will enter for loop");
					_tracer.info("providerInfo is " +_providerList.elementAt(i));
					E911ProviderInfo providerInfo = (E911ProviderInfo)_providerList.elementAt(i);
					_tracer.info("the provider name obtained is" +providerInfo.getProviderName());
					_tracer.info("the backup provider info is" +providerInfo.getBackupCTIMgrList());
					try{
						// The primary name is matched ignoring case, while the backup CTI manager
						// list is checked with contains on the exact string given.
						if (providerInfo.getProviderName().toLowerCase().equals(providerName.toLowerCase()) ) {
							_tracer.info("providerName is " +providerInfo.getProviderName());
							_tracer.info("will go to first return");
							return ((E911ProviderInfo)_providerList.elementAt(i)).getJTAPIProvider();
						}else if(providerInfo.getBackupCTIMgrList().contains(providerName)){
							_tracer.info("will go to second return");
							return (providerInfo.getJTAPIProvider());
						}
					}catch (Exception e) { 	  
						// An exception from one entry is logged and the search moves on to the
						// next entry.
						_tracer.info("Something wrong in try block");
						_tracer.info("Exception is " + e.getMessage());
					}
				}
				_tracer.info("it goes oustide for loop");
				_tracer.warning(" ProviderName = " + providerName + " was not found in the table");
			}
		}
		_tracer.info("function will return null");
		return null; 
    }

	public Vector getAllList() {
		return _providerList;
	}

	public E911JTAPIProvider getEntryOnLocation(int loc) {
		synchronized (_providerList) { 
			// Out-of-range positions, including negative ones, yield null rather than an
			// exception.
			if (loc < _providerList.size() && loc >= 0) {
				E911ProviderInfo providerInfo = (E911ProviderInfo)_providerList.elementAt(loc);
				if (providerInfo != null) {
					return ((E911ProviderInfo)_providerList.elementAt(loc)).getJTAPIProvider();
				} else {
					return null;
				}
			} else {
				return null; 
			}
		}
	}

	public int getNumberOfProviders() {
		synchronized (_providerList) { 
			return _providerList.size();
		}
	}

	public  E911JTAPIProvider getDefaultJTAPIProvider() {
		synchronized (_providerList) { 
			return (_providerList.size() < 1) ? 
				null : ((E911ProviderInfo)_providerList.firstElement()).getJTAPIProvider();
		}
	}

	public String getDefaultJTAPIProviderStr() {
		synchronized (_providerList) {
			// Both calls to getDefaultJTAPIProvider lock the same list again, which is allowed
			// because Java monitors are reentrant, so the list cannot change between the null
			// check and the second call.
			return (getDefaultJTAPIProvider() == null) ? 
				null : getDefaultJTAPIProvider().getJtapiClusterName().toLowerCase();
		}
	}

	public String getNextProviderStr(String provider) {
		try {
			synchronized (_providerList) { 
				String pvName = null; 
				int totalEntries = _providerList.size();
				_tracer.info("Next provider to be retrieved for :" + provider); 
				_tracer.info("Total number of Providers :  " + totalEntries);
				int index = -1;
				for (int i =0; i < totalEntries; i++) {
					String pr = ((E911ProviderInfo)_providerList.elementAt(i)).getProviderName();
					_tracer.info("Provider[" + i + "] = " + pr);
					// The stored name is compared exactly against the lowercased argument, and the
					// last match wins since the loop does not break. Example: names [a, b, c] and
					// provider "B" give index 1 and return "c"; provider "c" gives index 2, and 2
					// + 1 equals the size 3, so null is returned.
					if (pr.equals(provider.toLowerCase())) {
						index = i;
					}										
				}

				_tracer.info("Provider entry matched with : " + index);

				if (index == -1 || (index + 1) == totalEntries) {
					return null; 
				} else {
					E911ProviderInfo providerInfo = (E911ProviderInfo)_providerList.elementAt(index + 1);
					if (providerInfo != null) {
						pvName = providerInfo.getProviderName();
					}
					return pvName; 
				}	
			}
		} catch (Exception ex) {
			// A null provider with a non-empty list fails in the loop above and ends here with
			// null.
			_tracer.error("Exception: " + ex.getMessage());
			return null;
		}
	}

	public Vector getAllRegisteredProviders() {
		// Works on a snapshot of the provider list, so providers added during the rebuild are not
		// included.
		Object[] providers = _providerList.toArray();
		int len = providers.length;
		Vector v  = new Vector(len);
		// Rebuild the IP-to-host mapping from the current providers.
		synchronized (_providerTable) { 
			Enumeration keys = _providerTable.keys();
			while (keys.hasMoreElements()) { 
				// Every existing mapping is dropped first, so the table holds only the current
				// providers.
				String remElemnt = (String)_providerTable.remove(keys.nextElement());
				_tracer.info("Removed mapping from key : " + remElemnt);
			}
			
			for (int i = 0; i < len; i++) {
				E911ProviderInfo provInf = (E911ProviderInfo)providers[i];
				String host = provInf.getPrimaryCTIMgr();
				if (host != null) { 
					String ip = E911CCMProviderHelper.getInstance().getIPFromHostName(host);
					_tracer.info("Host : " + host);
					_tracer.info("IP   : " + ip);
					// A host whose IP lookup returns null is left out of both the returned vector
					// and the table.
					if (ip != null) {
						v.addElement(ip);
						_providerTable.put(ip, host);
						_tracer.info("Adding element into Vector : " + ip);
					}				
				}
			}
		}
		return v;
	}

	public String getHostForIP(String ip, boolean flag) {
		synchronized (_providerTable) {		
			String host = (String)_providerTable.get(ip);

			//flag is for removing from hashtable, true is removing.
			if (flag) { 
				removeHostIPMapping(ip);
			}
			// An unmapped IP is returned unchanged. When flag is true, the mapping is removed
			// after being read, so a second lookup for the same IP returns the IP itself.
			return ((host == null) ? ip : host);		
		}
	}

	private void removeHostIPMapping(String ip) {
		synchronized (_providerTable) {
			// The lock taken in getHostForIP is on the same table, so this one re-enters rather
			// than blocking.
			String host = (String)_providerTable.remove(ip);
		
			_tracer.info("Removed the host from mapping : " + host);
		}
	}

	public void clearAllProviders() {
		synchronized (_providerList) {
			// Only the provider list is cleared; the IP-to-host table keeps its entries until the
			// next getAllRegisteredProviders call or a removing lookup.
			_providerList.removeAllElements();
			_tracer.info("Cleared all the Providers in the Vector");
		}
	}



	private static E911TelephonyCache _instance = null;

	private Vector _providerList = new Vector();

	/**
	 * Fetched once, when the singleton is constructed, so TelephonySubsystem must be available by
	 * the first getInstance call.
	 */
	private E911TracerLog _tracer = 
		TelephonySubsystem.getInstance().tracer(); 

	/**
	 * Keys are IP strings and values are the host names they came from; only
	 * getAllRegisteredProviders fills it.
	 */
	private Hashtable _providerTable = new Hashtable();
}
