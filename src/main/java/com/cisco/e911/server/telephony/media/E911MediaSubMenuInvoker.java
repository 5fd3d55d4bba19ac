/*
 * Runs a submenu on a media channel and returns its result code, while tracking whether a channel
 * is still attached.
 */
package com.cisco.e911.server.telephony.media;

public interface E911MediaSubMenuInvoker  {
    
    public E911MediaResult invoke(E911MediaChannel me);
    
    public boolean isInvoked();
    
    public void playMe(E911MediaChannel me, String prompt, boolean doFlush);
    
    public void setChannelPassive();
    
    public boolean isChannelActive();
    
}
