/*
 * Represents one monitored outgoing message for an engine, and also acts as the comparator that
 * orders pending monitors by deadline. Each monitor keeps the timer definition and engine id it
 * was built with. setExpirationTime turns the definition's timeout into an absolute deadline, and
 * the timer manager's TreeSet sorts monitors on that deadline. Equal deadlines are ordered by the
 * object identity of the engine id and then of the definition.
 */
package com.cisco.e911.aggregator.messageMonitor;

import java.util.Comparator;

public class CERMessageMonitor implements Comparator {
 
    private String             _engineId          = "";
    private long               _expirationTime    = 0;
    private long               _retryExpirationTime = 0;
 
    private CERMessageTimerDef _timerDef=null;
    
    public CERMessageMonitor()
    {
        //Default constructor. Needed for TreeSet init comparator
        _timerDef =new CERMessageTimerDef(0,new int[0],0,0,0,0);
    }   
    
    public CERMessageMonitor(CERMessageTimerDef timerDef,String engineId) {       
        _timerDef       =timerDef;
        _engineId       =engineId; 
    }
    
    public String getEngineId() {
        return _engineId;
    }
 
    public CERMessageTimerDef getMessageTimerDef() {
        return _timerDef;
    }   
   
    /**
     * The timeout is treated as minutes, so a timeout of 5 gives a deadline 300000 ms from now.
     * CERTimerManager.startTimer calls this before inserting the monitor, so the sort key is set
     * before the monitor joins the TreeSet.
     */
    public void setExpirationTime()       
    {
        _expirationTime =System.currentTimeMillis()+(_timerDef.getTimeout()*60*1000);
    }
    /**
     * This uses the same minute conversion on the retry interval. Definitions built from the XML
     * always carry a retry interval of 0, so this yields the current time.
     */
    public void setRetryExpirationTime()
    {
        _retryExpirationTime =System.currentTimeMillis()+(_timerDef.getRetryInterval()*60*1000);
    }
    
    public long getExpirationTime()
    {
        return _expirationTime;
    }
    public long getRetryExpirationTime()
    {
        return _retryExpirationTime;
    }
    
    
    /**
     * An earlier deadline sorts first. On equal deadlines, monitors that share the same engine id
     * String object and the same definition object compare as 0. Otherwise the identity hash codes
     * of the engine id, and then of the definition, decide the order.
     */
    public int compare(Object obj1, Object obj2)
    {
        CERMessageMonitor mon1 =(CERMessageMonitor)obj1;
        CERMessageMonitor mon2 =(CERMessageMonitor)obj2; 
        
        if(mon1.getExpirationTime()!=mon2.getExpirationTime())
        {
            // Earliest expiration first, as the timer thread expects
            return Long.compare(mon1.getExpirationTime(), mon2.getExpirationTime());
        }
        else if(mon1.getExpirationTime()==mon2.getExpirationTime())
        {
            if(mon1.getEngineId()==mon2.getEngineId())
            {
                if(mon1.getMessageTimerDef()==mon2.getMessageTimerDef())
                {
                    return 0;
                }
            }
            int cmp =Integer.compare(System.identityHashCode(mon1.getEngineId()), System.identityHashCode(mon2.getEngineId()));
            if(cmp!=0)
            {
                return cmp;
            }
            return Integer.compare(System.identityHashCode(mon1.getMessageTimerDef()), System.identityHashCode(mon2.getMessageTimerDef()));
        }
        return -1;
    }
    
    /**
     * This checks the same three fields with the same reference comparisons as the tie case in
     * compare.
     */
    public boolean equals(Object obj) {
        CERMessageMonitor mon =(CERMessageMonitor)obj;
        
        if(mon.getExpirationTime()==getExpirationTime())
        {
            if(mon.getEngineId()==getEngineId())
            {
                if(mon.getMessageTimerDef()==getMessageTimerDef())
                {
                    return true;
                }
            }
        }
        return false;
    }
    
    public String toString()
    {
        return "EngineId :"+_engineId+" Expiry time :"+_expirationTime+" "+_timerDef.toString();        
    }
    
            
}
