/*
 * Client-side RMI stub for CerAggregatorImpl. It resolves CerMessagingIf.sendMessage by reflection
 * once, when the class loads, and each call forwards its message through the remote reference.
 */
package com.cisco.e911.aggregator.communication;

import com.cisco.e911.common.messageinfrastructure.CerMessagingIf;
import com.cisco.e911.common.messages.MessageIf;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class CerAggregatorImpl_Stub extends RemoteStub implements CerMessagingIf, Remote 
{
    private static final long serialVersionUID = 2L;
    
    private static Method $method_sendMessage_0;
    
    static 
    {
		try 
		{
		    $method_sendMessage_0 =com.cisco.e911.common.messageinfrastructure.CerMessagingIf.class.getMethod("sendMessage",new Class[] {com.cisco.e911.common.messages.MessageIf.class});
		} 
		catch (NoSuchMethodException e) 
		{
		    // If the interface lacks sendMessage(MessageIf), the class fails to load here instead
		    // of failing later on a call.
		    throw new NoSuchMethodError("stub class initialization failed");
		}
    }
    
    public CerAggregatorImpl_Stub(RemoteRef ref) 
    {
		super(ref);
    }

    public void sendMessage(MessageIf $param_MessageIf_1) throws Exception 
    {
		// The long is the method hash that RMI uses to select sendMessage at the remote end, so it
		// must match that method's signature.
		ref.invoke(this, $method_sendMessage_0, new Object[] {$param_MessageIf_1}, 2819369120064502727L);
    }
}
