/*
 * Watches outgoing messages for an expected reply and acts when none arrives in time. init loads
 * send-id-to-rule definitions from MessageTimer.xml, starts the timer thread and registers this
 * singleton as a listener on the aggregator's sender and receiver. When a message that has a rule
 * is sent, a monitor is stored in a per-engine set and queued with CERTimerManager. A matching
 * reply for that engine stops and removes one monitor. Expired batches are handed to a separate
 * thread, which drops them from the per-engine sets under _mutex and then runs their timeout
 * action outside the lock.
 */
package com.cisco.e911.aggregator.messageMonitor;

import com.cisco.e911.aggregator.Aggregator;
import com.cisco.e911.common.messages.MessageIf;
import com.cisco.e911.db.E911Bootstrap;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;

import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class CERMessageMonitorManager implements CERMessageTransactionListenerIf {

    private static CERMessageMonitorManager _instance = null;

    private boolean                   _initialized = false;

    protected static String         SUBFACILITY_NAME = "CER_AGGREGATOR";

    public static E911TracerLog     _tracer = E911Tracer.getInstance().newTracer(SUBFACILITY_NAME);

    /**
     * This lock guards _messagesMonitored. The send, receive and delete callbacks take it, and so
     * does the expiry handler thread.
     */
    byte[]                          _mutex  = new byte[0];

    // Map with the key being the send message id
    HashMap                         _timerDefinitions = new HashMap(57); 

    // Map with the key being the engine id
    // and the value being a HashSet of CERMessageMonitor objects
    HashMap                         _messagesMonitored = new HashMap(7);
    
    private CERMessageMonitorManager() {
    }

    /**
     * The single instance is created on the first call, and later calls return that same object.
     */
    public static CERMessageMonitorManager instance() {

        if(_instance==null) {
            _instance = new CERMessageMonitorManager();
        }

        return _instance;
    }

    /**
     * If the XML can't be loaded, this returns before starting the timer thread or adding
     * listeners and leaves _initialized false, so a later call tries again. Definitions are loaded
     * before the listeners are registered, so the first messageSend callback already finds them.
     */
    public synchronized void init() {
        if(!_initialized) {

            try {
                readMessageTimerDefinitions();
            } catch(Exception ex) {
                ex.printStackTrace();
                _tracer.error("Failed to start messge monitor "+ex);
                return;
            }

            CERTimerManager.instance().initialize();


            // Now add the message manager as a listener to the CERMessageTransactionListenerIf
            // interface. Now the message manager (iow 'this')
            // gets the callback of send and receive operations done by the message send/receiver.
            Aggregator.instance().getMessageSender().addToSenderListeners        (this);

            Aggregator.instance().getMessageReceiver().addToReceiverListeners    (this);

            _initialized = true;

            _tracer.info("CERMessageMonitorManager initialized");
        }
    }

    /**
     * Each Timer child of the root yields one definition. Send, Timeout and Action are read as
     * integers, each id under Expect becomes an expected reply id, and the retry interval and
     * count are always 0. For example, a Timer with Send 10, Expect ids 11 and 12, Timeout 5 and
     * Action 1 yields send 10, expect [11,12], timeout 5, action 1. A missing tag leaves its value
     * at 0, and a later Timer with the same Send replaces the earlier one.
     */
    private void readMessageTimerDefinitions() throws E911AdminException {

        Document        doc=null;        

        FileInputStream fis=null;

        try {

            fis = new FileInputStream(E911Bootstrap.getE911Root()+"/etc/MessageTimer.xml");

            InputSource ins = new InputSource(fis);

            DOMParser parser = new DOMParser();

            // Do not resolve external entities
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

            parser.parse(ins);

            // obtain the document
            doc = parser.getDocument();

        } catch(Exception ex) {
            ex.printStackTrace();
            throw new E911AdminException("Invalid xml File "+ex);
        } finally {
            // Close the file.
            try {
                fis.close();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        try {
            Node  root=null;

            if((root=doc.getDocumentElement())==null) {
                throw new E911AdminException("Invalid xml File");
            }

            NodeList timerList = root.getChildNodes();

            // Now iterate through the XML doc entries
            for( int i = 0; i < timerList.getLength(); i++ ) {
                Node timer = timerList.item(i);

                // Whitespace between elements appears as text nodes whose name is not Timer, so
                // the loop skips them.
                String nodeName = timer.getNodeName();

                // Only concerned with the tags named 'Timer'
                if( "Timer".equals(nodeName) ) {
                    NodeList valueList = timer.getChildNodes();
                    int    send=0;
                    int[]  expect = new int[0];
                    int    timeout=0;
                    int    action=0;

                    // Now iterate through the XML entry tags
                    for( int j = 0; j < valueList.getLength(); j++ ) {
                        try {
                            Node value   = valueList.item(j);
                            nodeName = value.getNodeName();
            
                            // Whitespace text nodes among the entry tags reach the else branch
                            // below. They have no child, so text is null and they are ignored.
                            if( "Expect".equals(nodeName) ) {

                                Vector v = new Vector();
                                NodeList idList = value.getChildNodes();

                                for( int k = 0; k < idList.getLength(); k++ ) {
                                    Node id   = idList.item(k);  
                                    String nodeName1 = id.getNodeName();

                                    if( "id".equals(nodeName1) ) {
                                        // An id element with no content has no first child, so
                                        // this throws and the whole load fails as an invalid file.
                                        String exVal=id.getFirstChild().getNodeValue();
                                        v.addElement(exVal);
                                    }
                                }

                                expect = new int[v.size()];
                                int    offset=0;

                                Enumeration enum1=v.elements();

                                while(enum1.hasMoreElements()) {
                                    String val = (String)enum1.nextElement();
                                    expect[offset++]=Integer.parseInt(val);
                                }
                            } else {
                                // Entry leaf values
                                Node text = value.getFirstChild();

                                // A text node will be null if the tag has no value
                                if( text != null ) {
                                    String nodeValue = text.getNodeValue();

                                    if( "Send".equals(nodeName) ) {
                                        send=Integer.parseInt(nodeValue);
                                    } else  if( "Timeout".equals(nodeName) ) {
                                        timeout=Integer.parseInt(nodeValue);
                                    }  else  if( "Action".equals(nodeName) ) {
                                        action=Integer.parseInt(nodeValue);
                                    }
                                }
        
                            }
                        } catch(Exception ex) {
                            ex.printStackTrace();
                            // The outer catch catches this again and rewraps it. Definitions from
                            // Timer entries that came before the failing one stay in the map.
                            throw new E911AdminException("Invalid xml File "+ex);
                        }
        
                    }
        

                    CERMessageTimerDef timerDef=new CERMessageTimerDef(send,expect,timeout,0,0,action);
                    // The map is keyed by send id, which is what messageSend looks up using the
                    // outgoing message id.
                    _timerDefinitions.put(new Integer(send),timerDef);                    
                }
            }
        } catch(Exception ex) {
            ex.printStackTrace();
            throw new E911AdminException("Invalid entry in input xml file "+ex);
        }

        _tracer.info("Timer definitions loaded "+_timerDefinitions);
    }
    
    // CERMessageTransactionListenerIf method.
    public void messageSend(MessageIf message) {
        
        // The lookup, the set update and the timer start all happen under _mutex. startTimer then
        // takes the timer lock, so the lock order here is _mutex before _timersHandle.
        synchronized(_mutex) {

            CERMessageTimerDef  timerDef=(CERMessageTimerDef)_timerDefinitions.get(new Integer(message.getMessageId()));

            // A message with no definition for its id is not monitored.
            if(timerDef==null) {
                return;
            }

            _tracer.info("Message send "+message+" will be monitored. Time out ="+timerDef.getTimeout());

            String engineId = message.getEngineId();
            CERMessageMonitor messageMon = new CERMessageMonitor(timerDef,engineId);

            HashSet set = (HashSet)_messagesMonitored.get(engineId);

            // The first monitored send for an engine creates its set. Repeated sends for the same
            // engine each add their own monitor.
            if(set==null) {
                set = new HashSet();
            }

            set.add(messageMon);

            _messagesMonitored.put(engineId, set);

            // Start the timer
            CERTimerManager.instance().startTimer(messageMon);
        }      
    }
    // CERMessageTransactionListenerIf method.
    public void messageReceived(MessageIf message) {

        synchronized(_mutex) {

            HashSet set = (HashSet)_messagesMonitored.get(message.getEngineId());

            if(set!=null) {

                boolean done=false;

                // The scan stops at the first monitor that expects this id, so one reply clears at
                // most one monitor. HashSet order is unspecified, so when several monitors expect
                // the same id, which one is cleared is not fixed.
                for(Iterator itr=set.iterator();itr.hasNext() && !done;) {

                    CERMessageMonitor mon = (CERMessageMonitor)itr.next();

                    int[]  exMess=mon.getMessageTimerDef().getExpectedMessageId();

                    for(int i=0;i<exMess.length;i++) {
                        if(exMess[i]==message.getMessageId()) {
                            // If the expected message id is received for the engineid, remove the timer
                            CERTimerManager.instance().stopTimer(mon);
                            // The monitor is taken off the timer queue just above, so it will not
                            // expire. Removing it through the iterator keeps the loop valid.
                            itr.remove();

                            done=true;

                            _tracer.info("Message recieved "+message+" will remove monitor ");                            
                            break;
                        }                      
                    }
                }

                _messagesMonitored.put(message.getEngineId(), set);
            }
        }
    }
    /**
     * Only the map entry is removed. Monitors already queued in CERTimerManager stay queued, and
     * when they expire the handler still runs their timeout action.
     */
    public void        deleteEngineId(String engineId) {

        synchronized(_mutex) {
            _messagesMonitored.remove(engineId);
        }      
    }
    // Called from CERTimerManager
    public void timerExpired(HashSet set) {

        // This is called on the timer thread while that thread holds the timer lock. The work
        // moves to a new thread per batch so the call returns at once, and that thread later takes
        // _mutex without holding the timer lock.
        TimerExpiredHandler expireThread = new TimerExpiredHandler(set);

        _tracer.info("Timer Expired for the following entries "+set);

        expireThread.start();
    }

    private class TimerExpiredHandler extends Thread {


        private HashSet _failedMessages=null;

        public TimerExpiredHandler(HashSet set) {
            setName("CERMessageMonitorManager TimerExpiredHandler Thread");

            // Copy the set, since the caller clears it after this call.
            _failedMessages = (HashSet)set.clone();
        }

        public void run() {

            // Expired monitors are removed from the per-engine sets under _mutex first, so a late
            // reply in messageReceived no longer matches them.
            synchronized(_mutex) {
                Iterator itr=_failedMessages.iterator();

                while(itr.hasNext()) {

                    CERMessageMonitor messMon=(CERMessageMonitor)itr.next();

                    HashSet set = (HashSet)_messagesMonitored.get(messMon.getEngineId());

                    if(set!=null) {
                        set.remove(messMon);
                        _messagesMonitored.put(messMon.getEngineId(), set);
                    }
                }
            }

            // Timeout actions run after the lock is released, so they don't hold up the send and
            // receive callbacks.
            for(Iterator itr=_failedMessages.iterator();itr.hasNext();) {

                CERMessageMonitor mon = (CERMessageMonitor)itr.next();

                handleTimeOut(mon);
            }
        }
    }
    
    /**
     * Only action 1 does anything, and it only logs. Every other action value is ignored.
     */
    private void handleTimeOut(CERMessageMonitor mon) {
        
        int action=mon.getMessageTimerDef().getTimeoutAction();
        
        _tracer.info("Message monitor "+mon+" is timed out. Action "+action+" needed");
        
        switch(action) {
        case 1:
            _tracer.info("The message monitor "+mon+" is timed out. Need to reset the DE.. ");
            break;
        default:
            break;
        }        
       
    }

}
