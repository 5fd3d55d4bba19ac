/*
 * Handles a call-changed notification in which the JTAPI call identity changes, moving the tracked
 * emergency-call record from the original call to the surviving call. init stores the
 * CiscoCallChangedEv and must come before callChangedEvent. callChangedEvent builds an old and a
 * new key from the calling address plus each call's global ID. It copies the record found under
 * the old key into a new Active911CallDetails under the new key, clears the old key, and then
 * re-adds the details through addCallDetails. Any failure, including a missing event, is logged
 * and the notification is dropped.
 */
package com.cisco.e911.server.telephony.skate;

import com.cisco.e911.server.e911.Active911CallDetails;
import com.cisco.e911.server.e911.Active911CallsManager;
import com.cisco.e911.server.telephony.CallChangedEvent;
import com.cisco.e911.server.telephony.E911TelephonySubsystemException;
import com.cisco.e911.server.telephony.TelephonySubsystem;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.jtapi.extensions.CiscoCall;
import com.cisco.jtapi.extensions.CiscoCallChangedEv;
import com.cisco.jtapi.extensions.CiscoCallID;

import javax.telephony.callcontrol.CallControlCall;

public class SkateCallChangedEvent extends CallChangedEvent
{
   /**
    * Taken from the TelephonySubsystem singleton when the object is constructed, so that singleton
    * must exist before any instance is created.
    */
   private E911TracerLog _tracer = TelephonySubsystem.getInstance().tracer();
   private CiscoCallChangedEv _event;

    public SkateCallChangedEvent( ) {
    }
    
    public void init(CiscoCallChangedEv event) throws E911TelephonySubsystemException
    {
        // Only stores the event; nothing is checked until callChangedEvent runs, where a null
        // event ends in the catch at the bottom.
        this._event = event;
    }

    public void callChangedEvent() {
        try{
        _tracer.info("In Skate Call Changed Event. Handling callevent for GCID change");
           
           CallControlCall survivingCall = _event.getSurvivingCall();
           CallControlCall oldCall = _event.getOriginalCall();
           // Both calls are cast to CiscoCall to read their global call IDs; a non-Cisco call
           // throws a ClassCastException and ends in the catch.
           CiscoCallID oldGCID = ((CiscoCall)oldCall).getCallID();
           int oldCID = oldGCID.intValue();
           String oldGlobalCID = Integer.toString(oldCID);
           CiscoCallID newGCID = ((CiscoCall)survivingCall).getCallID();
           int newCID = newGCID.intValue();
           String newGlobalCID = Integer.toString(newCID);
           // The caller name is read from the original call and used for both keys, so the two
           // keys differ only in their call ID part.
           String callerID = oldCall.getCallingAddress().getName();
           // Keys are the caller name followed by the decimal call ID, for example caller 3001
           // with ID 12345 gives 300112345; reRouteEvent builds its lookup key the same way.
           String oldKey = callerID + oldGlobalCID;

           Active911CallDetails callDetails = com.cisco.e911.server.e911.Active911CallsManager.getInstance().getCallInfo( oldKey );
           _tracer.info("Old call info is:::"+callDetails);
           // No record under the old key means the original call was not being tracked, so there
           // is nothing to move.
           if ( callDetails == null ) {
              _tracer.info( "No call details for old call...skipping this event....");
              return;
           }
           // Copy the old call details to the new object. & add the details for new call & set old to null.

           String newKey = callerID + newGlobalCID;

           // The new record takes the old record's values field by field, except that its key
           // becomes newKey.
           Active911CallDetails newCallDetails = new Active911CallDetails(callDetails.getE911Zone(),
               newKey,callDetails.getCallingMacAddress(),
               callDetails.getSwitchIp(), callDetails.getModuleId(),
               callDetails.getPortId(),
               callDetails.getPortName(),
               callDetails.getCallTime(),
               callDetails.getlocation());
            newCallDetails.setPhoneLocation(callDetails.getPhoneLocation());
            newCallDetails.setRoutePatterns(callDetails.getRoutePatterns());
            newCallDetails.setRoutePattern(callDetails.getRoutePattern());
            newCallDetails.setReRoute(callDetails.getReRoute());
            newCallDetails.setANI(callDetails.getANI());
            newCallDetails.setlocation(callDetails.getlocation());
            newCallDetails.setGUID(callDetails.getGUID());

           Active911CallsManager activeCallMgr =
              com.cisco.e911.server.e911.Active911CallsManager.getInstance();
           // The new key is stored before the old one is reset, so the two trace lines below can
           // show both records.
           activeCallMgr.setCallInfo(newKey,newCallDetails);

           _tracer.info("Old call info is:::"+Active911CallsManager.getInstance().getCallInfo(oldKey));
           _tracer.info("new call info is:::"+Active911CallsManager.getInstance().getCallInfo(newKey));

           // After this step only newKey holds the call's record.
           activeCallMgr.resetCallInfo(oldKey);

           // addCallDetails receives the copied zone, pattern, ANI, key, MAC address, time,
           // location and GUID, with true in the seventh position; its returned object replaces
           // the local reference.
           newCallDetails = activeCallMgr.addCallDetails( newCallDetails.getE911Zone(),
                                                            newCallDetails.getRoutePattern(),
                                                            newCallDetails.getANI(),
                                                            newKey,
                                                            newCallDetails.getCallingMacAddress(),
                                                            newCallDetails.getCallTime(),
                                                            true,
                                                            newCallDetails.getlocation(),
                                                            newCallDetails.getGUID());

        }catch (Exception ex)
        {
            // Every exception ends here, so a failure part-way leaves the manager as the last
            // completed step left it, for example with both keys set if resetCallInfo failed.
            _tracer.error( "Exception while dispatching call : " + ex.toString() );
            ex.printStackTrace();
        }

    }
}
