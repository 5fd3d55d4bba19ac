/*
 * Clears a session from OffPremisesUserServlet's login tables when the container unbinds this
 * listener, which also happens when the session is invalidated or times out.
 */
package com.cisco.e911.offpremises;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * Listener class for logout.
 */
public class OffPremisesUserServletLogoutListener implements HttpSessionBindingListener 
  {
    OffPremisesUserServlet _servlet;

    public OffPremisesUserServletLogoutListener(OffPremisesUserServlet servlet) {
      _servlet = servlet;
    }
    public void valueBound(HttpSessionBindingEvent event) {
	// do nothing
    }
    public void valueUnbound(HttpSessionBindingEvent event) {
	_servlet.removeSession(event.getSession());
    }

  }
