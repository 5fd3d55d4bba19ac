package com.cisco.e911.server.telephony;

import com.cisco.e911.util.EmptyEnumeration;
import com.cisco.e911.util.wrappers.JGLHashMap;
import com.objectspace.jgl.adapters.VectorArray;
import com.objectspace.jgl.algorithms.Sorting;
import com.objectspace.jgl.predicates.LessNumber;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**  
 * Acts as container object for different versions of Jtapi.
 */
public class E911JtapiVersion {
    /**
     * constructor
     * @param version - version of E911
     */
    public E911JtapiVersion(String version) {
        _version = version;
    }

    /**
     * adds vesion to list of versions categorized in a hashtable
     * @param version - version to add, keyed by its name
     */
    public synchronized static void addVersion(E911JtapiVersion version) {
            Object thisVersion = _allVersions.get(version.getName());
            if (thisVersion == null) {
                _allVersions.put(version.getName(), version);
            }
    }
    /**
     * returns version name
     * @return (String) name
     */
    public String getName() {
        return _version;
    }

    /**
     * returns list of available Jtapi versions
     * @return (Enumeration list)
     */
    public synchronized static Enumeration getVersions() {
        // Returns an enumeration over the shared table itself, or a shared empty one when nothing
        // has been registered.
        if(_allVersions.size() < 1){
        return EmptyEnumeration.getInstance();
        }
        return _allVersions.elements();
    }

    /**
     * adds jtapi version
     * @param jvmVersion - JTAPI version string
     */
    public void addJtapiVersion(String jvmVersion) {
        _jtapiVersion = jvmVersion;
        // Also appends to the class-wide supported list, so every call adds an entry even if that
        // version string was added before.
        addSupportedVersions(_jtapiVersion);
    }
    /**
     * adds CCM
     *@param ccm - string ccm
     */
    public void addCCM(String ccm) {
        _ccm = ccm;
    }

    /**
     * adds Package
     * @param packageName - string package
     */
    public void addPackage(String packageName) {

        _package = packageName;
    }
    /**
     * Get JTAPI VERSION
     * @return (String) jtapi version
     */
    public String getJtapiVersion() {
        return _jtapiVersion;
    }
    /**
     * gets CCM
     * @return (String) CCM
     */
    public String getCCM() {
        return _ccm;
    }
    /**
     * Get package
     * @return (String )package
     */
    public String getPackage() {
        return _package;
    }

    /**
     * Adds a supported Jtapi version.
     */
    public static void addSupportedVersions(String version) {
        synchronized (_supportedVersions) {
            // Appends without checking for duplicates; duplicates collapse into one entry when the
            // list is sorted.
            _supportedVersions.addElement(version);
        }
    }
    /**
     * Sorts the given jtapi versions in increasing order and
     * returns them as a Vector of version strings.
     * @return (Vector) sorted versions. The given vector itself
     * is not sorted.
     */
    private static Vector sortSupportedVersions(Vector version) {
        // Ordering is by the Integer key, not the Float. Versions with the same key keep only the
        // last one added, so the result can be shorter than the input. Returned strings come from
        // Float.toString, so "1.10" comes back as "1.1".
        JGLHashMap mapp = getVersionMappings(version);

        // Get the keys and sort them
        Vector sortedVector = new Vector(mapp.size());
        for(Enumeration keys = mapp.keys(); keys.hasMoreElements(); ) {
            Integer iValue = (Integer) keys.nextElement();
            sortedVector.addElement(iValue);
        } 
        VectorArray vArray=new VectorArray(sortedVector);
        Sorting.sort(vArray,new LessNumber());
         sortedVector=vArray.get();
        
        // Now Again we have to return a Vector of Jtapi Version Back...
        Vector v = new Vector();
        for(Enumeration elements = sortedVector.elements(); elements.hasMoreElements(); ) {
            Integer iValue = (Integer)elements.nextElement();
            Float fValue = (Float)mapp.remove(iValue);
            v.addElement(fValue.toString());
        } 
        return v;        
    }
    /**
     * Gets a Mapping of the given Jtapi versions.
     * Maps the Integer value to the Float value of each version
     * @return (JGLHashMap)
     */
    private static JGLHashMap getVersionMappings(Vector version) {
        JGLHashMap mapp = new JGLHashMap();
        for(Enumeration elements = version.elements(); elements.hasMoreElements(); ) {
            String ele = (String)elements.nextElement();
            // Every element must parse as a float, otherwise NumberFormatException reaches the
            // caller of sort or getSupportedVersions.
            Float fValue = new Float(ele);
            Integer iValue = getIntegerValue(fValue);
            mapp.put(iValue, fValue);
        }
        return mapp;
    }
    /**
     * Gets the sorted Vector of Supported Jtapi Versions
     */
    public static Vector getSupportedVersions() {
        return sortSupportedVersions(_supportedVersions);
    }    
    /**
     * Sort the supplied vector...
     * @param vector - version strings to sort
     * @return (Vector)
     */
    public static Vector sort(Vector vector) {
        return sortSupportedVersions(vector);
    }    
    /**
     * Gets an Integer key for the Float Value that orders
     * the same way as the (non-negative) Float values do.
     * @param (Float)
     * @return (Integer)
     */
    public static Integer getIntegerValue(Float f) {

        // The bit pattern of a non-negative float increases with its value, so 3.0 sorts before
        // 4.15, which sorts before 4.2.
        return new Integer(Float.floatToIntBits(f.floatValue()));
    }
    
    private String _version = null;
    private String _jtapiVersion = null;
    private static Hashtable _allVersions = new Hashtable(13, 0.75f);
    private static Vector _supportedVersions = new Vector();
    private String _ccm = null;
    private String _package = null;
}
