package com.cisco.e911.db;

/**
* @name CERDatabaseObserverIf.java
*
* Notification interface for state transitions of er_dbdiscotivity
*
*/
public interface CERDatabaseObserverIf {
    /**
     * Notification that the database has transitioned to publisher side.
     */
    public void dbTransitionToPublisher
    (
    );

    /**
     * Notification that the database has transitioned to subscriber side.
     */
    public void dbTransitionToSubscriber
    (
    );

    /**
     * Notification that no database could be found.
     */
    public void dbTransitionToNoDb
    (
    );
}
