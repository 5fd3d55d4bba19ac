package com.cisco.e911.offpremises;

import com.cisco.e911.db.CERSystemParametersManager;
import com.cisco.e911.util.E911AdminException;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 *
 * This is the base class for AXL requests to CUCM
 *
 */
public abstract class AXLObject {

    /** call Admin Parameters singleton **/
    private CERSystemParametersManager sysParamMgr = CERSystemParametersManager.instance();
    
    /** SOAP Action string**/ 
    private String soapAction = "CUCM:DB ver=8.0";
    
    private String ccmVersion = "8.0";
    
    /** reads the supported CUCM version and maps it to the AXL API version used **/ 
    AXLObject() {
        try {
            sysParamMgr.refresh();
            ccmVersion  = sysParamMgr.getSystemParameter("SupportedCCMVersion");
            if (ccmVersion.equals ("8.6"))
            	ccmVersion = "8.5";
                    
            if(ccmVersion.equals("10.0"))
            	ccmVersion = "9.0";
        } catch (E911AdminException ex) {
            AXLConnection._tracer.error("AXLObject.getSOAPAction Exception: " +
                    AXLConnection._tracer.getStackTrace(ex));
        }
        soapAction = "CUCM:DB ver=" + ccmVersion;
    }


    /**
     * Get the Target URL
     */ 
    public String getURLTarget() {
        return "/axl/";
    }

    /**
     * Get the SOAP Action
     */ 
    public String getSOAPAction() {
        return soapAction;
    }


    /**
     * Get the CUCM version
     */  
    public String getCUCMVersion() {
        return ccmVersion;
    }

    /**
     * form the AXL request
     */ 
    public abstract String formAXLRequest();

    /**
     * parse the AXL Response
     * @param axlResponse response from CUCM
     * @throws E911AdminException exception to CERAdmin
     * @throws SAXException for XML parsing
     * @throws IOException for IO with CUCM
     */ 
    public abstract void parseAXLResponse(String axlResponse)
            throws E911AdminException, SAXException, IOException;
}
