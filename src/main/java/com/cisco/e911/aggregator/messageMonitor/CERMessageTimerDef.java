/*
 * Holds one monitoring rule: the outgoing message id, the reply ids that satisfy it, the timeout,
 * the retry settings and the action to take on expiry. It is read-only once built. The expected-id
 * array is copied on the way in and on the way out, so callers can't change a definition's ids.
 */
package com.cisco.e911.aggregator.messageMonitor;

public class CERMessageTimerDef {
    
    private int     _sendMessageId          =-1;
    private int[]   _expectedMessageId      =new int[0];
    /**
     * The only constructor always overwrites these defaults.
     */
    private long    _timeout                =24*60*60*1000;
    private long    _retryInterval          =60*60*1000;
    private int     _retryCount             =0;  
    private int     _timeoutAction          =0; 
    
    public CERMessageTimerDef(int    sendMessageId,
            int[]  expectedMessageId,
            long   timeout,
            long   retryInterval,
            int    retryCount,
            int    timeoutAction) {
        
        _sendMessageId=sendMessageId;
        
        // A null list becomes empty, so the definition then matches no reply.
        if(expectedMessageId==null) {
            expectedMessageId=new int[0];
        }
        _expectedMessageId=new int[expectedMessageId.length];
        System.arraycopy(expectedMessageId,0,_expectedMessageId,0,expectedMessageId.length);
        _timeout           = timeout;
        _retryInterval     = retryInterval;
        _retryCount        = retryCount;
        _timeoutAction     = timeoutAction;
    }
    
    public int getSendMessageId()
    {
        return _sendMessageId;
    }
 
    public int[] getExpectedMessageId()
    {
        // Defensive copy
        int[] newArr=new int[_expectedMessageId.length];
        System.arraycopy(_expectedMessageId,0,newArr,0,_expectedMessageId.length);
        return newArr;
    }
 
    public long getTimeout()
    {
        return _timeout;
    }
 
    public long getRetryInterval()
    {
        return _retryInterval;
    }
 
    public int getRetryCount()
    {
        return _retryCount;
    }
 
    public int getTimeoutAction()
    {
        return _timeoutAction;
    }
 
    /**
     * For send 10, expect [11,12], timeout 5 and action 1, this gives "Send #10 Expect #[11,12,]
     * Timeout #5 Action 1", with a comma after every id. Retry values are left out.
     */
    public String toString()
    {
        String buf="Send #"+_sendMessageId+" Expect #[";
        
        for(int i=0;i<_expectedMessageId.length;i++) {
            buf+=_expectedMessageId[i]+",";
        }
        
        buf+="] Timeout #"+_timeout+" Action "+_timeoutAction;
        
        return buf;
    }
    
}
