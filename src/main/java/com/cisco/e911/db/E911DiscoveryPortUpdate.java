package com.cisco.e911.db;

import java.io.Serializable;

/**
 * <p>
 * <h3>Description:</h3>
 * A class which holds the parameters needed for a discovered port update.
 * </p>
 */

public class E911DiscoveryPortUpdate
    implements Serializable {

/** used for serialization */
private static final long serialVersionUID = 2044439154496511178L;

/* Updated data */
private String _switchIP;
private String _mid;
private String _pid;


/** makes a new E911DiscoveryPortUpdate based on the given params
*  @param  ip switch IP
*  @param  mid new module id
*  @param  pid new port id
*
*/
public E911DiscoveryPortUpdate(
    String            ip,
    String            mid,
    String            pid
) {
    _switchIP = ip;
    _mid = mid;
    _pid = pid;
}

/** get Switch IP
*
*  @return switch IP
*
*/
public String getSwitchIP() {
    return _switchIP;
}

/** get Module ID
*
*  @return new module id
*
*/
public String getModuleID() {
    return _mid;
}

/** get Port ID
*
*  @return new port id
*
*/
public String getPortID() {
    return _pid;
}

public String toString() {
	return "E911DiscoveryPortUpdate(" + _switchIP + ", " +
        _mid + ", " + _pid + ")";
}

}
