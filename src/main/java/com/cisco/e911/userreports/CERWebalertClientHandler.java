/*
 * Runs on its own thread for each accepted web-alert connection and adds the socket to
 * E911HandleWebAlert's table. The tracer comes from E911AdminModel when the handler is built.
 */
package com.cisco.e911.userreports;

import com.cisco.e911.systemadmin.E911AdminModel;
import com.cisco.e911.util.E911TracerLog;

import java.net.Socket;

public class CERWebalertClientHandler extends Thread
{
   private Socket client;
   private E911TracerLog _tracer=null;
   public CERWebalertClientHandler(Socket client)
   {
      this.client=client;
      _tracer=E911AdminModel.getTracer();
   }

   public void run()
   {
      System.out.println("Adding New Connection to Socket table");
      _tracer.debug("Adding New Connection to Socket table");
      E911HandleWebAlert.addSocket(client);
   }
}
