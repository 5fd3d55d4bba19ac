/*
 * Client-side proxy for the remote admin interface: each method forwards its arguments through the
 * inherited remote reference and casts the reply. The static block looks up the interface's Method
 * objects once, when the class loads. Each call then passes one of them, with its argument array
 * and a fixed method hash, to RemoteRef.invoke.
 */
package com.cisco.e911.systemadmin;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.server.RemoteStub;

public final class AdminRemoteUpdateImpl_Stub extends RemoteStub implements AdminRemoteUpdate, Remote {
    private static final long serialVersionUID = 2;

    private static Method $method_getPortLocationFromAdmin_0;

    private static Method $method_notifySubscriber_1;

    private static Method $method_notifySubscriberOnLicenseUpload_2;

    private static Method $method_processEvent_3;

    private static Method $method_setPortLocationInAdmin_4;

    private static Method $method_test_5;

    static {
	// If the interface no longer has one of these signatures, class loading fails with
	// NoSuchMethodError and the proxy cannot be used at all.
	try {
	    $method_getPortLocationFromAdmin_0 = 
		AdminRemoteUpdate.class.getMethod("getPortLocationFromAdmin", new java.lang.Class[] {java.lang.String.class, java.lang.String.class, java.lang.String.class});
	    $method_notifySubscriber_1 = 
		AdminRemoteUpdate.class.getMethod("notifySubscriber", new java.lang.Class[] {com.cisco.e911.server.systemUpdate.events.E911Event.class});
	    $method_notifySubscriberOnLicenseUpload_2 = 
		AdminRemoteUpdate.class.getMethod("notifySubscriberOnLicenseUpload", new java.lang.Class[] {});
	    $method_processEvent_3 = 
		AdminRemoteUpdate.class.getMethod("processEvent", new java.lang.Class[] {com.cisco.e911.server.systemUpdate.events.E911Event.class});
	    $method_setPortLocationInAdmin_4 = 
		AdminRemoteUpdate.class.getMethod("setPortLocationInAdmin", new java.lang.Class[] {java.util.HashMap.class});
	    $method_test_5 = 
		AdminRemoteUpdate.class.getMethod("test", new java.lang.Class[] {java.lang.String.class});
	} catch (java.lang.NoSuchMethodException e) {
	    throw new java.lang.NoSuchMethodError(
		"stub class initialization failed");
	}
    }

    // constructors
    public AdminRemoteUpdateImpl_Stub(java.rmi.server.RemoteRef ref) {
	// The superclass keeps this reference as ref, which every call below uses.
	super(ref);
    }

    // methods from remote interfaces

    // implementation of getPortLocationFromAdmin(String, String, String)
    public java.lang.String getPortLocationFromAdmin(java.lang.String $param_String_1, java.lang.String $param_String_2, java.lang.String $param_String_3)
	throws java.lang.Exception
    {
	// Blocks until the server replies; the reply is cast to String, and an exception raised
	// remotely is thrown from here.
	Object $result = ref.invoke(this, $method_getPortLocationFromAdmin_0, new java.lang.Object[] {$param_String_1, $param_String_2, $param_String_3}, 6331600257945212760L);
	return ((java.lang.String) $result);
    }

    // implementation of notifySubscriber(E911Event)
    public java.lang.String notifySubscriber(com.cisco.e911.server.systemUpdate.events.E911Event $param_E911Event_1)
	throws java.lang.Exception
    {
	// The cast matches the interface return type, and a null reply stays null.
	Object $result = ref.invoke(this, $method_notifySubscriber_1, new java.lang.Object[] {$param_E911Event_1}, -137111142889656746L);
	return ((java.lang.String) $result);
    }

    // implementation of notifySubscriberOnLicenseUpload()
    public java.lang.String notifySubscriberOnLicenseUpload()
	throws java.lang.Exception
    {
	// The method takes no arguments, so null is passed in place of an argument array.
	Object $result = ref.invoke(this, $method_notifySubscriberOnLicenseUpload_2, null, -831081068871467008L);
	return ((java.lang.String) $result);
    }

    // implementation of processEvent(E911Event)
    public void processEvent(com.cisco.e911.server.systemUpdate.events.E911Event $param_E911Event_1)
	throws java.lang.Exception
    {
	// Void methods discard whatever invoke returns.
	ref.invoke(this, $method_processEvent_3, new java.lang.Object[] {$param_E911Event_1}, 5367201214184070721L);
    }

    // implementation of setPortLocationInAdmin(HashMap)
    public void setPortLocationInAdmin(java.util.HashMap $param_HashMap_1)
	throws java.lang.Exception
    {
	// The map and its contents are serialized to the server, so the server works on its own copy.
	ref.invoke(this, $method_setPortLocationInAdmin_4, new java.lang.Object[] {$param_HashMap_1}, -5682669650453642130L);
    }

    // implementation of test(String)
    public java.lang.String test(java.lang.String $param_String_1)
	throws java.lang.Exception
    {
	Object $result = ref.invoke(this, $method_test_5, new java.lang.Object[] {$param_String_1}, 2232163481599348975L);
	return ((java.lang.String) $result);
    }
}
