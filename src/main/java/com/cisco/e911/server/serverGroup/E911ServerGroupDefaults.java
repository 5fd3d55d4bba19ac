package com.cisco.e911.server.serverGroup;

/**
 * This interface describes common constants used by the E911 Server Group.
 *
 */
public interface E911ServerGroupDefaults {
    /**
     * Default port for Peer TCP.
     */
    int DEFAULT_CER_PEER_TCP_PORT   =   17001;
   
}
