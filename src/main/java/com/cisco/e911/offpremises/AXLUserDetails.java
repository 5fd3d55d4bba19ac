/*
 * Holds one user's AXL data: a user name, a list of device names, and two maps keyed by device
 * name, one to that device's extensions and one to its device details. The constructor and setters
 * store the given objects as they are, and the getters return those same objects, so any change
 * made through one holder is seen by every other. The per-device lookups read the two maps, so the
 * matching map has to be set before they are called.
 */
package com.cisco.e911.offpremises;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class holds the information of a cuurent user from the AXL response. The user's information contains 
 * User Name, Devices associated with user, Extensions on the devices and Device specific information.
 */
public class AXLUserDetails{

    /**
     * All four fields start null, and the no-argument constructor leaves them null.
     */
    private String userName = null;
    private ArrayList<String> deviceList    = null;
    private HashMap<String, ArrayList<AXLExtension>> deviceNameToExtnsMap = null;
    private HashMap<String, AXLDeviceDetail>        deviceNameToDeviceDetailsMap = null;
    
    public AXLUserDetails() {
        super();
    }
    
    public AXLUserDetails(String _userName, ArrayList<String> _deviceList,
        HashMap<String, ArrayList<AXLExtension>> _deviceNameToExtnsMap,
        HashMap<String, AXLDeviceDetail> _deviceNameToDeviceDetailsMap)
    {
        this.userName = _userName;
        this.deviceList = _deviceList;
        this.deviceNameToExtnsMap = _deviceNameToExtnsMap;
        this.deviceNameToDeviceDetailsMap = _deviceNameToDeviceDetailsMap;       
    }
    
    public void setUserName(String _usr) {
        this.userName = _usr;
    }
    
    public void setDeviceList(ArrayList<String> _dList) {
        this.deviceList = _dList;
    }
    
    public void setDeviceNameToExtnsMap (HashMap<String, ArrayList<AXLExtension>> _devExtnMap) {
        this.deviceNameToExtnsMap = _devExtnMap;
    }
    
    public void setDeviceNameToDeviceDetailsMap(HashMap<String, AXLDeviceDetail> _devDtlMap) {
        this.deviceNameToDeviceDetailsMap = _devDtlMap;
    }
    
    public String getUserName() {
        return this.userName;
    }
    
    public ArrayList<String> getDeviceList() {
        return this.deviceList;
    }

    public HashMap<String, ArrayList<AXLExtension>> getDeviceNameToExtnsMap() {
        return this.deviceNameToExtnsMap;
    }
    
    /**
     * Throws NullPointerException if the extension map was never set, and returns null for a
     * device name that is not in the map.
     */
    public ArrayList<AXLExtension> getExtensionsForDeviceName(String _device) {
        return this.deviceNameToExtnsMap.get(_device);
    }
    
    public HashMap<String, AXLDeviceDetail> getDeviceNameToDeviceDetailsMap() {
        return this.deviceNameToDeviceDetailsMap;
    }
    
    /**
     * Behaves like getExtensionsForDeviceName: throws if the details map is unset, and returns
     * null for an unknown device.
     */
    public AXLDeviceDetail getDeviceDetailsForDeviceName(String _device) {
        return this.deviceNameToDeviceDetailsMap.get(_device);
    }
    
    /** Method toString.
     * @return String
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // The device details map is left out of this string.
        return "User Name: " + this.userName + "; Device List: " + this.deviceList 
                + "; Device name to Extension Map: " + this.deviceNameToExtnsMap;
    }
}
