/*
 * Methods that callers use to notify the Subscriber server about license uploads and events, and
 * to deliver events to this host's own object.
 */
package com.cisco.e911.systemadmin;

import com.cisco.e911.server.systemUpdate.events.E911Event;
import com.cisco.e911.util.E911AdminException;

public interface AdminUpdateManagerIf
{
    public String updateSubsciberAboutLicenseUpload() throws E911AdminException;
    public String updateSubscriber(E911Event evt) throws E911AdminException;
    public void sendEventToAdminServer (E911Event evt) throws Exception;
}
