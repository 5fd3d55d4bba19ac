/*
 * Receives each DTMF digit pressed, as passed on by a prompter.
 */
package com.cisco.e911.server.telephony;

public interface E911DtmfPrompterCallbackIf {

    public void digitPressed( char digit );
}
