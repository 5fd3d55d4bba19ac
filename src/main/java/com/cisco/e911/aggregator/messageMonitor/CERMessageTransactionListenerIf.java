/*
 * Callbacks for outgoing and incoming messages; CERMessageMonitorManager registers itself to
 * receive them.
 */
package com.cisco.e911.aggregator.messageMonitor;

import com.cisco.e911.common.messages.MessageIf;

public interface CERMessageTransactionListenerIf {
  
    public void messageSend(MessageIf     message);

    public void messageReceived(MessageIf message);
    
}
