/*
 * Runs the aggregator's initial discovery on a single background thread. run waits on syncHandle
 * until newRegistration sets a pending request, then calls startInitialDiscovery. Before the call
 * it sleeps for the registration wait when not all discovery engines are active or the last
 * attempt failed. A false result makes the next pass retry without waiting for a notify. cleanUp
 * sets _close and wakes the thread, so it returns.
 */
package com.cisco.e911.aggregator;

/**
 * Class: InitializeDiscoveryThread Description: One instance of this class is
 * created per Aggregator. This class will initiate the initial discovery
 * 
 */
public class InitializeDiscoveryThread extends Thread {
  private boolean _close = false;

  private static InitializeDiscoveryThread _instance = null;

  private byte[] syncHandle = new byte[0];

  private boolean _pendingRequest = false;

  private InitializeDiscoveryThread() {
    super("Initialize Discovery Thread");
  }

  public static InitializeDiscoveryThread instance() {
    if (_instance == null) {
      _instance = new InitializeDiscoveryThread();
    }
    return _instance;
  }

  public void run() {
    boolean success = true;
    while (!_close) {
      try {
        synchronized (syncHandle) {
          if (!_pendingRequest && success)
            syncHandle.wait();
          if (_close)
            return;
        }

        if (!Aggregator.instance().allDiscoveryEnginesActive() || !success)
          Thread.sleep(Aggregator._waitFor_AllRegistration);

        // Cleared before discovery starts, so a registration arriving during the run causes
        // another pass.
        _pendingRequest = false;
        if (!_close) {
          success = Aggregator.instance().startInitialDiscovery();
        } else {
          return;
        }
      } catch (InterruptedException e) {
        e.printStackTrace();
      }

    }
  }

  public void cleanUp() {
    synchronized (syncHandle) {
      _close = true;

      syncHandle.notifyAll();
    }
  }

  public void stopThread() {
    cleanUp();
    _instance = null;
  }

  public void newRegistration() {
    synchronized (syncHandle) {
      _pendingRequest = true;
      syncHandle.notifyAll();
      return;
    }
  }
}
