/*
 * Serializable holder for what is known about a phone's location: extension, device name, MAC and
 * IP address, switch port, zone, intra-cluster pattern, provider, location text and a type code.
 * The constructor sets the extension and device name, and setters fill in the other fields.
 * toString summarizes some of the fields for logging.
 */
package com.cisco.e911.aggregator.locatePhone;

import com.cisco.e911.common.CERSwitchPortIdentifier;
import com.cisco.e911.db.E911Zone;

import java.io.Serializable;

public class CERPhoneLocationDetails implements Serializable 
{
    private E911Zone _zone = null;
    private String _extn = null;
    private String _deviceName = null;
    private String _macAddr = null;
	private String _ipAddress = null;
    private String _intraCluster = null;
    private String _provider = null;
    /**
     * The location text starts as an empty string while the other strings start as null, so
     * getPhoneLocation returns "" until setPhoneLocation is called.
     */
    private String _phoneLocation = "";
    private CERSwitchPortIdentifier _identifier = null;
    /**
     * _type is public and stays -1 until setType is called, so code can also read or write it
     * directly without the accessors.
     */
    public int _type = -1;
    
    /**
     * A serialized instance can be read back only by a class that declares this same
     * serialVersionUID.
     */
    private static final long serialVersionUID = -2588433651742238143L;
    
    public CERPhoneLocationDetails (String extn, String devicename)
    {
        _extn = extn;
        _deviceName = devicename;
    }

    public void setPhoneLocation (String phlocation)
    {
    	_phoneLocation = phlocation;
    }
    
    public void setProvider (String provider)
    {
    	_provider = provider;
    }
    
    public void setDeviceName (String deviceName)
    {
    	_deviceName = deviceName;
    }
    
    public void setMacAddress (String macAddr)
    {
    	_macAddr = macAddr;
    }
    
	public void setIPAddress(String ipAddress)
	{
		_ipAddress = ipAddress;
	}
    
    public void setExtension (String extn)
    {
    	_extn = extn;
    }
    
    public void setSwitchPortIdentifier (CERSwitchPortIdentifier identifier)
    {
    	_identifier = identifier;
    }
    
    public void setZone (E911Zone zone)
    {
    	_zone = zone;
    }
    
    /**
     * This stores the same field that getIntraClusterPattern returns.
     */
    public void setIntraClusterRP (String intraClusterRP)
    {
    	_intraCluster = intraClusterRP;
    }
    
    public void setType (int type)
    {
    	_type = type;
    }
    
    public int getType()
    {
        return _type;
    }
    
    public String getDeviceName()
    {
    	return _deviceName;
    }
    
    public String getMacAddress()
    {
    	return _macAddr;
    }
    
    public String getIPAddress()
    {
    	return _ipAddress;
    }
    
    public String getExtension()
    {
    	return _extn;
    }
    
    public CERSwitchPortIdentifier getSwitchPortIdentifier ()
    {
    	return _identifier;
    }
    
    public E911Zone getZone()
    {
    	return _zone;
    }
    
    public String getIntraClusterPattern ()
    {
    	return _intraCluster;
    }
    
    public String getProvider()
    {
    	return _provider;
    }
    
    public String getPhoneLocation()
    {
    	return _phoneLocation;
    }
    
    /**
     * The device name, provider and phone location are left out, and unset fields print as "null".
     * The output spans two lines, with a newline before the extension.
     */
    public String toString ()
    {
    	return new StringBuilder()
    	    .append("[ MacAddress=").append (_macAddr)
    	    .append(" ][ SwitchPort=").append (_identifier)
    	    .append(" ][ zone=").append (_zone)
    	    .append(" ][ IntraClusterPattern=").append (_intraCluster)
    	    .append(" ]\n [ Extension =").append(_extn)
    	    .append("][ Type =").append(_type)
    	    .append("][IPAddress =").append(_ipAddress)
    	    .append("]").toString();
    }
}
