/*
 * Tracks discovery engines as heartbeat peers of the aggregator, on top of the E911PeerManager
 * base. The one eagerly created instance registers the local host as this server in init() and
 * then runs the base init. loadPeerParameters copies every engine in
 * CerDiscoveryEngineListLoader's map into the peer list, so that loader must have run init() first
 * or no peers are added. listenAndConnectToPeers starts listening and a background thread that
 * checks heartbeats once per interval until cleanup() stops it. A peer that is out of service for
 * the configured heartbeat count is reported as a "deOutOfService" property change.
 */
package com.cisco.e911.aggregator;

import com.cisco.e911.common.peer.E911Peer;
import com.cisco.e911.common.peer.E911PeerManager;
import com.cisco.e911.common.peer.ipc.PeerKeepAliveMessage;
import com.cisco.e911.util.E911AdminException;
import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;

import java.beans.PropertyChangeEvent;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DiscoveryPeerManager extends E911PeerManager
 {
    /**
     * Subfacility name given to the tracer that the constructor creates for the base class.
     */
    private final String SUBFACILITY_NAME = "CER_AGGREGATOR";
    public static final Class _Class = com.cisco.e911.aggregator.DiscoveryPeerManager.class;
    /**
     * Created during class initialization, before _tracer below is assigned. The constructor does
     * not use _tracer.
     */
    private static DiscoveryPeerManager _instance = new DiscoveryPeerManager();

     private CheckHeartBeat _checkHeartBeat = null;

     private static E911TracerLog _tracer = Aggregator._tracer;

    private DiscoveryPeerManager() {
       setTracer(E911Tracer.getInstance().newTracer(SUBFACILITY_NAME));

    }

    /**
     * Registers the local host as this server and then runs the base
     * initialization.
     */
    public void init() throws com.cisco.e911.util.E911AdminException,
        java.lang.Exception {
      _tracer.info("DiscoveryPeerManager: Initializing...");
     _tracer.info("Count = " + _heartBeatCount + " Port =" +
     _peerTCPPort +
     " Interval =" +
     _heartBeatInterval);
      // If the local name lookup fails, the error is logged and the base init still runs without
      // this server set.
      try {
           String localhost = InetAddress.getLocalHost().getHostName();
           //Register the local host as this server
           E911Peer peer = new E911Peer("myself",localhost,"active");
           setThisServer(peer);
      } catch (Exception ex) {
        ex.printStackTrace();
        _tracer.error("Failed to add local host");
      }
      super.init();
    }

    /**
     * Adds every discovery engine known to CerDiscoveryEngineListLoader
     * to the peer list.
     */
    public void loadPeerParameters(boolean setupConnection)
        throws E911AdminException {
     _tracer.info("DiscoveryPeerManager:Loading peer parameters from db...");

       // Reads the loader's live map, so only engines loaded by then become peers.
       HashMap   engineMap = CerDiscoveryEngineListLoader.instance().getEngineList();
      Iterator itr = engineMap.entrySet().iterator();
    try{
      while(itr.hasNext()){
          Map.Entry entry = (Map.Entry)itr.next();
          DiscoveryEngineParams params = (DiscoveryEngineParams) entry.getValue();
          // Every engine is added as "active", under its engine id and its resolved host address.
          addPeerToList(params.getEngineId(),params.getHost(),"active",false);

      }
    }
        catch (Exception e) {
        e.printStackTrace();
        throw new E911AdminException("Failed to load Peer Parameters");
      }

     }
     public int getHeartBeatInterval() {
            return _heartBeatInterval;
     }


     /**
      * CheckHeartBeat reads the interval before each wait, so a change applies from the next
      * cycle.
      */
     public void setHeartBeatInterval(int heartBeatInterval) {
        _heartBeatInterval = heartBeatInterval;
     }


     public int getHeartBeatCount() {
        return _heartBeatCount;
     }


     public void setHeartBeatCount(int heartBeatCount) {
        _heartBeatCount = heartBeatCount;
     }

    public int peerTCPPort()
    {
      return _peerTCPPort;
    }

    public void setPeerTCPPort(int peerTCPPort)
    {
      _peerTCPPort = peerTCPPort;
    }


      /**
       * Starts listening first, then launches the heartbeat checker thread.
       */
      protected void listenAndConnectToPeers()
          throws E911AdminException,
          java.lang.Exception {
          startListeningToPeers();
          startCheckHeartBeat();
      }

     /**
      * checks if the peer server is out of service, and reports it as an
      * event.
      */
      protected void processPeerOutOfService(E911Peer peer) {
       if(peer == null) return;

       // The configured heartbeat count is the threshold passed to the peer's own out-of-service
       // test.
       if(peer.isOutOfService(getHeartBeatCount()) )
       {
          _tracer.info("Discovery Engine: "+peer+" is out of service");
          // The event carries the peer as its old value and null as its new one, and goes to
          // stateChanged.
          PropertyChangeEvent evt = new PropertyChangeEvent(this,"deOutOfService",peer,null);
          stateChanged(evt);
       }
    }

    public synchronized void deletePeer(String peerName) throws Exception {
       super.deletePeer(peerName);
     }

     /**
     * adds peer to peer list.
     */
     public E911Peer addPeerToList(String serverName,String host,String state,boolean initMsgCountsFlag) {
       _tracer.info("@@@@@ Adding DE @@@@@"+serverName+" host "+host);
      // The initMsgCountsFlag argument is not passed on; false is always sent to the base method.
      return super.addPeerToList(serverName,host,state,false);
    }


    protected void postKeepAliveMessageSendOperation(PeerKeepAliveMessage msg) {
      //do nothing
    }

    public  static DiscoveryPeerManager instance()
    {
      return _instance;
    }

    public synchronized void discEngineAdded(String serverName) throws Exception {
    }

    public synchronized void discEngineDeleted(String serverName)
        throws Exception {
    }

    /**
     * Each call makes a new checker and thread and stores the new checker in _checkHeartBeat.
     */
    protected void startCheckHeartBeat() {
    _checkHeartBeat = new CheckHeartBeat();
    Thread thread = new Thread(_checkHeartBeat,"CheckHeartBeat (in Aggregator)");
    thread.start();
     }

    @Override
    public void cleanup()
    {
        // Base cleanup runs first; then the checker is told to stop and exits after its current
        // check.
        super.cleanup();

        if(_checkHeartBeat != null)
        _checkHeartBeat.stop();
    }

    protected void connectToUnreachablePeers() {

    }

     /**
     * Nested class CheckHeartBeat implements Runnable. This thread periodically
     * checks if other peers are alive.
     */
      private class CheckHeartBeat
    implements Runnable {
   public void run()
   {
     // _done is tested after each check and again under the lock before waiting. Because stop()
     // takes the same lock, a stop between those tests cannot be missed by the wait.
     while (!_done)
     {
       try
       {
         checkPeerHeartBeat();
       }catch(Exception ex) {
         ex.printStackTrace();
         _tracer.error("Error while checking  keepalive." + ex.getMessage());
       }
       if (_done)
       {
         break;
       }
       synchronized(this)
       {
         if (_done)
         {
           break;
         }
         try
         {
           // Waits the interval in milliseconds, or until stop() notifies. An interval of 0 makes
           // wait block until notified.
           this.wait(getHeartBeatInterval());
         }catch (InterruptedException ex) {
           ex.printStackTrace();
           // An interrupt ends the thread instead of resuming the loop.
           break;
         }
       }
     }
      _tracer.info("DiscoveryPeerManager: Exiting from HeartBeat check thread.");
   }

   public synchronized void stop() {
     _done = true;
     notifyAll();
   }

   boolean _done = false;

 }




    /**
     * Peer TCP port, taken from the Aggregator's setting.
     */
    private int _peerTCPPort = Aggregator._aggDE_PeerTCPPort;;
    private int _heartBeatCount = Aggregator._aggDE_KeepAliveCount;//after this peer is considered out of service

    private int _heartBeatInterval = Aggregator._aggDE_KeepAliveInterval;//ms


}
