package com.cisco.e911.db;

/**
 * Implemented by callers that receive each user found by a search.
 */
public interface E911UserSearchCallback {
        
    /**
     * Method to be implemented by external classes, called with the
     * attributes of a found user.
     * @param e911 E911Attributes
     * @param userData Object, if needed
     * @return boolean
     */    
    public boolean gotUser(E911Attributes e911, Object userData);
}
