/*
 * Lets a submenu hand out the invoker that runs it; E911PlayMessageMain returns itself.
 */
package com.cisco.e911.server.telephony.media;

public interface E911MediaSubMenu {
    
    public E911MediaSubMenuInvoker invoker();

}
