/*
 * Reports this class's fully qualified name through a static Class field, and a notification delay
 * fixed at -1.
 */
package com.cisco.e911.server.telephony;

public class E911InhouseProperties
{

    public static Class _class;

    static
    {
        _class = com.cisco.e911.server.telephony.E911InhouseProperties.class;
    }
    
    public static String getName()
    {
        return _class.getName();
    }

    public int getSecNotificationDelay()
    {
        return -1; // don't use delay by default.
    }

}
