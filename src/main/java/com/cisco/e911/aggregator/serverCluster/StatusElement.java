/*
 * Holds three strings for one status entry: a last registration time, a server group and a route
 * pattern. They start empty and can be set through the constructor or through setters, and the
 * getters return them as stored.
 */
package com.cisco.e911.aggregator.serverCluster;

import java.io.Serializable;

public class StatusElement implements Serializable
{

    public StatusElement()
    {
    }

    public StatusElement(String lastRegTime, String svrGrp, String routePattern)
    {
        _lastRegTime = lastRegTime;
        _serverGroup = svrGrp;
        _routePattern = routePattern;
    }

    public void setServerGroup(String serverGroup)
    {
        // A null argument leaves the current value in place, so a setter never makes a field null.
        if(serverGroup != null)
            _serverGroup = serverGroup;
    }

    public void setRoutePattern(String routePattern)
    {
        if(routePattern != null)
            _routePattern = routePattern;
    }

    public void setLastRegTime(String lastRegTime)
    {
        if(lastRegTime != null)
            _lastRegTime = lastRegTime;
    }

    public String getServerGroup()
    {
        return _serverGroup;
    }

    public String getRoutePattern()
    {
        return _routePattern;
    }

    public String getLastRegTime()
    {
        return _lastRegTime;
    }

    private String _serverGroup = "";
    private String _routePattern = "";
    private String _lastRegTime = "";

    /**
     * An explicit serial version keeps serialized instances readable after compatible changes to
     * the class.
     */
    static final private long serialVersionUID = 7800767257065327737L;
}
