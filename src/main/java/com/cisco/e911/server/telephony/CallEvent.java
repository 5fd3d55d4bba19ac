package com.cisco.e911.server.telephony;

/* CallEvent class holds an event type and its associated data
 * for dispatch through the CallEventNotifier.
 */
public class CallEvent
{

    public CallEvent(String eventType, Object data)
    {
	_eventType = eventType;
	_privateData = data;
    }

    public String getEvent()
    {
	return _eventType;
    }

    public Object getData()
    {
	return _privateData;
    }

    /**
     * Returns a new array each call: event type at index 0, data at index 1, the order
     * RouteEventDispatch.init receives.
     */
    public Object [] getContent()
    {
	return new Object[] {_eventType, _privateData};
    }
    
    private String _eventType;
    private Object _privateData;

}
