package com.cisco.e911.server.telephony.media;

import com.cisco.e911.server.telephony.E911DigitCollector;

/**
 * Base for a media channel. It keeps the receive and transmit endpoints and the digit collector,
 * and subclasses drive the audio itself.
 */
public abstract class E911MediaChannel {
    
    public int txUdpPort() { return _txUdpPort; }

    /**
     * The address is kept as an int, exactly as it was passed to startTx.
     */
    public int txIPAddress() { return _txIPAddress; }
    
    public int rxUdpPort() { return _rxUdpPort; }
    
    /**
     * Set only by startRx; startTx leaves it unchanged.
     */
    public int msPacketSize() { return _msPacketSize; }
    
    public abstract int maxMediaChannels();
    
    public void setDtmfCollector(E911DigitCollector dcl) {
        _dtmfCollector = dcl;
    }
    
    public abstract void destroy() 
        throws E911MediaChannelException;
    
    public abstract String name();
    
    /**
     * Only stores the receive endpoint. Subclasses call this first and then start the native side.
     */
    public void startRx(int ipaddr, int udpPort, int msPacketSize) 
        throws E911MediaChannelException {
        _rxIPAddress = ipaddr;
        _rxUdpPort = udpPort;
        _msPacketSize = msPacketSize;
    }
    
    /**
     * Stores only the transmit address and port that txIPAddress() and txUdpPort() return.
     */
    public void startTx(int ipaddr, int udpPort, int msPacketSize) 
        throws E911MediaChannelException {
        _txIPAddress = ipaddr;
        _txUdpPort = udpPort;

        /*
         * XXX: note that we are not setting _msPacketSize here
         * if _msPacketSize is no longer needed, remove it.
         * note: we do have a RxPort in E911MediaChannelImpl so
         * we probbally dont need TxPort 
         */
    }
    
    public abstract void stopRx() ;
    
    public abstract void stopTx() ;

    /**
     * Returns the collector last passed to setDtmfCollector, or null if none was ever set.
     */
    public E911DigitCollector dtmfCollector() {
        return _dtmfCollector;
    }
    
    public abstract void interruptPrompt();
    
    public abstract void appendSilence(long millis)
        throws E911MediaChannelException;
    
    public abstract void appendPrompt(String prompt)
        throws E911MediaChannelException;
    
    public abstract void playPrompt(String prompt, boolean doFlush)
        throws E911MediaChannelException, E911DtmfException;
    
    public abstract void appendExtn(String prompt, String promptPrefix)
        throws E911MediaChannelException;
    
    public abstract void setBargeIn(boolean onOff)
        throws E911MediaChannelException;
    
    public abstract void record(String fileName)
        throws E911MediaChannelException, E911DtmfException;
    
    public abstract void playSilence(long millis, boolean doFlush)
        throws E911MediaChannelException, E911DtmfException;

    public abstract void abort();
    
    public abstract void abort(String reason);
    
    /**
     * Fires-off a Dtmf event to the JTAPI interface
     * through the native layer, so that 
     * this can look like a real Dtmf digit event
     * 
     * @param keySequence
     */
    public abstract void fireDtmfEvent(String keySequence);
    
    protected int _txUdpPort;

    protected int _txIPAddress;
    
    protected int _rxIPAddress;
    
    protected int _rxUdpPort;
    
    protected int _msPacketSize;

    protected E911DigitCollector _dtmfCollector;
    
}
