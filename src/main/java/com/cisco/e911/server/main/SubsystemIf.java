package com.cisco.e911.server.main;

import java.util.Observer;

/**
 * getState and setState carry the STATE_ values of SubsystemEnumIf. SubsystemManager tests only
 * for STATE_UNINITIALIZED and sets STATE_INITIALIZED.
 */
public interface SubsystemIf
{
    
    /**
     * get name of this subsystem
     * 
     * @return the name
     */
    public String getName();
    
    public int countObservers();
    
    public void addObserver(Observer observer);
    
    /**
     * Get the state of the subsystem.
     * 
     * @return
     */
    public int getState();
    
    /**
     * Set the current state of the subsystem.
     * 
     * @param state
     */
    public void setState(int state);
}
