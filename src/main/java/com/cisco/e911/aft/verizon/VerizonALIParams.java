/*
 * Extends the base ALI record with a disability indicator and an export-change flag, and adds a
 * shallow clone and state-code tests. The bulk-update code uses these tests to decide which fields
 * a user may change for each record. Every state test ignores case except the New Jersey one.
 */
package com.cisco.e911.aft.verizon;

import com.cisco.e911.aft.ALIParams;

public class VerizonALIParams extends ALIParams implements Cloneable
{
	
	/**
	 * Starts empty; bulk update sets it only for New England records.
	 */
	public String disabilityIndicator = "";
	
	
	
	
	//flag to represent each export record has changed
	 public boolean _exportFlag = false;
	 
	 /**
	  * Compares two VerizonALIParams objects based on
	  * the function code.
	  *
	  * @param  record VerizonALIParams object to be compared with.
	  * @return boolean value
	  */
	 public boolean equals(VerizonALIParams record) {
	   // Only functionCode is compared; because this overloads equals, it is picked only when the
	   // argument's declared type is VerizonALIParams.
	   if (!this.functionCode.equals(record.functionCode)) {
		   
	     return false;
	   }

	   return true;
	 }
	
	/**
	     * Returns a shallow copy of this object.
	     *
	     * @return The new object
	     */
	    
	public Object clone()
	{
		try
		{
			// Reassigning a String field on the copy leaves the original untouched, so bulk update
			// can edit a clone while the loaded record keeps its file values.
			return super.clone();
		}
		
		catch (Exception e)
		{
			throw new InternalError 
				(e.toString());
		}
	}
	
	public boolean isNewEnglandState(String state)
	{
		if ( (state.equalsIgnoreCase("ME")) ||
				(state.equalsIgnoreCase("MA")) ||
				(state.equalsIgnoreCase("NH")) ||
				(state.equalsIgnoreCase("RI")) ||
				(state.equalsIgnoreCase("VT")) )
			return true;
			
		return false;
	}
	
    public boolean isVerizonEastState(String state){
        
        // Covers the five New England codes plus PA, DE, VA, WV, DC, MD and NY.
        if ( (state.equalsIgnoreCase("ME")) ||
			(state.equalsIgnoreCase("MA")) ||
			(state.equalsIgnoreCase("NH")) ||
			(state.equalsIgnoreCase("RI")) ||
			(state.equalsIgnoreCase("VT")) ||
			(state.equalsIgnoreCase("PA")) ||
			(state.equalsIgnoreCase("DE")) ||
			(state.equalsIgnoreCase("VA")) ||
			(state.equalsIgnoreCase("WV")) ||
            (state.equalsIgnoreCase("DC")) ||
			(state.equalsIgnoreCase("MD")) ||
			(state.equalsIgnoreCase("NY")))
		    return true;

        return false;
    }
    
    public boolean isVerizonWestState (String stateName){
        
        if ( (stateName.equalsIgnoreCase("SC")) ||
                (stateName.equalsIgnoreCase("NC")) || 
                (stateName.equalsIgnoreCase("TX")) || 
                (stateName.equalsIgnoreCase("IN")) || 
                (stateName.equalsIgnoreCase("IL")) ||  
                (stateName.equalsIgnoreCase("MI")) || 
                (stateName.equalsIgnoreCase("OH")) ||
                (stateName.equalsIgnoreCase("WI")) ||
                (stateName.equalsIgnoreCase("CA")) ||
                (stateName.equalsIgnoreCase("OR")) ||
                (stateName.equalsIgnoreCase("ID")) ||
                (stateName.equalsIgnoreCase("WA")) ||
                (stateName.equalsIgnoreCase("HI")) )
                return true;
                
        return false;
        
    }   
    
	public boolean isNewJerseyState (String state){
		
		// Case-sensitive, so "nj" does not match, unlike the other state tests.
		if (state.equals("NJ")) return true;
		
		return false;
	}
}
