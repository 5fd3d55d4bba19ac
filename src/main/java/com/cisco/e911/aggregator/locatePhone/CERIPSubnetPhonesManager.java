/*
 * Maps phone IP addresses to ERL names by matching them against configured IP subnets. Subnets
 * read from CERIPSubnetManager are grouped by mask string in a TreeMap ordered so that masks with
 * more set bits come first, and each group maps subnet id to ERL name. A side cache holds each
 * mask's parsed bytes. getERLGivenIpAddress ANDs the address with each mask in that order and
 * returns the first configured hit, so the most specific mask wins. getLocationForIpsubnet instead
 * reloads every subnet and picks a location by a precedence table.
 */
package com.cisco.e911.aggregator.locatePhone;

import com.cisco.e911.db.CERIPSubnet;
import com.cisco.e911.db.CERIPSubnetManager;
import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;

import java.net.Inet4Address;
import java.net.UnknownHostException;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

public class CERIPSubnetPhonesManager 
{	
	protected static String SUBFACILITY_NAME = "CER_CALLENGINE";
	public static E911TracerLog _tracer = 
		E911Tracer.getInstance().newTracer(SUBFACILITY_NAME);
	
	/**
	 * Holds mask string mapped to a Hashtable of subnet id to ERL name, ordered by
	 * CERIPMaskSorter. It stays null until loadIpSubnetDetails runs through init() or refresh().
	 */
	private TreeMap _ipSubnetList = null;
	
	private static CERIPSubnetPhonesManager _instance = null;
	
	private boolean _initialized = false;
	
	/**
	 * Maps each mask string to its bytes from getByteArray. reinitCache rebuilds it after each
	 * load, and lookups fill in any mask that is missing.
	 */
	private Hashtable _cacheMaskToByteArray = new Hashtable();
	
	private CERIPSubnetPhonesManager()
	{
	}
	
	public static synchronized CERIPSubnetPhonesManager instance ()
	{
		if (_instance == null)
			_instance = new CERIPSubnetPhonesManager();
		return _instance;
	}
	
	public synchronized void init ()
	{
		// init() loads only on its first call, whereas refresh() reloads every time.
		if (_initialized)
			return;
		loadIpSubnetDetails();
		_initialized = true;
	}
	
	public synchronized void refresh ()
	{
		_tracer.debug("Inside CERIPSubnetPhonesManager --> refresh()");
		loadIpSubnetDetails();
	}
	
	private synchronized void loadIpSubnetDetails ()
	{
		_tracer.debug("Entered CERIPSubnetPhonesManager --> loadIpSubnetDetails()");
		// Each load builds a new map, so subnets removed from the database no longer appear after
		// a refresh.
		_ipSubnetList = new TreeMap(new CERIPMaskSorter());
		Enumeration subnetIds = CERIPSubnetManager.instance().ipSubnetElements();
		while (subnetIds.hasMoreElements())
		{
		    String subnetId = null;
		    try
		    {
		        subnetId = (String)subnetIds.nextElement();
		        CERIPSubnet subnet = CERIPSubnetManager.instance().getIPSubnet(subnetId, false);
		        String subnetMask = subnet.getIPSubnetMask();
		        boolean nontrackipphone = subnet.getIsnontrackipphone();
		        String erlName = null;
		        // A subnet marked as not tracking phones is stored with an empty ERL name.
		        // getERLGivenIpAddress still returns that empty string as a match, because it is
		        // not null.
		        if (!nontrackipphone)
		        {
			        erlName = subnet.getERLName();
		        }
		        else
		        {
		        	erlName = "";
		        }
		        boolean is_type_IPv6 = subnet.getIsIPv6();
		        addIpSubnet(subnetId, subnetMask, erlName,is_type_IPv6);
		    }
		    catch (E911AdminException ae)
		    {
		        _tracer.error("Failed to get the IP subnet details for subnetId :"+ subnetId);
				_tracer.error(_tracer.getStackTrace(ae));
		    }
		}
		_tracer.debug("After load of IPSubnets "+_ipSubnetList);
		// Rebuilding the cache from the new map drops bytes for masks that are no longer used.
		reinitCache();
	}
	
	public synchronized void addIpSubnet (String subnetId, String subnetMask, String erlName, boolean isIPv6)
	{
		if (subnetId == null || subnetMask == null)
		{
			_tracer.error("Cannot add to IPsubnet as information is missing");
			return;
		}
		_tracer.info("Adding Subnet "+subnetId+ " Subnet Mask " + subnetMask + "ERL " + erlName + "isIPv6 " + isIPv6);
		subnetId = subnetId.trim();
		subnetMask = subnetMask.trim();
		// Caching the mask first lets its bytes be read back two lines down; a mask that cannot be
		// parsed leaves no entry, which makes the method return.
		addToCache(subnetMask);
		byte[] barr = getByteArray(subnetId);
		byte[] marr = (byte[])_cacheMaskToByteArray.get(subnetMask);
		if (barr == null || marr == null)
		{
			_tracer.error("Cannot add to IPsubnet.In correct format.");
			return;
		}
		if (erlName != null)
		{
			erlName = erlName.trim();
		}
		else
		{
			erlName = "";
		}
		// Adding the same id again under the same mask overwrites its ERL name. The same id under
		// a different mask creates a second entry in another group.
		Hashtable perMask = (Hashtable)_ipSubnetList.get(subnetMask);
		if (perMask == null)
			perMask = new Hashtable();
		perMask.put(subnetId, erlName);
		_ipSubnetList.put(subnetMask, perMask);
	}
	
	public synchronized void deleteIpSubnet (String subnetId)
	{
		// Only the first group that holds the id is changed before the loop breaks. A group left
		// empty is removed, so lookups stop trying its mask.
		Iterator itr = _ipSubnetList.keySet().iterator();
		while (itr.hasNext())
		{
			String key = (String)itr.next();
			Hashtable ht = (Hashtable)_ipSubnetList.get(key);
			if (ht == null)
			    continue;
			if (ht.containsKey(subnetId))
			{
				_tracer.info("Removing IP SubnetId "+subnetId);
				ht.remove(subnetId);
				if (ht.size() == 0)
				{
					_ipSubnetList.remove(key);
				}
				else
				{
					_ipSubnetList.put(key, ht);
				}
				break;
			}
		}
	}
	
	public synchronized void reinitCache ()
	{
		try
		{
			// A new table replaces the old one, so masks that are no longer in the subnet map lose
			// their cached bytes.
			_cacheMaskToByteArray = new Hashtable();
			Iterator itr = _ipSubnetList.keySet().iterator();
			while (itr.hasNext())
			{
				String subnetMask = (String)itr.next();
				addToCache(subnetMask);
			}
		}
		catch (Exception ex)
		{
			_tracer.error("Failed to create the cache");
			ex.printStackTrace();
		}
		_tracer.debug("Cache after update "+_cacheMaskToByteArray);
	}
	
	public void addToCache(String subnetMask)
	{
		byte[] arr = getByteArray(subnetMask);
		if (arr == null)
		{
			_tracer.error(subnetMask+" is not a proper IP Subnet Mask");
		}
		else
			_cacheMaskToByteArray.put(subnetMask, arr);
	}

	public byte[] getByteArray(String ipAddress)
	{
		StringTokenizer st = new StringTokenizer(ipAddress, ".", true);
		Vector v = new Vector(8);
		while(st.hasMoreTokens())
		{
			String token = st.nextToken();
			if (token.equals("."))
			{
				return null;
			}
			int val = 0;
			try
			{
				val = Integer.parseInt(token);
				if (val > 255)
				{
					return null;
				}
				v.addElement(new Integer(val));
			}
			catch (NumberFormatException ex)
			{
				ex.printStackTrace();
				return null;
			}
			// skip the separator
			if (st.hasMoreTokens())
			{
				st.nextToken();
			}
		}
		byte[] arr = new byte[v.size()];
		int offset = 0;
		Enumeration values = v.elements();
		while (values.hasMoreElements())
		{
			int ii = ((Integer)values.nextElement()).intValue();
			// The cast keeps the low 8 bits, so 200 is stored as -56 and read back as 200 with &
			// 0xff.
			arr[offset++] = (byte)ii;
		}
		return arr;
	}
	
	public synchronized String getERLGivenIpAddress(String ipAddress)
	throws E911AdminException
	{
	    _tracer.debug("Inside getERLGivenIpAddress Phone IP= " + ipAddress);
	    if (ipAddress.equalsIgnoreCase("None"))
	        return null;
	    
        byte[] barr = getByteArray(ipAddress);
        if (barr == null)
        {
            throw new E911AdminException ("Not a proper IP Address ("+ipAddress+")");
        }

	    Iterator itr = _ipSubnetList.keySet().iterator();
	    while (itr.hasNext())
	    {
	    	String subnetMask = (String)itr.next();
	    	byte[] marr = (byte[])_cacheMaskToByteArray.get(subnetMask);
	    	// A mask missing from the cache is parsed on demand, and a mask that still cannot be
	    	// parsed is skipped.
	    	if (marr == null)
	    	{
	    		addToCache(subnetMask);
	    		marr = (byte[])_cacheMaskToByteArray.get(subnetMask);
	    		if (marr == null)
	    		    continue;
	    	}
	    	
	    	// Arrays of different lengths give null, so that mask is skipped.
	    	String subnetId = getSubnetId(barr, marr);
	    	if (subnetId == null)
	    	    continue;
	    	
	    	Hashtable perMask= (Hashtable)_ipSubnetList.get(subnetMask);
	    	if (perMask != null && perMask.containsKey(subnetId))
	    	{
		        String erlName = (String)perMask.get(subnetId);
		        if (erlName != null)
		        {
		            _tracer.info("ERL Selected =" + erlName);
		            return erlName;
		        }
	    	}
	    }
	    return null;
	}
	
	public String getSubnetId(final byte[] ipAddr, final byte[] mask)
	{
	    if (ipAddr == null || mask == null || ipAddr.length != mask.length)
	        return null;
	    
	    String netId = "";
	    int i = 0;
	    for (i = 0; i < ipAddr.length - 1; i++)
	    {
	        byte b = (byte)(mask[i] & ipAddr[i]);
	        netId = netId + (b & 0xff) + ".";
	    }
	    i = ipAddr.length-1;
	    if (i > 0)
	    {
	        byte b = (byte)(mask[i] & ipAddr[i]);
	        netId = netId + (b & 0xff);
	    }
	    return netId;
	}
	
	class CERIPMaskSorter implements Comparator
	{
		public int compare(Object o1, Object o2) 
		{
			//Masks with more bits set sort first
			//Same number --> dictionary order reverted
			String first = (String)o1;
			String second = (String)o2;
			byte[] firstb = getByteArray(first);
			byte[] secondb = getByteArray(second);
			
			int count1 = 0;
			for (int i = 0; i < firstb.length; i++)
			{
			    count1 += numberOfBitsSet(firstb[i]);
			}
			int count2 = 0;
			for (int i = 0; i < secondb.length; i++)
			{
			    count2 += numberOfBitsSet(secondb[i]);
			}
			// The result is positive when the second mask has more bits, which places the first
			// mask after it.
			int diff = count2 - count1;
			if (diff == 0)
			{
				diff = second.compareTo(first);
			}
			return diff;
		}
		
		public boolean equals (Object obj)
		{
			return super.equals(obj);
		}
		
		private int numberOfBitsSet(byte b)
		{
		    int count = 0;
		    // Each of the 8 positions is tested with a shifted one-bit mask. The byte cast makes
		    // the last mask 0x80 (-128), which is still a single bit.
		    byte mask = 0x01;
		    for (int i = 0; i < 8; i++)
		    {
		        int result = (b & mask);
		        if (result != 0)
		        {
		            count++;
		        }
		        mask = (byte)(mask << 1);
		    }
		    return count;
		}
	}
	
	/**
	 * Reloads the subnets from CERIPSubnetManager and checks every one without using the cached
	 * map. A subnet is a candidate when its id equals the address ANDed with its own mask.
	 * Candidates are keyed by the precedence that E911AdminModel.subnetmask gives their mask, and
	 * the location with the smallest key is returned. Returns "" for a null or unparsable address,
	 * or when no subnet matches.
	 */
	public String getLocationForIpsubnet(String ipAddress) throws E911AdminException
	{
		_tracer.info("Inside CERIPSubnetPhonesManager.getLocationForIpsubnet");
		String 	location = "";

		if(ipAddress==null)
			return location;
		
		//Get the ip address in the byte representation
		CERIPSubnetPhonesManager subnetPhonesManager = CERIPSubnetPhonesManager.instance();
		
		byte[] ip = subnetPhonesManager.getByteArray(ipAddress);
		if (ip == null)
			return location;
		byte[] mask = null;
		try
		{
			_tracer.info("calling refresh");
			CERIPSubnetManager.instance().refresh();
			CERIPSubnet ipsubnet = null;
			TreeMap<Integer, String> precedenceCheck = new TreeMap<Integer,String>();
			
			for(Enumeration e = CERIPSubnetManager.instance().ipSubnetElements();e.hasMoreElements();)
			{
				ipsubnet = CERIPSubnetManager.instance().getIPSubnet((String) e.nextElement(),false);
				String subnetID = ipsubnet.getIPSubnetID();
				
				_tracer.info("subnetID: "+subnetID);
				mask = subnetPhonesManager.getByteArray(ipsubnet.getIPSubnetMask());
				if (mask == null)
					continue;
				
				String computerSubnetID = subnetPhonesManager.getSubnetId(ip,mask);
				_tracer.info("computerSubnetID: "+computerSubnetID);
				int precedence = 0;
				
				if(subnetID.equals(computerSubnetID))
				{
					
						try
						{
							// If the mask has no entry or the lookup throws, precedence stays 0.
							// Candidates with equal precedence overwrite each other, so the later
							// one in enumeration order wins.
							precedence= E911AdminModel.subnetmask.get(ipsubnet.getIPSubnetMask()).intValue();
						}
						catch(Exception exe)
						{
							_tracer.error(exe.getMessage());
							_tracer.error(_tracer.getStackTrace(exe));
						}
					
					precedenceCheck.put(precedence,ipsubnet.getLocation());
				}
			}
			
			if(!precedenceCheck.isEmpty())
				location = precedenceCheck.get(precedenceCheck.firstKey());	
			
		}
		catch (E911AdminException e)
		{
			_tracer.error(e.getMessage());
			_tracer.error(_tracer.getStackTrace(e));
		}
		return location;
	}
	
	public static boolean isIPv4Address(String ipAddress)
	{
		boolean val = false;
		// The regex accepts only four dot-separated fields of 0 to 255. Since that is a numeric
		// literal, getByName parses it without a name lookup.
		if (ipAddress == null
			|| !ipAddress.matches("((25[0-5]|2[0-4]\\d|1?\\d?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1?\\d?\\d)"))
			return val;
		try
		{
			Inet4Address.getByName(ipAddress);
			val = true;
		}
		catch (UnknownHostException e)
		{
			_tracer.error(_tracer.getStackTrace(e));
		}
		return val;
	}
	
	public static void main(String[] argsv)
	{
	}
}
