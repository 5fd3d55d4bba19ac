/*
 * Plain holder for one extension with its E.164 mask, DID and location. The values are set through
 * the constructors or setters and read back through the getters.
 */
package com.cisco.e911.offpremises;

/**
 * This class provide all data required for an extension and provide set and get methods for the data 
 */

public class AXLExtension {
    private String extn = null;

    private String e164Mask = null; 

    private String did = null;

    private String location = null;

    public AXLExtension() {
    }

    /**
     * Leaves did and location null; the no-argument constructor leaves all four fields null.
     */
    public AXLExtension(String extn, String e164Mask) {
        this.extn = extn;
        this.e164Mask = e164Mask;
    }

    public AXLExtension(String extn, String e164Mask, String did, String loc) {
        this.extn = extn;
        this.e164Mask = e164Mask;
        this.did = did;
        this.location = loc;
    }

    public void setExtension(String extn) {
        this.extn = extn;
    }

    public void setE164Mask(String e164Mask) {
        this.e164Mask = e164Mask;
    }

    public void setDID(String did) {
        this.did = did;
    }

    public void setLocation(String loc) {
        this.location = loc;
    }

    public String getExtension() {
        return this.extn;
    }

    public String getE164Mask() {
        return this.e164Mask;
    }

    public String getDID() {
        return this.did;
    }

    public String getLocation() {
        return this.location;
    }

    /**
     * Prints every field inside brackets, with unset fields shown as the word null, e.g. [
     * Extension: 1000, E164 Mask: null, DID: null, Location: null ].
     */
    public String toString() {
        return("[ Extension: " + this.extn + ", E164 Mask: " + this.e164Mask + ", DID: " + this.did + ", Location: " + this.location + " ]");
    }
}
