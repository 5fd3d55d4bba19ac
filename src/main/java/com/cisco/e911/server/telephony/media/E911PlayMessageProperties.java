package com.cisco.e911.server.telephony.media;

import com.cisco.e911.util.AppProperties;
import com.cisco.e911.util.E911AdminException;

import java.io.File;

public class E911PlayMessageProperties {
    
    public E911PlayMessageProperties() throws E911AdminException {
    	try{
    		// On failure the error is only printed and _dbMockup stays null, so the getters rely
    		// on a successful load.
    		_dbMockup = AppProperties.loadProperties(getPropertiesFileName() );
    	}catch( Exception e ){
    		System.out.println("No properties file..." + e.getMessage());;
    	}
    }
    
     /**
     * Returns the Prompt from the Properties file
     * For every name of the prompt in the PlayMessage.properties file
     * there is a path to the wave that corresponds to that prompt
     * This method, returns that corresponding path from the PlayMessage
     * properties file.
     * 
     * @param promptName The name of the prompt which we want to get.  
     * @return String Path of the wave file corresponding to the promptName
     * 
     */
    public String getPrompt( String promptName ) {
        return _dbMockup.getString( promptName );
    }
    
    /**
     * Returns the retry count specified in the properties file.
     * 
     * @param promptName Name of the prompt in the properties file whose
     * 					 count we want to 
     * @return The value of the count that is specified in the properties file
     * 
     */
    public int getretryCount( String promptName ) {
    	
        return _dbMockup.getIntProperty( promptName, 1 );
    }

    
    private static String getPropertiesFileName() {
		String sep = File.separator;
		// A relative path, etc followed by the properties file name.
		String aRet = 
			"etc" 
			+ sep + _PLAY_MESSAGE_PROPERTIES_FILE  ;
	      
		aRet.replace( '/', File.separatorChar );
		aRet.replace( '\\', File.separatorChar );
		return aRet;
	}
 
    private AppProperties _dbMockup = null;
    
    /**
     * Name of the Properties file where prompts for named entities are stored.
     */
    private static final String _PLAY_MESSAGE_PROPERTIES_FILE = "PlayMessage.properties";
}
