/*
 * Listens on a TCP port for web-alert clients and passes each accepted socket to
 * E911HandleWebAlert through a short-lived CERWebalertClientHandler thread. The constructor reads
 * the port from E911Defaults and starts the accept loop on an internal thread. The loop keeps
 * accepting until stopRequested clears the flag and closes the listener. After ten failed accepts
 * it reopens the listener one port higher.
 */
package com.cisco.e911.userreports;

import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.systemadmin.E911Defaults;
import com.cisco.e911.util.E911TracerLog;

import java.net.ServerSocket;
import java.net.Socket;

public class CERWebalertServer extends Thread
{
   /**
    * Static, so every instance shares it. The value 55000 stays in use when the configured value
    * doesn't parse as a number.
    */
   private static int WEBALERT_SERVER_PORT=55000;
   private ServerSocket _listenSock=null;
   /**
    * volatile so that the looping thread sees the clear made by stopRequested.
    */
   private volatile boolean _noStopRequested;
   private Thread _thisThread=null;
   private E911TracerLog _tracer = null;
   public CERWebalertServer()
   {
      _tracer=E911AdminModel.getTracer();
      try{
        WEBALERT_SERVER_PORT=Integer.parseInt(E911Defaults.WEBALERT_SERVER_PORT);
      }
      catch(NumberFormatException ne)
      {
          _tracer.error(_tracer.getStackTrace(ne));
      }
      _noStopRequested=true;
      // The accept loop runs on _thisThread, which stopRequested later interrupts.
      _thisThread = new Thread(this);
      _thisThread.start();
   }

   public void run()
   {
       System.out.println("Opening Server Socket on Port "+WEBALERT_SERVER_PORT);
       _tracer.debug("Opening Server Socket on Port "+WEBALERT_SERVER_PORT);
       try
       {
           _listenSock=new ServerSocket(WEBALERT_SERVER_PORT);
       }
       catch (Exception e)
       {
           System.out.println("Exception in creating Server Socket"+e);
           _tracer.error("Exception in creating Server Socket"+e);
       }
       int count=0;
       boolean oldPort=false;
       while (_noStopRequested)
       {
           try
           {
            _tracer.debug("Started Listening ");
            Socket conn=_listenSock.accept();
            _tracer.debug("Accepted Connection "+conn);
            handleClient(conn);
          }
          catch (Exception e)
          {
            // Failures add up over the whole run, because a successful accept never resets count.
            // If the first open failed, _listenSock is null and every accept attempt throws, so
            // those attempts also count toward the ten.
            ++count;
            if (count>=10)
            {
              _tracer.debug("count value:"+count);
              ++WEBALERT_SERVER_PORT;
              count=0;
              oldPort=true;
            }
            System.out.println("Exception in accepting Client Sockets"+e);
            _tracer.error("Exception in accepting Client Sockets"+e);
          }
          if(oldPort)
          {
            // The listener moves to the stored port plus one, and then the field is stepped back.
            // Each later switch therefore again targets the configured port plus one, for example
            // 55001 when the configured port is 55000.
            _tracer.debug("webalert server port num:"+WEBALERT_SERVER_PORT);
            try{
                if (_listenSock != null)
                    _listenSock.close();
                _listenSock=new ServerSocket(WEBALERT_SERVER_PORT);
               }
            catch (Exception e)
               {
                System.out.println("Exception in creating Server Socket"+e);
                _tracer.error("Exception in creating Server Socket"+e);
               }
            --WEBALERT_SERVER_PORT;
            oldPort=false;
          }
      }
    }

    public void stopRequested()
    {
       _noStopRequested=false;
       // Closing the listener makes a blocked accept throw. The loop then wakes, logs the
       // exception and sees the cleared flag.
       _thisThread.interrupt();
       try
       {
        _listenSock.close();
       }
       catch(Exception e)
       {
          _tracer.info("Failed to close Server Sockets"+e);
       }
    }

 private void handleClient(Socket client) {
      new CERWebalertClientHandler(client).start();
   }

}
